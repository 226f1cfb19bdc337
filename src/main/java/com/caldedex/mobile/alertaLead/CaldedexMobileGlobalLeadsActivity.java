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

/**
 * Shows the global lead dashboard for one month, optionally filtered by distributor, origin,
 * brand, source and subcampaign. The filters and the month arrive as Intent extras from the
 * launching screen.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    int mes, year;
    TextView tvMesActual;
    TextView tvMesAnterior;
    TextView tvVariacion;
    TextView titulo;
    TextView spTitulo;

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

    DatosDeSesion sesion;
    SimpleDateFormat formatter;
    String fechaLimite = "";
    String nombre = "";
    String informacion = "";
    Date dateNueva = null;
    Date dateLimite = null;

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
    /**
     * Request code used when this screen starts another activity for a result and must recognise
     * the reply.
     */
    private static final int GLOBAL_LEAD_CODE = 1;
    private String[] arregloOrigen;

    private ArrayList<Origen> listaOrigenes;

    Map<String, List<AlertamientoBDCDistribuidores>> Collection;
    String idDistribuidor = "";
    String nombreDistribuidor = "";

    private ArrayList<Marcas> listaMarcas;
    private ArrayList<Distribuidor> listaDistribuidores;

    String cadena_valor_anterior = "";
    String flujoDiarioActual_Valor = "";
    String flujodiarioActual_Dia = "";
    int statusImgProgress = 0;

    private String idOrigen = "";
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";
    private boolean recargar = true;
    /**
     * "0" is the starting perspective filter, kept as a string like the other filter ids.
     */
    private String idPerspectivaFiltro = "0";

    TableLayout table_headerFuente;
    TableLayout scrollable_partFuente;
    TableLayout table_headerModelo;
    TableLayout scrollable_partModelo;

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
    private FiltroDialogoPerfomance dialogPersonalizado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a null check, so this activity requires a launching Intent
        // that carries extras. The "NOMBRE" value must be a String, or the cast throws.
        nombre = (String) getIntent().getExtras().get("NOMBRE");
        informacion = (String) getIntent().getExtras().get("Informacion");

        // The layout resource goes to barraPersonalizada before any view lookup. The ids used in
        // inicializarCampos and llenarCampos come from this layout.
        barraPersonalizada(nombre, R.layout.activity_caldedex_mobile_global_leads);
        sesion = getDatosDeSession();
        // The unchecked casts trust the caller to send a Map of lists and an ArrayList. An absent
        // extra leaves the field null rather than empty.
        Collection = (Map<String, List<AlertamientoBDCDistribuidores>>) getIntent().getSerializableExtra("Collections");
        listaOrigenes = (ArrayList<Origen>) getIntent().getSerializableExtra("ListaOrigenes");
        arregloOrigen = getIntent().getStringArrayExtra("arregloOrigen");
        // Fields must be bound before llenarCampos runs, because it writes to titulo and to the
        // chart cards without checking for null.
        inicializarCampos();
        llenarCampos();
    }

    private void llenarCampos() {
        // Both "Mes" and "Year" must be present to be used. If either is missing, both fall back
        // to the current month and year, so a lone "Mes" extra is ignored.
        if (getIntent().getExtras().get("Mes") == null || getIntent().getExtras().get("Year") == null) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to keep mes in the range 1 to 12,
            // matching the values expected in the "Mes" extra.
            mes = c.get(Calendar.MONTH) + 1;
        } else {
            // These casts unbox the extras as Integer. An extra stored as a String or Long throws
            // ClassCastException here rather than falling back to the current date.
            mes = (int) getIntent().getExtras().get("Mes");
            year = (int) getIntent().getExtras().get("Year");
        }

        // mes is one-based, so subtracting one indexes the month-name array from zero. For
        // example, mes 8 reads meses[7]. A "Mes" extra of 0 or 13 falls outside the array.
        titulo.setText(meses[mes - 1] + " " + year);


        try {
            // The pattern holds only year and month. parse(String) reads the leading "2016-08" and
            // ignores the trailing "-01", so dateLimite is the first day of that month at
            // midnight.
            formatter = new SimpleDateFormat("yyyy-MM");
            // fechaLimite starts as "" and nothing shown assigns it before this point, so the
            // default literal is what gets parsed here.
            if (fechaLimite.equals("")) {
                fechaLimite = "2016-08-01";
            }
            dateLimite = formatter.parse(fechaLimite);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getStringExtra returns null for an absent key. These ids therefore reach requestCampos
        // as null rather than as the "" they were initialised with.
        idOrigen = getIntent().getStringExtra("IdOrigen");
        // The key "IdSubcampan" is spelled this way. A caller must put the extra under this exact
        // string, or the subcampaign filter arrives as null.
        idSubcampanaFiltro = getIntent().getStringExtra("IdSubcampan");
        idFuenteFiltro = getIntent().getStringExtra("IdFuente");
        idDistribuidor = getIntent().getStringExtra("IdDistribuidor");
        idMarcaFiltro = getIntent().getStringExtra("IdMarca");
        nombreDistribuidor = getIntent().getStringExtra("Distribuidor");
        // The request goes out with the month and year chosen above, not with the raw extras. When
        // the extras are missing, the current month is queried.
        requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
        // A single interface instance is shared by every chart below. Any state it keeps is common
        // to all of them, and it receives callbacks from whichever chart the user touches.
        MyJavaScriptInterface anuncio = new MyJavaScriptInterface(this);
        webViewFlujoDiarioActual = findViewById(R.id.webViewFlujoDiarioActual);
        // The daily-flow chart runs JavaScript but gets no "SelectPie" bridge. Script in that page
        // cannot call back into the activity.
        webViewFlujoDiarioActual.getSettings().setJavaScriptEnabled(true);
        webViewFlujoPorAuto = findViewById(R.id.webViewFlujoPorAuto);
        webViewFlujoPorAuto.getSettings().setJavaScriptEnabled(true);
        // Every pie chart page calls the bridge through the same global name "SelectPie". Renaming
        // it here means changing the page script that uses it as well.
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

        // All chart cards start hidden, so that an empty or still-loading chart never shows a
        // blank card. Any code that fills a chart has to make its card visible again.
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


}
