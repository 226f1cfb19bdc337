/*
 * Groups two lists, one of DetalleAgendaDemo and one of DetalleAgenda, with a hora string, three
 * int values, a currentDay flag and an idAuto string. Both lists start as empty ArrayLists, so
 * their getters return a non-null list until a setter replaces it.
 */
package com.caldedex.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class DetalleAgendaDemoBox {
	
	private String hora;
	/**
	 * The getters return the live list, so adding to it changes this object. The setters keep the
	 * caller's list itself, which may be null.
	 */
	private List<DetalleAgendaDemo> listaAgendaDemo = new ArrayList<DetalleAgendaDemo>();
	private List<DetalleAgenda>     listaAgenda     = new ArrayList<DetalleAgenda>();
	
	
	/**
	 * The three ints default to 0, and nothing here checks their ranges or their order relative to
	 * each other.
	 */
	private int aHora;
	private int aMinInicio;
	private int aMinFin;
	/**
	 * Defaults to false until setCurrentDay is called.
	 */
	private boolean currentDay;
	
	private String idAuto;
	
	
	
	
	public String getHora() {
		return hora;
	}
	
	public void setHora(String hora) {
		this.hora = hora;
	}
	
	public List<DetalleAgendaDemo> getListaAgendaDemo() {
		return listaAgendaDemo;
	}

	public void setListaAgendaDemo(List<DetalleAgendaDemo> listaAgendaDemo) {
		this.listaAgendaDemo = listaAgendaDemo;
	}

	public List<DetalleAgenda> getListaAgenda() {
		return listaAgenda;
	}

	public void setListaAgenda(List<DetalleAgenda> listaAgenda) {
		this.listaAgenda = listaAgenda;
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

	public boolean isCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(boolean currentDay) {
		this.currentDay = currentDay;
	}
	
	public String getIdAuto() {
		return idAuto;
	}
	
	public void setIdAuto(String idAuto) {
		this.idAuto = idAuto;
	}
		
}
