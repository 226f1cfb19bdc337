/*
 * Represents one news item. The constructor fills the name, description, url and type, and the
 * other fields stay null until their setters run. Because only this constructor is declared, Java
 * supplies no no-argument constructor, so every instance needs those four values up front.
 */
package com.caldedex.mobile.model;

import com.squareup.picasso.RequestCreator;

public class NoticiasItems {


    private RequestCreator imagen;
    private String IdNoticia;
    private String Nombre;
    private String Descripcion;
    private String Url;
    private String Version;
    private String Origen;
    private String Destino;
    /**
     * Kept as text; no date format is checked.
     */
    private String Fecha;
    private String Tipo;

    /**
     * Assigns the capitalized fields directly. The parameters differ from the fields only in case,
     * so nothing is shadowed, and writing this.Tipo has the same effect as the other three
     * assignments.
     */
    public NoticiasItems(String nombre, String descripcion, String url, String tipo) {
        Nombre = nombre;
        Descripcion = descripcion;
        Url = url;
        this.Tipo = tipo;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getIdNoticia() {
        return IdNoticia;
    }

    public void setIdNoticia(String idNoticia) {
        IdNoticia = idNoticia;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getOrigen() {
        return Origen;
    }

    public void setOrigen(String origen) {
        Origen = origen;
    }

    public String getDestino() {
        return Destino;
    }

    public void setDestino(String destino) {
        Destino = destino;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

}
