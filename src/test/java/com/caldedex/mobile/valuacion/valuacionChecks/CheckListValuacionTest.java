/*
 * Opens the valuation check list of prospect 1004's valuation 9001 through the Desktop channel and
 * checks four things. A saved section is read back on reopening, and authorizing with unanswered
 * items warns. The profit light colours follow the purchase price, and the Libro Azul dialog
 * either fills the prices or asks for a version when the car has no equivalence.
 */
package com.caldedex.mobile.valuacion.valuacionChecks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The valuation check list of one car, as the channel method openDetalleValuacion opens it. */
@RunWith(RobolectricTestRunner.class)
public class CheckListValuacionTest {

    private static Activity checkList(String idProspecto, String idValuacion) {
        return cargada(Pantalla.desdeCanal("openDetalleValuacion", Map.of("IdProspecto", idProspecto, "IdValuacion", idValuacion)));
    }

    /**
     * The list's adapter is set only once the check list has loaded, and every row the tests use
     * is bound through it, so each screen goes through this wait first.
     */
    private static Activity cargada(Activity checkList) {
        ExpandableListView lista = checkList.findViewById(R.id.expListValuacion);
        Sesion.esperar(() -> lista.getExpandableListAdapter() != null);
        return checkList;
    }

    private static View fila(Activity checkList, String grupo, int hijo) {
        return Pantalla.hijo(checkList.findViewById(R.id.expListValuacion), grupo, hijo);
    }

    @Test
    public void guardaUnaSeccionContestadaYLaVuelveALeer() {
        Activity checkList = checkList("1004", "9001");
        for (int i = 0; i < 3; i++)
            fila(checkList, "Carrocería", i).findViewById(R.id.rdbBueno).performClick();
        // Menu item 2 saves; the success dialog is the sign that the server answered.
        shadowOf(checkList).clickMenuItem(2);
        Sesion.esperar(() -> Pantalla.dialogo().equals("Valuación|Información guardada con éxito|CERRAR|"));

        // The same intent opens a new screen, which has to read the answers back from the server.
        Activity otraVez = cargada(Sesion.abrir(checkList.getIntent()));
        for (int i = 0; i < 3; i++)
            assertTrue(((RadioButton) fila(otraVez, "Carrocería", i).findViewById(R.id.rdbBueno)).isChecked());
        // Row 1 of Motor y transmisión shows 4500, which this test never entered.
        assertTrue(Pantalla.textos(fila(otraVez, "Motor y transmisión", 1)).contains("4500"));
    }

    @Test
    public void autorizarConReactivosSinContestarAvisaLaInformacionFaltante() {
        Activity checkList = checkList("1004", "9001");
        // Menu item 3 authorizes; with nothing answered on this screen, it stops at the warning.
        shadowOf(checkList).clickMenuItem(3);
        Sesion.inactivo();
        assertEquals("Valuación|Información faltante. Favor de verificar.|ACEPTAR|", Pantalla.dialogo());
    }

    @Test
    public void elSemaforoPintaLaUtilidadVerdeAmarillaORoja() {
        Activity checkList = checkList("1004", "9001");
        View precios = fila(checkList, "Semáforo de Utilidad", 0);
        EditText compra = precios.findViewById(R.id.etxtPrecioMercado);
        TextView utilidad = precios.findViewById(R.id.etxteUtilidad);
        ((EditText) precios.findViewById(R.id.etxtToma)).setText("430000");

        // Penalties of 9001: 4,500 mechanic + 1,500 legal, taken off the purchase price.
        compra.setText("300000");
        // With toma 430,000 and purchase 300,000 less the 6,000 of penalties, utility is 430,000 −
        // 294,000 = 136,000, and 136,000 / 430,000 is 31.6 % of the toma.
        assertEquals("$136,000 / 31.6 %", utilidad.getText().toString());
        assertEquals(R.drawable.bordersemaforo, shadowOf(utilidad.getBackground()).getCreatedFromResId());
        // Each setText repaints at once: 400,000 leaves 36,000, about 8.4 % (amber), and 420,000
        // leaves 16,000, about 3.7 % (red).
        compra.setText("400000");
        assertEquals(R.drawable.borderamarrillo, shadowOf(utilidad.getBackground()).getCreatedFromResId());
        compra.setText("420000");
        assertEquals(R.drawable.borderred, shadowOf(utilidad.getBackground()).getCreatedFromResId());
    }

    @Test
    public void libroAzulConEquivalenciaPoneSusPreciosYSinEllaLosPide() {
        Activity checkList = checkList("1004", "9001");
        // Menu item 4 shows the Libro Azul dialog fragment.
        shadowOf(checkList).clickMenuItem(4);
        Dialog libro = Pantalla.dialogo(checkList, "Libro Azul");
        Pantalla.elegir(libro.findViewById(R.id.spVersionFiltro), "Sendero LX Premium");
        // Accepting waits until the VIN field has been filled after the version was chosen.
        Sesion.esperar(() -> ((EditText) libro.findViewById(R.id.edtVin)).getText().length() > 0);
        libro.findViewById(R.id.btnAceptarBookBlue).performClick();
        Sesion.esperarTareas();
        View precios = fila(checkList, "Semáforo de Utilidad", 0);
        assertEquals("336,000", ((EditText) precios.findViewById(R.id.etxtPrecioMercado)).getText().toString());
        assertEquals("371,000", ((EditText) precios.findViewById(R.id.etxtToma)).getText().toString());

        // The intent is reused with its IdProspecto and IdValuacion replaced, which opens
        // valuation 9002 of prospect 1001, a car with no equivalence.
        Activity sinEquivalencia = cargada(Sesion.abrir(checkList.getIntent().putExtra("IdProspecto", "1001").putExtra("IdValuacion", "9002")));
        shadowOf(sinEquivalencia).clickMenuItem(4);
        Dialog otro = Pantalla.dialogo(sinEquivalencia, "Libro Azul");
        Sesion.esperar(() -> Pantalla.textosDialogo(sinEquivalencia, "Sin Equivalencia Libro Azul")
                .equals("Libro azul|No se encontró la equivalencia del auto en el Libro Azul. Selecciona año, marca, auto y versión.|Cerrar|"));
        // Accepting with no version chosen has no prices to pass on.
        otro.findViewById(R.id.btnAceptarBookBlue).performClick();
        // The error comes as a separate dialog fragment under its own tag.
        assertEquals("Libro azul|Selecciona año, marca, auto y versión para obtener los precios del Libro Azul.|Cerrar|",
                Pantalla.textosDialogo(sinEquivalencia, "Error Libro Azul"));
    }
}
