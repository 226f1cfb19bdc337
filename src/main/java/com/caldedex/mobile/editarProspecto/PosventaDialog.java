/*
 * Shows a post-sale editing dialog that is filled from the first row of an XmlTable and hands the
 * entered values back to its host activity. The caller must pass the table through setResponse
 * before the dialog is created, because onCreateDialog looks up the views and then loads them from
 * it. The host activity must implement DialogListener, or attaching fails, and it must be a
 * CALDEDEXCommonActivity for the session lookup to work. When Guardar is pressed, the host is
 * called back with this dialog and reads the values through the getters. Those getters return null
 * for any section that the loaded flags hid.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PosventaDialog extends DialogFragment {

    /**
     * Read once, in onCreateDialog. If it is still null then, the views stay empty and no date
     * listeners are attached.
     */
    XmlObject.XmlTable response;
    /**
     * The listener that will notify events to the parent activity
     */
    public interface DialogListener {
        /**
         * Receives this dialog so the host can read the entered values through the getters while
         * the views still exist.
         */
        void onDialogPositiveClick(PosventaDialog dialog);
    }

    //View declarations.

    private TextView tvClaveVenta;
    /**
     * Holds the text from entry 18 of the loaded row. It stays readable through getVin even though
     * its row is hidden.
     */
    private TextView tvVin;
    private EditText etMatricula;
    private EditText etFechaMatricula;
    private EditText etFechaEntrega;
    private Button btnFechaMatricula;
    private LinearLayout btnFechaEntrega;
    /**
     * The visibility of these three containers decides whether the matching getter returns the
     * field text or null.
     */
    private LinearLayout divMatricula;
    private LinearLayout divFechaMatricula;
    private LinearLayout divFechaEntrega;

    private String idVenta;
    private String idProspecto;
    /**
     * Both rows are hidden as soon as they are looked up, so the sale key and VIN are loaded but
     * never shown.
     */
    private LinearLayout lytVenta;
    private LinearLayout lytVin;

    /**
     * The dialog listener.
     */
    DialogListener mListener;

    /**
     * Session data.
     */
    DatosDeSesion sesion;

    /**
     * Binds the callback as early as possible, so a host without DialogListener fails on attach
     * and not later on the first button press.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) activity;
        } catch (ClassCastException exception) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Wires the Guardar and close buttons, then runs the view lookup before loading data, because
     * cargarCampos writes into the views that inicializarCampos finds.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sicopmobileposventadialog, null);

        //Set the diallog view.
        builder.setView(view)

                // Add action buttons
                .setPositiveButton(R.string.Guardar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The AlertDialog dismisses itself after this call, so the host reads the
                        // values inside the callback.
                        mListener.onDialogPositiveClick(PosventaDialog.this);
                    }
                })
                .setNegativeButton(R.string.labelContactoCerrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling sends no callback, so nothing entered reaches the host.
                        PosventaDialog.this.getDialog().cancel();
                    }
                });

        // This must come before cargarCampos. Otherwise the view fields are still null and the
        // first setText throws.
        inicializarCampos(view);
        cargarCampos(response);

        return builder.create();
    }

    /**
     * @method
     * -------------------------------------------------
     * Brief: Inicializar campos
     * -------------------------------------------------
     */
    private void inicializarCampos(View view) {

        //Load session data.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        // Requires the host context to be a CALDEDEXCommonActivity, or the cast throws.
        tvClaveVenta = (TextView) view.findViewById(R.id.tvClaveVenta);
        tvVin = (TextView) view.findViewById(R.id.tvVin);
        etMatricula = (EditText) view.findViewById(R.id.etMatricula);
        etFechaMatricula = (EditText) view.findViewById(R.id.etFechaMatricula);
        etFechaEntrega = (EditText) view.findViewById(R.id.etFechaEntrega);
        btnFechaMatricula = (Button) view.findViewById(R.id.btnFechaMatricula);
        btnFechaEntrega = (LinearLayout) view.findViewById(R.id.btnFechaEntrega);
        divMatricula = (LinearLayout) view.findViewById(R.id.divMatricula);
        divFechaMatricula = (LinearLayout) view.findViewById(R.id.divFechaMatricula);
        divFechaEntrega = (LinearLayout) view.findViewById(R.id.divFechaEntrega);
        this.lytVenta = (LinearLayout) view.findViewById(R.id.lytVenta);
        this.lytVin = (LinearLayout) view.findViewById(R.id.lytVin);

        // Only the display rows are hidden. tvClaveVenta and tvVin still receive text and still
        // back getClaveVenta and getVin.
        this.lytVenta.setVisibility(View.GONE);
        this.lytVin.setVisibility(View.GONE);
    }

    /**
     * Reads only row 0, by fixed positions 17 to 22. An empty table, or a row with 22 or fewer
     * entries, throws IndexOutOfBoundsException. A null table leaves every field blank and
     * attaches no date listeners.
     */
    public void cargarCampos(XmlObject.XmlTable table) {
        if(table != null) {
            XmlRow datos = table.getRows().get(0);

            tvClaveVenta.setText(datos.getEntry().get(17).getValue());
            tvVin.setText(datos.getEntry().get(18).getValue());
            etMatricula.setText(datos.getEntry().get(19).getValue());

            // A flag equal to "0" hides its section and any other value shows it. For example,
            // entry 20 = "0" hides divFechaMatricula, so getFechaMatricula returns null. A null
            // value here throws NullPointerException.
            if (datos.getEntry().get(20).getValue().equals("0")) {
                divFechaMatricula.setVisibility(View.GONE);
            } else {
                divFechaMatricula.setVisibility(View.VISIBLE);
            }
            if (datos.getEntry().get(21).getValue().equals("0")) {
                divMatricula.setVisibility(View.GONE);
            } else {
                divMatricula.setVisibility(View.VISIBLE);
            }
            if (datos.getEntry().get(22).getValue().equals("0")) {
                divFechaEntrega.setVisibility(View.GONE);
            } else {
                divFechaEntrega.setVisibility(View.VISIBLE);
            }

            Calendar calendar = Calendar.getInstance();
            // Both dates start as today, as a two-digit day, two-digit month and four-digit year
            // joined by dashes. This is the same shape that onClickFecha writes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            etFechaEntrega.setText(sdf.format(calendar.getTime()));
            etFechaMatricula.setText(sdf.format(calendar.getTime()));
            // The text field and its button both open the picker for the same target field, so
            // either one can set the date.
            etFechaEntrega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosventaDialog.this.onClickFecha(v, etFechaEntrega);
                }
            });
            etFechaMatricula.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosventaDialog.this.onClickFecha(v, etFechaMatricula);
                }
            });

            btnFechaEntrega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosventaDialog.this.onClickFecha(v, etFechaEntrega);
                }
            });
            btnFechaMatricula.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosventaDialog.this.onClickFecha(v, etFechaMatricula);
                }
            });
        }

    }

    /**
     * The picker always opens on the current date, not on the date already in etDestino. The
     * chosen value replaces the field text only when the user confirms.
     */
    private void onClickFecha(View v, final EditText etDestino){
        final Calendar calendar = Calendar.getInstance();
        final int ANNO = calendar.get(Calendar.YEAR);
        final int MES = calendar.get(Calendar.MONTH);
        final int DIA = calendar.get(Calendar.DAY_OF_MONTH);

        // Se crea el objeto Date Picker Dialog para seleccionar la fecha
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int anno, int mes, int dia) {
                        // Se asignan la fecha seleccionada al TextView
                        etDestino.setText(
                                String.format(
                                        Locale.getDefault(),
                                        "%s-%s-%d",
                                        String.format(Locale.getDefault(),"%02d",dia),
                                        String.format(Locale.getDefault(),"%02d",mes+1),
                                        anno
                                )
                        );

                    }
                }, ANNO,MES,DIA);
        datePickerDialog.show();
    }
    /**
     * Only stored. No shown method reads idVenta.
     */
    public void setIdVenta(String data) {
        this.idVenta = data;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }

    /**
     * Must be called before the dialog is shown, since onCreateDialog loads fields from this value
     * only once.
     */
    public void setResponse(XmlObject.XmlTable data) {
        this.response = data;
    }

    /**
     * Returns null, not an empty string, when flag entry 21 hid the section. This lets the caller
     * tell a hidden field from one left blank.
     */
    public String getMatricula(){
        if (this.divMatricula.getVisibility() == View.VISIBLE) {
            return etMatricula.getText().toString();
        } else {
            return null;
        }
    }
    /**
     * Hidden when flag entry 20 was "0"; otherwise returns the text from the picker or the default
     * date.
     */
    public String getFechaMatricula(){
        if (this.divFechaMatricula.getVisibility() == View.VISIBLE) {
            return etFechaMatricula.getText().toString();
        } else {
            return null;
        }
    }
    /**
     * Hidden when flag entry 22 was "0"; otherwise returns the text from the picker or the default
     * date.
     */
    public String getFechaEntrega(){
        if (this.divFechaEntrega.getVisibility() == View.VISIBLE) {
            return etFechaEntrega.getText().toString();
        } else {
            return null;
        }
    }
    /**
     * Returns entry 17 as loaded, or an empty string if no table was loaded, even though its row
     * is never visible.
     */
    public String getClaveVenta() {
        return tvClaveVenta.getText().toString();
    }

    public String getVin() {
        return tvVin.getText().toString();
    }

}
