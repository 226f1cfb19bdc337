/*
 * Builds a modal with a custom layout that shows one InfoSemaforo's title and description, taken
 * from the entry given to setInfoSemaforo. The texts are copied into the views only when
 * onCreateDialog runs, so the entry has to be set before the dialog is shown. A later call does
 * not change a dialog that is already open.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

/**
 * Shows the title and explanation of one InfoSemaforo entry. The entry has to be set with
 * setInfoSemaforo before the dialog is shown; only the button closes it.
 */
public class infoCheck extends DialogFragment {

    /**
     * Null until setInfoSemaforo is called. A null entry shows a blank title and a blank
     * description instead of failing.
     */
    private InfoSemaforo infoSemaforo;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_info_check, null);
        builder.setView(view);

        TextView titulo = (TextView) view.findViewById(R.id.tvTituloInfo);
        TextView descripcion = (TextView) view.findViewById(R.id.tvDescripcionInfo);
        Button btnAceptar = (Button) view.findViewById(R.id.btnAceptarInfo);

        titulo.setText(infoSemaforo != null ? infoSemaforo.getTitulo() : "");
        descripcion.setText(infoSemaforo != null ? infoSemaforo.getDescripcion() : "");
        // The builder is given no positive or negative button, so closing on tap is wired here
        // through the layout's own button.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder.create();
    }

    public void setInfoSemaforo(InfoSemaforo infoSemaforo) {
        this.infoSemaforo = infoSemaforo;
    }
}
