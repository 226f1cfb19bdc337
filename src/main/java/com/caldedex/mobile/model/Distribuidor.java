/*
 * Carries a distributor's id, name, valuation, brand id and a new-inventory flag. Three
 * constructors fill different subsets of these fields, and setters cover all but the brand id.
 */
package com.caldedex.mobile.model;

public class Distribuidor {

    private String idDistribuidor;
    private String nombre;
    private String valuacion;
    /**
     * The field has an is prefix, but its accessors are isInventarioNuevo and setInventarioNuevo.
     * It defaults to false.
     */
    private boolean isInventarioNuevo;
    /**
     * Only the three-argument constructor sets this, and there is no setter, so objects built any
     * other way keep it null.
     */
    private String idMarca;

    public Distribuidor() {
    }

    public Distribuidor(String idDistribuidor, String nombre, String idMarca) {
        this.idDistribuidor = idDistribuidor;
        this.nombre = nombre;
        this.idMarca = idMarca;
    }

    /**
     * Leaves idMarca and valuacion null.
     */
    public Distribuidor(String idDistribuidor, String nombre) {
        this.idDistribuidor = idDistribuidor;
        this.nombre = nombre;
    }

    public String getIdDistribuidor() {
        return idDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        this.idDistribuidor = idDistribuidor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isInventarioNuevo() {
        return isInventarioNuevo;
    }

    public void setInventarioNuevo(boolean inventarioNuevo) {
        isInventarioNuevo = inventarioNuevo;
    }

    public String getValuacion() {
        return valuacion;
    }

    public void setValuacion(String valuacion) {
        this.valuacion = valuacion;
    }

    public String getIdMarca() {
        return idMarca;
    }
}
