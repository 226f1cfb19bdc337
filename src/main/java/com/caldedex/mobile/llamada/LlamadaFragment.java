package com.caldedex.mobile.llamada;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * First tab of the call screen: it only inflates the call and follow-up layout; the call activity
 * looks up and wires its views once the initial reply arrives.
 */
public class LlamadaFragment extends Fragment {

    public LlamadaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_llamada, container, false);
    }
}
