package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

/**
 * Defines the TipoServicio table through Table, keyed by a ten-character text IdTipoDeServicio,
 * with title, observations and an Activo boolean flag.
 */
public class TipoServicio extends Table {

    public TipoServicio(SQLiteDatabase db) {
        super(db, "TipoServicio");
        addColumn("IdTipoDeServicio", DataType.Text, 10).setPrimary(true);
        addColumn("Titulo", DataType.Text, 50);
        addColumn("Observaciones", DataType.Text, 500);
        addColumn("Activo", DataType.Boolean);
    }
}
