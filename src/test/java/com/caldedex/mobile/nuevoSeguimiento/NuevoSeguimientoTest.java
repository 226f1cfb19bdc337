/*
 * Opens the new follow-up screen as the Flutter host does, saves it, and checks the result either
 * in the summary or in the validation messages. nuevoSeguimiento logs in and fills the shared
 * argumentos map; a test then reuses that same map to ask the host for the prospect's summary.
 * programar types the date and time, saves, and waits for the background save before any
 * assertion.
 */
package com.caldedex.mobile.nuevoSeguimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A new follow-up as the Flutter host opens it (openNuevoSeguimiento), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NuevoSeguimientoTest {

    private CALDEDEXMobileDesktopActivity escritorio;
    /**
     * Filled by nuevoSeguimiento and passed again to openSummary, so the summary belongs to the
     * same prospect.
     */
    private final Map<String, String> argumentos = new HashMap<>();

    private Activity nuevoSeguimiento(String idProspecto) {
        Sesion.entrar();
        escritorio = Sesion.escritorio();
        argumentos.put("IdProspecto", idProspecto);
        // An empty IdSeguimiento asks for a new follow-up rather than one tied to an existing
        // follow-up.
        argumentos.put("IdSeguimiento", "");
        Sesion.desdeDart(escritorio, "openNuevoSeguimiento", argumentos);
        return Sesion.abrirSiguiente(escritorio);
    }

    private static void programar(Activity nuevo, Calendar fecha, String hora) {
        ((EditText) nuevo.findViewById(R.id.txtDate)).setText(new SimpleDateFormat("dd-MM-yyyy").format(fecha.getTime()));
        ((EditText) nuevo.findViewById(R.id.txtTime)).setText(hora);
        nuevo.findViewById(R.id.btnGuardar).performClick();
        // Waits for the save task, so the dialog it raises can already be read.
        Sesion.esperarTareas();
    }

    @Test
    public void crearUnSeguimientoParaUnProspectoSinPendientes() {
        Activity nuevo = nuevoSeguimiento("1005");
        assertTrue(Sesion.textos(nuevo).contains("Carmen Flores Núñez"));

        ((Spinner) nuevo.findViewById(R.id.spinnerActividadDetalle)).setSelection(1);
        ((EditText) nuevo.findViewById(R.id.etObservaciones)).setText("Revisar accesorios de la entrega");
        Calendar fecha = Calendar.getInstance();
        // Five days ahead is in the future; the summary shows the same day as dd/MM/yyyy followed
        // by the time.
        fecha.add(Calendar.DAY_OF_MONTH, 5);
        programar(nuevo, fecha, "10:00");
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().get(1).startsWith("Seguimiento programado correctamente"));

        Sesion.desdeDart(escritorio, "openSummary", argumentos);
        List<String> resumen = Sesion.textos(Sesion.abrirSiguiente(escritorio));
        assertTrue(resumen.contains(new SimpleDateFormat("dd/MM/yyyy").format(fecha.getTime()) + " 10:00"));
        assertTrue(resumen.contains("Revisar accesorios de la entrega"));
    }

    @Test
    public void sinDetalleOConFechaPasadaNoSeProgramaNada() {
        Activity nuevo = nuevoSeguimiento("1005");
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        // The first save has no activity detail selected, so that check fires before the date is
        // considered.
        programar(nuevo, ayer, "10:00");
        assertTrue(Sesion.textosDialogo().contains("Seleccione el detalle de la actividad"));

        ((Spinner) nuevo.findViewById(R.id.spinnerActividadDetalle)).setSelection(1);
        // With a detail now chosen, yesterday's date fails the next check. The screen stays open,
        // because isFinishing is false.
        programar(nuevo, ayer, "10:00");
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("La fecha del seguimiento debe ser posterior a la actual"));
        assertEquals(false, nuevo.isFinishing());
    }
}
