/*
 * Dialog fragment that offers a set of action rows and reports the tapped one to its host by name.
 * The host chooses which rows show through the boolean setters before the dialog is built.
 * onCreateDialog applies those flags as VISIBLE or GONE, and onSaveInstanceState stores them so a
 * recreated dialog restores the same set. Every row sends its click to onClick, which maps the
 * view id to an action string and hands it, together with this dialog, to the DialogListener taken
 * from the host activity in onAttach.
 */
package com.caldedex.mobile.valuacion.checkListLegal.adapter;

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

public class CheckListDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Visibility flags for the option rows, where false (the default) hides a row. The print row
     * has no flag and keeps whatever visibility the layout gives it.
     */
    boolean isBtnPropuestaNegociacion;
    boolean isBtnProponerToma;
    boolean isBtnGuardar;
    boolean isBtnIniciarToma;
    boolean isBtnDeclinarToma;
    boolean isBtnSolicitarNuevaPropuesta;
    boolean isBtnRechazaCliente;
    /**
     * Receives every click. onAttach assigns it from the host, which replaces any value given
     * earlier through setmListener.
     */
    DialogListener mListener;


    @Override
    public void onClick(View v) {
        // An id not matched below leaves the name empty, and the listener is still called with
        // that empty name.
        String name = "";
        int id = v.getId();
        if (id == R.id.imprimirPDF) {
            name = "ImprimirPDF";
        } else if (id == R.id.propuestaNegociacion) {
            name = "PropuestaNegociacion";
        } else if (id == R.id.proponerToma) {
            // proponerToma reports "Aceptar" rather than a name built from its id, and the
            // receiver has to match these exact strings.
            name = "Aceptar";
        } else if (id == R.id.nuevapropuesta) {
            name = "NuevaPropuesta";
        } else if (id == R.id.iniciarToma) {
            name = "Toma";
        } else if (id == R.id.declinarToma) {
            name = "Declinar";
        } else if (id == R.id.guardar) {
            name = "GuardarPropuesta";
        } else if (id == R.id.rechazoCliente) {
            name = "RechazadaCliente";
        }

        // The dialog itself is passed along, and onClick does not dismiss it.
        mListener.onDialogPositiveClick(name, CheckListDialog.this);
    }

    public interface DialogListener {
        void onDialogPositiveClick(String name, CheckListDialog checkListDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Use the host as the DialogListener so we can send events to it
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On a recreated fragment, these saved values replace whatever the setters set. The keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            isBtnPropuestaNegociacion = savedInstanceState.getBoolean("isBtnPropuestaNegociacion");
            isBtnProponerToma = savedInstanceState.getBoolean("isBtnProponerToma");
            isBtnGuardar = savedInstanceState.getBoolean("isBtnGuardar");
            isBtnIniciarToma = savedInstanceState.getBoolean("isBtnIniciarToma");
            isBtnDeclinarToma = savedInstanceState.getBoolean("isBtnDeclinarToma");
            isBtnSolicitarNuevaPropuesta = savedInstanceState.getBoolean("isBtnSolicitarNuevaPropuesta");
            isBtnRechazaCliente = savedInstanceState.getBoolean("isBtnRechazaCliente");
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because setView attaches the view to the dialog afterwards.
        View view = inflater.inflate(R.layout.dialogo_checklegal, null);

        LinearLayout btnPropuestaNegociacion = view.findViewById(R.id.propuestaNegociacion);
        LinearLayout btnProponerToma = view.findViewById(R.id.proponerToma);
        LinearLayout btnSolicitarNuevaPropuesta = view.findViewById(R.id.nuevapropuesta);
        LinearLayout btnIniciarToma = view.findViewById(R.id.iniciarToma);
        LinearLayout btnDeclinarToma = view.findViewById(R.id.declinarToma);
        LinearLayout btnGuardar = view.findViewById(R.id.guardar);
        LinearLayout btnImprimir = view.findViewById(R.id.imprimirPDF);
        LinearLayout btnRechazarCliente = view.findViewById(R.id.rechazoCliente);


        btnPropuestaNegociacion.setVisibility(isBtnPropuestaNegociacion?View.VISIBLE:View.GONE);
        btnProponerToma.setVisibility(isBtnProponerToma?View.VISIBLE:View.GONE);
        btnSolicitarNuevaPropuesta.setVisibility(isBtnSolicitarNuevaPropuesta?View.VISIBLE:View.GONE);
        btnIniciarToma.setVisibility(isBtnIniciarToma?View.VISIBLE:View.GONE);
        btnDeclinarToma.setVisibility(isBtnDeclinarToma?View.VISIBLE:View.GONE);
        btnGuardar.setVisibility(isBtnGuardar?View.VISIBLE:View.GONE);
        btnRechazarCliente.setVisibility(isBtnRechazaCliente?View.VISIBLE:View.GONE);


        // Every row, hidden or not, uses this fragment's onClick, which tells the rows apart by
        // view id.
        btnImprimir.setOnClickListener(this);
        btnPropuestaNegociacion.setOnClickListener(this);
        btnProponerToma.setOnClickListener(this);
        btnSolicitarNuevaPropuesta.setOnClickListener(this);
        btnIniciarToma.setOnClickListener(this);
        btnDeclinarToma.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnRechazarCliente.setOnClickListener(this);
        builder.setView(view)
                .setPositiveButton("CANCELAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Return the AlertDialog object
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isBtnPropuestaNegociacion", isBtnPropuestaNegociacion);
        outState.putBoolean("isBtnProponerToma", isBtnProponerToma);
        outState.putBoolean("isBtnGuardar", isBtnGuardar);
        outState.putBoolean("isBtnIniciarToma", isBtnIniciarToma);
        outState.putBoolean("isBtnDeclinarToma", isBtnDeclinarToma);
        outState.putBoolean("isBtnSolicitarNuevaPropuesta", isBtnSolicitarNuevaPropuesta);
        outState.putBoolean("isBtnRechazaCliente", isBtnRechazaCliente);
    }

    public DialogListener getmListener() {
        return mListener;
    }

    public void setmListener(DialogListener mListener) {
        this.mListener = mListener;
    }



    /**
     * Like the other setters, this takes effect only if called before onCreateDialog builds the
     * rows.
     */
    public void setBtnIniciarToma(boolean btnIniciarToma) {
        isBtnIniciarToma = btnIniciarToma;
    }

    public void setBtnPropuestaNegociacion(boolean btnPropuestaNegociacion) {
        isBtnPropuestaNegociacion = btnPropuestaNegociacion;
    }

    public void setBtnGuardar(boolean btnGuardar) {
        isBtnGuardar = btnGuardar;
    }

    public void setBtnProponerToma(boolean btnProponerToma) {
        isBtnProponerToma = btnProponerToma;
    }

    public void setBtnDeclinarToma(boolean btnDeclinarToma) {
        isBtnDeclinarToma = btnDeclinarToma;
    }

    public void setBtnSolicitarNuevaPropuesta(boolean btnSolicitarNuevaPropuesta) {
        isBtnSolicitarNuevaPropuesta = btnSolicitarNuevaPropuesta;
    }

    public void setBtnRechazaCliente(boolean btnRechazaCliente) {
        isBtnRechazaCliente = btnRechazaCliente;
    }
}
