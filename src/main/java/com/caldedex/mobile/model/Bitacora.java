package com.caldedex.mobile.model;

/**
 * An entry of a prospect's log: when it was registered, its status and privacy.
 */
public class Bitacora {
    private String registro;
    private String status;
    private String privacidad;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrivacidad() {
        return privacidad;
    }

    public void setPrivacidad(String privacidad) {
        this.privacidad = privacidad;
    }
}
