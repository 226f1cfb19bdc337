/*
 * Mutable bean with no logic. Each of its six String fields starts null and changes only through
 * its setter, so a reader must allow for null in any field not yet set.
 */
package com.caldedex.mobile.model;

/**
 * A demo car a prospect can test: VIN, product, car, model and their ids.
 */
public class AutoDemo {
    private String vin;
    private String producto;
    private String auto;
    private String modelo;
    /**
     * Ids are held as Strings, not numbers, so they are compared and passed on as text and are
     * never parsed here.
     */
    private String idAuto;
    private String idProducto;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
}
