/*
 * Plain mutable holder of eight String fields, read and written through matching getters and
 * setters with no validation or conversion. Every field starts null.
 */
package com.caldedex.mobile.model;

public class DemoDelDia {


	private String idProspectoDemo;
	
	private String prospecto;
	private String idAuto;
	private String auto;
	/**
	 * programada is text here, unlike the Date-typed programada in DetalleAgenda, so callers
	 * moving values between the two must convert.
	 */
	private String programada;
	private String noMotor;
	/**
	 * hora is also kept as a String, so any parsing into a time is left to the caller.
	 */
	private String hora; 
	private String idRuta;
	
	
	
	public String getIdProspectoDemo() {
		return idProspectoDemo;
	}

	public void setIdProspectoDemo(String idProspectoDemo) {
		this.idProspectoDemo = idProspectoDemo;
	}

	
	
	public String getProspecto() {
		return prospecto;
	}

	public void setProspecto(String prospecto) {
		this.prospecto = prospecto;
	}

	public String getIdAuto() {
		return idAuto;
	}

	public void setIdAuto(String idAuto) {
		this.idAuto = idAuto;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getProgramada() {
		return programada;
	}

	public void setProgramada(String programada) {
		this.programada = programada;
	}

	
	
	public String getNoMotor() {
		return noMotor;
	}

	public void setNoMotor(String noMotor) {
		this.noMotor = noMotor;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}


	
	public String getIdRuta() {
		return idRuta;
	}

	public void setIdRuta(String idRuta) {
		this.idRuta = idRuta;
	}
	
}
