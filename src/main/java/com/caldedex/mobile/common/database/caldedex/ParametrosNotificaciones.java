/*
 * Defines the ParametrosNotificaciones table through Table. It is keyed by a one-character Tipo,
 * with a NotificacionId of up to 1024 characters and a ten-character NotificacionStatus.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class ParametrosNotificaciones extends Table {
    public ParametrosNotificaciones(SQLiteDatabase db) {
        super(db, "ParametrosNotificaciones");
        addColumn("Tipo", DataType.Text, 1).setPrimary(true);
        addColumn("NotificacionId", DataType.Text, 1024);
        addColumn("NotificacionStatus", DataType.Text, 10);
    }
}
