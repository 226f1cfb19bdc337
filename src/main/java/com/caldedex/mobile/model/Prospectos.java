/*
 * Mutable bean of a listed prospect. Its ten String fields each stay null until set, and nothing
 * here derives one field from another or checks any value.
 */
package com.caldedex.mobile.model;

/**
 * A prospect as the pickers and valuation lists show it.
 */
public class Prospectos {
    private String idProspecto;
    private String nombre;
    private String marca;
    private String status;
    private String auto;
    /**
     * One String, so several classifications, if present, stay joined as given.
     */
    private String clasificaciones;
    /**
     * This field alone uses an underscore, and its accessors follow the field name as
     * getFecha_solicitud and setFecha_solicitud. Renaming the field this way changes the names
     * callers use.
     */
    private String fecha_solicitud;
    private String placas;
    /**
     * Held apart from status, so setting one does not update the other.
     */
    private String idStatus;
    /**
     * Null when the caller sets no valuation id, so readers must allow for that.
     */
    private String idValuacion;

    public String getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getClasificaciones() {
        return clasificaciones;
    }

    public void setClasificaciones(String clasificaciones) {
        this.clasificaciones = clasificaciones;
    }

    public String getFecha_solicitud() {
        return fecha_solicitud;
    }

    public void setFecha_solicitud(String fecha_solicitud) {
        this.fecha_solicitud = fecha_solicitud;
    }

    public String getPlacas() {
        return placas;
    }

    public void setPlacas(String placas) {
        this.placas = placas;
    }

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
    }

    public String getIdValuacion() {
        return idValuacion;
    }

    public void setIdValuacion(String idValuacion) {
        this.idValuacion = idValuacion;
    }
}
