package com.caldedex.mobile.editarProspecto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

/**
 * Tab that only shows the products of interest layout; the editing activity fills its table.
 */
public class EditarProductoInteresFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_editar_producto_interes, container, false);

        return root;
    }
}
