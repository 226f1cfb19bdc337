/*
 * Drives the mail screen opened from the menu through a logged-in session: its list of mails, the
 * filter dialog, the compose screen and deleting a mail from its detail. abrirCorreo grants the
 * contacts permission and logs in before opening the screen. The filter helpers open the dialog
 * through its menu item and take it as the latest dialog, and aplicar waits for the list to
 * reload. Results are checked on screen with Sesion.textos and, for sent mail, by querying the
 * server's tables.
 */
package com.caldedex.mobile.eMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.R;
import com.caldedex.mobile.comunicaciones.Apoyo;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Correo desde la opción Correo del menú (con el permiso de contactos ya concedido). */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    /**
     * Item ids handed to clickMenuItem on the mail screen: 1 opens the filter dialog, 2 the
     * compose screen.
     */
    private static final int MENU_FILTRAR = 1, MENU_REDACTAR = 2;

    @Test
    public void laBandejaMuestraLosCorreosLosFiltraYEliminaUno() {
        Activity correo = abrirCorreo();
        List<String> textos = Sesion.textos(correo);
        assertTrue(textos.toString(), textos.containsAll(List.of("Horario de la agencia", "Ficha técnica del Glaciar", "RE: Ficha técnica del Glaciar")));

        // The start date goes three days back so both seeded days fall in range; the prospect
        // field then narrows the list to the two mails matching the name typed, dropping the
        // agency one.
        Dialog filtro = filtrar(correo);
        ((EditText) filtro.findViewById(R.id.etFiltroProspecto)).setText("Andrés");
        aplicar(correo);
        textos = Sesion.textos(correo);
        assertTrue(textos.containsAll(List.of("Ficha técnica del Glaciar", "RE: Ficha técnica del Glaciar")));
        assertFalse(textos.contains("Horario de la agencia"));

        Sesion.tocar(Sesion.vista(correo, "RE: Ficha técnica del Glaciar"));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        // The row starts the detail for a result; the intent is kept so the detail's result can be
        // handed back to the list below.
        Intent abrir = Sesion.siguienteIntent(correo);
        Activity vista = Sesion.abrir(abrir);
        // Delete, confirm with Si, wait for the server call, then the closing Aceptar finishes the
        // detail.
        vista.findViewById(R.id.drop).performClick();
        Sesion.vistaDialogo("Si").performClick();
        Sesion.esperarTareas();
        Sesion.vistaDialogo("Aceptar").performClick();
        assertTrue(vista.isFinishing());

        // The finished detail's result is passed to the list through its shadow; after the list
        // reloads, the deleted reply is gone while the filtered original stays.
        shadowOf(correo).receiveResult(abrir, shadowOf(vista).getResultCode(), null);
        Sesion.esperarTareas();
        textos = Sesion.textos(correo);
        assertTrue(textos.contains("Ficha técnica del Glaciar"));
        assertFalse(textos.contains("RE: Ficha técnica del Glaciar"));
    }

    @Test
    public void redactarSinDestinatarioLoPideYConDestinatarioLoEnvia() {
        Activity correo = abrirCorreo();
        shadowOf(correo).clickMenuItem(MENU_REDACTAR);
        Activity redaccion = Sesion.abrirSiguiente(correo);
        ((EditText) redaccion.findViewById(R.id.etAsunto)).setText("Horario del sábado");
        ((EditText) redaccion.findViewById(R.id.etMensaje)).setText("Abrimos de 9 a 14 h.");
        // With no recipient the send is refused with a dialog, which must be dismissed with OK
        // before the second try.
        Sesion.tocar(redaccion.findViewById(R.id.btnEnviar));
        assertTrue(Sesion.textosDialogo().contains("Debe capturar al menos un destinatario."));
        Sesion.vistaDialogo("OK").performClick();

        ((EditText) redaccion.findViewById(R.id.etPara)).setText("sofia.martinez@correo.example");
        Sesion.tocar(redaccion.findViewById(R.id.btnEnviar));
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains("Correo enviado exitosamente."));
        // Each row comes back as one string with its columns joined by " | ", so the send must
        // leave exactly this row for the subject.
        assertEquals(List.of("sofia.martinez@correo.example | Horario del sábado"),
                Sesion.servidor("SELECT Para, Asunto FROM CorreosSalientes WHERE Asunto = ?", "Horario del sábado"));
    }

    @Test
    public void elFiltroVaDelPrimeroDelMesAHoyYConservaLoAplicado() {
        Activity correo = abrirCorreo();
        Dialog filtro = abrirFiltro(correo);
        // The dialog opens on the first of this month through today: replacing the day digits of
        // today's dd-MM-yyyy with 01 gives the expected start, e.g. 17-MM-yyyy becomes 01-MM-yyyy.
        assertEquals(fecha(0).replaceFirst("^\\d\\d", "01"), texto(filtro, R.id.etFiltroInicio));
        assertEquals(fecha(0), texto(filtro, R.id.etFiltroFin));

        ((EditText) filtro.findViewById(R.id.etFiltroInicio)).setText(fecha(-3));
        ((Spinner) filtro.findViewById(R.id.spinnerFiltroVerPor)).setSelection(2);     // No Leídos
        aplicar(correo);
        List<String> textos = Sesion.textos(correo);
        // With the start three days back and only unread mails shown, only the unread original
        // stays.
        assertTrue(textos.contains("Ficha técnica del Glaciar"));
        assertFalse(textos.contains("Horario de la agencia"));
        assertFalse(textos.contains("RE: Ficha técnica del Glaciar"));

        // Reopening the dialog shows the values last applied, not the month default.
        filtro = abrirFiltro(correo);
        assertEquals(fecha(-3), texto(filtro, R.id.etFiltroInicio));
        assertEquals(2, ((Spinner) filtro.findViewById(R.id.spinnerFiltroVerPor)).getSelectedItemPosition());
    }

    private static Activity abrirCorreo() {
        // Granted before login so the mail screen finds the contacts permission already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity menu = Sesion.entrar();
        Sesion.tocar(Apoyo.opcionDelMenu(menu, "Correo"));
        return Sesion.abrirSiguiente(menu);
    }

    /** The filter dialog, its dates from three days ago to today (the seeded mails are from the last two). */
    private static Dialog filtrar(Activity correo) {
        Dialog filtro = abrirFiltro(correo);
        ((EditText) filtro.findViewById(R.id.etFiltroInicio)).setText(fecha(-3));
        return filtro;
    }

    private static Dialog abrirFiltro(Activity correo) {
        shadowOf(correo).clickMenuItem(MENU_FILTRAR);
        // Runs the main looper so the dialog the menu item shows exists before it is taken as the
        // latest one.
        Sesion.inactivo();
        return ShadowDialog.getLatestDialog();
    }

    /** dd-MM-yyyy of today plus dias. */
    private static String fecha(int dias) {
        Calendar dia = Calendar.getInstance();
        // Calendar.add rolls over month and year, so fecha(-3) on the 2nd lands near the end of
        // the previous month.
        dia.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd-MM-yyyy").format(dia.getTime());
    }

    private static String texto(Dialog dialogo, int id) {
        return ((EditText) dialogo.findViewById(id)).getText().toString();
    }

    private static void aplicar(Activity correo) {
        // Waits for the tasks Aplicar starts before the caller reads the list.
        Sesion.vistaDialogo("Aplicar").performClick();
        Sesion.esperarTareas();
    }
}
