/*
 * Robolectric tests of the prospect rejection screen, opened from the desktop activity through the
 * openOldRechazo method call with a map of arguments. Each test picks a rejection type, fills the
 * spinners the type needs, presses the reject button and reads the dialog texts. It then reuses
 * the same map to call openSummary and looks for the rejected status. rechazo() must run before
 * resumenRechazado, since it is what sets the desktop field.
 */
package com.caldedex.mobile.rechazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Rejecting a prospect as the Flutter host opens it (openOldRechazo), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechazoTest {

    /**
     * Set by rechazo(); it stays null until then.
     */
    private CALDEDEXMobileDesktopActivity escritorio;
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty map.
     */
    private final Map<String, String> argumentos = new HashMap<>();

    private Activity rechazo() {
        Sesion.entrar();
        escritorio = Sesion.escritorio();
        argumentos.put("IdProspecto", "1004");
        argumentos.put("IdSeguimiento", "5006");
        argumentos.put("Nombre", "Luis Alberto Pérez Castro");
        argumentos.put("Tel0L", "Movil");
        argumentos.put("Tel0", "3315550401");
        argumentos.put("Auto", "Aurora");
        argumentos.put("IdStatus", "S02");
        // The screen is opened through the method call, and the activity it starts is returned.
        Sesion.desdeDart(escritorio, "openOldRechazo", argumentos);
        return Sesion.abrirSiguiente(escritorio);
    }

    /** Taps the rejection type named nombre in the list; its reasons load. */
    private static void elegirTipo(Activity rechazo, String nombre) {
        ListView tipos = rechazo.findViewById(R.id.lvTiposRechazo);
        // Only rows already laid out are searched, so a type not yet shown on screen ends in the
        // AssertionError below.
        for (int i = 0; i < tipos.getChildCount(); i++) {
            RadioButton opcion = tipos.getChildAt(i).findViewById(R.id.tipoRechazoitem);
            // contentEquals compares the button's CharSequence text without converting it to a
            // String first.
            if (nombre.contentEquals(opcion.getText())) {
                opcion.performClick();
                Sesion.esperarTareas();
                return;
            }
        }
        throw new AssertionError(nombre + " not in the list");
    }

    private static void rechazar(Activity rechazo) {
        rechazo.findViewById(R.id.btnRechazar).performClick();
        Sesion.esperarTareas();
    }

    private boolean resumenRechazado() {
        // The summary is opened without the follow-up id, and the shared map stays without it
        // afterward.
        argumentos.remove("IdSeguimiento");
        Sesion.desdeDart(escritorio, "openSummary", argumentos);
        // True when any text on the summary screen is "RECHAZADO".
        return Sesion.textos(Sesion.abrirSiguiente(escritorio)).contains("RECHAZADO");
    }

    @Test
    public void rechazarPorCompraAFuturoConMotivo() {
        Activity rechazo = rechazo();
        assertEquals(CaldedexMobileRechazoNew.class, rechazo.getClass());
        assertTrue(Sesion.textos(rechazo).contains("Movil: 3315550401"));

        elegirTipo(rechazo, "COMPRA A FUTURO");
        Spinner motivos = rechazo.findViewById(R.id.spinnerMotivoRechazo);
        // The adapter's item 2 is that reason's text, and selecting index 2 picks it.
        assertEquals("Sin presupuesto por ahora", motivos.getAdapter().getItem(2));
        motivos.setSelection(2);
        rechazar(rechazo);
        // The dialog texts are the failure message, so an unexpected message shows up in the
        // report.
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El prospecto se ha rechazado correctamente"));

        assertTrue(resumenRechazado());
    }

    @Test
    public void otraMarcaPideMotivoMarcaYAuto() {
        Activity rechazo = rechazo();
        // Rejecting before choosing anything must stop at the first check, the type.
        rechazar(rechazo);
        assertTrue(Sesion.textosDialogo().contains("Seleccione el tipo de rechazo"));

        elegirTipo(rechazo, "COMPRÓ OTRA MARCA");
        rechazar(rechazo);
        assertTrue(Sesion.textosDialogo().contains("Seleccione el motivo de rechazo"));

        ((Spinner) rechazo.findViewById(R.id.spinnerMotivoRechazo)).setSelection(1);
        rechazar(rechazo);
        assertTrue(Sesion.textosDialogo().contains("Seleccione la marca y el auto de rechazo"));

        ((Spinner) rechazo.findViewById(R.id.spinnerMarcaRechazo)).setSelection(1);
        // The car list is read after the brand is selected, so pending work runs before a car is
        // chosen.
        Sesion.esperarTareas();
        ((Spinner) rechazo.findViewById(R.id.spinnerAutoRechazo)).setSelection(1);
        rechazar(rechazo);
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El prospecto se ha rechazado correctamente"));
        assertTrue(resumenRechazado());
    }
}
