/*
 * Tests the prospect edit screen and the mail detail, each opened the way the Desktop's Dart side
 * asks for it through Sesion.desdeDart, and checks the outcome both on screen and in the server's
 * tables. abrirEdicion sends the prospect id and a name on the openEditarProspecto channel method
 * and asserts that the edit activity is what opens. The first test edits and saves, then reads the
 * record back from the server and from a second edit screen; the second opens an unread mail by
 * its id.
 */
package com.caldedex.mobile.editarProspecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Editing a prospect (channel openEditarProspecto) and viewing its e-mail (openDetalleCorreo), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EditarProspectoTest {

    private static Activity abrirEdicion(CALDEDEXMobileDesktopActivity escritorio, String idProspecto) {
        Map<String, String> argumentos = new HashMap<>();
        argumentos.put("IdProspecto", idProspecto);
        argumentos.put("Nombre", "Sofía Martínez Ruiz");
        Sesion.desdeDart(escritorio, "openEditarProspecto", argumentos);
        Activity edicion = Sesion.abrirSiguiente(escritorio);
        // Fails unless the channel call opens the edit activity itself.
        assertEquals(CALDEDEXMobileEditarProspectoActivity.class, edicion.getClass());
        return edicion;
    }

    private static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editarLosDatosYLeerlosDeVuelta() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Activity edicion = abrirEdicion(escritorio, "1003");
        assertEquals("Sofía", texto(edicion, R.id.etNombre));
        assertEquals("3315550301", texto(edicion, R.id.etTelefono1));

        ((EditText) edicion.findViewById(R.id.etSegundoNombre)).setText("Isabel");
        ((EditText) edicion.findViewById(R.id.etTelefono2)).setText("3315550399");
        ((EditText) edicion.findViewById(R.id.etCalle)).setText("Av. Vallarta");
        // Menu item 1 saves the edits; the wait lets the save finish before the confirmation
        // dialog is read.
        shadowOf(edicion).clickMenuItem(1);
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Prospecto actualizado correctamente"));
        Sesion.tocar(Sesion.vistaDialogo("Aceptar"));
        Sesion.esperarTareas();

        // The server stores the edited fields upper-cased, first name included, so the second edit
        // screen reads them back in upper case while the untouched first phone stays as it was.
        assertEquals(Arrays.asList("SOFÍA | ISABEL | MARTÍNEZ | AV. VALLARTA"),
                Sesion.servidor("SELECT Nombre, SegundoNombre, Paterno, Calle FROM Prospectos WHERE IdProspecto = 1003"));
        Activity otraVez = abrirEdicion(escritorio, "1003");
        assertEquals("ISABEL", texto(otraVez, R.id.etSegundoNombre));
        assertEquals("3315550301", texto(otraVez, R.id.etTelefono1));
        assertEquals("3315550399", texto(otraVez, R.id.etTelefono2));
        assertEquals("AV. VALLARTA", texto(otraVez, R.id.etCalle));
    }

    @Test
    public void abrirUnCorreoDelProspectoLoMuestraYLoMarcaLeido() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        // The unread mail is looked up by subject so its id can be passed and so the test can
        // check that it turns read.
        String idCorreo = Sesion.servidor("SELECT IdCorreo FROM CorreosProspectos WHERE Asunto = 'Ficha técnica del Glaciar' AND NOT Leido").get(0);
        Map<String, String> argumentos = new HashMap<>();
        argumentos.put("IdCorreo", idCorreo);
        Sesion.desdeDart(escritorio, "openDetalleCorreo", argumentos);
        Activity correo = Sesion.abrirSiguiente(escritorio);

        assertEquals(ProspectoVistaeMailActivity.class, correo.getClass());
        // The page is read from the data last passed to the WebView's loadData, as its shadow
        // records it.
        String pagina = shadowOf((WebView) correo.findViewById(R.id.webView1)).getLastLoadData().data;
        assertTrue(pagina, pagina.contains("andres.torres@constructoramedina.example") && pagina.contains("¿Me comparte la ficha técnica?"));
        // Opening the detail marks the mail read on the server.
        assertEquals(Arrays.asList("TRUE"), Sesion.servidor("SELECT Leido FROM CorreosProspectos WHERE IdCorreo = ?", idCorreo));
    }
}
