/*
 * Lets the user reassign a visit, either temporarily or for good, to a chosen executive. onCreate
 * reads the intent extras, sets the title, wires the views and then asks read.xml for the list of
 * executives. The reply fills the list, and a TotalGuardia table in it makes the yes/no section
 * appear. Tapping an executive stores its id and opens confirmation dialog 102; confirming it, or
 * pressing the assign button, sends ReasignarVisita through write.xml. A success state of "0"
 * returns RESULT_OK and closes the screen.
 */
package com.caldedex.mobile.visitas;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Ejecutivos;

import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileVisitasAsignarActivity extends GlobalActivity implements AlertaCustomGlobal.DialogListener {
	
	/**
	 * Comes from the "definitiva" extra and stays false when there are no extras, which picks the
	 * temporary title and sends "0" in both requests.
	 */
	private boolean definitiva;
	private String idEjecutivo,idProspecto,idSeguimiento, programada;
	private String titulo;
	
	private LinearLayout btnAsignar,divEjecutivoRol;
	private RadioButton rbSi,rbNo;
	private ListView lvEjecutivos;
	private List<Ejecutivos> listaEjecutivos;
	 
	/**
	 * Stays "0" until a reply contains a table named TotalGuardia, which sets it to "1";
	 * validarEjecutivoRol reads it to decide whether the role section is shown.
	 */
	private String totalGuardia ="0";
	/**
	 * Holds the id of the executive tapped last, so the dialog callback, which receives only the
	 * dialog code, knows whom to assign.
	 */
	private String idAux = "";
	
	private DatosDeSesion sesion ;
	
	private static final String TAG = CALDEDEXMobileVisitasAsignarActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the intent carries no extras, the id fields and programada stay null.
		Bundle b = getIntent().getExtras();
		if(b != null){
			definitiva = b.getBoolean("definitiva");
			idEjecutivo = b.getString("idEjecutivo");
			idProspecto=b.getString("idProspecto");
			idSeguimiento=b.getString("idSeguimiento");
			programada = b.getString("programada");
		}
		// The title is kept in a field because the confirmation message built in cargarEjecutivos
		// reuses it.
		titulo = definitiva ? "Asignar de forma definitiva" : "Asignar de forma temporal";
		barraPersonalizada(titulo, R.layout.sicopmobilevisitasasignaractivity);
		
		// The views must be found before llenarCampos attaches listeners to them, and before the
		// request callbacks use lvEjecutivos.
		inicializarCampos();		
		llenarCampos();
		requestCamposIniciales();
		
	}

	private void inicializarCampos(){
		sesion = getDatosDeSession();
		lvEjecutivos = (ListView) findViewById(R.id.ejecutivosList); 
		divEjecutivoRol = (LinearLayout) findViewById(R.id.divEjecutivoRol);
		
		rbSi = (RadioButton) findViewById(R.id.rbSi);
		rbNo = (RadioButton) findViewById(R.id.rbNo);
		
		btnAsignar = (LinearLayout) findViewById(R.id.btnAsignar);
	}
	
	private void llenarCampos(){
		// When rbSi is checked, the executive label and list are shown; when it is unchecked, both
		// are hidden.
		rbSi.setOnCheckedChangeListener((buttonView,isCheked)->{
			
			if(isCheked){
				getTextView(R.id.labelEje).setVisibility(View.VISIBLE);
				lvEjecutivos.setVisibility(View.VISIBLE);
			}
			else{
				getTextView(R.id.labelEje).setVisibility(View.GONE);
				lvEjecutivos.setVisibility(View.GONE);
			}
			
		});
					
		// The button sends the reassignment without an IdEjecutivo entry, because no executive is
		// passed.
		btnAsignar.setOnClickListener(v -> requestAsignar(null));
	}
	
	/**
	 * With totalGuardia "0", the role section is hidden and the list is shown. Otherwise the
	 * section is shown and the list follows the state of rbSi.
	 */
	private void validarEjecutivoRol(){
		if(totalGuardia.equals("0")){
			divEjecutivoRol.setVisibility(View.GONE);
			lvEjecutivos.setVisibility(View.VISIBLE);
		}
		else{
			divEjecutivoRol.setVisibility(View.VISIBLE);
			
			if(rbSi.isChecked()){
				lvEjecutivos.setVisibility(View.VISIBLE);
			}
			else{
				getTextView(R.id.labelEje).setVisibility(View.GONE);
				lvEjecutivos.setVisibility(View.GONE);
			}
		}
		
	}
	

	protected void requestCamposIniciales() {
		XMLService xml = initXMLService(this, "read.xml", true);
		// The IdEjecutivo and IdUsuario filters both take the session's IdUsuario value.
		xml.initTable("EjecutivosAsignacionVisita",
					  new XmlTableFilter("IdEjecutivo", sesion.getValue("IdUsuario")),
					  new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
					  new XmlTableFilter("Definitiva", definitiva ? "1" : "0"),
					  new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"))
					);
		xml.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}

			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();

				// If the reply has no tables, no list is loaded and validarEjecutivoRol is
				// skipped, so the layout keeps its initial visibility.
				if(xmlObject.getTables().size() > 0){
					
					for(int i = 0; i < xmlObject.getTables().size(); i++){
						switch (xmlObject.getTables().get(i).getName()) {
						case "TotalGuardia":
							// Only the presence of this table matters; its rows are never read.
							totalGuardia = "1";
							break;
						case "EjecutivosAsignacionVisita":
							cargarEjecutivos(xmlObject.getTables().get(i));
							break;

						default:
							break;
						}
					}
					validarEjecutivoRol();
				}
			}

			@Override
			public void onFailedRequest(String text) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(text);
				// Retrying repeats the whole load, including the progress dialog.
				failedAlert.setFailedAlertListener(() -> requestCamposIniciales());
				failedAlert.generate(CALDEDEXMobileVisitasAsignarActivity.this);
				
			}
			
		});
		initProgressDialog("Cargando ejecutivos, espere un momento...");
		xml.execute();
		Log.i(TAG, "<-- XML EjecutivosDigitales -->");
		Log.i(TAG, xml.getXml());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuboton, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if ( id == android.R.id.home ) {
			Log.i("info", "home");
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
/**
 * Each row is mapped by column position: 0 is the id, 1 the first name, 2 the paternal surname and
 * 3 the maternal surname. A null table gives an empty list and an empty adapter.
 */
private void cargarEjecutivos(XmlObject.XmlTable xmlTable) {
		
	listaEjecutivos = new ArrayList<>();
	if(xmlTable != null){
		ArrayList<XmlRow> rows = xmlTable.getRows();
		
		if(progress != null)
			progress.dismiss();
		//recorre renglones - inserta 
		for(int i=0; i<rows.size();i++){
			Ejecutivos ejecutivos = new Ejecutivos();
			//Recorre columnas
			ejecutivos.setIdEjecutivo(rows.get(i).getEntry().get(0).getValue());
			ejecutivos.setNombre(rows.get(i).getEntry().get(1).getValue());
			ejecutivos.setPaterno(rows.get(i).getEntry().get(2).getValue());
			ejecutivos.setMaterno(rows.get(i).getEntry().get(3).getValue());
			
			listaEjecutivos.add(ejecutivos);
				
		}
	}
	
	// The names array runs parallel to listaEjecutivos, so a clicked position indexes both.
	String[] datos = new String[listaEjecutivos.size()];
	
	for(int j=0; j<listaEjecutivos.size(); j++){
		datos[j] = listaEjecutivos.get(j).getNombreCompleto();
	}

	new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, datos);	
	lvEjecutivos.setAdapter(inicializarAdapters(this, datos));
	lvEjecutivos.setOnItemClickListener((parent,view,position,id)->{			
		// For example, tapping row 2 selects listaEjecutivos.get(2) and stores its id. When
		// definitiva is false, it then asks "¿Desea ASIGNAR DE FORMA TEMPORAL a <full name>?".
		Ejecutivos ejecutivo = listaEjecutivos.get(position);
		idAux = ejecutivo.getIdEjecutivo();
		mostrarCustomDialogo(102,"Asignación", "¿Desea " + titulo.toUpperCase() + " a " + ejecutivo.getNombreCompleto() + "?");
	});
}
	
	/**
	 * A null ejecutivo leaves IdEjecutivo out of the row. Origen is always sent as "2".
	 */
	private void requestAsignar(final String ejecutivo){
		
		XMLService xml = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		
		if(ejecutivo!=null)
			entry.add(new XmlRow.Entry("IdEjecutivo", ejecutivo));
		
		entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
		entry.add(new XmlRow.Entry("Programada",programada));
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
		entry.add(new XmlRow.Entry("Definitiva", definitiva ? "1" : "0"));
		entry.add(new XmlRow.Entry("Origen", "2"));
		
		row.setEntry(entry);
		
		xml.initTable("ReasignarVisita", row);
		xml.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}

			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();

				// The overall status must be "0" and at least one table must come back. The first
				// table's state then decides: "0" returns RESULT_OK and finishes, "1" shows a
				// toast, and any other value does nothing.
				if( xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0 ) {
					switch (xmlObject.getTables().get(0).getStatus().getState()) {
						case "0":
							setResult(Activity.RESULT_OK);
							finish();
							break;
						case "1":
							Toast.makeText(CALDEDEXMobileVisitasAsignarActivity.this, "No fue posible reasignar visita", Toast.LENGTH_LONG).show();
							break;
						default:break;
					}
				}else {
					Toast.makeText(CALDEDEXMobileVisitasAsignarActivity.this, "No fue posible reasignar visita", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailedRequest(String text) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(text);
				// The retry captures the same ejecutivo, so it resends the same executive or again
				// sends none.
				failedAlert.setFailedAlertListener(() -> requestAsignar(ejecutivo));
				failedAlert.generate(CALDEDEXMobileVisitasAsignarActivity.this);
				
			}
			
		});
		initProgressDialog("Reasignando visita, espere un momento...");
		xml.execute();
		Log.i(TAG, "<-- XML Reasignar Visita -->");
		Log.i(TAG, xml.getXml());
	}
	
	@Override
	public void onDialogPositiveClick(int id, String value) {
		// Code 102 is the one used by the confirmation dialog in cargarEjecutivos; any other code
		// is ignored.
		switch (id) {
			case 102: requestAsignar(idAux);
			break;
	
		default:
			break;
		}
	}
	
}
