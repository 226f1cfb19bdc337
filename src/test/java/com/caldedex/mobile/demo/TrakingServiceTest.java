/*
 * Feeds simulated GPS fixes to a started TrakingService and checks the running distance it
 * broadcasts. The @Before method registers a local receiver for "demoService" and then starts the
 * service. fix() pushes one location through the shadow LocationManager, and other tests reuse it
 * to drive the service the same way.
 */
package com.caldedex.mobile.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The distance of a test drive as TrakingService adds it up from the GPS fixes it gets through
 * HelperGPSTracker (LocationManager, GPS provider).
 */
@RunWith(RobolectricTestRunner.class)
public class TrakingServiceTest {

    /**
     * Each broadcast adds its mtTotales value here, or -1 if the extra is missing. Rejected fixes
     * add nothing, so the list's length counts the fixes that were accepted.
     */
    private final List<Double> distancias = new ArrayList<>();
    /**
     * Replaced on each broadcast with the path so far.
     */
    private List<LatLng> recorrido;

    @Before
    public void iniciarServicio() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context c, Intent intent) {
                distancias.add(intent.getDoubleExtra("mtTotales", -1));
                recorrido = (List<LatLng>) intent.getSerializableExtra("recorridoActual");
            }
        }, new IntentFilter("demoService"));
        Intent intent = new Intent(context, TrakingService.class)
                .putExtra("IdProspecto", "1115").putExtra("NoMotor", "3ARC25SND00000001").putExtra("Inicio", "2026/01/05 11:00:00");
        Robolectric.buildService(TrakingService.class, intent).create().startCommand(0, 1);
    }

    /** A GPS fix as the provider gives it, one a second. */
    public static void fix(double lat, double lng, float precision, float velocidad) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(precision);
        l.setSpeed(velocidad);
        // Moving the clock forward first gives each fix a later time and elapsed-realtime than the
        // fix before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // Idling the main looper runs the location listener and the receiver right away, so
        // distancias is up to date when fix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laDistanciaSeCuentaDesdeElPrimerFixPorLaLeyEsfericaDeCosenos() {
        fix(20.67000, -103.35000, 5, 10);     // first fix: only kept
        fix(20.67500, -103.35000, 5, 10);     // second: the drive starts at the first fix, 0 m
        assertEquals(List.of(0.0), distancias);

        fix(20.68000, -103.35000, 5, 10);     // 0.01° of latitude from the first fix
        // 0.01° of latitude on a sphere of about 6,378,137 m radius is 0.01 × π/180 × 6,378,137 ≈
        // 1113.2 m.
        assertEquals(1113.2, distancias.get(1), 0.5);
        fix(20.68000, -103.34000, 5, 10);     // 0.01° of longitude at 20.68°: × cos(20.68°)
        // The second step adds 1113.2 × cos(20.68°) ≈ 1113.2 × 0.9356 ≈ 1041.5 m.
        assertEquals(1113.2 + 1041.5, distancias.get(2), 1.0);
        // The path holds only the points that were counted, starting at the first fix, so the
        // second fix at 20.675 is not in it.
        assertEquals(List.of(new LatLng(20.67, -103.35), new LatLng(20.68, -103.35), new LatLng(20.68, -103.34)), recorrido);
    }

    @Test
    public void unFixImprecisoOMuyVelozNoCuentaNiSeEnvia() {
        fix(20.67000, -103.35000, 5, 10);
        fix(20.67000, -103.35000, 5, 10);
        fix(20.68000, -103.35000, 25, 10);    // accuracy must be under 25 m
        fix(20.68000, -103.35000, 5, 36);     // speed must be under 36 m/s
        assertEquals(List.of(0.0), distancias);

        fix(20.67000, -103.36000, 4, 0);
        // Zero speed and 4 m accuracy both pass. The distance is measured from the last counted
        // point (20.67, -103.35), not from the rejected fixes: 0.01° of longitude there is about
        // 1041.5 m.
        assertEquals(1041.5, distancias.get(1), 1.0);
    }
}
