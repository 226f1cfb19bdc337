/*
 * Holds a phone number with its label as two plain strings; the no-argument constructor leaves
 * both null until the setters fill them.
 */
package com.caldedex.mobile.subasta.modelo;

public class Tel {

    private String Etiqueta;
    private String Numero;

    public Tel() {
    }

    public Tel(String etiqueta, String numero) {
        Etiqueta = etiqueta;
        Numero = numero;
    }

    public String getEtiqueta() {
        return Etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        Etiqueta = etiqueta;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }
}
