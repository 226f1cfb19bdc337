package com.caldedex.mobile.editarProspecto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Follow-ups tab of the call screen: it only inflates the follow-up history layout; the host
 * activity fills the table.
 */
public class ProspectoHistorialFragment extends Fragment {

    public ProspectoHistorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prospecto_historial, container, false);
    }
}
