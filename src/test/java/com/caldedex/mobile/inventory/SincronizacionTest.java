package com.caldedex.mobile.inventory;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;
import com.caldedex.mobile.list.ItemPhoto;
import com.caldedex.mobile.testing.Sesion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * A car's sync from its detail ("Sincronizar"): the newer copy wins. A car kept only on the
 * device (registered while the connection method allowed no upload) goes up; a car the server
 * changed later comes down with its photos, which its mosaic then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {

    /** The used-car list, answering its first-run questions: connection method (Wi-Fi only or not), no full sync now. */
    private static Activity inventario(boolean soloWifi) {
        InicioNuevo inicio = Sesion.iniciar();
        Sesion.servidor("UPDATE Configuracion SET Valor = '0' WHERE Proceso = 'Habilitar' AND Variable = 'NuevoInventario'");
        Activity menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        Activity lista = Controles.opcionDelMenu(menu, "Inventario");
        if (soloWifi) Controles.enDialogo("Solo Wi-Fi").performClick();
        Controles.enDialogo("Aceptar").performClick();
        Sesion.inactivo();
        Controles.enDialogo("En otra ocasión").performClick();
        Sesion.inactivo();
        return lista;
    }

    private static Activity sincronizar(Activity detalle) {
        Controles.opcionDeLaBarra(detalle, 0);
        Controles.enDialogo("OK").performClick();
        Sesion.esperarTareas();
        return Sesion.abrirSiguiente(detalle);
    }

    @Test
    public void unAutoGuardadoSoloEnElEquipoSeSubeAlServidor() {
        Activity lista = inventario(true);
        shadowOf(lista).clickMenuItem(0);
        Activity alta = Sesion.abrirSiguiente(lista);
        ((EditText) alta.findViewById(R.id.etVin)).setText("3ARC25BRS00000088");
        elegir((Spinner) alta.findViewById(R.id.spinnerMarca), "Arcadia");
        elegir((Spinner) alta.findViewById(R.id.spinnerModelo), "2025");
        elegir((Spinner) alta.findViewById(R.id.spinnerAuto), "Brisa");
        elegir((Spinner) alta.findViewById(R.id.spinnerVersion), "Brisa Base");
        elegir((Spinner) alta.findViewById(R.id.spinnerColor), "Gris Plata");
        ((EditText) alta.findViewById(R.id.etKilometraje)).setText("8000");
        ((EditText) alta.findViewById(R.id.etPCompra)).setText("230000");
        ((EditText) alta.findViewById(R.id.etPCVenta)).setText("259900");
        alta.findViewById(R.id.btnAplicar).performClick();
        Sesion.inactivo();
        assertTrue(Sesion.textosDialogo().toString(), Sesion.textosDialogo().contains("El vehículo se registró pero no pudo ser "
                + "sincronizado. Verifique su conexión por Wi-Fi o cambie su método de conexión para sincronizarlo más tarde"));
        Controles.enDialogo("OK").performClick();
        Activity detalle = Sesion.abrirSiguiente(alta);
        assertEquals(Collections.emptyList(), Sesion.servidor("SELECT NoSerie FROM Inventario WHERE NoSerie = '3ARC25BRS00000088'"));

        sincronizar(detalle);
        assertEquals(Arrays.asList("P004 | 8000 | 259900.00 | TRUE"),
                Sesion.servidor("SELECT IdProducto, Kilometraje, PrecioVenta, Seminuevo FROM Inventario WHERE NoSerie = '3ARC25BRS00000088'"));
    }

    /** The detail of the first car after its sync, the server's copy (3 photos) being newer. */
    private static Activity detalleSincronizado() {
        Activity lista = inventario(false);
        Sesion.servidor("UPDATE Inventario SET Kilometraje = 21000, Modificado = DATEADD(HOUR, 1, LOCALTIMESTAMP) "
                + "WHERE NoSerie = '3ARC24CMB00000004'");
        ListView autos = (ListView) lista.findViewById(R.id.inventarioList);
        autos.performItemClick(autos.getChildAt(0), 0, 0);
        return sincronizar(Sesion.abrirSiguiente(lista));
    }

    @Test
    public void unAutoQueElServidorCambioDespuesBajaConSusFotos() {
        Activity detalle = detalleSincronizado();
        assertTrue(Sesion.textos(detalle).toString(), Sesion.textos(detalle).contains("21,000"));
        File fotos = new File(Environment.getExternalStorageDirectory(), "SeekOP/Image");
        for (String foto : new String[]{"CMB0004-frente.png", "CMB0004-lateral.png", "CMB0004-tablero.png"})
            assertTrue(foto, new File(fotos, foto).length() > 0);
    }

    /**
     * The photos come down into the mosaic ("Vista de Mosaico"), a preview: the first photo dragged
     * onto the third swaps them there, and the photo tapped at its new place is the one the detail
     * then shows.
     */
    @Test
    public void enElMosaicoUnaFotoArrastradaSeEligeEnSuNuevoLugar() {
        Activity detalle = detalleSincronizado();
        // A finger works the screen: windows open in touch mode (a drag starts only in it).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Sesion.tocar(detalle.findViewById(R.id.InventoryItemDetailMosaico));
        Intent vista = Sesion.siguienteIntent(detalle);
        Activity mosaico = Sesion.abrir(vista);
        GridView grid = (GridView) mosaico.findViewById(R.id.InventoryMosaico);
        Controles.esperarPantalla(() -> grid.getChildCount() >= 3);

        Controles.arrastrar(grid.getChildAt(0), grid.getChildAt(2));
        Sesion.tocar(grid.getChildAt(0));
        assertTrue(mosaico.isFinishing());
        shadowOf(detalle).receiveResult(vista, shadowOf(mosaico).getResultCode(), shadowOf(mosaico).getResultIntent());
        Sesion.inactivo();

        assertEquals("Lateral Derecha", ((TextView) detalle.findViewById(R.id.InventoryItemDetailTipoLabel)).getText().toString());
    }

    /** A cell scrolled back into view for another photo returns that photo when tapped. */
    @Test
    public void enElMosaicoUnaCeldaReusadaDevuelveSuFoto() {
        Activity detalle = detalleSincronizado();
        Sesion.tocar(detalle.findViewById(R.id.InventoryItemDetailMosaico));
        Activity mosaico = Sesion.abrir(Sesion.siguienteIntent(detalle));
        GridView grid = (GridView) mosaico.findViewById(R.id.InventoryMosaico);
        Controles.esperarPantalla(() -> grid.getChildCount() >= 3);
        grid.scrollListBy(grid.getHeight());
        Sesion.inactivo();
        ItemPhoto foto = (ItemPhoto) grid.getItemAtPosition(grid.getLastVisiblePosition());
        Sesion.tocar(grid.getChildAt(grid.getChildCount() - 1));
        assertEquals(foto.getTipo(), shadowOf(mosaico).getResultIntent().getStringExtra("tipo"));
    }

    @After
    public void sinTocar() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }
}
