/*
 * Shows a prospect's key and full name, taken from the launching intent's extras, together with
 * the dealer stored in the session, then loads the active executives for the session user into a
 * spinner. onCreate reads the session and fills the labels, then calls requestCamposIniciales,
 * which sends an XML read request for the Ejecutivos table filtered by activo=1 and the session's
 * IdUsuario. On success, each returned table named Ejecutivos goes to cargarEjecutivos, which
 * turns its rows into display names for the spinner's adapter. On failure, an alert is shown whose
 * connection-ready callback sends the same request again.
 */
package com.caldedex.mobile.busqueda.asignaciondigital;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Ejecutivos;

import java.util.ArrayList;
import java.util.List;

public class CaldedexMobileAsignacion extends GlobalActivity {
	private final String TAG = CaldedexMobileAsignacion.class.getSimpleName();
	/**
	 * Filled only by cargarEjecutivos, so it must be looked up in onCreate before the request can
	 * succeed.
	 */
	Spinner spEjecutivos;
	/**
	 * Session values read here: Concesionario for the dealer label and IdUsuario for the request
	 * filter, so it must be set before requestCamposIniciales runs.
	 */
	DatosDeSesion sesion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The layout passed here supplies the views looked up below, so this call must come first.
		this.barraPersonalizada("Asignaci\u00f3n Digital", R.layout.activity_caldedex_mobile_asignacion);
		
		sesion=this.getDatosDeSession();
		
		Bundle extras = getIntent().getExtras();
		// Without extras the key and name labels keep whatever text the layout gives them.
		if (extras != null) {
			this.getTextView(R.id.tvClave).setText(extras.getString("idProspecto"));
			this.getTextView(R.id.tvNombreCompleto).setText(extras.getString("nombre"));
		}
		
		spEjecutivos=(Spinner) findViewById(R.id.spEjecutivos);
		this.getTextView(R.id.tvDistribuidorAsignado).setText(sesion.getValue("Concesionario"));
		requestCamposIniciales();
	}
	

	private void requestCamposIniciales(){

		XMLService xmlService = initXMLService(this, "read.xml", true);
		// Two filters are combined: only rows with activo equal to 1 and an IdUsuario equal to the
		// logged-in user's id are requested.
		xmlService.initTable("Ejecutivos", new XmlTableFilter("activo", "1"), new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")) );
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject xmlobject) {
				dismissProgressDialog();

				// Tables are matched by name, so other tables in the response are ignored; if
				// several are named Ejecutivos, each one in turn replaces the spinner's adapter.
				if (xmlobject.getTables().size() > 0) {
					for (int i = 0; i < xmlobject.getTables().size(); i++) {
						if ("Ejecutivos".equals(xmlobject.getTables().get(i).getName())) {
							cargarEjecutivos(xmlobject.getTables().get(i));

						}					}
				}

			}


			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// A retry repeats the whole request, including opening a new progress
						// dialog.
						requestCamposIniciales();
					}
				});
				failedAlert.generate(CaldedexMobileAsignacion.this);
			}

			@Override
			public void onSuccessfulRequest() {
			}
		});
		// The dialog opens before execute, and onSuccessfulRequest dismisses it.
		initProgressDialog("Cargando, espere un momento...");
		xmlService.execute();

		// The request XML is logged after execute has been called.
		Log.i(TAG, "<-- XML Campos iniciales -->");
		Log.i(TAG, xmlService.getXml());

	}
	
	/**
	 * Maps each row's entries by position: 0 to id, 1 to first name, 2 to paternal surname, 3 to
	 * maternal surname. Entries 0 and 1 must exist, while a missing or null entry 2 or 3 becomes
	 * "". For example, a row with two entries gives empty paternal and maternal surnames. A null
	 * table leaves the spinner as it was.
	 */
	private void cargarEjecutivos(XmlObject.XmlTable xmlTable){
		Ejecutivos e = null;
        List<Ejecutivos> EjecutivosDescription =new ArrayList<Ejecutivos>();
		ultimosMensajes = null;
		if(xmlTable != null){
			ArrayList<XmlRow> records =xmlTable.getRows();
			// Closes the progress dialog here too, if one exists, before the rows are parsed.
			if(progress!=null){
				progress.dismiss();
			}
			
			for(int i = 0; i<records.size(); i++){
				e = new Ejecutivos();
				e.setIdEjecutivo(records.get(i).getEntry().get(0).getValue());
				e.setNombre(records.get(i).getEntry().get(1).getValue());
				e.setPaterno(records.get(i).getEntry().size() > 2 && records.get(i).getEntry().get(2).getValue() != null ? records.get(i).getEntry().get(2).getValue() : "");
				e.setMaterno(records.get(i).getEntry().size() > 3 && records.get(i).getEntry().get(3).getValue() != null ? records.get(i).getEntry().get(3).getValue() : "");

				EjecutivosDescription.add(e);
			}
			
			// Spinner index i holds the full name of row i, so selections follow the server's row
			// order.
			String[] vendedor = new String[EjecutivosDescription.size()];
			for(int i=0; i<EjecutivosDescription.size(); i++){
				vendedor[i] = EjecutivosDescription.get(i).getNombreCompleto();
			}
			
			spEjecutivos.setAdapter(inicializarAdaptersAsignacion(this, vendedor, "Ejecutivos"));
		}			
	}

	

	/**
	 * Inflates the menuboton menu into the action bar; returning true makes it show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuboton, menu);
    	return true;
	}

	/**
	 * Only the home item is handled, and it goes back. Every item returns true, so the selection
	 * is always marked as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home:
			Log.i("info", "home");
			onBackPressed();
			break;
			
		 default:
       
       }
		return true;
	}
}
