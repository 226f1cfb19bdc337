package com.caldedex.mobile.model;

/**
 * A prospect status of the capture tabs (id, key and name).
 */
public class Status {
    private String idStatus;
    private String clave;
    private String nombre;

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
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
