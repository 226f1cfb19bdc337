/*
 * Holds an idMotivoRechazo and a nombre, plus a checked flag that starts false and changes only
 * through setChecked; the Strings stay null until set.
 */
package com.caldedex.mobile.model;

public class TipoRechazo {
    private String idMotivoRechazo;
    private String nombre;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIdMotivoRechazo() {
        return idMotivoRechazo;
    }

    public void setIdMotivoRechazo(String idMotivoRechazo) {
        this.idMotivoRechazo = idMotivoRechazo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
