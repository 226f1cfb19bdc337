/*
 * Pairs an answer id with its text. Both Strings stay null until set, and getIdRespuesta gives the
 * value an Encuesta's selected-answer id is compared with.
 */
package com.caldedex.mobile.model;

/**
 * One answer of a survey question.
 */
public class EncuestaRespuesta {
    private String idRespuesta;
    private String respuesta;

    public String getIdRespuesta() {
        return idRespuesta;
    }

    public void setIdRespuesta(String idRespuesta) {
        this.idRespuesta = idRespuesta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }
}
