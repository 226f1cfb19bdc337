/*
 * Holds one survey question. It carries ids linking it to a survey, car, filter and question, plus
 * its text, type, answer list and the id of the chosen answer. The choice is stored by answer id,
 * not by list index, so it is meant to equal some getIdRespuesta() in respuestas, yet nothing here
 * checks that.
 */
package com.caldedex.mobile.model;

import java.util.List;

/**
 * A survey question with its answers and the answer picked.
 */
public class Encuesta {
    private String idEncuesta;
    private String nombre;
    private String idAuto;
    private String idFiltro;
    private String idPregunta;
    private String pregunta;
    private String tipo;
    /**
     * The list is kept by reference, not copied, so changes made through the caller's list show up
     * here as well.
     */
    private List<EncuestaRespuesta> respuestas;
    /**
     * Null until an answer is chosen.
     */
    private String idRespuestaSeleccionada;

    public String getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(String idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    /**
     * nombre, idAuto, idFiltro and tipo have setters but no getters, so they can be filled but not
     * read back through this class.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setIdAuto(String idAuto) {
        this.idAuto = idAuto;
    }

    public void setIdFiltro(String idFiltro) {
        this.idFiltro = idFiltro;
    }

    public String getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(String idPregunta) {
        this.idPregunta = idPregunta;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public List<EncuestaRespuesta> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(List<EncuestaRespuesta> respuestas) {
        this.respuestas = respuestas;
    }

    public String getIdRespuestaSeleccionada() {
        return idRespuestaSeleccionada;
    }

    public void setIdRespuestaSeleccionada(String idRespuestaSeleccionada) {
        this.idRespuestaSeleccionada = idRespuestaSeleccionada;
    }
}
