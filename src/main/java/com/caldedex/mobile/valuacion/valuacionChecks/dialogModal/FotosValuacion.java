/*
 * Holds one valuation photo as a subcategory id, an image URL and a photo id, all set once in the
 * constructor and only readable afterwards.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

public class FotosValuacion {
    private String idSubCategoria;
    private String url;
    private String idFoto;

    public  FotosValuacion(String idSubCategoria, String url, String idFoto){

        this.idSubCategoria=idSubCategoria;
        this.url=url;
        this.idFoto=idFoto;

    }

    public String getIdSubCategoria() {
        return idSubCategoria;
    }
    public String getUrl() {
        return url;
    }
    public String getIdFoto() {
        return idFoto;
    }
}
