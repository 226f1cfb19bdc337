/*
 * Exercises prospect capture end to end: each test logs in, opens the capture form from the menu,
 * fills it through llenar and presses apply through guardar. abrirCaptura can first apply SQL
 * changes to the server. Results are checked both in the dialog texts the form shows and by
 * querying the server's tables. A rejected form must leave the Prospectos count unchanged, and an
 * accepted one must finish the activity. The last test builds a CapturaTelefonoAdapter directly to
 * check how a recycled phone row is rebound.
 */
package com.caldedex.mobile.capturarProspecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.caldedex.mobile.R;
import com.caldedex.mobile.list.ProspectoItem;
import com.caldedex.mobile.model.Telefono;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Capture of a prospect (menu "Capturar Prospectos"), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CapturarProspectoTest {

    /**
     * Set by abrirCaptura and reused after saving to open the search from the same logged-in menu.
     */
    private Activity menu;

    /** Logs in (after the given changes to the server's data) and opens the capture from the menu. */
    private Activity abrirCaptura(String... cambiosEnElServidor) {
        Activity inicio = Sesion.iniciar();
        // Server changes run before login so the form loads with them, which the RFC and CURP test
        // depends on.
        for (String sql : cambiosEnElServidor) Sesion.servidor(sql);
        menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        Sesion.tocar(Sesion.vista(menu, "Capturar Prospectos"));
        Activity captura = Sesion.abrirSiguiente(menu);
        assertEquals(CALDEDEXMobileCapturarProspectoActivity.class, captura.getClass());
        return captura;
    }

    /** Fills what the form asks for, a car of interest and the first follow-up; phones and e-mail as given. */
    private static void llenar(Activity c, String nombre, String paterno, String correo, String... telefonos) {
        ((EditText) c.findViewById(R.id.etNombre)).setText(nombre);
        ((EditText) c.findViewById(R.id.etApellidoPaterno)).setText(paterno);
        LinearLayout filas = c.findViewById(R.id.telefonosList);
        // The form starts with one phone row, and each extra number clicks the add button first so
        // that row i exists before it is filled. Two numbers give one click and fill rows 0 and 1.
        for (int i = 0; i < telefonos.length; i++) {
            if (i > 0) {
                c.findViewById(R.id.btnAddTelefono).performClick();
                Sesion.esperarTareas();
            }
            ((EditText) filas.getChildAt(i).findViewById(R.id.etTelefono)).setText(telefonos[i]);
        }
        ((EditText) ((LinearLayout) c.findViewById(R.id.correosList)).getChildAt(0).findViewById(R.id.etCorreo)).setText(correo);
        // Every choice goes through elegir, which waits until the wanted item is offered before
        // selecting it, so a spinner whose items arrive late is never read while still empty.
        elegir(c, R.id.spinnerTipoCierre, "ALTA");
        elegir(c, R.id.spinnerTipoPrimerContacto, "VISITA A PISO");
        elegir(c, R.id.spinnerFuente, "VISITA A PISO");
        elegir(c, R.id.spinnerSubcampaña, "EXHIBICIÓN");
        Sesion.vista(c, "Contactado").performClick();
        elegir(c, R.id.spinnerActividad, "Cita en piso");
        elegir(c, R.id.spinnerActividadDetalle, "BIENVENIDA");
        elegir(c, R.id.spinnerModelo, "2025");
        elegir(c, R.id.spinnerMarca, "Arcadia");
        elegir(c, R.id.spinnerAuto, "Sendero");
        elegir(c, R.id.spinnerVersion, "Sendero LX");
        ((EditText) c.findViewById(R.id.etObservaciones)).setText("Quiere cotizar");
    }

    /** Waits until the spinner offers an item containing texto, picks it and lets the screen settle. */
    private static void elegir(Activity activity, int id, String texto) {
        Spinner spinner = activity.findViewById(id);
        // Pending tasks are drained first, then the wait polls until some item contains texto.
        // Matching uses contains, so "2025" picks the first item with 2025 anywhere in its label.
        Sesion.esperarTareas();
        Sesion.esperar(() -> posicion(spinner, texto) >= 0);
        spinner.setSelection(posicion(spinner, texto));
        Sesion.pasar(100);
    }

    /**
     * Returns the first index whose item text contains texto, or -1. A spinner without an adapter
     * also gives -1, so the wait in elegir keeps polling instead of throwing.
     */
    private static int posicion(Spinner spinner, String texto) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (String.valueOf(spinner.getAdapter().getItem(i)).contains(texto)) return i;
        return -1;
    }

    private static void guardar(Activity c) {
        c.findViewById(R.id.btnAplicar).performClick();
        Sesion.esperarTareas();
    }

    private static int prospectos() {
        // Counts every row in Prospectos on the server; the rejection tests compare it before and
        // after to show that nothing was written.
        return Integer.parseInt(Sesion.servidor("SELECT COUNT(*) FROM Prospectos").get(0));
    }

    @Test
    public void capturaConDosTelefonosYUnCorreoYLaBusquedaLaEncuentra() {
        Activity c = abrirCaptura();
        llenar(c, "Valeria", "Quintero", "valeria.quintero@correo.example", "3319870001", "3319870002");
        guardar(c);
        assertTrue(c.isFinishing());

        // Names are stored upper-cased: Valeria Quintero is found as VALERIA and QUINTERO, and the
        // search later shows VALERIA QUINTERO.
        String id = Sesion.servidor("SELECT IdProspecto FROM Prospectos WHERE Nombre = 'VALERIA' AND Paterno = 'QUINTERO'").get(0);
        assertEquals(Arrays.asList("3319870001", "3319870002"),
                Sesion.servidor("SELECT Telefono FROM ProspectosTelefonos WHERE IdProspecto = ? ORDER BY Telefono", id));
        assertEquals(Arrays.asList("valeria.quintero@correo.example"),
                Sesion.servidor("SELECT eMail FROM ProspectosCorreos WHERE IdProspecto = ?", id));
        // Columns come back joined by " | ", so the car chosen in llenar must be stored as auto
        // AU01, product P001, model 2025.
        assertEquals(Arrays.asList("AU01 | P001 | 2025"),
                Sesion.servidor("SELECT IdAuto, IdProducto, Modelo FROM ProspectosProductosInteres WHERE IdProspecto = ?", id));

        Sesion.tocar(Sesion.vista(menu, "Consultar Prospectos"));
        Activity busqueda = Sesion.abrirSiguiente(menu);
        ((EditText) busqueda.findViewById(R.id.etFiltro)).setText("Quintero");
        busqueda.findViewById(R.id.btnFiltrar).performClick();
        Sesion.esperarTareas();
        ListView lista = busqueda.findViewById(R.id.prospectosList);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(id, ((ProspectoItem) lista.getAdapter().getItem(0)).getId());
        assertEquals("VALERIA QUINTERO", ((ProspectoItem) lista.getAdapter().getItem(0)).getNombre());
    }

    @Test
    public void reglasDelFormularioNombreApellidoTelefonoYCorreo() {
        Activity c = abrirCaptura();
        int antes = prospectos();
        // Each field breaks a rule at once: an empty name, a digit in the surname, a five-digit
        // phone and an e-mail without @. Every message must appear in a single dialog titled Alta
        // de Prospectos.
        llenar(c, "", "Qu1ntero", "valeria.correo.example", "12345");
        guardar(c);

        assertEquals(Arrays.asList("Alta de Prospectos", "Ingrese Nombre", "Apellido Paterno Inválido",
                "El Teléfono debe tener como mínimo 8 dígitos", "Presenta un Teléfono incorrecto", "Formato de Email inválido", "OK"),
                Sesion.textosDialogo());
        assertFalse(c.isFinishing());
        assertEquals(antes, prospectos());
    }

    @Test
    public void unTelefonoQueElServidorRechazaNoSeGuarda() {
        Activity c = abrirCaptura();
        int antes = prospectos();
        // Nine digits clear the eight-digit minimum, yet the number is still refused, and the
        // dialog shows only the incorrect-phone message.
        llenar(c, "Valeria", "Quintero", "valeria.quintero@correo.example", "331987000");
        guardar(c);
        assertEquals(Arrays.asList("Alta de Prospectos", "Presenta un Teléfono incorrecto", "OK"), Sesion.textosDialogo());
        assertEquals(antes, prospectos());
    }

    @Test
    public void rfcYCurpVisiblesYRequeridosSePidenAntesDeGuardar() {
        // Marks RFC and CURP as both required and visible for the Prospectos application before
        // login. The first save therefore asks for both, and the second save, after they are
        // filled, succeeds.
        Activity c = abrirCaptura("UPDATE ConfiguracionAplicacion SET Requerido = TRUE, Visible = TRUE"
                + " WHERE Aplicacion = 'Prospectos' AND Campo IN ('RFC', 'CURP')");
        int antes = prospectos();
        llenar(c, "Valeria", "Quintero", "valeria.quintero@correo.example", "3319870001");
        guardar(c);
        assertEquals(Arrays.asList("Alta de Prospectos", "Ingrese RFC *", "Ingrese CURP *", "OK"), Sesion.textosDialogo());
        assertEquals(antes, prospectos());

        ((EditText) c.findViewById(R.id.etRfc)).setText("QUVA900101AB1");
        ((EditText) c.findViewById(R.id.etCurp)).setText("QUVA900101MJCNLR09");
        guardar(c);
        assertTrue(c.isFinishing());
        assertEquals(Arrays.asList("QUVA900101AB1 | QUVA900101MJCNLR09"),
                Sesion.servidor("SELECT RFC, CURP FROM Prospectos WHERE Paterno = 'QUINTERO'"));
    }

    @Test
    public void unDuplicadoSeAvisaYAlContinuarSeGuardaYQuedaParaRevisar() {
        Activity c = abrirCaptura();
        // 3315550101 is a phone of seeded prospect 1001, so this save raises the duplicate warning
        // and nothing is written until Aceptar is pressed.
        llenar(c, "Mariana", "Garza", "mariana.garza@correo.example", "3315550101");
        guardar(c);
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Prospecto duplicado"));
        assertEquals(0, Sesion.servidor("SELECT 1 FROM Prospectos WHERE Nombre = 'MARIANA'").size());

        Sesion.tocar(Sesion.vistaDialogo("Aceptar"));
        Sesion.esperarTareas();
        assertTrue(c.isFinishing());
        String id = Sesion.servidor("SELECT IdProspecto FROM Prospectos WHERE Nombre = 'MARIANA'").get(0);
        // Accepting stores the new prospect plus a ProspectosDuplicados row that pairs it with
        // 1001 in state Pendiente.
        assertEquals(Arrays.asList("1001 | Pendiente"),
                Sesion.servidor("SELECT IdPrimerProspecto, Estado FROM ProspectosDuplicados WHERE IdSegundoProspecto = ?", id));
    }

    /** A phone row reused for a new entry with no type yet shows that entry's empty number and extension. */
    @Test
    public void unaFilaReusadaParaUnTelefonoNuevoNoConservaElAnterior() {
        Activity captura = abrirCaptura();
        // Row 0 is a fully set office phone with type position 2 and extension 204; row 1 is an
        // empty Telefono with no type.
        Telefono oficina = new Telefono("Oficina", "3336550199");
        oficina.setTipoPos(2);
        oficina.setExt("204");
        CapturaTelefonoAdapter adapter = new CapturaTelefonoAdapter(captura, R.layout.sicopmobilecapturarprospecto,
                R.id.telefonosList, Arrays.asList(oficina, new Telefono()), false);
        LinearLayout lista = captura.findViewById(R.id.telefonosList);
        View fila = adapter.getView(0, null, lista);
        assertEquals("3336550199", ((EditText) fila.findViewById(R.id.etTelefono)).getText().toString());

        // Passing row 0's view as convertView rebinds that same view, so its number and extension
        // must be cleared rather than keep 3336550199 and 204.
        adapter.getView(1, fila, lista);
        assertEquals("", ((EditText) fila.findViewById(R.id.etTelefono)).getText().toString());
        assertEquals("", ((EditText) fila.findViewById(R.id.etExt)).getText().toString());
    }
}
