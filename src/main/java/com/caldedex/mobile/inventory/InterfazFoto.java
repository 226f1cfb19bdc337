package com.caldedex.mobile.inventory;

/**
 * The publication of one photo on one interface (InventarioFotoInterfaz): interface name, status,
 * message and URL.
 */
public class InterfazFoto {

	private String nombreInterfaz;
	private String status;
	private String mensaje;
	private String url;

	public String getNombreInterfaz() {
		return nombreInterfaz;
	}

	public void setNombreInterfaz(String nombreInterfaz) {
		this.nombreInterfaz = nombreInterfaz;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
