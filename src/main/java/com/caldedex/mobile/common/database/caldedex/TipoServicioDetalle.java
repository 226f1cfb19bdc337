/*
 * Defines the TipoServicioDetalle table through Table, keyed by IdTipoDeServicioDetalle. Its plain
 * IdTipoDeServicio column has the same ten-character text type as the key of TipoServicio.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class TipoServicioDetalle extends Table {

    public TipoServicioDetalle(SQLiteDatabase db) {
        super(db, "TipoServicioDetalle");
        addColumn("IdTipoDeServicioDetalle", DataType.Text, 10).setPrimary(true);
        addColumn("Titulo", DataType.Text, 50);
        addColumn("Observaciones", DataType.Text, 500);
        addColumn("Activo", DataType.Boolean);
        addColumn("IdTipoDeServicio", DataType.Text, 10);
    }
}
