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

// Builds three lead-flow pie charts: by distributor status, by closing possibility and by
// discard type. Each one fills its list, its total label and its web view from the rows of an XML table.
public class CaldedexMobileGlobalLeadsActivity
        extends GlobalActivity implements View.OnClickListener,
        SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener  {

    String nombre = "";
    String idDistribuidor = "";
    String nombreDistribuidor = "";
    private String idOrigen = "";
    private String idSubcampanaFiltro="";
    CardView graficaFlujoPorEstadoDistribuidor,
    graficaFlujoPorPosibilidadCierre,
    graficaFlujoPorTipoDescarte;

    WebView webViewFlujoPorEsatdoDistribuidor, webViewFlujoPorPosibilidadCierre,webViewFlujoPorTipoDescarte;
    TextView totalFlujoEstadoDistribuidor, totalFlujoPosibilidadCierre,totalFlujoTipoDescarte;

    ArrayList<FuenteLead> FlujoPorTipoDescarte;

    ArrayList<FuenteLead> FlujoPorEstadoDistribuidor;
    ArrayList<FuenteLead> FlujoPorPosibilidadCierre;


    int year;
    int mes;

    /**
     * Rebuilds the discard-type chart from the table. Each row must carry at least six entries,
     * read by position 0 to 5: name, amount, share, indicator, dimension and dimension id. Fewer
     * entries makes the get call throw.
     */
    private void cargarFlujoPorTipoDescarte(XmlObject.XmlTable TABLA) {

        // A new list on every call, so the cards adapter built below never sees rows from an
        // earlier load.
        FlujoPorTipoDescarte = new ArrayList<FuenteLead>();
        String data = "";

        // A null table skips the list, the cards and the total, but the chart page is still loaded
        // below, with an empty data array.
        if (TABLA != null) {
            ArrayList<XmlRow> rows = TABLA.getRows();
            // The progress dialog closes as soon as any table arrives, even an empty one, so an
            // empty result does not leave it spinning.
            if (progress != null)
                progress.dismiss();
            if (rows.size() > 0) {

                graficaFlujoPorTipoDescarte.setVisibility(View.VISIBLE);


                int cantidad = 0;

                for (int i = 0; i < rows.size(); i++) {

                    FuenteLead lead = new FuenteLead();
                    lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    // The amount is placed unquoted into the chart data and parsed as an int for
                    // the total, so it must be plain integer text. A null value becomes "0" so
                    // both steps still work.
                    lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                    lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
                    lead.setIdDistribuidor(idDistribuidor);
                    lead.setDistribuidor(nombreDistribuidor);
                    lead.setMes(String.valueOf(mes));
                    lead.setYear(String.valueOf(year));
                    lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    // The filter field can be null here, so an empty string is stored instead.
                    lead.setIdSubcampanaFiltro(idSubcampanaFiltro != null ? idSubcampanaFiltro : "");

                    lead.setNombreModulo(nombre);
                    lead.setIdOrigen(idOrigen);
                    // The list and the chart data are filled in the same order. The slice index a
                    // click reports is therefore also the position of the matching lead in this
                    // list.
                    FlujoPorTipoDescarte.add(lead);

                    // the name goes into a JavaScript string literal, so quotes and backslashes are escaped
                    data += "{value:" + lead.getCantidad() + ", " + "name:'" + lead.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'" + "},";

                    // Integer.parseInt throws NumberFormatException for text such as "3.5" or an
                    // empty string, and that ends the whole load. Backslashes are escaped before
                    // quotes above; in the other order, the backslash added before a quote would
                    // be doubled again. Example: rows with amounts "3" and "5" and names A and B
                    // give data "{value:3, name:'A'},{value:5, name:'B'}," and the label "Total:
                    // 8". The trailing comma is accepted inside a JavaScript array literal.
                    cantidad += Integer.parseInt(lead.getCantidad());
                    // Set on every pass, so the label ends up holding the sum over all rows.
                    totalFlujoTipoDescarte.setText("Total: " + cantidad);


                }

                if (rows.size() == 0) {
                    graficaFlujoPorTipoDescarte.setVisibility(View.GONE);


                }else{
                    graficaFlujoPorTipoDescarte.setVisibility(View.VISIBLE);
                }
                // The adapter gets the list that was just filled; the cards and the pie show the
                // same rows in the same order.
                AdaptadorCardsGraphics fuentesAdaptadorCardGrapic = new AdaptadorCardsGraphics(CaldedexMobileGlobalLeadsActivity.this,
                        R.layout.activity_cards_graphics, FlujoPorTipoDescarte);
                HorizontalAdapterLinearLayout recycler = findViewById(R.id.cardsGridHFlujoPorTipoDeDescarte);
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(fuentesAdaptadorCardGrapic);
            } else {
                // An empty table hides both the chart card and the horizontal card strip.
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
        // The client is set before the page load below, so onPageFinished runs for that load.
        webViewFlujoPorTipoDescarte.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


            }

            // These scripts only work once index.html has loaded, because they rely on the page's
            // echarts, its jQuery $ and its #chart element.
            @Override
            public void onPageFinished(WebView view, String url) {


                // Each loadUrl call runs as a separate script. chart and option are declared with
                // var at the top level, so they become globals that the later calls can read. The
                // order matters: the chart is created first, then option is defined, then it is
                // applied, and the click handler is attached last.
                webViewFlujoPorTipoDescarte.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorTipoDescarte.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorTipoDescarte.loadUrl("javascript: " + option);
                webViewFlujoPorTipoDescarte.loadUrl("javascript: chart.setOption(option);");
                // A tap passes the slice index and the tag 'fuente' to the SelectPie object. The
                // index points into FlujoPorTipoDescarte.
                webViewFlujoPorTipoDescarte.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDescarte(params.dataIndex, 'fuente');});");


            }
        });
        // Loading the local page is what triggers the onPageFinished scripts above.
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorTipoDescarte.loadUrl(summary);

    }

    /**
     * Same steps as the discard-type chart, for distributor status. It uses its own list, total
     * label, card strip and web view, and row entries are read by the same positions 0 to 5.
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

                    // Amounts must be integer text here too. A non-numeric value throws and stops
                    // this chart from loading.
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
        // The client is set before the page load below. The click handler reports the slice index
        // to selectPieEstadoDistribuidor, and that index points into FlujoPorEstadoDistribuidor.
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
                webViewFlujoPorEsatdoDistribuidor.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieEstadoDistribuidor(params.dataIndex, 'fuente');});");


            }
        });
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorEsatdoDistribuidor.loadUrl(summary);

    }

    /**
     * Same steps again, for closing possibility. Each row needs six entries and an integer amount.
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

                    // Running sum; the label shows the full total once the loop ends.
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
        // The client is set before the page load below, so the chart scripts run once the page is
        // ready. A slice index from a tap points into FlujoPorPosibilidadCierre.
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
                webViewFlujoPorPosibilidadCierre.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPiePosibilidadCierre(params.dataIndex, 'fuente');});");


            }
        });
        String summary = "file:///android_asset/index.html";
        webViewFlujoPorPosibilidadCierre.loadUrl(summary);

    }
}
