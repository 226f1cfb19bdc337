/*
 * Holds an email's recipients text, subject and body, plus a prospect id and name, as plain
 * properties with no validation.
 */
package com.caldedex.mobile.eMail;

/**
 * Email object
 */
class ObjetoEmail {

    private String correos;
    private String asunto;
    private String mensaje;
    private String idProspecto;
    private String nombreProspecto;

    public String getCorreos() {
        return correos;
    }

    public void setCorreos(String correos) {
        this.correos = correos;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getMensaje() {
        // The body is never returned as null: an unset or null message reads as an empty string,
        // so callers can append to it or measure it directly.
        return (mensaje == null ? "" : mensaje);
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getNombreProspecto() {
        return nombreProspecto;
    }

    public void setNombreProspecto(String nombreProspecto) {
        this.nombreProspecto = nombreProspecto;
    }

    public String getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }
}
