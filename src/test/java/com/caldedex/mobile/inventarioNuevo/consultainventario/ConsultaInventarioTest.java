/*
 * Tests the inventory query screen opened from the menu by picking year, brand and, further on,
 * model, version and mileage range in its spinners with Controles.elegir, which waits after each
 * pick for the server's answer. The counts of cars and prospects are read from text views, and
 * tapping a count opens a dialog that is read through Sesion.textosDialogo.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inventory query, menu option 30 ("Consulta de Inventario"). */
@RunWith(RobolectricTestRunner.class)
public class ConsultaInventarioTest {

    @Test
    public void encuentraElAutoDelModeloElegido() {
        Activity menu = Sesion.entrar();
        Activity consulta = Controles.opcionDelMenu(menu, "Consulta de Inventario");

        // Year first, then brand: picking both leaves the model spinner on Cumbre with one car
        // counted.
        elegir((Spinner) consulta.findViewById(R.id.spModelos), "2024");
        elegir((Spinner) consulta.findViewById(R.id.spMarcas), "Arcadia");
        assertEquals("Cumbre", ((Spinner) consulta.findViewById(R.id.spAutos)).getSelectedItem().toString());
        assertEquals("1", ((TextView) consulta.findViewById(R.id.tvAutosConsultaAuto)).getText().toString());

        // Tapping the count opens a dialog with the car's details; inactivo lets it show before
        // its texts are read.
        consulta.findViewById(R.id.tvAutosConsultaAuto).performClick();
        Sesion.inactivo();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().containsAll(
                Arrays.asList("Arcadia 2024", "Cumbre 4x2", "18500", "489900")));
    }

    /** Cars none in the mileage range, prospects some: the prospects' count opens their list. */
    @Test
    public void sinAutosEnElRangoMuestraLosProspectos() {
        Activity consulta = Controles.opcionDelMenu(Sesion.entrar(), "Consulta de Inventario");
        elegir((Spinner) consulta.findViewById(R.id.spModelos), "2025");
        elegir((Spinner) consulta.findViewById(R.id.spMarcas), "Arcadia");
        elegir((Spinner) consulta.findViewById(R.id.spAutos), "Sendero");
        elegir((Spinner) consulta.findViewById(R.id.spVersion), "Sendero LX");
        elegir((Spinner) consulta.findViewById(R.id.spKilometraje), "20,001km - 40,000km");
        // No cars in this range, yet the prospects' count in the same row can still be tapped.
        assertEquals("0", ((TextView) consulta.findViewById(R.id.tvAutosConsultaKm)).getText().toString());

        consulta.findViewById(R.id.tvProspectosConsultaKm).performClick();
        Sesion.inactivo();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("Ana Rojas Méndez"));
    }

    /** The car list, open while the phone turns, still shows the car. */
    @Test
    public void laListaDeAutosSigueAlGirarLaPantalla() {
        Activity consulta = Controles.opcionDelMenu(Sesion.entrar(), "Consulta de Inventario");
        elegir((Spinner) consulta.findViewById(R.id.spModelos), "2024");
        elegir((Spinner) consulta.findViewById(R.id.spMarcas), "Arcadia");
        consulta.findViewById(R.id.tvAutosConsultaAuto).performClick();
        Sesion.inactivo();

        // recreate() rebuilds the activity as a rotation does; once its tasks finish, the dialog
        // must show the car again.
        consulta.recreate();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().containsAll(
                Arrays.asList("Arcadia 2024", "Cumbre 4x2", "18500")));
    }
}
