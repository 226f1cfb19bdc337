package com.caldedex.mobile.valuacion.valuacionChecks.models;

/**
 * One entry of the semaphore help: the title and the explanation shown by infoCheck when the
 * user taps an info icon of the price section. The checklist adapters pick entries by position.
 */
public class InfoSemaforo {

    private String titulo;
    private String descripcion;

    public InfoSemaforo(String titulo, String descripcion) {
        this.titulo = titulo;
        this.descripcion = descripcion;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
