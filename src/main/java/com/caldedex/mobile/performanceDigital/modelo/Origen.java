/*
 * Holds three string fields, IdDistribuidor, DistribuidorBDC and RazonComercial, set through the
 * three-argument constructor or the setters and read back through the getters; being Serializable,
 * an instance can be written whole into an Intent extra or a Bundle.
 */
package com.caldedex.mobile.performanceDigital.modelo;

import java.io.Serializable;

public class Origen implements Serializable {
    private String IdDistribuidor;
    private String DistribuidorBDC;
    private String RazonComercial;


    /**
     * This constructor leaves all three fields null until the setters run.
     */
    public Origen() {
    }

    public Origen(String idDistribuidor, String distribuidorBDC, String razonComercial) {
        this.IdDistribuidor = idDistribuidor;
        this.DistribuidorBDC = distribuidorBDC;
        this.RazonComercial = razonComercial;
    }

    public String getIdDistribuidor() {
        return IdDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        this.IdDistribuidor = idDistribuidor;
    }

    public String getDistribuidorBDC() {
        return DistribuidorBDC;
    }

    public void setDistribuidorBDC(String distribuidorBDC) {
        this.DistribuidorBDC = distribuidorBDC;
    }

    public String getRazonComercial() {
        return RazonComercial;
    }

    public void setRazonComercial(String razonComercial) {
        this.RazonComercial = razonComercial;
    }

}
