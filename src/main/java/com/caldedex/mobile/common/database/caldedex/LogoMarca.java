/*
 * Defines the LogoMarca table through Table with two columns: a 26-character text IdMarca marked
 * primary, and a 50-character text Nombre.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class LogoMarca extends Table {
    public LogoMarca(SQLiteDatabase db) {
        super(db, "LogoMarca");
        addColumn("IdMarca", DataType.Text, 26).setPrimary(true);
        addColumn("Nombre", DataType.Text, 50);
    }
}
