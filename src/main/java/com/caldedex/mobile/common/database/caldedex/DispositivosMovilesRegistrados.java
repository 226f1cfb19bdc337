/*
 * Declares the DispositivosMovilesRegistrados schema keyed on the pair eMail and IdMarca, with
 * IdDispositivo, Dispositivo and Token as data columns.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class DispositivosMovilesRegistrados extends Table {
    public DispositivosMovilesRegistrados(SQLiteDatabase mDatabase) {
        super(mDatabase, "DispositivosMovilesRegistrados");
        addColumn("eMail", CommonConstants.DataType.Text, 250).setPrimary(true);
        addColumn("IdMarca", CommonConstants.DataType.Text, 3).setPrimary(true);
        addColumn("IdDispositivo", CommonConstants.DataType.Text, 250).setDefaultValue("");
        // Dispositivo is the only Integer column here, given length 4 and a "0" default; the two
        // text columns beside it default to an empty string.
        addColumn("Dispositivo", CommonConstants.DataType.Integer, 4).setDefaultValue("0");
        addColumn("Token", CommonConstants.DataType.Text, 250).setDefaultValue("");
    }
}
