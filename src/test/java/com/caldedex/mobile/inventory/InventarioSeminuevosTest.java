package com.caldedex.mobile.inventory;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The used-car inventory as the menu opens it ("Inventario", option 25, when the distributor has
 * not turned on the new inventory): the list, and a car added from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InventarioSeminuevosTest {

    private Activity menu;

    @Before
    public void entrar() {
        InicioNuevo inicio = Sesion.iniciar();
        Sesion.servidor("UPDATE Configuracion SET Valor = '0' WHERE Proceso = 'Habilitar' AND Variable = 'NuevoInventario'");
        menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
    }

    private Activity abrirInventario() {
        return Controles.opcionDelMenu(menu, "Inventario");
    }

    @Test
    public void laListaMuestraLosDosSeminuevosDeLaAgencia() {
        Activity lista = abrirInventario();

        assertTrue(lista instanceof CALDEDEXMobileInventoryListActivity);
        assertEquals(Arrays.asList("3ARC24CMB00000004", "3BOR23AUR00000005"), Controles.textos(lista, R.id.InventoryVIN));
        assertEquals(Arrays.asList("Arcadia Cumbre", "Boreal Aurora"), Controles.textos(lista, R.id.InventoryVehicle));
    }

    @Test
    public void unAutoAgregadoApareceEnLaLista() {
        Activity lista = abrirInventario();
        shadowOf(lista).clickMenuItem(0);
        Activity alta = Sesion.abrirSiguiente(lista);

        ((EditText) alta.findViewById(R.id.etVin)).setText("3ARC25BRS00000077");
        elegir((Spinner) alta.findViewById(R.id.spinnerMarca), "Arcadia");
        elegir((Spinner) alta.findViewById(R.id.spinnerModelo), "2025");
        elegir((Spinner) alta.findViewById(R.id.spinnerAuto), "Brisa");
        elegir((Spinner) alta.findViewById(R.id.spinnerVersion), "Brisa Confort");
        elegir((Spinner) alta.findViewById(R.id.spinnerColor), "Rojo Granate");
        ((EditText) alta.findViewById(R.id.etKilometraje)).setText("12000");
        ((EditText) alta.findViewById(R.id.etPCompra)).setText("250000");
        ((EditText) alta.findViewById(R.id.etPCVenta)).setText("279900");
        alta.findViewById(R.id.btnAplicar).performClick();
        Activity detalle = Sesion.abrirSiguiente(alta);
        assertTrue(detalle instanceof CALDEDEXMobileInventoryDetailActivity);

        lista = abrirInventario();
        assertEquals(Arrays.asList("3ARC24CMB00000004", "3ARC25BRS00000077", "3BOR23AUR00000005"),
                Controles.textos(lista, R.id.InventoryVIN));
        assertEquals(Arrays.asList("3ARC25BRS00000077 | P005 | 12000 | 279900.00"),
                Sesion.servidor("SELECT NoSerie, IdProducto, Kilometraje, PrecioVenta FROM Inventario WHERE NoSerie = ?", "3ARC25BRS00000077"));
    }
}
