package com.caldedex.mobile.capturarProspecto;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Documento;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Prospect capture screen: shows or hides the vehicle sections, reacts to option
 * and distributor selections, loads document types and sub-campaigns, and
 * launches the valuation flow.
 */
public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity
		implements SICOProcessRequest, View.OnClickListener, ManagerContacto,
		ManagerRas, AdapterView.OnItemSelectedListener,AlertaCustomGlobal.DialogListener{
	private final String TAG;

	private final String[] inicialValuacionSeminuevos;

	private final String[] inicialValuacionNuevos;
	private Spinner spinnerSubcampana;
	private String idSubcampana;
	private boolean auxValuacion,isDistribuidores,
			first,isInventarioNuevo,prodCompleto;
	private List<Distribuidor> listaDistribuidores;
    private AutoCompleteTextView etNombre, etSegundoNombre, etPaterno, etMaterno;
	private List<Valuador> listaValuadores;
	private List<Productos> listaVersionesValuacion;
	private List<Modelos> listaModelosValuacion;
	private List<Marcas> listaMarcasValuacion;
	private List<Autos> listaAutosValuacion;
	private String idProspecto,idValuacion,idCheckList;
	private DatosDeSesion sesion;
	private LinearLayout divAutoEvaluar;
	private Spinner spMarcasValuar,
			spModeloF, spAutoF,spVersionF,spValuador,spinnerVersion;
	private EditText placasValuacionF;
	private EditText etRfc;
	private TextView tvRfc;
	private Spinner spinnerTipoDocumento;
	private ArrayList<Documento> documentoArrayList;
	private Spinner spDistribuidores;
	private Spinner spOpciones;
	private int optionSelect;
	private String idDistribuidor;
	private List<Subcampana> listaSubcampanas;

	private String ValuacionAsignacionManual;

	/**
	 * Rearranges the brand, model and car containers so their order on screen follows the
	 * distributor's inventory type. New inventory shows model, then brand, then car. Otherwise it
	 * shows brand, then model, then car. Read isInventarioNuevo before calling this.
	 */
	private void checks(){
		// This first block covers the embedded vehicle section and runs only when the session flag
		// HabilitarSeminuevos is "1". The valuation block further down always runs.
		if(sesion.getValue("HabilitarSeminuevos").equals("1")){
			LinearLayout divMarca1F=(LinearLayout)findViewById(R.id.divMarca1F);
			LinearLayout divAutoModelo1=(LinearLayout)findViewById(R.id.divAutoModelo1);
			LinearLayout divAutoModelo2=(LinearLayout)findViewById(R.id.divAutoModelo2);
			LinearLayout divMarcaInt=(LinearLayout)findViewById(R.id.divMarcaInt);
			LinearLayout divAutoF=(LinearLayout)findViewById(R.id.divAuto);//auto embebido
			LinearLayout divModeloF=(LinearLayout)findViewById(R.id.divModelo);

			if(isInventarioNuevo){
				// Each child is detached from its current container before being added anywhere
				// else. A view can have only one parent, so addView on a child that is still
				// attached would throw.
				if(divMarca1F.getParent()!=null) {
					divMarca1F.removeView(divMarcaInt);
					divMarca1F.removeAllViews();
				}
				if(divAutoModelo1.getParent()!=null) {
					divAutoModelo1.removeView(divAutoF);
					divAutoModelo1.removeAllViews();
				}
				if(divAutoModelo2.getParent()!=null) {
					divAutoModelo2.removeView(divModeloF);
					divAutoModelo2.removeAllViews();
				}
				if(divMarca1F.getParent()!=null)
					((LinearLayout)findViewById(R.id.divMarca1F)).addView(divModeloF);

				if(divAutoModelo1.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo1)).addView(divMarcaInt);

				if(divAutoModelo2.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo2)).addView(divAutoF);
			}else{
				if(divMarca1F.getParent()!=null) {
					divMarca1F.removeView(divMarcaInt);
					divMarca1F.removeAllViews();
				}
				if(divAutoModelo1.getParent()!=null) {
					divAutoModelo1.removeView(divAutoF);
					divAutoModelo1.removeAllViews();
				}
				if(divAutoModelo2.getParent()!=null) {
					divAutoModelo2.removeView(divModeloF);
					divAutoModelo2.removeAllViews();
				}
				if(divMarca1F.getParent()!=null)
					((LinearLayout)findViewById(R.id.divMarca1F)).addView(divMarcaInt);

				if(divAutoModelo1.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo1)).addView(divModeloF);

				if(divAutoModelo2.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo2)).addView(divAutoF);
			}

			// prodCompleto decides whether the product label and version spinner are shown. When
			// it is false, both are GONE and take no space.
			if(prodCompleto){
				findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
				spinnerVersion.setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tvProducto).setVisibility(View.GONE);
				spinnerVersion.setVisibility(View.GONE);
			}
		}
		// Same reordering for the valuation vehicle containers (the ones with the F suffix), using
		// the same inventory rule as above.
		LinearLayout divAutoMarca1F=(LinearLayout)findViewById(R.id.divAutoMarca1F);
		LinearLayout divAutoModelo1F=(LinearLayout)findViewById(R.id.divAutoModelo1F);
		LinearLayout divAutoModelo2F=(LinearLayout)findViewById(R.id.divAutoModelo2F);
		LinearLayout divMarcaF=(LinearLayout)findViewById(R.id.divMarcaF);
		LinearLayout divAutoF1=(LinearLayout)findViewById(R.id.divAutoF);//auto embebido
		LinearLayout divModeloF1=(LinearLayout)findViewById(R.id.divModeloF);

		if(isInventarioNuevo){
			if(divAutoMarca1F.getParent()!=null) {
				divAutoMarca1F.removeView(divMarcaF);
				divAutoMarca1F.removeAllViews();
			}
			if(divAutoModelo1F.getParent()!=null) {
				divAutoModelo1F.removeView(divAutoF1);
				divAutoModelo1F.removeAllViews();
			}
			if(divAutoModelo2F.getParent()!=null) {
				divAutoModelo2F.removeView(divModeloF1);
				divAutoModelo2F.removeAllViews();
			}
			if(divAutoMarca1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoMarca1F)).addView(divModeloF1);

			if(divAutoModelo1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo1F)).addView(divMarcaF);

			if(divAutoModelo2F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo2F)).addView(divAutoF1);
		}else{
			if(divAutoMarca1F.getParent()!=null) {
				divAutoMarca1F.removeView(divMarcaF);
				divAutoMarca1F.removeAllViews();
			}
			if(divAutoModelo1F.getParent()!=null) {
				divAutoModelo1F.removeView(divAutoF1);
				divAutoModelo1F.removeAllViews();
			}
			if(divAutoModelo2F.getParent()!=null) {
				divAutoModelo2F.removeView(divModeloF1);
				divAutoModelo2F.removeAllViews();
			}
			if(divAutoMarca1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoMarca1F)).addView(divMarcaF);

			if(divAutoModelo1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo1F)).addView(divModeloF1);

			if(divAutoModelo2F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo2F)).addView(divAutoF1);
		}
	}

	/**
	 * Rebuilds the options spinner for the seminuevos or nuevos list. Setting a new adapter resets
	 * the selection, so the current position is read first.
	 */
	private void isValuacion(){

		optionSelect =spOpciones.getSelectedItemPosition();

		if(sesion.getValue("HabilitarSeminuevos").equals("1"))
			spOpciones.setAdapter(inicializarAdapters(this, inicialValuacionSeminuevos));
		else
			spOpciones.setAdapter(inicializarAdapters(this, inicialValuacionNuevos));

		// The previous choice is restored only after the first distributor pass. On the first
		// call, or before a distributor was chosen, the selection falls back to option 2.
		if((isDistribuidores&&!first)){
			spOpciones.setSelection(optionSelect);
		}else{
			spOpciones.setSelection(2);
		}
		// Later calls restore the user's choice instead of forcing option 2.
		first=false;
		isDistribuidores=true;

	}

	/**
	 * Returns whether follow-up editing is enabled. When there is no configuration row it defaults
	 * to true, and only a Valor of exactly "1" keeps it true. The configuration is closed whenever
	 * one was returned.
	 */
	private boolean procesarBanderasStatus(){
		boolean edicion=true;

		String query="Proceso='SeekOpMobile' AND Variable='HabilitarProximoSeguimiento'";
		Configuracion configuracion= getConfiguracion(query);

		if(configuracion!= null && !configuracion.isEmpty())
			edicion=configuracion.getValue("Valor").equals("1");

		if(configuracion!= null)
			((Configuracion) configuracion).close();

		return edicion;
	}

	/**
	 * Fills the document type spinner from a table whose first two columns are used as the
	 * Documento fields. Null cells become "". A null table leaves the spinner and the progress
	 * dialog untouched.
	 */
	private void cargarTiposDocumentos(XmlObject.XmlTable table){

		if(table!=null){

			ArrayList<XmlRow> rows =  table.getRows();
			documentoArrayList = new ArrayList<>();

			if (progress != null)
				progress.dismiss();

            if(rows.size() > 0){
                for(int i = 0; i < rows.size(); i++) {
                    documentoArrayList.add(new Documento((rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : ""),
                            (rows.get(i).getEntry().get(1).getValue() != null) ? rows.get(i).getEntry().get(1).getValue() : ""));
                }
                if (documentoArrayList.size() > 0) {
                    // Slot 0 holds the "(SELECCIONAR)" placeholder, so the array is one longer
                    // than the list. For example, 3 documents give 4 entries, and spinner position
                    // 2 maps to documentoArrayList.get(1).
                    String[] inicial = new String[documentoArrayList.size() + 1];
                    inicial[0] = "(SELECCIONAR)";

                    for (int i = 1; i < (documentoArrayList.size() + 1); i++)
                        inicial[i] = documentoArrayList.get(i - 1).getNombre();

                    spinnerTipoDocumento.setAdapter(inicializarAdapters(this, inicial));

                    spinnerTipoDocumento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the placeholder. It only hides the RFC error and runs
                            // no document validation.
                            if (position > 0) {
                                String tipoInv = documentoArrayList.get(position - 1).getNombre();
                                CALDEDEXTextView textView = (CALDEDEXTextView) findViewById(R.id.tvRfc);
                                errorDocument(tipoInv, etRfc, getTextView(R.id.tvErrorRFCPeru), textView);
                            }else
                                getTextView(R.id.tvErrorRFCPeru).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

		}
	}

	/**
	 * Opens the valuation screen with the selected vehicle. Every spinner index is reduced by 1 to
	 * skip the placeholder, so brand, model, version and car must each be past position 0, or
	 * get(-1) throws.
	 */
	private void checkValuacion(){
		Map<String, String> argumentosValuacion = new HashMap<>();
		argumentosValuacion.put("IdMarca",listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca());
		argumentosValuacion.put("Modelo",listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo());
		argumentosValuacion.put("IdProducto",listaVersionesValuacion.get(spVersionF.getSelectedItemPosition()-1).getIdProducto());
		argumentosValuacion.put("IdAuto",listaAutosValuacion.get(spAutoF.getSelectedItemPosition()-1).getIdAuto());
		argumentosValuacion.put("Placas",placasValuacionF.getText().toString()!=null?placasValuacionF.getText().toString():"");
		argumentosValuacion.put("IdProspecto",idProspecto);
		argumentosValuacion.put("IdValuacion",idValuacion);
		argumentosValuacion.put("IdCheckList",idCheckList);
		argumentosValuacion.put("IdStatus","0");
		argumentosValuacion.put("Captura","1");
		// The full name joins the four upper-cased, trimmed fields with single spaces. Empty
		// fields still contribute their separator, so "ANA", "", "RUIZ", "" becomes "ANA  RUIZ ".
		argumentosValuacion.put("Prospecto",etNombre.getText().toString().toUpperCase().trim()+" "+ etSegundoNombre.getText().toString().toUpperCase().trim()+" "+
				etPaterno.getText().toString().toUpperCase().trim()+ " "+ etMaterno.getText().toString().toUpperCase().trim());
		Intent openValuacionFlutter = new Intent(getApplicationContext(), NativeViewActivity.class);
		openValuacionFlutter.putExtra("arguments",(Serializable)argumentosValuacion);
		openValuacionFlutter.putExtra("methods", "openValuacionFlutter");
		// The result arrives with request code 1.
		startActivityForResult(openValuacionFlutter, 1);
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

		if (spinner.getId() == R.id.spOpciones) {

				// Options spinner: 0 hides the vehicle and total sections. 2 hides the valuation
				// and the where-to-value section and shows only the total. 1 shows the valuation
				// without the total. Any other position shows both.
				if(position!=0){
					if(position==2){

						divAutoEvaluar.setVisibility(View.GONE);
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
						getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.VISIBLE);
					}
					else {
						// With exactly one distributor, the distributor picker is hidden. The
						// where-to-value choice appears only if there is more than one valuator.
						// With several distributors, the where-to-value section is always shown.
						if (listaDistribuidores.size() > 0 && ((spOpciones.getSelectedItemPosition())!= 2)) {
							if (listaDistribuidores.size() == 1) {
								if(listaValuadores!=null && listaValuadores.size()>1){
									getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
								}else {
									getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
								}
								getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
							}else {
								getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
							}
						}

						if (position == 1) {

							divAutoEvaluar.setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.GONE);
						} else {
							divAutoEvaluar.setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.VISIBLE);
						}

						// Catalogs load only when the chosen distributor allows valuation;
						// otherwise dialog 9 is shown. New inventory starts from models, and other
						// inventory starts from brands.
						if (auxValuacion) {
							if(ValuacionAsignacionManual != null && ValuacionAsignacionManual.equals("1")){
								// A valuator is requested here with the session distributor only
								// when manual assignment is "1" and no distributor list entries
								// exist.
								if(listaDistribuidores!=null && listaDistribuidores.size()<=0){
									requestValuador(sesion.getValue("IdDistribuidor"));
								}
							}

							if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
								if (isInventarioNuevo) {

									requestModelos(null, null);
									requestModelosValuacion(null, null);
								} else {

									requestMarcas(null);
									requestMarcasValuacion(null);
								}
							}else{
								if (sesion.getValue("HabilitarMultimarca").equals("1")) {
									requestMarcasValuacion(null);
								}else if (isInventarioNuevo) {
									requestModelosValuacion(null, null);
								} else {
									requestMarcasValuacion(null);
								}
							}

						}
						else{
							mostrarCustomDialogo(9, "Aviso", getResources().getString(R.string.label_msj_valuadores));
						}
					}
				}else{
					divAutoEvaluar.setVisibility(View.GONE);
					getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.GONE);
				}

		} else if (spinner.getId() == R.id.spDistribuidores) {

				if(position!=0){

					// Distributor position minus 1 skips the placeholder. isInventarioNuevo is set
					// before checks() because checks() reads it to order the containers.
					String idDistribuidorTem=listaDistribuidores.get(position-1).getIdDistribuidor();
					boolean aux2=listaDistribuidores.get(position-1).isInventarioNuevo();
					auxValuacion=listaDistribuidores.get(position-1).getValuacion().equals("1");
					idDistribuidor = idDistribuidorTem;
					isInventarioNuevo=aux2;
					checks();
					if (auxValuacion)
						isValuacion();
					else{

						// When valuation is not allowed and there are several distributors, dialog
						// 11 asks for a different choice. With a single distributor the options
						// are rebuilt and option 2 is forced.
						if(listaDistribuidores!=null && listaDistribuidores.size()>1){
							mostrarCustomDialogo(11,"Aviso",getResources().getString(R.string.label_msj_valuadores));
						}else{

							if (sesion.getValue("HabilitarSeminuevos").equals("1"))
								spOpciones.setAdapter(inicializarAdaptersCaptura(CALDEDEXMobileCapturarProspectoActivity.this, inicialValuacionSeminuevos,false));
							else
								spOpciones.setAdapter(inicializarAdaptersCaptura(CALDEDEXMobileCapturarProspectoActivity.this, inicialValuacionNuevos,false));

							spOpciones.setSelection(2);
						}
					}

					// Valuation catalogs are reloaded only when the option is not 2, since option
					// 2 hides the valuation section.
					if (spOpciones.getSelectedItemPosition() != 2) {
						if (isInventarioNuevo) {

							requestModelosValuacion(null, null);
						} else {

							requestMarcasValuacion(null);
						}
					}

					// Valuators are always requested for the newly selected distributor.
					requestValuador(idDistribuidorTem);

				}else{

					// Clearing the distributor hides the where-to-value section and resets the
					// valuator spinner to its initial list.
					idDistribuidor="";
					getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
					spValuador.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicial));
					if (sesion.getValue("HabilitarSeminuevos").equals("0")) {
						if (spOpciones.getSelectedItemPosition() != 2)
							requestModelosValuacion(null, null);
					}
				}

		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	@Override
	public void llamarTelefono(String tempTelefono) {

	}
	@Override
	public void setParentDemo(View views) {
	}

    @Override
    public void onDialogPositiveClick(int code, String tipo) {
        // Dialog codes: 0 processes the prospect, and 9 falls back to option 2. 11 remembers the
        // current option and reselects a distributor; isDistribuidores makes isValuacion restore
        // that option.
        if(code == 0){
            requestProcesarProspecto(false);
        }
        if(code == 9){
            spOpciones.setSelection(2);
        }
        if (code == 10){
            this.finish();
            if(checkListMecanico && checkListLegal)
                checkValuacion();
            else
            if(checkListMecanico)
                checkValuacion();
            else
            if(checkListLegal)
                checkValuacion();
            else
                this.finish();

        }
        if(code==11) {
            optionSelect = spOpciones.getSelectedItemPosition();
            spDistribuidores.setSelection(selectDistribuidor());
            isDistribuidores=true;
        }
    }

	/**
	 * Builds the sub-campaign list from the first three columns, turning nulls into "". Cached
	 * recent messages are cleared on every call, even when the table is null.
	 */
	private  void cargarSubCampanasDigitales(XmlObject.XmlTable table){
		listaSubcampanas = new ArrayList<>();
		CALDEDEXMobileCapturarProspectoActivity.this.ultimosMensajes = null;
		
		if(table!=null){
			Subcampana tempSubCampana;
			ArrayList<XmlRow> rows =  table.getRows();
			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {									
				tempSubCampana=new Subcampana();
				
				tempSubCampana.setIdSubcampana((rows.get(i).getEntry().get(0).getValue()!=null)?rows.get(i).getEntry().get(0).getValue():"");
				tempSubCampana.setNombre((rows.get(i).getEntry().get(1).getValue()!=null)?rows.get(i).getEntry().get(1).getValue():"");
				tempSubCampana.setClave((rows.get(i).getEntry().get(2).getValue()!=null)?rows.get(i).getEntry().get(2).getValue():"");
				
				listaSubcampanas.add(tempSubCampana);
			}
			
			if (listaSubcampanas!=null) {
				long selection = 0;
				String[] inicialSubCampana = new String[listaSubcampanas.size() + 1];
				inicialSubCampana[0] = "(SELECCIONAR)";

				for (int i = 1; i < (listaSubcampanas.size() + 1); i++) {
					inicialSubCampana[i] = listaSubcampanas.get(i - 1).getNombre();
					// A pending idSubcampana is matched once and then cleared, so later reloads do
					// not apply it again.
					if (idSubcampana != null && listaSubcampanas.get(i - 1).getIdSubcampana().equals(idSubcampana)) {
						selection = i;
						idSubcampana=null;
					}
				}

				// A single sub-campaign is selected automatically and the spinner is locked.
				if(listaSubcampanas.size()== 1){
					spinnerSubcampana.setEnabled(false);
					spinnerSubcampana.setClickable(false);
					spinnerSubcampana.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicialSubCampana));
					spinnerSubcampana.setSelection(1);

				}else{
					spinnerSubcampana.setEnabled(true);
					spinnerSubcampana.setClickable(true);
					spinnerSubcampana.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicialSubCampana));
					// With several sub-campaigns, the matched entry wins, or else the first real
					// entry at position 1. With none, the placeholder stays selected.
					if(selection!= 0)
						spinnerSubcampana.setSelection((int)selection);
					else if(listaSubcampanas.size()>0)
						spinnerSubcampana.setSelection(1);
				}

			}else
				Log.i(TAG,"No se encontraron resultados");
		}
	}
}
