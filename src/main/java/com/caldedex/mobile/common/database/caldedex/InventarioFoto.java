/*
 * Declares the InventarioFoto schema keyed on the pair IdFoto and VIN, with eight columns in all.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class InventarioFoto extends Table {
    public InventarioFoto(SQLiteDatabase mDatabase) {
        super(mDatabase, "InventarioFoto");

        // IdFoto allows 26 characters and VIN 20, the same length Inventario uses for NoSerie.
        addColumn("IdFoto", CommonConstants.DataType.Text, 26).setPrimary(true);
        addColumn("VIN", CommonConstants.DataType.Text, 20).setPrimary(true);
        addColumn("Nombre", CommonConstants.DataType.Text, 50);
        // Principal is an Integer of length 1 defaulting to "0", while Servidor is a Boolean of
        // length 1 defaulting to "1", the same default Inventario gives its Servidor column.
        addColumn("Principal", CommonConstants.DataType.Integer, 1).setDefaultValue("0");
        addColumn("Servidor", CommonConstants.DataType.Boolean, 1).setDefaultValue("1");
        addColumn("Tipo", CommonConstants.DataType.Integer, 2);
        addColumn("Modificado", CommonConstants.DataType.Datetime, 10);
        addColumn("IdCalificacion", CommonConstants.DataType.Text, 20);

    }

}
