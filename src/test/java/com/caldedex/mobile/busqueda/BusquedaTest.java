/*
 * Drives the prospect search screen and the prospect summary through the UI with Robolectric,
 * checking results against the server's seeded data. abrirBusqueda and buscar take each search
 * test from login through the menu to a filtered list. resumen instead reaches the summary through
 * the desktop activity's openSummary channel, after the manager's profile has been rewritten on
 * the server. The summary tests then read on-screen texts, open the digital assignment screen from
 * toolbar item 13, and check whether that item is offered at all for another profile.
 */
package com.caldedex.mobile.busqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.busqueda.asignaciondigital.CaldedexMobileAsignacion;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.list.ProspectoItem;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Prospect search (menu "Consultar Prospectos") and summary (channel openSummary), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusquedaTest {

    /**
     * Logs in, taps the menu entry and returns the activity started from the menu; each search
     * test begins here.
     */
    private static Activity abrirBusqueda() {
        Activity menu = Sesion.entrar();
        Sesion.tocar(Sesion.vista(menu, "Consultar Prospectos"));
        return Sesion.abrirSiguiente(menu);
    }

    /**
     * Sets the filter text, clicks the filter button and reads the list only after
     * Sesion.esperarTareas returns, so the adapter holds the new results. The same activity can be
     * searched again, as the empty-search test does.
     */
    private static ListView buscar(Activity busqueda, String texto) {
        ((EditText) busqueda.findViewById(R.id.etFiltro)).setText(texto);
        busqueda.findViewById(R.id.btnFiltrar).performClick();
        Sesion.esperarTareas();
        return busqueda.findViewById(R.id.prospectosList);
    }

    @Test
    public void buscarPorNombreEncuentraLosDosProspectosYAbreUnoEnElResumen() {
        Activity busqueda = abrirBusqueda();
        ListView lista = buscar(busqueda, "Hernández");

        // Both matches carry the same full name, so the count of 2 and the total label are what
        // show that two separate rows came back.
        assertEquals(2, lista.getAdapter().getCount());
        assertTrue(Sesion.textos(busqueda).contains("Total de prospectos: 2"));
        ProspectoItem primero = (ProspectoItem) lista.getAdapter().getItem(0);
        assertEquals("Roberto Hernández Vega", primero.getNombre());
        assertEquals("Roberto Hernández Vega", ((ProspectoItem) lista.getAdapter().getItem(1)).getNombre());

        // Clicking row 0 must start NativeViewActivity with methods set to openSummary and the
        // clicked item's id under IdProspecto in the arguments map.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent resumen = Sesion.siguienteIntent(busqueda);
        assertEquals(NativeViewActivity.class.getName(), resumen.getComponent().getClassName());
        assertEquals("openSummary", resumen.getStringExtra("methods"));
        assertEquals(primero.getId(), ((Map<?, ?>) resumen.getSerializableExtra("arguments")).get("IdProspecto"));
    }

    @Test
    public void sinCoincidenciasNoHayProspectosYLaBusquedaVaciaDaLaListaCompleta() {
        Activity busqueda = abrirBusqueda();
        ListView lista = buscar(busqueda, "Zacarías");
        assertEquals(0, lista.getAdapter().getCount());
        assertTrue(Sesion.textos(busqueda).contains("Total de prospectos: 0"));

        lista = buscar(busqueda, "");
        // The label reads "Total de prospectos: N" and its prefix is 21 characters, so
        // substring(21) leaves N: "Total de prospectos: 35" gives 35. If no label matches, total
        // stays 0 and the next assertion fails.
        int total = 0;
        for (String texto : Sesion.textos(busqueda))
            if (texto.startsWith("Total de prospectos: ")) total = Integer.parseInt(texto.substring(21));
        assertTrue(total > 2);
        // The list holds at most 20 rows even when the total is larger: a total of 35 gives 20
        // rows, a total of 12 gives 12.
        assertEquals(Math.min(total, 20), lista.getAdapter().getCount());
    }

    /** The summary as the Flutter host opens it (channel openSummary) for prospect 1001, the manager's profile set to perfil. */
    private static Activity resumen(String perfil) {
        Activity inicio = Sesion.iniciar();
        // The profile is changed on the server before login so the session starts with it; per the
        // tests below, profile 1 is offered toolbar item 13 and profile 3 is not.
        Sesion.servidor("UPDATE Usuarios SET IdPerfil = ? WHERE IdUsuario = 'U001'", perfil);
        Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Map<String, String> argumentos = new HashMap<>();
        argumentos.put("IdProspecto", "1001");
        // Sends openSummary with IdProspecto 1001 through Sesion.desdeDart, then returns the
        // activity that call started.
        Sesion.desdeDart(escritorio, "openSummary", argumentos);
        return Sesion.abrirSiguiente(escritorio);
    }

    @Test
    public void elResumenMuestraTelefonosYSeguimientos() {
        Activity resumen = resumen("1");

        assertEquals(CALDEDEXMobileBusquedaSummaryActivity.class, resumen.getClass());
        assertEquals("1001", ((TextView) resumen.findViewById(R.id.tvClave)).getText().toString());
        List<String> textos = Sesion.textos(resumen);
        assertTrue(textos.toString(), textos.contains("María Elena García López"));
        assertTrue(textos.contains("3315550101"));
        assertTrue(textos.contains("3336550102"));
        assertTrue(textos.contains("Confirmar cita para demostración"));
        assertTrue(textos.contains("Primera visita"));
    }

    /** Digital assignment (the summary's item 13) shows the prospect and the active sales executives. */
    @Test
    public void laAsignacionDigitalMuestraElProspectoYLosEjecutivos() {
        Activity resumen = resumen("1");
        Controles.opcionDeLaBarra(resumen, 13);
        Activity asignacion = Sesion.abrirSiguiente(resumen);

        assertEquals(CaldedexMobileAsignacion.class, asignacion.getClass());
        List<String> textos = Sesion.textos(asignacion);
        assertTrue(textos.toString(), textos.contains("1001"));
        assertTrue(textos.contains("María Elena García López"));
        Spinner ejecutivos = asignacion.findViewById(R.id.spEjecutivos);
        // Three active executives are expected, with Jorge Ramírez Soto listed first.
        assertEquals(3, ejecutivos.getAdapter().getCount());
        assertEquals("Jorge Ramírez Soto", ejecutivos.getAdapter().getItem(0));
    }

    @Test
    public void alAsesorElResumenNoLeOfreceLaAsignacionDigital() {
        Activity resumen = resumen("3");
        Menu barra = ((Toolbar) resumen.findViewById(R.id.action_bar)).getMenu();
        assertNotNull(barra.findItem(11));                   // "Generar una demostración": the menu is filled
        // Item 13, the digital assignment, must be absent for profile 3 even though the rest of
        // the menu is filled.
        assertNull(barra.findItem(13));
    }
}
