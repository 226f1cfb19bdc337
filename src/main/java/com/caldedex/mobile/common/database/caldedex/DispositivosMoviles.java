/*
 * Declares the DispositivosMoviles schema, where all five columns are marked primary, so the key
 * spans the whole row and the table carries no other data.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class DispositivosMoviles extends Table {
    public DispositivosMoviles(SQLiteDatabase mDatabase) {
        super(mDatabase, "DispositivosMoviles");
        addColumn("IdMarca", CommonConstants.DataType.Text, 15).setPrimary(true);
        addColumn("IdDistribuidor", CommonConstants.DataType.Text, 15).setPrimary(true);
        addColumn("IdEjecutivo", CommonConstants.DataType.Text, 15).setPrimary(true);
        addColumn("IdProspecto", CommonConstants.DataType.Text, 15).setPrimary(true);
        // eMail is the widest key part at 250 characters; the four Id columns are 15 each.
        addColumn("eMail", CommonConstants.DataType.Text, 250).setPrimary(true);

    }
}
