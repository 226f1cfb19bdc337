/*
 * Holds one inventory row as strings, each null until set, with no checks or conversion.
 * Descriptive fields such as marca, auto, version and the two colours each sit beside an id field
 * that has its own setter. Purchase and sale prices arrive already formatted, so they are kept for
 * display as they are; any arithmetic on them would need parsing first.
 */
package com.caldedex.mobile.ventas.modelo;

/**
 * A car of the dealer's stock offered for a sale (InventarioAutos), one row of the inventory
 * table: its place in the page, VIN, engine, stock number, make, model, version, colours, entry
 * date, certificate, invoice, mileage and purchase and sale prices (already formatted).
 */
public class InventarioAutos {
    /**
     * The row's place in the page, kept as text rather than an int. Comparing these strings would
     * put "10" before "9", so convert them before ordering.
     */
    private String count;
    /**
     * Serial text of the car. No length or character check is made, so any string is accepted.
     */
    private String serie;
    private String motor;
    private String noInventario;
    private String marca;
    private String idMarca;
    private String modelo;
    private String auto;
    private String idAuto;
    private String version;
    private String idVersion;
    private String color;
    private String idColor;
    /**
     * Interior colour, separate from the exterior color field, each with its own id.
     */
    private String colorInterior;
    private String idColorInterior;
    /**
     * Entry date in whatever format the source sends; no date parsing happens here.
     */
    private String ingreso;
    private String certificado;
    private String factura;
    /**
     * Mileage kept as text, so any units or separators stay as received.
     */
    private String kilometraje;
    /**
     * Purchase price, already formatted. Working out a margin against venta means parsing both
     * texts first.
     */
    private String compra;
    private String venta;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public void setNoInventario(String noInventario) {
        this.noInventario = noInventario;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setIdMarca(String idMarca) {
        this.idMarca = idMarca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIdVersion(String idVersion) {
        this.idVersion = idVersion;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    public String getColorInterior() {
        return colorInterior;
    }

    public void setColorInterior(String colorInterior) {
        this.colorInterior = colorInterior;
    }

    public void setIdColorInterior(String idColorInterior) {
        this.idColorInterior = idColorInterior;
    }

    public String getIngreso() {
        return ingreso;
    }

    public void setIngreso(String ingreso) {
        this.ingreso = ingreso;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getFactura() {
        return factura;
    }

    public void setFactura(String factura) {
        this.factura = factura;
    }

    public String getKilometraje() {
        return kilometraje;
    }

    public void setKilometraje(String kilometraje) {
        this.kilometraje = kilometraje;
    }

    public String getCompra() {
        return compra;
    }

    public void setCompra(String compra) {
        this.compra = compra;
    }

    public String getVenta() {
        return venta;
    }

    public void setVenta(String venta) {
        this.venta = venta;
    }
}
