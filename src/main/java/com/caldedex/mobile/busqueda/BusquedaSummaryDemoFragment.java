package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Demos tab: it only inflates the demo history layout; the host activity fills the table.
 */
public class BusquedaSummaryDemoFragment extends Fragment {

    public BusquedaSummaryDemoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busqueda_summary_demo, container, false);
    }
}
