/*
 * Mutable holder with mostly String fields, two Date fields and six boolean flags, each read and
 * written through a getter and setter that pass values through unchanged. No constructor is
 * declared, so a new instance has every String and Date null and every flag false.
 * registroChecklistLegal (a Date) and registroChecklistLegalFormat (a String) are independent
 * fields. Setting one never updates the other, so a caller that changes the Date must also set the
 * text if both are used.
 */
package com.caldedex.mobile.model;

import java.util.Date;

public class DetalleCita {
	
	
	private String idCita;
	private String idRampa;  
	private String idProspecto;  
	/**
	 * kilometraje is a String, so any numeric use needs parsing by the caller.
	 */
	private String kilometraje;
	
	private String idEjecutivoServicio;
	private String ejecutivoServicio;
	private String idTipoDeServicioDetalle;
	private String idAuto;
	private String auto;
	private String idProducto;
	/**
	 * dia is a String kept beside the Date programada; nothing keeps the two consistent.
	 */
	private String dia;
	/**
	 * The Date is stored and returned by reference, so mutating it from outside changes this
	 * object.
	 */
	private Date programada;
	private String nombreProspecto;
	private String observaciones;
	private String status;
	
	/**
	 * The id fields above and these text fields form pairs, for example idRampa with rampa and
	 * idSolicitado with solicitado. Each half is set on its own, and nothing keeps a pair in step.
	 */
	private String rampa;
	private String idTipoDeServicio;
	private String tipoDeServicio;
	private String tipoDeServicioDetalle;
	private String idSolicitado;
	private String solicitado;
	private String idChecklist;
	
	private String idChecklistLegal;
	/**
	 * Like programada, this Date is shared by reference with whoever set or read it.
	 */
	private Date   registroChecklistLegal;
	/**
	 * finLegal is a String while registroChecklistLegal is a Date, so comparing them requires
	 * conversion by the caller.
	 */
	private String finLegal;
	
	
	private String registroChecklistLegalFormat; 
	
	/**
	 * The four progress flags are independent booleans. Nothing here stops valuacionFinalizada
	 * from being true while valuacionIniciada is false. Callers that need a start-before-finish
	 * order must keep it when setting them.
	 */
	private boolean valuacionIniciada;
	private boolean legalIniciada;
	private boolean valuacionFinalizada;
	private boolean legalFinalizada;
	/**
	 * btnNoLlego and btnLlego are likewise unlinked: both can be true, or both false, at the same
	 * time.
	 */
	private boolean btnNoLlego;
	private boolean btnLlego;
	
	
	
	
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
	
	public String getIdProspecto() {
		return idProspecto;
	}
	
	public void setIdProspecto(String idProspecto) {
		this.idProspecto = idProspecto;
	}
	
	public String getKilometraje() {
		return kilometraje;
	}
	
	public void setKilometraje(String kilometraje) {
		this.kilometraje = kilometraje;
	}
	
	public String getIdEjecutivoServicio() {
		return idEjecutivoServicio;
	}
	
	public void setIdEjecutivoServicio(String idEjecutivoServicio) {
		this.idEjecutivoServicio = idEjecutivoServicio;
	}
	
	public String getEjecutivoServicio() {
		return ejecutivoServicio;
	}
	
	public void setEjecutivoServicio(String ejecutivoServicio) {
		this.ejecutivoServicio = ejecutivoServicio;
	}
	
	public String getIdTipoDeServicioDetalle() {
		return idTipoDeServicioDetalle;
	}
	
	public void setIdTipoDeServicioDetalle(String idTipoDeServicioDetalle) {
		this.idTipoDeServicioDetalle = idTipoDeServicioDetalle;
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
	
	public boolean isValuacionIniciada() {
		return valuacionIniciada;
	}
	
	public void setValuacionIniciada(boolean valuacionIniciada) {
		this.valuacionIniciada = valuacionIniciada;
	}
	
	public boolean isLegalIniciada() {
		return legalIniciada;
	}
	
	public void setLegalIniciada(boolean legalIniciada) {
		this.legalIniciada = legalIniciada;
	}
	
	public boolean isValuacionFinalizada() {
		return valuacionFinalizada;
	}
	
	public void setValuacionFinalizada(boolean valuacionFinalizada) {
		this.valuacionFinalizada = valuacionFinalizada;
	}
	
	public boolean isLegalFinalizada() {
		return legalFinalizada;
	}
	
	public void setLegalFinalizada(boolean legalFinalizada) {
		this.legalFinalizada = legalFinalizada;
	}
	
	public String getAuto() {
		return auto;
	}
	
	public void setAuto(String auto) {
		this.auto = auto;
	}
	
	public String getDia() {
		return dia;
	}
	
	public void setDia(String dia) {
		this.dia = dia;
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
	
	public String getObservaciones() {
		return observaciones;
	}
	
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getRampa() {
		return rampa;
	}
	
	public void setRampa(String rampa) {
		this.rampa = rampa;
	}
	
	public String getIdTipoDeServicio() {
		return idTipoDeServicio;
	}
	
	public void setIdTipoDeServicio(String idTipoDeServicio) {
		this.idTipoDeServicio = idTipoDeServicio;
	}
	
	public String getTipoDeServicio() {
		return tipoDeServicio;
	}
	
	public void setTipoDeServicio(String tipoDeServicio) {
		this.tipoDeServicio = tipoDeServicio;
	}
	
	public String getTipoDeServicioDetalle() {
		return tipoDeServicioDetalle;
	}
	
	public void setTipoDeServicioDetalle(String tipoDeServicioDetalle) {
		this.tipoDeServicioDetalle = tipoDeServicioDetalle;
	}
	
	public String getIdSolicitado() {
		return idSolicitado;
	}
	
	public void setIdSolicitado(String idSolicitado) {
		this.idSolicitado = idSolicitado;
	}
	
	public String getSolicitado() {
		return solicitado;
	}
	
	public void setSolicitado(String solicitado) {
		this.solicitado = solicitado;
	}
	
	public String getIdChecklist() {
		return idChecklist;
	}
	
	public void setIdChecklist(String idChecklist) {
		this.idChecklist = idChecklist;
	}
	
	public String getIdChecklistLegal() {
		return idChecklistLegal;
	}
	
	public void setIdChecklistLegal(String idChecklistLegal) {
		this.idChecklistLegal = idChecklistLegal;
	}
	
	public Date getRegistroChecklistLegal() {
		return registroChecklistLegal;
	}
	
	public void setRegistroChecklistLegal(Date registroChecklistLegal) {
		this.registroChecklistLegal = registroChecklistLegal;
	}
	
	
	public String getFinLegal() {
		return finLegal;
	}
	
	public void setFinLegal(String finLegal) {
		this.finLegal = finLegal;
	}
	
	/**
	 * Only stores the given text; it neither reads nor changes registroChecklistLegal.
	 */
	public void setRegistroChecklistLegalFormat(String registroChecklistLegalFormat) {
		this.registroChecklistLegalFormat = registroChecklistLegalFormat;
	}
	
	public String getRegistroChecklistLegalFormat() {
		return registroChecklistLegalFormat;
	}
	
	
	
	
	
	
	
	
	public boolean isBtnNoLlego() {
		return btnNoLlego;
	}
	
	public void setBtnNoLlego(boolean btnNoLlego) {
		this.btnNoLlego = btnNoLlego;
	}
	
	public boolean isBtnLlego() {
		return btnLlego;
	}
	
	public void setBtnLlego(boolean btnLlego) {
		this.btnLlego = btnLlego;
	}
	
	
	
	
	
	
	
	
	
	
	

}
