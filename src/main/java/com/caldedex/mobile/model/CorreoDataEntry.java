/*
 * Plain mutable holder for three String values, each with a getter and setter; fields start null
 * and are stored exactly as given, with no check.
 */
package com.caldedex.mobile.model;

public class CorreoDataEntry {


	private String idProspecto;
	private String correo;
	private String prospecto;


	public String getIdProspecto() {
		return idProspecto;
	}

	public void setIdProspecto(String idProspecto) {
		this.idProspecto = idProspecto;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getProspecto() {
		return prospecto;
	}

	public void setProspecto(String prospecto) {
		this.prospecto = prospecto;
	}
}
