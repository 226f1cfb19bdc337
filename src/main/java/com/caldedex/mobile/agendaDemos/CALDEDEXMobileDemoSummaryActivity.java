/*
 * Shows one vehicle demonstration and lets the user act on it through a submenu whose items the
 * server decides. onCreate reads the launching Intent's extras and switches between read-only
 * labels and editable fields based on status. It then sends one read request for the DetalleDemo
 * table and, for some statuses, the Rutas table. The response fills the views and the route
 * spinner and builds the submenu, so onCreateOptionsMenu must have stored menuBotones before the
 * response arrives. Each submenu item either starts the demo-running activity or sends a write
 * request built from the current field values. Failures offer a retry that rebuilds the same
 * request.
 */
package com.caldedex.mobile.agendaDemos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileWebView;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.ProspectosAutoCompleteAdapter;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.model.Rutas;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * GlobalActivity supplies the helpers used here without a definition, such as initXMLService,
 * initProgressDialog, dismissProgressDialog, the progress field, showAlertDialog,
 * inicializarAdapters, changeDrawableAzul, cambio and barraPersonalizada.
 */
@SuppressWarnings("ALL")
public class CALDEDEXMobileDemoSummaryActivity extends GlobalActivity {
    /**
     * Log tag. Every request method logs its outgoing XML under it right after calling execute.
     */
    private final String TAG = CALDEDEXMobileDemoSummaryActivity.class.getSimpleName();
    boolean summary = false;

    /**
     * Read-only labels, each paired with an edit widget on the next line. llenarCampos hides one
     * set and shows the other depending on status.
     */
    TextView tvProspectosummary, vProspecto, vRuta, vPlacas, vKmInicial, vKmFinal, vLicenciaManejo, vObservaciones;
    EditText vKmInicialEdit, vKmFinalEdit, vLicenciaManejoEdit, vObservacionesEdit, vPlacasEdit;
    /**
     * All of these come from the launching Intent in onCreate, except idRuta and idAuto, which
     * cargarCampos takes from the DetalleDemo row. status chooses the layout and some submenu
     * items. tipo, idTarea, idComponente and idSeguimiento are only passed through, to the demo
     * activity and to every write request except printing.
     */
    String status, programada, idRuta, idAuto, idProspectoDemo, idEjecutivoFilter, idProspecto, vin, nombreProspecto, tipo = "", idTarea = "", idComponente = "", idSeguimiento = "";
    /**
     * Header labels filled from columns 0 to 5 of the DetalleDemo row. tvClaveProspecto also holds
     * the prospect key that validation and most write requests read back as IdProspecto.
     */
    TextView tvAuto, tvMotor, tvFecha, tvClaveEjecutivo, tvEjecutivo, tvClaveProspecto;
    /**
     * Prospect search field. It only gets an adapter for status B when no prospect came in the
     * Intent.
     */
    AutoCompleteTextView vProspectoEdit;
    /**
     * Routes from the last Rutas response, kept in server order. Spinner position 0 is the
     * placeholder, so position p maps to listaRutas.get(p - 1). The list stays null until
     * cargarRutas runs.
     */
    List<Rutas> listaRutas;
    /**
     * First item of the inflated options menu. cargarCampos adds the action items to its submenu.
     */
    private MenuItem menuBotones;
    /**
     * Session store, set in inicializarCampos. Values such as IdUsuario and IdPerfil are copied
     * from it into every request.
     */
    DatosDeSesion sesion;
    /**
     * Created only on the status B path when no prospect was given. Its items supply the name and
     * key when the user picks one.
     */
    ProspectosAutoCompleteAdapter prospectosAdapter;
    boolean sc = false;
    /**
     * Shared singleton. Each menu action overwrites its data before running: "e" for running the
     * demo and an empty string for every other action.
     */
    DemoContenidoEjecutar globalContenido = DemoContenidoEjecutar.getInstance();
    /**
     * Route picker. Position 0 is always the "(SELECCIONAR)" entry, which the write requests send
     * as an empty IdRuta.
     */
    Spinner vRutaEdit;

    /**
     * Fallback vehicle text from the Intent. It is shown when column 0 of the DetalleDemo row is
     * null.
     */
    private String autoAux = "";

    /**
     * Metodo principal de la clase
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the Intent carries no extras, every field keeps its initial value. The request
        // entries then carry null identifiers and empty strings for tipo, idTarea, idComponente
        // and idSeguimiento.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            programada = b.getString("programada");
            vin = b.getString("vin");
            idProspectoDemo = b.getString("idProspectoDemo");
            status = b.getString("status");
            idEjecutivoFilter = b.getString("idEjecutivoFilter");
            nombreProspecto = b.getString("nombreProspecto");
            idProspecto = b.getString("idProspecto");
            // These keys start with a capital letter, unlike the ones above, and must match what
            // the caller puts. Bundle.getString returns null for a missing key, so a Bundle
            // without them replaces the empty-string defaults with null.
            tipo = b.getString("Tipo");
            idTarea = b.getString("IdTarea");
            idComponente = b.getString("IdComponente");
            idSeguimiento = b.getString("IdSeguimiento");
            sc = b.getBoolean("sc");
            autoAux = b.getString("autoAux");
        }

        // The layout id goes to barraPersonalizada before any findViewById call in
        // inicializarCampos.
        barraPersonalizada("Demostración", R.layout.sicopmobiledemosummaryactivity);
        // Order matters here. Views must be bound before llenarCampos changes their visibility,
        // and the read request goes out last because its response writes into those same views.
        inicializarCampos();
        llenarCampos();
        // Until this request answers, the screen shows only layout defaults and the submenu has no
        // items.
        requestCamposIniciales();
    }

    /**
     * Metodo para inicializar cada uno de los campos utilizados
     */
    private void inicializarCampos() {
        // The session is loaded here, so every later method that reads sesion depends on
        // inicializarCampos having run first.
        sesion = getDatosDeSession();
        // Each cast must match the widget type declared in the layout; a mismatch throws
        // ClassCastException at startup.
        tvProspectosummary = (TextView) findViewById(R.id.tvProspectosummary);
        tvAuto = (TextView) findViewById(R.id.tvAuto);
        tvMotor = (TextView) findViewById(R.id.tvMotor);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        tvClaveEjecutivo = (TextView) findViewById(R.id.tvClaveEjecutivo);
        tvEjecutivo = (TextView) findViewById(R.id.tvEjecutivo);
        tvClaveProspecto = (TextView) findViewById(R.id.tvClaveProspecto);
        vProspecto = (TextView) findViewById(R.id.vProspecto);
        vRuta = (TextView) findViewById(R.id.vRuta);
        vPlacas = (TextView) findViewById(R.id.vPlacas);
        vKmInicial = (TextView) findViewById(R.id.vKmInicial);
        vKmFinal = (TextView) findViewById(R.id.vKmFinal);
        vLicenciaManejo = (TextView) findViewById(R.id.vLicenciaManejo);
        vObservaciones = (TextView) findViewById(R.id.vObservaciones);
        vProspectoEdit = (AutoCompleteTextView) findViewById(R.id.vProspectoEdit);
        vRutaEdit = (Spinner) findViewById(R.id.vRutaEdit);
        vPlacasEdit = (EditText) findViewById(R.id.vPlacasEdit);
        vKmInicialEdit = (EditText) findViewById(R.id.vKmInicialEdit);
        vKmFinalEdit = (EditText) findViewById(R.id.vKmFinalEdit);
        vLicenciaManejoEdit = (EditText) findViewById(R.id.vLicenciaManejoEdit);
        vObservacionesEdit = (EditText) findViewById(R.id.vObservacionesEdit);
    }

    /**
     * Metodo para cargar los campos
     */
    private void llenarCampos() {
        // A null status, or any status other than A or B, leaves every widget with the visibility
        // the layout gives it. cargarCampos then fills the read-only labels for those cases.
        if (status != null)
            if (status.equals("A") || status.equals("B")) {
                // Status A or B hides the read-only labels and shows their editable counterparts.
                vRuta.setVisibility(View.GONE);
                vPlacas.setVisibility(View.GONE);
                vKmInicial.setVisibility(View.GONE);
                vKmFinal.setVisibility(View.GONE);
                vLicenciaManejo.setVisibility(View.GONE);
                vObservaciones.setVisibility(View.GONE);

                vRutaEdit.setVisibility(View.VISIBLE);
                vPlacasEdit.setVisibility(View.VISIBLE);
                vKmInicialEdit.setVisibility(View.VISIBLE);
                vKmFinalEdit.setVisibility(View.VISIBLE);
                vLicenciaManejoEdit.setVisibility(View.VISIBLE);
                vObservacionesEdit.setVisibility(View.VISIBLE);
                // The spinner starts with only the placeholder, so it is never empty before
                // cargarRutas replaces the adapter with the real list.
                String[] ad = new String[1];
                ad[0] = "(SELECCIONAR)";
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ad);
                vRutaEdit.setAdapter(adapter);

                // Only status B also shows the prospect widgets. cargarCampos hides the search
                // field again when a prospect was passed in.
                if (status.equals("B")) {
                    vProspecto.setVisibility(View.VISIBLE);
                    tvProspectosummary.setVisibility(View.VISIBLE);
                    vProspectoEdit.setVisibility(View.VISIBLE);
                }
            }
    }

    /**
     * Metodo para cargar los campos iniciales
     */
    private void requestCamposIniciales() {
        // Every request in this class follows the same steps: build a row of named entries, attach
        // it to named tables, set the listener, open a progress dialog, then execute.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        // The demo key fields are sent only when programada came in the Intent. Slashes in
        // programada are replaced with dashes for this read request only; the write requests send
        // it as received.
        if (programada != null) {
            entries.add(new XmlRow.Entry("Programada", programada.replace("/", "-")));
            entries.add(new XmlRow.Entry("Vin", vin));
            entries.add(new XmlRow.Entry("IdProspectoDemo", idProspectoDemo));
        }

        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("HabilitarBorrarDemo", sesion.getValue("HabilitarBorrarDemo")));
        // IdEjecutivoFilter is left out entirely, not sent empty, when the Intent did not carry
        // it.
        if (idEjecutivoFilter != null)
            entries.add(new XmlRow.Entry("IdEjecutivoFilter", idEjecutivoFilter));

        xmlRow.setEntry(entries);
        // DetalleDemo is always requested, and Rutas reuses the same row of entries.
        xmlService.initTable("DetalleDemo", xmlRow);
        // Rutas is requested only for status A, B or V. For V, the route label first shows column
        // 7 and then cargarRutas replaces it with the matching route's name.
        if (status != null)
            if (status.equals("A") || status.equals("B") || status.equals("V"))
                xmlService.initTable("Rutas", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // The progress dialog is closed first, so it goes away even when the response
                // carries no tables.
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    // Tables are handled by name in the order they arrive, and other names are
                    // ignored. cargarRutas can preselect the stored route only if DetalleDemo was
                    // handled earlier in this loop, since that is what sets idRuta.
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "DetalleDemo":
                                cargarCampos(xmlObject.getTables().get(i));
                                break;
                            case "Rutas":
                                cargarRutas(xmlObject.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            // The no-argument callback is left empty. All handling happens in the overload that
            // receives the parsed XmlObject.
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                // The failure alert offers a retry that calls requestCamposIniciales again, which
                // builds a fresh service and listener.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        // The dialog opens before execute and is closed by dismissProgressDialog in the success
        // callback.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        // The request XML is logged after execute is called, with the table names logged just
        // before it.
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Metodo para cargar los campos segun corresponda
     *
     * @param xmlTable
     */
    private void cargarCampos(XmlObject.XmlTable xmlTable) {
        // A null table leaves the views and the submenu untouched, so no action items appear.
        if (xmlTable != null) {
            // Only the first row is read, and its entries are addressed by position rather than by
            // name. The row must hold at least 21 entries, indexes 0 to 20, because index 20 is
            // read on every path.
            XmlRow fila = xmlTable.getRows().get(0);
            // The dialog is also closed here, directly through the inherited progress field.
            if (progress != null) {
                progress.dismiss();
            }

            // Column 0 is the vehicle text, with autoAux shown when it is null.
            // requestDemoEjecutar later forwards whatever this label holds as both auto and, when
            // non-empty, idAuto.
            tvAuto.setText(fila.getEntry().get(0).getValue() != null ? fila.getEntry().get(0).getValue() : autoAux);
            tvMotor.setText(fila.getEntry().get(1).getValue());

            // Column 2 is parsed and formatted with the same pattern, so a parseable value is
            // shown in canonical form. parse reads only the leading part of the text, so a value
            // ending in seconds is shown without them. A value that fails to parse is shown as
            // received.
            try {
                SimpleDateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = formatterOld.parse(fila.getEntry().get(2).getValue());
                formatterOld.applyPattern("yyyy-MM-dd HH:mm");
                tvFecha.setText(formatterOld.format(date).toString());
            } catch (ParseException e) {
                tvFecha.setText(fila.getEntry().get(2).getValue());
            }

            tvClaveEjecutivo.setText(fila.getEntry().get(3).getValue());
            tvEjecutivo.setText(fila.getEntry().get(4).getValue());
            tvClaveProspecto.setText(fila.getEntry().get(5).getValue());
            // Status A or B fills the editable fields. Any other status, and a null status, fill
            // the read-only labels from the same columns 6 to 12.
            if (status != null) {
                if (status.equals("A") || status.equals("B")) {
                    // For the editable statuses, the route column is kept only as idRuta.
                    // cargarRutas uses it to preselect the matching spinner entry.
                    idRuta = fila.getEntry().get(7).getValue();
                    vPlacasEdit.setText(fila.getEntry().get(8).getValue());
                    vKmInicialEdit.setText(fila.getEntry().get(9).getValue());
                    vKmFinalEdit.setText(fila.getEntry().get(10).getValue());
                    vLicenciaManejoEdit.setText(fila.getEntry().get(11).getValue());
                    vObservacionesEdit.setText(fila.getEntry().get(12).getValue());
                    // Status B never reads column 6. The prospect comes either from the Intent or
                    // from the autocomplete field.
                    if (status.equals("B")) {
                        // A prospect passed in the Intent is fixed. Its name and key are shown and
                        // the search field is hidden, so the user cannot change it.
                        if (idProspecto != null) {
                            vProspectoEdit.setText(nombreProspecto);
                            vProspecto.setText(nombreProspecto);
                            tvClaveProspecto.setText(idProspecto);
                            tvProspectosummary.setVisibility(View.GONE);
                            vProspectoEdit.setVisibility(View.GONE);
                        } else {
                            // Without a given prospect, the user must pick one. The adapter gets
                            // its own read.xml service, built with the session profile and user.
                            prospectosAdapter = new ProspectosAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), null, initXMLService(this, "read.xml", true));
                            vProspectoEdit.setAdapter(prospectosAdapter);
                            vProspectoEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Prospectos prospecto = prospectosAdapter.getItem(position);
                                    CALDEDEXMobileDemoSummaryActivity.this.vProspectoEdit.setText(prospecto.getNombre());
                                    // Writing the key here lets validation pass. It is also what
                                    // the later requests send as IdProspecto, replacing the column
                                    // 5 value shown earlier.
                                    tvClaveProspecto.setText(prospecto.getIdProspecto());

                                }
                            });
                        }
                    } else {
                        // Status A shows the prospect name from column 6 in the read-only label,
                        // which requestDemoEjecutar forwards as prospecto.
                        vProspecto.setText(fila.getEntry().get(6).getValue());
                    }
                } else {
                    // On this read-only path, column 7 is shown as the route and also copied into
                    // idRuta. A later Rutas table can then swap the label for the matching route
                    // name.
                    vProspecto.setText(fila.getEntry().get(6).getValue());
                    vRuta.setText(fila.getEntry().get(7).getValue());
                    idRuta = vRuta.getText().toString();
                    vPlacas.setText(fila.getEntry().get(8).getValue());
                    vKmInicial.setText(fila.getEntry().get(9).getValue());
                    vKmFinal.setText(fila.getEntry().get(10).getValue());
                    vLicenciaManejo.setText(fila.getEntry().get(11).getValue());
                    vObservaciones.setText(fila.getEntry().get(12).getValue());
                }
            } else {
                // A null status takes the same read-only path. Rutas is not requested then, so the
                // route label keeps column 7 as sent.
                vProspecto.setText(fila.getEntry().get(6).getValue());
                vRuta.setText(fila.getEntry().get(7).getValue());
                idRuta = vRuta.getText().toString();
                vPlacas.setText(fila.getEntry().get(8).getValue());
                vKmInicial.setText(fila.getEntry().get(9).getValue());
                vKmFinal.setText(fila.getEntry().get(10).getValue());
                vLicenciaManejo.setText(fila.getEntry().get(11).getValue());
                vObservaciones.setText(fila.getEntry().get(12).getValue());
            }
            // Columns 13 to 18 and column 20 are action flags. Only the exact string "1" enables
            // an item; "0", any other text, or null leave it out.
            boolean btnAddAgendar = fila.getEntry().get(13).getValue() != null && fila.getEntry().get(13).getValue().equals("1");
            boolean btnAddAgendarCumplir = fila.getEntry().get(14).getValue() != null && fila.getEntry().get(14).getValue().equals("1");
            boolean btnEdit = fila.getEntry().get(15).getValue() != null && fila.getEntry().get(15).getValue().equals("1");
            boolean btnCumplir = fila.getEntry().get(16).getValue() != null && fila.getEntry().get(16).getValue().equals("1");
            boolean btnCancel = fila.getEntry().get(17).getValue() != null && fila.getEntry().get(17).getValue().equals("1");
            boolean btnDelete = fila.getEntry().get(18).getValue() != null && fila.getEntry().get(18).getValue().equals("1");
            boolean btnImprimir = fila.getEntry().get(20).getValue() != null && fila.getEntry().get(20).getValue().equals("1");
            // Column 19 is the vehicle key that requestDemoEjecutar sends as idAuto when the
            // status A vehicle label is empty, and always for status B.
            idAuto = fila.getEntry().get(19).getValue();

            // menuBotones must already be set by onCreateOptionsMenu when the response arrives,
            // since the action items are added to its submenu.
            SubMenu menuSubList = menuBotones.getSubMenu();

            // Item ids 1 to 8 are the cases handled in onOptionsItemSelected. Both execute
            // variants below share id 3, so they lead to the same handler.
            if (btnAddAgendar)
                menuSubList.add(0, 1, 0, "Agendar una demostración").
                        setIcon(R.drawable.add).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            if (btnAddAgendarCumplir)
                menuSubList.add(0, 2, 0, "Agendar y cumplir una demostración").
                        setIcon(R.drawable.accept).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // Status A always gets the execute item, with no server flag needed.
            if (status != null && status.equals("A"))
                menuSubList.add(0, 3, 0, "Ejecutar la demostración actual").
                        setIcon(changeDrawableAzul(R.drawable.demo)).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // Status B gets the execute item only when programada, read as yyyy-MM-dd HH:mm, falls
            // on today's year, month and day in the device calendar. Any time earlier or later
            // that same day still qualifies. A programada that does not parse only prints the
            // exception and adds nothing.
            if (status != null && status.equals("B"))
                try {
                    SimpleDateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = formatterOld.parse(programada);
                    Calendar calHoy = Calendar.getInstance();
                    Calendar temp = Calendar.getInstance();
                    temp.setTime(date);
                    if (calHoy.get(Calendar.YEAR) == temp.get(Calendar.YEAR) && calHoy.get(Calendar.MONTH) == temp.get(Calendar.MONTH) && calHoy.get(Calendar.DAY_OF_MONTH) == temp.get(Calendar.DAY_OF_MONTH))
                        menuSubList.add(0, 3, 0, "Ejecutar una demostración").
                                setIcon(changeDrawableAzul(R.drawable.demo)).
                                setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            if (btnEdit)
                menuSubList.add(0, 4, 0, "Modificar una demostración").
                        setIcon(R.drawable.edit).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            if (btnCumplir)
                menuSubList.add(0, 5, 0, "Cumplir una demostración").
                        setIcon(R.drawable.accept).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            if (btnCancel)
                menuSubList.add(0, 6, 0, "No llego prospecto").
                        setIcon(R.drawable.cancel).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // Delete needs both the server flag and an IdPerfil session value of exactly "1".
            if (btnDelete && sesion.getValue("IdPerfil").equals("1"))
                menuSubList.add(0, 7, 0, "Eliminar la demostración").
                        setIcon(R.drawable.delete).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            if (btnImprimir)
                menuSubList.add(0, 8, 0, "Imprimir la demostración").
                        setIcon(R.drawable.print).
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // With no items at all, the menu entry itself is hidden instead of offering an empty
            // submenu.
            if (menuSubList.size() == 0)
                menuBotones.setVisible(false);
            cambio(menuSubList);
        }
    }

    /**
     * Builds listaRutas from the Rutas table, using column 0 of each row as the id and column 1 as
     * the name. It then loads the spinner with the placeholder plus the names and preselects the
     * route whose id equals idRuta.
     */
    private void cargarRutas(XmlObject.XmlTable xmlTable) {
        // pos stays 0, the placeholder, when no route matches idRuta.
        int pos = 0;
        // listaRutas is replaced with a new list even when the table is null, so an earlier route
        // list is discarded.
        listaRutas = new ArrayList<>();
        if (xmlTable != null) {
            ArrayList<XmlRow> listaFilas = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }

            for (int i = 0; i < listaFilas.size(); i++) {
                Rutas ruta = new Rutas();
                ruta.setIdRuta(listaFilas.get(i).getEntry().get(0).getValue());
                ruta.setNombre(listaFilas.get(i).getEntry().get(1).getValue());
                // For read-only statuses, this replaces the route label, which held the id copied
                // into idRuta, with the matching route's name.
                if (idRuta != null && idRuta.equals(ruta.getIdRuta())) {
                    vRuta.setText(ruta.getNombre());
                }
                listaRutas.add(ruta);
            }

            if (listaRutas != null) {
                // The array has one more slot than there are routes, for the placeholder. With
                // routes R1 and R2 and idRuta equal to R2's id, the labels are placeholder, R1's
                // name, R2's name, and pos becomes 2.
                String[] ad = new String[listaRutas.size() + 1];
                ad[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaRutas.size() + 1; i++) {
                    ad[i] = listaRutas.get(i - 1).getNombre();
                    if (idRuta != null && listaRutas.get(i - 1).getIdRuta().equals(idRuta)) {
                        pos = i;
                        // Clearing idRuta means the first match wins, and a repeated Rutas
                        // response does not preselect again.
                        idRuta = null;
                    }
                }
                // The spinner's adapter is swapped, replacing the placeholder-only one set in
                // llenarCampos.
                ArrayAdapter<String> adapter = inicializarAdapters(this, ad);
                vRutaEdit.setAdapter(adapter);
                // A selection is set only for a match; otherwise the spinner stays on the
                // placeholder at position 0.
                if (pos != 0)
                    vRutaEdit.setSelection(pos);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Metodo que crea el menu del layout
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the first item of the inflated menu is kept. It is made visible and stored for
        // cargarCampos to fill.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        menuBotones = menu.getItem(0).setVisible(true);
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * metodo que escucha los eventos sobre los botones del menu
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the two add actions run validarCampos first. The other actions send whatever
            // the fields currently hold.
            case 1: // agregar
                // The shared data is cleared for every action except execute, which sets "e".
                globalContenido.setData("");
                if (validarCampos())
                    requestDemoAgregar();
                return true;
            case 2: // agregar y cumplir
                globalContenido.setData("");
                if (validarCampos())
                    requestDemoAgregarCumplir();
                return true;
            case 3: // Ejecutar
                globalContenido.setData("e");
                // requestDemoEjecutar stores "e" again before it starts the demo activity.
                requestDemoEjecutar();
                return true;
            case 4: // Editar
                globalContenido.setData("");
                requestDemoEdit();
                return true;
            case 5: // Concluir
                globalContenido.setData("");
                requestDemoCumplir();
                return true;
            case 6: // No llego prospecto
                globalContenido.setData("");
                requestDemoCancel();
                return true;
            case 7: // Eliminar
                globalContenido.setData("");
                requestDemoDelete();
                return true;
            case 8: // Imprimir
                globalContenido.setData("");
                requestImprimir();
                return true;
            // Up navigation behaves like the back button.
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                return true;

            // Ids with no case are still reported as handled by returning true.
            default:

                return true;
        }

    }

    /**
     * metodo para validar los campos
     */
    private boolean validarCampos() {
        // Only the prospect is checked. Both the key label and the search text must be non-blank,
        // and whitespace-only text counts as blank because of trim.
        boolean flagNotError = true;
        List<String> txtValidacion = new ArrayList<>();

        if (tvClaveProspecto.getText().toString().trim().length() == 0 || vProspectoEdit.getText().toString().trim().length() == 0) {
            txtValidacion.add("Ingrese Prospecto");
            flagNotError = false;
        }

        // The collected messages become the dialog's list items. The dialog only informs the user;
        // the caller skips the request because false is returned.
        if (!flagNotError) {
            ValidationAdapter adapterValidacion = new ValidationAdapter(
                    this, android.R.layout.simple_list_item_1, txtValidacion
            );

            AlertDialog.Builder alert = new AlertDialog.Builder(this).
                    setTitle("Demostraciones")
                    .setAdapter(adapterValidacion, null);
            alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface alert, int which) {
                    alert.dismiss();
                }
            });
            alert.show();
        }
        return flagNotError;
    }

    /**
     * Opens CALDEDEXMobileDemoActivity to run the demo, then closes this screen.
     */
    private void requestDemoEjecutar() {
        // vin is sent for both statuses. Which other extras go in depends on status.
        Intent intent = new Intent(this, CALDEDEXMobileDemoActivity.class);
        intent.putExtra("vin", vin);
        // status must be non-null here. Item 3, the only path to this method, is added only for
        // status A or B, so the else branch serves status B.
        if (status.equals("A")) {
            intent.putExtra("idProspectoDemo", idProspectoDemo);
            intent.putExtra("prospecto", vProspecto.getText().toString());
            intent.putExtra("auto", tvAuto.getText().toString());
            // A non-empty vehicle label is sent as idAuto; otherwise the column 19 value is used.
            if(tvAuto.getText().toString() != null && !tvAuto.getText().toString().isEmpty())
                intent.putExtra("idAuto",tvAuto.getText().toString());
            else intent.putExtra("idAuto",idAuto);
            intent.putExtra("programada", programada);
            intent.putExtra("status", status);
            // Position 0 is the placeholder and sends an empty route. Position p sends
            // listaRutas.get(p - 1), so with two routes loaded, position 2 sends the second
            // route's id.
            intent.putExtra("idRuta", vRutaEdit.getSelectedItemPosition() != 0 ? listaRutas.get(vRutaEdit.getSelectedItemPosition() - 1).getIdRuta() : "");
        } else {
            // For status B, the vehicle, prospect and route extras are added only when a prospect
            // key is present. An empty key sends just vin and the pass-through values.
            if (tvClaveProspecto.getText().length() != 0) {
                intent.putExtra("auto", tvAuto.getText().toString());
                intent.putExtra("idAuto", idAuto);
                intent.putExtra("idProspectoDemo", tvClaveProspecto.getText().toString());
                intent.putExtra("prospecto", vProspectoEdit.getText().toString());
                // The route extra is added only when a real route is selected and the route list
                // exists.
                if (listaRutas != null && vRutaEdit.getSelectedItemPosition() != 0)
                    intent.putExtra("idRuta", vRutaEdit.getSelectedItemPosition() != 0 ? listaRutas.get(vRutaEdit.getSelectedItemPosition() - 1).getIdRuta() : "");
            }
        }
        intent.putExtra("IdTarea", idTarea);
        intent.putExtra("IdComponente", idComponente);
        intent.putExtra("Tipo", tipo);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("sc", sc);
        intent.putExtra("ejecutar", true);
        // RESULT_OK is recorded for this screen's caller before the demo activity starts and this
        // screen closes.
        setResult(Activity.RESULT_OK, null);
        globalContenido.setData("e");
        startActivityForResult(intent, 1);
        finish();
    }

    /**
     * Sends DemoAgregar to write.xml with the editable fields, session values and pass-through
     * keys. It is called only after validarCampos passes.
     */
    private void requestDemoAgregar() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        // VIN and Programada are sent exactly as received from the Intent.
        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("Observaciones", vObservacionesEdit.getText().toString()));
        // A non-zero spinner position means cargarRutas has filled listaRutas, so the p - 1 index
        // is in range. The placeholder sends an empty IdRuta.
        entries.add(new XmlRow.Entry("IdRuta", vRutaEdit.getSelectedItemPosition() == 0 ? "" : listaRutas.get(vRutaEdit.getSelectedItemPosition() - 1).getIdRuta()));
        entries.add(new XmlRow.Entry("Placas", vPlacasEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmInicio", vKmInicialEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmFin", vKmFinalEdit.getText().toString()));
        entries.add(new XmlRow.Entry("Licencia", vLicenciaManejoEdit.getText().toString()));
        entries.add(new XmlRow.Entry("HabilitarFlotillas", sesion.getValue("HabilitarFlotillas")));
        entries.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        // The same idEjecutivoFilter value is sent as both IdEjecutivoAsignado and IdEjecutivo.
        entries.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivoFilter));
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivoFilter));

        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));


        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        xmlRow.setEntry(entries);
        xmlService.initTable("DemoAgregar", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Success needs an overall state of "0" and a first-table state of "0". Then the
                // caller gets RESULT_OK and the screen closes. Any other overall state, an empty
                // table list, or a table state other than "0" or "1" only closes the progress
                // dialog, with no message.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración agregada correctamente", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK, null);
                                onBackPressed();
                                finish();
                                break;
                            case "1":
                                // A table status of "1" inside an overall status of "0" is reported
                                // here as an error.
                                if (xmlObject.getTables().get(0).getStatus().getState().equals("0")) {
                                    Toast.makeText(getApplicationContext(), "Demostración agregada correctamente", Toast.LENGTH_SHORT).show();
                                    setResult(Activity.RESULT_OK, null);
                                    onBackPressed();
                                    finish();
                                } else {
                                    // showAlertDialog returns a builder, so the OK button can be
                                    // added before show.
                                    AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                    alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface alert, int which) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                // Retry calls this method again, so the entries are rebuilt from whatever the
                // fields hold when the user retries.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoAgregar();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        // Every write request opens its dialog before execute, and only its success callback
        // closes it.
        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML DemoAgregar -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Sends the same entries as requestDemoAgregar plus country, feature flags and a dealer key,
     * under DemoAgregarCumplir. On success it opens the generated document instead of going back.
     */
    private void requestDemoAgregarCumplir() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("Observaciones", vObservacionesEdit.getText().toString()));
        entries.add(new XmlRow.Entry("IdRuta", vRutaEdit.getSelectedItemPosition() == 0 ? "" : listaRutas.get(vRutaEdit.getSelectedItemPosition() - 1).getIdRuta()));
        entries.add(new XmlRow.Entry("Placas", vPlacasEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmInicio", vKmInicialEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmFin", vKmFinalEdit.getText().toString()));
        entries.add(new XmlRow.Entry("Licencia", vLicenciaManejoEdit.getText().toString()));
        entries.add(new XmlRow.Entry("HabilitarFlotillas", sesion.getValue("HabilitarFlotillas")));
        entries.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entries.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivoFilter));
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivoFilter));

        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

        entries.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        // Distribuidor falls back to the Concesionario session value when the Distribuidor value
        // is empty.
        entries.add(new XmlRow.Entry("Distribuidor", !sesion.getValue("Distribuidor").isEmpty() ? sesion.getValue("Distribuidor") : sesion.getValue("Concesionario")));

        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        xmlRow.setEntry(entries);
        xmlService.initTable("DemoAgregarCumplir", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // The state checks follow the same pattern as the other write requests: overall
                // "0", then the first table's state chooses success or error.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración agregada correctamente", Toast.LENGTH_SHORT).show();
                                // The first entry of the first row is a path appended to the base
                                // URL. That address is URL-encoded and passed as a parameter to an
                                // online document viewer, whose page the web view opens with the
                                // prospect name as its title.
                                String urlBase = CALDEDEXConstants.getInstance().getUrlBase();
                                urlBase +=  xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String url = null;
                                try {
                                    // Every Java platform must support UTF-8, so this catch does
                                    // not run in practice and url is set.
                                    url = "https://docs.google.com/viewer?embedded=true&url="+URLEncoder.encode(urlBase,"UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // RESULT_OK is set before the web view starts and this screen
                                // finishes.
                                setResult(Activity.RESULT_OK, null);

                                Intent intent = new Intent(CALDEDEXMobileDemoSummaryActivity.this, CALDEDEXMobileWebView.class);
                                intent.putExtra("url", url);
                                intent.putExtra("titulo", nombreProspecto);
                                startActivity(intent);
                                finish();
                                break;
                            case "1":
                                AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface alert, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoAgregarCumplir();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML DemoAgregarCumplir -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * DemoEdit sends the editable fields without validation and without flags or executive keys.
     * Success reports the change and closes the screen.
     */
    private void requestDemoEdit() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("Observaciones", vObservacionesEdit.getText().toString()));
        entries.add(new XmlRow.Entry("IdRuta", vRutaEdit.getSelectedItemPosition() == 0 ? "" : listaRutas.get(vRutaEdit.getSelectedItemPosition() - 1).getIdRuta()));
        entries.add(new XmlRow.Entry("Placas", vPlacasEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmInicio", vKmInicialEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmFin", vKmFinalEdit.getText().toString()));
        entries.add(new XmlRow.Entry("Licencia", vLicenciaManejoEdit.getText().toString()));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        xmlRow.setEntry(entries);
        xmlService.initTable("DemoEdit", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Overall state "0" with first-table state "0" is the only success path. A table
                // state of "1" shows a fixed error alert.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración modificada correctamente", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK, null);
                                onBackPressed();
                                finish();
                                break;
                            case "1":
                                AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface alert, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoEdit();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML DemoEdit -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * DemoCumplir sends only the keys, the two odometer fields and the pass-through values. Route,
     * plates, licence and notes are not included.
     */
    private void requestDemoCumplir() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("KmInicio", vKmInicialEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmFin", vKmFinalEdit.getText().toString()));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        xmlRow.setEntry(entries);
        xmlService.initTable("DemoCumplir", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Success sets RESULT_OK and closes the screen. A table state of "1" keeps the
                // screen open behind the error alert.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración cumplida correctamente", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK, null);
                                onBackPressed();
                                finish();
                                break;
                            case "1":
                                AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface alert, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoCumplir();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML DemoCumplir -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * DemoCancel sends the same entries as DemoCumplir. Only the table name and the success
     * message differ.
     */
    private void requestDemoCancel() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("KmInicio", vKmInicialEdit.getText().toString()));
        entries.add(new XmlRow.Entry("KmFin", vKmFinalEdit.getText().toString()));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        xmlRow.setEntry(entries);
        xmlService.initTable("DemoCancel", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // The same response checks apply: overall "0" first, then the first table's state.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración cancelada correctamente", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK, null);
                                onBackPressed();
                                finish();
                                break;
                            case "1":
                                AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface alert, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoCancel();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML DemoCancel -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * DemoDelete identifies the prospect by idProspectoDemo from the Intent, not by the on-screen
     * key label that the other write requests use.
     */
    private void requestDemoDelete() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("IdProspecto", idProspectoDemo));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));


        xmlRow.setEntry(entries);
        xmlService.initTable("DemoDelete", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // A successful delete returns RESULT_OK and closes the screen, like the other
                // write requests.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración eliminada correctamente", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK, null);
                                onBackPressed();
                                finish();
                                break;
                            case "1":
                                AlertDialog.Builder alert = showAlertDialog("Demostraciones", "Error al procesar la solicitud");
                                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface alert, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestDemoDelete();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Demo Delete -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests a printable demo sheet. Unlike the other write requests, it sends no pass-through
     * keys and never closes this screen.
     */
    private void requestImprimir() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("IdProspecto", tvClaveProspecto.getText().toString()));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        entries.add(new XmlRow.Entry("VIN", vin));
        entries.add(new XmlRow.Entry("Programada", programada));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entries.add(new XmlRow.Entry("Distribuidor", !sesion.getValue("Distribuidor").isEmpty() ? sesion.getValue("Distribuidor") : sesion.getValue("Concesionario")));


        xmlRow.setEntry(entries);
        xmlService.initTable("ImprimirFichaDemostracion", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only overall state "0" is processed; any other state only closes the progress
                // dialog.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                                // The path from the first row is appended to the base URL, as in
                                // requestDemoAgregarCumplir.
                                String urlBase = CALDEDEXConstants.getInstance().getUrlBase();
                                urlBase +=  xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String url = null;
                                try {
                                    url = "https://docs.google.com/viewer?embedded=true&url="+URLEncoder.encode(urlBase,"UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                //ABRIR CON ACTIVITY
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                // The first choice is an installed app that views PDF data at the
                                // unencoded URL. If none is installed, startActivityForResult
                                // throws ActivityNotFoundException, and the catch opens the in-app
                                // web view with the encoded viewer URL instead.
                                browserIntent.setDataAndType(Uri.parse(urlBase), "application/pdf");
                                try {
                                    startActivityForResult(browserIntent, 1);
                                } catch (ActivityNotFoundException e) {
                                    //GoogleDocs
                                    Intent intent = new Intent(CALDEDEXMobileDemoSummaryActivity.this, CALDEDEXMobileWebView.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("titulo", nombreProspecto);
                                    startActivity(intent);
                                }
                                break;
                            case "1":
                                // A table state of "1" shows the message carried in the table
                                // status through the inherited custom dialog, instead of a fixed
                                // error text.
                                mostrarCustomDialogo(2, "Demo", xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(msg);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestImprimir();
                    }
                });
                caldedexFailedAlert.generate(CALDEDEXMobileDemoSummaryActivity.this);
            }
        });

        // The progress text differs from the other write requests, but the dialog opens before
        // execute and closes in the success callback just the same.
        initProgressDialog("Procesando ficha de demostración, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML ImprimirFichaDemostracion -->");
        Log.i(TAG, xmlService.getXml());
    }

}
