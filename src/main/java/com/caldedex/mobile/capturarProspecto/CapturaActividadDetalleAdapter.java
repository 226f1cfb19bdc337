/*
 * Builds the rows of an activity-capture list in which ticking a row opens an inline panel whose
 * data are fetched through XMLService requests. A demo row works in one of two modes. It either
 * fills a single demo-car spinner and preselects the prospect's car of interest, or, in link mode,
 * loads today's scheduled demos, demo cars and optional routes, then launches the demo-start
 * screen for the chosen car. A valuation row chains four spinners: brand loads models, model loads
 * cars and car loads versions, with each listener issuing the next request. All panels write into
 * the adapter's shared fields, so those fields describe the row ticked most recently. Each request
 * shows a progress dialog and dismisses it on success; on failure it shows a failed-alert that
 * reissues the same request once the connection is ready.
 */
package com.caldedex.mobile.capturarProspecto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.demo.DemosDelDiaAdapter;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoInitActivity;
import com.caldedex.mobile.model.AutoDemo;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.DemoDelDia;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Rutas;
import com.caldedex.mobile.model.TipoActividadDetalle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for activity-detail rows; each row's checkbox reveals either a demo panel or a
 * trade-in valuation panel. The context must be a CALDEDEXCommonActivity, and requestDemoInit also
 * casts it to ManagerRas, so the hosting screen must be both.
 */
public class CapturaActividadDetalleAdapter extends ArrayAdapter<TipoActividadDetalle> {
	/**
	 * Root view of the row whose checkbox was last clicked; it is reassigned on every click, so
	 * initDemo, onDemoSelect and requestDemoInit all look up views in that row.
	 */
	private View parentView;
	
	/**
	 * Demo-car spinner of the non-link panel; cargarAutoDemo fills it, and its position maps
	 * straight into listaAutoDemo.
	 */
	private Spinner spinnerAutoDemo;
	/**
	 * Valuation spinners are bound on each valuation-row click; position 0 of each is
	 * "(SELECCIONAR)", so a position p refers to index p - 1 of the matching list.
	 */
	private Spinner spinnerMarcaValuacion;
	private Spinner spinnerModeloValuacion;
	private Spinner spinnerAutoValuacion;
	private Spinner spinnerVersionValuacion;
	private EditText etPlacaValuacion;
	private EditText etPrecioValuacion;
	/**
	 * Index 0 is always the "(SELECCIONAR)" placeholder AutoDemo, so a spinner position indexes
	 * this list directly without an offset.
	 */
	private List<AutoDemo> listaAutoDemo;
	/**
	 * These lists hold no placeholder, unlike listaAutoDemo; each is rebuilt whenever its loader
	 * runs.
	 */
	private List<Marcas> listaMarcas;
	private List<Modelos> listaModelos;
	private List<Autos> listaAutos;
	private List<Productos> listaVersiones;
	
	private LinearLayout divAutoLink;
	private ListView lvDemosDelDia;
	private TextView tvAutoDemoLink, tvMotorLink;
	private Spinner spinnerAutoDemoB;
	private ImageView btnClearDemo;
	
	private LinearLayout divDemosDelDia;
	private List<DemoDelDia> listaDemosDelDia;
	private LinearLayout divRuta;
	private Spinner spinnerRuta;
	private List<Rutas> listaRutas;

	/**
	 * Set by onDemoSelect and cleared by reiniciarDemo; status "A" makes requestDemoInit send
	 * these stored values instead of reading the car spinner.
	 */
	private String status = null, auto = null, vin = null, programada = null;
	private String idAuto = null;
	/**
	 * Car and product of the prospect's interest, filled by cargarAutoDeInteres and compared in
	 * cargarAutoDemo to preselect a demo car.
	 */
	private String idAutoInteres =null;
	private String idProductoInteres =null;


	/**
	 * Route of the picked scheduled demo, stored by onDemoSelect; reiniciarDemo does not clear it.
	 */
	private String idRuta = null;

	private final boolean demoFinish = false;
	/**
	 * When true, a demo row opens the full demo-start panel (initDemo); when false, it opens the
	 * single demo-car spinner (requestAutoDemo).
	 */
	private final boolean linkDemo;

	/**
	 * habilitarSeminuevos and habilitarMultimarca are sent as filters only by requestAutoDemo;
	 * requestCamposInicialesDemo takes those flags from the session instead.
	 */
	private final String idProspecto, habilitarSeminuevos, habilitarMultimarca, nombreProspecto;
	private DatosDeSesion sesion;

	/**
	 * Request code for starting the demo screen; per the Android contract, its result returns to
	 * the host activity's onActivityResult.
	 */
	private static final int REQUEST_REDIRECT_VISITA = 999;
	/**
	 * Request code for the permission requests; per the Android contract, the answer goes to the
	 * host activity's onRequestPermissionsResult, not to this adapter.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	private static final int MY_ACCESS_COARSE_LOCATION = 0;

    /**
     * Hands the row list to ArrayAdapter so getItem(position) reads from it, and keeps the
     * prospect data and demo mode for the later requests.
     */
    public CapturaActividadDetalleAdapter(Context context, int resource, int textViewResourceId,
			List<TipoActividadDetalle> objects, String idProspecto, String habilitarSeminuevos, String habilitarMultimarca,
			boolean linkDemo, String nombreProspecto) {
		super(context, resource, textViewResourceId, objects);

		this.idProspecto = idProspecto;
		this.habilitarSeminuevos = habilitarSeminuevos;
		this.habilitarMultimarca = habilitarMultimarca;
		this.linkDemo = linkDemo;
		this.nombreProspecto = nombreProspecto;
	}
	
	/**
	 * Reuses the recycled row when there is one; the click listener captures this position's item,
	 * and setting it replaces any listener left from the row's previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final TipoActividadDetalle item = getItem(position);
		
		// Inflates only when no recycled view is supplied, so a recycled row keeps the visibility
		// its panels had before.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.sicopmobilecapturaactividadhoylistitem, parent, false);
		}
		
		// A null item leaves the row unbound, with its old text and listener.
		if (item != null) {
			CheckBox chkActividadDetalle = (CheckBox) convertView.findViewById(R.id.chkActividadDetalle);
			chkActividadDetalle.setText(item.getNombre());
			chkActividadDetalle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox sits two levels below the row root, so the grandparent is the
					// row; a different nesting in the layout would make every lookup below fail.
					parentView = (View) v.getParent().getParent();
					final LinearLayout layoutActividadDetalle = (LinearLayout) parentView.findViewById(R.id.layoutActividadDetalle);
					CheckBox chkActividadDetalle = (CheckBox) parentView.findViewById(R.id.chkActividadDetalle);
					
					// Ticking configures the matching panel and loads its data before revealing
					// the details; unticking only hides the details, leaving spinners and fields
					// as they were.
					if (chkActividadDetalle.isChecked()) {
						// A row flagged for both demo and valuation is treated as a demo row,
						// because the demo check runs first.
						if (item.isTieneDemo()) {
							if (!linkDemo) {
								parentView.findViewById(R.id.layoutAutoDemo).setVisibility(View.VISIBLE);
								spinnerAutoDemo = (Spinner) parentView.findViewById(R.id.spinnerAutoDemo);

								requestAutoDemo();
							} else {
								initDemo();
							}
						} else if (item.isTieneValuacion()) {
							parentView.findViewById(R.id.layoutValuacion).setVisibility(View.VISIBLE);
							spinnerMarcaValuacion = (Spinner) parentView.findViewById(R.id.spinnerMarcaValuacion);
							spinnerModeloValuacion = (Spinner) parentView.findViewById(R.id.spinnerModeloValuacion);
							spinnerAutoValuacion = (Spinner) parentView.findViewById(R.id.spinnerAutoValuacion);
							spinnerVersionValuacion = (Spinner) parentView.findViewById(R.id.spinnerVersionValuacion);
							etPlacaValuacion = (EditText) parentView.findViewById(R.id.etPlacaValuacion);
							etPrecioValuacion = (EditText) parentView.findViewById(R.id.etPrecioValuacion);

							// Gives all four spinners a lone placeholder so that models, cars and
							// versions show "(SELECCIONAR)" until their requests fill them; only
							// the brand request starts here.
							final String array[] = { "(SELECCIONAR)" };
							ArrayAdapter<String> adapterMarcaValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
							spinnerMarcaValuacion.setAdapter(adapterMarcaValuacion);

							ArrayAdapter<String> adapterModeloValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
							spinnerModeloValuacion.setAdapter(adapterModeloValuacion);

							ArrayAdapter<String> adapterAutoValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
							spinnerAutoValuacion.setAdapter(adapterAutoValuacion);

							ArrayAdapter<String> adapterVersionValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, array);
							spinnerVersionValuacion.setAdapter(adapterVersionValuacion);

							requestMarcaValuacion();
						}
						
						// Runs for every ticked row, including rows with neither demo nor
						// valuation, which then just show the details layout.
						layoutActividadDetalle.setVisibility(View.VISIBLE);
					} 
					else {
						layoutActividadDetalle.setVisibility(View.GONE);
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Binds the link-mode demo views of the current row, wires the start and clear buttons and
	 * applies the route setting before loading data. The session is kept in a field because
	 * requestCamposInicialesDemo reads its filters from it.
	 */
	private void initDemo() {
		parentView.findViewById(R.id.layoutAutoDemoB).setVisibility(View.VISIBLE);
		sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();

		Button btnIniciarDemo = (Button) parentView.findViewById(R.id.btnIniciarDemo);
		tvAutoDemoLink = (TextView) parentView.findViewById(R.id.tvAutoDemoLink);
		tvMotorLink = (TextView) parentView.findViewById(R.id.tvMotorLink);
		divAutoLink = (LinearLayout) parentView.findViewById(R.id.divAutoLink);
		divRuta = (LinearLayout) parentView.findViewById(R.id.divRuta);
		spinnerAutoDemoB = (Spinner) parentView.findViewById(R.id.spinnerAutoDemoB);
		spinnerRuta = (Spinner) parentView.findViewById(R.id.spinnerRuta);
		lvDemosDelDia = (ListView) parentView.findViewById(R.id.demosList);
		btnClearDemo = (ImageView) parentView.findViewById(R.id.btnClearDemo);
		// Clears any earlier tint before applying white, so the clear button looks the same
		// however often the panel is opened.
		btnClearDemo.clearColorFilter();
		btnClearDemo.setColorFilter(Color.parseColor("#ffffff"));
		divDemosDelDia = (LinearLayout) parentView.findViewById(R.id.tittle2);

		btnIniciarDemo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkSelfPermission exists from API 23 and location is a runtime permission
				// there; on older versions permissions are granted at install, so the demo starts
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					verifyPermission();
				}
				else {
					requestDemoInit();
				}
			}
		});

		btnClearDemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reiniciarDemo();
			}
		});

		// The route selector stays only when the system parameter Rutas/HabilitarCatalogo equals
		// "1"; a missing or any other value hides it.
		if (((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo") == null || !((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1")) {
			divRuta.setVisibility(View.GONE);
		}

		((EditText) parentView.findViewById(R.id.etObservaciones)).setVisibility(View.GONE);

		// Must run after the views are bound, because the loaders write into spinnerAutoDemoB,
		// spinnerRuta, lvDemosDelDia and divDemosDelDia.
		requestCamposInicialesDemo();
	}

	/**
	 * Sends a single request that asks for today's demos, demo cars and, when enabled, routes; the
	 * listener dispatches each returned table by name to its loader.
	 */
	private void requestCamposInicialesDemo() {
		final XMLService xmls = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
		xmls.initTable("DemosDelDia", new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
				new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")),
				new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
				new XmlTableFilter("IdProspecto", idProspecto));
		xmls.initTable("AutoDemo");

		// Routes are requested under the same parameter check that keeps divRuta visible, so the
		// route spinner is filled only when it is shown.
		if (((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo") != null && ((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1")) {
			xmls.initTable("Rutas");
		}

		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

				// A response with no tables is handled like a failure, with an alert whose id is
				// "1" and which retries the whole request.
				if (result.getTables().size() > 0) {
					for (int i = 0; i < result.getTables().size(); i++) {
						// Tables with any other name are ignored.
						switch (result.getTables().get(i).getName()) {
							case "AutoDemo":
								cargarAutoDemoB(result.getTables().get(i));
								break;
							case "DemosDelDia":
								cargarDemosDelDia(result.getTables().get(i));
								break;
							case "Rutas":
								cargarRutas(result.getTables().get(i));
								break;
						}
					}
				} else {
					CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert("1");
					failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
						@Override
						public void onConnectionReady() {
							requestCamposInicialesDemo();
						}
					});
					failedAlert.generate(getContext());
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestCamposInicialesDemo();
					}
				});
				failedAlert.generate(getContext());
			}
		});
		
		((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando campos, espere un momento...");
		// The progress dialog is opened before execute so that the success listener has a dialog
		// to dismiss.
		xmls.execute();
		System.out.println("<-- XML Demos del dia -->");
		System.out.println(xmls.getXml());
	}

	/**
	 * Maps each row by column position: 0 scheduled time, 1 prospect id, 2 prospect name, 3 car
	 * id, 4 car, 5 motor number, 6 route id. A missing column throws instead of being skipped.
	 */
	private void cargarDemosDelDia(XmlTable table) {
		listaDemosDelDia = new ArrayList<DemoDelDia>();

		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();

			// The scheduled value is parsed in full and reformatted to hours and minutes; a time
			// part of 14:05:00 becomes "14:05" while the raw string is kept as programada.
			final SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final SimpleDateFormat hora = new SimpleDateFormat("HH:mm");

			// A ParseException ends the loop early; demos added before the bad row are still
			// shown.
			try {
				for(int i = 0; i < listItems.size(); i++) {
					DemoDelDia demo = new DemoDelDia();
					demo.setProgramada(listItems.get(i).getEntry().get(0).getValue());
					demo.setHora(hora.format(fecha.parse(listItems.get(i).getEntry().get(0).getValue())));
					demo.setIdProspectoDemo(listItems.get(i).getEntry().get(1).getValue());
					demo.setProspecto(listItems.get(i).getEntry().get(2).getValue());
					demo.setIdAuto(listItems.get(i).getEntry().get(3).getValue());
					demo.setAuto(listItems.get(i).getEntry().get(4).getValue());
					demo.setNoMotor(listItems.get(i).getEntry().get(5).getValue());
					demo.setIdRuta(listItems.get(i).getEntry().get(6).getValue());
					listaDemosDelDia.add(demo);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// An empty list hides the whole section instead of showing an empty list.
			if(!listaDemosDelDia.isEmpty()) {
				DemosDelDiaAdapter adapter = new DemosDelDiaAdapter(getContext(), R.layout.sicopmobiledemosdeldiaitem, R.id.demosList, listaDemosDelDia);
				lvDemosDelDia.setAdapter(adapter);
				lvDemosDelDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The adapter is built on this same list with no placeholder, so the
						// clicked position indexes listaDemosDelDia directly.
						onDemoSelect(listaDemosDelDia.get(position));
					}
				});
				// Sets a fixed height that fits every demo, so the list shows all its rows instead
				// of scrolling on its own.
				setListViewHeightBasedOnChildren(lvDemosDelDia);
			} else {
				divDemosDelDia.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the link-mode demo-car list with the placeholder first, so position 0 means no car
	 * for requestDemoInit. Columns are 0 VIN, 1 product, 2 car id, 3 car and 4 model.
	 */
	private void cargarAutoDemoB(XmlTable table) {
		listaAutoDemo = new ArrayList<AutoDemo>();
		
		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();
			
			AutoDemo autoDemo = new AutoDemo();
			autoDemo.setVin("(SELECCIONAR)");
			autoDemo.setProducto("Seleccione un auto para demostraci\u00f3n");
			listaAutoDemo.add(autoDemo);
			
			for(int i=0; i<listItems.size(); i++) {
				autoDemo = new AutoDemo();
				autoDemo.setVin(listItems.get(i).getEntry().get(0).getValue());
				autoDemo.setProducto(listItems.get(i).getEntry().get(1).getValue());
				autoDemo.setIdAuto(listItems.get(i).getEntry().get(2).getValue());
				autoDemo.setAuto(listItems.get(i).getEntry().get(3).getValue());
				autoDemo.setModelo(listItems.get(i).getEntry().get(4).getValue());
				listaAutoDemo.add(autoDemo);
			}
			
			if(listaAutoDemo != null) {
				boolean ver = false;
				// Car details are shown when Rutas/VerAutoDemoDetalle is missing or "1"; any other
				// value passes false to AutoDemoAdapter.
				if (((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "VerAutoDemoDetalle") == null || ((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "VerAutoDemoDetalle").equals("1")) {
					ver = true;
				}

				AutoDemoAdapter adapter = new AutoDemoAdapter(getContext(), listaAutoDemo, ver);
				spinnerAutoDemoB.setAdapter(adapter);
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Columns are 0 route id and 1 name; the spinner array puts "(SELECCIONAR)" first, so three
	 * routes give four entries and spinner position p maps to listaRutas index p - 1.
	 */
	private void cargarRutas(XmlTable table) {
		listaRutas = new ArrayList<Rutas>();

		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();

			for(int i=0; i<listItems.size(); i++) {
				Rutas rutas = new Rutas();
				rutas.setIdRuta(listItems.get(i).getEntry().get(0).getValue());
				rutas.setNombre(listItems.get(i).getEntry().get(1).getValue());
				listaRutas.add(rutas);
			}

			if(listaRutas != null) {
				String[] data = new String[listaRutas.size() + 1];
				data[0] = "(SELECCIONAR)";
				for (int a = 1; a < listaRutas.size() + 1; a++) {
					data[a] = listaRutas.get(a - 1).getNombre();
				}

				ArrayAdapter<String> adapterRuta = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
				spinnerRuta.setAdapter(adapterRuta);

			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Registers the current row with the host before launching CALDEDEXMobileDemoInitActivity,
	 * using either the picked scheduled demo or the spinner's car.
	 */
	private void requestDemoInit() {
		((ManagerRas) getContext()).setParentDemo(parentView);

		// Status "A" means a demo was picked from today's list, so its stored car is sent, along
		// with "status" and "programada", which the spinner branch does not send.
		if (status != null && status.equals("A")) {
			Intent intent = new Intent(getContext(), CALDEDEXMobileDemoInitActivity.class);
			intent.putExtra("idProspecto", idProspecto);
			intent.putExtra("prospecto", nombreProspecto);
			intent.putExtra("vin", vin);
			intent.putExtra("producto", auto);
			intent.putExtra("idAuto", idAuto);
			intent.putExtra("status", status);
			intent.putExtra("programada", programada);
			intent.putExtra("redirect", "visita");

			//Ruta
			if (((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo") != null && ((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1")) {
				// Adds a route only when the catalog is enabled and a real route is chosen;
				// spinner position 2 sends listaRutas.get(1).
				if (spinnerRuta.getSelectedItemPosition() > 0) {
					intent.putExtra("idRuta", listaRutas.get(spinnerRuta.getSelectedItemPosition() - 1).getIdRuta());
				}
			}

			((CALDEDEXCommonActivity) getContext()).startActivityForResult(intent, REQUEST_REDIRECT_VISITA);
			((CALDEDEXCommonActivity) getContext()).setResult(Activity.RESULT_OK, null);
		} else {
			// Position 0 is the placeholder, so the user is asked to pick a car instead of
			// starting the demo.
			if (spinnerAutoDemoB.getSelectedItemPosition() != 0) {
				Intent intent = new Intent(getContext(), CALDEDEXMobileDemoInitActivity.class);
				intent.putExtra("idProspecto", idProspecto);
				intent.putExtra("prospecto", nombreProspecto);
				// The list holds the placeholder at index 0, so the spinner position is used
				// without an offset.
				intent.putExtra("vin", listaAutoDemo.get(spinnerAutoDemoB.getSelectedItemPosition()).getVin());
				intent.putExtra("producto", listaAutoDemo.get(spinnerAutoDemoB.getSelectedItemPosition()).getProducto());
				intent.putExtra("idAuto", listaAutoDemo.get(spinnerAutoDemoB.getSelectedItemPosition()).getIdAuto());
				// No parameter check is made here; if routes were never loaded the spinner has no
				// adapter, its position is AdapterView.INVALID_POSITION (-1), and no route is
				// added.
				if (spinnerRuta.getSelectedItemPosition() > 0) {
					intent.putExtra("idRuta", listaRutas.get(spinnerRuta.getSelectedItemPosition() - 1).getIdRuta());
				}
				intent.putExtra("redirect", "visita");
				((CALDEDEXCommonActivity) getContext()).startActivityForResult(intent, REQUEST_REDIRECT_VISITA);
				((CALDEDEXCommonActivity) getContext()).setResult(Activity.RESULT_OK, null);
			} else {
				Toast.makeText(getContext(), "Debe seleccionar un auto", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stores the picked scheduled demo so that requestDemoInit uses it, and swaps the car spinner
	 * for a read-only label of that car.
	 */
	private void onDemoSelect(DemoDelDia demo) {
		
		status = "A";
		auto = demo.getAuto();
		// The motor number, not a VIN column, is what is later sent under the "vin" extra.
		vin = demo.getNoMotor();
		programada = demo.getProgramada();
		idAuto = demo.getIdAuto();

		tvAutoDemoLink.setText(auto);
		tvMotorLink.setText(vin);

		divAutoLink.setVisibility(View.VISIBLE);
		spinnerAutoDemoB.setVisibility(View.GONE);

		//Ruta
		idRuta = demo.getIdRuta();
		// The route spinner is synced only when the catalog is enabled, which is also the only
		// case in which listaRutas is loaded.
		if (((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo") != null && ((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1")) {
			if (idRuta == null) {
				spinnerRuta.setSelection(0);
			} else {
				spinnerRuta.setSelection(selectRuta(demo.getIdRuta()));
			}
		}
	}

	/**
	 * Returns a spinner position, not a list index: a match at listaRutas index 2 returns 3, and
	 * no match returns 0, the placeholder.
	 */
	private int selectRuta(String idRuta) {
		for (int i = 0; i < listaRutas.size(); i++) {
			if (idRuta.equals(listaRutas.get(i).getIdRuta())) {
				return i + 1;
			}
		}

		return 0;
	}

	/**
	 * Clears the picked demo so that requestDemoInit falls back to the car spinner; idRuta and the
	 * route spinner's selection are left as they were.
	 */
	private void reiniciarDemo() {
		status = null;
		auto = null;
		vin = null;
		programada = null;
		idAuto = null;

		tvAutoDemoLink.setText("");
		tvMotorLink.setText("");

		divAutoLink.setVisibility(View.GONE);
		spinnerAutoDemoB.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the non-link demo-car spinner; the prospect's interest is requested only when
	 * idProspecto is non-null, so without a prospect nothing is preselected.
	 */
	private void requestAutoDemo() {
		final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
		final XMLService xmls = activity.initXMLService(activity, "read.xml", true);
		
		if (idProspecto != null) {
			xmls.initTable("ProspectosTipoProductoDeInteres", new XmlTableFilter("IdProspecto", idProspecto),
					new XmlTableFilter("HabilitarMultimarca", habilitarMultimarca), new XmlTableFilter("HabilitarSeminuevos", habilitarSeminuevos));
		}
		xmls.initTable("AutoDemo");
		
		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				activity.dismissProgressDialog();

				// Unlike requestCamposInicialesDemo, an empty response just closes the dialog,
				// with no alert.
				if (result.getTables().size() > 0) {
					for (int i = 0; i < result.getTables().size(); i++) {
						// Tables are handled in response order; cargarAutoDemo sees the interest
						// values only if that table was handled before AutoDemo or was loaded by
						// an earlier call. The interest data are matched under the name
						// ProspectosTipoProductoDeInteresDetalle.
						switch (result.getTables().get(i).getName()) {
							case "AutoDemo":
								cargarAutoDemo(result.getTables().get(i));
								break;
							case "ProspectosTipoProductoDeInteresDetalle":
								cargarAutoDeInteres(result.getTables().get(i));
						}
					}
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestAutoDemo();
					}
				});
				failedAlert.generate(activity);
			}
		});
		
		activity.initProgressDialog("Cargando autos demo, espere un momento...");
		xmls.execute();
		System.out.println("<-- XML Auto Demo -->");
		System.out.println(xmls.getXml());
	}
	/**
	 * Reads only the first row, taking the car id from column 4 and the product id from column 5;
	 * an empty or null table keeps the earlier values.
	 */
	private void cargarAutoDeInteres(XmlTable table){
		if (table != null && table.getRows().size() >0) {
				ArrayList<XmlRow> listItems = table.getRows();
				idAutoInteres =  listItems.get(0).getEntry().get(4).getValue();
				idProductoInteres = listItems.get(0).getEntry().get(5).getValue();
			}

	}
	/**
	 * Same layout as cargarAutoDemoB plus column 5 as product id; the demo car whose car id and
	 * product id both match the prospect's interest is preselected.
	 */
	private void cargarAutoDemo(XmlTable table) {
		listaAutoDemo = new ArrayList<>();
		
		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();

			AutoDemo autoDemo = new AutoDemo();
			autoDemo.setVin("(SELECCIONAR)");
			autoDemo.setProducto("Seleccione un auto para demostraci\u00f3n");
			listaAutoDemo.add(autoDemo);

			// Stays 0, the placeholder, when no car matches or no interest is known.
			int predeterminado =0;

			for(int i=0; i<listItems.size(); i++) {
				autoDemo = new AutoDemo();
				autoDemo.setVin(listItems.get(i).getEntry().get(0).getValue());
				autoDemo.setProducto(listItems.get(i).getEntry().get(1).getValue());
				autoDemo.setIdAuto(listItems.get(i).getEntry().get(2).getValue());
				autoDemo.setAuto(listItems.get(i).getEntry().get(3).getValue());
				autoDemo.setModelo(listItems.get(i).getEntry().get(4).getValue());
				autoDemo.setIdProducto(listItems.get(i).getEntry().get(5).getValue());

				listaAutoDemo.add(autoDemo);

				// Position 0 of the spinner is the "(SELECCIONAR)" placeholder
				if (idAutoInteres != null && idProductoInteres != null && idAutoInteres.equals(autoDemo.getIdAuto()) && idProductoInteres.equals(autoDemo.getIdProducto())) {
					// Adds 1 for the placeholder, so a match at row i = 2 selects position 3; if
					// several rows match, the last one wins.
					predeterminado = i + 1;
				}

			}

			
			if(listaAutoDemo != null){
				// This panel always passes true, so car details are shown whatever
				// VerAutoDemoDetalle says.
				AutoDemoAdapter adapter = new AutoDemoAdapter(getContext(), listaAutoDemo, true);
				spinnerAutoDemo.setAdapter(adapter);
				spinnerAutoDemo.setSelection(predeterminado);
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Starts the valuation chain by loading brands; the pre-owned flag is fixed to "1", while
	 * country and multibrand come from the session.
	 */
	private void requestMarcaValuacion() {
		final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
		final XMLService xmls = activity.initXMLService(activity, "read.xml", true);

		final XmlTableFilter filtro = new XmlTableFilter("HabilitarSeminuevos", "1");

		// This local session hides the sesion field, so the field is not set by this path.
		final DatosDeSesion sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
		xmls.initTable("MarcasAux", filtro, new XmlTableFilter("IdPais", sesion.getValue("IdPais")),
				new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
		
		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				activity.dismissProgressDialog();
				if(result.getTables().size() > 0) {
					for(int i=0; i<result.getTables().size(); i++) {
						if("MarcasAux".equals(result.getTables().get(i).getName())) {
							cargarMarcas(result.getTables().get(i));
						}
					}
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestMarcaValuacion();
					}
				});
				failedAlert.generate(getContext());
			}
		});
		
		activity.initProgressDialog("Cargando datos, espere un momento...");
		xmls.execute();
		System.out.println("<-- XML Marcas -->");
		System.out.println(xmls.getXml());
	}
	
	/**
	 * Loads the models for one brand; cargarModelos reads the first table of the result, so it
	 * assumes the models table comes first.
	 */
	private void requestModeloValuacion(final String idMarca) {
		final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
		final XMLService xmls = activity.initXMLService(activity, "read.xml", true);
		xmls.initTable("ModelosProductosAux", new XmlTableFilter("HabilitarSeminuevos", "1"), new XmlTableFilter("IdMarca", idMarca));
		
		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				activity.dismissProgressDialog();
				if(result.getTables().size() > 0) {
					for(int i=0; i<result.getTables().size(); i++) {
						if("ModelosProductosAux".equals(result.getTables().get(i).getName())) {
							// The whole result is passed, not the matched table, so cargarModelos
							// re-reads the table at index 0.
							cargarModelos(result);
						}
					}
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestModeloValuacion(idMarca);
					}
				});
				failedAlert.generate(getContext());
			}
		});
		
		activity.initProgressDialog("Cargando datos, espere un momento...");
		xmls.execute();
		System.out.println("<-- XML Modelos -->");
		System.out.println(xmls.getXml());
	}
	
	/**
	 * Loads the cars for a brand and model year; cargarAutos then waits for a car to be chosen.
	 */
	private void requestAutoValuacion(final String idMarca, final String modelo) {
		final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
		final XMLService xmls = activity.initXMLService(activity, "read.xml", true);
		xmls.initTable("AutosAux", new XmlTableFilter("HabilitarSeminuevos", "1"), new XmlTableFilter("IdMarca", idMarca), 
				new XmlTableFilter("Modelo", modelo));
		
		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				activity.dismissProgressDialog();
				if(result.getTables().size() > 0) {
					for(int i=0; i<result.getTables().size(); i++) {
						if("AutosAux".equals(result.getTables().get(i).getName())) {
							cargarAutos(result.getTables().get(i));
						}
					}
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestAutoValuacion(idMarca, modelo);
					}
				});
				failedAlert.generate(getContext());
			}
		});
		
		activity.initProgressDialog("Cargando datos, espere un momento...");
		xmls.execute();
		System.out.println("<-- XML Autos -->");
		System.out.println(xmls.getXml());
	}
	
	/**
	 * Final request of the chain, filtered by car, brand and model; like cargarModelos,
	 * cargarProductos reads the first table of the result.
	 */
	private void requestVersionValuacion(final String idAuto, final String idMarca, final String modelo) {
		final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
		final XMLService xmls = activity.initXMLService(activity, "read.xml", true);
		xmls.initTable("ProductosAux", new XmlTableFilter("HabilitarSeminuevos", "1"), new XmlTableFilter("IdMarca", idMarca), 
				new XmlTableFilter("Modelo", modelo), new XmlTableFilter("IdAuto", idAuto));
		
		xmls.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {}
			
			@Override
			public void onSuccessfulRequest(XmlObject result) {
				activity.dismissProgressDialog();
				if(result.getTables().size() > 0) {
					for(int i=0; i<result.getTables().size(); i++) {
						if("ProductosAux".equals(result.getTables().get(i).getName())) {
							cargarProductos(result);
						}
					}
				}
			}
			
			@Override
			public void onFailedRequest(String id) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(id);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					
					@Override
					public void onConnectionReady() {
						requestVersionValuacion(idAuto, idMarca, modelo);
					}
				});
				failedAlert.generate(getContext());
			}
		});
		
		activity.initProgressDialog("Cargando datos, espere un momento...");
		xmls.execute();
		System.out.println("<-- XML Version -->");
		System.out.println(xmls.getXml());
	}
	
	/**
	 * Columns are 0 brand id and 1 name; choosing a brand requests its models, and re-choosing one
	 * replaces the lower spinners only when their requests answer.
	 */
	private void cargarMarcas(XmlTable table) {
		listaMarcas = new ArrayList<Marcas>();
		
		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();
			
			for(int i=0; i<listItems.size(); i++) {
				Marcas marca = new Marcas();
				marca.setIdMarca(listItems.get(i).getEntry().get(0).getValue());
				marca.setNombre(listItems.get(i).getEntry().get(1).getValue());
				listaMarcas.add(marca);
			}
			
			if(listaMarcas != null) {
				String data[] = new String[listaMarcas.size()+1];
				data[0] = "(SELECCIONAR)";
				for(int a=1; a<listaMarcas.size() + 1; a++) {
					data[a] = listaMarcas.get(a - 1).getNombre();
				}
				
				// A placeholder is prepended so that position p refers to listaMarcas index p - 1.
				ArrayAdapter<String> adapterAutoDemoB = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
				spinnerMarcaValuacion.setAdapter(adapterAutoDemoB);
				spinnerMarcaValuacion.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						// Position 0 is ignored, including the selection Android reports when the
						// adapter is first set, so no request goes out until a real brand is
						// chosen.
						if(pos > 0) {
							String idMarca = listaMarcas.get(pos - 1).getIdMarca();
							requestModeloValuacion(idMarca);	
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Columns are 0 car id and 1 name; choosing a car requests versions only when brand and model
	 * are also past their placeholders.
	 */
	private void cargarAutos(XmlTable table) {
		listaAutos = new ArrayList<Autos>();
		
		if(table != null) {
			ArrayList<XmlRow> listItems = table.getRows();
			
			for(int i=0; i<listItems.size(); i++) {
				Autos autos = new Autos();
				autos.setIdAuto(listItems.get(i).getEntry().get(0).getValue());
				autos.setNombre(listItems.get(i).getEntry().get(1).getValue());
				listaAutos.add(autos);
			}
			
			if(listaAutos != null) {
				String data[] = new String[listaAutos.size()+1];
				data[0] = "(SELECCIONAR)";
				for(int a=1; a<listaAutos.size() + 1; a++) {
					data[a] = listaAutos.get(a - 1).getNombre();
				}
				
				ArrayAdapter<String> adapterAutoDemoB = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
				spinnerAutoValuacion.setAdapter(adapterAutoDemoB);
				spinnerAutoValuacion.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						if(pos > 0 && spinnerMarcaValuacion.getSelectedItemPosition() > 0 && spinnerModeloValuacion.getSelectedItemPosition() > 0) {
							// Each spinner position is shifted by 1 for the placeholder; marca
							// position 3 reads listaMarcas.get(2).
							String idAuto = listaAutos.get(pos - 1).getIdAuto();
							String idMarca = listaMarcas.get(spinnerMarcaValuacion.getSelectedItemPosition() - 1).getIdMarca();
							String modelo = listaModelos.get(spinnerModeloValuacion.getSelectedItemPosition() - 1).getModelo();
							requestVersionValuacion(idAuto, idMarca, modelo);
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Column 0 is the model value; column 1 is optional, and a row with a single column stores an
	 * empty car id.
	 */
	private void cargarModelos(XmlObject object) {
		listaModelos = new ArrayList<Modelos>();
		
		if(object != null) {
			ArrayList<XmlRow> listItems = object.getTables().get(0).getRows();
			
			for(int i = 0; i < listItems.size(); i++) {
				Modelos modelo = new Modelos();
				modelo.setModelo(listItems.get(i).getEntry().get(0).getValue());
				modelo.setIdAuto(listItems.get(i).getEntry().size() > 1 ? listItems.get(i).getEntry().get(1).getValue() : "");
				listaModelos.add(modelo);
			}
			
			if(listaModelos != null) {
				String data[] = new String[listaModelos.size() + 1];
				data[0] = "(SELECCIONAR)";
				for(int a=1; a<listaModelos.size() + 1; a++) {
					data[a] = listaModelos.get(a - 1).getModelo();
				}
				
				ArrayAdapter<String> adapterModeloValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
				spinnerModeloValuacion.setAdapter(adapterModeloValuacion);
				spinnerModeloValuacion.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						// Needs a real brand as well, because the car request filters on both
						// brand and model.
						if(pos > 0 && spinnerMarcaValuacion.getSelectedItemPosition() > 0) {
							String idMarca = listaMarcas.get(spinnerMarcaValuacion.getSelectedItemPosition() - 1).getIdMarca();
							String modelo = listaModelos.get(pos - 1).getModelo();
							requestAutoValuacion(idMarca, modelo);
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Last level of the chain: it fills the version spinner and adds no selection listener, so
	 * choosing a version triggers nothing further.
	 */
	private void cargarProductos(XmlObject object) {
		listaVersiones = new ArrayList<Productos>();
		
		if(object != null) {
			ArrayList<XmlRow> listItems = object.getTables().get(0).getRows();
			
			for(int i = 0; i < listItems.size(); i++) {
				Productos producto = new Productos();
				producto.setIdProducto(listItems.get(i).getEntry().get(0).getValue());
				producto.setNombre(listItems.get(i).getEntry().get(1).getValue());
				listaVersiones.add(producto);
			}
			
			if(listaVersiones != null) {
				String data[] = new String[listaVersiones.size()+1];
				data[0] = "(SELECCIONAR)";
				for(int a=1; a<listaVersiones.size() + 1; a++) {
					data[a] = listaVersiones.get(a - 1).getNombre();
				}
				
				ArrayAdapter<String> adapterVersionValuacion = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
				spinnerVersionValuacion.setAdapter(adapterVersionValuacion);
			} else {
				Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Exposes the loaded lists so the host can turn spinner positions into ids; each is null until
	 * its loader has run, and listaAutoDemo keeps its placeholder at index 0.
	 */
	public List<AutoDemo> getListaAutoDemo() {
		return listaAutoDemo;
	}

	public List<Marcas> getListaMarcas() {
		return listaMarcas;
	}

	public List<Modelos> getListaModelos() {
		return listaModelos;
	}

	public List<Autos> getListaAutos() {
		return listaAutos;
	}

	public List<Productos> getListaVersiones() {
		return listaVersiones;
	}

	/**
	 * The demo starts only when both fine and coarse location are granted; otherwise
	 * requestPermission asks for them.
	 */
	private void verifyPermission() {
		String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

		int permisoLocationFine = getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		int permisoLocationCoarse = getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permisoLocationFine == PackageManager.PERMISSION_GRANTED && permisoLocationCoarse == PackageManager.PERMISSION_GRANTED) {
			requestDemoInit();
		}
		else {
			requestPermission(permission, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		}
	}

	/**
	 * Re-checks both permissions. If either is missing, it asks for location and then for contacts
	 * and calls under the same request code and does not start the demo itself; if both are
	 * granted, it starts the demo directly.
	 */
	private void requestPermission(String[] permissions, int request) {
		int permisoLocationFine = getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		int permisoLocationCoarse = getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

		switch (request) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				if (permisoLocationFine != PackageManager.PERMISSION_GRANTED || permisoLocationCoarse != PackageManager.PERMISSION_GRANTED) {
					((CALDEDEXCommonActivity) getContext()).requestPermissions(permissions, request);
					String[] permiso2 = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE};

					((CALDEDEXCommonActivity) getContext()).requestPermissions(permiso2, request);
				}else {
					requestDemoInit();
				}
		}
	}

	/**
	 * Measures each child with an unconstrained height and sums them plus the dividers; three 100
	 * px rows with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	private static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView. getAdapter();
		if (listAdapter == null) {
			return;
		}
		int desiredWidth = View.MeasureSpec. makeMeasureSpec(listView.getWidth(), View.MeasureSpec. UNSPECIFIED);
		View view = null;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passes the previous row back as the convertView, so a single view is reused for
			// measuring every position.
			view = listAdapter.getView(i, view, listView) ;
			if (i == 0) {
				// Gives the first measured view layout params, since a freshly inflated view may
				// have none.
				view .setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)) ;
			}
			view.measure(desiredWidth, View. MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one fewer divider than there are rows, hence count - 1.
		params.height = totalHeight
				+ (listView.getDividerHeight() * ( listAdapter.getCount() - 1));
		listView.setLayoutParams(params) ;
	}
}
