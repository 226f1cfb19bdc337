package com.caldedex.mobile.eMail.model;

/**
 * Contenido compartido entre pantallas: la vista de un correo publica aquí el cuerpo del correo
 * abierto, y la redacción lo toma para citarlo al responder o reenviar.
 */
public class GlobalContenido {

    private static GlobalContenido instance = null;

    private String data = "";

    private GlobalContenido() {
    }

    public static synchronized GlobalContenido getInstance() {
        if (instance == null) {
            instance = new GlobalContenido();
        }
        return instance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
