package com.caldedex.mobile.editarProspecto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lists the attachments of an e-mail. Picking one decodes its Base64 content into the public
 * directory /SeekOP/EmailFiles/ and tells the host the file name, so the host can offer to open it.
 * The host activity must implement DialogListener.
 */
public class AdjuntosDialog extends DialogFragment {

    /**
     * The host opens the file by this name under /SeekOP/EmailFiles/.
     */
    public interface DialogListener {
        void onDialogPositiveClick(AdjuntosDialog dialogFragment, String archivo);
    }

    DialogListener mListener;

    private String[] adjuntos;
    private String[] contenidoBase;
    private String idCorreo;

    /**
     * The names and the Base64 contents line up by index; a content still loading is null.
     */
    public AdjuntosDialog(String[] adjuntos, String[] contenidoBase, String idCorreo) {
        this.adjuntos = adjuntos;
        this.contenidoBase = contenidoBase;
        this.idCorreo = idCorreo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host shows a progress dialog before opening this one; the list is ready now.
        ((CALDEDEXCommonActivity) getActivity()).dismissProgressDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Archivos Adjuntos")
                .setItems(adjuntos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guardarAdjunto(which);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AdjuntosDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Writes the attachment at this index and notifies the host. A ".HEIC" name is written as
     * ".PNG", the name the host opens.
     */
    private void guardarAdjunto(int posicion) {
        String archivo = adjuntos[posicion];
        String contenido = contenidoBase[posicion];
        if (contenido == null) {
            Toast.makeText(getActivity(), "El archivo aún se está descargando", Toast.LENGTH_SHORT).show();
            return;
        }
        File carpeta = Environment.getExternalStoragePublicDirectory("/SeekOP/EmailFiles/");
        carpeta.mkdirs();
        String nombre = new File(archivo).getName().replace(".HEIC", ".PNG");
        File destino = new File(carpeta, nombre);
        try (FileOutputStream salida = new FileOutputStream(destino)) {
            salida.write(Base64.decode(contenido, Base64.DEFAULT));
        } catch (IOException e) {
            Toast.makeText(getActivity(), "No se pudo guardar el archivo", Toast.LENGTH_SHORT).show();
            return;
        }
        mListener.onDialogPositiveClick(this, nombre);
    }
}
