/*
 * Edits a saved route on a Google map. recorridoActual holds the points and markers holds one
 * draggable marker per point, in the same order, and every change redraws the dashed line from
 * recorridoActual. Drag and remove find a point through its marker's index, so both lists are
 * always changed together. Saving goes through a name check and then a connectivity check before
 * the points are encoded and sent. The reset button decodes the intent's polyline again, and the
 * map is drawn only once onMapReady has run.
 */
package com.caldedex.mobile.crearRuta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.demo.CheckInternetAsyncTask;
import com.caldedex.mobile.demo.MyInterface;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edición de una ruta del catálogo: la ruta guardada se dibuja con un marcador por punto; como al
 * crearla, un toque agrega un punto (o, con "rastrear", el camino hasta él), un marcador se
 * arrastra para moverlo y su ventana lo borra. La ruta se guarda codificada con "EditarRuta".
 */
public class CALDEDEXMobileEditarRutaActivity extends GlobalActivity implements OnMapReadyCallback {
    private final String TAG = CALDEDEXMobileEditarRutaActivity.class.getSimpleName();

    private LinearLayout btnGuardar, btnBorrar;
    private EditText etNombre;
    private CheckBox chkRastrear, chkInterpolar;

    /**
     * Read once from the intent. polylineOriginal is what the reset button restores; it is never
     * changed on this screen.
     */
    private String idRuta, polylineOriginal, nombre;

    private GoogleMap map;
    /**
     * Must stay the same length and order as markers, because drag and removal use markers.indexOf
     * to reach the matching point.
     */
    private List<LatLng> recorridoActual = new ArrayList<>();
    /**
     * The line currently on the map. It is removed before each redraw and set to null after
     * map.clear(), which has already removed it.
     */
    private Polyline recorridoActualPolyline;
    private List<Marker> markers = new ArrayList<>();

    private static final PatternItem DASH = new Dash(20);
    private static final PatternItem GAP = new Gap(20);
    /**
     * A 20 px gap then a 20 px dash, giving the route its dashed look.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras all three stay null, so the route starts with no points.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idRuta = extras.getString("idRuta");
            polylineOriginal = extras.getString("polyline");
            nombre = extras.getString("nombre");
        }
        barraPersonalizada("Editar Ruta", R.layout.sicopmobileeditarrutaactivity);
        inicializarCampos();
        // Points are decoded before the map exists; their markers are drawn later by onMapReady.
        cargarRecorridoOriginal();

        // Runtime permissions are asked for only on API 23 and up; older versions open the map
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyPermission();
        } else {
            iniciarMap();
        }
    }

    private void inicializarCampos() {
        btnBorrar = (LinearLayout) findViewById(R.id.btnBorrar);
        btnGuardar = (LinearLayout) findViewById(R.id.btnGuardar);
        etNombre = (EditText) findViewById(R.id.etNombre);
        chkRastrear = (CheckBox) findViewById(R.id.chkRastrear);
        chkInterpolar = (CheckBox) findViewById(R.id.chkInterpolar);
        etNombre.setText(nombre);

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = showAlertDialog("Editar Ruta", "¿Desea guardar los cambios de la ruta?");
                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank name blocks the save. The dialog is closed in both cases.
                        if (etNombre.getText().toString().trim().isEmpty()) {
                            Toast.makeText(CALDEDEXMobileEditarRutaActivity.this, "Ingrese un nombre para el recorrido", Toast.LENGTH_SHORT).show();
                        } else {
                            isPreConnected();
                        }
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
                AlertDialog.Builder alert = showAlertDialog("Editar Ruta", "¿Volver a la ruta guardada?");
                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The original is decoded again and the markers are rebuilt. If the map is
                        // not ready yet, dibujarMarcadores returns and onMapReady draws them
                        // later.
                        cargarRecorridoOriginal();
                        dibujarMarcadores();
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
    }

    /**
     * Los puntos de la ruta guardada; una ruta vacía o ilegible empieza sin puntos.
     */
    private void cargarRecorridoOriginal() {
        // A new list replaces the old one, so markers no longer matches until dibujarMarcadores
        // rebuilds it; callers run it afterwards.
        recorridoActual = new ArrayList<>();
        if (polylineOriginal != null && !polylineOriginal.isEmpty()) {
            recorridoActual.addAll(PolylineEncoder.decodePoly(polylineOriginal));
        }
    }

    private void verifyPermission() {
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int permissionFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCourseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The map opens right away only when both fine and coarse location are granted; otherwise
        // both are requested with code 100.
        if (PackageManager.PERMISSION_GRANTED == permissionFineLocation && PackageManager.PERMISSION_GRANTED == permissionCourseLocation) {
            iniciarMap();
        } else {
            requestPermissions(permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Como al crear la ruta, el mapa se abre con cualquier respuesta.
        if (requestCode == 100) {
            iniciarMap();
        }
    }

    private void iniciarMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setBuildingsEnabled(false);

        // Either location permission turns on the my-location layer and button.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            // Sin ruta guardada la cámara va a la ubicación actual.
            if (recorridoActual.isEmpty()) {
                // The last known location may be null; then the camera stays where it is.
                LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
                        }
                    }
                });
            }
        }

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap adds a single point when tracking is off, or when there are no markers yet
                // and so nothing to route from.
                if (!chkRastrear.isChecked() || markers.isEmpty()) {
                    recorridoActual.add(latLng);
                    markers.add(map.addMarker(new MarkerOptions().position(latLng).draggable(true)));
                    actualizarRecorridoActual();
                } else {
                    // Asks for the driving path from the last marker to the tapped spot. The
                    // points come back later through the handler.
                    getPuntosRastreo(markers.get(markers.size() - 1).getPosition(), latLng);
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
                // The marker's index in markers is the index of its point in recorridoActual.
                int indice = markers.indexOf(marker);
                recorridoActual.set(indice, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                actualizarRecorridoActual();
            }
        });

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Because getInfoWindow returns null, this layout is shown inside the default info
                // window frame.
                return getLayoutInflater().inflate(R.layout.crearrutamappopup, null);
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                int indice = markers.indexOf(marker);
                // Both lists are cut at the same index to keep them aligned, then the marker is
                // taken off the map and the line is redrawn.
                recorridoActual.remove(indice);
                markers.remove(indice);
                marker.remove();
                actualizarRecorridoActual();
            }
        });

        // Draws the decoded route and centres on its first point at zoom 15. With no points, only
        // the last-location lookup above can move the camera, and only when permission is granted.
        dibujarMarcadores();
        if (!recorridoActual.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(recorridoActual.get(0), 15));
        }
    }

    /**
     * Un marcador por punto del recorrido actual, en el mismo orden.
     */
    private void dibujarMarcadores() {
        // Without a map there is nothing to draw; onMapReady calls this method again.
        if (map == null)
            return;
        // clear() removes every marker and the line, so the old references are dropped and the
        // markers are built again from recorridoActual.
        map.clear();
        recorridoActualPolyline = null;
        markers = new ArrayList<>();
        for (LatLng punto : recorridoActual) {
            markers.add(map.addMarker(new MarkerOptions().position(punto).draggable(true)));
        }
        actualizarRecorridoActual();
    }

    private void getPuntosRastreo(LatLng latLng, LatLng latLng1) {
        // A Handler made with no arguments uses the looper of the thread that creates it, here the
        // UI thread, so the returned points are added to the map on that thread.
        Handler puntosGMapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The progress dialog closes whether the points are applied or not.
                dismissProgressDialog();
                try {
                    // msg.obj is cast to a list of points. An exception is printed, and any points
                    // added before it stay in the route.
                    ArrayList<LatLng> puntos = (ArrayList<LatLng>) msg.obj;
                    for (LatLng l : puntos) {
                        recorridoActual.add(l);
                        // Each returned point gets its own marker, so a tracked path becomes many
                        // editable points.
                        markers.add(map.addMarker(new MarkerOptions().position(l).draggable(true)));
                    }
                    actualizarRecorridoActual();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Requests "driving" directions between the two positions. The progress dialog is opened
        // after the task starts and is closed by the handler.
        new GMapV2DirectionAsyncTask(this, puntosGMapHandler, latLng, latLng1, "driving").execute();
        initProgressDialog("Recuperando recorrido...");
    }

    private void actualizarRecorridoActual() {
        // The line is rebuilt from every point on each call, 20 px wide, dashed, in the mapRuta
        // colour.
        PolylineOptions options = new PolylineOptions();
        options.color(ContextCompat.getColor(this, R.color.mapRuta));
        options.width(20);
        options.visible(true);
        options.pattern(PATTERN_POLYGON_ALPHA);
        for (LatLng punto : recorridoActual) {
            options.add(punto);
        }
        // The old line is removed first, so only one route line is ever shown.
        if (recorridoActualPolyline != null) {
            recorridoActualPolyline.remove();
        }
        // Before the map is ready no line is added and the reference stays as it was.
        if (map != null) {
            recorridoActualPolyline = map.addPolyline(options);
        }
    }

    private void isPreConnected() {
        CheckInternetAsyncTask preConnectionAsyncTask = new CheckInternetAsyncTask(this, new MyInterface() {
            @Override
            public void myMethod(boolean isConnected) {
                // Only a confirmed connection sends the save. Without one, retry runs the check
                // again and cancel drops the save.
                if (isConnected) {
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

    /**
     * Mismo límite que al crear: una ruta codificada de 10000 caracteres o más no se envía.
     */
    private void requestGuardarRuta() {
        // The limit is checked on the encoded string, so how many points fit depends on the
        // coordinates themselves.
        String polyline = PolylineEncoder.encode(recorridoActual);
        if (polyline.length() >= 10000) {
            mostrarCustomDialogo(2, "Aviso", "El recorrido es demasiado largo. Por favor utilice un menor número de puntos e inténtelo nuevamente.");
            return;
        }

        XMLService xml = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> list = new ArrayList<>();
        list.add(new XmlRow.Entry("IdRuta", idRuta));
        list.add(new XmlRow.Entry("Polyline", polyline));
        list.add(new XmlRow.Entry("Nombre", etNombre.getText().toString().trim()));
        // The checkbox is sent as "1" or "0".
        list.add(new XmlRow.Entry("Interpolar", chkInterpolar.isChecked() ? "1" : "0"));
        row.setEntry(list);
        // A single row in the "EditarRuta" table carries the id, the encoded route, the trimmed
        // name and the flag.
        xml.initTable("EditarRuta", row);

        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();
                // Only an overall state of "0" with at least one table gets this far. The first
                // table's state then decides: "0" saves and closes, "1" shows its message. Any
                // other state closes the progress dialog and does nothing more.
                if (response.getStatus().getState().equals("0") && response.getTables().size() > 0) {
                    switch (response.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Ruta actualizada correctamente", Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the calling screen that the route changed.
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
                        // A retry encodes the current points again and resends them without the
                        // connectivity check.
                        requestGuardarRuta();
                    }
                });
                internetFailedAlert.generate(CALDEDEXMobileEditarRutaActivity.this);
            }
        });
        initProgressDialog("Procesando ruta, espere un momento...");
        // The request XML is logged after execute is called.
        xml.execute();
        Log.i(TAG, "<-- XML Editar Ruta -->");
        Log.i(TAG, xml.getXml());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home acts, by going through onBackPressed; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
