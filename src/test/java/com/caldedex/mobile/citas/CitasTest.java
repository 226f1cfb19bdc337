/*
 * Drives the appointments screen end to end. It logs in through Sesion, taps the menu's Citas
 * option and reads the rows of the citasList ListView. It then taps the second row's arrival
 * button and checks four results: the toast, the row's new status text, the hidden button, and the
 * Status column the server now holds for that customer. The arrival tap starts background work, so
 * its results only show after Sesion.esperarTareas.
 */
package com.caldedex.mobile.citas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Citas (menu option 11): today's service appointments; the customer's arrival is notified. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CitasTest {

    /**
     * Reads the text of the TextView with this id inside one list row; the cast fails if the id
     * names another kind of view.
     */
    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void lasCitasDeHoySeListanYSeNotificaLaLlegada() {
        Activity menu = Sesion.ingresar(Sesion.iniciar(), "ramon.vidal@autosdelvalle.example", "Servicio2024");
        Sesion.tocar(Sesion.vista(menu, "Citas"));
        Activity citas = Sesion.abrirSiguiente(menu);
        ListView lista = citas.findViewById(R.id.citasList);
        assertEquals(2, lista.getChildCount());
        assertEquals("09:00 Ricardo Peña Solís CITA CONFIRMADA", texto(lista.getChildAt(0), R.id.tvProgramada) + " "
                + texto(lista.getChildAt(0), R.id.tvProspecto) + " " + texto(lista.getChildAt(0), R.id.tvStatus));
        assertEquals("Reparación - Frenos", texto(lista.getChildAt(1), R.id.tvServicio));

        // Fernanda arrives for her 10:30 appointment.
        Sesion.tocar(lista.getChildAt(1).findViewById(R.id.btnLlego));
        // Without this wait, the toast and the row's status change below would not have happened
        // yet, since the notification runs as background work.
        Sesion.esperarTareas();
        assertEquals("Cita de Servicio notificada exitosamente", ShadowToast.getTextOfLatestToast());
        assertEquals("LLEGÓ PROSPECTO", texto(lista.getChildAt(1), R.id.tvStatus));
        assertEquals(View.GONE, lista.getChildAt(1).findViewById(R.id.btnLlego).getVisibility());
        assertEquals(List.of("1"), Sesion.servidor("SELECT Status FROM CitasServicio WHERE IdProspecto = 1117"));
    }
}
