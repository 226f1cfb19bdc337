/*
 * Defines the MensajesLeidos table through Table with three primary columns: IdMensaje, IdDetalle
 * and IdParticipante. The first two use the same 25 and 11 character lengths as in
 * MensajesDetalle, and Fecha and Leido complete each row.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class MensajesLeidos extends Table {

    public MensajesLeidos(SQLiteDatabase db) {
        super(db, "MensajesLeidos");
        addColumn("IdMensaje", DataType.Text, 25).setPrimary(true);
        addColumn("IdDetalle", DataType.Text, 11).setPrimary(true);
        addColumn("IdParticipante", DataType.Text, 20).setPrimary(true);
        addColumn("Fecha", DataType.Datetime);
        addColumn("Leido", DataType.Boolean);

    }
}
