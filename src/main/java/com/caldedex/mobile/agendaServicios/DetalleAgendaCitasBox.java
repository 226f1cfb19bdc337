/*
 * Holds the state of one agenda grid cell: its hour slot and inclusive minute range, the hour and
 * ramp it belongs to, its appointments, and flags for header, drag permission and drag hover that
 * the adapter reads when drawing the cell.
 */
package com.caldedex.mobile.agendaServicios;

import com.caldedex.mobile.model.DetalleAgendaCitas;

import java.util.ArrayList;
import java.util.List;

public class DetalleAgendaCitasBox {
	
	/**
	 * The fragment compares aHora, aMinInicio and aMinFin with the current time, treating both
	 * minute bounds as inclusive.
	 */
	private int aHora;
	private int aMinInicio;
	private int aMinFin;
	/**
	 * Defaults to false; the adapter copies this value onto the cell on every bind.
	 */
	private boolean allowDrag = false;
	/**
	 * When true, the adapter draws the cell faded or with the selected drawable.
	 */
	private boolean dragOver;
	private HoraAgendaCita hora;
	private RampaAgendaCita rampa;
	/**
	 * Starts empty so the adapter's size() check works; the setter can replace it with any list.
	 */
	private List<DetalleAgendaCitas> listaAgendaCita = new ArrayList<>();
	private boolean currentDay;
	/**
	 * Both header flags true marks the corner cell, which the adapter leaves blank.
	 */
	private boolean isHeaderRampa;
	private boolean isHeaderHora;

	public HoraAgendaCita getHora() {
		return hora;
	}

	public void setHora(HoraAgendaCita hora) {
		this.hora = hora;
	}

	public RampaAgendaCita getRampa() {
		return rampa;
	}

	public void setRampa(RampaAgendaCita rampa) {
		this.rampa = rampa;
	}

	public int getaHora() {
		return aHora;
	}

	public void setaHora(int aHora) {
		this.aHora = aHora;
	}

	public int getaMinInicio() {
		return aMinInicio;
	}

	public void setaMinInicio(int aMinInicio) {
		this.aMinInicio = aMinInicio;
	}
	
	public int getaMinFin() {
		return aMinFin;
	}

	public void setaMinFin(int aMinFin) {
		this.aMinFin = aMinFin;
	}

	public List<DetalleAgendaCitas> getListaAgendaCita() {
		return listaAgendaCita;
	}

	public void setListaAgendaCita(List<DetalleAgendaCitas> listaAgendaCita) {
		this.listaAgendaCita = listaAgendaCita;
	}

	public boolean isCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(boolean currentDay) {
		this.currentDay = currentDay;
	}

	public boolean isHeaderRampa() {
		return isHeaderRampa;
	}

	public void setHeaderRampa(boolean headerRampa) {
		isHeaderRampa = headerRampa;
	}

	public boolean isHeaderHora() {
		return isHeaderHora;
	}

	public void setHeaderHora(boolean headerHora) {
		isHeaderHora = headerHora;
	}

	public boolean isAllowDrag() {
		return allowDrag;
	}

	public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}

	public boolean isDragOver() {
		return dragOver;
	}

	public void setDragOver(boolean dragOver) {
		this.dragOver = dragOver;
	}
}
