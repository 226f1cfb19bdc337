/*
 * Exercises the older request path without any network. iniciar points the constants at the local
 * environment, fixes the device id and stores one session row. enviarFotoPrincipal builds a
 * one-row request, captures its XML and hands a prepared reply straight to onPostExecute. The
 * listener records the outcome in resultado and, on success, saves the reply's tables. That lets
 * the tests check both the request text and what reached the database.
 */
package com.caldedex.mobile.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.testing.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy write stack as the inventory screen uses it: initRequestManager and initTable build
 * the <service> document of XMLServiceTable rows that RequestManager posts as the form field XML,
 * and a correct reply's tables are kept in the device database through saveXML. The replies are
 * handed to onPostExecute directly, so that a refused and an unreadable one can be shown too; the
 * screens' tests post through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private CALDEDEXCommonActivity activity;
    /**
     * Reset to null before each send and set by the listener to ok, or to fallo plus the message,
     * so a test can tell which callback ran.
     */
    private String resultado;

    private final SICOProcessRequest oyente = new SICOProcessRequest() {
        public void onSuccessfulRequest() {
            resultado = "ok";
            // Saving happens in this listener rather than in RequestManager, so only a successful
            // reply writes rows; the failure test depends on that.
            activity.saveXML(activity.getRequest().getResponseService());
        }
        public void onSuccessfulRequest(XmlObject result) { }
        public void onFailedRequest(String message) { resultado = "fallo " + message; }
    };

    @Before
    public void iniciar() throws Exception {
        CALDEDEXConstants.getInstance().setConstantsEnvironment("localhost", StandInServer.BASE, "127.0.0.1");
        activity = Robolectric.buildActivity(CALDEDEXCommonActivity.class).setup().get();
        // Fixed so the RegistryId in the request text is predictable.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        DatosDeSesion sesion = new DatosDeSesion(activity.getDatabase());
        sesion.addRow();
        sesion.setValue("IdUsuario", "123");
        sesion.setValue("IdMarca", "002");
        sesion.setValue("IdDistribuidor", "000777");
        sesion.setValue("eMail", "ana@agencia.mx");
        // The session row's distributor, brand and mail become the request header; Vencimiento
        // must be set because the column is Not Null.
        sesion.setValue("Vencimiento", "2030-01-01");
        sesion.insert();
    }

    private String enviarFotoPrincipal(String respuesta) {
        resultado = null;
        // The table created next belongs to the request this call sets up, as the captured XML's
        // tables element shows.
        activity.initRequestManager(oyente, "write.xml");
        activity.initTable("InventarioFotoImagenPrincipal");
        activity.getTable().addRow();
        activity.getTable().setValue("Principal", 1);
        activity.getTable().setValue("IdFoto", "F1");
        activity.getTable().setValue("VIN", "3VW1K");
        // The text is captured without executing the request; no network call is made, and the
        // reply is handed over directly below.
        String xml = activity.getRequest().getRequestService().getXML();
        activity.getRequest().onPostExecute(respuesta);
        return xml;
    }

    @Test
    public void elDocumentoSeEnviaComoCampoXmlYLaRespuestaSeGuarda() throws Exception {
        String xml = enviarFotoPrincipal("<service><status><message>XML procesado correctamente</message><state>0</state>"
                + "<show>true</show></status><tables><table><name>InventarioFotoImagen</name><rows>"
                + "<row><IdFoto>F1</IdFoto><VIN>3VW1K</VIN><Nombre>frente.jpg</Nombre><Principal>1</Principal></row>"
                + "<row><IdFoto>F2</IdFoto><VIN>3VW1K</VIN><Nombre>lado.jpg</Nombre><Principal>0</Principal></row>"
                + "</rows></table></tables></service>");

        assertTrue(activity.getRequest().getURL().endsWith("/mobile/write.xml"));
        // The password sits between this check and the next one and is not compared here.
        assertTrue(xml, xml.startsWith("<service><IdInterface>MX00000001</IdInterface><Password>"));
        assertTrue(xml, xml.contains("</Password><RegistryId>a1b2c3d4</RegistryId><IdDistribuidor>000777</IdDistribuidor>"
                + "<IdMarca>002</IdMarca><eMail>ana@agencia.mx</eMail><Poolname></Poolname><tables><table><status>"
                + "<message>Definición de tabla creada con éxito</message><state>0</state><show>true</show></status>"
                + "<name>InventarioFotoImagenPrincipal</name><rowcount>1</rowcount>"
                + "<rows><row><Principal>1</Principal><IdFoto>F1</IdFoto><VIN>3VW1K</VIN></row></rows></table></tables>"
                + "<status><message>XML procesado correctamente</message><state>0</state><show>true</show></status></service>"));

        assertEquals("ok", resultado);
        // Both reply rows are saved although only F1 was sent; ordering by IdFoto puts F1 first.
        InventarioFoto fotos = activity.getInventarioFoto("VIN = '3VW1K'", "IdFoto");
        assertEquals(2, fotos.rowCount());
        fotos.moveTo(0);
        assertEquals("frente.jpg", fotos.getValue("Nombre"));
        assertTrue(fotos.getBoolean("Principal"));
        // The reply has no Servidor field, yet the saved row reads true for it.
        assertTrue(fotos.getBoolean("Servidor"));
        fotos.moveTo(1);
        assertFalse(fotos.getBoolean("Principal"));
    }

    @Test
    public void unEstadoIncorrectoOUnaRespuestaIlegibleFallan() throws Exception {
        enviarFotoPrincipal("<service><status><message>No autorizado</message><state>1</state></status><tables/></service>");
        // A state of 1 and a body that is not XML report the same message 0, so the message alone
        // does not tell them apart.
        assertEquals("fallo 0", resultado);

        enviarFotoPrincipal("Error 500");
        assertEquals("fallo 0", resultado);
        // Neither failure reached saveXML, so no photo row exists for this VIN.
        assertFalse(activity.getInventarioFoto("VIN = '3VW1K'").rowCount() > 0);
    }

    /** An apostrophe in a reply's text is read as sent. */
    @Test
    public void unApostrofoDeLaRespuestaSeLeeTalCual() throws Exception {
        enviarFotoPrincipal("<service><status><message>XML procesado correctamente</message><state>0</state></status>"
                + "<tables><table><name>InventarioFotoImagen</name><rows>"
                + "<row><IdFoto>F1</IdFoto><VIN>3VW1K</VIN><Nombre>vista d'enfrente.jpg</Nombre><Principal>1</Principal></row>"
                + "</rows></table></tables></service>");

        assertEquals("ok", resultado);
        // Read from the parsed reply, not from the database, so this checks the parsing alone.
        assertEquals("vista d'enfrente.jpg", activity.getRequest().getResponseService().getTable(0).getValue(0, "Nombre"));
    }
}
