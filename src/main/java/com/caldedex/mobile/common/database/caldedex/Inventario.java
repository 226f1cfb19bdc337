/*
 * Declares the Inventario schema, keyed on NoSerie alone, by handing the database and name to
 * Table and then registering twenty-four columns in call order, most of them text with a length
 * and no default.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Inventario extends Table {
    public Inventario(SQLiteDatabase mDatabase) {


        // The super call stays the first statement of the constructor, as Java requires, before
        // any addColumn call.
        super(mDatabase, "Inventario");

        addColumn("NoSerie", CommonConstants.DataType.Text, 20).setPrimary(true);
        addColumn("NoMotor", CommonConstants.DataType.Text, 20);
        addColumn("NoInventario", CommonConstants.DataType.Text, 20);
        addColumn("IdProducto", CommonConstants.DataType.Text, 10);
        addColumn("IdColor", CommonConstants.DataType.Text, 10);
        addColumn("IdColorInterior", CommonConstants.DataType.Text, 10);
        addColumn("Modelo", CommonConstants.DataType.Text, 10);
        // Ingreso and Modificado are Datetime columns given a length of 10 and no default.
        addColumn("Ingreso", CommonConstants.DataType.Datetime, 10);
        addColumn("Kilometraje", CommonConstants.DataType.Integer);
        // PrecioCompra and PrecioVenta are the only Real columns in this table, registered without
        // a length.
        addColumn("PrecioCompra", CommonConstants.DataType.Real);
        addColumn("PrecioVenta", CommonConstants.DataType.Real);
        // Servidor and Descargado are Boolean columns given a length of 1; Servidor defaults to
        // "1" and Descargado to "0", and these are the only two defaults in this table.
        addColumn("Servidor", CommonConstants.DataType.Boolean, 1).setDefaultValue("1");
        addColumn("IdCalificacion", CommonConstants.DataType.Text, 20);
        addColumn("Modificado", CommonConstants.DataType.Datetime, 10);
        addColumn("Descargado", CommonConstants.DataType.Boolean, 1).setDefaultValue("0");
        addColumn("Observaciones", CommonConstants.DataType.Text, 500);
        addColumn("IdMarca", CommonConstants.DataType.Text, 3);
        addColumn("Marca", CommonConstants.DataType.Text, 50);
        addColumn("IdAuto", CommonConstants.DataType.Text, 10);
        addColumn("Auto", CommonConstants.DataType.Text, 50);
        addColumn("Producto", CommonConstants.DataType.Text, 50);
        addColumn("Color", CommonConstants.DataType.Text, 50);
        addColumn("ColorInterior", CommonConstants.DataType.Text, 50);
        addColumn("IdUsuario", CommonConstants.DataType.Text, 50);
    }

}
