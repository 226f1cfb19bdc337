/*
 * Checks that the Desktop's openWebViewViewController request, carrying a valuation id, opens the
 * inventory web screen and posts to the page the server names. The WebViewQuePublica shadow
 * registered through @Config records the address and the posted body in static fields, which the
 * test reads once the screen opens.
 */
package com.caldedex.mobile.inventarioNuevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.caldedex.mobile.publicacion.scorepublicacion.ReportePublicacionesTest.WebViewQuePublica;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A valued car taken into the inventory, asked for by the Desktop (channel openWebViewViewController): the dealer's page the server names, posted with the session and the valuation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewQuePublica.class)
public class AltaDelAutoTest {

    @Test
    public void abreLaPaginaDeAltaConLaValuacion() {
        Sesion.entrar();
        Activity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openWebViewViewController", Collections.singletonMap("IdValuacion", "9001"));
        Activity alta = Sesion.abrirSiguiente(escritorio);

        assertTrue(alta instanceof CaldedexMobileInventario);
        assertEquals("https://www.dealerhub.example/performance/mobile/preowned/new.html", WebViewQuePublica.direccion);
        // Prefixing ? turns the posted form body into a query string, so Uri can read its fields
        // by name.
        Uri formulario = Uri.parse("?" + WebViewQuePublica.formulario);
        assertEquals("9001", formulario.getQueryParameter("IdValuacion"));
        assertEquals("D00001", formulario.getQueryParameter("IdDistribuidor"));
        assertEquals(Sesion.GERENTE, formulario.getQueryParameter("eMail"));
        // The token must be 32 lowercase hex digits; the message shows the whole body on failure.
        assertTrue(WebViewQuePublica.formulario, formulario.getQueryParameter("Token").matches("[0-9a-f]{32}"));
    }
}
