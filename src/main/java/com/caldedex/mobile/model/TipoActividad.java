/*
 * Bean of id, key and name, all Strings and null until set.
 */
package com.caldedex.mobile.model;

/**
 * An activity type (id, key and name).
 */
public class TipoActividad {
    private String idTipoActividad;
    private String clave;
    private String nombre;

    public String getIdTipoActividad() {
        return idTipoActividad;
    }

    public void setIdTipoActividad(String idTipoActividad) {
        this.idTipoActividad = idTipoActividad;
    }

    /**
     * The key has a setter but no getter, so it cannot be read back through this class.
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
