/*
 * Defines the Quejas table through Table, keyed by IdQueja plus IdProspecto. Its four datetime
 * columns (Fecha, Inicio, Fin and Registro) are each given a length of 10, unlike the other
 * tables, which use the overload without a length.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants.DataType;

public class Quejas extends Table {

    public Quejas (SQLiteDatabase db) {
        super(db, "Quejas");
        addColumn("IdQueja",DataType.Text,10).setPrimary(true);
        addColumn("IdProspecto",DataType.Text,15).setPrimary(true);
        addColumn("Fecha",DataType.Datetime,10);
        addColumn("Observaciones",DataType.Text,1000);
        addColumn("Status",DataType.Text,4);
        addColumn("Inicio",DataType.Datetime,10);
        addColumn("Fin",DataType.Datetime,10);
        addColumn("IdCreado",DataType.Text,10);
        addColumn("Registro",DataType.Datetime,10);
    }
}
