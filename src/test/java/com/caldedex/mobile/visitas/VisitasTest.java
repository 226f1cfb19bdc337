package com.caldedex.mobile.visitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.Pantalla;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Visitas del día (menu option 8): a visit's arrival, its presentation started and ended. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")   // a phone's screen: the day's three visits in sight
public class VisitasTest {

    /** The list row of the prospect's visit. */
    private static View fila(Activity visitas, String prospecto) {
        ListView lista = visitas.findViewById(R.id.visitasList);
        for (int i = 0; i < lista.getChildCount(); i++)
            if (((TextView) lista.getChildAt(i).findViewById(R.id.tvProspecto)).getText().toString().equals(prospecto))
                return lista.getChildAt(i);
        throw new AssertionError("No visit of " + prospecto + ": " + Sesion.textos(visitas));
    }

    /** The view of the row showing this text. */
    private static TextView texto(View v, String texto) {
        if (v instanceof TextView && v.isShown() && texto.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = texto(((ViewGroup) v).getChildAt(i), texto);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void llegaElProspectoSeIniciaYTerminaLaPresentacion() {
        Activity menu = Sesion.entrar();
        Activity visitas = Pantalla.opcion(menu, "Visitas Del Día");
        assertEquals("Llegó Prospecto", texto(fila(visitas, "Miguel Ángel Durán Vega"), "Llegó Prospecto").getText().toString());

        // The prospect of the 15:00 visit arrives.
        Sesion.tocar(texto(fila(visitas, "Fernanda Castillo Ruiz"), "Asistió"));
        Sesion.esperarTareas();
        assertEquals("Se ha notificado la visita", ShadowToast.getTextOfLatestToast());
        View fernanda = fila(visitas, "Fernanda Castillo Ruiz");
        assertTrue(texto(fernanda, "Llegó Prospecto") != null);

        // The manager, who presents, starts the presentation and ends it.
        Sesion.tocar(texto(fernanda, "Iniciar presentación"));
        Sesion.esperarTareas();
        Intent iniciada = Sesion.siguienteIntent(visitas);
        Activity presentacion = Sesion.abrir(iniciada);
        Sesion.tocar(Sesion.vista(presentacion, "Terminar presentación"));
        Sesion.esperarTareas();
        assertEquals("Presentación procesada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(presentacion.isFinishing());

        shadowOf(visitas).receiveResult(iniciada, shadowOf(presentacion).getResultCode(), null);
        Sesion.esperarTareas();
        assertTrue(texto(fila(visitas, "Fernanda Castillo Ruiz"), "Presentación finalizada") != null);
        assertEquals(List.of("P | TRUE"), Sesion.servidor("SELECT v.Status, v.PresentacionFinalizada FROM Visitas v "
                + "JOIN Seguimientos s ON s.IdSeguimiento = v.IdSeguimiento WHERE s.IdProspecto = 1117"));
    }
}
