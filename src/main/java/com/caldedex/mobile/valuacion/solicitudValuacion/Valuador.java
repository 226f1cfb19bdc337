package com.caldedex.mobile.valuacion.solicitudValuacion;

/**
 * Valuador (appraiser) as returned by ObtieneValuadores: the executive id and the name shown in
 * the spinner.
 */
public class Valuador {

    private String idEjecutivo;
    private String nombre;

    public Valuador(String idEjecutivo, String nombre) {
        this.idEjecutivo = idEjecutivo;
        this.nombre = nombre;
    }

    public String getIdEjecutivo() {
        return idEjecutivo;
    }

    public String getNombre() {
        return nombre;
    }
}
