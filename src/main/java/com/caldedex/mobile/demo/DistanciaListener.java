/*
 * Callback that receives a distance together with its list of map points.
 */
package com.caldedex.mobile.demo;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface DistanciaListener {

    public void actualizarDistancia(double distancia, List<LatLng> puntos);

}
