/*
 * Declares a two-column table pairing IdCita with IdTipoDeServicioDetalle, both 15-character text,
 * with neither column marked primary and neither given a default.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class CitasDeServicioTiposDeServicioDetalle extends Table {
    public CitasDeServicioTiposDeServicioDetalle(SQLiteDatabase mDatabase) {
        super(mDatabase, "CitasDeServicioTiposDeServicioDetalle");
        addColumn("IdCita", CommonConstants.DataType.Text, 15);
        addColumn("IdTipoDeServicioDetalle", CommonConstants.DataType.Text, 15);
    }
}
