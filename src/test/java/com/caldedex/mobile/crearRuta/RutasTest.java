package com.caldedex.mobile.crearRuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.Pantalla;
import com.caldedex.mobile.demo.TrakingService;
import com.caldedex.mobile.demo.TrakingServiceTest;
import com.caldedex.mobile.testing.Sesion;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Catálogo de Rutas (menu option 19): a route recorded with the GPS is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class RutasTest {

    @Test
    public void unaRutaDeTresPuntosSeGuardaYSeLista() {
        Activity menu = Sesion.entrar();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity catalogo = Pantalla.opcion(menu, "Catálogo de Rutas");
        assertTrue(Sesion.textos(catalogo).containsAll(List.of("Ruta corta Av. Patria", "Ruta periférico")));

        shadowOf(catalogo).clickMenuItem(1);                 // "Crear nueva Ruta"
        Intent crear = Sesion.siguienteIntent(catalogo);
        CALDEDEXMobileCrearRutaActivity ruta = (CALDEDEXMobileCrearRutaActivity) Sesion.abrir(crear);
        // Google Play services would report the connection; the screen then starts the tracking.
        ruta.onConnected(null);
        ServiceController<TrakingService> rastreo = Robolectric.buildService(TrakingService.class,
                shadowOf(ruta).getNextStartedService()).create().startCommand(0, 1);
        try {
            TrakingServiceTest.fix(20.67000, -103.35000, 5, 8);
            TrakingServiceTest.fix(20.67000, -103.35000, 5, 8);   // the route starts here
            TrakingServiceTest.fix(20.67500, -103.35000, 5, 8);
            TrakingServiceTest.fix(20.67500, -103.34200, 5, 8);

            ((EditText) ruta.findViewById(R.id.etNombre)).setText("Ruta Av. Vallarta");
            Sesion.tocar(Sesion.vista(ruta, "Guardar"));
            Sesion.vistaDialogo("Aceptar").performClick();
            Sesion.esperarTareas();
        } finally {
            rastreo.destroy();
        }
        assertEquals("Ruta registrada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(ruta.isFinishing());

        // Back in the catalogue with the result: the list is asked again and has the new route.
        shadowOf(catalogo).receiveResult(crear, shadowOf(ruta).getResultCode(), shadowOf(ruta).getResultIntent());
        Sesion.esperarTareas();
        assertTrue(Sesion.textos(catalogo).contains("Ruta Av. Vallarta"));
        List<String> guardada = Sesion.servidor("SELECT Polyline FROM Rutas WHERE Nombre = 'Ruta Av. Vallarta'");
        assertEquals(List.of(new LatLng(20.67, -103.35), new LatLng(20.675, -103.35), new LatLng(20.675, -103.342)),
                PolylineEncoder.decodePoly(guardada.get(0)));
    }

    /** Editar Ruta, as the row's edit button opens it (RutasAdapter): renamed and saved with its points. */
    @Test
    public void unaRutaDelCatalogoSeRenombra() {
        Activity menu = Sesion.entrar();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity catalogo = Pantalla.opcion(menu, "Catálogo de Rutas");
        List<String> ruta = Sesion.servidor("SELECT IdRuta, Polyline FROM Rutas WHERE Nombre = 'Ruta corta Av. Patria'");
        String[] idYRecorrido = ruta.get(0).split(" \\| ");

        // A tapped row shows its edit button once the Google map is ready (onItemClick draws the
        // route); Play services give no map here, so the catalogue sends the button's intent itself.
        Intent editar = new Intent(catalogo, CALDEDEXMobileEditarRutaActivity.class)
                .putExtra("idRuta", idYRecorrido[0]).putExtra("polyline", idYRecorrido[1]).putExtra("nombre", "Ruta corta Av. Patria");
        catalogo.startActivityForResult(editar, 1);
        editar = Sesion.siguienteIntent(catalogo);
        Activity edicion = Sesion.abrir(editar);
        EditText nombre = edicion.findViewById(R.id.etNombre);
        assertEquals("Ruta corta Av. Patria", nombre.getText().toString());

        nombre.setText("Ruta Av. Patria norte");
        Sesion.tocar(Sesion.vista(edicion, "Guardar"));
        Sesion.vistaDialogo("Aceptar").performClick();
        Sesion.esperarTareas();
        assertEquals("Ruta actualizada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(edicion.isFinishing());

        // The same route (id and points) under its new name, listed again in the catalogue.
        assertEquals(ruta, Sesion.servidor("SELECT IdRuta, Polyline FROM Rutas WHERE Nombre = 'Ruta Av. Patria norte'"));
        shadowOf(catalogo).receiveResult(editar, shadowOf(edicion).getResultCode(), shadowOf(edicion).getResultIntent());
        Sesion.esperarTareas();
        assertTrue(Sesion.textos(catalogo).contains("Ruta Av. Patria norte"));
    }
}
