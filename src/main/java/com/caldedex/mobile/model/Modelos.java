package com.caldedex.mobile.model;

/**
 * A model year of the catalogue, with the car and product it belongs to.
 */
public class Modelos {
    private String idAuto;
    private String modelo;
    private String idProducto;

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
}
