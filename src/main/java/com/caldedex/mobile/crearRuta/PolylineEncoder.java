package com.caldedex.mobile.crearRuta;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Codifica y decodifica recorridos con el algoritmo de polilíneas codificadas: cada coordenada se
 * redondea a 5 decimales y se guarda como diferencia con el punto anterior, en bloques de 5 bits
 * desplazados a caracteres ASCII a partir de '?' (63).
 */
public class PolylineEncoder {

    /**
     * Codifica la lista de puntos en orden. Una lista vacía da una cadena vacía.
     */
    public static String encode(List<LatLng> puntos) {
        StringBuilder resultado = new StringBuilder();
        long latAnterior = 0;
        long lngAnterior = 0;

        for (LatLng punto : puntos) {
            long lat = Math.round(punto.latitude * 1e5);
            long lng = Math.round(punto.longitude * 1e5);

            encodeValor(lat - latAnterior, resultado);
            encodeValor(lng - lngAnterior, resultado);

            latAnterior = lat;
            lngAnterior = lng;
        }
        return resultado.toString();
    }

    /**
     * Decodifica la cadena en la lista de puntos que representa. Una cadena incompleta deja fuera
     * el último punto que no alcanza a leerse.
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> puntos = new ArrayList<>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int[] valor = decodeValor(encoded, index);
            if (valor == null)
                break;
            lat += valor[0];
            index = valor[1];

            valor = decodeValor(encoded, index);
            if (valor == null)
                break;
            lng += valor[0];
            index = valor[1];

            puntos.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return puntos;
    }

    private static void encodeValor(long valor, StringBuilder resultado) {
        // El signo va en el bit menos significativo; los negativos se invierten.
        valor = valor < 0 ? ~(valor << 1) : (valor << 1);
        while (valor >= 0x20) {
            resultado.append((char) ((0x20 | (valor & 0x1f)) + 63));
            valor >>= 5;
        }
        resultado.append((char) (valor + 63));
    }

    /**
     * Devuelve el valor leído desde index y la posición siguiente, o null si la cadena termina
     * antes de cerrar el valor.
     */
    private static int[] decodeValor(String encoded, int index) {
        int resultado = 0;
        int shift = 0;
        int b;
        do {
            if (index >= encoded.length())
                return null;
            b = encoded.charAt(index++) - 63;
            resultado |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        int valor = (resultado & 1) != 0 ? ~(resultado >> 1) : (resultado >> 1);
        return new int[]{valor, index};
    }
}
