/*
 * Mutable bean of one phone row. The number starts empty, the type position stays null until set,
 * and the error flag starts false.
 */
package com.caldedex.mobile.model;

/**
 * A phone row: number, type and type position, extension; error marks a rejected number. The
 * number starts empty.
 */
public class Telefono {
    private String numero = "";
    private String tipo;
    /**
     * An Integer, so it is null until setTipoPos runs. Unboxing getTipoPos() into an int before
     * then throws NullPointerException.
     */
    private Integer tipoPos;
    private String ext;
    private boolean error;

    public Telefono() {
    }

    /**
     * Takes the type first, then the number. Passing null as the number replaces the empty default
     * with null.
     */
    public Telefono(String tipo, String numero) {
        this.tipo = tipo;
        this.numero = numero;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Integer getTipoPos() {
        return tipoPos;
    }

    /**
     * Takes an int, so once set the position cannot go back to null.
     */
    public void setTipoPos(int tipoPos) {
        this.tipoPos = tipoPos;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
