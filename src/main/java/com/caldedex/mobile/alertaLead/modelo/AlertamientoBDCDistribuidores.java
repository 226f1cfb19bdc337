/*
 * Serializable holder for one distributor entry: five String attributes, a primeroAgencia flag and
 * a concatenado string. They are filled either all at once through the seven-argument constructor
 * or one by one through the setters. Nothing is derived or validated, and each getter returns
 * exactly what was stored; unset Strings stay null and the flag stays false.
 */
package com.caldedex.mobile.alertaLead.modelo;

import java.io.Serializable;

/**
 * No field is transient, so all seven values take part in Java serialization.
 */
public class AlertamientoBDCDistribuidores implements Serializable {

    public String getConcatenado() {
        return concatenado;
    }

    public void setConcatenado(String concatenado) {
        this.concatenado = concatenado;
    }

    private String IdDistribuidor;
    private String Nombre;
    private String Marca;
    private String GrupoCorporativo;
    private String Filtrado;
    private boolean primeroAgencia;
    private String concatenado;

    public AlertamientoBDCDistribuidores() {

    }

    /**
     * Arguments map one-to-one onto the fields in declaration order. The capitalised fields are
     * assigned without this. because the lowercase parameter names differ from them in case.
     */
    public AlertamientoBDCDistribuidores(String idDistribuidor, String nombre, String marca, String grupoCorporativo, String filtrado, boolean primeroAgencia, String concatenado) {
        IdDistribuidor = idDistribuidor;
        Nombre = nombre;
        Marca = marca;
        GrupoCorporativo = grupoCorporativo;
        Filtrado = filtrado;
        this.primeroAgencia = primeroAgencia;
        this.concatenado = concatenado;
    }

    public String getIdDistribuidor() {
        return IdDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        IdDistribuidor = idDistribuidor;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getMarca() {
        return Marca;
    }

    public void setMarca(String marca) {
        Marca = marca;
    }

    public String getGrupoCorporativo() {
        return GrupoCorporativo;
    }

    public void setGrupoCorporativo(String grupoCorporativo) {
        GrupoCorporativo = grupoCorporativo;
    }

    public String getFiltrado() {
        return Filtrado;
    }

    public void setFiltrado(String filtrado) {
        Filtrado = filtrado;
    }

    public boolean isPrimeroAgencia() {
        return primeroAgencia;
    }

    public void setPrimeroAgencia(boolean primeroAgencia) {
        this.primeroAgencia = primeroAgencia;
    }


    /**
     * Only Nombre and concatenado are printed, so two entries with equal values for those render
     * identically even when their ids differ.
     */
    @Override
    public String toString() {
        return "{" +
                ", Nombre='" + Nombre + '\'' +
                ", concatenado='" + concatenado + '\'' +
                '}';
    }
}
