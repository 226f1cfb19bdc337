/*
 * Declares a two-column schema keyed on IdFirma, passed to Table under the name "FirmaCorreo"
 * rather than the class name.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Firma extends Table {
    public Firma(SQLiteDatabase mDatabase) {
        super(mDatabase, "FirmaCorreo");

        addColumn("IdFirma", CommonConstants.DataType.Text, 10).setPrimary(true);
        addColumn("Firma", CommonConstants.DataType.Text, 250);

    }
}
