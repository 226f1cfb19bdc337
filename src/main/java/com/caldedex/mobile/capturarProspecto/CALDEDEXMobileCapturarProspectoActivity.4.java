package com.caldedex.mobile.capturarProspecto;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.caldedex.common.elements.constants.OperatorTypeConstants;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import java.util.ArrayList;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {

	private DatosDeSesion sesion;
	private boolean capturaSimple = true;
	private final String TAG;

	private boolean isInventarioNuevo;

	/**
	 * Metodo que crea el XML para la solicitud de todos los campos iniciales.<br>
	 */
	private void requestCamposIniciales() {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		XmlTableFilter filterUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
		XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
		XmlTableFilter filterIDTipo = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
		XmlTableFilter filterCalentura = new XmlTableFilter("porcentajecalentura", OperatorTypeConstants.OperatorType.Greater, "0");
		XmlTableFilter filterSeleccionable = new XmlTableFilter("seleccionable", "1");
		// The full capture asks for every catalog. The simple capture only adds executives for
		// profile "1", and first-contact and closing types only when the flag allows them.
		if (!capturaSimple) {
			XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
			xmlService.initTable("Ejecutivos", new XmlTableFilter[] { filterActivo, filterUsuario });
			xmlService.initTable("TiposVenta", new XmlTableFilter[] { filterUsuario });
			xmlService.initTable("TiposDePersona", new XmlTableFilter[] { filterActivo, new XmlTableFilter("idPais", sesion.getValue("IdPais")) });
			filterActivo = new XmlTableFilter("activo", "1");
			xmlService.initTable("Status", new XmlTableFilter[] { filterUsuario, filterIDTipo });
			xmlService.initTable("TiposDeCierre", new XmlTableFilter[] { filterSeleccionable });
			xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[] { filterUsuario, filterCaptura });
		} else {
			xmlService.initTable("TiposVenta", new XmlTableFilter[] { filterUsuario });
			xmlService.initTable("Status", new XmlTableFilter[] { filterUsuario, filterIDTipo });
			// This string comparison assumes the session always holds a value for IdPerfil. A
			// missing value would throw before the request is sent.
			if (this.sesion.getValue("IdPerfil").equals("1")) {
				xmlService.initTable("Ejecutivos", new XmlTableFilter[] { new XmlTableFilter("activo", "1"), filterUsuario });
			}
			// The first-contact and closing-type catalogs are both gated by this one flag, so with
			// it off their lists get no rows from this request.
			if(procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")){
				xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[] { filterUsuario, filterCaptura });
				xmlService.initTable("TiposDeCierre", new XmlTableFilter[] { filterSeleccionable });
			}			
			xmlService.initTable("TiposDePersona", new XmlTableFilter[] { new XmlTableFilter("activo", "1"), new XmlTableFilter("idPais", sesion.getValue("IdPais")) });
		}
		// Only activity details whose percentage is greater than 0 are asked for, restricted to
		// the session's business type.
		xmlService.initTable("listadetipoactividaddetalle", new XmlTableFilter[] { filterIDTipo, filterCalentura });
		XmlTableFilter filterIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
		XmlTableFilter filterHabilitarMulti = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
		if (this.sesion.getValue("HabilitarSeminuevos").equals("1")) {
			// With inventory marked as new, no brand or car table is added to this request; models
			// are loaded by a separate call instead, so the reply will carry neither MarcasAux nor
			// AutosAux.
			if(isInventarioNuevo){
    			// solo modelos para inv.nuevo
        		requestModelos(null, null);
    		}else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
				xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")), filterIdPais, filterHabilitarMulti });
			} else {
				xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais });
			}
		} else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
			xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")), filterIdPais, filterHabilitarMulti });
		} else {
			xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais });
		}

		if(validaciontipoDocPais(sesion.getValue("IdPais"))){
			xmlService.initTable("GetTiposDeDocumento");
		}

		XmlRow rowDg = new XmlRow();
		ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();
		entries.add(new XmlRow.Entry("HabilitarDigital", sesion.getValue("HabilitarDigital")));
		rowDg.setEntry(entries);
		// This table takes a row of entries instead of filters, so the digital flag travels as a
		// parameter and not as a column filter.
		xmlService.initTable("GetDistribuidoresDigitales", rowDg);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				// The reply is dispatched by table name, so tables may come back in any order. A
				// name without a case here is ignored silently.
				if (xml.getTables().size() > 0) {
					for (int i = 0; i < xml.getTables().size(); i++) {
						switch (xml.getTables().get(i).getName()) {
							case "Status":
								System.out.println("Nombre"+xml.getTables().get(i).getName()+"  -- "+xml.getTables().get(i).getRows());
								cargarStatus(xml.getTables().get(i));
								break;
							case "Ejecutivos":
								cargarEjecutivos(xml.getTables().get(i));
								break;
							case "TiposDeVenta":
								cargarTiposDeVenta(xml.getTables().get(i));
								break;
							case "TiposDePersona":
								cargarTiposDePersona(xml.getTables().get(i));
								break;
							case "TiposDeCierre":
								cargarTiposDeCierre(xml.getTables().get(i));
								break;
							case "TiposDePrimerContacto":
								cargarTiposDePrimerContacto(xml.getTables().get(i));
								break;
							case "listadetipoactividaddetalle":
								cargarTipoActividadDetalleHoy(xml.getTables().get(i));
								break;
							case "MarcasAux":
								cargarMarcas(xml.getTables().get(i));
								break;
							case "AutosAux":
								cargarAutos(xml.getTables().get(i));
								break;
							case "ObtieneDistribuidoresSeminuevos":
								cargarDistribuidores(xml.getTables().get(i));
								break;
							case "GetDistribuidoresDigitales":
								cargarDistribuidoresDigitales(xml.getTables().get(i));
								break;
							case "GetTiposDeDocumento":
								cargarTiposDocumentos(xml.getTables().get(i));
								break;
						}
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		// The dialog is shown before execute, and every success path dismisses it first, so a
		// reply never leaves it on screen.
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
		// Logs the full request XML, which includes session identifiers.
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Method to query the available trade types for a brand.<br>
	 * Metodo para consultar los tipos de ventas disponibles para una marca.
	 *
	 * @param idMarca id of the brand to consult | ID de la marca a consultar.
	 */
	private void requestTiposVenta(final String idMarca, final String idDistribuidorD) {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		XmlTableFilter filterUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
		// The brand goes out under the column IdMarcaDigital. It is shared by every catalog below,
		// so all of them are limited to that brand.
		XmlTableFilter filterIdMarca = new XmlTableFilter("IdMarcaDigital", idMarca);
		XmlTableFilter filterSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
		XmlTableFilter filterSeleccionable = new XmlTableFilter("seleccionable", "1");
		XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
		XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
		// Two country filters exist because the tables spell the column differently: "idPais" for
		// person types and "IdPais" for brands and cars.
		XmlTableFilter filterIdPais = new XmlTableFilter("idPais", sesion.getValue("IdPais"));
		// The source filter is sent with an empty value on purpose, so the sub-campaign lookup is
		// not narrowed by any specific source.
		XmlTableFilter filterIdFuente = new XmlTableFilter("idFuente", "");
		XmlTableFilter filterIdPais2 = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
		XmlTableFilter filterHabilitarMulti = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
		// The digital distributor only narrows the brand list. The car list below does not take
		// it.
		XmlTableFilter filterIdDistribuidorDig = new XmlTableFilter("IdDistribuidorDigital",idDistribuidorD);

		xmlService.initTable("TiposVenta", new XmlTableFilter[]{filterUsuario, filterIdMarca, filterSeminuevo});
		xmlService.initTable("TiposDeCierre", new XmlTableFilter[]{filterSeleccionable, filterIdMarca});
		xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[]{filterUsuario, filterCaptura, filterIdMarca});
		xmlService.initTable("TiposDePersona", new XmlTableFilter[]{filterActivo, filterIdPais, filterIdMarca});
		xmlService.initTable("listadesubcampanasfuentesDigitales", new XmlTableFilter[]{filterIdMarca, filterCaptura, filterIdFuente});

		if (this.sesion.getValue("HabilitarSeminuevos").equals("1")) {
			// As in the initial load, new inventory skips the brand and car tables here and loads
			// models through their own request.
			if(isInventarioNuevo){
    			// solo modelos para inv.nuevo
        		requestModelos(null, null);
    		}else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
				xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")), filterIdPais2, filterHabilitarMulti, filterIdDistribuidorDig});
			} else {
				xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais2 });
			}
		} else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
			xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")), filterIdPais2, filterHabilitarMulti, filterIdDistribuidorDig });
		} else {
			xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais2 });
		}

		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				if (xml.getTables().size() > 0) {
					for (int i = 0; i < xml.getTables().size(); i++) {
						switch (xml.getTables().get(i).getName()) {
							case "TiposDeVenta":
								cargarTiposDeVenta(xml.getTables().get(i));
								break;
							case "TiposDeCierre":
								cargarTiposDeCierre(xml.getTables().get(i));
								break;
							case "TiposDePrimerContacto":
								cargarTiposDePrimerContacto(xml.getTables().get(i));
								break;
							case "TiposDePersona":
								cargarTiposDePersona(xml.getTables().get(i));
								break;
							case "MarcasAux":
								cargarMarcas(xml.getTables().get(i));
								break;
							case "AutosAux":
								cargarAutos(xml.getTables().get(i));
								break;
							// Digital sub-campaigns are only requested by this method, so only
							// this listener handles that table.
							case "listadesubcampanasfuentesDigitales":
								cargarSubCampanasDigitales(xml.getTables().get(i));
								break;
						}
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestTiposVenta(idMarca, idDistribuidorD);
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
		Log.i(TAG, xmlService.getXml());
	}

	private void requestValidarNombreInvalido(final EditText nombre) {
		// The mail and phone lists are refreshed before the server call, whatever the result of
		// the validation turns out to be.
		refrescarCorreos();
		refrescarTelefonos();
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", nombre.getText().toString().trim()));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				if (xml.getTables().size() > 0) {
					// The first entry of the first row is read as a match count. When that row is
					// null, the count is treated as "0", meaning valid.
					String count = xml.getTables().get(0).getRows().get(0) != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";

					// Only an exact "1" rejects the name. Any other count, such as "2", leaves the
					// field untouched.
					if (count.equals("1")) {
						// The term is captured before the field is cleared so the toast can still
						// show what was rejected.
						String nom = nombre.getText().toString().trim();
						nombre.setText("");
						Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, "El término: '" + nom + "' es inválido.", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// The retry reads the field again, so it validates whatever the user typed
						// while the alert was open.
						requestValidarNombreInvalido(nombre);
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Validando datos, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML VALIDAR NOMBRE -->");
		Log.i(TAG, xmlService.getXml());
	}
}
