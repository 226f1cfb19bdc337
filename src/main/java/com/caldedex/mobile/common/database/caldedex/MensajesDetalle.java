/*
 * Defines the MensajesDetalle table through Table. Each row is keyed by IdMensaje plus IdDetalle,
 * and IdMensaje uses the same 25-character text type as in Mensajes. Besides date, type, title, a
 * 500-character message and IdEnviado, it holds two boolean flags, Leido and Enviado.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class MensajesDetalle extends Table {

    public MensajesDetalle(SQLiteDatabase db) {
        super(db, "MensajesDetalle");
        addColumn("IdMensaje", DataType.Text, 25).setPrimary(true);
        addColumn("IdDetalle", DataType.Text, 11).setPrimary(true);
        addColumn("Fecha", DataType.Datetime);
        addColumn("Tipo", DataType.Text, 1);
        addColumn("Titulo", DataType.Text, 100);
        addColumn("Mensaje", DataType.Text, 500);
        addColumn("IdEnviado", DataType.Text, 100);
        addColumn("Leido", DataType.Boolean);
        addColumn("Enviado", DataType.Boolean);
    }
}
