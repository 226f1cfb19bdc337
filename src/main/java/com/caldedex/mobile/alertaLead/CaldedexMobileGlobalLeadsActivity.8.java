package com.caldedex.mobile.alertaLead;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen with three pie charts and card rows for lead flow by zone, ROM and DOM, for one month of
 * one distributor. The user moves between months with the date arrows.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener{
    //Primer renglón
    //Textos
    TextView titulo;
    TextView totalFlujoZona;
    TextView totalFlujoROM;
    TextView totalFlujoDOM;
    //Webview
    WebView webViewFlujoPorZona;
    WebView webViewFlujoPorROM;
    WebView webViewFlujoPorDOM;

    //Cards Graficas
    CardView graficaFlujoPorZona;
    CardView graficaFlujoPorROM;
    CardView graficaFlujoPorDOM;


    ArrayList<FuenteLead> FlujoPorZona;
    ArrayList<FuenteLead> FlujoPorROM;
    ArrayList<FuenteLead> FlujoPorDOM;

    SimpleDateFormat formatter;
    /**
     * Holds the last month parsed by onClick. It is reassigned on every arrow press.
     */
    Date dateNueva = null;
    /**
     * The shown month, from 1 to 12. onClick and addMonth keep it in step with the title.
     */
    int mes;
    int year;
    /**
     * The earliest month that can be queried. It must be in a form that formatter can parse.
     */
    String fechaLimite = "";
    private String idOrigen ="";
    //Datos distribuidor...
    String idDistribuidor = "";
    String nombreDistribuidor = "";

    //Obtener información del filtrado
    private String idFuenteFiltro ="";
    private String idSubcampanaFiltro ="";
    private String idMarcaFiltro="";

    String nombre="";
    String informacion="";

    /**
     * carga los datos en las cards y la gráfica a traves del xml obtenido
     *
     * @param xmlTabla el xml obtenido
     */
    private void cargarFlujoPorROM(XmlObject.XmlTable xmlTabla){
        // The list is replaced on each load, so cards and chart indexes never mix data from a
        // previous month.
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

            // The progress dialog is closed only when a table arrived. With a null table it stays
            // open.
            if (progress != null) {
                progress.dismiss();
            }

            //Si hay datos...
            if (adapterCount > 0) {
                // The chart card is shown before the rows are read. If a row then throws, the card
                // stays visible.
                graficaFlujoPorROM.setVisibility(View.VISIBLE);
                //Se añade cada fila al arraylist...
                for (int i = 0; i < dataArray.size(); i++) {
                    //Objeto fila
                    row = dataArray.get(i);
                    FuenteLead fuenteLead = new FuenteLead();

                    //Rellenar información de la fila...
                    String  c0 = ( ((XmlRow.Entry) row.getEntry().get(0)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(0)).getValue(): "";
                    String c1 = ( ((XmlRow.Entry) row.getEntry().get(1)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(1)).getValue(): "0";
                    String c2 = ( ((XmlRow.Entry) row.getEntry().get(2)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(2)).getValue(): "0.0";
                    String c3 = ( ((XmlRow.Entry) row.getEntry().get(3)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(3)).getValue(): "";
                    String c4 = ( ((XmlRow.Entry) row.getEntry().get(4)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(4)).getValue(): "";
                    String c5 = ( ((XmlRow.Entry) row.getEntry().get(5)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(5)).getValue(): "";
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
                    // A null filter is stored as "" so every card carries a non-null value.
                    fuenteLead.setIdSubcampanaFiltro((idSubcampanaFiltro !=null) ? idSubcampanaFiltro:"");
                    fuenteLead.setNombreModulo(nombre);
                    fuenteLead.setIdOrigen(idOrigen);

                    //Se añade a un arraylist para las cards
                    FlujoPorROM.add(fuenteLead);
                    //Concatena los datos a una variable String para la gráfica (nombre escapado para JavaScript)
                    elementos=elementos+"{value:"+fuenteLead.getCantidad()+", name:'"+fuenteLead.getNombre().replace("\\", "\\\\").replace("'", "\\'")+"'},";
                    // The amount must be a plain integer, or parseInt throws NumberFormatException
                    // and stops the load. A null value was already replaced by "0". The label is
                    // rewritten on every row, so it ends showing the full sum: amounts 3 and 5
                    // give "Total: 8".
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
                // With no rows, both the chart card and the card row are hidden. The WebView below
                // still loads an empty pie.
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
        // The client is set before index.html is loaded so that onPageFinished fires for that
        // load. The chart scripts can only run once the page and its echarts and jQuery objects
        // exist.
        webViewFlujoPorROM.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // These steps are order-dependent. The chart must be initialised and option
                // defined before setOption, and the click handler is attached to that same chart
                // instance.
                webViewFlujoPorROM.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorROM.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorROM.loadUrl("javascript: "+option);
                webViewFlujoPorROM.loadUrl("javascript: chart.setOption(option);");
                // dataIndex is the slice position. It matches the index in FlujoPorROM because the
                // list and the data array are filled in the same loop order.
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
        // The list is replaced on each load, so cards and chart indexes never mix data from a
        // previous month.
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
                    String  c0 = ( ((XmlRow.Entry) row.getEntry().get(0)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(0)).getValue(): "";
                    String c1 = ( ((XmlRow.Entry) row.getEntry().get(1)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(1)).getValue(): "0";
                    String c2 = ( ((XmlRow.Entry) row.getEntry().get(2)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(2)).getValue(): "0.0";
                    String c3 = ( ((XmlRow.Entry) row.getEntry().get(3)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(3)).getValue(): "";
                    String c4 = ( ((XmlRow.Entry) row.getEntry().get(4)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(4)).getValue(): "";
                    String c5 = ( ((XmlRow.Entry) row.getEntry().get(5)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(5)).getValue(): "";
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
                    // The same integer rule applies as for ROM: a non-numeric amount throws, and
                    // the label ends with the sum of all rows.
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
                // With no rows, both the chart card and the card row are hidden. The WebView below
                // still loads an empty pie.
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
        // The client is set before the page load so that the chart scripts run after index.html is
        // ready.
        webViewFlujoPorDOM.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorDOM.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorDOM.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorDOM.loadUrl("javascript: "+option);
                webViewFlujoPorDOM.loadUrl("javascript: chart.setOption(option);");
                // dataIndex matches the index in FlujoPorDOM, which is filled in the same order as
                // the chart data.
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
        // The list is replaced on each load, so cards and chart indexes never mix data from a
        // previous month.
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
                    String  c0 = ( ((XmlRow.Entry) row.getEntry().get(0)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(0)).getValue(): "";
                    String c1 = ( ((XmlRow.Entry) row.getEntry().get(1)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(1)).getValue(): "0";
                    String c2 = ( ((XmlRow.Entry) row.getEntry().get(2)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(2)).getValue(): "0.0";
                    String c3 = ( ((XmlRow.Entry) row.getEntry().get(3)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(3)).getValue(): "";
                    String c4 = ( ((XmlRow.Entry) row.getEntry().get(4)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(4)).getValue(): "";
                    String c5 = ( ((XmlRow.Entry) row.getEntry().get(5)).getValue() != null) ? ((XmlRow.Entry) row.getEntry().get(5)).getValue(): "";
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
                    // The same integer rule applies as for ROM: a non-numeric amount throws, and
                    // the label ends with the sum of all rows.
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
                // With no rows, both the chart card and the card row are hidden. The WebView below
                // still loads an empty pie.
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
        // The client is set before the page load so that the chart scripts run after index.html is
        // ready.
        webViewFlujoPorZona.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFlujoPorZona.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
                webViewFlujoPorZona.loadUrl("javascript: style = width: 300px; height:300px;");
                webViewFlujoPorZona.loadUrl("javascript: "+option);
                webViewFlujoPorZona.loadUrl("javascript: chart.setOption(option);");
                // dataIndex matches the index in FlujoPorZona, which is filled in the same order
                // as the chart data.
                webViewFlujoPorZona.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieZona(params.dataIndex, 'fuente');});");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webViewFlujoPorZona.loadUrl("file:///android_asset/index.html");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuinfobdc, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Obtener el número de la imagen de acuerdo al cata comp y modulo...
        String extra = (String) getIntent().getExtras().get("ID");
        // The "ID" extra must be a numeric string within the bounds of imgGraficas. Otherwise
        // opening the menu throws before any item is handled.
        int idImgGrafica = imgGraficas[Integer.parseInt(extra)];


        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home acts like the back button.
            this.onBackPressed();
        } else if (itemId == R.id.action_settings) {
            //Acción indicador...
            mostrarModalDialogInformacionLead(nombre, informacion, idImgGrafica);
        }

        // The superclass result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shifts the date by i months and stores the result in the mes and year fields, which the
     * caller then sends in the request. Calendar carries over the year: December 2023 plus 1 gives
     * mes 1, year 2024.
     */
    private String addMonth(Date concurrentDate, int i) {
        Calendar now = Calendar.getInstance();
        now.setTime(concurrentDate);
        now.add(Calendar.MONTH,i);

        try {
            // Calendar months start at 0, so 1 is added to get 1 to 12.
            mes = now.get(Calendar.MONTH)+1;
            year = now.get(Calendar.YEAR);
        }catch (Exception ex){

        }
        // meses is indexed from 0, hence mes-1.
        return meses[mes-1]+" "+year;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atrasFecha) {
            try {
                // The current month is rebuilt from the mes and year fields, for example "2024-3",
                // so formatter must parse that year-month form.
                dateNueva = formatter.parse(year+"-"+mes);
                // Going back is allowed only while the shown month is strictly after fechaLimite.
                // The limit month itself is the earliest reachable.
                if (dateNueva.compareTo(formatter.parse(fechaLimite)) > 0) {
                    titulo.setText(addMonth(dateNueva, -1));
                    //Realiza consulta
                    requestCampos(String.valueOf(mes),String.valueOf(year),idDistribuidor,idOrigen, idMarcaFiltro, idFuenteFiltro,idSubcampanaFiltro);

                } else {
                    // When the limit is reached, mes, year and the title are left unchanged.
                    mostrarCustomDialogo(2, "Error","No se puede realizar ésta consulta");
                }
            }catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else if (id == R.id.sigFecha) {
            try {
                dateNueva = formatter.parse(year+"-"+mes);
                // Formatting and reparsing today drops everything finer than the formatter's
                // pattern. The check is then month against month, so moving forward stops at the
                // current month.
                if (formatter.parse(formatter.format(new Date())).compareTo(dateNueva) > 0) {
                    titulo.setText(addMonth(dateNueva,1));
                    //Realiza consulta
                    requestCampos(String.valueOf(mes),String.valueOf(year),idDistribuidor,idOrigen, idMarcaFiltro, idFuenteFiltro,idSubcampanaFiltro);
                }else{
                    // When the current month is reached, mes, year and the title are left
                    // unchanged.
                    mostrarCustomDialogo(2, "¡Error!","No se puede realizar una consulta\nsuperior al mes actual");
                }
            }catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
