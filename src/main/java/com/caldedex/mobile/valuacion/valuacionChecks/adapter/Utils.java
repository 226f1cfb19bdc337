/*
 * Maps currency codes to display symbols. The static block builds a map, ordered by ISO code, from
 * each currency to a locale that uses it. getCurrencySymbol looks up that locale so the symbol is
 * rendered as that locale does.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.util.Log;

import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class Utils {

    private static SortedMap<Currency, Locale> currencyLocaleMap;

    static {
        currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
            public int compare(Currency c1, Currency c2) {
                return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
            }
        });
        // Currency.getInstance throws for locales without a country, so those are logged and
        // skipped. When several locales share a currency, the last one put replaces the earlier
        // ones.
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                Currency currency = Currency.getInstance(locale);
                currencyLocaleMap.put(currency, locale);
            } catch (Exception exc) {
                Log.e("Utils", exc.getMessage());
            }
        }
    }

    public static String getCurrencySymbol(String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode );
        System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocaleMap.get(currency)));
        // Dots are removed from the symbol, so a symbol such as "x.y" becomes "xy". An unknown
        // code makes Currency.getInstance throw IllegalArgumentException.
        return currency.getSymbol(currencyLocaleMap.get(currency)).replace(".","");
    }
}
