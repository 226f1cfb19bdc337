package com.caldedex.mobile.inventory;

/**
 * One line of the server's answer to a publication (PublicarFotos): title, detail, whether it was
 * published correctly and the URL of the published ad.
 */
public class PublicacionRespuesta {

	private String titulo;
	private String detalle;
	private boolean correcto;
	private String url;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public boolean isCorrecto() {
		return correcto;
	}

	public void setCorrecto(boolean correcto) {
		this.correcto = correcto;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
