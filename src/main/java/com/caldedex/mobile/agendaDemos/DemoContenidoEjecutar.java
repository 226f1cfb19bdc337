package com.caldedex.mobile.agendaDemos;

/**
 * Valor compartido entre pantallas de demostración: "e" cuando la demostración se abrió para
 * ejecutarse, "" en cualquier otra acción.
 */
public class DemoContenidoEjecutar {

    private static DemoContenidoEjecutar instance = null;
    private String data = "";

    private DemoContenidoEjecutar() {
    }

    public static synchronized DemoContenidoEjecutar getInstance() {
        if (instance == null) {
            instance = new DemoContenidoEjecutar();
        }
        return instance;
    }

    public void setData(String data) {
        this.data = data;
    }
}
