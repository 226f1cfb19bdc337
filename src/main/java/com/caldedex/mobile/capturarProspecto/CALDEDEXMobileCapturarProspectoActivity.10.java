package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal.DialogListener;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Status;
import com.caldedex.mobile.model.TipoActividad;
import com.caldedex.mobile.model.TipoActividadDetalle;
import com.caldedex.mobile.model.TiposDeCierre;
import com.caldedex.mobile.model.TiposDePersona;
import com.caldedex.mobile.model.TiposDePrimerContacto;
import com.caldedex.mobile.model.TiposDeVenta;
import java.util.ArrayList;
import java.util.List;

/**
 * Prospect-capture activity. Loads the lists of person types, statuses, activity
 * types, activity details, closing types and first-contact types into their
 * spinners and status tabs, and wires the selection handlers.
 */
public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, OnClickListener, ManagerContacto, ManagerRas, OnItemSelectedListener, DialogListener {

	private final String TAG;

	
	private Spinner 			spinnerTiposDePersona, spinnerActividad, spinnerActividadDetalle,
	spinnerTipoCierre, spinnerTipoPrimerContacto, spinnerTiposDeVenta;
	private HorizontalAdapterLinearLayout statusList;
	private Integer				statusSelect;
	
	private LinearLayout divEmpresa;
	
	//Listas, de un objeto o de una tabla de DB
	private List<TiposDePersona> 		listaTiposDePersona;
	private List<Status>				listaStatus;
	private List<TipoActividad>			listaActividad;
	private List<TipoActividadDetalle>	listaActividadDetalle;
	private List<TiposDeCierre>			listaTiposDeCierre;
	private List<TiposDePrimerContacto>	listaTiposDePrimerContacto;
	private List<TiposDeVenta>			listaTiposDeVenta;
	private List<Distribuidor>			listaDistribuidoresDigitales;
	
	private String				idTipoActividad, idTipoActividadDetalle;
	

    private void cargarTiposDePersona(XmlTable xt){
    	
    	listaTiposDePersona = new ArrayList<TiposDePersona>();
    	// Each loader clears ultimosMensajes and closes the progress dialog only when a table
    	// arrives. With a null table the list is left empty and the spinner keeps its previous
    	// adapter.
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDePersona 	tiposDePersona 	= 	new TiposDePersona();
	    		
	    				tiposDePersona.setIdTipoDePersona(rows.get(i).getEntry().get(0).getValue());
	    				tiposDePersona.setClave(rows.get(i).getEntry().get(1).getValue());
	    				tiposDePersona.setNombre(rows.get(i).getEntry().get(2).getValue());
	    	
	        	listaTiposDePersona.add(tiposDePersona);
	        	
	    	}  	
	    	
	    	// The list was created a few lines above and is never null at this point, so the "no
	    	// results" log below is not reached. An empty table still produces a spinner, holding
	    	// only the placeholder where one is used.
	    	if(listaTiposDePersona != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDePersona.size()];
	        	// The type whose id equals the "Prospectos"/"IdTipoPersona" parameter becomes the
	        	// initial selection. If more than one type matches, the last match wins. There is
	        	// no placeholder entry, so the spinner indexes line up one to one with
	        	// listaTiposDePersona.
	        	String idTipoDePersona = getParametroDeSistema("Prospectos", "IdTipoPersona");
	        	int indexSelect = 0;
	        	
	        	for(int i = 0; i < listaTiposDePersona.size(); i++){
	        		spinnerCategory[i] = listaTiposDePersona.get(i).getNombre();
	        		if(idTipoDePersona != null){
		        		if(listaTiposDePersona.get(i).getIdTipoDePersona().equals(idTipoDePersona)){
	        				indexSelect = i;
	        			}
	        		}
	        	}

	        	spinnerTiposDePersona.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	
	        	spinnerTiposDePersona.setOnItemSelectedListener(new OnItemSelectedListener() {

	        	    @Override
	        	    public void onItemSelected(final AdapterView<?> parent,
	        	            final View view, final int position, final long id) {

	        	    	// The company section is hidden when the selected position equals the type
	        	    	// returned by selectTipoDePersona(validacionPaisTipoPersona()). Otherwise
	        	    	// it is hidden when the name contains "FISICA" and shown for any other
	        	    	// name.
	        	    	String nombrePersona = listaTiposDePersona.get(position).getNombre();
	        	    	
	        	    	String idTipoPersona = validacionPaisTipoPersona();
	        	    	int selectTipoPersona = selectTipoDePersona(idTipoPersona);

	        	    	if(position == selectTipoPersona){
	        	    		divEmpresa.setVisibility(View.GONE);
	        	    	}else{
	        	    		if(nombrePersona.toUpperCase().contains("FISICA")){
	            	    		divEmpresa.setVisibility(View.GONE);
	            	    	}else{
	            	    		divEmpresa.setVisibility(View.VISIBLE);
	            	    	}	        	    		
	        	    	}
	        	    	
	        	    }

	        	    @Override
	        	    public void onNothingSelected(final AdapterView<?> parent) {
	        	        // do nothing
	        	    }

	        	});
	        	
	        	// Index 0 is also the spinner's default, so it is left untouched.
	        	if(indexSelect != 0){
	        		spinnerTiposDePersona.setSelection(indexSelect);
	        	}
	        	
	        	// This runs after the default above, so a "FLOTILLAS" sale type overrides the
	        	// configured person type and forces "MORAL". It reads listaTiposDeVenta at the
	        	// current spinner position, so the sale-type spinner and its list must be in step.
	        	if(listaTiposDeVenta != null && !listaTiposDeVenta.isEmpty()){
	        		int selTipoVenta = spinnerTiposDeVenta.getSelectedItemPosition();
	        		if(listaTiposDeVenta.get(selTipoVenta).getNombre().equals("FLOTILLAS")){
	        			spinnerTiposDePersona.setSelection(selectTipoDePersona("MORAL"));
	        		}
	        	}
	        	
	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    
    private void cargarStatus(XmlTable xt){
    	listaStatus = new ArrayList<Status>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		Status status 	= 	new Status();
	    				status.setIdStatus(rows.get(i).getEntry().get(0).getValue());
	    				status.setClave(rows.get(i).getEntry().get(1).getValue());
	    				status.setNombre(rows.get(i).getEntry().get(2).getValue());
	        	listaStatus.add(status);
	    	}  	
	    	
	    	if(listaStatus != null){
	        	
	        	// Slot 0 of the spinner labels is the "(SELECCIONAR)" placeholder, so label i maps
	        	// to listaStatus.get(i - 1). The status tabs themselves are built from listaStatus
	        	// directly, with no placeholder.
	        	String[] spinnerCategory 	= new String[listaStatus.size() + 1];
	    		spinnerCategory[0] = "(SELECCIONAR)";
	    		String idStatus = getParametroDeSistema("Status", "Inicial");
	    		int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaStatus.size() + 1; i++){
	        		spinnerCategory[i] 	= listaStatus.get(i - 1).getNombre();
	        		if(idStatus != null){
		        		// indexSelect stores i - 1, a position in listaStatus and in the tab row,
		        		// not a spinner position. It is later used to pick the tab to click, so it
		        		// must stay zero-based over listaStatus.
		        		if(listaStatus.get(i - 1).getIdStatus().equals(idStatus))
		        			indexSelect = i - 1;
	        		}
	        	}
	        	
	        	CapturaStatusAdapter adapter = new CapturaStatusAdapter(this,
	        			R.layout.sicopmobilecapturarprospecto, R.id.statusList, listaStatus);
	        	
	        	statusList.setAdapter(adapter);
	        	
	        	// Each tab is looked up with statusList.getChildAt(i), so this loop needs the
	        	// adapter's child views to exist right after setAdapter. Tags hold the zero-based
	        	// list position, which the click handler uses as the index into listaStatus.
	        	for(int i = 0; i < listaStatus.size(); i++){
	        		TextView status = (TextView) statusList.getChildAt(i).findViewById(R.id.tvStatus);
		        	status.setBackgroundResource(getStatusTabResource(i, "tabonprocess", "2"));
		        	status.setTag(i);
		        	status.setOnClickListener(new OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				int statusPos = (Integer) v.getTag();
		    				// Clicking the tab that is already selected does nothing, so the
		    				// activity types are not reloaded. statusSelect is an Integer, so the
		    				// != comparison auto-unboxes it. This is why it is tested for null
		    				// first.
		    				if(statusSelect == null || statusSelect != statusPos){
		    					// Reset the previously selected tab and its left neighbour
		    					if(statusSelect != null){
		    						((TextView) statusList.getChildAt(statusSelect).findViewById(R.id.tvStatus)).setBackgroundResource(
			    								getStatusTabResource(statusSelect, "tabonprocess", "2"));
		    						// Each tab's drawable also depends on its right neighbour.
		    						// Selecting or clearing a tab therefore redraws the tab to its
		    						// left as well. Tab 0 has no left neighbour.
		    						if(statusSelect != 0){
		    							((TextView) statusList.getChildAt(statusSelect - 1).findViewById(R.id.tvStatus)).setBackgroundResource(
			    								getStatusTabResource(statusSelect - 1, "tabonprocess", "2"));
		    						}
		    					}
		    					v.setBackgroundResource(getStatusTabResource(statusPos, "tabcurrent", "2"));
		    					if(statusPos != 0){
		    						((TextView) statusList.getChildAt(statusPos - 1).findViewById(R.id.tvStatus)).setBackgroundResource(
		    								getStatusTabResource(statusPos - 1, "tabonprocess", "1"));
		    					}
		    					statusSelect = (Integer) v.getTag();
		    					requestTipoActividad(listaStatus.get(statusSelect).getIdStatus());
		    				}
		    			}
					});
	        	}  	      	
	        	
	        	// The tab matching the "Status"/"Inicial" parameter is clicked, or the first tab
	        	// when no parameter matches. The click runs the listener below, which highlights
	        	// it and requests the activity types for that status.
	        	if(indexSelect < statusList.getChildCount()){
	        		((TextView) statusList.getChildAt(indexSelect).findViewById(R.id.tvStatus)).performClick();
	        	}
	        	

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    
    // Drawable name: prefix + "a" for the first tab or "b" otherwise + "0" for the last tab or the given suffix
    private int getStatusTabResource(int i, String index, String status){
    	// This depends on listaStatus having been filled first. Otherwise size() - 1 will not
    	// identify the last tab.
    	return getResources().getIdentifier(index + (i == 0 ? "a" : "b")
				+ (i == listaStatus.size() - 1 ? "0" : status),
				"drawable", getPackageName());
    }
    
    private void cargarTipoActividad(XmlTable xt){
    	
    	listaActividad = new ArrayList<TipoActividad>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TipoActividad 	tipoActividad 	= 	new TipoActividad();
	    				tipoActividad.setIdTipoActividad(rows.get(i).getEntry().get(0).getValue());
	    				tipoActividad.setClave(rows.get(i).getEntry().get(1).getValue());
	    				tipoActividad.setNombre(rows.get(i).getEntry().get(2).getValue());
	        	listaActividad.add(tipoActividad);
	    	}  	
	    	
	    	if(listaActividad != null){
	        	
	        	String[] spinnerCategory = new String[listaActividad.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaActividad.size() + 1; i++){
	        		spinnerCategory[i] 	= listaActividad.get(i - 1).getNombre();
	        		
	        		// idTipoActividad is a one-shot preselection. It is cleared on its first
	        		// match, so later reloads of this list fall back to the first real entry.
	        		if(idTipoActividad != null){
		        		if(listaActividad.get(i - 1).getIdTipoActividad().equals(idTipoActividad)){
		        			idTipoActividad = null;
		        			indexSelect = i;
		        		}
					}
	        		
	        	}
	        	
	        	spinnerActividad.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	// Position 1 is the first real item, past the placeholder. It is chosen only when
	        	// the list is not empty, so an empty result leaves just "(SELECCIONAR)".
	        	if(indexSelect != 0){
	        		spinnerActividad.setSelection(indexSelect);
	        	}else{
	        		if(listaActividad.size() > 0){
	        			spinnerActividad.setSelection(1);
	        		}
	        	}

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    
    private void cargarTipoActividadDetalle(XmlTable xt){
    	
    	listaActividadDetalle = new ArrayList<TipoActividadDetalle>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TipoActividadDetalle 	tipoActividadDetalle 	= 	new TipoActividadDetalle();
	    				tipoActividadDetalle.setIdTipoActividadDetalle(rows.get(i).getEntry().get(0).getValue());
	    				tipoActividadDetalle.setNombre(rows.get(i).getEntry().get(1).getValue());
	    				// Column 4 of each row holds the parent activity-type id. Columns 2 and 3
	    				// are not read.
	    				tipoActividadDetalle.setIdTipoActividad(rows.get(i).getEntry().get(4).getValue());
	        	listaActividadDetalle.add(tipoActividadDetalle);
	    	}  	
	    	
	    	if(listaActividadDetalle != null){
	        	
	        	String[] spinnerCategory 	= new String[listaActividadDetalle.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaActividadDetalle.size() + 1; i++){
	        		spinnerCategory[i] = listaActividadDetalle.get(i - 1).getNombre();
	        		
	        		// This works the same as idTipoActividad: a preselection that is used once and
	        		// then cleared.
	        		if(idTipoActividadDetalle != null){
	        			if(listaActividadDetalle.get(i - 1).getIdTipoActividadDetalle().equals(idTipoActividadDetalle)){
		        			idTipoActividadDetalle = null;
		        			indexSelect = i;
	        			}
	        		}
	        	}
	        	spinnerActividadDetalle.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	
	        	if(indexSelect != 0){
	        		spinnerActividadDetalle.setSelection(indexSelect);
	        	}else{
	        		if(listaActividadDetalle.size() > 0){
	        			spinnerActividadDetalle.setSelection(1);
	        		}
	        	}


	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    
    private void cargarTiposDeCierre(XmlTable xt){
    	
    	listaTiposDeCierre = new ArrayList<TiposDeCierre>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDeCierre 	tiposDeCierre 	= 	new TiposDeCierre();
	    				// Missing cell values become "" rather than null. This keeps the equals()
	    				// call in the selection loop below safe from a null receiver.
	    				tiposDeCierre.setIdTipoDeCierre(rows.get(i).getEntry().get(0).getValue() != null ?
	    						rows.get(i).getEntry().get(0).getValue() : "");
	    				tiposDeCierre.setClave(rows.get(i).getEntry().get(1).getValue() != null ?
	    						rows.get(i).getEntry().get(1).getValue() : "");
	    				tiposDeCierre.setNombre(rows.get(i).getEntry().get(2).getValue() != null ?
	    						rows.get(i).getEntry().get(2).getValue() : "");
	        	listaTiposDeCierre.add(tiposDeCierre);
	    	}  	
	    	
	    	if(listaTiposDeCierre != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDeCierre.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	    		// If no closing type matches the parameter, the spinner stays on the placeholder,
	    		// unlike the activity spinners, which fall back to position 1.
	    		String idTipoCierre = getParametroDeSistema("Prospectos", "IdTipoDeCierre");
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaTiposDeCierre.size() + 1; i++){
	        		spinnerCategory[i] 	= listaTiposDeCierre.get(i - 1).getNombre();
	        		
	        		if(idTipoCierre != null){
		        		if(listaTiposDeCierre.get(i - 1).getIdTipoDeCierre().equals(idTipoCierre)){
		        			indexSelect = i;
		        		}
	        		}
	        	}
	        	spinnerTipoCierre.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	if(indexSelect != 0){
	        		spinnerTipoCierre.setSelection(indexSelect);
	        	}

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    
    private void cargarTiposDePrimerContacto(XmlTable xt){
    	
    	listaTiposDePrimerContacto = new ArrayList<TiposDePrimerContacto>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDePrimerContacto 	tiposDePrimerContacto 	= 	new TiposDePrimerContacto();
	    				tiposDePrimerContacto.setIdTipoPrimerContacto(rows.get(i).getEntry().get(0).getValue() != null ?
	    						rows.get(i).getEntry().get(0).getValue() : "");
	    				tiposDePrimerContacto.setClave(rows.get(i).getEntry().get(1).getValue() != null ?
	    						rows.get(i).getEntry().get(1).getValue() : "");
	    				tiposDePrimerContacto.setNombre(rows.get(i).getEntry().get(2).getValue() != null ?
	    						rows.get(i).getEntry().get(2).getValue() : "");
	        	listaTiposDePrimerContacto.add(tiposDePrimerContacto);
	    	}  	
	    	
	    	if(listaTiposDePrimerContacto != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDePrimerContacto.size() + 1];
	    		spinnerCategory[0] = "(SELECCIONAR)";
	    		
	    		String idTipoPrimerContacto = getParametroDeSistema("Prospectos", "IdTipoPrimerContacto");
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaTiposDePrimerContacto.size() + 1; i++){
	        		spinnerCategory[i] 	= listaTiposDePrimerContacto.get(i - 1).getNombre();
	        		
	        		if(idTipoPrimerContacto != null){
		        		if(listaTiposDePrimerContacto.get(i - 1).getIdTipoPrimerContacto().equals(idTipoPrimerContacto)){
		        			indexSelect = i;
		        		}
	        		}
	        	}
	        	
	        	// With exactly one first-contact type, the spinner is locked on that entry. The
	        	// source request is sent directly, because no item-selected listener is attached
	        	// on this path.
	        	if(listaTiposDePrimerContacto.size() == 1){
	        		spinnerTipoPrimerContacto.setEnabled(false);
	        		spinnerTipoPrimerContacto.setClickable(false);
	        		spinnerTipoPrimerContacto.setAdapter(inicializarAdapters(this, spinnerCategory));
		        	spinnerTipoPrimerContacto.setSelection(1);
		        	
		        	idTipoPrimerContacto = listaTiposDePrimerContacto.get(0).getIdTipoPrimerContacto();
		    		requestFuente(idTipoPrimerContacto);
	        	}else{
	        		spinnerTipoPrimerContacto.setEnabled(true);
	        		spinnerTipoPrimerContacto.setClickable(true);
		        	spinnerTipoPrimerContacto.setAdapter(inicializarAdapters(this, spinnerCategory));
		        	spinnerTipoPrimerContacto.setOnItemSelectedListener(new OnItemSelectedListener() {
	
		        	    @Override
		        	    public void onItemSelected(final AdapterView<?> parent,
		        	            final View view, final int position, final long id) {
		        	    	
		        	    	// Position 0 is the placeholder and triggers no request. Subcampaigns
		        	    	// are requested with an empty argument only when no digital
		        	    	// distributors are loaded. This assumes listaDistribuidoresDigitales
		        	    	// has been initialised before the user can select an item.
		        	    	if(position != 0){
		        	    		String idTipoPrimerContacto = listaTiposDePrimerContacto.get(position - 1).getIdTipoPrimerContacto();
		        	    		requestFuente(idTipoPrimerContacto);
		        	    		if(listaDistribuidoresDigitales.size() <= 0){
		        	    			requestSubcampana("");
		        	    		}
		        	    	}		        	    	
		        	    	
		        	    }
	
		        	    @Override
		        	    public void onNothingSelected(final AdapterView<?> parent) {
		        	        // do nothing
		        	    }
	
		        	});
		        	if(indexSelect != 0){
		        		spinnerTipoPrimerContacto.setSelection(indexSelect);
		        	}
	        	}
	        	
	        	

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }
    

}
