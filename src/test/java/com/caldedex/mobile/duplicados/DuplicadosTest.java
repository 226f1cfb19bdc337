/*
 * Drives the duplicates screen as the desktop's Flutter channel opens it, then checks the server's
 * tables after each menu action. abrirDuplicados logs in and fetches the desktop only on first
 * use, then keeps it in a field so a second open in the same test reuses it. The tests cover
 * merging with a prospect picked by hand, rejecting a phone-number match so it is not offered
 * again, and merging with a discarded prospect, which offers reactivation.
 */
package com.caldedex.mobile.duplicados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Duplicates (channel openDuplicados), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DuplicadosTest {

    /**
     * Item ids passed to clickMenuItem for the screen's three actions.
     */
    private static final int ELIMINAR = 0, NO_SON_DUPLICADOS = 1, UNIR = 2;

    private CALDEDEXMobileDesktopActivity escritorio;

    private Activity abrirDuplicados(String idProspecto) {
        if (escritorio == null) {
            Sesion.entrar();
            escritorio = Sesion.escritorio();
        }
        Map<String, String> argumentos = new HashMap<>();
        argumentos.put("IdProspecto", idProspecto);
        Sesion.desdeDart(escritorio, "openDuplicados", argumentos);
        Activity duplicados = Sesion.abrirSiguiente(escritorio);
        assertEquals(CALDEDEXMobileDuplicadosActivity.class, duplicados.getClass());
        return duplicados;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void elegirElSegundoProspectoYUnirlos() {
        Activity d = abrirDuplicados("1003");
        assertEquals("1003", texto(d, R.id.tvClaveA));
        assertEquals(View.VISIBLE, d.findViewById(R.id.divSelectProspecto).getVisibility());

        AutoCompleteTextView buscar = d.findViewById(R.id.autoCompleteProspecto);
        buscar.setText("Torres");
        // Suggestions arrive some time after typing, so the test waits until the adapter has one
        // before reading it.
        Sesion.esperar(() -> buscar.getAdapter().getCount() > 0);
        assertEquals("Andrés Torres Medina", ((Prospectos) buscar.getAdapter().getItem(0)).getNombre());
        // The listener is called directly with position 0, the first suggestion, instead of a real
        // tap.
        buscar.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Sesion.esperarTareas();
        assertEquals("1006", texto(d, R.id.tvClaveB));
        assertEquals("Torres", texto(d, R.id.tvPaternoB));
        // When the second prospect is picked by hand, the count of automatic matches for 1003
        // shows zero.
        assertEquals("0 posible(s) duplicado(s)", texto(d, R.id.tvTotalDuplicados));

        shadowOf(d).clickMenuItem(UNIR);
        Sesion.esperarTareas();
        assertTrue(d.isFinishing());
        // Merging closes the screen with result code 100.
        assertEquals(100, shadowOf(d).getResultCode());
        // After the merge, 1003 is recorded as the kept prospect, and 1006 is inactive with no
        // follow-ups left.
        assertEquals(Arrays.asList("1003 | Unido"),
                Sesion.servidor("SELECT IdPrimerProspecto, Estado FROM ProspectosDuplicados WHERE IdSegundoProspecto = 1006"));
        assertEquals(Arrays.asList("FALSE"), Sesion.servidor("SELECT Activo FROM Prospectos WHERE IdProspecto = 1006"));
        assertEquals(Collections.emptyList(), Sesion.servidor("SELECT 1 FROM Seguimientos WHERE IdProspecto = 1006"));
    }

    @Test
    public void elDuplicadoPorTelefonoSeOfreceYSiNoLoEsYaNoSeVuelveAOfrecer() {
        Activity d = abrirDuplicados("1001");
        assertEquals("1 posible(s) duplicado(s)", texto(d, R.id.tvTotalDuplicados));
        assertEquals("1061", texto(d, R.id.tvClaveB));
        assertEquals("3315550101", texto(d, R.id.tvTelefono1B));

        shadowOf(d).clickMenuItem(NO_SON_DUPLICADOS);
        Sesion.esperarTareas();
        assertTrue(d.isFinishing());

        Activity otraVez = abrirDuplicados("1001");
        // The pair marked as not duplicates is no longer counted, so the screen falls back to
        // picking a prospect by hand.
        assertEquals("0 posible(s) duplicado(s)", texto(otraVez, R.id.tvTotalDuplicados));
        assertEquals(View.VISIBLE, otraVez.findViewById(R.id.divSelectProspecto).getVisibility());
    }

    @Test
    public void unirConUnProspectoDescartadoOfreceReactivarlo() {
        Activity d = abrirDuplicados("1001");
        // The discard is set on the server after the screen has loaded, so the check can only
        // happen when the merge is made.
        Sesion.servidor("UPDATE Prospectos SET Descartado = TRUE WHERE IdProspecto = 1001");
        shadowOf(d).clickMenuItem(UNIR);
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("¿Desea reactivar al prospecto?"));

        Sesion.tocar(Sesion.vistaDialogo("Aceptar"));
        Sesion.esperarTareas();
        assertTrue(d.isFinishing());
        // Accepting reactivates 1001, which is no longer discarded and is active again.
        assertEquals(Arrays.asList("FALSE | TRUE"), Sesion.servidor("SELECT Descartado, Activo FROM Prospectos WHERE IdProspecto = 1001"));
    }
}
