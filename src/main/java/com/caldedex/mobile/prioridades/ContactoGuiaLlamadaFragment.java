package com.caldedex.mobile.prioridades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Pestaña "Guía de Llamada" de la consola de contacto: la pregunta de la encuesta, sus
 * respuestas y los botones de seguimiento.
 * CALDEDEXMobileConsolaContactoActivity busca y llena sus vistas por id; el ViewPager mantiene
 * todas las pestañas creadas.
 */
public class ContactoGuiaLlamadaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacto_guia_llamada, container, false);
    }
}
