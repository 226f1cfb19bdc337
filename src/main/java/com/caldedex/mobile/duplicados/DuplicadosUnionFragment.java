package com.caldedex.mobile.duplicados;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Tab that only shows the merged prospect's layout; the activity fills its views and holds the
 * logic.
 */
public class DuplicadosUnionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_duplicados_union, container, false);

        return root;
    }
}
