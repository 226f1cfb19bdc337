/*
 * Bean pairing an id with a name. Both are Strings that stay null until set, and the id is never
 * parsed.
 */
package com.caldedex.mobile.model;

/**
 * A colour of the catalogue (id and name).
 */
public class Colores {
    private String idColor;
    private String nombre;

    public String getIdColor() {
        return idColor;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
