/*
 * Drives the service agenda from sign-in to a saved appointment under Robolectric. Each test signs
 * in as the service manager, opens the agenda from the menu, picks tomorrow in the calendar and
 * taps Rampa 2 at 10:00. That tap starts a new appointment, and the test then checks both what the
 * screens show and the rows the server holds. nuevaCita keeps the agenda screen and the intent
 * that opened the appointment in fields, so that the first test can later hand that intent back to
 * the agenda as a result. celda and elegir find grid cells and spinner entries by their text and
 * fail with an assertion naming what was sought.
 */
package com.caldedex.mobile.agendaServicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.imanoweb.calendarview.CustomCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Agenda de Servicio (menu option 14): a service appointment made in a free slot, then confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AgendaServiciosTest {

    /** The grid's cell of a ramp at an hour, scrolled into sight. */
    private static View celda(Activity agenda, String rampa, String hora) {
        GridView grid = agenda.findViewById(R.id.gvCitas);
        for (int i = 0; i < grid.getCount(); i++) {
            DetalleAgendaCitasBox box = (DetalleAgendaCitasBox) grid.getItemAtPosition(i);
            // Header items are tested first, and the && stops there, so a header's ramp and hour
            // are never read; a data cell must match both the ramp name and the displayed hour.
            if (!box.isHeaderHora() && !box.isHeaderRampa() && box.getRampa().getNombre().equals(rampa)
                    && box.getHora().getHoraMostrar().equals(hora)) {
                // setSelection scrolls the cell into the laid-out window and inactivo lets the
                // layout run; getChildAt counts from the first visible position, so with item 15
                // and first visible 12 the child at 3 is returned.
                grid.setSelection(i);
                Sesion.inactivo();
                return grid.getChildAt(i - grid.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("No cell " + rampa + " " + hora);
    }

    /**
     * Chooses the entry whose toString equals texto and waits for the tasks the selection starts,
     * so the next spinner is read only after they finish.
     */
    private static void elegir(Spinner spinner, String texto) {
        // Holds the entries seen so far; on a miss it has them all, and the error shows what the
        // spinner offered.
        List<String> opciones = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            opciones.add(spinner.getItemAtPosition(i).toString());
            if (texto.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                Sesion.esperarTareas();
                return;
            }
        }
        throw new AssertionError(texto + " not in " + opciones);
    }

    /**
     * Both set by nuevaCita: agenda is read again after the appointment screen finishes, and nueva
     * is the intent whose result is handed back to it.
     */
    private Activity agenda;
    private Intent nueva;

    /** Ramón, the service manager, opens the service agenda from the menu and a new appointment tomorrow at 10:00. */
    private Activity nuevaCita() {
        Activity menu = Sesion.ingresar(Sesion.iniciar(), "ramon.vidal@autosdelvalle.example", "Servicio2024");
        Sesion.tocar(Sesion.vista(menu, "Agenda de Servicio"));
        agenda = Sesion.abrirSiguiente(menu);

        // Tomorrow, Rampa 2 at 10:00 is free.
        Calendar manana = Calendar.getInstance();
        // If adding a day lands on day 1, tomorrow is in the next month. For example, the 31st
        // becomes the 1st, so the calendar's ">" arrow is tapped and its reload awaited first.
        manana.add(Calendar.DAY_OF_MONTH, 1);
        if (manana.get(Calendar.DAY_OF_MONTH) == 1) {
            Sesion.tocar(Sesion.vista(agenda, ">"));
            Sesion.esperarTareas();
        }
        ViewGroup calendario = (CustomCalendarView) agenda.findViewById(R.id.calendar_view);
        // Rows before index 2 of the calendar view are not searched. A day is tapped only if its
        // text is tomorrow's number and its colour is not light gray.
        for (int semana = 2; semana < calendario.getChildCount(); semana++)
            for (int d = 0; d < ((ViewGroup) calendario.getChildAt(semana)).getChildCount(); d++) {
                TextView dia = (TextView) ((ViewGroup) calendario.getChildAt(semana)).getChildAt(d);
                if (dia.getCurrentTextColor() != Color.LTGRAY && dia.getText().toString().equals(String.valueOf(manana.get(Calendar.DAY_OF_MONTH))))
                    Sesion.tocar(dia);
            }
        // The chosen day's slots must be loaded before celda searches the grid.
        Sesion.esperarTareas();
        Sesion.tocar(celda(agenda, "Rampa 2", "10:00"));
        // The intent is read rather than opened with abrirSiguiente, so that it stays at hand for
        // receiveResult later.
        nueva = Sesion.siguienteIntent(agenda);
        Activity cita = Sesion.abrir(nueva);
        assertTrue(Sesion.textos(cita).containsAll(List.of("Rampa 2", "CITA POR CONFIRMAR")));
        return cita;
    }

    /** The car and the service of the appointment, then Guardar. */
    private static void llenarYGuardar(Activity cita) {
        // The order is kept because each choice is followed by a wait, which lets the next spinner
        // hold its entries before it is chosen.
        elegir(cita.findViewById(R.id.spinnerServicio), "Mantenimiento");
        elegir(cita.findViewById(R.id.spinnerServicioDetalle), "Servicio de 20,000 km");
        elegir(cita.findViewById(R.id.spinnerMarca), "Arcadia");
        elegir(cita.findViewById(R.id.spinnerModelo), "2025");
        elegir(cita.findViewById(R.id.spinnerAuto), "Brisa");
        elegir(cita.findViewById(R.id.spinnerVersion), "Brisa Confort");
        ((EditText) cita.findViewById(R.id.etKilometraje)).setText("20150");
        ((EditText) cita.findViewById(R.id.etObservaciones)).setText("Segundo servicio");
        Sesion.tocar(cita.findViewById(R.id.btnGuardar));
        Sesion.esperarTareas();
    }

    /** Opens "Agregar Prospecto" from the appointment and fills a new customer's name and phone. */
    private static View altaDeTomas(Activity cita) {
        // The dialog is a DialogFragment tagged agregarProspecto; its window's decor view is the
        // root for the field lookups, since the fields are not in the activity's own view tree.
        shadowOf(cita).clickMenuItem(1);                     // "Agregar Prospecto"
        Sesion.inactivo();
        View alta = ((DialogFragment) ((FragmentActivity) cita).getSupportFragmentManager().findFragmentByTag("agregarProspecto"))
                .requireDialog().getWindow().getDecorView();
        ((EditText) alta.findViewById(R.id.etNombre)).setText("Tomás");
        ((EditText) alta.findViewById(R.id.etApellidoPaterno)).setText("Guerrero");
        ((EditText) alta.findViewById(R.id.etApellidoMaterno)).setText("Luna");
        ((EditText) alta.findViewById(R.id.telefonosList).findViewById(R.id.etTelefono)).setText("3317778899");
        // The dialog's root is returned unsaved, so each test can set the e-mail part and press
        // Guardar itself.
        return alta;
    }

    @Test
    public void unaCitaEnUnHorarioLibreSeCreaYSeConfirma() {
        Activity cita = nuevaCita();

        // A new customer on the phone: registered from the appointment, which then holds him.
        View alta = altaDeTomas(cita);
        ((CheckBox) alta.findViewById(R.id.chkNoEmail)).setChecked(true);
        alta.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        assertEquals("Prospecto registrado correctamente", ShadowToast.getTextOfLatestToast());
        // The field shows the registered name upper-cased with its accents kept.
        assertEquals("TOMÁS GUERRERO LUNA", ((TextView) cita.findViewById(R.id.vProspectoEdit)).getText().toString());
        llenarYGuardar(cita);
        assertEquals("Cita de servicio guardada correctamente", ShadowToast.getTextOfLatestToast());
        // Saving finishes the appointment screen, and Robolectric does not deliver its result to
        // the agenda; the next step does that by hand.
        assertTrue(cita.isFinishing());

        // Back in the agenda, the slot holds the appointment; opened, it is confirmed.
        shadowOf(agenda).receiveResult(nueva, Activity.RESULT_OK, null);
        Sesion.esperarTareas();
        View ocupada = celda(agenda, "Rampa 2", "10:00");
        assertTrue(Sesion.textos(agenda).contains("TOMÁS GUERRERO LUNA"));
        Sesion.tocar(ocupada);
        Activity resumen = Sesion.abrirSiguiente(agenda);
        assertTrue(Sesion.textos(resumen).contains("CITA POR CONFIRMAR"));
        Sesion.tocar(resumen.findViewById(R.id.btnConfirmar));
        Sesion.esperarTareas();
        assertEquals("Cita de Servicio confirmada exitosamente", ShadowToast.getTextOfLatestToast());
        // The row is found by Programada equal to tomorrow's date as a timestamp plus 10 hours,
        // which is the slot tapped in nuevaCita.
        assertEquals(List.of("TOMÁS | U111 | R112 | AU02 | 2025 | P005 | 20150 | TD1112 | 7"), Sesion.servidor(
                "SELECT p.Nombre, p.IdEjecutivo, c.IdRampa, c.IdAuto, c.Modelo, c.IdProducto, c.Kilometraje, c.IdTipoServicioDetalle, c.Status "
                        + "FROM CitasServicio c JOIN Prospectos p ON p.IdProspecto = c.IdProspecto WHERE c.Programada = DATEADD(HOUR, 10, CAST(DATEADD(DAY, 1, CURRENT_DATE) AS TIMESTAMP))"));
    }

    /** An e-mail whose domain the server rejects: the dialog says so and the prospect is not registered. */
    @Test
    public void unCorreoRechazadoNoRegistraAlProspecto() {
        Activity cita = nuevaCita();
        View alta = altaDeTomas(cita);
        ((EditText) alta.findViewById(R.id.correosList).findViewById(R.id.etCorreo)).setText("tomas@correo.com");
        alta.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        // The joined dialog texts are the failure message, so a different message shows in the
        // report.
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Presenta un Email incorrecto"));
        // A count of 0 shows no prospect was inserted; comparing the upper-cased surname matches
        // however its case was stored.
        assertEquals(List.of("0"), Sesion.servidor("SELECT COUNT(*) FROM Prospectos WHERE UPPER(Paterno) = 'GUERRERO'"));
    }

    /** The server refuses the registration (a second surname longer than it keeps): the dialog shows its message. */
    @Test
    public void unAltaQueElServidorRechazaMuestraSuMensaje() {
        Activity cita = nuevaCita();
        View alta = altaDeTomas(cita);
        ((EditText) alta.findViewById(R.id.etApellidoMaterno)).setText("Fernández de Córdoba y Pérez de Guzmán de Santa Cruz");
        ((CheckBox) alta.findViewById(R.id.chkNoEmail)).setChecked(true);
        alta.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        // The message is matched inside the string form of all the dialog texts, so it may sit
        // within a longer text.
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().toString().contains("Error al procesar BuscaDuplicado"));
        assertEquals(List.of("0"), Sesion.servidor("SELECT COUNT(*) FROM Prospectos WHERE UPPER(Paterno) = 'GUERRERO'"));
    }

    /** An existing customer: the service manager finds him by name among the distributor's prospects. */
    @Test
    public void unaCitaParaUnClienteExistenteLoEncuentraPorSuNombre() {
        Activity cita = nuevaCita();
        AutoCompleteTextView prospecto = cita.findViewById(R.id.vProspectoEdit);
        prospecto.setText("Luis Alberto Pérez");
        // Suggestions arrive asynchronously, so esperar polls until the adapter has entries before
        // the drop-down is shown and its first row completed.
        Sesion.esperar(() -> prospecto.getAdapter().getCount() > 0);
        prospecto.showDropDown();
        Sesion.inactivo();
        prospecto.setListSelection(0);
        prospecto.performCompletion();
        // Completing the suggestion fills tvClave with the chosen prospect's id.
        assertEquals("1004", ((TextView) cita.findViewById(R.id.tvClave)).getText().toString());

        llenarYGuardar(cita);
        assertEquals("Cita de servicio guardada correctamente", ShadowToast.getTextOfLatestToast());
        // IdProspecto 1004 is the completed customer, and P005 is the same product the first test
        // stored for Brisa Confort.
        assertEquals(List.of("1004 | P005"), Sesion.servidor("SELECT IdProspecto, IdProducto FROM CitasServicio "
                + "WHERE Programada = DATEADD(HOUR, 10, CAST(DATEADD(DAY, 1, CURRENT_DATE) AS TIMESTAMP))"));
    }
}
