package com.caldedex.mobile.alertaLead.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;

/**
 * Filter dialog built from a string array. It reports the chosen spinner index to the host
 * activity, which must implement DialogListener.
 */
public class FiltroDistribuidorBDC extends DialogFragment {

    public interface DialogListener {
        void onDialogPositiveClick(FiltroDistribuidorBDC dialog,int posicion);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;
    String filtro;
    String[] contenido;
    int posicion;

    /**
     * The array is kept in the arguments and becomes the spinner's items. It must be non-empty,
     * because getSelectedItem is dereferenced in onCreateDialog.
     */
    public FiltroDistribuidorBDC(String[] filtro){
        Bundle args = new Bundle();
        args.putStringArray("contenido", filtro);
        setArguments(args);
    }

    public FiltroDistribuidorBDC(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contenido = getArguments().getStringArray("contenido");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.sicopmobiledistribuidorbdcdialog, null);

        Spinner filtroSpinner = (Spinner) v.findViewById(R.id.spinnerDistribidorBDC);
        ArrayAdapter<String> adapterCargo=new ArrayAdapter<String>(getContext(), R.layout.spinner_item, contenido);
        adapterCargo.setDropDownViewResource(R.layout.spinner_item);
        filtroSpinner.setAdapter(adapterCargo);

        filtroSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the latest selection is stored. The dialog reports it only when Aplicar is
                // pressed.
                posicion=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Read right after the adapter is set, so this is the initial item (index 0) rather than
        // the user's later choice.
        filtro = filtroSpinner.getSelectedItem().toString();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(FiltroDistribuidorBDC.this,posicion-1);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FiltroDistribuidorBDC.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

}
