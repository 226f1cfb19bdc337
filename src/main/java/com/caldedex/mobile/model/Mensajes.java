/*
 * Mutable bean of an inbox message. Its ten String fields stay null until set, and its selection
 * flag starts false. Read state, date and ids are all kept as text, so nothing is parsed or
 * checked here.
 */
package com.caldedex.mobile.model;

/**
 * A message of the communications inbox.
 */
public class Mensajes {
    private String idMensaje;
    private String tipo;
    /**
     * A String, not a boolean, so the read state is compared as text.
     */
    private String leido;
    private String titulo;
    private String mensaje;
    private String idParticipante;
    private String nombre;
    private String idSeguimiento;
    /**
     * Kept exactly as the text it was set with; no date parsing happens here.
     */
    private String fecha;
    private String observaciones;
    private String auto;
    /**
     * Starts false, the Java default for boolean.
     */
    private boolean selected;

    public String getIdMensaje() {
        return idMensaje;
    }

    public void setIdMensaje(String idMensaje) {
        this.idMensaje = idMensaje;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getLeido() {
        return leido;
    }

    public void setLeido(String leido) {
        this.leido = leido;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getIdParticipante() {
        return idParticipante;
    }

    public void setIdParticipante(String idParticipante) {
        this.idParticipante = idParticipante;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIdSeguimiento() {
        return idSeguimiento;
    }

    public void setIdSeguimiento(String idSeguimiento) {
        this.idSeguimiento = idSeguimiento;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * observaciones and auto have setters but no getters, so they cannot be read back through this
     * class.
     */
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public boolean isSelected() {
        return selected;
    }
}
