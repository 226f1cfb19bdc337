/*
 * Defines a table through Table under the name "ModelosProductos" rather than the class name.
 * IdAuto, IdProducto and a four-character Modelo are all marked primary, while IdMarca is a plain
 * column.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class Modelos extends Table {
    public Modelos(SQLiteDatabase db) {
        super(db, "ModelosProductos");
        addColumn("IdAuto", DataType.Text, 10).setPrimary(true);
        addColumn("IdProducto", DataType.Text, 10).setPrimary(true);
        addColumn("Modelo", DataType.Text, 4).setPrimary(true);
        addColumn("IdMarca", DataType.Text, 4);
    }
}
