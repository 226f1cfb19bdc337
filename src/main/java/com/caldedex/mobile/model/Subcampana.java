/*
 * Bean of id, key and name, all Strings and null until set.
 */
package com.caldedex.mobile.model;

/**
 * A sub-campaign of a lead source (id, key and name).
 */
public class Subcampana {
    private String idSubcampana;
    private String clave;
    private String nombre;

    public Subcampana() {
    }

    /**
     * Sets only id and name, so clave stays null unless setClave runs later.
     */
    public Subcampana(String idSubcampana, String nombre) {
        this.idSubcampana = idSubcampana;
        this.nombre = nombre;
    }

    public String getIdSubcampana() {
        return idSubcampana;
    }

    public void setIdSubcampana(String idSubcampana) {
        this.idSubcampana = idSubcampana;
    }

    /**
     * The key has a setter but no getter, so it cannot be read back through this class.
     */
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
