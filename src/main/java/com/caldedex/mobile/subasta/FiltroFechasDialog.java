/*
 * Shows a dialog where the user picks a start date and an end date, both held as dd-MM-yyyy text.
 * When the dialog is built, each field takes the value stored in fInicio or fFin. If that value is
 * null, the start date defaults to the first day of the current month and the end date to today.
 * Tapping a field or its button opens a DatePickerDialog on that field's current date and writes
 * the chosen date back into the field. Apply stores both trimmed texts and notifies the host
 * activity, which reads them through the getters.
 */
package com.caldedex.mobile.subasta;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FiltroFechasDialog extends DialogFragment {
    /**
     * Host activity, assigned in onAttach and called when Apply is pressed.
     */
    DialogListener mListener;
    private EditText etFiltroInicio;
    private EditText etFiltroFin;
    private Button btnFiltroInicio;
    private Button btnFiltroFin;
    private String today;
    /**
     * Null until Apply is pressed or a setter is called. When non-null while the dialog is being
     * built, this value replaces the default date.
     */
    private String fInicio;
    private String fFin;

    View view;
    private DatosDeSesion sesion;

    public FiltroFechasDialog() {

    }

    //Recuperamos el listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DialogListener fails here, and the exception is
            // rethrown with a message that names the host.
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    //Cuadro de diálogo
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Obtenemos el LayoutInflater se encarga de instanciar el layout del dialogo
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sicopmobilefechadialog, null);

        builder.setView(view)
                // Agregamos los botones
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The fields are read only on Apply, so Cancel leaves fInicio and fFin as
                        // they were.
                        fInicio=etFiltroInicio.getText().toString().trim();
                        fFin=etFiltroFin.getText().toString().trim();
                        System.out.println(fFin);
                        // The host is called after both values are stored, so getfInicio and
                        // getfFin already return the new dates.
                        mListener.onDialogPositiveClick(FiltroFechasDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FiltroFechasDialog.this.getDialog().cancel();
                    }
                });
        // Looks up the EditText fields that the Apply listener reads, so it must run before the
        // dialog can be clicked.
        inicializarCampos(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Retornamos el dialogo
        return dialog;
    }

    private void inicializarCampos(View view) {
        this.view = view;

        // The hosting context must be a CaldedexMobileSubastaAdministrador or this cast throws
        // ClassCastException.
        sesion= ((CaldedexMobileSubastaAdministrador) getContext()).getDatosDeSession();
        etFiltroInicio= view.findViewById(R.id.etFiltroInicio);
        etFiltroFin= view.findViewById(R.id.etFiltroFin);
        btnFiltroInicio=view.findViewById(R.id.btnFiltroInicio);
        btnFiltroFin=view.findViewById(R.id.btnFiltroFin);
        if (fInicio !=null){
            etFiltroInicio.setText(fInicio);
        }else {
            Calendar calendario = Calendar.getInstance();
            // Keeps the month, year and time of day and moves to day 1; for example, a day-17 date
            // becomes day 01 of the same month.
            calendario.set(Calendar.DAY_OF_MONTH,1);
            // The pattern has to stay dd-MM-yyyy, because onClickFecha splits on "-" and reads the
            // day, month and year in that order.
            SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            etFiltroInicio.setText(sdf.format(calendario.getTime()));
        }
        if (fFin !=null){
            etFiltroFin.setText(fFin);
        }else {
            Calendar calendario = Calendar.getInstance();
            SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            etFiltroFin.setText(sdf.format(calendario.getTime()));
        }
        etFiltroInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the field's current text makes the picker open on the date already
                // shown.
                onClickFecha(view,etFiltroInicio,etFiltroInicio.getText().toString().trim());
            }
        });
        etFiltroFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view,etFiltroFin,etFiltroFin.getText().toString().trim());
            }
        });
        btnFiltroInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view,etFiltroInicio,etFiltroInicio.getText().toString().trim());
            }
        });
        btnFiltroFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view,etFiltroFin,etFiltroFin.getText().toString().trim());
            }
        });
    }

    private void onClickFecha(View view, EditText etDestino, String fecha) {
        // Requires text shaped as dd-MM-yyyy: fewer than three parts or non-numeric parts make the
        // parsing below throw.
        String fSeparada[] = fecha.split("-");
        int dia = Integer.parseInt(fSeparada[0]);
        int mes =  Integer.parseInt(fSeparada[1]);
        int ano = Integer.parseInt(fSeparada[2]);
        // DatePickerDialog counts months from zero, so one is subtracted going in and added coming
        // out; for example, "05" parses to 5, goes in as 4 and comes back as 4, which is written
        // as "05".
        DatePickerDialog datepicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int anopicker, int mespicker, int diapicker) {
                // Zero-padding keeps day and month at two digits, so the written text parses again
                // on the next tap.
                final String diastring = String.format("%02d",diapicker);
                final String messtring = String.format("%02d",(mespicker+1));
                etDestino.setText(diastring + '-' + messtring + '-' + anopicker);
            }
        }, ano, (mes - 1), dia);
        datepicker.show();
    }

    /**
     * Implemented by the host activity, which gets the dialog back so it can call getfInicio and
     * getfFin.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(FiltroFechasDialog dialog);
    }

    public String getfInicio() {
        return fInicio;
    }

    /**
     * Calling this before the dialog is built pre-fills the start field in place of the
     * month-start default.
     */
    public void setfInicio(String fInicio) {
        this.fInicio = fInicio;
    }

    public String getfFin() {
        return fFin;
    }

    /**
     * Calling this before the dialog is built pre-fills the end field in place of today's date.
     */
    public void setfFin(String fFin) {
        this.fFin = fFin;
    }
}
