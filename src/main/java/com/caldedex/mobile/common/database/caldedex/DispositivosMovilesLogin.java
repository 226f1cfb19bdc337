/*
 * Declares the DispositivosMovilesLogin schema keyed on eMail alone, with a 20-character Password
 * text column and four Boolean flags.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class DispositivosMovilesLogin extends Table {
    public DispositivosMovilesLogin(SQLiteDatabase mDatabase) {
        super(mDatabase, "DispositivosMovilesLogin");
        addColumn("eMail", CommonConstants.DataType.Text, 250).setPrimary(true);
        addColumn("Password", CommonConstants.DataType.Text, 20);
        // Acepto, Confirmo, Mantuvo and Sesion all default to "0"; eMail and Password are
        // registered without a default.
        addColumn("Acepto", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Confirmo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Mantuvo", CommonConstants.DataType.Boolean).setDefaultValue("0");
        addColumn("Sesion", CommonConstants.DataType.Boolean).setDefaultValue("0");


    }
}
