package com.caldedex.mobile.agendaDemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.model.DetalleAgendaDemoBox;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Demo agenda (channel openAplicarDemo) and demo summary (channel openSummaryDemo). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")   // a phone's screen: the day's slots under the month
public class AgendaDemoTest {

    /** The row of the day's slot that starts at hora, scrolled into the list. */
    private static View horario(Activity agenda, String hora) {
        ListView horarios = agenda.findViewById(R.id.agendaList);
        for (int i = 0; i < horarios.getCount(); i++)
            if (((DetalleAgendaDemoBox) horarios.getItemAtPosition(i)).getHora().equals(hora)) {
                horarios.setSelection(i);
                Sesion.inactivo();
                return horarios.getChildAt(i - horarios.getFirstVisiblePosition());
            }
        throw new AssertionError("No slot " + hora);
    }

    private static int color(View horario) {
        return ((ColorDrawable) horario.findViewById(R.id.divAgenda).getBackground()).getColor();
    }

    @Test
    public void agregaUnaDemostracionEnUnHorarioLibreYLaCancela() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openAplicarDemo",
                Map.of("IdProspecto", "1117", "Nombre", "Fernanda Castillo Ruiz", "Auto", "Sendero", "Modelo", "2025"));
        Activity agenda = Sesion.abrirSiguiente(escritorio);
        assertTrue(Sesion.textos(agenda).contains("Sendero 2025 - 3ARC25SND00000001"));

        // Half-hour slots: Ana's demo of the car at 11:00 is in the 11:00 slot, blue (the
        // executive's own, scheduled); 10:30 and 11:30 are free.
        int azul = agenda.getResources().getColor(R.color.agendaDemoAzul);
        assertEquals(azul, color(horario(agenda, "11:00")));
        assertEquals(0, color(horario(agenda, "10:30")));
        assertEquals(0, color(horario(agenda, "11:30")));

        // A free slot books the prospect the agenda was opened for.
        Sesion.tocar(horario(agenda, "17:30"));
        Intent agendar = Sesion.siguienteIntent(agenda);
        Activity resumen = Sesion.abrir(agendar);
        assertTrue(Sesion.textos(resumen).contains("Fernanda Castillo Ruiz"));
        shadowOf(resumen).clickMenuItem(1);          // "Agendar una demostración"
        Sesion.esperarTareas();
        assertEquals("Demostración agregada correctamente", ShadowToast.getTextOfLatestToast());
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(List.of("1117 | 3ARC25SND00000001 | " + hoy + " 17:30:00 | En Espera"),
                Sesion.servidor("SELECT IdProspecto, NoSerie, Fecha, Status FROM Demos WHERE IdProspecto = 1117 AND CAST(Fecha AS DATE) = CURRENT_DATE"));

        // The agenda, told of the result, shows the slot taken.
        shadowOf(agenda).receiveResult(agendar, Activity.RESULT_OK, null);
        Sesion.esperarTareas();
        assertEquals(azul, color(horario(agenda, "17:30")));

        // From the prospect's history the demo's summary: the prospect did not come.
        Sesion.desdeDart(escritorio, "openSummaryDemo", Map.of("Programada", new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " 17:30",
                "Vin", "3ARC25SND00000001", "IdProspecto", "1117", "Status", "En Espera", "Auto", "Sendero"));
        Activity demo = Sesion.abrirSiguiente(escritorio);
        shadowOf(demo).clickMenuItem(6);             // "No llego prospecto"
        Sesion.esperarTareas();
        assertEquals("Demostración cancelada correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("No llegó | TRUE"), Sesion.servidor("SELECT d.Status, s.Cumplida FROM Demos d "
                + "JOIN Seguimientos s ON s.IdSeguimiento = d.IdSeguimiento WHERE d.IdProspecto = 1117 AND CAST(d.Fecha AS DATE) = CURRENT_DATE"));
    }

    /** A free slot that another booking takes while its summary is open: the server refuses, and the app says so. */
    @Test
    public void unHorarioOcupadoMientrasSeAgendaNoSeDaPorAgregado() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openAplicarDemo",
                Map.of("IdProspecto", "1117", "Nombre", "Fernanda Castillo Ruiz", "Auto", "Sendero", "Modelo", "2025"));
        Activity agenda = Sesion.abrirSiguiente(escritorio);
        Sesion.tocar(horario(agenda, "17:30"));
        Activity resumen = Sesion.abrirSiguiente(agenda);
        Sesion.servidor("INSERT INTO Demos (IdProspecto, IdEjecutivo, NoSerie, Fecha, Status) VALUES "
                + "(1115, 'U001', '3ARC25SND00000001', DATEADD(MINUTE, 1050, CAST(CURRENT_DATE AS TIMESTAMP)), 'En Espera')");
        shadowOf(resumen).clickMenuItem(1);          // "Agendar una demostración"
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains("Error al procesar la solicitud"));
        assertFalse(resumen.isFinishing());
    }
}
