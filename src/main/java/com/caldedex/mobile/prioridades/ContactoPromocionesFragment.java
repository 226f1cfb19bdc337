package com.caldedex.mobile.prioridades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Pestaña "Promociones" de la consola de contacto: las tablas de promociones (Tabla1, Tabla2).
 * CALDEDEXMobileConsolaContactoActivity busca y llena sus vistas por id; el ViewPager mantiene
 * todas las pestañas creadas.
 */
public class ContactoPromocionesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacto_promociones, container, false);
    }
}
