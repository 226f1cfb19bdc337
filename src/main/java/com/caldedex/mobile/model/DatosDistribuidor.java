/*
 * Mutable bean of nine String fields, each null until set. Nothing is formatted or checked here,
 * so any layout of the address or phone text is whatever the caller stored.
 */
package com.caldedex.mobile.model;

/**
 * A dealer's contact data shown in the contact console.
 */
public class DatosDistribuidor {
    private String summaryDistribuidor;
    private String calle;
    private String colonia;
    /**
     * Kept as a String, so leading zeros of a postal code survive.
     */
    private String cp;
    private String delegacion;
    /**
     * One String for all phones: if it holds several numbers, they stay joined as given, since
     * nothing here splits them.
     */
    private String telefonos;
    private String pais;
    private String localidad;
    /**
     * Held apart from telefonos, and nothing here joins the two.
     */
    private String lada;

    public String getSummaryDistribuidor() {
        return summaryDistribuidor;
    }

    public void setSummaryDistribuidor(String summaryDistribuidor) {
        this.summaryDistribuidor = summaryDistribuidor;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getDelegacion() {
        return delegacion;
    }

    public void setDelegacion(String delegacion) {
        this.delegacion = delegacion;
    }

    public String getTelefonos() {
        return telefonos;
    }

    public void setTelefonos(String telefonos) {
        this.telefonos = telefonos;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getLada() {
        return lada;
    }

    public void setLada(String lada) {
        this.lada = lada;
    }
}
