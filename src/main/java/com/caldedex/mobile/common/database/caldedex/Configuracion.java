/*
 * Declares the Configuracion schema, where Proceso and Variable are both marked primary so the key
 * is the pair of them, with Valor and Editable as the data columns.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Configuracion extends Table {
    public Configuracion(SQLiteDatabase mDatabase) {
        super(mDatabase, "Configuracion");
        addColumn("Proceso", CommonConstants.DataType.Text, 100).setPrimary(true);
        addColumn("Variable", CommonConstants.DataType.Text, 100).setPrimary(true);
        addColumn("Valor", CommonConstants.DataType.Text, 100);
        // Editable has no length and no default set.
        addColumn("Editable", CommonConstants.DataType.Boolean);
    }
}
