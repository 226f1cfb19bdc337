package com.caldedex.mobile.valuacion.checkListLegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The legal check list of a valuation in negotiation (9003), as push 25 opens it for a legal appraiser. */
@RunWith(RobolectricTestRunner.class)
public class CheckListLegalTest {

    /**
     * Returns the options dialog and also writes the detail activity into pantalla[0], since
     * callers need that activity to find its other dialog fragments, such as Rechazo.
     */
    private static Dialog opcionesDeLaValuacionEnNegociacion(Activity[] pantalla) {
        Activity detalle = Pantalla.desdePush("{\"estado\":\"25\",\"titulo\":\"Valuación\",\"mensaje\":\"Check list legal\",\"r\":\"1006\",\"r2\":\"9003\"}");
        ExpandableListView lista = detalle.findViewById(R.id.expListLegal);
        // Polls until the list has an adapter, so the menu tap below comes only after the screen
        // has bound its check list.
        Sesion.esperar(() -> lista.getExpandableListAdapter() != null);
        pantalla[0] = detalle;
        // Selects menu item id 0; the next line expects the screen to answer by showing the dialog
        // fragment tagged Opciones.
        shadowOf(detalle).clickMenuItem(0);
        Dialog opciones = Pantalla.dialogo(detalle, "Opciones");
        // Pantalla.textos joins each visible text with a trailing "|" in layout order, so this
        // also fixes the order of the options.
        assertEquals("Ver valuación|Propuesta aceptada por el cliente|Solicitar nueva propuesta|Propuesta rechazada por el cliente|"
                + "Declinar toma del auto|CANCELAR|", Pantalla.textos(opciones.getWindow().getDecorView()));
        return opciones;
    }

    @Test
    public void elClienteAceptaLaPropuesta() {
        Activity[] detalle = new Activity[1];
        opcionesDeLaValuacionEnNegociacion(detalle).findViewById(R.id.proponerToma).performClick();
        // Polls instead of asserting at once, because the save goes out as a server request and
        // its confirmation dialog appears only after the reply.
        Sesion.esperar(() -> Pantalla.dialogo().equals("Check List Legal|Información guardada con éxito|CERRAR|"));
        // One row with one column gives a one-element list; "12" is the status the server holds
        // after the acceptance.
        assertEquals(List.of("12"), Sesion.servidor("SELECT IdStatus FROM Valuaciones WHERE IdValuacion = 9003"));
    }

    @Test
    public void elClienteRechazaLaPropuestaConSuMotivo() {
        Activity[] detalle = new Activity[1];
        opcionesDeLaValuacionEnNegociacion(detalle).findViewById(R.id.rechazoCliente).performClick();
        Dialog rechazo = Pantalla.dialogo(detalle[0], "Rechazo");
        ListView motivos = rechazo.findViewById(R.id.list_motivos);
        // Unlike Sesion.textos, Pantalla.textos keeps empty visible TextViews, so each "||" is an
        // empty text view, for example after each reason.
        assertEquals("Motivos de rechazo||Decidió conservar su auto||Vendió su auto a un particular||Encontró una mejor oferta||"
                + "Precio||Comentarios|Cancelar|Aceptar|", Pantalla.textos(rechazo.getWindow().getDecorView()));
        ((CheckBox) motivos.getChildAt(1).findViewById(R.id.chkMotivo)).setChecked(true);
        // Child 1 is the second reason row, "Vendió su auto a un particular", checked just before.
        rechazo.findViewById(R.id.btnAceptar).performClick();
        Sesion.esperar(() -> Pantalla.dialogo().equals("Check List Legal|Información guardada con éxito|CERRAR|"));
        assertEquals(List.of("5"), Sesion.servidor("SELECT IdStatus FROM Valuaciones WHERE IdValuacion = 9003"));
        // The reason is kept as a ValuacionMotivos row, checked here by the declination type the
        // server stored.
        assertEquals(List.of("TD02"), Sesion.servidor("SELECT IdTipoDeDeclinacion FROM ValuacionMotivos WHERE IdValuacion = 9003"));
    }

    @Test
    public void unMotivoMarcadoSigueMarcadoAlVolverAbrirElRechazo() {
        Activity[] detalle = new Activity[1];
        opcionesDeLaValuacionEnNegociacion(detalle).findViewById(R.id.rechazoCliente).performClick();
        Dialog rechazo = Pantalla.dialogo(detalle[0], "Rechazo");
        ((CheckBox) ((ListView) rechazo.findViewById(R.id.list_motivos)).getChildAt(1).findViewById(R.id.chkMotivo)).setChecked(true);
        // Cancelling and reopening the same fragment tag checks that the checked state outlives
        // the dialog, not just one showing of it.
        rechazo.findViewById(R.id.btnCancelar).performClick();
        shadowOf(detalle[0]).clickMenuItem(0);
        Pantalla.dialogo(detalle[0], "Opciones").findViewById(R.id.rechazoCliente).performClick();
        ListView motivos = Pantalla.dialogo(detalle[0], "Rechazo").findViewById(R.id.list_motivos);
        assertTrue(((CheckBox) motivos.getChildAt(1).findViewById(R.id.chkMotivo)).isChecked());
    }

    /** The rejection, its price asked for, open while the phone turns, offers the same reasons and car. */
    @Test
    public void elRechazoSigueAlGirarLaPantalla() {
        Activity[] detalle = new Activity[1];
        opcionesDeLaValuacionEnNegociacion(detalle).findViewById(R.id.rechazoCliente).performClick();
        ((CheckBox) Pantalla.dialogo(detalle[0], "Rechazo").findViewById(R.id.chkPrecio)).setChecked(true);
        // recreate destroys and rebuilds the activity as a rotation does; esperarTareas lets the
        // rebuilt screen reload before the dialog is read.
        detalle[0].recreate();
        Sesion.esperarTareas();
        // The dialog text doubles as the failure message; checking chkPrecio is what makes the
        // price question naming the car appear.
        assertTrue(Pantalla.dialogo(), Pantalla.dialogo().contains("Decidió conservar su auto|Vendió su auto a un particular|Encontró una mejor oferta|"
                + "Precio|¿Cuanto deseas obtener por tu Arcadia Brisa?|"));
    }

    @Test
    public void alCambiarElPrecioLasPenalizacionesSumanLaLegalYLaMecanica() {
        // 9001, in valuation: legal penalty 1,500 (tarjeta de circulación) and mechanic 4,500.
        Activity detalle = Pantalla.desdePush("{\"estado\":\"25\",\"titulo\":\"Valuación\",\"mensaje\":\"Check list legal\",\"r\":\"1004\",\"r2\":\"9001\"}");
        ExpandableListView lista = detalle.findViewById(R.id.expListLegal);
        Sesion.esperar(() -> lista.getExpandableListAdapter() != null);
        // Builds child row 0 through the adapter, as the list itself does, so its listeners update
        // the same model the penalty is computed from.
        View semaforo = Pantalla.hijo(lista, "Semáforo de Utilidad", 0);
        ((EditText) semaforo.findViewById(R.id.etxtPrecioMercado)).setText("390000");
        // The legal penalty of 1,500 plus the mechanical penalty of 4,500 gives 6,000, shown with
        // two decimals.
        assertEquals("6000.00", ((TextView) semaforo.findViewById(R.id.etxtPenalizaciones)).getText().toString());
    }

    /** The car of 9003, accepted by the client, taken into inventory: its legal penalty (2,000) is kept. */
    @Test
    public void laTomaDelAutoGuardaLaPenalizacionDeCadaDocumento() {
        Sesion.entrar();
        // These updates run before the push is delivered, so the screen loads the accepted status
        // and the LC02 penalty of 2,000 from the server.
        Sesion.servidor("UPDATE Valuaciones SET IdStatus = '12' WHERE IdValuacion = 9003");
        Sesion.servidor("UPDATE ValuacionLegal SET Status = '1', Penalizacion = 2000 WHERE IdValuacion = 9003 AND IdCategoria = 'LC02'");
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "openNotificaciones", Map.of("json", "{\"estado\":\"25\",\"titulo\":\"Valuación\",\"mensaje\":\"Check list legal\",\"r\":\"1006\",\"r2\":\"9003\"}"));
        Activity detalle = Sesion.abrirSiguiente(escritorio);
        Sesion.esperar(() -> ((ExpandableListView) detalle.findViewById(R.id.expListLegal)).getExpandableListAdapter() != null);
        shadowOf(detalle).clickMenuItem(0);
        Pantalla.dialogo(detalle, "Opciones").findViewById(R.id.iniciarToma).performClick();
        // The inventory form fills its chain of spinners as a device does (see ProformaTest).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally block clears the property even when a step fails.
        try {
            Activity alta = Sesion.abrirSiguiente(detalle);
            ((EditText) alta.findViewById(R.id.etVin)).setText("3ARC25BRS00000078");
            // The order matters: elegir waits until each spinner offers its text, and each
            // selection fills the next spinner in the chain.
            Pantalla.elegir(alta.findViewById(R.id.spinnerMarca), "Arcadia");
            Pantalla.elegir(alta.findViewById(R.id.spinnerModelo), "2025");
            Pantalla.elegir(alta.findViewById(R.id.spinnerAuto), "Brisa");
            Pantalla.elegir(alta.findViewById(R.id.spinnerVersion), "Brisa Confort");
            Pantalla.elegir(alta.findViewById(R.id.spinnerColor), "Rojo Granate");
            ((EditText) alta.findViewById(R.id.etKilometraje)).setText("12000");
            alta.findViewById(R.id.btnAplicar).performClick();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Polls for status 4, since the form's save reaches the server asynchronously.
        Sesion.esperar(() -> Sesion.servidor("SELECT IdStatus FROM Valuaciones WHERE IdValuacion = 9003").equals(List.of("4")));
        // The server returns the stored decimal with two places, so the penalty of 2,000 reads
        // "2000.00".
        assertEquals(List.of("2000.00"), Sesion.servidor("SELECT Penalizacion FROM ValuacionLegal WHERE IdValuacion = 9003 AND IdCategoria = 'LC02'"));
    }
}
