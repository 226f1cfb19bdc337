package com.caldedex.mobile.valuacion.checkListLegal.modelo;

import java.io.Serializable;

/**
 * One selectable rejection reason. check records whether the user has ticked it, and it starts
 * false. Like Legal, it is Serializable, so the rejection dialog keeps its reasons in its arguments.
 */
public class MotivosRechazo implements Serializable {
    private String idTipoDeDeclinacion;
    private String nombre;
    private boolean check;
    private  String contenido;

    /**
     * This field has a getter but no setter, and the constructor does not assign it, so within
     * this class it stays null.
     */
    private String precioMotivo;

    public String getPrecioMotivo() {
        return precioMotivo;
    }



    public String getObservacioMotivo() {
        return observacioMotivo;
    }



    private String observacioMotivo;

    /**
     * Sets only the id and the name. check starts false, and contenido stays null until its setter
     * runs.
     */
    public MotivosRechazo(String idTipoDeDeclinacion, String nombre) {
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
        this.nombre = nombre;
    }

    public String getIdTipoDeDeclinacion() {
        return idTipoDeDeclinacion;
    }

    public void setIdTipoDeDeclinacion(String idTipoDeDeclinacion) {
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

}
