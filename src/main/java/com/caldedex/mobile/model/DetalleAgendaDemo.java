/*
 * Mutable holder pairing a Date with String fields and four boolean flags, all accessed through
 * plain getters and setters with no logic between them. Everything starts null or false.
 */
package com.caldedex.mobile.model;

import java.util.Date;

public class DetalleAgendaDemo {

	private String idProspecto;
	private String idSeguimiento;
	private String dia;
	
	private Date   programada;
	private String nombreProspecto;
	private String nombreEjecutivo;
	private String idEjecutivo;
	
	/**
	 * The four flags are separate booleans and nothing relates them. Any number can be true at
	 * once, including none. A caller that turns one on must clear the others itself if only one
	 * should hold.
	 */
	private boolean azul;
	private boolean amarillo;
	private boolean verde;
	private boolean rojo; 
	/**
	 * status is a free String set independently of the flags above; changing one never updates the
	 * other.
	 */
	private String status; 
	
	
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
	/**
	 * Returns the stored Date reference rather than a copy.
	 */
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
	public String getNombreEjecutivo() {
		return nombreEjecutivo;
	}
	public void setNombreEjecutivo(String nombreEjecutivo) {
		this.nombreEjecutivo = nombreEjecutivo;
	}
	public String getIdEjecutivo() {
		return idEjecutivo;
	}
	public void setIdEjecutivo(String idEjecutivo) {
		this.idEjecutivo = idEjecutivo;
	}
	public boolean isAzul() {
		return azul;
	}
	public void setAzul(boolean azul) {
		this.azul = azul;
	}
	public boolean isAmarillo() {
		return amarillo;
	}
	public void setAmarillo(boolean amarillo) {
		this.amarillo = amarillo;
	}
	public boolean isVerde() {
		return verde;
	}
	public void setVerde(boolean verde) {
		this.verde = verde;
	}
	public boolean isRojo() {
		return rojo;
	}
	public void setRojo(boolean rojo) {
		this.rojo = rojo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
	

}
