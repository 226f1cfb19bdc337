package com.caldedex.mobile.common.elements;

/**
 * Shared currency settings of the amount fields: the valuation screens set the symbol of the
 * session's country before any amount is shown.
 */
public class AutoFormatUtil {

    private static String simboloMoneda = "$";

    public static void setSimboloMoneda(String simbolo) {
        simboloMoneda = simbolo;
    }
}
