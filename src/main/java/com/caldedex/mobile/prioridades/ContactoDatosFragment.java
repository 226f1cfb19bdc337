package com.caldedex.mobile.prioridades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Pestaña "Datos del Prospecto" de la consola de contacto: datos, teléfonos y correos del
 * prospecto, datos del distribuidor y accesos a la agenda.
 * CALDEDEXMobileConsolaContactoActivity busca y llena sus vistas por id; el ViewPager mantiene
 * todas las pestañas creadas.
 */
public class ContactoDatosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacto_datos, container, false);
    }
}
