package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Tab with fixed id 0 (Prospecto): it only inflates the prospect data layout; the summary activity
 * looks up and fills its views once the reply arrives.
 */
public class BusquedaSummaryFragment extends Fragment {

    public BusquedaSummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sicopmobilebusquedasummary, container, false);
    }
}
