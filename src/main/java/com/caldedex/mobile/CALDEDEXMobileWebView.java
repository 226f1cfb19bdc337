package com.caldedex.mobile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldedex.mobile.alertaLead.GlobalActivity;

/**
 * In-app document viewer: shows the page of the "url" extra (a generated PDF wrapped in the
 * online document viewer) under the title of the "titulo" extra. Screens open it when no PDF
 * app is installed.
 */
public class CALDEDEXMobileWebView extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada(getTitulo(), R.layout.activity_caldedex_mobile_web_view);
        cargarPagina(getUrl());
    }

    protected String getTitulo() {
        return getIntent().getStringExtra("titulo");
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * Loads the page with JavaScript on (the document viewer needs it); the bar hides when the
     * page has finished.
     */
    protected void cargarPagina(String url) {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        WebView webView = getWebView(R.id.WebPage);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
