/*
 * Loads a list of checklist records and a per-status summary of counts, both from one XML service
 * request over a date range. onCreate binds the views and sends the first request for the last
 * seven days. The response's ResumenCheckListCompleto table fills the summary counters. Its
 * ChecklistLegal table is turned into Legal objects and shown in a fixed-header table. Tapping a
 * counter, confirming the search dialog, choosing Limpiar or confirming a reassignment each call
 * requestCamposIniciales again. The filter fields are shared state: the search dialog sets them,
 * the next request reads them and handling the list clears them, while finicial1 and fFin1 keep
 * the current date window between requests.
 */
package com.caldedex.mobile.valuacion.valuacionChecks;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;
import com.caldedex.mobile.valuacion.notification.ReasignacionDialog;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterTablaCheck;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.FiltroFechasDialogUnido;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <ul>
 * <li>Creación de menú de validación legal</li>
 * </ul>
 */
public class CaldedexMobileChecksListPrincipal extends GlobalActivity
        implements View.OnClickListener, FiltroFechasDialogUnido.DialogListener, ReasignacionDialog.DialogListener {


    private final static String TAG = "CaldedexMobileChecksListPrincipal";
    DatosDeSesion sesion;
    /**
     * Filter values sent with every request and empty by default. onDialogPositiveClick fills
     * them, and cleanFiltros resets them after each ChecklistLegal table is handled, so they shape
     * only the requests made between a search and the next list load.
     */
    String marcaActualFiltro = "", modeloActualFiltro = "", autoActualFiltro = "",
            versionActualFiltro = "", nombreFiltro = "", placasFiltro = "", clasif = "",
            colorFiltro = "", vinFiltro = "";
    /**
     * Set to 1 when a search is confirmed and back to 0 when Limpiar reloads the default window.
     * While it is 0, Limpiar only disables its own menu item.
     */
    int activar = 0;
    /**
     * formateador gives dd-MM-yyyy for on-screen labels and formateador2 gives yyyy-MM-dd for the
     * dates sent to the service. Both are created in inicializarViews, so nothing may use them
     * before that runs.
     */
    SimpleDateFormat formateador;
    SimpleDateFormat formateador2;
    /**
     * Each n* view shows a count column and its paired p* view shows the next column of the same
     * row. The n* views are also click targets that onClick maps to a status filter.
     */
    TextView pRechazada, pValuProceso, pDeclinada, pAceptada, pCancelacion, nRechazada, nValuProceso, nDeclinada, nAceptada, nPendiente, pPendiente;
    TextView filtroInicial, filtroEstatus, titulo;
    TextView nSolicitadas, pSolicitadas, nValuacion, pValuacion, pToma, nToma, pDeclinadas, nDeclinadas, pNegociacion1, nNegociacion1, pNegociacion2, nNegociacion2, pNegociacion3, nNegociacion3, pNegociacion4, nNegociacion4, pNegociacion5, nNegociacion5;
    TextView pTotales, nTotales, nCancelacion;
    TableFixHeaders tableFixHeaders;
    LinearLayout resumen, contenedorResumen, lista;
    /**
     * True only when the session's IdPerfil and HabilitarSeminuevos are both "1". It is handed to
     * the table adapter and to the search dialog.
     */
    private boolean isAdmin;
    private MenuItem menuBotones;
    /**
     * Current date window in yyyy-MM-dd. Counter taps reuse it, and filtro converts it for the
     * search dialog.
     */
    private String finicial1, fFin1;
    /**
     * Written by Status and read by pojoLegal right after, so it holds the value for the last row
     * processed.
     */
    private String color;
    /**
     * Kept from onCreateOptionsMenu so the two Limpiar toggles can reach the submenu later. If
     * they run before the menu exists, the exception is caught and printed.
     */
    private static Menu menu;
    /**
     * 1 while the summary panel is shown and 0 while it is hidden; menuVisible flips it.
     */
    private int menuVisible = 1;
    LinearLayout lytPendienteAsignar;
    private Locale locMEX = new Locale("es", "MX");
    private List<Legal> listaProspectos;
    ArrayList<Prospectos> checkArrayListAdapter;
    FrameLayout divNoNotif;
    /**
     * Status and proposal number chosen in the search dialog. onClick uses its own locals instead
     * of these, and cleanFiltros empties both.
     */
    String nPropouestas = "";
    String idStatus = "";
    private boolean isFiltro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Valuaci\u00f3n", R.layout.activity_caldedex_mobile_checks_list_principal);
        sesion = getDatosDeSession();
        // Must run before the request below because it creates formateador2 and reads the session
        // values the request uses.
        inicializarViews();
        // First load covers seven days back through today, both dates in yyyy-MM-dd, with no
        // status or proposal filter.
        requestCamposIniciales(restarDiasFecha(getFechaActual(), 7, 1), formateador2.format(getFechaActual()), "", "1", "");
        // Stores the same window so that counter taps and the search dialog start from it.
        finicial1 = restarDiasFecha(getFechaActual(), 7, 1);
        fFin1 = formateador2.format(getFechaActual());
    }

    /**
     * Creates the formatters, computes the admin flag from the session, binds every summary view
     * and registers this activity as click listener on each count view. It also writes the default
     * seven-day label.
     */
    private void inicializarViews() {
        listaProspectos = new ArrayList<>();
        formateador = new SimpleDateFormat("dd-MM-yyyy", locMEX);
        formateador2 = new SimpleDateFormat("yyyy-MM-dd", locMEX);
        isAdmin = sesion.getValue("IdPerfil").equals("1") && sesion.getValue("HabilitarSeminuevos").equals("1");
        resumen = findViewById(R.id.resumen);
        lytPendienteAsignar = findViewById(R.id.lytPendienteAsignar);
        nNegociacion1 = findViewById(R.id.nNegociacion1);
        pNegociacion1 = findViewById(R.id.pNegociacion1);
        nNegociacion2 = findViewById(R.id.nNegociacion2);
        pNegociacion2 = findViewById(R.id.pNegociacion2);
        nNegociacion3 = findViewById(R.id.nNegociacion3);
        pNegociacion3 = findViewById(R.id.pNegociacion3);
        nNegociacion4 = findViewById(R.id.nNegociacion4);
        pNegociacion4 = findViewById(R.id.pNegociacion4);
        nNegociacion5 = findViewById(R.id.nNegociacion5);
        pNegociacion5 = findViewById(R.id.pNegociacion5);
        nCancelacion = findViewById(R.id.nCancelacion);
        pCancelacion = findViewById(R.id.pCancelacion);
        nDeclinadas = findViewById(R.id.nDeclinadas);
        pDeclinadas = findViewById(R.id.pDeclinadas);
        nValuProceso = findViewById(R.id.nvaluProceso);
        pValuProceso = findViewById(R.id.pvaluProceso);
        nRechazada = findViewById(R.id.nRechazada);
        pRechazada = findViewById(R.id.pRechazada);
        nPendiente = findViewById(R.id.nPendiente);
        pPendiente = findViewById(R.id.pPendiente);
        titulo = findViewById(R.id.titulo);
        nTotales = findViewById(R.id.nTotales);
        pTotales = findViewById(R.id.pTotales);
        nSolicitadas = findViewById(R.id.nSolicitadas);
        pSolicitadas = findViewById(R.id.pSolicitadas);
        nValuacion = findViewById(R.id.nValuacion);
        pValuacion = findViewById(R.id.pValuacion);
        nToma = findViewById(R.id.nToma);
        pToma = findViewById(R.id.pToma);
        nAceptada = findViewById(R.id.nAceptada);
        pAceptada = findViewById(R.id.pAceptada);
        nDeclinada = findViewById(R.id.nDeclinada);
        pDeclinada = findViewById(R.id.pDeclinada);
        checkArrayListAdapter = new ArrayList<>();
        divNoNotif = findViewById(R.id.divNoNotifVacio);
        tableFixHeaders = findViewById(R.id.table);
        filtroEstatus = findViewById(R.id.filtroEstatus);
        filtroInicial = findViewById(R.id.filtroInicial);
        // Passes customdate 0, so the label reads dd-MM-yyyy while the request dates use
        // yyyy-MM-dd.
        filtroInicial.setText("Del " + restarDiasFecha(getFechaActual(), 7, 0) + " Al " + formateador.format(getFechaActual()));
        filtroEstatus.setText("Estatus: " + getString(R.string.tolalresumen));
        // The table stays hidden until a non-empty list arrives in CheckListLegales.
        tableFixHeaders.setVisibility(View.GONE);
        nTotales.setOnClickListener(this);
        nSolicitadas.setOnClickListener(this);
        nValuacion.setOnClickListener(this);
        nToma.setOnClickListener(this);
        nDeclinadas.setOnClickListener(this);
        nNegociacion1.setOnClickListener(this);
        nNegociacion2.setOnClickListener(this);
        nNegociacion3.setOnClickListener(this);
        nNegociacion4.setOnClickListener(this);
        nNegociacion5.setOnClickListener(this);
        nCancelacion.setOnClickListener(this);
        nValuProceso.setOnClickListener(this);
        nRechazada.setOnClickListener(this);
        nAceptada.setOnClickListener(this);
        nDeclinada.setOnClickListener(this);
        nPendiente.setOnClickListener(this);
        lista = findViewById(R.id.lista);
        contenedorResumen = findViewById(R.id.contenedorResumen);
        // The pending-to-assign row depends only on IdPerfil being "1", without the
        // HabilitarSeminuevos check that isAdmin also needs.
        lytPendienteAsignar.setVisibility(sesion.getValue("IdPerfil").equals("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * Peticion de campos del servicio
     *
     * @param FechaInicio
     * @param FechaFin
     * @param idStatus
     */
    protected void requestCamposIniciales(String FechaInicio, String FechaFin, String idStatus, String cambio, String npropuesta) {
        // Builds one ChecklistLegal request. Its filters combine the arguments, the current filter
        // fields, and the session's profile and user. Filter values are copied into the request
        // here, so clearing the fields later does not change a request already built.
        try {
            XMLService xmlService = initXMLService(this, "read.xml", true);
            XmlTableFilter inicioFilter = new XmlTableFilter("Inicio", FechaInicio);
            XmlTableFilter finFilter = new XmlTableFilter("Fin", FechaFin);
            XmlTableFilter marcaActual = new XmlTableFilter("MarcaActual", marcaActualFiltro);
            XmlTableFilter modeloActual = new XmlTableFilter("ModeloActual", modeloActualFiltro);
            XmlTableFilter autoActual = new XmlTableFilter("AutoActual", autoActualFiltro);
            XmlTableFilter versionActual = new XmlTableFilter("VersionActual", versionActualFiltro);
            // A null status or proposal is sent as "". Every other value is passed as given,
            // including "" from the Totales counter.
            XmlTableFilter estatus = new XmlTableFilter("IdStatus", idStatus != null ? idStatus : "");
            XmlTableFilter etapas = new XmlTableFilter("Npropuesta", npropuesta != null ? npropuesta : "");
            XmlTableFilter vin = new XmlTableFilter("Vin", vinFiltro);
            XmlTableFilter colorfilter = new XmlTableFilter("IdColor", colorFiltro);
            XmlTableFilter nombre = new XmlTableFilter("Prospecto", nombreFiltro);
            XmlTableFilter placas = new XmlTableFilter("Placas", placasFiltro);
            XmlTableFilter classifilter = new XmlTableFilter("Clasificacion", clasif);
            XmlTableFilter idPerfil = new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"));
            XmlTableFilter idUsuario = new XmlTableFilter("IdEjecutivoValuacion", sesion.getValue("IdUsuario"));
            xmlService.initTable("ChecklistLegal", inicioFilter, finFilter, estatus, marcaActual, modeloActual, autoActual,
                    versionActual, vin, colorfilter, nombre, placas, classifilter, etapas, idPerfil, idUsuario);
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest() {
                }

                // Walks every returned table by name. ResumenCheckListCompleto goes to
                // cargarResumen, and ChecklistLegal goes to CheckListLegales unless cambio is "0".
                // Every caller in this class passes "1", so the list is rebuilt on each successful
                // response, and tables with any other name are ignored.
                @Override
                public void onSuccessfulRequest(XmlObject xmlResponse) {
                    dismissProgressDialog();
                    if (!xmlResponse.getTables().isEmpty()) {
                        for (int i = 0; i < xmlResponse.getTables().size(); i++) {
                            XmlObject.XmlTable table = xmlResponse.getTables().get(i);
                            String name = table.getName();
                            if (name.equals("ResumenCheckListCompleto")) {
                                cargarResumen(xmlResponse.getTables().get(i));
                            }
                            if (name.equals("ChecklistLegal")) {
                                if (!cambio.equals("0"))
                                    CheckListLegales(xmlResponse.getTables().get(i));
                            }
                        }
                    }
                }

                @Override
                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert anError = new CALDEDEXFailedAlert(message);
                    // Retry re-sends with the same five arguments. The filter fields are read
                    // again at that moment.
                    anError.setFailedAlertListener(() -> requestCamposIniciales(FechaInicio, FechaFin, idStatus, cambio, npropuesta));
                    anError.generate(CaldedexMobileChecksListPrincipal.this);
                }
            });
            // The progress dialog is shown before execute. The success handler dismisses it, and
            // so do cargarResumen and CheckListLegales if it is still set.
            initProgressDialog("Cargando campos iniciales, espere un momento...");
            xmlService.execute();
            Log.i(TAG, "<-- XML ChecklistLegal -->");
            Log.i(TAG, xmlService.getXml());
        } catch (final Exception e) {
            Toast.makeText(this, "No fue posible validar filtro", Toast.LENGTH_LONG).show();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Carga el resumen con la XMLTABLE
     *
     * @param table
     */
    public void cargarResumen(XmlObject.XmlTable table) {
        // Copies fixed column positions into the counters, showing "0" for any null value. Entries
        // 0 to 29 go in pairs, the even index to an n* view and the odd index to its p* view. Each
        // row overwrites the same views, so with several rows the last row's values remain.
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (!(rows.isEmpty())) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        nTotales.setText(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "0");
                        pTotales.setText(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                        nSolicitadas.setText(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0");
                        pSolicitadas.setText(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
                        nValuacion.setText(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "0");
                        pValuacion.setText(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "0");
                        nDeclinadas.setText(rows.get(i).getEntry().get(6).getValue() != null ? rows.get(i).getEntry().get(6).getValue() : "0");
                        pDeclinadas.setText(rows.get(i).getEntry().get(7).getValue() != null ? rows.get(i).getEntry().get(7).getValue() : "0");
                        nNegociacion1.setText(rows.get(i).getEntry().get(8).getValue() != null ? rows.get(i).getEntry().get(8).getValue() : "0");
                        pNegociacion1.setText(rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "0");
                        nNegociacion2.setText(rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "0");
                        pNegociacion2.setText(rows.get(i).getEntry().get(11).getValue() != null ? rows.get(i).getEntry().get(11).getValue() : "0");
                        nNegociacion3.setText(rows.get(i).getEntry().get(12).getValue() != null ? rows.get(i).getEntry().get(12).getValue() : "0");
                        pNegociacion3.setText(rows.get(i).getEntry().get(13).getValue() != null ? rows.get(i).getEntry().get(13).getValue() : "0");
                        nNegociacion4.setText(rows.get(i).getEntry().get(14).getValue() != null ? rows.get(i).getEntry().get(14).getValue() : "0");
                        pNegociacion4.setText(rows.get(i).getEntry().get(15).getValue() != null ? rows.get(i).getEntry().get(15).getValue() : "0");
                        nNegociacion5.setText(rows.get(i).getEntry().get(16).getValue() != null ? rows.get(i).getEntry().get(16).getValue() : "0");
                        pNegociacion5.setText(rows.get(i).getEntry().get(17).getValue() != null ? rows.get(i).getEntry().get(17).getValue() : "0");
                        nToma.setText(rows.get(i).getEntry().get(18).getValue() != null ? rows.get(i).getEntry().get(18).getValue() : "0");
                        pToma.setText(rows.get(i).getEntry().get(19).getValue() != null ? rows.get(i).getEntry().get(19).getValue() : "0");
                        nRechazada.setText(rows.get(i).getEntry().get(20).getValue() != null ? rows.get(i).getEntry().get(20).getValue() : "0");
                        pRechazada.setText(rows.get(i).getEntry().get(21).getValue() != null ? rows.get(i).getEntry().get(21).getValue() : "0");
                        nCancelacion.setText(rows.get(i).getEntry().get(22).getValue() != null ? rows.get(i).getEntry().get(22).getValue() : "0");
                        pCancelacion.setText(rows.get(i).getEntry().get(23).getValue() != null ? rows.get(i).getEntry().get(23).getValue() : "0");
                        nValuProceso.setText(rows.get(i).getEntry().get(24).getValue() != null ? rows.get(i).getEntry().get(24).getValue() : "0");
                        pValuProceso.setText(rows.get(i).getEntry().get(25).getValue() != null ? rows.get(i).getEntry().get(25).getValue() : "0");
                        nDeclinada.setText(rows.get(i).getEntry().get(26).getValue() != null ? rows.get(i).getEntry().get(26).getValue() : "0");
                        pDeclinada.setText(rows.get(i).getEntry().get(27).getValue() != null ? rows.get(i).getEntry().get(27).getValue() : "0");
                        nAceptada.setText(rows.get(i).getEntry().get(28).getValue() != null ? rows.get(i).getEntry().get(28).getValue() : "0");
                        pAceptada.setText(rows.get(i).getEntry().get(29).getValue() != null ? rows.get(i).getEntry().get(29).getValue() : "0");
                        // Columns 30 and 31 are read only when present, so a row with exactly 30
                        // entries still loads and shows "0" for the pending pair. Indices 0 to 29
                        // have no such check, so a row needs at least 30 entries.
                        nPendiente.setText(rows.get(i).getEntry().size() > 30 && rows.get(i).getEntry().get(30).getValue() != null ? rows.get(i).getEntry().get(30).getValue() : "0");
                        pPendiente.setText(rows.get(i).getEntry().size() > 31 && rows.get(i).getEntry().get(31).getValue() != null ? rows.get(i).getEntry().get(31).getValue() : "0");
                    }
                }
            }
        }
    }

    /**
     * Rebuilds listaProspectos from scratch on every call and attaches a new adapter built from
     * it, so the table always reflects only the latest response.
     */
    public void CheckListLegales(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> tableList = table.getRows();
            listaProspectos.clear();
            if (progress != null) {
                progress.dismiss();
            }
            if (!(tableList.isEmpty())) {
                for (int i = 0; i < tableList.size(); i++) {
                    listaProspectos.add(pojoLegal(tableList, i));
                }
                AdapterTablaCheck adapter = new AdapterTablaCheck(this,listaProspectos,isAdmin);
                tableFixHeaders.setAdapter(adapter);
                // This branch runs only when rows exist, so the list has at least one entry. These
                // calls therefore hide the empty notice and show the table.
                divNoNotif.setVisibility(listaProspectos.size() > 0 ? View.GONE : View.VISIBLE);
                tableFixHeaders.setVisibility(listaProspectos.size() > 0 ? View.VISIBLE : View.GONE);
                filtroEstatus.setVisibility(View.VISIBLE);
                filtroInicial.setVisibility(View.VISIBLE);
            } else {
                // An empty result shows the empty notice and hides the table without replacing its
                // adapter.
                divNoNotif.setVisibility(View.VISIBLE);
                tableFixHeaders.setVisibility(View.GONE);
            }
        }
        // Runs whenever the list table is handled, even a null one. This means search filters
        // apply only up to the next list load.
        cleanFiltros();
    }

    /**
     * Maps row i by fixed column index, turning each null into "". Columns 19 and 21 are not read,
     * column 22 gives the status name and column 23 the assigned flag.
     */
    private Legal pojoLegal(ArrayList<XmlRow> tableList, int i) {
        Legal nuevoLegal = new Legal();
        String sinPlacas = "";
        // The count is 1-based: row index 0 becomes "1", and index 4 becomes "5".
        nuevoLegal.setCount("" + (i + 1));
        nuevoLegal.setIdProspecto(tableList.get(i).getEntry().get(0).getValue() != null ? tableList.get(i).getEntry().get(0).getValue() : "");
        nuevoLegal.setProspecto(tableList.get(i).getEntry().get(1).getValue() != null ? tableList.get(i).getEntry().get(1).getValue() : "");
        nuevoLegal.setIdSolicitado(tableList.get(i).getEntry().get(2).getValue() != null ? tableList.get(i).getEntry().get(2).getValue() : "");
        nuevoLegal.setEjecutivo(tableList.get(i).getEntry().get(3).getValue() != null ? tableList.get(i).getEntry().get(3).getValue() : "");
        nuevoLegal.setIdChecklist(tableList.get(i).getEntry().get(4).getValue() != null ? tableList.get(i).getEntry().get(4).getValue() : "");
        nuevoLegal.setIdChecklistLegal(tableList.get(i).getEntry().get(5).getValue() != null ? tableList.get(i).getEntry().get(5).getValue() : "");
        nuevoLegal.setRegistro(tableList.get(i).getEntry().get(6).getValue() != null ? tableList.get(i).getEntry().get(6).getValue() : "");
        nuevoLegal.setReg(tableList.get(i).getEntry().get(7).getValue() != null ? tableList.get(i).getEntry().get(7).getValue() : "");
        nuevoLegal.setIdCita(tableList.get(i).getEntry().get(8).getValue() != null ? tableList.get(i).getEntry().get(8).getValue() : "");
        nuevoLegal.setFinLegal(tableList.get(i).getEntry().get(9).getValue() != null ? tableList.get(i).getEntry().get(9).getValue() : "");
        nuevoLegal.setLegalTerminado(tableList.get(i).getEntry().get(10).getValue() != null ? tableList.get(i).getEntry().get(10).getValue() : "");
        nuevoLegal.setIdValuacion(tableList.get(i).getEntry().get(11).getValue() != null ? tableList.get(i).getEntry().get(11).getValue() : "");
        nuevoLegal.setIdStatus(tableList.get(i).getEntry().get(12).getValue() != null ? tableList.get(i).getEntry().get(12).getValue() : "");
        // Status must run before setColorStatus because it writes the shared color field that that
        // call reads. Swapping the two lines would give each row the previous row's value.
        Status(tableList.get(i).getEntry().get(12).getValue() != null ? tableList.get(i).getEntry().get(12).getValue() : "");
        nuevoLegal.setNombreStatus(tableList.get(i).getEntry().get(22).getValue() != null ? tableList.get(i).getEntry().get(22).getValue() : "");
        nuevoLegal.setColorStatus(color);
        nuevoLegal.setRealizado(tableList.get(i).getEntry().get(13).getValue() != null ? tableList.get(i).getEntry().get(13).getValue() : "");
        nuevoLegal.setMarcaActual(tableList.get(i).getEntry().get(14).getValue() != null ? tableList.get(i).getEntry().get(14).getValue() : "");
        nuevoLegal.setModeloActual(tableList.get(i).getEntry().get(15).getValue() != null ? tableList.get(i).getEntry().get(15).getValue() : "");
        nuevoLegal.setAutoActual(tableList.get(i).getEntry().get(16).getValue() != null ? tableList.get(i).getEntry().get(16).getValue() : "");
        nuevoLegal.setVersionActual(tableList.get(i).getEntry().get(17).getValue() != null ? tableList.get(i).getEntry().get(17).getValue() : "");
        nuevoLegal.setClasificacion(tableList.get(i).getEntry().get(18).getValue() != null ? tableList.get(i).getEntry().get(18).getValue() : "");
        nuevoLegal.setPlacas(tableList.get(i).getEntry().get(20).getValue() != null ? tableList.get(i).getEntry().get(20).getValue() : sinPlacas);
        // Assigned only when column 23 is exactly "1"; a null or any other value gives false.
        nuevoLegal.setAsignada(tableList.get(i).getEntry().get(23).getValue() != null && tableList.get(i).getEntry().get(23).getValue().equals("1"));
        return nuevoLegal;
    }

    /**
     * Metodo para restar dias a una fecha default
     *
     * @param fechaInicial
     * @param dias
     * @param customdate 0 para formato dd-MM-yyyy, otro valor para yyyy-MM-dd
     * @return s
     */
    public String restarDiasFecha(Date fechaInicial, int dias, int customdate) {
        // Calendar's DAY_OF_YEAR add carries across month and year boundaries, so seven days back
        // from the third of a month lands in the previous month. A negative dias moves the date
        // forward.
        String s;
        Calendar c = Calendar.getInstance();
        c.setTime(fechaInicial); // Configuramos la fecha que recibimos
        c.add(Calendar.DAY_OF_YEAR, -dias);
        if (customdate == 0)
            s = new SimpleDateFormat("dd-MM-yyyy", locMEX).format(c.getTime());
        else
            s = new SimpleDateFormat("yyyy-MM-dd", locMEX).format(c.getTime());
        return s;
    }

    /**
     * Obtencion de fecha actual
     *
     * @return date
     */
    public static Date getFechaActual() {
        // Returns a new Date on each call. Two calls in one method can fall on different days if
        // they straddle midnight.
        return new Date();
    }

    /**
     * Accion para boton de atras
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuCaldedex) {
        // Stored in the static field so habilitarLimpiarFiltro and inhabilitarFiltro can reach the
        // submenu later.
        menu = menuCaldedex;
        getMenuInflater().inflate(R.menu.menuvaluacion, menuCaldedex);
        // The item at index 1 of the inflated menu is made visible and its submenu receives the
        // two actions below.
        menuBotones = menuCaldedex.getItem(1).setVisible(true);
        SubMenu menuPackage = menuBotones.getSubMenu();
        // Limpiar (id 1) is added first and starts disabled; Buscar (id 0) is added second. The
        // toggle methods rely on Limpiar being submenu index 0, and onOptionsItemSelected
        // dispatches on these two ids.
        menuPackage.add(0, 1, 0, "Limpiar").setIcon(R.drawable.cleard).setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menuPackage.add(0, 0, 0, "Buscar").setIcon(R.drawable.filtro).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }


    /**
     * Enables Limpiar, gives it the active icon and sets isFiltro. If the menu is not built yet,
     * the exception is printed and none of this state changes.
     */
    private void habilitarLimpiarFiltro() {
        try {
            menuBotones = menu.getItem(1);
            SubMenu menuPackage = menuBotones.getSubMenu();
            menuPackage.getItem(0).setEnabled(true);
            menuPackage.getItem(0).setIcon(getResources().getDrawable(R.drawable.clear));
            isFiltro = true;

        } catch (Exception ex) {
            System.out.println("habilitarLimpiarFiltro: " + ex.toString());
        }
    }

    /**
     * Reverses habilitarLimpiarFiltro by disabling Limpiar, restoring the inactive icon and
     * clearing isFiltro, with the same caught-and-printed failure.
     */
    private void inhabilitarFiltro() {
        try {
            menuBotones = menu.getItem(1);
            SubMenu menuPackage = menuBotones.getSubMenu();
            menuPackage.getItem(0).setEnabled(false);
            menuPackage.getItem(0).setIcon(getResources().getDrawable(R.drawable.cleard));
            isFiltro = false;

        } catch (Exception ex) {
            System.out.println("inhabilitarFiltro: " + ex.toString());
        }
    }

    /**
     * Maps a status code to a colour string in the shared color field. Codes 5, 6, 8 and 11 share
     * one value, and 9, 10 and 12 share another. Code 0 and any unlisted code, including "", get
     * the same value as the default branch.
     */
    public void Status(String idStatus) {
        switch (idStatus) {
            case "0":
                color = "#f1c40f";
                break;
            case "3":
                color = "#5499C7";
                break;
            case "4":
                color = "#B0BEC5";
                break;
            case "6":
                color = "#e74c3c";
                break;
            case "9":
                color = "#52BE80";
                break;
            case "10":
                color = "#52BE80";
                break;
            case "12":
                color = "#52BE80";
                break;
            case "8":
            case "11":
            case "5":
                color = "#e74c3c";
                break;
            default:
                color = "#f1c40f";
                break;
        }
    }

    /**
     * Opens the search dialog pre-filled with the current window, converted from yyyy-MM-dd to
     * dd-MM-yyyy. setCancelable(false) stops the back key and outside taps from dismissing it.
     */
    public void filtro() {
        FiltroFechasDialogUnido contactDialogFragment = new FiltroFechasDialogUnido();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locMEX);
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", locMEX);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(finicial1);
            d2 = format.parse(fFin1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        contactDialogFragment.setfInicio(format1.format(d1));
        contactDialogFragment.setfFin(format1.format(d2));
        contactDialogFragment.show(getSupportFragmentManager(), "B\u00fasqueda");
        contactDialogFragment.setAdmin(isAdmin);
        contactDialogFragment.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0 and 1 are the Buscar and Limpiar items created in onCreateOptionsMenu; home goes
        // back and showmenu toggles the summary.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == 0) {
            filtro();
        } else if (itemId == 1) {
            inhabilitarFiltro();
            if (activar == 1) {
                filtroInicial.setText("Del " + formateador.format(getFechaActual()) + " Al " + formateador.format(getFechaActual()));
                filtroEstatus.setText("Estatus:" + getString(R.string.pendienteresumen));
                cleanFiltros();
                // Reloads the default 7-day window and resets finicial1 and fFin1 to it, so later
                // status taps use the default window.
                finicial1 = restarDiasFecha(getFechaActual(), 7, 1);
                fFin1 = formateador2.format(getFechaActual());
                requestCamposIniciales(finicial1, fFin1, "", "1", "");
                activar = 0;
            }
        } else if (itemId == R.id.showmenu) {
            // Shows or hides the summary panel without sending a request.
            menuVisible();
        }

        // The superclass still receives every item after the local handling above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets every search filter field. The date window in finicial1 and fFin1 and the activar
     * flag are left as they are.
     */
    private void cleanFiltros() {
        marcaActualFiltro = "";
        modeloActualFiltro = "";
        autoActualFiltro = "";
        versionActualFiltro = "";
        idStatus = "";
        nPropouestas = "";
        vinFiltro = "";
        colorFiltro = "";
        nombreFiltro = "";
        placasFiltro = "";
        clasif = "";
    }

    /**
     * Flips menuVisible and hides or shows the summary and title. Heights are set to 0 so the
     * weights alone split the space: 1.0 and 0.0 when hidden, 0.65 and 0.35 when shown.
     */
    private void menuVisible() {
        menuVisible = menuVisible == 0 ? 1 : 0;
        resumen.setVisibility(menuVisible == 0 ? View.GONE : View.VISIBLE);
        titulo.setVisibility(menuVisible == 0 ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, menuVisible == 0 ? 1.0f : 0.65f);
        LinearLayout.LayoutParams paramsCR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, menuVisible == 0 ? 0.0f : 0.35f);
        lista.setLayoutParams(paramsC);
        contenedorResumen.setLayoutParams(paramsCR);
    }

    /**
     * Maps the tapped counter to a status code and a label. The five negotiation counters all send
     * status "10" and differ only by proposal number 1 to 5. nSolicitadas and nValuProceso both
     * send "0", and nTotales sends an empty status. The request uses the stored window, and the
     * search filter fields are read too, though they are empty once a list has loaded.
     */
    @Override
    public void onClick(View v) {
        String total = "", estatus = "", npropuesta = "";
        if (v.getId() == R.id.nTotales) {
            total = getString(R.string.tolalresumen);
        } else if (v.getId() == R.id.nSolicitadas) {
            estatus = "0";
            total = getString(R.string.pendienteresumen);
        } else if (v.getId() == R.id.nValuacion) {
            estatus = "3";
            total = getString(R.string.valuacionresumen);
        } else if (v.getId() == R.id.nToma) {
            estatus = "4";
            total = getString(R.string.tomaresumen);
        } else if (v.getId() == R.id.nDeclinadas) {
            estatus = "8";
            total = getString(R.string.declinadaresumen);
        } else if (v.getId() == R.id.nNegociacion1) {
            estatus = "10";
            npropuesta = "1";
            total = getString(R.string.primerintento);
        } else if (v.getId() == R.id.nNegociacion2) {
            estatus = "10";
            npropuesta = "2";
            total = getString(R.string.segundointento);
        } else if (v.getId() == R.id.nNegociacion3) {
            estatus = "10";
            npropuesta = "3";
            total = getString(R.string.tercerintento);
        } else if (v.getId() == R.id.nNegociacion4) {
            estatus = "10";
            npropuesta = "4";
            total = getString(R.string.cuartointento);
        } else if (v.getId() == R.id.nNegociacion5) {
            estatus = "10";
            npropuesta = "5";
            total = getString(R.string.quintointento);
        } else if (v.getId() == R.id.nCancelacion) {
            estatus = "6";
            total = getString(R.string.canceladaresumen);
        } else if (v.getId() == R.id.nvaluProceso) {
            estatus = "0";
            total = getString(R.string.procesoresumen);
        } else if (v.getId() == R.id.nRechazada) {
            estatus = "5";
            total = getString(R.string.rechazadaresumen);
        } else if (v.getId() == R.id.nDeclinada) {
            estatus = "11";
            total = getString(R.string.declinadaprecioresumen);
        } else if (v.getId() == R.id.nAceptada) {
            estatus = "12";
            total = getString(R.string.aceptadaresumen);
        } else if (v.getId() == R.id.nPendiente) {
            estatus = "99";
            total = getString(R.string.pendientes_de_asignar);
        }
        filtroEstatus.setText("Status : " + total);
        // cambio "1" makes the response rebuild the list as well as the summary.
        requestCamposIniciales(finicial1, fFin1, estatus, "1", npropuesta);
    }

    /**
     * Stores the dialog's dates as the new window, copies every filter value and sets activar to
     * 1. It then maps combined status codes before sending the request.
     */
    @Override
    public void onDialogPositiveClick(FiltroFechasDialogUnido dialog) {
        habilitarLimpiarFiltro();

        nPropouestas = "";
        idStatus = dialog.getIdStatus();
        System.out.println("Fechas " + (dialog.getOutput1() + " - " + dialog.getOutput2() + " / "));

        String valueFInicial = dialog.getOutput1();
        String valueFFin = dialog.getOutput2();
        // Later counter taps and the next filtro call reuse this window.
        finicial1 = valueFInicial;
        fFin1 = valueFFin;

        filtroInicial.setText("Del " + dialog.getFecha1() + " Al " + dialog.getFecha2());
        filtroEstatus.setText("Estatus: " + dialog.getStatusBusqueda());
        if (!dialog.getStatusBusqueda().equals("(TODOS)")
                || !valueFInicial.equals(dialog.getFecha1()) || !valueFFin.equals(dialog.getFecha2()))
            habilitarLimpiarFiltro();
        activar = 1;
        nombreFiltro = dialog.getNombreFiltro();
        placasFiltro = dialog.getPlacasFiltro();
        clasif = dialog.getClasif();
        colorFiltro = dialog.getIdColor();
        marcaActualFiltro = dialog.getIdMarcaFiltro();
        modeloActualFiltro = dialog.getIdModeloFiltro();
        autoActualFiltro = dialog.getIdAutoFiltro();
        versionActualFiltro = dialog.getIdProductoFiltro();
        vinFiltro = dialog.getVin();
        // "99" is kept, and "101" to "105" become status "10" with proposal "1" to "5"; for
        // example, "103" sends IdStatus "10" and Npropuesta "3". Any other code keeps the dialog's
        // value with an empty proposal.
        switch (dialog.getIdStatus()) {
            case "99":
                this.idStatus = "99";
                break;
            case "101":
                this.idStatus = "10";
                nPropouestas = "1";
                break;
            case "102":
                this.idStatus = "10";
                nPropouestas = "2";
                break;
            case "103":
                this.idStatus = "10";
                nPropouestas = "3";
                break;
            case "104":
                this.idStatus = "10";
                nPropouestas = "4";
                break;
            case "105":
                this.idStatus = "10";
                nPropouestas = "5";
                break;
        }
        requestCamposIniciales(dialog.getOutput1(), dialog.getOutput2(), idStatus, "1", nPropouestas);
    }

    @Override
    public void onDialogPositiveClick(ReasignacionDialog dialog) {
        // Reloads the default seven-day window with no status filter, but leaves finicial1, fFin1
        // and both labels unchanged, so later counter taps still use the previous window.
        requestCamposIniciales(restarDiasFecha(getFechaActual(), 7, 1), formateador2.format(getFechaActual()), "", "1", "");
    }
}
