/*
 * Declares the DatosDeSesion schema, one wide table keyed on IdUsuario alone, by handing the
 * database and the name to Table and then registering its columns one addColumn call at a time in
 * call order. The calls fall into a few shapes: most text columns have a length and an
 * empty-string default, Boolean and Integer columns have no length and a numeric-string default,
 * and a handful of columns have no default at all.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class DatosDeSesion extends Table {
    public DatosDeSesion(SQLiteDatabase mDatabase) {
        super(mDatabase, "DatosDeSesion");
        // This is the only setPrimary call in the table, so the key is a single 10-character text
        // column.
        addColumn("IdUsuario", CommonConstants.DataType.Text, 10).setPrimary(true);
        addColumn("Usuario", CommonConstants.DataType.Text, 120).setDefaultValue("");
        addColumn("eMail", CommonConstants.DataType.Text, 100).setDefaultValue("");
        addColumn("IdPerfil", CommonConstants.DataType.Text, 3).setDefaultValue("");
        addColumn("Perfil", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("IdMarca", CommonConstants.DataType.Text, 3).setDefaultValue("");
        addColumn("IdDistribuidor", CommonConstants.DataType.Text, 6).setDefaultValue("");
        addColumn("Distribuidor", CommonConstants.DataType.Text, 100).setDefaultValue("");
        // Boolean defaults are passed as the strings "0" or "1"; every setDefaultValue call here
        // takes a string literal, whatever the column type.
        addColumn("HabilitarMultimarca", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Licencia", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("Servidor", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("IdConcesionario", CommonConstants.DataType.Text, 6).setDefaultValue("");
        addColumn("MantenerSesion", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Logged", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("IdProspecto", CommonConstants.DataType.Text, 15).setDefaultValue("");
        // Vencimiento is the only Datetime column here, given a length of 10 and no default; with
        // IdPais, IdTipoNegocio, IdNivelDeAcceso and IdGrupoCorporativo it is one of five non-key
        // columns registered without a default.
        addColumn("Vencimiento", CommonConstants.DataType.Datetime, 10);
        addColumn("IdPais", CommonConstants.DataType.Text, 10);
        addColumn("IdTipoNegocio", CommonConstants.DataType.Text, 10);
        // HabilitarDuplicados is the only Boolean column whose default is "1"; every other Boolean
        // column in this table defaults to "0".
        addColumn("HabilitarDuplicados", CommonConstants.DataType.Boolean).setDefaultValue("1");
        addColumn("Telefonia", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarCorreo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarFlotillas", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarInterfazDatosFacturacion", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarADF", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarValuacion", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarSeminuevos", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // Integer columns in this table are all registered through the two-argument addColumn form
        // with no length, and each defaults to "0".
        addColumn("AgendaIntervalo", CommonConstants.DataType.Integer).setDefaultValue("0");
        // HabilitarDigital is typed Integer, unlike the Boolean Habilitar columns around it.
        addColumn("HabilitarDigital", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("ProveedorTelefonico", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("HabilitarBorrarDemo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // Telefonos and PuertoChat are the two Text columns registered without a length;
        // PuertoChat is also the only Text column whose default is "0" rather than an empty
        // string.
        addColumn("Telefonos", CommonConstants.DataType.Text).setDefaultValue("");
        addColumn("PuertoChat", CommonConstants.DataType.Text).setDefaultValue("0");
        addColumn("Score", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("IdBaseDeDatos", CommonConstants.DataType.Text, 6).setDefaultValue("");
        addColumn("BaseDeDatos", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("Home", CommonConstants.DataType.Text, 100).setDefaultValue("");
        addColumn("Marca", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("Mercado", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("Horario", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("Pais", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("Concesionario", CommonConstants.DataType.Text, 100).setDefaultValue("");
        // AgendaVista, AgendaInicio and AgendaFin sit apart from AgendaIntervalo in the call order
        // but share its Integer type and "0" default.
        addColumn("AgendaVista", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("AgendaInicio", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("AgendaFin", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("Escritorio", CommonConstants.DataType.Text, 100).setDefaultValue("");
        addColumn("HabilitarCoaching", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("IdDispositivo", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("HabilitarInterfazProspectos", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarQuejas", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // PozoActivo, DiasPozo and DiasPozoGracia pair one Boolean flag with two Integer counts,
        // each defaulting to "0", with IdEjecutivoPozo as 10-character text between them.
        addColumn("PozoActivo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("IdEjecutivoPozo", CommonConstants.DataType.Text, 10).setDefaultValue("");
        addColumn("DiasPozo", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("DiasPozoGracia", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("EsCorporativo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("EsSeminuevo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarServicio", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarComboEstados", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitaAutofinanciamiento", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarBI", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // The four columns starting here share a length of 45 and an empty-string default.
        addColumn("eMailRemitente", CommonConstants.DataType.Text, 45).setDefaultValue("");
        addColumn("eMailUser", CommonConstants.DataType.Text, 45).setDefaultValue("");
        addColumn("eMailPassword", CommonConstants.DataType.Text, 45).setDefaultValue("");
        addColumn("eMailHost", CommonConstants.DataType.Text, 45).setDefaultValue("");
        // HoraInicio and HoraFin are typed Text with length 8, not Datetime like Vencimiento.
        addColumn("HoraInicio", CommonConstants.DataType.Text, 8).setDefaultValue("");
        addColumn("HoraFin", CommonConstants.DataType.Text, 8).setDefaultValue("");
        addColumn("HabilitarLogo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Presentacion", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("Version", CommonConstants.DataType.Text, 10).setDefaultValue("");
        addColumn("Ubicacion", CommonConstants.DataType.Text, 20).setDefaultValue("");
        addColumn("DiasConsultaReporte", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("HabilitarCapturaSimple", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarCotizacion", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarAutorizacion", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarPedido", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("KmArea", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("HabilitarBotonesAgenda", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarCotizacionPlanfia", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarEjecutivoDigital", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // The four Duplicado columns default to "0", while HabilitarDuplicados above defaults to
        // "1".
        addColumn("DuplicadoNombre", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("DuplicadoTelefono", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("DuplicadoeMail", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("DuplicadoEmpresa", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarCatalogos", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("HabilitarMensajeErrorEmail", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("VersionProductiva", CommonConstants.DataType.Integer).setDefaultValue("0");
        addColumn("HabilitarSeguros", CommonConstants.DataType.Boolean).setDefaultValue("0");
        // IdPuesto has a length of 120, the same as Usuario and longer than any other Id column in
        // this table.
        addColumn("IdPuesto", CommonConstants.DataType.Text, 120).setDefaultValue("");
        // The last two columns are registered with a length but no default, like IdPais and
        // IdTipoNegocio.
        addColumn("IdNivelDeAcceso", CommonConstants.DataType.Text, 3);
        addColumn("IdGrupoCorporativo", CommonConstants.DataType.Text, 10);
    }
}
