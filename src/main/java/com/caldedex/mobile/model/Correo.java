package com.caldedex.mobile.model;

/**
 * An e-mail row of a capture form: address, type and type position; error marks a rejected
 * address. The address starts empty.
 */
public class Correo {
    private String email = "";
    private String tipo;
    private Integer tipoPos;
    private boolean error;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setTipoPos(int tipoPos) {
        this.tipoPos = tipoPos;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
