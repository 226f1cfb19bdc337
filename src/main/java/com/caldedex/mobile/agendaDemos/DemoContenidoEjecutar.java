package com.caldedex.mobile.agendaDemos;

/**
 * Marca que el resumen de la demostración pone al elegir una acción ("e" al ejecutarla, "" en
 * las demás); ninguna pantalla la lee, así que no se guarda.
 */
public class DemoContenidoEjecutar {

    private static DemoContenidoEjecutar instance = null;

    private DemoContenidoEjecutar() {
    }

    public static synchronized DemoContenidoEjecutar getInstance() {
        if (instance == null) {
            instance = new DemoContenidoEjecutar();
        }
        return instance;
    }

    public void setData(String data) {
    }
}
