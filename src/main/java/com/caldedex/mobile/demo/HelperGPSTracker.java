package com.caldedex.mobile.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Sigue el GPS del dispositivo con LocationManager y entrega cada lectura a un solo listener, en
 * el hilo principal.
 */
public class HelperGPSTracker {

    /**
     * Cada segundo, sin distancia mínima, para que el servicio decida qué lecturas cuenta.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000L;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    private final Context mContext;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public interface getLocation {
        void onLocationChanged(Location location);
    }

    private getLocation mGetCurrentLocation;

    public HelperGPSTracker(Context context) {
        this.mContext = context;
    }

    @SuppressLint("MissingPermission")
    public void startGettingLocation(getLocation mGetCurrentLocation) {
        this.mGetCurrentLocation = mGetCurrentLocation;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                HelperGPSTracker.this.mGetCurrentLocation.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener, Looper.getMainLooper());
    }

    /**
     * Debe seguir a un inicio; antes de eso no hay listener que quitar.
     */
    public void stopGettingLocation() {
        locationManager.removeUpdates(locationListener);
    }
}
