/*
 * Opens the menu as a tapped push would, with an estado 31 payload for valuation 9002, and goes
 * through the reassignment dialog it shows. An appraiser is chosen and Reasignar is pressed, then
 * the success dialog and the stored row are checked.
 */
package com.caldedex.mobile.valuacion.notification;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.caldedex.mobile.CALDEDEXMobileMenuActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificacionValuacionTest {

    @Test
    public void elPushDeReasignacionAbreElDialogoYLaValuacionQuedaAsignada() {
        Sesion.entrar();
        // A tapped push opens the menu with its payload: estado 31 asks to reassign valuation 9002.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CALDEDEXMobileMenuActivity.class).putExtra("mensaje",
                "{\"estado\":\"31\",\"titulo\":\"Valuación\",\"mensaje\":\"Reasignar\",\"r\":\"9002\",\"r2\":\"CK9002\","
                        + "\"r3\":\"1001\",\"r4\":\"María García López\",\"r5\":\"U002\"}");
        Activity notificacion = Sesion.abrirSiguiente(Sesion.abrir(push));
        Sesion.pasar(300);
        // Pantalla.dialogo returns null while no fragment is shown under SimpleDialog, so the
        // lookup comes after Sesion.pasar(300).
        Dialog reasignar = Pantalla.dialogo(notificacion, "SimpleDialog");
        assertEquals("¿A quién se le va a asignar el prospecto?|Valuador *|(SELECCIONAR)|Cerrar|Cancelar valuación|Reasignar|",
                Pantalla.textos(reasignar.getWindow().getDecorView()));
        // elegir waits until the spinner's adapter offers the name, so the appraisers may still be
        // loading at this point.
        Pantalla.elegir(reasignar.findViewById(R.id.spValuador), "Laura Méndez Ortiz");
        ((AlertDialog) reasignar).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sesion.esperar(() -> Pantalla.dialogo().equals("Éxito|La valuación fue reasignada a Laura Méndez|Aceptar|"));
        // The row comes back as its columns joined by " | ".
        assertEquals(List.of("U001 | TRUE"), Sesion.servidor("SELECT IdValuador, Asignada FROM Valuaciones WHERE IdValuacion = 9002"));
    }
}
