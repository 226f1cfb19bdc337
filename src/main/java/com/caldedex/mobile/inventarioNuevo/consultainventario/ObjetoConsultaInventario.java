package com.caldedex.mobile.inventarioNuevo.consultainventario;

import java.io.Serializable;

/**
 * One row of the inventory query: either a car in stock (InventarioInteresados: VIN, version,
 * purchase, publication and sale price, mileage) or a prospect interested in it
 * (InventarioInteresadosProspectos: prospect and follow-up ids, name, date, status and whether
 * the prospect is marked important). Each constructor takes the columns in the order the reply
 * carries them.
 */
public class ObjetoConsultaInventario implements Serializable {

    private String vin;
    private String version;
    private String precioCompra;
    private String precioPublicacion;
    private String precioVenta;
    private String kilometraje;

    private String idProspecto;
    private String idSeguimiento;
    private String nombre;
    private String fecha;
    private String status;
    private boolean importante;

    public ObjetoConsultaInventario(String vin, String version, String precioCompra,
                                    String precioPublicacion, String precioVenta, String kilometraje) {
        this.vin = vin;
        this.version = version;
        this.precioCompra = precioCompra;
        this.precioPublicacion = precioPublicacion;
        this.precioVenta = precioVenta;
        this.kilometraje = kilometraje;
    }

    public ObjetoConsultaInventario(String idProspecto, String idSeguimiento, String nombre,
                                    String fecha, String status, boolean importante) {
        this.idProspecto = idProspecto;
        this.idSeguimiento = idSeguimiento;
        this.nombre = nombre;
        this.fecha = fecha;
        this.status = status;
        this.importante = importante;
    }

    public String getVersion() {
        return version;
    }

    public String getPrecioCompra() {
        return precioCompra;
    }

    public String getPrecioPublicacion() {
        return precioPublicacion;
    }

    public String getPrecioVenta() {
        return precioVenta;
    }

    public String getKilometraje() {
        return kilometraje;
    }

    public String getIdProspecto() {
        return idProspecto;
    }

    public String getIdSeguimiento() {
        return idSeguimiento;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFecha() {
        return fecha;
    }

    public String getStatus() {
        return status;
    }

    public boolean isImportante() {
        return importante;
    }
}
