/*
 * Loads the user's notification settings from the server and shows them as a list of labelled
 * entries. onCreate sets the custom bar, binds the views through inicializar and calls
 * requestCamposIniciales, which sends a read request filtered by IdUsuario. The success callback
 * passes any table named "AlertamientoBdcNotificacionesService" to cargarBdcNotificaciones. That
 * method reads the first seven values of the first row, pairs each with the matching label in
 * tiposNotificaciones, and gives six of the resulting entries to AdaptadorNotificaciones. On
 * failure an alert offers to repeat the request.
 */
package com.caldedex.mobile.alertaLead;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.AdaptadorNotificaciones;
import com.caldedex.mobile.alertaLead.adapter.Notificaciones;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class CaldedexMobileConfiguracionNotificaciones extends GlobalActivity{
	private String TAG = "CaldedexMobileConfiguracionNotificaciones";
		ListView contenedorConfigNotificacion;
		TextView noInformacion;
		/**
		 * Label order matches entry positions 0 to 6 of the first row, so label n is paired with
		 * value n.
		 */
		String[] tiposNotificaciones = {"Notificación de cita show","Notificación de cita show no atendida",
				"Notificación de venta","Notificación de queja",
				"Notificación de resumen del día","Notificación de resumen de la semana",
				"Notificación de resumen del cierre mensual"
			};
		
		private DatosDeSesion sesion;
		
		String[] flagNotificaciones;
		
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The session must be read before the request, since the IdUsuario filter comes from
			// it.
			sesion = getDatosDeSession();
			
			barraPersonalizada("Configuración Alertas",
					R.layout.activity_configuracion_notificaciones);

			// The views must be bound before the request so cargarBdcNotificaciones can set the
			// adapter and visibilities.
			inicializar();
			requestCamposIniciales();
		}
		
		private void requestCamposIniciales() {
			XMLService xmlService = initXMLService(this, "read.xml", true);
			XmlTableFilter IdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));

			xmlService.initTable("AlertamientoBDCNotificaciones", IdUsuario);
			xmlService.initTable("AlertamientoBDCNotificaciones", IdUsuario);

			xmlService.setExecuteListener(new SICOProcessRequest() {

				@Override
				public void onSuccessfulRequest() {
					
				}

				@Override
				public void onSuccessfulRequest(XmlObject xmlObject) {
					// The dialog is dismissed before the tables are inspected, so it closes even
					// when no matching table arrives.
					dismissProgressDialog();
					if (xmlObject.getTables().size() > 0) {

						for (int i = 0; i < xmlObject.getTables().size(); i++) {

							// The table that comes back has a different name from the one
							// requested; only tables with this exact name are loaded.
							if ("AlertamientoBdcNotificacionesService".equals(xmlObject.getTables().get(i).getName())) {
								cargarBdcNotificaciones(xmlObject.getTables().get(i));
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
							// Retrying repeats the full request with the same user filter and a
							// new progress dialog.
							requestCamposIniciales();
						}
					});
					alert.generate(CaldedexMobileConfiguracionNotificaciones.this);
				}
			});
			// The dialog is opened before execute, and the success callback dismisses it.
			initProgressDialog("Cargando campos iniciales, espere un momento...");
			xmlService.execute();
			Log.i(TAG, "<-- XML AlertamientoBDCNotificaciones -->");
			Log.i(TAG, xmlService.getXml());

		}
		
		private void cargarBdcNotificaciones(XmlObject.XmlTable xmlTable) {
			@SuppressWarnings("unchecked")
			ArrayList<String> auxId = new ArrayList<String>();
			
			// A null table leaves the list and the empty message as they were.
			if (xmlTable != null) {
				flagNotificaciones = new String[7];
				ArrayList<XmlRow> rows = xmlTable.getRows();
				
				if (progress != null) {
					progress.dismiss();
				}
				
				// Only the first row is read, and extra rows are ignored; a null value becomes
				// "0". For example, values "1" and null at positions 0 and 1 give "1" for cita
				// show and "0" for cita show no atendida.
				if (rows.size() > 0) {

					Notificaciones citaShow;	
					Notificaciones citaShowNoAtendida;	
					Notificaciones venta;	
					Notificaciones queja;	
					Notificaciones resumenDia;	
					Notificaciones resumenSemana;	
					Notificaciones resumenCierre;	
					
					citaShow = new Notificaciones(tiposNotificaciones[0],rows.get(0).getEntry().get(0).getValue() != null ? rows.get(0).getEntry().get(0).getValue() : "0");
					citaShowNoAtendida = new Notificaciones(tiposNotificaciones[1],rows.get(0).getEntry().get(1).getValue() != null ? rows.get(0).getEntry().get(1).getValue() : "0");
					venta = new Notificaciones(tiposNotificaciones[2],rows.get(0).getEntry().get(2).getValue() != null ? rows.get(0).getEntry().get(2).getValue() : "0");
					queja = new Notificaciones(tiposNotificaciones[3],rows.get(0).getEntry().get(3).getValue() != null ? rows.get(0).getEntry().get(3).getValue() : "0");
					resumenDia = new Notificaciones(tiposNotificaciones[4],rows.get(0).getEntry().get(4).getValue() != null ? rows.get(0).getEntry().get(4).getValue(): "0");
					resumenSemana  = new Notificaciones(tiposNotificaciones[5],rows.get(0).getEntry().get(5).getValue() != null ? rows.get(0).getEntry().get(5).getValue(): "0");
					resumenCierre = new Notificaciones(tiposNotificaciones[6],rows.get(0).getEntry().get(6).getValue() != null ? rows.get(0).getEntry().get(6).getValue(): "0");							
									
					// The list order sets the display order: cita show, venta, queja, resumen del
					// día, resumen de la semana, resumen del cierre.
					ArrayList<Notificaciones> notificacionesLista = new ArrayList<Notificaciones>(Arrays.asList(citaShow,venta,queja,resumenDia,resumenSemana,resumenCierre));	
						
					
					AdaptadorNotificaciones adaptadorConfigNotificaciones = new AdaptadorNotificaciones(this,R.layout.list_item_configuracion_notificacion, R.id.contenedorConfigNotificacion, notificacionesLista);
					contenedorConfigNotificacion.setAdapter(adaptadorConfigNotificaciones);
					contenedorConfigNotificacion.setVisibility(View.VISIBLE);
					noInformacion.setVisibility(View.GONE);
				}else{
					contenedorConfigNotificacion.setVisibility(View.GONE);
					noInformacion.setVisibility(View.VISIBLE);
				}
				
			}		
			
		}
		
		private void inicializar() {
			noInformacion= (TextView) findViewById(R.id.noInformacion);
			contenedorConfigNotificacion = (ListView) findViewById(R.id.contenedorConfigNotificacion);
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

			getMenuInflater().inflate(R.menu.menuboton, menu);

			return true;
		}
		
		@Override
		public void onBackPressed() {
			// After the default back handling, finish and a slide-out-right transition close the
			// screen with an animation.
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.anim_slide_in_right,
					R.anim.anim_slide_out_right);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem menu) {
			int id = menu.getItemId();

			// Home acts as back; every item, handled or not, reports the selection as consumed by
			// returning true.
			if (id == android.R.id.home) {
				onBackPressed();
			}
			return true;
		}
}
