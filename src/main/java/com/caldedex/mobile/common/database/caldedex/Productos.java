/*
 * Defines the Productos table through Table. IdProducto is its only primary column, followed by
 * Nombre, IdAuto and a four-character Modelo column.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class Productos extends Table {

    public Productos(SQLiteDatabase db) {
        super(db, "Productos");
        addColumn("IdProducto", DataType.Text, 10).setPrimary(true);
        addColumn("Nombre", DataType.Text, 50);
        addColumn("IdAuto", DataType.Text, 10);
        addColumn("Modelo", DataType.Text, 4);
    }
}
