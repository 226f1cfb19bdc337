/*
 * Declares the Autos table schema by passing the database handle and the table name to Table, then
 * registering six columns in call order, with IdAuto as the only column marked primary.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Autos extends Table {
    public Autos(SQLiteDatabase mDatabase) {
        super(mDatabase, "Autos");
        addColumn("IdAuto", CommonConstants.DataType.Text, 10).setPrimary(true);
        addColumn("Nombre", CommonConstants.DataType.Text, 50);
        addColumn("IdModificado", CommonConstants.DataType.Text, 10);
        // Modificado is the only column in this table given a default, passed as a literal
        // datetime string.
        addColumn("Modificado", CommonConstants.DataType.Datetime).setDefaultValue("1900-01-01 00:00:00");
        addColumn("IdMarca", CommonConstants.DataType.Text, 3);
        addColumn("Modelo", CommonConstants.DataType.Text, 4);
    }
}
