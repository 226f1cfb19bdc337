package com.caldedex.mobile.editarProspecto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Tab that only shows the valuations layout; the host activity fills its table.
 */
public class ProspectoValuacionesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_prospecto_valuaciones, container, false);

        return root;
    }
}
