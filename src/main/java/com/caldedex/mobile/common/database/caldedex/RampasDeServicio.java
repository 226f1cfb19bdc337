package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

/**
 * Defines the RampasDeServicio table through Table. None of its columns, not even IdRampa, is
 * marked with setPrimary. Periodo is a three-digit integer, and Activo is a boolean.
 */
public class RampasDeServicio extends Table {

    public RampasDeServicio(SQLiteDatabase db) {
        super(db, "RampasDeServicio");
        addColumn("IdRampa", DataType.Text, 10);
        addColumn("Titulo", DataType.Text, 50);
        addColumn("Periodo", DataType.Integer, 3);
        addColumn("Observaciones", DataType.Text, 500);
        addColumn("Activo", DataType.Boolean);
    }
}
