/*
 * Mutable holder with mostly String fields plus one Date and one boolean, read and written through
 * getters and setters that pass values through unchanged. No constructor is declared, so a new
 * instance has every String and the Date null and propia false. Several fields share names with
 * DetalleCita and DetalleAgenda, but the class has no method converting to or from them. Moving
 * data between these types is done field by field by callers.
 */
package com.caldedex.mobile.model;

import java.util.Date;

public class DetalleAgendaCitas {
	
	
	private String idCita;
	private String idRampa;  
	private String idProspecto;
	private String dia;  
	private Date programada;
	private String prospecto;  
	private String observaciones;  
	/**
	 * kilometraje is kept as text, so numeric comparison or arithmetic needs parsing by the
	 * caller.
	 */
	private String kilometraje;
	private String idProducto;
	private String status;
	/**
	 * Defaults to false until setPropia is called.
	 */
	private boolean propia;

	/**
	 * These four values are Strings, not Dates like programada. Their format is whatever the
	 * setter receives, and nothing here orders a start value before its end.
	 */
	private String inicioValuacion;  
	private String finValuacion;  
	private String inicioLegal;  
	private String finLegal;  
	
	
	private String idEjecutivoServicio;
	
	private String idAuto;
	private String auto;
	
	private String idTipoDeServicioDetalle;

	
	
	
	
	
	public String getIdProspecto() {
		return idProspecto;
	}
	
	public void setIdProspecto(String idProspecto) {
		this.idProspecto = idProspecto;
	}
	
	public String getDia() {
		return dia;
	}
	
	public void setDia(String dia) {
		this.dia = dia;
	}
	
	public String getIdTipoDeServicioDetalle() {
		return idTipoDeServicioDetalle;
	}
	
	public void setIdTipoDeServicioDetalle(String idTipoDeServicioDetalle) {
		this.idTipoDeServicioDetalle = idTipoDeServicioDetalle;
	}
	
	/**
	 * Hands out the stored Date reference, so mutating the returned object changes this instance
	 * too.
	 */
	public Date getProgramada() {
		return programada;
	}
	
	/**
	 * Keeps the caller's Date reference as is, with no copy.
	 */
	public void setProgramada(Date programada) {
		this.programada = programada;
	}
	
	public String getProspecto() {
		return prospecto;
	}
	
	public void setProspecto(String prospecto) {
		this.prospecto = prospecto;
	}
	
	public String getObservaciones() {
		return observaciones;
	}
	
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	
	public String getIdCita() {
		return idCita;
	}
	
	public void setIdCita(String idCita) {
		this.idCita = idCita;
	}
	
	public String getIdRampa() {
		return idRampa;
	}
	
	public void setIdRampa(String idRampa) {
		this.idRampa = idRampa;
	}
	
	
	
	public String getIdAuto() {
		return idAuto;
	}
	
	public void setIdAuto(String idAuto) {
		this.idAuto = idAuto;
	}
	
	public String getIdProducto() {
		return idProducto;
	}
	
	public void setIdProducto(String idProducto) {
		this.idProducto = idProducto;
	}
	
	public String getKilometraje() {
		return kilometraje;
	}
	
	public void setKilometraje(String kilometraje) {
		this.kilometraje = kilometraje;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	

	public String getInicioValuacion() {
		return inicioValuacion;
	}
	
	public void setInicioValuacion(String inicioValuacion) {
		this.inicioValuacion = inicioValuacion;
	}
	
	public String getFinValuacion() {
		return finValuacion;
	}
	
	public void setFinValuacion(String finValuacion) {
		this.finValuacion = finValuacion;
	}
	
	public String getInicioLegal() {
		return inicioLegal;
	}
	
	public void setInicioLegal(String inicioLegal) {
		this.inicioLegal = inicioLegal;
	}
	
	public String getFinLegal() {
		return finLegal;
	}
	
	public void setFinLegal(String finLegal) {
		this.finLegal = finLegal;
	}
	
	public String getIdEjecutivoServicio() {
		return idEjecutivoServicio;
	}
	
	public void setIdEjecutivoServicio(String idEjecutivoServicio) {
		this.idEjecutivoServicio = idEjecutivoServicio;
	}
	
	public boolean isPropia() {
		return propia;
	}
	
	public void setPropia(boolean propia) {
		this.propia = propia;
	}
	
	public String getAuto() {
		return auto;
	}
	
	public void setAuto(String auto) {
		this.auto = auto;
	}
	

}
