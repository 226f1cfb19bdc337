/*
 * Registers a used vehicle into inventory. The user fills VIN, prices, mileage, notes and a
 * rating, and picks brand, model, vehicle, version and color from spinners that server requests
 * load one after another, where each selection requests the next list. On apply, the record is
 * validated and written to the local Inventario table with Servidor 0, then uploaded when the
 * connection preference allows. A successful upload, or a later checklist save, sets Servidor to
 * 1. When started with checklist data, from extras or from a notification that triggers a
 * valuation request, the fields and spinners are prefilled and a checklist detail request follows
 * the upload.
 */
package com.caldedex.mobile.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CALDEDEXMobileAltaInventarioSeminuevoActivity extends GlobalActivity
{
	/**
	 * Log tag for the request XML and for inflate errors.
	 */
	private static String TAG = "CALDEDEXMobileAltaInventarioSeminuevoActivity";
	/**
	 * Holds the view inflated by onCreateView, so that a later call can detach it from its old
	 * parent before inflating again.
	 */
	private View view;
	
	private EditText etVin;
	private EditText etPCompra;
	private EditText etPVenta;
	private EditText etKilometraje;
	private EditText etObservaciones;
	
	private Spinner spinnerMarcas;
	private Spinner spinnerModelos;
	private Spinner spinnerAutos;
	private Spinner spinnerVersion;
	private Spinner spinnerColor;
	private Spinner spinnerCalificacion;
	
	/**
	 * Each list mirrors its spinner with an offset of one. Spinner position p maps to list index
	 * p-1, and position 0 is always the "(SELECCIONAR)" placeholder. Every lookup of the form
	 * get(position-1) relies on this.
	 */
	private List<Marcas> listaMarcas;
	private List<Modelos> listaModelos;
	private List<Autos> listaAutos;
	private List<Productos> listaVersiones;
	private List<Colores> listaColores;
	
	private DatosDeSesion sesion;
	
	/**
	 * Preselection targets for the cargar* methods. Each one is compared with the loaded entries
	 * and set to null on its first match, so it can select an entry at most once. idColor is also
	 * sent as a color filter and is filled from the "Color" extra or from the valuation response.
	 */
	private String idAuto = "";
	private String idMarca = "";
	private String idProducto = "";
	private String idColor = "";
	/**
	 * Compared with each loaded Modelo text by cargarModelos and cleared on a match. A null value
	 * skips the comparison.
	 */
	private String modelo;
	/**
	 * Written unchanged into the local NoMotor and NoInventario columns by registrarInventario.
	 */
	private String noMotor = "";
	private String noInventario = "";
	
	/**
	 * Checklist mode flags. checkUnido reads the "Collections" extra as Subcategoria lists and
	 * takes precedence in requestGruardar. checkList uses Legal lists and is forced on by a
	 * notification launch. Either flag turns on the spinner and field prefill, the checklist save
	 * after a successful upload, and the cancel result on back.
	 */
	boolean checkList = false;
	boolean checkUnido = false;
	/**
	 * Second handle on the session, taken in onCreate. requestGruardar and requestServiceValuacion
	 * read from it, while the rest of the screen reads sesion.
	 */
	DatosDeSesion datosDeSesion;

	/**
	 * Text copied into the price and mileage fields by llenarCampos. The values come from extras
	 * or the valuation response. requestGruardar later overwrites the two prices with the
	 * checklist entry's market and sale prices.
	 */
	private String precioCompra;
	private String precioVenta;
	private String kilometraje;
	/**
	 * Values the prefill selects in each spinner. Despite the names, marcaActual, autoActual,
	 * versionActual and colorActual are compared with ids (getIdMarca, getIdAuto, getIdProducto,
	 * getIdColor). modeloActual is compared with the Modelo text.
	 */
	private String marcaActual;
	private String modeloActual;
	private String autoActual;
	private String versionActual;
	private String colorActual;

	/**
	 * Checklist data keyed by DETALLE_LIST_LEGAL, PRECIO_NEGOCIAR or SEMAFORO_DE_UTILIDAD.
	 * onCreate fills only one of the two maps, chosen by checkUnido. A notification launch creates
	 * an empty LinkedHashMap, so its entries iterate in the order the loaders add them.
	 */
	Map<String, List<Subcategoria>> collectionCheck;
	Map<String, List<Legal>> collectionCheckLegal;
	/**
	 * Scratch list that each checklist loader reassigns. The map keeps whichever list object was
	 * current when put was called.
	 */
	List<Legal> arrayList;
	/**
	 * Checklist and appointment ids sent with the checklist save. A notification launch replaces
	 * them from the ChecklistLegalAutoValuado response, using "0" for a null value.
	 */
	String idChecklistExtra;
	String idCitaExtra;
	String mensaje = "";
	/**
	 * Five proposal prices, read from entries 25 to 29 of each price row. The same field array is
	 * refilled for every row before it is handed to setPropuestasN.
	 */
	double [] precios = new double[5];
	/**
	 * perfilChecklist is sent as PerfilChecklist. A notification launch sets it to "Servicio" when
	 * the Perfiles table has no rows and to "Ventas" otherwise. estadoCheck is the last entry of
	 * the checklist row and is "0" for a notification launch.
	 */
	private String perfilChecklist, estadoCheck;
	String idValuacionExtra;
	String idProspectoExtra;
	/**
	 * siguientePropuesta is sent as SiguientePropuesta. propuesta is a one-based proposal number:
	 * requestGruardar reads getPropuestasN()[propuesta-1], so propuesta 3 picks the price at index
	 * 2.
	 */
	private int siguientePropuesta, propuesta;
	/**
	 * Map keys shared by the checklist loaders and requestGruardar. A key must match exactly,
	 * accent included, or that map entry adds nothing when the save row is built.
	 */
	private static final String DETALLE_LIST_LEGAL = "Check List Legal";
	private static final String PRECIO_NEGOCIAR = "Precio a Negociar";
	private static final String SEMAFORO_DE_UTILIDAD = "Semáforo de Utilidad";
	/**
	 * True only when the intent carries extras with "Notifications" set; it switches onCreate to
	 * fetching the valuation itself.
	 */
	private boolean isNotificaciones;

	/**
	 * Builds the screen, reads the launch extras and then starts the first catalog request.
	 * inicializarValores looks views up by id after barraPersonalizada receives the layout, and it
	 * must also run before the flag test at the end because it assigns sesion. Extras are read
	 * only when the intent has any.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		barraPersonalizada("Registrar Inventario", R.layout.sicopmobilenuevoinventarioseminuevo);
		inicializarValores();
		Bundle extras = getIntent().getExtras();
		datosDeSesion = getDatosDeSession();
		if(extras!= null) {

			precioCompra = getIntent().getStringExtra("PrecioCompra");
			precioVenta = getIntent().getStringExtra("PrecioVenta");
			kilometraje = getIntent().getStringExtra("Kilometraje");
			marcaActual = getIntent().getStringExtra("MarcaActual");
			modeloActual = getIntent().getStringExtra("ModeloActual");
			autoActual = getIntent().getStringExtra("AutoActual");
			versionActual = getIntent().getStringExtra("VersionActual");
			colorActual = getIntent().getStringExtra("Color");
			idColor = getIntent().getStringExtra("Color");
			checkList = getIntent().getBooleanExtra("CheckLegal", false);
			checkUnido = getIntent().getBooleanExtra("CheckUnido", false);
			idProspectoExtra = getIntent().getStringExtra("idProspectoExtra");
			idChecklistExtra = getIntent().getStringExtra("idChecklistExtra");
			idValuacionExtra = getIntent().getStringExtra("IdValuacion");
			idCitaExtra = getIntent().getStringExtra("idCitaExtra");
			perfilChecklist = getIntent().getStringExtra("PerfilChecklist");
			siguientePropuesta = getIntent().getIntExtra("siguientePropuesta", 0);
			propuesta = getIntent().getIntExtra("propuesta",0);
			estadoCheck = getIntent().getStringExtra("estadoCheck");

			// The same "Collections" extra is cast to the Subcategoria or the Legal map type
			// according to CheckUnido, so the sender must use the matching element type.
			if(checkUnido) {
				collectionCheck = (Map<String, List<Subcategoria>>) getIntent().getSerializableExtra("Collections");
			}else {
				collectionCheckLegal = (Map<String, List<Legal>>) getIntent().getSerializableExtra("Collections");
			}

			isNotificaciones = getIntent().getBooleanExtra("Notificaciones", false);
		}
		// A notification launch forces checklist mode with an empty Legal map and fetches
		// valuation data to fill it. The prospect is read from the "IdProspecto" key, not from
		// "idProspectoExtra". Both this request and the catalog request below are started here,
		// and the prefill only uses the valuation values if this response is handled before the
		// brand list arrives.
		if(isNotificaciones){
			checkList = true;
			collectionCheckLegal = new LinkedHashMap<String, List<Legal>>();
			idProspectoExtra = getIntent().getStringExtra("IdProspecto");
			estadoCheck = "0";
			requestServiceValuacion();
		}

		// With multibrand or used-vehicle mode the chain starts at the brand list. Otherwise the
		// brand spinner is hidden and the vehicle list is requested for the session's brand.
		if(sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
			requestMarcas();
		}else {
			requestAutos(sesion.getValue("IdMarca"), null);
		}
	}

	/**
	 * Copies the carried prices and mileage into the form. Only cargarMarcas calls it, so this
	 * happens only in flows that load the brand list.
	 */
	private void llenarCampos(){
		etPCompra.setText(precioCompra);
		etPVenta.setText(precioVenta);
		etKilometraje.setText(kilometraje);
	}
	/**
	 * Selects the brand whose id equals the argument, at list index plus one to skip the
	 * placeholder. With no match, or a null argument, position 0 is selected. For a list [A, B, C]
	 * and B's id, the loop stops at i = 1 and selects position 2. The four helpers below follow
	 * the same pattern, and each needs its list already loaded.
	 */
	private void spinnerMarcas(String idMarca){
		int numero2 = 0;
		for( int i = 0; i <= listaMarcas.size() - 1; i++){
			if(listaMarcas.get(i).getIdMarca().equals(idMarca)){
				numero2 = i+1;
				break;
			}
		}
		// Changing the selection fires the spinner's listener, which requests the next list. This
		// is how the checklist prefill walks down the chain.
		spinnerMarcas.setSelection(numero2);
	}

	/**
	 * Matches the Modelo text rather than an id.
	 */
	private void spinnerModelo(String modelo){
		int numero2 = 0;
		for( int i = 0; i <= listaModelos.size() - 1; i++){
			if(listaModelos.get(i).getModelo().equals(modelo)){
				numero2 = i+1;
				break;
			}
		}
		spinnerModelos.setSelection(numero2);
	}

	/**
	 * Matches the vehicle id given by autoActual.
	 */
	private void spinnerAuto(String idAuto){
		int numero2 = 0;
		for( int i = 0; i <= listaAutos.size() - 1; i++){
			if(listaAutos.get(i).getIdAuto().equals(idAuto)){
				numero2 = i+1;
				break;
			}
		}
		spinnerAutos.setSelection(numero2);
	}

	/**
	 * Matches the product id given by versionActual.
	 */
	private void spinnerVersion(String idProducto){
		int numero2 = 0;
		for( int i = 0; i <= listaVersiones.size() - 1; i++){
			if(listaVersiones.get(i).getIdProducto().equals(idProducto)){
				numero2 = i+1;
				break;
			}
		}
		spinnerVersion.setSelection(numero2);
	}

	/**
	 * Matches the color id given by colorActual.
	 */
	private void spinnercolor(String idColor){
		int numero2 = 0;
		for( int i = 0; i <= listaColores.size() - 1; i++){
			if(listaColores.get(i).getIdColor().equals(idColor)){
				numero2 = i+1;
				break;
			}
		}
		spinnerColor.setSelection(numero2);
	}
	/**
	 * Binds the form views, seeds the text fields from a new DatosInventario, wires the apply
	 * button and adapts the layout to the session flags.
	 */
	private void inicializarValores()
	{
		sesion = getDatosDeSession();
		
		DatosInventario infoInventario = new DatosInventario();
		etVin  = getEditText(R.id.etVin);
		etVin.setText(infoInventario.getVin());
		etVin.setFocusableInTouchMode(true);
		etVin.requestFocus();
		etPCompra = getEditText(R.id.etPCompra);
		etPCompra.setText(Double.toString(infoInventario.getPrecioCompra()));
		etPVenta = getEditText(R.id.etPCVenta);
		etPVenta.setText(Double.toString(infoInventario.getPrecioVenta()));
		etKilometraje = getEditText(R.id.etKilometraje);
		etKilometraje.setText(Integer.toString(infoInventario.getKilometraje()));
		etObservaciones  = getEditText(R.id.etObservaciones);
		
		spinnerCalificacion = (Spinner) findViewById(R.id.spinnerCalificacion);
		
	    spinnerMarcas = (Spinner) findViewById(R.id.spinnerMarca);
	    spinnerModelos = (Spinner) findViewById(R.id.spinnerModelo);
	    spinnerAutos = (Spinner) findViewById(R.id.spinnerAuto);
	    spinnerVersion = (Spinner) findViewById(R.id.spinnerVersion);
	    spinnerColor = (Spinner) findViewById(R.id.spinnerColor);
				
	    // All six spinners start on a one-item placeholder adapter, so position 0 is
	    // "(SELECCIONAR)". Each cargar* method later replaces the adapter but keeps that entry at
	    // position 0.
	    String[] placeholder = new String[]{"(SELECCIONAR)"};
		ArrayAdapter<String> adapter= new ArrayAdapter<String> 
		(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
		
		spinnerMarcas.setAdapter(adapter);
		spinnerAutos.setAdapter(adapter);
		spinnerModelos.setAdapter(adapter);
		spinnerVersion.setAdapter(adapter);
		spinnerColor.setAdapter(adapter);
		spinnerCalificacion.setAdapter(adapter);
		
		// The rating spinner gets its real labels at once. It takes part in no request chain.
		cargarSpinnerCalificacion();
		
		etObservaciones.setText(infoInventario.getObservaciones());
		
		Button btnAplicar = getButton(R.id.btnAplicar);
		btnAplicar.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v)  {
				// Validation and saving run first; the keyboard is hidden afterwards, whether or
				// not the data passed validation.
				registrarInventario();
				
				//Hide keyboard on send
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        	imm.hideSoftInputFromWindow(etVin.getWindowToken(), 0);
			}
		});
		
		if(sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
			
		} else {
			// Without multibrand or used-vehicle mode the brand spinner and its label are hidden.
			// registrarInventario and getVerificarDatos test this visibility and fall back to the
			// session brand.
			spinnerMarcas.setVisibility(View.GONE);
			TextView tvMarca = (TextView) findViewById(R.id.tvMarca);
			tvMarca.setVisibility(View.GONE);
		}

		if(sesion.getValue("HabilitarSeminuevos").equals("1")){

			// Swap the vehicle and model containers so the model is chosen first
			LinearLayout lyLinear1 = (LinearLayout) findViewById(R.id.divAutoModelo1);
			LinearLayout lyLinear2 = (LinearLayout) findViewById(R.id.divAutoModelo2);

			LinearLayout lySpinnerAuto = (LinearLayout) findViewById(R.id.divAuto);
			LinearLayout lySpinnerModelo = (LinearLayout) findViewById(R.id.divModelo);
			lyLinear1.removeView(lySpinnerAuto);
			lyLinear2.removeView(lySpinnerModelo);
			lyLinear1.addView(lySpinnerModelo);
			lyLinear2.addView(lySpinnerAuto);

		}
	}

	/**
	 * These labels must match getCalificacion's cases exactly.
	 */
	protected void cargarSpinnerCalificacion(){
		String [] contenido = new String[]{"No definido","Bronce", "Plata", "Oro"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, contenido);
		spinnerCalificacion.setAdapter(adapter);
	}

	/**
	 * Maps a rating label to the code stored in IdCalificacion: "Oro" gives C01, "Plata" gives
	 * C02, "Bronce" gives C03 and "No definido" gives 000. Any other label returns the text "No
	 * definida" instead of a code.
	 */
	private String getCalificacion (String opcion){
		switch (opcion){
			case "No definido":
				return "000";

			case "Bronce":
				return "C03";

			case "Plata":
				return "C02";

			case "Oro":
				return "C01";

			default:
				return "No definida";
		}
	}
	/**
	 * Validates the form, stores the vehicle locally, and then either uploads it or tells the user
	 * it will sync later.
	 */
	public void registrarInventario()
	{
		if(getVerificarDatos()) {
		
			Date ahora = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String ingreso = sdf.format(ahora);
			
			// The VIN is the NoSerie key for the local row and the identifier passed to every
			// later step.
			String vin = getTextView(R.id.etVin).getText().toString();
			
			// The row is keyed by NoSerie, and searchById decides between update and insert below.
			// The values set afterwards fill that row in either case, so saving the same VIN twice
			// updates it instead of adding a second row.
			Inventario inventario = new Inventario(getDatabase());
			inventario.addRow();
			inventario.setValue("NoSerie", vin);
			boolean exists = inventario.searchById();
			
			inventario.setValue("NoMotor", noMotor);
			inventario.setValue("NoInventario", noInventario);
			// getVerificarDatos has ensured that every visible spinner is past position 0, so
			// position-1 is a valid list index. When the brand spinner is hidden, the session's
			// Marca and IdMarca are stored instead.
			inventario.setValue("Marca", spinnerMarcas.getVisibility() == View.VISIBLE ? listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getNombre() : sesion.getValue("Marca"));
			inventario.setValue("IdMarca", spinnerMarcas.getVisibility() == View.VISIBLE ? listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca() : sesion.getValue("IdMarca"));
			inventario.setValue("Auto", listaAutos.get(spinnerAutos.getSelectedItemPosition()-1).getNombre());
			inventario.setValue("IdAuto", listaAutos.get(spinnerAutos.getSelectedItemPosition()-1).getIdAuto());
			inventario.setValue("Producto", listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getNombre());
			inventario.setValue("IdProducto", listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto());
			inventario.setValue("Color", listaColores.get(spinnerColor.getSelectedItemPosition()-1).getNombre());
			inventario.setValue("IdColor", listaColores.get(spinnerColor.getSelectedItemPosition()-1).getIdColor());
			inventario.setValue("IdColorInterior", "");
			inventario.setValue("Modelo", listaModelos.get(spinnerModelos.getSelectedItemPosition()-1).getModelo());
			// Ingreso and Modificado share one timestamp in yyyy-MM-dd HH:mm:ss form. Servidor 0
			// marks the row as not yet accepted by the server.
			inventario.setValue("Ingreso", ingreso);
			inventario.setValue("Kilometraje", getEditText(R.id.etKilometraje).getText().toString());
			inventario.setValue("PrecioCompra", getEditText(R.id.etPCompra).getText().toString());
			inventario.setValue("PrecioVenta", getEditText(R.id.etPCVenta).getText().toString());
			inventario.setValue("Servidor", 0);
			// Stores the code, not the label, of the chosen rating.
			inventario.setValue("IdCalificacion", getCalificacion(spinnerCalificacion.getSelectedItem().toString()));
			inventario.setValue("Observaciones", getEditText(R.id.etObservaciones).getText().toString());
			inventario.setValue("Modificado", ingreso);
			inventario.setValue("Descargado", "1");
			inventario.setValue("IdUsuario", sesion.getValue("IdUsuario"));
			
			if(exists)
			{
				inventario.update();
			}
			else
			{
				inventario.insert();
			}
			
			// The row is closed before the upload. requestUploadInventario reopens it by VIN.
			inventario.close();
			
			// Offline branch: the row keeps Servidor 0 and no checklist save is sent. Pressing OK
			// opens the detail screen for this VIN.
			if(this.validarMetodoConexion())
			{
				requestUploadInventario(vin);
			}
			else
			{
		    	AlertDialog.Builder builder = showAlertDialog("Inventario", "El vehículo se registró pero no pudo ser sincronizado. Verifique su conexión por Wi-Fi o cambie su método de conexión para sincronizarlo más tarde");
				
				builder.setNegativeButton(android.R.string.ok, new AlertDialog.OnClickListener()  {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent nextScreen = new Intent(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
						nextScreen.putExtra("VIN", vin);
						startActivity(nextScreen);
						finish();
					}
				});
				
				builder.show();
			}
		}
	}
	
	/**
	 * Returns true for the default "DW" preference without checking the network. Any other stored
	 * value requires the Wi-Fi network to be connected.
	 */
	private boolean validarMetodoConexion()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String metodoConexion = preferences.getString("metodoConexion", "DW");
		boolean validar = true;
		
		if(!metodoConexion.equals("DW"))
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			validar = info.isConnected();
		}
		
		return validar;
	}
	
	/**
	 * Reloads the row saved by registrarInventario and sends it to write.xml as one Inventario
	 * row. Only the listed columns are sent; the name columns, IdMarca, IdAuto and IdUsuario stay
	 * local.
	 */
	private void requestUploadInventario(final String vin)
	{
		Inventario inventario = new Inventario(getDatabase());
		inventario.addRow();
		inventario.setValue("NoSerie", vin);
		
		inventario.searchById();
		
		XMLService service = initXMLService(this, "write.xml", true);
		
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> list = new ArrayList<XmlRow.Entry>();
		
		list.add(new XmlRow.Entry("NoSerie", vin));
		list.add(new XmlRow.Entry("NoMotor", inventario.getValue("NoMotor")));
		list.add(new XmlRow.Entry("NoInventario", inventario.getValue("NoInventario")));
		list.add(new XmlRow.Entry("IdProducto", inventario.getValue("IdProducto")));
		list.add(new XmlRow.Entry("IdColor", inventario.getValue("IdColor")));
		list.add(new XmlRow.Entry("IdColorInterior", inventario.getValue("IdColorInterior")));
		list.add(new XmlRow.Entry("Modelo", inventario.getValue("Modelo")));
		list.add(new XmlRow.Entry("Ingreso", inventario.getValue("Ingreso")));
		list.add(new XmlRow.Entry("Kilometraje", inventario.getValue("Kilometraje")));
		list.add(new XmlRow.Entry("PrecioCompra", inventario.getValue("PrecioCompra")));
		list.add(new XmlRow.Entry("PrecioVenta", inventario.getValue("PrecioVenta")));
		list.add(new XmlRow.Entry("IdCalificacion", inventario.getValue("IdCalificacion")));
		list.add(new XmlRow.Entry("Observaciones", inventario.getValue("Observaciones")));
		list.add(new XmlRow.Entry("Modificado", inventario.getValue("Modificado")));
		
		row.setEntry(list);
		
		service.initTable("Inventario", row);
		service.setExecuteListener(new SICOProcessRequest()
		{
			// A failed upload leaves Servidor at 0. OK moves on to the detail screen, passing
			// CheckLegal only in checklist mode.
			@Override
			public void onFailedRequest(String e)
			{
		    	AlertDialog.Builder builder = showAlertDialog("Inventario", "El registro de inventario no pudo ser sincronizado. Inténtelo más tarde.");
				
				builder.setNegativeButton(android.R.string.ok, new AlertDialog.OnClickListener()  {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent nextScreen = new Intent(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
						nextScreen.putExtra("VIN", vin);
						if(checkList || checkUnido) {
							nextScreen.putExtra("CheckLegal", checkList);
						}
						startActivity(nextScreen);
						finish();
					}
				});
				
				builder.show();
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				// State "0" means the server accepted the row. In checklist mode the row is marked
				// as synced only after requestGruardar gets its answer. Otherwise it is marked
				// here and the detail screen opens.
				if(result.getStatus().getState().equals("0"))
				{
					if(checkList || checkUnido){
						requestGruardar(vin);
					}else{
						Inventario inventario = new Inventario(getDatabase());
						inventario.addRow();
						inventario.setValue("NoSerie", vin);
						inventario.searchById();
						inventario.setValue("Servidor", 1);
						inventario.update();
						inventario.close();

						Toast.makeText(getApplicationContext(), "Inventario registradado correctamente", Toast.LENGTH_SHORT).show();

						setResult(RESULT_OK, null);
						Intent nextScreen = new Intent(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
						nextScreen.putExtra("VIN", vin);
						startActivity(nextScreen);
						finish();
					}
				}
				else
				{
			    	// A rejection shows the first table's message and keeps the form open, so the
			    	// user can correct it and apply again.
			    	AlertDialog.Builder builder = showAlertDialog("Inventario", result.getTables().get(0).getStatus().getMessage());
					
					builder.setNegativeButton(android.R.string.ok, new AlertDialog.OnClickListener()  {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.show();
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		// The progress dialog opens before execute and is dismissed in the success handler.
		initProgressDialog("Registrando vehículo, espere un momento...");
		// Closing is possible here because the needed values have already been copied into the
		// entry list. The success handler opens its own Inventario.
		inventario.close();
		
		service.execute();
		Log.i(TAG, "<-- XML Upload Inventario -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Runs every check without stopping at the first failure, colors each label with err or
	 * required, and lists all messages in one dialog. Returns false if any check failed, and
	 * registrarInventario then saves nothing.
	 */
	private boolean getVerificarDatos()
	{
		List<String> validationMessage = new ArrayList<String>();
		int err = getResources().getColor(R.color.err);
		int required = getResources().getColor(R.color.required);
		boolean verified = true;

		TextView tvVin = (TextView) findViewById(R.id.tvVin);
		if(etVin.getText().toString().trim().length() == 0)
		{
			validationMessage.add("Ingrese Vin");
			tvVin.setTextColor(err);
			verified = false;
		}
		else
			tvVin.setTextColor(required);

		TextView tvPCompra = (TextView) findViewById(R.id.tvPCompra);
		// Rejects "0.0", the text Double.toString puts in the field for a zero default price, a
		// typed "0", and blank input.
		if(etPCompra.getText().toString().trim().length() == 0 || etPCompra.getText().toString().equals("0.0") || etPCompra.getText().toString().equals("0"))
		{
			validationMessage.add("Ingrese Precio de Compra");
			tvPCompra.setTextColor(err);
			verified = false;
		}
		else
			tvPCompra.setTextColor(required);

		TextView tvPVenta = (TextView) findViewById(R.id.tvPVenta);
		if(etPVenta.getText().toString().trim().length() == 0 || etPVenta.getText().toString().equals("0.0") || etPVenta.getText().toString().equals("0"))
		{
			validationMessage.add("Ingrese Precio de Venta");
			tvPVenta.setTextColor(err);
			verified = false;
		}
		else
			tvPVenta.setTextColor(required);

		TextView tvPKilometraje = (TextView) findViewById(R.id.tvPKilometraje);
		// Mileage rejects blank text and exactly "0". The zero comparisons here and for the prices
		// use the untrimmed text.
		if(etKilometraje.getText().toString().trim().length() == 0 || etKilometraje.getText().toString().equals("0"))
		{
			validationMessage.add("Ingrese Kilometraje");
			tvPKilometraje.setTextColor(err);
			verified = false;
		}
		else
			tvPKilometraje.setTextColor(required);
		
		TextView tvMarca = (TextView) findViewById(R.id.tvMarca);
		// The brand is required only while its spinner is visible.
		if(spinnerMarcas.getVisibility() == View.VISIBLE && spinnerMarcas.getSelectedItemPosition() == 0)
		{
			validationMessage.add("Seleccione Marca");
			tvMarca.setTextColor(err);
			verified = false;
		}
		else
			tvMarca.setTextColor(required);
		
		TextView tvModelo = (TextView) findViewById(R.id.tvModelo);
		// Position 0 is the placeholder, so these checks also keep the position-1 lookups in
		// registrarInventario within range.
		if(spinnerModelos.getSelectedItemPosition() == 0)
		{
			validationMessage.add("Seleccione Modelo");
			tvModelo.setTextColor(err);
			verified = false;
		}
		else
			tvModelo.setTextColor(required);
		
		TextView tvAuto = (TextView) findViewById(R.id.tvAuto);
		if(spinnerAutos.getSelectedItemPosition() == 0)
		{
			validationMessage.add("Seleccione Vehículo");
			tvAuto.setTextColor(err);
			verified = false;
		}
		else
			tvAuto.setTextColor(required);
		
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		if(spinnerVersion.getSelectedItemPosition() == 0)
		{
			validationMessage.add("Seleccione Versión");
			tvVersion.setTextColor(err);
			verified = false;
		}
		else
			tvVersion.setTextColor(required);
		
		TextView tvColor = (TextView) findViewById(R.id.tvColor);
		if(spinnerColor.getSelectedItemPosition() == 0)
		{
			validationMessage.add("Seleccione Color");
			tvColor.setTextColor(err);
			verified = false;
		}
		else
			tvColor.setTextColor(required);
		
		if(!verified)
		{
			ValidationAdapter adapter = new ValidationAdapter(this, android.R.layout.simple_list_item_1, validationMessage);
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Inventario").setAdapter(adapter, null);
			
			builder.setNegativeButton(android.R.string.ok, new AlertDialog.OnClickListener()  {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.show();
		}
		
		return verified;
	}
	
	/**
	 * Loads brands filtered by the session's used-vehicle flag, dealer, country and multibrand
	 * flag. A failure opens CALDEDEXFailedAlert, whose onConnectionReady repeats the same request.
	 * The other request methods use the same retry pattern with their own arguments.
	 */
	private void requestMarcas()
	{
		XMLService service = initXMLService(this, "read.xml", true);

		XmlTableFilter xmlTableFilter = new XmlTableFilter("IdPais",sesion.getValue("IdPais"));

		service.initTable("MarcasAux", new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
										new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")), xmlTableFilter,
										new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")));
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestMarcas();
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				// Only the table named MarcasAux is used. A response without it leaves the brand
				// spinner on its placeholder adapter.
				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						if(result.getTables().get(j).getName().equals("MarcasAux"))
						{
							cargarMarcas(result.getTables().get(j));
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		
		service.execute();
		Log.i(TAG, "<-- XML Campos iniciales -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Loads model years; a null vehicle or brand id is sent as an empty filter. It is called with
	 * a brand id in used-vehicle mode and with a vehicle id otherwise.
	 */
	private void requestModelos(final String idAuto, final String idMarca)
	{
		XMLService service = initXMLService(this, "read.xml", true);
		service.initTable("ModelosProductosAux",new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
												new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
												new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
												new XmlTableFilter("IdMarca", idMarca != null ? idMarca: ""));
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestModelos(idAuto, idMarca);
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						if(result.getTables().get(j).getName().equals("ModelosProductosAux"))
						{
							cargarModelos(result.getTables().get(j));
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		initProgressDialog("Cargando datos, espere un momento...");
		
		service.execute();
		Log.i(TAG, "<-- XML Modelos-->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Loads vehicles for a brand and, in used-vehicle mode, for a model as well; a null argument
	 * becomes an empty filter.
	 */
	private void requestAutos(final String idMarca, final String modelo)
	{
		XMLService service = initXMLService(this, "read.xml", true);
		service.initTable("AutosAux", new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
										new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
										new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
										new XmlTableFilter("Modelo", modelo != null ? modelo : ""));
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestAutos(idMarca, modelo);
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						if(result.getTables().get(j).getName().equals("AutosAux"))
						{
							cargarAutos(result.getTables().get(j));
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		initProgressDialog("Cargando datos, espere un momento...");
		
		service.execute();
		Log.i(TAG, "<-- XML Autos -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Loads versions narrowed by vehicle, brand and model. Outside used-vehicle mode the brand is
	 * passed as null and sent empty.
	 */
	private void requestVersion(final String idAuto, final String idMarca, final String modelo)
	{
		XMLService service = initXMLService(this, "read.xml", true);
		service.initTable("ProductosAux", new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
										new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
										new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
				 						new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
				 						new XmlTableFilter("Modelo", modelo != null ? modelo : "")
				 						);
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestVersion(idAuto, idMarca, modelo);
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						if(result.getTables().get(j).getName().equals("ProductosAux"))
						{
							// cargarProductos receives the whole response and reads its first
							// table, which need not be the ProductosAux table matched here.
							cargarProductos(result);
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		initProgressDialog("Cargando datos, espere un momento...");
		
		service.execute();
		Log.i(TAG, "<-- XML Version -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * The color and brand filters use the fields idColor and idMarca. idColor is null-guarded like
	 * idProducto (the legal checklist takeover sends no "Color" extra); idMarca is not.
	 */
	private void requestColores(final String idProducto)
	{
		XMLService service = initXMLService(this, "read.xml", true);
		service.initTable("ColoresAux", new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
										new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
										new XmlTableFilter("IdProducto", idProducto != null ? idProducto : ""),
											new XmlTableFilter("IdColor", idColor != null ? idColor : ""),
											new XmlTableFilter("IdMarca", idMarca));
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestColores(idProducto);
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();
				
				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						if(result.getTables().get(j).getName().equals("ColoresAux"))
						{
							// cargarColores clears idColor on a match, so any later color request
							// sends an empty IdColor filter.
							cargarColores(result.getTables().get(j));
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		
		initProgressDialog("Cargando datos, espere un momento...");
		
		service.execute();
		Log.i(TAG, "<-- XML Colores-->");
		Log.i(TAG, service.getXml());
	}

	/**
	 * Builds the AgregarDetalleCheckListLegal row from the checklist map and the session and sends
	 * it to write.xml. When the server answers state "0" with a table state of "0" or "1", the
	 * local row is marked as synced and the detail screen opens.
	 */
	private void requestGruardar(final String vin)
	{
		XMLService service = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> listCheckList = new ArrayList<XmlRow.Entry>();

		listCheckList.add(new XmlRow.Entry("HabilitarMultimarca", datosDeSesion.getValue("HabilitarMultimarca")));
		listCheckList.add(new XmlRow.Entry("IdProspecto", idProspectoExtra));
		listCheckList.add(new XmlRow.Entry("IdUsuario", datosDeSesion.getValue("IdUsuario")));
		listCheckList.add(new XmlRow.Entry("PerfilChecklist", perfilChecklist));
		listCheckList.add(new XmlRow.Entry("IdCita", idCitaExtra));
		listCheckList.add(new XmlRow.Entry("IdValuacion", idValuacionExtra));
		listCheckList.add(new XmlRow.Entry("IdCheckList", idChecklistExtra));
		listCheckList.add(new XmlRow.Entry("SiguientePropuesta", String.valueOf(siguientePropuesta)));
		listCheckList.add(new XmlRow.Entry("GuardarPropuesta","Toma"));

		// checkUnido is tested first, so with both flags set the Subcategoria map is used. The two
		// branches build the same entries except for the per-item penalty getter.
		if(checkUnido){
			// numero and numero2 run across the whole map, so the numbered entry names stay unique
			// even if several price or legal entries are iterated.
			int numero=1;
			int numero2=1;
			int indice;
			for (Map.Entry<String, List<Subcategoria>> entry : collectionCheck.entrySet()) {

				// The price entry sends the values of its first item. For example, propuesta 2
				// sends PropuestasN[1] as PrecioBasePropuesta, and a five-price array adds
				// PrecioPropuesta1 through PrecioPropuesta5.
				if(entry.getKey().equals(PRECIO_NEGOCIAR)||entry.getKey().equals(SEMAFORO_DE_UTILIDAD)){
					precioCompra = String.valueOf(entry.getValue().get(0).getPrecioMercado());
					precioVenta = String.valueOf(entry.getValue().get(0).getPrecioVenta());
					listCheckList.add(new XmlRow.Entry("PrecioMercado", precioCompra));
					listCheckList.add(new XmlRow.Entry("PenalizacionMecanica", String.valueOf(entry.getValue().get(0).getPenalizacionMecanica())));
					listCheckList.add(new XmlRow.Entry("PenalizacionLegal", String.valueOf(entry.getValue().get(0).getPenalizacionLegal())));
					listCheckList.add(new XmlRow.Entry("SumaPenalizacion", String.valueOf(entry.getValue().get(0).getPenalizacionTotal())));
					listCheckList.add(new XmlRow.Entry("PrecioBasePropuesta", String.valueOf(entry.getValue().get(0).getPropuestasN()[propuesta-1])));
					listCheckList.add(new XmlRow.Entry("PorcentajeNegociacion", String.valueOf(entry.getValue().get(0).getPorcentajeNegociacion())));
					listCheckList.add(new XmlRow.Entry("valorPorcentajeNegociacion", String.valueOf(entry.getValue().get(0).getPrecioNegociacion())));
					listCheckList.add(new XmlRow.Entry("NumeroPropuestas", String.valueOf(entry.getValue().get(0).getPropuestalimite())));

					for (indice = 0; indice < entry.getValue().get(0).getPropuestasN().length; indice++) {
						listCheckList.add(new XmlRow.Entry("PrecioPropuesta"+ numero, String.valueOf(entry.getValue().get(0).getPropuestasN()[indice])));
						numero = numero + 1;
					}


					listCheckList.add(new XmlRow.Entry("PorcentajePenalizacionEstablecido", String.valueOf(entry.getValue().get(0).getPorcentajePenalizacion())));
					listCheckList.add(new XmlRow.Entry("PrecioConsiderar", String.valueOf(entry.getValue().get(0).getPrecioConsiderar())));
					listCheckList.add(new XmlRow.Entry("PrecioVenta", precioVenta));
					// PrecioPactado and PrecioSolicitado both carry getPrecioSolicitado, and
					// PrecioBase repeats getPrecioConsiderar.
					listCheckList.add(new XmlRow.Entry("PrecioPactado", String.valueOf(entry.getValue().get(0).getPrecioSolicitado())));
					listCheckList.add(new XmlRow.Entry("PrecioSolicitado",String.valueOf(entry.getValue().get(0).getPrecioSolicitado())));
					listCheckList.add(new XmlRow.Entry("PrecioBase",String.valueOf(entry.getValue().get(0).getPrecioConsiderar())));
					listCheckList.add(new XmlRow.Entry("Utilidad",String.valueOf(entry.getValue().get(0).getUtilidad())));
				}
				// Each legal item adds five numbered entries. Three items give IdChecklist1 to
				// IdChecklist3 and the matching numbered entries, followed by TotalDatos 3.
				if(entry.getKey().equals(DETALLE_LIST_LEGAL)) {
					for(indice = 0; indice < entry.getValue().size(); indice++){
						listCheckList.add(new XmlRow.Entry("IdChecklist"+ numero2, idChecklistExtra));
						listCheckList.add(new XmlRow.Entry("IdCategoria"+ numero2, entry.getValue().get(indice).getIdCategoria()));
						listCheckList.add(new XmlRow.Entry("Observaciones"+ numero2, entry.getValue().get(indice).getObservaciones()));
						listCheckList.add(new XmlRow.Entry("Penalizacion"+ numero2,String.valueOf(entry.getValue().get(indice).getPenalizacionLegalItems())));
						listCheckList.add(new XmlRow.Entry("CheckBoxPenalizacion"+ numero2,String.valueOf(entry.getValue().get(indice).getStatus())));
						numero2 = numero2 + 1;
					}
					listCheckList.add(new XmlRow.Entry("TotalDatos", String.valueOf(entry.getValue().size() )));
				}
			}
		} else if(checkList){
			int numero=1;
			int numero2=1;
			int indice;
			for (Map.Entry<String, List<Legal>> entry : collectionCheckLegal.entrySet()) {
				if(entry.getKey().equals(PRECIO_NEGOCIAR)||entry.getKey().equals(SEMAFORO_DE_UTILIDAD)){
					precioCompra = String.valueOf(entry.getValue().get(0).getPrecioMercado());
					precioVenta = String.valueOf(entry.getValue().get(0).getPrecioVenta());
					listCheckList.add(new XmlRow.Entry("PrecioMercado", precioCompra));
					listCheckList.add(new XmlRow.Entry("PenalizacionMecanica", String.valueOf(entry.getValue().get(0).getPenalizacionMecanica())));
					listCheckList.add(new XmlRow.Entry("PenalizacionLegal", String.valueOf(entry.getValue().get(0).getPenalizacionLegal())));
					listCheckList.add(new XmlRow.Entry("SumaPenalizacion", String.valueOf(entry.getValue().get(0).getPenalizacionTotal())));
					listCheckList.add(new XmlRow.Entry("PrecioBasePropuesta", String.valueOf(entry.getValue().get(0).getPropuestasN()[propuesta-1])));
					listCheckList.add(new XmlRow.Entry("PorcentajeNegociacion", String.valueOf(entry.getValue().get(0).getPorcentajeNegociacion())));
					listCheckList.add(new XmlRow.Entry("valorPorcentajeNegociacion", String.valueOf(entry.getValue().get(0).getPrecioNegociacion())));
					listCheckList.add(new XmlRow.Entry("NumeroPropuestas", String.valueOf(entry.getValue().get(0).getPropuestalimite())));

					for (indice = 0; indice < entry.getValue().get(0).getPropuestasN().length; indice++) {
						listCheckList.add(new XmlRow.Entry("PrecioPropuesta"+ numero, String.valueOf(entry.getValue().get(0).getPropuestasN()[indice])));
						numero = numero + 1;
					}


					listCheckList.add(new XmlRow.Entry("PorcentajePenalizacionEstablecido", String.valueOf(entry.getValue().get(0).getPorcentajePenalizacion())));
					listCheckList.add(new XmlRow.Entry("PrecioConsiderar", String.valueOf(entry.getValue().get(0).getPrecioConsiderar())));
					listCheckList.add(new XmlRow.Entry("PrecioVenta", precioVenta));
					listCheckList.add(new XmlRow.Entry("PrecioPactado", String.valueOf(entry.getValue().get(0).getPrecioSolicitado())));
					listCheckList.add(new XmlRow.Entry("PrecioSolicitado",String.valueOf(entry.getValue().get(0).getPrecioSolicitado())));
					listCheckList.add(new XmlRow.Entry("PrecioBase",String.valueOf(entry.getValue().get(0).getPrecioConsiderar())));
					listCheckList.add(new XmlRow.Entry("Utilidad",String.valueOf(entry.getValue().get(0).getUtilidad())));
				}
				if(entry.getKey().equals(DETALLE_LIST_LEGAL)) {
					for(indice = 0; indice < entry.getValue().size(); indice++){

						listCheckList.add(new XmlRow.Entry("IdChecklist"+ numero2, idChecklistExtra));
						listCheckList.add(new XmlRow.Entry("IdCategoria"+ numero2, entry.getValue().get(indice).getIdCategoria()));
						listCheckList.add(new XmlRow.Entry("Observaciones"+ numero2, entry.getValue().get(indice).getObservaciones()));
						listCheckList.add(new XmlRow.Entry("Penalizacion"+ numero2,String.valueOf(entry.getValue().get(indice).getPenalizacion())));
						listCheckList.add(new XmlRow.Entry("CheckBoxPenalizacion"+ numero2,String.valueOf(entry.getValue().get(indice).getStatus())));
						numero2 = numero2 + 1;
					}
					listCheckList.add(new XmlRow.Entry("TotalDatos", String.valueOf(entry.getValue().size() )));
				}
			}
		}
		// Added after the map entries, so it is always the last entry of the row.
		listCheckList.add(new XmlRow.Entry("estadoCheck", estadoCheck));
		row.setEntry(listCheckList);

		service.initTable("AgregarDetalleCheckListLegal", row);
		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestGruardar(vin);
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}

			@Override
			public void onSuccessfulRequest(XmlObject result) {

				dismissProgressDialog();
				// The row is marked as synced only when the response reports "0" and its first
				// table reports "0" or "1". Any other state only dismisses the progress dialog and
				// leaves the screen as it is.
				if (result.getStatus().getState().equals("0")) {
					if (!result.getTables().isEmpty()) {
						XmlObject.XmlTable table = result.getTables().get(0);
						String estado = table.getStatus().getState();
						if (estado.equals("0")) {
							AlertDialog.Builder builder = showAlertDialog("Check List", "Toma de auto procesada con éxito");
							builder.setNegativeButton("CERRAR", new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Inventario inventario = new Inventario(getDatabase());
									inventario.addRow();
									inventario.setValue("NoSerie", vin);
									inventario.searchById();
									inventario.setValue("Servidor", 1);
									inventario.update();
									inventario.close();

									setResult(RESULT_OK, null);
									Intent nextScreen = new Intent(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
									nextScreen.putExtra("VIN", vin);
									nextScreen.putExtra("CheckLegal", checkList);
									startActivity(nextScreen);
									finish();

									dialog.dismiss();
								}
							});
							builder.show();
						}else if(estado.equals("1")){
							// State "1" shows the server's message but still marks the row as
							// synced and continues to the detail screen, like state "0".
							AlertDialog.Builder builder = showAlertDialog("Check List", table.getStatus().getMessage());
							builder.setPositiveButton("CERRAR", new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Inventario inventario = new Inventario(getDatabase());
									inventario.addRow();
									inventario.setValue("NoSerie", vin);
									inventario.searchById();
									inventario.setValue("Servidor", 1);
									inventario.update();
									inventario.close();

									setResult(RESULT_OK, null);
									Intent nextScreen = new Intent(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
									nextScreen.putExtra("VIN", vin);
									nextScreen.putExtra("CheckLegal", checkList);
									startActivity(nextScreen);
									finish();
									dialog.dismiss();
								}
							});
							builder.show();
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		service.execute();
		initProgressDialog("Cargando...");
		Log.i(TAG, "<-- XML Agregar Detalle Check List Legal -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Inflates the sicopautoinventario layout into the view field, first detaching a previous
	 * inflation from its parent so the same view is never attached twice. If inflation throws
	 * InflateException, the error is logged and the earlier view, or null, is returned.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			
			if(parent != null)
				parent.removeView(view);
		}
		
		try
		{
			view = inflater.inflate(R.layout.sicopautoinventario, container, false);
		}
		catch(InflateException e)
		{
			Log.e(TAG, e.toString());
		}
		
		return view;
	}
	
	/**
	 * Rebuilds the brand list from MarcasAux rows, with entry 0 as the id and entry 1 as the name,
	 * and sets a new adapter with the placeholder at position 0. Selecting a brand requests models
	 * in used-vehicle mode and vehicles otherwise. In checklist mode it also fills the text fields
	 * and selects marcaActual, which starts the prefill chain. An empty table shows a toast and
	 * keeps the old adapter.
	 */
	protected void cargarMarcas(XmlObject.XmlTable result)
	{
		listaMarcas = new ArrayList<Marcas>();
		this.ultimosMensajes = null;
		
		if(result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			Marcas marca;
			
			if(progress != null)
				progress.dismiss();
			
			int aux = 0;
			
			for (int j = 0; j < rows.size(); j++)
			{
				marca = new Marcas();
				marca.setIdMarca(rows.get(j).getEntry().get(0).getValue());
				marca.setNombre(rows.get(j).getEntry().get(1).getValue());

				listaMarcas.add(marca);
			}
			
			if(!listaMarcas.isEmpty())
			{
				String[] placeholder = new String[listaMarcas.size()+1];
				placeholder[0] = "(SELECCIONAR)";
				
				for(int i = 1; i <= listaMarcas.size(); i++)
				{
					placeholder[i] = listaMarcas.get(i-1).getNombre();
					
					if(idMarca != null)
					{
						if(listaMarcas.get(i-1).getIdMarca().equals(idMarca))
						{
							idMarca = null;
							aux = i;
						}
					}
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
	            spinnerMarcas.setAdapter(adapter);
	            spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// Position 0 starts no request. The local idMarca shadows the field of the
						// same name.
						if(position != 0)
						{
							String idMarca = listaMarcas.get(position-1).getIdMarca();
							
							if(sesion.getValue("HabilitarSeminuevos").equals("1")) {
								requestModelos(null, idMarca);
							}else {
								requestAutos(idMarca, null);
							}
						}							
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
	            
	            // The field match is applied first; the checklist selection below runs afterwards,
	            // so when both apply the checklist value ends up selected.
	            if(aux != 0)
	            	spinnerMarcas.setSelection(aux);

				if(checkList || checkUnido) {
					llenarCampos();
					spinnerMarcas(marcaActual);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds the vehicle list from AutosAux rows in the same way. In used-vehicle mode, selecting
	 * a vehicle asks for versions using the brand and model already chosen, since both come before
	 * it in that mode. Otherwise it asks for the models of this vehicle.
	 */
	protected void cargarAutos(XmlObject.XmlTable result)
	{
		listaAutos = new ArrayList<Autos>();
		this.ultimosMensajes = null;
		
		if(result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			Autos auto;
			
			if(progress != null)
				progress.dismiss();
			
			int aux = 0;
			
			for (int j = 0; j < rows.size(); j++)
			{
				auto = new Autos();
				auto.setIdAuto(rows.get(j).getEntry().get(0).getValue());
				auto.setNombre(rows.get(j).getEntry().get(1).getValue());

				listaAutos.add(auto);
			}
			
			if(!listaAutos.isEmpty())
			{
				String[] placeholder = new String[listaAutos.size()+1];
				placeholder[0] = "(SELECCIONAR)";
				
				for(int i = 1; i <= listaAutos.size(); i++)
				{
					placeholder[i] = listaAutos.get(i-1).getNombre();
					
					if(idAuto != null)
					{
						if(listaAutos.get(i-1).getIdAuto().equals(idAuto))
						{
							idAuto = null;
							aux = i;
						}
					}
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
	            spinnerAutos.setAdapter(adapter);
	            spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						if(position != 0)
						{
							String idAuto = listaAutos.get(position-1).getIdAuto();

							if(sesion.getValue("HabilitarSeminuevos").equals("1")) {

								// These lookups need the brand and model spinners past position 0.
								// In used-vehicle mode the vehicle list is requested from the
								// model listener, after a model has been picked.
								String marca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca();
								String modelo = listaModelos.get(spinnerModelos.getSelectedItemPosition()-1).getModelo();

								requestVersion(idAuto, marca, modelo);
							}else{
								requestModelos(idAuto, null);
							}
						}							
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
	            
	            if(aux != 0)
	            	spinnerAutos.setSelection(aux);

				if(checkList || checkUnido) {
					spinnerAuto(autoActual);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Model rows carry the Modelo text in entry 0 and, when a second entry exists, a vehicle id
	 * (empty otherwise). In used-vehicle mode a model leads to vehicles; otherwise the model and
	 * the chosen vehicle lead to versions.
	 */
	protected void cargarModelos(XmlObject.XmlTable result)
	{
		listaModelos = new ArrayList<Modelos>();
		this.ultimosMensajes = null;
		
		if(result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			Modelos modeloItem;
			
			if(progress != null)
				progress.dismiss();
			
			int aux = 0;
			
			for (int j = 0; j < rows.size(); j++)
			{
				modeloItem = new Modelos();
				modeloItem.setModelo(rows.get(j).getEntry().get(0).getValue());
				modeloItem.setIdAuto(rows.get(j).getEntry().size() >  1 ? rows.get(j).getEntry().get(1).getValue(): "");
				listaModelos.add(modeloItem);
			}
			
			if(!listaModelos.isEmpty())
			{
				String[] placeholder = new String[listaModelos.size()+1];
				placeholder[0] = "(SELECCIONAR)";
				
				for(int i = 1; i <= listaModelos.size(); i++)
				{
					placeholder[i] = listaModelos.get(i-1).getModelo();
					
					if(modelo != null)
					{
						if(listaModelos.get(i-1).getModelo().equals(modelo))
						{
							modelo = null;
							aux = i;
						}
					}
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
	            spinnerModelos.setAdapter(adapter);
	            spinnerModelos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						if(position != 0){
							if(sesion.getValue("HabilitarSeminuevos").equals("1")) {
								String marcas = listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca();
								String modelo = listaModelos.get(position - 1).getModelo();

								requestAutos(marcas, modelo);
							}else{
								// Outside used-vehicle mode the vehicle comes before the model, so
								// the vehicle spinner is expected to be past its placeholder.
								String auto = listaAutos.get(spinnerAutos.getSelectedItemPosition()-1).getIdAuto();
								String modelo = listaModelos.get(spinnerModelos.getSelectedItemPosition()-1).getModelo();

								requestVersion(auto, null, modelo);
							}

						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
	            
	            if(aux != 0)
	            	spinnerModelos.setSelection(aux);

				if(checkList || checkUnido) {
					spinnerModelo(modeloActual);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Reads rows from the response's first table, with entry 0 as the product id and entry 1 as
	 * the name. Selecting a version requests its colors.
	 */
	protected void cargarProductos(XmlObject result)
	{
		listaVersiones = new ArrayList<Productos>();
		this.ultimosMensajes = null;
		
		if(result != null)
		{
			ArrayList<XmlObject.XmlTable> tables = result.getTables();
			ArrayList<XmlRow> rows = tables.get(0).getRows();
			Productos producto;
			
			if(progress != null)
				progress.dismiss();
			
			int aux = 0;
			
			for (int j = 0; j < rows.size(); j++)
			{
				producto = new Productos();
				producto.setIdProducto(rows.get(j).getEntry().get(0).getValue());
				producto.setNombre(rows.get(j).getEntry().get(1).getValue());

				listaVersiones.add(producto);
			}
			
			if(!listaVersiones.isEmpty())
			{
				String[] placeholder = new String[listaVersiones.size()+1];
				placeholder[0] = "(SELECCIONAR)";
				
				for(int i = 1; i <= listaVersiones.size(); i++)
				{
					placeholder[i] = listaVersiones.get(i-1).getNombre();
					
					if(idProducto != null)
					{
						if(listaVersiones.get(i-1).getIdProducto().equals(idProducto))
						{
							idProducto = null;
							aux = i;
						}
					}
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
	            spinnerVersion.setAdapter(adapter);
	            spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						if(position != 0)
						{
							// Uses the spinner's current position, which is the position just
							// selected, to find the product id.
							String idProducto = listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto();	
						
							requestColores(idProducto);
						}							
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
	            
	            if(aux != 0)
	            	spinnerVersion.setSelection(aux);

				if(checkList || checkUnido) {
					spinnerVersion(versionActual);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Last step of the chain, so the color spinner gets no selection listener. An empty table
	 * leaves a spinner that holds only the placeholder, which getVerificarDatos then rejects.
	 */
	protected void cargarColores(XmlObject.XmlTable result)
	{
		listaColores = new ArrayList<Colores>();
		this.ultimosMensajes = null;
		
		if(result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			Colores color;
			
			if(progress != null)
				progress.dismiss();
			
			int aux = 0;
			
			for (int j = 0; j < rows.size(); j++)
			{
				color = new Colores();
				color.setIdColor(rows.get(j).getEntry().get(0).getValue());
				color.setNombre(rows.get(j).getEntry().get(1).getValue());
				
				listaColores.add(color);			
			}
			
			if(listaColores != null)
			{
				final String[] placeholder = new String[listaColores.size()+1];
				placeholder[0] = "(SELECCIONAR)";
				
				for(int i = 1; i <= listaColores.size(); i++)
				{
					placeholder[i] = listaColores.get(i-1).getNombre();
					
					// On a match idColor becomes null, so later matches and the IdColor filter of
					// any further color request see no value.
					if(idColor != null)
					{
						if(listaColores.get(i-1).getIdColor().equals(idColor))
						{
							idColor = null;
							aux = i;
						}
					}
				}
				
				ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, placeholder);
	            spinnerColor.setAdapter(adapter);
	            
	            if(aux != 0)
	            	spinnerColor.setSelection(aux);

				if(checkList || checkUnido) {
					spinnercolor(colorActual);
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks for five tables in one read.xml request and routes each table of the response by name
	 * to its loader. The prospect and valuation ids are read straight from the extras, and a null
	 * checklist id is sent as empty.
	 */
	private void requestServiceValuacion() {
		XMLService service = initXMLService(this, "read.xml", true);
		XmlTableFilter filter = new XmlTableFilter("IdProspecto", getIntent().getExtras().getString("IdProspecto"));
		XmlTableFilter filter2 = new XmlTableFilter("IdValuacion", getIntent().getExtras().getString("IdValuacion"));
		XmlTableFilter filter3 = new XmlTableFilter("HabilitarMultimarca", datosDeSesion.getValue("HabilitarMultimarca"));
		XmlTableFilter filter4 = new XmlTableFilter("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos"));
		XmlTableFilter filter5 = new XmlTableFilter("IdUsuario", datosDeSesion.getValue("IdUsuario"));
		XmlTableFilter filter6 = new XmlTableFilter("IdDistribuidor", datosDeSesion.getValue("IdDistribuidor"));
		XmlTableFilter filter7 = new XmlTableFilter("IdChecklist", idChecklistExtra == null ? "" : idChecklistExtra);

		service.initTable("ChecklistMecanicoValuacion", filter, filter2, filter3, filter4, new XmlTableFilter("NuevaValuacion", "0") );
		service.initTable("ChecklistLegalPenalizacion", filter7, filter);
		service.initTable("ChecklistLegalValuacionPrecios", filter2);
		service.initTable("Perfiles", filter6, filter5);
		service.initTable("ChecklistLegalAutoValuado",filter2,filter);

		service.setExecuteListener(new SICOProcessRequest()
		{
			@Override
			public void onFailedRequest(String e)
			{
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(e);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						requestServiceValuacion();
					}
				});
				failedAlert.generate(CALDEDEXMobileAltaInventarioSeminuevoActivity.this);
			}

			@Override
			public void onSuccessfulRequest(XmlObject result)
			{
				dismissProgressDialog();

				if(!result.getTables().isEmpty())
				{
					for(int j = 0; j < result.getTables().size(); j++)
					{
						switch (result.getTables().get(j).getName()){
							case "ChecklistLegalValuacionPrecios":
								cargarCheckList(result.getTables().get(j));
								break;
							case "Perfiles":
								// Only the presence of rows matters here, not their content.
								perfilChecklist = result.getTables().get(j).getRows().isEmpty() ? "Servicio" : "Ventas";
								break;
							case "ChecklistLegalPenalizacion":
								cargarCheckListLegal(result.getTables().get(j));
								break;
							case "ChecklistMecanicoValuacion":
								cargarValuacionCheckList(result.getTables().get(j));
								break;
							case "ChecklistLegalAutoValuado":
								cargarCheckListLegalAutoValuado(result.getTables().get(j));
								break;
						}
					}
				}else{
					// A response with no tables leaves the checklist map empty and the prefill
					// values unchanged.
					Toast.makeText(CALDEDEXMobileAltaInventarioSeminuevoActivity.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
				}


			}

			@Override
			public void onSuccessfulRequest() {}

		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		service.execute();
		Log.i(TAG, "<-- XML CHECK LIST MECANICO VALUACION -->");
		Log.i(TAG, service.getXml());
	}

	/**
	 * Takes the checklist id from entry 8 and the appointment id from entry 9 of the first row,
	 * using "0" for null. With no rows both keep their previous values.
	 */
	private void cargarCheckListLegalAutoValuado(XmlObject.XmlTable result){
		if (result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();

			if(progress != null)
				progress.dismiss();

			arrayList = new ArrayList<Legal>();
			if (!rows.isEmpty()) {
				idChecklistExtra = rows.get(0).getEntry().get(8).getValue() != null ? rows.get(0).getEntry().get(8).getValue() : "0";
				idCitaExtra = rows.get(0).getEntry().get(9).getValue() != null ? rows.get(0).getEntry().get(9).getValue() : "0";
			}
		}
	}

	/**
	 * Reads the vehicle description from the second row (index 1), so the table needs at least two
	 * rows. Entry 0 gives the brand, 2 the vehicle, 4 the model, 5 the version, 7 the mileage and
	 * 8 the color, which also becomes the idColor filter. Null values become empty text.
	 */
	public void cargarValuacionCheckList(XmlObject.XmlTable result){

		if (result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			if(progress != null)
				progress.dismiss();

			marcaActual = rows.get(1).getEntry().get(0).getValue() != null ? rows.get(1).getEntry().get(0).getValue() : "";
			autoActual = rows.get(1).getEntry().get(2).getValue() != null ? rows.get(1).getEntry().get(2).getValue() : "";
			modeloActual = rows.get(1).getEntry().get(4).getValue() != null ? rows.get(1).getEntry().get(4).getValue() : "";
			versionActual = rows.get(1).getEntry().get(5).getValue() != null ? rows.get(1).getEntry().get(5).getValue() : "";
			colorActual = rows.get(1).getEntry().get(8).getValue() != null ? rows.get(1).getEntry().get(8).getValue() : "";
			idColor = rows.get(1).getEntry().get(8).getValue() != null ? rows.get(1).getEntry().get(8).getValue() : "";
			kilometraje = rows.get(1).getEntry().get(7).getValue() != null ? rows.get(1).getEntry().get(7).getValue(): "";

		}
	}

	/**
	 * Builds one Legal per price row, copying prices, proposal counts, percentages, penalties, the
	 * five proposal prices and the profit settings from fixed entry positions, with "0" or "0.00"
	 * for null values. precioCompra and precioVenta end up holding the last row's market and sale
	 * prices. The whole list is stored under one key, chosen by the last row's semaphore flag.
	 */
	private void cargarCheckList(XmlObject.XmlTable result)
	{
		ArrayList<XmlRow> rows = result.getRows();
		Legal legal;

		if(progress != null)
			progress.dismiss();

		arrayList = new ArrayList<Legal>();

		int semaforo = 0;

		if (!rows.isEmpty()){
			for (int j = 0; j < rows.size(); j++)
			{
				legal = new Legal();
				// These strings feed llenarCampos and are kept as text; the Double values below
				// are parsed separately for the Legal object.
				precioCompra=String.valueOf(rows.get(j).getEntry().get(3).getValue() != null ? rows.get(j).getEntry().get(3).getValue() : "0.00");
				precioVenta=String.valueOf(rows.get(j).getEntry().get(4).getValue() != null ? rows.get(j).getEntry().get(4).getValue() : "0.00");
				legal.setPrecioMercado(Double.parseDouble(rows.get(j).getEntry().get(3).getValue() != null ? rows.get(j).getEntry().get(3).getValue() : "0.00"));
				legal.setPrecioVenta(Double.parseDouble(rows.get(j).getEntry().get(4).getValue() != null ? rows.get(j).getEntry().get(4).getValue(): "0.00"));
				legal.setPrecioSolicitado(Double.parseDouble(rows.get(j).getEntry().get(5).getValue() != null ? rows.get(j).getEntry().get(5).getValue(): "0.00"));
				// When the value is null, the "0" fallback is passed to Integer.parseInt.
				legal.setNumeroPropuestasDefault(Integer.parseInt(rows.get(j).getEntry().get(6).getValue() != null ? rows.get(j).getEntry().get(6).getValue(): "0"));
				legal.setNumeroPropuestasMaxima(Integer.parseInt(rows.get(j).getEntry().get(7).getValue() != null ? rows.get(j).getEntry().get(7).getValue(): "0"));
				legal.setPorcentajeNegociacion(Integer.parseInt(rows.get(j).getEntry().get(8).getValue() != null ? rows.get(j).getEntry().get(8).getValue(): "0"));
				legal.setPorcentajeNegociacionMax(Integer.parseInt(rows.get(j).getEntry().get(9).getValue() != null ? rows.get(j).getEntry().get(9).getValue(): "0"));
				legal.setPorcentajeNegociacionMin(Integer.parseInt(rows.get(j).getEntry().get(10).getValue() != null ? rows.get(j).getEntry().get(10).getValue(): "0"));
				legal.setPorcentajePenalizacionEstablecido(Integer.parseInt(rows.get(j).getEntry().get(11).getValue() != null ? rows.get(j).getEntry().get(11).getValue(): "0"));
				legal.setPropuestalimite(Integer.parseInt(rows.get(j).getEntry().get(12).getValue() != null ? rows.get(j).getEntry().get(12).getValue(): "0"));
				legal.setPropuesta(Integer.parseInt(rows.get(j).getEntry().get(13).getValue() != null ? rows.get(j).getEntry().get(13).getValue(): "0"));
				legal.setPenalizacionMecanica(Double.parseDouble(rows.get(j).getEntry().get(14).getValue()!= null ? rows.get(j).getEntry().get(14).getValue() : "0.00"));
				legal.setPenalizacionLegal(Double.parseDouble(rows.get(j).getEntry().get(15).getValue() != null ? rows.get(j).getEntry().get(15).getValue() : "0.00"));
				legal.setPenalizacionTotal(Double.parseDouble(rows.get(j).getEntry().get(16).getValue() != null ? rows.get(j).getEntry().get(16).getValue() : "0.00"));
				legal.setPrecioBasePropuesta(Double.parseDouble(rows.get(j).getEntry().get(22).getValue() != null ? rows.get(j).getEntry().get(22).getValue() : "0.00"));

				for(int i = 0; i < precios.length ; i++){
					precios[i] = Double.parseDouble(rows.get(j).getEntry().get(25 + i).getValue() != null ? rows.get(j).getEntry().get(25 + i).getValue() : "0");
				}
				legal.setPropuestasN(precios);
				// The semaphore flag is on only when entry 30 is exactly "1"; null or any other
				// text turns it off.
				legal.setHabilitarSemaforo(rows.get(j).getEntry().get(30).getValue() != null && rows.get(j).getEntry().get(30).getValue().equals("1"));
				legal.setUtilidadMaxima(Integer.parseInt(rows.get(j).getEntry().get(31).getValue() != null ? rows.get(j).getEntry().get(31).getValue() : "0"));
				legal.setUtilidadMinima(Integer.parseInt(rows.get(j).getEntry().get(32).getValue() != null ? rows.get(j).getEntry().get(32).getValue() : "0"));
				legal.setPrecioConsiderar(rows.get(j).getEntry().get(33).getValue() != null ? rows.get(j).getEntry().get(33).getValue() : "");
				legal.setUtilidad(rows.get(j).getEntry().get(34).getValue() != null ? rows.get(j).getEntry().get(34).getValue(): "");

				semaforo = rows.get(j).getEntry().get(30).getValue() != null && rows.get(j).getEntry().get(30).getValue().equals("1")  ? 1 : 0;

				// propuesta takes entry 13 and lowers it by one when it is above 5, so 6 becomes 5
				// while 4 stays 4. It is overwritten for every row, so the last row decides.
				if(Integer.parseInt(rows.get(j).getEntry().get(13).getValue() != null ? rows.get(j).getEntry().get(13).getValue() : "0")>5){
					propuesta = Integer.parseInt(rows.get(j).getEntry().get(13).getValue() != null ? rows.get(j).getEntry().get(13).getValue() : "0")-1;
				}else{
					propuesta = Integer.parseInt(rows.get(j).getEntry().get(13).getValue() != null ? rows.get(j).getEntry().get(13).getValue() : "0");
				}
				arrayList.add(legal);
			}

		}

		// With no rows, semaforo stays 0 and an empty list is stored under PRECIO_NEGOCIAR.
		if(semaforo != 0){
			collectionCheckLegal.put(SEMAFORO_DE_UTILIDAD, arrayList);
		}else{
			collectionCheckLegal.put(PRECIO_NEGOCIAR, arrayList);
		}
	}

	/**
	 * Builds one Legal per legal category row (id, title, active flag, checklist id, notes, status
	 * and penalty) and stores the list under DETALLE_LIST_LEGAL. An empty table adds no key.
	 */
	private void cargarCheckListLegal(XmlObject.XmlTable result)
	{
		if (result != null)
		{
			ArrayList<XmlRow> rows = result.getRows();
			Legal legal;

			if(progress != null)
				progress.dismiss();

			arrayList = new ArrayList<Legal>();

			if(!rows.isEmpty())
			{
				for (int j = 0; j < rows.size(); j++)
				{
					legal = new Legal();
					legal.setIdCategoria(rows.get(j).getEntry().get(0).getValue() != null ? rows.get(j).getEntry().get(0).getValue() : "");
					legal.setTitulo(rows.get(j).getEntry().get(1).getValue() != null ? rows.get(j).getEntry().get(1).getValue() : "");
					// Boolean.parseBoolean yields true only for the text "true", in any case, so a
					// "1" value or the "0" fallback both give false.
					legal.setActivo(Boolean.parseBoolean(rows.get(j).getEntry().get(2).getValue() != null ? rows.get(j).getEntry().get(2).getValue() : "0"));
					legal.setIdChecklist(rows.get(j).getEntry().get(3).getValue() != null ? rows.get(j).getEntry().get(3).getValue(): "");
					legal.setObservaciones(rows.get(j).getEntry().get(4).getValue() != null ? rows.get(j).getEntry().get(4).getValue() : "");
					legal.setStatus(rows.get(j).getEntry().get(5).getValue() != null ? rows.get(j).getEntry().get(5).getValue() : "0");
					legal.setPenalizacion(Double.parseDouble(rows.get(j).getEntry().get(6).getValue() != null ? rows.get(j).getEntry().get(6).getValue() : "0.00"));
					arrayList.add(legal);
				}
				collectionCheckLegal.put(DETALLE_LIST_LEGAL, arrayList);
			}
		}
	}
	
	/**
	 * Sends the back key to onBackPressed and consumes it. Every other key returns false without
	 * calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
            onBackPressed();
            return true;
        }
            
        return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuboton, menu);
		
		return true;
	}

    /**
     * Only the home item is handled, yet true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
	        	Log.i("info", "home");
	        	onBackPressed();
	            break;
        }
        
        return true;
    }

	/**
	 * In checklist mode the caller receives RESULT_CANCELED. Otherwise RESULT_OK is set and the
	 * inventory list opens before this screen finishes.
	 */
	@Override
	public void onBackPressed()
	{
		if(checkList || checkUnido){
			setResult(RESULT_CANCELED);
			finish();
		}else {
			setResult(RESULT_OK);
			Intent nextScreen = new Intent(this, CALDEDEXMobileInventoryListActivity.class);
			startActivity(nextScreen);
			finish();
		}
	}
}
