/*
 * Holds one warranty row as three strings, each null until its setter runs. activo stays text
 * rather than a boolean, so whatever value arrives is stored unchanged.
 */
package com.caldedex.mobile.ventas.modelo;

/**
 * An extended warranty of the garantia catalog (id, name, active flag).
 */
public class Garantia {
    private String idGarantia;
    private String nombre;
    private String activo;

    public String getIdGarantia() {
        return idGarantia;
    }

    public void setIdGarantia(String idGarantia) {
        this.idGarantia = idGarantia;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }
}
