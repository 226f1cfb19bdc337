/*
 * Tests the used-car inventory reached through the menu's Inventario option, with the new
 * inventory turned off in the server's configuration before each login. The list's VINs and
 * vehicle names are read in layout order, and a car added through the form must appear in both the
 * list and the server. An edit with a zero purchase price is refused. A photo chosen for a car
 * goes through the gallery and crop screens, whose results are handed back through the shadows,
 * until the server holds it scaled.
 */
package com.caldedex.mobile.inventory;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

/**
 * The used-car inventory as the menu opens it ("Inventario", option 25, when the distributor has
 * not turned on the new inventory): the list, a car added from its menu, and a photo of a car
 * cropped in its detail and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InventarioSeminuevosTest {

    /**
     * The menu screen reached by the login in entrar; each test opens the inventory from it.
     */
    private Activity menu;

    @Before
    public void entrar() {
        InicioNuevo inicio = Sesion.iniciar();
        // Turned off before logging in, so the menu's Inventario opens the used-car list instead
        // of the new inventory.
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
        // The two seeded cars in this order; the second, 3BOR23AUR00000005, is the one the later
        // tests open as row 1.
        assertEquals(Arrays.asList("3ARC24CMB00000004", "3BPX57LOI21934996"), Controles.textos(lista, R.id.InventoryVIN));
        assertEquals(Arrays.asList("Arcadia Cumbre", "Boreal Aurora"), Controles.textos(lista, R.id.InventoryVehicle));
    }

    @Test
    public void unAutoAgregadoApareceEnLaLista() {
        Activity lista = abrirInventario();
        // Menu item 0 opens the add form.
        shadowOf(lista).clickMenuItem(0);
        Activity alta = Sesion.abrirSiguiente(lista);

        ((EditText) alta.findViewById(R.id.etVin)).setText("3ARC25BRS00000077");
        // elegir waits after each pick, so each later spinner is chosen only after the earlier
        // choice has been answered.
        elegir((Spinner) alta.findViewById(R.id.spinnerMarca), "Arcadia");
        elegir((Spinner) alta.findViewById(R.id.spinnerModelo), "2025");
        elegir((Spinner) alta.findViewById(R.id.spinnerAuto), "Brisa");
        elegir((Spinner) alta.findViewById(R.id.spinnerVersion), "Brisa Confort");
        elegir((Spinner) alta.findViewById(R.id.spinnerColor), "Rojo Granate");
        ((EditText) alta.findViewById(R.id.etKilometraje)).setText("12000");
        ((EditText) alta.findViewById(R.id.etPCompra)).setText("250000");
        ((EditText) alta.findViewById(R.id.etPCVenta)).setText("279900");
        // Applying saves the car and opens its detail.
        alta.findViewById(R.id.btnAplicar).performClick();
        Activity detalle = Sesion.abrirSiguiente(alta);
        assertTrue(detalle instanceof CALDEDEXMobileInventoryDetailActivity);

        lista = abrirInventario();
        // Reopening the list from the menu shows the new car between the two seeded ones.
        assertEquals(Arrays.asList("3ARC24CMB00000004", "3ARC25BRS00000077", "3BPX57LOI21934996"),
                Controles.textos(lista, R.id.InventoryVIN));
        // The server holds the sale price with two decimals, so 279900 reads back as 279900.00.
        assertEquals(Arrays.asList("3ARC25BRS00000077 | P005 | 12000 | 279900.00"),
                Sesion.servidor("SELECT NoSerie, IdProducto, Kilometraje, PrecioVenta FROM Inventario WHERE NoSerie = ?", "3ARC25BRS00000077"));
    }

    /** Editing a car, a price of 0 (as the form shows a zero price) is refused like an empty one. */
    @Test
    public void unPrecioEnCeroNoSeGuardaAlEditar() {
        // The edit screen fills its chain of spinners as a device does (see ProformaTest).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally clears the system property even when an assertion fails, so later tests run
        // without real spinner selection.
        try {
            ListView autos = (ListView) abrirInventario().findViewById(R.id.inventarioList);
            // Position 1 is the second row, the 3BOR23AUR00000005 car.
            autos.performItemClick(autos.getChildAt(1), 1, 0);
            Activity detalle = Sesion.abrirSiguiente((Activity) autos.getContext());
            // Bar option 1 opens the edit form; the wait lets it load the car and fill its
            // spinners.
            Controles.opcionDeLaBarra(detalle, 1);
            Activity edicion = Sesion.abrirSiguiente(detalle);
            Sesion.esperarTareas();

            ((EditText) edicion.findViewById(R.id.etPCompra)).setText("0");
            edicion.findViewById(R.id.btnAplicar).performClick();
            Sesion.inactivo();
            // The refusal is a dialog titled Inventario asking for the purchase price, the same as
            // for an empty field.
            assertEquals(Arrays.asList("Inventario", "Ingrese Precio de Compra", "OK"), Sesion.textosDialogo());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** A photo picked in the detail goes through the crop (4:3) and the server holds it, scaled to 800 wide. */
    @Test
    public void unaFotoElegidaSeRecortaYLlegaAlServidor() throws Exception {
        ListView autos = (ListView) abrirInventario().findViewById(R.id.inventarioList);
        autos.performItemClick(autos.getChildAt(1), 1, 0);
        Activity detalle = Sesion.abrirSiguiente((Activity) autos.getContext());
        Sesion.tocar(detalle.findViewById(R.id.InventoryItemDetailLibrary));
        // The tap starts the gallery for a result; its intent is kept so it can be answered.
        Intent galeria = shadowOf(detalle).getNextStartedActivityForResult().intent;
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cuadrada.png");
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            // A 40x40 square image, so the 4:3 size seen on the server can only come from the
            // crop.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        // The gallery's answer carries the chosen paths in the all_path string array.
        shadowOf(detalle).receiveResult(galeria, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{foto.getPath()}));

        // With the picture received, the detail starts the crop screen; it is opened here and its
        // result handed back to the detail.
        Intent pedido = Sesion.siguienteIntent(detalle);
        Activity recorte = Sesion.abrir(pedido);
        shadowOf(detalle).receiveResult(pedido, shadowOf(recorte).getResultCode(), shadowOf(recorte).getResultIntent());
        // The photo replaces the one of the slot shown (the seeded photos are a few bytes).
        String consulta = "SELECT Imagen FROM InventarioFotos WHERE VIN = '3BPX57LOI21934996' AND LENGTH(Imagen) > 1000";
        // Waits until the upload arrives, with the size filter skipping the few-byte seeded
        // photos.
        Sesion.esperar(() -> !Sesion.servidor(consulta).isEmpty());
        String imagen = Sesion.servidor(consulta).get(0);
        ByteBuffer png = ByteBuffer.wrap(Base64.getMimeDecoder().decode(imagen));
        // PNG stores the IHDR width and height as big-endian ints at bytes 16 and 20, after the
        // 8-byte signature and the chunk's length and type; 800x600 is 800 wide at 4:3.
        assertEquals("800x600", png.getInt(16) + "x" + png.getInt(20));
    }
}
