/*
 * Shows a filter dialog for the email list, restores any stored filter values into its fields, and
 * hands them back to the host activity when the positive button is pressed. onCreateDialog
 * inflates the layout and calls inicializarCampos, which fills the fields, sets default dates and
 * wires up the date pickers and two autocomplete lists. The positive button copies the trimmed
 * field text and the spinner position into the f* fields, then calls onDialogPositiveClick, and
 * the host reads the values through the getters. Values passed to the setters only appear in the
 * form if they are set before the dialog is created.
 */
package com.caldedex.mobile.eMail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CorreosDataEntryAdapter;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog fragment to set params for filters in Email List Dialog
 */
public class FiltroEmailListDialog extends DialogFragment {

    /**
     * Form widgets bound in inicializarCampos; they are null until the dialog has been created.
     */
    private AutoCompleteTextView etFiltroEmail;
    private AutoCompleteTextView etFiltroProspecto;
    private EditText etFiltroAsunto;
    private EditText etFiltroTodo;
    private EditText etFiltroContenido;
    private EditText etFiltroInicio;
    private EditText etFiltroFin;
    private Button btnFiltroInicio;
    private Button btnFiltroFin;
    private Spinner spinnerFiltroVerPor;
    /**
     * Filter values kept between openings: null means never set. After the positive button runs,
     * each text value is a trimmed string, possibly empty, and fVerPor holds the spinner position.
     */
    private String fEmail;
    private String fProspecto;
    private String fAsunto;
    private String fTodo;
    private String fContenido;
    private String fInicio;
    private String fFin;
    private Integer fVerPor;

    /**
     * Session of the host activity, which supplies IdUsuario and IdPerfil to the autocomplete
     * adapters.
     */
    private DatosDeSesion sesion;
    View view;

    /**
     * Interface to make available the parent context (Activity) on the dialog fragment
     */
    public interface DialogListener {
        /**
         * Called after the positive button has stored every filter value, so the getters already
         * return the new values.
         */
        void onDialogPositiveClick(FiltroEmailListDialog dialog);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the DialogListener
    @Override
    public void onAttach(Context context) {
        // The host must implement DialogListener, or attaching fails with a ClassCastException;
        // inicializarCampos also casts the context to CALDEDEXMobileEmailActivity.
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

    /**
     * Builds the AlertDialog around the inflated form, and fills the fields before create so
     * stored values appear as soon as it shows.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sicopmobileemaillistdialog, null);

        // Inflate and set the layout for the dialog
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    // Reads every field at once, so the stored filter is exactly what the form
                    // shows on confirm, including default dates the user never touched.
                    public void onClick(DialogInterface dialog, int id) {
                        // Set values on param
                        fEmail = etFiltroEmail.getText().toString().trim();
                        fProspecto = etFiltroProspecto.getText().toString().trim();
                        fAsunto = etFiltroAsunto.getText().toString().trim();
                        fTodo = etFiltroTodo.getText().toString().trim();
                        fContenido = etFiltroContenido.getText().toString().trim();
                        fInicio = etFiltroInicio.getText().toString().trim();
                        fFin = etFiltroFin.getText().toString().trim();
                        fVerPor = spinnerFiltroVerPor.getSelectedItemPosition();
                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(FiltroEmailListDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    // Cancelling leaves the f* fields untouched, so the previous filter remains
                    // and the listener is not called.
                    public void onClick(DialogInterface dialog, int id) {
                        FiltroEmailListDialog.this.getDialog().cancel();
                    }
                });

        // Fills the form from the stored f* fields; the widgets bound here are the ones the
        // positive button later reads.
        inicializarCampos(view);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Binds the widgets, restores stored values, sets default dates and attaches the pickers and
     * autocomplete adapters. The fragment's context must be a CALDEDEXMobileEmailActivity.
     */
    private void inicializarCampos(View vista) {
        view = vista;
        // Load current session data
        sesion = ((CALDEDEXMobileEmailActivity) getContext()).getDatosDeSession();

        etFiltroEmail = view.findViewById(R.id.etFiltroEmail);
        etFiltroProspecto = view.findViewById(R.id.etFiltroProspecto);
        etFiltroAsunto = view.findViewById(R.id.etFiltroAsunto);
        etFiltroTodo = view.findViewById(R.id.etFiltroTodo);
        etFiltroContenido = view.findViewById(R.id.etFiltroContenido);
        etFiltroInicio = view.findViewById(R.id.etFiltroInicio);
        etFiltroFin = view.findViewById(R.id.etFiltroFin);
        btnFiltroInicio = view.findViewById(R.id.btnFiltroInicio);
        btnFiltroFin = view.findViewById(R.id.btnFiltroFin);
        spinnerFiltroVerPor = view.findViewById(R.id.spinnerFiltroVerPor);

        // The order of these options defines the meaning of fVerPor.
        String[] opcionVerPor = { "Todos", "Leídos", "No Leídos" };
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, opcionVerPor);
        spinnerFiltroVerPor.setAdapter(spinnerAdapter);

        // Only non-null values are restored; an empty string stored by an earlier confirm comes
        // back as empty text.
        if(fEmail != null)
            etFiltroEmail.setText(fEmail);

        if(fProspecto != null)
            etFiltroProspecto.setText(fProspecto);

        if(fAsunto != null)
            etFiltroAsunto.setText(fAsunto);

        if(fTodo != null)
            etFiltroTodo.setText(fTodo);

        if(fContenido != null)
            etFiltroContenido.setText(fContenido);

        if(fVerPor != null)
            spinnerFiltroVerPor.setSelection(fVerPor);

        // With no stored start date, the field defaults to the first day of the current month in
        // dd-MM-yyyy. A stored date, even an empty one, is kept as is.
        if(fInicio != null) {
            etFiltroInicio.setText(fInicio);
        } else {
            Calendar cal = Calendar.getInstance();
            // Only the day changes; the month and year stay those of the current date.
            cal.set(Calendar.DAY_OF_MONTH,1);
            // Force the date in a specific format
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
            etFiltroInicio.setText(formatter1.format(cal.getTime()));
        }

        // With no stored end date, the field defaults to today in the same dd-MM-yyyy format,
        // giving a range from the month's first day to today.
        if(fFin != null) {
            etFiltroFin.setText(fFin);
        } else {
            Calendar cal = Calendar.getInstance();
            // Force the date in a specific format
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
            etFiltroFin.setText(formatter1.format(cal.getTime()));
        }

        // Tapping the field or its button opens the same picker for that field, so both paths
        // write the same dd-MM-yyyy text.
        etFiltroInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view, etFiltroInicio);
            }
        });

        etFiltroFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view, etFiltroFin);
            }
        });

        btnFiltroInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view, etFiltroInicio);
            }
        });

        btnFiltroFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFecha(view, etFiltroFin);
            }
        });

        ///////////////////////////////
        // Filter Mail field
        ///////////////////////////////
        // Set custom adapter to auto complete in EMail field
        final CorreosDataEntryAdapter dataEntryCorreoAdapter = new CorreosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "1",
                ((CALDEDEXMobileEmailActivity) getContext()).initXMLService((CALDEDEXMobileEmailActivity) getContext(), "read.xml", true),
                sesion.getValue("IdUsuario"),
                sesion.getValue("IdPerfil") );

        // Suggestions for the email field come from CorreosDataEntryAdapter, built with the
        // session's user and profile.
        etFiltroEmail.setAdapter(dataEntryCorreoAdapter);

        etFiltroEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the typed text with the chosen item's address and puts the cursor at
                // the end; a 12-character address leaves the cursor at 12.
                String correo = (dataEntryCorreoAdapter.getItem(position)).getCorreo();
                etFiltroEmail.setText(correo);
                int position_cursor = etFiltroEmail.getText().length();
                etFiltroEmail.setSelection(position_cursor);
            }
        });

        ///////////////////////////////////
        // Filter for Prospect field
        ///////////////////////////////////
        // Set custom adapter to auto complete in Prospect field
        final CorreosDataEntryAdapter dataEntryCorreoProspectoAdapter = new CorreosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "1",
                ((CALDEDEXMobileEmailActivity) getContext()).initXMLService((CALDEDEXMobileEmailActivity) getContext(), "read.xml", true),
                sesion.getValue("IdUsuario"),
                sesion.getValue("IdPerfil") );

        // Built with the same arguments as the email adapter; the only difference is the property
        // copied on selection, the prospect instead of the address.
        etFiltroProspecto.setAdapter(dataEntryCorreoProspectoAdapter);
        etFiltroProspecto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String prospecto = (dataEntryCorreoProspectoAdapter.getItem(i)).getProspecto();
                etFiltroProspecto.setText(prospecto);
                int position_cursor = etFiltroProspecto.getText().length();
                etFiltroProspecto.setSelection(position_cursor);
            }
        });
    }

    /**
     * Event handdler for date selection
     * @param view as View
     * @param etDestino as EditText
     */
    private void onClickFecha(View view, final EditText etDestino){
        // The picker always opens on today's date, whatever the field currently holds.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Creation of datepicker
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1; day 5 with monthOfYear 0
                        // becomes '05' and '01', matching the dd-MM-yyyy defaults.
                        etDestino.setText(String.format("%02d", dayOfMonth)+"-"+String.format("%02d", (monthOfYear + 1))+"-"+year);
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * The getters return what the last positive click stored or what a setter put there, and null
     * if neither has happened.
     */
    public String getfEmail() {
        return fEmail;
    }

    /**
     * The setters only affect the form if called before onCreateDialog, because that is where the
     * values are read into the widgets.
     */
    public void setfEmail(String fEmail) {
        this.fEmail = fEmail;
    }

    public String getfProspecto() {
        return fProspecto;
    }

    public void setfProspecto(String fProspecto) {
        this.fProspecto = fProspecto;
    }

    public String getfAsunto() {
        return fAsunto;
    }

    public void setfAsunto(String fAsunto) {
        this.fAsunto = fAsunto;
    }

    public String getfTodo() {
        return fTodo;
    }

    public void setfTodo(String fTodo) {
        this.fTodo = fTodo;
    }

    public String getfContenido() {
        return fContenido;
    }

    public void setfContenido(String fContenido) {
        this.fContenido = fContenido;
    }

    public String getfInicio() {
        return fInicio;
    }

    public void setfInicio(String fInicio) {
        this.fInicio = fInicio;
    }

    public String getfFin() {
        return fFin;
    }

    public void setfFin(String fFin) {
        this.fFin = fFin;
    }

    /**
     * Spinner position, or null before the first confirm or call to setfVerPor.
     */
    public Integer getfVerPor() {
        return fVerPor;
    }

    public void setfVerPor(Integer fVerPor) {
        this.fVerPor = fVerPor;
    }
}
