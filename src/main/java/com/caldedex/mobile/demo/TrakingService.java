/*
 * Tracks the device's movement during a demonstration as a sticky service, keeping a running total
 * of metres and a list of route points. Each start command restores or saves the prospect values,
 * restarts location updates through HelperGPSTracker and, on Android O and later, runs in the
 * foreground. Every location fix goes to getLocation, which drops inaccurate or fast fixes, adds
 * spherical distance to the total and passes a point to enviarUbicacion. enviarUbicacion then
 * broadcasts the total and the whole route locally under the "demoService" action. Bound clients
 * reach the instance through TrakingBinder, and the static isRunning flag is true between onCreate
 * and onDestroy.
 */
package com.caldedex.mobile.demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXService;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrakingService extends CALDEDEXService {

	private static final String TAG = TrakingService.class.getSimpleName();
	private Context context;
	private HelperGPSTracker gps;
	/**
	 * Running total in metres; set to 0 by the second fix and by resetValues, then increased only
	 * by accepted fixes whose distance is not NaN.
	 */
	private double mtTotales = 0;
	private String idProspecto, noMotor, inicio;

	/* VALORES ACTUALES */
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * Set only in updateValores, so it stays 0 until the first accepted fix; the time difference
	 * built from it is only logged.
	 */
	private long lastTime;
	/* LISTA DE PUNTOS DE RECORRIDO */
	private List<LatLng> recorridoActual;

	/**
	 * False until the second fix arrives; that fix turns it on and broadcasts the start point with
	 * a total of 0.
	 */
	private boolean iniciar = false;

	/**
	 * Created when the service is built on the main thread, so the delayed retries in
	 * requestEnviarRecorrido run on the main looper.
	 */
	private Handler handler = new Handler();
	//HANDLER PARA CONTROLAR SINCRONIZACION XML

    /**
     * variable comparada para deshabilitar tiempo real
     */
    private final boolean DESHABILITAR_TIEMPO_REAL=true;

	/* Esta clase es usada para cuando el servicio se vincula con una actividad */
	private final IBinder mBinder = new TrakingBinder();

	/* Clase usada para la interaccion cliente / servicio
	 * Cualquier componente maneja la interfaz IBinder para interactuar directamente con el servicio */
	public class TrakingBinder extends Binder {

		/* Devuelve la instancia del servicio */
		TrakingService getService() {
			return TrakingService.this;
		}
	}

	public TrakingService()
	{

	}

	/* SE INVOCA AL INICIAR UNA ACTIVIDAD QUE CARGA ESTE SERVICIO */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/* SE EJECUTA EN EL MOMENNTO QUE SE CARGA EL SERVICIO */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		/* CARGAR VARIABLES DEL INTENT SI SE TRATA DEL PRIMER INICIO DEL SERVICIO */
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// On a first start the intent carries the extras, which are copied and saved. Otherwise,
		// when the fields are already set or a sticky restart passes a null intent, the values are
		// read back from the default preferences.
		if( (idProspecto==null || idProspecto.isEmpty()) && intent!=null )
		{
			idProspecto = intent.getStringExtra("IdProspecto");
			noMotor = intent.getStringExtra("NoMotor");
			inicio = intent.getStringExtra("Inicio");

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("IdProspectoDemo", idProspecto );
			editor.putString("NoMotorDemo", noMotor );
			editor.putString("InicioDemo", inicio );
			editor.apply();
		}
		else
		{
			idProspecto = preferences.getString("IdProspectoDemo", null);
			noMotor = preferences.getString("NoMotorDemo", null);
			inicio = preferences.getString("InicioDemo", null);
		}

		/* INICIALIZAR GPS */
		if( gps != null )
			stopSendPositions();
		// Any earlier tracker was stopped just above, so a repeated start command leaves a single
		// listener feeding getLocation; context comes from onCreate, which runs first.
		gps = new HelperGPSTracker(context);
		gps.startGettingLocation(new HelperGPSTracker.getLocation() {
			@Override
			public void onLocationChanged(Location location) {
				getLocation(location);
			}
		});

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			startForeground(12345678, getNotification());

		// Asks the system to recreate the service after it is killed, which is why the values are
		// kept in preferences.
		return START_STICKY;
	}

	/* AL INVOCAR UNA ACTIVIDAD QUE CARGE ESTE SERVICIO */
	@Override
	public void onCreate() {
		Log.i(TAG,"---TRACKING SERVICE---");
		Log.i(TAG,"---[INICIO]---");
		context = this.getApplicationContext();

		recorridoActual = new ArrayList<>();

		/* EL SERVICIO HA INICIADO CORRECTAMENTE Y ESTA CORRIENDO*/
		isRunning = true;
	}

	/* MOMENTO EN EL QUE EL SENSOR NOTIFICA CAMBIO DE POSICION */
	private void getLocation(Location location) {
		long data_tiempo = new Date().getTime();

		if( location != null )
		{
			// If either stored coordinate is 0 (the initial state or after resetValues), this fix
			// only becomes the start point.
			if( lastLatitude != 0 && lastLongitude != 0 )
			{
				Double lat1 = lastLatitude;
				Double lon1 = lastLongitude;
				Double lat2 = location.getLatitude();
				Double lon2 = location.getLongitude();
				Double pi = 3.1416;
				/* DISTANCIA POR LEY ESFERICA DE COSENOS, RADIO TERRESTRE EN METROS */
				Double radLat1 = lat1 * pi / 180;
				Double radLat2 = lat2 * pi / 180;
				Double radLon1 = lon1 * pi / 180;
				Double radLon2 = lon2 * pi / 180;
				Double dist = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1)) * 6378000;

				Long time_dif = data_tiempo - lastTime;

				if( iniciar )
				{
					Log.i("PASS TIEMPO", "TIME_DIF->" + time_dif + "s");
					Log.i("NO DISTANCIA", " MT->" + mtTotales + " DIST->" + dist + "m");

					// Keeps only fixes with an accuracy under 25 m and a speed under 36 m/s (about
					// 130 km/h); other fixes are logged and produce no broadcast.
					if( location.hasAccuracy() && location.getAccuracy() < 25 && location.getSpeed() < 36 )
					{

						// acos gives NaN when rounding pushes its argument just above 1, as with
						// two identical points. Such a fix neither moves the stored point nor adds
						// distance.
						if (!Double.isNaN(mtTotales + dist))
						{
							updateValores(location.getLatitude(), location.getLongitude(), data_tiempo);
							mtTotales += dist;
						}
						else
							Log.i("NAN", " MT->" + mtTotales + " DIST->" + dist + "m LAT1 ->" + lat1 + " LON1 ->" + lon1 + " LAT2 ->" + lat2 + " LON2 ->" + lon2);
						// Sends the new point if it was accepted and the previous point again if
						// not, so the route can hold repeated points.
						enviarUbicacion(mtTotales, new LatLng(lastLatitude, lastLongitude));
					}
					else
						Log.i("NO ACCURATE", location.getAccuracy() + " " + location.getSpeed() );
				}
				else
				{
					mtTotales = 0;
					iniciar = true;
					// The second fix's own position is not stored; the point broadcast here is the
					// first fix.
					enviarUbicacion(mtTotales, new LatLng(lastLatitude, lastLongitude));
				}
			}
			else
			{
				lastLatitude = location.getLatitude();
				lastLongitude = location.getLongitude();
			}
		}
	}

	public void updateValores(double latitud, double longitud, long time) {
		lastLatitude = latitud;
		lastLongitude = longitud;
		lastTime = time;
	}

	private int s=0;

	/**
	 * METODO PARA TRAER POSICION AL BROADCAST
	 */
	private void enviarUbicacion(double mtTotales, LatLng puntoGPS) {
		// The list grows by one point per call and is sent whole each time.
		recorridoActual.add( puntoGPS );

		try {
			/* SE ENVIA AL BROADCAST */
			Intent intent = new Intent("demoService");
			intent.putExtra("mtTotales", mtTotales);
			intent.putExtra("recorridoActual", (Serializable) recorridoActual );
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		catch ( Exception e )
		{
			// If building or sending the broadcast throws, the route is halved and the broadcast
			// is tried once more; a second failure is not caught.
			trimRecorrido();
			/* SE ENVIA AL BROADCAST */
			Intent intent = new Intent("demoService");
			intent.putExtra("mtTotales", mtTotales);
			intent.putExtra("recorridoActual", (Serializable) recorridoActual );
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		/* SE ENVIA AL SERVIDOR */
		if( idProspecto != null && !idProspecto.isEmpty())
		{
			int num = s%20;
			// A point goes to the server only while DESHABILITAR_TIEMPO_REAL is false, stamped
			// with the current time rather than the fix time.
			if(DESHABILITAR_TIEMPO_REAL==false)
                requestEnviarRecorrido(puntoGPS.latitude + "", puntoGPS.longitude + "", sdf.format(new Date()));
		}

		s++;
	}

	/* ACORTA LISTA DE LA MITAD */
	private void trimRecorrido()
	{
		List<LatLng> halfRecorrido = new ArrayList<>();

		// Keeps the even indices, so five points p0 to p4 become p0, p2 and p4; the first point
		// always survives.
		for( int i=0; i<recorridoActual.size(); i++ )
			if( i%2==0 )
				halfRecorrido.add( recorridoActual.get(i) );

		this.recorridoActual = halfRecorrido;
	}

	private void requestEnviarRecorrido(final String latitud, final String longitud, final String fecha)
	{
		final XMLService xmlService = initXMLService(null, "write.xml", true);

		XmlRow row = new XmlRow();
		List<XmlRow.Entry> listEntry = new ArrayList<>();
		listEntry.add( new XmlRow.Entry("IdProspecto", idProspecto ));
		listEntry.add( new XmlRow.Entry("NoMotor", noMotor ));
		listEntry.add( new XmlRow.Entry("Fecha", fecha ));
		listEntry.add( new XmlRow.Entry("Inicio", inicio ));
		listEntry.add( new XmlRow.Entry("Latitud", latitud ));
		listEntry.add( new XmlRow.Entry("Longitud", longitud ));
		row.setEntry(listEntry);

		// Sends one row of six entries to the RegistrarRecorrido table.
		xmlService.initTable("RegistrarRecorrido", row);

		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				for( int i=0; i<xmlObject.getTables().size(); i++ )
				{
					// Checks the response's overall status once for each returned table; with no
					// tables, nothing is logged or retried.
					switch ( xmlObject.getStatus().getState() )
					{
						case "0":
							Log.i("RegistrarRecorrido", "OK");
							break;
						case "1":
						default:
							/* CUALQUIER OTRO ESTADO SE REINTENTA CON 20 000 MILISEGUNDOS */
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// A retry resends the same captured coordinates and Fecha, so
									// the point keeps its first timestamp.
									requestEnviarRecorrido( latitud, longitud, fecha );
								}
							}, 20000 );
							break;
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String errorCode) {
				/* EN CASO DE UN ERROR CORRELO CON 10 000 MILISEGUNDOS */
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestEnviarRecorrido( latitud, longitud, fecha );
					}
				}, 10000 );
			}
		});

		xmlService.execute();
		Log.i(TAG, "<-- XML RegistrarRecorrido -->");
		Log.i(TAG, xmlService.getXml());
	}

	/* DETENER SERVICIO */
	public void stopSendPositions() {
		try {
			// Throws if gps is still null, as when the service is destroyed before any start
			// command; the exception is caught so onDestroy still finishes.
			gps.stopGettingLocation();
		} catch (Exception e) {
			Log.e(TAG, "No se pudo detener el servicio");
		}
	}

	/* RESETEAR LOS VALORES DEL SERVICIO A 0 */
	public void resetValues()
	{
		// Zeroing the stored point makes the next fix a new start point; iniciar stays true, so
		// the fix after that adds distance at once.
		lastLatitude = 0;
		lastLongitude = 0;
		mtTotales = 0;
	}

	/* LIBERAR RECURSOS AL DESTRUIR SERVICIO (CERRAR ACTIVIDAD) */
	@Override
	public void onDestroy() {
		resetValues();
		stopSendPositions();
		isRunning = false;
		Log.e(TAG, "Destroy Service");
		super.onDestroy();
	}

	//Comprobar si el servicio se esta ejecutando
	private static boolean isRunning = false;
	/**
	 * Static, so callers can check it without binding to the service.
	 */
	public static boolean isRunning(){
		return isRunning;
	}

	private Notification getNotification() {
		String NOTIFICATION_CHANNEL_ID = "channel_01";
		String channelName = "My Channel";
		// This notification is built only on API 26 and later, where NotificationChannel exists.
		NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(notificationChannel);

		Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
		Notification notification = notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
				.setContentTitle("Seekop Demostraciones")
				.setContentText("Seekop se encuentra accediendo a su ubicación.")
				.setSmallIcon(R.drawable.caldedex)
				.setAutoCancel(true)
				.build();

		return notification;
	}

}
