/*
 * Mutable bean of four String fields, each null until its setter runs. It does no checks and
 * derives no values, so a row can hold any mix of set and unset fields.
 */
package com.caldedex.mobile.model;

/**
 * A car of interest in a prospect's summary: status, make, car and version.
 */
public class AutoSummary {
    private String status;
    private String marca;
    private String auto;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
