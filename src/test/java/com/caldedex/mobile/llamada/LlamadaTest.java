/*
 * Drives the call and discard screens through the same method channel the Flutter host uses, then
 * checks the outcome in the follow-up summary or in the dialogs the screens raise. Every test
 * first calls entrar, which logs in and keeps the host activity in escritorio. desdeDart, llamada
 * and resumen all send their calls through that activity, so entrar has to come first. Some tests
 * switch settings on in the simulated server's database to reach other branches. The @After method
 * then restores that data so the next test starts from the same rows.
 */
package com.caldedex.mobile.llamada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call screen as the Flutter host opens it (openOldCumplirSeguimiento, openOldDescarte) and the
 * rules its results rest on, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LlamadaTest {

    /**
     * Set by entrar; null until then, so every helper that sends a Dart call depends on entrar
     * having run in the same test.
     */
    private CALDEDEXMobileDesktopActivity escritorio;

    /** Logs in (the user grants what the app asks for at start) and opens the Flutter host. */
    private void entrar() {
        // Permissions are granted before login, so the screens opened later never stop to ask for
        // calls, contacts or phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        Sesion.entrar();
        escritorio = Sesion.escritorio();
    }

    private Activity desdeDart(String metodo, String... claveValor) {
        Map<String, String> argumentos = new HashMap<>();
        // Arguments come as alternating key and value, for example "IdProspecto", "1001",
        // "IdSeguimiento", "5001". An odd count makes the last key read past the end of the array
        // and throw.
        for (int i = 0; i < claveValor.length; i += 2) argumentos.put(claveValor[i], claveValor[i + 1]);
        Sesion.desdeDart(escritorio, metodo, argumentos);
        // Waits for the background work the Dart call starts, so whatever it opens or shows
        // already exists when the caller looks for it.
        Sesion.esperarTareas();
        return null;
    }

    private Activity llamada(String idProspecto, String idSeguimiento) {
        desdeDart("openOldCumplirSeguimiento", "IdProspecto", idProspecto, "IdSeguimiento", idSeguimiento);
        // The call screen is the activity the host started in answer to openOldCumplirSeguimiento.
        return Sesion.abrirSiguiente(escritorio);
    }

    /** The summary the host opens for the prospect: what the server now holds. */
    private List<String> resumen(String idProspecto) {
        desdeDart("openSummary", "IdProspecto", idProspecto);
        // Reads the summary through the app's own screen rather than the database, so the
        // assertions see what the server returns after the action.
        return Sesion.textos(Sesion.abrirSiguiente(escritorio));
    }

    /** The dialog the screen shows under its tag "Alerta" (messages, reasons, options). */
    private static Dialog alerta(Activity activity) {
        // Looks the dialog up through the fragment manager by its tag. If no fragment has that
        // tag, the cast yields null and getDialog throws a NullPointerException.
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("Alerta")).getDialog();
    }

    @Test
    public void cumplirConLlamadaExitosaYProgramarElSiguienteSeguimiento() {
        entrar();
        Activity llamada = llamada("1001", "5001");
        assertTrue(Sesion.textos(llamada).contains("Confirmar cita para demostración"));

        ((EditText) llamada.findViewById(R.id.etObservaciones)).setText("Pidió la cotización de la Cumbre");
        llamada.findViewById(R.id.btnCumplir).performClick();
        Activity nuevo = Sesion.abrirSiguiente(llamada);
        assertEquals(CALDEDEXMobileNuevoSeguimientoActivity.class, nuevo.getClass());

        Calendar fecha = Calendar.getInstance();
        // Three days ahead keeps the date in the future, which the follow-up screen requires. It
        // is typed as dd-MM-yyyy but read back from the summary as dd/MM/yyyy followed by the
        // time.
        fecha.add(Calendar.DAY_OF_MONTH, 3);
        ((EditText) nuevo.findViewById(R.id.txtDate)).setText(new SimpleDateFormat("dd-MM-yyyy").format(fecha.getTime()));
        ((EditText) nuevo.findViewById(R.id.txtTime)).setText("11:30");
        ((Spinner) nuevo.findViewById(R.id.spinnerActividadDetalle)).setSelection(1);
        nuevo.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        // The success message is the dialog's second text, so the check is on index 1 and not on
        // the whole list.
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().get(1).startsWith("Seguimiento programado correctamente"));

        List<String> resumen = resumen("1001");
        assertTrue(resumen.toString(), resumen.contains(new SimpleDateFormat("dd/MM/yyyy").format(fecha.getTime()) + " 11:30"));
    }

    @Test
    public void descartarConMotivo() {
        entrar();
        desdeDart("openOldDescarte", "IdProspecto", "1002", "IdSeguimiento", "5003", "IdStatus", "S03");
        // The discard reasons appear over the host activity itself, since openOldDescarte opens no
        // new screen.
        Dialog motivos = alerta(escritorio);
        Spinner spinner = motivos.findViewById(R.id.spMotivos);
        assertEquals("Ya no está interesado", spinner.getAdapter().getItem(3));
        spinner.setSelection(3);
        ((android.app.AlertDialog) motivos).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El prospecto se ha descartado correctamente"));

        assertTrue(resumen("1002").contains("DESCARTADO"));
    }

    @Test
    public void sinObservacionesNoSeCumpleYUnSeguimientoCumplidoNoSeCumpleDeNuevo() {
        entrar();
        Activity llamada = llamada("1001", "5001");
        // With no observations, Cumplir only shows a message; the null next activity proves no
        // follow-up screen was opened.
        llamada.findViewById(R.id.btnCumplir).performClick();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains("Ingrese las observaciones"));
        assertNull(shadowOf(llamada).getNextStartedActivity());

        // Follow-up 5002 is already fulfilled. The screen warns as soon as it opens, and still
        // refuses Cumplir even once observations are filled in.
        Activity cumplido = llamada("1001", "5002");
        Dialog aviso = alerta(cumplido);
        assertTrue(aviso.isShowing());
        assertEquals("Seguimiento ya cumplido con anterioridad", ((TextView) aviso.findViewById(R.id.tvMensaje)).getText().toString());
        ((EditText) cumplido.findViewById(R.id.etObservaciones)).setText("Otra vez");
        cumplido.findViewById(R.id.btnCumplir).performClick();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El seguimiento ya fue cumplido"));
        assertNull(shadowOf(cumplido).getNextStartedActivity());
    }

    @Test
    public void noContestoCumpleSinRestriccionYConLaRestriccionActivaOfreceReprogramar() throws Exception {
        entrar();
        Activity llamada = llamada("1002", "5004");
        ((EditText) llamada.findViewById(R.id.etObservaciones)).setText("No contestó");
        // With the restriction off, the second button goes straight to scheduling a new follow-up.
        llamada.findViewById(R.id.btnCumplir2).performClick();
        assertEquals(CALDEDEXMobileNuevoSeguimientoActivity.class, Sesion.abrirSiguiente(llamada).getClass());

        // Turning restriction SGMNTO0001 on for this user makes the same button offer rescheduling
        // options instead.
        enElServidor("UPDATE RestriccionesUsuarios SET Activa = TRUE WHERE IdRestriccion = 'SGMNTO0001' AND IdUsuario = 'U001'");
        llamada = llamada("1002", "5003");
        llamada.findViewById(R.id.btnCumplir2).performClick();
        Sesion.esperarTareas();
        Dialog opciones = alerta(llamada);
        opciones.findViewById(R.id.btnReprogramar1D).performClick();
        Sesion.esperarTareas();
        String mensaje = Sesion.textosDialogo().get(1);
        assertTrue(mensaje, mensaje.startsWith("Seguimiento reprogramado correctamente\npara el día: "));

        // The date follows the first ": " in the message. Swapping '-' for '/' turns it into the
        // dd/MM/yyyy form the summary shows.
        String fecha = mensaje.substring(mensaje.indexOf(": ") + 2);
        assertTrue(resumen("1002").contains(fecha.replace('-', '/')));
    }

    @Test
    public void sinTelefoniaLlamaDesdeElTelefonoYConTelefoniaPorElProveedorDeLaSesion() throws Exception {
        entrar();
        Activity llamada = llamada("1003", "5005");
        llamada.findViewById(R.id.btnReprogramar1hr).performClick();
        // Without telephony, the button dials the prospect's number directly with ACTION_CALL.
        Intent marcar = shadowOf(llamada).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, marcar.getAction());
        assertEquals("tel:3315550301", marcar.getDataString());

        // A fresh start and login come after the server changes, so the session picks up the
        // telephony setting and provider. MERGE ... KEY inserts the configuration row or updates
        // it if it already exists.
        Activity inicio = Sesion.iniciar();
        enElServidor("UPDATE Distribuidores SET Telefonia = TRUE, ProveedorTelefonico = 2 WHERE IdDistribuidor = 'D00001'");
        enElServidor("MERGE INTO Configuracion (Proceso, Variable, Valor, Editable) KEY (Proceso, Variable) VALUES ('Telefonia', 'VerificarLLamada', '1', FALSE)");
        Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        escritorio = Sesion.escritorio();
        llamada = llamada("1003", "5005");
        llamada.findViewById(R.id.btnReprogramar1hr).performClick();
        Activity enlazada = Sesion.abrirSiguiente(llamada);
        assertTrue(Sesion.textos(enlazada).contains("Llamada enlazada, conteste su extensión"));

        ((EditText) enlazada.findViewById(R.id.etObservaciones)).setText("Recibió el catálogo");
        enlazada.findViewById(R.id.btnCumplir).performClick();
        assertEquals(CALDEDEXMobileNuevoSeguimientoActivity.class, Sesion.abrirSiguiente(enlazada).getClass());
    }

    /** The rescheduling options, open while the phone turns, are offered again. */
    @Test
    public void lasOpcionesDeReprogramarSiguenAlGirarLaPantalla() throws Exception {
        entrar();
        enElServidor("UPDATE RestriccionesUsuarios SET Activa = TRUE WHERE IdRestriccion = 'SGMNTO0001' AND IdUsuario = 'U001'");
        desdeDart("openOldCumplirSeguimiento", "IdProspecto", "1002", "IdSeguimiento", "5003");
        // Builds the screen with an ActivityController, because recreate() needs one to destroy
        // and rebuild the activity the way a rotation does.
        ActivityController<CALDEDEXMobileLlamadaActivity> llamada =
                Robolectric.buildActivity(CALDEDEXMobileLlamadaActivity.class, Sesion.siguienteIntent(escritorio)).setup();
        llamada.get().findViewById(R.id.btnCumplir2).performClick();
        Sesion.esperarTareas();
        llamada.recreate();
        Sesion.esperarTareas();
        // The dialog is looked up again on the rebuilt activity. This passes only if the fragment
        // manager restored the tagged dialog fragment.
        assertTrue(alerta(llamada.get()).findViewById(R.id.btnReprogramar1D).isShown());
    }

    /** Changes the stand-in's data for one test (its database lives in the system class loader). */
    private static void enElServidor(String sql) throws Exception {
        // The driver is loaded through the system class loader, so it reaches the in-memory
        // database the server already holds. A driver from the test's own loader would open a
        // separate, empty database under the same name.
        java.sql.Driver h2 = (java.sql.Driver) Class.forName("org.h2.Driver", true, ClassLoader.getSystemClassLoader())
                .getDeclaredConstructor().newInstance();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the server keeps seeing the change.
        try (java.sql.Connection c = h2.connect("jdbc:h2:mem:servidorsimulado;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE", new java.util.Properties());
             java.sql.Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    @org.junit.After
    public void datosOriginales() {
        // Undoes changes such as the restriction or telephony flags, so no test depends on the
        // order in which the tests run.
        com.caldedex.mobile.testing.StandInServer.resetData();
    }
}
