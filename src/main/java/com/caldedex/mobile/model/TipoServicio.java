package com.caldedex.mobile.model;

/**
 * A service type of the service appointments (id and name).
 */
public class TipoServicio {
    private String idTipoServicio;
    private String nombre;

    public String getIdTipoServicio() {
        return idTipoServicio;
    }

    public void setIdTipoServicio(String idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
