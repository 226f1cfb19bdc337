/*
 * Checks PolylineEncoder in both directions on a fixed list of three points. Encoding must give
 * the known string and decoding must give the same points back. An empty list encodes to an empty
 * string, and any digits after the fifth decimal are lost on the way through.
 */
package com.caldedex.mobile.crearRuta;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.List;

/** The encoded-polyline arithmetic routes and test drives are stored with. */
public class PolylineEncoderTest {

    private static final List<LatLng> PUNTOS = List.of(
            new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453));
    private static final String CODIFICADA = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Test
    public void codificaDiferenciasDeCincoDecimalesYLasDecodifica() {
        assertEquals(CODIFICADA, PolylineEncoder.encode(PUNTOS));
        assertEquals(PUNTOS, PolylineEncoder.decodePoly(CODIFICADA));
        assertEquals("", PolylineEncoder.encode(List.of()));
        // Rounded to 5 decimals: 20.676543 → 20.67654.
        assertEquals(List.of(new LatLng(20.67654, -103.34721)),
                PolylineEncoder.decodePoly(PolylineEncoder.encode(List.of(new LatLng(20.676543, -103.347214)))));
    }

    @Test
    public void unaCadenaCortadaDejaFueraElPuntoIncompleto() {
        // The last two characters are cut off, which leaves the third point incomplete. decodePoly
        // must still return the first two points and nothing for the third.
        assertEquals(PUNTOS.subList(0, 2), PolylineEncoder.decodePoly(CODIFICADA.substring(0, CODIFICADA.length() - 2)));
    }
}
