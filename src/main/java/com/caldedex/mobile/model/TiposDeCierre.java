/*
 * Bean of id, key and name, all Strings and null until set.
 */
package com.caldedex.mobile.model;

/**
 * A closing type (id, key and name).
 */
public class TiposDeCierre {
    private String idTipoDeCierre;
    private String clave;
    private String nombre;

    public String getIdTipoDeCierre() {
        return idTipoDeCierre;
    }

    public void setIdTipoDeCierre(String idTipoDeCierre) {
        this.idTipoDeCierre = idTipoDeCierre;
    }

    /**
     * The key has a setter but no getter, so it cannot be read back here.
     */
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
