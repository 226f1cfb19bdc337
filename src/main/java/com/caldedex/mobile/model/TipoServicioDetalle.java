/*
 * Plain holder for an idTipoServicioDetalle and a nombre, both null until their setters run, with
 * no logic beyond get and set.
 */
package com.caldedex.mobile.model;

public class TipoServicioDetalle {
    private String idTipoServicioDetalle;
    private String nombre;

    public String getIdTipoServicioDetalle() {
        return idTipoServicioDetalle;
    }

    public void setIdTipoServicioDetalle(String idTipoServicioDetalle) {
        this.idTipoServicioDetalle = idTipoServicioDetalle;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
