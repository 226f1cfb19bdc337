/*
 * One activity that shows a prospect's follow-up and either reschedules it or records it as done.
 * onCreate reads the extras, sets up the mode-specific views and fires a single read whose
 * "Llamada" table fills the labels and whose "Seguimiento" table fills the fields the writes echo
 * back. The save button later builds one of two write requests from those fields, the session
 * values and the user's input, so it relies on the read having completed first. Every request
 * shows a progress dialog before it runs and, on a failed connection, offers a retry that re-runs
 * the same method.
 */
package com.caldedex.mobile.cumplirSeguimiento;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Follow-up screen without the call tabs. With the "reprogramar" extra it moves the follow-up to
 * the date and time the user picks (ReprogramarSeguimiento). Without it the follow-up is recorded
 * as done, successful or not, with the user's observations (CumplirSeguimiento), and the new
 * follow-up screen opens next, as it does from the call screen. Both writes send the follow-up
 * data that the CumplirSeguimiento read returns in its "Seguimiento" table.
 */
public class CALDEDEXMobileCumplirSeguimientoActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "CALDEDEXMobileCumplirSeguimientoActivity";

    private DatosDeSesion sesion;
    private String idProspecto;
    private String idSeguimiento;
    /**
     * Stays false when the activity is started without extras, so fulfilment is the default mode.
     */
    private boolean reprogramar = false;

    // Datos del seguimiento, por posición en la tabla "Seguimiento"
    private String idTipoActividad;
    /**
     * Sent as IdTipoActividadDetalle in both writes.
     */
    private String idTpoActividadDetalle;
    private String idMarca;
    private String idAuto;
    private String modelo;
    private String idProducto;
    private String idColor;
    private String idTipoDeCierre;
    private String idStatus;
    /**
     * Sent as IdEjecutivoAsignado in both writes.
     */
    private String idEjecutivo;
    private String contacto;
    /**
     * The follow-up's stored observations (column 20), sent back unchanged as Observaciones when
     * fulfilling; the user's text travels separately as ObservacionesCumplimiento.
     */
    private String observaciones;
    /**
     * True means the fulfilment observations are required; only getObservaciones clears it, and
     * only in fulfilment mode.
     */
    private boolean valObservaciones = true;

    private TextView tvNombreProspecto, tvActividad, tvActividadDetalle, tvProgramada, tvObservaciones;
    private LinearLayout divCumplir, divReprogramar;
    private RadioButton rbExitosa;
    private EditText etObservaciones, txtDate, txtTime;
    private Button btnGuardar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, idProspecto stays null; it becomes "" in the read filter but is sent as
        // null in the writes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idProspecto = extras.getString("idProspecto");
            idSeguimiento = extras.getString("idSeguimiento");
            // getBoolean with a default of false, so an absent or non-boolean extra selects
            // fulfilment.
            reprogramar = extras.getBoolean("reprogramar", false);
        }
        // A missing follow-up id is sent as "", as the call screen does.
        if (idSeguimiento == null)
            idSeguimiento = "";
        // The title follows the mode, and the layout passed here holds the views that
        // inicializarCampos looks up next.
        barraPersonalizada(reprogramar ? "Reprogramar seguimiento" : "Cumplir seguimiento", R.layout.sicopmobilecumplirseguimientoactivity);
        // The session must be loaded before requestCamposIniciales, whose filters read
        // IdTipoNegocio, ProveedorTelefonico and IdUsuario from it.
        sesion = getDatosDeSession();
        inicializarCampos();
        requestCamposIniciales();
    }

    /**
     * Looks up the views and shows the part of the screen that the mode needs: the date and time
     * for reprogramming, the result for fulfilment. The proposed date is this moment plus one day.
     */
    private void inicializarCampos() {
        tvNombreProspecto = (TextView) findViewById(R.id.tvNombreProspecto);
        tvActividad = (TextView) findViewById(R.id.tvActividad);
        tvActividadDetalle = (TextView) findViewById(R.id.tvActividadDetalle);
        tvProgramada = (TextView) findViewById(R.id.tvProgramada);
        tvObservaciones = (TextView) findViewById(R.id.tvObservaciones);
        divCumplir = (LinearLayout) findViewById(R.id.divCumplir);
        divReprogramar = (LinearLayout) findViewById(R.id.divReprogramar);
        rbExitosa = (RadioButton) findViewById(R.id.rbExitosa);
        etObservaciones = (EditText) findViewById(R.id.etObservaciones);
        txtDate = (EditText) findViewById(R.id.txtDate);
        txtTime = (EditText) findViewById(R.id.txtTime);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);

        if (reprogramar) {
            divCumplir.setVisibility(View.GONE);
            divReprogramar.setVisibility(View.VISIBLE);
            btnGuardar.setText("REPROGRAMAR");
            // The proposal is tomorrow at the current hour and minute, for example 18:40 today
            // gives 18:40 on the next day; Calendar.add carries over month and year ends.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            txtDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(c.getTime()));
            txtTime.setText(new SimpleDateFormat("HH:mm").format(c.getTime()));
            // The date and time fields get click handling only in reprogramming mode, where
            // onClick opens the pickers.
            txtDate.setOnClickListener(this);
            txtTime.setOnClickListener(this);
        } else {
            divCumplir.setVisibility(View.VISIBLE);
            divReprogramar.setVisibility(View.GONE);
            btnGuardar.setText("CUMPLIR");
            // The required-observations rule is looked up only in fulfilment mode, because only
            // requestCumplirSeguimiento checks it.
            getObservaciones();
        }
        btnGuardar.setOnClickListener(this);
    }

    /**
     * Same rule as the call screen: the observations are optional only when the Prospectos
     * application lists Observaciones among its non-required fields.
     */
    private void getObservaciones() {
        // Each returned row names one non-required field of the Prospectos application; if no row
        // has Campo equal to "Observaciones", the field stays required.
        ConfiguracionAplicacion config = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < config.rowCount(); i++) {
            config.moveTo(i);
            if ("Observaciones".equals(config.getValue("Campo"))) {
                ((CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir)).setRequired(false);
                valObservaciones = false;
            }
        }
    }

    /**
     * Reads the call data (by column name) for what the screen shows and the follow-up (by
     * position) for what the writes send back.
     */
    private void requestCamposIniciales() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // A null prospect id is sent as an empty filter value rather than null.
        XmlTableFilter idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto != null ? idProspecto : "");
        XmlTableFilter idSeguimientoFilter = new XmlTableFilter("IdSeguimiento", idSeguimiento);
        XmlTableFilter idTipoNegocioFilter = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio") != null ? sesion.getValue("IdTipoNegocio") : "");
        XmlTableFilter telefoniaFilter;
        // Telefonia is "0" when ProveedorTelefonico is null, empty or "0"; any other value, such
        // as "2", gives "1".
        if (sesion.getValue("ProveedorTelefonico") == null || sesion.getValue("ProveedorTelefonico").isEmpty() || sesion.getValue("ProveedorTelefonico").equals("0")) {
            telefoniaFilter = new XmlTableFilter("Telefonia", "0");
        } else {
            telefoniaFilter = new XmlTableFilter("Telefonia", "1");
        }
        // Only the CumplirSeguimiento table is filtered by user, as the next two lines show.
        XmlTableFilter idUsuarioFilter = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        // Both tables go out in one request, and one response answers both; its tables are handled
        // by name below.
        xmlService.initTable("Llamada", idProspectoFilter, idSeguimientoFilter, idTipoNegocioFilter, telefoniaFilter);
        xmlService.initTable("CumplirSeguimiento", idProspectoFilter, idSeguimientoFilter, idTipoNegocioFilter, telefoniaFilter, idUsuarioFilter);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Tables are handled in the order the response lists them; names other than
                // "Llamada" and "Seguimiento" are ignored.
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    XmlObject.XmlTable table = xmlObject.getTables().get(i);
                    switch (table.getName()) {
                        case "Llamada":
                            cargarLlamada(table);
                            break;
                        case "Seguimiento":
                            // State "0" means the follow-up was loaded; if the response has no
                            // "Seguimiento" table, the follow-up fields stay null and the writes
                            // send nulls.
                            if (table.getStatus().getState().equals("0")) {
                                cargarSeguimiento(table);
                            } else {
                                // A follow-up that cannot be worked on closes the screen once the
                                // server's reason has been read.
                                AlertDialog.Builder builder = showAlertDialog("Seguimiento", table.getStatus().getMessage());
                                // The dialog cannot be dismissed without its button, so the screen
                                // always closes after a rejected follow-up.
                                builder.setCancelable(false);
                                builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry repeats the whole read, including both tables and a new
                        // progress dialog.
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileCumplirSeguimientoActivity.this);
            }
        });
        // The dialog is shown before execute and is dismissed in the success handler above.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Only the first row is read; its columns are matched by name, as on the call screen.
     */
    private void cargarLlamada(XmlObject.XmlTable table) {
        // With no rows the labels keep their layout text.
        if (table != null && table.getRows().size() > 0) {
            XmlRow row = table.getRows().get(0);
            for (int i = 0; i < row.getEntry().size(); i++) {
                // A null value is shown as an empty string.
                String valor = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                // Names are upper-cased before matching, so "NombreCompleto" and "NOMBRECOMPLETO"
                // both fill the name; unknown columns are skipped.
                switch (row.getEntry().get(i).getName().toUpperCase()) {
                    case "NOMBRECOMPLETO":
                        tvNombreProspecto.setText(valor);
                        break;
                    case "ACTIVIDAD":
                        tvActividad.setText(valor);
                        break;
                    case "ACTIVIDADDETALLE":
                        tvActividadDetalle.setText(valor);
                        break;
                    case "PROGRAMADA":
                        tvProgramada.setText(valor);
                        break;
                    case "OBSERVACIONES":
                        tvObservaciones.setText(valor);
                        break;
                }
            }
        }
    }

    /**
     * Copies the follow-up fields the writes send back, by the same positions the call screen
     * reads.
     */
    private void cargarSeguimiento(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null && xmlTable.getRows().size() > 0) {
            XmlRow row = xmlTable.getRows().get(0);
            // Columns are taken by fixed position, so the first row must have at least 21 entries
            // or get(20) throws; with no rows every field stays null.
            contacto = row.getEntry().get(4).getValue();
            idEjecutivo = row.getEntry().get(8).getValue();
            idStatus = row.getEntry().get(10).getValue();
            idTipoActividad = row.getEntry().get(12).getValue();
            idTpoActividadDetalle = row.getEntry().get(13).getValue();
            idTipoDeCierre = row.getEntry().get(14).getValue();
            idMarca = row.getEntry().get(15).getValue();
            idAuto = row.getEntry().get(16).getValue();
            modelo = row.getEntry().get(17).getValue();
            idProducto = row.getEntry().get(18).getValue();
            idColor = row.getEntry().get(19).getValue();
            observaciones = row.getEntry().get(20).getValue();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtDate) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker's month is zero-based, hence month + 1, and %02d pads, so day 5
                    // with month index 2 gives "05-03-" followed by the year, matching the
                    // dd-MM-yyyy pattern that agregarProgramada parses.
                    txtDate.setText(String.format("%02d", day) + "-" + String.format("%02d", month + 1) + "-" + year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Past dates cannot be chosen; today remains selectable.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            // The picker opens at today's date, not at the date already in the field.
            dpd.show();
        } else if (v == txtTime) {
            final Calendar c = Calendar.getInstance();
            TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // The picker runs in 24-hour mode, and padding turns hour 9, minute 5 into
                    // "09:05", matching the HH:mm pattern.
                    txtTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            tpd.show();
        } else if (v == btnGuardar) {
            if (reprogramar) {
                // Date and time are joined with one space into the "dd-MM-yyyy HH:mm" form
                // agregarProgramada parses.
                requestReprogramarSeguimiento(txtDate.getText().toString() + " " + txtTime.getText().toString());
            } else {
                requestCumplirSeguimiento();
            }
        }
    }

    /**
     * Adds the five Programada* entries of a "dd-MM-yyyy HH:mm" date. A date that does not parse
     * leaves them out, as on the call screen.
     */
    private void agregarProgramada(ArrayList<XmlRow.Entry> entry, String fecha) {
        try {
            // With the default lenient parsing, "05-03-yyyy 09:05" yields Year, Month 3
            // (Calendar.MONTH 2 plus 1), Day 5, Hour 9 and Minute 5, with no zero padding.
            Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(fecha);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
            entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1)));
            entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
            entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
            entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));
        } catch (ParseException e) {
            // The request is still sent, just without the Programada entries.
            e.printStackTrace();
        }
    }

    /**
     * The user's rows (DatosDeSesion) that close every follow-up write: this screen's, the new
     * follow-up's and the rejection's.
     */
    public static void agregarSesion(ArrayList<XmlRow.Entry> entry, DatosDeSesion sesion) {
        // Digital takes its value from the HabilitarDigital session key; the other seven keep
        // their session names.
        entry.add(new XmlRow.Entry("IdTipoNegocio", sesion.getValue("IdTipoNegocio")));
        entry.add(new XmlRow.Entry("Digital", sesion.getValue("HabilitarDigital")));
        entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entry.add(new XmlRow.Entry("HabilitarFlotillas", sesion.getValue("HabilitarFlotillas")));
        entry.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion", sesion.getValue("HabilitarInterfazDatosFacturacion")));
        entry.add(new XmlRow.Entry("HabilitarADF", sesion.getValue("HabilitarADF")));
        entry.add(new XmlRow.Entry("HabilitarValuacion", sesion.getValue("HabilitarValuacion")));
    }

    /**
     * Sends ReprogramarSeguimiento with the chosen date and the loaded follow-up, the same entries
     * the call screen sends for its preset dates.
     */
    private void requestReprogramarSeguimiento(final String fecha) {
        XMLService conn = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
        // Entries go into the row in the order added here.
        entry.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        agregarProgramada(entry, fecha);
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        // TipoRechazo is "1" for a reschedule and "0" in the fulfilment write.
        entry.add(new XmlRow.Entry("TipoRechazo", "1"));
        entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
        // In this write the user's text is sent as Observaciones, replacing the stored
        // observations.
        entry.add(new XmlRow.Entry("Observaciones", etObservaciones.getText().toString().trim()));
        // When HabilitarMultimarca is "0" the session's brand is sent; any other value sends the
        // follow-up's brand from column 15.
        entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
        entry.add(new XmlRow.Entry("IdAuto", idAuto));
        entry.add(new XmlRow.Entry("Modelo", modelo));
        entry.add(new XmlRow.Entry("IdProducto", idProducto));
        entry.add(new XmlRow.Entry("IdColor", idColor));
        entry.add(new XmlRow.Entry("IdTipoDeCierre", idTipoDeCierre));
        entry.add(new XmlRow.Entry("IdStatus", idStatus));
        entry.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivo));
        entry.add(new XmlRow.Entry("Contacto", contacto));
        entry.add(new XmlRow.Entry("Aviso", "0"));
        agregarSesion(entry, sesion);
        // Here HabilitarSeminuevos follows the session rows; the fulfilment write puts it first.
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        row.setEntry(entry);
        conn.initTable("ReprogramarSeguimiento", row);
        conn.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                // Only the first table's state is examined, and only when the overall state is
                // "0"; otherwise nothing beyond dismissing the progress dialog happens.
                if (xml.getStatus().getState().equals("0") && xml.getTables().size() > 0) {
                    switch (xml.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // A plain "OK" is replaced by a confirmation that repeats the chosen
                            // "dd-MM-yyyy HH:mm" text; any other message is shown as the server
                            // sent it.
                            String mensaje = "OK".equals(xml.getTables().get(0).getStatus().getMessage())
                                    ? "Seguimiento reprogramado correctamente\npara el día: " + fecha
                                    : xml.getTables().get(0).getStatus().getMessage();
                            AlertDialog.Builder builder = showAlertDialog("Reprogramación de Seguimiento", mensaje);
                            builder.setCancelable(false);
                            builder.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The caller gets RESULT_OK only after the user acknowledges
                                    // the dialog.
                                    setResult(RESULT_OK, null);
                                    finish();
                                }
                            });
                            builder.show();
                            break;
                        case "1":
                            // A null or empty message falls back to the generic error; table
                            // states other than "0" and "1" show nothing.
                            String message = xml.getTables().get(0).getStatus().getMessage() != null && !xml.getTables().get(0).getStatus().getMessage().isEmpty()
                                    ? xml.getTables().get(0).getStatus().getMessage() : "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
                            mostrarCustomDialogo(2, "Reprogramación de Seguimiento", message);
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the same date text and rebuilds the row from the
                        // current fields.
                        requestReprogramarSeguimiento(fecha);
                    }
                });
                alert.generate(CALDEDEXMobileCumplirSeguimientoActivity.this);
            }
        });
        initProgressDialog("Procesando prospecto, espere un momento...");
        conn.execute();
        Log.i(TAG, "<-- XML ReprogramarSeguimiento -->");
        Log.i(TAG, conn.getXml());
    }

    /**
     * Records the follow-up as done now, with the chosen result and the observations, the same
     * entries the call screen sends. On success the new follow-up screen opens for the prospect.
     */
    private void requestCumplirSeguimiento() {
        CALDEDEXTextView tvObservacionesCumplir = (CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir);
        // The text is trimmed, so observations of only spaces count as empty; when they are
        // optional the error state is left as it is.
        if (valObservaciones && etObservaciones.getText().toString().trim().length() == 0) {
            tvObservacionesCumplir.showError(true);
            mostrarCustomDialogo(2, "Error", "Ingrese las observaciones");
            return;
        } else if (valObservaciones) {
            tvObservacionesCumplir.showError(false);
        }
        // "1" only when rbExitosa is checked; any other choice sends "0".
        final String exitosa = rbExitosa.isChecked() ? "1" : "0";
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entry.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        // The current moment is formatted and parsed back, so the Programada entries hold now to
        // the minute, with seconds dropped.
        agregarProgramada(entry, new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
        entry.add(new XmlRow.Entry("Exitosa", exitosa));
        // Fixed flags for this write: NoLlego "1", ActNueva "0" and TipoRechazo "0" below.
        entry.add(new XmlRow.Entry("NoLlego", "1"));
        entry.add(new XmlRow.Entry("ActNueva", "0"));
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
        entry.add(new XmlRow.Entry("TipoRechazo", "0"));
        // The stored observations from column 20 go back unchanged; the user's text goes in
        // ObservacionesCumplimiento.
        entry.add(new XmlRow.Entry("Observaciones", observaciones));
        // Same brand rule as the reschedule: the session's IdMarca when HabilitarMultimarca is
        // "0", otherwise column 15.
        entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
        entry.add(new XmlRow.Entry("IdAuto", idAuto));
        entry.add(new XmlRow.Entry("Modelo", modelo));
        entry.add(new XmlRow.Entry("IdProducto", idProducto));
        entry.add(new XmlRow.Entry("IdStatus", idStatus));
        entry.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivo));
        entry.add(new XmlRow.Entry("Aviso", "0"));
        entry.add(new XmlRow.Entry("ObservacionesCumplimiento", etObservaciones.getText().toString().trim()));
        agregarSesion(entry, sesion);
        row.setEntry(entry);
        service.initTable("CumplirSeguimiento", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // As in the reschedule, only the first table's state counts, and only when the
                // overall state is "0".
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // Only the exact message "OK" leads on to the new follow-up screen;
                            // any other message in state "0" is shown and then the screen closes
                            // without it.
                            if ("OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())) {
                                AlertDialog.Builder builder = showAlertDialog("Contacto", "Seguimiento cumplido correctamente");
                                builder.setCancelable(false);
                                builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK, null);
                                        // The new screen receives this follow-up's id as
                                        // IdSeguimientoAux, the status from column 10 and Contacto
                                        // "1"; finish() follows so Back does not return here.
                                        Intent nuevo = new Intent(CALDEDEXMobileCumplirSeguimientoActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                                        nuevo.putExtra("idProspecto", idProspecto);
                                        nuevo.putExtra("IdSeguimientoAux", idSeguimiento);
                                        nuevo.putExtra("idStatus", idStatus);
                                        nuevo.putExtra("Contacto", "1");
                                        startActivityForResult(nuevo, 1);
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = showAlertDialog("Registro de Cumplimiento", xmlObject.getTables().get(0).getStatus().getMessage());
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK, null);
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                            break;
                        case "1":
                            // A null or empty message is replaced by the generic error, and the
                            // screen stays open for another try.
                            String message = xmlObject.getTables().get(0).getStatus().getMessage() == null || xmlObject.getTables().get(0).getStatus().getMessage().isEmpty() ?
                                    "Error al procesar la solicitud. El seguimiento no pudo ser registrado." : xmlObject.getTables().get(0).getStatus().getMessage();
                            mostrarCustomDialogo(2, "Cumplimiento de Seguimiento", message);
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry runs the validation again and re-reads the current
                        // observations and result choice.
                        requestCumplirSeguimiento();
                    }
                });
                failedAlert.generate(CALDEDEXMobileCumplirSeguimientoActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML CumplirSeguimiento -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button behaves like the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
