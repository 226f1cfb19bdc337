package com.caldedex.mobile.model;

/**
 * A car of the catalogue (id and name), as the car pickers list it.
 */
public class Autos {
    private String idAuto;
    private String nombre;

    public String getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
