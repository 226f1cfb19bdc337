/*
 * Carries a photo group's category id, subcategory id and photos string between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the three strings in the
 * same order. CREATOR is what the framework uses to rebuild instances and arrays of them.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FotosTotales implements Parcelable {

    private String idCategoria;
    private String idSubCategoria;
    private String fotos;

    public FotosTotales(String idCategoria,String idSubCategoria,String fotos ){
        this.idCategoria=idCategoria;
        this.idSubCategoria=idSubCategoria;
        this.fotos=fotos;
    }
    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side swaps values
     * without any error.
     */
    protected FotosTotales(Parcel in) {
        idCategoria = in.readString();
        idSubCategoria = in.readString();
        fotos=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idCategoria);
        dest.writeString(idSubCategoria);
        dest.writeString(fotos);
    }

    public static final Creator<FotosTotales> CREATOR = new Creator<FotosTotales>() {
        @Override
        public FotosTotales createFromParcel(Parcel in) {
            return new FotosTotales(in);
        }

        @Override
        public FotosTotales[] newArray(int size) {
            return new FotosTotales[size];
        }
    };

    public String getIdCategoria() {
        return idCategoria;
    }
    public String getIdSubCategoria() {
        return idSubCategoria;
    }
    public String getFotos() {
        return fotos;
    }
    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
