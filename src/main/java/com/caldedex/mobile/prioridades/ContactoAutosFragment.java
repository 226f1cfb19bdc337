package com.caldedex.mobile.prioridades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Pestaña "Autos" de la consola de contacto: marca a elegir y la lista de autos de esa marca.
 * CALDEDEXMobileConsolaContactoActivity busca y llena sus vistas por id; el ViewPager mantiene
 * todas las pestañas creadas.
 */
public class ContactoAutosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacto_autos, container, false);
    }
}
