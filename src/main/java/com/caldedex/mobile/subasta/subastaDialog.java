/*
 * Shows a dialog that offers an auction prospect to the user, with its name, car of interest,
 * notes and a message built from a string resource. The user's answer goes to the host activity
 * through DialogListener as "0" for accept or "1" for reject. The prospect travels in the fragment
 * arguments, so the fragment has to be built with the one-argument constructor. Accept cancels the
 * dialog before notifying the host. Reject notifies without cancelling, so the dialog stays open
 * unless the listener closes it through the fragment it receives.
 */
package com.caldedex.mobile.subasta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.model.ProspectoSubasta;

import java.util.ArrayList;

public class subastaDialog extends DialogFragment {

    ArrayList<ProspectoSubasta> ProspectoLead;
    CALDEDEXTextView mensajeSubasta;
    TextView tvNombreSubasta, autoInteres, observaciones;
    Button aceptar, rechazar;
    ProspectoSubasta prospectoSubasta;
    DatosDeSesion sesion;

    public subastaDialog(){
    }

    public subastaDialog(ProspectoSubasta prospecto){
        Bundle args = new Bundle();
        args.putParcelable("prospectoSubasta", prospecto);
        setArguments(args);
    }

    public interface DialogListener{
        /**
         * recall carries "0" for accept or "1" for reject, and the fragment itself is passed along
         * with the prospect.
         */
        void onDialogPositiveClick(subastaDialog dialog, ProspectoSubasta prospecto, String recall);
    }

    DialogListener mListener;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mListener = (DialogListener) activity;
            }catch (ClassCastException e){
                e.getMessage();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance){
        // Arguments must contain the prospect under this key, as put there by the one-argument
        // constructor.
        prospectoSubasta = getArguments().getParcelable("prospectoSubasta");
        // The host context must be a CALDEDEXCommonActivity or this cast throws.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View  view = inflater.inflate(R.layout.subastadialogo, null);
        mensajeSubasta = (CALDEDEXTextView) view.findViewById(R.id.mensajeSubasta);
        tvNombreSubasta = (TextView) view.findViewById(R.id.tvNombreSubasta);
        autoInteres = (TextView) view.findViewById(R.id.tvAutoSubasta);
        observaciones = (TextView) view.findViewById(R.id.tvObservacionesSubasta);
        aceptar = (Button) view.findViewById(R.id.aceptarSubasta);
        rechazar = (Button) view.findViewById(R.id.rechazarSubasta);

        tvNombreSubasta.setText(prospectoSubasta.getNombre());
        autoInteres.setText(prospectoSubasta.getAutoInteres());
        observaciones.setText(prospectoSubasta.getObservaciones());
        // The prospect's name fills the placeholder in the label_subasta_dialog format string.
        mensajeSubasta.setText(getString(R.string.label_subasta_dialog,prospectoSubasta.getNombre()));

        builder.setView(view);
        // Created before the listeners so the accept lambda can capture and cancel it.
        final AlertDialog dialog = builder.create();

        // The dialog is not cancelled here, so it stays on screen until the listener dismisses it.
        rechazar.setOnClickListener(clickedView -> mListener.onDialogPositiveClick(this, prospectoSubasta, "1"));

        aceptar.setOnClickListener(clickedView -> {
                dialog.cancel();
                mListener.onDialogPositiveClick(this, prospectoSubasta, "0");
        });
        dialog.show();
        return dialog;
    }

    public ArrayList<ProspectoSubasta> getProspectoLead() {
        return ProspectoLead;
    }

    public void setProspectoLead(ArrayList<ProspectoSubasta> prospectoLead) {
        ProspectoLead = prospectoLead;
    }
}
