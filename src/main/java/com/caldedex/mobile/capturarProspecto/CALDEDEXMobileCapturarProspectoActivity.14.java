package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal.DialogListener;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;
import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity
		implements SICOProcessRequest, OnClickListener, ManagerContacto, ManagerRas, OnItemSelectedListener, DialogListener {
	private final String TAG;

	private Spinner spDistribuidores, spOpciones, spValuador, spinnerDD;

	private final String[] inicialValuacionSeminuevos;
	private final String[] inicialValuacionNuevos;

	private DatosDeSesion sesion;

	private String ValuacionAsignacionManual;

	private boolean auxValuacion;

	private List<Valuador> listaValuadores;
	private String idValuador;
	
	private List<Distribuidor> listaDistribuidores, listaDistribuidoresDigitales;
	
	

	private void requestDistribuidores() {
		// Asks the server for dealers filtered by the session's HabilitarSeminuevos value; only
		// the response table with the matching name is loaded.
		XMLService xmlQueries = initXMLService(this, "read.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<Entry> entry = new ArrayList<>();
		entry.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
		row.setEntry(entry);
		xmlQueries.initTable("ObtieneDistribuidoresSeminuevos", row);
		xmlQueries.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() { }
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();
				if(response.getTables().size() > 0) {
					for(int x = 0; x < response.getTables().size(); x++) {
						if("ObtieneDistribuidoresSeminuevos".equals(response.getTables().get(x).getName()))
							cargarDistribuidores(response.getTables().get(x));
					}
				}
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
				alerta.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestDistribuidores();
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlQueries.execute();
		Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
		Log.i(TAG, xmlQueries.getXml());
	}
	
	private void cargarDistribuidores(XmlTable data) {
		listaDistribuidores = new ArrayList<>();
		// Cleared before reloading so messages from a previous load are not shown.
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
			// Also dismissed here because this can run outside the request callback.
			if(progress!=null) progress.dismiss();
			if (rows.size() > 0) {
				for (int x = 0; x < rows.size(); x++) {
					if(rows.get(x).getEntry().get(0).getName().equals("ValuacionAsignacionManual")) {
						// A row whose first entry is named "ValuacionAsignacionManual" is a
						// settings row, not a dealer; a null value falls back to "0", so later
						// equals("1") checks never see null.
						ValuacionAsignacionManual = (rows.get(x).getEntry().get(0).getValue() != null? rows.get(x).getEntry().get(0).getValue() : "0");
						// The second entry is optional; auxValuacion is true only when that entry
						// exists and holds exactly "1".
						auxValuacion = (rows.get(x).getEntry().size() > 1 && rows.get(x).getEntry().get(1).getValue() != null && rows.get(x).getEntry().get(1).getValue().equals("1") ? true : false);
						// Manual assignment applies only when the flag is "1" and both checklists
						// are set; otherwise the auto-appraisal block is hidden and the options
						// spinner is rebuilt.
						if(ValuacionAsignacionManual.equals("1") && checkListMecanico && checkListLegal) {
                            auxValuacion = true;
                            isValuacion();
                        } else {
                            getLinearLinearLayout(R.id.divAutoValuar).setVisibility(View.GONE);
                            if(sesion.getValue("HabilitarSeminuevos").equals("1"))
                                spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionSeminuevos, auxValuacion));
                            else
                                spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionNuevos, auxValuacion));
                            // Index 2 is selected after rebuilding the options adapter; later
                            // checks against position 2 depend on this choice.
                            spOpciones.setSelection(2);
                        }
					} else {
						Distribuidor distribuidor = new Distribuidor();
						distribuidor.setIdDistribuidor(rows.get(x).getEntry().get(0).getValue());
						distribuidor.setNombre(rows.get(x).getEntry().get(1).getValue());
						// Dealer rows may have two, three or four entries; a missing third entry
						// or any value other than "1" means false.
						boolean tipoInventario;
						if(rows.get(x).getEntry().size() <= 2)
							tipoInventario = false;
						else if(rows.get(x).getEntry().get(2).getValue() != null && rows.get(x).getEntry().get(2).getValue().equals("1"))
							tipoInventario = true;
						else
							tipoInventario = false;
						distribuidor.setInventarioNuevo(tipoInventario);
						// A missing or null fourth entry defaults the valuation value to "0".
						distribuidor.setValuacion(rows.get(x).getEntry().size() > 3 && rows.get(x).getEntry().get(3).getValue() != null ? rows.get(x).getEntry().get(3).getValue() : "0");
						listaDistribuidores.add(distribuidor);
					}
				}
				if(listaDistribuidores != null) {
					// Slot 0 holds the "(SELECCIONAR)" placeholder, so spinner position p maps to
					// list index p - 1; three dealers give a four-item array.
					String[] opcionesDistribuidores = new String[listaDistribuidores.size() + 1];
					opcionesDistribuidores[0] = "(SELECCIONAR)";
					for (int i = 1; i < listaDistribuidores.size() + 1; i++) {
						opcionesDistribuidores[i] = listaDistribuidores.get(i - 1).getNombre();
					}
					spDistribuidores.setAdapter(inicializarAdaptersActiveInactive(this, opcionesDistribuidores, listaDistribuidores));
					if (listaDistribuidores.size() > 0) {
						// Passing false sets the selection without animation.
						spDistribuidores.setSelection(selectDistribuidor(), false);
					} else {
						// With no dealers, appraisers are requested for the session's own dealer,
						// but only under manual assignment and when option 2 is not selected.
						if (ValuacionAsignacionManual != null && ValuacionAsignacionManual.equals("1") && spOpciones.getSelectedItemPosition() != 2)
							requestValuador(sesion.getValue("IdDistribuidor"));
					}
					if(listaDistribuidores.size() > 0 && spOpciones.getSelectedItemPosition() != 2) {
						// A single dealer needs no choice, so the dealer picker is hidden while
						// the valuation section stays visible.
						if (listaDistribuidores.size() == 1) {
							getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
						} else
							getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
					} else
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
				} else
					Log.i(TAG, "No se encontraron resultados");
			} else {
				// An empty table still rebuilds the options spinner, with the flag forced to false
				// and index 2 selected, as in the non-manual path above.
				if(sesion.getValue("HabilitarSeminuevos").equals("1"))
					spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionSeminuevos, false));
				else
					spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionNuevos, false));
				spOpciones.setSelection(2);
			}
		}
	}

	private void cargarDistribuidoresDigitales(XmlTable data) {
		listaDistribuidoresDigitales = new ArrayList<>();
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
            if(progress!=null) progress.dismiss();
			// Each row must have at least three entries, used in the constructor argument order
			// shown.
			for(int x = 0; x < rows.size(); x++) {
				listaDistribuidoresDigitales.add(new Distribuidor(rows.get(x).getEntry().get(0).getValue(), rows.get(x).getEntry().get(1).getValue(), rows.get(x).getEntry().get(2).getValue()));
			}
			if(listaDistribuidoresDigitales != null) {
				if (listaDistribuidoresDigitales.size() > 0) {
					getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.VISIBLE);
					String[] opcionesDD = new String[listaDistribuidoresDigitales.size() + 1];
					opcionesDD[0] = "(SELECCIONAR)";
					for (int i = 1; i < listaDistribuidoresDigitales.size() + 1; i++) {
						opcionesDD[i] = listaDistribuidoresDigitales.get(i - 1).getNombre();
					}
					spinnerDD.setAdapter(inicializarAdapters(this, opcionesDD));
					spinnerDD.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
							// Position 0 is the placeholder; real entries map to index position -
							// 1.
							if (position != 0) {
								requestTiposVenta(listaDistribuidoresDigitales.get(position - 1).getIdMarca(), listaDistribuidoresDigitales.get(position - 1).getIdDistribuidor());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} else {
					Log.i(TAG, "No se encontraron resultados");
					getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.GONE);
				}
			}
		} else
			getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.GONE);
	}

	/**
	 * The appraiser query depends on the given dealer, the session's seminuevos flag and the
	 * session profile.
	 */
	private void requestValuador(String idDistribuidor) {
		XMLService xmlQueries = initXMLService(this, "read.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<Entry> entry = new ArrayList<>();
		entry.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
		entry.add(new Entry("IdDistribuidor", idDistribuidor));
		entry.add(new Entry("IdPerfil", sesion.getValue("IdPerfil")));
		row.setEntry(entry);
		xmlQueries.initTable("ObtieneValuadores", row);
		xmlQueries.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() { }
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();
				if(response.getTables().size() > 0) {
					for(int x = 0; x < response.getTables().size(); x++) {
						if("ObtieneValuadores".equals(response.getTables().get(x).getName()))
							cargarValuadores(response.getTables().get(x));
					}
				}
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
				alerta.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// The retry keeps the same dealer id as the original call.
						requestValuador(idDistribuidor);
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlQueries.execute();
		Log.i(TAG, "<-- XML VALUADORES -->");
		Log.i(TAG, xmlQueries.getXml());
	}

	private void cargarValuadores(XmlTable data) {
		listaValuadores = new ArrayList<>();
		// Stays null if the table has no rows, so flag.equals below would throw on an empty table.
		String flag = null;
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
			if(progress!=null) progress.dismiss();
			// The first row carries a flag; the following rows are the appraisers
			for(int x = 0; x < rows.size(); x++) {
				if (x != 0) {
					Valuador valuador = new Valuador(rows.get(x).getEntry().get(0).getValue(), rows.get(x).getEntry().get(1).getValue());
					listaValuadores.add(valuador);
				} else
					flag = rows.get(x).getEntry().get(0).getValue();
			}
			if(listaValuadores != null) {
				String[] aux = new String[listaValuadores.size() + 1];
				aux[0] = "(SELECCIONAR)";
				for (int i = 1; i < listaValuadores.size() + 1; i++)
					aux[i] = listaValuadores.get(i - 1).getNombre();
				spValuador.setAdapter(inicializarAdapters(this, aux));
				// A flag of "0" hides either the whole valuation section (single dealer) or only
				// the appraiser picker.
				if(flag.equals("0")) {
					if(listaDistribuidores.size() == 1)
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
					else
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
				} else {
					// With exactly one appraiser the picker is hidden and that appraiser is
					// selected below.
					if(listaValuadores.size() == 1) {
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
					} else
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
				}
				if(listaValuadores.size() == 1)
					spValuador.setSelection(1);
				// The listener is attached after the adapter is set, and idValuador changes only
				// when a real appraiser is chosen.
				spValuador.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
						if (position != 0)
							idValuador = listaValuadores.get(position - 1).getIdEjecutivo();
					}
					@Override
					public void onNothingSelected(AdapterView<?> adapterView) { }
				});
				if(listaValuadores.size() > 0) {
					// Preselects the first appraiser without animation; with no listener call
					// guaranteed, idValuador may stay unset until the user picks.
					spValuador.setSelection(1, false);
					// With no dealers under manual assignment, the section is retitled for
					// appraiser choice and the dealer picker hidden.
					if(!(listaDistribuidores.size() > 0) && ValuacionAsignacionManual.equals("1")) {
						getTextView(R.id.tvTituloValuador).setText(getResources().getString(R.string.labelCapturaProspectoValuador));
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
						getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
						if(listaValuadores.size() > 1)
							getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
					}
					// The title is hidden when both the dealer and appraiser pickers are hidden.
					if(getLinearLinearLayout(R.id.divDistribuidores).getVisibility() == View.GONE && getLinearLinearLayout(R.id.divValuador).getVisibility() == View.GONE)
						getTextView(R.id.tvTituloValuador).setVisibility(View.GONE);
				}
				// Any checklist hides the appraiser picker, overriding the visibility set above;
				// with no dealers the whole valuation section is hidden too.
				if(checkListMecanico || checkListLegal) {
					getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
					if(!(listaDistribuidores.size() > 0))
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
				}
			} else
				Log.i(TAG, "No se encontraron resultados");
		}
	}
}
