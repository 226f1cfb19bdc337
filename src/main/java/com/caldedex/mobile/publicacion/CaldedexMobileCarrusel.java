/*
 * Shows a full-screen, swipeable pager of images taken from the String array extra "miLista",
 * opening on the entry equal to the "actual" extra. onCreate hides the action bar, picks the start
 * index and hands the array to init. init wires the adapter, the circle indicator, a
 * "position/total" counter and the close button. The start index lives in a static field, so every
 * instance of this screen shares it and it keeps its value between openings.
 */
package com.caldedex.mobile.publicacion;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;

import me.relex.circleindicator.CircleIndicator;

public class CaldedexMobileCarrusel extends GlobalActivity {


    private ViewPager mPager;
    private static int currentPage;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_caldedex_mobile_carrusel);

        // Without extras, init is never called, so the pager gets no adapter and the counter stays
        // empty.
        if (getIntent().getExtras() != null) {

            String miListaF[] = (String[]) getIntent().getSerializableExtra("miLista");

            // The loop does not stop at the first match, so with duplicate entries the last
            // matching index wins. For example, in a list of four whose entries 1 and 3 equal
            // "actual", the pager opens on index 3. With no match, the static index keeps whatever
            // it held before.
            for (int x = 0; x < miListaF.length; x++) {
                if (miListaF[x].equals(getIntent().getStringExtra("actual"))) {
                    currentPage = x;
                }
            }

            init(miListaF);
        }




    }

    private void init(final String miListaF[]) {

        close = (ImageView) findViewById(R.id.close);
        mPager = (ViewPager) findViewById(R.id.pager);
        final TextView noFoto = findViewById(R.id.noFoto);

        mPager.setAdapter(new AdapterCarruselItem(this, miListaF));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        mPager.setCurrentItem(currentPage);
        // The counter is one-based: index 2 of 4 shows "3/4". onPageSelected below keeps it
        // current as the user swipes, using the same index-plus-one rule.
        noFoto.setText((currentPage + 1) + "/" + miListaF.length);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                noFoto.setText((i + 1) + "/" + miListaF.length);

            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

        mPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentPage == miListaF.length) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage, true);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // init Up button
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
