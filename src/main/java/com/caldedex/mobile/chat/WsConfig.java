package com.caldedex.mobile.chat;

import com.caldedex.mobile.common.CALDEDEXConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Dirección del servidor de chat: el host es el urlChat del ambiente configurado
 * (CALDEDEXConstants.setConstantsEnvironment), seguido del puerto de chat del distribuidor.
 */
public class WsConfig {

    private static final String PATH_CHAT = "/chat";

    /**
     * Ejemplo: wss://host:8443/chat?IdUsuario=U001&IdMensaje=12001&IdDistribuidor=D00001&Password=…
     */
    public static String getWsUrl(String puerto, String idUsuario, String idMensaje, String idDistribuidor, String password) {
        return CALDEDEXConstants.getInstance().getUrlChat() + puerto + PATH_CHAT
                + "?IdUsuario=" + codificar(idUsuario)
                + "&IdMensaje=" + codificar(idMensaje)
                + "&IdDistribuidor=" + codificar(idDistribuidor)
                + "&Password=" + codificar(password);
    }

    private static String codificar(String valor) {
        try {
            return URLEncoder.encode(valor == null ? "" : valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return valor;
        }
    }
}
