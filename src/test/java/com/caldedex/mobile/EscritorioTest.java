/*
 * Robolectric tests in which Sesion.desdeDart calls a Flutter channel method on a native host
 * activity, as Dart would, and then check what the native side did. Each test first logs in with
 * Sesion.entrar. The checks cover the privacy-notice page, a posted performance page, a PDF viewer
 * for a generated prospect document, the camera permission request, a saved contact plus a chat
 * link, and a push that marks its notification read. Results are read from the next started
 * activity, Robolectric shadows, or server tables queried through Sesion.servidor.
 */
package com.caldedex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.fcm.MessageReceiver;
import com.caldedex.mobile.performanceLeads.CaldedexMobilePerformanceLeadsPrincipal;
import com.caldedex.mobile.testing.Sesion;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** What the Flutter hosts open for Dart (privacy notice, performance, print, WhatsApp) and a push read mark. */
@RunWith(RobolectricTestRunner.class)
public class EscritorioTest {

    /**
     * Method id 1000 must open CaldedexMobilePrivacidad, whose WebView's last loaded URL is read
     * back through its shadow.
     */
    @Test
    public void navToNative1000MuestraElAvisoDePrivacidad() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "navToNative/1000", null);
        Activity aviso = Sesion.abrirSiguiente(escritorio);

        assertEquals(CaldedexMobilePrivacidad.class, aviso.getClass());
        assertTrue(Sesion.textos(aviso).contains("Aviso de privacidad"));
        assertEquals("https://www.dealerhub.example/aviso-de-privacidad",
                shadowOf((WebView) aviso.findViewById(R.id.WebPage)).getLastLoadedUrl());
    }

    /** Robolectric's WebView keeps no record of a post: this one keeps the last address and form. */
    @Implements(WebView.class)
    public static class WebViewQuePublica extends ShadowWebView {
        /**
         * Static, so the test can read what the shadow captured without reaching the shadow
         * instance; each post overwrites both.
         */
        static String direccion, formulario;

        @Implementation
        protected void postUrl(String url, byte[] datos) {
            direccion = url;
            // ISO-8859-1 maps each byte to exactly one char, so the URL-encoded form text comes
            // through unchanged for parsing.
            formulario = new String(datos, StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    @Config(shadows = WebViewQuePublica.class)
    public void navToNative15AbreElPerformanceDeLeadsQueNombraElServidor() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "navToNative/15", null);
        Activity performance = Sesion.abrirSiguiente(escritorio);

        assertEquals(CaldedexMobilePerformanceLeadsPrincipal.class, performance.getClass());
        assertEquals("https://performance.dealerhub.example/leads/index.html", WebViewQuePublica.direccion);
        // Prefixing "?" makes Uri.parse read the posted form as a query string, so
        // getQueryParameter can pull eMail, which must be the manager's login.
        assertEquals(Sesion.GERENTE, Uri.parse("?" + WebViewQuePublica.formulario).getQueryParameter("eMail"));
    }

    @Test
    public void openOldImprimirGeneraElPdfDelProspectoYLoAbre() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        // The prospect id travels in the argument map; esperarTareas lets the background work
        // finish before the toast and the started intent are checked.
        Sesion.desdeDart(escritorio, "openOldImprimir", Map.of("IdProspecto", "1001"));
        Sesion.esperarTareas();

        assertEquals("Documento generado correctamente", ShadowToast.getTextOfLatestToast());
        Intent visor = shadowOf(escritorio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        // The viewer gets the PDF by URL under the configured base, and the server's stored
        // document must contain the prospect's name line.
        assertEquals(CALDEDEXConstants.getInstance().getUrlBase() + "documentos/prospecto-1001.pdf", visor.getDataString());
        assertTrue(Sesion.servidor("SELECT Contenido FROM Documentos WHERE Ruta = 'documentos/prospecto-1001.pdf'")
                .get(0).contains("Nombre: María Elena García López"));
    }

    @Test
    public void openCameraNegadaSinVolverAPreguntarNoLaPideDeNuevo() {
        Sesion.entrar();
        Activity nativa = Sesion.abrir(new Intent(RuntimeEnvironment.getApplication(), NativeViewActivity.class));
        Sesion.desdeDart(nativa, "OpenCamera", null);
        // The denial is fed back through onRequestPermissionsResult; the activity must not ask
        // again, so the last recorded request is still the same object.
        ShadowActivity.PermissionsRequest pedido = shadowOf(nativa).getLastRequestedPermission();
        nativa.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(pedido, shadowOf(nativa).getLastRequestedPermission());
    }

    @Test
    public void openWhatsAppGuardaElContactoYAbreWhatsApp() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        // The chat app's main activity and an https VIEW filter are registered in the shadow
        // package manager, so link intents resolve to that package.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");   // installed on the phone
        shadowOf(escritorio.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter enlaces = new IntentFilter(Intent.ACTION_VIEW);
        enlaces.addCategory(Intent.CATEGORY_DEFAULT);
        enlaces.addDataScheme("https");
        shadowOf(escritorio.getPackageManager()).addIntentFilterForActivity(whatsApp, enlaces);

        Sesion.desdeDart(escritorio, "openWhatsApp", Map.of("NombreProspecto", "María García", "Text", "Hola", "Phone", "5512345678"));
        // Lets 2000 ms of scheduled work run before the contact and the started intent are
        // checked.
        Sesion.pasar(2000);

        List<ContentProviderOperation> contacto = shadowOf(escritorio.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // Three operations, in order: the raw contact, the name in the second and the phone in the
        // third, where +52 is prefixed to the ten digits.
        assertEquals(3, contacto.size());   // raw contact, name, mobile
        assertTrue(contacto.get(1).toString().contains("María García"));
        assertTrue(contacto.get(2).toString(), contacto.get(2).toString().contains("+525512345678"));
        Intent enlace = shadowOf(escritorio).getNextStartedActivity();
        assertEquals("com.whatsapp", enlace.getPackage());
        // The link carries the same prefixed number and the text as query parameters.
        assertEquals("https://api.whatsapp.com/send?phone=+525512345678&text=Hola", enlace.getDataString());
    }

    @Test
    public void unPushConIdNotificacionLaMarcaLeidaEnElServidor() {
        Activity menu = Sesion.entrar();
        // The notification id is taken from the server, so the push names a row that really exists
        // for U001.
        String id = Sesion.servidor("SELECT IdNotificacion FROM NotificacionesMobile WHERE IdUsuario = 'U001'").get(0);
        Bundle datos = new Bundle();
        // The JSON sits under the key mensaje; this payload uses estado 27, and IdNotificacion
        // names the row that must end up read.
        datos.putString("mensaje", "{\"estado\":\"27\",\"titulo\":\"Valuación\",\"mensaje\":\"Checklist listo\","
                + "\"r\":\"1001\",\"r2\":\"1\",\"r3\":\"1\",\"r4\":\"1\",\"IdNotificacion\":\"" + id + "\"}");
        Robolectric.buildService(MessageReceiver.class).create().get().onMessageReceived(new RemoteMessage(datos));

        List<Notification> avisos = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // After the notification's saved intent is opened, the screen must be NativeViewActivity
        // and the row's Leida column must read TRUE.
        Activity pantalla = Sesion.abrir(shadowOf(avisos.get(0).contentIntent).getSavedIntent());
        assertEquals(NativeViewActivity.class, pantalla.getClass());
        assertEquals(List.of("TRUE"), Sesion.servidor("SELECT Leida FROM NotificacionesMobile WHERE IdNotificacion = ?", id));
    }
}
