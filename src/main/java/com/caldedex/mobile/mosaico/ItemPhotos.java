/*
 * Holds a photo array and VIN in static fields, which MosaicoActivity reads when it is created.
 */
package com.caldedex.mobile.mosaico;

import com.caldedex.mobile.list.ItemPhoto;

public class ItemPhotos {

    public static ItemPhoto[] listaFotos;
    public static String VIN;

        private static ItemPhotos singleton = null;
        public static ItemPhotos getInstance(){
            return singleton;
        }
}
