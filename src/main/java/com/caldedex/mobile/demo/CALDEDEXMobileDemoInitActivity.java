/*
 * Runs the screen for a timed demo drive. onCreate reads the prospect, car, route and task extras,
 * starts the chronometer and asks the server whether a demo survey exists. The Google API
 * connection callback then starts the tracking service, the map and the car's audio. Local
 * broadcasts with action demoService feed actualizarDistancia, which keeps the largest distance
 * seen and redraws the driven route over the proposed one. Finishing passes an internet check and
 * a confirmation dialog, then requestDemoFinish either writes the task and demo records here or
 * hands the collected data to CALDEDEXMobileDemoFinishActivity. The metros, recorridoActual,
 * isEncuenta and licenciaImagen fields carry state between these asynchronous steps.
 */
package com.caldedex.mobile.demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXMediaController;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.crearRuta.PolylineEncoder;
import com.caldedex.mobile.eMail.model.GlobalContenido;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen shown while a demo drive runs: shows the timer and distance, draws the proposed and the
 * driven route, plays the car's audio, and on finish either sends the demo record itself or
 * forwards everything to CALDEDEXMobileDemoFinishActivity.
 */
public class CALDEDEXMobileDemoInitActivity extends GlobalActivity implements DistanciaListener, MediaController.MediaPlayerControl, OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, AlertaCustomGlobal.DialogListener {
    private final String TAG = CALDEDEXMobileDemoInitActivity.class.getSimpleName();
    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper;
     * playAudio posts the media controller display through it.
     */
    private Handler handler = new Handler();
    private final boolean DESHABILITAR_TIEMPO_REAL = true;
    /**
     * Set to true only by cargarEncuestas, when the survey query returns rows. requestDemoFinish
     * reads it to choose between submitting the demo here and forwarding to the finish screen.
     * Until that reply arrives it stays false.
     */
    boolean isEncuenta = false;
    /**
     * Task identifiers from the extras, passed unchanged both to the server writes and to the
     * finish screen.
     */
    String tipo = "", idTarea = "", idComponente = "", idSeguimiento = "";
    private DatosDeSesion sesion;
    private String idProspecto;
    private String prospecto;
    private String vin;
    /**
     * Server-format start date (yyyy/MM/dd), derived from fechaInicioMs in llenarCampos.
     */
    private String fechaInicio;
    /**
     * Wall-clock start instant, kept in saved state so the start date does not move when the
     * activity is recreated.
     */
    private long fechaInicioMs;
    /**
     * Largest total distance in meters reported so far. actualizarDistancia never lets it
     * decrease, and submitDemoFinish sends it truncated to whole meters.
     */
    private double metros;
    private MenuItem btnSwitchReproductor;
    private MenuItem btnMenuBoton;
    private TextView tvTitulo;
    private TextView tvAutoDemo;
    private TextView tvFechaInicio;
    private TextView tvDistancia;
    private Chronometer chronometer;
    /**
     * True while the tracking service is considered started; stopTrakingService clears it so the
     * stop request is sent at most once.
     */
    private boolean serviceRunning;
    /**
     * elapsedRealtime value used as the chronometer base; it is also saved across recreation.
     */
    private long cronometerStart;
    private String idAuto;
    private String producto;
    private MediaPlayer mp;
    private GlobalContenido globalContenido = GlobalContenido.getInstance();

    private String status;
    private String programada;
    private String idRuta;
    /**
     * Points of the route decoded from the server's Ruta record and drawn once as a solid line.
     */
    private List<LatLng> recorridoPropuesto;
    /**
     * Points driven so far, replaced by each broadcast that carries a list. They are encoded into
     * the polyline sent when the demo finishes.
     */
    private List<LatLng> recorridoActual;
    private String redirect;
    private LinearLayout btnTerminar;
    private CALDEDEXMediaController mediaController;
    private boolean flutter;
    private GoogleMap map;
    /**
     * Last distance text that was not "0.00 km". onPause saves it, and it is shown again on
     * reconnect or when a reading of zero or less arrives, so the label does not fall back to
     * zero.
     */
    private String kmBackup = "0.00 km";
    private GoogleApiClient mGoogleApiClient;
    /**
     * first limits the missing-audio toast to a single showing. isFirstRuta keeps onMapReady from
     * requesting the proposed route more than once.
     */
    private boolean first = true, isFirstRuta = true;
    /**
     * Path of the license photo from the extras. onDialogPositiveClick decodes it into
     * licenciaImagen.
     */
    private String pathInMemory = "";
    private TrakingService mService;
    /**
     * licenciaDemo enables the license photo when it equals "1". isRequieridalicencia makes the
     * photo mandatory, and licenciaImagen holds the Base64 JPEG sent as FotoLicencia.
     */
    private String licenciaDemo = "";
    private boolean isRequieridalicencia = false;
    String licenciaImagen = "";

    //Configuraciones varias para el polígono de rutas
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private Polyline recorridoActualPolyline;
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    // Patrón punteado (espacio y guion) para la línea del recorrido actual
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys missing from the extras leave their fields null, apart from redirect, which
        // defaults to null explicitly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prospecto = bundle.getString("prospecto");
            idProspecto = bundle.getString("idProspecto");
            producto = bundle.getString("producto");
            idAuto = bundle.getString("idAuto");
            vin = bundle.getString("vin");
            status = bundle.getString("status");
            programada = bundle.getString("programada");
            idRuta = bundle.getString("idRuta");
            redirect = bundle.getString("redirect", null);
            tipo = bundle.getString("Tipo");
            idTarea = bundle.getString("IdTarea");
            idComponente = bundle.getString("IdComponente");
            idSeguimiento = bundle.getString("IdSeguimiento");
            pathInMemory = bundle.getString("pathInMemory");
        }

        barraPersonalizada("Demostración iniciada", com.caldedex.mobile.R.layout.sicopmobiledemoinitactivity);
        sesion = getDatosDeSession();

        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        licenciaDemo = getParametroDeSistema("Demo", "LicenciaMenejo");
        // Only the exact parameter value "1" makes the license photo required.
        isRequieridalicencia = getParametroDeSistema("Demo", "LicenciaRequerida").equals("1");

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The GPS prompt does not block. The demo continues whether or not the user enables the
        // provider.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        //Cargar campo de encuesta
        requestCamposIniciales();

        // After recreation both saved values are reused, so the timer and the start date continue
        // without a jump. elapsedRealtime counts from boot, so a saved base stays valid. A fresh
        // start uses the current instant for both.
        if (savedInstanceState != null) {
            cronometerStart = savedInstanceState.getLong("cronometerStart");
            fechaInicioMs = savedInstanceState.getLong("fechaInicioMs");
        } else {
            cronometerStart = SystemClock.elapsedRealtime();
            fechaInicioMs = System.currentTimeMillis();
        }

        // Views are looked up first because llenarCampos writes into them and wires their
        // listeners.
        inicializarCampos();
        llenarCampos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cronometerStart", cronometerStart);
        outState.putLong("fechaInicioMs", fechaInicioMs);
        super.onSaveInstanceState(outState);
    }

    private void inicializarCampos() {
        btnTerminar = (LinearLayout) findViewById(R.id.btnTerminar);
        tvTitulo = (TextView) findViewById(R.id.tvTituloDemo);
        tvAutoDemo = (TextView) findViewById(R.id.tvAutoDemo);
        tvFechaInicio = (TextView) findViewById(R.id.tvFechaInicio);
        tvDistancia = (TextView) findViewById(R.id.tvDistancia);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        mediaController = new CALDEDEXMediaController(this);

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed. A successful connection calls onConnected, which starts
        // tracking, the map and the audio.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addConnectionCallbacks(this).addApi(LocationServices.API).addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).build();
        mGoogleApiClient.connect();
    }

    private void llenarCampos() {
        tvTitulo.setText(prospecto);
        tvAutoDemo.setText(producto);

        Date fecha = new Date(fechaInicioMs);
        // The on-screen date uses day/month/year. The value stored in fechaInicio uses
        // year/month/day for the server and the finish screen.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        tvFechaInicio.setText(formatter.format(fecha));

        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        fechaInicio = formatter.format(fecha);

        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing always goes through the connectivity check first. Only a confirmed
               // connection leads to the confirmation dialog and then requestDemoFinish.
               isPreConnected();
            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // The tick handler formats the elapsed time as zero-padded hours, minutes and
                // seconds. For example, 3,725,000 ms gives h=1, m=(125,000)/60,000=2 and
                // s=(5,000)/1000=5, shown as 01, 02 and 05.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                cArg.setText(getString(R.string.label_chronometer, hh, mm, ss));
            }
        });
        // Using the stored base lets a restored timer resume from the original start instead of
        // from zero.
        chronometer.setBase(cronometerStart);
        chronometer.start();
        serviceRunning = true;
    }

    /**
     * Stops tracking, the timer and the audio before anything is sent, so the values sent stay
     * fixed. It then builds the finish-screen intent in every case, although that intent is only
     * started when a survey exists.
     */
    private void requestDemoFinish() {
        stopTrakingService();

        chronometer.stop();
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }

        if (mediaController.isEnabled()) {
            mediaController.hidecontroller();
        }

        // Elapsed demo time in milliseconds. Reading it after chronometer.stop() still uses the
        // original base.
        long tiempoMs = SystemClock.elapsedRealtime() - chronometer.getBase();

        Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileDemoFinishActivity.class);
        intent.putExtra("idProspecto", idProspecto);
        intent.putExtra("prospecto", prospecto);
        intent.putExtra("vin", vin);
        intent.putExtra("idAuto", idAuto);
        intent.putExtra("producto", producto);
        intent.putExtra("metros", metros);
        intent.putExtra("tiempoMs", tiempoMs);
        intent.putExtra("fechaInicio", fechaInicio);
        intent.putExtra("idRuta", idRuta);
        intent.putExtra("IdTarea", idTarea);
        intent.putExtra("IdComponente", idComponente);
        intent.putExtra("Tipo", tipo);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("pathInMemory", pathInMemory);
        // With no route received, an empty list is encoded so the polyline extra is never built
        // from null.
        if (recorridoActual == null)
            recorridoActual = new ArrayList<>();

        String encoded = PolylineEncoder.encode(recorridoActual);
        intent.putExtra("polyline", encoded);
        // Status and programada travel only when the visit status is "A".
        if (status != null && status.equals("A")) {
            intent.putExtra("status", status);
            intent.putExtra("programada", programada);
        }

        //Retorno de la actividad
        if (redirect != null) {
            intent.putExtra("redirect", redirect);
        }

        // Without a survey, the task completion and the demo record are written directly. With a
        // survey, FLAG_ACTIVITY_FORWARD_RESULT makes the finish screen's result go to this
        // activity's caller.
        if (!isEncuenta) {
            submitCumplirTarea();
            submitDemoFinish(tiempoMs, encoded);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // On the direct-submit path the success handler calls finish() once the reply arrives.
            finish();
        }
    }

    /**
     * Looks for <name>.mp3 in the SeekOP/Audio folder of external storage, named after idAuto. If
     * the file exists it prepares the file asynchronously; otherwise, or on any exception, it
     * hides the player menu item and shows the other menu button.
     */
    private void playAudio(String pathAudio) {
        mp = new MediaPlayer();
        if (!mp.isPlaying()) {
            try {
                pathAudio = pathAudio + ".mp3";
                String rootPath = Environment.getExternalStorageDirectory() + "/SeekOP/Audio";
                File file = new File(rootPath + File.separator + pathAudio);

                if (file.exists()) {
                    // While a track is available, the extra menu button stays hidden and the
                    // player toggle remains visible.
                    btnMenuBoton.setVisible(false);
                    mp.setDataSource(rootPath + File.separator + pathAudio);
                    mp.prepareAsync();
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Binding this activity as the controller's player is safe only here,
                            // because the MediaPlayerControl methods all call into mp, which is
                            // prepared at this point.
                            mediaController.setMediaPlayer(CALDEDEXMobileDemoInitActivity.this);
                            // The display is posted through the main-thread handler, so the anchor
                            // lookup and show(0) run on the UI thread; show(0) keeps the
                            // controller visible without a timeout.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mediaController.setEnabled(true);
                                    mediaController.setAnchorView(findViewById(R.id.div1));
                                    mediaController.show(0);
                                }
                            });
                        }
                    });
                } else {
                    if (btnSwitchReproductor != null) {
                        btnSwitchReproductor.setVisible(false);
                        btnMenuBoton.setVisible(true);
                    }
                }
            } catch (Exception e) {
                // The toast is shown only on the first failure, because first is cleared right
                // after.
                if (first) {
                    Toast.makeText(this, "Archivo de Audio no ubicado", Toast.LENGTH_SHORT).show();
                    first = false;
                }
                if (btnSwitchReproductor != null) {
                    btnSwitchReproductor.setVisible(false);
                    btnMenuBoton.setVisible(true);
                }
            }
        }
    }

    private void stopTrakingService() {
        Log.i(TAG, "[SERVICE] Stop");
        // This guard makes repeated calls, from the back dialog and from finishing, send only a
        // single stopService.
        if (serviceRunning) {
            serviceRunning = false;
            Log.i(TAG, "[SERVICE] stopService");
            stopService(new Intent(this, TrakingService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Distance updates are received only while the activity is in the foreground; this pairs
        // with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        // Only a non-zero distance text replaces the backup, so returning from the background
        // never restores "0.00 km" over a real value.
        if (!tvDistancia.getText().toString().toUpperCase().trim().equals("0.00 KM"))
            kmBackup = tvDistancia.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("demoService"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped only when the activity is really finishing. A plain stop leaves the
        // player as onPause left it and only hides the controller.
        if (this.isFinishing()) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
        mediaController.hidecontroller();
    }

    @Override
    public void onDestroy() {
        try {
            System.out.println("Destroy");
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation with request code 103. onDialogPositiveClick then stops
        // tracking and closes the screen without submitting anything.
        mostrarCustomDialogo(103, "Demostración", "Abandonará la demostración actual. \n \n¿Está seguro?");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        // Item id 1 is the player toggle that onOptionsItemSelected handles. Its icon shows in the
        // action bar when there is room.
        btnSwitchReproductor = menu.add(Menu.NONE, 1, Menu.NONE, "Mostrar/ocultar reproductor");
        btnMenuBoton = menu.findItem(R.id.boton);
        btnSwitchReproductor.setIcon(changeDrawableAzul(R.drawable.reproductor)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                return true;
            // The controller is enabled only after a track is prepared; before that the user gets
            // a toast instead of an empty player.
            case 1:
                if (mediaController.isEnabled()) {
                    if (mediaController.isShowing())
                        mediaController.hidecontroller();
                    else
                        mediaController.show(0);
                } else {
                    Toast.makeText(this, "Archivo de audio no descargado", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing distance extra reads as -1, which actualizarDistancia treats like no new
            // reading.
            double mt = intent.getDoubleExtra("mtTotales", -1);
            actualizarDistancia(mt, (List<LatLng>) intent.getSerializableExtra("recorridoActual"));
        }
    };

    @Override
    public void actualizarDistancia(double mt, List<LatLng> recorridoActual) {
        // Keeps the larger of the stored and reported distances, and ignores zero. With
        // metros=1500, a reading of 0 or 1200 keeps 1500, while 1650 gives 1650. With metros=0 and
        // mt=-1 the result is 0, which takes the zero branch below.
        final double finalM = mt == 0 || mt < metros ? metros : mt;

        // A broadcast without a route keeps the last known route, so the driven line is not
        // cleared.
        if (recorridoActual != null) {
            this.recorridoActual = recorridoActual;
        }

        // The update is posted to the UI thread, so it can be reported from any thread, whether by
        // the broadcast receiver or through the DistanciaListener interface.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                metros = finalM;
                if (finalM > 0) {
                    // The distance is shown in kilometres with two decimals in the device locale,
                    // for example 1650 m as 1.65. The driven route is redrawn only when the
                    // distance is positive.
                    tvDistancia.setText(getString(R.string.label_distancia, String.format(Locale.getDefault(), "%.2f", finalM / 1000)));
                    actualizarRecorridoActual();
                } else {
                    // When no distance has been recorded yet, a diagnostic toast shows the value,
                    // and the label falls back to the backup text or the default kilometre label.
                    Toast.makeText(CALDEDEXMobileDemoInitActivity.this, "E:" + finalM, Toast.LENGTH_SHORT).show();
                    if (!kmBackup.trim().toUpperCase().equals("0.00 KM"))
                        tvDistancia.setText(kmBackup);
                    else
                        tvDistancia.setText(getString(R.string.label_kmdemo));
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!kmBackup.trim().toUpperCase().equals("0.00 KM"))
            tvDistancia.setText(kmBackup);
        else
            tvDistancia.setText(getString(R.string.label_kmdemo));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is loaded only when the Rutas/HabilitarMapa parameter equals "1". Otherwise the
        // fragment is hidden, and actualizarRecorridoActual skips drawing for the same check.
        if  (getParametroDeSistema("Rutas", "HabilitarMapa") != null &&
                getParametroDeSistema("Rutas", "HabilitarMapa").equals("1")) {
            mapFragment.getMapAsync(this);
        } else {
            mapFragment.getView().setVisibility(View.INVISIBLE);
        }

        // Tracking is started only when TrakingService.isRunning() reports false, so reconnecting
        // does not start the service twice. The start date it receives is the server-format
        // fechaInicio.
        if (!TrakingService.isRunning()) {
            Intent intent = new Intent(this, TrakingService.class);
            intent.putExtra("IdProspecto", idProspecto);
            intent.putExtra("NoMotor", vin);
            intent.putExtra("Inicio", fechaInicio);
            startService(intent);
        }

        // The car id doubles as the audio file name.
        playAudio(idAuto);
    }


    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        map.setBuildingsEnabled(false);
        // The my-location layer and the centering on the last known fix are used only when one of
        // the location permissions is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
                        // The camera is animated twice, first to zoom 13 and then to zoom 18, both
                        // centered on the last known fix.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(18).build();
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }

        // The proposed route is fetched only when a route id was passed, and only once, even if
        // the map becomes ready again.
        if (idRuta != null && isFirstRuta) {
            requestRecorridoPropuesto();
            isFirstRuta = false;
        }
    }

    private void requestRecorridoPropuesto() {
        // Reads the Ruta record filtered by IdRuta. Each returned table named Ruta is drawn, and
        // an empty reply or a failed request shows a retry alert that repeats this request.
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("Ruta", new XmlTableFilter("IdRuta", idRuta));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("Ruta".equals(xmlObject.getTables().get(i).getName())) {
                            cargarRecorridoPropuesto(xmlObject.getTables().get(i));
                        }
                    }
                } else {
                    // An empty reply is shown with the fixed code "1", and its retry calls this
                    // method again.
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert("1");
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestRecorridoPropuesto();
                        }
                    });
                    alert.generate(CALDEDEXMobileDemoInitActivity.this);
                }
            }

            @Override
            public void onFailedRequest(String result) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(result);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestRecorridoPropuesto();
                    }
                });
                alert.generate(CALDEDEXMobileDemoInitActivity.this);
            }
        });
        // The progress dialog is opened before execute; the success handler dismisses it.
        initProgressDialog("Cargando recorrido propuesto, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Cargar Ruta -->");
        Log.i(TAG, service.getXml());
    }

    private void cargarRecorridoPropuesto(XmlObject.XmlTable table) {
        if (table != null) {
            // The encoded route is taken from the third entry of the first row, so the drawing
            // depends on the Ruta table's column order.
            String cadena = table.getRows().get(0).getEntry().get(2).getValue();
            if (cadena != null && !cadena.isEmpty()) {
                // The decoded points are drawn as a solid blue line, 5 px wide, under the thicker
                // dashed line of the driven route.
                recorridoPropuesto = PolylineEncoder.decodePoly(cadena);
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.parseColor("#0500FF"));
                polylineOptions.width(5);
                polylineOptions.visible(true);

                for (LatLng latLng : recorridoPropuesto) {
                    polylineOptions.add(latLng);
                }

                map.addPolyline(polylineOptions);
            }
        }
    }

    private void actualizarRecorridoActual() {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(ContextCompat.getColor(this, R.color.mapRuta));
        polylineOptions.width(20);
        polylineOptions.visible(true);
        polylineOptions.pattern(PATTERN_POLYGON_ALPHA);

        for (LatLng latLng : recorridoActual) {
            polylineOptions.add(latLng);
        }

        //Verificar si esta habilitado el mapa por medio del parametro
        if  (getParametroDeSistema("Rutas", "HabilitarMapa") != null &&
                getParametroDeSistema("Rutas", "HabilitarMapa").equals("1")) {
            // The previous line is removed first, so only one driven-route line is shown at a
            // time.
            if (recorridoActualPolyline != null) {
                recorridoActualPolyline.remove();
            }

            if (map != null) {
                recorridoActualPolyline = map.addPolyline(polylineOptions);

                // The camera follows the last driven point while keeping the zoom the user
                // currently has.
                LatLng latLng = polylineOptions.getPoints().get(polylineOptions.getPoints().size() - 1);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, map.getCameraPosition().zoom));
            }
        }
    }

    @Override
    public void start() {
        // The MediaPlayerControl methods here delegate to mp. They are reached only through the
        // controller, which is bound after mp is prepared.
        mp.start();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mp.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The audio is a local file, so no buffering percentage is reported.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    private void submitCumplirTarea() {
        // Writes a CumplirTarea row marking the task active for this follow-up. A reply is
        // ignored, and a failure offers a retry that calls this method again. It runs
        // independently of submitDemoFinish, and nothing orders their replies.
        XMLService service = initXMLService(this, "write.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();

        entries.add(new XmlRow.Entry("Activo", "1"));
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        row.setEntry(entries);

        service.initTable("CumplirTarea", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
            }

            @Override
            public void onFailedRequest(String result) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(result);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        submitCumplirTarea();
                    }
                });
                alert.generate(CALDEDEXMobileDemoInitActivity.this);
            }
        });
        service.execute();
        Log.i(TAG, "<-- XML Demostraciones -->");
        Log.i(TAG, service.getXml());
    }

    //Request xml
    private void requestCamposIniciales() {
        // Asks for surveys that match the prospect, the car (empty when idAuto is null) and
        // Demo=1. The reply sets isEncuenta, which later decides how the demo is finished.
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("Encuestas",
                new XmlTableFilter("IdProspecto", idProspecto),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("Demo", "1"));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    cargarEncuestas(xmlObject.getTables());
                }
            }

            @Override
            public void onFailedRequest(String result) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(result);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileDemoInitActivity.this);
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Encuesta -->");
        Log.i(TAG, service.getXml());
    }

    //Process xml
    private void cargarEncuestas(ArrayList<XmlObject.XmlTable> xml) {
        // Clears the inherited ultimosMensajes field. A survey counts as present only when the
        // first table exists and has at least one row.
        ultimosMensajes = null;
        if ( !(xml.get(0) == null || xml.get(0).getRows().size() == 0) ) {
            isEncuenta = true;
        }
    }

    /**
     * Builds the Demo row from the timer, the distance, the route and the task fields, and adds
     * optional values only when present. On success it closes the screen and, depending on the
     * task, Flutter and redirect settings, sets the result or opens the new follow-up screen.
     */
    private void submitDemoFinish(final long tiempoMs, final String polyline) {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();

        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("NoMotor", vin));
        // Distance is sent as whole meters with the decimals truncated, for example 1234.7 m as
        // 1234.
        entries.add(new XmlRow.Entry("DistanciaRecorrida", String.valueOf((int)metros)));
        // Time is sent as whole seconds, for example 95,400 ms as 95.
        entries.add(new XmlRow.Entry("Tiempo", String.valueOf(tiempoMs / 1000)));
        entries.add(new XmlRow.Entry("FechaInicio", fechaInicio));

        if (idRuta != null) {
            entries.add(new XmlRow.Entry("IdRuta", idRuta));
        }

        if (polyline != null) {
            entries.add(new XmlRow.Entry("Polyline", polyline));
        }

        //Confirmar visita
        if (status != null && status.equals("A")) {
            entries.add(new XmlRow.Entry("Status", status));
            entries.add(new XmlRow.Entry("Programada", programada));
        }

        //Servicio de autos
        if (idAuto != null && !idAuto.isEmpty()) {
            entries.add(new XmlRow.Entry("IdAuto", idAuto));
        }

        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));

        // Plates, odometer readings, license and observations come straight from this activity's
        // launch intent and are added only when present.
        if (this.getIntent().getStringExtra("Placas") != null) {
            entries.add(new XmlRow.Entry("Placas", this.getIntent().getStringExtra("Placas")));
        }
        if (this.getIntent().getStringExtra("KmInicio") != null) {
            entries.add(new XmlRow.Entry("KmInicio", this.getIntent().getStringExtra("KmInicio")));
        }
        if (this.getIntent().getStringExtra("KmFin") != null) {
            entries.add(new XmlRow.Entry("KmFin", this.getIntent().getStringExtra("KmFin")));
        }
        if (this.getIntent().getStringExtra("Licencia") != null) {
            entries.add(new XmlRow.Entry("Licencia", this.getIntent().getStringExtra("Licencia")));
        }

        if (this.getIntent().getStringExtra("Observaciones") != null) {
            entries.add(new XmlRow.Entry("Observaciones", this.getIntent().getStringExtra("Observaciones")));
        }

        // The Interpolar and Origen values are fixed. FotoLicencia is always sent, holding
        // whatever licenciaImagen contains.
        entries.add(new XmlRow.Entry("Interpolar", "1"));
        entries.add(new XmlRow.Entry("FotoLicencia", licenciaImagen));
        entries.add(new XmlRow.Entry("Origen", "2"));

        row.setEntry(entries);
        service.initTable("Demo", row);

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                // Anything is handled only when the overall reply state is "0"; the first table's
                // own state then selects success ("0") or a server message ("1").
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Demostración registrada correctamente", Toast.LENGTH_SHORT).show();

                                String idSeguimientoNuevo = null;

                                // The first entry of the first row is taken as the id of the new
                                // follow-up, and stays null when the table has no rows.
                                if (xmlObject.getTables().get(0).getRows().size() > 0)
                                    idSeguimientoNuevo = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();

                                // A task-driven demo returns result code 40. Without Flutter, the
                                // new follow-up screen is opened. With Flutter, RESULT_OK is
                                // returned, and for the "visita" redirect it carries the new
                                // follow-up id.
                                if (idTarea != null && !idTarea.isEmpty()) {
                                    setResult(40);
                                } else if (!flutter) {
                                    Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
                                    intent.putExtra("idProspecto", idProspecto);
                                    intent.putExtra("statusDemo", true);
                                    startActivityForResult(intent, 1);
                                } else {
                                    if (redirect == null) {
                                        setResult(Activity.RESULT_OK, null);
                                    } else if (redirect.equals("visita")) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("idSeguimiento", idSeguimientoNuevo);
                                        setResult(Activity.RESULT_OK, returnIntent);
                                    }
                                }
                                // The screen closes in each success branch, including right after
                                // launching the new follow-up screen.
                                finish();
                                break;
                            case "1":
                                // A state of "1" keeps the screen open and shows the server's
                                // message in a dialog.
                                mostrarCustomDialogo(2, "Demostraciones", xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String result) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(result);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the time and polyline captured at the first attempt, so
                        // waiting before retrying does not change them.
                        submitDemoFinish(tiempoMs, polyline);
                    }
                });
                alert.generate(CALDEDEXMobileDemoInitActivity.this);
            }
        });
        initProgressDialog("Procesando demostración, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Demostraciones -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public void onDialogPositiveClick(int requestCode, String campo) {
        // Request code 103 confirms leaving the demo without sending it. Code 104 confirms
        // finishing it, after any license photo has been prepared.
        if (requestCode == 103) {
            stopTrakingService();
            finish();
        }else if (requestCode == 104) {
            // When the license is enabled and required, finishing goes ahead only if a photo path
            // exists. When the license is enabled but optional, the photo is attached if present.
            // When the license is off, the demo finishes with no photo.
            if (licenciaDemo.equals("1")){
                if (isRequieridalicencia){
                    if (pathInMemory != null && !pathInMemory.isEmpty()){
                        licenciaImagen = getStringImage(BitmapFactory.decodeFile(pathInMemory));
                        requestDemoFinish();
                    }
                }else {
                    if (pathInMemory != null && !pathInMemory.isEmpty()){
                        licenciaImagen = getStringImage(BitmapFactory.decodeFile(pathInMemory));
                        requestDemoFinish();
                    }else {
                        requestDemoFinish();
                    }
                }
            } else {
                requestDemoFinish();
            }
        }
    }
    /*
        Flutter Nuevo Seguimiento
     */
    private void requestBtnNuevoFlutter() {
        // Opens the native view with the openNuevoSeguimiento method. It passes the prospect and
        // follow-up both as a serializable argument map and as separate extras.
        Map params = new HashMap();
        params.put("IdProspecto", idProspecto);
        params.put("Prospecto", prospecto);
        params.put("IdSeguimiento", idSeguimiento);
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) params);
        intent.putExtra("IdProspecto", idProspecto);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("methods", "openNuevoSeguimiento");
        startActivityForResult(intent, 1);
    }

    private void buildAlertMessageNoGps() {
        // The dialog cannot be cancelled by tapping outside it. "Sí" opens the system location
        // settings and "No" just closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Se recomienda habilitar el GPS para esta funcionalidad. ¿Desea habilitarlo ahora?").setCancelable(false).setPositiveButton("Sí", new
                DialogInterface.OnClickListener() {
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

    //ESTa PRECONNECTED SE UTILIZA PARA PODER VALIDAR LA CONLECTIVIDAD REAL ANTES DE FINALIARAR LA DEMO
    private  void isPreConnected(){
        // Checks real connectivity asynchronously before allowing the finish. A connection leads
        // to the confirmation dialog, and no connection leads to an alert whose retry runs this
        // check again.
        CheckInternetAsyncTask internetCheck = new CheckInternetAsyncTask(CALDEDEXMobileDemoInitActivity.this, new MyInterface() {
            @Override
            public void myMethod(boolean isConnect) {
                if (isConnect){
                    isConnect();
                }else {
                    generateFailedAlertFinish();
                }
            }
        });
        internetCheck.execute();
    }

    private void isConnect() {
        // Request code 104 routes the positive answer to the finish branch of
        // onDialogPositiveClick.
        mostrarCustomDialogo(104, "Demostración", "¿Desea finalizar la demostración?");
    }

    private void generateFailedAlertFinish() {
        AlertDialog.Builder alert = showAlertDialog("Error al procesar la solicitud",
                "Revise su conexión a Internet");
        // The alert must be answered. Retry repeats the connectivity check, and cancel leaves the
        // demo running.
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

    /**
     * Scales the bitmap to a width of 400 px, keeping its aspect ratio, then encodes it as a
     * 100-quality JPEG in Base64. For example, 1600x1200 gives a ratio of 0.25 and a size of
     * 400x300. A null bitmap writes no bytes, so only an empty array is encoded.
     */
    private String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bmp != null) {
            double width = bmp.getWidth();
            double height = bmp.getHeight();
            double maxWidth = 400;
            double ratio = maxWidth / width;
            int newWidth = (int) maxWidth;
            int newHeight = (int)(height*ratio);
            // compresión del bitmap a JPEG 100%
            Bitmap bitmapResizeable  = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
            bitmapResizeable.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
