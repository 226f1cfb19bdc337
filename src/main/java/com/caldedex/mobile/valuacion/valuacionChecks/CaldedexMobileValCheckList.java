/*
 * Loads one car's valuation in a single read request, builds an ordered map from group title to
 * Subcategoria list, and hands it to ExpandableListValuacion for display and editing. onCreate
 * reads the intent extras and session values, requestServiceValuacion fetches every table, and
 * cargarValuacion rebuilds all lists and maps from the response before construirAdapter creates
 * the adapter. The options menu is rebuilt from edicion and idStatus once data arrives, and its
 * items drive saving, authorizing, the blue-book dialog, the photo gallery and the cars of
 * interest. Saving reads the adapter's edited content back and sends valuacion, ValuacionE and
 * ValuacionDetalle in one write request, counting detail rows through the shared contador and
 * contador2 fields, which each caller resets first.
 */
package com.caldedex.mobile.valuacion.valuacionChecks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.PrecioValuacion;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterGaleria;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.ExpandableListValuacion;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.Utils;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.AutoInteresSheetDialog;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.BookBlueDialog;
import com.caldedex.mobile.valuacion.valuacionChecks.models.FotosTotales;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;
import com.caldedex.mobile.ventas.modelo.AutoInteresVentas;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Valuation check list of one car (extras IdProspecto, IdValuacion, and from the list IdChecklist
 * and IdStatus), opened from the valuation list, the channel method openDetalleValuacion, pushes
 * 25/26/27/32 and messages. Hosts ExpandableListValuacion with the prospect, the car to value, the
 * mechanic check list (editable while the appraiser values the car, a summary otherwise), the
 * legal check list, the prices and the client's rejection reasons. Saving writes valuacion,
 * ValuacionE and ValuacionDetalle; authorizing first requires every mechanic item.
 */
public class CaldedexMobileValCheckList extends GlobalActivity implements BookBlueDialog.DialogListener {

    /**
     * Tag for the log lines that print each request's XML.
     */
    private static final String TAG = "CaldedexMobileValCheckList";
    /**
     * These titles are both the keys of collection and the test in isGrupoMecanico: any group
     * title not among them counts as a mechanic category, so a category sharing one of these names
     * would be left out of the saved detail rows.
     */
    private static final String DATOS_PROSPECTO = "Datos del Prospecto";
    private static final String DATOS_AUTO = "Datos del auto a valuar";
    private static final String CHECK_LIST_MECANICO = "Check List Mecanico";
    private static final String DETALLE_LIST_LEGAL = "Check List Legal";
    private static final String PRECIO_NEGOCIAR = "Precio a Negociar";
    private static final String SEMAFORO_DE_UTILIDAD = "Semáforo de Utilidad";
    private static final String KILOMETRAJE = "Valuación Kilometraje";
    private static final String ADICIONALES = "Adicionales";
    private static final String MOTIVOS_RECHAZO = "Motivos Rechazo";

    private ExpandableListView expListValuacion;
    private ExpandableListValuacion adapterValuacion;
    private DatosDeSesion datosDeSesion;
    private LinearLayout divCabecera;
    /**
     * Kept from onCreateOptionsMenu so the menu can be rebuilt after the data arrives, because
     * edicion, idStatus and listaAutosInteres are only known then.
     */
    private Menu menu2;

    /**
     * Display order of the groups; each title is also a key of collection, a LinkedHashMap, so
     * both keep the same insertion order.
     */
    private List<String> groupListCheckList;
    private Map<String, List<Subcategoria>> collection;
    /**
     * Filled only when the mechanic list is shown as a summary: category title to its items, and
     * the category titles in order.
     */
    private Map<String, List<Subcategoria>> categorias;
    private List<String> groupListSubcategorias;
    private List<InfoSemaforo> arrayListInfo;
    private ArrayList<FotosTotales> listaFotosTotales;
    /**
     * Handed to the adapter; when saving, an entry stored under an item's IdSubcategoria replaces
     * that item's own observation in the detail row.
     */
    private Map<String, String> observacionesNew;
    /**
     * Seeded by cargarCheckListLegal, keyed by IdCategoria; a repeated IdCategoria keeps the last
     * row's values.
     */
    private Map<String, String> observacionesNewLegal;
    private Map<String, Double> penalizacionNewLegal;
    /**
     * Created empty on each load and passed to the adapter as is.
     */
    private Map<String, String> datosAutoMetrica;
    private Map<String, Boolean> isRangeData;
    private List<AutoInteresVentas> listaAutosInteres;

    private String idProspecto, idValuacion;
    /**
     * Stays empty unless the IdStatus extra or row 0 of the mechanic table sets it; an empty
     * status counts as editable in cargarValuacion and construirMenu.
     */
    private String idStatus = "";
    /**
     * Kept as text and defaulted to "0" when the response leaves them empty.
     */
    private String montoPenalizacion = "0", montoBonificacion = "0";
    private String nombreProducto = "";
    /**
     * edicion is true when the user is the appraiser or the caller passed flagEdicion.
     */
    private boolean isAdmin, isValuador, edicion;
    /**
     * With 1 the next tap of the sync item collapses every group, with 0 it expands them; it
     * starts at 1 because a load expands all groups.
     */
    private int opcionSeleccionada = 1;
    /**
     * contador is the number of detail rows and contador2 the next index to fill;
     * requestbtnGuardar adds to contador, so every caller zeroes both first or the array would be
     * sized from a stale count.
     */
    private int contador = 0, contador2 = 0;
    private String mensaje = "";

    /**
     * Currency symbol of a country code such as "MX" or "CO", as written in a locale that uses that
     * currency.
     */
    public static String getCurrencySymbol(String idPais) {
        // Builds a locale with no language and idPais as the country, takes its ISO currency code
        // (MX gives MXN) and lets Utils turn it into a symbol; Currency.getInstance throws
        // IllegalArgumentException for a country it does not support.
        return Utils.getCurrencySymbol(Currency.getInstance(new Locale("", idPais)).getCurrencyCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout, so it must run before the findViewById calls below.
        barraPersonalizada("Valuación", R.layout.activity_caldedex_mobile_val_check_list);
        datosDeSesion = getDatosDeSession();
        idProspecto = getIntent().getStringExtra("IdProspecto");
        idValuacion = getIntent().getStringExtra("IdValuacion");
        // The list's status wins when given; without it cargarDatos takes the status from row 0 of
        // the response.
        if (getIntent().getStringExtra("IdStatus") != null) {
            idStatus = getIntent().getStringExtra("IdStatus");
        }
        // Administrator needs both profile "1" and HabilitarSeminuevos "1".
        isAdmin = datosDeSesion.getValue("IdPerfil").equals("1") && datosDeSesion.getValue("HabilitarSeminuevos").equals("1");
        expListValuacion = findViewById(R.id.expListValuacion);
        divCabecera = findViewById(R.id.divCabecera);
        // Started last because its callback uses the views found above.
        requestServiceValuacion();
    }

    /**
     * Reads in one request the prospect, car and mechanic check list, the legal check list, the
     * prices, the appraiser flags, the semaphore help, the photo counts and the rejection reasons.
     */
    private void requestServiceValuacion() {
        XMLService service = initXMLService(this, "read.xml", true);
        // The two filters are shared by several tables of the same request.
        XmlTableFilter filtroProspecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter filtroValuacion = new XmlTableFilter("IdValuacion", idValuacion);
        service.initTable("ChecklistMecanicoValuacion", filtroProspecto, filtroValuacion,
                new XmlTableFilter("HabilitarMultimarca", datosDeSesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("NuevaValuacion", "0"));
        // A missing IdChecklist extra is sent as an empty value.
        service.initTable("ChecklistLegalPenalizacion",
                new XmlTableFilter("IdChecklist", getIntent().getStringExtra("IdChecklist") != null ? getIntent().getStringExtra("IdChecklist") : ""),
                filtroProspecto, filtroValuacion);
        service.initTable("ChecklistLegalValuacionPrecios", filtroValuacion);
        // esvaluador is sent as a row of the user and flag rather than as filters; its answer
        // decides isValuador.
        XmlRow rowValuador = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", datosDeSesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos")));
        rowValuador.setEntry(entries);
        service.initTable("esvaluador", rowValuador);
        service.initTable("InformacionSemaforo");
        service.initTable("FotosValuacionTotales", filtroValuacion);
        service.initTable("ValuacionMotivosRechazo", filtroValuacion);
        service.initTable("VentasAbiertasAutoInteres", filtroProspecto,
                new XmlTableFilter("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("HabilitarMultimarca", datosDeSesion.getValue("HabilitarMultimarca")));
        // On success the progress dialog closes, the screen loads, and the menu is rebuilt if it
        // already exists so the edit items match the loaded status.
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    cargarValuacion(xmlObject);
                    if (menu2 != null) {
                        onPrepareOptionsMenu(menu2);
                    }
                } else {
                    // With no tables nothing is loaded and adapterValuacion stays null, which the
                    // menu handlers check for.
                    Toast.makeText(CaldedexMobileValCheckList.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String s) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(s);
                // Retrying repeats the whole read request.
                failedAlert.setFailedAlertListener(() -> requestServiceValuacion());
                failedAlert.generate(CaldedexMobileValCheckList.this);
            }
        });
        // Shown before execute and closed in onSuccessfulRequest.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML CHECK LIST VALUACION -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Linear search by table name returning the first match, or null when the response lacks that
     * table; every caller checks for null.
     */
    private XmlObject.XmlTable tabla(XmlObject xmlObject, String nombre) {
        for (int i = 0; i < xmlObject.getTables().size(); i++) {
            if (nombre.equals(xmlObject.getTables().get(i).getName())) {
                return xmlObject.getTables().get(i);
            }
        }
        return null;
    }

    private void cargarValuacion(XmlObject xmlObject) {
        // Every list and map is created anew so a retried load does not add to an earlier one.
        groupListCheckList = new ArrayList<>();
        collection = new LinkedHashMap<>();
        categorias = new LinkedHashMap<>();
        groupListSubcategorias = new ArrayList<>();
        arrayListInfo = new ArrayList<>();
        listaFotosTotales = new ArrayList<>();
        observacionesNew = new HashMap<>();
        observacionesNewLegal = new HashMap<>();
        penalizacionNewLegal = new HashMap<>();
        datosAutoMetrica = new HashMap<>();
        isRangeData = new HashMap<>();
        listaAutosInteres = new ArrayList<>();

        XmlObject.XmlTable esValuador = tabla(xmlObject, "esvaluador");
        if (esValuador != null && !esValuador.getRows().isEmpty()) {
            // Only the first value of the first row is read; "1" means the user is the appraiser.
            isValuador = esValuador.getRows().get(0).valor(0).equals("1");
        }
        edicion = isValuador || getIntent().getBooleanExtra("flagEdicion", false);

        XmlObject.XmlTable info = tabla(xmlObject, "InformacionSemaforo");
        if (info != null) {
            // Each semaphore help row gives two values.
            for (XmlRow row : info.getRows()) {
                arrayListInfo.add(new InfoSemaforo(row.valor(0), row.valor(1)));
            }
        }
        XmlObject.XmlTable fotos = tabla(xmlObject, "FotosValuacionTotales");
        if (fotos != null) {
            for (XmlRow row : fotos.getRows()) {
                listaFotosTotales.add(new FotosTotales(row.valor(0), row.valor(1), row.valor(2)));
            }
        }
        XmlObject.XmlTable autosInteres = tabla(xmlObject, "VentasAbiertasAutoInteres");
        if (autosInteres != null) {
            // Columns 0 and 2 of each car-of-interest row are not read.
            for (XmlRow row : autosInteres.getRows()) {
                AutoInteresVentas auto = new AutoInteresVentas();
                auto.setStatus(row.valor(1));
                auto.setIdMarca(row.valor(3));
                auto.setMarca(row.valor(4));
                auto.setIdAuto(row.valor(5));
                auto.setAuto(row.valor(6));
                auto.setModelo(row.valor(7));
                auto.setIdProducto(row.valor(8));
                auto.setProducto(row.valor(9));
                listaAutosInteres.add(auto);
            }
        }

        XmlObject.XmlTable mecanico = tabla(xmlObject, "ChecklistMecanicoValuacion");
        // cargarDatos needs row 0 (prospect) and row 1 (car); with fewer rows the screen stops
        // here with a toast and no adapter is built.
        if (mecanico == null || mecanico.getRows().size() < 2) {
            Toast.makeText(this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
            return;
        }
        cargarDatos(mecanico.getRows());
        // The appraiser fills the mechanic items while the valuation is pending or in process;
        // otherwise they are shown as a summary by category.
        boolean editarMecanico = edicion && (idStatus.equals("") || idStatus.equals("0") || idStatus.equals("3"));
        cargarMecanico(mecanico.getRows(), editarMecanico);
        // Kilometraje and Adicionales start as empty groups; the adapter supplies what they show.
        if (editarMecanico) {
            groupListCheckList.add(KILOMETRAJE);
            collection.put(KILOMETRAJE, new ArrayList<Subcategoria>());
            groupListCheckList.add(ADICIONALES);
            collection.put(ADICIONALES, new ArrayList<Subcategoria>());
        }
        // The order of these calls fixes the display order: prospect, car, mechanic groups,
        // kilometraje and extras, legal, prices, then rejection reasons.
        cargarCheckListLegal(tabla(xmlObject, "ChecklistLegalPenalizacion"));
        cargarPrecios(tabla(xmlObject, "ChecklistLegalValuacionPrecios"));
        cargarMotivos(tabla(xmlObject, "ValuacionMotivosRechazo"));

        // The header appears only after a successful load.
        divCabecera.setVisibility(View.VISIBLE);
        // Cambio "0" and no error groups for a plain load.
        construirAdapter("0", new ArrayList<String>());
        // Every group starts open, which matches opcionSeleccionada starting at 1.
        for (int i = 0; i < groupListCheckList.size(); i++) {
            expListValuacion.expandGroup(i);
        }
    }

    /**
     * Row 0: IdProspecto, Prospecto, penalización, bonificación, status. Row 1: the car (0 IdMarca,
     * 1 marca, 2 IdAuto, 3 auto, 4 modelo, 5 IdVersión, 6 versión, 7 kilometraje, 8 IdColor, 9
     * color, 10 placas, 11 número de serie, 12 clasificación).
     */
    private void cargarDatos(ArrayList<XmlRow> rows) {
        Subcategoria prospecto = new Subcategoria(rows.get(0).valor(0), rows.get(0).valor(1));
        // An empty penalty or bonus becomes "0" so the adapter always gets a number.
        montoPenalizacion = rows.get(0).valor(2).isEmpty() ? "0" : rows.get(0).valor(2);
        montoBonificacion = rows.get(0).valor(3).isEmpty() ? "0" : rows.get(0).valor(3);
        // Only used when no IdStatus extra was given.
        if (idStatus.isEmpty()) {
            idStatus = rows.get(0).valor(4);
        }
        XmlRow auto = rows.get(1);
        // Valor 12 is passed before valor 11, so the constructor gets clasificación ahead of
        // número de serie; an empty versión is shown as "Sin definir".
        Subcategoria datosAuto = new Subcategoria(auto.valor(0), auto.valor(1), auto.valor(2), auto.valor(3),
                auto.valor(4), auto.valor(5), auto.valor(6).isEmpty() ? "Sin definir" : auto.valor(6),
                auto.valor(7), auto.valor(8), auto.valor(9), auto.valor(10), auto.valor(12), auto.valor(11), idValuacion);
        // Unlike the displayed version, this keeps the raw value, which may be empty.
        nombreProducto = auto.valor(6);
        List<Subcategoria> datosProspecto = new ArrayList<>();
        datosProspecto.add(prospecto);
        List<Subcategoria> datosAutoLista = new ArrayList<>();
        datosAutoLista.add(datosAuto);
        groupListCheckList.add(DATOS_PROSPECTO);
        collection.put(DATOS_PROSPECTO, datosProspecto);
        groupListCheckList.add(DATOS_AUTO);
        collection.put(DATOS_AUTO, datosAutoLista);
    }

    /**
     * Rows from 2 on are the mechanic categories: title, id, then blocks of 8 entries per item
     * (title, id, tipo, valor, bonificación, penalización, observación, estado). Editable, each
     * category is a group of its own; otherwise the group "Check List Mecanico" has one child per
     * category and the items go to the summary map.
     */
    private void cargarMecanico(ArrayList<XmlRow> rows, boolean editable) {
        List<Subcategoria> resumen = new ArrayList<>();
        // Rows 0 and 1 were used by cargarDatos, so categories start at row 2.
        for (int j = 2; j < rows.size(); j++) {
            String categoria = rows.get(j).valor(0);
            String idCategoria = rows.get(j).valor(1);
            ArrayList<Subcategoria> data = new ArrayList<>();
            // The test i + 7 < size only takes complete blocks: with 26 entries i runs 2, 10, 18
            // for three items; with 25 entries it stops after i = 10, so a partial last block is
            // dropped.
            for (int i = 2; i + 7 < rows.get(j).getEntry().size(); i += 8) {
                Subcategoria subcategoria = new Subcategoria();
                subcategoria.setTituloSubCategoria(rows.get(j).valor(i));
                subcategoria.setSubcategoria(rows.get(j).valor(i));
                subcategoria.setIdSubcategoria(rows.get(j).valor(i + 1));
                subcategoria.setTipo(rows.get(j).valor(i + 2));
                subcategoria.setValor(rows.get(j).valor(i + 3));
                subcategoria.setBonificacion(rows.get(j).valor(i + 4));
                subcategoria.setPenalizacion(rows.get(j).valor(i + 5));
                // For tipo "3" the observation is the entry at i + 6; for any other tipo it is the
                // entry at i + 3, the valor.
                subcategoria.setObservacion(subcategoria.getTipo().equals("3") ? rows.get(j).valor(i + 6) : rows.get(j).valor(i + 3));
                subcategoria.setObservaciones(rows.get(j).valor(i + 6));
                subcategoria.setEstado(rows.get(j).valor(i + 7));
                // Row index and block offset, such as "2,10", give each item a distinct id within
                // this load.
                subcategoria.setCheckedId(j + "," + i);
                subcategoria.setVacio(0);
                subcategoria.setIdCategoria(idCategoria);
                subcategoria.setIdCategoriaMecanico(idCategoria);
                subcategoria.setCategoria(categoria);
                subcategoria.setIdValuacion(idValuacion);
                // The numeric forms of penalty and bonus are read with valorNumerico.
                subcategoria.setValorPenalizacion(rows.get(j).valorNumerico(i + 5));
                subcategoria.setBonificacionVisual(rows.get(j).valorNumerico(i + 4));
                data.add(subcategoria);
            }
            // Editable, each category is a group shown directly; otherwise it goes to categorias
            // and only a one-line summary child is kept.
            if (editable) {
                groupListCheckList.add(categoria);
                collection.put(categoria, data);
            } else {
                groupListSubcategorias.add(categoria);
                categorias.put(categoria, data);
                Subcategoria categoriaResumen = new Subcategoria();
                categoriaResumen.setIdCategoriaMecanico(idCategoria);
                categoriaResumen.setCategoria(categoria);
                resumen.add(categoriaResumen);
            }
        }
        // The summary group is added only if at least one category was read.
        if (!editable && !resumen.isEmpty()) {
            groupListCheckList.add(CHECK_LIST_MECANICO);
            collection.put(CHECK_LIST_MECANICO, resumen);
        }
    }

    /**
     * Legal items: 0 IdCategoria, 1 título, 2 activo, 3 IdChecklist, 4 observaciones, 5 status, 6
     * penalización.
     */
    private void cargarCheckListLegal(XmlObject.XmlTable table) {
        // An absent or empty table adds no legal group.
        if (table == null || table.getRows().isEmpty()) {
            return;
        }
        List<Subcategoria> legales = new ArrayList<>();
        for (XmlRow row : table.getRows()) {
            Subcategoria legal = new Subcategoria();
            legal.setIdCategoria(row.valor(0));
            legal.setTitulo(row.valor(1));
            // Boolean.parseBoolean gives true only for the text "true" in any case, so a value
            // such as "1" reads as false.
            legal.setActivo(Boolean.parseBoolean(row.valor(2)));
            legal.setIdChecklist(row.valor(3));
            legal.setObservaciones(row.valor(4));
            // An empty status becomes "0".
            legal.setStatus(row.valor(5).isEmpty() ? "0" : row.valor(5));
            legal.setPenalizacionLegalItems(row.valorNumerico(6));
            legal.setIdValuacion(idValuacion);
            // Both maps are seeded from the server so the adapter starts from the saved
            // observation and penalty of each item.
            observacionesNewLegal.put(legal.getIdCategoria(), legal.getObservaciones());
            penalizacionNewLegal.put(legal.getIdCategoria(), row.valorNumerico(6));
            legales.add(legal);
        }
        groupListCheckList.add(DETALLE_LIST_LEGAL);
        collection.put(DETALLE_LIST_LEGAL, legales);
    }

    /**
     * A price row of the check list's price section.
     */
    private static class Precio extends Subcategoria implements PrecioValuacion {
    }

    /**
     * Price rows, read by PrecioValuacion.leer.
     */
    private void cargarPrecios(XmlObject.XmlTable table) {
        // An absent or empty table adds no price group.
        if (table == null || table.getRows().isEmpty()) {
            return;
        }
        List<Subcategoria> precios = new ArrayList<>();
        boolean semaforo = false;
        for (XmlRow row : table.getRows()) {
            Precio precio = new Precio();
            // Each row overwrites semaforo, so the group title follows what leer returned for the
            // last row.
            semaforo = PrecioValuacion.leer(row, precio);
            precios.add(precio);
        }
        String titulo = semaforo ? SEMAFORO_DE_UTILIDAD : PRECIO_NEGOCIAR;
        groupListCheckList.add(titulo);
        collection.put(titulo, precios);
    }

    /**
     * Reasons the client gave when rejecting: 0 IdValuacion, 1 IdTipoDeDeclinacion, 2 nombre, 3
     * observación, 4 precio.
     */
    private void cargarMotivos(XmlObject.XmlTable table) {
        if (table == null || table.getRows().isEmpty()) {
            return;
        }
        List<Subcategoria> motivos = new ArrayList<>();
        for (XmlRow row : table.getRows()) {
            motivos.add(new Subcategoria(row.valor(0), row.valor(1), row.valor(2), row.valor(3), row.valor(4)));
        }
        groupListCheckList.add(MOTIVOS_RECHAZO);
        collection.put(MOTIVOS_RECHAZO, motivos);
    }

    /**
     * A new adapter is built over the same lists and maps on each call; load passes cambio "0" and
     * no error groups, autorizar passes "1" and the groups with missing items.
     */
    private void construirAdapter(String cambio, List<String> gruposError) {
        adapterValuacion = new ExpandableListValuacion(this, groupListCheckList, collection, montoPenalizacion, idStatus, cambio,
                gruposError, montoBonificacion, arrayListInfo, categorias, groupListSubcategorias, 0, edicion, nombreProducto,
                observacionesNew, observacionesNewLegal, penalizacionNewLegal, listaFotosTotales, datosAutoMetrica, isRangeData,
                isAdmin, isValuador);
        expListValuacion.setAdapter(adapterValuacion);
        // Done after setAdapter so the indicator follows the new adapter's groups.
        setGroupIndicatorToRight();
    }

    private void setGroupIndicatorToRight() {
        // Places the expand indicator between 35 and 5 dp from the right edge; at width 1080 and
        // density 2 that is from 1010 to 1070 pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        expListValuacion.setIndicatorBounds(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
    }

    /**
     * Multiplies by the screen density and rounds half up: 35 at density 2.625 gives 91.875 + 0.5,
     * truncated to 92.
     */
    public int getDipsFromPixel(float pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Reads the adapter's current content so edits made in the car group are used; null when that
     * group is missing or empty.
     */
    private Subcategoria datosAuto() {
        List<Subcategoria> auto = adapterValuacion.contenidoActualizado().get(DATOS_AUTO);
        return auto != null && !auto.isEmpty() ? auto.get(0) : null;
    }

    /**
     * Everything not named here is treated as a mechanic category, which covers the editable
     * category groups; the summary group is excluded, so a summary screen sends no category rows.
     */
    private boolean isGrupoMecanico(String grupo) {
        return !(grupo.equals(DATOS_PROSPECTO) || grupo.equals(DATOS_AUTO) || grupo.equals(DETALLE_LIST_LEGAL)
                || grupo.equals(PRECIO_NEGOCIAR) || grupo.equals(SEMAFORO_DE_UTILIDAD) || grupo.equals(KILOMETRAJE)
                || grupo.equals(ADICIONALES) || grupo.equals(MOTIVOS_RECHAZO) || grupo.equals(CHECK_LIST_MECANICO));
    }

    /**
     * Authorizing needs every mechanic item answered and the AutoMétrica amounts within range;
     * otherwise the groups with missing items are marked and only the first two stay open.
     */
    private void autorizar() {
        // The kilometraje range only counts when the kilometraje comes from AutoMétrica.
        ArrayList<String> camposVacios = adapterValuacion.listaCamposVacios();
        if (camposVacios.isEmpty() && adapterValuacion.adicionalesRango()
                && (!adapterValuacion.isKilometrajeAutometrica() || adapterValuacion.isRangeKilometraje())) {
            // Zeroed because requestbtnGuardar adds to contador.
            contador = 0;
            contador2 = 0;
            requestbtnGuardar("1");
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Valuación");
            dialog.setMessage("Información faltante. Favor de verificar.");
            dialog.setCancelable(false);
            dialog.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    // Rebuilding the adapter with cambio "1" marks the groups listed in
                    // camposVacios; the new adapter starts collapsed, so only the first two
                    // groups, prospect and car, are reopened.
                    construirAdapter("1", camposVacios);
                    for (int i = 0; i < 2 && i < groupListCheckList.size(); i++) {
                        expListValuacion.expandGroup(i);
                    }
                    d.cancel();
                }
            });
            dialog.create().show();
        }
    }

    private void requestbtnGuardar(final String status) {
        // One write request carries the header row, the car row and all detail rows together.
        final XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow rowValuacion = new XmlRow();
        ArrayList<XmlRow.Entry> entryValuacion = new ArrayList<>();
        // Finalizar "0" only saves; "1" saves and authorizes.
        entryValuacion.add(new XmlRow.Entry("Finalizar", status));
        rowValuacion.setEntry(entryValuacion);

        XmlRow rowValuacionE = new XmlRow();
        ArrayList<XmlRow.Entry> entryValuacionE = new ArrayList<>();
        entryValuacionE.add(new XmlRow.Entry("IdValuacion", idValuacion));
        entryValuacionE.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entryValuacionE.add(new XmlRow.Entry("IdDistribuidorValuacion", datosDeSesion.getValue("IdDistribuidor")));
        entryValuacionE.add(new XmlRow.Entry("IdEjecutivoValuacion", datosDeSesion.getValue("IdUsuario")));
        entryValuacionE.add(new XmlRow.Entry("IdMarca", datosDeSesion.getValue("IdMarca")));
        // The car fields are sent only when the car group exists; the ids, session values and
        // kilometraje bonus are always sent.
        Subcategoria auto = datosAuto();
        if (auto != null) {
            entryValuacionE.add(new XmlRow.Entry("ModeloActual", auto.getModeloValuacion()));
            entryValuacionE.add(new XmlRow.Entry("IdAutoActual", auto.getIdAutoValuacion()));
            entryValuacionE.add(new XmlRow.Entry("IdProductoActual", auto.getIdVersionValuacion()));
            entryValuacionE.add(new XmlRow.Entry("Placas", auto.getPlacasValuacion()));
            entryValuacionE.add(new XmlRow.Entry("IdColor", auto.getIdColorValuacion()));
            entryValuacionE.add(new XmlRow.Entry("Clasificacion", auto.getClasificacion()));
            entryValuacionE.add(new XmlRow.Entry("Kilometraje", auto.getKilometrajeValuacion()));
        }
        // A null kilometraje bonus is sent as an empty value.
        entryValuacionE.add(new XmlRow.Entry("BonificacionKilometraje", adapterValuacion.getBonificacionkilometraje() != null ? adapterValuacion.getBonificacionkilometraje() : ""));
        rowValuacionE.setEntry(entryValuacionE);

        // First pass sizes the detail array; the second pass below fills it in the same map order,
        // so both must see the same content.
        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {
            if (isGrupoMecanico(entry.getKey())) {
                contador += entry.getValue().size();
            }
        }
        XmlRow[] rowsDetalle = new XmlRow[contador];
        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {
            if (isGrupoMecanico(entry.getKey())) {
                for (Subcategoria subcategoria : entry.getValue()) {
                    XmlRow rowDetalle = new XmlRow();
                    ArrayList<XmlRow.Entry> entryDetalle = new ArrayList<>();
                    entryDetalle.add(new XmlRow.Entry("IdValuacion", idValuacion));
                    entryDetalle.add(new XmlRow.Entry("IdSubcategoria", subcategoria.getIdSubcategoria()));
                    entryDetalle.add(new XmlRow.Entry("IdMarca", datosDeSesion.getValue("IdMarca")));
                    entryDetalle.add(new XmlRow.Entry("Valor", subcategoria.getValor()));
                    // Valor "1" (good) sends the bonus; any other rating sends the penalty.
                    if (subcategoria.getValor().equals("1")) {
                        entryDetalle.add(new XmlRow.Entry("ValorPenalizacion", ""));
                        entryDetalle.add(new XmlRow.Entry("ValorBonificacion", subcategoria.getBonificacion() != null && !subcategoria.getBonificacion().trim().isEmpty() ? subcategoria.getBonificacion() : "0.0"));
                    } else {
                        entryDetalle.add(new XmlRow.Entry("ValorPenalizacion", subcategoria.getPenalizacion() != null && !subcategoria.getPenalizacion().trim().isEmpty() ? subcategoria.getPenalizacion() : "0.0"));
                        entryDetalle.add(new XmlRow.Entry("ValorBonificacion", ""));
                    }
                    // An observation stored in observacionesNew under the item's IdSubcategoria
                    // takes priority over the item's own observation; null becomes an empty value.
                    String observacion = observacionesNew.containsKey(subcategoria.getIdSubcategoria()) ? observacionesNew.get(subcategoria.getIdSubcategoria()) : subcategoria.getObservacion();
                    entryDetalle.add(new XmlRow.Entry("Observaciones", observacion != null ? observacion : ""));
                    rowDetalle.setEntry(entryDetalle);
                    // contador2 walks the array from 0 to contador, which holds only if both
                    // started at zero.
                    rowsDetalle[contador2] = rowDetalle;
                    contador2++;
                }
            }
        }

        // The three tables are sent in this order in the same request.
        xmlService.initTable("valuacion", rowValuacion);
        xmlService.initTable("ValuacionE", rowValuacionE);
        xmlService.initTable("ValuacionDetalle", rowsDetalle);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    // Only the first table's status is checked; state "0" means success, any other
                    // state shows the server's message.
                    String estado = xmlObject.getTables().get(0).getStatus().getState();
                    if (estado.equals("0")) {
                        // The status passed in picks the message: "0" for saved, anything else for
                        // authorized.
                        mensaje = status.equals("0") ? "Información guardada con éxito" : "Información autorizada con éxito";
                        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(CaldedexMobileValCheckList.this);
                        dialog.setTitle("Valuación");
                        dialog.setMessage(mensaje);
                        dialog.setCancelable(false);
                        dialog.setNegativeButton("CERRAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // RESULT_OK lets the opening screen know the valuation changed
                                // before this one closes.
                                setResult(RESULT_OK);
                                d.cancel();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        mostrarCustomDialogo(2, "Valuación", xmlObject.getTables().get(0).getStatus().getMessage());
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String s) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(s);
                // The failed attempt already counted its rows, so both counters are zeroed before
                // resending with the same status.
                failedAlert.setFailedAlertListener(() -> {
                    contador = 0;
                    contador2 = 0;
                    requestbtnGuardar(status);
                });
                failedAlert.generate(CaldedexMobileValCheckList.this);
            }
        });
        // Closed in onSuccessfulRequest.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML GUARDAR/FINALIZAR -->");
        Log.i(TAG, xmlService.getXml());
    }

    private void libroAzul() {
        // Without a car group the blue-book dialog is not opened.
        Subcategoria auto = datosAuto();
        if (auto == null) {
            return;
        }
        // The dialog starts from the car's current brand, car, model and version ids as edited in
        // the adapter.
        BookBlueDialog dialog = new BookBlueDialog(auto.getIdMarcaValuacion(), auto.getMarcaValuacion(), auto.getModeloValuacion(),
                auto.getIdAutoValuacion(), auto.getAutoValuacion(), auto.getIdVersionValuacion());
        dialog.show(getSupportFragmentManager(), "Libro Azul");
        dialog.setCancelable(false);
    }

    /**
     * The blue-book prices become the market and sale prices of the price section.
     */
    @Override
    public void onDialogPositiveClick(BookBlueDialog dialog, String libPrecioCompra, String libPrecioVenta, String ultimaActualizacion, String idMarcaL, String marcaL, String idAutoL, String autoL, String anio, String idVersionL) {
        // Every row of whichever price group exists gets both prices; Double.parseDouble throws
        // NumberFormatException for empty or non-numeric text.
        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {
            if (entry.getKey().equals(PRECIO_NEGOCIAR) || entry.getKey().equals(SEMAFORO_DE_UTILIDAD)) {
                for (Subcategoria subcategoria : entry.getValue()) {
                    subcategoria.setPrecioMercado(Double.parseDouble(libPrecioCompra));
                    subcategoria.setPrecioVenta(Double.parseDouble(libPrecioVenta));
                }
            }
        }
        // Refreshes the list so the new prices are shown.
        adapterValuacion.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the request callback can rebuild the menu once the data is loaded.
        menu2 = menu;
        construirMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first, otherwise each rebuild would inflate the items again on top of the old
        // ones.
        menu.clear();
        construirMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void construirMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuchecklistlegal, menu);
        // The icon of the first item mirrors opcionSeleccionada, as onOptionsItemSelected does
        // after each toggle.
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, opcionSeleccionada == 0 ? R.drawable.menu : R.drawable.menudown));
        SubMenu submenu = menu.getItem(1).getSubMenu();
        // Same rule as editarMecanico in cargarValuacion: save, authorize and blue book only while
        // the check list is editable, and Cerrar otherwise.
        boolean editable = edicion && (idStatus.equals("") || idStatus.equals("0") || idStatus.equals("3"));
        // The item ids 0 to 6 are the ones onOptionsItemSelected dispatches on.
        submenu.add(0, 0, 0, "Ver valuación").setIcon(R.drawable.print).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if (editable) {
            submenu.add(0, 2, 0, "Guardar").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            submenu.add(0, 3, 0, "Autorizar").setIcon(R.drawable.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            submenu.add(0, 4, 0, "Libro Azul").setIcon(R.drawable.ic_bluebook).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        } else {
            submenu.add(0, 1, 0, "Cerrar").setIcon(R.drawable.error).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // Before a load the list is null, so the cars-of-interest item only appears after data
        // arrives.
        if (listaAutosInteres != null && !listaAutosInteres.isEmpty()) {
            submenu.add(0, 5, 0, getString(R.string.ver_auto_de_inter_s)).setIcon(R.drawable.ic_cars).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // The photo item is always offered; the gallery gets edicion to decide whether photos can
        // be edited.
        submenu.add(0, 6, 0, "Fotos del auto").setIcon(R.drawable.camera).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idMenu = item.getItemId();
        // Opens or closes all groups, then flips opcionSeleccionada and the icon so the next tap
        // does the opposite.
        if (idMenu == R.id.sync) {
            if (adapterValuacion != null) {
                for (int c = 0; c < adapterValuacion.getGroupCount(); c++) {
                    if (opcionSeleccionada == 0) {
                        expListValuacion.expandGroup(c);
                    } else {
                        expListValuacion.collapseGroup(c);
                    }
                }
            }
            opcionSeleccionada = opcionSeleccionada == 0 ? 1 : 0;
            item.setIcon(opcionSeleccionada == 0 ? R.drawable.menu : R.drawable.menudown);
            return true;
        } else if (idMenu == 0) {
            requestBtnImprimirProspecto(idProspecto, idValuacion);
            return true;
        } else if (idMenu == 1) {
            finish();
            return true;
        } else if (idMenu == 2 && adapterValuacion != null) {
            contador = 0;
            contador2 = 0;
            requestbtnGuardar("0");
            return true;
        } else if (idMenu == 3 && adapterValuacion != null) {
            autorizar();
            return true;
        } else if (idMenu == 4 && adapterValuacion != null) {
            libroAzul();
            return true;
        } else if (idMenu == 5) {
            // Only reachable when the list is not empty, since the item is added only then.
            new AutoInteresSheetDialog(this, listaAutosInteres).show();
            return true;
        } else if (idMenu == 6) {
            Intent intent = new Intent(this, AdapterGaleria.class);
            intent.putExtra("Subcategoria", "FOTOS DEL AUTO");
            intent.putExtra("IdCategoria", "");
            intent.putExtra("IdValuacion", idValuacion);
            intent.putExtra("IdSubCategoria", "");
            intent.putExtra("isEditar", edicion);
            intent.putExtra("isfotosAuto", true);
            // Opens the car photos with empty category and subcategory, and isfotosAuto set.
            startActivityForResult(intent, 2);
            return true;
        } else if (idMenu == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling.
        super.onBackPressed();
        finish();
    }
}
