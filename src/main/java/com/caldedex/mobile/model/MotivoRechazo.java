/*
 * Holds one rejection reason as an id and a display name, both plain strings that stay null until
 * set.
 */
package com.caldedex.mobile.model;

public class MotivoRechazo {
    private String idTipoDeRechazo;
    private String nombre;

    public String getIdTipoDeRechazo() {
        return idTipoDeRechazo;
    }

    public void setIdTipoDeRechazo(String idTipoDeRechazo) {
        this.idTipoDeRechazo = idTipoDeRechazo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
