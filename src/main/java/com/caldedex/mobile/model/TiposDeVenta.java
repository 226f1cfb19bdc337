/*
 * Holds a sale type as three strings: id, key and name. Each setter stores its value unchanged,
 * and getters are offered for the id and the name.
 */
package com.caldedex.mobile.model;

/**
 * A sale type (id, key and name).
 */
public class TiposDeVenta {
    private String idTipoDeVenta;
    private String clave;
    private String nombre;

    public String getIdTipoDeVenta() {
        return idTipoDeVenta;
    }

    public void setIdTipoDeVenta(String idTipoDeVenta) {
        this.idTipoDeVenta = idTipoDeVenta;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
