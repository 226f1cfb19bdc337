/*
 * Defines the MensajesParticipantesProspectos table through Table. Only IdMensaje is flagged
 * primary; unlike in MensajesLeidos, IdParticipante is a plain 20-character text column. The other
 * columns are title, type, date, IdGenerado and a 100-character Generado.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class MensajesParticipantesProspectos extends Table {

    public MensajesParticipantesProspectos(SQLiteDatabase db) {
        super(db, "MensajesParticipantesProspectos");
        addColumn("IdMensaje", DataType.Text, 25).setPrimary(true);
        addColumn("Titulo", DataType.Text, 100);
        addColumn("Tipo", DataType.Text, 1);
        addColumn("Fecha", DataType.Datetime);
        addColumn("IdGenerado", DataType.Text, 20);
        addColumn("Generado", DataType.Text, 100);
        addColumn("IdParticipante", DataType.Text, 20);
    }
}
