/*
 * Requests the valuation of prospect 1002's car from the screen that the Desktop's
 * openNewValuacion opens. One test fills version, observations and VIN, then checks that valuation
 * 9004 is stored and that its check list opens in NativeViewActivity. The other saves with both
 * fields empty and checks the warning and that nothing was stored.
 */
package com.caldedex.mobile.valuacion.solicitudValuacion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SolicitudValuacionTest {

    @Test
    public void solicitaLaValuacionDelAutoDeUnProspecto() {
        Activity solicitud = Pantalla.desdeCanal("openNewValuacion", Map.of("IdProspecto", "1002", "Nombre", "Roberto Hernández Vega"));
        // The catalogue cascade picks the first year, brand and car by itself; the version is ours.
        Pantalla.elegir(solicitud.findViewById(R.id.spVersionF), "Brisa Base");
        ((EditText) solicitud.findViewById(R.id.obsValuacionF)).setText("Auto a cuenta");
        ((EditText) solicitud.findViewById(R.id.noSerieEd)).setText("3ARC25BRI00001234");
        solicitud.findViewById(R.id.buttonGuardar).performClick();

        // An appraiser who requests opens the new valuation's check list (the Flutter view).
        Intent checkList = Sesion.siguienteIntent(solicitud);
        assertEquals(NativeViewActivity.class.getName(), checkList.getComponent().getClassName());
        // The intent carries the check list's ids in a serializable map under arguments.
        Map<?, ?> argumentos = (Map<?, ?>) checkList.getSerializableExtra("arguments");
        assertEquals("9004", argumentos.get("IdValuacion"));
        assertEquals("CK9004", argumentos.get("IdCheckList"));
        // Observations are stored upper-cased ("Auto a cuenta" becomes AUTO A CUENTA), with status
        // 0 and U001 as the requester.
        assertEquals(List.of("1002 | 0 | U001 | A01 | AU02 | 2025 | P004 | 3ARC25BRI00001234 | AUTO A CUENTA"),
                Sesion.servidor("SELECT IdProspecto, IdStatus, IdSolicita, IdMarca, IdAuto, Modelo, IdProducto, NoSerie, Observaciones"
                        + " FROM Valuaciones WHERE IdValuacion = 9004"));
    }

    @Test
    public void sinObservacionesNiNumeroDeSerieNoSeEnviaYDiceQueFalta() {
        Activity solicitud = Pantalla.desdeCanal("openNewValuacion", Map.of("IdProspecto", "1002", "Nombre", "Roberto Hernández Vega"));
        // More than one entry in the version spinner means the catalogue cascade has reached the
        // versions, so the save runs on a form that is complete except for the two fields.
        Sesion.esperar(() -> solicitud.<Spinner>findViewById(R.id.spVersionF).getCount() > 1);
        Sesion.esperarTareas();
        solicitud.findViewById(R.id.buttonGuardar).performClick();
        Sesion.inactivo();
        assertEquals("Solicitud de valuación|Introduzca las observaciones|Ingrese VIN|OK|", Pantalla.dialogo());
        // No valuation of prospect 1002 exists afterwards, so the dialog stopped the request
        // before anything was sent.
        assertEquals(List.of("0"), Sesion.servidor("SELECT COUNT(*) FROM Valuaciones WHERE IdProspecto = 1002"));
    }
}
