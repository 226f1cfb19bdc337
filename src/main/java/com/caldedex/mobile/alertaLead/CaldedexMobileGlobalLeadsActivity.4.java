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
import java.util.List;

/**
 * Activity that fills three pie charts (by distribuidor, by ejecutivo, by tipo de compra) from XML
 * tables. Each chart is an ECharts page in a WebView, and a horizontal card list sits under it.
 * Each cargar method rebuilds its own list, total and chart from scratch.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity
										implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

	WebView webViewFlujoPorDistribuidor;
	WebView webViewFlujoPorEjecutivo;
	WebView webViewFlujoPorTipoDeCompra;
	ArrayList<FuenteLead> FlujoPorDistribuidor;
	ArrayList<FuenteLead> FlujoPorEjecutivo;
	ArrayList<FuenteLead> FlujoPorTipoDeCompra;

	CardView graficaFlujoPorDistribuidor;
	CardView graficaFlujoPorEjecutivo;
	CardView graficaFlujoPorTipoDeCompra;
	int mes, year;
	String nombre="";
	String idDistribuidor="",nombreDistribuidor="";
	private String idSubcampanaFiltro="";


	private String idOrigen="";

	TextView totalFlujoPorDistribuidor;
	TextView totalFlujoPorEjecutivo;
	TextView totalFlujoPorTipoDeCompra;


	/**
	 * Expects each row to carry at least six entries, read by position: 0 name, 1 quantity, 2
	 * participation, 3 indicador, 4 dimension, 5 idDimension. A shorter row throws
	 * IndexOutOfBoundsException. A null xml skips the list and totals but still loads the chart
	 * page with an empty data array.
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
					// Quantity must be an integer string. A missing value becomes "0", but a
					// decimal or blank value throws NumberFormatException and aborts the whole
					// load. For example, quantities "3" and "5" give "Total: 8".
					total+=Integer.parseInt(fuente.getCantidad());
					// The label is updated on every row, so after the loop it shows the running
					// sum of all rows.
					totalFlujoPorDistribuidor.setText("Total: "+total);
				}

				// Inside the rows.size()>0 branch this test is always false, so the card is always
				// made visible here. The empty case is handled by the else branch below.
				if(rows.size()==0){
					graficaFlujoPorDistribuidor.setVisibility(View.GONE);
				}else{
					graficaFlujoPorDistribuidor.setVisibility(View.VISIBLE);
				}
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

		// The client is replaced on each call, so only the latest option is injected. The page is
		// reloaded below, and the script runs only after it finishes, once echarts and the #chart
		// element exist.
		webViewFlujoPorDistribuidor.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WebView mWebView=webViewFlujoPorDistribuidor;
				// These statements must run in this order. The chart must exist before setOption,
				// and option must be defined before it is applied. Each loadUrl runs in the page's
				// global scope, so chart and option persist between calls.
				mWebView.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
				mWebView.loadUrl("javascript: style = width: 300px; height:300px;");
				mWebView.loadUrl("javascript: "+option);
				mWebView.loadUrl("javascript: chart.setOption(option);");
				// A slice click reports its dataIndex to the SelectPie bridge. That index matches
				// the position in FlujoPorDistribuidor because slices and list items are added in
				// the same row order.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieDistribuidor(params.dataIndex, 'subcampana');});");
			}

		});
		// Loading the asset triggers onPageFinished above, which draws the chart.
		webViewFlujoPorDistribuidor.loadUrl("file:///android_asset/index.html");
	}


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
					// The accumulated dataBar is printed to stdout on every row, so output grows
					// quadratically with the row count.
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
				// A slice click maps to FlujoPorEjecutivo by dataIndex, which relies on the same
				// row order as dataBar.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieEjecutivo(params.dataIndex, 'ejecutivo');});");
			}

		});
		webViewFlujoPorEjecutivo.loadUrl("file:///android_asset/index.html");
	}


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
					// Here the item is added to the list before its slice is appended. The
					// relative order is still the same for both, so dataIndex stays aligned with
					// the list.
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
				// A slice click maps to FlujoPorTipoDeCompra by dataIndex through the SelectPie
				// bridge.
				mWebView.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieTipoDeCompra(params.dataIndex, 'tipodecompra');});");
			}

		});
		webViewFlujoPorTipoDeCompra.loadUrl("file:///android_asset/index.html");
	}

}
