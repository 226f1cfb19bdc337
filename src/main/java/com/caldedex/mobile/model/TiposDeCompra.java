/*
 * Holds a purchase type as two strings, an id and a name, each with a plain getter and a setter
 * that stores the value unchanged.
 */
package com.caldedex.mobile.model;

/**
 * A purchase type (id and name).
 */
public class TiposDeCompra {
    private String idTipoDeCompra;
    private String nombre;

    public String getIdTipoDeCompra() {
        return idTipoDeCompra;
    }

    public void setIdTipoDeCompra(String idTipoDeCompra) {
        this.idTipoDeCompra = idTipoDeCompra;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
