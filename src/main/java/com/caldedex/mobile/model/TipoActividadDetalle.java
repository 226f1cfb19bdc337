/*
 * Plain data holder for one detail entry: its own id, the idTipoActividad value it carries, clave,
 * nombre, and two flags, tieneValuacion and tieneDemo. Only the implicit no-argument constructor
 * exists, so every value arrives through a setter after creation.
 */
package com.caldedex.mobile.model;

public class TipoActividadDetalle {
    private String idTipoActividadDetalle;
    private String idTipoActividad;
    private String clave;
    private String nombre;
    /**
     * Both flags default to false until their setters run, and the String fields stay null until
     * set.
     */
    private boolean tieneValuacion;
    private boolean tieneDemo;

    public boolean isTieneDemo() {
        return tieneDemo;
    }

    public void setTieneDemo(boolean tieneDemo) {
        this.tieneDemo = tieneDemo;
    }

    public String getIdTipoActividadDetalle() {
        return idTipoActividadDetalle;
    }

    public void setIdTipoActividadDetalle(String idTipoActividadDetalle) {
        this.idTipoActividadDetalle = idTipoActividadDetalle;
    }

    public String getIdTipoActividad() {
        return idTipoActividad;
    }

    public void setIdTipoActividad(String idTipoActividad) {
        this.idTipoActividad = idTipoActividad;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isTieneValuacion() {
        return tieneValuacion;
    }

    public void setTieneValuacion(boolean tieneValuacion) {
        this.tieneValuacion = tieneValuacion;
    }
}
