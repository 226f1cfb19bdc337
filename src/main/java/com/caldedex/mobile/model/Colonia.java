package com.caldedex.mobile.model;

/**
 * A neighbourhood of the address pickers.
 */
public class Colonia {
    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
