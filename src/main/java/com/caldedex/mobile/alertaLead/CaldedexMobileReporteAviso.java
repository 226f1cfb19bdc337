/*
 * Shows a notice text taken from the stored configuration entry MensajeAlertamientoBDC of process
 * SeekOpMobile. When that entry is missing or empty, it shows a built-in reminder instead. The
 * back action depends on how the screen was opened: with a "noti" extra it returns to the caller,
 * otherwise it opens the main menu.
 */
package com.caldedex.mobile.alertaLead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileMenuActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;

public class CaldedexMobileReporteAviso extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Aviso", R.layout.activity_caldedex_mobile_reporte_aviso);
        TextView texto = (TextView) findViewById(R.id.texto);
        Configuracion configuracion = getConfiguracion("Proceso='SeekOpMobile' AND Variable='MensajeAlertamientoBDC'");
        String mensaje = configuracion != null && !configuracion.isEmpty() ? configuracion.getValue("Valor") : "Recuerda revisar tu reporte de\nanálisis diario BDC en la página de Caldedex web";
        texto.setText(mensaje);
    }

    @Override
    public void onBackPressed() {
        // The notification history sets "noti" when it opens this screen, so back closes it with
        // RESULT_OK and returns there.
        if (getIntent().getStringExtra("noti") != null) {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else {
            // Without that extra, this screen closes and the main menu opens with "noticias" set
            // to "1".
            finish();
            Intent i = new Intent(this, CALDEDEXMobileMenuActivity.class);
            i.putExtra("noticias", "1");
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
