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
 * Opened from the info icon of BookBlueDialog: explains which condition of the car the
 * blue-book prices stand for.
 */
public class InfoBookBlueDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_aviso_book_blue, null);
        builder.setView(view);

        ((TextView) view.findViewById(R.id.tvTituloAviso)).setText(R.string.tituloModalBook);
        ((TextView) view.findViewById(R.id.tvMensajeAviso)).setText(R.string.msjInfoLibroAzul);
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
