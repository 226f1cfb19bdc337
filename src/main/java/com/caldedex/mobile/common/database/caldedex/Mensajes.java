/*
 * Defines the Mensajes table through Table, with a 25-character text IdMensaje as its only primary
 * column, plus title, type, folio, date, reference and IdGenerado columns.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class Mensajes extends Table {

    public Mensajes(SQLiteDatabase db) {
        super(db, "Mensajes");
        addColumn("IdMensaje", DataType.Text, 25).setPrimary(true);
        addColumn("Titulo", DataType.Text, 100);
        addColumn("Tipo", DataType.Text, 1);
        // Folio is the only integer column here, declared with length 11.
        addColumn("Folio", DataType.Integer, 11);
        addColumn("Fecha", DataType.Datetime);
        addColumn("Referencia", DataType.Text, 20);
        addColumn("IdGenerado", DataType.Text, 20);
    }
}
