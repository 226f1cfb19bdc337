/*
 * Loads the route list from the server, shows it in a list, and draws the selected route on a
 * Google map. The data path runs from `requestCamposIniciales` (XML request for the "Rutas" table)
 * to `cargarRutas`, which builds `Rutas` models and the adapter, and on to `cargarRecorrido`,
 * which decodes the clicked route's polyline onto the map. The map is set up only after a
 * successful response: `inicializarCampos` connects the Google API client, then `onConnected`, the
 * permission check, `iniciarMap` and `getMapAsync` lead to `onMapReady`, which stores `map`.
 * Failed or empty responses show an alert whose retry repeats the request. A `RESULT_OK` from the
 * create or edit screen reloads everything.
 */
package com.caldedex.mobile.crearRuta;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Rutas;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad que muestra la lista de rutas y su recorrido en el mapa
 */
public class CALDEDEXMobileCrearRutaListActivity extends GlobalActivity implements OnMapReadyCallback,GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks{
	
	/**
	 * Tag used to log the request XML each time the route request is sent.
	 */
	private final static String TAG = CALDEDEXMobileCrearRutaListActivity.class.getSimpleName();
	
	/**
	 * Stays null until `onMapReady` runs, so `cargarRecorrido` draws nothing before the map is
	 * ready.
	 */
	private GoogleMap map;
	/**
	 * Reset to a new empty list each time `onMapReady` runs.
	 */
	private List<LatLng> recorridoActual;
	private Polyline recorridoActualPolyline;
	
	// Lista de las rutas
	private ListView lvRutas;
	/**
	 * Replaced by a new list on every load; the click listener reads this field, so clicked
	 * positions always index into the latest list.
	 */
	private List<Rutas> listaRutas;
	private RutasAdapter rutasAdapter;
	
	/**
	 * Created in `inicializarCampos`; on later reloads an existing connected client is reused
	 * instead of rebuilt.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Request code 0 is used for the coarse-only re-request in `onRequestPermissionsResult`; the
	 * first request for both permissions uses 100.
	 */
	private static final int MY_ACCESS_COARSE_LOCATION = 0;
	
	private DatosDeSesion sesion;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		barraPersonalizada("Crear Ruta", R.layout.sicopmobilecrearrutalistactivity);
		sesion = getDatosDeSession();
		// Nothing else is set up here; the list and map are initialised only once the request
		// succeeds.
		requestCamposIniciales();
	}
	
	/**
	 * Función que obtiene la lista y conecta el cliente de Google
	 */
	private void inicializarCampos(){
		lvRutas = (ListView)findViewById(R.id.rutasList);
		
		// On a reload after `RESULT_OK` the client is already connected, so this skips building it
		// and goes straight to the permission and map step.
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            onConnected(null);
		} else {
			try {
				// `enableAutoManage` ties the client's connection to this activity's lifecycle and
				// sends connection failures to `onConnectionFailed`.
				mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
                .addConnectionCallbacks(this).addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
		        .addApi(Places.PLACE_DETECTION_API)
                .build();

                mGoogleApiClient.connect();
            } catch(Exception ex) {
		        // If building or connecting throws, the permission and map step still runs, so the
		        // map can appear without the client.
		        onConnected(null);
            }
		}
    }
	
	/**
	 * Función que solicita los campos iniciales y carga la lista de rutas
	 */
	private void requestCamposIniciales(){
        XMLService service = initXMLService(this,"read.xml",true);
        service.initTable("Rutas");

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                // A response with no tables counts as a failure and shows an alert with code "1",
                // whose retry repeats the request.
                if(object.getTables().size() > 0){
                    // Must run before `cargarRutas`, which sets the adapter on `lvRutas` found
                    // here.
                    inicializarCampos();
                	llenarCampos();

			        // Only tables named "Rutas" are loaded; any others in the response are
			        // ignored.
			        for(int i = 0 ; i < object.getTables().size() ; i++){
			            if("Rutas".equals(object.getTables().get(i).getName())){
                            cargarRutas(object.getTables().get(i));
                        }
			        }
                } else {
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert("1");
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestCamposIniciales();
                        }
                    });
                    alert.generate(CALDEDEXMobileCrearRutaListActivity.this);
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorCode);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry re-sends the whole request, which shows the progress dialog again.
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileCrearRutaListActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The dialog is shown before `execute` and dismissed by the success callback.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        service.execute();
		Log.i(TAG, "<-- XML Rutas -->");
		Log.i(TAG, service.getXml());
	}
	
	/**
	 * Función que obtiene las rutas 
	 * 
	 * @param nodeRutas
	 */
	private void cargarRutas(XmlObject.XmlTable nodeRutas){
		// A fresh list on every load keeps a reload from appending duplicates of routes already
		// shown.
		listaRutas = new ArrayList<>();
		
		if (nodeRutas != null) {

			ArrayList<XmlRow> rutas = nodeRutas.getRows();

			// `progress` is inherited; the null check covers the case where no dialog exists.
			if (progress != null)
				progress.dismiss();

			for (int i = 0; i < rutas.size(); i++) {
				Rutas rutaModel = new Rutas();
				// Entries are read by position: index 0 is the route id, 1 the name and 2 the
				// encoded polyline, so each row needs at least three entries.
				rutaModel.setIdRuta(rutas.get(i).getEntry().get(0).getValue());
				rutaModel.setNombre(rutas.get(i).getEntry().get(1).getValue());
				rutaModel.setPolyline(rutas.get(i).getEntry().get(2).getValue());
				listaRutas.add(rutaModel);
			}

			if (listaRutas != null) {
				// `listaRutas` was just created, so this branch always runs and the toast branch
				// below is not reached.
				rutasAdapter = new RutasAdapter(CALDEDEXMobileCrearRutaListActivity.this, android.R.layout.simple_list_item_1, R.id.rutasList,
						listaRutas);

				lvRutas.setAdapter(rutasAdapter);
				
				lvRutas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						// Single selection: every flag is cleared and then only the clicked one is
						// set. Clicking position 2 after position 0 leaves only position 2
						// selected.
						for(Rutas rutaModel:listaRutas){
							rutaModel.setSelected(false);
						}
						
						listaRutas.get(arg2).setSelected(true);
						
						// Redraws the rows so the highlight and edit button move to the new
						// selection.
						rutasAdapter.notifyDataSetChanged();
						
						cargarRecorrido(listaRutas.get(arg2).getPolyline());
					}
				});

			} else {
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Función que dibuja en el mapa el recorrido de un polyline
	 * 
	 * @param polyline
	 */
	private void cargarRecorrido(String polyline){
		
        if(map == null){
        	return;
        }
        // Clearing first removes the previous route even when the new polyline turns out empty or
        // unreadable.
        map.clear();
		
		// A missing or empty encoded string shows a toast and leaves the map blank.
		if(polyline==null || polyline.isEmpty()){
			Toast.makeText(this,"No existe recorrido", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The result is a list of LatLng, so an empty list, not null, is what signals an
		// undecodable polyline.
		List<LatLng> recorrido = PolylineEncoder.decodePoly(polyline);
		
		if(recorrido.isEmpty()){
			Toast.makeText(this,"No existe recorrido legible", Toast.LENGTH_SHORT).show();
			return;
		}
		
		PolylineOptions polylineOpt = new PolylineOptions();
        // Route color comes from the `mapRuta` resource, and the line width is 10 pixels.
        polylineOpt.color(ContextCompat.getColor(this, R.color.mapRuta));
        polylineOpt.width(10);
        polylineOpt.visible(true);

        for(LatLng latLng : recorrido){
            polylineOpt.add(latLng);
        }

        map.addPolyline(polylineOpt);
        // Both camera moves target the first decoded point, first at zoom 13 and then at zoom 17.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(recorrido.get(0), 13));

        CameraPosition position = new CameraPosition.Builder()
        .target(recorrido.get(0))
        .zoom(17)
        .build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);

        // Menu item id 1 is matched in `onOptionsItemSelected` to open the create screen.
        menu.add(0, 1, 0, "Crear nueva Ruta").setIcon(changeDrawableGreen(R.drawable.add))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        int id = item.getItemId();
        switch(id){
        	case 1:
        		final Intent intent = new Intent(this,CALDEDEXMobileCrearRutaActivity.class);
        		// Request code 1 is also used by the adapter's edit button; `onActivityResult`
        		// looks only at the result code.
        		startActivityForResult(intent,1);
        		break;
        	case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
        }
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       
       // Any `RESULT_OK`, from either create or edit, reloads the list; other results leave the
       // screen unchanged.
       switch(resultCode){
       		case Activity.RESULT_OK:
       			requestCamposIniciales();
       			break;
       }
    }

	@Override
	public void onConnected(Bundle arg0) {
		 // From API 23 on, location permissions are checked at runtime before the map is loaded;
		 // below that the map is loaded directly.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
         	verifyPermission();
         } else iniciarMap();
	}

	private void llenarCampos(){
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) { }

	@Override
	public void onMapReady(GoogleMap map) {
		// Fires once the map fragment's `getMapAsync` completes; from then on `cargarRecorrido`
		// can draw.
		recorridoActual = new ArrayList<LatLng>();
		
		this.map = map;

		// Either fine or coarse location is enough; without either, the map shows no my-location
		// layer and the camera is not moved.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || 
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);

			// Obtain the FusedLocationProviderClient.
			FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);

			// The last known location can be null, for example when there is no fix yet, and then
			// the camera is left as it is.
			locationClient.getLastLocation()
					.addOnSuccessListener(this, new OnSuccessListener<Location>() {
						@Override
						public void onSuccess(Location location) {
							if(location != null){
								CALDEDEXMobileCrearRutaListActivity.this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
										location.getLongitude()), 13));

								CameraPosition position = new CameraPosition.Builder()
										.target(new LatLng(location.getLatitude(), location.getLongitude()))
										.zoom(17)
										.build();

								CALDEDEXMobileCrearRutaListActivity.this.map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
							}
						}
					});
		}
	}
	
	private void verifyPermission() {
		
		String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
		
		int permissionFIL = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCOL = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both permissions must already be granted to skip the dialog; otherwise both are
        // requested with code 100.
        if(permissionFIL == PackageManager.PERMISSION_GRANTED && permissionCOL == PackageManager.PERMISSION_GRANTED) iniciarMap();
	    else ActivityCompat.requestPermissions(this,permissions,100);
		
	}

	@Override
	public void onConnectionSuspended(int i) { }

	private void iniciarMap(){
		// If the fragment with id `map` is not found, `onMapReady` never runs and `map` stays
		// null.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
        	mapFragment.getMapAsync(this);
        }
        
        llenarCampos();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Code 100 always proceeds to `iniciarMap`; `onMapReady` checks the permissions again, so
		// the location layer is enabled only if one was granted.
		switch (requestCode) {
			case MY_ACCESS_COARSE_LOCATION:
		    	// Under code 0, a denial asks again for coarse location with the same code, so the
		    	// request repeats until it is granted.
		    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) iniciarMap();
		        else ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},MY_ACCESS_COARSE_LOCATION);
		        break;
		    case 100:
		    	iniciarMap();
		    	break;
		}
	}
	
}
