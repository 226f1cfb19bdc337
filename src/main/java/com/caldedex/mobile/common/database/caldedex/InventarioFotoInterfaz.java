/*
 * Defines the InventarioFotoInterfaz table for the Table base class. The constructor passes the
 * database and the table name to Table, then adds six text columns with their lengths. IdFoto, VIN
 * and Interfaz are each flagged with setPrimary(true).
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class InventarioFotoInterfaz extends Table {
    public InventarioFotoInterfaz(SQLiteDatabase db) {
        super(db, "InventarioFotoInterfaz");
        addColumn("IdFoto", DataType.Text, 26).setPrimary(true);
        addColumn("VIN", DataType.Text, 20).setPrimary(true);
        addColumn("Interfaz", DataType.Text, 50).setPrimary(true);
        addColumn("Status", DataType.Text, 50);
        addColumn("Url", DataType.Text, 200);
        addColumn("Mensaje", DataType.Text, 200);
    }

}
