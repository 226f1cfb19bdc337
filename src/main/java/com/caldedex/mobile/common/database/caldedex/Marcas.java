/*
 * Defines the Marcas table through Table. IdMarca, a three-character text column, is the only one
 * marked primary; the other columns are Nombre, an Activo boolean, IdModificado, a Modificado
 * datetime and a two-character IdPais.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class Marcas extends Table {
    public Marcas(SQLiteDatabase db) {
        super(db, "Marcas");
        addColumn("IdMarca", DataType.Text, 3).setPrimary(true);
        addColumn("Nombre", DataType.Text, 50);
        // Boolean and Datetime columns use the addColumn overload that takes no length.
        addColumn("Activo", DataType.Boolean);
        addColumn("IdModificado", DataType.Text, 10);
        addColumn("Modificado", DataType.Datetime);
        addColumn("IdPais", DataType.Text, 2);
    }
}
