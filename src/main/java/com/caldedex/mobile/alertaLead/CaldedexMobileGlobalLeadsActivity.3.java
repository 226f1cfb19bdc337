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
import com.caldedex.mobile.alertaLead.modelo.Flujo;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import java.util.ArrayList;

/**
 * Renders three ECharts charts in WebViews from XML tables: daily lead flow for the current and
 * previous month, flow by auto, and flow by subcampaign. Chart data is built as comma-separated
 * JavaScript literals and injected after the page loads.
 */
public class CaldedexMobileGlobalLeadsActivity  extends GlobalActivity
	implements View.OnClickListener,SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener{
	String nombre = "";
	String idDistribuidor = "";
	String nombreDistribuidor = "";
	String cadena_valor_anterior = "";
	String flujoDiarioActual_Valor = "";
	String flujodiarioActual_Dia = "";
	int mes, year;
	private String idOrigen = "";
	private String idSubcampanaFiltro = "";

	ArrayList<FuenteLead> FlujoPorAuto;
	ArrayList<FuenteLead> FlujoPorSubCampana;
	CardView graficaFlujoDiarioActual, graficaFlujoPorAuto, graficarFlujoPorSubcampana;
	TextView totalFlujoPorAuto, totalSubcamapana,  txtSindatos2;
	WebView webViewFlujoDiarioActual,webViewFlujoPorAuto,webViewFlujoPorSubcamapana;
	
	/**
	 * Builds the current-month day and value lists as comma-separated strings for the line chart.
	 * For example, rows (1, 5) and (2, 7.5) give "1,2," and "5.0,7.5,". The trailing comma is
	 * allowed inside a JavaScript array. With a null table, the earlier strings are kept.
	 */
	private void cargarFlujoDiarioActual(XmlObject.XmlTable table)
	{
		int dia=0,contador=0;
		float valor = 0.0f;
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
					
					// A null cell becomes 0. A non-numeric cell throws NumberFormatException and
					// ends the whole load.
					dia = Integer.parseInt(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue() == null? "0":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue());
					valor = Float.parseFloat(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue() == null? "0.0":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue());
					
					data.setDia(dia);
					data.setValor(valor);
				
					cadena_dia = cadena_dia + data.getDia() + ",";
					cadena_valor = cadena_valor + data.getValor() + ",";
					System.out.println(flujoDiarioActual_Valor);
					System.out.println(cadena_dia);
				}
				
				flujodiarioActual_Dia = cadena_dia;
				flujoDiarioActual_Valor = cadena_valor;
				
			}
			else
			{
				// With no rows, the chart is hidden here. cargarFlujoDiarioAnterior may show it
				// again if the previous month has data.
				flujoDiarioActual_Valor ="";
				graficaFlujoDiarioActual.setVisibility(View.GONE);
				txtSindatos2.setVisibility(View.VISIBLE);
			}
			
		}	
		
	}

	/**
	 * The daily chart reads flujodiarioActual_Dia, flujoDiarioActual_Valor and
	 * cadena_valor_anterior when this method runs, so both cargarFlujoDiarioActual and
	 * cargarFlujoDiarioAnterior must have run first. Otherwise the arrays come out empty or stale.
	 */
	private void cargarGraficas() {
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
		
				
		// The script calls must wait for onPageFinished, because echarts and the #chart element
		// exist only once index.html has loaded. Their order matters: init creates chart, the next
		// call defines option, and setOption uses both.
		webViewFlujoDiarioActual.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        webViewFlujoDiarioActual.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		        webViewFlujoDiarioActual.loadUrl("javascript: style = width: 350px; height:350px;");
		        webViewFlujoDiarioActual.loadUrl("javascript: " + option);
		        webViewFlujoDiarioActual.loadUrl("javascript: chart.setOption(option);");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});
		// Loading the page after the client is set makes sure onPageFinished fires on this client.
		webViewFlujoDiarioActual.loadUrl("file:///android_asset/index.html");
	}

	/**
	 * Builds the previous-month values for the second series. Only values are kept, because the x
	 * axis reuses the current month's days. Values line up with days by position, not by the day
	 * column.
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

					dia = Integer.parseInt(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue() == null? "0":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue());
					valor = Float.parseFloat(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue() == null? "0.0":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue());

					data.setDia(dia);
					data.setValor(valor);

					// Each value has a leading space, for example " 5.0, 7.5,". This does not
					// change how JavaScript parses the array.
					cadena_valor = cadena_valor + " " +data.getValor() + ",";
					System.out.print(cadena_valor_anterior);
				}
				cadena_valor_anterior = cadena_valor;
			}
			else
			{
				cadena_valor_anterior = "";
				// cadena_valor_anterior was just set to "", so only flujoDiarioActual_Valor
				// decides this. The current month counts as empty when it has no points, or when
				// it has one point of 0, which is the string "0.0,".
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
	 * Fills FlujoPorAuto, the card list, and the pie chart. The chart's click handler passes
	 * dataIndex back, which assumes pie slices keep the same order as FlujoPorAuto.
	 */
	private void cargarFlujoPorAuto(XmlObject.XmlTable table) {
		String cadena = "";
		FuenteLead data;
		int contador = 0;
		int total = 0;

		// The list is recreated on every call, so it never holds entries from an earlier load,
		// even when the table is null.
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
					data.setNombre(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue() == null? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue());
					data.setCantidad(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue()== null ? "0": ((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue());
					data.setParticipacion(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(2)).getValue() == null? "0.0": ((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(2)).getValue());	
					data.setIdDistribuidor(idDistribuidor);
					data.setDistribuidor(nombreDistribuidor);
					data.setMes(String.valueOf(mes));
					data.setYear(String.valueOf(year));
					data.setIndicador(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(3)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(3)).getValue());
					data.setDimension(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(4)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(4)).getValue());
					data.setIdDimension(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(5)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(5)).getValue());
					data.setIdSubcampanaFiltro(idSubcampanaFiltro == null ? "":idSubcampanaFiltro);
					data.setNombreModulo(nombre);
					data.setIdOrigen(idOrigen);
					
					// the name goes into a single-quoted JavaScript string
					cadena = cadena + "{value:" + data.getCantidad() + ", name:'" + data.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'},";
					
					FlujoPorAuto.add(data);
					
					// Cantidad must be an integer string. A decimal or other text throws here,
					// after the row has already been added to the list and the chart string.
					total = total + Integer.parseInt(data.getCantidad());
					
					// The label is updated on every row, so it ends with the sum of all rows. If
					// there are no rows, it is never touched and keeps its old text.
					totalFlujoPorAuto.setText("Total: " + total);
		
				}
								
				AdaptadorCardsGraphics adaptador = new AdaptadorCardsGraphics(this,R.layout.activity_cards_graphics , FlujoPorAuto);
		
				HorizontalAdapterLinearLayout horizontal = (HorizontalAdapterLinearLayout) findViewById(R.id.cardsGridHFlujoPorAuto);
				horizontal.setVisibility(View.VISIBLE);
				horizontal.setAdapter(adaptador);
		
				// contador is greater than zero inside this branch, so only the else arm can run.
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
				graficaFlujoPorAuto.setVisibility(View.GONE);
			}
			
		}
		
		
		// If the table is null or empty, cadena stays "" and the pie is drawn with no data.
		final String _auto = cadena;
		// coloresGraficas is joined straight before "tooltip", so it must end with its own comma.
		final String option = "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+"tooltip : {show: true,trigger: 'item',formatter: '{b}: {c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por subcampana',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + _auto + "]}]}";
		webViewFlujoPorAuto.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	webViewFlujoPorAuto.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		    	webViewFlujoPorAuto.loadUrl("javascript: style = width: 300px; height:300px;");
		    	webViewFlujoPorAuto.loadUrl("javascript: " + option);
		    	webViewFlujoPorAuto.loadUrl("javascript: chart.setOption(option);");
		    	// SelectPie is a JavaScript interface exposed to this WebView elsewhere. The
		    	// 'auto' tag tells it which list the index refers to.
		    	webViewFlujoPorAuto.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPie(params.dataIndex, 'auto');});");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});	
	    webViewFlujoPorAuto.loadUrl("file:///android_asset/index.html");	        
	    
		
	}
	
	/**
	 * Same flow as cargarFlujoPorAuto, but for subcampaigns, filling FlujoPorSubCampana. Clicks go
	 * to selectPieSubcampana.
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
					espacio = espacio + " ";
					data = new FuenteLead();
					
					// The padding stays in the stored name, so cards and click handlers see the
					// padded string too. For example, the third row's name ends with three spaces.
					data.setNombre((((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue() == null? "": ((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(0)).getValue()) + espacio );
					data.setCantidad(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue()== null ? "0": ((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(1)).getValue());
					data.setParticipacion(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(2)).getValue() == null? "0.0": ((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(2)).getValue());
					data.setIdDistribuidor(idDistribuidor);
					data.setDistribuidor(nombreDistribuidor);
					data.setMes(String.valueOf(mes));
					data.setYear(String.valueOf(year));
					data.setIndicador(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(3)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(3)).getValue());
					data.setDimension(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(4)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(4)).getValue());
					data.setIdDimension(((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(5)).getValue() == null ? "":((XmlRow.Entry) ((XmlRow) rows.get(i)) .getEntry().get(5)).getValue());
					data.setIdSubcampanaFiltro(idSubcampanaFiltro == null ? "":idSubcampanaFiltro);
					data.setNombreModulo(nombre);
					data.setIdOrigen(idOrigen);
					
					FlujoPorSubCampana.add(data);
					
					// the name goes into a single-quoted JavaScript string
					cadena = cadena + "{value:" + data.getCantidad() + ", name:'" + data.getNombre().replace("\\", "\\\\").replace("'", "\\'") + "'},";
					// This throws on a non-integer cantidad, just as in cargarFlujoPorAuto. By
					// then the row is already in FlujoPorSubCampana and in the chart string.
					total = total + Integer.parseInt(data.getCantidad());
					
					totalSubcamapana.setText("Total: " + total);
		
				}
				// contador is always greater than zero here, so the chart is always made visible.
				if (contador == 0) {
					graficarFlujoPorSubcampana.setVisibility(View.GONE);
				} else {
					graficarFlujoPorSubcampana.setVisibility(View.VISIBLE);
				}
								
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
		final String option = "var option = {backgroundColor: '#ffffff',color:"+coloresGraficas+"tooltip : {show: true,trigger: 'item',formatter: '{b}:</br>{c} ({d}&percnt;)',textStyle: {fontFamily: 'ARIAL',fontSize: 9.5}},calculable : true,series : [{name: 'Flujo por subcampana',type:'pie',radius : ['0%', '90%'],center: ['50%', '50%'],itemStyle: {normal: {label: { show: false },labelLine: { show: false }},emphasis: {label : { show : false },labelLine: { show: false }}},data:[" + _subcampana + "]}]}";
		webViewFlujoPorSubcamapana.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: var chart = echarts.init($('#chart')[0]);");
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: style = width:100%; height:100%;");
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: " + option);
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: chart.setOption(option);");
		    	webViewFlujoPorSubcamapana.loadUrl("javascript: chart.on('click', function(params) { SelectPie.selectPieSubcampana(params.dataIndex, 'subcampana');});");
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    }
		});	
		
		webViewFlujoPorSubcamapana.loadUrl("file:///android_asset/index.html");
						
	}
	
}
