/*
 * Holds one photo record: its id, vin, URL, type, ordering key, and flags for the main photo, an
 * empty slot and a selection state. Instances are Serializable and sort by the numeric value of
 * orden through compareTo. The mosaic adapter reads principal, vacio and the URL when binding a
 * cell, and writes check and checkb together when its checkbox changes.
 */
package com.caldedex.mobile.publicacion;

import java.io.Serializable;

public class ItemPhotopp implements Serializable, Comparable<ItemPhotopp> {

    private String idFoto;
    private String vin;
    private String principal;
    private String tipo;
    private String url;
    private boolean vacio;
    /**
     * Numeric text used as the sort key. compareTo parses it, so every item that is sorted needs a
     * value Integer.parseInt accepts; otherwise NumberFormatException is thrown.
     */
    private String orden;
    private boolean check;
    /**
     * String twin of check. The adapter sets "1" or "0" alongside the boolean and counts selected
     * items from this field, not from check.
     */
    private String checkb;
    private String nombre;

    public ItemPhotopp(String idFoto, String vin, String principal, String tipo, String url, boolean vacio, String orden, boolean check, String checkb, String nombre) {
        this.idFoto = idFoto;
        this.vin = vin;
        this.principal = principal;
        this.tipo = tipo;
        this.url = url;
        this.vacio = vacio;
        this.orden = orden;
        this.check = check;
        this.checkb = checkb;
        this.nombre = nombre;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public boolean isVacio() {
        return vacio;
    }

    public String getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(String idFoto) {
        this.idFoto = idFoto;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVacio(boolean vacio) {
        this.vacio = vacio;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getCheckb() {
        return checkb;
    }

    public void setCheckb(String checkb) {
        this.checkb = checkb;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public int compareTo(ItemPhotopp itemPhotopp) {
        if(Integer.parseInt(this.orden) < Integer.parseInt(itemPhotopp.orden)){
            return -1;
        }
        if(Integer.parseInt(this.orden) > Integer.parseInt(itemPhotopp.orden)){
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ItemPhotopp{" +
                "idFoto='" + idFoto + '\'' +
                ", vin='" + vin + '\'' +
                ", principal='" + principal + '\'' +
                ", tipo='" + tipo + '\'' +
                ", url='" + url + '\'' +
                ", vacio=" + vacio +
                ", orden='" + orden + '\'' +
                ", check=" + check +
                ", checkb='" + checkb + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
