/*
 * Shows a non-cancelable dialog of seven option rows, each reporting a fixed code to the host
 * activity with this dialog instance: the five reprogramming rows send 0 to 4, btnNuevoSeguimiento
 * sends 5 and btnCumplirNE sends 6. The isRestriccionActiva argument, read in onCreateDialog,
 * decides whether the five reprogramming rows appear; when it is false they are hidden and
 * textView12 is blanked, leaving codes 5 and 6. The host is bound in onAttach and must implement
 * DialogListener, and the rows do not dismiss the dialog themselves.
 */
package com.caldedex.mobile.llamada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;

public class ReprogramacionDialog extends DialogFragment {

    DialogListener mListener;
    /**
     * Copied from the arguments at each onCreateDialog; the constructor only writes the Bundle.
     */
    private boolean isRestriccionActiva;

    /**
     * isRestriccionActiva decides whether the reprogramming options 0 to 4 are shown; it is kept in
     * the arguments, so a re-created dialog gets it back.
     */
    public ReprogramacionDialog(boolean isRestriccionActiva) {
        Bundle args = new Bundle();
        args.putBoolean("isRestriccionActiva", isRestriccionActiva);
        setArguments(args);
    }

    /**
     * Public no-argument constructor the framework uses when it re-creates the fragment.
     */
    public ReprogramacionDialog() {
    }

    /**
     * Kept as fields because the restriction branch below hides or clears them after their
     * listeners are set.
     */
    TextView textView12;
    LinearLayout btnReprogramar1hr,btnReprogramar2hr,btnReprogramar1D,btnReprogramar2D,btnReprogramarOtro;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try{
            mListener = (DialogListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read on every build, so each dialog shows its rows according to the Bundle value.
        isRestriccionActiva = getArguments().getBoolean("isRestriccionActiva");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.dialogo_reprogramar, null);

        btnReprogramar1hr = view.findViewById(R.id.btnReprogramar1hr);
        btnReprogramar2hr = view.findViewById(R.id.btnReprogramar2hr);
        btnReprogramar1D = view.findViewById(R.id.btnReprogramar1D);
        btnReprogramar2D = view.findViewById(R.id.btnReprogramar2D);
        btnReprogramarOtro = view.findViewById(R.id.btnReprogramarOtro);
        textView12 = view.findViewById(R.id.textView12);

        LinearLayout btnNuevoSeguimiento = view.findViewById(R.id.btnNuevoSeguimiento);
        LinearLayout btnCumplirNE = view.findViewById(R.id.btnCumplirNE);

        ImageView imgEmail = view.findViewById(R.id.imgEmail);
        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        ImageView img3 = view.findViewById(R.id.img3);
        ImageView img4 = view.findViewById(R.id.img4);
        ImageView img5 = view.findViewById(R.id.img5);

        // Tints the six icons; the cast in changeColorImage needs a CALDEDEXCommonActivity host.
        changeColorImage(imgEmail);
        changeColorImage(img1);
        changeColorImage(img2);
        changeColorImage(img3);
        changeColorImage(img4);
        changeColorImage(img5);

        btnReprogramar1hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(0,ReprogramacionDialog.this);
            }
        });
        btnReprogramar2hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(1,ReprogramacionDialog.this);
            }
        });
        btnReprogramar1D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(2,ReprogramacionDialog.this);
            }
        });
        btnReprogramar2D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(3,ReprogramacionDialog.this);
            }
        });
        btnReprogramarOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(4,ReprogramacionDialog.this);
            }
        });
        btnCumplirNE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 6 comes from btnCumplirNE and 5 from btnNuevoSeguimiento, the reverse of
                // their order here; the host must match these numbers.
                mListener.onDialogPositiveClick(6,ReprogramacionDialog.this);
            }
        });

        btnNuevoSeguimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(5,ReprogramacionDialog.this);
            }
        });

        // GONE removes the rows from the layout so no gap is left; their listeners stay attached
        // but cannot be tapped while hidden.
        if(!isRestriccionActiva) {
            textView12.setText("");
            btnReprogramar1hr.setVisibility(View.GONE);
            btnReprogramar2hr.setVisibility(View.GONE);
            btnReprogramar1D.setVisibility(View.GONE);
            btnReprogramar2D.setVisibility(View.GONE);
            btnReprogramarOtro.setVisibility(View.GONE);
        }

        builder.setView(view);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        // Add action buttons
        builder.setPositiveButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }

    private void changeColorImage(ImageView imageView) {
        imageView.clearColorFilter();
        imageView.setColorFilter(((CALDEDEXCommonActivity)getContext()).getResources().getColor(R.color.tittleBackgroundDefault));
    }

    public interface DialogListener {
        /**
         * respuesta is one of 0 to 6 as sent by the rows above; dialog is the instance that was
         * shown.
         */
        public void onDialogPositiveClick(int respuesta, ReprogramacionDialog dialog);
    }

}
