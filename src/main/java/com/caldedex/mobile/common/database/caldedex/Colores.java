/*
 * Declares the Colores schema with four columns keyed on IdColor.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Colores extends Table {
    public Colores(SQLiteDatabase mDatabase) {
        super(mDatabase, "Colores");
        addColumn("IdColor", CommonConstants.DataType.Text, 10).setPrimary(true);
        addColumn("Nombre", CommonConstants.DataType.Text, 50);
        // Interior is a Boolean column given the string "0" as its default, the literal these
        // tables use for Boolean defaults alongside "1".
        addColumn("Interior", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("IdMarca", CommonConstants.DataType.Text, 3);
    }
}
