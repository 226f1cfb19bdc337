/*
 * Holds one scheduled visit or activity for a prospect as a plain mutable bean: ids and display
 * names as strings, the scheduled moment as a Date, and a set of boolean flags. Every flag starts
 * false and is changed only through its own setter. No method here derives one flag from another
 * or from status, so the code that fills the object decides all of them. The only computed value
 * is getProgramadaString, which turns programada into text.
 */
package com.caldedex.mobile.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetalleVisita {


    private String idProspecto;
    private String idSeguimiento;
    /**
     * Kept as free text next to programada, and nothing here keeps the two in step, so setting one
     * does not update the other.
     */
    private String dia;

    private String idTipoActividad;
    /**
     * Shared by reference: the getter returns and the setter stores the same Date object. Mutating
     * that object elsewhere changes this visit's schedule and the string from getProgramadaString.
     */
    private Date programada;
    private String nombreProspecto;
    private String nombreTipoActividad;
    private String nombreTipoActividadDetalle;
    private String observaciones;
    private String idEjecutivo;
    private String ejecutivo;
    /**
     * Plain string with no validation or fixed set of values here.
     */
    private String status;

    /**
     * These flags are named after buttons. Each is an independent toggle that defaults to false,
     * so a fresh object has none of them on until a setter runs.
     */
    private boolean btnDuplicados = false;
    private boolean btnReprogramar = false;
    private boolean btnCumplir = false;

    /**
     * Completion markers that are independent of status and of each other.
     */
    private boolean visitaFinalizada = false;
    private boolean presentacionFinalizada = false;

    /**
     * Can hold a different id than idEjecutivo, and nothing ties the two together.
     */
    private String idEjecutivoPresentacion;

    private String autoDeInteres;


    private boolean btnDigitalizar = false;

    /**
     * Stored as two separate flags, so both or neither can be true. Nothing here makes them
     * exclusive.
     */
    private boolean btnNoLlego = false;
    private boolean btnSiLlego = false;

    /**
     * Display-state flags with no logic attached; they only carry what callers set.
     */
    private boolean ocupado = false;
    private boolean resaltado = false;
    private boolean mostrarOpaco = false;

    public String getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }

    public String getIdSeguimiento() {
        return idSeguimiento;
    }

    public void setIdSeguimiento(String idSeguimiento) {
        this.idSeguimiento = idSeguimiento;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getIdTipoActividad() {
        return idTipoActividad;
    }

    public void setIdTipoActividad(String idTipoActividad) {
        this.idTipoActividad = idTipoActividad;
    }

    public Date getProgramada() {
        return programada;
    }

    public void setProgramada(Date programada) {
        this.programada = programada;
    }

    public String getNombreProspecto() {
        return nombreProspecto;
    }

    public void setNombreProspecto(String nombreProspecto) {
        this.nombreProspecto = nombreProspecto;
    }

    public String getNombreTipoActividad() {
        return nombreTipoActividad;
    }

    public void setNombreTipoActividad(String nombreTipoActividad) {
        this.nombreTipoActividad = nombreTipoActividad;
    }

    public String getNombreTipoActividadDetalle() {
        return nombreTipoActividadDetalle;
    }

    public void setNombreTipoActividadDetalle(String nombreTipoActividadDetalle) {
        this.nombreTipoActividadDetalle = nombreTipoActividadDetalle;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public boolean isBtnDuplicados() {
        return btnDuplicados;
    }

    public void setBtnDuplicados(boolean btnDuplicados) {
        this.btnDuplicados = btnDuplicados;
    }

    public boolean isBtnReprogramar() {
        return btnReprogramar;
    }

    public void setBtnReprogramar(boolean btnReprogramar) {
        this.btnReprogramar = btnReprogramar;
    }

    public boolean isBtnCumplir() {
        return btnCumplir;
    }

    public void setBtnCumplir(boolean btnCumplir) {
        this.btnCumplir = btnCumplir;
    }

    public boolean isBtnDigitalizar() {
        return btnDigitalizar;
    }

    public void setBtnDigitalizar(boolean btnDigitalizar) {
        this.btnDigitalizar = btnDigitalizar;
    }

    public String getIdEjecutivo() {
        return idEjecutivo;
    }

    public void setIdEjecutivo(String idEjecutivo) {
        this.idEjecutivo = idEjecutivo;
    }

    public String getEjecutivo() {
        return ejecutivo;
    }

    public void setEjecutivo(String ejecutivo) {
        this.ejecutivo = ejecutivo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Formats programada as the date followed by the 24-hour time, in the JVM default time zone.
     * For example, 2:07:09 in the afternoon gives a time part of 14:07:09. programada must be set
     * first, because formatting a null Date throws NullPointerException.
     */
    public String getProgramadaString(){

        // Builds a new formatter on each call because SimpleDateFormat keeps mutable internal
        // state and is not thread-safe to share. In the pattern, MM is month and mm is minute, so
        // swapping them changes the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String stringData = sdf.format(this.programada);

        return stringData;

    }

    public boolean isVisitaFinalizada() {
        return visitaFinalizada;
    }

    public void setVisitaFinalizada(boolean visitaFinalizada) {
        this.visitaFinalizada = visitaFinalizada;
    }

    public boolean isPresentacionFinalizada() {
        return presentacionFinalizada;
    }

    public void setPresentacionFinalizada(boolean presentacionFinalizada) {
        this.presentacionFinalizada = presentacionFinalizada;
    }

    public String getIdEjecutivoPresentacion() {
        return idEjecutivoPresentacion;
    }

    public void setIdEjecutivoPresentacion(String idEjecutivoPresentacion) {
        this.idEjecutivoPresentacion = idEjecutivoPresentacion;
    }

    public String getAutoDeInteres() {
        return autoDeInteres;
    }

    public void setAutoDeInteres(String autoDeInteres) {
        this.autoDeInteres = autoDeInteres;
    }

    public boolean isBtnNoLlego() {
        return btnNoLlego;
    }

    public void setBtnNoLlego(boolean btnNoLlego) {
        this.btnNoLlego = btnNoLlego;
    }

    public boolean isOcupado() {
        return ocupado;
    }

    public void setOcupado(boolean ocupado) {
        this.ocupado = ocupado;
    }

    public boolean isResaltado() {
        return resaltado;
    }

    public void setResaltado(boolean resaltado) {
        this.resaltado = resaltado;
    }

    public boolean isMostrarOpaco() {
        return mostrarOpaco;
    }

    public void setMostrarOpaco(boolean mostrarOpaco) {
        this.mostrarOpaco = mostrarOpaco;
    }

    public boolean isBtnSiLlego() {
        return btnSiLlego;
    }

    public void setBtnSiLlego(boolean btnSiLlego) {
        this.btnSiLlego = btnSiLlego;
    }

}
