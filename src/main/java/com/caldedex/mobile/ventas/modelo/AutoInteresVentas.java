/*
 * Carries one car of interest as plain strings, each null until its setter runs, with nothing
 * validated or converted. Brand, auto, product and colour each come as an id plus a display name
 * set by separate calls, so a caller has to fill both halves to keep them consistent.
 */
package com.caldedex.mobile.ventas.modelo;

/**
 * An open car of interest of the prospect (VentasAbiertasAutoInteres): status, brand, auto,
 * model year, product (version) and colour, each with its id.
 */
public class AutoInteresVentas {
    /**
     * Stored as the text received; no fixed set of status values is checked here.
     */
    private String status;
    private String idMarca;
    private String marca;
    private String idAuto;
    private String auto;
    /**
     * Model year kept as text, for example "2025", so it is never parsed and any format is
     * accepted.
     */
    private String modelo;
    private String idProducto;
    private String producto;
    private String idColor;
    private String color;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdMarca() {
        return idMarca;
    }

    public void setIdMarca(String idMarca) {
        this.idMarca = idMarca;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getIdAuto() {
        return idAuto;
    }

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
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

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getIdColor() {
        return idColor;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
