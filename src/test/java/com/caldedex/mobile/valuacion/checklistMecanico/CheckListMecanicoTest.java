package com.caldedex.mobile.valuacion.checklistMecanico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The mechanic check lists of an appraiser who is only a mechanic, as push 8 opens them on the Desktop. */
@RunWith(RobolectricTestRunner.class)
public class CheckListMecanicoTest {

    @Test
    public void elMecanicoContestaUnaSeccionYElServidorLaGuarda() {
        Activity inicio = Sesion.iniciar();
        // The manager as a mechanic-only appraiser, the pending valuation 9002 reassigned to her.
        Sesion.servidor("UPDATE Usuarios SET ValuadorLegal = FALSE WHERE IdUsuario = 'U001'");
        // Both rows are changed before ingresar, so the login starts from them rather than from
        // the seed.
        Sesion.servidor("UPDATE Valuaciones SET IdValuador = 'U001' WHERE IdValuacion = 9002");
        Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openNotificaciones",
                Map.of("json", "{\"estado\":\"8\",\"titulo\":\"Check list\",\"mensaje\":\"Valuación asignada\",\"r\":\"9002\"}"));
        Activity lista = Sesion.abrirSiguiente(escritorio);
        assertTrue(lista.toString(), lista instanceof CaldedexMobileCheckListMecanico);
        Sesion.esperarTareas();
        List<String> textos = Sesion.textos(lista);
        // indexOfSubList needs the six texts next to each other and in this order, so they must
        // come from the one row of 9002 with its status, customer, car and plate.
        assertTrue(textos.toString(), Collections.indexOfSubList(textos,
                List.of("Pendiente de valuación", "María García López", "Arcadia", "Brisa", "Comercial", "JAL456B")) >= 0);

        Sesion.tocar(Sesion.vista(lista, "María García López"));
        Activity checkList = Sesion.abrirSiguiente(lista);
        ExpandableListView grupos = checkList.findViewById(R.id.expandableListView2);
        Sesion.esperar(() -> grupos.getExpandableListAdapter() != null);
        // Rows are bound through the adapter rather than found on screen; their listeners change
        // the list's model, so these clicks count for the save.
        for (int i = 0; i < 3; i++)
            Pantalla.hijo(grupos, "Carrocería", i).findViewById(R.id.rdbBueno).performClick();
        shadowOf(checkList).clickMenuItem(2);
        Sesion.esperar(() -> Pantalla.dialogo().equals("Check List Mecánico|Información guardada con éxito|CERRAR|"));

        // Each Bueno answer is stored with Valor 1, one row per subcategory, and the save also
        // moves the valuation to status 3.
        assertEquals(List.of("SC0201 | 1", "SC0202 | 1", "SC0203 | 1"), Sesion.servidor(
                "SELECT IdSubcategoria, Valor FROM ValuacionDetalles WHERE IdValuacion = 9002 AND IdSubcategoria LIKE 'SC02%' ORDER BY 1"));
        assertEquals(List.of("3"), Sesion.servidor("SELECT IdStatus FROM Valuaciones WHERE IdValuacion = 9002"));

        // A penalty left as a lone "." counts as 0 in the total.
        View fila = Pantalla.hijo(grupos, "Interiores", 0);
        fila.findViewById(R.id.rdbMalo).performClick();
        EditText montoPenalizacion = fila.findViewById(R.id.edtMontoPenalizacion);
        montoPenalizacion.setText(".");
        // The focus listener is called by hand with hasFocus false, as when the user leaves the
        // field, and the total is read right after.
        montoPenalizacion.getOnFocusChangeListener().onFocusChange(montoPenalizacion, false);
        assertEquals("0.00", ((TextView) checkList.findViewById(R.id.edtPenalizacion)).getText().toString());
    }
}
