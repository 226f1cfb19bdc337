package com.caldedex.mobile.proforma;

/**
 * An accessory of the quote (AccesoriosProforma): catalog id, name, unit price in dollars and
 * soles, whether it is offered in colours and its observations; once added to the quote it also
 * carries the quantity, the courtesy flag, the chosen colour and the totals (unit price times
 * quantity).
 */
public class AccesorioProforma {

	private String idAccesorio;
	private String nombre;
	private double precioDolares;
	private double precioSoles;
	private boolean mostrarColor;
	private String observaciones;
	private int cantidad;
	private boolean cortesia;
	private double totalDolares;
	private double totalSoles;
	private String idColor;

	public String getIdAccesorio() {
		return idAccesorio;
	}

	public void setIdAccesorio(String idAccesorio) {
		this.idAccesorio = idAccesorio;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public double getPrecioDolares() {
		return precioDolares;
	}

	public void setPrecioDolares(double precioDolares) {
		this.precioDolares = precioDolares;
	}

	public double getPrecioSoles() {
		return precioSoles;
	}

	public void setPrecioSoles(double precioSoles) {
		this.precioSoles = precioSoles;
	}

	public boolean isMostrarColor() {
		return mostrarColor;
	}

	public void setMostrarColor(boolean mostrarColor) {
		this.mostrarColor = mostrarColor;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public void setCortesia(boolean cortesia) {
		this.cortesia = cortesia;
	}

	public double getTotalDolares() {
		return totalDolares;
	}

	public void setTotalDolares(double totalDolares) {
		this.totalDolares = totalDolares;
	}

	public double getTotalSoles() {
		return totalSoles;
	}

	public void setTotalSoles(double totalSoles) {
		this.totalSoles = totalSoles;
	}

	public String getIdColor() {
		return idColor;
	}

	public void setIdColor(String idColor) {
		this.idColor = idColor;
	}
}
