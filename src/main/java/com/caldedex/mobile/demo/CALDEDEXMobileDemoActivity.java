/*
 * Runs the screen where a user starts a test-drive demo: the user picks a prospect and a demo car,
 * or uses a demo passed in the intent or chosen from today's list. The activity then records the
 * start on the server and opens the demo-in-progress screen. onCreate reads the extras and system
 * parameters, then requestCamposIniciales loads today's demos, the demo cars and the routes in one
 * request; its success callback binds the views and fills the lists. The field status set to "A"
 * marks a demo already fixed, and it switches the layout and the start checks. A separate menu
 * action downloads per-car audio; contadorDownload counts the pending replies, and the last sync
 * time is kept in SharedPreferences.
 */
package com.caldedex.mobile.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.AutoDemoAdapter;
import com.caldedex.mobile.common.ProspectosAutoCompleteAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.AutoDemo;
import com.caldedex.mobile.model.DemoDelDia;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.model.Rutas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CALDEDEXMobileDemoActivity extends GlobalActivity implements SICOProcessRequest{

	LinearLayout btnIniciar;
	LinearLayout divAuto;
	private Spinner spinnerAutoDemo;
	private Spinner spinnerMostrar;
	private Spinner spinnerRuta;
	LinearLayout divAutoLink;
	LinearLayout divRuta;
	TextView tvMotorLink;
	TextView tvAutoDemoLink;
	TextView tvProspectoLink;
	private List<AutoDemo> listaAutoDemo;
	private List<Rutas> listaRutas;
	private ImageView btnClearDemo;
	private ListView lvDemosDelDia;
	private List<DemoDelDia> listaDemosDelDia;
	private AutoCompleteTextView tvProspecto;
	private String idProspecto;
	private String prospecto;
	/**
	 * Starts empty, but the extras overwrite it with whatever they hold, which may be null;
	 * onDemoSelect and reiniciarDemo also replace it.
	 */
	private String vin = "";
	private String idAuto = "";
	private String idRuta;
	private String programada;
	/**
	 * "A" means the demo is already fixed, from the extras or from onDemoSelect. llenarCampos then
	 * shows a read-only summary, requestCamposIniciales skips the car list and requestDemoInit
	 * skips its checks.
	 */
	private String status;
	private String auto;
	String tipo = "";
	String idTarea = "";// SEGUIMIENTO POR TAREA
	String idComponente = "";// SEGUIMIENTO POR AUTOEVALUACION
	String idSeguimiento = "";
	private LinearLayout btnDigtalizar;
	private ImageView imgVwReq;
	private DatosDeSesion sesion;
	private NotificationManager mNM;
	/**
	 * Number of audio requests still waiting for a reply; when it drops to zero, the sync is
	 * closed by finalizarDescargaAudios.
	 */
	private int contadorDownload = 0;
	/**
	 * Set when any audio in the current sync fails to arrive or to be written; it stops the sync
	 * time from being saved.
	 */
	private boolean audioSinGuardar = false;
	boolean sc=false;
	/**
	 * Stays empty until the license scan returns; requestDemoInit blocks the start while it is
	 * empty and a license is required.
	 */
	String contenidoB64 = "";
	/**
	 * The parameter value "1" enables the license-scan button.
	 */
	private String licenciaDemo = "";
	/**
	 * Filled from the scan result and forwarded to the scan screen and to the next demo screen.
	 */
	private String pathInMemory = "";
	private boolean isRequieridalicencia = false;
	/**
	 * The car label shown in the summary: auto followed by " - product" when a product was passed.
	 */
	private String valueVersion = "";
	private String producto = "";

	boolean ejecutar;
	/**
	 * Request code for the coarse-location request, kept apart from the code 100 that
	 * verifyPermission uses.
	 */
	private static final int MY_ACCESS_COARSE_LOCATION = 0;
	private final String TAG = CALDEDEXMobileDemoActivity.class.getSimpleName();
	ProspectosAutoCompleteAdapter prospectosAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			idProspecto = extras.getString("idProspectoDemo");
			prospecto = extras.getString("prospecto");
			vin = extras.getString("vin");
			programada = extras.getString("programada");
			status = extras.getString("status");
			auto = extras.getString("auto");
			idAuto = extras.getString("idAuto");
			idRuta = extras.getString("idRuta");
			tipo = extras.getString("Tipo");
			idTarea = extras.getString("IdTarea");
			idComponente = extras.getString("IdComponente");
			idSeguimiento = extras.getString("IdSeguimiento");
			sc = extras.getBoolean("sc");
			ejecutar = extras.getBoolean("ejecutar");
			// The product is appended only when present and not empty. For example, auto "Sedan"
			// with Producto "LX" gives valueVersion "Sedan - LX".
			if(extras.containsKey("Producto") && !extras.getString("Producto").isEmpty())
				producto = " - "+extras.getString("Producto");
		}
		valueVersion = auto + producto;

		// Receives the screen layout, so every findViewById call must come after it.
		barraPersonalizada("Realizar demostración", R.layout.sicopmobiledemoactivity);
		sesion = getDatosDeSession();

		licenciaDemo = getParametroDeSistema("Demo","LicenciaMenejo");
		// LicenciaRequerida "1" makes the scan mandatory before a new demo can start (see
		// requestDemoInit).
		isRequieridalicencia = getParametroDeSistema("Demo","LicenciaRequerida").equals("1");

		// CHECK IF TRAKING SERVICE IS RUNNING. IF THERE IS A SERVICE RUNNING STOP IT.
		if (TrakingService.isRunning()){
			// Stops any tracking left running before a new demo begins.
			stopService(new Intent(this, TrakingService.class));
		}

		// LLENAR CAMPOS
		if (status != null && status.equals("A")) {
			// For an active demo the summary is bound and filled at once, without waiting for the
			// network; the success callback of requestCamposIniciales binds and fills again.
			inicializarCampos();
			llenarCampos();
		}
		// Runs in every case, because even an active demo needs today's list and the routes.
		requestCamposIniciales();
	}

	/**
	 * Looks up every view and attaches the listeners that do not depend on loaded data. It runs
	 * again on each successful initial load; setting a listener replaces the previous one, so
	 * listeners do not pile up.
	 */
	private void inicializarCampos(){
		// Inicializar boton iniciar
		btnIniciar = (LinearLayout) findViewById(R.id.btnIniciar);
		tvProspecto = (AutoCompleteTextView) findViewById(R.id.autoCompleteProspecto);
		tvAutoDemoLink = (TextView)findViewById(R.id.tvAutoDemoLink);
		tvMotorLink = (TextView)findViewById(R.id.tvMotorLink);
		tvProspectoLink = (TextView)findViewById(R.id.tvProspectoLink);
		divAutoLink = (LinearLayout)findViewById(R.id.divAutoLink);
		divRuta = (LinearLayout)findViewById(R.id.divRuta);
		spinnerAutoDemo = (Spinner) findViewById(R.id.spinnerAutoDemo);
		spinnerMostrar = (Spinner) findViewById(R.id.spinnerMostrar);

		// Inicial divAuto
		divAuto = (LinearLayout) findViewById(R.id.divAuto);
		spinnerRuta = (Spinner) findViewById(R.id.spinnerRuta);
		btnDigtalizar =(LinearLayout)findViewById(R.id.btnDigtalizar);
		imgVwReq =(ImageView)findViewById(R.id.imgVwReq);


		//OCULTAR EL TECLADO CUANDO SE INTERACTUE CON LOS CATALOGOS.
		View.OnTouchListener hideKeyBoardListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager keyboard = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding the keyboard needs a focused view with a window token; without one there
				// is nothing to hide.
				if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
					keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				// Returning false lets the spinner still handle the touch and open its dropdown
				// after the keyboard is hidden.
				return false;
			}
		};
		spinnerAutoDemo.setOnTouchListener(hideKeyBoardListener);
		spinnerRuta.setOnTouchListener(hideKeyBoardListener);

		lvDemosDelDia = (ListView) findViewById(R.id.demosList);
		btnClearDemo = (ImageView) findViewById(R.id.btnClearDemo);
		btnClearDemo.clearColorFilter();
		btnClearDemo.setColorFilter(Color.parseColor("#ffffff"));

		// First visibility rule for the scan button; llenarCampos and the prospect picker later
		// narrow it by whether a prospect id exists.
		btnDigtalizar.setVisibility(licenciaDemo.equals("1")?View.VISIBLE:View.GONE);
		btnDigtalizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan screen needs the prospect's id and name, so a prospect must be chosen
				// first. Its result comes back through onActivityResult with request code 1.
				if (idProspecto != null) {

					Map<String, String> arguments = new HashMap<String, String>();
					arguments.put("IdProspecto", idProspecto);
					arguments.put("Prospecto", prospecto);
					arguments.put("RutaLicencia", pathInMemory);

					Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
					// A HashMap is Serializable, and the cast picks the putExtra overload that
					// takes a Serializable.
					intent.putExtra("arguments", (Serializable) arguments);
					intent.putExtra("methods", "openDemoLicencia");
					startActivityForResult(intent,1);
				} else {
					mostrarCustomDialogo(2, "AVISO", "Primero seleccione un prospecto");
				}
			}
		});

	}

	/**
	 * Linear search by VIN that returns 0 when nothing matches; 0 is the "(SELECCIONAR)"
	 * placeholder that cargarAutoDemo puts first. For example, with [placeholder, VIN A, VIN B],
	 * "VIN B" gives 2. vEntry must not be null.
	 */
	private int selectAutoDemo(String vEntry) {
		for (int i = 0; i < listaAutoDemo.size(); i++) {
			if (vEntry.equals(listaAutoDemo.get(i).getVin())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Picks one of three layouts. With an active demo it shows the read-only summary. With a known
	 * prospect that is not active it shows the same summary. With no prospect it shows the
	 * prospect autocomplete and the car picker. Then it wires the start and clear buttons and
	 * hides the route block unless routes are enabled.
	 */
	private void llenarCampos() {
		if (status != null && status.equals("A")) {
			tvProspectoLink.setText(prospecto);
			tvAutoDemoLink.setText(valueVersion);
			tvMotorLink.setText(vin);
			divAutoLink.setVisibility(View.VISIBLE);
			tvProspectoLink.setVisibility(View.VISIBLE);
			divAuto.setVisibility(View.GONE);
			tvProspecto.setVisibility(View.GONE);
			lvDemosDelDia.setVisibility(View.GONE);
			findViewById(R.id.tittle2).setVisibility(View.GONE);
			// In the active branch the scan button depends only on whether a prospect id exists,
			// not on licenciaDemo.
			btnDigtalizar.setVisibility(idProspecto == null ? View.GONE :View.VISIBLE);
		}else {// validar que idProspecto sea diferente de null para que se despligue algo
			if( idProspecto!=null && !idProspecto.isEmpty()){
				tvProspectoLink.setText(prospecto);// colocar el prospecto seleccionado en de validarse en tvProspectoLink
				tvAutoDemoLink.setText(valueVersion);
				tvMotorLink.setText(vin);
				divAutoLink.setVisibility(View.VISIBLE);
				tvProspectoLink.setVisibility(View.VISIBLE);
				divAuto.setVisibility(View.GONE);
				tvProspecto.setVisibility(View.GONE);
				lvDemosDelDia.setVisibility(View.GONE);
				findViewById(R.id.tittle2).setVisibility(View.GONE);
				btnDigtalizar.setVisibility(idProspecto == null || !licenciaDemo.equals("1") ? View.GONE :View.VISIBLE);
			}else {
				// The suggestions come from a read service scoped to the session's profile and
				// user.
				prospectosAdapter = new ProspectosAutoCompleteAdapter(CALDEDEXMobileDemoActivity.this, android.R.layout.simple_dropdown_item_1line, sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), null, initXMLService(CALDEDEXMobileDemoActivity.this, "read.xml", true));
				tvProspecto.setAdapter(prospectosAdapter);
				tvProspecto.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id){
						Prospectos prospecto = prospectosAdapter.getItem(position);
						tvProspecto.setText(prospecto.getNombre());
						// The chosen suggestion's id and name become the selected prospect. The
						// scan button shows once an id exists and licenses are enabled.
						idProspecto =  prospecto.getIdProspecto();
						CALDEDEXMobileDemoActivity.this.prospecto = prospecto.getNombre();
						btnDigtalizar.setVisibility(idProspecto == null || !licenciaDemo.equals("1") ? View.GONE :View.VISIBLE);
					}
				});

				// Prefills the field with the prospect name from the extras, even when no id came
				// with it.
				if(prospecto!=null){
					tvProspecto.setText(prospecto);
				}

				// The selected position is sent as the MostrarDemo filter: 0 for inventory, 1 for
				// other versions.
				String[] mostrar = {"INVENTARIO","OTRAS VERSIONES"};
				ArrayAdapter<String> adapterCombos = new ArrayAdapter<>(this, R.layout.spinner_item_min, mostrar);
				spinnerMostrar.setAdapter(adapterCombos);
				// Android also reports the spinner's initial selection, so the filtered car list
				// is fetched once when the spinner is first laid out, besides on each change.
				spinnerMostrar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						requestAutosDemo();
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}

		btnIniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 23 on, the location permissions are checked at run time before the
				// start is attempted.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					verifyPermission();
				}else {
					requestDemoInit();
				}
			}
		});

		btnClearDemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reiniciarDemo();
			}
		});
		//Ocultar controles si no se muestra Rutas
		if (getParametroDeSistema("Rutas","HabilitarCatalogo") == null || !getParametroDeSistema("Rutas","HabilitarCatalogo").equals("1")){
			System.out.println("entro en el parametro ");
			divRuta.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds one read request. It always holds DemosDelDia, filtered by session user, profile and
	 * two session flags; it adds AutoDemo unless the demo is active, and Rutas when the route
	 * catalog is enabled.
	 */
	private void requestCamposIniciales(){
		XMLService service = initXMLService(this, "read.xml" , true);
		service.initTable("DemosDelDia", new XmlTableFilter("IdUsuario",sesion.getValue("IdUsuario")),new XmlTableFilter("IdPerfil",sesion.getValue("IdPerfil")),new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")) );
		if (status == null || !status.equals("A")) {
			service.initTable("AutoDemo");
		}
		if (getParametroDeSistema("Rutas","HabilitarCatalogo")!=null && getParametroDeSistema("Rutas","HabilitarCatalogo").equals("1")) {
			service.initTable("Rutas");
		}

		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject object) {
				dismissProgressDialog();
				// An answer with no tables is treated as a failure: an alert with code "1" is
				// shown, and its retry reruns the whole load.
				if(object.getTables().size()>0){
					// The views are bound before any loader runs, because the loaders fill the
					// spinners and the list.
					inicializarCampos();
					llenarCampos();

					for(int i=0; i<object.getTables().size(); i++){
						// Tables are handled by name, so the order of the response does not matter
						// and unknown tables are ignored.
						switch (object.getTables().get(i).getName()){

							case "DemosDelDia":
								cargarDemosDelDia(object.getTables().get(i));
								break;
							case "AutoDemo":
								cargarAutoDemo(object.getTables().get(i));
								break;
							case "Rutas":
								cargarRutas(object.getTables().get(i));
								break;
						}
					}
				} else {
					CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert("1");
					failedAlert.setFailedAlertListener(new FailedAlertListener() {

						@Override
						public void onConnectionReady() {
							requestCamposIniciales();
						}
					});
					failedAlert.generate(CALDEDEXMobileDemoActivity.this);
				}
			}

			@Override
			public void onFailedRequest(String error) {
				// On a failed request, the alert's retry rebuilds and resends the same initial
				// request.
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
				failedAlert.setFailedAlertListener(new FailedAlertListener() {

					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				failedAlert.generate(CALDEDEXMobileDemoActivity.this);
			}

			@Override
			public void onSuccessfulRequest() {

			}
		});
		// The progress dialog is shown just before the request runs; the success callback
		// dismisses it.
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		service.execute();
		// Logs the request XML that was built.
		Log.i(TAG, "<-- XML Demos del dia -->");
		Log.i(TAG, service.getXml());

	}

	/**
	 * Reloads only the car list, using the MostrarDemo filter taken from spinnerMostrar's
	 * position. Empty answers and failures offer a retry, as in requestCamposIniciales.
	 */
	private void requestAutosDemo(){
		XMLService service = initXMLService(this, "read.xml" , true);
		service.initTable("AutoDemo",new XmlTableFilter("MostrarDemo",String.valueOf(spinnerMostrar.getSelectedItemPosition())));
		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject object) {
				dismissProgressDialog();
				if(object.getTables().size()>0){

					for(int i=0; i<object.getTables().size(); i++){
						if ("AutoDemo".equals(object.getTables().get(i).getName())) {
							cargarAutoDemo(object.getTables().get(i));
						}
					}
				} else {
					CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert("1");
					failedAlert.setFailedAlertListener(new FailedAlertListener() {

						@Override
						public void onConnectionReady() {
							requestAutosDemo();
						}
					});
					failedAlert.generate(CALDEDEXMobileDemoActivity.this);
				}
			}

			@Override
			public void onFailedRequest(String error) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
				failedAlert.setFailedAlertListener(new FailedAlertListener() {

					@Override
					public void onConnectionReady() {
						requestAutosDemo();
					}
				});
				failedAlert.generate(CALDEDEXMobileDemoActivity.this);
			}

			@Override
			public void onSuccessfulRequest() {

			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		service.execute();
		Log.i(TAG, "<-- XML Auto Demo  -->");
		Log.i(TAG, service.getXml());

	}

	/**
	 * Rebuilds today's demo list from rows in a fixed column order: 0 scheduled timestamp, 1
	 * prospect id, 2 prospect name, 3 car id, 4 car, 5 engine number, 6 route id.
	 */
	private void cargarDemosDelDia(XmlTable rowsTable){

		listaDemosDelDia = new ArrayList<>();
		if(rowsTable!=null){
			ArrayList<XmlRow> rows = rowsTable.getRows();
			if(progress!=null){
				progress.dismiss();
			}
			// Turns the timestamp into hours and minutes. For example, a time part of 14:30:05 is
			// shown as 14:30.
			SimpleDateFormat sdfin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfout = new SimpleDateFormat("HH:mm");
			try{
				for(int i=0; i< rows.size(); i++){
					DemoDelDia demoDelDia = new DemoDelDia();
					demoDelDia.setProgramada(rows.get(i).getEntry().get(0).getValue());
					demoDelDia.setHora(sdfout.format(sdfin.parse(rows.get(i).getEntry().get(0).getValue())));
					demoDelDia.setIdProspectoDemo(rows.get(i).getEntry().get(1).getValue());
					demoDelDia.setProspecto(rows.get(i).getEntry().get(2).getValue());
					demoDelDia.setIdAuto(rows.get(i).getEntry().get(3).getValue());
					demoDelDia.setAuto(rows.get(i).getEntry().get(4).getValue());
					demoDelDia.setNoMotor(rows.get(i).getEntry().get(5).getValue());
					demoDelDia.setIdRuta(rows.get(i).getEntry().get(6).getValue());
					// When a prospect is already known, only that prospect's demos are kept.
					if (idProspecto != null) {
						if (idProspecto.equals(demoDelDia.getIdProspectoDemo()))
							listaDemosDelDia.add(demoDelDia);
					}else{
						listaDemosDelDia.add(demoDelDia);
					}
				}
			} catch (ParseException e){
				e.printStackTrace();
			}
			if(!listaDemosDelDia.isEmpty()){
				DemosDelDiaAdapter adapter = new DemosDelDiaAdapter(CALDEDEXMobileDemoActivity.this, R.layout.sicopmobiledemosdeldiaitem, R.id.demosList, listaDemosDelDia);
				lvDemosDelDia.setAdapter(adapter);
				lvDemosDelDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onDemoSelect(listaDemosDelDia.get(position));
					}
				});
				// With a known prospect, the first matching demo is selected automatically and the
				// list is hidden.
				if (idProspecto != null &&listaDemosDelDia.size()>0 ) {
					onDemoSelect(listaDemosDelDia.get(0));
					findViewById(R.id.tittle2).setVisibility(View.GONE);
					lvDemosDelDia.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Copies the chosen demo into the fields and sets status to "A". From then on, the start
	 * button goes straight to inicializarActivity(true).
	 */
	private void onDemoSelect(DemoDelDia demoDelDia) {
		// SI EL AUTO LLEGA VACIO SE COLOCA valueVersion
		String str = valueVersion==null? "" : valueVersion;
		status = "A";
		prospecto = demoDelDia.getProspecto();
		// A null or empty car from the server falls back to valueVersion. For example, auto ""
		// with valueVersion "Sedan - LX" shows "Sedan - LX".
		auto = demoDelDia.getAuto()!= null ? ( !demoDelDia.getAuto().isEmpty()?demoDelDia.getAuto() : str): str;
		vin = demoDelDia.getNoMotor();
		idProspecto =  demoDelDia.getIdProspectoDemo();
		programada = demoDelDia.getProgramada();
		idAuto = demoDelDia.getIdAuto();
		tvProspectoLink.setText(prospecto);
		tvAutoDemoLink.setText(auto);
		tvMotorLink.setText(vin);
		divAutoLink.setVisibility(View.VISIBLE);
		tvProspectoLink.setVisibility(View.VISIBLE);
		divAuto.setVisibility(View.GONE);
		tvProspecto.setVisibility(View.GONE);
		// A route from the extras wins; the demo's route is used only when none is set.
		idRuta = (idRuta ==null?demoDelDia.getIdRuta() : idRuta);
			if (getParametroDeSistema("Rutas", "HabilitarCatalogo")!=null  && getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1")) {
				if (idRuta == null) {
					spinnerRuta.setSelection(0);
				} else {
					// selectRuta returns 0, the placeholder, when the routes have not loaded yet
					// or the id is not found.
					spinnerRuta.setSelection(selectRuta(demoDelDia.getIdRuta()));
				}
			}
	}

	/**
	 * Maps a route id to a spinner position, adding one for the placeholder at index 0. For
	 * example, with routes [R1, R2], "R2" gives 2. It gives 0 when the list is null or empty, the
	 * id is null, or nothing matches.
	 */
	private int selectRuta(String idRuta){
		if(listaRutas != null && !listaRutas.isEmpty()) {
			if(idRuta != null){
				for (int i = 0; i < listaRutas.size(); i++) {
					if (idRuta.equals(listaRutas.get(i).getIdRuta())) {
						return i+1; // porque el primero es el indice vacio
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Clears the selected demo and shows the picker layout again. idRuta, the spinner selections
	 * and the scanned license are left as they were.
	 */
	private void reiniciarDemo(){
		status = null;
		prospecto = null;
		auto = null;
		vin = null;
		idProspecto = null;
		programada = null;
		idAuto = null;
		tvProspectoLink.setText("");
		tvAutoDemoLink.setText("");
		tvMotorLink.setText("");
		divAutoLink.setVisibility(View.GONE);
		tvProspectoLink.setVisibility(View.GONE);
		divAuto.setVisibility(View.VISIBLE);
		tvProspecto.setVisibility(View.VISIBLE);
		tvProspecto.setText("");
	}

	/**
	 * Rebuilds the car list with the placeholder at index 0. The rows follow the column order 0
	 * VIN, 1 product, 2 car id, 3 car, 4 model.
	 */
	private void cargarAutoDemo(XmlTable rowsTable){
		listaAutoDemo = new ArrayList<>();
		if(rowsTable!=null){

			ArrayList<XmlRow> rows = rowsTable.getRows();

			if(progress!=null){
				progress.dismiss();
			}

			AutoDemo demo = new AutoDemo();
			demo.setVin("(SELECCIONAR)");
			demo.setProducto("Seleccione un auto para demostración");
			listaAutoDemo.add(demo);
			for(int i=0; i< rows.size(); i++){
				demo = new AutoDemo();
				demo.setVin(rows.get(i).getEntry().get(0).getValue());
				demo.setProducto(rows.get(i).getEntry().get(1).getValue());
				demo.setIdAuto(rows.get(i).getEntry().get(2).getValue());
				demo.setAuto(rows.get(i).getEntry().get(3).getValue());
				demo.setModelo(rows.get(i).getEntry().get(4).getValue());
				listaAutoDemo.add(demo);
			}
			if(listaAutoDemo != null && rows.size()>0){
				// Car details are shown when the parameter is missing or "1". A missing
				// route-catalog parameter, by contrast, counts as disabled.
				boolean verDetalles =
						(getParametroDeSistema("Rutas","VerAutoDemoDetalle")==null
						|| getParametroDeSistema("Rutas","VerAutoDemoDetalle").equals("1"));
				AutoDemoAdapter autoAdapter = new AutoDemoAdapter(CALDEDEXMobileDemoActivity.this, listaAutoDemo, verDetalles);
				spinnerAutoDemo.setAdapter(autoAdapter);
				// Preselects the car that matches the current VIN. If there is no match, or the
				// selection is still the placeholder, the first real car is chosen: for example,
				// an unknown VIN gives 0, which then becomes 1.
				if(vin != null) {
					spinnerAutoDemo.setSelection(selectAutoDemo(vin));
				}
				if(spinnerAutoDemo.getSelectedItemPosition()==0) {
					spinnerAutoDemo.setSelection(1);
				}
			}else{
				// With no rows, the spinner falls back to the default items and the user is told
				// nothing was found.
				spinnerAutoDemo.setAdapter(inicializarAdapters(CALDEDEXMobileDemoActivity.this, inicial));
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the route list from rows with the columns 0 id and 1 name. The spinner labels are
	 * offset by one for the placeholder; for example, two routes give three labels.
	 */
	private void cargarRutas(XmlTable rowsTable){
		listaRutas = new ArrayList<>();
		if(rowsTable!=null){

			ArrayList<XmlRow> rows = rowsTable.getRows();

			if(progress!=null){
				progress.dismiss();
			}

			for(int i=0; i< rows.size(); i++){
				Rutas rutas = new Rutas();
				rutas.setIdRuta(rows.get(i).getEntry().get(0).getValue());
				rutas.setNombre(rows.get(i).getEntry().get(1).getValue());
				listaRutas.add(rutas);
			}

			if(listaRutas != null){
				String[]ruta = new String[listaRutas.size()+1];
				ruta[0] = "(SELECCIONAR)";
				for (int i = 1; i < listaRutas.size()+1; i++){
					ruta[i] = listaRutas.get(i - 1).getNombre();
				}
				spinnerRuta.setAdapter(inicializarAdapters(CALDEDEXMobileDemoActivity.this, ruta));
				// si se carga desde la programada colocar ruta seleccionada:
				if(idRuta!=null) {
					// Restores the route from the extras or from a selected demo.
					spinnerRuta.setSelection(selectRuta(idRuta));
				}
			}else{
				Log.i(TAG,"No se encontraron datos en rutas");
			}
		}
	}

	/**
	 * An active demo skips every check. Otherwise, the start needs a prospect and a car: a spinner
	 * at the placeholder with no idAuto means no car. The GPS must also be on, and a scanned
	 * license is needed when both license parameters call for it.
	 */
	private void requestDemoInit() {
		if (status != null && status.equals("A")) {
			inicializarActivity(true);
		} else if ((spinnerAutoDemo.getSelectedItemPosition() == 0 && idAuto == null) || idProspecto == null) {
			Toast.makeText(CALDEDEXMobileDemoActivity.this, "Debe seleccionar un auto y un prospecto", Toast.LENGTH_SHORT).show();
		} else {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// When the GPS is off, the user is sent to the settings dialog, and the start is
				// not retried; they must tap start again.
				buildAlertMessageNoGps();
			} else if (licenciaDemo.equals("1") && isRequieridalicencia && contenidoB64.isEmpty()) {
				Toast.makeText(CALDEDEXMobileDemoActivity.this, "Debe digitalizar Licencia de Conducir", Toast.LENGTH_SHORT).show();
			} else {
				inicializarActivity(false);
			}
		}
	}

	/**
	 * A dialog the user must answer: "Sí" opens the system location settings and "No" just closes
	 * it.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("El GPS del dispositivo se encuentra deshabilitado.\n\n" +
						   "¿Desea habilitarlo?")
			   .setCancelable(false)
			   .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
				   public void onClick(final DialogInterface dialog, final int id) {
					   startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				   }
			   }).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Registra el inicio de la demo y abre la pantalla de demo en curso.
	 *
	 * @param necesitaLicencia true si la demo ya esta activa (status "A"); false si se toman los datos del auto seleccionado
	 */
	private void inicializarActivity(boolean necesitaLicencia) {

		// In power-save mode the demo does not start; a dialog is shown instead.
		if (isPowerSaveMode()){
			showDialogPowerSaveMode();
		}else{
			// The start of the demo is sent to the server before the next screen opens. An empty
			// VIN tells requestInitDemo to use the spinner's car. This screen finishes once the
			// server has recorded the start, so a failure can still offer its retry here.
			requestInitDemo(idProspecto, vin == null ? "" : vin);

			Intent intent = new Intent();
			// The active-demo path forwards the stored demo data. Extras from the incoming intent,
			// such as plates, mileage, license and notes, are copied only when present.
			if (necesitaLicencia) {
				intent.setClass(CALDEDEXMobileDemoActivity.this, CALDEDEXMobileDemoInitActivity.class);
				intent.putExtra("idProspecto", idProspecto);
				intent.putExtra("prospecto", prospecto);
				intent.putExtra("vin", vin);
				intent.putExtra("producto", auto);
				intent.putExtra("idAuto", idAuto);
				intent.putExtra("status", status);
				intent.putExtra("producto", auto);
				intent.putExtra("programada", programada);
				intent.putExtra("IdTarea", idTarea);
				intent.putExtra("IdComponente", idComponente);
				intent.putExtra("Tipo", tipo);
				intent.putExtra("sc", sc);
				intent.putExtra("IdSeguimiento", idSeguimiento);
				// The route goes out only when the catalog is enabled and a real route is chosen;
				// subtracting one undoes the placeholder offset.
				if (getParametroDeSistema("Rutas", "HabilitarCatalogo") != null && (getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1"))) {
					if (spinnerRuta.getSelectedItemPosition() > 0) {
						intent.putExtra("idRuta", listaRutas.get(spinnerRuta.getSelectedItemPosition() - 1).getIdRuta());
					}
				}
				// "opcion" tells the next screen which path started it: "0" here, "1" in the other
				// branch.
				intent.putExtra("opcion", "0");

				if (getIntent().getStringExtra("Placas") != null) {
					intent.putExtra("Placas", getIntent().getStringExtra("Placas"));
				}
				if (getIntent().getStringExtra("KmInicio") != null) {
					intent.putExtra("KmInicio", getIntent().getStringExtra("KmInicio"));
				}
				if (getIntent().getStringExtra("KmFin") != null) {
					intent.putExtra("KmFin", getIntent().getStringExtra("KmFin"));
				}
				if (getIntent().getStringExtra("Licencia") != null) {
					intent.putExtra("Licencia", getIntent().getStringExtra("Licencia"));
				}
				if (getIntent().getStringExtra("Observaciones") != null) {
					intent.putExtra("Observaciones", getIntent().getStringExtra("Observaciones"));
				}

				intent.putExtra("pathInMemory", pathInMemory);
				// The next screen's result is not wanted here; request code 1 is the license scan.
				startActivity(intent);
				// RESULT_OK is set so the caller sees success once this screen finishes.
				setResult(Activity.RESULT_OK, null);
			} else {
				intent.setClass(CALDEDEXMobileDemoActivity.this, CALDEDEXMobileDemoInitActivity.class);
				intent.putExtra("idProspecto", idProspecto);
				intent.putExtra("prospecto", prospecto);
				// When the picker is visible the car comes from the spinner; otherwise it comes
				// from the stored fields.
				if (divAuto.getVisibility() == View.VISIBLE) {
					intent.putExtra("vin", listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getVin());
					intent.putExtra("producto", listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getProducto());
					intent.putExtra("idAuto", listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getIdAuto());
				} else {
					intent.putExtra("vin", vin);
					intent.putExtra("producto", auto);
					intent.putExtra("idAuto", idAuto);
				}
				intent.putExtra("IdTarea", idTarea);
				intent.putExtra("IdComponente", idComponente);
				intent.putExtra("Tipo", tipo);
				intent.putExtra("IdSeguimiento", idSeguimiento);
				intent.putExtra("sc", sc);
				// The selected position minus one indexes listaRutas, because of the placeholder.
				if (spinnerRuta.getSelectedItemPosition() > 0) {
					intent.putExtra("idRuta", listaRutas.get(spinnerRuta.getSelectedItemPosition() - 1).getIdRuta());
				}
				if (getIntent().getStringExtra("Placas") != null) {
					intent.putExtra("Placas", getIntent().getStringExtra("Placas"));
				}
				if (getIntent().getStringExtra("KmInicio") != null) {
					intent.putExtra("KmInicio", getIntent().getStringExtra("KmInicio"));
				}
				if (getIntent().getStringExtra("KmFin") != null) {
					intent.putExtra("KmFin", getIntent().getStringExtra("KmFin"));
				}
				if (getIntent().getStringExtra("Licencia") != null) {
					intent.putExtra("Licencia", getIntent().getStringExtra("Licencia"));
				}
				if (getIntent().getStringExtra("Observaciones") != null) {
					intent.putExtra("Observaciones", getIntent().getStringExtra("Observaciones"));
				}
				intent.putExtra("opcion", "1");
				intent.putExtra("pathInMemory", pathInMemory);
				startActivity(intent);
				setResult(Activity.RESULT_OK, null);
			}
		}
	}

	//<editor-fold desc="Audio">
	private void sincronizarAudio(){
		audioSinGuardar = false;
		if(status != null && status.equals("A")){
			requestDownloadAudio(idAuto);
			contadorDownload++;
		}else if (listaAutoDemo != null) {
			for (AutoDemo demo : listaAutoDemo) {
				requestDownloadAudio(demo.getIdAuto());
				contadorDownload++;
			}
		}
		// Shows the pending count in a notification.
		mostrarNotification(contadorDownload);
	}

	/**
	 * True when <idAuto>.mp3 already exists in the audio folder.
	 */
	private boolean existeAudio(String idAuto){
		String carpeta = Environment.getExternalStorageDirectory()+"/SeekOP/Audio";
		return new File(carpeta, idAuto+".mp3").exists();
	}

	/**
	 * Asks for a car's audio changed since the last saved sync time. A fixed early default is used
	 * when none is saved, so a first sync asks for everything.
	 */
	private void requestDownloadAudio(String idAuto) {
		XMLService service = initXMLService(this, "read.xml" , true);

		SharedPreferences sp = getSharedPreferences("SeekOp",MODE_PRIVATE);
		String fcha = sp.getString("SyncDemo","1900-01-01 00:00:00");

		service.initTable("AudioDemo",new XmlTableFilter("IdAuto",idAuto==null?"":idAuto),new XmlTableFilter("FechaSincronizacion",fcha));

		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject object) {
				// Each reply, success or failure, takes one off the count, so it always equals the
				// requests still pending.
				contadorDownload--;
				// A table whose status state is "0" carries audio to write; any other reply only
				// checks whether the sync is done.
				if(object.getTables().size()>0 && object.getTables().get(0).getStatus().getState().equals("0")){
					downloadAudio(object.getTables().get(0));
					mostrarNotification(contadorDownload);
				}else{
					if (contadorDownload ==0)
					{
						finalizarDescargaAudios();
					}
				}
			}

			@Override
			public void onFailedRequest(String error) {
				contadorDownload--;
				// A failed request leaves an audio unsaved, so the sync time is not advanced.
				audioSinGuardar = true;
				if (contadorDownload ==0)
					{
						finalizarDescargaAudios();
					}
				else{
						mostrarNotification(contadorDownload);
					}
			}

			@Override
			public void onSuccessfulRequest() {

			}
		});
		service.execute();
		Log.i(TAG, "<-- XML Audio Demo  -->");
		Log.i(TAG, service.getXml());
	}

	/**
	 * Writes the decoded audio under SeekOP/Audio as "<idAuto>.mp3", the name the test drive plays.
	 */
	private void downloadAudio(XmlTable rowsTable){
		// Reads only the first row, where column 0 is the car id and column 1 is the Base64
		// content. Empty content writes nothing.
		if(rowsTable != null) {
			XmlRow demoDelDia = rowsTable.getRows().get(0);
			String idAuto = demoDelDia.getEntry().get(0).getValue();
			String base64 = demoDelDia.getEntry().get(1).getValue();
			if(base64!=null && base64.length()>0) {
				String baseFolder = Environment.getExternalStorageDirectory() + "/SeekOP/Audio";
				try {
					byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
					File file = new File(baseFolder, idAuto + ".mp3");
					// Comparing canonical paths keeps the file inside the audio folder even when
					// the name contains "../". A name outside the folder throws, so nothing is
					// written and the last sync time is kept.
					String basePath = new File(baseFolder).getCanonicalPath() + File.separator;
					if (!file.getCanonicalPath().startsWith(basePath)) {
						throw new IOException("Nombre de archivo fuera de la carpeta de audio: " + idAuto);
					}

					FileOutputStream fos = new FileOutputStream(file);
					fos.write(buffer);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					audioSinGuardar = true;
					e.printStackTrace();
				} catch (IOException e) {
					audioSinGuardar = true;
					e.printStackTrace();
				}
			}
		}
		// The caller has already decremented the count, so zero here means this was the last
		// pending reply.
		if (contadorDownload ==0)
			{
				finalizarDescargaAudios();
			}
	}

	/**
	 * Clears the progress notification and saves the current time, so the next sync asks only for
	 * newer audio. An audio that was not saved keeps the last time, so the next sync asks for it
	 * again.
	 */
	private void finalizarDescargaAudios(){
		// Runs once the last reply arrives; the saved time becomes the FechaSincronizacion filter
		// of the next sync.
		mNM.cancelAll();
		if (audioSinGuardar) return;
		SharedPreferences sp = getSharedPreferences("SeekOp",MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Uses the same timestamp pattern that the requests send.
		ed.putString("SyncDemo", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ed.apply();
	}

	/**
	 * A positive count posts or replaces notification 0 with the number left; for example, 1 gives
	 * "archivo" and 3 gives "archivos". Zero or less cancels all notifications, if the manager
	 * exists.
	 */
	private void mostrarNotification(int dwnContador){
		String CHANNEL_ID = "Seek-OP";
		if(dwnContador>0) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.caldedex)
				.setContentTitle("Seek-OP")
				.setContentText("Descargando " + dwnContador + " archivo"+(dwnContador==1?"":"s")+" de audio")
				.setOngoing(false);
			mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// From API 26 on, a notification needs a channel. Creating one with an existing id
			// only updates its name and description.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = getString(R.string.default_notification_channel_id);
				NotificationChannel channel = new NotificationChannel(
					channelId,
					CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription("Descargando " + dwnContador + " archivo"+(dwnContador==1?"":"s")+" de audio");
				mNM.createNotificationChannel(channel);
				mBuilder.setChannelId(channelId);
			}

			// Reusing id 0 makes each update replace the previous notification instead of adding a
			// new one.
			mNM.notify(0, mBuilder.build());
		}else{
			if(mNM!=null){
				mNM.cancelAll();
			}
		}
	}

	//</editor-fold>

	//<editor-fold desc="ToolBar">
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu, then adds item id 1 for the audio download.
		getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
		
		MenuItem audio = menu.add(0, 1, 0, "Descargar podcast de autos");
		audio.setIcon(changeDrawableAzul(R.drawable.download)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like back. Item 1 syncs at once on Wi-Fi; otherwise it asks before using
		// mobile data. Every selection returns true.
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.i("info", "home");
				onBackPressed();
				break;
			case 1:
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi.isConnected()) {
					sincronizarAudio();
				}else{
					android.app.AlertDialog.Builder builder = showAlertDialog("Sincronizar audio","No se encuentra conectado a WIFI.\n¿Desea sincronizar usando datos?");
					
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									sincronizarAudio();
								}

							});

					builder.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});

					builder.show();
				}
		}
		return true;
	}
	

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK even when the user simply leaves.
		setResult(Activity.RESULT_OK, null);
		finish();

	}
	//</editor-fold>



	private void verifyPermission( ){
		// If both location permissions are granted, the start goes ahead at once; otherwise both
		// are requested under code 100, which onRequestPermissionsResult handles.
		String[] PERMISSIONS_STORAGE = {   android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION  };
		int permiso = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		int permiso2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permiso == PackageManager.PERMISSION_GRANTED && permiso2 == PackageManager.PERMISSION_GRANTED) {
			requestDemoInit();
		}else {
			ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,100);
		}

	}

	/**
	 * Both branches send the same coarse-location request with code 0.
	 */
	private void requestPermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
					MY_ACCESS_COARSE_LOCATION);
		} else {
			String[] permisos = new String[]{  android.Manifest.permission.ACCESS_COARSE_LOCATION};
			ActivityCompat.requestPermissions(this,
					permisos,
					MY_ACCESS_COARSE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked. For code 100 that is fine location; a denial
		// there shows the location dialog, while a denial under code 0 asks again.
		if (requestCode == MY_ACCESS_COARSE_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestDemoInit();
			} else {
				requestPermission();
			}
		}else if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestDemoInit();
			} else {
				showDialogLocation(this);
			}
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the license scan. The returned data's URI string fills both contenidoB64 and
		// pathInMemory; a non-empty value satisfies the check in requestDemoInit and switches the
		// icon to the checked image.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			contenidoB64 = data.getData().toString();
			pathInMemory = data.getData().toString();
			Drawable drawable = getResources().getDrawable(pathInMemory != null && !pathInMemory.isEmpty() ? R.drawable.ic_action_motivo : R.drawable.uncheck);
			imgVwReq.setImageDrawable(drawable);
		}
	}


	/**
	 * Sends "IniciaDemo" with the prospect, car, model and VIN. A success finishes this screen; a
	 * failure offers a retry with the same arguments.
	 */
	private void requestInitDemo(String idProspecto,String vin) {
		// Builds a write request with one row: IdProspecto, IdAuto, Modelo and Vin.
		XMLService service = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<XmlRow.Entry> rows = new ArrayList<>();
		rows.add(new XmlRow.Entry("IdProspecto",idProspecto));
		String modelo= "";
		String vinDemo = "";
		// With a loaded car list, the model and idAuto come from the spinner selection and
		// overwrite the field. The VIN passed in wins unless it is empty; for example, "" with the
		// spinner on a car whose VIN is X sends X. Without a list, Modelo and Vin go out empty and
		// IdAuto keeps its current value.
		if (listaAutoDemo != null && listaAutoDemo.size()>0){
			 modelo = listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getModelo();
			idAuto = listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getIdAuto();
			vinDemo = vin.isEmpty() ? listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition()).getVin() : vin;
		}
		rows.add(new XmlRow.Entry("IdAuto", idAuto));
		rows.add(new XmlRow.Entry("Modelo",modelo));
		rows.add(new XmlRow.Entry("Vin", vinDemo));
		xmlRow.setEntry(rows);
		service.initTable("IniciaDemo", xmlRow);
		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject object) {
				dismissProgressDialog();
				// Closes this screen; inicializarActivity has already started the next one.
				finish();
			}

			@Override
			public void onFailedRequest(String error) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
				alert.setFailedAlertListener(() -> {
					// The retry resends with the same prospect and VIN.
					requestInitDemo(idProspecto,vin);
				});
				alert.generate(CALDEDEXMobileDemoActivity.this);
			}

			@Override
			public void onSuccessfulRequest() {
			}
		});

		service.execute();
		Log.i(TAG,"<-- XML INICIA DEMO -->");
		Log.i(TAG,service.getXml());
	}

}
