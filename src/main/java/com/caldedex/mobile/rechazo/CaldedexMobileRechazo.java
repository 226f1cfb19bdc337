/*
 * Runs the screen that closes a prospect's follow-up as rejected or as deleted. On start it shows
 * the prospect from the intent extras and reads the rejection types and the brands in one request.
 * Picking a type loads its reasons, and picking a brand loads its cars; each goes into a spinner
 * whose position 0 is a placeholder. The button checks the choices and writes CumplirSeguimiento.
 * Only if that write succeeds and a reason was picked does it write descartaProspecto. Every
 * request can rerun itself from its failure alert, and success ends in a confirmation that
 * finishes the activity.
 */
package com.caldedex.mobile.rechazo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.caldedex.mobile.model.MotivoRechazo;
import com.caldedex.mobile.model.TipoRechazo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Rejects (Status "1") or deletes (Status "0") a prospect. The rejection types come from
 * obtieneIdEvaluacion with Tipo "R" and each type's reasons from obtieneIdEvaluacion with the
 * type's id as Tipo, the table the discard dialog reads with Tipo "I". A type whose name does not
 * say "FUTURO" asks for the brand and car the prospect chose instead (isFuturo, set by
 * TiposDeRechazoAdapter). The follow-up is closed with CumplirSeguimiento carrying the rejection
 * type, brand, car and observations, and the chosen reason is then sent to descartaProspecto, the
 * same two writes the call screen makes to discard with a reason.
 */
public class CaldedexMobileRechazo extends GlobalActivity implements View.OnClickListener {

    /**
     * Tag for the request XML that is logged after each execute.
     */
    private final String TAG = "CaldedexMobileRechazo";

    /**
     * Source of the session values used as request filters and as fields of the write row.
     */
    private DatosDeSesion sesion;
    private String idProspecto;
    private String idSeguimiento;
    private String idStatus;
    /**
     * True when the Status extra is "0". It switches the title, the button text and the dialog
     * titles and messages between deleting and rejecting.
     */
    private boolean eliminar;

    // Los usa TiposDeRechazoAdapter al elegir un tipo
    Spinner spinnerTipoDeRechazo;
    /**
     * Stays null until a type is chosen. onClick will not submit while it is null, and
     * requestRechazo sends it as TipoRechazo.
     */
    String idTipoRechazo;
    boolean isFuturo = false;
    TextView tvMarcaRechazo, tvAutoRechazo;

    /**
     * Each list is one position behind its spinner, because spinner position 0 is the placeholder:
     * spinner position p is list index p - 1.
     */
    private ArrayList<TipoRechazo> listaTipos;
    private ArrayList<MotivoRechazo> listaMotivos;
    /**
     * Ids kept parallel to the brand and car spinners, with the same one-position offset. idsAutos
     * is replaced each time a brand is picked.
     */
    private ArrayList<String> idsMarcas, idsAutos;

    private TextView tvNombreProspecto, tvAutoInteres, tvTelefono, tvEmail;
    private ListView lvTiposRechazo;
    private LinearLayout divMotivo;
    private Spinner spinnerMotivoRechazo, spinnerMarcaRechazo, spinnerAutoRechazo;
    private EditText etObservaciones;
    private Button btnRechazar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IdSeguimiento and idStatus default to "", so the write row carries an empty value
        // instead of null when the caller omits them.
        idProspecto = getIntent().getStringExtra("IdProspecto");
        idSeguimiento = getIntent().getStringExtra("IdSeguimiento") != null ? getIntent().getStringExtra("IdSeguimiento") : "";
        idStatus = getIntent().getStringExtra("idStatus") != null ? getIntent().getStringExtra("idStatus") : "";
        // Any Status other than "0" means rejection, and that includes a missing extra.
        eliminar = "0".equals(getIntent().getStringExtra("Status"));
        barraPersonalizada(eliminar ? "Eliminar prospecto" : "Rechazar prospecto", R.layout.sicopmobilerechazoactivity);
        sesion = getDatosDeSession();
        // The views are looked up and given placeholder adapters before the request starts,
        // because the request callbacks fill those spinners and the list.
        inicializarCampos();
        requestCamposIniciales();
    }

    /**
     * Shows the prospect as the caller sent it: name, car of interest, the first phone that has a
     * number, with its label, and the e-mail.
     */
    private void inicializarCampos() {
        tvNombreProspecto = (TextView) findViewById(R.id.tvNombreProspecto);
        tvAutoInteres = (TextView) findViewById(R.id.tvAutoInteres);
        tvTelefono = (TextView) findViewById(R.id.tvTelefono);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        lvTiposRechazo = (ListView) findViewById(R.id.lvTiposRechazo);
        spinnerTipoDeRechazo = (Spinner) findViewById(R.id.spinnerTipoDeRechazo);
        divMotivo = (LinearLayout) findViewById(R.id.divMotivo);
        spinnerMotivoRechazo = (Spinner) findViewById(R.id.spinnerMotivoRechazo);
        tvMarcaRechazo = (TextView) findViewById(R.id.tvMarcaRechazo);
        spinnerMarcaRechazo = (Spinner) findViewById(R.id.spinnerMarcaRechazo);
        tvAutoRechazo = (TextView) findViewById(R.id.tvAutoRechazo);
        spinnerAutoRechazo = (Spinner) findViewById(R.id.spinnerAutoRechazo);
        etObservaciones = (EditText) findViewById(R.id.etObservaciones);
        btnRechazar = (Button) findViewById(R.id.btnRechazar);

        tvNombreProspecto.setText(getIntent().getStringExtra("NombreProspecto"));
        tvAutoInteres.setText(getIntent().getStringExtra("AutoInteres"));
        tvEmail.setText(getIntent().getStringExtra("Email"));
        // Tries Tel0 through Tel4 in order and shows only the first one that is not empty.
        // Example: with Tel0 empty, Tel1 "999" and labelTel1 "Casa", it shows "Casa: 999"; without
        // a label it shows just "999". If no phone has a number, the text stays as the layout set
        // it.
        for (int i = 0; i < 5; i++) {
            String telefono = getIntent().getStringExtra("Tel" + i);
            if (telefono != null && !telefono.isEmpty()) {
                String etiqueta = getIntent().getStringExtra("labelTel" + i);
                tvTelefono.setText(etiqueta != null && !etiqueta.isEmpty() ? etiqueta + ": " + telefono : telefono);
                break;
            }
        }
        // The spinner only mirrors the type chosen in the list.
        spinnerTipoDeRechazo.setAdapter(inicializarAdapters(this, new String[]{"(SELECCIONAR)"}));
        spinnerTipoDeRechazo.setEnabled(false);
        // The reason and car spinners start with only the placeholder, so onClick reads position 0
        // from them as no choice.
        spinnerMotivoRechazo.setAdapter(inicializarAdapters(this, new String[]{"(SELECCIONAR)"}));
        spinnerAutoRechazo.setAdapter(inicializarAdapters(this, new String[]{"(SELECCIONAR)"}));
        // The reason row stays hidden until cargarMotivos finds at least one reason.
        divMotivo.setVisibility(View.GONE);
        btnRechazar.setText(eliminar ? "ELIMINAR" : "RECHAZAR");
        btnRechazar.setOnClickListener(this);
    }

    /**
     * Rejection types and the brands for the brand of rejection, in one request.
     */
    private void requestCamposIniciales() {
        // Reads go through read.xml, and both writes go through write.xml.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Tipo "R" returns the rejection types from the same table that, when filtered by a type's
        // id, returns that type's reasons.
        xmlService.initTable("obtieneIdEvaluacion", new XmlTableFilter("Tipo", "R"));
        xmlService.initTable("MarcasAux",
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")),
                new XmlTableFilter("IdPais", sesion.getValue("IdPais")),
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        // Both tables come back in one response and are dispatched by name, so their order does
        // not matter. A table missing from the response leaves its widget as inicializarCampos set
        // it.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    switch (xmlObject.getTables().get(i).getName()) {
                        case "obtieneIdEvaluacion":
                            cargarTiposRechazo(xmlObject.getTables().get(i));
                            break;
                        case "MarcasAux":
                            cargarMarcas(xmlObject.getTables().get(i));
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
                        // The retry reruns the whole read and reloads both tables.
                        requestCamposIniciales();
                    }
                });
                alert.generate(CaldedexMobileRechazo.this);
            }
        });
        // The progress dialog opens before execute and is closed in the success callback.
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Tipos de rechazo -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Entry 0 is the type's id and entry 1 its name, as in the discard reasons.
     */
    private void cargarTiposRechazo(XmlObject.XmlTable table) {
        // A null table gives an empty list, so the spinner holds only the placeholder and the list
        // shows no types.
        listaTipos = new ArrayList<>();
        if (table != null) {
            for (XmlRow row : table.getRows()) {
                TipoRechazo tipo = new TipoRechazo();
                tipo.setIdMotivoRechazo(row.getEntry().get(0).getValue());
                tipo.setNombre(row.getEntry().get(1).getValue());
                listaTipos.add(tipo);
            }
        }
        // The names sit one position behind the placeholder; with types A and B the spinner reads
        // (SELECCIONAR), A, B.
        String[] tipos = new String[listaTipos.size() + 1];
        tipos[0] = "(SELECCIONAR)";
        for (int i = 1; i < tipos.length; i++) {
            tipos[i] = listaTipos.get(i - 1).getNombre();
        }
        spinnerTipoDeRechazo.setAdapter(inicializarAdapters(this, tipos));
        // The list and the spinner are built from the same listaTipos, so list index i matches
        // spinner position i + 1, which selectTipo depends on.
        lvTiposRechazo.setAdapter(new TiposDeRechazoAdapter(this, R.layout.itemtiporechazo, R.id.tipoRechazoitem, listaTipos));
    }

    /**
     * Spinner position of a rejection type; 0, the placeholder, when it is not in the list.
     */
    int selectTipo(String idTipo) {
        // Expects cargarTiposRechazo to have run. Example: an id equal to that of
        // listaTipos.get(2) returns 3, the spinner position after the placeholder.
        for (int i = 0; i < listaTipos.size(); i++) {
            if (listaTipos.get(i).getIdMotivoRechazo().equals(idTipo))
                return i + 1;
        }
        return 0;
    }

    /**
     * Loads the reasons of the chosen rejection type. A type without reasons hides the reason
     * row.
     */
    void requestMotivoRechazo(final String idTipo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Filtering by the type's id returns that type's reasons, with the same two columns as the
        // types: id first, then name.
        xmlService.initTable("obtieneIdEvaluacion", new XmlTableFilter("Tipo", idTipo));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    // Only the obtieneIdEvaluacion table is read; if the response lacks it,
                    // listaMotivos keeps its previous value.
                    if ("obtieneIdEvaluacion".equals(xmlObject.getTables().get(i).getName())) {
                        cargarMotivos(xmlObject.getTables().get(i));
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
                        // The retry repeats the read for the same type id that was captured when
                        // the request began.
                        requestMotivoRechazo(idTipo);
                    }
                });
                alert.generate(CaldedexMobileRechazo.this);
            }
        });
        initProgressDialog("Cargando motivos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Motivos de rechazo -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Rebuilds listaMotivos on each load, so onClick asks for a reason only when the current type
     * has at least one. Column 0, stored with setIdTipoDeRechazo, is the reason's id, which
     * requestRechazo later sends to descartaProspecto as IdEvaluacion.
     */
    private void cargarMotivos(XmlObject.XmlTable table) {
        listaMotivos = new ArrayList<>();
        if (table != null) {
            for (XmlRow row : table.getRows()) {
                MotivoRechazo motivo = new MotivoRechazo();
                motivo.setIdTipoDeRechazo(row.getEntry().get(0).getValue());
                motivo.setNombre(row.getEntry().get(1).getValue());
                listaMotivos.add(motivo);
            }
        }
        String[] motivos = new String[listaMotivos.size() + 1];
        motivos[0] = "(SELECCIONAR)";
        for (int i = 1; i < motivos.length; i++) {
            motivos[i] = listaMotivos.get(i - 1).getNombre();
        }
        spinnerMotivoRechazo.setAdapter(inicializarAdapters(this, motivos));
        divMotivo.setVisibility(listaMotivos.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Brands use two columns, 0 the id and 1 the name, as in the search filters. Choosing one
     * loads its cars.
     */
    private void cargarMarcas(XmlObject.XmlTable table) {
        // idsMarcas.get(i) is the id shown at spinner position i + 1.
        idsMarcas = new ArrayList<>();
        ArrayList<String> nombres = new ArrayList<>();
        nombres.add("(SELECCIONAR)");
        if (table != null) {
            for (XmlRow row : table.getRows()) {
                idsMarcas.add(row.getEntry().get(0).getValue());
                nombres.add(row.getEntry().get(1).getValue());
            }
        }
        spinnerMarcaRechazo.setAdapter(inicializarAdapters(this, nombres.toArray(new String[0])));
        // Position 0, the placeholder and also the initial selection, loads nothing. Position 2,
        // for example, requests the cars of idsMarcas.get(1).
        spinnerMarcaRechazo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0)
                    requestAutos(idsMarcas.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void requestAutos(final String idMarca) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Cars are filtered by the chosen brand and the session's country.
        xmlService.initTable("AutosAux", new XmlTableFilter("IdMarca", idMarca), new XmlTableFilter("IdPais", sesion.getValue("IdPais")));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Each response replaces idsAutos and the car spinner's adapter, so the previous
                // brand's cars are dropped and the choice goes back to the placeholder.
                idsAutos = new ArrayList<>();
                ArrayList<String> nombres = new ArrayList<>();
                nombres.add("(SELECCIONAR)");
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if ("AutosAux".equals(xmlObject.getTables().get(i).getName())) {
                        for (XmlRow row : xmlObject.getTables().get(i).getRows()) {
                            idsAutos.add(row.getEntry().get(0).getValue());
                            nombres.add(row.getEntry().get(1).getValue());
                        }
                    }
                }
                spinnerAutoRechazo.setAdapter(inicializarAdapters(CaldedexMobileRechazo.this, nombres.toArray(new String[0])));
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
                        // The retry asks again for the cars of the same brand.
                        requestAutos(idMarca);
                    }
                });
                alert.generate(CaldedexMobileRechazo.this);
            }
        });
        initProgressDialog("Cargando autos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML AutosAux -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure: a type must be chosen; a reason
        // only when the type has reasons; a brand and a car only for an isFuturo type. A position
        // of 0 or less covers both the placeholder and no selection at all.
        if (v == btnRechazar) {
            if (idTipoRechazo == null) {
                mostrarCustomDialogo(2, "Error", "Seleccione el tipo de rechazo");
            } else if (listaMotivos != null && listaMotivos.size() > 0 && spinnerMotivoRechazo.getSelectedItemPosition() <= 0) {
                mostrarCustomDialogo(2, "Error", "Seleccione el motivo de rechazo");
            } else if (isFuturo && (spinnerMarcaRechazo.getSelectedItemPosition() <= 0 || spinnerAutoRechazo.getSelectedItemPosition() <= 0)) {
                mostrarCustomDialogo(2, "Error", "Seleccione la marca y el auto de rechazo");
            } else {
                requestRechazo();
            }
        }
    }

    /**
     * Closes the follow-up with the rejection data (TipoRechazo carries the chosen type; the brand
     * and car are those of the rejection). A chosen reason is then sent to descartaProspecto.
     */
    private void requestRechazo() {
        // Read before the request and kept final so the success callback knows whether to send
        // descartaProspecto. The id comes from listaMotivos at spinner position - 1; position 1
        // gives listaMotivos.get(0).
        final String idMotivo = spinnerMotivoRechazo.getSelectedItemPosition() > 0 ? listaMotivos.get(spinnerMotivoRechazo.getSelectedItemPosition() - 1).getIdTipoDeRechazo() : null;
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entry.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        // The scheduled date fields hold the current local time. Calendar.MONTH counts from 0,
        // hence the + 1, so March is sent as "3"; HOUR_OF_DAY runs from 0 to 23.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
        entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1)));
        entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
        entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
        entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));
        entry.add(new XmlRow.Entry("Exitosa", "1"));
        entry.add(new XmlRow.Entry("NoLlego", "1"));
        entry.add(new XmlRow.Entry("ActNueva", "0"));
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entry.add(new XmlRow.Entry("IdTipoActividad", ""));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", ""));
        entry.add(new XmlRow.Entry("TipoRechazo", idTipoRechazo));
        // The trimmed observations are sent twice, as Observaciones and as
        // ObservacionesCumplimiento.
        entry.add(new XmlRow.Entry("Observaciones", etObservaciones.getText().toString().trim()));
        // Brand and car are sent whenever a real entry is selected, even for a type that is not
        // isFuturo, and as "" otherwise.
        entry.add(new XmlRow.Entry("IdMarca", spinnerMarcaRechazo.getSelectedItemPosition() > 0 ? idsMarcas.get(spinnerMarcaRechazo.getSelectedItemPosition() - 1) : ""));
        entry.add(new XmlRow.Entry("IdAuto", spinnerAutoRechazo.getSelectedItemPosition() > 0 ? idsAutos.get(spinnerAutoRechazo.getSelectedItemPosition() - 1) : ""));
        entry.add(new XmlRow.Entry("Modelo", ""));
        entry.add(new XmlRow.Entry("IdProducto", ""));
        entry.add(new XmlRow.Entry("IdStatus", idStatus));
        entry.add(new XmlRow.Entry("IdEjecutivoAsignado", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("Aviso", "0"));
        entry.add(new XmlRow.Entry("ObservacionesCumplimiento", etObservaciones.getText().toString().trim()));
        // Called on the entry list before the list is set on the row, so whatever it adds goes out
        // in the same CumplirSeguimiento row.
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
                // Success needs both the response status and the first table's status to be "0".
                // Only table states "0" and "1" lead to a dialog or to the next write.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // The reason is sent only after the follow-up write succeeds, so
                            // descartaProspecto never runs after a failed CumplirSeguimiento.
                            if (idMotivo != null) {
                                requestDescartar(idMotivo);
                            } else {
                                mostrarConfirmacion();
                            }
                            break;
                        case "1":
                            // A missing or empty server message is replaced by a fixed text.
                            String message = xmlObject.getTables().get(0).getStatus().getMessage() == null || xmlObject.getTables().get(0).getStatus().getMessage().isEmpty() ?
                                    "Error al procesar la solicitud. El prospecto no pudo ser rechazado." : xmlObject.getTables().get(0).getStatus().getMessage();
                            mostrarCustomDialogo(2, eliminar ? "Eliminar" : "Rechazo", message);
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
                        // The retry rebuilds the row from the current form, so the scheduled date
                        // becomes the time of the retry.
                        requestRechazo();
                    }
                });
                failedAlert.generate(CaldedexMobileRechazo.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML CumplirSeguimiento (rechazo) -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * The second write of a rejection that has a reason: it carries only the prospect and the
     * reason's id as IdEvaluacion.
     */
    private void requestDescartar(final String idEvaluacion) {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdEvaluacion", idEvaluacion));
        row.setEntry(entry);
        service.initTable("descartaProspecto", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            mostrarConfirmacion();
                            break;
                        case "1":
                            // Unlike requestRechazo, this shows the server message as it arrives,
                            // with no fallback text.
                            mostrarCustomDialogo(2, eliminar ? "Eliminar" : "Rechazo", xmlObject.getTables().get(0).getStatus().getMessage());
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
                        // The retry resends the same prospect and evaluation id.
                        requestDescartar(idEvaluacion);
                    }
                });
                failedAlert.generate(CaldedexMobileRechazo.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML descartaProspecto (rechazo) -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * The caller learns of the change through RESULT_OK; the summary closes on it.
     */
    private void mostrarConfirmacion() {
        AlertDialog.Builder builder = showAlertDialog("Aviso", eliminar ? "El prospecto se ha eliminado correctamente" : "El prospecto se ha rechazado correctamente");
        // The dialog is not cancelable, so ACEPTAR is its only way out, and that button sets the
        // result before finishing.
        builder.setCancelable(false);
        builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK, null);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow acts like Back and leaves without RESULT_OK, since setResult
        // is only called from the confirmation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
