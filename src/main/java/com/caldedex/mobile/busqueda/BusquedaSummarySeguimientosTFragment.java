/*
 * Fragment with no logic of its own that only inflates fragment_busqueda_summary_seguimientos_t
 * for the tab pager.
 */
package com.caldedex.mobile.busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

public class BusquedaSummarySeguimientosTFragment extends Fragment {

    public BusquedaSummarySeguimientosTFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_busqueda_summary_seguimientos_t, container, false);
    }
}
