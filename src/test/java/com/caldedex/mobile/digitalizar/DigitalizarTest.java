/*
 * Tests the documents-to-digitize flow from the main menu. The list screen shows the pending
 * documents, tapping a row opens its detail screen, and finishing uploads the chosen image. The
 * tests follow a gallery pick all the way to the server row, check that a camera denial is not
 * asked again, and check that a camera result reaches a recreated screen.
 */
package com.caldedex.mobile.digitalizar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.list.ProspectoItem;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** Documents to digitize (menu "Documentos Por Digitalizar"), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DigitalizarTest {

    /**
     * Opens the menu option again on every call, so a call made after an upload sees the reloaded
     * list.
     */
    private static ListView abrirLista(Activity menu) {
        Activity lista = Controles.opcionDelMenu(menu, "Documentos Por Digitalizar");
        assertEquals(CALDEDEXMobileDigitalizarActivity.class, lista.getClass());
        return lista.findViewById(R.id.prospectosList);
    }

    @Test
    public void digitalizarUnDocumentoPendienteConUnaImagenDeLaGaleria() {
        Activity menu = Sesion.entrar();
        ListView lista = abrirLista(menu);
        // The server starts with three pending documents, and the first one belongs to the named
        // prospect.
        assertEquals(3, lista.getAdapter().getCount());
        ProspectoItem pendiente = (ProspectoItem) lista.getAdapter().getItem(0);
        assertEquals("María Elena García López", pendiente.getNombre());
        assertEquals("IDENTIFICACIÓN OFICIAL", pendiente.getDocumento());

        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Activity documento = Sesion.abrirSiguiente((Activity) lista.getContext());
        assertEquals(CALDEDEXMobileDigitalizarProspectoActivity.class, documento.getClass());
        List<String> textos = Sesion.textos(documento);
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("María Elena García López", "IDENTIFICACIÓN OFICIAL", "INE por ambos lados")));

        // Finishing before any image is chosen must show a refusal dialog instead of closing the
        // screen.
        Sesion.tocar(documento.findViewById(R.id.btnFinalizar));
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Debe digitalizar un documento."));
        Sesion.tocar(Sesion.vistaDialogo("Aceptar"));

        // A real 40×30 blue PNG is registered for this content URI, so the screen can read and
        // decode the image that the gallery result points to.
        Uri imagen = Uri.parse("content://media/external/images/media/77");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.BLUE);
        foto.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(documento.getContentResolver()).registerInputStream(imagen, new ByteArrayInputStream(png.toByteArray()));
        Sesion.tocar(documento.findViewById(R.id.DigitalizarLibrary));
        // The gallery button starts a chooser for a result, and that result is fed back with the
        // image URI as its data.
        Intent galeria = shadowOf(documento).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, galeria.getAction());
        shadowOf(documento).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));

        Sesion.tocar(documento.findViewById(R.id.btnFinalizar));
        Sesion.tocar(Sesion.vistaDialogo("OK"));
        Sesion.esperarTareas();
        assertTrue(documento.isFinishing());

        String idSeguimiento = pendiente.getIdSeguimiento();
        // The upload must be stored as <IdSeguimiento>.png, marked as done, with more than 100
        // bytes of image. For example, IdSeguimiento 42 gives "42.png | TRUE".
        assertEquals(Arrays.asList(idSeguimiento + ".png | TRUE"), Sesion.servidor(
                "SELECT Nombre, Cumplida IS NOT NULL AND LENGTH(Imagen) > 100 FROM DocumentosPorDigitalizar WHERE IdSeguimiento = ?", idSeguimiento));
        // Reopening the list shows one fewer pending document, so 3 becomes 2.
        assertEquals(2, abrirLista(menu).getAdapter().getCount());
    }

    @Test
    public void negarLaCamaraSinVolverAPreguntarNoLaPideDeNuevo() {
        ListView lista = abrirLista(Sesion.entrar());
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Activity documento = Sesion.abrirSiguiente((Activity) lista.getContext());
        Sesion.tocar(documento.findViewById(R.id.DigitalizarCamera));
        ShadowActivity.PermissionsRequest pedido = shadowOf(documento).getLastRequestedPermission();
        // The permission request is answered with PERMISSION_DENIED only. The last request must
        // stay the same object afterwards, which means no new request was made.
        documento.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(pedido, shadowOf(documento).getLastRequestedPermission());
    }

    @Test
    public void laFotoDeLaCamaraSeMuestraAunqueLaPantallaSeRehagaMientrasTanto() {
        ListView lista = abrirLista(Sesion.entrar());
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        ActivityController<CALDEDEXMobileDigitalizarProspectoActivity> documento = Robolectric.buildActivity(
                CALDEDEXMobileDigitalizarProspectoActivity.class, Sesion.siguienteIntent((Activity) lista.getContext())).setup();
        Sesion.conCamara();
        Sesion.tocar(documento.get().findViewById(R.id.DigitalizarCamera));

        // recreate() builds a new activity instance. The camera result, with request code 1 and no
        // data intent, goes to that new instance, and its image view must still end up holding a
        // bitmap.
        documento.recreate().get().onActivityResult(1, Activity.RESULT_OK, null);
        ImageView imagen = documento.get().findViewById(R.id.imagenDigitalizar);
        assertNotNull(((BitmapDrawable) imagen.getDrawable()).getBitmap());
    }
}
