package com.caldedex.mobile;

/**
 * Privacy notice (navToNative/1000): the notice page of R.string.urlpoliticas in the app's
 * document viewer.
 */
public class CaldedexMobilePrivacidad extends CALDEDEXMobileWebView {

    @Override
    protected String getTitulo() {
        return "Aviso de privacidad";
    }

    @Override
    protected String getUrl() {
        return getString(R.string.urlpoliticas);
    }
}
