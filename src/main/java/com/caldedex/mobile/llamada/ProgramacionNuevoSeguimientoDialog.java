/*
 * Shows a non-cancelable dialog with five option rows, each reporting a fixed code from 0 to 4 to
 * the host activity together with this dialog instance. The host is bound in onAttach and must
 * implement DialogListener; the option rows do not dismiss the dialog themselves, and the host
 * receives the instance. addDiasHorasFechaActual is a public helper that shifts a date by hours or
 * days and returns it formatted.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProgramacionNuevoSeguimientoDialog extends DialogFragment {

    String fecha="";
    /**
     * Set in onAttach; every option row calls it.
     */
    DialogListener mListener;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try{
            mListener = (DialogListener) activity;
        }catch (ClassCastException e){
            // Rethrown with the host's name so a host lacking DialogListener fails at attach time,
            // before any click.
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.programaciondialognuevoseguimiento, null);

        LinearLayout btnReprogramar1hr = view.findViewById(R.id.btnReprogramar1hr);
        LinearLayout btnReprogramar2hr = view.findViewById(R.id.btnReprogramar2hr);
        LinearLayout btnReprogramar1D = view.findViewById(R.id.btnReprogramar1D);
        LinearLayout btnReprogramar2D = view.findViewById(R.id.btnReprogramar2D);
        LinearLayout btnReprogramarOtro = view.findViewById(R.id.btnReprogramarOtro);
        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        ImageView img3 = view.findViewById(R.id.img3);
        ImageView img4 = view.findViewById(R.id.img4);

        // Tints the four option icons with tittleBackgroundDefault; the cast inside
        // changeColorImage needs a CALDEDEXCommonActivity host.
        changeColorImage(img1);
        changeColorImage(img2);
        changeColorImage(img3);
        changeColorImage(img4);

        btnReprogramar1hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes follow row order: btnReprogramar1hr sends 0, btnReprogramar2hr 1,
                // btnReprogramar1D 2, btnReprogramar2D 3 and btnReprogramarOtro 4; the host's
                // handling depends on these numbers.
                mListener.onDialogPositiveClick(0,ProgramacionNuevoSeguimientoDialog.this);
            }
        });
        btnReprogramar2hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(1,ProgramacionNuevoSeguimientoDialog.this);
            }
        });
        btnReprogramar1D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(2,ProgramacionNuevoSeguimientoDialog.this);
            }
        });
        btnReprogramar2D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(3,ProgramacionNuevoSeguimientoDialog.this);
            }
        });
        btnReprogramarOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogPositiveClick(4,ProgramacionNuevoSeguimientoDialog.this);
            }
        });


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

    /**
     * Agregar horas o días a una fecha específica
     *
     * @param fecha La fecha a la cual se le agregaran
     * @param cantidad La cantidad de horas o días a agregar
     * @param rango Si es 0 agrega horas, con cualquier otro valor agrega días
     * @return Devuelve la fecha incrementada con formato dd-MM-yyyy HH:mm
     */
    public String addDiasHorasFechaActual(Date fecha, int cantidad, int rango){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);

        // Calendar.add carries into the next field: 23:30 with cantidad 1 and rango 0 gives 00:30
        // the following day, and a negative cantidad moves back.
        if(rango == 0){
            calendar.add(Calendar.HOUR, cantidad);
        }else{
            calendar.add(Calendar.DAY_OF_YEAR,cantidad);
        }

        // This pattern has no seconds and puts the day first, unlike the yyyy-MM-dd HH:mm:ss used
        // for call times.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // Only the local reference changes; Calendar holds its own copy of the time, so the
        // caller's Date is left as it was.
        fecha = calendar.getTime();

        return formatoFecha.format(fecha);

    }

    private void changeColorImage(ImageView imageView) {
        imageView.clearColorFilter();
        // Casts getContext to CALDEDEXCommonActivity, so the dialog must be attached to such an
        // activity before onCreateDialog runs.
        imageView.setColorFilter(((CALDEDEXCommonActivity)getContext()).getResources().getColor(R.color.tittleBackgroundDefault));
    }

    public interface DialogListener {
        public void onDialogPositiveClick(int respuesta, ProgramacionNuevoSeguimientoDialog dialog);
    }

}
