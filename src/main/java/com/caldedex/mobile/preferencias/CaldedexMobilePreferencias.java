/*
 * Shows a preferences screen with a back arrow in the action bar and a button that reveals a
 * hidden card. onCreate sets up the action bar, passes the layout to initActivity and then wires
 * the button. The home arrow and the system back key both close the activity.
 */
package com.caldedex.mobile.preferencias;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;

public class CaldedexMobilePreferencias extends CALDEDEXCommonActivity {
    Button btnCambiar;
    CardView divCambio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate must run first, because the support action bar it provides
        // is read just below.
        super.onCreate(savedInstanceState);
        // Inicializamos la barra de SoportActionBar
        ActionBar actionbar = getSupportActionBar();
        // Indicamos que tendra un boton hacia atras
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // Asignamos el icono de retroseso
        actionbar.setHomeAsUpIndicator(R.drawable.ic_back);

        // This has to come before inicializarCampos, because that method looks up its views in the
        // layout passed here.
        initActivity(" ", " preferencias ", R.layout.activity_caldedex_mobile_preferencias);

        inicializarCampos();
    }

    private void inicializarCampos(){
        btnCambiar = (Button) findViewById(R.id.btnCambiar);
        // The card whose id is cardViewCambioClave is revealed by the button below.
        divCambio = (CardView) findViewById(R.id.cardViewCambioClave);

        btnCambiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is only ever made visible here, and no code in this class hides it
                // again.
                divCambio.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The arrow set with setHomeAsUpIndicator reports the android.R.id.home id, and it is
        // routed to the same path as the system back key.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, so the activity is closed in either case.
        this.finish();
    }
}
