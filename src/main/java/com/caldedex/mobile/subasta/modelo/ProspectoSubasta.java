/*
 * Holds one prospect row as plain strings, with getters and setters and no checks or conversions.
 * The list adapter reads several of these fields. It parses the start and end dates with the
 * pattern yyyy-MM-dd HH:mm:ss, shows the elapsed-time parts as text, upper-cases the name and
 * compares the rejected flag with "1".
 */
package com.caldedex.mobile.subasta.modelo;

public class ProspectoSubasta {

    private String IdProspecto;
    /**
     * Shown upper-cased in each child row; the adapter calls toUpperCase on it, so it must not be
     * null.
     */
    private String Prospecto;
    private String AutoInteres;
    /**
     * Parsed with yyyy-MM-dd HH:mm:ss for group 0 rows; the time since this date drives the
     * running chronometer and turns it red from 12 minutes.
     */
    private String FechaInicioSubasta;
    private String FechaAsignacion;
    private String IdEjecutivoAsignado;
    private String EjecutivoAsignado;
    private String AsignadoManualmente;
    private String AsignadoPor;
    private String Observaciones;
    /**
     * Parsed the same way for group 1 rows, where the time since it is shown either as days and
     * hours or as a running chronometer.
     */
    private String FechaFinSubasta;
    private String Confirmado;
    /**
     * These four elapsed-time parts are kept as text and joined unchanged into the group 2 and 3
     * rows, so no number format is enforced.
     */
    private String DiasTranscurridos;
    private String HorasTranscurridas;
    private String MinutosTranscurridos;
    private String SegundosTranscurridos;
    /**
     * The adapter compares this flag with the literal "1" to choose the highlighted background.
     * Any other value, including "0", leaves the background transparent, and null throws.
     */
    private String ProspectoRechazado;
    private String FechaConfirmacion;
    private String Status;
    private String IdSeguimiento;
    private String FechaCaducidad;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFechaConfirmacion() {
        return FechaConfirmacion;
    }

    public void setFechaConfirmacion(String fechaConfirmacion) {
        FechaConfirmacion = fechaConfirmacion;
    }

    public String getIdProspecto() {
        return IdProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        IdProspecto = idProspecto;
    }

    public String getProspecto() {
        return Prospecto;
    }

    public void setProspecto(String prospecto) {
        Prospecto = prospecto;
    }

    public String getAutoInteres() {
        return AutoInteres;
    }

    public void setAutoInteres(String autoInteres) {
        AutoInteres = autoInteres;
    }

    public String getFechaInicioSubasta() {
        return FechaInicioSubasta;
    }

    public void setFechaInicioSubasta(String fechaInicioSubasta) {
        FechaInicioSubasta = fechaInicioSubasta;
    }

    public String getFechaAsignacion() {
        return FechaAsignacion;
    }

    public void setFechaAsignacion(String fechaAsignacion) {
        FechaAsignacion = fechaAsignacion;
    }

    public String getIdEjecutivoAsignado() {
        return IdEjecutivoAsignado;
    }

    public void setIdEjecutivoAsignado(String idEjecutivoAsignado) {
        IdEjecutivoAsignado = idEjecutivoAsignado;
    }

    public String getEjecutivoAsignado() {
        return EjecutivoAsignado;
    }

    public void setEjecutivoAsignado(String ejecutivoAsignado) {
        EjecutivoAsignado = ejecutivoAsignado;
    }

    public String getAsignadoManualmente() {
        return AsignadoManualmente;
    }

    public void setAsignadoManualmente(String asignadoManualmente) {
        AsignadoManualmente = asignadoManualmente;
    }

    public String getAsignadoPor() {
        return AsignadoPor;
    }

    public void setAsignadoPor(String asignadoPor) {
        AsignadoPor = asignadoPor;
    }

    public String getObservaciones() {
        return Observaciones;
    }

    public void setObservaciones(String observaciones) {
        Observaciones = observaciones;
    }

    public String getFechaFinSubasta() {
        return FechaFinSubasta;
    }

    public void setFechaFinSubasta(String fechaFinSubasta) {
        FechaFinSubasta = fechaFinSubasta;
    }

    public String getConfirmado() {
        return Confirmado;
    }

    public String getFechaCaducidad() {
        return FechaCaducidad;
    }

    public void setFechaCaducidad(String fechaCaducidad) {
        FechaCaducidad = fechaCaducidad;
    }

    public String getIdSeguimiento() {
        return IdSeguimiento;
    }

    public void setIdSeguimiento(String idSeguimiento) {
        IdSeguimiento = idSeguimiento;
    }

    public void setConfirmado(String confirmado) {
        this.Confirmado = confirmado;
    }

    public String getDiasTranscurridos() {
        return DiasTranscurridos;
    }

    public void setDiasTranscurridos(String diasTranscurridos) {
        DiasTranscurridos = diasTranscurridos;
    }

    public String getHorasTranscurridas() {
        return HorasTranscurridas;
    }

    public void setHorasTranscurridas(String horasTranscurridas) {
        HorasTranscurridas = horasTranscurridas;
    }

    public String getMinutosTranscurridos() {
        return MinutosTranscurridos;
    }

    public void setMinutosTranscurridos(String minutosTranscurridos) {
        MinutosTranscurridos = minutosTranscurridos;
    }

    public String getSegundosTranscurridos() {
        return SegundosTranscurridos;
    }

    public void setSegundosTranscurridos(String segundosTranscurridos) {
        SegundosTranscurridos = segundosTranscurridos;
    }

    public String getProspectoRechazado() {
        return ProspectoRechazado;
    }

    public void setProspectoRechazado(String prospectoRechazado) {
        ProspectoRechazado = prospectoRechazado;
    }
}
