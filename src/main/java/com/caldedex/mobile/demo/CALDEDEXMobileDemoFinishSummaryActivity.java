package com.caldedex.mobile.demo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.crearRuta.PolylineEncoder;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the route walked during a finished demo. When the route catalog is on and an idRuta
 * arrived, it also shows the proposed route loaded from the server. The Siguiente button decides
 * where the flow goes next.
 */
public class CALDEDEXMobileDemoFinishSummaryActivity extends GlobalActivity implements OnMapReadyCallback {

	private final String TAG = CALDEDEXMobileDemoFinishSummaryActivity.class.getSimpleName();

	/* PATRON DE LINEA DEL RECORRIDO */
	private static final int PATTERN_DASH_LENGTH_PX = 20;
	private static final int PATTERN_GAP_LENGTH_PX = 20;
	private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
	private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
	/**
	 * The gap comes first, so each dash of the walked route starts after a 20 px space. The line
	 * width below reuses the same 20 px value.
	 */
	private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

	/* DATOS DE RUTA AL RECIBIR INTENT */
	private String polyline;
	private String idProspecto, idSeguimiento, idRuta, redirect;

	/* OBJETOS GENERALES */
	private GoogleMap map;
	private DatosDeSesion sesion;

	/* OBJETOS DEL LAYOUT */
	LinearLayout btnSiguiente;

	/* VARIABLES GLOBALES */
	private List<LatLng> recorridoActual;
	private List<LatLng> recorridoPropuesto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* LIGAR VARIABLES DEL INTENT */
		Bundle bundle = getIntent().getExtras();
		// With no extras every intent field stays null. The button then takes the null-redirect
		// branch, and no walked route is painted.
		if (bundle != null) {

			/* IDPROSPECTO DEL PROSPECTO EN DEMOSTRACION */
			this.idProspecto = bundle.getString("idProspecto");

			/* ID_SEGUIMIENTO CREADO EN LA ACTIVIDAD PADRE */
			this.idSeguimiento = bundle.getString("idSeguimiento");

			/* VARIABLE DEL INTENT PARA PINTAR EL RECORRIDO PROPUESTO (OPCIONAL) */
			this.idRuta = bundle.getString("idRuta");

			/* RECORRIDO A PINTAR */
			this.polyline = bundle.getString("polyline", null);

			/* DESTINO AL TERMINAR LA DEMOSTRACION */
			this.redirect = bundle.getString("redirect", null);
		}

		int layout = R.layout.sicopmobiledemofinishsummaryactivity;
		String title = "Demostración Finalizada";
		barraPersonalizada(title, layout);

		this.sesion = getDatosDeSession();

		inicializarCampos();
		llenarCampos();
	}

	private void inicializarCampos() {
		btnSiguiente = (LinearLayout) findViewById(R.id.btnSiguiente);
	}

	private void llenarCampos() {
		btnSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null redirect opens a new follow-up screen with statusDemo true. "visita"
				// returns idSeguimiento to the caller. Any other value just finishes with no
				// result set.
				if (redirect == null)
				{
					// The result is set before finish() in the same click, so the caller receives
					// RESULT_OK.
					setResult(RESULT_OK, null);
					/* SE CREA UNA NUEVA INSTANCIA DE LA ACTIVIDAD SEGUIMIENTO */
					Intent intent = new Intent( getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class );
					intent.putExtra("idProspecto", idProspecto);
					intent.putExtra("statusDemo", true);
					startActivityForResult(intent, 1);

				}
				else if(redirect.equals("visita"))
				{
					Intent intent = new Intent();
					intent.putExtra("idSeguimiento", idSeguimiento);
					setResult(RESULT_OK, intent);
				}
				/* SE DEBE HACERLE SABER A LA ACTIVIDAD PADRE QUE LA DEMO YA ESTA EN TERMINADA */
				finish();
			}
		});

		// The map arrives later through onMapReady, and the route lists are only created there,
		// not in onCreate.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuboton, menu);

		return true;
	}

	/**
	 * PROPIEDADES
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
			case android.R.id.home:
				Log.i("info", "home");
				onBackPressed();
				break;
			default:
				break;
		}

		return true;
	}




	/* GENERACION DEL MAPA... </IT'S MAGIC> */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The lists are created here so the size checks below never meet null, even when no
		// polyline arrived.
		recorridoActual = new ArrayList<>();
		recorridoPropuesto = new ArrayList<>();

		/* SE PINTA RECORRIDO */
		map = googleMap;
		map.setBuildingsEnabled(false);
		// The walked route is painted first, so recorridoActual already holds its points when the
		// camera is placed and when the server reply comes back.
		paintRecorridoActual();

		/* SI EL CATALOGO DE RUTAS ESTA ACTIVADO, SE PINTA RECORRIDO PROPUESTO */
		if( getParametroDeSistema("Rutas", "HabilitarCatalogo")!=null && getParametroDeSistema("Rutas", "HabilitarCatalogo").equals("1") && this.idRuta != null )
		    requestRecorridoPropuesto();
		/* SINO SE PINTA RECORRIDO ACTUAL */
		else
		{
			// The camera is centred on the first walked point at zoom 17. With an empty route the
			// camera stays at its default.
			if (recorridoActual.size() > 0)
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(recorridoActual.get(0), 17));
		}
	}

	/**
	 * PINTAR RECORRIDO ACTUAL
	 */
	private void paintRecorridoActual()
	{
		// An empty string is treated like a missing one: nothing is drawn and recorridoActual
		// stays an empty list.
		if( polyline != null && !polyline.isEmpty() )
		{
			/* SE OBTIENEN LOS PUNTOS GEOGRAFICOS DEL STRING POLYLINE*/
			this.recorridoActual = PolylineEncoder.decodePoly(polyline);

			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color( ContextCompat.getColor( CALDEDEXMobileDemoFinishSummaryActivity.this, R.color.mapRuta ) );
			polylineOptions.width(PATTERN_DASH_LENGTH_PX);
			polylineOptions.visible(true);
			polylineOptions.pattern( PATTERN_POLYGON_ALPHA );

			/* PINTADO DEL RECORRIDO */
			for( LatLng l : recorridoActual )
				polylineOptions.add( l );

			map.addPolyline( polylineOptions );
		}
	}



	/*									XML SERVICE                                */
	/**
	 * SERVICIO EL CUAL PIDE LOS DETALLES DE LA RUTA QUE SE LE DEFINIO UNA PREVIA VISITA
	 */
	private void requestRecorridoPropuesto() {

		XMLService xmlService = initXMLService(this, "read.xml", true);
		XmlTableFilter filter = new XmlTableFilter( "IdRuta", this.idRuta );
		xmlService.initTable("Ruta", filter);

		xmlService.setExecuteListener(new SICOProcessRequest(){
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();

				// A reply with no tables counts as a failure. Alert code "1" is shown, and
				// reconnecting re-runs the whole request.
				if( xmlObject.getTables().size() > 0 )
				{
					// Every table named "Ruta" is painted. Afterwards the camera prefers the first
					// walked point, then the first proposed point.
					for( int i = 0; i < xmlObject.getTables().size(); i++ )
					{
						XmlObject.XmlTable table = xmlObject.getTables().get(i);
						if ("Ruta".equals(table.getName()))
							/* SE ENCARGA DE PINTAR LA RUTA PREVISAMENTE DEFINIDA */
							cargarRecorridoPropuesto(table);
					}
					/* SI EXISTE ALGUNA NAVAJA DE CAMARA PRIORIZA: RECORRIDO ACTUAL, RECORRIDO PROPUESTO*/
					if( recorridoActual.size() > 0 )
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(recorridoActual.get(0), 17));
					else if( recorridoPropuesto.size() > 0 )
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(recorridoPropuesto.get(0), 17));
				}
				else
				{
					CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert("1");
					alert.setFailedAlertListener( new CALDEDEXFailedAlert.FailedAlertListener() {
						@Override
						public void onConnectionReady() { requestRecorridoPropuesto(); }
					});
					alert.generate(CALDEDEXMobileDemoFinishSummaryActivity.this);
				}
			}
			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onFailedRequest(String errorCode) {
				// Retrying from the alert sends the same request again with the same idRuta.
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorCode);
				alert.setFailedAlertListener( new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() { requestRecorridoPropuesto(); }
				});
				alert.generate(CALDEDEXMobileDemoFinishSummaryActivity.this);
			}
		});

		// The progress dialog opens before execute() and is dismissed at the start of the
		// successful-reply callback.
		initProgressDialog("Cargando recorrido, espere un momento...");
		xmlService.execute();
		System.out.println("<-- XML Cargar Ruta -->");
		System.out.println( xmlService.getXml() );

	}

	/**
	 * PARSEO DEL RECORRIDO EN LINEAS PARA SER PINTADO
	 */
	private void cargarRecorridoPropuesto(XmlObject.XmlTable xmlTableRuta) {
		if( xmlTableRuta != null )
		{
			// Only the first row is read, and the encoded polyline is taken from the third entry
			// by position, not by name. The column order of the Ruta table must stay as it is.
			XmlRow ruta = xmlTableRuta.getRows().get(0);
			String polyline = ruta.getEntry().get(2).getValue();
			/* SE PINTA EL RECORRIDO PROPUESTO SI EXISTE*/
			if ( polyline != null && !polyline.isEmpty() )
			{
				/* SE OBTIENEN LOS PUNTOS GEOGRAFICOS DEL STRING POLYLINE*/
				this.recorridoPropuesto = PolylineEncoder.decodePoly(polyline);
				PolylineOptions polylineOptions = new PolylineOptions();
				// The proposed route is drawn as a solid 5 px blue line, so it stands apart from
				// the dashed walked route.
				polylineOptions.color(Color.parseColor("#0500FF"));
				polylineOptions.width(5);
				polylineOptions.visible(true);

				/* PINTADO DEL RECORRIDO */
				for( LatLng l : recorridoPropuesto )
					polylineOptions.add( l );

				map.addPolyline( polylineOptions );
			}
		}
	}

}
