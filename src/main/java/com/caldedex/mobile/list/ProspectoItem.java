/*
 * Holds one prospect's id, name, follow-up id, document, description, executive and a blocked flag
 * for list display; only the blocked flag can change after construction.
 */
package com.caldedex.mobile.list;

import java.io.Serializable;

public class ProspectoItem implements Serializable {

	private String id;
	private String nombre;
	private String idSeguimiento;
	private String documento;
	private String descripcion;
	private String ejecutivo;
	private boolean isBloqueado;
	

	
	/**
	 * The idtelefono argument is stored as idSeguimiento.
	 */
	public ProspectoItem(String id, String nombre, String idtelefono,  String documento, String descripcion, String ejecutivo, boolean bloqueado) {
		super();
		this.id    = id;
		this.idSeguimiento = idtelefono ;
		this.nombre = nombre;
		this.documento = documento;
		this.descripcion = descripcion;
		this.ejecutivo = ejecutivo;
		this.isBloqueado = bloqueado;
		
	}

	/**
	 * This constructor leaves isBloqueado at its default of false.
	 */
	public ProspectoItem(String id, String nombre, String idtelefono,  String documento, String descripcion, String ejecutivo) {
		super();
		this.id    = id;
		this.idSeguimiento = idtelefono ;
		this.nombre = nombre;
		this.documento = documento;
		this.descripcion = descripcion;
		this.ejecutivo = ejecutivo;
	}

	public String getId() {
		return id;
	}
	
	public String getNombre() {
		return nombre;
	}

	public String getIdSeguimiento() {
		return idSeguimiento;
	}
	
	public String getDocumento() {
		return documento;
	}
	
	public String getDescripcion() {
		return descripcion;
	}

	public String getEjecutivo() {
		return ejecutivo;
	}

	public boolean isBloqueado() { return isBloqueado; }

	/**
	 * The only mutator, so a prospect can be marked blocked or unblocked after it is built.
	 */
	public void setBloqueado(boolean bloqueado) {
		isBloqueado = bloqueado;
	}
}
