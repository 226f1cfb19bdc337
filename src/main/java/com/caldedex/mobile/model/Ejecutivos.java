package com.caldedex.mobile.model;

/**
 * A sales executive of the pickers: id, name and surnames.
 */
public class Ejecutivos {
    private String idEjecutivo;
    private String nombre;
    private String paterno;
    private String materno;

    public String getIdEjecutivo() {
        return idEjecutivo;
    }

    public void setIdEjecutivo(String idEjecutivo) {
        this.idEjecutivo = idEjecutivo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPaterno(String paterno) {
        this.paterno = paterno;
    }

    public void setMaterno(String materno) {
        this.materno = materno;
    }

    /**
     * Name and both surnames joined by spaces, as the executive pickers list them.
     */
    public String getNombreCompleto() {
        return (nombre + " " + paterno + " " + materno).trim();
    }
}
