package com.caldedex.mobile.model;

/**
 * A product (version) of the catalogue (id and name).
 */
public class Productos {
    private String idProducto;
    private String nombre;

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
