package com.caldedex.mobile.alertaLead;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.AdaptadorCardsGraphics;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import java.util.ArrayList;
import java.util.Locale;

/*
 * Builds the lead-source charts (by brand, by campaign and by commercial offer) from XML tables
 * and loads them into their web views.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    private void cargarFlujoPorMarca(XmlObject.XmlTable tabla) {
        // The list is replaced on every call, so cards and pie clicks always refer to the latest
        // table. When tabla is null it stays empty, while the chart below still loads with no
        // data.
        FlujoPorMarca = new ArrayList<FuenteLead>();
        String data = "";
        int total = 0;
        if (tabla != null) {
            HorizontalAdapterLinearLayout layout;
            ArrayList<XmlRow> objTableRowList = tabla.getRows();
            // The progress dialog is dismissed only when a table arrived. With a null table it
            // stays open.
            if (progress != null) {
                progress.dismiss();
            }
            if (objTableRowList.size() > 0) {
                graficarFlujoPorMarca.setVisibility(View.VISIBLE);
                AdaptadorCardsGraphics adapter;
                for (int count = 0; count < objTableRowList.size(); count++) {
                    FuenteLead fuente = new FuenteLead();
                    // Columns are read by position: 0 name, 1 count, 2 share, 3 indicator, 4
                    // dimension, 5 dimension id. A row with fewer than six entries throws
                    // IndexOutOfBoundsException. A null value is replaced by a default so later
                    // code never sees null.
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
                    // The count column goes straight into the chart data, so it must be an integer
                    // string. A missing value becomes "0" above, but non-numeric text such as
                    // "1.5" or "" throws NumberFormatException and stops the whole table from
                    // loading. The sum is an int and can overflow on very large totals.
                    int cantidad = Integer.parseInt(fuente.getCantidad());
                    // Each slice is appended with a trailing comma, e.g. two rows give "{value:3,
                    // name:'A'},{value:5, name:'B'},", which the data array literal tolerates. The
                    // slice order follows the row order, which is what makes params.dataIndex in
                    // the click handler an index into FlujoPorMarca.
                    data += "{value:" + cantidad + ", name:'" + escaparJs(fuente.getNombre()) + "'},";
                    total = total + cantidad;
                    totalFlujoMarca.setText("Total: " + total);
                }
                // This check can never be true, because this branch is only entered when the list
                // has rows.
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
        // coloresGraficas is concatenated directly before "tooltip", so it has to end with its own
        // separating comma. The data string is built only from integers and escaped names, which
        // keeps this literal valid.
        final String option = "var option = {backgroundColor: '#ffffff',color:" + coloresGraficas
                + "tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por marca de rechazo',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + data + "]}]}";

        // The chart scripts can only run once index.html has finished loading. Because of that,
        // they are attached as a page-finished callback before the page load is started below.
        // Each reload of the asset builds the chart again from the option captured in this call.
        webViewFlujoPorMarca.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                // The order matters: the chart has to exist before option is declared and applied,
                // and the click handler is registered last on that same chart. The page has to
                // provide echarts, jQuery and a #chart element.
                webViewFlujoPorMarca.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorMarca.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorMarca.loadUrl("javascript: " + option);
                webViewFlujoPorMarca.loadUrl("javascript: chart.setOption(option);");
                // The click hands the slice index and the 'fuente' tag back through the SelectPie
                // interface object that the page exposes. The index matches the FlujoPorMarca
                // order.
                webViewFlujoPorMarca.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieMarca(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorMarca.loadUrl("file:///android_asset/index.html");
    }

    /**
     * This does the same as cargarFlujoPorMarca for the campaign table. In addition, each source
     * carries the current subcampaign filter, with "" standing in for null. Clicks go through
     * selectPiePauta.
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
                    // The filter is read for each row, so every source in one table gets the same
                    // value.
                    String idSubcampana = idSubcampanaFiltro != null ? idSubcampanaFiltro : "";
                    fuente.setIdSubcampanaFiltro(idSubcampana);
                    fuente.setNombreModulo(nombre);
                    fuente.setIdOrigen(idOrigen);
                    FlujoPorPauta.add(fuente);
                    // The same integer rule applies here: a non-numeric count throws and aborts
                    // loading this chart.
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
                webViewFlujoPorPauta.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPiePauta(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorPauta.loadUrl("file:///android_asset/index.html");
    }

    /**
     * This does the same as cargarFlujoPorPauta for the commercial offer table. Clicks go through
     * selectPieOfertaComercial, and the indices refer to FlujoPorOfertaConercial.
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
                    // The same integer rule applies here: a non-numeric count throws and aborts
                    // loading this chart.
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
                webViewFlujoPorOfertaComercial.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieOfertaComercial(params.dataIndex, 'fuente');});");
            }
        });
        webViewFlujoPorOfertaComercial.loadUrl("file:///android_asset/index.html");
    }

    private static String escaparJs(String valor) {
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    CardView graficarFlujoPorMarca, graficaFlujoPorPauta, graficaFlujoPorOfertaComercial;
    WebView webViewFlujoPorMarca, webViewFlujoPorPauta, webViewFlujoPorOfertaComercial;
    TextView totalFlujoMarca, totalFlujoOfertaComercial, totalFlujoPauta;
    ArrayList<FuenteLead> FlujoPorMarca, FlujoPorOfertaConercial, FlujoPorPauta;
    String nombre = "", idDistribuidor = "", nombreDistribuidor = "";
    int year, mes;
    private String idOrigen = "";
    private String idSubcampanaFiltro = "";
}
