package com.caldedex.mobile.publicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The photos of the publication, asked for by the inventory page (menu "Publicación de
 * inventario"): a car's mosaic, where a photo dragged onto another changes the order the server
 * keeps and a photo tapped opens the carousel at it, and photos picked from the device, uploaded
 * to the dealer's site.
 */
@RunWith(RobolectricTestRunner.class)
public class FotosPublicacionTest {

    /**
     * Car used by the gallery and camera-permission tests; the upload tests pass their own VIN
     * literal instead.
     */
    private static final String VIN = "3ARC25SND00000001";

    /** The page's part (it lives on the dealer's site): it loads an app:// address, which the screen's client intercepts. */
    private static void desdeLaPagina(Activity publicacion, String direccion) {
        // The client is called directly, so no network is involved; a missing view or client here
        // ends the test with an exception rather than a failed assertion.
        WebView web = (WebView) publicacion.findViewById(R.id.webPerformance);
        Uri uri = Uri.parse(direccion);
        // Besides the URL, the request reports fixed plain values: a GET that is not for the main
        // frame, with no redirect, no gesture and no headers.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        Sesion.inactivo();
    }

    /**
     * Returns true only when page i's ImageView holds a bitmap 16 pixels wide, so a page still
     * showing another drawable, or none, keeps the caller's poll waiting; a child that is not an
     * ImageView throws ClassCastException.
     */
    private static boolean foto(ViewPager paginas, int i) {
        Drawable imagen = ((ImageView) paginas.getChildAt(i)).getDrawable();
        return imagen instanceof BitmapDrawable && ((BitmapDrawable) imagen).getBitmap().getWidth() == 16;
    }

    /**
     * Runs after every test and puts the instrumentation back in non-touch mode, whatever a tap
     * left it in.
     */
    @After
    public void sinTocar() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /**
     * Each test starts from a fresh login and opens the screen by its menu label.
     */
    private static Activity publicacion() {
        Activity menu = Sesion.entrar();
        return Controles.opcionDelMenu(menu, "Publicación de inventario");
    }

    @Test
    public void unaFotoTocadaAbreElCarruselEnElla() {
        Activity publicacion = publicacion();
        desdeLaPagina(publicacion, "https://app/gallery?VIN=" + VIN);
        Activity mosaico = Sesion.abrirSiguiente(publicacion);
        GridView grid = (GridView) mosaico.findViewById(R.id.InventoryMosaico);
        // The grid's children are counted repeatedly until four are laid out, rather than read
        // once right after the mosaic opens.
        Controles.esperarPantalla(() -> grid.getChildCount() == 4);

        // Child 1 is the second photo, so the carousel should open at index 1.
        Sesion.tocar(grid.getChildAt(1));
        Activity carrusel = Sesion.abrirSiguiente(mosaico);

        assertTrue(carrusel instanceof CaldedexMobileCarrusel);
        ViewPager paginas = (ViewPager) carrusel.findViewById(R.id.pager);
        assertEquals(4, paginas.getAdapter().getCount());
        assertEquals(1, paginas.getCurrentItem());
        // The counter is the position plus one over the count: item 1 of 4 reads "2/4".
        assertEquals("2/4", ((TextView) carrusel.findViewById(R.id.noFoto)).getText().toString());
        // The pages beside the shown one are laid out too; each shows its photo (16x16) from the dealer's site.
        Controles.esperarPantalla(() -> paginas.getChildCount() == 3 && foto(paginas, 0) && foto(paginas, 1) && foto(paginas, 2));
    }

    @Test
    public void unaDireccionSinHostNoCierraLaPantalla() {
        Activity publicacion = publicacion();
        // Uri.parse("about:blank").getHost() is null, the case this address exercises.
        desdeLaPagina(publicacion, "about:blank");
        assertFalse(publicacion.isFinishing());
    }

    @Test
    public void laCamaraNegadaSinVolverAPreguntarNoSePideDeNuevo() {
        Activity publicacion = publicacion();
        desdeLaPagina(publicacion, "https://app/camera?VIN=" + VIN);
        Sesion.esperarTareas();
        // Robolectric records the permission request the camera address made; its request code is
        // needed to deliver the answer.
        ShadowActivity.PermissionsRequest pedido = shadowOf(publicacion).getLastRequestedPermission();
        // A single denied result is returned for the request, as if the user refused.
        publicacion.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same recorded object means no further permission request was made after the denial.
        assertSame(pedido, shadowOf(publicacion).getLastRequestedPermission());
    }

    @Test
    public void unaPaginaQueNoCargaNoSeVuelveAPedirSinFin() {
        Activity publicacion = publicacion();
        WebView web = publicacion.findViewById(R.id.webPerformance);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // The address the screen loaded on opening, which the assertion below expects to still be
        // the last one.
        String inicial = shadowOf(web).getLastLoadedUrl();
        String detalle = "https://www.dealerhub.example/performance/mobile/preowned/detail.html?VIN=" + VIN;
        // Offline: the first page fails, then so does the one the user opens from it.
        cliente.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", inicial);
        cliente.onPageStarted(web, detalle, null);
        cliente.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", detalle);
        // This holds whether the client loads nothing more or reloads the first page; what it
        // rules out is a load of the failed detail address, which would start the loop again.
        assertEquals(inicial, shadowOf(web).getLastLoadedUrl());
    }

    /** The device's part of an app:// address: the page knows the device by the address the app opened it with, and sends it back. */
    private static String equipo(Activity publicacion) {
        // The page's address is the last one the WebView loaded; a parameter it lacks comes back
        // null and ends up in the string as the text "null".
        Uri pagina = Uri.parse(shadowOf((WebView) publicacion.findViewById(R.id.webPerformance)).getLastLoadedUrl());
        // Only the e-mail is encoded, since characters such as @ or + would otherwise be read
        // differently when the intercepted query is parsed back.
        return "&DeviceIdMarca=" + pagina.getQueryParameter("IdMarca")
                + "&DeviceIdDistribuidor=" + pagina.getQueryParameter("IdDistribuidor")
                + "&DeviceeMail=" + Uri.encode(pagina.getQueryParameter("eMail"))
                + "&DeviceRegistryId=" + pagina.getQueryParameter("RegistryId");
    }

    /** The page asks for photos of the car vin (app://photos) and the device's picker returns the files named. */
    private static void fotosDelEquipo(Activity publicacion, String vin, String... nombres) throws Exception {
        String[] rutas = new String[nombres.length];
        for (int i = 0; i < nombres.length; i++) {
            // Files go into the app's cache directory under the names given, so a repeated name
            // overwrites the earlier file.
            File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), nombres[i]);
            // A 40x30 bitmap is written as PNG; PNG is lossless, so the quality argument of 100
            // has no effect.
            Bitmap imagen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream salida = new FileOutputStream(foto)) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            rutas[i] = foto.getPath();
        }
        archivosDelEquipo(publicacion, vin, rutas);
    }

    /** As fotosDelEquipo, with the picker returning the files at these paths as they are. */
    private static void archivosDelEquipo(Activity publicacion, String vin, String... rutas) {
        // The device parameters are appended so the upload carries the same identity the page was
        // opened with.
        desdeLaPagina(publicacion, "https://app/photos?VIN=" + vin + equipo(publicacion));
        Sesion.esperarTareas();
        // The picker is the next activity started for a result; if none was started,
        // getNextStartedActivityForResult returns null and the test fails here.
        Intent galeria = shadowOf(publicacion).getNextStartedActivityForResult().intent;
        assertEquals("luminous.ACTION_MULTIPLE_PICK", galeria.getAction());
        // The same intent is passed back so Robolectric can match it to its request code; the
        // paths travel as a String array under "all_path".
        shadowOf(publicacion).receiveResult(galeria, Activity.RESULT_OK, new Intent().putExtra("all_path", rutas));
    }

    @Test
    public void unaFotoElegidaDelEquipoSeSubeAlSitio() throws Exception {
        Activity publicacion = publicacion();
        fotosDelEquipo(publicacion, "3BOR23AUR00000005", "trasera.png");
        // Uploads finish asynchronously, so the server is polled until a row of type 2 appears for
        // the car.
        Sesion.esperar(() -> !Sesion.servidor("SELECT IdFoto FROM InventarioFotos WHERE VIN = '3BOR23AUR00000005' AND Tipo = 2").isEmpty());

        // Rows come back as columns joined by " | ": the new photo takes order 3, is not the main
        // photo and has stored image bytes.
        assertEquals(Arrays.asList("3BOR23AUR00000005-2 | 3 | FALSE | TRUE"),
                Sesion.servidor("SELECT IdFoto, Orden, Principal, LENGTH(Imagen) > 0 FROM InventarioFotos WHERE VIN = '3BOR23AUR00000005' AND Tipo = 2"));
    }

    @Test
    public void sinRedUnaFotoElegidaDelEquipoSeAvisaSinCerrarLaApp() throws Exception {
        Activity publicacion = publicacion();
        // Replaces the publication base URL on the shared singleton with a local port where no
        // connection is expected to succeed, so the upload fails to connect.
        ReflectionHelpers.setField(CALDEDEXConstants.getInstance(), "urlPublication", "https://127.0.0.1:1/");
        fotosDelEquipo(publicacion, "3BOR23AUR00000005", "trasera.png");
        Sesion.esperar(() -> Sesion.textosDialogo().contains("Revise su conexión a Internet"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unArchivoElegidoQueNoEsImagenQuedaIntacto() throws Exception {
        Activity publicacion = publicacion();
        File nota = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nota.txt");
        Files.write(nota.toPath(), "no es una imagen".getBytes());
        archivosDelEquipo(publicacion, "3BOR23AUR00000005", nota.getPath());
        // The poll ends once no dialog text is showing.
        Sesion.esperar(() -> Sesion.textosDialogo().isEmpty());

        // The file still holds its original bytes, so a failed decode must leave the picked file
        // as it was.
        assertEquals("no es una imagen", new String(Files.readAllBytes(nota.toPath())));
    }

    /** The page asks for the camera (app://camera) for the car vin and the camera takes a photo into the file the screen gives it. */
    private static void fotoDeLaCamara(Activity publicacion, String vin) throws Exception {
        // FileProvider keeps the roots it found first, which were the directories of an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Sesion.conCamara is called before the camera address, so its setup is in place when the
        // screen starts the capture intent.
        Sesion.conCamara();
        desdeLaPagina(publicacion, "https://app/camera?VIN=" + vin + equipo(publicacion));
        Sesion.esperarTareas();
        Intent toma = shadowOf(publicacion).getNextStartedActivityForResult().intent;
        // The capture is simulated by writing a JPEG to the screen's own file field; this cast
        // needs the screen to be a CaldedexMobilePublicacion.
        File foto = ((CaldedexMobilePublicacion) publicacion).file;
        // The parent directory may not exist yet, and FileOutputStream would fail without it.
        foto.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, salida);
        }
        // The camera's result carries no data; the photo is already in the file the screen chose.
        shadowOf(publicacion).receiveResult(toma, Activity.RESULT_OK, null);
    }

    @Test
    public void sinRecortadorLaFotoDeLaCamaraSeSubeEntera() throws Exception {
        Activity publicacion = publicacion();
        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device that has no such activity; the crop step meets
        // this.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fotoDeLaCamara(publicacion, "3BOR23AUR00000005");
        // Three rows are the car's two earlier photos plus the whole camera photo; this query does
        // not filter by Tipo.
        Sesion.esperar(() -> Sesion.servidor("SELECT IdFoto FROM InventarioFotos WHERE VIN = '3BOR23AUR00000005'").size() == 3);
    }

    @Test
    public void sinRedLaFotoRecortadaDeLaCamaraSeAvisaSinCerrarLaApp() throws Exception {
        Activity publicacion = publicacion();
        fotoDeLaCamara(publicacion, "3BOR23AUR00000005");
        // Without checkActivities, the crop intent is recorded instead of failing, and its data
        // URI names the image to crop.
        Intent recorte = shadowOf(publicacion).getNextStartedActivityForResult().intent;
        // The URL is broken only after the crop starts, so it is the upload of the cropped photo
        // that fails.
        ReflectionHelpers.setField(CALDEDEXConstants.getInstance(), "urlPublication", "https://127.0.0.1:1/");
        shadowOf(publicacion).receiveResult(recorte, Activity.RESULT_OK, new Intent().setData(recorte.getData()));
        Sesion.esperar(() -> Sesion.textosDialogo().contains("Revise su conexión a Internet"));
    }

    @Test
    public void unaFotoSubidaArrastradaSobreOtraCambiaElOrdenEnElServidor() throws Exception {
        String vin = "3BOR23AUR00000005";
        String orden = "SELECT IdFoto FROM InventarioFotos WHERE VIN = ? ORDER BY Orden";
        Activity publicacion = publicacion();
        fotosDelEquipo(publicacion, vin, "lateral.png", "interior.png");
        // Four rows are the car's two earlier photos plus the two picked ones.
        Sesion.esperar(() -> Sesion.servidor(orden, vin).size() == 4);
        // The two photos go up at once, so either may take the third place.
        List<String> fotos = Sesion.servidor(orden, vin);
        desdeLaPagina(publicacion, "https://app/gallery?VIN=" + vin);
        Activity mosaico = Sesion.abrirSiguiente(publicacion);
        GridView grid = (GridView) mosaico.findViewById(R.id.InventoryMosaico);
        Controles.esperarPantalla(() -> grid.getChildCount() == 4);

        // Photo 3 is dropped onto photo 1, which the server should store as a swap of the two.
        Controles.arrastrar(grid.getChildAt(3), grid.getChildAt(1));
        View guardar = mosaico.findViewById(R.id.menu);
        // The save control appears only once the order has changed.
        assertEquals(View.VISIBLE, guardar.getVisibility());
        guardar.performClick();
        Sesion.esperarTareas();

        // Swapping items 1 and 3 turns an order a, b, c, d into a, d, c, b, which must match the
        // server's new order.
        Collections.swap(fotos, 1, 3);
        assertEquals(fotos, Sesion.servidor(orden, vin));
        // After saving, the control hides again until another drag.
        assertEquals(View.INVISIBLE, guardar.getVisibility());
    }
}
