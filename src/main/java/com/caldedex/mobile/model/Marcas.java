package com.caldedex.mobile.model;

/**
 * A make of the catalogue (id and name); the kilometre ranges reuse it as value and label.
 */
public class Marcas {
    private String idMarca;
    private String nombre;

    public Marcas() {
    }

    public Marcas(String idMarca, String nombre) {
        this.idMarca = idMarca;
        this.nombre = nombre;
    }

    public String getIdMarca() {
        return idMarca;
    }

    public void setIdMarca(String idMarca) {
        this.idMarca = idMarca;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
