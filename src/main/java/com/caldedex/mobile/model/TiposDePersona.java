/*
 * Holds a person type as three strings: id, key and name. Each setter stores its value unchanged
 * with no checks, and getters exist for the id and the name.
 */
package com.caldedex.mobile.model;

/**
 * A person type (id, key and name).
 */
public class TiposDePersona {
    private String idTipoDePersona;
    private String clave;
    private String nombre;

    public String getIdTipoDePersona() {
        return idTipoDePersona;
    }

    public void setIdTipoDePersona(String idTipoDePersona) {
        this.idTipoDePersona = idTipoDePersona;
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
