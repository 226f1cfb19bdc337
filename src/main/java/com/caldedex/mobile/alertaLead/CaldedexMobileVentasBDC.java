/*
 * Shows a monthly sales dashboard for leads, filtered by distributor. On creation the activity
 * reads the month, year, distributor and a distributor map from its intent, wires the arrows,
 * detail icons and filter, and requests that month's data. requestCamposIniciales sends one XML
 * query and hands each returned table, by name, to a loader. Each loader fills a FuenteLead list
 * and draws it as a horizontal bar chart or a pie chart, each with a table. The fields mes and
 * year are shared state: addMonth rewrites them before each navigation request, and every detail
 * intent and the back result read them.
 */
package com.caldedex.mobile.alertaLead;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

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
 * Implements SearchableListDialog.DialogListener so that the distributor picked in the filter
 * dialog comes back through onDialogPositiveClick.
 */
public class CaldedexMobileVentasBDC extends GlobalActivity implements SearchableListDialog.DialogListener {

	/**
	 * True when the screen's size class is large or bigger; together with smallestScreenWidthDp it
	 * selects the 300dp rather than the 180dp height for long tables.
	 */
	boolean screen;
	Configuration config;
	DatosDeSesion sesion;
	/**
	 * Display density, used to turn the 300 and 180 dp table heights into pixels.
	 */
	private float density;
	LinearLayout filter;
	PieChart pieChart;
	Typeface customFont;
	HorizontalBarChart chart1, chart2;
	CardView grafica, grafica3;
	TextView DF, titulo, titGrafica1, titGrafica2, spTitulo, tvMes, tvMesAnterior, tvDistribuidor, tvCitasShow, tvCantidad, tvVariacion, noFD, noInfo1, noInfo2, tvNoDescartados;
	ImageView Img1, Img2, Img3, atrasFecha, sigFecha, variacion;
	TableLayout table_headerFuente, scrollable_partFuente,table_headerModelo,table_headerVendedor,scrollable_partModelo,scrollable_partVendedor;
	LinearLayout tablaModelo, tablaFuente, tablaVendedor;
	RelativeLayout cambiarColor;

	/**
	 * One list per distribution table; each loader replaces its list on every response instead of
	 * appending to it.
	 */
	ArrayList<FuenteLead> FlujoPorVendedor, FlujoPorFuente, FlujoPorModelo;
	/**
	 * labels is reassigned by each loader just before that loader draws, and
	 * setDataHorizontalModelo reads it through the field, so it always matches the list being
	 * drawn. labelsInverse holds the same labels in bar order.
	 */
	ArrayList<String> labelsInverse, labels,listaHeader;
	/**
	 * Distributor map taken from the Collections extra and passed unchanged to the filter dialog
	 * each time it opens.
	 */
	Map<String, List<AlertamientoBDCDistribuidores>> Collection;
	ArrayList<Integer> colorBarra,colorsInverse, colorsPie;
	private String idDistribuidor, nombreDistribuidor;
	/**
	 * Last tapped bar entry and pie highlight; the pie's onNothingSelected uses selectedHighlight
	 * to decide whether to open the detail screen.
	 */
	Entry selectedEntry;
	Highlight selectedHighlight;
	private String tag;
	/**
	 * flujo titles the pie card, opcion heads the pie table's name column and etiqueta heads the
	 * bar table's name column; each is set by a loader before it draws.
	 */
	String flujo, opcion, etiqueta;
	SimpleDateFormat formatter;
	/**
	 * Earliest month the back arrow may reach, kept as text. It starts empty, gets a default in
	 * inicializar and is replaced by column 4 of the Header table when that table arrives.
	 */
	String fechaLimite="";
	Date dateLimite = null;
	Date dateNueva = null;
	/**
	 * Month shown on screen (1 to 12) and its year; navigation, requests, detail intents and the
	 * back result all read these.
	 */
	int mes, year;
	int retraso = 0;
	/**
	 * Spanish (Mexico) locale for the yyyy-MM formatter used by month navigation.
	 */
	private Locale locMEX = new Locale("es", "MX");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sesion = getDatosDeSession();
		density = getResources().getDisplayMetrics().density;
		// Masks out the size bits of screenLayout and compares them with the large size class, so
		// large and xlarge screens both count.
		screen = (getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
		config = getResources().getConfiguration();
		barraPersonalizada("Ventas", R.layout.activity_caldedex_mobile_ventasbdc);

		Bundle b = getIntent().getExtras();
		// Defaults to the current month. Calendar.MONTH is zero-based, hence the +1: a MONTH of 0
		// becomes mes 1.
		Calendar cHoy = Calendar.getInstance();
		year = cHoy.get(Calendar.YEAR);
		mes = cHoy.get(Calendar.MONTH) + 1;
		if(b!=null) {
			idDistribuidor = b.getString("IdDistribuidor");
			// The month and year extras are read as boxed ints, matching what onBackPressed puts;
			// both must be present, otherwise the current month is used.
			if (getIntent().getExtras().get("month") != null && getIntent().getExtras().get("year") != null) {
				mes = (int) getIntent().getExtras().get("month");
				year = (int) getIntent().getExtras().get("year");
			} else {
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				mes = c.get(Calendar.MONTH) + 1;
			}
			// Unchecked cast of the serialized map; it is only passed on to the filter dialog.
			Collection = (Map<String, List<AlertamientoBDCDistribuidores>>) getIntent().getSerializableExtra("Collections");
		}
		 // Must run after mes, year and idDistribuidor are set, because it issues the first
		 // request with them.
		 inicializar();
	}

	/**
	 * Looks up every view, sends the first request and then attaches the navigation, detail and
	 * filter listeners that depend on the formatter and fechaLimite.
	 */
	public void inicializar(){
		cambiarColor = (RelativeLayout) findViewById(R.id.cambiarColor);
		spTitulo = (TextView)findViewById(R.id.spTitulo);
		filter = (LinearLayout) findViewById(R.id.filter);
		titGrafica1 = (TextView)findViewById(R.id.titGrafica1);
		titGrafica2 = (TextView)findViewById(R.id.titGrafica2);
		grafica = (CardView) findViewById(R.id.graficaFlujoDiarioActual);
		grafica3 = (CardView)findViewById(R.id.graficaFlujoPorSubcampaña);
		tablaVendedor = (LinearLayout)findViewById(R.id.tablaVendedor);
		table_headerVendedor = (TableLayout)findViewById(R.id.table_headerVendedor);
		scrollable_partVendedor = (TableLayout)findViewById(R.id.scrollable_partVendedor);
		tablaModelo = (LinearLayout)findViewById(R.id.tablaModelo);
		table_headerModelo = (TableLayout)findViewById(R.id.table_headerModelo);
		scrollable_partModelo = (TableLayout)findViewById(R.id.scrollable_partModelo);
		tablaFuente = (LinearLayout)findViewById(R.id.tablaFuente);
		table_headerFuente = (TableLayout)findViewById(R.id.table_headerFuente);
		scrollable_partFuente = (TableLayout)findViewById(R.id.scrollable_partFuente);
		Img1 = (ImageView)findViewById(R.id.Img1);
		Img2 = (ImageView)findViewById(R.id.Img2);
		Img3 = (ImageView)findViewById(R.id.Img3);
		DF = (TextView) findViewById(R.id.DF);
		noFD =(TextView)findViewById(R.id.noDF);
		pieChart = (PieChart) findViewById(R.id.chart3);
		tvDistribuidor = (TextView)findViewById(R.id.tvDistribuidor);
		customFont=Typeface.createFromAsset(getAssets(),"fonts/avenirregular.ttf");
		chart1 = (HorizontalBarChart)findViewById(R.id.chart1);
		chart2 = (HorizontalBarChart)findViewById(R.id.chart);
		tvMes = (TextView)findViewById(R.id.tvMesAcutal);
		tvMesAnterior = (TextView)findViewById(R.id.tvMesAnterior);
		tvVariacion = (TextView)findViewById(R.id.tvVariacion);
		variacion = (ImageView)findViewById(R.id.imgVariacion);
		titulo = (TextView)findViewById(R.id.titulo);
		atrasFecha = (ImageView)findViewById(R.id.atrasFecha);
		sigFecha = (ImageView)findViewById(R.id.sigFecha);
		noInfo1 = (TextView)findViewById(R.id.noInfo1);
		noInfo2 = (TextView)findViewById(R.id.noInfo2);

		// mes is 1-based, so mes - 1 indexes meses.
		titulo.setText(meses[mes - 1] + " " + year);
		try {
			// The request goes out before fechaLimite gets its default; the Header table in the
			// response may later overwrite fechaLimite, and the arrows re-parse it on each tap.
			requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor);
			// Only year and month are read, and parse(String) ignores trailing text, so
			// "2016-08-01" yields the first of August 2016.
			formatter = new SimpleDateFormat("yyyy-MM", locMEX);
			// With no limit yet, navigation backward stops at August 2016.
			if (fechaLimite.equals("")) {
				fechaLimite="2016-08-01";
			}
			dateLimite = formatter.parse(fechaLimite);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		atrasFecha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Builds "year-mes" from the current state without zero padding; for mes 3 the
					// text ends in "-3", which the yyyy-MM pattern still reads as month 3 because
					// MM accepts a single digit when parsing.
					dateNueva = formatter.parse(String.valueOf(year+"-"+mes));
					// Moves back only while the shown month is strictly after the limit, so the
					// limit month itself is the earliest reachable one.
					if (dateNueva.compareTo(formatter.parse(fechaLimite)) > 0) {
						// addMonth updates mes and year before the request reads them, so these
						// two calls must stay in this order.
						titulo.setText(addMonth(dateNueva, -1));
						requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor);
					} else {
						// At the limit no request is sent; a dialog that can only be closed with
						// its button tells the user.
						AlertDialog alertDialog = new AlertDialog.Builder(CaldedexMobileVentasBDC.this).create();
						alertDialog.setTitle("Aviso");
						alertDialog.setMessage("No se puede realizar ésta consulta");
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {

							@Override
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

		sigFecha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			try {
				dateNueva = formatter.parse(String.valueOf(year+"-"+mes));
				// Formatting and re-parsing today drops the day, leaving the first of the current
				// month; the arrow moves forward only while the shown month is earlier than that.
				if (formatter.parse(formatter.format(new Date())).compareTo(dateNueva) > 0) {
					titulo.setText(addMonth(dateNueva, 1));
					requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(CaldedexMobileVentasBDC.this).create();
					alertDialog.setTitle("Aviso");
					alertDialog.setMessage("No se puede realizar una consulta\nsuperior al mes actual");
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {

						@Override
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
				// Each detail icon sends month and year as strings under the keys "month" and
				// "Year". With a distributor selected, its id and name go along; otherwise the
				// card's title text is sent as Distribuidor.
				Intent intent = new Intent(CaldedexMobileVentasBDC.this, CaldedexMobileDetalleVenta.class);
				intent.putExtra("month", String.valueOf(mes));
				intent.putExtra("Year", String.valueOf(year));
				if(idDistribuidor!=null && !idDistribuidor.equals("")) {
					intent.putExtra("IdDistribuidor", idDistribuidor);
					intent.putExtra("Distribuidor", nombreDistribuidor);
				}else{
					intent.putExtra("Distribuidor", titGrafica1.getText());
				}
				startActivity(intent);
			}
		});

		// Same as the first icon, except that without a distributor it sends the text of
		// titGrafica2.
		Img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaldedexMobileVentasBDC.this, CaldedexMobileDetalleVenta.class);
				intent.putExtra("month", String.valueOf(mes));
				intent.putExtra("Year", String.valueOf(year));
				if(idDistribuidor!=null && !idDistribuidor.equals("")) {
					intent.putExtra("IdDistribuidor", idDistribuidor);
					intent.putExtra("Distribuidor", nombreDistribuidor);
				}else{
					intent.putExtra("Distribuidor", titGrafica2.getText());
				}
				startActivity(intent);
			}
		});

		// Same as the first icon, except that without a distributor it sends the pie card title
		// DF, which cargarDistribucion sets to the flujo text.
		Img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaldedexMobileVentasBDC.this, CaldedexMobileDetalleVenta.class);
				intent.putExtra("month", String.valueOf(mes));
				intent.putExtra("Year", String.valueOf(year));
				if(idDistribuidor!=null && !idDistribuidor.equals("")) {
					intent.putExtra("IdDistribuidor", idDistribuidor);
					intent.putExtra("Distribuidor", nombreDistribuidor);
				}else{
					intent.putExtra("Distribuidor", DF.getText());
				}
				startActivity(intent);
			}
		});

		if(getIntent().getStringExtra("IdDistribuidor")!=null && getIntent().getStringExtra("Distribuidor")!=null) {
			idDistribuidor = getIntent().getStringExtra("IdDistribuidor");
			nombreDistribuidor = getIntent().getStringExtra("Distribuidor");
			if (getIntent().getStringExtra("Distribuidor").equals(""))
				spTitulo.setText("(TODOS)");
			else
				spTitulo.setText(getIntent().getStringExtra("Distribuidor"));
		}

		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Lista and Categorias extras are re-read on every tap. The chosen distributor
				// reaches onDialogPositiveClick, which this class implements for
				// SearchableListDialog.
				mostrarModalDialog((ArrayList)getIntent().getSerializableExtra("Lista"),(ArrayList) getIntent().getSerializableExtra("Categorias"), Collection);
			}
		});
	}

	/**
	 * The distributor filter is added only when an id is present; with no id the query covers
	 * every distributor the user can see. Each table in the response is routed by its name, and
	 * tables with any other name are ignored. A failed request is retried with the same arguments
	 * once CALDEDEXFailedAlert reports that the connection is ready.
	 */
	private void requestCamposIniciales(String month, String year, String idDistribuidor) {

		XMLService xmlS = initXMLService(this, "read.xml", true);
		// filtro4 is built even for a null or empty id, but it is only attached when an id is
		// present.
		XmlTableFilter filtro1 = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
		XmlTableFilter filtro2 = new XmlTableFilter("Mes", month);
		XmlTableFilter filtro3 = new XmlTableFilter("Ano", year);
		XmlTableFilter filtro4 = new XmlTableFilter("IdDistribuidor", idDistribuidor);
		if(idDistribuidor != null && !idDistribuidor.equals(""))
			xmlS.initTable("AlertamientoBdcVentas", filtro1, filtro2, filtro3, filtro4);
		else
			xmlS.initTable("AlertamientoBdcVentas", filtro1, filtro2, filtro3);
		xmlS.setExecuteListener(new SICOProcessRequest() {
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlO) {
				dismissCustomDialogo();
				// An empty table list leaves every chart and table as the previous response left
				// it.
				if (xmlO.getTables().size() > 0) {
					for(int i = 0; i < xmlO.getTables().size(); i++) {
						
						switch(xmlO.getTables().get(i).getName()) {

							case "Header":
								cargarHeader(xmlO.getTables().get(i));
							break;
							
							case "DistribucionPorSubcampana":
								cargarDistribucionPorFuente(xmlO.getTables().get(i));
							break;
							
							case "DistribucionPorAgencia":
								// The agency table shows the pie card and loads it with opt 1, so
								// its titles read AGENCIA; cargarDistribucion hides the card again
								// if a distributor is selected.
								grafica3.setVisibility(View.VISIBLE);
								cargarDistribucion(xmlO.getTables().get(i), 1);
							break;
							
							case "DistribucionPorVendedor":
								// A seller table only hides the pie card; its rows are not loaded,
								// and the only call to cargarDistribucion passes 1.
								grafica3.setVisibility(View.GONE);
							break;

							case "DistribucionPorAuto":
								cargarDistribucionPorAuto(xmlO.getTables().get(i));
								break;
						}
					}
				} 
			}
			
			@Override
			public void onFailedRequest(String error) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// Retries with the arguments captured at call time, not with whatever mes,
						// year or distributor is current when the connection returns.
						requestCamposIniciales(month, year, idDistribuidor);
					}
				});
				alert.generate(CaldedexMobileVentasBDC.this);				
			}
			
			@Override
			public void onSuccessfulRequest() {
			}
		});
		xmlS.execute();
		initcustomdialogo(this, 7);
		System.out.println("<-- XML Ventas BDC -->");
		System.out.println(xmlS.getXml());
	}

	/**
	 * Reads each row by column position: 0 name, 1 quantity, 2 share, 3 indicator, 4 dimension, 5
	 * dimension id. Null values become "", "0" or "0.0", so the later Float.parseFloat on quantity
	 * always receives a number rather than null.
	 */
	private void cargarDistribucionPorAuto(XmlObject.XmlTable table) {
		FlujoPorModelo = new ArrayList<FuenteLead>();
		FlujoPorModelo.clear();
		// A fresh labels list per call; setDataHorizontalModelo reads this field for the bar
		// labels, so it must be filled before that call.
		labels = new ArrayList<String>();
		if (table != null) {
			ArrayList<XmlRow> rows = table.getRows();
			if (progress != null) progress.dismiss();
			if(rows.size() > 0) {
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead lead = new FuenteLead();
					labels.add(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
					lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
					lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "0");
					lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "0");
					FlujoPorModelo.add(lead);
				}
				// etiqueta must be set before drawing because setDataHorizontalModelo copies it
				// into the table's header titles.
				etiqueta="AUTO";
				tablaModelo.setVisibility(View.VISIBLE);
				setDataHorizontalModelo(tablaModelo,table_headerModelo,scrollable_partModelo, chart1,FlujoPorModelo, noInfo1, labels, Img1);
			}else {
				// An empty table hides the chart, table and detail icon and shows the no-data text
				// in their place.
				ocultarItems(tablaModelo, Img1, noInfo1, chart1);
			}
		}
	}

	/**
	 * Same column layout and null defaults as cargarDistribucionPorAuto, but drawn into the second
	 * bar chart, the subcampaign table and its icon.
	 */
	private void cargarDistribucionPorFuente(XmlObject.XmlTable table) {
		FlujoPorFuente = new ArrayList<FuenteLead>();
		FlujoPorFuente.clear();
		labels = new ArrayList<String>();
		if (table != null) {
			ArrayList<XmlRow> rows = table.getRows();
			if (progress != null) progress.dismiss();
			if(rows.size() > 0) {	
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead lead = new FuenteLead();
					labels.add(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
					lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
					lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "0");
					lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "0");
					FlujoPorFuente.add(lead);
				}

				etiqueta="SUBCAMPAÑA";
				tablaFuente.setVisibility(View.VISIBLE);
				setDataHorizontalModelo(tablaFuente,table_headerFuente,scrollable_partFuente, chart2, FlujoPorFuente, noInfo2, labels, Img2);
			}else {
				ocultarItems(tablaFuente, Img2, noInfo2, chart2);
			}
		}
	}

	/**
	 * opt selects the titles: 0 gives VENDEDOR, Vendedor and FLUJO POR VENDEDOR, any other value
	 * gives the agency titles. tag must be set before setDataPie, because the pie's centre text
	 * reads it.
	 */
	private void cargarDistribucion(XmlObject.XmlTable table, int opt) {
		FlujoPorVendedor = new ArrayList<FuenteLead>();
		FlujoPorVendedor.clear();
		labels = new ArrayList<String>();
		if (table != null) {
			ArrayList<XmlRow> rows = table.getRows();
			if (progress != null) progress.dismiss();
			if(rows.size() > 0) {
				for (int i = 0; i < rows.size(); i++) {
					FuenteLead lead = new FuenteLead();
					labels.add(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setNombre(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
					lead.setCantidad(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0");
					lead.setParticipacion(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0.0");
					lead.setIndicador(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
					lead.setDimension(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "0");
					lead.setIdDimension(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "0");
					FlujoPorVendedor.add(lead);
				}

				if(opt == 0){
					opcion = "VENDEDOR";
					tag = "Vendedor";
				}else{
					opcion = "AGENCIA";
					tag = "Agencia";
				}

				setDataPie(FlujoPorVendedor,tablaVendedor,Img3, pieChart);

			}else {
				// With no rows the pie, its table and icon are hidden and noFD is shown instead.
				tablaVendedor.setVisibility(View.GONE);
				Img3.setVisibility(View.GONE);
				pieChart.setVisibility(View.GONE);
				noFD.setVisibility(View.VISIBLE);
			}

			// The card title is set whether or not there were rows.
			if(opt==0){
				flujo = "FLUJO POR VENDEDOR";
			}else{
				flujo = "FLUJO POR AGENCIA";
			}

			DF.setText(flujo);

			// With a distributor selected the pie card stays hidden, overriding the VISIBLE that
			// the Header switch set just before this call.
			if(idDistribuidor!= null && !idDistribuidor.equals(""))
				grafica3.setVisibility(View.GONE);
			else
				grafica3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads only the first row. Columns 0 and 5 fill tvMes and tvMesAnterior, 3 goes to
	 * listaHeader, 4 becomes the back-navigation limit, 6 is the up flag and 7 the variation shown
	 * with a percent sign.
	 */
	private void cargarHeader(XmlObject.XmlTable table) {
		listaHeader = new ArrayList<String>();
		if (table != null) {
			ArrayList<XmlRow> rows = table.getRows();
			if (progress != null) progress.dismiss();
			tvMes.setText(rows.get(0).getEntry().get(0).getValue() != null ? rows.get(0).getEntry().get(0).getValue() : "");
			listaHeader.add(rows.get(0).getEntry().get(3).getValue() != null ? rows.get(0).getEntry().get(3).getValue() : "");
			// A null limit falls back to "2017-05-01", which differs from the "2016-08-01" used
			// before any header arrives.
			fechaLimite= rows.get(0).getEntry().get(4).getValue() != null ? rows.get(0).getEntry().get(4).getValue() : "2017-05-01";
			tvMesAnterior.setText(rows.get(0).getEntry().get(5).getValue() != null ? rows.get(0).getEntry().get(5).getValue() : "");
			String up = rows.get(0).getEntry().get(6).getValue() != null ? rows.get(0).getEntry().get(6).getValue() : "";
			// The percent sign is appended before the zero test, so the test compares against
			// "0.00%" and "0%"; a null value shows just "%" and falls through to the up or down
			// branch.
			tvVariacion.setText((rows.get(0).getEntry().get(7).getValue() != null ? rows.get(0).getEntry().get(7).getValue() : "")+"%");
			// A zero variation gets white text on light gray with no arrow. Otherwise an up flag
			// of "1" or "NA" shows the up arrow on drop_target_enabled, and any other flag shows
			// the down arrow on err.
			if (tvVariacion.getText().equals("0.00%") || tvVariacion.getText().equals("0%")){
				tvVariacion.setTextColor(getResources().getColor(R.color.white));
				cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
				variacion.setVisibility(View.GONE);
			}else if (up.equals("1") || up.equals("NA")) {
				variacion.setImageResource(R.drawable.up);
				tvVariacion.setTextColor(ContextCompat.getColor(this, R.color.white));
				cambiarColor.setBackgroundColor(ContextCompat.getColor(this, R.color.drop_target_enabled));
			} else {
				variacion.setImageResource(R.drawable.down);
				tvVariacion.setTextColor(ContextCompat.getColor(this, R.color.white));
				cambiarColor.setBackgroundColor(ContextCompat.getColor(this, R.color.err));
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menuinfobdc, menu);
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed so that the caller receives the month and distributor
        // result; the super call still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home :
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Calendar carries the shift across years: mes 1 with -1 gives mes 12 of the previous year,
	 * and mes 12 with +1 gives mes 1 of the next. The new mes and year are stored in the fields,
	 * and the request made next relies on that.
	 */
	private String addMonth(Date date, int monthValue){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH,monthValue);
		try{
			mes = calendar.get(Calendar.MONTH) + 1;
			year = calendar.get(Calendar.YEAR);
		}
		catch(Exception e)
		{

		}
		return (meses[mes-1]+" "+year);
	}

	/**
	 * Draws the list as horizontal bars and fills the table under them. The list, labels and
	 * colours are reversed before they become bars, so the first row appears at the top, since the
	 * horizontal chart draws index 0 at the bottom.
	 */
	private void setDataHorizontalModelo(final LinearLayout layout, TableLayout table_header, TableLayout scrollable_part, final HorizontalBarChart chart, ArrayList<FuenteLead> lista, final TextView txtSinInformacion, ArrayList<String> nomCol, ImageView img) {
		chart.setVisibility(View.VISIBLE); img.setVisibility(View.VISIBLE); txtSinInformacion.setVisibility(View.GONE); chart.invalidate();
		labelsInverse = new ArrayList<>();
		// Colour i comes from bdcColores(i) in the original order. The table gets colorBarra and
		// the bars get its reverse, so each row has the same colour in both.
		colorBarra = new ArrayList<>(); for(int i = 0; i < lista.size(); i ++) colorBarra.add(Color.parseColor(bdcColores(i)));

		final ArrayList<FuenteLead> finalDistribucionAutoInverso = reverseListVentas(lista);
		labelsInverse = reverseList(labels);
		colorsInverse = reverseListColors(colorBarra);

		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.getDescription().setEnabled(false);
		chart.setPinchZoom(true);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(true);
		xAxis.setTypeface(customFont);
		// One label per bar with granularity 1, so labels fall on whole bar indices and none are
		// repeated between bars.
		xAxis.setLabelCount(lista.size());
		xAxis.setDrawGridLines(false);
		xAxis.setGranularity(1f);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		leftAxis.setDrawGridLines(true);
		leftAxis.setEnabled(true);
		leftAxis.setTypeface(customFont);
		// Both value axes start at zero, so bar lengths stay proportional to the quantities.
		leftAxis.setAxisMinimum(0f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		rightAxis.setDrawAxisLine(true);
		rightAxis.setDrawGridLines(false);
		rightAxis.setAxisMinimum(0f);
		rightAxis.setTypeface(customFont);

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < finalDistribucionAutoInverso.size(); i++) {
			// The bar x is the reversed index. A quantity that is not numeric throws
			// NumberFormatException here.
			yVals1.add(new BarEntry(i, Float.parseFloat(finalDistribucionAutoInverso.get(i).getCantidad())));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "DataSet 1");
		set1.setColors(colorsInverse);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(dataSets);
		data.setValueTextSize(10f);
		data.setBarWidth(0.9f);
		chart.setData(data);
		chart.getLegend().setEnabled(false);
		// Bars grow in over 2.5 seconds each time data is loaded.
		chart.animateY(2500);

		ArrayList<String> titulos = new ArrayList<>(); titulos.clear();
		titulos.add(0," "); titulos.add(1,etiqueta); titulos.add(2,"Cantidad"); titulos.add(3,"Participación");
		if(lista.size()>0) {
			// Seven or more rows get a fixed height of 300dp on large screens or 180dp otherwise;
			// at density 2 that is 600 or 360 px. Shorter lists wrap their content at full width.
			if (lista.size() >= 7) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				if (config.smallestScreenWidthDp > 2 && screen) params.height = Math.round(300 * density);
				else params.height = Math.round(180 * density);
				layout.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layout.setLayoutParams(params);
			}
			// The table gets colorBarra in list order and the titles: a blank colour column,
			// etiqueta, Cantidad and Participación.
			tablaGlobal(table_header, scrollable_part, grafica, colorBarra, titulos, lista);
		}

		// When the selection is cleared, the listener maps the rounded x of its own last entry
		// back through the reversed labels and rows, so the intent describes the bar that was
		// tapped. For example, with 5 rows, bar x 4 is row 0.
		final ArrayList<String> finalLabelsInverse = labelsInverse;
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			Entry entradaChart;
			@Override
			public void onValueSelected(Entry e, Highlight highlight) {
				selectedEntry = e;
				entradaChart = e;
			}
			@Override
			public void onNothingSelected() {
				// Reads the listener's own last entry, not the field of the same name; a later tap
				// on another bar replaces it.
				Entry selectedEntry = entradaChart;
				if (selectedEntry != null) {
					Intent intent = new Intent(CaldedexMobileVentasBDC.this,CaldedexMobileDetalleVenta.class);
					intent.putExtra("month", String.valueOf(mes));
					intent.putExtra("Year", String.valueOf(year));
					intent.putExtra("Label", finalLabelsInverse.get(Math.round(selectedEntry.getX())));
					intent.putExtra("Indicador", finalDistribucionAutoInverso.get(Math.round(selectedEntry.getX())).getIndicador());
					intent.putExtra("Dimension", finalDistribucionAutoInverso.get(Math.round(selectedEntry.getX())).getDimension());
					intent.putExtra("IdDimension", finalDistribucionAutoInverso.get(Math.round(selectedEntry.getX())).getIdDimension());
					// Distributor id and name are added only when they are not empty.
					if(idDistribuidor!=null && !idDistribuidor.equals("")) {
						intent.putExtra("IdDistribuidor", idDistribuidor);
					}
					if(nombreDistribuidor!=null && !nombreDistribuidor.equals("")) {
						intent.putExtra("Distribuidor", nombreDistribuidor);
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Slice sizes come from each row's share (Participacion), not its quantity. Each entry carries
	 * its FuenteLead as data, so the marker can read the name and share directly.
	 */
	private void setDataPie(ArrayList<FuenteLead> listaVendedores, LinearLayout layout, ImageView img, PieChart pieChart) {
		pieChart.setVisibility(View.VISIBLE); noFD.setVisibility(View.GONE); img.setVisibility(View.VISIBLE); layout.setVisibility(View.VISIBLE);
		colorsPie = new ArrayList<>(); colorsPie.clear();

		for(int i = 0; i < listaVendedores.size(); i ++) colorsPie.add(Color.parseColor(bdcColores(i)));
		pieChart.getDescription().setEnabled(false);
		pieChart.setExtraOffsets(5, 5, 5, 5);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColor(Color.WHITE);
		pieChart.setTouchEnabled(true);
		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);
		pieChart.setHoleRadius(60f);
		pieChart.setTransparentCircleRadius(63f);
		pieChart.setDrawCenterText(true);
		// The centre text reads tag, so cargarDistribucion has to set tag before calling this
		// method.
		pieChart.setCenterText(generateCenterSpannableText());
		pieChart.setCenterTextTypeface(customFont);
		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(false);
		pieChart.setHighlightPerTapEnabled(true);

		// this.pieChart is the field, not the parameter; the only call passes that same field, so
		// both refer to one chart.
		Legend legend = this.pieChart.getLegend();
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setEnabled(false);

		ArrayList<PieEntry> entries = new ArrayList<>();
		String [] labels = new String[listaVendedores.size()];
		for(int i = 0; i < listaVendedores.size(); i++){
			labels[i] = listaVendedores.get(i).getNombre();
		}
		for (int i = 0; i < listaVendedores.size(); i ++){
			entries.add(new PieEntry(Float.parseFloat(listaVendedores.get(i).getParticipacion()),"",listaVendedores.get(i)));
		}

		PieDataSet dataSet = new PieDataSet(entries, "Participación (Cita Show por Vendedor 2.0)");
		dataSet.setColors(colorsPie);
		dataSet.setDrawValues(false);
		PieData pData = new PieData(dataSet);
		pieChart.setData(pData);
		pieChart.setDrawMarkers(true);
		pieChart.setDrawMarkerViews(true);
		final CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker, grafica.getWidth());
		pieChart.setMarkerView(mv);
		pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// Keeps the highlight so that clearing the selection later can open the detail
				// screen for that slice; the marker shows the share with a percent sign and the
				// name.
				selectedHighlight = h;
				FuenteLead entry = (FuenteLead) e.getData();
				mv.refreshContent(entry.getParticipacion()+"%",entry.getNombre());
			}
			@Override
			public void onNothingSelected() {
				if (selectedHighlight != null) {
					Intent intent = new Intent(CaldedexMobileVentasBDC.this,CaldedexMobileDetalleVenta.class);
					intent.putExtra("month", String.valueOf(mes));
					intent.putExtra("Year", String.valueOf(year));
					// The highlight x is the slice index; entries were added in list order, so it
					// indexes listaVendedores directly without reversing.
					intent.putExtra("Label", listaVendedores.get(Math.round(selectedHighlight.getX())).getNombre());
					intent.putExtra("Indicador", listaVendedores.get(Math.round(selectedHighlight.getX())).getIndicador());
					intent.putExtra("Dimension", listaVendedores.get(Math.round(selectedHighlight.getX())).getDimension());
					intent.putExtra("IdDimension", listaVendedores.get(Math.round(selectedHighlight.getX())).getIdDimension());
					if(idDistribuidor!=null && !idDistribuidor.equals("")) {
						intent.putExtra("IdDistribuidor", idDistribuidor);
					}
					if(nombreDistribuidor!=null && !nombreDistribuidor.equals("")) {
						intent.putExtra("Distribuidor", nombreDistribuidor);
					}
					startActivity(intent);
				}
			}
		});

		// Clears any highlight left from the previous load before the new data animates in.
		pieChart.highlightValues(null);
		pieChart.invalidate();
		pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		pieChart.getLegend().setEnabled(false);

		if (listaVendedores.size() > 0) {
			ArrayList<String> titulos = new ArrayList<>(); titulos.clear();
			titulos.add(0,""); titulos.add(1,opcion); titulos.add(2,"Cantidad"); titulos.add(3,"Participación");
			// Same height rule as the bar tables: seven or more rows get 300dp on large screens or
			// 180dp otherwise, and fewer rows wrap their content.
			if (listaVendedores.size() >= 7) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				if (config.smallestScreenWidthDp > 2 && screen) params.height = Math.round(300 * density);
				else params.height = Math.round(180 * density);
				layout.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layout.setLayoutParams(params);
			}
			// The pie table uses colorsPie in list order, so each row's colour matches its slice.
			tablaGlobal(table_headerVendedor, scrollable_partVendedor, grafica, colorsPie, titulos, listaVendedores);
		}
	}
	
	@Override
	public TextView initTableRow2(TableRow x, int color) {
		TextView tv = new TextView(this);
		tv.setBackgroundColor(color);
		tv.setGravity(Gravity.NO_GRAVITY);
		tv.setPadding(12, 12, 12, 12);
		tv.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.MATCH_PARENT));
		x.addView(tv);

		return tv;
	}
	
	/**
	 * Span offsets are fixed positions in "Porcentaje de Participación", which is 27 characters
	 * long. Range 0-27 scales that line by 1.7, and 14-27 scales "Participación" by a further 0.8,
	 * giving 1.36 overall. From 27 onward (the newline and "(Flujo por " + tag + ")") the text is
	 * italic and holo blue.
	 */
	private SpannableString generateCenterSpannableText() {
		SpannableString.valueOf("");
		SpannableString s2 = new SpannableString("Porcentaje de Participación\n(Flujo por "+tag+")");
		s2.setSpan(new RelativeSizeSpan(1.7f), 0, 27, 0);
		s2.setSpan(new StyleSpan(Typeface.NORMAL), 14, 28, 0);
		s2.setSpan(new ForegroundColorSpan(Color.GRAY), 28, s2.length() - 15, 0);
		s2.setSpan(new RelativeSizeSpan(.8f), 14, 27, 0);
		s2.setSpan(new StyleSpan(Typeface.ITALIC), 27, s2.length(), 0);
		s2.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 27, s2.length(), 0);
		return s2;
	}
	
	/**
	 * Reverses the visibility set at the start of setDataHorizontalModelo: hides the table, icon
	 * and chart, and shows the no-data text.
	 */
	private void ocultarItems(LinearLayout layout, ImageView img, TextView txtSinInformacion, HorizontalBarChart chart){
		layout.setVisibility(View.GONE); img.setVisibility(View.GONE); txtSinInformacion.setVisibility(View.VISIBLE); chart.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("IdDistribuidor", idDistribuidor);
		if (nombreDistribuidor == null || nombreDistribuidor.equals(""))nombreDistribuidor= "(TODOS)";
		data.putExtra("Distribuidor", nombreDistribuidor);
		data.putExtra("month",mes);
		data.putExtra("year",year);
		this.setResult(Activity.RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Builds a new list in reverse order and leaves the input unchanged; an empty input gives an
	 * empty list.
	 */
	public ArrayList<FuenteLead> reverseListVentas(ArrayList<FuenteLead> listOfElements) {
		ArrayList<FuenteLead> reverseCollection = new ArrayList<>();
		for (int i = listOfElements.size() - 1; i >= 0; i--) {
			reverseCollection.add(listOfElements.get(i));
		}
		return reverseCollection;
	}

	@Override
	public void onDialogPositiveClick(AlertamientoBDCDistribuidores post) {
		nombreDistribuidor = post.getNombre();
		idDistribuidor = post.getIdDistribuidor();
		titulo.setText(meses[mes -1] + " " + year);
		spTitulo.setText(nombreDistribuidor);
		System.out.println("Posicion  id " + idDistribuidor + " -- " + nombreDistribuidor);
		requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor);
	}



}
