package com.caldedex.mobile.inventory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;

/**
 * Builds its dialog from the host activity, so getActivity() must be non-null and the dialog can
 * only be created while the fragment is attached.
 */
public class MetodoConexionDialog extends DialogFragment {

	// Use this instance of the interface to deliver action events
	DialogListener mListener;
	
	/* The activity that creates an instance of this dialog fragment 
	 * must implement this interface in order to receive event callbacks. 
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface DialogListener {
		public void onDialogPositiveClick(MetodoConexionDialog dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	// Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate the dialog layout
        builder.setView(inflater.inflate(R.layout.sicopmobilemetodoconexiondialog, null));
		AlertDialog dialog;

		dialog  = builder.create();
		dialog.show();
	    return dialog;
	}

}
