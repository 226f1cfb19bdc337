/*
 * Mutable bean of a saved route. Its strings stay null until set, and its selection flag starts
 * false and is switched only by setSelected.
 */
package com.caldedex.mobile.model;

/**
 * A saved route: id, name, encoded polyline and whether it is selected.
 */
public class Rutas {
    private String idRuta;
    private String nombre;
    /**
     * Held only as encoded text; nothing in this class decodes it into points.
     */
    private String polyline;
    /**
     * Starts false, the Java default for boolean.
     */
    private boolean selected;

    public String getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(String idRuta) {
        this.idRuta = idRuta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
