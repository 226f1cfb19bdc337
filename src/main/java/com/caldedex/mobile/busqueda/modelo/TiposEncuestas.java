/*
 * Mutable holder for a survey id and name, both Strings stored as given; unset fields read as
 * null.
 */
package com.caldedex.mobile.busqueda.modelo;

public class TiposEncuestas {
	
	String IdEncuesta;
	String Nombre;
	
	public String getIdEncuesta() {
		return IdEncuesta;
	}
	public void setIdEncuesta(String idEncuesta) {
		IdEncuesta = idEncuesta;
	}
	public String getNombre() {
		return Nombre;
	}
	public void setNombre(String nombre) {
		Nombre = nombre;
	}

}
