/*
 * Shows one service appointment for a ramp and time slot, either read-only or as an editable form,
 * and sends create, edit, cancel, confirm and no-show requests to the backend as XML tables.
 * onCreate reads the slot from intent extras, binds the views, reads which fields are optional,
 * lays out the screen and its buttons from the user's profile and the slot time, and then issues
 * one read request for the existing appointment and the service-type and brand lists. Picking a
 * brand, model or car starts the next read in a chain (brand to models to cars to versions), and
 * picking a service type loads its details. Each loader rebuilds its spinner with a placeholder at
 * position 0 and preselects the id stored from the loaded appointment, so these lists and ids are
 * state shared between asynchronous callbacks. Write requests close the screen with RESULT_OK on
 * success, and every request offers a retry of itself through a failure alert.
 */
package com.caldedex.mobile.agendaServicios;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.capturarProspecto.ManagerContacto;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.ProspectosAutoCompleteAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.model.Telefono;
import com.caldedex.mobile.model.TipoServicio;
import com.caldedex.mobile.model.TipoServicioDetalle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides the appointment form, it implements ManagerContacto, so phone and e-mail callbacks from
 * contact rows reach this activity, which forwards them to the add-prospect dialog held in dialog.
 */
public class CALDEDEXMobileAgendaServiciosSummaryActivity extends CALDEDEXThemeActivity 
				implements ManagerContacto {
	private final String TAG = "CALDEDEXMobileAgendaServiciosSummaryActivity";
	/**
	 * Screen-mode flags from the intent: readOnly keeps the display views instead of the editors,
	 * and isPropia and isNueva feed the button rules in llenarCampos. When the intent has no
	 * extras at all they keep Java's default false, so the form opens editable; when extras exist
	 * but a key is missing, each of them defaults to true.
	 */
	boolean readOnly, isPropia, isNueva;

	/**
	 * Session values are read from this object throughout: IdPerfil, IdUsuario, IdDistribuidor,
	 * IdPais, HabilitarMultimarca and HabilitarSeminuevos.
	 */
	DatosDeSesion sesion;
	
	/**
	 * Items behind the spinners. Each spinner shows "(SELECCIONAR)" at position 0, so spinner
	 * position p maps to list index p - 1. Each list is replaced whenever its table is reloaded
	 * and stays null until its first load.
	 */
	private List<TipoServicioDetalle> listaTipoServiciosDetalle;
	private List<TipoServicio> listaTipoServicios;
	private List<Marcas> listaMarcas;
	private List<Autos> listaAutos;
	private List<Modelos> listaModelos;
	private List<Productos> listaProductos;

	/**
	 * Read-only display views; in edit mode llenarCampos hides most of them and shows the matching
	 * editors instead.
	 */
	TextView tvRampa;
	TextView tvProgramada;
	TextView tvProspecto;
	TextView tvServicio;
	TextView tvServicioDetalle;
	TextView tvMarca;
	TextView tvAuto;
	TextView tvModelo;
	TextView tvVersion;
	TextView tvKilometraje;
	TextView tvObservaciones;
	TextView tvClave;
	TextView tvStatus;
	
	/**
	 * Editable counterparts of the display views. The spinners start with only the placeholder and
	 * are filled as each list arrives.
	 */
	EditText etKilometraje;
	EditText etObservaciones;
	AutoCompleteTextView vProspectoEdit;
	Spinner spinnerServicio;
	Spinner spinnerServicioDetalle;
	Spinner spinnerMarca;
	Spinner spinnerAuto;
	Spinner spinnerModelo;
	Spinner spinnerVersion;
	/**
	 * Action buttons; llenarCampos shows or hides each one by profile, ownership and whether the
	 * slot time has passed.
	 */
	Button btnGuardar;
	Button btnConfirmar;
	Button btnCancelar;
	Button btnReprogramar;
	Button btnNoLlego;

	/**
	 * Appointment slot and key. programada holds the slot time as yyyy-MM-dd HH:mm:ss text, and a
	 * null idCita marks a new appointment, which selects create over edit everywhere it is tested.
	 */
	String programada, idRampa, rampa, idCita;
	/**
	 * Ids read from the existing appointment, used to preselect the matching spinner row. Each
	 * loader sets its id to null after a match, so a later reload of the same list does not
	 * preselect it again.
	 */
	String idTipoServicio, idTipoServicioDetalle, idMarca, idAuto, modelo, idProducto;
	/**
	 * status is the appointment state code that getStatusText turns into a label. idProspecto is
	 * the chosen prospect key; it is mirrored in tvClave, and tvClave is what validation and
	 * saving actually read.
	 */
	String status = "", idProspecto;
	/**
	 * Required-field flags, all true by default. inicializarCampos clears a flag for each field
	 * the configuration marks as not required, and validarCampos skips the cleared fields.
	 */
	boolean valTipoServicio = true;
	boolean valTipoServicioDetalle = true;
	boolean valKilometraje = true;
	boolean valObservaciones = true;
	boolean valMarca = true;
	boolean valAuto = true;
	boolean valModelo = true;
	boolean valProducto = true;
	
	/**
	 * Suggests prospects as the user types, filtered by the session profile and user.
	 */
	ProspectosAutoCompleteAdapter prospectosAdapter;
	/**
	 * Created on first use by mostrarAgregarProspecto and then reused; the ManagerContacto methods
	 * at the end forward to it.
	 */
	private CALDEDEXMobileAgregarProspectoDialog dialog;
	
	/**
	 * The order matters here. Extras must be read before llenarCampos uses readOnly, idCita and
	 * programada, initActivity must set the layout before inicializarCampos looks up views, and
	 * the buttons are laid out before requestCamposIniciales, whose result may run llenarCampos
	 * again with server values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			programada = extras.getString("Programada");
			idRampa = extras.getString("IdRampa");
			rampa = extras.getString("Rampa");
			idCita = extras.getString("IdCita", null);
			readOnly = extras.getBoolean("ReadOnly", true);
			status = extras.getString("Status");
			isPropia = extras.getBoolean("Propia", true);
			isNueva = extras.getBoolean("Nueva", true);
		}
		
		ActionBar actionBar = getSupportActionBar();
		// The home icon is shown as an up arrow; onOptionsItemSelected maps it to onBackPressed.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		
		initActivity("CALDEDEX","Citas de Servicio", 
				R.layout.sicopmobileserviciossummaryactivity);

		inicializarCampos();
		llenarCampos();
		requestCamposIniciales();	
	}

	/**
	 * Binds every view, then relaxes required fields from the configuration rows for this screen.
	 * Each row's Campo names a backend field, and a matching case hides the required marker on
	 * that label and clears its flag, so validarCampos no longer checks it. Campo values without a
	 * case are ignored.
	 */
	private void inicializarCampos() {
		// The session is read first because llenarCampos and every request depend on it.
		sesion = getDatosDeSession();
		
		tvRampa = (TextView) findViewById(R.id.tvRampa);
		tvProgramada = (TextView) findViewById(R.id.tvProgramada);
		tvProspecto = (TextView) findViewById(R.id.tvProspecto);
		tvServicio = (TextView) findViewById(R.id.tvServicio);
		tvServicioDetalle = (TextView) findViewById(R.id.tvServicioDetalle);
		tvMarca = (TextView) findViewById(R.id.tvMarca);
		tvAuto = (TextView) findViewById(R.id.tvAuto);
		tvModelo = (TextView) findViewById(R.id.tvModelo);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvKilometraje = (TextView) findViewById(R.id.tvKilometraje);
		tvObservaciones = (TextView) findViewById(R.id.tvObservaciones);
		tvClave = (TextView) findViewById(R.id.tvClave);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		
		etKilometraje = (EditText) findViewById(R.id.etKilometraje);
		etObservaciones = (EditText) findViewById(R.id.etObservaciones);
		vProspectoEdit = (AutoCompleteTextView) findViewById(R.id.vProspectoEdit);
		spinnerServicio = (Spinner) findViewById(R.id.spinnerServicio);
		spinnerServicioDetalle = (Spinner) findViewById(R.id.spinnerServicioDetalle);
		spinnerMarca = (Spinner) findViewById(R.id.spinnerMarca);
		spinnerAuto = (Spinner) findViewById(R.id.spinnerAuto);
		spinnerModelo = (Spinner) findViewById(R.id.spinnerModelo);
		spinnerVersion = (Spinner) findViewById(R.id.spinnerVersion);
		btnGuardar = (Button) findViewById(R.id.btnGuardar);
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnReprogramar = (Button) findViewById(R.id.btnReprogramar);
		btnNoLlego = (Button) findViewById(R.id.btnNoLlego);
		
		// The filter keeps only the rows for this screen whose field is marked as not required.
		ConfiguracionAplicacion configuracionAplicacion = getConfiguracionAplicacion(
				"aplicacion='Cita de Servicio' AND requerido='0'");
		for(int i=0; i<configuracionAplicacion.rowCount(); i++) {
			configuracionAplicacion.moveTo(i);
			switch(configuracionAplicacion.getValue("Campo")) {
			case "Observaciones" :
				((CALDEDEXTextView)findViewById(R.id.tvObservacionesTittle)).setRequired(false);
				valObservaciones = false;
				break;
				
			case "Kilometraje" :
				((CALDEDEXTextView)findViewById(R.id.tvKilometrajeTittle)).setRequired(false);
				valKilometraje = false;
				break;
				
			case "IdTipoServicioDetalle" :
				((CALDEDEXTextView)findViewById(R.id.tvServicioDetalleTittle)).setRequired(false);
				valTipoServicioDetalle = false;
				break;
				
			case "IdTipoServicio" :
				((CALDEDEXTextView)findViewById(R.id.tvServicioTittle)).setRequired(false);
				valTipoServicio = false;
				break;
				
			// The IdAuto row relaxes both the car and the brand fields; no separate row is handled
			// for the brand.
			case "IdAuto":
				((CALDEDEXTextView)findViewById(R.id.tvAutoTittle)).setRequired(false);
				valAuto = false;
				((CALDEDEXTextView)findViewById(R.id.tvMarcaTittle)).setRequired(false);
				valMarca = false;
				break;
				
			case "Modelo":
				((CALDEDEXTextView)findViewById(R.id.tvModeloTittle)).setRequired(false);
				valModelo = false;
				break;
				
			case "IdProducto":
				((CALDEDEXTextView)findViewById(R.id.tvVersionTittle)).setRequired(false);
				valProducto = false;
				break;
			}
		}
	}

	/**
	 * Fills the header and status. In edit mode it also swaps the display views for editors and
	 * decides which action buttons appear. It runs from onCreate and again from cargarCampos after
	 * the appointment loads, so each run resets every spinner to the placeholder adapter and
	 * rebinds the listeners, and its button rules then use the loaded programada and status. In
	 * read-only mode only the header and status are updated.
	 */
	private void llenarCampos() {
		tvRampa.setText(rampa);
		tvProgramada.setText(programada);
		tvStatus.setText(getStatusText());
		
		if(!readOnly) {
			tvServicio.setVisibility(View.GONE);
			tvServicioDetalle.setVisibility(View.GONE);
			tvMarca.setVisibility(View.GONE);
			tvModelo.setVisibility(View.GONE);
			tvAuto.setVisibility(View.GONE);
			tvVersion.setVisibility(View.GONE);
			tvKilometraje.setVisibility(View.GONE);
			tvObservaciones.setVisibility(View.GONE);
		
			spinnerServicio.setVisibility(View.VISIBLE);
			spinnerServicioDetalle.setVisibility(View.VISIBLE);
			spinnerMarca.setVisibility(View.VISIBLE);
			spinnerModelo.setVisibility(View.VISIBLE);
			spinnerAuto.setVisibility(View.VISIBLE);
			spinnerVersion.setVisibility(View.VISIBLE);
			etKilometraje.setVisibility(View.VISIBLE);
			etObservaciones.setVisibility(View.VISIBLE);
			
			tvProspecto.setVisibility(View.GONE);
			vProspectoEdit.setVisibility(View.VISIBLE);
			
			// Validaciones para crear
			boolean isFechaAnterior = isFechaAnterior();
			// IdPerfil is compared as text with "22" and "23" in the rules below. Any other
			// profile can save only a new appointment and never gets Confirmar.
			String idPerfil = sesion.getValue("IdPerfil");
			// && binds tighter than ||, so saving needs a future slot plus either profile "22",
			// profile "23" on an own appointment, or a new appointment. Example: profile "23" with
			// isPropia false and isNueva false gives false and hides Guardar; the same with
			// isNueva true gives true.
			boolean puedeGuardar = !isFechaAnterior && (
					idPerfil.equals("22") || 
					idPerfil.equals("23") && isPropia || 
					isNueva);
			
			// Btn guardar
			if(puedeGuardar) {
				btnGuardar.setVisibility(View.VISIBLE);
				btnGuardar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing is sent unless every required field passes; otherwise
						// validarCampos shows its own list of errors.
						if(validarCampos())
							requestGuardarCita();
					}
				});
			} else 
				btnGuardar.setVisibility(View.GONE);
			
			// The remaining buttons act on an existing appointment, so when idCita is null they
			// are left as the layout declares them.
			if(idCita != null) {
				// Validaciones para editar y reprogramar
				if(isFechaAnterior) {
					// Btn no llegó
					if(isPropia || !idPerfil.equals("23")) {
						// For a past slot, no-show is offered unless the user has profile "23" and
						// the appointment is not their own; in this branch cancel and confirm are
						// always hidden.
						btnNoLlego.setVisibility(View.VISIBLE);
						btnNoLlego.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestNoLlego();
							}
						});
						
					} else
						btnNoLlego.setVisibility(View.GONE);
					
					// Btn cancelar
					btnCancelar.setVisibility(View.GONE);
					// Btn confirmar
					btnConfirmar.setVisibility(View.GONE);
					
				} else {
					// Btn cancelar
					if(!isPropia && idPerfil.equals("23")) 
						btnCancelar.setVisibility(View.GONE);
					else {
						// For a future slot, cancel follows the same ownership rule as no-show,
						// confirm is limited to profiles "22" and "23", and no-show is hidden.
						btnCancelar.setVisibility(View.VISIBLE);
						btnCancelar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestCancelarCita();
							}
						});
					}
					
					// Btn confirmar
					if(idPerfil.equals("22") || idPerfil.equals("23")) {
						btnConfirmar.setVisibility(View.VISIBLE);
						btnConfirmar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestConfirmarCita();
							}
						});
					} else
						btnConfirmar.setVisibility(View.GONE);
					
					// Btn no llegó
					btnNoLlego.setVisibility(View.GONE);
				}
				
				// BTN reprogramar
				if(!isPropia && idPerfil.equals("23")) 
					btnReprogramar.setVisibility(View.GONE);
				else {
					// Reprogramar is hidden for profile "23" on another user's appointment.
					// Otherwise it hands the current slot, ramp, status and mode to
					// CALDEDEXMobileAgendaServiciosActivity under keys ending in Reprogramar, and
					// finishes this screen right after starting it.
					btnReprogramar.setVisibility(View.VISIBLE);
					btnReprogramar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									CALDEDEXMobileAgendaServiciosSummaryActivity.this, 
									CALDEDEXMobileAgendaServiciosActivity.class);
							intent.putExtra("IdCitaReprogramar", idCita);
							intent.putExtra("ProgramadaReprogramar", programada);
							intent.putExtra("IdRampaReprogramar", idRampa);
							intent.putExtra("RampaReprogramar", rampa);
							intent.putExtra("StatusReprogramar", status);
							intent.putExtra("ReadOnlyReprogramar", readOnly);
							startActivityForResult(intent, Activity.RESULT_OK);
							finish();
						}
					});
				}
			}
			
			// One placeholder adapter is shared by all six spinners until their lists load, so
			// every check for position 0 treats them as unselected.
			String[] spinnerText = {"(SELECCIONAR)"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_dropdown_item,
					spinnerText);
			spinnerServicio.setAdapter(adapter);
			spinnerServicioDetalle.setAdapter(adapter);
			spinnerMarca.setAdapter(adapter);
			spinnerModelo.setAdapter(adapter);
			spinnerAuto.setAdapter(adapter);
			spinnerVersion.setAdapter(adapter);
			
			// Picking a suggestion stores its name in the field and its key in idProspecto and
			// tvClave. Typing a name without picking one leaves tvClave unchanged.
			prospectosAdapter= new ProspectosAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, 
					sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), null, initXMLService(this, "read.xml", true));
			vProspectoEdit.setAdapter(prospectosAdapter);
			vProspectoEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Prospectos item = prospectosAdapter.getItem(position);
					vProspectoEdit.setText(item.getNombre());
					idProspecto = item.getIdProspecto();
					tvClave.setText(idProspecto);
				}
			});
		}
	}

	/**
	 * Sets a prospect from outside the autocomplete, with the same effect as picking a suggestion:
	 * the name goes into the field and the key into idProspecto and tvClave, where validarCampos
	 * and requestGuardarCita read it.
	 */
	protected void proponerProspecto(String idProspecto, String data) {
		vProspectoEdit.setText(data);
		this.idProspecto = idProspecto;
		tvClave.setText(idProspecto);
	}

	/**
	 * Returns true only when programada parses as yyyy-MM-dd HH:mm:ss and the current device time
	 * is after it. A null or unparseable value returns false, so the slot counts as not yet passed
	 * and the future-slot buttons apply.
	 */
	private boolean isFechaAnterior() {
		 if(programada!=null){
			// The pattern is read in the device's default time zone, the same zone new Date() is
			// compared in.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date currentDate = new Date();
			
			try {
				if(currentDate.after(dateFormat.parse(programada)))
					return true;
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Maps the status code to the label in tvStatus: "1" arrived, "2" did not arrive, "6"
	 * cancelled, "7" confirmed. A null status or any other code shows "CITA POR CONFIRMAR".
	 */
	private String getStatusText() {
		if(status!=null) {
			switch(status){
			case "1":
				return "LLEGÓ PROSPECTO";
				
			case "2":
				return "NO LLEGÓ PROSPECTO";
				
			case "6":
				return "CITA CANCELADA";
		
			case "7":
				return "CITA CONFIRMADA";
			}
		}
		
		return "CITA POR CONFIRMAR";
	}

	/**
	 * Builds one read request with up to three tables: the appointment when idCita is set, plus
	 * the service types and brands when the form is editable. A read-only screen for a new slot
	 * therefore executes a request with no tables. On success each returned table is routed by
	 * name to its loader. On failure the alert's retry runs this whole method again and rebuilds
	 * the request.
	 */
	private void requestCamposIniciales() {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		if(idCita!=null)
			xmlService.initTable("CitaServicio", 
					new XmlTableFilter("IdCita", idCita),
					new XmlTableFilter("HabilitarSeminuevos", "1"),
					new XmlTableFilter("HabilitarMultimarca", "1"));
		
		if(!readOnly) {
			xmlService.initTable("TipoServicio");
			
			XmlTableFilter filtroDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
			XmlTableFilter filtroSeminuevos = new XmlTableFilter("HabilitarSeminuevos", "1");
			XmlTableFilter pais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
			XmlTableFilter multimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
			// With multimarca on, brands are filtered by seminuevos, dealer, country and the
			// multimarca flag. With it off, an extra CitaServicio=1 filter is added to the same
			// query.
			if(sesion.getValue("HabilitarMultimarca").equals("1"))
				xmlService.initTable("MarcasAux", filtroSeminuevos, filtroDistribuidor, pais, multimarca);
			else
				xmlService.initTable(
						"MarcasAux", 
						filtroSeminuevos, 
						filtroDistribuidor, 
						new XmlTableFilter("CitaServicio", "1"), 
						pais,
						multimarca);
		}
		
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				// Tables are handled in the order returned. cargarCampos sets the ids the list
				// loaders preselect and also runs llenarCampos, which resets the spinners to the
				// placeholder. CitaServicio has to be handled before TipoServicio and MarcasAux
				// for the loaded values to show in those spinners.
				if(xmlObject.getTables().size()>0) {
					for(int i=0; i<xmlObject.getTables().size(); i++) {
						switch(xmlObject.getTables().get(i).getName()) {			
						case "CitaServicio" :
							cargarCampos(xmlObject.getTables().get(i));
							break;
							
						case "TipoServicio" :
							cargarTipoServicio(xmlObject.getTables().get(i));
							break;
							
						case "MarcasAux":
							cargarMarcas(xmlObject.getTables().get(i));
							break;
						}
					}
				}
			}

			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		// The progress dialog opens before execute and is dismissed first thing in the success
		// callback. The XML logged after execute is the request that was built.
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML Campos iniciales -->");
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Copies the first row of the CitaServicio table into fields and display views by fixed
	 * column: 0 prospect key, 1 prospect name, 2 slot time, 3 mileage, 4 notes, 5 status, 8 and 9
	 * ramp id and name. Then come id and name pairs for service type (10, 11), service detail (12,
	 * 13), brand (14, 15) and car (16, 17), followed by 18 model, 19 version name and 20 product
	 * id. Columns 6 and 7 are not read, and any further rows are ignored.
	 */
	private void cargarCampos(XmlObject.XmlTable xmlTable) {
		if(xmlTable!=null) {
			XmlRow row = xmlTable.getRows().get(0);
			
			if(progress!=null)
				progress.dismiss();
			
			String prospecto = row.getEntry().get(1).getValue()!=null? 
					row.getEntry().get(1).getValue().trim() : "";
			String kilometraje = row.getEntry().get(3).getValue()!=null? 
					row.getEntry().get(3).getValue().trim() : "";
			String observaciones = row.getEntry().get(4).getValue()!=null? 
					row.getEntry().get(4).getValue().trim() : "";
			
			// Column 0 is trimmed without the null check the other columns get, so the row must
			// carry a prospect key.
			idProspecto = row.getEntry().get(0).getValue().trim();
			tvClave.setText(idProspecto);
			tvProspecto.setText(prospecto);
			// A null slot time, ramp id or ramp name keeps the value from the intent extras; every
			// other null becomes an empty string.
			programada = row.getEntry().get(2).getValue()!=null? 
					row.getEntry().get(2).getValue().trim() : programada;
			tvKilometraje.setText(kilometraje);
			tvObservaciones.setText(observaciones);
			status = row.getEntry().get(5).getValue()!=null? 
					row.getEntry().get(5).getValue().trim() : "";
			idRampa = row.getEntry().get(8).getValue()!=null? 
					row.getEntry().get(8).getValue().trim() : idRampa;
			rampa = row.getEntry().get(9).getValue()!=null? 
					row.getEntry().get(9).getValue().trim() : rampa;
			// These ids are not shown. The list loaders compare them against each loaded row to
			// preselect the matching one.
			idTipoServicio = row.getEntry().get(10).getValue()!=null? 
					row.getEntry().get(10).getValue().trim() : "";
			tvServicio.setText(row.getEntry().get(11).getValue()!=null? 
					row.getEntry().get(11).getValue().trim() : "");
			idTipoServicioDetalle = row.getEntry().get(12).getValue()!=null? 
					row.getEntry().get(12).getValue().trim() : "";
			tvServicioDetalle.setText(row.getEntry().get(13).getValue()!=null? 
					row.getEntry().get(13).getValue().trim() : "");
			idMarca = row.getEntry().get(14).getValue()!=null? 
					row.getEntry().get(14).getValue().trim() : "";
			tvMarca.setText(row.getEntry().get(15).getValue()!=null? 
					row.getEntry().get(15).getValue().trim() : "");
			idAuto = row.getEntry().get(16).getValue()!=null? 
					row.getEntry().get(16).getValue().trim() : "";
			tvAuto.setText(row.getEntry().get(17).getValue()!=null? 
					row.getEntry().get(17).getValue().trim() : "");
			modelo = row.getEntry().get(18).getValue()!=null? 
					row.getEntry().get(18).getValue().trim() : "";
			tvModelo.setText(modelo);
			idProducto = row.getEntry().get(20).getValue()!=null? 
					row.getEntry().get(20).getValue().trim() : "";
			tvVersion.setText(row.getEntry().get(19).getValue()!=null? 
					row.getEntry().get(19).getValue().trim() : "");
			
			// The editors are prefilled only in edit mode; the display views above are filled
			// either way.
			if(!readOnly) {
				vProspectoEdit.setText(prospecto);
				etKilometraje.setText(kilometraje);
				etObservaciones.setText(observaciones);
			}
			// Running llenarCampos again refreshes the header, status and buttons with the
			// server's slot time, ramp and status.
			llenarCampos();
		}
	}

	/**
	 * Turns the TipoServicio rows (column 0 id, column 1 name) into listaTipoServicios and a
	 * spinner whose labels are the placeholder followed by the names. The row whose id equals
	 * idTipoServicio is preselected. Example: rows with ids "3" and "7" and idTipoServicio "7"
	 * give three labels, and pos ends at 2. Choosing any row except the placeholder requests that
	 * type's details.
	 */
	private void cargarTipoServicio(XmlObject.XmlTable xmlTable) {
		listaTipoServicios = new ArrayList<TipoServicio>();
		
		if (xmlTable != null) {
			ArrayList<XmlRow> rows = xmlTable.getRows();

			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {
				TipoServicio tipoServicio = new TipoServicio();
				tipoServicio.setIdTipoServicio(rows.get(i).getEntry().get(0).getValue());
				tipoServicio.setNombre(rows.get(i).getEntry().get(1).getValue());
				
				listaTipoServicios.add(tipoServicio);
			}

			if (listaTipoServicios != null) {
				// The array is one longer than the list so index 0 can hold the placeholder.
				String[] spinnerText = new String[listaTipoServicios.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaTipoServicios.size() + 1; i++) {
					spinnerText[i] = listaTipoServicios.get(i - 1).getNombre();

					if (idTipoServicio != null) {
						if (listaTipoServicios.get(i - 1).getIdTipoServicio().equals(idTipoServicio)) {
							pos = i;
							// Clearing the id makes the preselection happen once; later reloads of
							// this list stay at the placeholder.
							idTipoServicio = null;
						}
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerServicio.setAdapter(adapter);
				spinnerServicio.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if(position!=0) { 
							String idTipoServicio = listaTipoServicios.get(position-1).getIdTipoServicio();
							requestTipoServicioDetalle(idTipoServicio);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
				// Selecting pos lets the listener above load the details for this type, so the
				// detail spinner can then preselect idTipoServicioDetalle.
				if (pos != 0)
					spinnerServicio.setSelection(pos);

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Follows the same pattern as cargarTipoServicio for the detail rows of the chosen type,
	 * preselecting idTipoServicioDetalle once. It sets no listener, because the detail ends this
	 * chain and is only read when saving.
	 */
	private void cargarTipoServicioDetalle(XmlObject.XmlTable xmlTable) {
		listaTipoServiciosDetalle = new ArrayList<TipoServicioDetalle>();
		
		if (xmlTable != null) {
			ArrayList<XmlRow> rows = xmlTable.getRows();

			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {
				TipoServicioDetalle tipoServicioDetalle = new TipoServicioDetalle();
				tipoServicioDetalle.setIdTipoServicioDetalle(rows.get(i).getEntry().get(0).getValue());
				tipoServicioDetalle.setNombre(rows.get(i).getEntry().get(1).getValue());
				
				listaTipoServiciosDetalle.add(tipoServicioDetalle);
			}

			if (listaTipoServiciosDetalle != null) {
				String[] spinnerText = new String[listaTipoServiciosDetalle.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaTipoServiciosDetalle.size() + 1; i++) {
					spinnerText[i] = listaTipoServiciosDetalle.get(i - 1).getNombre();

					if (idTipoServicioDetalle != null) {
						if (listaTipoServiciosDetalle.get(i - 1).getIdTipoServicioDetalle().equals(idTipoServicioDetalle)) {
							pos = i;
							idTipoServicioDetalle = null;
						}
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerServicioDetalle.setAdapter(adapter);
				
				if (pos != 0)
					spinnerServicioDetalle.setSelection(pos);

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fills listaMarcas and the brand spinner from MarcasAux rows (column 0 id, 1 name) and
	 * preselects idMarca once. Choosing a brand requests its models with no car filter.
	 */
	@SuppressWarnings("unchecked")
	protected void cargarMarcas(XmlObject.XmlTable xmlTable) {
		listaMarcas = new ArrayList<Marcas>();
		ultimosMensajes=null;
		
		if (xmlTable != null) {
			ArrayList<XmlRow> rows = xmlTable.getRows();

			if (progress != null)
				progress.dismiss();
			for (int i = 0; i < rows.size(); i++) {
				Marcas marcas = new Marcas();
				marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue());
				marcas.setNombre(rows.get(i).getEntry().get(1).getValue());

				listaMarcas.add(marcas);
			}

			if (listaMarcas != null) {
				String[] spinnerText = new String[listaMarcas.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaMarcas.size() + 1; i++) {
					spinnerText[i] = listaMarcas.get(i - 1).getNombre();

					// Both operands of & are evaluated; when idMarca is null, equals(null) is
					// false, so no row matches.
					if (idMarca != null & 
							listaMarcas.get(i-1).getIdMarca().equals(idMarca)) {
						pos = i;
						idMarca = null;
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerMarca.setAdapter(adapter);
				spinnerMarca.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if(position!=0) {
							String idMarca = listaMarcas.get(position-1).getIdMarca();
							requestModelos(null, idMarca, true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
				
				if (pos != 0)
					spinnerMarca.setSelection(pos);
				
				// Multimarca
				if(!sesion.getValue("HabilitarMultimarca").equals("1")) {
					spinnerMarca.setOnItemSelectedListener(null);
					spinnerMarca.setSelection(1);
					spinnerMarca.setVisibility(View.GONE);
					findViewById(R.id.tvMarcaTittle).setVisibility(View.GONE);
					requestModelos(null, listaMarcas.get(0).getIdMarca(), true);
				}

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fills listaAutos and the car spinner from AutosAux rows (column 0 id, 1 name) and preselects
	 * idAuto once. Choosing a car requests the versions for that car, the selected brand and the
	 * selected model, read from their spinners by position minus one, so both must hold a real
	 * selection when a car is picked.
	 */
	@SuppressWarnings("unchecked")
	protected void cargarAutos(XmlObject.XmlTable xmlTable) {
		listaAutos = new ArrayList<Autos>();
		ultimosMensajes=null;
		
		if (xmlTable != null) {
			ArrayList<XmlRow> rows = xmlTable.getRows();

			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {
				Autos autos = new Autos();
				autos.setIdAuto(rows.get(i).getEntry().get(0).getValue());
				autos.setNombre(rows.get(i).getEntry().get(1).getValue());

				listaAutos.add(autos);
			}

			if (listaAutos != null) {
				String[] spinnerText = new String[listaAutos.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaAutos.size() + 1; i++) {
					spinnerText[i] = listaAutos.get(i - 1).getNombre();

					if (idAuto != null & 
							listaAutos.get(i-1).getIdAuto().equals(idAuto)) {
						pos = i;
						idAuto = null;
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerAuto.setAdapter(adapter);
				spinnerAuto.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						if(pos!=0) {
							String idAuto = listaAutos.get(pos-1).getIdAuto();
							String idMarca = listaMarcas.get(spinnerMarca.getSelectedItemPosition()-1).getIdMarca();
							String modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition()-1).getModelo();
							requestVersion(idAuto, idMarca, modelo, true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
				
				if (pos != 0)
					spinnerAuto.setSelection(pos);

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Reads the models from the first table of the response. Column 0 is the model text, used both
	 * as the label and as the value matched against modelo; column 1, when a row has it, is stored
	 * as the car id, and otherwise an empty string is stored. Choosing a model requests the cars
	 * for the selected brand and that model.
	 */
	@SuppressWarnings("unchecked")
	protected void cargarModelos(XmlObject xmlObject) {
		listaModelos = new ArrayList<Modelos>();
		ultimosMensajes=null;
		
		if (xmlObject != null) {
			ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
			
			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {
				Modelos modelos = new Modelos();
				modelos.setModelo(rows.get(i).getEntry().get(0).getValue());
				modelos.setIdAuto(rows.get(i).getEntry().size()>1? 
						rows.get(i).getEntry().get(1).getValue() : "");

				listaModelos.add(modelos);
			}

			if (listaModelos != null) {
				String[] spinnerText = new String[listaModelos.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaModelos.size() + 1; i++) {
					spinnerText[i] = listaModelos.get(i - 1).getModelo();

					if (modelo != null & 
							listaModelos.get(i-1).getModelo().equals(modelo)) {
						pos = i;
						modelo = null;
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerModelo.setAdapter(adapter);
				spinnerModelo.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if(position!=0) {
							String posMarca = listaMarcas.get(spinnerMarca.getSelectedItemPosition()-1).getIdMarca();
							String modelo = listaModelos.get(position-1).getModelo();
							requestAutos(posMarca, modelo, true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				
				if (pos != 0)
					spinnerModelo.setSelection(pos);

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fills listaProductos and the version spinner from the first table (column 0 product id, 1
	 * name) and preselects idProducto once. No listener is set; requestGuardarCita reads the
	 * selected version.
	 */
	@SuppressWarnings("unchecked")
	protected void cargarProductos(XmlObject xmlObject) {
		listaProductos = new ArrayList<Productos>();
		ultimosMensajes=null;
		
		if (xmlObject != null) {
			ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
			
			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {
				Productos productos = new Productos();
				productos.setIdProducto(rows.get(i).getEntry().get(0).getValue());
				productos.setNombre(rows.get(i).getEntry().get(1).getValue());

				listaProductos.add(productos);
			}

			if (listaProductos != null) {
				String[] spinnerText = new String[listaProductos.size() + 1];
				spinnerText[0] = "(SELECCIONAR)";
				int pos = 0;

				for (int i = 1; i < listaProductos.size() + 1; i++) {
					spinnerText[i] = listaProductos.get(i - 1).getNombre();

					if (idProducto != null & 
							listaProductos.get(i-1).getIdProducto().equals(idProducto)) {
						pos = i;
						idProducto = null;
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						CALDEDEXMobileAgendaServiciosSummaryActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						spinnerText);
				spinnerVersion.setAdapter(adapter);

				if (pos != 0)
					spinnerVersion.setSelection(pos);

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Reads the details of one service type. The result is passed on only when the first table is
	 * named TipoServicioDetalle, so an empty or differently named response leaves the detail
	 * spinner as it was. The retry reuses the same type id.
	 */
	private void requestTipoServicioDetalle(final String idTipoServicio) {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("TipoServicioDetalle", new XmlTableFilter("IdTipoServicio", idTipoServicio));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getTables().size()>0)
					if("TipoServicioDetalle".equals(xmlObject.getTables().get(0).getName()))
						cargarTipoServicioDetalle(xmlObject.getTables().get(0));
			}

			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestTipoServicioDetalle(idTipoServicio);
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Cargando datos, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML TipoServicioDetalle -->");
		Log.i(TAG, xmlService.getXml());
	}
	
	/**
	 * Reads the cars for a brand and model. With isSeminuevosEnabled true both flag filters are
	 * "1"; with false, each takes the session value. Every call in this class passes true. A null
	 * brand or model is sent as an empty filter value.
	 */
	private void requestAutos(final String idMarca, final String modelo, final boolean isSeminuevosEnabled) {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("AutosAux",	
				new XmlTableFilter("HabilitarMultimarca", isSeminuevosEnabled? "1" : sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", !isSeminuevosEnabled? sesion.getValue("HabilitarSeminuevos") : "1"),
				new XmlTableFilter("IdMarca", idMarca!=null? idMarca : ""),
				new XmlTableFilter("Modelo", modelo!=null? modelo : ""));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getTables().size()>0)
					if("AutosAux".equals(xmlObject.getTables().get(0).getName()))
						cargarAutos(xmlObject.getTables().get(0));
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestAutos(idMarca, modelo, isSeminuevosEnabled);
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Cargando datos, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML Autos -->");
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Reads the models for a brand and an optional car, using the same flag rule as requestAutos.
	 * Both callers pass a null car, so IdAuto goes out empty. The whole response is handed to
	 * cargarModelos, which reads its first table.
	 */
	private void requestModelos(final String idAuto, final String idMarca, final boolean isSeminuevosEnabled) {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("ModelosProductosAux",
				new XmlTableFilter("HabilitarMultimarca", isSeminuevosEnabled? "1" : sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", !isSeminuevosEnabled? sesion.getValue("HabilitarSeminuevos") : "1"),
				new XmlTableFilter("IdAuto", idAuto!=null? idAuto : ""),
				new XmlTableFilter("IdMarca", idMarca!=null? idMarca : ""));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getTables().size()>0)
					if("ModelosProductosAux".equals(xmlObject.getTables().get(0).getName()))
						cargarModelos(xmlObject);
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestModelos(idAuto, idMarca, isSeminuevosEnabled);
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Cargando datos, espere un momento...");
		xmlService.execute();
		System.out.println("<-- XML Modelos -->");
		System.out.println(xmlService.getXml());
	}
	
	/**
	 * Reads the versions in ProductosAux that match car, brand and model, with the same flag rule
	 * and null-to-empty rule as requestAutos.
	 */
	private void requestVersion(final String idAuto, final String idMarca, 
			final String modelo, final boolean isSeminuevosEnabled) {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("ProductosAux",
				new XmlTableFilter("HabilitarMultimarca", isSeminuevosEnabled? "1" : sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", !isSeminuevosEnabled? sesion.getValue("HabilitarSeminuevos") : "1"),
				new XmlTableFilter("IdAuto", idAuto!=null? idAuto : ""),
				new XmlTableFilter("IdMarca", idMarca!=null? idMarca : ""),
				new XmlTableFilter("Modelo", modelo!=null? modelo : ""));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getTables().size()>0)
					if("ProductosAux".equals(xmlObject.getTables().get(0).getName()))
						cargarProductos(xmlObject);
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestVersion(idAuto, idMarca, modelo, isSeminuevosEnabled);
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Cargando datos, espere un momento...");
		xmlService.execute();
		System.out.println("<-- XML Version -->");
		System.out.println(xmlService.getXml());
	}

	/**
	 * Checks every field and sets each label's error state, collecting one message per failing
	 * field instead of stopping at the first. The prospect is always required: both the key in
	 * tvClave and the text in the autocomplete must be non-blank. A spinner field fails at
	 * position 0 and a text field fails when blank after trimming, but only while its val flag is
	 * set. Example: a brand left at the placeholder and a blank mileage, both required, give the
	 * messages "Seleccione Marca" and "Seleccione Kilometraje" and a false result.
	 */
	private boolean validarCampos() {
		boolean cumple = true;
		List<String> messagesList = new ArrayList<String>();
		
		// Prospecto
		CALDEDEXTextView tvProspectoTittle1 = (CALDEDEXTextView)findViewById(R.id.tvProspectoTittle1);
		if(tvClave.getText().toString().trim().length()==0 ||
				vProspectoEdit.getText().toString().trim().length()==0) {
			cumple = false;
			messagesList.add("Ingrese Prospecto");
			tvProspectoTittle1.showError(true);
			((CALDEDEXTextView)findViewById(R.id.tvProspectoTittle2)).showError(true);
			
		} else {
			tvProspectoTittle1.showError(false);
			((CALDEDEXTextView)findViewById(R.id.tvProspectoTittle2)).showError(false);
		}
		
		// Marca
		CALDEDEXTextView tvMarcaTittle = (CALDEDEXTextView)findViewById(R.id.tvMarcaTittle);
		// Fields relaxed by configuration are skipped entirely, so their labels keep whatever
		// error state they last had.
		if(valMarca) {
			if(spinnerMarca.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Marca");
				tvMarcaTittle.showError(true);
			} else 
				tvMarcaTittle.showError(false);
		} 
		
		// Auto
		CALDEDEXTextView tvAutoTittle = (CALDEDEXTextView)findViewById(R.id.tvAutoTittle);
		if(valAuto) {
			if(spinnerAuto.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Auto");
				tvAutoTittle.showError(true);
			} else 
				tvAutoTittle.showError(false);
		} 
		
		// Modelo
		CALDEDEXTextView tvModeloTittle = (CALDEDEXTextView)findViewById(R.id.tvModeloTittle);
		if(valModelo) {
			if(spinnerModelo.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Modelo");
				tvModeloTittle.showError(true);
			} else
				tvModeloTittle.showError(false);
		}
		
		// Producto
		CALDEDEXTextView tvVersionTittle = (CALDEDEXTextView)findViewById(R.id.tvVersionTittle);
		if(valProducto) {
			if(spinnerVersion.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Versión");
				tvVersionTittle.showError(true);
			} else
				tvVersionTittle.showError(false);
		}
		
		// Servicio
		CALDEDEXTextView tvServicioTittle = (CALDEDEXTextView)findViewById(R.id.tvServicioTittle);
		if(valTipoServicio) {
			if(spinnerServicio.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Servicio");
				tvServicioTittle.showError(true);
			} else
				tvServicioTittle.showError(false);
		}
		
		// Servicio Detalle
		CALDEDEXTextView tvServicioDetalleTittle = (CALDEDEXTextView)findViewById(R.id.tvServicioDetalleTittle);
		if(valTipoServicioDetalle) {
			if(spinnerServicioDetalle.getSelectedItemPosition()==0) {
				cumple = false;
				messagesList.add("Seleccione Servicio Detalle");
				tvServicioDetalleTittle.showError(true);
			} else
				tvServicioDetalleTittle.showError(false);
		}
		
		// Kilometraje
		CALDEDEXTextView tvKilometrajeTittle = (CALDEDEXTextView)findViewById(R.id.tvKilometrajeTittle);
		if(valKilometraje) {
			if(etKilometraje.getText().toString().trim().length()==0) {
				cumple = false;
				messagesList.add("Seleccione Kilometraje");
				tvKilometrajeTittle.showError(true);
			} else 
				tvKilometrajeTittle.showError(false);
		}
		
		// Observaciones
		CALDEDEXTextView tvObservacionesTittle = (CALDEDEXTextView)findViewById(R.id.tvObservacionesTittle);
		if(valObservaciones) {
			if(etObservaciones.getText().toString().trim().length()==0) {
				cumple = false;
				messagesList.add("Seleccione Observaciones");
				tvObservacionesTittle.showError(true);
			} else 
				tvObservacionesTittle.showError(false);
		}
		
		// The messages appear as a list in a dialog; the caller goes on only when the result is
		// true.
		if(!cumple) {
			ValidationAdapter adapter = new ValidationAdapter(
					CALDEDEXMobileAgendaServiciosSummaryActivity.this, 
					android.R.layout.simple_list_item_1, 
					messagesList);
			// Passing a null listener to setAdapter makes the list passive, so only the OK button
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CALDEDEXMobileAgendaServiciosSummaryActivity.this)
				.setTitle("Cita de Servicio")
				.setAdapter(adapter, null);
			builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		
		return cumple;
	}

	/**
	 * Sends the form as one CitaServicio row to write.xml. An existing appointment adds IdCita and
	 * Editar=1, and a new one sends Editar=0. A spinner at the placeholder sends an empty string;
	 * otherwise the value comes from its backing list at position minus one. Of the service
	 * fields, only the detail id goes out, under IdTipoDeServicioDetalle.
	 */
	private void requestGuardarCita() {
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> rows = new ArrayList<XmlRow.Entry>();
		if(idCita!=null) {
			rows.add(new Entry("IdCita", idCita));
			rows.add(new Entry("Editar", "1"));
		} else
			rows.add(new Entry("Editar", "0"));
		
		rows.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		rows.add(new Entry("Programada", programada));
		rows.add(new Entry("IdRampa", idRampa));
		rows.add(new Entry("Origen", "2"));
		// The prospect key comes from tvClave, the same value validarCampos checked.
		rows.add(new Entry("IdProspecto", tvClave.getText().toString().trim()));
		rows.add(new Entry("IdAuto", 
				spinnerAuto.getSelectedItemPosition()==0? "" : 
				listaAutos.get(spinnerAuto.getSelectedItemPosition()-1).getIdAuto()));
		rows.add(new Entry("Modelo", 
				spinnerModelo.getSelectedItemPosition()==0? "" : 
				listaModelos.get(spinnerModelo.getSelectedItemPosition()-1).getModelo()));
		rows.add(new Entry("IdProducto", 
				spinnerVersion.getSelectedItemPosition()==0? "" : 
				listaProductos.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto()));
		rows.add(new Entry("Kilometraje", etKilometraje.getText().toString().trim()));
		rows.add(new Entry("Observaciones", etObservaciones.getText().toString().trim()));
		rows.add(new Entry("IdTipoDeServicioDetalle", 
				spinnerServicioDetalle.getSelectedItemPosition()==0? "" :
				listaTipoServiciosDetalle.get(spinnerServicioDetalle.getSelectedItemPosition()-1).getIdTipoServicioDetalle()));
		xmlRow.setEntry(rows);
		xmlService.initTable("CitaServicio", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				// Success needs state "0" both on the response and on its first table. Table state
				// "1" shows a dialog saying the appointment could not be registered in this slot.
				// Any other combination only dismisses the progress dialog and leaves the form as
				// it is.
				if(xmlObject.getStatus().getState().equals("0")) {					
					if(xmlObject.getTables().size()>0)
						switch(xmlObject.getTables().get(0).getStatus().getState()) {
						case "0" :
							Toast.makeText(getApplicationContext(), 
									"Cita de servicio guardada correctamente", Toast.LENGTH_SHORT).show();
							// RESULT_OK is set before leaving so the calling screen receives it;
							// onBackPressed and finish then close this screen.
							setResult(Activity.RESULT_OK, null);
							onBackPressed();
							finish();
							break;
							
						case "1" :
							AlertDialog.Builder builder = showAlertDialog(
									"Cita de Servicio", 
									"No fue posible registrar la cita de servicio en este horario");
							builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
							break;
						}
				}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// The retry rebuilds the row from the form as it stands when the
						// connection is ready.
						requestGuardarCita();
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Procesando petición, espere un momento...");
		xmlService.execute();
		System.out.println("<-- XML CitaServicio -->");
		System.out.println(xmlService.getXml());
	}

	/**
	 * Cancels the appointment by IdCita on behalf of the session user. The reply gets the same
	 * two-level status check as saving, and table state "1" shows a generic error.
	 */
	private void requestCancelarCita() {
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> rows = new ArrayList<XmlRow.Entry>();
		rows.add(new Entry("IdCita", idCita));
		rows.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		xmlRow.setEntry(rows);
		xmlService.initTable("CancelarCitaServicio", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0")) {					
					if(xmlObject.getTables().size()>0)
						switch(xmlObject.getTables().get(0).getStatus().getState()) {
						case "0" :
							Toast.makeText(getApplicationContext(), "Cita de Servicio cancelada exitosamente", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_OK, null);
							onBackPressed();
							finish();
							break;
							
						case "1" :
							AlertDialog.Builder builder = showAlertDialog("Cita de Servicio", 
									"Error al procesar la solicitud");
							builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
							break;
						}
				}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCancelarCita();
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Procesando petición, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML CancelarCitaServicio -->");
		Log.i(TAG, xmlService.getXml());
	}
	
	/**
	 * Confirms the appointment by IdCita. The request and reply handling mirror
	 * requestCancelarCita, using the ConfirmarCitaServicio table.
	 */
	private void requestConfirmarCita() {
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> rows = new ArrayList<XmlRow.Entry>();
		rows.add(new Entry("IdCita", idCita));
		rows.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		xmlRow.setEntry(rows);
		xmlService.initTable("ConfirmarCitaServicio", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0")) {					
					if(xmlObject.getTables().size()>0)
						switch(xmlObject.getTables().get(0).getStatus().getState()) {
						case "0" :
							Toast.makeText(getApplicationContext(), "Cita de Servicio confirmada exitosamente", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_OK, null);
							onBackPressed();
							finish();
							break;
							
						case "1" :
							AlertDialog.Builder builder = showAlertDialog("Cita de Servicio", 
									"Error al procesar la solicitud");
							builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
							break;
						}
				}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestConfirmarCita();
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Procesando petición, espere un momento...");
		xmlService.execute();
		System.out.println("<-- XML ConfirmarCitaServicio -->");
		System.out.println(xmlService.getXml());

	}
	
	/**
	 * Marks the appointment as not arrived by writing a NotificarCita row with Status "2", the
	 * code getStatusText labels NO LLEGÓ PROSPECTO. The row also carries the user's id, the
	 * profile and both session flags.
	 */
	private void requestNoLlego() {
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> rows = new ArrayList<XmlRow.Entry>();
		rows.add(new Entry("IdCita", idCita));
		rows.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		rows.add(new Entry("IdPerfil", sesion.getValue("IdPerfil")));
		rows.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
		rows.add(new Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
		rows.add(new Entry("Status", "2"));
		xmlRow.setEntry(rows);
		xmlService.initTable("NotificarCita", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {	}
			
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0")) {					
					if(xmlObject.getTables().size()>0)
						switch(xmlObject.getTables().get(0).getStatus().getState()) {
						case "0" :
							Toast.makeText(getApplicationContext(), "Cita de Servicio notificada exitosamente", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_OK, null);
							onBackPressed();
							finish();
							break;
							
						case "1" :
							AlertDialog.Builder builder = showAlertDialog("Cita de Servicio", 
									"Error al procesar la solicitud");
							builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
							break;
						}
				}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
				alert.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestNoLlego();
					}
				});
				alert.generate(CALDEDEXMobileAgendaServiciosSummaryActivity.this);
			}
		});
		initProgressDialog("Procesando petición, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML NotificarCita no llego -->");
		Log.i(TAG, xmlService.getXml());
	}
	
	/**
	 * Shows the add-prospect dialog, reusing one instance across openings, and makes it
	 * non-cancelable so back presses and outside touches do not close it.
	 */
	private void mostrarAgregarProspecto() {
		if(dialog == null) {
			dialog = new CALDEDEXMobileAgregarProspectoDialog();
		}
		dialog.show(getSupportFragmentManager(), "agregarProspecto");
		dialog.setCancelable(false);
	}
	
	/**
	 * Inflates the shared menu resource and adds an "Agregar Prospecto" item with id 1, which
	 * onOptionsItemSelected maps to the add-prospect dialog.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
		MenuItem item_agregar = menu.add(Menu.NONE, 1, Menu.NONE, "Agregar Prospecto");
		item_agregar.setIcon(R.drawable.captura).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Home acts as back and item 1 opens the add-prospect dialog. Every item returns true,
	 * including items with no case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.i("info", "home");
			this.onBackPressed();
			break;
		case 1:
			mostrarAgregarProspecto();
			break;
		}

		return true;
	}
	
	/**
	 * Phone and e-mail callbacks from ManagerContacto go to the add-prospect dialog. Only
	 * mostrarAgregarProspecto creates that dialog, so dialog stays null until it is first shown.
	 */
	@Override
	public void eliminarTelefono(int i) {
		dialog.eliminarTelefono(i);
	}

	/**
	 * Calling a number is not handled on this screen.
	 */
	@Override
	public void llamarTelefono(String numero) {}

	@Override
	public void eliminarCorreo(int i) {
		dialog.eliminarCorreo(i);
	}

	/**
	 * Updating an e-mail entry is not handled on this screen.
	 */
	@Override
	public void updateCorreo(int position) {}

	/**
	 * Focus changes on phone and e-mail fields are forwarded unchanged with their model object and
	 * views.
	 */
	@Override
	public void telefonoFocusChange(Telefono tempTelefono, EditText etTelefono, Spinner spTipoTelefono, boolean hasFocus) {
		dialog.telefonoFocusChange(tempTelefono, etTelefono, spTipoTelefono, hasFocus);
	}

	@Override
	public void correoFocusChange(Correo correo, EditText etCorreo, boolean hasFocus) {
		dialog.correoFocusChange(correo, etCorreo, hasFocus);
	}
}
