package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;

/**
 * The blue-book notices BookBlueDialog opens: the blue-book title, the notice's message and a
 * close button.
 */
public abstract class AvisoBookBlueDialog extends DialogFragment {

    private final int mensaje;

    protected AvisoBookBlueDialog(int mensaje) {
        this.mensaje = mensaje;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_aviso_book_blue, null);
        builder.setView(view);

        ((TextView) view.findViewById(R.id.tvTituloAviso)).setText(R.string.tituloModalBook);
        ((TextView) view.findViewById(R.id.tvMensajeAviso)).setText(mensaje);
        Button btnCerrar = (Button) view.findViewById(R.id.btnCerrarAviso);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder.create();
    }
}
