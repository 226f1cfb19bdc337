package com.caldedex.mobile.model;

/**
 * A document type a prospect can be digitised with (id and name).
 */
public class Documento {
    private String idDocumento;
    private String nombre;

    public Documento(String idDocumento, String nombre) {
        this.idDocumento = idDocumento;
        this.nombre = nombre;
    }

    public String getIdDocumento() {
        return idDocumento;
    }

    public String getNombre() {
        return nombre;
    }
}
