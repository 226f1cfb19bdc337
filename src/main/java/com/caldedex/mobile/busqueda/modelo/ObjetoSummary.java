/*
 * Mutable holder for one activity summary record. Each field is a String reached through a plain
 * getter and setter pair with no checks, so dates and flags keep whatever text the caller stored,
 * and any field left unset reads as null.
 */
package com.caldedex.mobile.busqueda.modelo;

public class ObjetoSummary {
	
	private String actvidadDetalle;
	/**
	 * Held as text rather than boolean; callers decide how these two flags are encoded.
	 */
	private String cumplida;
	private String exitosa;
	private String fecha;
	private String status;
	private String obs;
	private String fechaCump;
	private String obsCump;
	private String ejecutivo;
	
	
	public String getCumplida() {
		return cumplida;
	}
	public void setCumplida(String cumplida) {
		this.cumplida = cumplida;
	}
	public String getExitosa() {
		return exitosa;
	}
	public void setExitosa(String exitosa) {
		this.exitosa = exitosa;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getActvidadDetalle() {
		return actvidadDetalle;
	}
	public void setActvidadDetalle(String actvidadDetalle) {
		this.actvidadDetalle = actvidadDetalle;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
 public String getObs() {
	return obs;
}
public void setObs(String obs) {
	this.obs = obs;
}
public String getFechaCump() {
	return fechaCump;
}
public void setFechaCump(String fechaCump) {
	this.fechaCump = fechaCump;
}
public String getObsCump() {
	return obsCump;
}
public void setObsCump(String obsCump) {
	this.obsCump = obsCump;
}
public String getEjecutivo() {
	return ejecutivo;
}
public void setEjecutivo(String ejecutivo) {
	this.ejecutivo = ejecutivo;
}
  

}
