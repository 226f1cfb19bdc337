package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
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
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener
{
  private final String TAG;
  
  private List<Marcas> listaMarcasValuacion;
  private List<Modelos> listaModelosValuacion;
  private List<Productos> listaVersionesValuacion;
  private List<Autos> listaAutosValuacion;
  
  private boolean prodCompleto = false;
  
  private Spinner spMarcasValuar;
  private Spinner spModeloF;
  private Spinner spAutoF;
  private Spinner spVersionF;
  
  private String idDistribuidor;
  private boolean isInventarioNuevo;
  
  private DatosDeSesion sesion;
  
  /**
   * Fills the brand spinner from the rows, where entry 0 is the brand id and entry 1 is its name.
   * A placeholder is put first, so 3 rows give a 4-item array.
   */
  private void cargarMarcasValuacion(XmlObject.XmlTable table){
		
		listaMarcasValuacion = new ArrayList<Marcas>();
		// Clears ultimosMensajes before every reload. The model, car and version loaders do the
		// same.
		ultimosMensajes = null;
		
		if(table != null){
			ArrayList<XmlRow> rows = table.getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Marcas model = new Marcas();
				// Every row must carry at least two entries, or get(1) throws.
				model.setIdMarca(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
				model.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue());
				listaMarcasValuacion.add(model);
			}
			
			if(listaMarcasValuacion != null){
				String marcas[] = new String[listaMarcasValuacion.size()+1];
				marcas[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaMarcasValuacion.size()+1;i++){
					marcas[i] = listaMarcasValuacion.get(i-1).getNombre();
				}
				
				spMarcasValuar.setAdapter(inicializarAdapters(this,marcas));
				
				spMarcasValuar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
					{
						// Position 0 is the "(SELECCIONAR)" placeholder, so real entries sit at
						// position - 1 in listaMarcasValuacion.
						if (postion!=0)
						{
							String idMarca;
							idMarca = listaMarcasValuacion.get(postion-1).getIdMarca();
							
							if(isInventarioNuevo)
							{
								// In the new-inventory flow the model is chosen before the brand,
								// so the selected model spinner position minus one (for the
								// placeholder) indexes listaModelosValuacion.
								String modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo();
								  requestAutosValuacion(idMarca, modelo);
								
							}
							else
								requestModelosValuacion(null, idMarca);
						}
						else
						{
							// Going back to the placeholder clears the spinners further down the
							// chain. In the new-inventory flow the model spinner comes before the
							// brand, so it is left alone.
							if(!isInventarioNuevo)
					    		spModeloF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
					        spAutoF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
					        spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
						}
					}
					@Override public void onNothingSelected(AdapterView<?> parent) {}});
			
				// Selecting the first real brand fires the listener above, so loading brands
				// starts the next request in the chain without the user doing anything.
				if(listaMarcasValuacion.size() > 0)
					spMarcasValuar.setSelection(1);
					
			}else
				Log.i(TAG, "No se encontraron resultados");
		}
		
	}
  
  /**
   * Requests the ModelosProductosAux table for the given brand and car. A null id is sent as an
   * empty filter value.
   */
  private void requestModelosValuacion(final String idAuto, final String idMarca){
  	final XMLService read = initXMLService(this,"read.xml",true);
  	
  	XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
  	XmlTableFilter autoId =new XmlTableFilter("IdAuto",idAuto != null ? idAuto : "");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		
			// When the session has HabilitarSeminuevos set to "1", the distributor filter is left
			// out of the request. Otherwise it is sent, as an empty value if idDistribuidor is
			// null.
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("ModelosProductosAux", multimarca,seminuevos,autoId, marcaId,tipoCatalogo);
			else
				read.initTable("ModelosProductosAux", multimarca,seminuevos,autoId, marcaId,distribuidorId,tipoCatalogo);
				
		read.setExecuteListener(new SICOProcessRequest() {@Override public void onSuccessfulRequest() {}
		@Override public void onSuccessfulRequest(XmlObject result) {
		 dismissProgressDialog();
		 if(result.getTables().size() > 0) //Verifica que exista el campo Tabla
		 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++){
			 //Verifica que el nombre de la tabla que llega es igual al nombre de tabla declarado
			 if("ModelosProductosAux".equals(((XmlObject.XmlTable) result.getTables().get(indexTabla)).getName())){
				 	// The whole result is passed on, and cargarModelosValuacion reads its table at
				 	// index 0.
				 	cargarModelosValuacion(result);
			 }
		 }}
		@Override public void onFailedRequest(String message) {
			CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
			failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
				// Once the connection is back, the same request is sent again with the same
				// arguments.
				@Override public void onConnectionReady() { requestModelosValuacion(idAuto, idMarca);}
			});
			failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);
		}});
		
		// The dialog opened here is closed by dismissProgressDialog in the success callback, or by
		// progress.dismiss in the loader.
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		
		// The request XML is logged after execute is called.
		Log.i(TAG, "<-- XML MODELOS VALUACION -->");
		Log.i(TAG, read.getXml());
  	
  }
  
  /**
   * Builds the model spinner from table 0 of the result. Entry 0 is the model name and entry 1 the
   * car id, which is set to "" when the row has only one entry.
   */
  private void cargarModelosValuacion(XmlObject result){
		
  	listaModelosValuacion = new ArrayList<Modelos>();
  	ultimosMensajes = null;
  	
		if(result != null){
			ArrayList<XmlRow> rows = ((XmlObject.XmlTable) result.getTables().get(0)).getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Modelos model = new Modelos();
				model.setModelo(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
				model.setIdAuto(rows.get(i).getEntry().size() > 1 ? ((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue() : "");
				listaModelosValuacion.add(model);
			}
			
			if(listaModelosValuacion != null){
				String modelos[] = new String[listaModelosValuacion.size()+1];
				modelos[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaModelosValuacion.size()+1;i++){
					modelos[i] = listaModelosValuacion.get(i-1).getModelo();
				}
					spModeloF.setAdapter(inicializarAdapters(this,modelos));
				 
					spModeloF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
						{
							if (postion!=0)
							{
								String modelo,idMarca;
								
								modelo = listaModelosValuacion.get(postion-1).getModelo();
								
								if(isInventarioNuevo)
								{
									// With new inventory, picking a model loads the brands for it;
									// otherwise the brand is already chosen and the cars are
									// loaded for that brand and model.
									requestMarcasValuacion(modelo);
									
								}
								else
								{
									// This flow picked the brand first, so the brand spinner's
									// position minus one indexes listaMarcasValuacion.
									idMarca =listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca();
									requestAutosValuacion(idMarca, modelo);
								}
								
							}
							else
							{
								// In the new-inventory flow the brand depends on the model, so the
								// brand spinner is reset as well.
								if(isInventarioNuevo)
						    		spMarcasValuar.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
								spAutoF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
								spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
							}
						}@Override public void onNothingSelected(AdapterView<?> parent) {}});
				 
				// Auto-selecting the first model starts the brand or car request through the
				// listener.
				if(listaModelosValuacion.size() > 0)
					spModeloF.setSelection(1);}
				else Log.i(TAG, "No se encontraron resultados");
			
			
		}
	}
  
 
  /**
   * Requests the AutosAux table for a brand and model, using the same seminuevos and distributor
   * filter rule as the model request.
   */
  private void requestAutosValuacion(final String idMarca, final String modelo){
  	final XMLService read = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this,"read.xml",true);
		
		XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter modeloFilter = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("AutosAux", multimarca,seminuevos,marcaId, modeloFilter,tipoCatalogo);
			else
				read.initTable("AutosAux", multimarca,seminuevos,marcaId, modeloFilter,distribuidorId,tipoCatalogo);
				
		read.setExecuteListener(new SICOProcessRequest() {
			@Override public void onSuccessfulRequest() {}
			@Override public void onSuccessfulRequest(XmlObject result) {
			 dismissProgressDialog();
				 if(result.getTables().size() > 0) 
					 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++)
						 if("AutosAux".equals(((XmlObject.XmlTable) result.getTables().get(indexTabla)).getName()))
							 cargarAutosValuacion((XmlObject.XmlTable) result.getTables().get(indexTabla));}
			@Override public void onFailedRequest(String message) {
				CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
				failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override public void onConnectionReady() {requestAutosValuacion(idMarca, modelo);}});
				failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);}});
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		  
		Log.i(TAG, "<-- XML AUTOS VALUACION-->");
		Log.i(TAG, read.getXml());
  	
  }
  
  /**
   * Entry 0 is the car id and entry 1 the display name, and the placeholder again takes position
   * 0.
   */
  private void cargarAutosValuacion(XmlObject.XmlTable table){
		
		listaAutosValuacion = new ArrayList<Autos>();
		ultimosMensajes = null;
		
		if(table != null){
			ArrayList<XmlRow> rows = table.getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Autos model = new Autos();
				model.setIdAuto(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
				model.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue());
				listaAutosValuacion.add(model);
			}
			
			if(listaAutosValuacion != null){
				
				String autos[] = new String[listaAutosValuacion.size()+1];
				autos[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaAutosValuacion.size()+1;i++)
					autos[i] = listaAutosValuacion.get(i-1).getNombre();
				
					spAutoF.setAdapter(inicializarAdapters(this,autos));
				
					spAutoF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
						{
							if (postion!=0)
							{
								 String auto,idMarca,modelo;
								
								auto = listaAutosValuacion.get(postion-1).getIdAuto();
								// The brand and model are read from the current spinner positions,
								// so both spinners must hold a real selection (position at least
								// 1) when a car is chosen.
								idMarca =listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca();
								modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo();
								
								requestVersionValuacion(auto, idMarca, modelo); 
							}
							else
								spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
						}@Override public void onNothingSelected(AdapterView<?> parent) {}});
				
				// Auto-selecting the first car triggers the version request.
				if(listaAutosValuacion.size() > 0)
					spAutoF.setSelection(1);
				}else 
					Log.i(TAG, "No se encontraron resultados");
			
			
		}
	}
  
  /**
   * Requests ProductosAux for a car, brand and model. The distributor filter is only added when
   * session HabilitarSeminuevos is not "1".
   */
  private void requestVersionValuacion(final String idAuto, final String idMarca, final String modelo){
  	final XMLService read = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this,"read.xml",true);
  	XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
		XmlTableFilter autoId = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter modeloFilter = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("ProductosAux", multimarca,seminuevos,autoId, marcaId, modeloFilter,tipoCatalogo);
			else
				read.initTable("ProductosAux", multimarca,seminuevos,autoId, marcaId,distribuidorId, modeloFilter,tipoCatalogo);	
		read.setExecuteListener(new SICOProcessRequest() {@Override public void onSuccessfulRequest() {}
		
		@Override public void onSuccessfulRequest(XmlObject result) {
		 dismissProgressDialog();
		 if(result.getTables().size() > 0) //Verifica que exista el campo Tabla
		 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++){
			 //Verifica que el nombre de la tabla que llega es igual al nombre de tabla declarado
			 if("ProductosAux".equals(((XmlObject.XmlTable) result.getTables().get(indexTabla)).getName())){
				 	cargarProductosValuacion(result);
			 }
		 }
		}

		
		@Override public void onFailedRequest(String message) {
			CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
			failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
				@Override public void onConnectionReady() { requestVersionValuacion(idAuto, idMarca, modelo);}
			});
			failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);
		}});
		
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		
		Log.i(TAG, "<-- XML VERSION VALUACION-->");
		Log.i(TAG, read.getXml());
  	
  }

  /**
   * Builds the version spinner. A null id or name is stored as "" so the adapter never gets a null
   * label.
   */
  private void cargarProductosValuacion(XmlObject result){
	  
	  listaVersionesValuacion = new ArrayList<Productos>();
	  
	  ultimosMensajes = null;

	  if(result != null){
	  	ArrayList<XmlRow> rows = ((XmlObject.XmlTable) result.getTables().get(0)).getRows();
	  	
	  	if(progress != null)
	  		progress.dismiss();

	  	for(int i = 0; i < rows.size();i++){
	  		Productos model = new Productos();
	  		
	  		model.setIdProducto(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue() != null ? ((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue() : "");
	  		model.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue() != null ? ((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue() : "");
	  		listaVersionesValuacion.add(model);
	  	}
	  	
	  	if(listaVersionesValuacion != null){
	  		
	  		String productos[] = new String[listaVersionesValuacion.size()+1];
	  		productos[0] = "(SELECCIONAR)";
	  		
	  		for(int i = 1; i < listaVersionesValuacion.size()+1;i++) {
	  			productos[i] = listaVersionesValuacion.get(i-1).getNombre();
	  		}
	  		spVersionF.setAdapter(inicializarAdapters(this,productos));
	  		
	  		
	  		// Unlike the other spinners, no listener is set here, so selecting a version starts no
	  		// further request.
	  		if(listaVersionesValuacion.size() > 0){
	  			spVersionF.setSelection(1);
	  		}
	  		
	  	} else
	      Log.i(TAG, "No se encontraron resultados");
	  	
		// The version label and spinner are shown only when prodCompleto is true, even if versions
		// were loaded.
		if(prodCompleto){
			getTextView(R.id.tvVersionValuacion).setVisibility(View.VISIBLE);
			spVersionF.setVisibility(View.VISIBLE);
			
		}else{
			getTextView(R.id.tvVersionValuacion).setVisibility(View.GONE);
			spVersionF.setVisibility(View.GONE);
			
		}
		
		}
		
  }
  
  
}
