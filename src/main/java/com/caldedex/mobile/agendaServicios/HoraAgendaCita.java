/*
 * Holds one agenda time slot. The adapters read only horaMostrar, which they use as the header
 * text and show in bold when it contains ":00".
 */
package com.caldedex.mobile.agendaServicios;

public class HoraAgendaCita {
	private int hora;
	private int periodo;
	private int minuto;
	private String horaMostrar;

	public int getHora() {
		return hora;
	}

	public void setHora(int hora) {
		this.hora = hora;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public int getMinuto() {
		return minuto;
	}

	public void setMinuto(int minuto) {
		this.minuto = minuto;
	}

	public String getHoraMostrar() {
		return horaMostrar;
	}

	public void setHoraMostrar(String horaMostrar) {
		this.horaMostrar = horaMostrar;
	}
}
