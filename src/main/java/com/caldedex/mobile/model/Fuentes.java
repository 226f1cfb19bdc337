/*
 * Bean of id, name and key, all Strings.
 */
package com.caldedex.mobile.model;

/**
 * A lead source (id, name and key).
 */
public class Fuentes {
    private String idFuente;
    private String nombre;
    private String clave;

    /**
     * Leaves all three fields null so they can be filled through the setters. The three-argument
     * constructor sets them in one step.
     */
    public Fuentes() {
    }

    public Fuentes(String idFuente, String nombre, String clave) {
        this.idFuente = idFuente;
        this.nombre = nombre;
        this.clave = clave;
    }

    public String getIdFuente() {
        return idFuente;
    }

    public void setIdFuente(String idFuente) {
        this.idFuente = idFuente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * The key has a setter but no getter, so it cannot be read back through this class.
     */
    public void setClave(String clave) {
        this.clave = clave;
    }
}
