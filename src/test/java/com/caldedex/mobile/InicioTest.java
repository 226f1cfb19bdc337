/*
 * Robolectric tests of the start-up flow: the launcher screen, login with a correct, wrong or
 * empty password, renewal of an expired password, recovery through a temporary password, and the
 * inventory rows saved by the renewal screen. Screens are driven through Sesion helpers (iniciar,
 * teclear, ingresar, esperarTareas). Server tables read with Sesion.servidor confirm what the
 * server stored or e-mailed. Every refusal is checked against the single INCORRECTOS text, so a
 * change to that wording must be made there too.
 */
package com.caldedex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.recuperarPassword.CALDEDEXMobileRecuperarPasswordActivity;
import com.caldedex.mobile.renovarPassword.CALDEDEXMobileRenovarPasswordActivity;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start against the stand-in server: launcher, login, expired and forgotten passwords. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * Exact refusal text; each check only requires the dialog's texts to contain it.
     */
    private static final String INCORRECTOS = "Datos incorrectos, Verifique que las credenciales son correctas y habilitadas para CALDEDEX 8.0";

    @Test
    public void sinSesionPideIngresarYAlIngresarAbreElMenu() {
        InicioNuevo inicio = Sesion.iniciar();
        assertTrue(Sesion.textos(inicio).contains("Iniciar sesión"));

        Activity menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        assertEquals(CALDEDEXMobileMenuActivity.class, menu.getClass());
        assertTrue(Sesion.textos(menu).contains("Consultar Prospectos"));
    }

    /** The server refuses; the screen shows the app's own notice, for a wrong and an empty password alike. */
    @Test
    public void unaContrasenaIncorrectaOVaciaNoEntra() {
        InicioNuevo inicio = Sesion.iniciar();
        // Both passwords go through the same path; each round closes the dialog with OK so that
        // the next attempt starts again from the login screen.
        for (String clave : new String[]{"Otra2024", ""}) {
            Sesion.teclear(inicio, Sesion.GERENTE, clave);
            Sesion.esperarTareas();
            assertTrue(Sesion.textosDialogo().contains(INCORRECTOS));
            Sesion.vistaDialogo("OK").performClick();
        }
        // After both refusals, no stored session row may have Logged other than 0.
        assertTrue(inicio.getDatosDeSession("Logged <> 0").isEmpty());
    }

    /** A user logged in before on this device (session not kept): the stored session lets no wrong password in. */
    @Test
    public void trasUnIngresoAnteriorUnaContrasenaIncorrectaNoEntra() {
        // entrar first stores a session on the device; iniciar then reopens the login screen with
        // that session present.
        Sesion.entrar();
        InicioNuevo inicio = Sesion.iniciar();
        Sesion.teclear(inicio, Sesion.GERENTE, "Otra2024");
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains(INCORRECTOS));
        // The refusal leaves the login screen showing.
        assertTrue(Sesion.textos(inicio).contains("Iniciar sesión"));
    }

    /** Expired password → renewal → (the stored session is still dated expired) login → menu. */
    @Test
    public void unaContrasenaVencidaSeRenuevaYLuegoEntra() {
        // ASESOR_VENCIDO has a correct but expired password, so ingresar lands on the renewal
        // screen instead of the menu.
        Activity renovar = Sesion.ingresar(Sesion.iniciar(), Sesion.ASESOR_VENCIDO, Sesion.CLAVE_ASESOR);
        assertEquals(CALDEDEXMobileRenovarPasswordActivity.class, renovar.getClass());
        assertTrue(Sesion.textos(renovar).contains("Su contraseña ha vencido. Capture una nueva contraseña."));

        ((EditText) renovar.findViewById(R.id.etPasswordActual)).setText(Sesion.CLAVE_ASESOR);
        ((EditText) renovar.findViewById(R.id.etPasswordNuevo)).setText("Renovada2025");
        ((EditText) renovar.findViewById(R.id.etPasswordConfirmacion)).setText("Renovada2025");
        // The current, new and confirmation fields are filled before the click, and the new and
        // confirmation values match.
        renovar.findViewById(R.id.btnRenovar).performClick();
        Sesion.esperarTareas();
        assertEquals("Contraseña modificada exitosamente", ShadowToast.getTextOfLatestToast());
        // After the renewal, the same activity shows the login text again, and the next ingresar
        // starts from it with the new password.
        assertTrue(Sesion.textos(renovar).contains("Iniciar sesión"));

        Activity menu = Sesion.ingresar(renovar, Sesion.ASESOR_VENCIDO, "Renovada2025");
        assertEquals(CALDEDEXMobileMenuActivity.class, menu.getClass());
    }

    /** The old password no longer enters; the temporary one leads to renewal, the renewed one to the menu. */
    @Test
    public void recuperarContrasenaEnviaUnaTemporalQueSeRenuevaAlIngresar() {
        InicioNuevo inicio = Sesion.iniciar();
        Sesion.vista(inicio, "¿Olvidaste tu contraseña?").performClick();
        Activity recuperar = Sesion.abrirSiguiente(inicio);
        assertEquals(CALDEDEXMobileRecuperarPasswordActivity.class, recuperar.getClass());

        ((EditText) recuperar.findViewById(R.id.tvEmail)).setText(Sesion.GERENTE);
        // Typing the e-mail loads the distributor list; esperarTareas lets it fill the spinner
        // before the test picks position 1.
        Sesion.esperarTareas();
        Spinner distribuidores = recuperar.findViewById(R.id.spinnerDistribuidores);
        assertEquals("Autos del Valle S.A. de C.V.", distribuidores.getItemAtPosition(1));
        distribuidores.setSelection(1);
        recuperar.findViewById(R.id.btnEnviar).performClick();
        Sesion.esperarTareas();

        assertEquals("Se envió una contraseña temporal a " + Sesion.GERENTE, ShadowToast.getTextOfLatestToast());
        assertTrue(recuperar.isFinishing());
        // The server must have stored an outgoing e-mail for the user, and from then on the old
        // password is refused.
        assertFalse(Sesion.servidor("SELECT Cuerpo FROM CorreosSalientes WHERE Para = ?", Sesion.GERENTE).isEmpty());
        Sesion.teclear(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains(INCORRECTOS));
        Sesion.vistaDialogo("OK").performClick();

        // The temporary password is cut out of the e-mail body on the server with REGEXP_SUBSTR,
        // taking the first match for that user.
        String temporal = Sesion.servidor("SELECT REGEXP_SUBSTR(Cuerpo, 'Tmp[0-9a-f]+') FROM CorreosSalientes WHERE Para = ?",
                Sesion.GERENTE).get(0);
        Activity renovar = Sesion.ingresar(inicio, Sesion.GERENTE, temporal);
        assertEquals(CALDEDEXMobileRenovarPasswordActivity.class, renovar.getClass());
        ((EditText) renovar.findViewById(R.id.etPasswordActual)).setText(temporal);
        ((EditText) renovar.findViewById(R.id.etPasswordNuevo)).setText("Recuperada2025");
        ((EditText) renovar.findViewById(R.id.etPasswordConfirmacion)).setText("Recuperada2025");
        renovar.findViewById(R.id.btnRenovar).performClick();
        Sesion.esperarTareas();
        assertEquals(CALDEDEXMobileMenuActivity.class, Sesion.ingresar(renovar, Sesion.GERENTE, "Recuperada2025").getClass());
    }

    /** A car of the inventory list saved by the renewal screen keeps the list's modification date (entry 21). */
    @Test
    public void elInventarioGuardadoEnLaRenovacionConservaSuFechaDeModificacion() {
        // With this expired user, ingresar reaches the renewal screen, so the cast holds.
        CALDEDEXMobileRenovarPasswordActivity renovar = (CALDEDEXMobileRenovarPasswordActivity)
                Sesion.ingresar(Sesion.iniciar(), Sesion.ASESOR_VENCIDO, Sesion.CLAVE_ASESOR);
        List<XmlRow.Entry> columnas = new ArrayList<>();
        // Builds 23 columns named C0 to C22 holding their own index, then puts the named ones at
        // the positions the save uses; position 21 carries the modification date.
        for (int i = 0; i < 23; i++) columnas.add(new XmlRow.Entry("C" + i, String.valueOf(i)));
        columnas.set(0, new XmlRow.Entry("NoSerie", "3ARC25PRB00000099"));
        columnas.set(1, new XmlRow.Entry("NoMotor", "MOT-778"));
        columnas.set(19, new XmlRow.Entry("IdPlanta", "0"));
        columnas.set(20, new XmlRow.Entry("IdEstado", "1"));
        columnas.set(21, new XmlRow.Entry("Modificado", "2024-05-01 10:00:00"));
        XmlRow fila = new XmlRow();
        fila.setEntry(columnas);
        XmlObject.XmlTable tabla = new XmlObject.XmlTable("ListaDeInventario");
        tabla.getRows().add(fila);

        // Saves the one-row table, then reads it back by serial number; exactly one row must
        // match.
        renovar.saveListaDeInventario(tabla);
        Inventario inventario = renovar.getInventario("NoSerie = '3ARC25PRB00000099'");
        assertEquals(1, inventario.rowCount());
        inventario.moveTo(0);
        assertEquals("MOT-778", inventario.getValue("NoMotor"));
        // Modificado must keep the list's own value.
        assertEquals("2024-05-01 10:00:00", inventario.getValue("Modificado"));
    }
}
