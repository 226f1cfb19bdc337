/*
 * Robolectric tests of the prospect auction screen, run at a fixed 360x800 dp screen. An adviser
 * whose password has expired renews it, logs in, takes an offered prospect, and the test checks
 * the server rows and the call intent. A manager assigns an expired auction to herself, and the
 * screen reloads itself as a new activity. Two more tests recreate the activity while a dialog is
 * open and check that its text shows again, one opened from the menu and one from a push message.
 */
package com.caldedex.mobile.subasta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.Pantalla;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Subasta de Prospectos (menu option 12, an adviser's profile): an offered prospect is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SubastaTest {

    @Test
    public void elAsesorTomaUnProspectoOfrecidoYLoLlama() {
        // Jorge, an adviser, renews his expired password and enters.
        Activity renovar = Sesion.ingresar(Sesion.iniciar(), Sesion.ASESOR_VENCIDO, Sesion.CLAVE_ASESOR);
        ((EditText) renovar.findViewById(R.id.etPasswordActual)).setText(Sesion.CLAVE_ASESOR);
        ((EditText) renovar.findViewById(R.id.etPasswordNuevo)).setText("Renovada2025");
        ((EditText) renovar.findViewById(R.id.etPasswordConfirmacion)).setText("Renovada2025");
        // Renewal has to finish before the second login with the new password.
        renovar.findViewById(R.id.btnRenovar).performClick();
        Sesion.esperarTareas();
        Activity menu = Sesion.ingresar(renovar, Sesion.ASESOR_VENCIDO, "Renovada2025");
        // CALL_PHONE is among the permissions granted, and ACTION_CALL needs it to be placed
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);

        Activity subasta = Pantalla.opcion(menu, "Subasta de Prospectos");
        TextView disponibles = subasta.findViewById(R.id.noDisponibles);
        // The counters read two prospects offered and one already assigned.
        assertEquals("2", disponibles.getText().toString());
        assertEquals("1", ((TextView) subasta.findViewById(R.id.noAsignados)).getText().toString());
        // Tapping the counter shows the list of offered prospects.
        Sesion.tocar(disponibles);
        ListView ofrecidos = subasta.findViewById(R.id.listView4);
        assertEquals("Daniela Ochoa Lara", ((TextView) ofrecidos.getChildAt(0).findViewById(R.id.tvNombreSubasta)).getText().toString());

        // He takes Daniela: she is his, with a first call due, and her only phone is dialled.
        Sesion.tocar(ofrecidos.getChildAt(0).findViewById(R.id.btnAceptar));
        Sesion.esperarTareas();
        // The query returns the auction's assigned adviser, the prospect's adviser and the count
        // of open follow-ups for prospect 1111; "U002 | U002 | 1" means both columns name the
        // adviser and one follow-up is pending.
        assertEquals(List.of("U002 | U002 | 1"), Sesion.servidor("SELECT s.IdEjecutivoAsignado, p.IdEjecutivo, "
                + "(SELECT COUNT(*) FROM Seguimientos g WHERE g.IdProspecto = 1111 AND NOT g.Cumplida) FROM Subastas s "
                + "JOIN Prospectos p ON p.IdProspecto = s.IdProspecto WHERE s.IdProspecto = 1111"));
        // The call is the next plain activity started, and its data is the tel: URI of the number
        // dialled.
        Intent llamada = shadowOf(subasta).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:3315551111", llamada.getData().toString());
    }
    /** The manager's screen (profile 1) lists the auctions; she assigns an expired one to herself. */
    @Test
    public void laGerenteAsignaUnaSubastaVencida() {
        Activity subasta = Pantalla.opcion(Sesion.entrar(), "Subasta de Prospectos");
        List<String> grupos = Sesion.textos(subasta);
        // The count is the text right after the group label; if the label were missing, indexOf
        // would return -1 and subList would throw.
        assertEquals(List.of("Subastas Vencidas", "1"), grupos.subList(grupos.indexOf("Subastas Vencidas"), grupos.indexOf("Subastas Vencidas") + 2));

        Sesion.tocar(Sesion.vista(subasta, "Subastas Vencidas"));
        Sesion.tocar(Sesion.vista(subasta, "ERNESTO VARGAS PEÑA"));
        assertTrue(Sesion.textosDialogo().contains("Dejó sus datos en la campaña del Aurora"));
        // The assign button is in the auction's detail dialog.
        Sesion.tocar(Sesion.vistaDialogo("Asignar"));
        Sesion.esperarTareas();
        // For prospect 1114, the auction is assigned by hand, by and to U001, and the prospect
        // moves to U001 as well.
        assertEquals(List.of("U001 | TRUE | U001 | U001"), Sesion.servidor("SELECT s.IdEjecutivoAsignado, s.AsignadoManualmente, "
                + "s.AsignadoPor, p.IdEjecutivo FROM Subastas s JOIN Prospectos p ON p.IdProspecto = s.IdProspecto WHERE s.IdProspecto = 1114"));

        // The screen reloads itself: nothing expired is left, and one auction was assigned by hand.
        grupos = Sesion.textos(Sesion.abrirSiguiente(subasta));
        int vencidas = grupos.indexOf("Subastas Vencidas"), asignadas = grupos.indexOf("Subastas Asignadas");
        // Each group's count is the text that follows its label.
        assertEquals(List.of("0", "1"), List.of(grupos.get(vencidas + 1), grupos.get(asignadas + 1)));
    }

    /** The auction's details, open while the phone turns, are shown again. */
    @Test
    public void elDetalleDeUnaSubastaSigueAlGirarLaPantalla() {
        Activity subasta = Pantalla.opcion(Sesion.entrar(), "Subasta de Prospectos");
        Sesion.tocar(Sesion.vista(subasta, "Subastas Vencidas"));
        Sesion.tocar(Sesion.vista(subasta, "ERNESTO VARGAS PEÑA"));
        // recreate rebuilds the activity as a rotation would, and the detail dialog must be
        // rebuilt with it.
        subasta.recreate();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains("Dejó sus datos en la campaña del Aurora"));
    }

    /** A prospect offered by a push, open while the phone turns, is offered again. */
    @Test
    public void elProspectoOfrecidoPorUnAvisoSigueAlGirarLaPantalla() {
        // Valuacion's Pantalla is written out in full because the Pantalla name already refers to
        // the agenda one; the push's "r" value is 1111, the prospect id the first test's query
        // reads.
        Activity subasta = com.caldedex.mobile.valuacion.Pantalla.desdePush("{\"estado\":\"6\",\"titulo\":\"Subasta\",\"mensaje\":\"Prospecto en subasta\",\"r\":\"1111\"}");
        subasta.recreate();
        Sesion.esperarTareas();
        // The dialog texts are the failure message, so a missing offer shows what was on screen
        // instead.
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("¿Desea tomar al prospecto Daniela Ochoa Lara?"));
    }
}
