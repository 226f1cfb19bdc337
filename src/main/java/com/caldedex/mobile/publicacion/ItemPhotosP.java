/*
 * Static process-wide holders for a VIN, a photo array and the ItemPhotos returned by getInstance.
 */
package com.caldedex.mobile.publicacion;

import com.caldedex.mobile.mosaico.ItemPhotos;

public class ItemPhotosP {

    private static ItemPhotos singleton;
    public static String VIN;
    public static ItemPhotopp[] listaFotos;

    public static ItemPhotos getInstance() {
        return singleton;
    }
}
