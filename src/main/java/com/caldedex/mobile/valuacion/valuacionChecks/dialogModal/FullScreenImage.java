/*
 * Shows a set of images full screen in a swipeable pager with a dot indicator and a close button.
 * onCreate reads the image array, a matching Integer array and the currently chosen image from the
 * intent. It picks the starting page from them and passes the arrays to init. init wires up the
 * pager adapter, the indicator, the counter text and the click handlers.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterCarruselItem;

import me.relex.circleindicator.CircleIndicator;

public class FullScreenImage extends GlobalActivity {
       ImageView close;
       TextView titulo;
       private ViewPager mPager;
       /**
        * Static, so the value outlives one activity instance: if the "actual" extra matches no
        * entry, the page chosen by an earlier instance is reused.
        */
       private static int currentPage;

       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           getSupportActionBar().setDisplayShowTitleEnabled(false);
           getSupportActionBar().hide();
           setContentView(R.layout.activity_full_screen_image);
           if (getIntent().getExtras() != null) {
               String[] lista=(String[]) (getIntent().getSerializableExtra("miLista"));
               Integer[] listaPosition=(Integer[]) (getIntent().getSerializableExtra("miListaPosition"));

               // Both arrays must be in the extras whenever any extras exist, or lista.length
               // throws; when an entry repeats, the last match wins.
               for (int i=0;i<lista.length;i++) {
                   if(lista[i].equals((getIntent().getStringExtra("actual"))))
                   currentPage=i;
               }
               init(lista,listaPosition);
           }

       }


       private void init(final String[] lista,final Integer[] listaPosition) {
           close = (ImageView) findViewById(R.id.close);
           mPager = (ViewPager) findViewById(R.id.pager);
           TextView noFoto = (TextView)findViewById(R.id.noFoto);
           mPager.setAdapter(new AdapterCarruselItem(this, lista,listaPosition));

           CircleIndicator indicator = findViewById(R.id.indicator);
           indicator.setViewPager(mPager);
           mPager.setCurrentItem(currentPage);
           // The counter is zero-based and is set only once here: starting on the third of five
           // images shows "2/5".
           noFoto.setText(String.format("%d/%d", currentPage,lista.length));
           mPager.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (currentPage == lista.length) {
                       currentPage=0;
                   }
                   mPager.setCurrentItem(currentPage, true);
               }
           });
           close.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   finish();
               }
           });

       }



   }
