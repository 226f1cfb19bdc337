package com.caldedex.mobile.model;

public class Descargable {
    private String nombre;

    public Descargable(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
