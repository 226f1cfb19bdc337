/*
 * Mutable record with one Date field and a mix of String and boolean fields, exposed only through
 * getters and setters with no logic between them. After the empty constructor, every boolean is
 * false and every String and the Date are null. Until a caller sets a flag, it reads as off. Two
 * groups of five strings carry matching suffixes 0 through 4. The class ties neither group to the
 * other, so keeping a label and its value aligned by suffix is up to callers.
 */
package com.caldedex.mobile.model;

import java.util.Date;

public class DetalleAgenda {

	private String idProspecto;
	private String idSeguimiento;
	private String dia;
	private String idTipoActividad;
	private Date programada;
	private String nombreProspecto;
	private String nombreTipoActividad;
	private String nombreTipoActividadDetalle;
	private String observaciones;
	/**
	 * The four btn flags are independent booleans with is-prefixed getters; any combination can be
	 * true at once.
	 */
	private boolean btnDuplicados;
	private boolean btnReprogramar;
	private boolean btnCumplir;
	private boolean btnDigitalizar;

	/**
	 * Separate fields rather than an array, so code picks an entry by calling the accessor with
	 * the right suffix. A sixth entry would need new fields and accessors in both groups.
	 */
	private String tvLabelTel0;
	private String tvLabelTel1;
	private String tvLabelTel2;
	private String tvLabelTel3;
	private String tvLabelTel4;

	private String tvTel0;
	private String tvTel1;
	private String tvTel2;
	private String tvTel3;
	private String tvTel4;

	/**
	 * bpm is held as a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String bpm;


	/**
	 * Does no setup; all state arrives through the setters afterwards.
	 */
	public DetalleAgenda() {

	}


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


	/**
	 * Returns the stored Date reference itself, so a caller that mutates it changes this object's
	 * value as well.
	 */
	public Date getProgramada() {
		return programada;
	}


	/**
	 * Stores the reference as given, without copying, and accepts null.
	 */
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


	public String getTvLabelTel0() {
		return tvLabelTel0;
	}


	public void setTvLabelTel0(String tvLabelTel0) {
		this.tvLabelTel0 = tvLabelTel0;
	}


	public String getTvLabelTel1() {
		return tvLabelTel1;
	}


	public void setTvLabelTel1(String tvLabelTel1) {
		this.tvLabelTel1 = tvLabelTel1;
	}


	public String getTvLabelTel2() {
		return tvLabelTel2;
	}


	public void setTvLabelTel2(String tvLabelTel2) {
		this.tvLabelTel2 = tvLabelTel2;
	}


	public String getTvLabelTel3() {
		return tvLabelTel3;
	}


	public void setTvLabelTel3(String tvLabelTel3) {
		this.tvLabelTel3 = tvLabelTel3;
	}


	public String getTvLabelTel4() {
		return tvLabelTel4;
	}


	public void setTvLabelTel4(String tvLabelTel4) {
		this.tvLabelTel4 = tvLabelTel4;
	}


	public String getTvTel0() {
		return tvTel0;
	}


	public void setTvTel0(String tvTel0) {
		this.tvTel0 = tvTel0;
	}


	public String getTvTel1() {
		return tvTel1;
	}


	public void setTvTel1(String tvTel1) {
		this.tvTel1 = tvTel1;
	}


	public String getTvTel2() {
		return tvTel2;
	}


	public void setTvTel2(String tvTel2) {
		this.tvTel2 = tvTel2;
	}


	public String getTvTel3() {
		return tvTel3;
	}


	public void setTvTel3(String tvTel3) {
		this.tvTel3 = tvTel3;
	}


	public String getTvTel4() {
		return tvTel4;
	}


	public void setTvTel4(String tvTel4) {
		this.tvTel4 = tvTel4;
	}


	public String getBpm() {
		return bpm;
	}


	public void setBpm(String bpm) {
		this.bpm = bpm;
	}

}
