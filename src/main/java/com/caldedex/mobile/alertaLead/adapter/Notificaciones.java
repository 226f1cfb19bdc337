package com.caldedex.mobile.alertaLead.adapter;

/**
 * One alert setting of the BDC monitor: the label shown and its stored value ("1" on, "0" off).
 */
public class Notificaciones {

    private String Nombre;
    private String Valor;

    public Notificaciones(String nombre, String valor) {
        this.Nombre = nombre;
        this.Valor = valor;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getValor() {
        return Valor;
    }
}
