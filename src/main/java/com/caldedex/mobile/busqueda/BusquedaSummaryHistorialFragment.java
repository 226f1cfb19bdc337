package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Follow-ups tab: it only inflates the history layout (plain table and multi-follow-up blocks);
 * the host activity fills it.
 */
public class BusquedaSummaryHistorialFragment extends Fragment {

    public BusquedaSummaryHistorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busqueda_summary_historial, container, false);
    }
}
