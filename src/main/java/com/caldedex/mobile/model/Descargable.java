package com.caldedex.mobile.model;

/**
 * An attachment of an e-mail, listed by its file name.
 */
public class Descargable {
    private String nombre;

    public Descargable(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
