/*
 * Collects a price quote for one prospect, submits it to generate a document and opens that
 * document in a web view. A cascade of spinners picks brand, car, model, version and colour. Each
 * level is filled by an XML read whose response rebuilds the next spinner, and choosing a real
 * item there fires the next read. The normal chain is Marca → Auto → Modelo → Versión; when the
 * session enables seminuevos it is Marca → Modelo → Auto → Versión, and a chosen version then
 * loads colours and prices. Values from the prospect's saved quote are held in pending fields and
 * consumed as each list arrives, which replays the saved choices down the chain. Prices, the
 * accessory list and the selected table row are shared state that is read again when the form is
 * saved.
 */
package com.caldedex.mobile.proforma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileWebView;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SICOProcessRequest so it can serve as the listener for the cascade reads, which set
 * no listener of their own, and AccesoriosDialog.DialogListener so a confirmed accessory comes
 * back through onDialogPositiveClick.
 */
public class CALDEDEXMobileAgregarProformaActivity extends GlobalActivity implements SICOProcessRequest,AccesoriosDialog.DialogListener{

	private final String TAG = CALDEDEXMobileAgregarProformaActivity.class.getSimpleName();
	/**
	 * Read from the launching intent and sent as a filter in the NuevaProforma and
	 * ActualizarPrecioProforma reads and as a value in the GenerarProforma write; it stays null if
	 * the intent carries no extras.
	 */
	private String idProspecto;
	private String nombreProspecto;

	Spinner spinnerMarca;
	Spinner spinnerAuto;
	Spinner spinnerModelo;
	Spinner spinnerVersion;
	Spinner spinnerColor;
	EditText etPrecioDolares;
	EditText etPrecioSoles;
	EditText etDescuentoSoles;
	EditText etDescuentoDolares;
	EditText etPrecioEspecialSoles;
	EditText etPrecioEspecialDolares;
	EditText etPrecioFinal;
	EditText etDescuentoAgencia;
	EditText etObservaciones;
	EditText etFlete;
	LinearLayout btnGuardar;
	LinearLayout divFlete;

	CheckBox chkFlete;
	CheckBox chkTramitePlacas;
	CheckBox chkDescuento;

	private DatosDeSesion sesion;
	/**
	 * Pending selections taken from the saved quote in cargarDatosProforma. Each cargar method
	 * compares its new list against the matching field, selects the matching row and sets the
	 * field back to null, so a saved value is applied at most once and later reloads start on the
	 * placeholder.
	 */
	private String idMarca;
	private String idAuto;
	private String modelo;
	private String idProducto;
	private String idColor;
	private String idSeguimiento;

	/**
	 * True means the field is required. inicializarCampos clears a flag for every field that the
	 * configuration marks as not required, and validarCampos then skips that field entirely,
	 * including its error marker.
	 */
	private boolean valMarca = true;
	private boolean valAuto = true;
	private boolean valModelo = true;
	private boolean valProducto = true;
	private boolean valColor = true;
	private boolean valObservaciones = true;
	private boolean valDescuentoAgencia = true;
	private boolean valDescuentoDolares = true;
	private boolean valPrecioEspecialDolares = true;
	private boolean valDescuentoSoles = true;
	private boolean valPrecioEspecialSoles = true;
	private boolean valPrecioDolares = true;
	private boolean valPrecioSoles = true;
	private boolean valPrecioFinal = true;
	private boolean valFlete = true;

	/**
	 * Both use the pattern "#,###,##0.00" with US symbols, so 1234.5 is shown as "1,234.50"
	 * whatever the device locale is; formatSoles() and formatDolares() add the currency prefix.
	 */
	private DecimalFormat formatSoles;
	private NumberFormat formatDolares;

	/**
	 * Each list lines up with its spinner shifted by one, because position 0 is the
	 * "(SELECCIONAR)" placeholder: spinner position p maps to list index p - 1.
	 */
	private List<Marcas> listaMarcas;
	private List<Autos> listaAutos;
	private List<Modelos> listaModelos;
	private List<Productos> listaVersiones;
	private List<Colores> listaColores;

	/**
	 * Set from the price columns of the server response. precioDolares is the base that
	 * actualizarPrecioFinal and actualizarDescuentoAgencia subtract from, and both values are sent
	 * as PrecioListaD and DescuentoD when saving.
	 */
	private double precioDolares = 0;
	private double descuentoDolares = 0;

	private ImageButton btnAddAccesorio;
	private ImageButton btnDeleteAccesorio;

	//Accesorios
	private List <AccesorioProforma> listaAccesorios;
	/**
	 * Holds the accessory row that is currently highlighted. A fresh, empty instance means that
	 * nothing is selected, and the delete button checks for exactly that.
	 */
	private TableRowExtra accesorioRow;
	private AccesoriosDialog dialogAccesorios;

	/**
	 * inicializarCampos must run first, because it binds the views and loads the session;
	 * llenarCampos attaches listeners to those views, and requestCamposIniciales reads session
	 * values for its filters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Defaults to an empty string so the title bar still gets a non-null text when no extras
		// arrive.
		nombreProspecto = "";
		if (extras != null) {
			idProspecto = extras.getString("idProspecto");
			nombreProspecto = extras.getString("nombreProspecto");
		}

		barraPersonalizada(nombreProspecto, R.layout.sicopmobileagregarproformaactivity);

		inicializarCampos();
		llenarCampos();

		requestCamposIniciales();
	}

	private void inicializarCampos(){
		formatSoles = new DecimalFormat("#,###,##0.00", new DecimalFormatSymbols(Locale.US));
		formatDolares = new DecimalFormat("#,###,##0.00", new DecimalFormatSymbols(Locale.US));
		sesion = getDatosDeSession ();
		accesorioRow = new TableRowExtra();
		listaAccesorios = new ArrayList<>();

		//Se intercambia la ubicación de los campos Auto y Modelo (Para seminuevos se requiere esto)
		if(sesion.getValue("HabilitarSeminuevos").equals("1")){
			// Moves each block into the other row so that Modelo appears before Auto, matching the
			// seminuevos order of the cascade. Each view is removed before it is added elsewhere,
			// because Android refuses to add a view that still has a parent.
			LinearLayout divAutoModelo1 = (LinearLayout)findViewById(R.id.divAutoModelo1);
			LinearLayout divAutoModelo2 = (LinearLayout)findViewById(R.id.divAutoModelo2);
			LinearLayout divAuto = (LinearLayout)findViewById(R.id.divAuto);
			LinearLayout divModelo = (LinearLayout)findViewById(R.id.divModelo);
			divAutoModelo1.removeView(divAuto);
			divAutoModelo2.removeView(divModelo);
			divAutoModelo1.addView(divModelo);
			divAutoModelo2.addView(divAuto);
		}

		etPrecioDolares = (EditText) findViewById(R.id.etPrecioDolares);
		etPrecioSoles = (EditText) findViewById(R.id.etPrecioSoles);
		etDescuentoDolares = (EditText) findViewById(R.id.etDescuentoDolares);
		etDescuentoSoles = (EditText) findViewById(R.id.etDescuentoSoles);
		etPrecioEspecialSoles = (EditText) findViewById(R.id.etPrecioEspecialSoles);
		etPrecioEspecialDolares = (EditText) findViewById(R.id.etPrecioEspecialDolares);
		etDescuentoAgencia = (EditText) findViewById(R.id.etDescuentoAgencia);
		etPrecioFinal = (EditText) findViewById(R.id.etPrecioFinal);
		etFlete = (EditText) findViewById(R.id.etFlete);
		etObservaciones = (EditText) findViewById(R.id.etObservaciones);

		chkFlete = (CheckBox) findViewById(R.id.chkFlete);
		chkTramitePlacas = (CheckBox) findViewById(R.id.chkTramitePlacas);
		chkDescuento = (CheckBox) findViewById(R.id.chkDescuento);

		spinnerMarca = (Spinner) findViewById(R.id.spinnerMarca);
		spinnerAuto = (Spinner) findViewById(R.id.spinnerAuto);
		spinnerModelo = (Spinner) findViewById(R.id.spinnerModelo);
		spinnerVersion = (Spinner) findViewById(R.id.spinnerVersion);
		spinnerColor = (Spinner) findViewById(R.id.spinnerColor);
		btnGuardar = (LinearLayout) findViewById(R.id.btnGuardar);
		divFlete = (LinearLayout) findViewById(R.id.divFlete);

		// Colours are loaded only after a version is chosen, so the colour spinner starts with
		// just the placeholder and validarCampos sees position 0 until then.
		spinnerColor.setAdapter(inicializarAdapters(this, inicial));

		// Oculta el teclado al tocar un spinner
		OnTouchListener s = new View.OnTouchListener() {
			// Hides the soft keyboard only when a focused view with a window token exists, to
			// avoid acting on a null focus.
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(getCurrentFocus()!=null &&
						getCurrentFocus().getWindowToken()!= null) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// drop-down.
				return false;
			}
		};

		spinnerMarca.setOnTouchListener(s);
		spinnerAuto.setOnTouchListener(s);
		spinnerModelo.setOnTouchListener(s);
		spinnerVersion.setOnTouchListener(s);
		spinnerColor.setOnTouchListener(s);

		//Accesorios
		btnAddAccesorio = (ImageButton) findViewById(R.id.btnAddAccesorio);
		btnDeleteAccesorio = (ImageButton) findViewById(R.id.btnDeleteAccesorio);

		//Cargando requeridos editables
		ConfiguracionAplicacion config = getConfiguracionAplicacion("aplicacion='ProspectosCotizacion' AND requerido='0'");
		// Each configuration row names one field of the quote form; matching rows relax that
		// field's label and clear its required flag. Field names that are not listed in the switch
		// are ignored.
		for (int i = 0; i < config.rowCount(); i++) {
			config.moveTo(i);
			switch (config.getValue("Campo")) {
				case "IdAuto":
					((CALDEDEXTextView)findViewById(R.id.tvAuto)).setRequired(false);
					valAuto = false;
					break;
				case "Modelo":
					((CALDEDEXTextView)findViewById(R.id.tvModelo)).setRequired(false);
					valModelo = false;
					break;			
				case "IdMarca":
					((CALDEDEXTextView)findViewById(R.id.tvMarca)).setRequired(false);
					valMarca = false;
					break;		
				case "IdProducto":
					((CALDEDEXTextView)findViewById(R.id.tvProducto)).setRequired(false);
					valProducto = false;
					break;		
				case "IdColor":
					((CALDEDEXTextView)findViewById(R.id.tvColor)).setRequired(false);
					valColor = false;
					break;	
				case "Observaciones":
					((CALDEDEXTextView)findViewById(R.id.tvObservaciones)).setRequired(false);
					valObservaciones = false;
					break;	
				case "DescuentoAgencia":
					((CALDEDEXTextView)findViewById(R.id.tvDescuentoAgencia)).setRequired(false);
					valDescuentoAgencia = false;
					break;	
				case "DescuentoDF":
					((CALDEDEXTextView)findViewById(R.id.tvDescuentoDolares)).setRequired(false);
					valDescuentoDolares = false;
					break;	
				case "PrecioEspecialDF":
					((CALDEDEXTextView)findViewById(R.id.tvPrecioEspecialDolares)).setRequired(false);
					valPrecioEspecialDolares = false;
					break;	
				case "DescuentoSF":
					((CALDEDEXTextView)findViewById(R.id.tvDescuentoSoles)).setRequired(false);
					valDescuentoSoles = false;
					break;	
				case "PrecioEspecialSF":
					((CALDEDEXTextView)findViewById(R.id.tvPrecioEspecialSoles)).setRequired(false);
					valPrecioEspecialSoles = false;
					break;	
				case "PrecioListaDF":
					((CALDEDEXTextView)findViewById(R.id.tvPrecioDolares)).setRequired(false);
					valPrecioDolares = false;
					break;	
				case "PrecioListaSF":
					((CALDEDEXTextView)findViewById(R.id.tvPrecioSoles)).setRequired(false);
					valPrecioSoles = false;
					break;	
				case "PrecioFinal":
					((CALDEDEXTextView)findViewById(R.id.tvPrecioFinal)).setRequired(false);
					valPrecioFinal = false;
					break;	
				case "PrecioFleteD":
					((CALDEDEXTextView)findViewById(R.id.tvFlete)).setRequired(false);
					valFlete = false;
					break;	

			}
		}

	}

	private void llenarCampos(){

		// Saves only when validarCampos passes; otherwise the validation dialog it shows is the
		// only feedback.
		btnGuardar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(validarCampos()){
					requestGuardarImprimirProforma();
				}
			}
		});

		// Focus listeners fire on both gaining and losing focus, so leaving either field
		// recomputes the other one from precioDolares. Price final and agency discount are kept as
		// two views of one subtraction.
		etPrecioFinal.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				actualizarDescuentoAgencia();
			}
		});

		etDescuentoAgencia.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				actualizarPrecioFinal();
			}
		});
		
		// Shows the freight amount row only while the box is checked. Validation and saving read
		// the freight amount only when the box is checked as well.
		chkFlete.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					divFlete.setVisibility(View.VISIBLE);
				}else{
					divFlete.setVisibility(View.GONE);
				}
			}
		});

		// Requests fresh prices with or without the discount flag, but only once both a version
		// and a model are chosen, because the request needs the product id and the model text.
		chkDescuento.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(spinnerVersion.getSelectedItemPosition()>0 && spinnerModelo.getSelectedItemPosition()>0){
					String idproducto = listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto();
					String modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition()-1).getModelo();
					requestActualizarPrecioProforma(idproducto, modelo, isChecked);
				}
			}
		});

		//Agregar accesorios
		btnAddAccesorio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarModalAccesorio();
			}
		});

		//Remover accesorios
		btnDeleteAccesorio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the highlighted row from the table and its accessory from the list,
				// clears the selection and renumbers the remaining rows. Without a selection it
				// only shows a notice.
				if(accesorioRow.getAccesorio() != null){
					TableLayout table = (TableLayout) findViewById(R.id.tableAccesorios);
					table.removeView(accesorioRow.getTableRow());
					// List.remove(Object) drops the first element equal to the given accessory.
					listaAccesorios.remove(accesorioRow.getAccesorio());
					accesorioRow = new TableRowExtra();
					actualizarTablaAccesorios();
				}else{
					mostrarCustomDialogo(2,"Aviso", "Debe seleccionar un accesorio");
				}

			}
		});
	}

	/**
	 * Renumbers the accessory rows after a deletion. The first two children of the table are left
	 * as they are, and the child at index i gets the number i - 1, so the child at index 2 shows
	 * 1. Rows at odd indices get the stripe colour again.
	 */
	private void actualizarTablaAccesorios() {
		TableLayout table = (TableLayout) findViewById(R.id.tableAccesorios);
		for(int i=2; i<table.getChildCount(); i++){
			TableRow row = (TableRow) table.getChildAt(i);
			if((i)%2!=0){
				row.setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
			CALDEDEXTableRowTextView cellNumber = (CALDEDEXTableRowTextView) row.getChildAt(0);
			cellNumber.setText((i-1)+"");
		}
	}

	private void mostrarModalAccesorio() {
		// The dialog needs a chosen product, so it opens only when the version spinner is off its
		// placeholder.
		if(spinnerVersion.getSelectedItemPosition()!=0){
			dialogAccesorios = new AccesoriosDialog();
			dialogAccesorios.show(getSupportFragmentManager(), "Accesorios");
			// Not cancelable, so the dialog closes only through its own buttons.
			dialogAccesorios.setCancelable(false);	
		}else{
			mostrarCustomDialogo(2,"Aviso", "Seleccione un producto de interés");
		}
	}

	/**
	 * First read of the screen: it loads the top spinner of the cascade together with the
	 * prospect's saved quote in one request. Responses are dispatched by table name, and a failure
	 * offers a retry that runs this method again.
	 */
	private void requestCamposIniciales(){
		XMLService service = initXMLService(this,"read.xml",true);
		XmlTableFilter idPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

		// With multi-brand or seminuevos enabled the user picks a brand, so brands are loaded.
		// Otherwise the brand comes from the session and the cars for it are loaded straight away,
		// which skips the brand level.
		if(sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")){
			service.initTable("MarcasAux", new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
					new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")),
					idPais,
					new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")));
		}else{
			service.initTable("AutosAux",new XmlTableFilter("IdMarca", sesion.getValue("idMarca")));
		}
		
		// Returns the saved quote values that cargarDatosProforma turns into pending selections
		// and price fields.
		service.initTable("NuevaProforma", new XmlTableFilter("IdProspecto",idProspecto));

		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();

				if(response.getTables().size()>0) {
					for (int i = 0; i < response.getTables().size(); i++) {
						// Tables are handled in the order they arrive. If NuevaProforma comes
						// after MarcasAux, the brand list is already built when idMarca is set, so
						// cargarDatosProforma selects the brand itself.
						switch (response.getTables().get(i).getName()) {
							case "MarcasAux":
								cargarMarcas(response.getTables().get(i));
								break;
							case "AutosAux":
								cargarAutos(response.getTables().get(i));
								break;
							case "NuevaProforma":
								cargarDatosProforma(response.getTables().get(i));
								break;

						}
					}
				}

			}

			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String message) {
				// The alert's retry callback calls this method again, which rebuilds the whole
				// request from the current session values.
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
				caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileAgregarProformaActivity.this);
			}
		});
		// The progress dialog opens before execute; the response handlers and the cargar methods
		// close it.
		initProgressDialog("Cargando datos, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML NuevaProforma -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Loads cars for a brand and, in seminuevos mode, also for a model. Null arguments are sent as
	 * empty filter values, and the response goes to the activity-level onSuccessfulRequest as
	 * AutosAux.
	 */
	private void requestAutos(String idMarca, String modelo){
		XMLService service = initXMLService(this,"read.xml",true);

		service.initTable("AutosAux",
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
				new XmlTableFilter("IdMarca", idMarca ==null? "":idMarca),
				new XmlTableFilter("Modelo", modelo ==null? "":modelo));

		initProgressDialog("Cargando datos, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML Autos -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Loads models; in the normal chain this is filtered by car and brand, and in seminuevos mode
	 * by brand only, with the car sent as an empty value.
	 */
	private void requestModelos(String idAuto, String idMarca) {
		XMLService service = initXMLService(this,"read.xml",true);
		service.initTable("ModelosProductosAux",
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
				new XmlTableFilter("IdAuto", idAuto ==null? "":idAuto),
				new XmlTableFilter("IdMarca", idMarca ==null? "":idMarca));

		initProgressDialog("Cargando datos, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML Modelos -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Loads versions once car, brand and model are known; the response arrives as ProductosAux.
	 */
	private void requestVersion(String idAuto, String idMarca, String modelo) {
		XMLService service = initXMLService(this,"read.xml",true);

		service.initTable("ProductosAux",
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
				new XmlTableFilter("IdAuto", idAuto ==null? "":idAuto),
				new XmlTableFilter("IdMarca", idMarca ==null? "":idMarca),
				new XmlTableFilter("Modelo", modelo ==null? "":modelo));

		initProgressDialog("Cargando datos, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML Version -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Loads the colours of a product. The pending idColor is sent when set, and the brand falls
	 * back to the session's brand when idMarca is null, which is the case after cargarMarcas has
	 * consumed it.
	 */
	private void requestColores(String idproducto) {
		XMLService service = initXMLService(this,"read.xml",true);

		service.initTable("ColoresAux",
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
				new XmlTableFilter("IdProducto", idproducto ==null? "":idproducto),
				new XmlTableFilter("IdColor", idColor !=null? idColor:""),
				new XmlTableFilter("IdMarca", idMarca !=null? idMarca:sesion.getValue("idMarca")));

		initProgressDialog("Cargando datos, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML Colores -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Asks for prices for a product and model. The arguments are final so that the retry callback
	 * can repeat the exact same request.
	 */
	private void requestActualizarPrecioProforma(final String idProducto, final String modelo, final boolean descuento) {
		XMLService service = initXMLService(this,"read.xml",true);
		XmlTableFilter idproducto = new XmlTableFilter("IdProducto", idProducto);
		XmlTableFilter modelout = new XmlTableFilter("Modelo", modelo);
		XmlTableFilter idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto);

		// The Descuento filter is added only when the discount box is checked; otherwise it is
		// left out of the request.
		if(descuento) {
			service.initTable("ActualizarPrecioProforma",idproducto,modelout,idProspectoFilter,
					new XmlTableFilter("Descuento", "1"));
		}else{
			service.initTable("ActualizarPrecioProforma",idproducto,modelout, idProspectoFilter);
		}

		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();

				if(response.getTables().size()>0) {
					for (int i = 0; i < response.getTables().size(); i++) {
						if("ActualizarPrecioProforma".equals(response.getTables().get(i).getName())){
							cargarPrecios(response.getTables().get(i));
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
				caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestActualizarPrecioProforma(idProducto, modelo, descuento);
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileAgregarProformaActivity.this);
			}
		});
		initProgressDialog("Actualizando precios, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML ActualizarPrecioProforma -->");
		Log.i(TAG,service.getXml());
	}

	/**
	 * Handles responses of the cascade reads that have no listener of their own. Only the first
	 * table's name is checked, and it chooses which spinner to rebuild; any other name is ignored.
	 */
	@Override
	public void onSuccessfulRequest(XmlObject response) {
		super.onSuccessfulRequest();
		if(response.getTables().size()>0){
			switch (response.getTables().get(0).getName()) {
				case "AutosAux":
					cargarAutos(response.getTables().get(0));
					break;
				case "ModelosProductosAux":
					cargarModelos(response);
					break;
				case "ProductosAux":
					cargarProductos(response);
					break;
				case "ColoresAux":
					cargarColores(response);
					break;

			}
		}
	}

	/**
	 * Placeholder list that gives a spinner one "(SELECCIONAR)" entry before its real data
	 * arrives.
	 */
	private final String[] inicial = new String[]{"(SELECCIONAR)"};


	/**
	 * Rebuilds the brand list from the response, taking column 0 as the id and column 1 as the
	 * name, fills the spinner and wires the next step of the cascade.
	 */
	protected void cargarMarcas(XmlTable response) {

		listaMarcas = new ArrayList<>();

		ultimosMensajes = null;

		if(response!=null){
			ArrayList<XmlRow> filas = response.getRows();

			if(progress!=null){
				progress.dismiss();
			}

			for(int i=0; i<filas.size(); i++){

				Marcas item = new Marcas();
				item.setIdMarca(filas.get(i).getEntry().get(0).getValue());
				item.setNombre(filas.get(i).getEntry().get(1).getValue());

				listaMarcas.add(item);
			}

			if (listaMarcas != null) {
				// One slot longer than the list for the placeholder: three brands give the array
				// "(SELECCIONAR)", name0, name1, name2.
				String cmb[] = new String[listaMarcas.size() + 1];

				cmb[0] = "(SELECCIONAR)";
				int seleccionar = 0;
				for (int i = 1; i < listaMarcas.size() + 1; i++) {
					cmb[i] = listaMarcas.get(i - 1).getNombre();
					// If a saved brand is pending and matches, its spinner position is remembered
					// and the pending value is cleared. With brands A, B, C and a pending id equal
					// to B, seleccionar becomes 2.
					if (this.idMarca != null) {
						if (listaMarcas.get(i - 1).getIdMarca().equals(this.idMarca)) {
							this.idMarca = null;
							seleccionar = i;
						}
					}
				}
				spinnerMarca.setAdapter(inicializarAdapters(this, cmb));
				spinnerMarca.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						if (position != 0){
							String idMarca = listaMarcas.get(position-1).getIdMarca();
							// Picks the next level according to the cascade order: models first
							// for seminuevos, cars first otherwise.
							if(sesion.getValue("HabilitarSeminuevos").equals("1")){
								requestModelos(null, idMarca);
							}else{
								requestAutos(idMarca, null);
							}

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				// Setting the remembered position fires onItemSelected, which requests the next
				// level, so a saved quote restores itself one level per response.
				if (seleccionar != 0) {
					spinnerMarca.setSelection(seleccionar);
				}

			} else {
				Toast.makeText(getApplicationContext(),"No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}

			// Puts the spinner right below brand in the cascade back on its placeholder.
			if(sesion.getValue("HabilitarSeminuevos").equals("1")){
				spinnerModelo.setSelection(0);
			}else{
				spinnerAuto.setSelection(0);
			}

		}

	}

	/**
	 * Highlights a tapped accessory row and remembers it for deletion. Tapping the row that is
	 * already selected changes nothing, and the row that was selected before gets the stripe
	 * colour back.
	 */
	public void selectAccesorio(TableRow row,AccesorioProforma accesorio){

		if(row!=accesorioRow.getTableRow()){
			if(accesorioRow.getTableRow()!=null){
				accesorioRow.getTableRow().setBackgroundColor(Color.parseColor("#f6f6f6"));
			}
			accesorioRow.setTableRow(row);
			accesorioRow.setAccesorio(accesorio);
			accesorioRow.getTableRow().setBackgroundColor(Color.CYAN);
		}
	}

	/**
	 * Rebuilds the car list the same way cargarMarcas does, with column 0 as the id and column 1
	 * as the name, and restores a pending idAuto.
	 */
	protected void cargarAutos(XmlTable response) {

		listaAutos = new ArrayList<>();

		ultimosMensajes = null;

		if(response!=null){
			ArrayList<XmlRow> filas = response.getRows();

			if(progress!=null){
				progress.dismiss();
			}

			for(int i=0; i<filas.size(); i++){
				Autos item = new Autos();
				item.setIdAuto(filas.get(i).getEntry().get(0).getValue());
				item.setNombre(filas.get(i).getEntry().get(1).getValue());
				listaAutos.add(item);
			}

			if (listaAutos != null) {
				String cmb[] = new String[listaAutos.size() + 1];

				cmb[0] = "(SELECCIONAR)";
				int seleccionar = 0;
				for (int i = 1; i < listaAutos.size() + 1; i++) {
					cmb[i] = listaAutos.get(i - 1).getNombre();
					if (this.idAuto != null) {
						if (listaAutos.get(i - 1).getIdAuto().equals(this.idAuto)) {
							this.idAuto = null;
							seleccionar = i;
						}
					}
				}
				spinnerAuto.setAdapter(inicializarAdapters(this, cmb));
				spinnerAuto.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						if (position != 0){
							String idAuto = listaAutos.get(position-1).getIdAuto();
							// In seminuevos mode the car comes after the model, so a car without a
							// chosen model is rejected and the spinner goes back to its
							// placeholder. With a model it loads versions.
							if(sesion.getValue("HabilitarSeminuevos").equals("1")){
								if(spinnerModelo.getSelectedItemPosition()!=0){
									String idMarca = listaMarcas.get(spinnerMarca.getSelectedItemPosition()-1).getIdMarca();
									String modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition()-1).getModelo();
									requestVersion(idAuto, idMarca, modelo);
								}else{
									spinnerAuto.setSelection(0);
									mostrarCustomDialogo(2,"Aviso", "Seleccione un Modelo");
								}
							}else{
								// Uses the chosen brand when a brand list exists and a brand is
								// selected. In single-brand mode there is no brand list, so it
								// uses the idMarca field.
								requestModelos(idAuto, listaMarcas != null && spinnerMarca.getSelectedItemPosition() > 0 ? listaMarcas.get(spinnerMarca.getSelectedItemPosition()-1).getIdMarca() : idMarca);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				if (seleccionar != 0) {
					spinnerAuto.setSelection(seleccionar);
				}

			} else {
				Toast.makeText(getApplicationContext(),"No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}

			if(sesion.getValue("HabilitarSeminuevos").equals("1")){
				spinnerVersion.setSelection(0);
			}else{
				spinnerModelo.setSelection(0);
			}

		}

	}

	/**
	 * Rebuilds the model list. Column 0 is the model text, which also serves as its key, and
	 * column 1, when present, is a car id.
	 */
	protected void cargarModelos(XmlObject response) {
		listaModelos = new ArrayList<>();

		ultimosMensajes = null;

		if (response != null) {
			ArrayList<XmlRow> filas = response.getTables().get(0).getRows();

			if (progress != null) {
				progress.dismiss();
			}

			for (int i = 0; i < filas.size(); i++) {
				Modelos item = new Modelos();
				item.setModelo(filas.get(i).getEntry().get(0).getValue());
				// The response may have only one column; in that case the car id is stored as an
				// empty string.
				item.setIdAuto(filas.get(i).getEntry().size()>1? filas.get(i).getEntry().get(1).getValue():"");
				listaModelos.add(item);
			}

			if (listaModelos != null) {
				String cmb[] = new String[listaModelos.size() + 1];

				cmb[0] = "(SELECCIONAR)";
				int seleccionar = 0;
				for (int i = 1; i < listaModelos.size() + 1; i++) {
					cmb[i] = listaModelos.get(i - 1).getModelo();
					if (this.modelo != null) {
						if (listaModelos.get(i - 1).getModelo().equals(this.modelo)) {
							this.modelo = null;
							seleccionar = i;
						}
					}
				}
				spinnerModelo.setAdapter(inicializarAdapters(this, cmb));
				spinnerModelo.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// In seminuevos mode a model triggers the car read for the chosen brand.
						// In the normal chain it needs a chosen car and then loads versions;
						// without a car the spinner resets and asks for one.
						if (position != 0) {
							if(sesion.getValue("HabilitarSeminuevos").equals("1")){
								String idMarca = listaMarcas.get(spinnerMarca.getSelectedItemPosition() - 1).getIdMarca();
								String modelo = listaModelos.get(position - 1).getModelo();
								requestAutos(idMarca, modelo);
							}else{
								if(spinnerAuto.getSelectedItemPosition()!=0) {
									String idauto = listaAutos.get(spinnerAuto.getSelectedItemPosition() - 1).getIdAuto();
									String modelo = listaModelos.get(position - 1).getModelo();
									requestVersion(idauto, listaMarcas != null && spinnerMarca.getSelectedItemPosition() > 0 ? listaMarcas.get(spinnerMarca.getSelectedItemPosition()-1).getIdMarca() : idMarca, modelo);
								}else{
									spinnerModelo.setSelection(0);
									mostrarCustomDialogo(2,"Aviso", "Seleccione un Auto");
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				if (seleccionar != 0) {
					spinnerModelo.setSelection(seleccionar);
				}

			} else {
				Toast.makeText(getApplicationContext(),"No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}

			if(sesion.getValue("HabilitarSeminuevos").equals("1")){
				spinnerAuto.setSelection(0);
			}else{
				spinnerVersion.setSelection(0);
			}

		}
	}

	/**
	 * Rebuilds the version list with column 0 as the product id and column 1 as the name, and
	 * restores a pending idProducto.
	 */
	protected void cargarProductos(XmlObject response) {
		listaVersiones = new ArrayList<>();

		ultimosMensajes = null;

		if (response != null) {
			ArrayList<XmlRow> filas = response.getTables().get(0).getRows();

			if (progress != null) {
				progress.dismiss();
			}

			for (int i = 0; i < filas.size(); i++) {
				Productos item = new Productos();
				item.setIdProducto(filas.get(i).getEntry().get(0).getValue());
				item.setNombre(filas.get(i).getEntry().get(1).getValue());
				listaVersiones.add(item);
			}

			if (listaVersiones != null) {
				String cmb[] = new String[listaVersiones.size() + 1];

				cmb[0] = "(SELECCIONAR)";
				int seleccionar = 0;
				for (int i = 1; i < listaVersiones.size() + 1; i++) {
					cmb[i] = listaVersiones.get(i - 1).getNombre();
					if (this.idProducto != null) {
						if (listaVersiones.get(i - 1).getIdProducto().equals(this.idProducto)) {
							this.idProducto = null;
							seleccionar = i;
						}
					}
				}
				spinnerVersion.setAdapter(inicializarAdapters(this, cmb));
				spinnerVersion.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
						if (position != 0) {
							// A chosen version with a chosen model starts two reads, colours and
							// prices; the discount box decides whether prices include the
							// discount. Without a model the choice is undone.
							final String idProducto = listaVersiones.get(position - 1).getIdProducto();
							if (spinnerModelo.getSelectedItemPosition() != 0) {
								final String modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition() - 1).getModelo();
								requestColores(idProducto);
								requestActualizarPrecioProforma(idProducto, modelo, chkDescuento.isChecked());
							} else {
								spinnerVersion.setSelection(0);
								mostrarCustomDialogo(2, "Aviso", "Seleccione un modelo");
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				if (seleccionar != 0) {
					spinnerVersion.setSelection(seleccionar);
				}

			} else {
				Toast.makeText(getApplicationContext(),"No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}

			// Puts the colour spinner back on its placeholder whenever the versions change.
			spinnerColor.setSelection(0);

		}
	}

	/**
	 * Rebuilds the colour list with column 0 as the id and column 1 as the name. This is the last
	 * level, so no selection listener is set.
	 */
	protected void cargarColores(XmlObject response) {
		listaColores = new ArrayList<>();

		ultimosMensajes = null;

		if (response != null) {
			ArrayList<XmlRow> filas = response.getTables().get(0).getRows();

			if (progress != null) {
				progress.dismiss();
			}

			for (int i = 0; i < filas.size(); i++) {
				Colores item = new Colores();
				item.setIdColor(filas.get(i).getEntry().get(0).getValue());
				item.setNombre(filas.get(i).getEntry().get(1).getValue());
				listaColores.add(item);
			}

			if (listaColores != null) {
				String cmb[] = new String[listaColores.size() + 1];

				cmb[0] = "(SELECCIONAR)";
				int seleccionar = 0;
				for (int i = 1; i < listaColores.size() + 1; i++) {
					cmb[i] = listaColores.get(i - 1).getNombre();
					if (this.idColor != null) {
						if (listaColores.get(i - 1).getIdColor().equals(this.idColor)) {
							this.idColor = null;
							seleccionar = i;
						}
					}
				}
				spinnerColor.setAdapter(inicializarAdapters(this, cmb));

				if (seleccionar != 0) {
					spinnerColor.setSelection(seleccionar);
				}

			} else {
				Toast.makeText(getApplicationContext(),"No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fills the price fields from the first row of the ActualizarPrecioProforma table. Columns 0–5
	 * are parsed as numbers and formatted; columns 7 and 8 are copied as text. Parsing throws if a
	 * numeric column is not a number.
	 */
	protected void cargarPrecios(XmlTable response) {
		if (response != null) {
			XmlRow row = response.getRows().get(0);

			if (progress != null) {
				progress.dismiss();
			}

			precioDolares = Double.parseDouble(row.getEntry().get(0).getValue());
			etPrecioDolares.setText(formatDolares(precioDolares));
			descuentoDolares = Double.parseDouble(row.getEntry().get(1).getValue());
			etDescuentoDolares.setText(formatDolares(descuentoDolares));
			etPrecioEspecialDolares.setText(formatDolares(Double.parseDouble(row.getEntry().get(2).getValue())));
			etPrecioSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(3).getValue())));
			etDescuentoSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(4).getValue())));
			etPrecioEspecialSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(5).getValue())));
			etDescuentoAgencia.setText(row.getEntry().get(7).getValue());
			etPrecioFinal.setText(row.getEntry().get(8).getValue());
			// Recomputes the final price from precioDolares and the agency discount just written,
			// which replaces the text copied into etPrecioFinal from column 8.
			actualizarPrecioFinal();
		}
	}

	/**
	 * Reads the prospect's saved quote. Columns 0–4 become pending selections for the cascade, and
	 * columns 5–12 fill the price fields in dollars and soles.
	 */
	private void cargarDatosProforma(XmlTable response) {
		if (response != null) {
			XmlRow row = response.getRows().get(0);

			if (progress != null) {
				progress.dismiss();
			}

			idMarca = row.getEntry().get(0).getValue();
			idAuto = row.getEntry().get(1).getValue();
			modelo = row.getEntry().get(2).getValue();
			idProducto = row.getEntry().get(3).getValue();
			idColor = row.getEntry().get(4).getValue();
			precioDolares = Double.parseDouble(row.getEntry().get(5).getValue());
			etPrecioDolares.setText(formatDolares(precioDolares));
			etDescuentoDolares.setText(formatDolares(Double.parseDouble(row.getEntry().get(6).getValue())));
			etPrecioEspecialDolares.setText(formatDolares(Double.parseDouble(row.getEntry().get(7).getValue())));
			etPrecioSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(8).getValue())));
			etDescuentoSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(9).getValue())));
			etPrecioEspecialSoles.setText(formatSoles(Double.parseDouble(row.getEntry().get(10).getValue())));
			// Both values are shown with the "S/. " prefix, which Double.parseDouble does not
			// accept, so the recompute that follows treats the agency discount as zero.
			etDescuentoAgencia.setText(formatSoles(Double.parseDouble(row.getEntry().get(11).getValue())));
			etPrecioFinal.setText(formatSoles(Double.parseDouble(row.getEntry().get(12).getValue())));
			actualizarPrecioFinal();

			//Selecciona Marcas
			if(sesion.getValue("HabilitarMultimarca").equals("0")){

				// In single-brand mode the brand spinner and its label are hidden, and the car
				// that was loaded directly for the session brand is selected if it matches.
				spinnerMarca.setVisibility(View.GONE);
				((TextView)findViewById(R.id.tvMarca)).setVisibility(View.GONE);

				if(listaAutos!=null && listaAutos.size()>0){
					for(int i=1; i<listaAutos.size()+1; i++){
						if(idAuto != null){
							if(listaAutos.get(i-1).getIdAuto().equals(idAuto)){
								spinnerAuto.setSelection(i);
								break;
							}
						}
					}
				}
			}else{
				// Selects the saved brand in multi-brand mode; the selection then drives the rest
				// of the cascade. This covers the case where the brand list was built before
				// idMarca was known.
				for(int i=1; i<listaMarcas.size()+1; i++){
					if(idMarca != null){
						if(listaMarcas.get(i-1).getIdMarca().equals(idMarca)){
							spinnerMarca.setSelection(i);
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * For example, 1234.5 becomes "S/. 1,234.50".
	 */
	private String formatSoles(double d) {
		return "S/. "+formatSoles.format(d);
	}

	/**
	 * For example, 25000 becomes "USD 25,000.00".
	 */
	private String formatDolares(double d) {
		return "USD "+formatDolares.format(d);
	}

	/**
	 * Final price = precioDolares − agency discount, rounded to cents. With a price of 25000 and a
	 * discount of 1234.567: 23765.433 × 100 = 2376543.3, which rounds to 2376543, and ÷ 100 gives
	 * 23765.43. Any text that Double.parseDouble rejects, including empty text, counts as a zero
	 * discount.
	 */
	private void actualizarPrecioFinal() {
		double settingDescuentoAgencia = 0;
		try {
			settingDescuentoAgencia = Double.parseDouble(etDescuentoAgencia.getText().toString());
		}catch (Exception e){settingDescuentoAgencia = 0;}
		double settingPrecioFinal = 0;
		// A zero discount leaves the final price at 0, so the field shows "0.0" instead of the
		// list price.
		if(settingDescuentoAgencia !=0){
			settingPrecioFinal = Math.round((precioDolares-settingDescuentoAgencia)*100)/100d;
		}
		etPrecioFinal.setText(String.valueOf(settingPrecioFinal));
	}

	/**
	 * The inverse of actualizarPrecioFinal: discount = precioDolares − final price, rounded to
	 * cents. A price of 25000 with a final price of 24000.5 gives 999.5. An empty or unreadable
	 * final price leaves the discount at "0.0".
	 */
	private void actualizarDescuentoAgencia() {
		double settingDescuentoAgencia = 0;
		double settingPrecioFinal = 0;
		try {
			settingPrecioFinal = Double.parseDouble(etPrecioFinal.getText().toString());
		}catch (Exception e){settingPrecioFinal = 0;}
		if(settingPrecioFinal !=0){
			settingDescuentoAgencia = Math.round((precioDolares-settingPrecioFinal)*100)/100d;
		}
		etDescuentoAgencia.setText(String.valueOf(settingDescuentoAgencia));
	}

	/**
	 * Posts the whole form as one GenerarProforma row to the write service. On success it opens
	 * the generated document and closes this screen with RESULT_OK.
	 */
	private void requestGuardarImprimirProforma(){
		XMLService service = initXMLService(this,"write.xml",true);

		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> datosEntry = new ArrayList<>();

		datosEntry.add(new XmlRow.Entry("IdProspecto",idProspecto));
		datosEntry.add(new XmlRow.Entry("IdUsuario",sesion.getValue("IdUsuario")));
		datosEntry.add(new XmlRow.Entry("IdPais",sesion.getValue("IdPais")));
		datosEntry.add(new XmlRow.Entry("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")));
		datosEntry.add(new XmlRow.Entry("IdPerfil",sesion.getValue("IdPerfil")));
		datosEntry.add(new XmlRow.Entry("Reimpresion","0"));
		datosEntry.add(new XmlRow.Entry("Observaciones", etObservaciones.getText().toString()));
		// Auto, Modelo and Versión are sent as an empty string when nothing is selected.
		datosEntry.add(new XmlRow.Entry("IdAuto", spinnerAuto.getSelectedItemPosition() <= 0 ? "" : listaAutos.get(spinnerAuto.getSelectedItemPosition()-1).getIdAuto()));
		datosEntry.add(new XmlRow.Entry("Modelo", spinnerModelo.getSelectedItemPosition() <= 0 ? "" : listaModelos.get(spinnerModelo.getSelectedItemPosition()-1).getModelo()));
		datosEntry.add(new XmlRow.Entry("IdProducto", spinnerVersion.getSelectedItemPosition() <= 0 ? "" : listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto()));
		// The colour entry is sent only if a colour list has been loaded; position 0 sends an
		// empty id.
		if(listaColores!=null && listaColores.size()>0){
			datosEntry.add(new XmlRow.Entry("IdColor", spinnerColor.getSelectedItemPosition() == 0 ? "" : listaColores.get(spinnerColor.getSelectedItemPosition() - 1).getIdColor()));
		}
		// Each checkbox is sent as the string "1" or "0".
		String flete = "0";
		if(chkFlete.isChecked()){flete = "1";}
		datosEntry.add(new XmlRow.Entry("ChkFlete", flete));
		String tramitePlacas = "0";
		if(chkTramitePlacas.isChecked()){tramitePlacas = "1";}
		datosEntry.add(new XmlRow.Entry("ChkTramitePlacas", tramitePlacas));
		String descuento = "0";
		if(chkDescuento.isChecked()){descuento = "1";}
		datosEntry.add(new XmlRow.Entry("ChkDescuento", descuento));
		datosEntry.add(new XmlRow.Entry("DescuentoAgencia", etDescuentoAgencia.getText().toString()));
		datosEntry.add(new XmlRow.Entry("PrecioFinal", etPrecioFinal.getText().toString()));
		// The freight amount is sent as typed when the box is checked, and as "0" otherwise.
		flete = "0";
		if(chkFlete.isChecked()){flete = etFlete.getText().toString();}
		datosEntry.add(new XmlRow.Entry("PrecioFleteD", flete));
		datosEntry.add(new XmlRow.Entry("DescuentoD", String.valueOf(descuentoDolares)));
		datosEntry.add(new XmlRow.Entry("PrecioListaD", String.valueOf(precioDolares)));

		// Accessories are flattened into indexed keys: the first accessory uses A0IdAccesorio,
		// A0Cantidad, A0Precio and A0IdColor, the second uses A1…, and so on in list order.
		for(int i=0; i<listaAccesorios.size(); i++){
			datosEntry.add(new XmlRow.Entry("A"+i+"IdAccesorio",listaAccesorios.get(i).getIdAccesorio()));
			datosEntry.add(new XmlRow.Entry("A"+i+"Cantidad",String.valueOf(listaAccesorios.get(i).getCantidad()*listaAccesorios.get(i).getPrecioDolares())));
			datosEntry.add(new XmlRow.Entry("A"+i+"Precio", String.valueOf(listaAccesorios.get(i).getPrecioDolares())));
			// A null or empty accessory colour is sent as an empty string, so every accessory
			// always carries all four keys.
			if(listaAccesorios.get(i).getIdColor()!=null && !listaAccesorios.get(i).getIdColor().isEmpty()){
				datosEntry.add(new XmlRow.Entry("A"+i+"IdColor", listaAccesorios.get(i).getIdColor()));
			}else{
				datosEntry.add(new XmlRow.Entry("A"+i+"IdColor", ""));
			}
		}

		row.setEntry(datosEntry);
		service.initTable("GenerarProforma", row);

		service.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();
				// Acts only when both the overall status and the first table's status are "0". A
				// table status of "1" shows the server's message, and any other combination does
				// nothing beyond closing the progress dialog.
				if(response.getStatus().getState().equals("0")){
					if(response.getTables().size()>0){
						switch (response.getTables().get(0).getStatus().getState()) {
							case "0":
								Toast.makeText(getApplicationContext(),"Documento generado correctamente", Toast.LENGTH_SHORT).show();
								// The first cell of the first row is a path that is appended to
								// the configured base URL, then URL-encoded and embedded as a
								// parameter of an online document viewer.
								String url = CALDEDEXConstants.getInstance().getUrlBase()+response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
								String url2 = null;
								// UTF-8 is a charset that every Java runtime must support, so the
								// catch is not expected to run; if it did, url2 would stay null
								// and be passed as the extra.
								try {
									url2 = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								Intent i = new Intent(CALDEDEXMobileAgregarProformaActivity.this, CALDEDEXMobileWebView.class);
								i.putExtra("url", url2);
								i.putExtra("titulo", nombreProspecto);
								startActivity(i);
								// RESULT_OK lets the screen that opened this one know that a
								// document was generated.
								setResult(RESULT_OK);
								finish();
								break;
							case "1":
								mostrarCustomDialogo(2,"Aviso", response.getTables().get(0).getStatus().getMessage());
								break;
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
				caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestGuardarImprimirProforma();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileAgregarProformaActivity.this);
			}
		});
		initProgressDialog("Procesando proforma, espere un momento...");
		service.execute();
		Log.i(TAG,"<-- XML GenerarProforma -->");
		Log.i(TAG,service.getXml());
	}

	private int dpRow;

	/**
	 * Adds one centred text cell to a table row and returns it. The cell wraps its content in
	 * width and fills the row in height.
	 */
	private CALDEDEXTableRowTextView initTableRow(TableRow row,String texto){
		CALDEDEXTableRowTextView column = new CALDEDEXTableRowTextView(this);
		column.setText(texto);
		column.setGravity(Gravity.CENTER);
		column.setPadding(10, 0, 10, 0);
		column.setMinHeight(dpRow);
		column.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		row.addView(column);
		return column;
	}

	/**
	 * Checks each required field, marking or unmarking its label, and collects one message per
	 * failure into a single dialog. Fields whose flag was cleared by the configuration are not
	 * touched at all.
	 */
	private boolean validarCampos(){
		boolean valido = true;
		List<String> errores = new ArrayList<String>();

		CALDEDEXTextView tvMarca = (CALDEDEXTextView) findViewById(R.id.tvMarca);
		// Brand is checked only in multi-brand mode, since in single-brand mode the spinner is
		// hidden and stays on its placeholder.
		if(valMarca && !sesion.getValue("HabilitarMultimarca").equals("0") &&
				spinnerMarca.getSelectedItemPosition()==0){
			valido=false;
			errores.add("Seleccione Marca");
			tvMarca.showError(true);
		}else{
			if(valMarca) {
				tvMarca.showError(false);
			}
		}

		CALDEDEXTextView tvAuto = (CALDEDEXTextView) findViewById(R.id.tvAuto);
		if(valAuto && spinnerAuto.getSelectedItemPosition()==0){
			valido=false;
			errores.add("Seleccione Auto");
			tvAuto.showError(true);
		}else{
			if(valAuto) {
				tvAuto.showError(false);
			}
		}

		CALDEDEXTextView tvModelo = (CALDEDEXTextView) findViewById(R.id.tvModelo);
		if(valModelo && spinnerModelo.getSelectedItemPosition()==0){
			valido=false;
			errores.add("Seleccione Modelo");
			tvModelo.showError(true);
		}else{
			if(valModelo) {
				tvModelo.showError(false);
			}
		}

		CALDEDEXTextView tvProducto = (CALDEDEXTextView) findViewById(R.id.tvProducto);
		if(valProducto && spinnerVersion.getSelectedItemPosition()==0){
			valido=false;
			errores.add("Seleccione Versión");
			tvProducto.showError(true);
		}else{
			if(valProducto) {
				tvProducto.showError(false);
			}
		}

		CALDEDEXTextView tvColor = (CALDEDEXTextView) findViewById(R.id.tvColor);
		if(valColor && spinnerColor.getSelectedItemPosition()==0){
			valido=false;
			errores.add("Seleccione Color");
			tvColor.showError(true);
		}else{
			if(valColor) {
				tvColor.showError(false);
			}
		}

		CALDEDEXTextView tvDescuentoAgencia = (CALDEDEXTextView) findViewById(R.id.tvDescuentoAgencia);
		if(valDescuentoAgencia && etDescuentoAgencia.getText().toString().trim().length()==0){
			valido=false;
			errores.add("Ingrese Descuento Agencia");
			tvDescuentoAgencia.showError(true);
		}else{
			if(valDescuentoAgencia) {
				tvDescuentoAgencia.showError(false);
			}
		}

		CALDEDEXTextView tvPrecioFinal = (CALDEDEXTextView) findViewById(R.id.tvPrecioFinal);
		if(valPrecioFinal && etPrecioFinal.getText().toString().trim().length()==0){
			valido=false;
			errores.add("Ingrese Precio Final");
			tvPrecioFinal.showError(true);
		}else{
			if(valPrecioFinal) {
				tvPrecioFinal.showError(false);
			}
		}

		CALDEDEXTextView tvFlete = (CALDEDEXTextView) findViewById(R.id.tvFlete);
		// Freight is required only while its box is checked; when it is unchecked its label is
		// left as it was.
		if(chkFlete.isChecked()&& valFlete && etFlete.getText().toString().trim().length()==0){
			valido=false;
			errores.add("Ingrese Flete");
			tvFlete.showError(true);
		}else{
			if(chkFlete.isChecked() && valFlete) {
				tvFlete.showError(false);
			}
		}

		CALDEDEXTextView tvObservaciones = (CALDEDEXTextView) findViewById(R.id.tvObservaciones);
		if(valObservaciones && etObservaciones.getText().toString().trim().length()==0){
			valido=false;
			errores.add("Ingrese Observaciones");
			tvObservaciones.showError(true);
		}else{
			if(valObservaciones) {
				tvObservaciones.showError(false);
			}
		}

		// All errors are shown together in one dialog; the caller still gets false, so nothing is
		// sent.
		if(!valido){

			ValidationAdapter adapter = new ValidationAdapter(CALDEDEXMobileAgregarProformaActivity.this, android.R.layout.simple_list_item_1, errores);
			AlertDialog.Builder builder = new AlertDialog.Builder(CALDEDEXMobileAgregarProformaActivity.this)
					.setTitle("Alta de Prospectos")
					.setAdapter(adapter, null);
			builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}

		return valido;
	}

	/**
	 * Pairs a table row with the accessory it shows, so that deleting can remove both the view and
	 * the list entry.
	 */
	private class TableRowExtra {
		private TableRow tableRow;
		private AccesorioProforma accesorio;
		public TableRow getTableRow() {
			return tableRow;
		}
		public void setTableRow(TableRow tableRow) {
			this.tableRow = tableRow;
		}
		public AccesorioProforma getAccesorio() {
			return accesorio;
		}
		public void setAccesorio(AccesorioProforma accesorio) {
			this.accesorio = accesorio;
		}
	}

	/**
	 * Returns the id of the chosen version once versions are loaded, and an empty string before
	 * that. It assumes the spinner is off its placeholder whenever the list is not empty.
	 */
	public String getIdProducto() {
		if(listaVersiones!=null && listaVersiones.size()>0){
			return listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto();
		}else{
			return "";
		}
	}

	/**
	 * Completes the accessory chosen in the dialog with quantity, courtesy, notes and colour,
	 * computes its totals, and appends it to the list and as a new table row.
	 */
	@Override
	public void onDialogPositiveClick(final AccesoriosDialog dialog) {

		final AccesorioProforma item = dialog.getAccesorio();
		item.setCantidad(dialog.getCantidad());
		item.setCortesia(dialog.isCortesia());
		item.setObservaciones(dialog.getObservaciones());

		// Totals are price × quantity in each currency; for example, 2 units at 150.00 give
		// 300.00.
		item.setTotalDolares(item.getPrecioDolares()*item.getCantidad());
		item.setTotalSoles(item.getPrecioSoles()*item.getCantidad());
		item.setIdColor(dialog.getIdColor());

		// When a colour was picked, its name is appended to the accessory name, so the table and
		// any later use show the combined text.
		if(dialog.getColor()!=null)	{
			item.setNombre(item.getNombre() + ", COLOR- " + dialog.getColor().getNombre());
		}

		final TableLayout table = (TableLayout) findViewById(R.id.tableAccesorios);
		table.setVisibility(View.VISIBLE);
		findViewById(R.id.noResultAccesorios).setVisibility(View.GONE);
		final TableRow tbrow = new TableRow(this);

		// The child count before the row is added gives both the stripe parity and the number:
		// with 2 children the new row is number 1 and unstriped, with 3 it is number 2 and
		// striped, which matches actualizarTablaAccesorios.
		int i = table.getChildCount();
		if((i)%2!=0){
			tbrow.setBackgroundColor(Color.parseColor("#f6f6f6"));
		}

		listaAccesorios.add(item);

		initTableRow(tbrow,(i-1)+"");
		initTableRow(tbrow,item.getNombre());
		initTableRow(tbrow,formatDolares(item.getPrecioDolares()));
		initTableRow(tbrow,formatSoles(item.getPrecioSoles()));
		initTableRow(tbrow,String.valueOf(item.getCantidad()));
		initTableRow(tbrow,formatDolares(item.getTotalDolares()));
		initTableRow(tbrow,formatSoles(item.getTotalSoles()));

		// Tapping the row selects it for deletion; the final locals let the listener capture this
		// exact row and item.
		tbrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAccesorio(tbrow,item);
			}
		});

		// Add the row to the Table Layout
		table.addView(tbrow);
	}

	/**
	 * Inflates the menu resource for this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuboton, menu);
		return true;
	}
	/**
	 * The home/up item acts like the back button. Every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			Log.i("info","home");
			onBackPressed();
		}
		return true;
	}
	
	/**
	 * Whenever an activity launched from here returns RESULT_OK, all initial data is reloaded,
	 * which replays the saved quote through the cascade again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			requestCamposIniciales();
		}
	}
	
}
