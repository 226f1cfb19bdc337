/*
 * Holds data for one inventory vehicle: brand, vehicle and product ids; descriptive text such as
 * model, version, color, rating and notes; a photo and image code; buy and sell prices; mileage;
 * and a position. It has only plain getters and setters, with no validation or derived values.
 * Because it is Serializable, it can travel in an Intent extra or a Bundle as a whole.
 */
package com.caldedex.mobile.inventory;

import java.io.Serializable;

public class DatosInventario implements Serializable {

	/**
	 * String fields without an initializer start as null, so readers must handle null for every
	 * id, name and photo until a setter runs.
	 */
	private String IdMarca;
	private String IdAuto;
	private String IdProducto;
	private String Marca;
	private String Vehiculo;
	private String Modelo;
	/**
	 * NoSerie and Vin are separate fields. Setting one never updates the other.
	 */
	private String NoSerie;
	private String Producto;
	private String Version;
	/**
	 * Unlike the other strings, Vin starts empty rather than null, so getVin never returns null
	 * unless setVin(null) is called.
	 */
	private String Vin = "";
	private String codeImage;
	private String color;
	private String calificacion;
	private String observaciones;
	private String Photo;
	/**
	 * Both prices default to 0.0, so an unset price cannot be told apart from a real zero price.
	 */
	private double PrecioCompra = 0.0;
	private double PrecioVenta = 0.0;
	/**
	 * Mileage is an int defaulting to 0, with no range check on negative values.
	 */
	private int Kilometraje = 0;
	/**
	 * Nothing in this class sets position; it holds whatever a caller stores, 0 by default.
	 */
	private int position;

	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String Photo) {
		this.Photo = Photo;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMarca() {
		return Marca;
	}

	public void setMarca(String Marca) {
		this.Marca = Marca;
	}

	public String getVehiculo() {
		return Vehiculo;
	}

	public void setVehiculo(String Vehiculo) {
		this.Vehiculo = Vehiculo;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getModelo() {
		return Modelo;
	}

	public void setModelo(String Modelo) {
		this.Modelo = Modelo;
	}

	public String getVin() {
		return Vin;
	}

	public void setVin(String Vin) {
		this.Vin = Vin;
	}

	public double getPrecioCompra() {
		return PrecioCompra;
	}

	public void setPrecioCompra(double PrecioCompra) {
		this.PrecioCompra = PrecioCompra;
	}

	public double getPrecioVenta() {
		return PrecioVenta;
	}

	public void setPrecioVenta(double PrecioVenta) {
		this.PrecioVenta = PrecioVenta;
	}

	public int getKilometraje() {
		return Kilometraje;
	}

	public void setKilometraje(int Kilometraje) {
		this.Kilometraje = Kilometraje;
	}

	public String getIdMarca() {
		return IdMarca;
	}

	public void setIdMarca(String IdMarca) {
		this.IdMarca = IdMarca;
	}

	public String getIdAuto() {
		return IdAuto;
	}

	public void setIdAuto(String IdAuto) {
		this.IdAuto = IdAuto;
	}

	public String getIdProducto() {
		return IdProducto;
	}

	public void setIdProducto(String IdProducto) {
		this.IdProducto = IdProducto;
	}

	public String getProducto() {
		return Producto;
	}

	public void setProducto(String Producto) {
		this.Producto = Producto;
	}

	public String getNoSerie() {
		return NoSerie;
	}

	public void setNoSerie(String NoSerie) {
		this.NoSerie = NoSerie;
	}
	
	public String getCodeImage() {
		return codeImage;
	}

	public void setCodeImage(String codeImage) {
		this.codeImage = codeImage;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCalificacion() {
		return calificacion;
	}

	public void setCalificacion(String calificacion) {
		this.calificacion = calificacion;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	

}
