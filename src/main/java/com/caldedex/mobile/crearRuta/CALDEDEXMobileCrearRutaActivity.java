/*
 * Lets the user build a route and submit it to the server, either from the path recorded by
 * TrakingService while walking (recorrido mode) or from points tapped on the map (dibujo mode).
 * Startup is a chain: onCreate builds and connects a GoogleApiClient, onConnected checks location
 * permissions, iniciarMap requests the map and starts the service, and only then does llenarCampos
 * attach the button and mode listeners. The shared state is recorridoActual plus, in draw mode,
 * the index-aligned markers list. Taps, marker drags, marker deletions, traced road segments and
 * service broadcasts all edit that state and then redraw it through actualizarRecorridoActual.
 * Saving runs from the name check through a connectivity check to requestGuardarRuta, which sends
 * the encoded polyline.
 */
package com.caldedex.mobile.crearRuta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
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
import com.caldedex.mobile.demo.CheckInternetAsyncTask;
import com.caldedex.mobile.demo.DistanciaListener;
import com.caldedex.mobile.demo.MyInterface;
import com.caldedex.mobile.demo.TrakingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CALDEDEXMobileCrearRutaActivity extends GlobalActivity implements DistanciaListener, OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks{
    private final String TAG = CALDEDEXMobileCrearRutaActivity.class.getSimpleName();
    LinearLayout btnGuardar, btnBorrar;
    private GoogleApiClient mGoogleApiClient;
    EditText etNombre;
    private RadioButton rbDibujo, rbRecorrido;
    private CheckBox chkRastrear, chkInterpolar;
    private long cronometerStart;
    /**
     * Set to true in llenarCampos and cleared by stopTrakingService, so the service is stopped at
     * most once between those points; requestReiniciar calls stopService directly and ignores this
     * flag.
     */
    private boolean serviceRunning;
    private DatosDeSesion sesion;
    private TrakingService mService;
    /**
     * Request code 0 for the coarse-location-only request; verifyPermission uses code 100 instead,
     * and onRequestPermissionsResult handles the two codes differently.
     */
    private static final int MY_ACCESS_COARSE_LOCATION = 0;

    private GoogleMap map;

    /**
     * Points of the route being built, in path order; in recorrido mode the list is replaced
     * wholesale by each update from the service.
     */
    private List<LatLng> recorridoActual;
    private Polyline recorridoActualPolyline;
    private List<Marker> markers;

    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    /**
     * Gap before dash, each 20 px, gives the dashed line drawn for the current route.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

    /**
     * Latest distance reported through actualizarDistancia; reset to 0 when the route is
     * restarted.
     */
    private double metros;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Crear Ruta", R.layout.sicopmobilecrearrutaactivity);
        sesion = getDatosDeSession();
        inicializarCampos();
    }

    private void inicializarCampos() {
        btnBorrar = (LinearLayout) findViewById(R.id.btnBorrar);
        btnGuardar = (LinearLayout) findViewById(R.id.btnGuardar);
        etNombre = (EditText) findViewById(R.id.etNombre);
        rbRecorrido = (RadioButton) findViewById(R.id.rbRecorrido);
        rbDibujo = (RadioButton) findViewById(R.id.rbDibujo);
        chkRastrear = (CheckBox) findViewById(R.id.chkRastrear);
        chkInterpolar = (CheckBox) findViewById(R.id.chkInterpolar);

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // unresolved failures to onConnectionFailed; the successful connection calls onConnected,
        // which drives the rest of the setup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Runs at the end of iniciarMap, so the buttons and mode switches do nothing until the API
     * client has connected and permissions have been handled.
     */
    private void llenarCampos() {

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = showAlertDialog("Crear Ruta", "¿Desea registrar la ruta?");
                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank name only shows a toast and leaves the route as it is; a
                        // non-empty name goes on to the connectivity check, which saves only if
                        // the device is online.
                        if(etNombre.getText().toString() == null || etNombre.getText().toString().isEmpty()){
                            Toast.makeText(CALDEDEXMobileCrearRutaActivity.this, "Ingrese un nombre para el recorrido", Toast.LENGTH_SHORT).show();
                        } else {
                            isPreConnected();
                        }

                        // The confirmation dialog closes in both branches; the validation toast
                        // and the later save flow happen independently of it.
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = showAlertDialog("Crear Ruta", "¿Reiniciar el recorrido?");
                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset keeps the current mode: with Recorrido checked the tracking
                        // service is restarted, otherwise only the drawing is cleared.
                        requestReiniciar(rbRecorrido.isChecked());
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        rbDibujo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching to draw mode discards the current route and stops the service; tracing
                // along roads only applies to map taps, so its checkbox is shown only in this
                // mode.
                if(isChecked){
                    requestReiniciar(false);
                    chkRastrear.setVisibility(View.VISIBLE);
                }
            }
        });

        rbRecorrido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching to recorrido mode discards any drawn route and restarts the service;
                // the tracing checkbox is hidden because map taps are ignored in this mode.
                if(isChecked){
                    requestReiniciar(true);
                    chkRastrear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Marks the service as needing a stop even in draw mode, so the first stopTrakingService
        // call after this always issues stopService.
        serviceRunning = true;
    }

    /**
     * Requires onMapReady to have set map. map.clear removes every marker and polyline, so the
     * lists are replaced with empty ones to keep points, markers and the map in step.
     */
    private void requestReiniciar(boolean recorridoMode) {
        metros = 0;

        // The service is always stopped first, so in recorrido mode the following start begins a
        // fresh recording instead of continuing the old one.
        stopService(new Intent(CALDEDEXMobileCrearRutaActivity.this, TrakingService.class));
        map.clear();

        if(recorridoMode){
            startService(new Intent(CALDEDEXMobileCrearRutaActivity.this, TrakingService.class));
            Toast.makeText(this, "Iniciando Ruta", Toast.LENGTH_SHORT).show();
        }

        recorridoActual = new ArrayList<LatLng>();
        markers = new ArrayList<Marker>();

    }

    /**
     * The limit is on the length of the encoded string, not the point count: an encoding of 9,999
     * characters is sent, while one of 10,000 or more only shows the too-long notice and sends
     * nothing.
     */
    private void requestGuardarRuta() {
        String polyline = PolylineEncoder.encode(recorridoActual);
        if(polyline.length() < 10000){
            // Tracking stops before the request, so the route sent matches what is shown; it is
            // not restarted if the server rejects the route.
            stopTrakingService();

            XMLService xml = initXMLService(this, "write.xml", true);
            XmlRow row = new XmlRow();

            ArrayList<XmlRow.Entry> list = new ArrayList<>();
            list.add(new XmlRow.Entry("Polyline", polyline));
            list.add(new XmlRow.Entry("Nombre", etNombre.getText().toString().trim()));
            // Interpolar travels as "1" or "0" from the checkbox; the name is trimmed before
            // sending.
            list.add(new XmlRow.Entry("Interpolar", chkInterpolar.isChecked() ? "1" : "0"));

            row.setEntry(list);

            xml.initTable("CrearRuta", row);

            xml.setExecuteListener(new SICOProcessRequest(){
                @Override
                public void onSuccessfulRequest(XmlObject response) {
                    dismissProgressDialog();
                    // Needs both an overall state of "0" and at least one table. A table state of
                    // "0" finishes with RESULT_OK, "1" shows the server's message, and any other
                    // state leaves the screen as it is.
                    if (response.getStatus().getState().equals("0") && response.getTables().size() > 0) {
                        switch (response.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Ruta registrada correctamente", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK, null);
                                finish();
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "Aviso", response.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }

                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert internetFailedAlert = new CALDEDEXFailedAlert(message);
                    internetFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            // Retrying re-encodes the current recorridoActual, so edits made while
                            // the failure alert was open are included.
                            requestGuardarRuta();
                        }
                    });
                    internetFailedAlert.generate(CALDEDEXMobileCrearRutaActivity.this);
                }
            });
            initProgressDialog("Procesando ruta, espere un momento...");
            xml.execute();
            Log.i(TAG, "<-- XML Crear Ruta -->");
            Log.i(TAG, xml.getXml());
        } else {
            mostrarCustomDialogo(2, "Aviso", "El recorrido es demasiado largo. Por favor utilice un menor número de puntos e inténtelo nuevamente.");
        }
    }

    private void stopTrakingService() {
        Log.i(TAG, "[SERVICE] Stop");
        // Guarding on the flag lets onBackPressed's Abandon and the later onDestroy both call this
        // method while stopService is issued only once.
        if(serviceRunning){
            serviceRunning = false;
            Log.i(TAG, "[SERVICE] stopService");
            stopService(new Intent(CALDEDEXMobileCrearRutaActivity.this, TrakingService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates from the service are only received while the activity is resumed; broadcasts
        // sent while it is paused are not delivered. The next broadcast carries the whole point
        // list, so the route catches up.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("demoService"));
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; Abandon stops tracking and closes without saving, while the
        // other button keeps the route and the service as they are.
        AlertDialog.Builder alert = showAlertDialog("Crear Ruta", "Abandonará el recorrido actual. \n \n¿Está seguro?");
        alert.setPositiveButton("Abandonar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopTrakingService();
                dialog.dismiss();
                finish();
            }
        });
        alert.setNegativeButton("Continuar recorrido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button goes through the same abandon confirmation as the system back
        // button; every menu item is reported as handled.
        if(id == android.R.id.home)
        {
            Log.i("info","home");
            onBackPressed();
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after Abandon; by then serviceRunning is false, so only the log line repeats.
        stopTrakingService();
    }

    /**
     * @param costo    distancia recorrida hasta el momento
     * @param recorrido Lista de puntos para crear el recorrido a medida que camina
     */
    @Override
    public void actualizarDistancia(final double costo, final List<LatLng> recorrido) {
        // A null list keeps the previous route. The field is assigned on the calling thread, while
        // metros and the redraw run on the UI thread.
        if (recorrido != null)
            recorridoActual = recorrido;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                metros = costo;
                // Only a positive distance triggers a redraw: the receiver passes -1 when the
                // extra is missing, and 0 at the start of a recording also leaves the map as it
                // is.
                if(costo > 0){
                    actualizarRecorridoActual();
                }
            }
        });
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Below Android M, location permissions are granted at install time, so the map starts
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyPermission();
        } else {
            iniciarMap();
        }
    }

    private void iniciarMap() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A disabled GPS only triggers an advisory dialog; setup continues without waiting for the
        // answer.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, asynchronously, so map stays null until then even though
        // listeners are attached right after this.
        mapFragment.getMapAsync(this);

        // The service is started only if it is not already running and draw mode is not selected,
        // so a repeated onConnected does not start it twice.
        if (!TrakingService.isRunning() && !rbDibujo.isChecked()){
            startService(new Intent(this, TrakingService.class));
            Toast.makeText(this, "Iniciando Ruta", Toast.LENGTH_SHORT).show();
        }
        llenarCampos();
    }
    private void verifyPermission(){
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int permissionFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCourseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse location must already be granted to go straight on; otherwise both
        // are requested together under code 100.
        if(PackageManager.PERMISSION_GRANTED == permissionFineLocation && PackageManager.PERMISSION_GRANTED == permissionCourseLocation){
            iniciarMap();
        } else {
            requestPermissions(permissions, 100);
        }
    }



    /**
     * Either branch makes the same coarse-location request with code 0, and the answer is handled
     * under MY_ACCESS_COARSE_LOCATION in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_ACCESS_COARSE_LOCATION);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_ACCESS_COARSE_LOCATION);
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_ACCESS_COARSE_LOCATION:
                // For code 0 a denial triggers the same request again, so the map only starts once
                // coarse location is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    iniciarMap();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_ACCESS_COARSE_LOCATION);
                }
                break;
            // For code 100 the map starts whatever the user answered; onMapReady enables the
            // location layer only if one of the permissions was granted.
            case 100:
                iniciarMap();
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must answer: Sí opens the location settings screen and No
        // just closes the dialog, with the activity carrying on in both cases.
        builder.setMessage("Se recomienda habilitar el GPS para esta funcionalidad. ¿Desea habilitarlo ahora?")
                .setCancelable(false)
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Configura el mapa una vez disponible: ubicación actual, trazo manual de la ruta
     * y edición o borrado de los puntos mediante sus marcadores.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both lists start empty and stay aligned by index: marker i is the handle for point i of
        // recorridoActual. A repeated call keeps the current lists.
        if (markers == null) {
            recorridoActual = new ArrayList<LatLng>();
            markers = new ArrayList<>();
        }

        map = googleMap;
        map.setBuildingsEnabled(false);

        // Either permission is enough to show the my-location layer and move the camera; without
        // both, the map still works for drawing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);

            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                location.getLatitude(),
                                location.getLongitude()
                        ), 13));

                        // The second animation replaces the first and centres on the same
                        // last-known point at zoom 18; with no last location the camera does not
                        // move.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(
                                location.getLatitude(),
                                location.getLongitude()
                        )).zoom(18).build();
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Taps only count in draw mode. With tracing off, or before the first marker
                // exists, the tap becomes a point and a draggable marker, so a traced route always
                // begins at a tapped point. For example, with tracing on, tap A adds marker A, and
                // tap B asks for the road path from A to B.
                if(rbDibujo.isChecked() && (!chkRastrear.isChecked() || markers.isEmpty())) {
                    recorridoActual.add(latLng);
                    Marker newMarker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .draggable(true));
                    markers.add(newMarker);
                    actualizarRecorridoActual();
                } else if(rbDibujo.isChecked() && chkRastrear.isChecked()){
                    // The tapped point itself is not added here; only the points returned for the
                    // road segment are appended.
                    getPuntosRastreo(markers.get(markers.size()-1).getPosition(), latLng);
                }
            }
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The dragged marker's index in markers is the index of its point in
                // recorridoActual, so the point is replaced in place and the path order is kept.
                int indice = markers.indexOf(marker);
                recorridoActual.remove(indice);
                LatLng p = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                recorridoActual.add(indice, p);
                actualizarRecorridoActual();
            }
        });

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info-window frame, with the custom popup layout
                // as its contents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return getLayoutInflater().inflate(R.layout.crearrutamappopup, null);
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping a marker's info window deletes that marker and its point at the same
                // index from both lists, then redraws the line without it.
                int indice = markers.indexOf(marker);
                recorridoActual.remove(indice);
                markers.remove(indice);
                marker.remove();
                actualizarRecorridoActual();
            }
        });
    }

    private void getPuntosRastreo(LatLng latLng, LatLng latLng1) {
        // Created on the UI thread during a map tap, so handleMessage runs there and can safely
        // touch map and the lists.
        Handler puntosGMapHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();
                try {
                    // Each returned point becomes both a route point and a draggable marker, which
                    // keeps the two lists aligned for later drags and deletions. A result that is
                    // not a list of points is caught and only logged, after the progress dialog
                    // has been dismissed.
                    ArrayList<LatLng> puntos = (ArrayList<LatLng>) msg.obj;
                    for(LatLng l: puntos){
                        recorridoActual.add(l);
                        Marker newMarker = map.addMarker(new MarkerOptions()
                                .position(l)
                                .draggable(true));
                        markers.add(newMarker);
                    }
                    actualizarRecorridoActual();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Requests the path between the last marker and the tapped point using the "driving" mode.
        new GMapV2DirectionAsyncTask(this, puntosGMapHandler, latLng, latLng1, "driving").execute();
        initProgressDialog("Recuperando recorrido...");
    }

    /**
     * Rebuilds the whole polyline from recorridoActual on every change instead of editing the
     * existing one: the old line is removed and a new 20 px dashed line is added.
     */
    private void actualizarRecorridoActual(){
        PolylineOptions options = new PolylineOptions();
        options.color(ContextCompat.getColor(this, R.color.mapRuta));
        options.width(20);
        options.visible(true);
        options.pattern(PATTERN_POLYGON_ALPHA);
        for (LatLng punto : recorridoActual) {
            options.add(punto);
        }

        if(recorridoActualPolyline != null){
            recorridoActualPolyline.remove();
        }
        // Before the map is ready the old line is still removed but nothing new is drawn; the next
        // call after onMapReady shows the full route.
        if(map != null){
            recorridoActualPolyline = map.addPolyline(options);
            if(options.getPoints().size() >0 ){
                // The camera pans to the newest point while keeping the current zoom; an empty
                // route draws an empty line and leaves the camera where it is.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(options.getPoints().get(options.getPoints().size()-1), map.getCameraPosition().zoom));
            }
        }
    }

    private void isPreConnected(){
        CheckInternetAsyncTask preConnectionAsyncTask = new CheckInternetAsyncTask(this, new MyInterface() {
            @Override
            public void myMethod(final boolean isConnected) {
                // Online leads straight to the save request. Offline shows a dialog that can't be
                // dismissed by tapping outside: retry runs the whole check again, and cancel
                // leaves the route unsaved and still editable.
                if(isConnected){
                    requestGuardarRuta();
                } else {
                    AlertDialog.Builder alert = showAlertDialog("Error al procesar la solicitud", "Revise su conexión a Internet");
                    alert.setCancelable(false);
                    alert.setPositiveButton(com.caldedex.mobile.common.R.string.reintentar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isPreConnected();
                        }
                    });
                    alert.setNegativeButton(com.caldedex.mobile.common.R.string.cancelar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });

        preConnectionAsyncTask.execute();
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The local list hides the field of the same name; a missing distance becomes -1 and a
            // missing list null, and actualizarDistancia treats both as no change.
            double mtTotales = intent.getDoubleExtra("mtTotales",-1);
            List<LatLng> recorridoActual = (List<LatLng>) intent.getSerializableExtra("recorridoActual");
            actualizarDistancia(mtTotales, recorridoActual);
        }
    };
}
