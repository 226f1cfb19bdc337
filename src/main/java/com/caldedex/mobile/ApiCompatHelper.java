/*
 * Forwards platform calls from specific app components through one-line static overloads:
 * permission checks and requests, broadcast receiver registration, system service lookup by class,
 * back-dispatcher access and fully-drawn reporting. It holds no state, and each result or
 * exception comes straight from the forwarded platform method. Each overload names a concrete
 * component type rather than a shared base, so Java picks the overload from the argument's static
 * type at compile time. A component type absent from a group compiles only if it extends a listed
 * type, and then the most specific applicable overload is used.
 */
package com.caldedex.mobile;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.window.OnBackInvokedDispatcher;

import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.citas.CALDEDEXMobileCitasActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.crearRuta.CALDEDEXMobileCrearRutaActivity;
import com.caldedex.mobile.crearRuta.CALDEDEXMobileCrearRutaListActivity;
import com.caldedex.mobile.crearRuta.CALDEDEXMobileEditarRutaActivity;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.customGallery.CustomGalleryActivity;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.demo.TrakingService;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarProspectoActivity;
import com.caldedex.mobile.inventarioNuevo.CaldedexMobileInventario;
import com.caldedex.mobile.inventory.CALDEDEXMobileInventoryListActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.proforma.CALDEDEXMobileProformaActivity;
import com.caldedex.mobile.publicacion.CaldedexMobilePublicacion;
import com.caldedex.mobile.publicacion.scorepublicacion.CaldedexMobileReportePublicaciones;
import com.caldedex.mobile.subasta.CaldedexMobileContactoActivity;
import com.caldedex.mobile.subasta.CaldedexMobileMenuSubasta;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterGaleria;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;

import io.flutter.embedding.android.FlutterActivity;

// Static wrappers around newer platform API calls.
public final class ApiCompatHelper {

    /**
     * First of 19 check overloads; the result is PackageManager.PERMISSION_GRANTED (0) or
     * PERMISSION_DENIED (-1), so any nonzero value means the permission, e.g.
     * android.permission.CAMERA, is not held.
     */
    public static int checkSelfPermission(InicioNuevo activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * NativeViewActivity, like InicioNuevo and CALDEDEXMobileDesktopActivity, has an overload in
     * each of the check, request and receiver groups.
     */
    public static int checkSelfPermission(NativeViewActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileDesktopActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * Overload choice follows the declared type, so a subclass of CALDEDEXCommonActivity without
     * its own overload lands here unless a more specific listed type matches it.
     */
    public static int checkSelfPermission(CALDEDEXCommonActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The route screens, CALDEDEXMobileCrearRutaActivity, CALDEDEXMobileCrearRutaListActivity and
     * CALDEDEXMobileEditarRutaActivity, each get their own check overload here and a matching
     * request overload further down.
     */
    public static int checkSelfPermission(CALDEDEXMobileCrearRutaActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileCrearRutaListActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileEditarRutaActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileCumplirSeguimientoActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CustomGalleryActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileDemoActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileDigitalizarProspectoActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CaldedexMobileInventario activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileLlamadaActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CALDEDEXMobileProformaActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CaldedexMobilePublicacion activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CaldedexMobileReportePublicaciones activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CaldedexMobileContactoActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkSelfPermission(CaldedexMobileMenuSubasta activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The parameter is named activity but typed AdapterGaleria; the call compiles only because
     * that type itself exposes checkSelfPermission(String).
     */
    public static int checkSelfPermission(AdapterGaleria activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The int is the flags argument of the three-argument Context.registerReceiver, e.g.
     * Context.RECEIVER_NOT_EXPORTED to refuse broadcasts from other apps. The returned Intent is
     * the current sticky broadcast matching the filter, or null when there is none. The receiver
     * stays registered until unregisterReceiver is called on the same component.
     */
    public static Intent registerReceiver(InicioNuevo activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(NativeViewActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(CALDEDEXMobileDesktopActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    /**
     * This type and the four after it, ending with CALDEDEXMobileVisitasActivity, appear only in
     * the 8 receiver overloads and in no other group.
     */
    public static Intent registerReceiver(CALDEDEXMobileCitasActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(CALDEDEXThemeActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(CALDEDEXMobileInventoryListActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(CALDEDEXMobileChecklistLegal activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    public static Intent registerReceiver(CALDEDEXMobileVisitasActivity activity, BroadcastReceiver receiver, IntentFilter filter,int i) {
        return activity.registerReceiver(receiver, filter, i);
    }

    /**
     * Returns the dispatcher on which back-navigation callbacks are registered for the Flutter
     * activity's window.
     */
    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(FlutterActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * The lookup is keyed by class, e.g. LocationManager.class returns a LocationManager; the
     * result is typed Object, so the caller casts it, and null comes back for a class that is not
     * a system service. The three overloads take LocationService, UpdateService and
     * TrakingService, each answering from its own context.
     */
    public static Object getSystemService(LocationService activity,Class<?> clas) {
        return activity.getSystemService(clas);
    }

    public static Object getSystemService(UpdateService activity,Class<?> clas) {
        return activity.getSystemService(clas);
    }

    public static Object getSystemService(TrakingService activity,Class<?> clas) {
        return activity.getSystemService(clas);
    }

    /**
     * Starts the asynchronous permission prompt and returns at once; the answer reaches the same
     * component's onRequestPermissionsResult carrying this requestCode, which is what lets that
     * callback tell one request apart from another.
     */
    public static void requestPermissions(InicioNuevo activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(NativeViewActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileDesktopActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * The request group has 20 overloads: every type from the check group plus
     * CALDEDEXMobileBusquedaSummaryActivity, which appears only here.
     */
    public static void requestPermissions(CALDEDEXMobileBusquedaSummaryActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXCommonActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileCrearRutaActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileCrearRutaListActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileEditarRutaActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileCumplirSeguimientoActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CustomGalleryActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileDemoActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileDigitalizarProspectoActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CaldedexMobileInventario activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileLlamadaActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CALDEDEXMobileProformaActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CaldedexMobilePublicacion activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CaldedexMobileReportePublicaciones activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CaldedexMobileContactoActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(CaldedexMobileMenuSubasta activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * As with the check, the AdapterGaleria overload relies on that type exposing
     * requestPermissions(String[], int) itself.
     */
    public static void requestPermissions(AdapterGaleria activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Tells the platform the Flutter activity has finished drawing its content, which marks the
     * end of start-up for launch-time measurement.
     */
    public static void reportFullyDrawn(FlutterActivity activity) {
        activity.reportFullyDrawn();
    }
}
