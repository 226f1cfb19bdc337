/*
 * Declares the CitasDeServicio schema: the constructor hands the database and the table name to
 * Table, then registers fourteen columns in call order, keyed on IdCita alone.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class CitasDeServicio extends Table {
    public CitasDeServicio(SQLiteDatabase mDatabase) {
        super(mDatabase, "CitasDeServicio");
        addColumn("IdCita", CommonConstants.DataType.Text, 15).setPrimary(true);
        // Every non-key column from here on gets an empty-string default except Fecha and Status,
        // which are registered without one.
        addColumn("IdRampa", CommonConstants.DataType.Text, 10).setDefaultValue("");
        addColumn("IdProspecto", CommonConstants.DataType.Text, 15).setDefaultValue("");
        addColumn("Fecha", CommonConstants.DataType.Datetime);
        addColumn("IdAuto", CommonConstants.DataType.Text, 15).setDefaultValue("");
        addColumn("IdProducto", CommonConstants.DataType.Text, 15).setDefaultValue("");
        addColumn("Kilometraje", CommonConstants.DataType.Integer, 10).setDefaultValue("");
        addColumn("ObservacionesCitaDeServicio", CommonConstants.DataType.Text, 500).setDefaultValue("");
        addColumn("Status", CommonConstants.DataType.Integer, 3);
        addColumn("Producto", CommonConstants.DataType.Text, 100).setDefaultValue("");
        addColumn("TituloTipoDeServicioDetalle", CommonConstants.DataType.Text, 50).setDefaultValue("");
        // Lengths in this table run from 10 up to 1000 for Observaciones, the widest column here.
        addColumn("Observaciones", CommonConstants.DataType.Text, 1000).setDefaultValue("");
        addColumn("TituloTipoDeServicio", CommonConstants.DataType.Text, 50).setDefaultValue("");
        addColumn("ObservacionesRampasDeServicio", CommonConstants.DataType.Text, 50).setDefaultValue("");
    }
}
