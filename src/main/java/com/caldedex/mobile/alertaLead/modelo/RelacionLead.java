package com.caldedex.mobile.alertaLead.modelo;

/**
 * One lead counter of the BDC monitor (AlertamientoBDC20 row): id, name, quantity, percentage,
 * information text and the drawable shown with it.
 */
public class RelacionLead {

    private String Id;
    private String Nombre;
    private String Cantidad;
    private String Porcentaje;
    private String Informcion;
    private int Imagenes;

    public RelacionLead() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getCantidad() {
        return Cantidad;
    }

    public void setCantidad(String cantidad) {
        Cantidad = cantidad;
    }

    public String getPorcentaje() {
        return Porcentaje;
    }

    public void setPorcentaje(String porcentaje) {
        Porcentaje = porcentaje;
    }

    public String getInformcion() {
        return Informcion;
    }

    public void setInformcion(String informcion) {
        Informcion = informcion;
    }

    public int getImagenes() {
        return Imagenes;
    }

    public void setImagenes(int imagenes) {
        Imagenes = imagenes;
    }
}
