/*
 * Opens a prospect's quotes through Dart's openProforma, adds a quote on the new-quote screen, and
 * checks the prices, the accessory table and what is saved on the server. agregarProforma runs
 * optional SQL before login, so those settings apply to the session. It keeps the list screen and
 * the intent that opened the new-quote screen, so a test can hand the result back to the list by
 * hand. Every test waits until the version spinner shows the prospect's car before it touches the
 * screen.
 */
package com.caldedex.mobile.proforma;

import static com.caldedex.mobile.inventory.Controles.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Quotes of a prospect, opened by Dart's openProforma; a new quote from "Agregar proforma". */
@RunWith(RobolectricTestRunner.class)
public class ProformaTest {

    /**
     * Set by agregarProforma; it receives the new-quote screen's result so its table can refresh.
     */
    private Activity proformas;

    /**
     * The screen picks the prospect's car level by level (setSelection, then the spinner's listener
     * asks for the next level): spinners tell their listener on layout, as on a device, not also
     * at once as Robolectric's legacy spinner does (which would ask twice and lose the choices).
     */
    @Before
    public void seleccionComoEnElEquipo() {
        // Set before each test and cleared after it, so only this class switches to real spinner
        // selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void seleccionDeRobolectric() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }
    /**
     * Kept because receiveResult must be given the same intent the list screen used to start the
     * new-quote screen.
     */
    private Intent intentAgregar;

    /** Roberto Hernández (1002): his quotes, then the new-quote screen with his Brisa Base 2025 chosen. */
    private Activity agregarProforma(String... antesDeEntrar) {
        InicioNuevo inicio = Sesion.iniciar();
        // Runs before login, so settings the session reads when it starts, such as used cars being
        // enabled, reflect the change.
        for (String sql : antesDeEntrar) Sesion.servidor(sql);
        Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        // The user allowed calls when the app asked at its start (the screen asks for CALL_PHONE).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openProforma", Collections.singletonMap("IdProspecto", "1002"));
        proformas = Sesion.abrirSiguiente(escritorio);
        proformas.findViewById(R.id.btnAgregarProforma).performClick();
        intentAgregar = Sesion.siguienteIntent(proformas);
        return Sesion.abrir(intentAgregar);
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> fila(TableLayout tabla, int i) {
        TableRow fila = (TableRow) tabla.getChildAt(i);
        List<String> celdas = new ArrayList<>();
        // Every cell is read as a TextView; a cell of any other type would throw
        // ClassCastException.
        for (int c = 0; c < fila.getChildCount(); c++) celdas.add(((TextView) fila.getChildAt(c)).getText().toString());
        return celdas;
    }

    @Test
    public void unaProformaConAccesorioSumaSuTotal() {
        Activity agregar = agregarProforma();
        Spinner version = (Spinner) agregar.findViewById(R.id.spinnerVersion);
        // Choosing the car level by level takes several rounds of background work and layout.
        // Waiting for the version is what shows the whole chain has finished.
        Controles.esperarPantalla(() -> "Brisa Base".equals(String.valueOf(version.getSelectedItem())));
        assertEquals("USD 17,052.94", texto(agregar, R.id.etPrecioDolares));

        agregar.findViewById(R.id.btnAddAccesorio).performClick();
        Sesion.esperarTareas();
        Dialog accesorios = ShadowDialog.getLatestDialog();
        elegir((Spinner) accesorios.findViewById(R.id.spinnerAccesorio), "Tapetes de uso rudo");
        ((EditText) accesorios.findViewById(R.id.etCantidad)).setText("2");
        ((AlertDialog) accesorios).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sesion.inactivo();
        TableLayout tabla = (TableLayout) agregar.findViewById(R.id.tableAccesorios);
        // The expected figures fit 3.75 soles per dollar: 120.00 × 3.75 = 450.00. Quantity 2
        // doubles both, giving USD 240.00 and S/. 900.00. The new row is the last one in the
        // table.
        assertEquals(Arrays.asList("1", "Tapetes de uso rudo", "USD 120.00", "S/. 450.00", "2", "USD 240.00", "S/. 900.00"),
                fila(tabla, tabla.getChildCount() - 1));

        ((EditText) agregar.findViewById(R.id.etObservaciones)).setText("Con tapetes");
        agregar.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        Intent documento = Sesion.siguienteIntent(agregar);
        assertTrue(documento.getStringExtra("url"), documento.getStringExtra("url").contains("proforma-703.pdf"));
        // Robolectric does not pass the result back on its own, so it is handed to the list screen
        // here. The list then refreshes after the background work.
        shadowOf(proformas).receiveResult(intentAgregar, shadowOf(agregar).getResultCode(), null);
        Sesion.esperarTareas();

        List<String> nueva = fila((TableLayout) proformas.findViewById(R.id.tableProforma), 1);
        // The second cell is removed before the comparison, so its value is not checked. The total
        // 17292.94 is 17,052.94 plus the 240.00 of accessories.
        nueva.remove(1);
        assertEquals(Arrays.asList("703", "Brisa 2025", "Brisa Base", "17292.94"), nueva);
    }

    /** A car of another brand than the session's: its colours are offered and the quote keeps the one chosen. */
    @Test
    public void unAutoDeOtraMarcaOfreceSusColoresYSeGuardaConElElegido() {
        Activity agregar = agregarProforma();
        Spinner version = (Spinner) agregar.findViewById(R.id.spinnerVersion);
        Controles.esperarPantalla(() -> "Brisa Base".equals(String.valueOf(version.getSelectedItem())));
        elegir((Spinner) agregar.findViewById(R.id.spinnerMarca), "Boreal");
        elegir((Spinner) agregar.findViewById(R.id.spinnerModelo), "2025");
        elegir((Spinner) agregar.findViewById(R.id.spinnerAuto), "Glaciar");
        elegir(version, "Glaciar Plus");
        Spinner color = (Spinner) agregar.findViewById(R.id.spinnerColor);
        List<String> colores = new ArrayList<>();
        for (int i = 0; i < color.getAdapter().getCount(); i++) colores.add(String.valueOf(color.getAdapter().getItem(i)));
        // Index 0 is the "(SELECCIONAR)" entry, followed by the colours of the chosen Boreal car.
        assertEquals(Arrays.asList("(SELECCIONAR)", "Azul Glaciar", "Blanco Ártico"), colores);

        elegir(color, "Azul Glaciar");
        ((EditText) agregar.findViewById(R.id.etObservaciones)).setText("Compara con la Brisa");
        agregar.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        // The server row is read back as its columns joined by " | ", showing the chosen product
        // and colour were stored.
        assertEquals(Arrays.asList("P008 | C07"), Sesion.servidor("SELECT IdProducto, IdColor FROM Cotizaciones WHERE IdCotizacion = 703"));
    }

    /** Without used cars the car comes before the model year: a car of another brand offers its versions. */
    @Test
    public void sinSeminuevosUnAutoDeOtraMarcaOfreceSusVersiones() {
        // With used cars turned off before login, the car spinner comes before the model year. The
        // test only checks that each choice can be made in that order.
        Activity agregar = agregarProforma("UPDATE Distribuidores SET HabilitarSeminuevos = FALSE WHERE IdDistribuidor = 'D00001'");
        Spinner version = (Spinner) agregar.findViewById(R.id.spinnerVersion);
        Controles.esperarPantalla(() -> "Brisa Base".equals(String.valueOf(version.getSelectedItem())));
        elegir((Spinner) agregar.findViewById(R.id.spinnerMarca), "Boreal");
        elegir((Spinner) agregar.findViewById(R.id.spinnerAuto), "Glaciar");
        elegir((Spinner) agregar.findViewById(R.id.spinnerModelo), "2025");
        elegir(version, "Glaciar Plus");
    }

    @Test
    public void elDescuentoYElDescuentoDeAgenciaDanLosPrecios() {
        Activity agregar = agregarProforma();
        Spinner version = (Spinner) agregar.findViewById(R.id.spinnerVersion);
        Controles.esperarPantalla(() -> "Brisa Base".equals(String.valueOf(version.getSelectedItem())));

        agregar.findViewById(R.id.chkDescuento).performClick();
        Sesion.esperarTareas();
        // The discount is 3%: 17,052.94 × 0.03 = 511.59, and 17,052.94 − 511.59 = 16,541.35.
        assertEquals(Arrays.asList("USD 17,052.94", "USD 511.59", "USD 16,541.35", "S/. 63,948.53", "S/. 1,918.46", "S/. 62,030.06"),
                Arrays.asList(texto(agregar, R.id.etPrecioDolares), texto(agregar, R.id.etDescuentoDolares),
                        texto(agregar, R.id.etPrecioEspecialDolares), texto(agregar, R.id.etPrecioSoles),
                        texto(agregar, R.id.etDescuentoSoles), texto(agregar, R.id.etPrecioEspecialSoles)));

        EditText descuentoAgencia = (EditText) agregar.findViewById(R.id.etDescuentoAgencia);
        EditText precioFinal = (EditText) agregar.findViewById(R.id.etPrecioFinal);
        View observaciones = agregar.findViewById(R.id.etObservaciones);
        // Focus is moved away after each edit; the assertion after that move shows the other field
        // has been recomputed by then.
        descuentoAgencia.requestFocus();
        descuentoAgencia.setText("500");
        observaciones.requestFocus();
        // The final price is 17,052.94 − 500 = 16,552.94, taken from the list price.
        assertEquals("16552.94", precioFinal.getText().toString());

        precioFinal.requestFocus();
        precioFinal.setText("16000");
        observaciones.requestFocus();
        // Working backwards from the final price: 17,052.94 − 16,000 = 1,052.94.
        assertEquals("1052.94", descuentoAgencia.getText().toString());

        descuentoAgencia.requestFocus();
        descuentoAgencia.setText("");
        observaciones.requestFocus();
        // With the agency discount cleared, the final price shows 0.0.
        assertEquals("0.0", precioFinal.getText().toString());
    }
}
