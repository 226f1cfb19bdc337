package com.caldedex.mobile.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Centro de comunicaciones: el contador del menú abre los tipos de mensaje, su detalle y la lectura. */
@RunWith(RobolectricTestRunner.class)
public class ComunicacionesTest {

    /** The communications centre, opened from the menu's messages counter, and the kind titled tipo. */
    private static Activity abrirTipo(Activity menu, String tipo) {
        Sesion.tocar(menu.findViewById(R.id.bad));
        Activity lista = Sesion.abrirSiguiente(menu);
        for (int i = 0; i < 10 && !Sesion.textos(lista).contains(tipo); i++)
            Apoyo.deslizar(lista.findViewById(R.id.table), -150);    // a finger scrolls the kinds up
        Sesion.tocar(Sesion.vista(lista, tipo));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        return Sesion.abrirSiguiente(lista);
    }

    @Test
    public void elDetalleMuestraLosDosSeguimientosYAbrirUnoLoMarcaLeido() {
        Activity menu = Sesion.entrar();
        Sesion.tocar(menu.findViewById(R.id.bad));
        Activity lista = Sesion.abrirSiguiente(menu);
        assertTrue(Sesion.textos(lista).contains("2 sin leer de 2"));

        Sesion.tocar(Sesion.vista(lista, "Seguimientos"));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        Activity detalle = Sesion.abrirSiguiente(lista);
        assertTrue(Sesion.textos(detalle).contains("Sofía Martínez Ruiz"));
        assertTrue(Sesion.textos(detalle).contains("Andrés Torres Medina"));

        Sesion.tocar(Sesion.vista(detalle, "Andrés Torres Medina"));
        // Con MultiSeguimiento habilitado, el seguimiento se cumple en la vista nativa.
        Intent cumplir = Sesion.siguienteIntent(detalle);
        assertEquals(NativeViewActivity.class.getName(), cumplir.getComponent().getClassName());
        assertEquals("openCumplirSeguimiento", cumplir.getStringExtra("methods"));
        assertEquals("5007", cumplir.getStringExtra("IdSeguimiento"));

        // El servidor ya lo tiene leído: el centro de comunicaciones, abierto otra vez, lo cuenta.
        Sesion.tocar(menu.findViewById(R.id.bad));
        assertTrue(Sesion.textos(Sesion.abrirSiguiente(menu)).contains("1 sin leer de 2"));
    }

    @Test
    public void losMensajesDePublicacionesAbrenSuPaginaConLaSesion() {
        Activity detalle = abrirTipo(Sesion.entrar(), "Mensajes de publicaciones");
        Activity pagina = Sesion.abrirSiguiente(detalle);

        assertEquals(MensajesMercadoLibre.class, pagina.getClass());
        Uri direccion = Uri.parse(shadowOf((WebView) pagina.findViewById(R.id.webPerformance)).getLastLoadedUrl());
        assertEquals("https://www.dealerhub.example/9.0/workspace/messages/inventario/messagespreview.html",
                direccion.buildUpon().clearQuery().build().toString());
        assertEquals("D00001", direccion.getQueryParameter("IdDistribuidor"));
        assertEquals("A01", direccion.getQueryParameter("IdMarca"));
        assertEquals(Sesion.GERENTE, direccion.getQueryParameter("eMail"));
        assertEquals("U001", direccion.getQueryParameter("RegistryId"));
        assertTrue(direccion.toString(), direccion.getQueryParameter("Token").matches("[0-9a-f]{32}"));

        // Back returns through the pages opened in it, then leaves.
        WebView web = pagina.findViewById(R.id.webPerformance);
        shadowOf(web).pushEntryToHistory(direccion.toString());
        shadowOf(web).pushEntryToHistory("https://www.dealerhub.example/9.0/workspace/messages/inventario/messagesdetail.html");
        pagina.onBackPressed();
        assertEquals(direccion.toString(), web.getUrl());
        assertFalse(pagina.isFinishing());
        pagina.onBackPressed();
        assertTrue(pagina.isFinishing());
    }

    @Test
    public void unaValuacionAbreElChecklistQueSenalaSuMensaje() {
        Activity detalle = abrirTipo(Sesion.entrar(), "Valuaciones");
        Sesion.tocar(Sesion.vista(detalle, "Luis Pérez Castro"));
        Intent checklist = Sesion.siguienteIntent(detalle);

        assertEquals(CaldedexMobileValCheckList.class.getName(), checklist.getComponent().getClassName());
        assertEquals("1004", checklist.getStringExtra("IdProspecto"));
        assertEquals("V1201", checklist.getStringExtra("IdValuacion"));
        assertEquals("CK1201", checklist.getStringExtra("IdChecklist"));
    }
}
