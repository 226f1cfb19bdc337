/*
 * Shows a dialog of action entries in which Guardar, Finalizar and Cerrar appear only when their
 * matching flag is true, while imprimirPDF keeps the visibility its layout gives it. The host sets
 * the flags through the setters before the dialog is built, because onCreateDialog reads them when
 * it inflates the view, and onSaveInstanceState with onCreateDialog carries them across
 * recreation. Each tap on one of the four entries becomes an event name, which is passed along
 * with this fragment to the hosting activity; onAttach requires that activity to implement
 * DialogListener.
 */
package com.caldedex.mobile.valuacion.checklistMecanico.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;

public class CheckListMecanico extends DialogFragment implements View.OnClickListener{

    /**
     * All three flags default to false, so an entry stays hidden unless its setter was called with
     * true.
     */
    boolean isBtnGuardar;
    boolean isBtnCerrar;
    boolean isBtnFinalizar;

    /* The activity that creates an instance of this dialog fragment must
        implement this interface in order to receive event callbacks.
        Each method passes the DialogFragment in case the host needs to query it. */
    public interface DialogListener {
        public void onDialogPositiveClick(String idEvento, CheckListMecanico dialog);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    @Override
    public void onClick(View v) {
        // Stays empty only for a view id other than the four entries registered in onCreateDialog.
        String idEvento = "";
        int id = v.getId();

        if (id == R.id.btnGuardar) {
            idEvento = "btnGuardar";
        } else if (id == R.id.btnFinalizar) {
            idEvento = "btnFinalizar";
        } else if (id == R.id.btnCerrar) {
            idEvento = "btnCerrar";
        } else if (id == R.id.imprimirPDF) {
            idEvento = "imprimirPDF";
        }

        // The dialog is not dismissed here; the host receives this fragment to act on it.
        // mListener is set in onAttach, so this relies on the fragment being attached.
        mListener.onDialogPositiveClick(idEvento, this);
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
        // Restores the flags only on recreation; on first creation the values already set through
        // the setters are kept.
        if (savedInstanceState != null) {
            isBtnGuardar = savedInstanceState.getBoolean("isBtnGuardar");
            isBtnCerrar = savedInstanceState.getBoolean("isBtnCerrar");
            isBtnFinalizar = savedInstanceState.getBoolean("isBtnFinalizar");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_checkmecanico,null);

        LinearLayout btnGuardar = (LinearLayout) view.findViewById(R.id.btnGuardar);
        LinearLayout btnFinalizar = (LinearLayout) view.findViewById(R.id.btnFinalizar);
        LinearLayout btnCerrar = (LinearLayout) view.findViewById(R.id.btnCerrar);
        LinearLayout imprimirPDF = (LinearLayout) view.findViewById(R.id.imprimirPDF);

        // imprimirPDF is not changed here, so it shows as the layout declares.
        btnGuardar.setVisibility(isBtnGuardar ? View.VISIBLE: View.GONE);
        btnFinalizar.setVisibility(isBtnFinalizar ? View.VISIBLE: View.GONE);
        btnCerrar.setVisibility(isBtnCerrar ? View.VISIBLE: View.GONE);

        imprimirPDF.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnFinalizar.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);

        builder.setView(view);


        // Add action buttons
        builder.setPositiveButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateDialog.
        outState.putBoolean("isBtnGuardar", isBtnGuardar);
        outState.putBoolean("isBtnCerrar", isBtnCerrar);
        outState.putBoolean("isBtnFinalizar", isBtnFinalizar);
    }

    public boolean isBtnGuardar() {
        return isBtnGuardar;
    }

    public void setBtnGuardar(boolean btnGuardar) {
        isBtnGuardar = btnGuardar;
    }

    public boolean isBtnCerrar() {
        return isBtnCerrar;
    }

    public void setBtnCerrar(boolean btnCerrar) {
        isBtnCerrar = btnCerrar;
    }

    public boolean isBtnFinalizar() {
        return isBtnFinalizar;
    }

    public void setBtnFinalizar(boolean btnFinalizar) {
        isBtnFinalizar = btnFinalizar;
    }

}
