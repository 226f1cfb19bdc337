package com.caldedex.mobile.alertaLead.modelo;

/**
 * One entry of the alert history (HistoricoNotificaciones row): notification and prospect ids,
 * title, message, type code and the date and time already split for display.
 */
public class HistorialNotificaciones {

    private String IdNotificacion;
    private String IdProspecto;
    private String TituloNotificacion;
    private String MensajeNotificaicon;
    private String TipoNotificacion;
    private String Fecha;
    private String Hora;

    public HistorialNotificaciones() {
    }

    public void setIdNotificacion(String idNotificacion) {
        IdNotificacion = idNotificacion;
    }

    public String getIdProspecto() {
        return IdProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        IdProspecto = idProspecto;
    }

    public String getTituloNotificacion() {
        return TituloNotificacion;
    }

    public void setTituloNotificacion(String tituloNotificacion) {
        TituloNotificacion = tituloNotificacion;
    }

    public String getMensajeNotificaicon() {
        return MensajeNotificaicon;
    }

    public void setMensajeNotificaicon(String mensajeNotificaicon) {
        MensajeNotificaicon = mensajeNotificaicon;
    }

    public String getTipoNotificacion() {
        return TipoNotificacion;
    }

    public void setTipoNotificacion(String tipoNotificacion) {
        TipoNotificacion = tipoNotificacion;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getHora() {
        return Hora;
    }

    public void setHora(String hora) {
        Hora = hora;
    }
}
