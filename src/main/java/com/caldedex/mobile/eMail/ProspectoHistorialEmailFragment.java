/*
 * Inflates the fragment_prospecto_historial_email layout as this fragment's view, without
 * attaching it to the container, and binds no data.
 */
package com.caldedex.mobile.eMail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

public class ProspectoHistorialEmailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prospecto_historial_email, container, false);
    }
}
