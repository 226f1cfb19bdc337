package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Calls tab: it only inflates the call history layout; the host activity fills the table.
 */
public class BusquedaSummaryLlamadasFragment extends Fragment {

    public BusquedaSummaryLlamadasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busqueda_summary_llamadas, container, false);
    }
}
