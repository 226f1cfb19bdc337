/*
 * Holds a first-contact type as three strings: id, key and name. Each setter stores its value
 * unchanged with no validation, and getters are offered for the id and the name only.
 */
package com.caldedex.mobile.model;

/**
 * A first-contact type (id, key and name).
 */
public class TiposDePrimerContacto {
    private String idTipoPrimerContacto;
    private String clave;
    private String nombre;

    public String getIdTipoPrimerContacto() {
        return idTipoPrimerContacto;
    }

    public void setIdTipoPrimerContacto(String idTipoPrimerContacto) {
        this.idTipoPrimerContacto = idTipoPrimerContacto;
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
