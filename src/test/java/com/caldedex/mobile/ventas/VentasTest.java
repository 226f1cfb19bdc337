package com.caldedex.mobile.ventas;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Registering a sale, from the prospect summary's menu ("Registrar venta"; the summary opens from Dart's openSummary). */
@RunWith(RobolectricTestRunner.class)
public class VentasTest {

    private static final int GUARDAR = 2;

    private static Activity abrirVentas(String idProspecto) {
        Sesion.entrar();
        Activity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openSummary", Collections.singletonMap("IdProspecto", idProspecto));
        Activity resumen = Sesion.abrirSiguiente(escritorio);
        Controles.opcionDeLaBarra(resumen, 14);
        return Sesion.abrirSiguiente(resumen);
    }

    private static void teclear(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /** Sofía Martínez (1003) buys the Sendero LX 2025 in stock, except what omitir leaves empty. */
    private static Activity llenarVenta(String vin, int omitir) {
        Activity ventas = abrirVentas("1003");
        int[] campos = {R.id.etxtVin, R.id.etxtPedido, R.id.etxtFactura, R.id.etxtInventario, R.id.etxtMotor, R.id.etxtImportacion};
        String[] textos = {vin, "PED-1003", "FAC-1003", "INV-001", "M25SND0001", "IMP-0001"};
        for (int i = 0; i < campos.length; i++) if (campos[i] != omitir) teclear(ventas, campos[i], textos[i]);
        elegir((Spinner) ventas.findViewById(R.id.spnGarantia), "Garantía extendida 1 año");
        elegir((Spinner) ventas.findViewById(R.id.spnModelo), "2025");
        elegir((Spinner) ventas.findViewById(R.id.spnMarca), "Arcadia");
        elegir((Spinner) ventas.findViewById(R.id.spnAuto), "Sendero");
        elegir((Spinner) ventas.findViewById(R.id.spnVersion), "Sendero LX");
        elegir((Spinner) ventas.findViewById(R.id.spnColor), "Blanco Perla");
        elegir((Spinner) ventas.findViewById(R.id.spnColorInt), "Negro");
        elegir((Spinner) ventas.findViewById(R.id.spnTipoVenta), "MENUDEO");
        elegir((Spinner) ventas.findViewById(R.id.spnFormaPago), "Crédito");
        return ventas;
    }

    @Test
    public void laVentaQuedaEnElServidorPorConfirmar() {
        Activity ventas = llenarVenta("3ARC25SND00000001", 0);
        Controles.opcionDeLaBarra(ventas, GUARDAR);
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().toString(),
                Sesion.textosDialogo().contains("¿Desea generar las actividades postventa a partir de la fecha de entrega?"));
        Sesion.vistaDialogo("Cancel").performClick();
        Sesion.inactivo();
        assertEquals("Postventa registrada correctamente", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("3ARC25SND00000001 | PED-1003 | FAC-1003 | GE1 | P001 | TV01 | CO2 | null"),
                Sesion.servidor("SELECT NoSerie, Pedido, Factura, IdGarantia, IdProducto, IdTipoDeVenta, IdTipoDeCompra, Confirmado "
                        + "FROM VentasRegistradas WHERE IdProspecto = 1003"));
        assertEquals(Arrays.asList("TRUE"), Sesion.servidor("SELECT Vendido FROM Inventario WHERE NoSerie = '3ARC25SND00000001'"));
    }

    @Test
    public void elTipoDePersonaElegidoSeGuardaConLaVenta() {
        Activity ventas = llenarVenta("3ARC25SND00000001", 0);
        elegir((Spinner) ventas.findViewById(R.id.spnTipoPersona), "FISICA CON ACTIVIDAD EMPRESARIAL");
        Controles.opcionDeLaBarra(ventas, GUARDAR);
        Sesion.esperarTareas();

        assertEquals(Arrays.asList("010TP00003"), Sesion.servidor("SELECT IdTipoPersona FROM VentasRegistradas WHERE IdProspecto = 1003"));
    }

    @Test
    public void sinFacturaNoSeGuardaYLoDice() {
        Activity ventas = llenarVenta("3ARC25SND00000001", R.id.etxtFactura);
        Controles.opcionDeLaBarra(ventas, GUARDAR);
        Sesion.esperarTareas();

        List<String> aviso = Sesion.textosDialogo();
        assertEquals(Arrays.asList("Iniciando solicitud de datos.", "Ingrese Factura", "OK"), aviso);
        assertEquals(Collections.emptyList(), Sesion.servidor("SELECT IdVenta FROM VentasRegistradas WHERE IdProspecto = 1003"));
    }

    @Test
    public void unAutoYaVendidoNoSeVendeOtraVez() {
        Activity ventas = llenarVenta("3ARC25SND00000006", 0);
        Controles.opcionDeLaBarra(ventas, GUARDAR);
        Sesion.esperarTareas();

        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El auto con VIN 3ARC25SND00000006 ya fue vendido"));
        assertEquals(Collections.emptyList(), Sesion.servidor("SELECT IdVenta FROM VentasRegistradas WHERE IdProspecto = 1003"));
    }
}
