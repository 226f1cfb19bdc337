package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Sales tab: it only inflates the sales history layout (general and Colombia tables); the host
 * activity fills it.
 */
public class BusquedaSummaryVentasFragment extends Fragment {

    public BusquedaSummaryVentasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busqueda_summary_ventas, container, false);
    }
}
