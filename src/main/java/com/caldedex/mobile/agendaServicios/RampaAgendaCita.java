/*
 * Holds a service ramp's id, display name and a pending-confirmation flag that defaults to false;
 * the agenda adapter shows the name in ramp header cells.
 */
package com.caldedex.mobile.agendaServicios;

public class RampaAgendaCita {
	private String idRampa;
	private String nombre;
	private boolean rampaPorConfirmar = false;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getIdRampa() {
		return idRampa;
	}

	public void setIdRampa(String idRampa) {
		this.idRampa = idRampa;
	}

	public boolean isRampaPorConfirmar() {
		return rampaPorConfirmar;
	}

	public void setRampaPorConfirmar(boolean rampaPorConfirmar) {
		this.rampaPorConfirmar = rampaPorConfirmar;
	}
}
