/*
 * Checks the device database through a real CALDEDEXCommonActivity built before each test. One
 * test reads the CREATE statement SQLite kept for DatosDeSesion. The other feeds parsed XML tables
 * to the activity's save methods and reads rows back through Marcas and getParametroDeSistema. The
 * respuesta helper wraps rows in a minimal reply with state 0, and the tests pass on only its
 * first table.
 */
package com.caldedex.mobile.common.database.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.database.caldedex.Marcas;
import com.caldedex.mobile.common.database.common.xml.XMLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device database (CALDEDEX) as the screens fill and read it: tables created from their
 * column definitions, rows of a downloaded table inserted or updated by primary key, and read back
 * with a condition.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * Set by iniciar; its getDatabase gives the SQLite database that every read and write here
     * goes through.
     */
    private CALDEDEXCommonActivity activity;

    @Before
    public void iniciar() {
        activity = Robolectric.buildActivity(CALDEDEXCommonActivity.class).setup().get();
    }

    /**
     * The reply goes through the same XMLService.parse the app uses, so saved rows pass through
     * real parsing; renglones must already be row elements.
     */
    private static XMLService respuesta(String tabla, String renglones) {
        XMLService service = new XMLService();
        service.parse("<service><status><state>0</state></status><tables><table><name>" + tabla
                + "</name><rows>" + renglones + "</rows></table></tables></service>");
        return service;
    }

    @Test
    public void lasTablasSeCreanConSusTiposLlavesYValoresPorOmision() {
        // sqlite_master keeps the statement text as issued, so column order, types, defaults and
        // the primary key can be checked as plain strings.
        Cursor c = activity.getDatabase().rawQuery("select sql from sqlite_master where name = ?", new String[]{"DatosDeSesion"});
        assertTrue(c.moveToFirst());
        String sql = c.getString(0);
        c.close();
        assertTrue(sql, sql.startsWith("CREATE TABLE DatosDeSesion(IdUsuario Varchar(10) Not Null, "));
        assertTrue(sql, sql.contains(" HabilitarMultimarca Boolean Not Null Default 0, "));
        assertTrue(sql, sql.contains(" HabilitarDuplicados Boolean Not Null Default 1, "));
        assertTrue(sql, sql.contains(" AgendaIntervalo Integer Not Null Default 0, "));
        assertTrue(sql, sql.contains(" Vencimiento Datetime Not Null, "));
        assertTrue(sql, sql.endsWith(" Primary Key(IdUsuario))"));
    }

    @Test
    public void losRenglonesSeInsertanOActualizanPorLlaveYSeConsultan() {
        activity.saveMarcas(respuesta("Marcas", "<row><IdMarca>002</IdMarca><Nombre>Marca Dos</Nombre><Activo>1</Activo>"
                + "<IdModificado>1</IdModificado><Modificado>2024-05-01 10:00:00</Modificado><IdPais>MX</IdPais></row>"
                + "<row><IdMarca>003</IdMarca><Nombre>Marca Tres</Nombre><Activo>0</Activo>"
                + "<IdModificado>1</IdModificado><Modificado>2024-05-01 10:00:00</Modificado><IdPais>MX</IdPais></row>").getTable(0));
        // IdMarca 002 arrives again, so its row is updated rather than added: the count below is
        // 2, not 3, and the name and date are the newer ones.
        activity.saveMarcas(respuesta("Marcas", "<row><IdMarca>002</IdMarca><Nombre>Marca 2</Nombre><Activo>1</Activo>"
                + "<IdModificado>2</IdModificado><Modificado>2024-06-01 09:30:00</Modificado><IdPais>MX</IdPais></row>").getTable(0));

        Marcas marcas = new Marcas(activity.getDatabase());
        // A null condition reads every row, ordered by IdMarca, so index 0 is 002 and index 1 is
        // 003.
        assertTrue(marcas.search(null, "IdMarca"));
        assertEquals(2, marcas.rowCount());
        marcas.moveTo(0);
        assertEquals("Marca 2", marcas.getValue("Nombre"));
        assertEquals("2024-06-01 09:30:00", marcas.getValue("Modificado"));
        // Activo was stored from the text 1 and getBoolean reads it back as true.
        assertTrue(marcas.getBoolean("Activo"));
        marcas.moveTo(1);
        assertEquals("Marca Tres", marcas.getValue("Nombre"));

        // The system parameters the screens ask for (getParametroDeSistema): the stored value, or "0".
        activity.saveConfiguracion(respuesta("Configuracion", "<row><Proceso>Inventario</Proceso>"
                + "<Variable>HabilitarBotonPublicaciones</Variable><Valor>1</Valor><Editable>0</Editable></row>").getTable(0));
        assertEquals("1", activity.getParametroDeSistema("Inventario", "HabilitarBotonPublicaciones"));
        assertEquals("0", activity.getParametroDeSistema("Inventario", "Otra"));
    }
}
