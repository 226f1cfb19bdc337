/*
 * Plain holder for one discard reason: idValuacion is what the dialog reports when the reason is
 * chosen, and titulo is the text shown for it in the spinner.
 */
package com.caldedex.mobile.llamada;

public class MotivosDescarte {
    private String idValuacion;
    private String titulo;

    public MotivosDescarte(String idValuacion, String titulo) {
        this.idValuacion = idValuacion;
        this.titulo = titulo;
    }

    public MotivosDescarte() {
    }

    public String getIdValuacion() {
        return idValuacion;
    }

    public void setIdValuacion(String idValuacion) {
        this.idValuacion = idValuacion;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
