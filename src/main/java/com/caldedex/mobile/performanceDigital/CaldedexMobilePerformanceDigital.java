/*
 * Shows the digital performance screen and opens a filter dialog when the filter area is tapped.
 * onCreate sets the layout and then looks up the views and attaches the click listener, so the
 * views exist before any click can reach onClick. Each tap creates a new FiltroDialogoPerfomance
 * and shows it through the support fragment manager.
 */
package com.caldedex.mobile.performanceDigital;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;

public class CaldedexMobilePerformanceDigital extends GlobalActivity implements View.OnClickListener{

    private FiltroDialogoPerfomance dialogPersonalizado;
    //Componentes
    private  TextView spTitulo;
    private LinearLayout filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caldedex_mobile_performance_digital);

        inicializarViews();
    }

    private void inicializarViews() {
        //Referenciar
        spTitulo = findViewById(R.id.spTitulo);
        filter = findViewById(R.id.filter);

        //Agregar escuchadores
        filter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter) {
            //Abrir modal
            mostrarModalDialogFiltro();

        }
    }
    public void mostrarModalDialogFiltro() {

        dialogPersonalizado = new FiltroDialogoPerfomance();
        // With cancelling turned off, back presses and outside touches do not close the filter
        // dialog, so the dialog has to dismiss itself.
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
    }
}
