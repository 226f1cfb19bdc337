package com.caldedex.mobile.publicacion.scorepublicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The publication report, menu option 27 ("Reporte de publicaciones"): the dealer's page the server names, posted with the session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportePublicacionesTest.WebViewQuePublica.class)
public class ReportePublicacionesTest {

    /** Robolectric's WebView keeps no record of a post: this one keeps the last address and form. */
    @Implements(WebView.class)
    public static class WebViewQuePublica extends ShadowWebView {
        /**
         * Static so a test can read them without reaching the shadow instance; each post
         * overwrites them, and nothing resets them between tests.
         */
        public static String direccion, formulario;

        @Implementation
        protected void postUrl(String url, byte[] datos) {
            direccion = url;
            // ISO-8859-1 maps each byte to one character, so the URL-encoded form comes back
            // exactly as posted.
            formulario = new String(datos, StandardCharsets.ISO_8859_1);
        }
    }

    /** What the page loads: an address the screen's client intercepts. */
    private static WebResourceRequest pedido(Uri direccion) {
        // Only the URL varies; the other fields are fixed plain values.
        return new WebResourceRequest() {
            public Uri getUrl() { return direccion; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void abreLaPaginaDelReporteQueDaElServidor() {
        // Opening the option makes the screen post its form, which fills the shadow's fields.
        Activity reporte = Controles.opcionDelMenu(Sesion.entrar(), "Reporte de publicaciones");

        assertEquals("https://www.dealerhub.example/performance/mobile/preowned/report.html", WebViewQuePublica.direccion);
        // Prefixing "?" lets Uri parse the form body as a query, so getQueryParameter decodes each
        // value.
        Uri formulario = Uri.parse("?" + WebViewQuePublica.formulario);
        assertEquals("D00001", formulario.getQueryParameter("IdDistribuidor"));
        assertEquals("A01", formulario.getQueryParameter("IdMarca"));
        assertEquals(Sesion.GERENTE, formulario.getQueryParameter("eMail"));
        // The token must be 32 lowercase hex characters; the whole form is the failure message, so
        // a mismatch shows what was sent.
        assertTrue(WebViewQuePublica.formulario, formulario.getQueryParameter("Token").matches("[0-9a-f]{32}"));
        // A successful load shows the WebView and keeps the no-data view hidden.
        assertEquals(View.VISIBLE, reporte.findViewById(R.id.webPerformance).getVisibility());
        assertEquals(View.GONE, reporte.findViewById(R.id.noDatos).getVisibility());
    }

    @Test
    public void laPaginaPideFotosDesdeElHiloDelNavegador() throws Exception {
        Activity reporte = Controles.opcionDelMenu(Sesion.entrar(), "Reporte de publicaciones");
        WebView web = reporte.findViewById(R.id.webPerformance);
        WebResourceRequest pedido = pedido(Uri.parse("https://app/photos?VIN=3BOR23AUR00000005"));
        // A WebView asks its client from a thread of its own, not from the main one.
        Thread navegador = new Thread(() -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, pedido));
        navegador.start();
        // join makes sure the intercept call has returned before the main thread goes on.
        navegador.join();
        // Work the client posted to the main thread is run before the dialog and intent are
        // checked.
        Sesion.esperarTareas();

        // While the photos' slots are read the screen says so, then the device's picker opens.
        assertEquals("Cargando datos, espere un momento...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("luminous.ACTION_MULTIPLE_PICK", shadowOf(reporte).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void sinActividadDeRecorteLaFotoDeLaCamaraSeSubeEntera() throws Exception {
        Activity reporte = Controles.opcionDelMenu(Sesion.entrar(), "Reporte de publicaciones");
        // Camera permission is granted first, so the address starts the capture directly instead
        // of asking.
        shadowOf(reporte.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device parameters are read back from the posted form, as the page would send them.
        Uri pagina = Uri.parse("?" + WebViewQuePublica.formulario);
        WebView web = reporte.findViewById(R.id.webPerformance);
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, pedido(Uri.parse("https://app/camera?VIN=3BOR23AUR00000005"
                + "&DeviceIdMarca=" + pagina.getQueryParameter("IdMarca")
                + "&DeviceIdDistribuidor=" + pagina.getQueryParameter("IdDistribuidor")
                + "&DeviceeMail=" + Uri.encode(pagina.getQueryParameter("eMail"))
                + "&DeviceRegistryId=" + pagina.getQueryParameter("RegistryId"))));
        Sesion.esperarTareas();
        Intent camara = shadowOf(reporte).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The capture is simulated by writing a PNG to the path of the file URI the screen put in
        // EXTRA_OUTPUT.
        try (FileOutputStream salida = new FileOutputStream(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }

        // No activity on the device answers the crop action.
        shadowOf(reporte.getApplication()).checkActivities(true);
        shadowOf(reporte).receiveResult(camara, Activity.RESULT_OK, null);

        // The upload is polled for on the server; type 3 is what the query expects for this
        // screen's camera photo.
        Sesion.esperar(() -> !Sesion.servidor("SELECT IdFoto FROM InventarioFotos WHERE VIN = '3BOR23AUR00000005' AND Tipo = 3").isEmpty());
    }
}
