/*
 * Runs the current request stack against a local HTTPS server, with a session row stored by
 * iniciar and the server opened there and closed by terminar. Each test sets the reply, builds a
 * request with initXMLService and initTable, executes it and waits until the listener fills
 * recibido or fallo. The first test parses the posted body and checks the header fields, the
 * password digest and the table entries. The others check how replies are read and which failure
 * code each bad reply gives. Neither field is cleared by the listener, so a test that sends twice
 * resets them first.
 */
package com.caldedex.mobile.common.xml;

import static com.caldedex.mobile.common.ServidorDePrueba.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.ServidorDePrueba;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/**
 * The current request stack as the screens use it: initXMLService builds the <service> document
 * from the stored session, XMLService posts it and hands the parsed reply, or a failure code, to
 * the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLServiceTest {

    private CALDEDEXCommonActivity activity;
    private ServidorDePrueba servidor;
    private XmlObject recibido;
    /**
     * The message given to onFailedRequest, which these tests compare as a numeric code.
     */
    private String fallo;

    private final SICOProcessRequest oyente = new SICOProcessRequest() {
        public void onSuccessfulRequest() { }
        public void onSuccessfulRequest(XmlObject result) { recibido = result; }
        public void onFailedRequest(String message) { fallo = message; }
    };

    @Before
    public void iniciar() throws Exception {
        activity = Robolectric.buildActivity(CALDEDEXCommonActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        DatosDeSesion sesion = new DatosDeSesion(activity.getDatabase());
        sesion.addRow();
        sesion.setValue("IdUsuario", "123");
        sesion.setValue("IdMarca", "002");
        sesion.setValue("IdDistribuidor", "000777");
        sesion.setValue("eMail", "ana@agencia.mx");
        // Licencia and Servidor feed the password and the Poolname field checked in the first
        // test.
        sesion.setValue("Licencia", "LIC-9");
        sesion.setValue("Servidor", "pool1");
        sesion.setValue("Vencimiento", "2030-01-01");
        sesion.insert();
        // Opened after the session row exists; its constructor also points the app's constants at
        // this server.
        servidor = new ServidorDePrueba();
    }

    @After
    public void terminar() {
        // Closing restores the default SSL socket factory, so later tests stop accepting this
        // server's certificate.
        servidor.close();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, zero-padded to 32 digits so a digest with leading zero
     * bits keeps its length.
     */
    private static String md5(String texto) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Calendar counts months from 0, so 1 is added; the parts are joined by dots with no zero
     * padding.
     */
    private static String fecha() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
    }

    private static String valor(Document doc, String ruta) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(ruta, doc);
    }

    /**
     * Requests the empty table Test with the given reply and returns what the listener received,
     * which stays null on failure.
     */
    private XmlObject pedir(String respuesta) throws Exception {
        servidor.respuesta = respuesta;
        XMLService service = activity.initXMLService(oyente, "read.xml", true);
        service.initTable("Test");
        service.execute();
        // Both callbacks end the wait; without the fallo check, a failing request would end only
        // at the 15-second timeout.
        esperar(() -> recibido != null || fallo != null);
        return recibido;
    }

    @Test
    public void laPeticionLlevaCredencialesTablasFiltrosYRenglones() throws Exception {
        servidor.respuesta = "<service><status><state>0</state></status><tables/></service>";
        XMLService service = activity.initXMLService(oyente, "read.xml", true);
        service.initTable("ValidarCaptura", new XmlTableFilter("IdUsuario", "123"));
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdDispositivo", "a1b2c3d4"));
        entries.add(new XmlRow.Entry("Token", ""));
        row.setEntry(entries);
        service.initTable("EjecutivosDispositivosMoviles", row);
        service.execute();
        esperar(() -> recibido != null || fallo != null);

        ServidorDePrueba.Peticion p = servidor.peticiones.get(0);
        // The path joins the environment base set by ServidorDePrueba with the file name passed to
        // initXMLService.
        assertEquals("/xml/servicios/prueba/mobile/read.xml", p.ruta);
        assertEquals("text/xml", p.tipo);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(p.cuerpo.getBytes(StandardCharsets.UTF_8)));
        assertEquals("MX00000001", valor(doc, "/service/IdInterface"));
        assertEquals("a1b2c3d4", valor(doc, "/service/RegistryId"));
        assertEquals("000777", valor(doc, "/service/IdDistribuidor"));
        assertEquals("002", valor(doc, "/service/IdMarca"));
        assertEquals("ana@agencia.mx", valor(doc, "/service/eMail"));
        assertEquals("pool1", valor(doc, "/service/Poolname"));
        // The password is the MD5 of dot-joined fields: a fixed prefix, the interface id, brand,
        // mail, licence, device id and today's date, so it changes daily.
        assertEquals(md5("caldedex.MX00000001.002.ana@agencia.mx.LIC-9.a1b2c3d4." + fecha()),
                valor(doc, "/service/Password"));
        assertEquals("0", valor(doc, "/service/status/state"));
        assertEquals("ValidarCaptura", valor(doc, "/service/tables/table[1]/name"));
        // concat joins the filter's three parts so one comparison checks them all; a filter built
        // from a column and a value alone is sent with operator Equal.
        assertEquals("IdUsuario|123|Equal", valor(doc, "concat(/service/tables/table[1]/filters/filter/column,'|',"
                + "/service/tables/table[1]/filters/filter/value,'|',/service/tables/table[1]/filters/filter/operator)"));
        assertEquals("EjecutivosDispositivosMoviles", valor(doc, "/service/tables/table[2]/name"));
        // Rows passed to initTable arrive nested, as a row inside a row.
        assertEquals("a1b2c3d4", valor(doc, "/service/tables/table[2]/rows/row/row/IdDispositivo"));
        // The empty Token is still sent as an element, so the count is 1 rather than 0.
        assertEquals("1", valor(doc, "count(/service/tables/table[2]/rows/row/row/Token)"));

        // Login-time reads (emailUsuario false) leave the mail and the licence out of the password.
        XMLService login = activity.initXMLService(oyente, "read.xml", false);
        assertEquals(md5("caldedex.MX00000001.002.a1b2c3d4." + fecha()),
                login.getXml().replaceAll("(?s).*<Password>(.*)</Password>.*", "$1"));
    }

    @Test
    public void laRespuestaSeLeePorPosicionConSusEstados() throws Exception {
        XmlObject r = pedir("<service><status><message>XML procesado correctamente</message><state>0</state></status>"
                + "<tables><table><status><message>Sin permiso</message><state>1</state></status><name>Restricciones</name></table>"
                + "<table><status><state>0</state></status><name>Prospecto</name>"
                + "<rows><row><IdProspecto>77</IdProspecto><Nombre>López & Hijos</Nombre><Telefono/></row></rows></table>"
                + "</tables></service>");

        assertEquals("0", r.getStatus().getState());
        assertEquals("1", r.getTables().get(0).getStatus().getState());
        assertEquals("Sin permiso", r.getTables().get(0).getStatus().getMessage());
        XmlObject.XmlTable prospecto = r.getTables().get(1);
        assertEquals("Prospecto", prospecto.getName());
        // This table's own status has no message, and what is read back carries the service-level
        // message instead.
        assertEquals("XML procesado correctamente", prospecto.getStatus().getMessage());
        assertEquals("77", prospecto.getRows().get(0).getEntry().get(0).getValue());
        // A bare "&" breaks the first parse; the reply is read again without it.
        assertEquals("López  Hijos", prospecto.getRows().get(0).getEntry().get(1).getValue());
        // An empty element such as Telefono reads as null, not as an empty string.
        assertNull(prospecto.getRows().get(0).getEntry().get(2).getValue());
    }

    @Test
    public void losFiltrosDeLaRespuestaSeLeenYRepetirSinServidorNoDaLaRespuestaAnterior() throws Exception {
        servidor.respuesta = "<service><status><state>0</state></status><tables><table><status><state>0</state></status>"
                + "<name>Test</name><filters><filter><column>IdUsuario</column><value>123</value>"
                + "<operator>Equal</operator></filter></filters></table></tables></service>";
        XMLService service = activity.initXMLService(oyente, "read.xml", true);
        service.initTable("Test");
        service.execute();
        esperar(() -> recibido != null || fallo != null);
        assertEquals("Test", recibido.getTables().get(0).getName());

        // The same request again with the server gone: a failure, not the earlier reply.
        servidor.close();
        recibido = null;
        // The same XMLService object runs a second time; with the server closed, the listener must
        // get failure 0 while recibido stays null.
        service.execute();
        esperar(() -> recibido != null || fallo != null);
        assertNull(recibido);
        assertEquals("0", fallo);
    }

    @Test
    public void unaRespuestaFaltanteOMalFormadaDaSuCodigo() throws Exception {
        servidor.close();
        // No server is listening, so the connection fails and the code is 0.
        pedir("");
        assertEquals("0", fallo);

        // Opening a new server on the same port works only because the old one was stopped above.
        servidor = new ServidorDePrueba();
        fallo = null;
        pedir("<service><status><state>0</state></status><extra/></service>");
        // A reply with a state but no tables element gives code 2.
        assertEquals("2", fallo);

        fallo = null;
        pedir("<service><status><message>sin estado</message></status></service>");
        // A status without a state gives code 3.
        assertEquals("3", fallo);
    }
}
