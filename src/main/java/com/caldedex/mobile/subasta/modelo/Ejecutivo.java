/*
 * Holds an executive's identifier and name as plain strings, with getters and setters and no
 * validation.
 */
package com.caldedex.mobile.subasta.modelo;

public class Ejecutivo {

    private String IdEjecutivo;
    private String Nombre;

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getIdEjecutivo() {
        return IdEjecutivo;
    }

    public void setIdEjecutivo(String idEjecutivo) {
        IdEjecutivo = idEjecutivo;
    }
}
