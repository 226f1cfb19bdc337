package com.caldedex.mobile.alertaLead;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.caldedex.mobile.alertaLead.adapter.AdaptadorCardsGraphics;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import java.util.ArrayList;

/**
 * Activity that draws three pie charts (flow by source, by rejection type, by rejection brand) in
 * WebViews, each with a matching row of cards built from the same list of FuenteLead items.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {
    String idDistribuidor = "";
    String nombreDistribuidor = "";

    private String idSubcampanaFiltro = "";

    String nombre = "";
    int year;
    int mes;
    ArrayList<FuenteLead> FlujoPorFuente;
    ArrayList<FuenteLead> FlujoPorTipoDeRechazo;
    ArrayList<FuenteLead> FlujoPorMarcaDeRechazo;

    WebView webViewFlujoPorFuente, webViewFlujoPorTipoDeRechazo, webViewFlujoPorMarcaDeRechazo;


    CardView  graficaFlujoPorFuente;
    CardView graficaFlujoPorTipoDeRechazo;
    CardView graficaFlujoPorMarcaDeRechazo;

    TextView totalFlujoPorTipoDeRechazo;

    TextView totalFlujoFuente;
    private String idOrigen="";
    TextView totalFlujoPorMarcaDeRechazo;









    /**
     * Fills the rejection-type list, card row and pie chart from one result table. A null table
     * still loads the chart page, with an empty data array, and leaves the card row as it was.
     */
    public void cargarFlujoPorTipoDeRechazo(XmlObject.XmlTable xmlTable){
        FlujoPorTipoDeRechazo = new ArrayList<FuenteLead>();
        String data= "";
        if (xmlTable != null) {
            // Each row must hold at least six entries, read by position 0 to 5. A null value in
            // any position falls back to a default so the setters never get null.
            ArrayList<XmlRow> rows = xmlTable.getRows();
            // The progress dialog is dismissed as soon as any table arrives, whether it has rows
            // or not.
            if (progress != null)
                progress.dismiss();
            if(rows.size() > 0)
            {
                data = "";
                int totalTipoDeRechazo = 0;

                for(int i = 0; i < rows.size(); i++)
                {

                    // The order of this list matches the order of the pie slices, so the dataIndex
                    // a click reports also indexes FlujoPorTipoDeRechazo.
                    FuenteLead flt = new FuenteLead();
                    flt.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue(): "");
                    // Missing amounts become "0" so that the Integer.parseInt below still gets a
                    // number.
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
                    // The amount must be a whole number that fits in an int. Any other text throws
                    // NumberFormatException and stops the rest of the method.
                    totalTipoDeRechazo = totalTipoDeRechazo + Integer.parseInt(flt.getCantidad());
                    // The label is rewritten on every row, so after the loop it shows the sum of
                    // all rows.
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
                // The cards and the chart share the list, so each card matches the slice at the
                // same index.
                AdaptadorCardsGraphics adaptadorFlujoPorTipoDeRechazo = new AdaptadorCardsGraphics(this, com.caldedex.mobile.R.layout.activity_cards_graphics, FlujoPorTipoDeRechazo);
                HorizontalAdapterLinearLayout cardsGridHFlujoPorTipoDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorTipoDeRechazo);
                cardsGridHFlujoPorTipoDeRechazo.setVisibility(View.VISIBLE);
                cardsGridHFlujoPorTipoDeRechazo.setAdapter(adaptadorFlujoPorTipoDeRechazo);

            }
            else
            {
                // An empty table hides both the chart card and the card row.
                graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
                HorizontalAdapterLinearLayout cardsGridHFlujoPorTipoDeRechazo = findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorTipoDeRechazo);
                cardsGridHFlujoPorTipoDeRechazo.setVisibility(View.GONE);
            }

        }


  // Built after the table is read so that data holds every slice. The anonymous client below
  // captures this exact string. coloresGraficas is placed directly before "tooltip" with no
  // separator, so it must end with its own comma.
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

        // A new client replaces any earlier one, so each load draws the most recent option.
        webViewFlujoPorTipoDeRechazo.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
                // echarts and jQuery must already be in index.html, along with an element with id
                // chart, because these calls run only after the page has finished loading.
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: style = width: 300px; height:300px;");
                // Defines the global option that the next call passes to setOption. The order of
                // these two calls matters.
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: "+option);
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: chart.setOption(option);");
                // SelectPie has to be a JavaScript interface added to this WebView elsewhere, or
                // clicks do nothing. The second argument tells the handler which chart was
                // clicked.
                webViewFlujoPorTipoDeRechazo.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDeRechazo(params.dataIndex, 'tipoderechazo');});");
            }
        });
        // Reloading the page throws away the earlier chart, and onPageFinished then draws it
        // again.
        webViewFlujoPorTipoDeRechazo.loadUrl("file:///android_asset/index.html");
    }

/**
 * Same flow as the rejection-type chart, for rejection brand. Here the chart card is shown before
 * the loop, as soon as the table has rows.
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
            graficaFlujoPorMarcaDeRechazo.setVisibility(View.VISIBLE);
            data = "";
            int totalMarcaDeRechazo = 0;

            for(int i = 0; i < rows.size(); i++)
            {

                FuenteLead flt = new FuenteLead();
                flt.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue(): "");
                // Missing amounts become "0" so that parseInt still gets a number.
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
                // The position in FlujoPorMarcaDeRechazo equals the slice dataIndex passed to
                // selectPieMarcaDeRechazo.
                FlujoPorMarcaDeRechazo.add(flt);
                // the name goes into a single-quoted JS string
                data = data+"{value:" + flt.getCantidad() +", name:'"+ flt.getNombre().replace("\\", "\\\\").replace("'", "\\'") +"'},";
                // A non-integer amount throws NumberFormatException here and stops the rest of the
                // method.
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


    // Built once all rows are read and captured by the client below. coloresGraficas must end with
    // a comma.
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
            // Must run after echarts.init and before setOption, which reads the global option.
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: "+option);
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: chart.setOption(option);");
            webViewFlujoPorMarcaDeRechazo.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieMarcaDeRechazo(params.dataIndex, 'marcaderechazo');});");
        }
    });
    // Triggers onPageFinished, which draws the chart with the captured option.
    webViewFlujoPorMarcaDeRechazo.loadUrl("file:///android_asset/index.html");
}



/**
 * Same flow for flow by source. It is private, unlike the two rejection loaders.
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
                // Missing amounts become "0" so that parseInt still gets a number.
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
                // The position in FlujoPorFuente equals the slice dataIndex passed to
                // selectPieFuente.
                FlujoPorFuente.add(flt);
                // the name goes into a single-quoted JS string
                data = data+"{value:" + flt.getCantidad() +", name:'"+ flt.getNombre().replace("\\", "\\\\").replace("'", "\\'") +"'},";
                // A non-integer amount throws NumberFormatException here.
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


    // Captured by the client below once data is complete. coloresGraficas must end with a comma.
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
            // Must run after echarts.init and before setOption.
            webViewFlujoPorFuente.loadUrl("javascript: "+option);
            webViewFlujoPorFuente.loadUrl("javascript: chart.setOption(option);");
            webViewFlujoPorFuente.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieFuente(params.dataIndex, 'fuente');});");
        }
    });
    // Loading the page starts onPageFinished, which draws the source chart.
    webViewFlujoPorFuente.loadUrl("file:///android_asset/index.html");
}




}
