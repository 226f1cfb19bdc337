package com.caldedex.mobile.capturarProspecto;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.AutoDemo;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Documento;
import com.caldedex.mobile.model.Ejecutivos;
import com.caldedex.mobile.model.Fuentes;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Status;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.model.Telefono;
import com.caldedex.mobile.model.TipoActividad;
import com.caldedex.mobile.model.TipoActividadDetalle;
import com.caldedex.mobile.model.TiposDeCierre;
import com.caldedex.mobile.model.TiposDePersona;
import com.caldedex.mobile.model.TiposDePrimerContacto;
import com.caldedex.mobile.model.TiposDeVenta;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener
	{
		private ArrayList<Documento> documentoArrayList;
		private Spinner spinnerTipoDocumento;
		private String habilitarCredito;
		private VerticalAdapterLinearLayout actividadHoyList;
		private CapturaActividadDetalleAdapter capturaActividadDetalleAdapter;
		private CheckBox chkImportante;
		private CheckBox chkNoEmail;
		private CheckBox chkPrivacidad;
		private View divsolicitarValuacion;
		private EditText etCurp;
		private EditText etDatosAdicionales;
		private EditText etEmpresa;
		private AutoCompleteTextView etMaterno;
		private AutoCompleteTextView etNombre;
		private EditText etObservaciones;
		private AutoCompleteTextView etPaterno;
		private EditText etRfc;
		private AutoCompleteTextView etSegundoNombre;
		private List<TipoActividad> listaActividad;
		private List<TipoActividadDetalle> listaActividadDetalle;
		private List<TipoActividadDetalle> listaActividadDetalleHoy;
		private List<Autos> listaAutos;
		private List<Correo> listaCorreos;
		private List<Ejecutivos> listaEjecutivos;
		private List<Fuentes> listaFuentes;
		private List<Marcas> listaMarcas;
		private List<Modelos> listaModelos;
		private List<Status> listaStatus;
		private List<Subcampana> listaSubcampanas;
		private List<Telefono> listaTelefonos;
		private List<TiposDeCierre> listaTiposDeCierre;
		private List<TiposDePersona> listaTiposDePersona;
		private List<TiposDePrimerContacto> listaTiposDePrimerContacto;
		private List<TiposDeVenta> listaTiposDeVenta;
		private List<Productos> listaVersiones;
		private DatosDeSesion sesion;
		private Spinner spOpciones;
		private Spinner spinnerActividad;
		private Spinner spinnerActividadDetalle;
		private Spinner spinnerAutos;
		private Spinner spinnerEjecutivo;
		private Spinner spinnerFuente;
		private Spinner spinnerMarcas;
		private Spinner spinnerModelos;
		private Spinner spinnerSubcampana;
		private Spinner spinnerTipoCierre;
		private Spinner spinnerTipoPrimerContacto;
		private Spinner spinnerTiposDePersona;
		private Spinner spinnerTiposDeVenta;
		private Spinner spinnerVersion;
		private Integer statusSelect;
		private EditText txtDate;
		private EditText txtTime;
		private boolean valEjecutivo = true;
		private boolean capturaSimple = true;
		private final String TAG;
		private String valTipoCatalogo;
		private String idProspecto;

		/**
		 * Builds the "CapturarProspecto" request from the form state and sends it to "write.xml".
		 * validarProspectos is sent as "1"/"0" in ValidarProspectosDuplicados; on failure the same
		 * value is reused for the retry.
		 */
		private void requestProcesarProspecto(boolean validarProspectos)
			{
				XMLService xmlService = initXMLService(this , "write.xml" , true);
				// Instancia del XML
				XmlRow row = new XmlRow();
				ArrayList<XmlRow.Entry> entryArrayList = new ArrayList<>();

				entryArrayList.add(new XmlRow.Entry("HabilitarSeminuevos" , sesion.getValue("HabilitarSeminuevos")));
				entryArrayList.add(new XmlRow.Entry("HabilitarMultimarca" , sesion.getValue("HabilitarMultimarca")));
				entryArrayList.add(new XmlRow.Entry("Nombre" , etNombre.getText().toString().toUpperCase().trim()));

				entryArrayList.add(new XmlRow.Entry("SegundoNombre" , etSegundoNombre.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("Paterno" , etPaterno.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("Materno" , etMaterno.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("ValidarProspectosDuplicados" , validarProspectos ? "1" : "0"));
				entryArrayList.add(new XmlRow.Entry("IdPais" , sesion.getValue("IdPais")));
				entryArrayList.add(new XmlRow.Entry("Observaciones" , etObservaciones.getText().toString().toUpperCase()));
				entryArrayList.add(new XmlRow.Entry("IdDistribuidor" , sesion.getValue("IdDistribuidor")));

				// Phone entries are numbered by list position, so three phones give
				// Telefono0..Telefono2 with matching extension and type keys.
				for(int i = 0; i < listaTelefonos.size(); i++)
					{
						//Teléfono
						entryArrayList.add(new XmlRow.Entry("Telefono" + i , listaTelefonos.get(i).getNumero()));
						entryArrayList.add(new XmlRow.Entry("TelefonoExtension" + i , listaTelefonos.get(i).getExt()));
						entryArrayList.add(new XmlRow.Entry("TelefonoType" + i , listaTelefonos.get(i).getTipoPos().toString()));
					}

				// With the no-email box visible and checked, every email slot is sent empty but
				// keeps its type, and the plain eMail and eMailOficina keys are also sent empty.
				if(chkNoEmail.getVisibility() == View.VISIBLE && chkNoEmail.isChecked()){
					for (int i = 0; i < listaCorreos.size(); i++) {

						//Correos
						entryArrayList.add(new XmlRow.Entry("eMail" + i, ""));
						entryArrayList.add(new XmlRow.Entry("eMailType" + i, listaCorreos.get(i).getTipo()));

					}

					entryArrayList.add(new XmlRow.Entry("eMail"+"", ""));
					entryArrayList.add(new XmlRow.Entry("eMailOficina"+"", ""));
			}else{
					// contCorreo counts emails of type position 0 and contTelefon counts type
					// position 1. They decide which of the plain eMail/eMailOficina keys each
					// email fills.
					int contCorreo = 0;
					int contTelefon = 0;
					for (int i = 0; i < listaCorreos.size(); i++)
					{

						//Correos
						entryArrayList.add(new XmlRow.Entry("eMail" + i, listaCorreos.get(i).getEmail()));
						entryArrayList.add(new XmlRow.Entry("eMailType" + i, listaCorreos.get(i).getTipo()));

						// The first type-0 email goes to eMail and any later type-0 email goes to
						// eMailOficina. For type 1 the order is reversed: first to eMailOficina,
						// later ones to eMail. Several matches add the same key more than once.
						if (listaCorreos.get(i).getTipoPos() == 0)
						{
							if (contCorreo != 0)
							{
								entryArrayList.add(new XmlRow.Entry("eMailOficina", listaCorreos.get(i).getEmail()));
							}
							else
							{
								entryArrayList.add(new XmlRow.Entry("eMail", listaCorreos.get(i).getEmail()));
							}
							contCorreo++;
						}
						else
						{
							if (listaCorreos.get(i).getTipoPos() == 1)
							{
								if (contTelefon != 0)
								{
									entryArrayList.add(new XmlRow.Entry("eMail", listaCorreos.get(i).getEmail()));
								}
								else
								{
									entryArrayList.add(new XmlRow.Entry("eMailOficina", listaCorreos.get(i).getEmail()));
								}

								contTelefon++;
							}

						}

					}
				}
				entryArrayList.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

				//Idejecutivos
				entryArrayList.add(new XmlRow.Entry("IdPropietario" , !capturaSimple && valEjecutivo ? listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo() : sesion.getValue("IdUsuario")));
				entryArrayList.add(new XmlRow.Entry("IdEjecutivoAsignar" , !capturaSimple && valEjecutivo ? listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo() : sesion.getValue("IdUsuario")));


				//Marca y modelo

				if (divsolicitarValuacion.getVisibility() == View.VISIBLE)
					{
						// When the valuation section is visible, option position 1 skips marca,
						// auto and catalog type entirely.
						if (spOpciones.getSelectedItemPosition() !=1)
							{
								// Only when both HabilitarMultimarca and HabilitarSeminuevos are
								// "0" does the session's own IdMarca replace the spinner choice.
								entryArrayList.add(new XmlRow.Entry("IdMarca" , sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0") ? sesion.getValue("IdMarca") : listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca()));
								entryArrayList.add(new XmlRow.Entry("IdAuto" , listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto()));
								if (sesion.getValue("HabilitarSeminuevos").equals("1"))
									{
										// TipoCatalogo is "I" only when valTipoCatalogo equals
										// "inventario"; null or any other value sends "C".
										if (valTipoCatalogo != null && valTipoCatalogo.equals("inventario"))
											{
												entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "I"));
											}
										else
											{
												entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "C"));
											}
									}
							}
					}
				else
					{
						entryArrayList.add(new XmlRow.Entry("IdMarca" , sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0") ? sesion.getValue("IdMarca") : listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca()));
						entryArrayList.add(new XmlRow.Entry("IdAuto" , listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto()));
						if (sesion.getValue("HabilitarSeminuevos").equals("1"))
							{
								if (valTipoCatalogo != null && valTipoCatalogo.equals("inventario"))
									{
										entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "I"));
									}
								else
									{
										entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "C"));
									}
							}
					}

				//SeMiNuevos
				if (sesion.getValue("HabilitarSeminuevos").equals("1"))
					{
						if (listaModelos != null && listaModelos.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("Modelo" , listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo()));
							}
					}
				else
					{
						if (!capturaSimple)
							{
								if (spOpciones.getSelectedItemPosition() !=1)
									{
										if (listaModelos != null && listaModelos.size() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("Modelo" , listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo()));
											}
									}

							}

					}

				// Version
				if (spinnerVersion.getSelectedItemPosition() > 0 && spinnerVersion.getVisibility() == View.VISIBLE)
					{
						if (spOpciones.getSelectedItemPosition() !=1)
							{
								if (listaVersiones != null && listaVersiones.size() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdProducto" , listaVersiones.get(spinnerVersion.getSelectedItemPosition() - 1).getIdProducto()));
									}
							}
					}

				// Proximo seguimiento
				View divPS = getLinearLinearLayout(R.id.divProximoSeguimiento);
				// The follow-up date is typed as dd-MM-yyyy HH:mm and resent as yyyy-MM-dd HH:mm,
				// so "05-03-2024 14:30" becomes "2024-03-05 14:30". If parsing fails, the raw
				// joined text is sent unchanged.
				if (divPS.getVisibility() == View.VISIBLE)
					{
						String fecha = txtDate.getText() + " " + txtTime.getText();

						try
							{
								SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm" , Locale.getDefault());
								Date fechaParseada = dateFormat.parse(fecha);
								dateFormat.applyLocalizedPattern("yyyy-MM-dd HH:mm");
								fecha = dateFormat.format(fechaParseada);
							}
						catch(ParseException e)
							{
								e.printStackTrace();
							}
						entryArrayList.add(new XmlRow.Entry("Fecha" , fecha));
						// statusSelect indexes listaStatus directly, with no placeholder offset.
						// It must be set before this point, or unboxing the null Integer throws.
						entryArrayList.add(new XmlRow.Entry("IdStatus" , listaStatus.get(statusSelect).getIdStatus()));
						entryArrayList.add(new XmlRow.Entry("IdTipoActividad" , listaActividad.get(spinnerActividad.getSelectedItemPosition() - 1).getIdTipoActividad()));
						if (listaActividadDetalle != null && listaActividadDetalle.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoActividadDetalle" , listaActividadDetalle.get(spinnerActividadDetalle.getSelectedItemPosition() - 1).getIdTipoActividadDetalle()));
							}
					}


				// Full capture: tipo de cierre is read with the placeholder offset, while tipo de
				// venta and tipo de persona spinners map straight to list indices.
				if (!capturaSimple)
					{
						entryArrayList.add(new XmlRow.Entry("IdTipoDeCierre" , listaTiposDeCierre.get(spinnerTipoCierre.getSelectedItemPosition() - 1).getIdTipoDeCierre()));
						if (listaTiposDeVenta != null && listaTiposDeVenta.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoDeVenta" , listaTiposDeVenta.get(spinnerTiposDeVenta.getSelectedItemPosition()).getIdTipoDeVenta()));
							}
						entryArrayList.add(new XmlRow.Entry("IdTipoPersona" , listaTiposDePersona.get(spinnerTiposDePersona.getSelectedItemPosition()).getIdTipoDePersona()));
						entryArrayList.add(new XmlRow.Entry("Empresa" , etEmpresa.getText().toString().toUpperCase()));
						entryArrayList.add(new XmlRow.Entry("Aviso" , getAviso()));
						entryArrayList.add(new XmlRow.Entry("Privacidad" , chkPrivacidad.isChecked() ? "1" : "0"));
						entryArrayList.add(new XmlRow.Entry("Importante" , chkImportante.isChecked() ? "1" : "0"));
						if (spinnerFuente.getSelectedItemPosition() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdFuente" , listaFuentes.get(spinnerFuente.getSelectedItemPosition() - 1).getIdFuente()));
							}

						if (listaSubcampanas != null && !listaSubcampanas.isEmpty())
							{

								if (spinnerSubcampana.getSelectedItemPosition() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdSubcampana" , listaSubcampanas.get(spinnerSubcampana.getSelectedItemPosition() - 1).getIdSubcampana()));
									}
							}

						// This block sits inside !capturaSimple, so this condition is never true
						// here.
						if (capturaSimple)
							{
								// The system parameter is read twice; when it is null, the fixed
								// fallback value is sent.
								entryArrayList.add(new XmlRow.Entry("IdSubcampana" , getParametroDeSistema("Prospectos" , "IdSubcampana") != null ? getParametroDeSistema("Prospectos" , "IdSubcampana") : "0000000000"));
							}
						if (spinnerTipoPrimerContacto.getSelectedItemPosition() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoPrimerContacto" , listaTiposDePrimerContacto.get(spinnerTipoPrimerContacto.getSelectedItemPosition() - 1).getIdTipoPrimerContacto()));
							}
					}
				else
					{
						// Simple
						//TipoPersona
						if (getLinearLinearLayout(R.id.divTipoPersonaE).getVisibility() == View.VISIBLE)
							{
								if (listaTiposDePersona != null && listaTiposDePersona.size() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdTipoPersona" , listaTiposDePersona.get(spinnerTiposDePersona.getSelectedItemPosition()).getIdTipoDePersona()));
										entryArrayList.add(new XmlRow.Entry("Empresa" , etEmpresa.getText().toString().toUpperCase()));

									}
							}
						// The remaining optional catalogs in simple capture are sent only when the
						// HabilitarTipoPrimerContacto flag is on. Each also needs a loaded list
						// and a non-placeholder selection.
						if (procesarBanderas("SeekOpMobile" , "HabilitarTipoPrimerContacto"))
							{
								if (listaTiposDePrimerContacto != null && listaTiposDePrimerContacto.size() > 0)
									{
										if (spinnerTipoPrimerContacto.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdTipoPrimerContacto" , listaTiposDePrimerContacto.get(spinnerTipoPrimerContacto.getSelectedItemPosition() - 1).getIdTipoPrimerContacto()));
											}
									}
								if (listaFuentes != null && listaFuentes.size() > 0)
									{
										if (spinnerFuente.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdFuente" , listaFuentes.get(spinnerFuente.getSelectedItemPosition() - 1).getIdFuente()));
											}
									}
								if (listaSubcampanas != null && !listaSubcampanas.isEmpty())
									{

										if (spinnerSubcampana.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdSubcampana" , listaSubcampanas.get(spinnerSubcampana.getSelectedItemPosition() - 1).getIdSubcampana()));
											}
									}

								if (listaTiposDeCierre != null && !listaTiposDeCierre.isEmpty())
									{
										if (spinnerTipoCierre.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdTipoDeCierre" , listaTiposDeCierre.get(spinnerTipoCierre.getSelectedItemPosition() - 1).getIdTipoDeCierre()));
											}
									}
							}



					}

				//recuperar CheckedChanged de actividades de hoy
				for(int i = 0; i < listaActividadDetalleHoy.size(); i++)
					{
						if (((CheckBox) actividadHoyList.getChildAt(i).findViewById(R.id.chkActividadDetalle)).isChecked())
							{
								//Obtener valores de los autos Demo
								if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList" , "Demostracion")))
									{

										// The demo auto spinner index is used without an offset,
										// unlike the valuation spinners below, which skip a
										// placeholder at position 0.
										int IdTipoActAutosDemo = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoDemo)).getSelectedItemPosition();
										entryArrayList.add(new XmlRow.Entry("IdProductoDemo" , ((AutoDemo) capturaActividadDetalleAdapter.getListaAutoDemo().get(IdTipoActAutosDemo)).getVin()));
									}
								//Obtener valores de la valuación
								else if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList" , "valuacion")))
									{
										int IdTipoActD = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerMarcaValuacion)).getSelectedItemPosition();
										if (IdTipoActD > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdMarcaValuacion" , (capturaActividadDetalleAdapter.getListaMarcas().get(IdTipoActD - 1)).getIdMarca()));
											}

										int IdTipoAct = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoValuacion)).getSelectedItemPosition();
										if (IdTipoAct > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdAutoValuacion" , (capturaActividadDetalleAdapter.getListaAutos().get(IdTipoAct - 1)).getIdAuto()));
											}
										int IdTipoMod = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerModeloValuacion)).getSelectedItemPosition();
										if (IdTipoMod > 0)
											{
												entryArrayList.add(new XmlRow.Entry("ModeloValuacion" , (capturaActividadDetalleAdapter.getListaModelos().get(IdTipoMod - 1)).getModelo()));
											}
										int IdTipoVers = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerVersionValuacion)).getSelectedItemPosition();
										if (IdTipoVers > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdProductoValuacion" , (capturaActividadDetalleAdapter.getListaVersiones().get(IdTipoVers - 1)).getIdProducto()));
											}
										entryArrayList.add(new XmlRow.Entry("PlacaValuacion" , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etPlacaValuacion)).getText().toString()));
										entryArrayList.add(new XmlRow.Entry("PrecioValuacion" , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etPrecioValuacion)).getText().toString()));
									}

								// Each checked activity sends C<id>="on" and O<id> with its
								// uppercased observations, so the keys depend on the detail id
								// rather than the position.
								entryArrayList.add(new XmlRow.Entry("C" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle() , "on"));
								entryArrayList.add(new XmlRow.Entry("O" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle() , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etObservaciones)).getText().toString().toUpperCase()));
							}
					}

				// CodigoCredito is sent only when habilitarCredito is exactly "1".
				if (habilitarCredito !=null && habilitarCredito.equals("1"))
					{
						entryArrayList.add(new XmlRow.Entry("CodigoCredito" , etDatosAdicionales.getText().toString().toUpperCase().trim()));
					}

				if (validaciontipoDocPais(sesion.getValue("IdPais")))
					{

						if (documentoArrayList != null && documentoArrayList.size() > 0)
							{
								if (spinnerTipoDocumento.getSelectedItemPosition() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdTipoDocumento" , documentoArrayList.get(spinnerTipoDocumento.getSelectedItemPosition() - 1).getIdDocumento()));
									}
							}

					}

					// RFC and CURP are always sent, trimmed, and empty when blank. Origen is
					// always "2".
					entryArrayList.add(new XmlRow.Entry("RFC", !etRfc.getText().toString().trim().isEmpty() ? etRfc.getText().toString().trim() : ""));
					entryArrayList.add(new XmlRow.Entry("CURP", !etCurp.getText().toString().trim().isEmpty() ? etCurp.getText().toString().trim() : ""));
					entryArrayList.add(new XmlRow.Entry("Origen" , "2"));

				row.setEntry(entryArrayList);
				xmlService.initTable("CapturarProspecto" , row);


				xmlService.setExecuteListener(new SICOProcessRequest()
					{

						@Override
						public void onSuccessfulRequest(XmlObject xmlObject)
							{
								dismissProgressDialog();
								// Only an outer state "0" with at least one table is handled; any
								// other reply just closes the progress dialog.
								if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
									{
										switch (xmlObject.getTables().get(0).getStatus().getState())
											{
												case "1":
													// The duplicate case is recognized by exact message
													// text. Dialog code 0 lets the user choose whether
													// to continue with the registration.
													if (xmlObject.getTables().get(0).getStatus().getMessage().equals("Prospecto duplicado"))
														{
															mostrarCustomDialogo(0 , "Prospecto duplicado" , "El prospecto: " + (etNombre.getText().toString() + " " + etSegundoNombre.getText().toString() + " " + etPaterno.getText().toString() + " " + etMaterno.getText().toString() + "\n ya existe en base de datos.\n\n" + "¿Desea continuar con el alta?"));
														}
													else
														{
															mostrarCustomDialogo(2, "Aviso", xmlObject.getTables().get(0).getStatus().getMessage());
														}

													break;
												case "0":
													String titulo = "";
													String mensaje = "";


													// TituloMDM and MensajeMDMAndroid are taken from the
													// first result row; missing or null values leave
													// them empty. "<br>" in the message becomes a line
													// break for the dialog.
													for (int i = 0; i< xmlObject.getTables().get(0).getRows().get(0).getEntry().size(); i++){

														if ("TituloMDM".equals(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getName())){

															if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue() != null){
																titulo = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue();

															}else{
																titulo = "";
															}


														}else if ("MensajeMDMAndroid".equals(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getName())){

															if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue() != null){
																mensaje = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue();

															}else{
																mensaje = "";
															}

															if (mensaje != null && !mensaje.isEmpty()){
																mensaje = mensaje.replace("<br>", "\n");
															}

														}

													}


													// The first entry of the first row is taken as the
													// new prospect id. A valuation request follows only
													// if that id is present, option position 2 is not
													// chosen, and the valuation section is visible.
													if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() != null && spOpciones.getSelectedItemPosition() !=2 && divsolicitarValuacion.getVisibility() ==View.VISIBLE)
														{
															idProspecto = (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue());

															// Both a title and a message are needed before the
															// MDM dialog appears.
															if (!titulo.isEmpty() && !mensaje.isEmpty())
																{
																	mostrarCustomDialogo(2 , "Éxito" , titulo + "\n" + mensaje);
																}
															requestSolicitudValuacion(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue());
														}


													else
														{
															Toast.makeText(getApplicationContext() , "Prospectos registrado correctamente" , Toast.LENGTH_SHORT).show();
															// With an MDM message, dialog code 101 is shown
															// instead of closing at once. Without one, the
															// activity finishes right after the toast.
															if (!titulo.isEmpty() && !mensaje.isEmpty()){
																mostrarCustomDialogo(101 , "Éxito" , titulo + "\n" + mensaje);
															}else {
																finish();
															}

														}

													break;
												default:
													break;
											}
									}


							}

						@Override
						public void onFailedRequest(String message)
							{
								CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
								failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
									{
										@Override
										public void onConnectionReady()
											{
												// Once the connection is back, the whole request is
												// rebuilt from the current form state with the same
												// duplicate-check flag.
												requestProcesarProspecto(validarProspectos);
											}
									});
								failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
							}

						@Override
						public void onSuccessfulRequest()
							{

							}
					});


				// The progress dialog opens before execute, and dismissProgressDialog runs only in
				// the success path.
				initProgressDialog("Procesando prospecto, espere un momento...");
				xmlService.execute();
				Log.i(TAG , "<-- XML CAPTURAR PROSPECTO -->");
				Log.i(TAG , xmlService.getXml());


			}
	}
