/*
 * Robolectric tests of the main menu after login: which options a profile and its distributor
 * settings show, the legal checklist's pending count, logout clearing the local session and the
 * device token, a push with a state opening its screen, and a Flutter channel call opening
 * prospect capture. Options are read as the visible texts of the screen, so the tests that must
 * see the whole list set a tall screen qualifier.
 */
package com.caldedex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaListActivity;
import com.caldedex.mobile.capturarProspecto.CALDEDEXMobileCapturarProspectoActivity;
import com.caldedex.mobile.fcm.MessageReceiver;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileCheckListMecanico;
import com.caldedex.mobile.valuacion.notification.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** After the login: the menu by profile, logout, a push, and the Flutter host's channel. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    @Config(qualifiers = "h1400dp")   // the whole list of profile 1 in sight
    public void elMenuMuestraLasOpcionesDelPerfilYAbreUnaPantalla() {
        Activity menu = Sesion.entrar();
        List<String> opciones = Sesion.textos(menu);
        assertTrue(opciones.contains("Catálogo de Rutas"));       // profile 1 (manager) only
        assertFalse(opciones.contains("Performance leads"));      // profile 3 only
        assertTrue(opciones.contains("Prioridades"));             // sales profiles 1 and 3
        // Legal and mechanic appraiser; her distributor has service.
        assertTrue(opciones.toString(), opciones.containsAll(List.of("Checklist Legal", "Checklist Mecánico", "Agenda de Servicio", "Citas")));

        Sesion.tocar(Sesion.vista(menu, "Consultar Prospectos"));
        assertEquals(CALDEDEXMobileBusquedaListActivity.class, Sesion.abrirSiguiente(menu).getClass());
    }

    @Test
    public void losChecklistsAbrenElLegalConSusPendientesYElMecanico() {
        Activity menu = Sesion.entrar();
        TextView legal = Sesion.vista(menu, "Checklist Legal");
        // The count badge sits in the option's parent view and must read 1.
        assertEquals("1", ((TextView) ((View) legal.getParent()).findViewById(R.id.txt_count)).getText().toString());  // 9001
        Sesion.tocar(legal);
        assertEquals(CALDEDEXMobileChecklistLegal.class, Sesion.abrirSiguiente(menu).getClass());
        Sesion.tocar(Sesion.vista(menu, "Checklist Mecánico"));
        assertEquals(CaldedexMobileCheckListMecanico.class, Sesion.abrirSiguiente(menu).getClass());
    }

    @Test
    @Config(qualifiers = "h1400dp")   // the whole list in sight: what it lacks is not there
    public void sinServicioNiValuacionLegalSoloQuedaElChecklistMecanico() {
        Activity inicio = Sesion.iniciar();
        // Both flags are changed on the server before ingresar, so the login that builds this menu
        // sees them.
        Sesion.servidor("UPDATE Usuarios SET ValuadorLegal = FALSE WHERE IdUsuario = 'U001'");
        Sesion.servidor("UPDATE Distribuidores SET HabilitarServicio = FALSE WHERE IdDistribuidor = 'D00001'");
        List<String> opciones = Sesion.textos(Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE));
        assertTrue(opciones.toString(), opciones.contains("Checklist Mecánico"));
        assertFalse(opciones.contains("Checklist Legal"));
        assertFalse(opciones.contains("Agenda de Servicio"));
        assertFalse(opciones.contains("Citas"));
    }

    @Test
    public void cerrarSesionBorraLaSesionYVuelveAlEscritorio() {
        CALDEDEXMobileMenuActivity menu = (CALDEDEXMobileMenuActivity) Sesion.entrar();
        // Item 0 of the options menu starts the logout; Sesion.inactivo lets the UI settle before
        // the confirmation dialog is read.
        shadowOf(menu).clickMenuItem(0);
        Sesion.inactivo();
        assertTrue(Sesion.textosDialogo().toString().contains("¿Desea cerrar la sesión actual?"));
        Sesion.vistaDialogo("Aceptar").performClick();

        Activity escritorio = Sesion.abrirSiguiente(menu);
        assertEquals(CALDEDEXMobileDesktopActivity.class, escritorio.getClass());
        assertTrue(menu.isFinishing());
        assertTrue(menu.getDatosDeSession().isEmpty());
        // Besides the local session, logout must clear the device's push token on the server,
        // which is read back as the string null.
        assertEquals(List.of("null"), Sesion.servidor("SELECT Token FROM DispositivosMoviles WHERE IdEjecutivo = 'U001'"));
    }

    @Test
    public void unPushConEstadoAbreSuPantalla() {
        Activity menu = Sesion.entrar();
        Bundle datos = new Bundle();
        // A payload with estado 33 and no IdNotificacion; exactly one notification must be posted,
        // titled with the titulo value.
        datos.putString("mensaje", "{\"estado\":\"33\",\"titulo\":\"Valuación\",\"mensaje\":\"Valuación autorizada\"}");
        Robolectric.buildService(MessageReceiver.class).create().get().onMessageReceived(new RemoteMessage(datos));

        List<Notification> avisos = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, avisos.size());
        assertEquals("Valuación", shadowOf(avisos.get(0)).getContentTitle());
        Activity pantalla = Sesion.abrir(shadowOf(avisos.get(0).contentIntent).getSavedIntent());
        assertEquals(NotificationActivity.class, pantalla.getClass());
        // Advances the clock by 1000 ms before the dialog is searched for the mensaje text.
        Sesion.pasar(1000);
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Valuación autorizada"));
    }

    @Test
    public void navToNative1DesdeDartAbreLaCaptura() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        // Channel method navToNative/1 must open prospect capture.
        Sesion.desdeDart(escritorio, "navToNative/1", null);
        assertEquals(CALDEDEXMobileCapturarProspectoActivity.class, Sesion.abrirSiguiente(escritorio).getClass());
    }
}
