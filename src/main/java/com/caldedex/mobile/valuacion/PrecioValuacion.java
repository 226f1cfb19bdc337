package com.caldedex.mobile.valuacion;

import com.caldedex.mobile.common.xml.XmlRow;

/**
 * A price row of a valuation (ChecklistLegalValuacionPrecios), as the check list screens keep it:
 * the valuation check list in a Subcategoria, the legal check list in a Legal. Both have these
 * setters; each screen's subclass of its model declares this interface so leer fills either.
 */
public interface PrecioValuacion {

    void setIdValuacionPrecio(String idValuacionPrecio);

    void setIdValuacion(String idValuacion);

    void setIdValuador(String idValuador);

    void setPrecioMercado(double precioMercado);

    void setPrecioVenta(double precioVenta);

    void setPrecioSolicitado(double precioSolicitado);

    void setNumeroPropuestasDefault(int numeroPropuestasDefault);

    void setNumeroPropuestasMaxima(int numeroPropuestasMaxima);

    void setPorcentajeNegociacion(double porcentajeNegociacion);

    void setPorcentajeNegociacionMax(int porcentajeNegociacionMax);

    void setPorcentajeNegociacionMin(int porcentajeNegociacionMin);

    void setPorcentajePenalizacionEstablecido(int porcentajePenalizacionEstablecido);

    void setPropuestalimite(int propuestalimite);

    void setPropuesta(int propuesta);

    void setPenalizacionMecanica(double penalizacionMecanica);

    void setPenalizacionLegal(double penalizacionLegal);

    void setPenalizacionTotal(double penalizacionTotal);

    void setPrecioBasePropuesta(double precioBasePropuesta);

    void setPropuestasN(double[] propuestasN);

    void setHabilitarSemaforo(boolean habilitarSemaforo);

    void setUtilidadMaxima(int utilidadMaxima);

    void setUtilidadMinima(int utilidadMinima);

    void setPrecioConsiderar(String precioConsiderar);

    void setUtilidad(String utilidad);

    /**
     * Fills precio from the row, by the same columns the takeover screen reads: 0-2 ids, 3 market,
     * 4 sale, 5 requested, 6-13 proposal settings, 14-16 penalties, 22 base proposal, 25-29
     * proposals, 30 semaphore flag, 31-32 profit limits, 33 price to consider, 34 profit. Answers
     * whether the row turns the profit semaphore on.
     */
    static boolean leer(XmlRow row, PrecioValuacion precio) {
        precio.setIdValuacionPrecio(row.valor(0));
        precio.setIdValuacion(row.valor(1));
        precio.setIdValuador(row.valor(2));
        precio.setPrecioMercado(row.valorNumerico(3));
        precio.setPrecioVenta(row.valorNumerico(4));
        precio.setPrecioSolicitado(row.valorNumerico(5));
        precio.setNumeroPropuestasDefault((int) row.valorNumerico(6));
        precio.setNumeroPropuestasMaxima((int) row.valorNumerico(7));
        precio.setPorcentajeNegociacion(row.valorNumerico(8));
        precio.setPorcentajeNegociacionMax((int) row.valorNumerico(9));
        precio.setPorcentajeNegociacionMin((int) row.valorNumerico(10));
        precio.setPorcentajePenalizacionEstablecido((int) row.valorNumerico(11));
        precio.setPropuestalimite((int) row.valorNumerico(12));
        precio.setPropuesta((int) row.valorNumerico(13));
        precio.setPenalizacionMecanica(row.valorNumerico(14));
        precio.setPenalizacionLegal(row.valorNumerico(15));
        precio.setPenalizacionTotal(row.valorNumerico(16));
        precio.setPrecioBasePropuesta(row.valorNumerico(22));
        double[] propuestas = new double[5];
        for (int i = 0; i < propuestas.length; i++) {
            propuestas[i] = row.valorNumerico(25 + i);
        }
        precio.setPropuestasN(propuestas);
        boolean semaforo = row.valor(30).equals("1");
        precio.setHabilitarSemaforo(semaforo);
        precio.setUtilidadMaxima((int) row.valorNumerico(31));
        precio.setUtilidadMinima((int) row.valorNumerico(32));
        precio.setPrecioConsiderar(row.valor(33));
        precio.setUtilidad(row.valor(34));
        return semaforo;
    }
}
