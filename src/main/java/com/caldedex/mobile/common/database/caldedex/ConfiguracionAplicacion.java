/*
 * Declares the ConfiguracionAplicacion schema keyed on the pair Aplicacion and Campo, with
 * Etiqueta, the Requerido and Visible Boolean flags, ValorPorDefecto and Filtro as data columns.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class ConfiguracionAplicacion extends Table {
    public ConfiguracionAplicacion(SQLiteDatabase mDatabase) {
        super(mDatabase, "ConfiguracionAplicacion");
        addColumn("Aplicacion", CommonConstants.DataType.Text, 100).setPrimary(true);
        addColumn("Campo", CommonConstants.DataType.Text, 100).setPrimary(true);
        addColumn("Etiqueta", CommonConstants.DataType.Text, 100);
        // No column in this table is given a default value, unlike most columns of the session and
        // device tables.
        addColumn("Requerido", CommonConstants.DataType.Boolean);
        addColumn("Visible", CommonConstants.DataType.Boolean);
        addColumn("ValorPorDefecto", CommonConstants.DataType.Text, 50);
        addColumn("Filtro", CommonConstants.DataType.Text, 20);
    }
}
