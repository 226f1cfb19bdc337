/*
 * Fragment that shows a static conversations layout, inflated unattached so that the fragment
 * manager inserts it into the container itself.
 */
package com.caldedex.mobile.editarProspecto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

public class ProspectconversacionesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.sicopmobileprospectoconversaciones, container, false);

    }
}
