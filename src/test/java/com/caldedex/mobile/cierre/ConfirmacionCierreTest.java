/*
 * Checks that the manager's closing confirmation lists two pending sales with their car, seller
 * and channel. Confirming the first sale must remove it from the table, leave the other in place,
 * and mark sale 9001 on the server as confirmed by U001.
 */
package com.caldedex.mobile.cierre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TableLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Closing confirmation, menu option 10, shown to the profile of MonitorBDC/ConfirmarEnCierrePor (the manager). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmacionCierreTest {

    @Test
    public void elGerenteConfirmaUnCierreYSaleDeLaLista() {
        Activity menu = Sesion.entrar();
        Activity cierres = Controles.opcionDelMenu(menu, "Confirmación de Cierre");
        assertTrue(Sesion.textos(cierres).containsAll(Arrays.asList(
                "Roberto Hernández Vega", "Brisa Base 2025", "Jorge Ramírez", "FLOTILLAS",
                "Andrés Torres Medina", "Glaciar Plus 2025", "Laura Méndez", "MENUDEO")));

        TableLayout tabla = (TableLayout) cierres.findViewById(R.id.tableCierres);
        // Clicking table child 1 must bring up a question naming Roberto Hernández Vega, read at
        // index 1 of the dialog texts.
        tabla.getChildAt(1).performClick();
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Confirma el cierre de Roberto Hernández Vega?", Sesion.textosDialogo().get(1));
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The table is read again only after the confirmation's tasks finish; only the confirmed
        // sale may leave it.
        Sesion.esperarTareas();

        assertFalse(Sesion.textos(cierres).contains("Roberto Hernández Vega"));
        assertTrue(Sesion.textos(cierres).contains("Andrés Torres Medina"));
        assertEquals(Arrays.asList("TRUE | U001"),
                Sesion.servidor("SELECT Confirmado, IdConfirmo FROM VentasRegistradas WHERE IdVenta = 9001"));
    }
}
