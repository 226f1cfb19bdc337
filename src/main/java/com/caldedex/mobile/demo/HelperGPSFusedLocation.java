/*
 * Wraps the fused location provider. The constructor builds one high-accuracy request,
 * startGettingLocation stores a listener and subscribes, and stopGettingLocation unsubscribes.
 * Every location in each delivered batch is passed to the listener on the main thread, in batch
 * order. Start must come before stop, since stop removes the callback created by the last start.
 */
package com.caldedex.mobile.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

public class HelperGPSFusedLocation {

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 500L;
    /**
     * Derived as 500 / 2 = 250 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private final Context mContext;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    /**
     * Listener called once per received location.
     */
    public interface getLocation {
        void onLocationChanged(Location mCurrentLocation);
    }

    private getLocation mGetCurrentLocation;

    public HelperGPSFusedLocation(Context context) {
        this.mContext = context;
        createLocationRequest();
    }

    public void startGettingLocation(getLocation mGetCurrentLocation) {
        this.mGetCurrentLocation = mGetCurrentLocation;
        startLocationUpdates();
    }

    public void stopGettingLocation() {
        stopLocationUpdates();
    }

    @SuppressLint("RestrictedApi")
    private void createLocationRequest() {
        // The builder starts with a 500 ms interval, and setIntervalMillis then replaces it with
        // 250 ms, so updates are requested every 250 ms.
        mLocationRequest = new LocationRequest.Builder(UPDATE_INTERVAL_IN_MILLISECONDS)
                .setIntervalMillis(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                .build();
    }

    private void startLocationUpdates() {
        // Create a LocationCallback to receive location updates
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    mGetCurrentLocation.onLocationChanged(location);
                }
            }
        };

        // Request location updates
        FusedLocationProviderClient fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(mContext);
        // Needs location permission granted at runtime; callbacks run on the main looper, so
        // listeners may touch views directly.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        LocationServices.getFusedLocationProviderClient(mContext)
                .removeLocationUpdates(mLocationCallback);
    }
}
