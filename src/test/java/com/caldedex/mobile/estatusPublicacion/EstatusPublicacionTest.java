/*
 * Checks the publication status screen reached from the used-car list's menu. With the new
 * inventory turned off in the server's configuration before login, the menu's Inventario opens
 * that list, whose menu item 3 opens the status table. The test reads one site's row cell by cell
 * and follows a count cell to a detail listing cars by VIN.
 */
package com.caldedex.mobile.estatusPublicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Publication status, opened from the used-car inventory's menu ("Estatus de Inventario"). */
@RunWith(RobolectricTestRunner.class)
public class EstatusPublicacionTest {

    @Test
    public void listaLosAutosPublicadosDeUnSitio() {
        InicioNuevo inicio = Sesion.iniciar();
        Sesion.servidor("UPDATE Configuracion SET Valor = '0' WHERE Proceso = 'Habilitar' AND Variable = 'NuevoInventario'");
        Activity menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        Activity lista = Controles.opcionDelMenu(menu, "Inventario");
        shadowOf(lista).clickMenuItem(3);
        Activity estatus = Sesion.abrirSiguiente(lista);

        TableLayout tabla = (TableLayout) estatus.findViewById(R.id.tableStatusPublicacion);
        // Row index 2 is taken as the site's row; its cells are the site name followed by four
        // counts.
        TableRow sitio = (TableRow) tabla.getChildAt(2);
        List<String> celdas = new ArrayList<>();
        for (int i = 0; i < sitio.getChildCount(); i++) celdas.add(((TextView) sitio.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("SITIO WEB DE LA AGENCIA", "50", "2", "1", "1"), celdas);
        // The cell holding 2 opens the detail, which then lists two VINs.
        sitio.getChildAt(2).performClick();
        Activity detalle = Sesion.abrirSiguiente(estatus);
        assertTrue(Sesion.textos(detalle).containsAll(Arrays.asList("3ARC24CMB00000004", "3AGO87BDJ66783890")));
    }
}
