package com.caldedex.mobile.chat;

import java.util.Date;

/**
 * Un mensaje de la conversación del chat interno.
 * El constructor recibe el id del servidor (idDetalle), que nada lee y no se guarda; self marca los
 * mensajes propios; enviado, que el servidor ya lo recibió; pendiente, que al escribirlo no había
 * conexión y espera a enviarse.
 */
public class ChatMensaje {

    private String nombre;
    private String mensaje;
    private Date fecha;
    private boolean self;
    private boolean leido;
    private boolean enviado;
    private boolean pendiente;
    private boolean dummy;
    private String hash;

    public ChatMensaje(String idDetalle, String nombre, String mensaje, Date fecha, boolean self, boolean leido, boolean enviado, boolean pendiente) {
        this.nombre = nombre;
        this.mensaje = mensaje;
        this.fecha = fecha;
        this.self = self;
        this.leido = leido;
        this.enviado = enviado;
        this.pendiente = pendiente;
    }

    /**
     * Entrada fija al inicio de la lista: la fila que carga los mensajes anteriores.
     */
    public static ChatMensaje generarDummy() {
        ChatMensaje dummy = new ChatMensaje(null, "", "", null, false, true, true, false);
        dummy.dummy = true;
        return dummy;
    }

    /**
     * Clave con la que el servidor confirma el mensaje: la misma que su IdDetalle local
     * (texto y fecha, como los forma anexarMensajePendiente).
     */
    public String getHash() {
        if (hash == null) {
            hash = "" + mensaje.hashCode() + fecha.hashCode();
        }
        return hash;
    }

    /** Para los pendientes leídos de la base: su IdDetalle guardado (la fecha leída pierde los milisegundos). */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getNombre() {
        return nombre;
    }

    public String getMensaje() {
        return mensaje;
    }

    public Date getFecha() {
        return fecha;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isLeido() {
        return leido;
    }

    public void setLeido(boolean leido) {
        this.leido = leido;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public boolean isPendiente() {
        return pendiente;
    }

    public boolean isDummy() {
        return dummy;
    }
}
