/*
 * Shows complaint statistics for one month, optionally narrowed to one distributor. onCreate
 * settles the month, year and distributor from the launching intent, and inicializar binds the
 * views, sends the first request and wires the month arrows, the filter and the detail buttons.
 * requestCamposIniciales sends the AlertamientoBdcQuejas read. Its listener passes each returned
 * table by name to cargarHeader, cargarFlujoPorAgencia or cargarFlujoPorVendedor, which fill
 * FuenteLead lists and draw a bar chart, a pie chart and tables. The fields mes, year,
 * idDistribuidor, nombreDistribuidor and fechaLimite are shared by every request, the navigation
 * checks, the detail intents and the result returned on back.
 */
package com.caldedex.mobile.alertaLead;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the listener for SearchableListDialog, so a distributor chosen in the filter dialog
 * arrives in onDialogPositiveClick.
 */
public class CaldedexMobileQuejas extends GlobalActivity implements SearchableListDialog.DialogListener{
    /**
     * Filled from the serializable extra "Collections" only when the intent has extras, otherwise
     * null. It is handed unchanged to mostrarModalDialog by the filter click.
     */
    Map <String, List <AlertamientoBDCDistribuidores>> Collection;

    HorizontalBarChart chart1;
    PieChart chart2;
    LinearLayout tablaModelo,tablaVendedor, filter;
    CardView grafica, grafica2;
    TableLayout table_headerVendedor,scrollable_partVendedor,table_headerModelo,scrollable_partModelo;
    TextView tvMes,tvMesAnterior, tvVariacion, titulo,spTitulo, titGrafica2;
    ImageView variacion,Img1,Img2,atrasFecha,sigFecha;
    /**
     * One-based month (1 to 12); titles index meses[mes-1], so a value outside that range throws.
     */
    int mes;
    int year;

    /**
     * Earliest month the back arrow may leave. It is empty until inicializar gives it a default,
     * and cargarHeader later overwrites it from the header row.
     */
    String fechaLimite = "";
    Date dateNueva = null, dateLimite = null;

    /**
     * Pattern "yyyy-MM": parse reads only the year and month of a string such as "2016-08-01" and
     * ignores the trailing day, so comparisons happen at month precision.
     */
    SimpleDateFormat formatter;
    Configuration config;
    /**
     * Last highlight picked on the pie chart; its onNothingSelected reads it to open the detail
     * screen for that slice.
     */
    Highlight hh;
    /**
     * Last bar entry picked on the bar chart; used the same way as hh by the bar chart listener.
     */
    Entry ee;

    ArrayList<String> labels, labelsInverse,listaHeader;
    ArrayList<Integer> colorBarra, colorsInverse;
    /**
     * Row lists built from the response tables; FlujoPorQuejaVendedor is shared by the agency and
     * executive tables, so whichever table is handled last owns it.
     */
    ArrayList<FuenteLead> FlujoPorQuejaVendedor,FlujoPorTipoQueja;
    private Locale locMEX = new Locale("es", "MX");

    RelativeLayout cambiarColor;
    Typeface customFont;

    DatosDeSesion sesion;
    /**
     * True when the screen size class is large or bigger; tall tables get 300dp instead of 180dp
     * on such screens.
     */
    boolean screen;
    /**
     * Pixels per dp, used to turn dp heights into pixels: with density 2.0, 300dp becomes 600 px.
     */
    private float density;
    private String idDistribuidor, nombreDistribuidor;
    TextView noInfo1, noInfo2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sesion = getDatosDeSession();
        //Instanciamos a la variable densisty.
        density = getResources().getDisplayMetrics().density;
        // Masks out the size bits of screenLayout so the size class can be compared against
        // SCREENLAYOUT_SIZE_LARGE.
        screen = (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        config = getResources().getConfiguration();
        //Mismo titulo para todas las vistas...
        barraPersonalizada("Quejas detectadas",R.layout.activity_caldedex_mobile_quejas);
        //Recibir paquetes en forma de mapa...
        Bundle b = this.getIntent().getExtras();
        // Without extras, idDistribuidor stays null and the current month is used.
        Calendar cHoy = Calendar.getInstance();
        // Defaults to the current month; mes is made one-based because Calendar.MONTH counts from
        // 0.
        year = cHoy.get(Calendar.YEAR);
        mes = cHoy.get(Calendar.MONTH) + 1;
        if (b != null) {
            idDistribuidor = b.getString("IdDistribuidor");
            //Revisar si trae parametro de MES / AÑO
            if (this.getIntent().getExtras().get("month") != null && this.getIntent().getExtras().get("year") != null) {
                mes = (Integer) this.getIntent().getExtras().get("month");
                year = (Integer) this.getIntent().getExtras().get("year");
            } else { //Obtener fecha actual...
                // Gives the same values as the defaults set before the extras check.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR); //Año...
                int month = c.get(Calendar.MONTH) + 1; //Mes...
                mes = month;
            }
            // Unchecked cast; the field is null when the extra is absent.
            Collection = (Map <String, List <AlertamientoBDCDistribuidores>>)getIntent().getSerializableExtra("Collections");
        }


        // inicializar looks up views of the layout handed to barraPersonalizada, so it has to run
        // after that call and after the month and distributor are settled.
        inicializar();
    }

    /**
     * Binds every view, shows the month title and requests the data. It then sets the lower month
     * limit and attaches the listeners. Distributor extras are read last.
     */
    public void inicializar() {

        cambiarColor=(RelativeLayout)findViewById(R.id.cambiarColor);
        spTitulo=(TextView)findViewById(R.id.spTitulo);
        filter=(LinearLayout)findViewById(R.id.filter);
        grafica=(CardView)findViewById(R.id.graficaFlujoDiarioActual);
        grafica2=(CardView)findViewById(R.id.graficaFlujoPorAuto);
        tablaVendedor=(LinearLayout)findViewById(R.id.tablaVendedor);
        table_headerVendedor= (TableLayout) findViewById(R.id.table_headerVendedor);
        scrollable_partVendedor= (TableLayout) findViewById(R.id.scrollable_partVendedor);
        tablaModelo=(LinearLayout)findViewById(R.id.tablaModelo);
        table_headerModelo=(TableLayout) findViewById(R.id.table_headerModelo);
        scrollable_partModelo=(TableLayout) findViewById(R.id.scrollable_partModelo);
        Img1 = (ImageView) findViewById(R.id.Img1);
        Img2 = (ImageView) findViewById(R.id.Img2);
        customFont = Typeface.createFromAsset(getAssets(),"fonts/avenirregular.ttf");
        chart1 = (HorizontalBarChart) findViewById(R.id.chart1);
        chart2 = (PieChart) findViewById(R.id.chart);
        tvMes = (TextView)findViewById(R.id.tvMesAcutal);
        tvMesAnterior = (TextView) findViewById(R.id.tvMesAnterior);
        tvVariacion = (TextView) findViewById(R.id.tvVariacion);
        variacion = (ImageView) findViewById(R.id.imgVariacion);
        titulo = (TextView) findViewById(R.id.titulo);
        titGrafica2 = (TextView) findViewById(R.id.titGrafica2);
        atrasFecha = (ImageView) findViewById(R.id.atrasFecha);
        sigFecha = (ImageView) findViewById(R.id.sigFecha);
        noInfo1 = (TextView)findViewById(R.id.noInfo1);
        noInfo2 = (TextView)findViewById(R.id.noInfo2);

        // Title is the month name from meses plus the year, for example "… 2017" for mes 3, taken
        // from index 2.
        titulo.setText(meses[mes-1]+" "+year);
        try {
            // The response comes back through the listener set in requestCamposIniciales. The code
            // below therefore runs before any table has been loaded.
            requestCamposIniciales(String.valueOf(mes),String.valueOf(year),idDistribuidor);
            formatter = new SimpleDateFormat("yyyy-MM",locMEX);//<---CAMBIAR AQUÍ TBM (dependiendo la fecha de inicio).
            // Until a header row has been loaded fechaLimite is still empty, so the built-in
            // default limit is applied here.
            if(fechaLimite.equals("")){
                fechaLimite="2016-08-01";
            } //TODO: hard code...
            dateLimite = formatter.parse(fechaLimite);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Opens the searchable distributor dialog with the "Lista" and "Categorias" extras and the
        // received map; the choice comes back in onDialogPositiveClick.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarModalDialog((ArrayList)getIntent().getSerializableExtra("Lista"),
                        (ArrayList)getIntent().getSerializableExtra("Categorias"),Collection);
            }
        });

        // Moves one month back, but only while the shown month is later than fechaLimite.
        atrasFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a string such as "2017-3"; the month is not zero-padded, which "MM"
                    // still parses because a separator follows the year.
                    dateNueva = formatter.parse(year+"-"+mes);
                    // fechaLimite is parsed again on each click, so a limit loaded later by
                    // cargarHeader takes effect. Example: with a limit of May of some year, June
                    // moves back to May, while May itself gives compareTo 0 and shows the notice.
                    if(dateNueva.compareTo(formatter.parse(fechaLimite)) > 0){
                    // addMonth rewrites mes and year before the request below reads them, so these
                    // two calls must stay in this order.
                    titulo.setText(addMonth(dateNueva,-1));
                      requestCamposIniciales(String.valueOf(mes),String.valueOf(year),idDistribuidor);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(CaldedexMobileQuejas.this).create();
                    alertDialog.setTitle("Aviso");
                    alertDialog.setMessage("No se puede realizar ésta consulta");

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Moves one month forward, but never past the current month.
        sigFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dateNueva = formatter.parse(year+"-"+mes);
                    // Formatting today and parsing it again cuts the date to the first of its
                    // month, so both sides compare at month precision. If today is in March and
                    // February is shown, the check passes and March loads; on March itself the
                    // notice appears.
                    Date dateActual = formatter.parse(formatter.format(new Date()));
                    if(dateActual.compareTo(dateNueva) > 0) {
                    titulo.setText(addMonth(dateNueva,1));
                    requestCamposIniciales(String.valueOf(mes),String.valueOf(year),idDistribuidor);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(CaldedexMobileQuejas.this).create();
                        alertDialog.setTitle("Aviso");
                        alertDialog.setMessage("No se puede realizar una consulta\nsuperior al mes actual");

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        Img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives "month" and "Year" as strings, unlike the Integer
                // "month" and "year" extras this activity reads. The distributor is added only
                // when an id is set.
                Intent intent = new Intent(CaldedexMobileQuejas.this, CaldedexMobileDetallesQuejas.class);
                intent.putExtra("month", String.valueOf(mes));
                intent.putExtra("Year", String.valueOf(year));
                if(idDistribuidor!=null && !idDistribuidor.equals("")){
                    intent.putExtra("IdDistribuidor", idDistribuidor);
                    intent.putExtra("Distribuidor", nombreDistribuidor);
                }
                startActivity(intent);
            }
        });

        Img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaldedexMobileQuejas.this, CaldedexMobileDetallesQuejas.class);
                intent.putExtra("month", String.valueOf(mes));
                intent.putExtra("Year", String.valueOf(year));
                if(idDistribuidor!=null && !idDistribuidor.equals("")){
                    intent.putExtra("IdDistribuidor", idDistribuidor);
                    intent.putExtra("Distribuidor", nombreDistribuidor);
                }
                startActivity(intent);
            }
        });
        if (getIntent().getStringExtra("IdDistribuidor") != null && getIntent().getStringExtra("Distribuidor")!= null) {
            if (getIntent().getStringExtra("Distribuidor").equals("")){
                spTitulo.setText("(TODOS)");
            } else {
                spTitulo.setText(getIntent().getStringExtra("Distribuidor"));
            }
            idDistribuidor = getIntent().getStringExtra("IdDistribuidor");
            nombreDistribuidor =getIntent().getStringExtra("Distribuidor");
        }
    }

    /**
     * Sends one AlertamientoBdcQuejas read for a month and year, both passed as strings. The
     * parameters mes and year shadow the fields, so the filters use the passed values.
     */
    private void requestCamposIniciales(String mes, String ano, final String IdDistribuidor) {
        XMLService xml = initXMLService(CaldedexMobileQuejas.this, "read.xml",true);
        XmlTableFilter user = new XmlTableFilter("IdUsuario",sesion.getValue("IdUsuario"));
        XmlTableFilter month = new XmlTableFilter("Mes",mes);
        XmlTableFilter year = new XmlTableFilter("Ano",ano);
        XmlTableFilter IdDist = new XmlTableFilter("IdDistribuidor",IdDistribuidor);
        // The distributor filter is added only when the field idDistribuidor is non-empty; the
        // filter value itself comes from the parameter.
        if(idDistribuidor != null && !idDistribuidor.equals("")){
            //Con IdDistribuidor...
            xml.initTable("AlertamientoBdcQuejas", user, month, year, IdDist);
        } else {
            //Sin IdDistribuidor...
            xml.initTable("AlertamientoBdcQuejas", user, month, year);
        }
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                dismissCustomDialogo();
                if(result.getTables().size() > 0){
                    for(int i = 0; i < result.getTables().size(); i++){
                        switch (result.getTables().get(i).getName()){
                            case "Header":
                                cargarHeader(result.getTables().get(i));
                                break;
                            case "DistribucionPorAgencia":
                                cargarFlujoPorAgencia(result.getTables().get(i));
                                break;
                            case "DistribucionPorEjecutivo":
                                cargarFlujoPorVendedor(result.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            // Shows an error alert. When it reports the connection is ready, the same request is
            // repeated with the same month, year and distributor.
            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);

                // Interface de error
                CALDEDEXFailedAlert.FailedAlertListener failedListener = new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(mes,ano,IdDistribuidor);
                    }
                };

                // Mostrar error
                failedAlert.setFailedAlertListener(failedListener);
                failedAlert.generate(CaldedexMobileQuejas.this);

            }
        });
        // The request runs first and the custom wait dialog opened right after it is closed on
        // success by dismissCustomDialogo.
        xml.execute();
        initcustomdialogo(this, 8);
        // Prints the outgoing request XML to standard output.
        System.out.println("<-- XML Quejas BDC -->");
        System.out.println(xml.getXml());
    }

    /**
     * Reads a table whose columns are name, count, share and id, replacing nulls with "", "0",
     * "0.0" and "0". It draws it on the bar chart with tipoInfo 3, which gives the table an
     * "Agencia" heading because only 0 selects "Ejecutivo".
     */
    private void cargarFlujoPorMotivo(XmlObject.XmlTable table){
        FlujoPorTipoQueja = new ArrayList<>();
        FlujoPorTipoQueja.clear();
        labels = new ArrayList<>();
        if (table!=null) {
            ArrayList<XmlRow> rows = table.getRows();
            // Closes the inherited progress dialog if one exists; the same step repeats in every
            // loader.
            if(progress!=null) {
                progress.dismiss();
            }
            // Each row must hold at least four entries, or the indexed reads throw
            // IndexOutOfBoundsException.
            if(rows.size() > 0){
                for(int i = 0; i <rows.size(); i++){
                    FuenteLead fuenteLead = new FuenteLead();
                    labels.add(rows.get(i).getEntry().get(0).getValue()!=null?rows.get(i).getEntry().get(0).getValue():"");
                    fuenteLead.setNombre(rows.get(i).getEntry().get(0).getValue()!=null?rows.get(i).getEntry().get(0).getValue():"");
                    fuenteLead.setCantidad(rows.get(i).getEntry().get(1).getValue()!=null?rows.get(i).getEntry().get(1).getValue():"0");
                    fuenteLead.setParticipacion(rows.get(i).getEntry().get(2).getValue()!=null?rows.get(i).getEntry().get(2).getValue():"0.0");
                    fuenteLead.setId(rows.get(i).getEntry().get(3).getValue()!=null?rows.get(i).getEntry().get(3).getValue():"0");
                    FlujoPorTipoQueja.add(fuenteLead);
                }
                tablaModelo.setVisibility(View.VISIBLE);
                Img1.setVisibility(View.VISIBLE);
                noInfo1.setVisibility(View.GONE);
                chart1.setVisibility(View.VISIBLE);
                tablaModelo.setVisibility(View.VISIBLE);
                setDataHorizontalModelo(3,tablaModelo,table_headerModelo,scrollable_partVendedor,chart1,FlujoPorTipoQueja,noInfo1,labels,Img1);
            } else {
                // No rows: hides the table, the totals button and the chart, and shows the
                // empty-data notice instead.
                ocultarItems(tablaModelo,Img1,noInfo1,chart1);
            }
        }
    }

    /**
     * Reads six columns: name, count, share, indicator, dimension and dimension id. Null values
     * become "", "0" or "0.0" as written. Rows are drawn on the pie chart.
     */
    private void cargarFlujoPorVendedor(XmlObject.XmlTable table){
        FlujoPorQuejaVendedor = new ArrayList<>();
        FlujoPorQuejaVendedor.clear();
        labels = new ArrayList<>();
        if (table!=null) {
            ArrayList<XmlRow> rows = table.getRows();
            if(progress!=null) {
                progress.dismiss();
            }
            if(rows.size() > 0){
                for(int i = 0; i <rows.size(); i++){
                    FuenteLead fuenteLead = new FuenteLead();
                    // The labels field is filled here because setDataPie reads it for the detail
                    // intent, so it must be populated before that call.
                    labels.add(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    fuenteLead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    fuenteLead.setCantidad(rows.get(i).getEntry().get(1).getValue()!=null?rows.get(i).getEntry().get(1).getValue():"0");
                    fuenteLead.setParticipacion(rows.get(i).getEntry().get(2).getValue()!=null?rows.get(i).getEntry().get(2).getValue():"0.0");
                    fuenteLead.setIndicador(rows.get(i).getEntry().get(3).getValue()!=null?rows.get(i).getEntry().get(3).getValue():"");
                    fuenteLead.setDimension(rows.get(i).getEntry().get(4).getValue()!=null?rows.get(i).getEntry().get(4).getValue():"");
                    fuenteLead.setIdDimension(rows.get(i).getEntry().get(5).getValue()!=null?rows.get(i).getEntry().get(5).getValue():"");
                    FlujoPorQuejaVendedor.add(fuenteLead);
                }
                tablaVendedor.setVisibility(View.VISIBLE);
                setDataPie("Ejecutivo",FlujoPorQuejaVendedor,tablaVendedor,Img2,chart2,noInfo2);
            } else {
                ocultarItems(tablaVendedor,Img2,noInfo2,chart2);
            }
            // The second card's title is set even when the table is empty.
            titGrafica2.setText("FLUJO POR EJECUTIVO");
        }
    }

    /**
     * Same columns as the executive table but without the share column, so participacion keeps
     * whatever FuenteLead starts with. Rows are drawn on the bar chart with tipoInfo 1, giving an
     * "Agencia" heading. It writes the same list, table and title as cargarFlujoPorVendedor, so
     * the later one in a response wins.
     */
    private void cargarFlujoPorAgencia(XmlObject.XmlTable table) {
        FlujoPorQuejaVendedor = new ArrayList<>();
        FlujoPorQuejaVendedor.clear();
        labels = new ArrayList<>();
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    FuenteLead fuenteLead = new FuenteLead();
                    labels.add(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    fuenteLead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    fuenteLead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
                    fuenteLead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    fuenteLead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    fuenteLead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    FlujoPorQuejaVendedor.add(fuenteLead);
                }
                tablaVendedor.setVisibility(View.VISIBLE);
                setDataHorizontalModelo(1, tablaVendedor, table_headerVendedor, scrollable_partVendedor, chart1, FlujoPorQuejaVendedor, noInfo2, labels, Img2);
            } else {
                ocultarItems(tablaVendedor, Img2, noInfo2, chart1);
            }
            titGrafica2.setText("FLUJO POR AGENCIA");
        }
    }


    /**
     * Fills the summary from the first row. Column 0 is the current count, column 1 the previous
     * month, column 2 the variation percent and column 3 a sign flag. Column 5 goes to listaHeader
     * and column 6 becomes fechaLimite. The first three are read without a size check, so the row
     * needs at least three entries; the rest are guarded.
     */
    private void cargarHeader(XmlObject.XmlTable table){
        listaHeader = new ArrayList<>();
        if (table!=null) {
            ArrayList<XmlRow> rows = table.getRows();
            if(progress!=null) {
                progress.dismiss();
            }
            tvMes.setText(rows.get(0).getEntry().get(0).getValue()!=null?rows.get(0).getEntry().get(0).getValue():"0");
            tvMesAnterior.setText(rows.get(0).getEntry().get(1).getValue()!=null?rows.get(0).getEntry().get(1).getValue():"0");
            tvVariacion.setText((rows.get(0).getEntry().get(2).getValue()!=null?rows.get(0).getEntry().get(2).getValue():"0")+"%");
            String signo =rows.get(0).getEntry().size() > 3 && rows.get(0).getEntry().get(3).getValue()!=null?rows.get(0).getEntry().get(3).getValue():"";
            // Only the exact texts "0.00%" and "0%" count as no change: gray background and arrow
            // hidden. A value such as "0.0" gives "0.0%" and falls through to the sign check.
            if(tvVariacion.getText().equals("0.00%")||tvVariacion.getText().equals("0%")){
                //Gris!
                tvVariacion.setTextColor(getResources().getColor(R.color.white));
                variacion.setVisibility(View.GONE);
                cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
            } else {
                // A flag of "1" shows the up arrow on the enabled color; any other value,
                // including an empty or missing flag, shows the down arrow on red.
                if(signo.equals("1")) {
                    //Verde
                    variacion.setImageResource(R.drawable.up);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.drop_target_enabled));
                }
                else {
                    //Rojo
                    variacion.setImageResource(R.drawable.down);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.err));
                }
            }
            listaHeader.add(rows.get(0).getEntry().size() > 5 && rows.get(0).getEntry().get(5).getValue()!=null?rows.get(0).getEntry().get(5).getValue():"");
            // When column 6 is missing the limit falls back to its own default, which the back
            // arrow then reads.
            fechaLimite=rows.get(0).getEntry().size() > 6 && rows.get(0).getEntry().get(6).getValue()!=null?rows.get(0).getEntry().get(6).getValue():"2017-05-01";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuinfobdc, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through onBackPressed, so it also returns the current month
        // and distributor to the caller.
        if (id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shifts the date by a number of months, stores the result in the mes and year fields and
     * returns the new title. Calendar.add carries across years: January with -1 gives mes 12 and
     * year minus one.
     */
    private String addMonth(Date fecha, int month){
        Calendar calender = Calendar.getInstance();
        calender.setTime(fecha);
        calender.add(Calendar.MONTH,month);
        try {
            mes = calender.get(Calendar.MONTH)+1;
            year = calender.get(Calendar.YEAR);
        }catch (Exception e){

        }
        return meses[mes-1]+" "+year;
    }

    /**
     * Draws a row list as horizontal bars and fills its table, then wires bar taps to the detail
     * screen. tipoInfo only picks the second column heading.
     */
    private void setDataHorizontalModelo(int tipoInfo, LinearLayout tablageneral, TableLayout table_header, TableLayout scrollable_part, final HorizontalBarChart mChart, ArrayList<FuenteLead> Lista, TextView noInfo, ArrayList<String> labels, ImageView mostrarTotales) {
        mChart.setVisibility(View.VISIBLE);
        mostrarTotales.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        mChart.invalidate();

        labelsInverse = new ArrayList<>();
        colorBarra = new ArrayList<>();
        for(int i = 0; i < Lista.size(); i++) {
            // One color per row index from bdcColores. colorBarra keeps row order for the table,
            // while the reversed copy matches the reversed bars.
            colorBarra.add(Color.parseColor(bdcColores(i)));
        }
        final ArrayList<String> tempUsuario = new ArrayList<>();
        // Bars are built from reversed lists, so bar x=i holds row size-1-i; with three rows, x=0
        // is the third row. The labels and colors are reversed the same way so all three stay
        // aligned.
        final ArrayList<FuenteLead> finalDistribucionAutoInverso = reverseListVentas(Lista);
        labelsInverse = reverseList(labels);
        colorsInverse = reverseListColors(colorBarra);


        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        mChart.setPinchZoom(true);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setTypeface(customFont);
        // One axis label per row; granularity 1 keeps labels on whole indexes.
        xAxis.setLabelCount(Lista.size());
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);


        YAxis axisL = mChart.getAxisLeft();
        axisL.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisL.setDrawGridLines(true);
        axisL.setEnabled(true);
        axisL.setTypeface(customFont);
        // Both value axes start at zero, so bar lengths stay proportional to the counts.
        axisL.setAxisMinimum(0);

        YAxis leftAxis = mChart.getAxisRight();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTypeface(customFont);

        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < Lista.size(); i++) {
            // turn your data into Entry objects
            entries.add(new BarEntry(i, Float.parseFloat(finalDistribucionAutoInverso.get(i).getCantidad())));
        }

        BarDataSet dataSet = new BarDataSet(entries, "DataSet 1");
        dataSet.setColors(colorsInverse);

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10);
        data.setBarWidth(0.9f);

        mChart.setData(data);
        mChart.getLegend().setEnabled(false);
        mChart.animateY(2500);


        tempUsuario.clear();
        tempUsuario.add(0," ");
        tempUsuario.add(1,tipoInfo==0?"Ejecutivo":"Agencia");
        tempUsuario.add(2,"Cantidad");
        tempUsuario.add(3,"Participación");
        if ((Lista.size() >0 && Lista.size() > 0)) {
            // Seven or more rows get a fixed height, 300dp on large screens and 180dp otherwise;
            // with density 3 that is 900 or 540 px. Fewer rows wrap their content.
            if (Lista.size() >= 7) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tablageneral.getLayoutParams();
                if(config.smallestScreenWidthDp > 2 && screen){
                    params.height = Math.round(300 * density);
                } else {
                    params.height = Math.round(180 * density);
                }
                tablageneral.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tablageneral.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                tablageneral.setLayoutParams(params);
            }
            // The table gets the list in its original row order, together with the unreversed
            // colors.
            tablaGlobal(table_header,scrollable_part,grafica2,colorBarra,tempUsuario,Lista);
        }
        final ArrayList<String> finalLabelsInverse = labelsInverse;
        // The first tap stores the picked bar; a later tap that clears the selection opens the
        // detail screen for it. Rounding x and indexing the reversed lists maps the bar back to
        // its own row.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                ee = e;
            }

            @Override
            public void onNothingSelected() {
                if(ee!=null){
                    Intent intent = new Intent(CaldedexMobileQuejas.this, CaldedexMobileDetallesQuejas.class);
                    intent.putExtra("month", String.valueOf(mes));
                    intent.putExtra("Year", String.valueOf(year));
                    intent.putExtra("Label",finalLabelsInverse.get(Math.round(ee.getX())));
                    intent.putExtra("Indicador",finalDistribucionAutoInverso.get(Math.round(ee.getX())).getIndicador());
                    intent.putExtra("Dimension",finalDistribucionAutoInverso.get(Math.round(ee.getX())).getDimension());
                    intent.putExtra("IdDimension",finalDistribucionAutoInverso.get(Math.round(ee.getX())).getIdDimension());
                    if (idDistribuidor != null && !idDistribuidor.equals("")) {
                        intent.putExtra("IdDistribuidor", idDistribuidor);
                    }
                    if (nombreDistribuidor != null && !nombreDistribuidor.equals("")) {
                        intent.putExtra("Distribuidor", nombreDistribuidor);
                    }
                    startActivity(intent);
                }
            }});
    }

    /**
     * Bar chart version of hiding a section when its table has no rows.
     */
    private void ocultarItems(LinearLayout tabla, ImageView img, TextView noInfo, HorizontalBarChart mChart) {
        tabla.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
        noInfo.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.GONE);
    }

    /**
     * Pie chart version of the same hiding step, needed because the two chart types have no shared
     * parameter type here.
     */
    private void ocultarItems(LinearLayout tabla, ImageView img, TextView noInfo, PieChart mChart) {
        tabla.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
        noInfo.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("IdDistribuidor", idDistribuidor);
        if(nombreDistribuidor == null || nombreDistribuidor.equals("")){
            nombreDistribuidor = "(TODOS)";
        }
        returnIntent.putExtra("Distribuidor", nombreDistribuidor);
        returnIntent.putExtra("month", mes);
        returnIntent.putExtra("year", year);
        setResult( RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    /**
     * Builds a new list holding the same FuenteLead objects in reverse order; the input list is
     * left as is.
     */
    public ArrayList<FuenteLead> reverseListVentas(ArrayList<FuenteLead> flujo){
        ArrayList<FuenteLead> tempFD = new ArrayList<>();
        for(int i = flujo.size()-1; i>=0; i--) {
            tempFD.add(flujo.get(i));
        }
        return tempFD;
    }

    @Override
    public void onDialogPositiveClick(AlertamientoBDCDistribuidores distribuidor) {
        nombreDistribuidor = distribuidor.getNombre();
        idDistribuidor = distribuidor.getIdDistribuidor();
        titulo.setText(meses[mes-1]+" "+year);
        spTitulo.setText(nombreDistribuidor);
        requestCamposIniciales(String.valueOf(mes),String.valueOf(year),idDistribuidor);
    }

    /**
     * Draws the shares as a donut chart and fills the executive table. Slices keep the row order,
     * so a highlight's x equals the row index used for labels and rows. tipoflujo only sets the
     * table heading; the center text always names "Ejecutivo".
     */
    private void setDataPie(String tipoflujo, ArrayList<FuenteLead> Lista,LinearLayout tablageneral, ImageView mostrarTotales,final PieChart chart,TextView noInfo) {

        chart.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        mostrarTotales.setVisibility(View.VISIBLE);
        tablageneral.setVisibility(View.VISIBLE);

        labelsInverse = reverseList(labels);
       ArrayList<FuenteLead> finalDistribucionAutoInverso = Lista;
        final ArrayList<String> finalLabelsInverse = labels;
        colorBarra = new ArrayList<>();
        for(int i = 0; i < finalDistribucionAutoInverso.size(); i++) {
            colorBarra.add(Color.parseColor(bdcColores(i)));
        }

        // The color list is rebuilt with the same per-index colors, so its size equals the row
        // count before it is given to the data set.
        colorBarra.clear();
        for(int i = 0; i < finalDistribucionAutoInverso.size(); i++) {
            int color= Color.parseColor(bdcColores(i));
            colorBarra.add(color);
        }

        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTouchEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(63f);
        chart.setDrawCenterText(true);
        chart.setCenterText(generateCenterSpannableText("Ejecutivo"));
        chart.setCenterTextTypeface(customFont);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        String info[] = new String[finalDistribucionAutoInverso.size()];
        for(int i = 0; i < finalDistribucionAutoInverso.size(); i++) {
            info[i] = finalDistribucionAutoInverso.get(i).getNombre();
        }
        // Each slice's value is the share parsed as a float. The row itself is attached as entry
        // data so the selection listener can read its name and share back.
        for(int i = 0; i < finalDistribucionAutoInverso.size(); ++i)
            entries.add(new PieEntry(Float.parseFloat(finalDistribucionAutoInverso.get(i).getParticipacion()), "", finalDistribucionAutoInverso.get(i)));

        PieDataSet dataSet = new PieDataSet(entries,"Participación (Cita Show por Vendedor 2.0)");
        dataSet.setColors(colorBarra);
        dataSet.setDrawValues(false);
        final PieData data = new PieData(dataSet);
        chart.setData(data);

        chart.setDrawMarkers(true);
        chart.setDrawMarkerViews(true);
        // The marker is sized from the first card's current width, which is 0 if that card has not
        // been laid out yet.
        final CustomMarkerView mv = new CustomMarkerView (this,R.layout.marker,grafica.getWidth());
        chart.setMarkerView(mv);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Stores the highlight for the later deselect and shows the picked row's share and
                // name in the marker.
                hh = h;
                final FuenteLead feeds = (FuenteLead) e.getData();
                mv.refreshContent(feeds.getParticipacion()+"%", feeds.getNombre());
            }

            @Override
            public void onNothingSelected() {
                // Opens the detail screen for the slice picked last. hh.getX() is the slice index,
                // which indexes labels and rows directly because nothing was reversed.
                if(hh!=null){
                    Intent intent = new Intent(CaldedexMobileQuejas.this, CaldedexMobileDetallesQuejas.class);
                    intent.putExtra("month", String.valueOf(mes));
                    intent.putExtra("Year", String.valueOf(year));
                    intent.putExtra("Label",finalLabelsInverse.get(Math.round(hh.getX())));
                    intent.putExtra("Indicador",finalDistribucionAutoInverso.get(Math.round(hh.getX())).getIndicador());
                    intent.putExtra("Dimension",finalDistribucionAutoInverso.get(Math.round(hh.getX())).getDimension());
                    intent.putExtra("IdDimension",finalDistribucionAutoInverso.get(Math.round(hh.getX())).getIdDimension());
                    if (idDistribuidor != null && !idDistribuidor.equals("")) {
                        intent.putExtra("IdDistribuidor", idDistribuidor);
                    }
                    if (nombreDistribuidor != null && !nombreDistribuidor.equals("")) {
                        intent.putExtra("Distribuidor", nombreDistribuidor);
                    }
                    startActivity(intent);
                }
            }});

        // Clears any highlight left from earlier data before the new data animates in.
        chart.highlightValues(null);
        chart.invalidate();

        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        chart.getLegend().setEnabled(false);

        if(finalDistribucionAutoInverso.size() > 0) {
            final ArrayList<String> tempUsuario = new ArrayList<>();
            tempUsuario.clear();
            tempUsuario.add(0,"");
            tempUsuario.add(1,tipoflujo);
            tempUsuario.add(2,"Cantidad");
            tempUsuario.add(3,"Participación");
            // Same height rule as the bar table: seven or more rows get 300dp on large screens or
            // 180dp otherwise, fewer wrap content.
            if (finalDistribucionAutoInverso.size() >= 7) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tablageneral.getLayoutParams();
                if(config.smallestScreenWidthDp > 2 && screen){
                    params.height = Math.round(300 * density);
                } else {
                    params.height = Math.round(180 * density);
                }
                tablageneral.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tablageneral.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                tablageneral.setLayoutParams(params);
            }
            tablaGlobal(table_headerVendedor, scrollable_partVendedor,grafica2,colorBarra,tempUsuario,finalDistribucionAutoInverso);
        }

    }

    /**
     * Builds the two-line center text "Porcentaje de Participación" plus "(Flujo por <Tipo>)"
     * using fixed offsets. The first line spans 0 to 27, offset 27 is the line break, and the
     * second line starts at 28. "Participación" (14 to 27) gets both 1.7 and 0.8 size spans, so
     * its final size is 1.7 × 0.8 = 1.36. The gray span ends at length minus 15; with "Ejecutivo"
     * the length is 49, so gray covers offsets 28 to 34. Tipo needs at least three characters, or
     * that end falls before 28 and setSpan throws.
     */
    private SpannableString generateCenterSpannableText(String Tipo) {
        SpannableString center = new SpannableString("");
        SpannableString s = new SpannableString("Porcentaje de Participación\n(Flujo por "+Tipo+")");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 27, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, 28, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 28, s.length() -15, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 14, 27, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 27, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 27, s.length(), 0);
        return s;
    }

}
