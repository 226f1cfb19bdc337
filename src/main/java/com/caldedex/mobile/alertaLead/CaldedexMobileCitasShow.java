/*
 * Shows a monthly report of shows for the session's IdUsuario, optionally narrowed to one
 * distributor, by requesting the AlertamientoBdcCitasShow table through XMLService and turning
 * each returned sub-table into a view. The fields mes, year and IdDistribuidor hold the current
 * query. The month arrows change mes and year through addMonth, the distributor dialog changes
 * IdDistribuidor through onDialogPositiveClick, and both then call requestCampos again. Each
 * successful response first rebinds the views in inicializarCampos, then dispatches the tables by
 * name to the cargar loaders, which fill list fields and hand them to setDataHorizontal,
 * setDataPie or setDataFlujo. A repeated selection of a chart entry, or a tap on a detail icon,
 * opens CaldedexMobileCitasShowDetalle, and going back returns the current query to the caller as
 * a result.
 */
package com.caldedex.mobile.alertaLead;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.github.mikephil.charting.charts.LineChart;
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
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.Flujo;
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
import java.util.Map;

/**
 * Monthly "Citas Show" report with a header comparing the current month to the previous one. It
 * draws a daily flow line chart, a horizontal bar chart per auto, and pie charts by agency and
 * subcampaña. Month arrows and a distributor filter reload it, and taps open
 * CaldedexMobileCitasShowDetalle.
 */
public class CaldedexMobileCitasShow extends GlobalActivity implements SearchableListDialog.DialogListener{

    /**
     * Header and scrollable tables for the auto, agency and subcampaña breakdowns; they are looked
     * up in inicializarCampos and passed to tablaGlobal, so they stay null until the first
     * successful response.
     */
    TableLayout scrollable_partAuto, table_headerAuto, table_headerPie, scrollable_partPie,table_headerPieSubcampana, scrollable_partPieSubcampana;
    Typeface customFont;
    DatosDeSesion sesion;
    TextView tvMes, tvVariacion, titGraficatre, titulo, tvMesAnterior,tvDistribuidor,spTitulo;
    ImageView variacion, Img1, Img2, Img3,Img3Subcampana, atrasFecha, sigFecha;
    LineChart chart1;
    PieChart pieChart,pieChartSubcampana;
    /**
     * Map read from the "Collections" intent extra in inicializarCampos and passed to
     * mostrarModalDialog, together with the "Lista" and "Categorias" extras, when the filter is
     * tapped.
     */
    Map<String, List<AlertamientoBDCDistribuidores>> Collection;
    /**
     * mes is 1-based (1 to 12), as used by meses[mes - 1] and by the request filter, unlike
     * Calendar.MONTH. est records which pie is being loaded, 1 for subcampaña and 2 for agency,
     * and is read by setDataPie's table header and by generateCenterSpannableText.
     */
    int mes, year, est;
    LinearLayout tablaAuto, tablaPie,tablaPieSubcampana, filter;
    RelativeLayout cambiarColor;
    HorizontalBarChart chart2;
    CardView grafica,grafica2,grafica3;
    TextView noFD, noCA, noCV,noCVSubcampana;
    /**
     * Earliest month the back arrow may reach, kept as text. cargarHeader replaces it with the
     * Header row's fourth entry, and the back arrow parses it again on every tap, so the latest
     * value always applies.
     */
    String fechaLimite = "";
    /**
     * The yyyy-MM pattern keeps only year and month: parsing year + "-" + mes gives the first day
     * of that month, and any day part after the month in fechaLimite is left unread, because
     * parse(String) need not consume the whole text.
     */
    SimpleDateFormat formatter;
    Date dateNueva = null, dateLimite = null;

    // LISTAS PARA TABLAS
    ArrayList<Flujo> listaFlujoDiarioActual;
    /**
     * Previous month's daily points. cargarFlujoDiarioAnterior fills this list and then draws it
     * together with listaFlujoDiarioActual.
     */
    ArrayList<Flujo> listaFlujoDiarioAnterior;
    /**
     * Values from the first Header row, in column order. Only indexes 0 and 1 are read back, for
     * the current-month text and the variation.
     */
    ArrayList<String> listaHeader;

    /**
     * Bar names, appended in row order by cargarDistribucionAuto. The list is created once in
     * onCreate and is not cleared by the loader, and setDataHorizontal passes it to reverseList to
     * label the bars.
     */
    ArrayList<String> labels;
    /**
     * Pie names for the agency table, appended by cargarDistribucionVendedor and passed to
     * setDataPie; like labels, it is created once in onCreate.
     */
    ArrayList<String> labels2;
    /**
     * Pie names for the subcampaña table, appended by cargarDistribucionSubcampana and passed to
     * setDataPie.
     */
    ArrayList<String> labels3;
    ArrayList<BarEntry> yValsLabels = new ArrayList<>();

    /**
     * Auto rows in response order. setDataHorizontal also uses its size for the axis label count
     * and for the entry loop.
     */
    ArrayList<FuenteLead> DistribucionAuto;
    /**
     * Holds the rows of the DistribucionPorAgencia table, which is the table
     * cargarDistribucionVendedor loads.
     */
    ArrayList<FuenteLead> DistribucionPorVendedor;
    ArrayList<FuenteLead> DistribucionPorSubcampana;

    /**
     * One colour per row index from bdcColores, rebuilt on each bar chart draw. Index i matches
     * row i of DistribucionAuto in the auto table.
     */
    ArrayList<Integer> colors;
    /**
     * Pie colours built the same way. Slice i and table row i share colour i because both receive
     * this list.
     */
    ArrayList<Integer> colorsPie;


    String IdDistribuidor = "", Distribuidor = "";
    ArrayList<AlertamientoBDCDistribuidores> respaldo;

    /**
     * Sets the query from the extras or from today, binds the title views and the arrows, sends
     * the first request, and wires the arrows and the four detail icons. Chart views are bound
     * later, in inicializarCampos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Show", R.layout.activity_caldedex_mobile_citas_show);

        // Session values feed the IdUsuario, HabilitarMultimarca and HabilitarSeminuevos request
        // filters.
        sesion = this.getDatosDeSession();

        // Defaults to the current month. Calendar.MONTH is zero-based, hence the + 1: a Calendar
        // value of 0 becomes mes 1.
        Calendar cHoy = Calendar.getInstance();
        year = cHoy.get(Calendar.YEAR);
        mes = cHoy.get(Calendar.MONTH) + 1;
        if (getIntent().getExtras() != null) {
            // Mes and Year are taken only when both extras exist, and both must be Integer extras
            // because of the casts. Otherwise the current month is used.
            if (getIntent().getExtras().get("Mes") != null && getIntent().getExtras().get("Year") != null) {
                mes = (Integer) getIntent().getExtras().get("Mes");
                year = (Integer) getIntent().getExtras().get("Year");
            } else {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                mes = c.get(Calendar.MONTH) + 1;
            }

            // The distributor is taken from the intent only when its id is non-empty.
            if (getIntent().getStringExtra("IdDistribuidor") != null && !getIntent().getStringExtra("IdDistribuidor").equals("")) {
                IdDistribuidor = getIntent().getStringExtra("IdDistribuidor");
                Distribuidor = getIntent().getStringExtra("Distribuidor");
            }
        }


        cambiarColor = (RelativeLayout) findViewById(R.id.cambiarColor);

        spTitulo = (TextView) findViewById(R.id.spTitulo);
        filter = (LinearLayout) findViewById(R.id.filter);
        titulo = (TextView) findViewById(R.id.titulo);
        tvDistribuidor = findViewById(R.id.tvDistribuidor);
        tablaAuto = (LinearLayout) findViewById(R.id.tablaAuto);

        tablaPie = (LinearLayout) findViewById(R.id.tablaPie);
        tablaPieSubcampana = (LinearLayout) findViewById(R.id.tablaPieSubcampana);

        // meses is indexed from zero, so mes 3 selects meses[2].
        titulo.setText(meses[mes - 1] + " " + year);
        if(Distribuidor.equals("")) {
            spTitulo.setText("(TODOS)");
        }else{
            spTitulo.setText(Distribuidor);
        }

        atrasFecha = (ImageView) findViewById(R.id.atrasFecha);
        sigFecha = (ImageView) findViewById(R.id.sigFecha);
        labels = new ArrayList<>();
        labels2 = new ArrayList<>();
        labels3 = new ArrayList<>();
        Img1 = (ImageView) findViewById(R.id.Img1);
        Img2 = (ImageView) findViewById(R.id.Img2);
        Img3 = (ImageView) findViewById(R.id.Img3);
        Img3Subcampana = findViewById(R.id.Img3Subcampana);

        // requestCampos is started here. cargarHeader overwrites fechaLimite when a Header table
        // arrives, so the fallback below applies only while fechaLimite is still empty.
        try {
            requestCampos( String.valueOf(mes), String.valueOf(year), IdDistribuidor);
            formatter = new SimpleDateFormat("yyyy-MM");
            // A fixed fallback keeps the back arrow working before the Header table has supplied
            // the limit.
            if(fechaLimite.equals("")) {
                fechaLimite = "2016-08-01";
            }
            dateLimite = formatter.parse(fechaLimite);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The back arrow loads the previous month unless the shown month has reached fechaLimite.
        atrasFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Rebuilds the shown month from the fields. An unpadded month, as in year +
                    // "-3", still parses under the MM pattern.
                    dateNueva = formatter.parse(year + "-" + mes);
                    // compareTo is positive only when the shown month is strictly after the limit
                    // month, so the limit month itself is the earliest month that can be reached.
                    if (dateNueva.compareTo(formatter.parse(fechaLimite)) > 0) {
                        // addMonth changes mes and year before requestCampos reads them, so the
                        // request asks for the new month. Swapping these two lines would reload
                        // the old month.
                        titulo.setText(addMonth(dateNueva, -1));
                        requestCampos( String.valueOf(mes), String.valueOf(year), IdDistribuidor);

                    } else {
                        // At the limit, a dialog that cannot be cancelled explains that the query
                        // is not possible. It can only be closed with "Cerrar".
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                CaldedexMobileCitasShow.this).create();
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

        // The forward arrow loads the next month, but never goes past the current month.
        sigFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dateNueva = formatter.parse(year + "-" + mes);
                    // Formatting and then parsing today drops the day, so now is the first day of
                    // the current month and compares like for like with dateNueva.
                    Date now = formatter.parse(formatter.format(new Date()));
                    // Moves forward only while the shown month is before the current month. On the
                    // current month compareTo returns 0, and the dialog is shown instead.
                    if (now.compareTo(dateNueva) > 0) {
                        titulo.setText(addMonth(dateNueva, 1));
                        requestCampos( String.valueOf(mes), String.valueOf(year), IdDistribuidor);

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                CaldedexMobileCitasShow.this).create();
                        alertDialog.setTitle("Aviso");
                        alertDialog.setMessage("No se puede realizar una consulta\n" +
                                "superior al mes actual");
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

        // Each detail icon opens CaldedexMobileCitasShowDetalle with Mes and Year as String
        // extras, the distributor only when one is set, and a Label naming the chart. onCreate
        // here casts its own Mes and Year extras to Integer instead.
        Img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this, CaldedexMobileCitasShowDetalle.class);
                nuevaActividad.putExtra("Mes",String.valueOf(mes));
                nuevaActividad.putExtra("Year",String.valueOf(year));
                if (IdDistribuidor != null && !IdDistribuidor.equals("")) {
                    nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                    nuevaActividad.putExtra("Distribuidor", Distribuidor);
                }
                nuevaActividad.putExtra("Label", "FLUJO POR DÍA DE SHOW");
                startActivity(nuevaActividad);
            }
        });

        // Opens the detail for the bar chart as a whole, with a fixed label.
        Img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this, CaldedexMobileCitasShowDetalle.class);
                nuevaActividad.putExtra("Mes",String.valueOf(mes));
                nuevaActividad.putExtra("Year",String.valueOf(year));
                if (IdDistribuidor != null && !IdDistribuidor.equals("")) {
                    nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                    nuevaActividad.putExtra("Distribuidor", Distribuidor);
                }
                nuevaActividad.putExtra("Label", "FLUJO POR AUTO");
                startActivity(nuevaActividad);
            }
        });

        // Opens the detail for the third card, which shows the agency pie when that table arrives.
        Img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this, CaldedexMobileCitasShowDetalle.class);
                nuevaActividad.putExtra("Mes",String.valueOf(mes));
                nuevaActividad.putExtra("Year",String.valueOf(year));
                if (IdDistribuidor != null && !IdDistribuidor.equals("")) {
                    nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                    nuevaActividad.putExtra("Distribuidor", Distribuidor);
                }
                // The label is the current text of the third chart's title. That text is bound in
                // inicializarCampos after the first successful response.
                nuevaActividad.putExtra("Label", titGraficatre.getText().toString());
                startActivity(nuevaActividad);
            }
        });

        // Opens the detail for the subcampaña pie, with a fixed label.
        Img3Subcampana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this, CaldedexMobileCitasShowDetalle.class);
                nuevaActividad.putExtra("Mes",String.valueOf(mes));
                nuevaActividad.putExtra("Year",String.valueOf(year));
                if (IdDistribuidor != null && !IdDistribuidor.equals("")) {
                    nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                    nuevaActividad.putExtra("Distribuidor", Distribuidor);
                }
                nuevaActividad.putExtra("Label", "FLUJO POR SUBCAMPAÑA");
                startActivity(nuevaActividad);
            }
        });

        // When both distributor extras were non-empty, reapplies them from the intent and sets the
        // subtitle to the distributor's name.
        if(IdDistribuidor != null && !IdDistribuidor.equals("")) {
            if (Distribuidor != null && !Distribuidor.equals("")) {
                IdDistribuidor= getIntent().getStringExtra("IdDistribuidor");
                Distribuidor = getIntent().getStringExtra("Distribuidor");
                if(getIntent().getStringExtra("Distribuidor").equals("")) {
                    spTitulo.setText("(TODOS)");
                }else{
                    spTitulo.setText(getIntent().getStringExtra("Distribuidor"));
                }
            }
        }
    }
    /**
     * Looks up the chart, table and header views and loads the avenirregular font from assets.
     * requestCampos calls it at the start of every successful response, so the loaders always find
     * these fields bound. Before the first response these fields are null.
     */
    public void inicializarCampos(){

        grafica = (CardView) findViewById(R.id.graficaFlujoDiarioActual);
        grafica2 = (CardView) findViewById(R.id.graficaFlujoPorAuto);
        grafica3 = (CardView) findViewById(R.id.graficaFlujoPorSubcampaña);

        table_headerAuto = (TableLayout) findViewById(R.id.table_headerAuto);
        scrollable_partAuto = (TableLayout) findViewById(R.id.scrollable_partAuto);

        table_headerPie = (TableLayout) findViewById(R.id.table_headerPie);
        scrollable_partPie = (TableLayout) findViewById(R.id.scrollable_partPie);


        table_headerPieSubcampana = (TableLayout) findViewById(R.id.table_headerPieSubcampana);
        scrollable_partPieSubcampana = (TableLayout) findViewById(R.id.scrollable_partPieSubcampana);
        customFont = Typeface.createFromAsset(getAssets(), "fonts/avenirregular.ttf");
        tvMes = (TextView) findViewById(R.id.tvMesAcutal);
        tvMesAnterior = (TextView) findViewById(R.id.tvMesAnterior);
        variacion = (ImageView) findViewById(R.id.imgVariacion);
        tvVariacion = (TextView) findViewById(R.id.tvVariacion);
        chart1 = (LineChart) findViewById(R.id.chart1);
        chart2 = (HorizontalBarChart) findViewById(R.id.chart2);

        pieChart = (PieChart) findViewById(R.id.pieChart);
        pieChartSubcampana = (PieChart) findViewById(R.id.pieChartSubcampana);

        noFD = (TextView) findViewById(R.id.noFD);
        noCA = (TextView) findViewById(R.id.noCA);
        noCV = (TextView) findViewById(R.id.noCV);
        noCVSubcampana = (TextView) findViewById(R.id.noCVSubcampana);
        titGraficatre = (TextView) findViewById(R.id.titGraficatre);

        // Unchecked cast of the "Collections" extra. A missing extra leaves Collection null.
        Collection = (Map<String, List<AlertamientoBDCDistribuidores>>) getIntent().getSerializableExtra("Collections");

        // The filter reads "Lista" and "Categorias" from the intent at tap time.
        // onDialogPositiveClick, below, is this activity's SearchableListDialog.DialogListener
        // method and reloads the report for the chosen distributor.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarModalDialog((ArrayList<AlertamientoBDCDistribuidores>) getIntent().getSerializableExtra("Lista"),
                        (ArrayList) getIntent().getSerializableExtra("Categorias"), Collection);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuinfobdc, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button goes through onBackPressed, so it returns the same result as the back key.
        // The superclass call after the switch still runs for every item, home included.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds one read request for the AlertamientoBdcCitasShow table, with the user, month, year
     * and two session flags as filters. The arguments are strings, so mes 3 is sent as "3". The
     * callbacks capture these same arguments, so a retry repeats this month even if the fields
     * have changed meanwhile.
     */
    private void requestCampos(final String mes, final String ano, final String IdDist) {
        XMLService servicio = initXMLService(this, "read.xml", true);
        XmlTableFilter filtro1 = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter filtro2 = new XmlTableFilter("Mes", mes);
        XmlTableFilter filtro3= new XmlTableFilter("Ano", ano);
        XmlTableFilter filtro4 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filtro5 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        // A null or empty id sends no distributor filter, which asks for all distributors.
        if (IdDist != null && !IdDist.equals("")) {
            XmlTableFilter filtroDist = new XmlTableFilter("IdDistribuidor", IdDist);
            servicio.initTable("AlertamientoBdcCitasShow", filtro1, filtro2, filtro3, filtro4, filtro5, filtroDist);
        }else{
            servicio.initTable("AlertamientoBdcCitasShow", filtro1, filtro2, filtro3, filtro4, filtro5);
        }
        servicio.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                // Views are bound before any loader runs, because every loader writes to them.
                inicializarCampos();
                dismissCustomDialogo();
                // Tables are handled in the order the response lists them, and unknown names are
                // ignored. The line chart is drawn inside cargarFlujoDiarioAnterior with the
                // current listaFlujoDiarioActual, so FlujoDiarioActual must come earlier in the
                // response for both series to belong to this response.
                if (xml.getTables().size() > 0) {
                    for (int x = 0; x < xml.getTables().size(); x++) {
                        switch (xml.getTables().get(x).getName()) {
                            case "Header":
                                cargarHeader(xml.getTables().get(x));
                                break;

                            case "FlujoDiarioAnterior":
                                cargarFlujoDiarioAnterior(xml.getTables().get(x));
                                break;


                            case "FlujoDiarioActual":
                                cargarFlujoDiarioActual(xml.getTables().get(x));
                                break;

                            case "AlertamientoBDCCitasShowPorSubcampana":
                                // est is set before the loader because setDataPie and
                                // generateCenterSpannableText read it to title the pie.
                                est = 1;
                                cargarDistribucionSubcampana(xml.getTables().get(x));
                                break;

                            case "DistribucionPorAuto":
                                cargarDistribucionAuto(xml.getTables().get(x));
                                break;

                            // A per-seller table only hides the third card; its rows are not
                            // loaded. When both this table and DistribucionPorAgencia arrive, the
                            // later one decides the card's visibility.
                            case "DistribucionPorVendedor":
                                grafica3.setVisibility(View.GONE);
                                break;

                            case "DistribucionPorAgencia":
                                // The agency table is what fills pieChart. It shows the card, sets
                                // the title that Img3 later sends as Label, and marks est as 2.
                                grafica3.setVisibility(View.VISIBLE);
                                titGraficatre.setText("FLUJO POR AGENCIA");
                                est = 2;
                                cargarDistribucionVendedor(xml.getTables().get(x));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String mensajeError) {
                // On failure a CALDEDEXFailedAlert is shown. When it reports that the connection
                // is ready, the same request is sent again with the captured arguments.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(mensajeError);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCampos(mes, ano, IdDist);
                    }
                });
                alert.generate(CaldedexMobileCitasShow.this);
            }

            @Override
            public void onSuccessfulRequest() {}

        });

        // execute is called before initcustomdialogo, and the success callback calls
        // dismissCustomDialogo. The request XML is printed to standard output on every call.
        servicio.execute();
        initcustomdialogo(this, 5);
        System.out.println("<-- XML CITAS SHOW -->");
        System.out.println(servicio.getXml());
    }

    /**
     * Reads only the first row, by position: entry 0 is the current-month text, 1 the variation
     * percent, 3 the earliest month for the back arrow, 4 the previous-month text and 5 the
     * direction flag. Null entries become empty text. The row needs at least six entries, since
     * get throws otherwise.
     */
    private void cargarHeader(XmlObject.XmlTable table) {
        listaHeader = new ArrayList<>();
        if (table != null) {
            ArrayList rows = table.getRows();
            // Every loader closes progress when it is set, so whichever table arrives first closes
            // it.
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {
                listaHeader.add(((XmlRow) rows.get(0)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(0).getValue():"");
                listaHeader.add(((XmlRow) rows.get(0)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(1).getValue(): "");
                listaHeader.add(((XmlRow) rows.get(0)).getEntry().get(2).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(2).getValue(): "");
                listaHeader.add(((XmlRow) rows.get(0)).getEntry().get(3).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(3).getValue(): "");
                // A null entry gives an early fixed fallback, so the back arrow then stops only at
                // that fallback month.
                fechaLimite = (((XmlRow) rows.get(0)).getEntry().get(3).getValue() != null ?((XmlRow) rows.get(0)).getEntry().get(3).getValue() : "1900-01-01");

                tvMes.setText(listaHeader.get(0));
                tvMesAnterior.setText(((XmlRow) rows.get(0)).getEntry().get(4).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(4).getValue() : "");
                // The variation gets a percent sign: "12.50" shows as "12.50%".
                tvVariacion.setText(listaHeader.get(1) + "%");
                String variacion_ = (((XmlRow) rows.get(0)).getEntry().get(5).getValue() != null ? ((XmlRow) rows.get(0)).getEntry().get(5).getValue() : "");

                // Exactly "0.00%" or "0%" counts as no change: the band turns gray and the arrow
                // is hidden. Otherwise flag "1" gives the up arrow on drop_target_enabled, and any
                // other flag gives the down arrow on err. For example, "-3.2" with flag "0" shows
                // the down arrow.
                if (tvVariacion.getText().equals("0.00%") || tvVariacion.getText().equals("0%")) {
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    variacion.setVisibility(View.GONE);
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
                } else if (variacion_.equals("1")) {
                    variacion.setImageResource(R.drawable.up);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.drop_target_enabled));
                } else {
                    variacion.setImageResource(R.drawable.down);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.err));
                }
            }
        }
    }

    /**
     * Replaces listaFlujoDiarioActual with one Flujo per row: entry 0 becomes the day (int) and
     * entry 1 the value (float), with nulls read as 0. A row ("7", "3") becomes day 7 with value
     * 3.0. A non-numeric entry makes parseInt or parseFloat throw. Nothing is drawn here.
     */
    private void cargarFlujoDiarioActual(XmlObject.XmlTable table) {
        listaFlujoDiarioActual = new ArrayList<>();
        if (table != null) {
            ArrayList rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {

                for (int i = 0; i < rows.size(); i++) {
                    Flujo flujo = new Flujo();
                    flujo.setDia(Integer.parseInt(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "0"));
                    flujo.setValor(Float.parseFloat(((XmlRow) rows.get(i)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(1).getValue() : "0.0"));
                    listaFlujoDiarioActual.add(flujo);
                }
            }
        }
    }

    /**
     * Parses the rows the same way into listaFlujoDiarioAnterior, then draws the daily line chart
     * in chart1 with both lists, the noFD text and the Img1 icon.
     */
    private void cargarFlujoDiarioAnterior(XmlObject.XmlTable table) {
        listaFlujoDiarioAnterior = new ArrayList<>();
        if (table != null) {
            ArrayList rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {

                for (int i = 0; i < rows.size(); i++) {
                    Flujo flujo = new Flujo();
                    flujo.setDia(Integer.parseInt(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "0"));
                    flujo.setValor(Float.parseFloat(((XmlRow) rows.get(i)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(1).getValue() : "0.0"));
                    listaFlujoDiarioAnterior.add(flujo);
                }
            }
        }
        // This call sits outside the null check, so it runs even for a null table, with an empty
        // previous list. listaFlujoDiarioActual is whatever the latest FlujoDiarioActual table
        // left, or null if none has arrived yet.
        setDataFlujo(grafica, chart1,noFD, listaFlujoDiarioActual, listaFlujoDiarioAnterior, customFont, Img1);
    }

    /**
     * Builds DistribucionAuto from columns 0 to 5: name, count, participation, indicator,
     * dimension and dimension id, with nulls read as "", "0" or "0.0". With rows,
     * setDataHorizontal draws the bar chart and table. With no rows, the chart, icon and table are
     * hidden and noCA is shown. A null table changes nothing.
     */
    private void cargarDistribucionAuto(XmlObject.XmlTable table){
        DistribucionAuto = new ArrayList<>();
        DistribucionAuto.clear();
        if (table != null) {
            ArrayList rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    FuenteLead distribucion = new FuenteLead();

                    // Names also go to labels, which setDataHorizontal reverses and indexes by bar
                    // position in its listener.
                    labels.add(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setNombre(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setCantidad(((XmlRow) rows.get(i)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(1).getValue() : "0");
                    distribucion.setParticipacion(((XmlRow) rows.get(i)).getEntry().get(2).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(2).getValue() : "0.0");
                    distribucion.setIndicador(((XmlRow) rows.get(i)).getEntry().get(3).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(3).getValue() : "");
                    distribucion.setDimension(((XmlRow) rows.get(i)).getEntry().get(4).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(4).getValue() : "");
                    distribucion.setIdDimension((((XmlRow) rows.get(i)).getEntry().get(5).getValue() != null ?((XmlRow) rows.get(i)).getEntry().get(5).getValue() : ""));
                    DistribucionAuto.add(distribucion);
                }
                setDataHorizontal(chart2, DistribucionAuto);
            } else {
                noCA.setVisibility(View.VISIBLE);
                Img2.setVisibility(View.GONE);
                chart2.setVisibility(View.GONE);
                tablaAuto.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds DistribucionPorVendedor from the agency table, with the same columns and null
     * defaults as the auto loader, and draws it in pieChart with the Img3, noCV and agency tables.
     * An empty table hides the pie, icon and table and shows noCV.
     */
    private void cargarDistribucionVendedor(XmlObject.XmlTable table){
        DistribucionPorVendedor = new ArrayList<>();
        if (table != null) {
            ArrayList rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    FuenteLead distribucion = new FuenteLead();

                    labels2.add(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setNombre(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setCantidad(((XmlRow) rows.get(i)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(1).getValue() : "0");
                    distribucion.setParticipacion(((XmlRow) rows.get(i)).getEntry().get(2).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(2).getValue() : "0.0");
                    distribucion.setIndicador(((XmlRow) rows.get(i)).getEntry().get(3).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(3).getValue() : "");
                    distribucion.setDimension(((XmlRow) rows.get(i)).getEntry().get(4).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(4).getValue() : "");
                    distribucion.setIdDimension((((XmlRow) rows.get(i)).getEntry().get(5).getValue() != null ?((XmlRow) rows.get(i)).getEntry().get(5).getValue() : ""));
                    DistribucionPorVendedor.add(distribucion);
                }
                setDataPie(pieChart,Img3,noCV,tablaPie,table_headerPie,scrollable_partPie,grafica,DistribucionPorVendedor,labels2,est);
            } else {
                pieChart.setVisibility(View.GONE);
                Img3.setVisibility(View.GONE);
                noCV.setVisibility(View.VISIBLE);
                tablaPie.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds DistribucionPorSubcampana with the same columns and null defaults, and draws it in
     * pieChartSubcampana with its own icon, empty-state text and tables. An empty table hides
     * those views and shows noCVSubcampana.
     */
    private void cargarDistribucionSubcampana(XmlObject.XmlTable table){
        DistribucionPorSubcampana = new ArrayList<>();
        if (table != null) {
            ArrayList rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    FuenteLead distribucion = new FuenteLead();

                    labels3.add(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setNombre(((XmlRow) rows.get(i)).getEntry().get(0).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(0).getValue() : "");
                    distribucion.setCantidad(((XmlRow) rows.get(i)).getEntry().get(1).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(1).getValue() : "0");
                    distribucion.setParticipacion(((XmlRow) rows.get(i)).getEntry().get(2).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(2).getValue() : "0.0");
                    distribucion.setIndicador(((XmlRow) rows.get(i)).getEntry().get(3).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(3).getValue() : "");
                    distribucion.setDimension(((XmlRow) rows.get(i)).getEntry().get(4).getValue() != null ? ((XmlRow) rows.get(i)).getEntry().get(4).getValue() : "");
                    distribucion.setIdDimension((((XmlRow) rows.get(i)).getEntry().get(5).getValue() != null ?((XmlRow) rows.get(i)).getEntry().get(5).getValue() : ""));
                    DistribucionPorSubcampana.add(distribucion);
                }
                // The card passed here is grafica, whose width sizes the pie marker.
                setDataPie(pieChartSubcampana,Img3Subcampana,noCVSubcampana,tablaPieSubcampana,table_headerPieSubcampana,scrollable_partPieSubcampana,grafica,DistribucionPorSubcampana,labels3,est);
            } else {
                pieChartSubcampana.setVisibility(View.GONE);
                Img3Subcampana.setVisibility(View.GONE);
                noCVSubcampana.setVisibility(View.VISIBLE);
                tablaPieSubcampana.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws one bar per auto row and fills the auto table. Labels, rows and colours each go
     * through a reverse helper, so that one index addresses the same bar, label and row in the
     * listener. The table receives the rows and colours in their original order. Each bar carries
     * its FuenteLead as data, and its length is the parsed cantidad.
     */
    private void setDataHorizontal(HorizontalBarChart mChart, final ArrayList<FuenteLead> DistribucionAutoInverso) {

        // Shows the views that the empty case of cargarDistribucionAuto hides, so a reload with
        // rows undoes an earlier empty response.
        noCA.setVisibility(View.GONE);
        Img2.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.VISIBLE);
        tablaAuto.setVisibility(View.VISIBLE);

        final ArrayList<FuenteLead> listaAuxiliar = new ArrayList<>();
        final ArrayList<String> labelsInv = new ArrayList<>();

        colors = new ArrayList<>();
        colors.clear();
        labelsInv.clear();
        listaAuxiliar.clear();

        // Colour i comes from bdcColores(i) and must be a string that Color.parseColor accepts.
        for(int i=0; i<DistribucionAutoInverso.size(); i++){
            colors.add(Color.parseColor(bdcColores(i)));
        }
        final ArrayList finalLabelsInverse = reverseList(labels);
        final ArrayList finalDistribucionAutoInverso = reverseListLead(DistribucionAutoInverso);
        final ArrayList finalColorsInverse = reverseListColors(colors);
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
        // One label per row, and a granularity of 1 keeps labels on whole indexes only.
        xAxis.setLabelCount(DistribucionAuto.size());
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setEnabled(true);
        leftAxis.setTypeface(customFont);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        rightAxis.setTypeface(customFont);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Entry i takes row i of the reversed list, and getCantidad must parse as a float: "12"
        // gives a bar of length 12.
        for (int i = 0; i < DistribucionAuto.size(); i++) {
            // turn your data into Entry objects
            yVals1.add(new BarEntry(i, Float.parseFloat(((FuenteLead)finalDistribucionAutoInverso.get(i)).getCantidad()), finalDistribucionAutoInverso.get(i)));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "DataSet 1");
        set1.setColors(finalColorsInverse);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Values are shown as whole numbers by truncation: 7.9 prints as 7.
        data.setValueFormatter(new IValueFormatter(){
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler ) {

                return "" + (int) value;
            }
        });

        data.setValueTextSize(7f);
        data.setBarWidth(0.9f);
        data.setValueTypeface(customFont);
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);

        mChart.animateY(2500);
        // Two selections of the same bar in a row open its detail. The first stores the bar's name
        // and sets retrasoBarra to 1. A second selection with the same name resets the counter and
        // opens the detail. A different name restarts at 1 with the new name: for A, B, B, the
        // second B opens B.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                retrasoBarra ++;
                if(retrasoBarra == 1){
                    System.out.println("SINGLE CLIC ");
                    FuenteLead seleccionado = (FuenteLead)e.getData();
                    entAnteriorBarra = seleccionado.getNombre();
                }else{
                    if(retrasoBarra == 2){
                        FuenteLead seleccionado2 =  (FuenteLead)e.getData();
                        if(entAnteriorBarra.equals(seleccionado2.getNombre())){
                            retrasoBarra =0;
                            Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this, CaldedexMobileCitasShowDetalle.class);
                            System.out.println("IdDissstribuidorrr " + IdDistribuidor);
                            nuevaActividad.putExtra("Mes", String.valueOf(mes));
                            nuevaActividad.putExtra("Year", String.valueOf(year));
                            // e.getX() is the bar index, so it indexes the reversed labels and
                            // rows built above.
                            nuevaActividad.putExtra("Label", (String)finalLabelsInverse.get((int)e.getX()));
                            nuevaActividad.putExtra("Indicador", ((FuenteLead)finalDistribucionAutoInverso.get((int)e.getX())).getIndicador());
                            nuevaActividad.putExtra("Dimension", ((FuenteLead)finalDistribucionAutoInverso.get((int)e.getX())).getDimension());
                            nuevaActividad.putExtra("IdDimension", ((FuenteLead)finalDistribucionAutoInverso.get((int)e.getX())).getIdDimension());
                            if (IdDistribuidor != null && !IdDistribuidor.equals("")) {
                                nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                                nuevaActividad.putExtra("Distribuidor", Distribuidor);
                            }
                            startActivity(nuevaActividad);
                        }else{
                            retrasoBarra = 1;
                            entAnteriorBarra = seleccionado2.getNombre();
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected() {
            }
        });

        // Table header texts: a blank first column, then Auto, Cantidad and Participación.
        ArrayList<String> texto = new ArrayList<>();
        texto.add(0,"");
        texto.add(1,"Auto");
        texto.add(2,"Cantidad");
        texto.add(3,"Participación");  tablaGlobal(table_headerAuto,scrollable_partAuto,grafica2,colors,texto,DistribucionAutoInverso);
    }

    /**
     * Shared by the agency and subcampaña pies. It shows the chart and icon, hides the empty-state
     * text, draws one slice per row with the row's parsed participation as its value, and fills
     * the given tables through tablaGlobal. est chooses the second header of the table.
     */
    private void setDataPie(final PieChart mChart, final ImageView Img, TextView fuentes, LinearLayout mostrar, final TableLayout Tabla_1, TableLayout Tabla_2,CardView grafica,final ArrayList<FuenteLead> DistribucionPorVendedor, final ArrayList<String> labels, final int est){
        mChart.setVisibility(View.VISIBLE);
        Img.setVisibility(View.VISIBLE);
        fuentes.setVisibility(View.GONE);
        mostrar.setVisibility(View.VISIBLE);

        colorsPie = new ArrayList<>();
        colorsPie.clear();
        for(int i = 0; i< DistribucionPorVendedor.size(); i++){
            colorsPie.add(Color.parseColor(bdcColores(i)));
        }

        // Slices are sized by each value's share of the sum: participations of 30 and 10 give 75%
        // and 25%. Values are not drawn on the slices, because setDrawValues(false) is set below.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 5, 5, 5);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTouchEnabled(true);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(60f);
        mChart.setTransparentCircleRadius(62f);
        mChart.setDrawCenterText(true);
        mChart.setCenterText(generateCenterSpannableText());
        mChart.setCenterTextTypeface(customFont);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);


        ArrayList<PieEntry> entries = new ArrayList<>();
        String[] etiquetas2 = new String[DistribucionPorVendedor.size()];
        for (int i = 0; i < DistribucionPorVendedor.size(); i++) {
            etiquetas2[i] = (DistribucionPorVendedor.get(i).getNombre());
        }


        for (int i=0; i<DistribucionPorVendedor.size(); i++){
            // Each entry has an empty label and carries its FuenteLead as data, which the listener
            // reads. getParticipacion must parse as a float.
            entries.add(new PieEntry(Float.parseFloat(DistribucionPorVendedor.get(i).getParticipacion()), "", DistribucionPorVendedor.get(i)));
        }


        PieDataSet dataSet = new PieDataSet(entries, "Participación (Flujo por Ejecutivo)");
        dataSet.setColors(colorsPie);
        dataSet.setDrawValues(false);
        PieData data = new PieData(dataSet);

        mChart.setData(data);

        mChart.setDrawMarkers(true);
        mChart.setDrawMarkerViews(true);

        // The marker is sized with the card's current width. View.getWidth returns 0 until the
        // card has been laid out.
        final CustomMarkerView mv = new CustomMarkerView(CaldedexMobileCitasShow.this, R.layout.marker, grafica.getWidth());
        // Set the marker to the chart

        mChart.setMarkerView(mv);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();

        // Uses the same two-step selection as the bar chart, with the counter retraso and the name
        // entAnterior. Each first selection also refreshes the marker with the row's participation
        // plus "%" and the row's name, so "25.0" shows as "25.0%".
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                retraso ++;
                if(retraso == 1){

                    FuenteLead seleccionado = (FuenteLead) e.getData();
                    entAnterior = seleccionado.getNombre();
                    System.out.println("SINGLE CLIC " + entAnterior);
                    mv.refreshContent(seleccionado.getParticipacion() + "%", seleccionado.getNombre());
                }else{
                    if(retraso == 2){
                        FuenteLead seleccionado2 =  (FuenteLead)e.getData();
                        if(entAnterior.equals(seleccionado2.getNombre())){
                            retraso =0;
                            System.out.println("IdDissstribuidorrr " + IdDistribuidor + " - " + Distribuidor);
                            Intent nuevaActividad = new Intent(CaldedexMobileCitasShow.this , CaldedexMobileCitasShowDetalle.class);
                            nuevaActividad.putExtra("Mes", String.valueOf(mes));
                            nuevaActividad.putExtra("Year", String.valueOf(year));
                            nuevaActividad.putExtra("Label",seleccionado2.getNombre());
                            nuevaActividad.putExtra("Indicador", seleccionado2.getIndicador());
                            nuevaActividad.putExtra("Dimension", seleccionado2.getDimension());
                            nuevaActividad.putExtra("IdDimension", seleccionado2.getIdDimension());
                            // The id and the name are each added only when non-empty,
                            // independently of each other.
                            if (IdDistribuidor != null && !IdDistribuidor.equals(""))
                                nuevaActividad.putExtra("IdDistribuidor", IdDistribuidor);
                            if (Distribuidor != null && !Distribuidor.equals(""))
                                nuevaActividad.putExtra("Distribuidor", Distribuidor);
                            startActivity(nuevaActividad);
                        }else{
                            retraso = 1;
                            entAnterior = seleccionado2.getNombre();
                            System.out.println("SINGLE CLIC222  " + seleccionado2.getNombre());
                            mv.refreshContent(seleccionado2.getParticipacion() + "%", seleccionado2.getNombre());
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected() {

            }
        });

        ArrayList<String> texto = new ArrayList<>();
        texto.clear();
        texto.add(0,"");
        // est 1 labels the column "SubCampaña"; any other value labels it "Agencia".
        if(est == 1){texto.add(1,"SubCampaña");}else{texto.add(1,"Agencia");}
        texto.add(2,"Cantidad");
        texto.add(3,"Participación");
        tablaGlobal(Tabla_1,Tabla_2,grafica,colorsPie,texto,DistribucionPorVendedor);
    }

    /**
     * Builds the pie's centre text from the field est, not a parameter, so est must already hold
     * the current pie's value. Both branches apply the same spans. Characters 0 to 27 are the
     * first line, "Porcentaje de participación", at 1.7 times size. From 27, the line break, to
     * the end, the parenthesised line is italic and holo blue. The NORMAL span ends 15 characters
     * before the end: at 35 for the subcampaña text (length 50) and at 32 for the agency text
     * (length 47). Changing either text means recomputing these offsets.
     */
    private SpannableString generateCenterSpannableText() {
        String concepto = est == 1  ? "Porcentaje de participación\n(Flujo por subcampaña)" :"Porcentaje de participación\n(Flujo por agencia)";
        SpannableString s = new SpannableString(concepto);
        if(est == 1){
            s.setSpan(new RelativeSizeSpan(1.7f), 0, 27, 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() -15, 0);
            s.setSpan(new StyleSpan(Typeface.ITALIC), 27, s.length(), 0);
            s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 27, s.length(), 0);
        }else{
            s.setSpan(new RelativeSizeSpan(1.7f), 0, 27, 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() -15, 0);
            s.setSpan(new StyleSpan(Typeface.ITALIC), 27, s.length(), 0);
            s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 27, s.length(), 0);
        }
        return s;
    }

    /**
     * Shifts the date by a number of months with Calendar, which carries over into the year. As a
     * side effect it stores the result in mes (1-based) and year, then returns the title text.
     * Month 1 shifted by -1 gives mes 12 of the previous year.
     */
    private String addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        try {
            mes = calendar.get((Calendar.MONTH)) + 1;
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
        }
        return meses[mes - 1] + " " + year;
    }

    /**
     * Hands the current query back to the caller as RESULT_OK. The result keys are "month" and
     * "year" in lower case, unlike the "Mes" and "Year" extras read in onCreate.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("IdDistribuidor", IdDistribuidor);
        if(Distribuidor.equals("")){Distribuidor = "(TODOS)";}
        intent.putExtra("Distribuidor", Distribuidor);
        intent.putExtra("month", mes);
        intent.putExtra("year", year);
        // setResult comes before finish so the result is delivered to the caller.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        super.onBackPressed();
    }

    /*** MULTICONCECIONARIO**/
    @Override
    public void onDialogPositiveClick(AlertamientoBDCDistribuidores selecion) {
        // Switches the report to the chosen distributor for the same month. It stores the name and
        // id, refreshes both titles and reloads through requestCampos, so later detail intents and
        // the back result carry the new distributor.
        Distribuidor = selecion.getNombre();
        IdDistribuidor = selecion.getIdDistribuidor();
        titulo.setText(meses[mes-1] + " " + year);
        spTitulo.setText(Distribuidor);
        System.out.println("Posicion  citas show " + IdDistribuidor + " -- " + Distribuidor);
        requestCampos(String.valueOf(mes), String.valueOf(year), IdDistribuidor);
    }

    /**
     * Name from the last first selection, one field for the pies and one for the bar chart. The
     * next selection compares against it to detect a repeat.
     */
    String entAnterior = "", entAnteriorBarra="";
    /**
     * Selection counters, kept as fields so they last between selections and across reloads. They
     * return to 0 only when a detail screen is opened. Both pie charts share retraso and
     * entAnterior.
     */
    int retraso = 0, retrasoBarra = 0;
}
