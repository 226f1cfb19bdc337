/*
 * Robolectric test of the agenda screen. It compares the days the calendar marks with the days the
 * server holds follow-ups for an executive, then picks a day, opens a prospect's summary and
 * switches executive. diasDelMes walks the calendar's week rows, diasMarcados keeps the cells
 * painted in the agenda colour, and diasConSeguimientos queries the server for the same month. The
 * selected day is dropped from the server's days because its cell carries the selection colour
 * instead of the agenda colour. The phone-size qualifier puts the day's list below the month.
 */
package com.caldedex.mobile.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.testing.Sesion;
import com.imanoweb.calendarview.CustomCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/** Agenda (menu option 3): the calendar of the executive's follow-ups and the day's list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")   // a phone's screen: the day's list under the month
public class AgendaTest {

    /** Days of the shown month marked in the agenda colour (the selected day is blue instead). */
    private static TreeSet<Integer> diasMarcados(Activity agenda) {
        // Only cells with a plain ColorDrawable background can be compared by colour; other
        // backgrounds are skipped.
        int marca = agenda.getResources().getColor(R.color.agenda_seguimiento);
        TreeSet<Integer> dias = new TreeSet<>();
        for (TextView dia : diasDelMes(agenda))
            if (dia.getBackground() instanceof ColorDrawable) {
                int color = ((ColorDrawable) dia.getBackground()).getColor();
                if (color == marca)
                    dias.add(Integer.parseInt(dia.getText().toString()));
            }
        return dias;
    }

    /** The day cells of the shown month (those of the neighbouring months are grey). */
    private static List<TextView> diasDelMes(Activity agenda) {
        List<TextView> dias = new ArrayList<>();
        ViewGroup calendario = (CustomCalendarView) agenda.findViewById(R.id.calendar_view);
        // Children 0 and 1 are skipped; only the remaining children are read as week rows of day
        // TextViews.
        for (int semana = 2; semana < calendario.getChildCount(); semana++) {
            ViewGroup fila = (ViewGroup) calendario.getChildAt(semana);
            for (int i = 0; i < fila.getChildCount(); i++) {
                TextView dia = (TextView) fila.getChildAt(i);
                // Cells of the neighbouring months are recognised by their LTGRAY text and left
                // out.
                if (dia.getCurrentTextColor() != Color.LTGRAY)
                    dias.add(dia);
            }
        }
        return dias;
    }

    /** Days of that month where the server holds follow-ups of the executive, but the selected day. */
    private static TreeSet<Integer> diasConSeguimientos(String idEjecutivo, Calendar mes) {
        TreeSet<Integer> dias = new TreeSet<>();
        // Calendar.MONTH is zero-based, hence the + 1: a Calendar set in March has MONTH 2 and
        // queries month 3.
        for (String dia : Sesion.servidor("SELECT DISTINCT DAY_OF_MONTH(Programada) FROM Seguimientos WHERE IdEjecutivo = ?"
                + " AND YEAR(Programada) = ? AND MONTH(Programada) = ?", idEjecutivo, mes.get(Calendar.YEAR), mes.get(Calendar.MONTH) + 1))
            dias.add(Integer.parseInt(dia));
        // Drops the selected day to mirror diasMarcados, where that cell is not in the agenda
        // colour.
        dias.remove(mes.get(Calendar.DAY_OF_MONTH));
        return dias;
    }

    private static List<String> prospectosDeLaLista(Activity agenda) {
        List<String> prospectos = new ArrayList<>();
        ListView lista = agenda.findViewById(R.id.agendaList);
        // Only the rows the ListView has laid out as children are read, not every item of the
        // adapter.
        for (int i = 0; i < lista.getChildCount(); i++)
            prospectos.add(((TextView) lista.getChildAt(i).findViewById(R.id.tvProspecto)).getText().toString());
        return prospectos;
    }

    @Test
    public void marcaLosDiasConSeguimientosYListaLosDelDiaElegido() {
        Activity menu = Sesion.entrar();
        Activity agenda = Pantalla.opcion(menu, "Agenda");
        Calendar hoy = Calendar.getInstance();
        assertEquals(diasConSeguimientos("U001", hoy), diasMarcados(agenda));
        // getCount reads the adapter: today's list must hold four follow-ups.
        assertEquals(4, ((ListView) agenda.findViewById(R.id.agendaList)).getCount());

        // Three days ago (maybe in the month before): Laura's two follow-ups of that day.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -3);
        // If three days back falls in the previous month, the < button pages back first; then the
        // current-month cell whose text is that day number is tapped.
        if (dia.get(Calendar.MONTH) != hoy.get(Calendar.MONTH)) {
            Sesion.tocar(Sesion.vista(agenda, "<"));
            Sesion.esperarTareas();
        }
        for (TextView celda : diasDelMes(agenda))
            if (celda.getText().toString().equals(String.valueOf(dia.get(Calendar.DAY_OF_MONTH))))
                Sesion.tocar(celda);
        Sesion.esperarTareas();
        assertEquals(diasConSeguimientos("U001", dia), diasMarcados(agenda));
        // The chosen day's two follow-ups, in this order, with both subjects among the screen's
        // texts.
        assertEquals(List.of("Fernanda Castillo Ruiz", "Ana Lucía Rojas Méndez"), prospectosDeLaLista(agenda));
        List<String> textos = Sesion.textos(agenda);
        assertEquals(true, textos.contains("Presentar opciones de crédito") && textos.contains("Enviar cotización del Sendero"));

        // A follow-up's prospect opens the prospect's summary.
        Sesion.tocar(Sesion.vista(agenda, "Fernanda Castillo Ruiz"));
        // Tapping the prospect's name must start the summary screen with idProspecto 1117.
        Intent resumen = Sesion.siguienteIntent(agenda);
        assertEquals(CALDEDEXMobileBusquedaSummaryActivity.class.getName(), resumen.getComponent().getClassName());
        assertEquals("1117", resumen.getStringExtra("idProspecto"));

        // The manager picks another executive: the calendar shows his days.
        Spinner ejecutivos = agenda.findViewById(R.id.spinnerEjecutivos);
        // The executive is picked by the prefix of the name shown in the spinner; afterwards the
        // marks must match the server's days for U002, still without the chosen day.
        for (int i = 0; i < ejecutivos.getCount(); i++)
            if (ejecutivos.getItemAtPosition(i).toString().startsWith("Jorge Ramírez"))
                ejecutivos.setSelection(i);
        Sesion.esperarTareas();
        assertEquals(diasConSeguimientos("U002", dia), diasMarcados(agenda));
    }
}
