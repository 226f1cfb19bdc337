/*
 * Pairs a distributor id with its commercial name as two independent strings, both null until
 * their setters run.
 */
package com.caldedex.mobile.model;

public class DistribuidoresAsociados {
    private String idDistribuidor;
    private String razonComercial;

    public String getIdDistribuidor() {
        return idDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        this.idDistribuidor = idDistribuidor;
    }

    public String getRazonComercial() {
        return razonComercial;
    }

    public void setRazonComercial(String razonComercial) {
        this.razonComercial = razonComercial;
    }
}
