/*
 * Declares the Distribuidores schema keyed on a 6-character IdDistribuidor, registering fifteen
 * columns in call order with no default set on any of them.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Distribuidores extends Table {
    public Distribuidores(SQLiteDatabase mDatabase) {
        super(mDatabase, "Distribuidores");
        addColumn("IdDistribuidor", CommonConstants.DataType.Text, 6).setPrimary(true);
        addColumn("Nombre", CommonConstants.DataType.Text, 100);
        addColumn("IdMarca", CommonConstants.DataType.Text, 3);
        addColumn("Calle", CommonConstants.DataType.Text, 100);
        addColumn("Colonia", CommonConstants.DataType.Text, 100);
        // CodigoPostal is text of length 5, so leading zeros in a value stay as characters instead
        // of being dropped as a numeric type would.
        addColumn("CodigoPostal", CommonConstants.DataType.Text, 5);
        addColumn("Delegacion", CommonConstants.DataType.Text, 100);
        addColumn("Telefonos", CommonConstants.DataType.Text, 100);
        addColumn("PaginaWEB", CommonConstants.DataType.Text, 100);
        addColumn("PaginaWEBCotizador", CommonConstants.DataType.Text, 100);
        // Latitud and Longitud are declared as 50-character text, not Real, so coordinates are
        // held as strings.
        addColumn("Latitud", CommonConstants.DataType.Text, 50);
        addColumn("Longitud", CommonConstants.DataType.Text, 50);
        addColumn("Licencia", CommonConstants.DataType.Text, 50);
        addColumn("IdModificado", CommonConstants.DataType.Text, 10);
        // Modificado is a Datetime with no length and, unlike the Modificado column in Autos, no
        // default value.
        addColumn("Modificado", CommonConstants.DataType.Datetime);
    }
}
