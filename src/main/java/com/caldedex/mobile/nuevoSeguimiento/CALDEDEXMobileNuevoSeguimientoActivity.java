/*
 * Collects and sends a new scheduled follow-up for one prospect. onCreate reads the extras, fills
 * the proposed date and time, and starts a chain of two reads. The prospect read fills the name,
 * the status label, the product and, when the extras gave no status, idStatus; only after it
 * succeeds are the activity types and details read, filtered by that status. The save button
 * checks the two spinners and builds the write from the shared fields and lists. Each request
 * shows a progress dialog, dismisses it in its success callback, and on failure offers a retry
 * that reruns the same method.
 */
package com.caldedex.mobile.nuevoSeguimiento;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.model.TipoActividadDetalle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Schedules the prospect's next follow-up: activity type and detail for the prospect's status,
 * date, time and observations. It is sent as CumplirSeguimiento with ActNueva "1", the new-activity
 * form of the write the call screen sends when it completes a follow-up. The proposed date is this
 * moment plus one day; the "Fecha" (dd-MM-yyyy) and "Hora" (HH:mm) extras of the call screen's
 * quick options replace the date or the time.
 */
public class CALDEDEXMobileNuevoSeguimientoActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Tag for the log lines that print each request's XML.
     */
    private final String TAG = "CALDEDEXMobileNuevoSeguimientoActivity";

    private DatosDeSesion sesion;
    private String idProspecto;
    private String idSeguimiento;
    /**
     * Comes from the extras or, failing that, from the prospect row. It must be set before
     * requestTipoActividad, because it filters both the activity types and their details.
     */
    private String idStatus;
    /**
     * Starts as an empty string, so the write sends an empty IdProducto when the prospect row was
     * not read.
     */
    private String idProducto = "";

    /**
     * Parallel lists filled from the same rows: index i of each belongs to the same activity type.
     * Position p of the activity spinner maps to index p - 1, because position 0 is the
     * placeholder.
     */
    private ArrayList<String> idsActividad;
    private ArrayList<String> nombresActividad;
    /**
     * Every detail returned for the status, across all activity types; it is filtered into
     * listaDetalleSeleccion on each activity choice.
     */
    private ArrayList<TipoActividadDetalle> listaActividadDetalle;
    /**
     * Details of the chosen activity only, in spinner order: detail spinner position p maps to
     * index p - 1. The save check and the write both read it.
     */
    private ArrayList<TipoActividadDetalle> listaDetalleSeleccion;

    private TextView tvNombreProspecto, tvStatus;
    private Spinner spinnerActividad, spinnerActividadDetalle;
    private LinearLayout divActividadDetalle;
    private EditText txtDate, txtTime, etObservaciones;
    private Button btnGuardar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idProspecto = extras.getString("idProspecto");
            // Callers that have just completed a follow-up send its id as IdSeguimientoAux.
            idSeguimiento = extras.getString("idSeguimiento") != null ? extras.getString("idSeguimiento") : extras.getString("IdSeguimientoAux");
            idStatus = extras.getString("idStatus");
        }
        // Keeps the IdSeguimiento entry of the write an empty string rather than null when no
        // follow-up id came in.
        if (idSeguimiento == null)
            idSeguimiento = "";
        barraPersonalizada("Nuevo seguimiento", R.layout.sicopmobilenuevoseguimientoactivity);
        sesion = getDatosDeSession();
        inicializarCampos();
        // Starts the read chain; the activity spinner keeps only its placeholder until both reads
        // have succeeded.
        requestCamposIniciales();
    }

    private void inicializarCampos() {
        tvNombreProspecto = (TextView) findViewById(R.id.tvNombreProspecto);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        spinnerActividad = (Spinner) findViewById(R.id.spinnerActividad);
        spinnerActividadDetalle = (Spinner) findViewById(R.id.spinnerActividadDetalle);
        divActividadDetalle = (LinearLayout) findViewById(R.id.divActividadDetalle);
        txtDate = (EditText) findViewById(R.id.txtDate);
        txtTime = (EditText) findViewById(R.id.txtTime);
        etObservaciones = (EditText) findViewById(R.id.etObservaciones);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);

        // The default proposal is the same clock time one day ahead: opened at 09:30, the fields
        // show tomorrow's date and 09:30.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        txtDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(c.getTime()));
        txtTime.setText(new SimpleDateFormat("HH:mm").format(c.getTime()));
        // A preset hour is for today; a preset date keeps the current time.
        if (getIntent().getStringExtra("Hora") != null) {
            txtDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            txtTime.setText(getIntent().getStringExtra("Hora"));
        }
        if (getIntent().getStringExtra("Fecha") != null) {
            txtDate.setText(getIntent().getStringExtra("Fecha"));
            txtTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        }
        // A placeholder-only adapter until the types arrive. Position 0 always means nothing
        // chosen, which the save check relies on.
        spinnerActividad.setAdapter(inicializarAdapters(this, new String[]{"(SELECCIONAR)"}));
        // Hidden until an activity that has details is chosen.
        divActividadDetalle.setVisibility(View.GONE);
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
    }

    /**
     * Reads the prospect for its name and status. Without a status in the extras, the prospect's
     * own status picks the activity types.
     */
    private void requestCamposIniciales() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Telefonia is "1" when ProveedorTelefonico is set, non-empty and not "0", and "0"
        // otherwise. For example, a provider value "2" sends "1", and an empty value sends "0".
        XmlTableFilter telefonia = (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) ? new XmlTableFilter("Telefonia", "1") : new XmlTableFilter("Telefonia", "0");
        xmlService.initTable("ProspectoBusqueda",
                new XmlTableFilter("IdProspecto", idProspecto != null ? idProspecto : ""),
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados")),
                telefonia,
                new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio")),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdPais", sesion.getValue("IdPais")),
                new XmlTableFilter("HabilitarValuacion", sesion.getValue("HabilitarValuacion")));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Only the table named Prospecto is used. requestTipoActividad runs even when that
                // table is absent, and then idStatus may still be null or empty.
                dismissProgressDialog();
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if ("Prospecto".equals(xmlObject.getTables().get(i).getName())) {
                        cargarProspecto(xmlObject.getTables().get(i));
                    }
                }
                requestTipoActividad();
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
                        // Retrying reruns the whole prospect read, which chains into the activity
                        // read again on success.
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileNuevoSeguimientoActivity.this);
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Same positions as the prospect summary: 0 name, 5 status, 12 product, 34 status id.
     */
    private void cargarProspecto(XmlObject.XmlTable prospecto) {
        // Only the first row is read. With no rows the labels stay empty, idProducto stays "", and
        // idStatus keeps whatever the extras gave.
        if (prospecto != null && prospecto.getRows().size() > 0) {
            XmlRow row = prospecto.getRows().get(0);
            tvNombreProspecto.setText(row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : "");
            tvStatus.setText(row.getEntry().get(5).getValue() != null ? row.getEntry().get(5).getValue() : "");
            idProducto = row.getEntry().get(12).getValue() != null ? row.getEntry().get(12).getValue() : "";
            // A status from the extras takes precedence over the prospect's own.
            if (idStatus == null || idStatus.isEmpty())
                idStatus = row.getEntry().get(34).getValue() != null ? row.getEntry().get(34).getValue() : "";
        }
    }

    /**
     * Activity types and their details for the status, the same tables and filters as the capture
     * screen.
     */
    private void requestTipoActividad() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // The same three filters are sent with both tables, so the details match the status of the
        // listed types.
        XmlTableFilter filterStatus = new XmlTableFilter("idStatus", idStatus);
        XmlTableFilter filterTipoNegocio = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
        XmlTableFilter filterUsuarios = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        xmlService.initTable("TipoActividad", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.initTable("listadetipoactividaddetallestatus", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                dismissProgressDialog();
                for (int i = 0; i < result.getTables().size(); i++) {
                    // Tables with other names are ignored. When the TipoActividad table is absent,
                    // idsActividad stays null and seleccionarActividad leaves the placeholder.
                    switch (result.getTables().get(i).getName()) {
                        case "TipoActividad":
                            cargarTipoActividad(result.getTables().get(i));
                            break;
                        case "listadetipoactividaddetallestatus":
                            cargarTipoActividadDetalle(result.getTables().get(i));
                            break;
                    }
                }
                // Runs after both tables are loaded, because the selection listener filters
                // listaActividadDetalle.
                seleccionarActividad();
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
                        requestTipoActividad();
                    }
                });
                alert.generate(CALDEDEXMobileNuevoSeguimientoActivity.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML TIPOACTIVIDAD Y TIPOACTIVIDADDETALLE -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Columns as on the capture screen: 0 id, 1 key, 2 name.
     */
    private void cargarTipoActividad(XmlObject.XmlTable xt) {
        // New lists are created on each load, so a retried read does not add rows twice.
        idsActividad = new ArrayList<>();
        nombresActividad = new ArrayList<>();
        if (xt != null) {
            for (XmlRow row : xt.getRows()) {
                idsActividad.add(row.getEntry().get(0).getValue());
                nombresActividad.add(row.getEntry().get(2).getValue());
            }
        }
    }

    /**
     * Columns as on the capture screen: 0 id, 1 name, 4 activity type.
     */
    private void cargarTipoActividadDetalle(XmlObject.XmlTable xt) {
        // Rows whose column 4 does not match the chosen activity id are never shown for that
        // activity.
        listaActividadDetalle = new ArrayList<>();
        if (xt != null) {
            for (XmlRow row : xt.getRows()) {
                TipoActividadDetalle detalle = new TipoActividadDetalle();
                detalle.setIdTipoActividadDetalle(row.getEntry().get(0).getValue());
                detalle.setNombre(row.getEntry().get(1).getValue());
                detalle.setIdTipoActividad(row.getEntry().get(4).getValue());
                listaActividadDetalle.add(detalle);
            }
        }
    }

    /**
     * Fills the activity spinner, preselects its first real entry and, on every choice, the
     * details that belong to the chosen activity.
     */
    private void seleccionarActividad() {
        // No types were loaded (the table was missing); the spinner keeps its placeholder-only
        // adapter and no listener is set.
        if (idsActividad == null)
            return;
        // Example: names [A, B] give ["(SELECCIONAR)", "A", "B"], and choosing position 2 passes
        // idsActividad.get(1), the id of B.
        String[] campos = new String[nombresActividad.size() + 1];
        campos[0] = "(SELECCIONAR)";
        for (int i = 1; i < campos.length; i++) {
            campos[i] = nombresActividad.get(i - 1);
        }
        spinnerActividad.setAdapter(inicializarAdapters(this, campos));
        spinnerActividad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder passes null, which empties the details and hides their panel.
                cargarDetalles(position == 0 ? null : idsActividad.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselecting the first real type fires the listener, so its details are loaded without a
        // tap.
        if (idsActividad.size() > 0)
            spinnerActividad.setSelection(1);
    }

    private void cargarDetalles(String idTipoActividad) {
        // Rebuilt on every activity choice, so the save check and the write always see the details
        // of the current choice.
        listaDetalleSeleccion = new ArrayList<>();
        if (idTipoActividad != null && listaActividadDetalle != null) {
            for (TipoActividadDetalle detalle : listaActividadDetalle) {
                if (idTipoActividad.equals(detalle.getIdTipoActividad()))
                    listaDetalleSeleccion.add(detalle);
            }
        }
        String[] campos = new String[listaDetalleSeleccion.size() + 1];
        campos[0] = "(SELECCIONAR)";
        for (int i = 1; i < campos.length; i++) {
            campos[i] = listaDetalleSeleccion.get(i - 1).getNombre();
        }
        spinnerActividadDetalle.setAdapter(inicializarAdapters(this, campos));
        // With no details, the panel is hidden and the save check no longer asks for a detail.
        divActividadDetalle.setVisibility(listaDetalleSeleccion.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == txtDate) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The month from the picker counts from 0, hence the + 1. Day 5 of month index
                    // 2 becomes "05-03-" followed by the year, the dd-MM-yyyy form the write
                    // parses.
                    txtDate.setText(String.format("%02d", day) + "-" + String.format("%02d", month + 1) + "-" + year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Days before today cannot be picked; the time picker has no such limit.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.show();
        } else if (v == txtTime) {
            final Calendar c = Calendar.getInstance();
            TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Zero-padded 24-hour text, for example "14:07", matching the HH:mm part of
                    // the parse pattern.
                    txtTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            tpd.show();
        } else if (v == btnGuardar) {
            // Position 0 is the placeholder, so a real activity must be chosen.
            if (spinnerActividad.getSelectedItemPosition() <= 0) {
                mostrarCustomDialogo(2, "Error", "Seleccione el tipo de actividad");
            } else if (listaDetalleSeleccion != null && listaDetalleSeleccion.size() > 0 && spinnerActividadDetalle.getSelectedItemPosition() <= 0) {
                mostrarCustomDialogo(2, "Error", "Seleccione el detalle de la actividad");
            } else {
                // Joined as "dd-MM-yyyy HH:mm", the pattern requestNuevoSeguimiento parses.
                requestNuevoSeguimiento(txtDate.getText().toString() + " " + txtTime.getText().toString());
            }
        }
    }

    private void requestNuevoSeguimiento(final String fecha) {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entry.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        try {
            // If the text does not match the pattern, no Programada entries are added and the
            // write is still sent. "05-03-<year> 14:07" gives Day "5", Month "3", Hour "14" and
            // Minute "7", with no zero padding.
            Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(fecha);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
            // Calendar months count from 0, so one is added back.
            entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1)));
            entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
            entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
            entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        entry.add(new XmlRow.Entry("Exitosa", "0"));
        entry.add(new XmlRow.Entry("NoLlego", "0"));
        entry.add(new XmlRow.Entry("ActNueva", "1"));
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        // The save check guarantees a position of at least 1, so p - 1 is a valid index.
        entry.add(new XmlRow.Entry("IdTipoActividad", idsActividad.get(spinnerActividad.getSelectedItemPosition() - 1)));
        // An empty string when no detail is chosen, which the save check allows only for an
        // activity without details.
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", spinnerActividadDetalle.getSelectedItemPosition() > 0 ? listaDetalleSeleccion.get(spinnerActividadDetalle.getSelectedItemPosition() - 1).getIdTipoActividadDetalle() : ""));
        entry.add(new XmlRow.Entry("TipoRechazo", "0"));
        entry.add(new XmlRow.Entry("Observaciones", etObservaciones.getText().toString().trim()));
        entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("IdMarca")));
        entry.add(new XmlRow.Entry("IdAuto", ""));
        entry.add(new XmlRow.Entry("Modelo", ""));
        entry.add(new XmlRow.Entry("IdProducto", idProducto));
        entry.add(new XmlRow.Entry("IdStatus", idStatus));
        // The follow-up is assigned to the signed-in user.
        entry.add(new XmlRow.Entry("IdEjecutivoAsignado", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("Aviso", "0"));
        entry.add(new XmlRow.Entry("ObservacionesCumplimiento", ""));
        CALDEDEXMobileCumplirSeguimientoActivity.agregarSesion(entry, sesion);
        row.setEntry(entry);
        service.initTable("CumplirSeguimiento", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only the first table's status is examined, and only when the overall state is
                // "0". Any other state closes the progress dialog and shows nothing.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // A plain "OK" from the server is replaced by a local message that
                            // includes the chosen date and time; any other message is shown as
                            // sent.
                            String mensaje = "OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())
                                    ? "Seguimiento programado correctamente\npara el día: " + fecha
                                    : xmlObject.getTables().get(0).getStatus().getMessage();
                            AlertDialog.Builder builder = showAlertDialog("Nuevo Seguimiento", mensaje);
                            // The dialog cannot be dismissed with back or an outside tap, so
                            // ACEPTAR is the only way out. It returns RESULT_OK to the caller and
                            // closes the screen.
                            builder.setCancelable(false);
                            builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK, null);
                                    finish();
                                }
                            });
                            builder.show();
                            break;
                        case "1":
                            // A null or empty server message falls back to a fixed error text.
                            String message = xmlObject.getTables().get(0).getStatus().getMessage() == null || xmlObject.getTables().get(0).getStatus().getMessage().isEmpty() ?
                                    "Error al procesar la solicitud. El seguimiento no pudo ser registrado." : xmlObject.getTables().get(0).getStatus().getMessage();
                            mostrarCustomDialogo(2, "Nuevo Seguimiento", message);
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
                        // The retry reuses the same date text, so it is parsed again to the same
                        // values.
                        requestNuevoSeguimiento(fecha);
                    }
                });
                failedAlert.generate(CALDEDEXMobileNuevoSeguimientoActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML CumplirSeguimiento (nuevo) -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
