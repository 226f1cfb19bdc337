/*
 * Plain mutable holder pairing a municipality id with its name; both fields stay null until their
 * setters are called.
 */
package com.caldedex.mobile.model;

/**
 * A municipality of the address pickers.
 */
public class Municipio {
    private String id;
    private String nombre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
