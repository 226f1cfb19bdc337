/*
 * Shows a monthly lead-flow dashboard. The month, year and filter ids arrive as Intent extras, and
 * one XML read of "AlertamientoBDC20Data" is sent with them. Each table in the answer is routed by
 * name to a loader that fills one of three things: the header figures, a day-by-day line chart
 * comparing this month with the last, or one of 17 pie charts paired with a horizontal row of
 * cards. Every chart is an ECharts option built as JavaScript text and injected into its WebView
 * once a local index.html finishes loading; tapping a slice calls back through
 * MyJavaScriptInterface, which scrolls that chart's card row. The month arrows, the filter dialog
 * and the distributor picker rewrite the shared filter fields and send the same request again, and
 * going back hands those fields to the calling screen.
 */
package com.caldedex.mobile.alertaLead;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import com.caldedex.mobile.performanceDigital.modelo.Origen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import com.caldedex.mobile.alertaLead.adapter.AdaptadorCardsGraphics;
import com.caldedex.mobile.alertaLead.modelo.Flujo;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import java.util.Locale;

/**
 * Acts as the click listener for the two month arrows and as the listener of two dialogs.
 * SearchableListDialog reports a chosen AlertamientoBDCDistribuidores, and FiltroDialogoPerfomance
 * reports itself once its filters are accepted. The arrow path and the distributor path call
 * requestCampos with the updated fields. The filter path does so only when a distributor or an
 * origin is set.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    /**
     * Month as 1 to 12, not Calendar's 0 to 11, together with its year. The pair goes to the
     * request as "Mes" and "Ano", picks the title through meses[mes - 1] and is stamped on every
     * card item. addMonth rewrites both as a side effect, so they always describe the month
     * currently requested.
     */
    int mes, year;
    TextView tvMesActual;
    TextView tvMesAnterior;
    TextView tvVariacion;
    TextView titulo;
    TextView spTitulo;

    /**
     * Each label shows "Total: n" for one pie, where n is the sum of that table's whole-number
     * quantities. The text is rewritten after every row, so the last write holds the full sum. A
     * table with no rows leaves the label with whatever it showed before.
     */
    TextView totalFlujoEstadoDistribuidor;
    TextView totalFlujoFuente;
    TextView totalFlujoMarca;
    TextView totalFlujoOfertaComercial;
    TextView totalFlujoPauta;
    TextView totalFlujoPorAuto;
    TextView totalFlujoPorDistribuidor;
    TextView totalFlujoPorEjecutivo;
    TextView totalFlujoPorMarcaDeRechazo;
    TextView totalFlujoPorTipoDeCompra;
    TextView totalFlujoPorTipoDeRechazo;
    TextView totalFlujoTipoDescarte;
    TextView totalFlujoPosibilidadCierre;
    TextView totalFlujoZona;
    TextView totalFlujoROM;
    TextView totalFlujoDOM;
    TextView totalSubcamapana;

    ArrayList<Integer> colors;
    ArrayList<Integer> colorsInverse;
    ArrayList<Integer> colorsPie;
    ArrayList<String> labels;
    ArrayList<String> listaHeader;

    LinearLayout tablaModelo;
    LinearLayout tablaFuente;
    LinearLayout filter;
    RelativeLayout cambiarColor;

    ImageView imgVariacion;
    ImageView atrasFecha;
    ImageView sigFecha;

    TextView tvDistribuidor;
    TextView noDA;
    TextView noDC;
    TextView noDF;
    TextView txtSindatos2;

    /**
     * One WebView per chart. All of them load the same local page. Every one except the daily
     * chart also receives the shared "SelectPie" bridge in llenarCampos.
     */
    WebView webViewFlujoDiarioActual;
    WebView webViewFlujoPorAuto;
    WebView webViewFlujoPorDistribuidor;
    WebView webViewFlujoPorEjecutivo;
    WebView webViewFlujoPorTipoDeCompra;
    WebView webViewFlujoPorTipoDeRechazo;
    WebView webViewFlujoPorFuente;
    WebView webViewFlujoPorMarcaDeRechazo;
    WebView webViewFlujoPorEsatdoDistribuidor;
    WebView webViewFlujoPorOfertaComercial;
    WebView webViewFlujoPorPosibilidadCierre;
    WebView webViewFlujoPorPauta;
    WebView webViewFlujoPorMarca;
    WebView webViewFlujoPorSubcamapana;
    WebView webViewFlujoPorTipoDescarte;
    WebView webViewFlujoPorZona;
    WebView webViewFlujoPorROM;
    WebView webViewFlujoPorDOM;

    /**
     * Session values from getDatosDeSession. requestCampos reads IdUsuario, HabilitarMultimarca
     * and HabilitarSeminuevos from it on every call.
     */
    DatosDeSesion sesion;
    /**
     * Created in llenarCampos with the pattern "yyyy-MM" and reused by onClick, so the arrows
     * depend on llenarCampos having run first. Parsing stops after the month, so a text such as
     * "2016-08-01" reads as August 2016.
     */
    SimpleDateFormat formatter;
    /**
     * Earliest month the back arrow may leave from, kept as text. It starts empty. llenarCampos
     * sets "2016-08-01" while it is still empty, and cargarHeader later replaces it with the
     * server's value or "1900-01-01".
     */
    String fechaLimite = "";
    String nombre = "";
    String informacion = "";
    /**
     * Month currently shown, as parsed by onClick from year and mes before it is compared against
     * the limits.
     */
    Date dateNueva = null;
    Date dateLimite = null;

    /**
     * One card per chart. llenarCampos hides all of them, and each loader shows its own card only
     * when its table has rows.
     */
    CardView graficaFlujoDiarioActual;
    CardView graficaFlujoPorAuto;
    CardView graficaFlujoPorDistribuidor;
    CardView graficaFlujoPorEjecutivo;
    CardView graficaFlujoPorFuente;
    CardView graficaFlujoPorEstadoDistribuidor;
    CardView graficaFlujoPorMarcaDeRechazo;
    CardView graficaFlujoPorTipoDeCompra;
    CardView graficaFlujoPorTipoDeRechazo;
    CardView graficarFlujoPorMarca;
    CardView graficaFlujoPorPauta;
    CardView graficaFlujoPorOfertaComercial;
    CardView graficaFlujoPorTipoDescarte;
    CardView graficaFlujoPorPosibilidadCierre;
    CardView graficaFlujoPorZona;
    CardView graficaFlujoPorROM;
    CardView graficaFlujoPorDOM;
    CardView graficarFlujoPorSubcampana;

    private static final String TAG = CaldedexMobileGlobalLeadsActivity.class.getSimpleName();
    private static final int GLOBAL_LEAD_CODE = 1;
    /**
     * Labels for the origin picker in the filter dialog. The array comes from the Intent, and
     * cargarListaOrigenes rebuilds it with "(SELECCIONAR)" at index 0 followed by one description
     * per origin row.
     */
    private String[] arregloOrigen;

    private ArrayList<Origen> listaOrigenes;

    /**
     * Map read from the "Collections" extra with an unchecked cast. It stays null when the caller
     * did not put that extra.
     */
    Map<String, List<AlertamientoBDCDistribuidores>> Collection;
    /**
     * Distributor filter in force. An empty id leaves IdDistribuidor out of the request. The name
     * feeds spTitulo, every card item and the value returned on back.
     */
    String idDistribuidor = "";
    String nombreDistribuidor = "";

    private ArrayList<Marcas> listaMarcas;
    private ArrayList<Distribuidor> listaDistribuidores;

    /**
     * Text spliced straight into the daily chart's JavaScript: the previous month's values, this
     * month's values and this month's day labels, each item followed by a comma. cargarGraficas
     * reads whatever these hold at the moment it runs, including values left over from an earlier
     * request.
     */
    String cadena_valor_anterior = "";
    String flujoDiarioActual_Valor = "";
    String flujodiarioActual_Dia = "";
    /**
     * Parsed from the "ID" extra by indenti and handed to initcustomdialogo each time a request
     * starts.
     */
    int statusImgProgress = 0;

    /**
     * Filter ids kept across requests. An empty string means the filter is not sent. Each one is
     * read from the Intent in llenarCampos and replaced when the filter dialog is accepted.
     */
    private String idOrigen = "";
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";
    /**
     * True until the filter dialog is first opened. cargarListaOrigenes reloads the dashboard data
     * only while it is still true.
     */
    private boolean recargar = true;
    /**
     * Perspective handed to the filter dialog. The code here only reads it, so the dialog always
     * receives "0".
     */
    private String idPerspectivaFiltro = "0";

    TableLayout table_headerFuente;
    TableLayout scrollable_partFuente;
    TableLayout table_headerModelo;
    TableLayout scrollable_partModelo;

    /**
     * One list per pie, replaced by a new list on each load and passed to AdaptadorCardsGraphics.
     * Items are added in row order, in the same loop that writes the pie data, so card i and slice
     * i describe the same row.
     */
    ArrayList<FuenteLead> FlujoPorFuente;
    ArrayList<FuenteLead> FlujoPorAuto;
    ArrayList<FuenteLead> FlujoPorDistribuidor;
    ArrayList<FuenteLead> FlujoPorEjecutivo;
    ArrayList<FuenteLead> FlujoPorTipoDeCompra;
    ArrayList<FuenteLead> FlujoPorTipoDeRechazo;
    ArrayList<FuenteLead> FlujoPorMarcaDeRechazo;
    ArrayList<FuenteLead> FlujoPorMarca;
    ArrayList<FuenteLead> FlujoPorPauta;
    ArrayList<FuenteLead> FlujoPorOfertaConercial;
    ArrayList<FuenteLead> FlujoPorEstadoDistribuidor;
    ArrayList<FuenteLead> FlujoPorTipoDescarte;
    ArrayList<FuenteLead> FlujoPorPosibilidadCierre;
    ArrayList<FuenteLead> FlujoPorZona;
    ArrayList<FuenteLead> FlujoPorROM;
    ArrayList<FuenteLead> FlujoPorDOM;
    ArrayList<FuenteLead> FlujoPorSubCampana;
    /**
     * The filter dialog opened last. Each call to mostrarModalDialogFiltro creates a new one.
     */
    private FiltroDialogoPerfomance dialogPersonalizado;

    /**
     * Reads the launch extras, installs the layout and title bar, then binds the views before
     * filling them. barraPersonalizada has to come first because inicializarCampos looks views up
     * with findViewById. inicializarCampos must come before llenarCampos, which writes to titulo
     * and to the card views found there. getExtras() must not be null, since "NOMBRE" and later
     * keys are read from it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module name from the caller. It labels the bar, goes into every card item as
        // NombreModulo and is passed to the detail screen as "titulo".
        nombre = (String) getIntent().getExtras().get("NOMBRE");
        informacion = (String) getIntent().getExtras().get("Informacion");

        barraPersonalizada(nombre, R.layout.activity_caldedex_mobile_global_leads);
        sesion = getDatosDeSession();
        Collection = (Map<String, List<AlertamientoBDCDistribuidores>>) getIntent().getSerializableExtra("Collections");
        listaOrigenes = (ArrayList<Origen>) getIntent().getSerializableExtra("ListaOrigenes");
        arregloOrigen = getIntent().getStringArrayExtra("arregloOrigen");
        inicializarCampos();
        llenarCampos();
    }

    /**
     * Works out the month to show, sets the lower date limit, reads the filter extras and sends
     * the first request. It then sets up the WebViews, hides every card and wires the detail
     * icons. The loaders reached from requestCampos's success handler write to the WebView fields
     * assigned further down, so they rely on that handler running after this method has finished.
     */
    private void llenarCampos() {
        // With no month or year extra, the current date is used. Calendar.MONTH counts from 0, so
        // March gives 2, which becomes mes = 3.
        if (getIntent().getExtras().get("Mes") == null || getIntent().getExtras().get("Year") == null) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            mes = c.get(Calendar.MONTH) + 1;
        } else {
            // The casts unbox the extras, so "Mes" and "Year" must have been put as Integer
            // values; any other type throws ClassCastException.
            mes = (int) getIntent().getExtras().get("Mes");
            year = (int) getIntent().getExtras().get("Year");
        }

        // meses is indexed from 0, hence mes - 1. For example, mes = 3 shows meses[2] followed by
        // the year.
        titulo.setText(meses[mes - 1] + " " + year);


        try {
            formatter = new SimpleDateFormat("yyyy-MM");
            // The default applies only while fechaLimite is still empty. Because the parse ignores
            // the text after the month, the default limit is August 2016.
            if (fechaLimite.equals("")) {
                fechaLimite = "2016-08-01";
            }
            dateLimite = formatter.parse(fechaLimite);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An absent or null extra keeps the "" default, so requestCampos sends no such filter.
        idOrigen = getIntent().getExtras().getString("IdOrigen", "");
        // The key "IdSubcampan" is spelled this way. A caller must put the extra under this exact
        // string, or the subcampaign filter arrives empty.
        idSubcampanaFiltro = getIntent().getExtras().getString("IdSubcampan", "");
        idFuenteFiltro = getIntent().getExtras().getString("IdFuente", "");
        // These overwrite what inicializarCampos set from the same keys, using "" when a key is
        // missing, so the values read here are the ones the first request uses.
        idDistribuidor = getIntent().getExtras().getString("IdDistribuidor", "");
        idMarcaFiltro = getIntent().getExtras().getString("IdMarca", "");
        nombreDistribuidor = getIntent().getExtras().getString("Distribuidor", "");
        // First load with the month and filters just read. The answer is handled by the listener
        // set inside requestCampos.
        requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
        // One bridge object serves every pie. Each WebView exposes it under the name "SelectPie",
        // which is the name the click scripts injected by the loaders call.
        MyJavaScriptInterface anuncio = new MyJavaScriptInterface(this);
        // The daily chart gets JavaScript but no bridge, because cargarGraficas attaches no click
        // handler to it.
        webViewFlujoDiarioActual = findViewById(R.id.webViewFlujoDiarioActual);
        webViewFlujoDiarioActual.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorAuto = findViewById(R.id.webViewFlujoPorAuto);
        webViewFlujoPorAuto.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorAuto.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorSubcamapana = findViewById(R.id.webViewFlujoPorSubcamapana);
        webViewFlujoPorSubcamapana.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorSubcamapana.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorDistribuidor = findViewById(R.id.webViewFlujoPorDistribuidor);
        webViewFlujoPorDistribuidor.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorDistribuidor.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorEjecutivo = findViewById(R.id.webViewFlujoPorEjecutivo);
        webViewFlujoPorEjecutivo.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorEjecutivo.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorTipoDeCompra = findViewById(R.id.webViewFlujoPorTipoDeCompra);
        webViewFlujoPorTipoDeCompra.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorTipoDeCompra.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorTipoDeRechazo = findViewById(R.id.webViewFlujoPorTipoDeRechazo);
        webViewFlujoPorTipoDeRechazo.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorTipoDeRechazo.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorMarcaDeRechazo = findViewById(R.id.webViewFlujoPorMarcaDeRechazo);
        webViewFlujoPorMarcaDeRechazo.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorMarcaDeRechazo.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorFuente = findViewById(R.id.webViewFlujoPorFuente);
        webViewFlujoPorFuente.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorFuente.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorMarca = findViewById(R.id.webViewFlujoPorMarca);
        webViewFlujoPorMarca.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorMarca.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorPauta = findViewById(R.id.webViewFlujoPorPauta);
        webViewFlujoPorPauta.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorPauta.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorOfertaComercial = findViewById(R.id.webViewFlujoPorOfertaComercial);
        webViewFlujoPorOfertaComercial.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorOfertaComercial.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorTipoDescarte = findViewById(R.id.webViewFlujoPorTipoDeDescarte);
        webViewFlujoPorTipoDescarte.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorTipoDescarte.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorEsatdoDistribuidor = findViewById(R.id.webViewFlujoPorEstadoDeDistribuidor);
        webViewFlujoPorEsatdoDistribuidor.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorEsatdoDistribuidor.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorPosibilidadCierre = findViewById(R.id.webViewFlujoPorPosibilidadDeCierre);
        webViewFlujoPorPosibilidadCierre.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorPosibilidadCierre.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorZona = findViewById(R.id.webViewFlujoPorZona);
        webViewFlujoPorZona.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorZona.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorROM = findViewById(R.id.webViewFlujoPorROM);
        webViewFlujoPorROM.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorROM.addJavascriptInterface(anuncio, "SelectPie");
        webViewFlujoPorDOM = findViewById(R.id.webViewFlujoPorDOM);
        webViewFlujoPorDOM.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorDOM.addJavascriptInterface(anuncio, "SelectPie");

        // Every card starts hidden so nothing from the layout shows before data arrives. Each
        // loader turns its own card back on when its table has rows.
        graficarFlujoPorSubcampana.setVisibility(View.GONE);
        graficaFlujoPorAuto.setVisibility(View.GONE);
        graficaFlujoDiarioActual.setVisibility(View.GONE);
        graficaFlujoPorDistribuidor.setVisibility(View.GONE);
        graficaFlujoPorEjecutivo.setVisibility(View.GONE);
        graficaFlujoPorTipoDeCompra.setVisibility(View.GONE);
        graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
        graficaFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
        graficaFlujoPorFuente.setVisibility(View.GONE);
        graficarFlujoPorMarca.setVisibility(View.GONE);
        graficaFlujoPorPauta.setVisibility(View.GONE);
        graficaFlujoPorOfertaComercial.setVisibility(View.GONE);
        graficaFlujoPorEstadoDistribuidor.setVisibility(View.GONE);
        graficaFlujoPorTipoDescarte.setVisibility(View.GONE);
        graficaFlujoPorPosibilidadCierre.setVisibility(View.GONE);
        graficaFlujoPorZona.setVisibility(View.GONE);
        graficaFlujoPorROM.setVisibility(View.GONE);
        graficaFlujoPorDOM.setVisibility(View.GONE);
        // Detalles
        detalleGeneralActividad(R.id.imgSubcampana);
        // Each of the 17 chart icons, starting with the subcampaign icon on the line above, opens
        // the detail screen with the month and filters in force at the moment it is tapped.
        detalleGeneralActividad(R.id.imgFlujoAuto);
        detalleGeneralActividad(R.id.imgTipoRechazo);
        detalleGeneralActividad(R.id.imgMarcaRechazo);
        detalleGeneralActividad(R.id.imgFlujoEjecutivo);
        detalleGeneralActividad(R.id.imgFlujoDistribuidor);
        detalleGeneralActividad(R.id.imgTipoCompra);
        detalleGeneralActividad(R.id.imgFuente);
        detalleGeneralActividad(R.id.imgMarca);
        detalleGeneralActividad(R.id.imgPauta);
        detalleGeneralActividad(R.id.imgOfertaComercial);
        detalleGeneralActividad(R.id.imgEstadoDeDistribuidor);
        detalleGeneralActividad(R.id.imgTipoDeDescarte);
        detalleGeneralActividad(R.id.imgPosibilidadDeCierre);
        detalleGeneralActividad(R.id.imgZona);
        detalleGeneralActividad(R.id.imgROM);
        detalleGeneralActividad(R.id.imgDOM);
    }


    /**
     * Binds the layout views to fields and wires the month arrows and the filter button. When
     * "IdDistribuidor" is present, it also sets the distributor and subtitle from the Intent;
     * llenarCampos reads the same keys again afterwards.
     */
    public void inicializarCampos() {
        txtSindatos2 = (TextView) findViewById(R.id.txtSindatos2);
        // The no-data message stays hidden until a daily-flow loader finds nothing to draw.
        txtSindatos2.setVisibility(View.GONE);
        cambiarColor = (RelativeLayout) findViewById(R.id.cambiarColor);
        spTitulo = (TextView) findViewById(R.id.spTitulo);
        filter = (LinearLayout) findViewById(R.id.filter);
        tablaModelo = (LinearLayout) findViewById(R.id.tablaModelo);
        tablaFuente = (LinearLayout) findViewById(R.id.tablaFuente);
        table_headerModelo = (TableLayout) findViewById(R.id.table_headerModelo);
        scrollable_partModelo = (TableLayout) findViewById(R.id.scrollable_partModelo);
        table_headerFuente = (TableLayout) findViewById(R.id.table_headerFuente);
        scrollable_partFuente = (TableLayout) findViewById(R.id.scrollable_partFuente);
        labels = new ArrayList<>();
        colors = new ArrayList<>();
        colorsPie = new ArrayList<>();
        totalSubcamapana = (TextView) findViewById(R.id.totalsubcampania);
        totalFlujoPorAuto = (TextView) findViewById(R.id.totalFlujoPorAuto);
        totalFlujoPorDistribuidor = (TextView) findViewById(R.id.totalFlujoPorDistribuidor);
        totalFlujoPorEjecutivo = (TextView) findViewById(R.id.totalFlujoPorEjecutivo);
        totalFlujoPorTipoDeCompra = (TextView) findViewById(R.id.totalFlujoPorTipoDeCompra);
        totalFlujoPorTipoDeRechazo = (TextView) findViewById(R.id.totalFlujoPorTipoDeRechazo);
        totalFlujoPorMarcaDeRechazo = (TextView) findViewById(R.id.totalFlujoPorMarcaDeRechazo);
        totalFlujoFuente = (TextView) findViewById(R.id.totalFlujoPorFuente);
        totalFlujoMarca = (TextView) findViewById(R.id.totalFlujoPorMarca);
        totalFlujoPauta = (TextView) findViewById(R.id.totalFlujoPorPauta);
        totalFlujoOfertaComercial = (TextView) findViewById(R.id.totalFlujoPorOfertaComercial);
        totalFlujoEstadoDistribuidor = (TextView) findViewById(R.id.totalFlujoPorEstadoDeDistribuidor);
        totalFlujoTipoDescarte = (TextView) findViewById(R.id.totalFlujoPorTipoDeDescarte);
        totalFlujoPosibilidadCierre = (TextView) findViewById(R.id.totalFlujoPorPosibilidadDeCierre);
        totalFlujoZona = (TextView) findViewById(R.id.totalFlujoZona);
        totalFlujoROM = (TextView) findViewById(R.id.totalFlujoROM);
        totalFlujoDOM = (TextView) findViewById(R.id.totalFlujoDOM);
        tvDistribuidor = (TextView) findViewById(R.id.tvDistribuidor);
        tvMesActual = (TextView) findViewById(R.id.tvMesActual);
        tvMesAnterior = (TextView) findViewById(R.id.tvMesAnterior);
        tvVariacion = (TextView) findViewById(R.id.tvVariacion);
        titulo = (TextView) findViewById(R.id.titulo);
        imgVariacion = (ImageView) findViewById(R.id.imgVariacion);
        atrasFecha = (ImageView) findViewById(R.id.atrasFecha);
        sigFecha = (ImageView) findViewById(R.id.sigFecha);
        changeColorDrawable(atrasFecha);
        changeColorDrawable(sigFecha);
        graficarFlujoPorSubcampana = (CardView) findViewById(R.id.graficaFlujoPorSubcampaña);
        graficaFlujoPorAuto = (CardView) findViewById(R.id.graficaFlujoPorAuto);
        graficaFlujoDiarioActual = (CardView) findViewById(R.id.graficaFlujoDiarioActual);
        graficaFlujoPorDistribuidor = (CardView) findViewById(R.id.graficaFlujoPorDistribuidor);
        graficaFlujoPorEjecutivo = (CardView) findViewById(R.id.graficaFlujoPorEjecutivo);
        graficaFlujoPorTipoDeCompra = (CardView) findViewById(R.id.graficaFlujoPorTipoDeCompra);
        graficaFlujoPorTipoDeRechazo = (CardView) findViewById(R.id.graficaFlujoPorTipoDeRechazo);
        graficaFlujoPorMarcaDeRechazo = (CardView) findViewById(R.id.graficaFlujoPorMarcaDeRechazo);
        graficaFlujoPorFuente = (CardView) findViewById(R.id.graficaFlujoPorFuente);
        graficarFlujoPorMarca = (CardView) findViewById(R.id.graficaFlujoPorMarca);
        graficaFlujoPorPauta = (CardView) findViewById(R.id.graficaFlujoPorPauta);
        graficaFlujoPorOfertaComercial = (CardView) findViewById(R.id.graficaFlujoPorOfertaComercial);
        graficaFlujoPorEstadoDistribuidor = (CardView) findViewById(R.id.graficaFlujoPorEstadoDeDistribuidor);
        graficaFlujoPorTipoDescarte = (CardView) findViewById(R.id.graficaFlujoPorTipoDeDescarte);
        graficaFlujoPorPosibilidadCierre = (CardView) findViewById(R.id.graficaFlujoPorPosibilidadDeCierre);
        graficaFlujoPorZona = (CardView) findViewById(R.id.graficaFlujoPorZona);
        graficaFlujoPorROM = (CardView) findViewById(R.id.graficaFlujoPorROM);
        graficaFlujoPorDOM = (CardView) findViewById(R.id.graficaFlujoPorDOM);
        noDA = (TextView) findViewById(R.id.noDA);
        noDC = (TextView) findViewById(R.id.noDC);
        noDF = (TextView) findViewById(R.id.noDF);
        // Both arrows go to this activity's onClick, which tells them apart by view id.
        atrasFecha.setOnClickListener(this);
        sigFecha.setOnClickListener(this);
        if (getIntent().getStringExtra("IdDistribuidor") != null) {
            if (getIntent().getStringExtra("Distribuidor").equals("")) {
                spTitulo.setText("(TODOS)");
            } else {
                spTitulo.setText(getIntent().getStringExtra("Distribuidor"));
            }
            nombreDistribuidor = getIntent().getStringExtra("Distribuidor");
            idDistribuidor = getIntent().getStringExtra("IdDistribuidor");
        }
        // Tapping the filter bar opens the filter dialog. Its choices come back through
        // onDialogPositiveClick(FiltroDialogoPerfomance).
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarModalDialogFiltro();
            }
        });
    }


    /**
     * Sends one read of "AlertamientoBDC20Data" for a month and a filter set, and on success feeds
     * each returned table to its loader. The parameters are strings so they can go straight into
     * XmlTableFilter values. On failure an alert offers a retry that calls this method again.
     */
    private void requestCampos(final String mes, final String ano, final String IdDist, final String idOrigen , final String idMarca, final String idFuente, final String idSubcampana) {
        XMLService xmlService = initXMLService(CaldedexMobileGlobalLeadsActivity.this, "read.xml", true);
        // The six base filters are sent on every call. The other five are appended only when not
        // empty, so "" means no such filter, not a match on an empty value. Example: idMarca "7"
        // adds IdMarca=7, while idFuente "" adds nothing.
        ArrayList<XmlTableFilter> listValores = new ArrayList<>();
        listValores.add(new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));
        listValores.add(new XmlTableFilter("Mes", mes));
        listValores.add(new XmlTableFilter("Ano", ano));
        listValores.add(new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        listValores.add(new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        // indenti also stores the parsed "ID" in statusImgProgress, which the progress dialog
        // opened at the end of this method reads. That is why the filter list must be built before
        // initcustomdialogo is called.
        listValores.add(new XmlTableFilter("Indicador", indenti()));

        if (!idOrigen.equals("")){
            listValores.add(new XmlTableFilter("IdOrigen", idOrigen));
        }
        if (!idMarca.equals("")){
            listValores.add(new XmlTableFilter("IdMarca", idMarca));
        }
        if (!idFuente.equals("")){
            listValores.add(new XmlTableFilter("IdFuente", idFuente));
        }
        if (!idSubcampana.equals("")){
            listValores.add(new XmlTableFilter("IdSubcampana", idSubcampana));
        }
        if (!IdDist.equals("")){
            listValores.add(new XmlTableFilter("IdDistribuidor", IdDist));
        }

        // toArray with a presized array yields the filters in insertion order: base filters first,
        // then the optional ones that were set.
        xmlService.initTable("AlertamientoBDC20Data", listValores.toArray(new XmlTableFilter[listValores.size()]));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            // Closes the progress dialog and walks the tables in response order, dispatching on
            // each table's name. Names with no matching case are ignored, and a response with no
            // tables changes nothing on screen.
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissCustomDialogo();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "Header":
                                cargarHeader(xmlObject.getTables().get(i));
                                break;
                            // The daily line chart is drawn here, right after the previous month's
                            // values are stored. cargarGraficas reads this month's fields as they
                            // are at that moment. The current month's series therefore appears
                            // only if the "FlujoDiarioActual" table came earlier in the same
                            // response; otherwise the strings left by the prior request, or empty
                            // ones, are used.
                            case "FlujoDiarioAnterior":
                                cargarFlujoDiarioAnterior(xmlObject.getTables().get(i));
                                cargarGraficas();
                                break;
                            case "FlujoDiarioActual":
                                cargarFlujoDiarioActual(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorSubcampana":
                                cargarFlujoPorSubcampana(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorAuto":
                                cargarFlujoPorAuto(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorDistribuidor":
                                cargarFlujoPorDistribuidor(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorEjecutivo":
                                cargarFlujoPorEjecutivo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeCompra":
                                cargarFlujoPorTipoDeCompra(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeRechazo":
                                cargarFlujoPorTipoDeRechazo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorMarcaDeRechazo":
                                cargarFlujoPorMarcaDeRechazo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorFuente":
                                cargarFlujoPorFuente(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorMarca":
                                cargarFlujoPorMarca(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorPauta":
                                cargarFlujoPorPauta(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorOfertaComercial":
                                cargarFlujoPorOfertaComercial(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorEstadoDistribuidor":
                                cargarFlujoPorEstadoDistribuidor(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeDescarte":
                                cargarFlujoPorTipoDescarte(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorPosibilidadDeCierre":
                                cargarFlujoPorPosibilidadCierre(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorZona":
                                cargarFlujoPorZona(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorROM":
                                cargarFlujoPorROM(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorDOM":
                                cargarFlujoPorDOM(xmlObject.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            // Shows the error message and, when the alert reports the connection is ready, sends
            // the same request again. The retry reuses the captured month, year, distributor and
            // origin. It reads marca, fuente and subcampaña from the fields as they are at retry
            // time.
            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCampos(mes, ano, IdDist, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();
        // Opens the progress dialog with the index parsed from "ID". onSuccessfulRequest closes it
        // through dismissCustomDialogo.
        initcustomdialogo(CaldedexMobileGlobalLeadsActivity.this,statusImgProgress);
        // Prints the generated request XML to standard output.
        System.out.println("<-- XML GLOBAL LEADS-->");
        System.out.println(xmlService.getXml());
    }


    /**
     * Fills the header from the first row of the "Header" table. Entries 0 and 1 go to the
     * current- and previous-month labels, entry 2 is the variation shown with a percent sign,
     * entry 3 picks the arrow and colours, and entry 4 becomes the new lower limit for the back
     * arrow. A null table leaves the header as it was, and rows after the first are ignored.
     */
    private void cargarHeader(XmlObject.XmlTable xmlTable) {
        listaHeader = new ArrayList<>();
        if (xmlTable != null) {
            ArrayList<XmlRow> row = xmlTable.getRows();
            if(progress != null){
                progress.dismiss();
            }
            listaHeader.add("");
            // A null limit becomes "1900-01-01", which in practice lets the back arrow step to any
            // earlier month.
            fechaLimite = row.get(0).getEntry().get(4).getValue() != null ? row.get(0).getEntry().get(4).getValue() : "1900-01-01";
            tvMesActual.setText(row.get(0).getEntry().get(0).getValue() != null ? row.get(0).getEntry().get(0).getValue() : "");
            tvMesAnterior.setText(row.get(0).getEntry().get(1).getValue() != null ? row.get(0).getEntry().get(1).getValue() : "");
            // The percent sign is appended even to a null value, which then shows as just "%".
            tvVariacion.setText((row.get(0).getEntry().get(2).getValue() != null ? row.get(0).getEntry().get(2).getValue() : "") + "%");
            String signo = "";
            signo = row.get(0).getEntry().get(3).getValue() != null ? row.get(0).getEntry().get(3).getValue() : "";
            // A zero variation, written "0.00%" or "0%", gets a light grey band and no arrow.
            // Anything else is coloured according to the sign in entry 3.
            if (!tvVariacion.getText().equals("0.00%") && !tvVariacion.getText().equals("0%")) {
                // Entry 3 equal to "1" gives the up arrow on the drop_target_enabled colour. Any
                // other value, including a null read as "", gives the down arrow on the err
                // colour. Example: entry 2 "12.50" with entry 3 "1" shows "12.50%" with the up
                // arrow.
                if (signo.equals("1")) {
                    imgVariacion.setImageResource(R.drawable.up);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.drop_target_enabled));
                } else {
                    imgVariacion.setImageResource(R.drawable.down);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.err));
                }

            } else {
                tvVariacion.setTextColor(getResources().getColor(R.color.white));
                imgVariacion.setVisibility(View.GONE);
                cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }
        }
    }

	
	/**
	 * Turns the "FlujoDiarioActual" rows into two comma-terminated strings, day labels and values,
	 * and stores them for cargarGraficas; it draws nothing itself. An empty table clears the
	 * values and shows the no-data message in place of the card.
	 */
	private void cargarFlujoDiarioActual(XmlObject.XmlTable table)
	{
		int dia=0,contador=0;
		float valor = 0.0f;
		// The card is shown first and hidden again below only when the table has no rows. A null
		// table leaves it visible.
		graficaFlujoDiarioActual.setVisibility(View.VISIBLE);
		if(table !=null){
			ArrayList rows = table.getRows();
			
			if(progress!=null)
			{
				progress.dismiss();
			}				
			
			contador = rows.size();
			if(contador > 0)
			{
				String cadena_valor = "";
				String cadena_dia = "";
				Flujo data;
				for (int i = 0; i < contador; i++) {
					data = new Flujo();
					
					// Entry 0 is the day and entry 1 the value; null entries read as 0. A day that
					// is not a whole number, or a value that is not a float, throws
					// NumberFormatException and stops the loop.
					dia = Integer.parseInt(((XmlRow) rows.get(i)) .getEntry().get(0).getValue() == null? "0":((XmlRow) rows.get(i)) .getEntry().get(0).getValue());
					valor = Float.parseFloat(((XmlRow) rows.get(i)) .getEntry().get(1).getValue() == null? "0.0":((XmlRow) rows.get(i)) .getEntry().get(1).getValue());
					
					data.setDia(dia);
					data.setValor(valor);
				
					// Each item is followed by a comma, so two rows give two items, each with its
					// own trailing comma. The strings are pasted inside the JavaScript array
					// brackets in cargarGraficas.
					cadena_dia = cadena_dia + data.getDia() + ",";
					cadena_valor = cadena_valor + data.getValor() + ",";
					System.out.println(flujoDiarioActual_Valor);
					System.out.println(cadena_dia);
				}
				
				// Stored in fields because the chart is built later, when the previous month's
				// table is handled.
				flujodiarioActual_Dia = cadena_dia;
				flujoDiarioActual_Valor = cadena_valor;
				
			}
			else
			{
				// Clearing the values lets cargarFlujoDiarioAnterior see an empty current month
				// when it decides whether to show the card.
				flujoDiarioActual_Valor ="";
				graficaFlujoDiarioActual.setVisibility(View.GONE);
				txtSindatos2.setVisibility(View.VISIBLE);
			}
			
		}	
		
	}


	/**
	 * Builds the ECharts option for the daily chart from the three stored strings and renders it
	 * in webViewFlujoDiarioActual: two smoothed area lines, "Mes Actual" and "Mes Anterior",
	 * sharing the day labels on the x axis. The toolbox lets the user switch between line and bar
	 * and restore the original. The zoom slider starts at 0 to 100 percent, so the whole month is
	 * visible.
	 */
	private void cargarGraficas() {
		// The strings are pasted in unquoted, so each must already be valid JavaScript array
		// items. The x-axis labels come only from flujodiarioActual_Dia, so the previous month's
		// values line up with them by position, not by day number. With trigger 'axis' the tooltip
		// formatter receives one entry per series at the hovered day.
		final String option = "var option = {" +
				"backgroundColor: '#ffffff'," +
				"legend: {x: 'center',itemHeight: 20,itemWidth: 35,data: ['Mes Actual','Mes Anterior'],textStyle: {fontFamily: 'Arial',fontSize: '15',color: '#000000'}}," +
				"tooltip: {" +
				"show: true," +
				// the formatter shows the day, then series name and value of each series
				"formatter: function (params) {" +
				"if (params.length > 1) {" +
				"return 'Día ' + params[0].name + '<br>' +" +
				"params[0].marker + params[0].seriesName + ': ' + params[0].value + '<br>' +" +
				"params[1].marker + params[1].seriesName + ': ' + params[1].value + '  ';" +
				"}else {" +
				"return 'Día ' + params[0].name + '<br>' +" +
				"params[0].marker + params[0].seriesName + ': ' + params[0].value + '  ';" +
				"}}," +
				"trigger: 'axis'," +
				"axisPointer: {type: 'cross'}," +
				"textStyle: {fontFamily: 'Arial',fontSize: 16}" +
				"}," +
				"grid: {show: true}," +
				"dataZoom: {" +
				"show: true," +
				"orient: 'horizontal',start: 0,end: 100,height: 40,handleSize: 50,showDetail: true,realTime: true," +
				"textStyle: {fontFamily: 'Arial',fontSize: '13',color: '#000000'}}," +
				"toolbox: {" +
				"show: true," +
				"showTitle: false," +
				"orient: 'vertical',y: 'center',itemSize: 20,feature: {" +
				"magicType: {show: true,type: ['line', 'bar']}," +
				"restore: {show: true}}}," +
				"xAxis: [" +
				"{type: 'category'," +
				"boundaryGap: false," +
				"axisLabel: {fontFamily: 'Arial',fontSize: '13',color: '#000000'}," +
				"data: [" +flujodiarioActual_Dia + "],}]," +
				"yAxis: [" +
				"{type: 'value',axisLabel: {fontFamily: 'Arial',fontSize: '13',color: '#000000'}," +
				"}]," +
				"calculable : true," +
				"series: [" +
				"{name: 'Mes Actual'," +
				"type: 'line'," +
				"smooth: true," +
				"itemStyle: {color : '#E67E22'},areaStyle: {},data: [" + flujoDiarioActual_Valor + "],}," +
				"{name: 'Mes Anterior'," +
				"type: 'line'," +
				"smooth: true," +
				"itemStyle: {color : '#5499C7'},areaStyle: {},data: [" + cadena_valor_anterior + "],}]};";
		
				
		// The client must be set before loadUrl below so that onPageFinished fires for this load.
		// Each injected script runs in the page's global scope, so the chart and option defined by
		// one call are visible to the next. The order init, define option, setOption has to be
		// kept.
		webViewFlujoDiarioActual.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // Expects index.html to load ECharts and a $ selector, and to contain an element
		        // with id "chart".
		        webViewFlujoDiarioActual.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		        webViewFlujoDiarioActual.loadUrl("javascript: style = width: 350px; height:350px;");
		        webViewFlujoDiarioActual.loadUrl("javascript: " + option);
		        webViewFlujoDiarioActual.loadUrl("javascript: chart.setOption(option);");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});
		// Loading the local page starts the cycle. Every call reloads it, so the chart is rebuilt
		// from scratch with the current strings.
		webViewFlujoDiarioActual.loadUrl("file:///android_asset/index.html");
	}


	/**
	 * Stores the "FlujoDiarioAnterior" values as a comma-terminated string for cargarGraficas,
	 * which requestCampos calls right after this method. When the table is empty, it decides
	 * whether the daily card should show at all, based on this month's values.
	 */
	private void cargarFlujoDiarioAnterior(XmlObject.XmlTable table)
	{
		int dia=0,contador=0;
		float valor = 0.0f;
		
		if(table !=null){
			ArrayList rows = table.getRows();
			
			if(progress!=null)
			{
				progress.dismiss();
			}				
			
			contador = rows.size();
			if(contador > 0)
			{
				String cadena_valor = "";
				Flujo data;
				for (int i = 0; i < contador; i++) {

					data = new Flujo();

					// Entry 0 is parsed as the day only to fill the Flujo object; only the value
					// from entry 1 ends up in the string. Null entries read as 0.
					dia = Integer.parseInt(((XmlRow) rows.get(i)) .getEntry().get(0).getValue() == null? "0":((XmlRow) rows.get(i)) .getEntry().get(0).getValue());
					valor = Float.parseFloat(((XmlRow) rows.get(i)) .getEntry().get(1).getValue() == null? "0.0":((XmlRow) rows.get(i)) .getEntry().get(1).getValue());

					data.setDia(dia);
					data.setValor(valor);

					// Each value is preceded by a space and followed by a comma. JavaScript
					// ignores the spaces inside the array.
					cadena_valor = cadena_valor + " " +data.getValor() + ",";
					System.out.print(cadena_valor_anterior);
				}
				// Only a table with rows replaces the stored string. A null table leaves the
				// previous request's values in place.
				cadena_valor_anterior = cadena_valor;
			}
			else
			{
				// The field was just cleared, so the test below depends only on this month's
				// string. The card hides and the no-data message shows when the current month is
				// empty or is the single item "0.0,"; any other current data keeps the card
				// visible.
				cadena_valor_anterior = "";
				if((cadena_valor_anterior.equals("") && flujoDiarioActual_Valor.equals("0.0,")) ||
					(cadena_valor_anterior.equals("") && flujoDiarioActual_Valor.equals("")))
				{
					graficaFlujoDiarioActual.setVisibility(View.GONE);
					txtSindatos2.setVisibility(View.VISIBLE);
				}
				else
				{
					graficaFlujoDiarioActual.setVisibility(View.VISIBLE);
				}
			}				
		}	
		
	}


	/**
	 * Fills the "FlujoPorAuto" pie and its card row. Each row gives name (entry 0), quantity (1),
	 * share (2), indicator (3), dimension (4) and dimension id (5), with "" or "0" for nulls. The
	 * current month, year, distributor, subcampaign filter, module name and origin are stamped on
	 * each item too. A null or empty table hides the card and row but still loads an empty pie.
	 */
	private void cargarFlujoPorAuto(XmlObject.XmlTable table) {
		String cadena = "";
		FuenteLead data;
		int contador = 0;
		int total = 0;

		// A new list on every load means the adapter built below only sees this response's rows.
		FlujoPorAuto = new ArrayList<FuenteLead>();

		if(table !=null){
			ArrayList rows = table.getRows();
			
			if(progress!=null)
			{
				progress.dismiss();
				
			}
					
			contador = rows.size();
			if(contador > 0)
			{
							
				for (int i = 0; i < contador; i++) {
					data = new FuenteLead();
					data.setNombre(((XmlRow) rows.get(i)) .getEntry().get(0).getValue() == null? "":((XmlRow) rows.get(i)) .getEntry().get(0).getValue());
					data.setCantidad(((XmlRow) rows.get(i)) .getEntry().get(1).getValue()== null ? "0": ((XmlRow) rows.get(i)) .getEntry().get(1).getValue());
					data.setParticipacion(((XmlRow) rows.get(i)) .getEntry().get(2).getValue() == null? "0.0": ((XmlRow) rows.get(i)) .getEntry().get(2).getValue());	
					data.setIdDistribuidor(idDistribuidor);
					data.setDistribuidor(nombreDistribuidor);
					data.setMes(String.valueOf(mes));
					data.setYear(String.valueOf(year));
					data.setIndicador(((XmlRow) rows.get(i)) .getEntry().get(3).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(3).getValue());
					data.setDimension(((XmlRow) rows.get(i)) .getEntry().get(4).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(4).getValue());
					data.setIdDimension(((XmlRow) rows.get(i)) .getEntry().get(5).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(5).getValue());
					data.setIdSubcampanaFiltro(idSubcampanaFiltro == null ? "":idSubcampanaFiltro);
					data.setNombreModulo(nombre);
					data.setIdOrigen(idOrigen);
					
					// the name goes into a single-quoted JavaScript string
					cadena = cadena + "{value:" + data.getCantidad() + ", name:'" + data.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'},";
					
					FlujoPorAuto.add(data);
					
					// Quantities must be whole numbers; a value such as "3.5" throws
					// NumberFormatException. Example: quantities 5, 3 and 2 leave "Total: 10".
					total = total + Integer.parseInt(data.getCantidad());
					
					totalFlujoPorAuto.setText("Total: " + total);
		
				}
								
				// Built from the list filled in the same order as the pie data, so card i matches
				// slice i when selectPie scrolls to it.
				AdaptadorCardsGraphics adaptador = new AdaptadorCardsGraphics(this,R.layout.activity_cards_graphics , FlujoPorAuto);
		
				HorizontalAdapterLinearLayout horizontal = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorAuto);
				horizontal.setVisibility(View.VISIBLE);
				horizontal.setAdapter(adaptador);
		
				if (contador == 0) {			
					graficaFlujoPorAuto.setVisibility(View.GONE);
					horizontal.setVisibility(View.GONE);
				} else {
				
					graficaFlujoPorAuto.setVisibility(View.VISIBLE);
					horizontal.setVisibility(View.VISIBLE);
				}	
				
			}
			else
			{
				((HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorAuto)).setVisibility(View.GONE);
				// With no rows, both the card row and the card are hidden; the pie below is still
				// loaded with no data.
				graficaFlujoPorAuto.setVisibility(View.GONE);
			}
			
		}
		
		
		// The option is built even when the table was null or empty. That gives a pie with no
		// slices inside a hidden card.
		final String _auto = cadena;
		// In the tooltip, ECharts puts the slice name at {b}, its value at {c} and its percentage
		// at {d}. A radius from 0% to 90% draws a full pie with no hole. Slice labels are off, so
		// names appear only in the tooltip and the cards.
		final String option = "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+"tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por subcampana',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + _auto + "]}]}";
		webViewFlujoPorAuto.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	webViewFlujoPorAuto.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		    	webViewFlujoPorAuto.loadUrl("javascript: style = width: 300px; height:300px;");
		    	webViewFlujoPorAuto.loadUrl("javascript: " + option);
		    	webViewFlujoPorAuto.loadUrl("javascript: chart.setOption(option);");
		    	// Clicking a slice calls selectPie with the slice's zero-based index, which equals
		    	// the card index. The "auto" tag is only printed.
		    	webViewFlujoPorAuto.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPie(params.dataIndex, 'auto');});");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});	
	    webViewFlujoPorAuto.loadUrl("file:///android_asset/index.html");	        
	    
		
	}

	
	/**
	 * Same row layout and flow as cargarFlujoPorAuto, for the "FlujoPorSubcampana" table. The
	 * differences are that each name is padded with a growing run of spaces and the card is made
	 * visible before the table is checked. A null table leaves the card visible with an empty pie.
	 */
	public void cargarFlujoPorSubcampana(XmlObject.XmlTable table) {
		FlujoPorSubCampana = new ArrayList<FuenteLead>();
		String cadena = "";
		FuenteLead data;
		// each name gets one more trailing space so equal names stay distinct in the chart
		String espacio = "";
		int contador = 0;
		int total = 0;

		graficarFlujoPorSubcampana.setVisibility(View.VISIBLE);
		
    	if(table !=null){
			ArrayList rows = table.getRows();
			
			if(progress!=null)
			{
				progress.dismiss();
			}				

			contador = rows.size();
			if(contador > 0)
			{
							
				for (int i = 0; i < contador; i++) {
					// Worked example: three rows named "A", "A" and "B" become "A" plus one space,
					// "A" plus two and "B" plus three. The padded names are also what the cards
					// display.
					espacio = espacio + " ";
					data = new FuenteLead();
					
					data.setNombre((((XmlRow) rows.get(i)) .getEntry().get(0).getValue() == null? "": ((XmlRow) rows.get(i)) .getEntry().get(0).getValue()) + espacio );
					data.setCantidad(((XmlRow) rows.get(i)) .getEntry().get(1).getValue()== null ? "0": ((XmlRow) rows.get(i)) .getEntry().get(1).getValue());
					data.setParticipacion(((XmlRow) rows.get(i)) .getEntry().get(2).getValue() == null? "0.0": ((XmlRow) rows.get(i)) .getEntry().get(2).getValue());
					data.setIdDistribuidor(idDistribuidor);
					data.setDistribuidor(nombreDistribuidor);
					data.setMes(String.valueOf(mes));
					data.setYear(String.valueOf(year));
					data.setIndicador(((XmlRow) rows.get(i)) .getEntry().get(3).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(3).getValue());
					data.setDimension(((XmlRow) rows.get(i)) .getEntry().get(4).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(4).getValue());
					data.setIdDimension(((XmlRow) rows.get(i)) .getEntry().get(5).getValue() == null ? "":((XmlRow) rows.get(i)) .getEntry().get(5).getValue());
					data.setIdSubcampanaFiltro(idSubcampanaFiltro == null ? "":idSubcampanaFiltro);
					data.setNombreModulo(nombre);
					data.setIdOrigen(idOrigen);
					
					FlujoPorSubCampana.add(data);
					
					// the name goes into a single-quoted JavaScript string
					cadena = cadena + "{value:" + data.getCantidad() + ", name:'" + data.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'},";
					total = total + Integer.parseInt(data.getCantidad());
					
					// The label is rewritten on each row, so it holds the full sum once the loop
					// ends.
					totalSubcamapana.setText("Total: " + total);
		
				}
				if (contador == 0) {
					graficarFlujoPorSubcampana.setVisibility(View.GONE);
				} else {
					graficarFlujoPorSubcampana.setVisibility(View.VISIBLE);
				}
								
				// The adapter receives the list in slice order, which selectPieSubcampana relies
				// on when it picks a card by slice index.
				AdaptadorCardsGraphics adaptador = new AdaptadorCardsGraphics(this,R.layout.activity_cards_graphics , FlujoPorSubCampana);
		
				HorizontalAdapterLinearLayout horizontal = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorSubcapaña);
				horizontal.setVisibility(View.VISIBLE);
				horizontal.setAdapter(adaptador);
			}
			else
			{
				((HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorSubcapaña)).setVisibility(View.GONE);
				graficarFlujoPorSubcampana.setVisibility(View.GONE);
			}
		
		}
		
		final String _subcampana = cadena;
		// Unlike most pies here, this tooltip puts a line break (</br>) between the name and the
		// value.
		final String option = "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+"tooltip : {show: true,trigger: 'item',formatter: '{b}:</br>{c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por subcampana',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + _subcampana + "]}]}";
		webViewFlujoPorSubcamapana.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: style = width:100%; height:100%;");
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: " + option);
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: chart.setOption(option);");
		    	// Slice clicks go to selectPieSubcampana, which scrolls the subcampaign card row.
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieSubcampana(params.dataIndex, 'subcampana');});");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});	
		
		webViewFlujoPorSubcamapana.loadUrl("file:///android_asset/index.html");
						
	}



	/**
	 * Loads the "FlujoPorDistribuidor" pie and cards with the same six-entry row layout, null
	 * defaults and per-item context as the other pie loaders. Names are escaped with chained
	 * replace calls, and quantities are summed into totalFlujoPorDistribuidor.
	 */
	public void cargarFlujoPorDistribuidor(XmlObject.XmlTable xml){
		FlujoPorDistribuidor = new ArrayList<FuenteLead>();
		int total=0;

		String dataBar="";
		if(xml!=null){
			List<XmlRow> rows = xml.getRows();
			if(progress!=null)progress.dismiss();
			if(rows.size()>0){
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead fuente= new FuenteLead();
					fuente.setNombre(rows.get(i).getEntry().get(0).getValue()!=null ? rows.get(i).getEntry().get(0).getValue() : "");
					fuente.setCantidad(rows.get(i).getEntry().get(1).getValue()!=null ? rows.get(i).getEntry().get(1).getValue() : "0");
					fuente.setParticipacion(rows.get(i).getEntry().get(2).getValue()!=null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					fuente.setIdDistribuidor(idDistribuidor);
					fuente.setDistribuidor(nombreDistribuidor);
					fuente.setMes(String.valueOf(mes));
					fuente.setYear(String.valueOf(year));
					fuente.setIndicador(rows.get(i).getEntry().get(3).getValue()!=null ? rows.get(i).getEntry().get(3).getValue() : "");
					fuente.setDimension(rows.get(i).getEntry().get(4).getValue()!=null ? rows.get(i).getEntry().get(4).getValue() : "");
					fuente.setIdDimension(rows.get(i).getEntry().get(5).getValue()!=null ? rows.get(i).getEntry().get(5).getValue() : "");
					fuente.setIdSubcampanaFiltro(idSubcampanaFiltro!=null ? idSubcampanaFiltro : "");
					fuente.setNombreModulo(nombre);
					fuente.setIdOrigen(idOrigen);
					// the name is escaped so it stays inside the single-quoted JS string
					dataBar+= "{value:"+fuente.getCantidad()+", name:'"+fuente.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
					FlujoPorDistribuidor.add(fuente);
					// A quantity that is not a whole number throws NumberFormatException and stops
					// the loop before the cards are built.
					total+=Integer.parseInt(fuente.getCantidad());
					totalFlujoPorDistribuidor.setText("Total: "+total);
				}

				if(rows.size()==0){
					graficaFlujoPorDistribuidor.setVisibility(View.GONE);
				}else{
					graficaFlujoPorDistribuidor.setVisibility(View.VISIBLE);
				}
				// Cards are built from the same ordered list as dataBar, so selectPieDistribuidor
				// can find a card by slice index.
				AdaptadorCardsGraphics adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorDistribuidor );
				HorizontalAdapterLinearLayout hList = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDistribuidor);
				hList.setVisibility(View.VISIBLE);
				hList.setAdapter(adapter);
			}else{
				((HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDistribuidor)).setVisibility(View.GONE);
				graficaFlujoPorDistribuidor.setVisibility(View.GONE);
			}
		}


		// Builds the ECharts option as JavaScript source. coloresGraficas is appended directly
		// before "tooltip", so it must end with a comma. dataBar's trailing comma leaves a
		// trailing element in the array literal. "&percnt;" is placed in the formatter as written.
		final String option = "var option = {" +
				"backgroundColor: '#ffffff'," +
				"color:"+coloresGraficas +
				"tooltip : {" +
				"show: true," +
				"trigger: 'item'," +
				"formatter: '{b}: {c} ({d}&percnt;)'," +
				"textStyle: {" +
						"fontFamily: 'ARIAL'," +
						"fontSize: 9.5" +
						"}" +
				"}," +
				"calculable : true," +
				"" +
				"series : [" +
				"{" +
				"name: 'Flujo por distribuidor'," +
				"type:'pie'," +
				"radius : ['0%', '90%']," +
		"center: ['50%', '50%']," +
		"itemStyle: {" +
		"normal: {" +
		"label: { show: false }," +
		"labelLine: { show: false }" +
		"}," +
		"emphasis: {" +
		"label : { show : false }," +
		"labelLine: { show: false }" +
		"}" +
		"}," +
		"data:["+dataBar+"]" +
		"}" +
		"]}";

		// Same injection order as the other charts: init, define option, setOption, then bind the
		// click handler.
		webViewFlujoPorDistribuidor.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WebView mWebView=webViewFlujoPorDistribuidor;
				mWebView.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
				mWebView.loadUrl("javascript: style = width: 300px; height:300px;");
				mWebView.loadUrl("javascript: "+option);
				mWebView.loadUrl("javascript: chart.setOption(option);");
				// selectPieDistribuidor scrolls the distributor card row. The 'subcampana' tag
				// passed with it is only printed.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieDistribuidor(params.dataIndex, 'subcampana');});");
			}

		});
		webViewFlujoPorDistribuidor.loadUrl("file:///android_asset/index.html");
	}



	/**
	 * Loads the "FlujoPorEjecutivo" pie and cards with the same row layout, defaults and per-item
	 * context as the other pie loaders, and sums quantities into totalFlujoPorEjecutivo.
	 */
	public void cargarFlujoPorEjecutivo(XmlObject.XmlTable xml){
		FlujoPorEjecutivo = new ArrayList<FuenteLead>();
		int total=0;

		String dataBar="";
		if(xml!=null){
			List<XmlRow> rows = xml.getRows();
			if(progress!=null)progress.dismiss();
			if(rows.size()>0){
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead fuente= new FuenteLead();
					fuente.setNombre(rows.get(i).getEntry().get(0).getValue()!=null ? rows.get(i).getEntry().get(0).getValue() : "");
					fuente.setCantidad(rows.get(i).getEntry().get(1).getValue()!=null ? rows.get(i).getEntry().get(1).getValue() : "0");
					fuente.setParticipacion(rows.get(i).getEntry().get(2).getValue()!=null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					fuente.setIdDistribuidor(idDistribuidor);
					fuente.setDistribuidor(nombreDistribuidor);
					fuente.setMes(String.valueOf(mes));
					fuente.setYear(String.valueOf(year));
					fuente.setIndicador(rows.get(i).getEntry().get(3).getValue()!=null ? rows.get(i).getEntry().get(3).getValue() : "");
					fuente.setDimension(rows.get(i).getEntry().get(4).getValue()!=null ? rows.get(i).getEntry().get(4).getValue() : "");
					fuente.setIdDimension(rows.get(i).getEntry().get(5).getValue()!=null ? rows.get(i).getEntry().get(5).getValue() : "");
					fuente.setIdSubcampanaFiltro(idSubcampanaFiltro!=null ? idSubcampanaFiltro : "");
					fuente.setNombreModulo(nombre);
					fuente.setIdOrigen(idOrigen);
					// the name is escaped so it stays inside the single-quoted JS string
					dataBar+= "{value:"+fuente.getCantidad()+", name:'"+fuente.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},\n";
					// Prints the whole accumulated string after every row, so the log grows with
					// each line. The newline after each item only changes the layout of the
					// JavaScript source.
					System.out.print(dataBar);
					FlujoPorEjecutivo.add(fuente);
					total+=Integer.parseInt(fuente.getCantidad());
					totalFlujoPorEjecutivo.setText("Total: "+total);
				}

				if(rows.size()==0){
					graficaFlujoPorEjecutivo.setVisibility(View.GONE);
				}else{
					graficaFlujoPorEjecutivo.setVisibility(View.VISIBLE);
				}
				AdaptadorCardsGraphics adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorEjecutivo );
				HorizontalAdapterLinearLayout hList = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEjecutivo);
				hList.setVisibility(View.VISIBLE);
				hList.setAdapter(adapter);
			}else{
				((HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEjecutivo)).setVisibility(View.GONE);
				graficaFlujoPorEjecutivo.setVisibility(View.GONE);
			}
		}


		final String option = "var option = {" +
				"backgroundColor: '#ffffff'," +
				"color:"+coloresGraficas +
				"tooltip : {" +
				"show: true," +
				"trigger: 'item'," +
				"formatter: '{b}: {c} ({d}&percnt;)'," +
				"textStyle: {" +
				"fontFamily: 'ARIAL'," +
				"fontSize: 9.5" +
				"}" +
				"}," +
				"calculable : true," +
				"" +
				"series : [" +
				"{" +
				"name: 'Flujo por ejecutivo'," +
				"type:'pie'," +
				"radius : ['0%', '90%']," +
				"center: ['50%', '50%']," +
				"itemStyle: {" +
				"normal: {" +
				"label: { show: false }," +
				"labelLine: { show: false }" +
				"}," +
				"emphasis: {" +
				"label : { show : false }," +
				"labelLine: { show: false }" +
				"}" +
				"}," +
				"data:["+dataBar+"]" +
				"}" +
				"]}";

		webViewFlujoPorEjecutivo.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WebView mWebView=webViewFlujoPorEjecutivo;
				mWebView.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
				mWebView.loadUrl("javascript: style = width: 300px; height:300px;");
				mWebView.loadUrl("javascript: "+option);
				mWebView.loadUrl("javascript: chart.setOption(option);");
				// selectPieEjecutivo scrolls the executive card row to the card for the clicked
				// slice.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieEjecutivo(params.dataIndex, 'ejecutivo');});");
			}

		});
		webViewFlujoPorEjecutivo.loadUrl("file:///android_asset/index.html");
	}



	/**
	 * Loads the "FlujoPorTipoDeCompra" pie and cards with the same row layout, defaults and
	 * per-item context as the other pie loaders, and sums quantities into
	 * totalFlujoPorTipoDeCompra.
	 */
	public void cargarFlujoPorTipoDeCompra(XmlObject.XmlTable xml){
		FlujoPorTipoDeCompra = new ArrayList<FuenteLead>();
		int total=0;

		String dataBar="";
		if(xml!=null){
			List<XmlRow> rows = xml.getRows();
			if(progress!=null)progress.dismiss();
			if(rows.size()>0){
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead fuente= new FuenteLead();
					fuente.setNombre(rows.get(i).getEntry().get(0).getValue()!=null ? rows.get(i).getEntry().get(0).getValue() : "");
					fuente.setCantidad(rows.get(i).getEntry().get(1).getValue()!=null ? rows.get(i).getEntry().get(1).getValue() : "0");
					fuente.setParticipacion(rows.get(i).getEntry().get(2).getValue()!=null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					fuente.setIdDistribuidor(idDistribuidor);
					fuente.setDistribuidor(nombreDistribuidor);
					fuente.setMes(String.valueOf(mes));
					fuente.setYear(String.valueOf(year));
					fuente.setIndicador(rows.get(i).getEntry().get(3).getValue()!=null ? rows.get(i).getEntry().get(3).getValue() : "");
					fuente.setDimension(rows.get(i).getEntry().get(4).getValue()!=null ? rows.get(i).getEntry().get(4).getValue() : "");
					fuente.setIdDimension(rows.get(i).getEntry().get(5).getValue()!=null ? rows.get(i).getEntry().get(5).getValue() : "");
					fuente.setIdSubcampanaFiltro(idSubcampanaFiltro!=null ? idSubcampanaFiltro : "");
					fuente.setNombreModulo(nombre);
					fuente.setIdOrigen(idOrigen);
					// The item is listed before its pie data is appended; both happen once per
					// row, so the orders still match.
					FlujoPorTipoDeCompra.add(fuente);
					// the name is escaped so it stays inside the single-quoted JS string
					dataBar+= "{value:"+fuente.getCantidad()+", name:'"+fuente.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
					total+=Integer.parseInt(fuente.getCantidad());
					totalFlujoPorTipoDeCompra.setText("Total: "+total);
				}

				if(rows.size()==0){
					graficaFlujoPorTipoDeCompra.setVisibility(View.GONE);
				}else{
					graficaFlujoPorTipoDeCompra.setVisibility(View.VISIBLE);
				}
				AdaptadorCardsGraphics adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorTipoDeCompra );
				HorizontalAdapterLinearLayout hList = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeCompra);
				hList.setVisibility(View.VISIBLE);
				hList.setAdapter(adapter);
			}else{
				graficaFlujoPorTipoDeCompra.setVisibility(View.GONE);
				((HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeCompra)).setVisibility(View.GONE);
			}
		}


		final String option = "var option = {" +
				"backgroundColor: '#ffffff'," +
				"color:"+coloresGraficas +
				"tooltip : {" +
				"show: true," +
				"trigger: 'item'," +
				"formatter: '{b}: {c} ({d}&percnt;)'," +
				"textStyle: {" +
				"fontFamily: 'ARIAL'," +
				"fontSize: 9.5" +
				"}" +
				"}," +
				"calculable : true," +
				"" +
				"series : [" +
				"{" +
				"name: 'Flujo por tipo de compra'," +
				"type:'pie'," +
				"radius : ['0%', '90%']," +
				"center: ['50%', '50%']," +
				"itemStyle: {" +
				"normal: {" +
				"label: { show: false }," +
				"labelLine: { show: false }" +
				"}," +
				"emphasis: {" +
				"label : { show : false }," +
				"labelLine: { show: false }" +
				"}" +
				"}," +
				"data:["+dataBar+"]" +
				"}" +
				"]}";

		webViewFlujoPorTipoDeCompra.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WebView mWebView=webViewFlujoPorTipoDeCompra;
				mWebView.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
				mWebView.loadUrl("javascript: style = width: 300px; height:300px;");
				mWebView.loadUrl("javascript: "+option);
				mWebView.loadUrl("javascript: chart.setOption(option);");
				// selectPieTipoDeCompra scrolls the purchase-type card row to the card for the
				// clicked slice.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDeCompra(params.dataIndex, 'tipodecompra');});");
			}

		});
		webViewFlujoPorTipoDeCompra.loadUrl("file:///android_asset/index.html");
	}










    /**
     * Loads the "FlujoPorTipoDeRechazo" pie and cards with the same row layout, defaults and
     * per-item context as the other pie loaders, and sums quantities into
     * totalFlujoPorTipoDeRechazo.
     */
    public void cargarFlujoPorTipoDeRechazo(XmlObject.XmlTable xmlTable){
        FlujoPorTipoDeRechazo = new ArrayList<FuenteLead>();
        String data= "";
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null)
                progress.dismiss();
            if(rows.size() > 0)
            {
                data = "";
                int totalTipoDeRechazo = 0;

                for(int i = 0; i < rows.size(); i++)
                {

                    FuenteLead flt = new FuenteLead();
                    flt.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue(): "");
                    flt.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue(): "0");
                    flt.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue(): "0.0");
                    flt.setIdDistribuidor(idDistribuidor);
                    flt.setDistribuidor(nombreDistribuidor);
                    flt.setMes(String.valueOf(mes));
                    flt.setYear(String.valueOf(year));
                    flt.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue(): "");
                    flt.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue(): "");
                    flt.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue(): "");
                    flt.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");
                    flt.setNombreModulo(nombre);
                    flt.setIdOrigen(idOrigen);
                    FlujoPorTipoDeRechazo.add(flt);
                    // the name goes into a single-quoted JS string
                    data = data+"{value:" + flt.getCantidad() +", name:'"+ flt.getNombre().replace("\\", "\\\\").replace("'", "\\'") +"'},";
                    totalTipoDeRechazo = totalTipoDeRechazo + Integer.parseInt(flt.getCantidad());
                    totalFlujoPorTipoDeRechazo.setText("Total: " + totalTipoDeRechazo);

                }
                if(rows.size() == 0)
                {
                    graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
                }
                else
                {
                    graficaFlujoPorTipoDeRechazo.setVisibility(View.VISIBLE);
                }
                AdaptadorCardsGraphics adaptadorFlujoPorTipoDeRechazo = new AdaptadorCardsGraphics(this, com.caldedex.mobile.R.layout.activity_cards_graphics, FlujoPorTipoDeRechazo);
                HorizontalAdapterLinearLayout cardsGridHFlujoPorTipoDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorTipoDeRechazo);
                cardsGridHFlujoPorTipoDeRechazo.setVisibility(View.VISIBLE);
                cardsGridHFlujoPorTipoDeRechazo.setAdapter(adaptadorFlujoPorTipoDeRechazo);

            }
            else
            {
                graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout cardsGridHFlujoPorTipoDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorTipoDeRechazo);
                cardsGridHFlujoPorTipoDeRechazo.setVisibility(View.GONE);
            }

        }


  // The tooltip here also breaks the line with </br>. option is never reassigned, so the anonymous
  // client below may read it even though it is not declared final.
  String option="var option = " +
          "{" +
          "backgroundColor: '#ffffff',"+
          "color:"+coloresGraficas+"" +
          "tooltip : {"+
          "show: true," +
          "trigger: 'item'," +
          "formatter: '{b}:</br>{c} ({d}&percnt;)'," +
          "textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}" +
          "}," +
          "calculable : true," +
          "series : [{" +
          "name: 'Flujo por tipo de rechazo',"+
          "type:'pie',"+
          "radius : ['0%', '90%']," +
          "center: ['50%', '50%']," +
          "itemStyle: {normal: {label: { " +
          "show: false" +
          " }," +
          "labelLine: { " +
          "show: false" +
          " }}," +
          "emphasis: {" +
          "label : { " +
          "show : false" +
          " }," +
          "labelLine: { " +
          "show: false" +
          " }}}," +
          "data:["+data+"]" +
          "}]" +
          "}";

        webViewFlujoPorTipoDeRechazo.setWebViewClient(new WebViewClient() {
            // These two callbacks carry no @Override, but their signatures match WebViewClient's,
            // so they still replace the defaults.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: "+option);
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: chart.setOption(option);");
                // selectPieTipoDeRechazo scrolls the rejection-type card row to the card for the
                // clicked slice.
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDeRechazo(params.dataIndex, 'tipoderechazo');});");
            }
        });
        webViewFlujoPorTipoDeRechazo.loadUrl("file:///android_asset/index.html");
    }


/**
 * Loads the "FlujoPorMarcaDeRechazo" pie and cards with the same row layout, defaults and per-item
 * context as the other pie loaders, and sums quantities into totalFlujoPorMarcaDeRechazo.
 */
public void cargarFlujoPorMarcaDeRechazo(XmlObject.XmlTable xmlTable){
    FlujoPorMarcaDeRechazo = new ArrayList<FuenteLead>();
    String data= "";
    if (xmlTable != null) {
        ArrayList<XmlRow> rows = xmlTable.getRows();
        if (progress != null)
            progress.dismiss();
        if(rows.size() > 0)
        {
            // The card is shown before the loop, so it stays visible even if a row then fails to
            // parse.
            graficaFlujoPorMarcaDeRechazo.setVisibility(View.VISIBLE);
            data = "";
            int totalMarcaDeRechazo = 0;

            for(int i = 0; i < rows.size(); i++)
            {

                FuenteLead flt = new FuenteLead();
                flt.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue(): "");
                flt.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue(): "0");
                flt.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue(): "0.0");
                flt.setIdDistribuidor(idDistribuidor);
                flt.setDistribuidor(nombreDistribuidor);
                flt.setMes(String.valueOf(mes));
                flt.setYear(String.valueOf(year));
                flt.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue(): "");
                flt.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue(): "");
                flt.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue(): "");
                flt.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");
                flt.setNombreModulo(nombre);
                flt.setIdOrigen(idOrigen);
                FlujoPorMarcaDeRechazo.add(flt);
                // the name goes into a single-quoted JS string
                data = data+"{value:" + flt.getCantidad() +", name:'"+ flt.getNombre().replace("\\", "\\\\").replace("'", "\\'") +"'},";
                totalMarcaDeRechazo = totalMarcaDeRechazo + Integer.parseInt(flt.getCantidad());
                totalFlujoPorMarcaDeRechazo.setText("Total: " + totalMarcaDeRechazo);

            }
            if(rows.size() == 0)
            {
                graficaFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
            }
            else
            {
                graficaFlujoPorMarcaDeRechazo.setVisibility(View.VISIBLE);
            }
            AdaptadorCardsGraphics adaptadorFlujoPorMarcaDeRechazo = new AdaptadorCardsGraphics(this, com.caldedex.mobile.R.layout.activity_cards_graphics, FlujoPorMarcaDeRechazo);
            HorizontalAdapterLinearLayout cardsGridHFlujoPorMarcaDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorMarcaDeRechazo);
            cardsGridHFlujoPorMarcaDeRechazo.setVisibility(View.VISIBLE);
            cardsGridHFlujoPorMarcaDeRechazo.setAdapter(adaptadorFlujoPorMarcaDeRechazo);

        }
        else
        {
            graficaFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
            HorizontalAdapterLinearLayout cardsGridHFlujoPorMarcaDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorMarcaDeRechazo);
            cardsGridHFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
        }

    }


    String option="var option = " +
            "{" +
            "backgroundColor: '#ffffff'," +
            "color:"+coloresGraficas+"" +
            "tooltip : {"+
            "show: true," +
            "trigger: 'item'," +
            "formatter: '{b}: {c} ({d}&percnt;)'," +
            "textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}" +
            "}," +
            "calculable : true," +
            "series : [{" +
            "name: 'Flujo por marca de rechazo',"+
            "type:'pie',"+
            "radius : ['0%', '90%']," +
            "center: ['50%', '50%']," +
            "itemStyle: {normal: {label: { " +
            "show: false" +
            " }," +
            "labelLine: { " +
            "show: false" +
            " }}," +
            "emphasis: {" +
            "label : { " +
            "show : false" +
            " }," +
            "labelLine: { " +
            "show: false" +
            " }}}," +
            "data:["+data+"]" +
            "}]" +
            "}";

    webViewFlujoPorMarcaDeRechazo.setWebViewClient(new WebViewClient() {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        public void onPageFinished(WebView view, String url) {
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: style = width: 300px; height:300px;");
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: "+option);
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: chart.setOption(option);");
            // selectPieMarcaDeRechazo scrolls the rejected-brand card row to the card for the
            // clicked slice.
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieMarcaDeRechazo(params.dataIndex, 'marcaderechazo');});");
        }
    });
    webViewFlujoPorMarcaDeRechazo.loadUrl("file:///android_asset/index.html");
}




/**
 * Loads the "FlujoPorFuente" pie and cards with the same row layout, defaults and per-item context
 * as the other pie loaders, and sums quantities into totalFlujoFuente.
 */
private void cargarFlujoPorFuente(XmlObject.XmlTable xmlTable){

    FlujoPorFuente = new ArrayList<FuenteLead>();
    String data= "";

    if (xmlTable != null) {
        ArrayList<XmlRow> rows = xmlTable.getRows();
        if (progress != null)
            progress.dismiss();
		if(rows.size() > 0)
        {
            graficaFlujoPorFuente.setVisibility(View.VISIBLE);
			data = "";
            int totalFuentes = 0;

            for(int i = 0; i < rows.size(); i++)
            {

                FuenteLead flt = new FuenteLead();
                flt.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue(): "");
                flt.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue(): "0");
                flt.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue(): "0.0");
                flt.setIdDistribuidor(idDistribuidor);
                flt.setDistribuidor(nombreDistribuidor);
                flt.setMes(String.valueOf(mes));
                flt.setYear(String.valueOf(year));
                flt.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue(): "");
                flt.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue(): "");
                flt.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue(): "");
                flt.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");
                flt.setNombreModulo(nombre);
                flt.setIdOrigen(idOrigen);
                FlujoPorFuente.add(flt);
                // the name goes into a single-quoted JS string
                data = data+"{value:" + flt.getCantidad() +", name:'"+ flt.getNombre().replace("\\", "\\\\").replace("'", "\\'") +"'},";
                totalFuentes = totalFuentes + Integer.parseInt(flt.getCantidad());
                totalFlujoFuente.setText("Total: " + totalFuentes);

            }
            if(rows.size() == 0)
            {
                graficaFlujoPorFuente.setVisibility(View.GONE);
            }
            else
            {
                graficaFlujoPorFuente.setVisibility(View.VISIBLE);
            }
			AdaptadorCardsGraphics adaptadorFlujoPorFuente = new AdaptadorCardsGraphics(this, com.caldedex.mobile.R.layout.activity_cards_graphics, FlujoPorFuente);
            HorizontalAdapterLinearLayout cardsGridHFlujoPorFuentes = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorFuente);
            cardsGridHFlujoPorFuentes.setVisibility(View.VISIBLE);
            cardsGridHFlujoPorFuentes.setAdapter(adaptadorFlujoPorFuente);

		}
        else
        {
            graficaFlujoPorFuente.setVisibility(View.GONE);
            HorizontalAdapterLinearLayout cardsGridHFlujoPorFuentes = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorFuente);
            cardsGridHFlujoPorFuentes.setVisibility(View.GONE);
        }

    }


    // Only the data differs from the other pie options. The series name is not visible, because
    // labels are off and the tooltip formatter uses only {b}, {c} and {d}.
    String option="var option = " +
            "{" +
            "backgroundColor: '#ffffff'," +
            "color:"+coloresGraficas+"" +
            "tooltip : {"+
            "show: true," +
            "trigger: 'item'," +
            "formatter: '{b}: {c} ({d}&percnt;)'," +
            "textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}" +
            "}," +
            "calculable : true," +
            "series : [{" +
            "name: 'Flujo por marca de rechazo',"+
            "type:'pie',"+
            "radius : ['0%', '90%']," +
            "center: ['50%', '50%']," +
            "itemStyle: {normal: {label: { " +
            "show: false" +
            " }," +
            "labelLine: { " +
            "show: false" +
            " }}," +
            "emphasis: {" +
            "label : { " +
            "show : false" +
            " }," +
            "labelLine: { " +
            "show: false" +
            " }}}," +
            "data:["+data+"]" +
            "}]" +
            "}";

    webViewFlujoPorFuente.setWebViewClient(new WebViewClient() {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        public void onPageFinished(WebView view, String url) {
            webViewFlujoPorFuente.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
            webViewFlujoPorFuente.loadUrl("javascript: style = width: 300px; height:300px;");
            webViewFlujoPorFuente.loadUrl("javascript: "+option);
            webViewFlujoPorFuente.loadUrl("javascript: chart.setOption(option);");
            // selectPieFuente scrolls the source card row to the card for the clicked slice.
            webViewFlujoPorFuente.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieFuente(params.dataIndex, 'fuente');});");
        }
    });
    webViewFlujoPorFuente.loadUrl("file:///android_asset/index.html");
}


    /**
     * Loads the "FlujoPorMarca" pie and cards with the same row layout and context as the other
     * pie loaders. It escapes names with escaparJs and writes the parsed integer, not the raw
     * text, into the pie data.
     */
    private void cargarFlujoPorMarca(XmlObject.XmlTable tabla) {
        FlujoPorMarca = new ArrayList<FuenteLead>();
        String data = "";
        int total = 0;
        if (tabla != null) {
            HorizontalAdapterLinearLayout layout;
            ArrayList<XmlRow> objTableRowList = tabla.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (objTableRowList.size() > 0) {
                graficarFlujoPorMarca.setVisibility(View.VISIBLE);
                AdaptadorCardsGraphics adapter;
                for (int count = 0; count < objTableRowList.size(); count++) {
                    FuenteLead fuente = new FuenteLead();
                    fuente.setNombre(objTableRowList.get(count).getEntry().get(0).getValue() != null ? objTableRowList.get(count).getEntry().get(0).getValue() : "");
                    fuente.setCantidad(objTableRowList.get(count).getEntry().get(1).getValue() != null ? objTableRowList.get(count).getEntry().get(1).getValue() : "0");
                    fuente.setParticipacion(objTableRowList.get(count).getEntry().get(2).getValue() != null ? objTableRowList.get(count).getEntry().get(2).getValue() : "0.0");
                    fuente.setIdDistribuidor(idDistribuidor);
                    fuente.setDistribuidor(nombreDistribuidor);
                    fuente.setMes(String.valueOf(mes));
                    fuente.setYear(String.valueOf(year));
                    fuente.setIndicador(objTableRowList.get(count).getEntry().get(3).getValue() != null ? objTableRowList.get(count).getEntry().get(3).getValue() : "");
                    fuente.setDimension(objTableRowList.get(count).getEntry().get(4).getValue() != null ? objTableRowList.get(count).getEntry().get(4).getValue() : "");
                    fuente.setIdDimension(objTableRowList.get(count).getEntry().get(5).getValue() != null ? objTableRowList.get(count).getEntry().get(5).getValue() : "");
                    fuente.setNombreModulo(nombre);
                    fuente.setIdOrigen(idOrigen);
                    FlujoPorMarca.add(fuente);
                    // Parsed once and reused for both the pie value and the total. A quantity of
                    // "07" therefore appears as 7 in the chart, and "7.0" throws
                    // NumberFormatException.
                    int cantidad = Integer.parseInt(fuente.getCantidad());
                    data += "{value:" + cantidad + ", name:'" + escaparJs(fuente.getNombre()) + "'},";
                    total = total + cantidad;
                    totalFlujoMarca.setText("Total: " + total);
                }
                if (objTableRowList.size() == 0) {
                    graficarFlujoPorMarca.setVisibility(View.GONE);
                } else {
                    graficarFlujoPorMarca.setVisibility(View.VISIBLE);
                }
                adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorMarca);
                layout = findViewById(R.id.cardsGridHFlujoPorMarca);
                layout.setVisibility(View.VISIBLE);
                layout.setAdapter(adapter);
            } else {
                graficarFlujoPorMarca.setVisibility(View.GONE);
                layout = findViewById(R.id.cardsGridHFlujoPorMarca);
                layout.setVisibility(View.GONE);
            }
        }
        final String option = "var option = {backgroundColor: '#ffffff',color:" + coloresGraficas
                + "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + data + "]}]}";

        webViewFlujoPorMarca.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorMarca.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorMarca.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorMarca.loadUrl("javascript: " + option);
                webViewFlujoPorMarca.loadUrl("javascript: chart.setOption(option);");
                // selectPieMarca scrolls the brand card row to the card for the clicked slice.
                webViewFlujoPorMarca.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieMarca(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorMarca.loadUrl("file:///android_asset/index.html");
    }


    /**
     * Loads the "FlujoPorPauta" pie and cards the same way as cargarFlujoPorMarca: escaparJs for
     * names and parsed integers for values and for totalFlujoPauta.
     */
    private void cargarFlujoPorPauta(XmlObject.XmlTable tabla) {
        FlujoPorPauta = new ArrayList<FuenteLead>();
        String data = "";
        int total = 0;
        if (tabla != null) {
            HorizontalAdapterLinearLayout layout;
            ArrayList<XmlRow> objTableRowList = tabla.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (objTableRowList.size() > 0) {
                graficaFlujoPorPauta.setVisibility(View.VISIBLE);
                AdaptadorCardsGraphics adapter;
                for (int count = 0; count < objTableRowList.size(); count++) {
                    FuenteLead fuente = new FuenteLead();
                    fuente.setNombre(objTableRowList.get(count).getEntry().get(0).getValue() != null ? objTableRowList.get(count).getEntry().get(0).getValue() : "");
                    fuente.setCantidad(objTableRowList.get(count).getEntry().get(1).getValue() != null ? objTableRowList.get(count).getEntry().get(1).getValue() : "0");
                    fuente.setParticipacion(objTableRowList.get(count).getEntry().get(2).getValue() != null ? objTableRowList.get(count).getEntry().get(2).getValue() : "0.0");
                    fuente.setIdDistribuidor(idDistribuidor);
                    fuente.setDistribuidor(nombreDistribuidor);
                    fuente.setMes(String.valueOf(mes));
                    fuente.setYear(String.valueOf(year));
                    fuente.setIndicador(objTableRowList.get(count).getEntry().get(3).getValue() != null ? objTableRowList.get(count).getEntry().get(3).getValue() : "");
                    fuente.setDimension(objTableRowList.get(count).getEntry().get(4).getValue() != null ? objTableRowList.get(count).getEntry().get(4).getValue() : "");
                    fuente.setIdDimension(objTableRowList.get(count).getEntry().get(5).getValue() != null ? objTableRowList.get(count).getEntry().get(5).getValue() : "");
                    // The subcampaign filter is copied onto each item, with null read as "".
                    String idSubcampana = idSubcampanaFiltro != null ? idSubcampanaFiltro : "";
                    fuente.setIdSubcampanaFiltro(idSubcampana);
                    fuente.setNombreModulo(nombre);
                    fuente.setIdOrigen(idOrigen);
                    FlujoPorPauta.add(fuente);
                    int cantidad = Integer.parseInt(fuente.getCantidad());
                    data += "{value:" + cantidad + ", name:'" + escaparJs(fuente.getNombre()) + "'},";
                    total = total + cantidad;
                    totalFlujoPauta.setText("Total: " + total);
                }
                if (objTableRowList.size() == 0) {
                    graficaFlujoPorPauta.setVisibility(View.GONE);
                } else {
                    graficaFlujoPorPauta.setVisibility(View.VISIBLE);
                }
                adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorPauta);
                layout = findViewById(R.id.cardsGridHFlujoPorPauta);
                layout.setVisibility(View.VISIBLE);
                layout.setAdapter(adapter);
            } else {
                graficaFlujoPorPauta.setVisibility(View.GONE);
                layout = findViewById(R.id.cardsGridHFlujoPorPauta);
                layout.setVisibility(View.GONE);
            }
        }
        final String option = "var option = {backgroundColor: '#ffffff',color:" + coloresGraficas
                + "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + data + "]}]}";
        webViewFlujoPorPauta.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorPauta.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorPauta.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorPauta.loadUrl("javascript: " + option);
                webViewFlujoPorPauta.loadUrl("javascript: chart.setOption(option);");
                // selectPiePauta scrolls the pauta card row to the card for the clicked slice.
                webViewFlujoPorPauta.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPiePauta(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorPauta.loadUrl("file:///android_asset/index.html");
    }


    /**
     * Loads the "FlujoPorOfertaComercial" pie and cards the same way as cargarFlujoPorMarca,
     * summing into totalFlujoOfertaComercial.
     */
    private void cargarFlujoPorOfertaComercial(XmlObject.XmlTable tabla) {
        FlujoPorOfertaConercial = new ArrayList<FuenteLead>();
        String data = "";
        int total = 0;
        if (tabla != null) {
            HorizontalAdapterLinearLayout layout;
            ArrayList<XmlRow> objTableRowList = tabla.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (objTableRowList.size() > 0) {
                graficaFlujoPorOfertaComercial.setVisibility(View.VISIBLE);
                AdaptadorCardsGraphics adapter;
                for (int count = 0; count < objTableRowList.size(); count++) {
                    FuenteLead fuente = new FuenteLead();
                    fuente.setNombre(objTableRowList.get(count).getEntry().get(0).getValue() != null ? objTableRowList.get(count).getEntry().get(0).getValue() : "");
                    fuente.setCantidad(objTableRowList.get(count).getEntry().get(1).getValue() != null ? objTableRowList.get(count).getEntry().get(1).getValue() : "0");
                    fuente.setParticipacion(objTableRowList.get(count).getEntry().get(2).getValue() != null ? objTableRowList.get(count).getEntry().get(2).getValue() : "0.0");
                    fuente.setIdDistribuidor(idDistribuidor);
                    fuente.setDistribuidor(nombreDistribuidor);
                    fuente.setMes(String.valueOf(mes));
                    fuente.setYear(String.valueOf(year));
                    fuente.setIndicador(objTableRowList.get(count).getEntry().get(3).getValue() != null ? objTableRowList.get(count).getEntry().get(3).getValue() : "");
                    fuente.setDimension(objTableRowList.get(count).getEntry().get(4).getValue() != null ? objTableRowList.get(count).getEntry().get(4).getValue() : "");
                    fuente.setIdDimension(objTableRowList.get(count).getEntry().get(5).getValue() != null ? objTableRowList.get(count).getEntry().get(5).getValue() : "");
                    String idSubcampana = idSubcampanaFiltro != null ? idSubcampanaFiltro : "";
                    fuente.setIdSubcampanaFiltro(idSubcampana);
                    fuente.setNombreModulo(nombre);
                    fuente.setIdOrigen(idOrigen);
                    FlujoPorOfertaConercial.add(fuente);
                    int cantidad = Integer.parseInt(fuente.getCantidad());
                    data += "{value:" + cantidad + ", name:'" + escaparJs(fuente.getNombre()) + "'},";
                    total = total + cantidad;
                    totalFlujoOfertaComercial.setText("Total: " + total);
                }
                if (objTableRowList.size() == 0) {
                    graficaFlujoPorOfertaComercial.setVisibility(View.GONE);
                } else {
                    graficaFlujoPorOfertaComercial.setVisibility(View.VISIBLE);
                }
                adapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorOfertaConercial);
                layout = findViewById(R.id.cardsGridHFlujoPorOfertaComercial);
                layout.setVisibility(View.VISIBLE);
                layout.setAdapter(adapter);
            } else {
                graficaFlujoPorOfertaComercial.setVisibility(View.GONE);
                layout = findViewById(R.id.cardsGridHFlujoPorOfertaComercial);
                layout.setVisibility(View.GONE);
            }
        }
        // Same option text as the other pies; only the data string built above changes between
        // them.
        final String option = "var option = {backgroundColor: '#ffffff',color:" + coloresGraficas
                + "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + data + "]}]}";
        webViewFlujoPorOfertaComercial.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorOfertaComercial.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorOfertaComercial.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorOfertaComercial.loadUrl("javascript: " + option);
                webViewFlujoPorOfertaComercial.loadUrl("javascript: chart.setOption(option);");
                // selectPieOfertaComercial scrolls the commercial-offer card row to the card for
                // the clicked slice.
                webViewFlujoPorOfertaComercial.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieOfertaComercial(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorOfertaComercial.loadUrl("file:///android_asset/index.html");
    }


    private static String escaparJs(String valor) {
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, so accented names
            // such as "Peñasco" pass through unchanged.
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the hex digits in plain ASCII whatever the device locale is.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * Loads the "FlujoPorTipoDeDescarte" pie and cards with the same row layout, defaults and
     * per-item context as the other pie loaders, and sums quantities into totalFlujoTipoDescarte.
     */
    private void cargarFlujoPorTipoDescarte(XmlObject.XmlTable TABLA) {

        FlujoPorTipoDescarte = new ArrayList<FuenteLead>();
        String data = "";

        if (TABLA != null) {
            ArrayList<XmlRow> rows = TABLA.getRows();
            if (progress != null)
                progress.dismiss();
            if (rows.size() > 0) {

                graficaFlujoPorTipoDescarte.setVisibility(View.VISIBLE);


                int cantidad = 0;

                for (int i = 0; i < rows.size(); i++) {

                    FuenteLead lead = new FuenteLead();
                    lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                    lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
                    lead.setIdDistribuidor(idDistribuidor);
                    lead.setDistribuidor(nombreDistribuidor);
                    lead.setMes(String.valueOf(mes));
                    lead.setYear(String.valueOf(year));
                    lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    lead.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");

                    lead.setNombreModulo(nombre);
                    lead.setIdOrigen(idOrigen);
                    FlujoPorTipoDescarte.add(lead);

                    // the name goes into a JavaScript string literal, so quotes and backslashes are escaped
                    data += "{value:" + lead.getCantidad() + ", " + "name:'" + lead.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'" + "},";

                    cantidad += Integer.parseInt(lead.getCantidad());
                    totalFlujoTipoDescarte.setText("Total: " + cantidad);


                }

                if (rows.size() == 0) {
                    graficaFlujoPorTipoDescarte.setVisibility(View.GONE);


                }else{
                    graficaFlujoPorTipoDescarte.setVisibility(View.VISIBLE);
                }
                AdaptadorCardsGraphics fuentesAdaptadorCardGrapic = new AdaptadorCardsGraphics(CaldedexMobileGlobalLeadsActivity.this,
                        R.layout.activity_cards_graphics, FlujoPorTipoDescarte);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorTipoDeDescarte);
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(fuentesAdaptadorCardGrapic);
            } else {
                graficaFlujoPorTipoDescarte.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorTipoDeDescarte);
                recycler.setVisibility(View.GONE);
            }
        }
        // ECharts option object, built as a JavaScript source string. coloresGraficas is pasted in
        // with no separator after it, so its text must be an array literal ending in a comma. The
        // tooltip is rendered as HTML, so &percnt; shows as a percent sign. A radius from 0% to
        // 90% draws a full pie with no hole, and slice labels are turned off in both the normal
        // and emphasis states.
        String option = "var option = {" +
                "backgroundColor: '#ffffff'," +
                "color:" + coloresGraficas + "" +
                "tooltip : {" +

                "show: true," +
                "trigger: 'item'," +
                "formatter: '{b}: {c} ({d}&percnt;)'," +
                "textStyle: {" +
                "fontFamily: 'ARIAL'," +
                "fontSize: 9.5" +
                "}" +
                "}," +
                "calculable : true," +
                "series : [{" +
                "name: 'Flujo por marca de rechazo'," +
                "type:'pie'," +
                "radius : ['0%', '90%']," +
                "center: ['50%', '50%']," +
                "itemStyle: {" +
                "normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}" +
                "}," +
                "data:[" + data + "]" +
                "}]}";
        webViewFlujoPorTipoDescarte.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


            }

            @Override
            public void onPageFinished(WebView view, String url) {


                webViewFlujoPorTipoDescarte.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorTipoDescarte.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorTipoDescarte.loadUrl("javascript: " + option);
                webViewFlujoPorTipoDescarte.loadUrl("javascript: chart.setOption(option);");
                // selectPieTipoDescarte scrolls the discard-type card row to the card for the
                // clicked slice.
                webViewFlujoPorTipoDescarte.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDescarte(params.dataIndex, 'fuente');});");


            }
        });
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorTipoDescarte.loadUrl(summary);

    }


    /**
     * Loads the "FlujoPorEstadoDistribuidor" pie and cards with the same row layout, defaults and
     * per-item context as the other pie loaders, and sums quantities into
     * totalFlujoEstadoDistribuidor.
     */
    private void cargarFlujoPorEstadoDistribuidor(XmlObject.XmlTable TABLA) {

        FlujoPorEstadoDistribuidor = new ArrayList<FuenteLead>();
        String data = "";

        if (TABLA != null) {
            ArrayList<XmlRow> rows = TABLA.getRows();
            if (progress != null)
                progress.dismiss();
            if (rows.size() > 0) {

                graficaFlujoPorEstadoDistribuidor.setVisibility(View.VISIBLE);

                int cantidad = 0;

                for (int i = 0; i < rows.size(); i++) {

                    FuenteLead lead = new FuenteLead();
                    lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                    lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
                    lead.setIdDistribuidor(idDistribuidor);
                    lead.setDistribuidor(nombreDistribuidor);
                    lead.setMes(String.valueOf(mes) );
                    lead.setYear(String.valueOf(year));
                    lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    lead.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");

                    lead.setNombreModulo(nombre);
                    lead.setIdOrigen(idOrigen);
                    FlujoPorEstadoDistribuidor.add(lead);

                    // the name goes into a JavaScript string literal, so quotes and backslashes are escaped
                    data += "{value:" + lead.getCantidad() + ", " + "name:'" + lead.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'" + "},";

                    cantidad += Integer.parseInt(lead.getCantidad());
                    totalFlujoEstadoDistribuidor.setText("Total: " + cantidad);


                }

                if (rows.size() == 0) {
                    graficaFlujoPorEstadoDistribuidor.setVisibility(View.GONE);


                }else{
                    graficaFlujoPorEstadoDistribuidor.setVisibility(View.VISIBLE);
                }
                AdaptadorCardsGraphics fuentesAdaptadorCardGrapic = new AdaptadorCardsGraphics(CaldedexMobileGlobalLeadsActivity.this,
                        R.layout.activity_cards_graphics, FlujoPorEstadoDistribuidor);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorEstadoDeDistribuidor);
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(fuentesAdaptadorCardGrapic);
            } else {
                graficaFlujoPorEstadoDistribuidor.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorEstadoDeDistribuidor);
                recycler.setVisibility(View.GONE);
            }
        }
        String option = "var option = {" +
                "backgroundColor: '#ffffff'," +
                "color:" + coloresGraficas + "" +
                "tooltip : {" +

                "show: true," +
                "trigger: 'item'," +
                "formatter: '{b}: {c} ({d}&percnt;)'," +
                "textStyle: {" +
                "fontFamily: 'ARIAL'," +
                "fontSize: 9.5" +
                "}" +
                "}," +
                "calculable : true," +
                "series : [{" +
                "name: 'Flujo por marca de rechazo'," +
                "type:'pie'," +
                "radius : ['0%', '90%']," +
                "center: ['50%', '50%']," +
                "itemStyle: {" +
                "normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}" +
                "}," +
                "data:[" + data + "]" +
                "}]}";
        webViewFlujoPorEsatdoDistribuidor.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


            }

            @Override
            public void onPageFinished(WebView view, String url) {


                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: " + option);
                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: chart.setOption(option);");
                // selectPieEstadoDistribuidor scrolls the distributor-state card row to the card
                // for the clicked slice.
                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieEstadoDistribuidor(params.dataIndex, 'fuente');});");


            }
        });
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorEsatdoDistribuidor.loadUrl(summary);

    }


    /**
     * Loads the "FlujoPorPosibilidadDeCierre" pie and cards with the same row layout, defaults and
     * per-item context as the other pie loaders, and sums quantities into
     * totalFlujoPosibilidadCierre.
     */
    private void cargarFlujoPorPosibilidadCierre(XmlObject.XmlTable TABLA) {

        FlujoPorPosibilidadCierre = new ArrayList<FuenteLead>();
        String data = "";

        if (TABLA != null) {
            ArrayList<XmlRow> rows = TABLA.getRows();
            if (progress != null)
                progress.dismiss();
            if (rows.size() > 0) {

                graficaFlujoPorPosibilidadCierre.setVisibility(View.VISIBLE);
                int cantidad = 0;

                for (int i = 0; i < rows.size(); i++) {

                    FuenteLead lead = new FuenteLead();
                    lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                    lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
                    lead.setIdDistribuidor(idDistribuidor);
                    lead.setDistribuidor(nombreDistribuidor);
                    lead.setMes(String.valueOf(mes) );
                    lead.setYear(String.valueOf(year));
                    lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    lead.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");

                    lead.setNombreModulo(nombre);
                    lead.setIdOrigen(idOrigen);
                    FlujoPorPosibilidadCierre.add(lead);

                    // the name goes into a JavaScript string literal, so quotes and backslashes are escaped
                    data += "{value:" + lead.getCantidad() + ", " + "name:'" + lead.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'" + "},";

                    cantidad += Integer.parseInt(lead.getCantidad());
                    totalFlujoPosibilidadCierre.setText("Total: " + cantidad);


                }

                if (rows.size() == 0) {
                    graficaFlujoPorPosibilidadCierre.setVisibility(View.GONE);


                }else{
                    graficaFlujoPorPosibilidadCierre.setVisibility(View.VISIBLE);
                }
                AdaptadorCardsGraphics fuentesAdaptadorCardGrapic = new AdaptadorCardsGraphics(CaldedexMobileGlobalLeadsActivity.this,
                        R.layout.activity_cards_graphics, FlujoPorPosibilidadCierre);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorPosibilidadDeCierre);
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(fuentesAdaptadorCardGrapic);
            } else {
                graficaFlujoPorPosibilidadCierre.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorPosibilidadDeCierre);
                recycler.setVisibility(View.GONE);
            }
        }
        String option = "var option = {" +
                "backgroundColor: '#ffffff'," +
                "color:" + coloresGraficas + "" +
                "tooltip : {" +

                "show: true," +
                "trigger: 'item'," +
                "formatter: '{b}: {c} ({d}&percnt;)'," +
                "textStyle: {" +
                "fontFamily: 'ARIAL'," +
                "fontSize: 9.5" +
                "}" +
                "}," +
                "calculable : true," +
                "series : [{" +
                "name: 'Flujo por marca de rechazo'," +
                "type:'pie'," +
                "radius : ['0%', '90%']," +
                "center: ['50%', '50%']," +
                "itemStyle: {" +
                "normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}" +
                "}," +
                "data:[" + data + "]" +
                "}]}";
        webViewFlujoPorPosibilidadCierre.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


            }

            @Override
            public void onPageFinished(WebView view, String url) {


                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: " + option);
                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: chart.setOption(option);");
                // selectPiePosibilidadCierre scrolls the closing-chance card row to the card for
                // the clicked slice.
                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPiePosibilidadCierre(params.dataIndex, 'fuente');});");


            }
        });
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorPosibilidadCierre.loadUrl(summary);

    }


    /**
     * carga los datos en las cards y la gráfica a traves del xml obtenido
     *
     * @param xmlTabla el xml obtenido
     */
    private void cargarFlujoPorROM(XmlObject.XmlTable xmlTabla){
        // Replaced on each load. Like the other pie loaders, this one reads the six entries of
        // each row, here into c0 to c5 before setting them, and writes the items in slice order.
        FlujoPorROM = new ArrayList<>();
        XmlRow row;
        //Total de filas
        int adapterCount ;
        //Arreglo de filas
        ArrayList<XmlRow> dataArray;
        String elementos="";
        int dato=0;

        if(xmlTabla != null){
            //Arreglo de filas
            dataArray = xmlTabla.getRows();
            //Total de filas
            adapterCount = dataArray.size();

            if (progress != null) {
                progress.dismiss();
            }

            //Si hay datos...
            if (adapterCount > 0) {
                graficaFlujoPorROM.setVisibility(View.VISIBLE);
                //Se añade cada fila al arraylist...
                for (int i = 0; i < dataArray.size(); i++) {
                    //Objeto fila
                    row = dataArray.get(i);
                    FuenteLead fuenteLead = new FuenteLead();

                    //Rellenar información de la fila...
                    String  c0 = ( row.getEntry().get(0).getValue() != null) ? row.getEntry().get(0).getValue(): "";
                    // Null entries default to "" for text, "0" for the quantity and "0.0" for the
                    // share, so the parse below only fails on non-integer text.
                    String c1 = ( row.getEntry().get(1).getValue() != null) ? row.getEntry().get(1).getValue(): "0";
                    String c2 = ( row.getEntry().get(2).getValue() != null) ? row.getEntry().get(2).getValue(): "0.0";
                    String c3 = ( row.getEntry().get(3).getValue() != null) ? row.getEntry().get(3).getValue(): "";
                    String c4 = ( row.getEntry().get(4).getValue() != null) ? row.getEntry().get(4).getValue(): "";
                    String c5 = ( row.getEntry().get(5).getValue() != null) ? row.getEntry().get(5).getValue(): "";
                    fuenteLead.setNombre(c0);
                    fuenteLead.setCantidad(c1);
                    fuenteLead.setParticipacion(c2);
                    fuenteLead.setIdDistribuidor(idDistribuidor);
                    fuenteLead.setDistribuidor(nombreDistribuidor);
                    fuenteLead.setMes(String.valueOf(mes));
                    fuenteLead.setYear(String.valueOf(year));
                    fuenteLead.setIndicador(c3);
                    fuenteLead.setDimension(c4);
                    fuenteLead.setIdDimension(c5);
                    fuenteLead.setIdSubcampanaFiltro((idSubcampanaFiltro !=null) ? idSubcampanaFiltro:"");
                    fuenteLead.setNombreModulo(nombre);
                    fuenteLead.setIdOrigen(idOrigen);

                    //Se añade a un arraylist para las cards
                    FlujoPorROM.add(fuenteLead);
                    //Concatena los datos a una variable String para la gráfica (nombre escapado para JavaScript)
                    elementos=elementos+"{value:"+fuenteLead.getCantidad()+", name:'"+fuenteLead.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
                    // Running sum for totalFlujoROM. Example: rows with 4 and 6 show "Total: 4",
                    // then "Total: 10".
                    dato=dato+Integer.parseInt(fuenteLead.getCantidad());
                    totalFlujoROM.setText("Total: "+dato);
                }

                if(dataArray.size() == 0){
                    graficaFlujoPorROM.setVisibility(View.GONE);
                }else{
                    graficaFlujoPorROM.setVisibility(View.VISIBLE);
                }

                AdaptadorCardsGraphics arrayAdapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorROM);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorROM);
                cardsGrid.setVisibility(View.VISIBLE);
                //Establecer el adaptador para mostrar las cards...
                cardsGrid.setAdapter(arrayAdapter);
            } else {
                graficaFlujoPorROM.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorROM);
                cardsGrid.setVisibility(View.GONE);
            }
        }

        //Cargar la gráfica...
        String option= "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+
                "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:["+
                elementos+
                "]}]}";
        webViewFlujoPorROM.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorROM.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorROM.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorROM.loadUrl("javascript: "+option);
                webViewFlujoPorROM.loadUrl("javascript: chart.setOption(option);");
                // selectPieROM scrolls the ROM card row to the card for the clicked slice.
                webViewFlujoPorROM.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieROM(params.dataIndex, 'fuente');});");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webViewFlujoPorROM.loadUrl("file:///android_asset/index.html");

    }


    /**
     * carga los datos en las cards y la gráfica a traves del xml obtenido
     *
     * @param xmlTabla el xml obtenido
     */
    private void cargarFlujoPorDOM(XmlObject.XmlTable xmlTabla){
        // Same flow as cargarFlujoPorROM, reading the "FlujoPorDOM" table into FlujoPorDOM, its
        // card row and totalFlujoDOM.
        FlujoPorDOM = new ArrayList<>();
        XmlRow row;
        //Total de filas
        int adapterCount ;
        //Arreglo de filas
        ArrayList<XmlRow> dataArray;
        String elementos="";
        int dato=0;

        if(xmlTabla != null){
            //Arreglo de filas
            dataArray = xmlTabla.getRows();
            //Total de filas
            adapterCount = dataArray.size();

            if (progress != null) {
                progress.dismiss();
            }

            //Si hay datos...
            if (adapterCount > 0) {
                graficaFlujoPorDOM.setVisibility(View.VISIBLE);
                //Se añade cada fila al arraylist...
                for (int i = 0; i < dataArray.size(); i++) {
                    //Objeto fila
                    row = dataArray.get(i);
                    FuenteLead fuenteLead = new FuenteLead();

                    //Rellenar información de la fila...
                    String  c0 = ( row.getEntry().get(0).getValue() != null) ? row.getEntry().get(0).getValue(): "";
                    String c1 = ( row.getEntry().get(1).getValue() != null) ? row.getEntry().get(1).getValue(): "0";
                    String c2 = ( row.getEntry().get(2).getValue() != null) ? row.getEntry().get(2).getValue(): "0.0";
                    String c3 = ( row.getEntry().get(3).getValue() != null) ? row.getEntry().get(3).getValue(): "";
                    String c4 = ( row.getEntry().get(4).getValue() != null) ? row.getEntry().get(4).getValue(): "";
                    String c5 = ( row.getEntry().get(5).getValue() != null) ? row.getEntry().get(5).getValue(): "";
                    fuenteLead.setNombre(c0);
                    fuenteLead.setCantidad(c1);
                    fuenteLead.setParticipacion(c2);
                    fuenteLead.setIdDistribuidor(idDistribuidor);
                    fuenteLead.setDistribuidor(nombreDistribuidor);
                    fuenteLead.setMes(String.valueOf(mes));
                    fuenteLead.setYear(String.valueOf(year));
                    fuenteLead.setIndicador(c3);
                    fuenteLead.setDimension(c4);
                    fuenteLead.setIdDimension(c5);
                    fuenteLead.setIdSubcampanaFiltro((idSubcampanaFiltro !=null) ? idSubcampanaFiltro:"");
                    fuenteLead.setNombreModulo(nombre);
                    fuenteLead.setIdOrigen(idOrigen);

                    //Se añade a un arraylist para las cards
                    FlujoPorDOM.add(fuenteLead);
                    //Concatena los datos a una variable String para la gráfica (nombre escapado para JavaScript)
                    elementos=elementos+"{value:"+fuenteLead.getCantidad()+", name:'"+fuenteLead.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
                    dato=dato+Integer.parseInt(fuenteLead.getCantidad());
                    totalFlujoDOM.setText("Total: "+dato);
                }

                if(dataArray.size() == 0){
                    graficaFlujoPorDOM.setVisibility(View.GONE);
                }else{
                    graficaFlujoPorDOM.setVisibility(View.VISIBLE);
                }

                AdaptadorCardsGraphics arrayAdapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorDOM);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorDOM);
                cardsGrid.setVisibility(View.VISIBLE);
                //Establecer el adaptador para mostrar las cards...
                cardsGrid.setAdapter(arrayAdapter);
            } else {
                graficaFlujoPorDOM.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorDOM);
                cardsGrid.setVisibility(View.GONE);
            }
        }

        //Cargar la gráfica...
        String option= "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+
                "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:["+
                elementos+
                "]}]}";
        webViewFlujoPorDOM.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorDOM.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorDOM.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorDOM.loadUrl("javascript: "+option);
                webViewFlujoPorDOM.loadUrl("javascript: chart.setOption(option);");
                // selectPieDOM scrolls the DOM card row to the card for the clicked slice.
                webViewFlujoPorDOM.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieDOM(params.dataIndex, 'fuente');});");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webViewFlujoPorDOM.loadUrl("file:///android_asset/index.html");

    }


    /**
     * carga los datos en las cards y la gráfica a traves del xml obtenido
     *
     * @param xmlTabla el xml obtenido
     */
    private void cargarFlujoPorZona(XmlObject.XmlTable xmlTabla){
        // Same flow as cargarFlujoPorROM, reading the "FlujoPorZona" table into FlujoPorZona, its
        // card row and totalFlujoZona.
        FlujoPorZona = new ArrayList<>();
        XmlRow row;
        //Total de filas
        int adapterCount ;
        //Arreglo de filas
        ArrayList<XmlRow> dataArray;
        String elementos="";
        int dato=0;

        if(xmlTabla != null){
            //Arreglo de filas
            dataArray = xmlTabla.getRows();
            //Total de filas
            adapterCount = dataArray.size();

            if (progress != null) {
                progress.dismiss();
            }

            //Si hay datos...
            if (adapterCount > 0) {
                graficaFlujoPorZona.setVisibility(View.VISIBLE);
                //Se añade cada fila al arraylist...
                for (int i = 0; i < dataArray.size(); i++) {
                    //Objeto fila
                    row = dataArray.get(i);
                    FuenteLead fuenteLead = new FuenteLead();

                    //Rellenar información de la fila...
                    String  c0 = ( row.getEntry().get(0).getValue() != null) ? row.getEntry().get(0).getValue(): "";
                    String c1 = ( row.getEntry().get(1).getValue() != null) ? row.getEntry().get(1).getValue(): "0";
                    String c2 = ( row.getEntry().get(2).getValue() != null) ? row.getEntry().get(2).getValue(): "0.0";
                    String c3 = ( row.getEntry().get(3).getValue() != null) ? row.getEntry().get(3).getValue(): "";
                    String c4 = ( row.getEntry().get(4).getValue() != null) ? row.getEntry().get(4).getValue(): "";
                    String c5 = ( row.getEntry().get(5).getValue() != null) ? row.getEntry().get(5).getValue(): "";
                    fuenteLead.setNombre(c0);
                    fuenteLead.setCantidad(c1);
                    fuenteLead.setParticipacion(c2);
                    fuenteLead.setIdDistribuidor(idDistribuidor);
                    fuenteLead.setDistribuidor(nombreDistribuidor);
                    fuenteLead.setMes(String.valueOf(mes));
                    fuenteLead.setYear(String.valueOf(year));
                    fuenteLead.setIndicador(c3);
                    fuenteLead.setDimension(c4);
                    fuenteLead.setIdDimension(c5);
                    fuenteLead.setIdSubcampanaFiltro((idSubcampanaFiltro !=null) ? idSubcampanaFiltro:"");
                    fuenteLead.setNombreModulo(nombre);
                    fuenteLead.setIdOrigen(idOrigen);

                    //Se añade a un arraylist para las cards
                    FlujoPorZona.add(fuenteLead);
                    //Concatena los datos a una variable String para la gráfica (nombre escapado para JavaScript)
                    elementos=elementos+"{value:"+fuenteLead.getCantidad()+", name:'"+fuenteLead.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
                    dato=dato+Integer.parseInt(fuenteLead.getCantidad());
                    totalFlujoZona.setText("Total: "+dato);
                }

                if(dataArray.size() == 0){
                    graficaFlujoPorZona.setVisibility(View.GONE);
                }else{
                    graficaFlujoPorZona.setVisibility(View.VISIBLE);
                }

                AdaptadorCardsGraphics arrayAdapter = new AdaptadorCardsGraphics(this, R.layout.activity_cards_graphics, FlujoPorZona);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorZona);
                cardsGrid.setVisibility(View.VISIBLE);
                //Establecer el adaptador para mostrar las cards...
                cardsGrid.setAdapter(arrayAdapter);
            } else {
                graficaFlujoPorZona.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout cardsGrid = findViewById(R.id.cardsGridHFlujoPorZona);
                cardsGrid.setVisibility(View.GONE);
            }
        }
        //Cargar la gráfica...
        String option= "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+
                "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:["+
                elementos+
                "]}]}";
        webViewFlujoPorZona.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorZona.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorZona.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorZona.loadUrl("javascript: "+option);
                webViewFlujoPorZona.loadUrl("javascript: chart.setOption(option);");
                // selectPieZona scrolls the zone card row to the card for the clicked slice.
                webViewFlujoPorZona.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieZona(params.dataIndex, 'fuente');});");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webViewFlujoPorZona.loadUrl("file:///android_asset/index.html");

    }


    /**
     * Returning true lets the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuinfobdc, menu);
        return true;
    }


    /**
     * The "ID" extra is parsed and used to index imgGraficas before the item is checked. Any menu
     * tap, Home included, therefore needs a numeric "ID" within the array's bounds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Obtener el número de la imagen de acuerdo al cata comp y modulo...
        String extra = (String) getIntent().getExtras().get("ID");
        int idImgGrafica = imgGraficas[Integer.parseInt(extra)];


        int itemId = item.getItemId();
        // Home runs onBackPressed, which returns the current filters to the caller.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == R.id.action_settings) {
            //Acción indicador...
            mostrarModalDialogInformacionLead(nombre, informacion, idImgGrafica);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Moves a date by i months, stores the result in mes and year, and returns the title text.
     * Calendar.add rolls the year over: January 2024 with i = -1 gives mes 12 and year 2023, and
     * returns meses[11] followed by 2023.
     */
    private String addMonth(Date concurrentDate, int i) {
        Calendar now = Calendar.getInstance();
        now.setTime(concurrentDate);
        now.add(Calendar.MONTH,i);

        try {
            mes = now.get(Calendar.MONTH)+1;
            year = now.get(Calendar.YEAR);
        }catch (Exception ex){

        }
        return meses[mes-1]+" "+year;
    }


    /**
     * Steps the shown month with the arrows. Back works only while the shown month is after the
     * limit month: with a limit of 2016-08, September 2016 moves to August, and August opens an
     * error dialog. Forward works only while the shown month is before the current month: in March
     * 2024, February moves to March, and March shows the error. Each step sends a new request with
     * the existing filters.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atrasFecha) {
            try {
                // year + "-" + mes gives text such as "2024-3"; SimpleDateFormat accepts the
                // single-digit month when parsing.
                dateNueva = formatter.parse(year+"-"+mes);
                if (dateNueva.compareTo(formatter.parse(fechaLimite)) > 0) {
                    // addMonth has to run first, because it changes the mes and year that the
                    // request below reads.
                    titulo.setText(addMonth(dateNueva, -1));
                    //Realiza consulta
                    requestCampos(String.valueOf(mes),String.valueOf(year),idDistribuidor,idOrigen, idMarcaFiltro, idFuenteFiltro,idSubcampanaFiltro);

                } else {
                    mostrarCustomDialogo(2, "Error","No se puede realizar ésta consulta");
                }
            }catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else if (id == R.id.sigFecha) {
            try {
                dateNueva = formatter.parse(year+"-"+mes);
                // Formatting and then parsing today cuts it to the first of its month, so the
                // comparison is month against month.
                if (formatter.parse(formatter.format(new Date())).compareTo(dateNueva) > 0) {
                    titulo.setText(addMonth(dateNueva,1));
                    //Realiza consulta
                    requestCampos(String.valueOf(mes),String.valueOf(year),idDistribuidor,idOrigen, idMarcaFiltro, idFuenteFiltro,idSubcampanaFiltro);
                }else{
                    mostrarCustomDialogo(2, "¡Error!","No se puede realizar una consulta\nsuperior al mes actual");
                }
            }catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Applies a distributor picked in SearchableListDialog and reloads with it, keeping the month
     * and the other filters.
     */
    @Override
    public void onDialogPositiveClick(AlertamientoBDCDistribuidores item) {
        nombreDistribuidor = item.getNombre();
        idDistribuidor = item.getIdDistribuidor();
        titulo.setText(meses[mes - 1] + " " + year);

        spTitulo.setText(nombreDistribuidor);

        System.out.println("Posicion  CitasProgramadas " + idDistribuidor + " -- " + nombreDistribuidor);
        requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

    }


    /**
     * Returns the "ID" extra, which is sent as the Indicador filter. As a side effect it parses
     * the same text into statusImgProgress; a non-numeric ID throws NumberFormatException.
     */
    private String indenti() {
        String ID = (String) getIntent().getExtras().get("ID");
        statusImgProgress = Integer.parseInt(ID);
        return ID;
    }


    /**
     * Opens the filter dialog preloaded with the current filters and origin lists.
     * setCancelable(false) means Back or a tap outside does not close it, so it closes through its
     * own buttons. The result returns through onDialogPositiveClick(FiltroDialogoPerfomance).
     */
    public void mostrarModalDialogFiltro() {

        dialogPersonalizado = new FiltroDialogoPerfomance();
        dialogPersonalizado.setArregloOrigen(arregloOrigen);
        dialogPersonalizado.setListaOrigenes(listaOrigenes);
        dialogPersonalizado.setIdOrigenFiltro(this.idOrigen);
        dialogPersonalizado.setIdDistribuidorFiltro(idDistribuidor);
        dialogPersonalizado.setIdSubcampanaFiltro(this.idSubcampanaFiltro);
        dialogPersonalizado.setIdFuenteFiltro(this.idFuenteFiltro);
        dialogPersonalizado.setIdMarcaFiltro(this.idMarcaFiltro);
        dialogPersonalizado.setIdPerspectiva(this.idPerspectivaFiltro);
        dialogPersonalizado.setIdIdentificadordeVista(1);
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");

        // Cleared so that a later cargarListaOrigenes does not send its own data request.
        recargar = false;

    }


    /**
     * Reads the "AlertamientoBDCOrigen" table and passes it to cargarListaOrigenes, which can go
     * on to the brand and distributor requests. A failure offers a retry that calls this method
     * again. No progress dialog is opened here.
     */
    private void requestOrigenes() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDCOrigen");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDCOrigen".equals(xo.getTables().get(i).getName()))
                            cargarListaOrigenes(xo.getTables().get(i));
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de origenes");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestOrigenes();
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML ORIGENES -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Rebuilds the origin list and the picker labels, chooses a default origin and fetches that
     * origin's brands. Labels go at i + 1 so that index 0 stays "(SELECCIONAR)".
     */
    private void cargarListaOrigenes(XmlObject.XmlTable table) {

        listaOrigenes = new ArrayList<>();
        // One slot per row plus the label at 0; for 3 origins the array has 4 entries.
        arregloOrigen = new String[table.getRows().size() + 1];
        arregloOrigen[0] = "(SELECCIONAR)";
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            arregloOrigen[0] = "(SELECCIONAR)";
            for (int i = 0; i < table.getRows().size(); i++) {
                Origen r = new Origen(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue(), // Descripcion
                        rows.get(i).getEntry().get(2).getValue()  // Distribuidor
                );
                listaOrigenes.add(r);
                arregloOrigen[i + 1] = rows.get(i).getEntry().get(1).getValue();
            }

            // The default origin is the one chosen by selectOrigen, and its getIdDistribuidor()
            // value becomes idOrigen.
            this.idOrigen = listaOrigenes.get(selectOrigen()).getIdDistribuidor();

            // Reloads the dashboard for that origin only while the filter dialog has not been
            // opened.
            if (recargar) {
                requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
            }
            // Brands are requested for the same id just chosen as origin.
            requestMarcas(this.idOrigen);
        }


    }


    /**
     * Copies the dialog's filters into the fields and shows the title in capitals, because "%S"
     * upper-cases its argument. A reload follows only when a distributor or an origin is set;
     * otherwise the labels change but the charts keep the earlier data.
     */
    @Override
    public void onDialogPositiveClick(FiltroDialogoPerfomance obj) {

        this.nombreDistribuidor = obj.getNombreFiltro();
        this.idDistribuidor = obj.getIdDistribuidorFiltro();
        this.idOrigen = obj.getIdOrigenFiltro();
        this.idSubcampanaFiltro = obj.getIdSubcampanaFiltro();
        this.idFuenteFiltro = obj.getIdFuenteFiltro();
        this.idSubcampanaFiltro = obj.getIdSubcampanaFiltro();
        this.idMarcaFiltro = obj.getIdMarcaFiltro();
        titulo.setText(String.format("%S", meses[mes - 1] + " " + year));
        spTitulo.setText(this.nombreDistribuidor);

        if (idDistribuidor.equals("") || nombreDistribuidor.equals("")) {
            nombreDistribuidor.equals("(TODOS)");
        }

        // All cards, and the distributor card row, are hidden before the request so charts for the
        // old filters do not stay on screen while loading. Each loader shows its own card again.
        if (!this.idDistribuidor.equals("") || !this.idOrigen.equals("")) {

            graficarFlujoPorSubcampana.setVisibility(View.GONE);
            graficaFlujoPorAuto.setVisibility(View.GONE);
            graficaFlujoDiarioActual.setVisibility(View.GONE);
            graficaFlujoPorDistribuidor.setVisibility(View.GONE);
            graficaFlujoPorEjecutivo.setVisibility(View.GONE);
            graficaFlujoPorTipoDeCompra.setVisibility(View.GONE);
            graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
            graficaFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
            graficaFlujoPorFuente.setVisibility(View.GONE);
            graficarFlujoPorMarca.setVisibility(View.GONE);
            graficaFlujoPorPauta.setVisibility(View.GONE);
            graficaFlujoPorOfertaComercial.setVisibility(View.GONE);
            graficaFlujoPorEstadoDistribuidor.setVisibility(View.GONE);
            graficaFlujoPorTipoDescarte.setVisibility(View.GONE);
            graficaFlujoPorPosibilidadCierre.setVisibility(View.GONE);
            graficaFlujoPorZona.setVisibility(View.GONE);
            graficaFlujoPorROM.setVisibility(View.GONE);
            graficaFlujoPorDOM.setVisibility(View.GONE);

            HorizontalAdapterLinearLayout gridFlujoPorDistribuidor = ((HorizontalAdapterLinearLayout) findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorDistribuidor));
            gridFlujoPorDistribuidor.setVisibility(View.GONE);
            requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

        }

    }


    /**
     * Reads the "AlertamientoBDC20Marcas" table for the session user and a BDC distributor id;
     * cargarListaMarcas handles the answer. A failure offers a retry with the same id.
     */
    private void requestMarcas(String idDistribuidorBdc) {
        DatosDeSesion sesionUsuario = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDC20Marcas",
                new XmlTableFilter("IdUsuario", sesionUsuario.getValue("IdUsuario")),
                new XmlTableFilter("idDistribuidorBDC", idDistribuidorBdc));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDC20Marcas".equals(xo.getTables().get(i).getName()))
                            cargarListaMarcas(xo.getTables().get(i));
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de marcas");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(idDistribuidorBdc);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Returns the index of the first origin whose DistribuidorBDC text, upper-cased, contains
     * "BDCSICOP", or 0 when none does. Example: values "Norte" and "bdcsicop centro" give 1. A
     * null DistribuidorBDC throws NullPointerException.
     */
    private int selectOrigen() {
        int selectRegistro = 0;
        if (!listaOrigenes.isEmpty() && listaOrigenes.size() > 0) {
            for (int i = 0; i < listaOrigenes.size(); i++) {
                if (listaOrigenes.get(i).getDistribuidorBDC().toUpperCase().contains("BDCSICOP")) {
                    selectRegistro = i;
                    break;
                }
            }
        }
        return selectRegistro;
    }


    /**
     * Builds the brand list from entries 0 and 1 of each row. When exactly one brand comes back,
     * it requests that brand's distributors; with several brands nothing more happens here.
     */
    private void cargarListaMarcas(XmlObject.XmlTable table) {

        listaMarcas = new ArrayList<>();
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            for (int i = 0; i < table.getRows().size(); i++) {
                Marcas r = new Marcas(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue() // Descripcion
                );
                listaMarcas.add(r);
            }
            if (listaMarcas.size() == 1) {
                requestDistribuidores(listaMarcas.get(0).getIdMarca());
            }
        }

    }


    /**
     * Reads "AlertamientoBDC20Distribuidores" for the session user and one brand. A failure offers
     * a retry with the same brand.
     */
    private void requestDistribuidores(String idMarca) {
        DatosDeSesion sesionUsuario = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDC20Distribuidores",
                new XmlTableFilter("IdUsuario", sesionUsuario.getValue("IdUsuario")),
                new XmlTableFilter("IdMarca", idMarca));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDC20Distribuidores".equals(xo.getTables().get(i).getName()))
                            cargarListaDistribuidores(xo.getTables().get(i), idMarca);
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de distribuidores");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDistribuidores(idMarca);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Builds the distributor list. When the list holds exactly one entry, that distributor becomes
     * the current filter and its name is shown in the subtitle. No data request is sent from here.
     */
    private void cargarListaDistribuidores(XmlObject.XmlTable table, String idMarca) {

        listaDistribuidores = new ArrayList<>();
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            for (int i = 0; i < table.getRows().size(); i++) {
                Distribuidor r = new Distribuidor(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue() // Descripcion
                );
                listaDistribuidores.add(r);
            }
            if (listaDistribuidores.size() == 1) {
                idDistribuidor = listaDistribuidores.get(0).getIdDistribuidor();
                nombreDistribuidor = listaDistribuidores.get(0).getNombre();

                spTitulo.setText(nombreDistribuidor);
            }
        }

    }


    /**
     * Wires a chart's detail icon to open CaldedexMobileDetalleCierre. The extras are read when
     * the icon is tapped, not when it is wired, so they follow later month and filter changes.
     * Month and year are sent as strings under "month" and "Year". Distributor, brand, source and
     * subcampaign are added only when non-empty, so the detail screen sees a missing key rather
     * than "".
     */
    private void detalleGeneralActividad(int layout) {
        getImageView(layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(CaldedexMobileGlobalLeadsActivity.this, CaldedexMobileDetalleCierre.class);
                i.putExtra("titulo", nombre);
                i.putExtra("month", String.valueOf(mes));
                i.putExtra("Year", String.valueOf(year));
                i.putExtra("IdOrigen", idOrigen);
                // indenti reads and parses "ID" again on every tap.
                i.putExtra("Indicador", indenti());
                if (idDistribuidor != null) {
                    if (!idDistribuidor.equals("")) {
                        i.putExtra("IdDistribuidor", idDistribuidor);
                    }
                }

                if (nombreDistribuidor != null) {
                    if (!nombreDistribuidor.equals("")) {
                        i.putExtra("Distribuidor", nombreDistribuidor);
                    }
                }

                if (idMarcaFiltro != null) {
                    if (!idMarcaFiltro.isEmpty()) {
                        i.putExtra("IdMarcaFiltro", idMarcaFiltro);
                    }
                }

                if (idFuenteFiltro != null) {
                    if (!idFuenteFiltro.isEmpty()) {
                        i.putExtra("IdFuenteFiltro", idFuenteFiltro);
                    }
                }
                if (idSubcampanaFiltro != null) {
                    if (!idSubcampanaFiltro.isEmpty()) {
                        i.putExtra("IdSubcampanaFiltro", idSubcampanaFiltro);
                    }
                }

                startActivity(i);
            }
        });

    }



    @Override // devuelve los filtros seleccionados a la actividad anterior
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("IdDistribuidor", idDistribuidor);

        if (nombreDistribuidor.equals("")) {
            nombreDistribuidor = "(TODOS)";
        }
        returnIntent.putExtra("Distribuidor", nombreDistribuidor);

        returnIntent.putExtra("month", mes);
        returnIntent.putExtra("year", year);
        returnIntent.putExtra("IdSubcampan", idSubcampanaFiltro);
        returnIntent.putExtra("IdMarca", idMarcaFiltro);
        returnIntent.putExtra("IdFuente", idFuenteFiltro);
        // setResult must come before finish for the result to reach the caller.
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(com.caldedex.mobile.R.anim.anim_slide_in_right, com.caldedex.mobile.R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    /**
     * JavaScript bridge added to the pie WebViews under the name "SelectPie". Each method answers
     * one chart's click script: it receives the slice index and scrolls that chart's card row. As
     * an inner class it uses the activity's findViewById and runOnUiThread directly.
     */
    public class MyJavaScriptInterface {

        Context mContext;

        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Scrolls the "FlujoPorAuto" card row so the card for the clicked slice comes into view.
         * The index arrives as text and must parse as an int below the row's child count, because
         * getChildAt returns null past the end.
         */
        @JavascriptInterface
        public void selectPie(String currentTarget, String origen){

            // WebView calls bridge methods on a background thread, so the view work is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorAuto);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorAuto);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    // The offset uses the clicked card's measured width w as the width of every
                    // card. For 0 < i < childCount - 2 it is w * (i - 1); otherwise it is w * i.
                    // Example with w = 300 and 6 cards: slice 3 gives 600, slice 4 gives 1200,
                    // slice 5 gives 1500.
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        // Any slice after the first adds 185 px, so slice 3 above scrolls to 785;
                        // slice 0 returns to the start. HorizontalScrollView clamps the target to
                        // its scrollable range.
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });

        }

        /**
         * Same scroll rule as selectPie, applied to scrollFlujoPorSubcampaña and
         * cardsGridHFlujoPorSubcapaña. It is called by the subcampaign pie's click script.
         */
        @JavascriptInterface
        public void selectPieSubcampana(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorSubcampaña);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorSubcapaña);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });


        }

        /**
         * Same scroll rule as selectPie, applied to the distributor row,
         * scrollFlujoPorDistribuidor and cardsGridHFlujoPorDistribuidor.
         */
        @JavascriptInterface
        public void selectPieDistribuidor(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorDistribuidor);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDistribuidor);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });


        }

        /**
         * Same scroll rule as selectPie, applied to the executive row, scrollFlujoPorEjecutivo and
         * cardsGridHFlujoPorEjecutivo.
         */
        @JavascriptInterface
        public void selectPieEjecutivo(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorEjecutivo);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEjecutivo);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });


        }


		/**
		 * Same scroll rule as selectPie, applied to the purchase-type row,
		 * scrollFlujoPorTipoDeCompra and cardsGridHFlujoPorTipoDeCompra.
		 */
		@JavascriptInterface
		public void selectPieTipoDeCompra(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDeCompra);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeCompra);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
		}

        /**
         * Same scroll rule as selectPie, applied to the rejection-type row. Note the scroll view
         * id spelled scrollFlujoPorTipoDerechazo.
         */
        @JavascriptInterface
        public void selectPieTipoDeRechazo(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDerechazo);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeRechazo);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the rejected-brand row,
         * scrollFlujoPorMarcaDeRechazo and cardsGridHFlujoPorMarcaDeRechazo.
         */
        @JavascriptInterface
        public void selectPieMarcaDeRechazo(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorMarcaDeRechazo);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorMarcaDeRechazo);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }


		/**
		 * Same scroll rule as selectPie, applied to the source row, scrollFlujoPorFuente and
		 * cardsGridHFlujoPorFuente.
		 */
		@JavascriptInterface
		public void selectPieFuente(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorFuente);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorFuente);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
		}

        /**
         * Same scroll rule as selectPie, applied to the brand row, scrollFlujoPorMarca and
         * cardsGridHFlujoPorMarca.
         */
        @JavascriptInterface
        public void selectPieMarca(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorMarca);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorMarca);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the pauta row, scrollFlujoPorPauta and
         * cardsGridHFlujoPorPauta.
         */
        @JavascriptInterface
        public void selectPiePauta(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorPauta);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorPauta);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the commercial-offer row,
         * scrollFlujoPorOfertaComercial and cardsGridHFlujoPorOfertaComercial.
         */
        @JavascriptInterface
        public void selectPieOfertaComercial(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorOfertaComercial);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorOfertaComercial);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the distributor-state row,
         * scrollFlujoPorEstadoDeDistribuidor and cardsGridHFlujoPorEstadoDeDistribuidor.
         */
        @JavascriptInterface
        public void selectPieEstadoDistribuidor(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorEstadoDeDistribuidor);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorEstadoDeDistribuidor);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the discard-type row,
         * scrollFlujoPorTipoDeDescarte and cardsGridHFlujoPorTipoDeDescarte.
         */
        @JavascriptInterface
        public void selectPieTipoDescarte(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorTipoDeDescarte);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorTipoDeDescarte);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the closing-chance row,
         * scrollFlujoPorPosibilidadDeCierre and cardsGridHFlujoPorPosibilidadDeCierre.
         */
        @JavascriptInterface
        public void selectPiePosibilidadCierre(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorPosibilidadDeCierre);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorPosibilidadDeCierre);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the zone row, scrollFlujoPorZona and
         * cardsGridHFlujoPorZona.
         */
        @JavascriptInterface
        public void selectPieZona(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorZona);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorZona);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the ROM row, scrollFlujoPorROM and
         * cardsGridHFlujoPorROM.
         */
        @JavascriptInterface
        public void selectPieROM(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorROM);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorROM);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

        /**
         * Same scroll rule as selectPie, applied to the DOM row, scrollFlujoPorDOM and
         * cardsGridHFlujoPorDOM.
         */
        @JavascriptInterface
        public void selectPieDOM(String currentTarget, String origen){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentTargetInt = Integer.parseInt(currentTarget);
                    HorizontalScrollView scrollFlujo = (HorizontalScrollView) findViewById(R.id.scrollFlujoPorDOM);
                    HorizontalAdapterLinearLayout cardsGrid = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorDOM);
                    View childView = cardsGrid.getChildAt(currentTargetInt);
                    LinearLayout divAdapter = (LinearLayout) childView.findViewById(R.id.divAdapter);
                    int xScroll = 0;
                    if (currentTargetInt > 0 && currentTargetInt < cardsGrid.getChildCount()-2) {
                        xScroll = divAdapter.getMeasuredWidth() * (currentTargetInt - 1);
                    }else{
                        xScroll =  divAdapter.getMeasuredWidth() * currentTargetInt;
                    }
                    if (currentTargetInt > 0) {
                        scrollFlujo.scrollTo(xScroll + 185, 0);
                    }else{
                        scrollFlujo.scrollTo(0, 0);
                    }

                    System.out.println("INDEX PIE " + currentTarget + " --- " + xScroll);
                    System.out.println("INDEX IDENTIFICADOR" + origen);
                }
            });
        }

	}
}
