/*
 * Shows one news item described by the "Url" and "Tipo" extras. If Tipo is anything other than
 * "0", Picasso loads the URL as an image into a zoomable TouchImageView and hides its progress bar
 * on success. If Tipo is "0", the URL is wrapped in a small HTML page with an img tag and loaded
 * into a WebView with zoom enabled. Picasso also loads the URL into the same image view in that
 * case, and a second progress bar follows the page's loading progress until it reaches 100.
 */
package com.caldedex.mobile.noticias;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.noticias.adapter.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CaldedexMobileNoticiasUrl extends GlobalActivity {

    TouchImageView imagen;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("noticias",R.layout.activity_caldedex_mobile_noticias_url);
        Bundle bundle = getIntent().getExtras();


        // The extras and the "Tipo" value must be present; a missing value throws before either
        // view is prepared.
        if (!bundle.getString("Tipo").toString().equals("0")){

            progressBar = (ProgressBar) findViewById(R.id.hoteldetails_progressBar);

            imagen = (TouchImageView)this.findViewById(R.id.imageView3);
            imagen.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            Picasso.with(this)
                    .load(bundle.getString("Url"))
                    .centerInside()
                    .error(R.drawable.errorimagen)
                    .fit()
                    .into(imagen, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The null check keeps the callback from failing if the progress bar
                            // lookup returned nothing.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }else {
            getWebView(R.id.WebPage).setVisibility(View.VISIBLE);

            getWebView(R.id.WebPage).getSettings().setUseWideViewPort(true);
            getWebView(R.id.WebPage).getSettings().setBuiltInZoomControls(true);
            getWebView(R.id.WebPage).getSettings().setLoadWithOverviewMode(true);
            getWebView(R.id.WebPage).getSettings().setJavaScriptEnabled(true);

            WebSettings webSettings = getWebView(R.id.WebPage).getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            // The URL is HTML-encoded so that characters like quotes or ampersands cannot break
            // out of the src attribute; for example, "&" becomes "&amp;".
            String summary = "<html><body><img width=\"100%\" height=\"70%\" src=\""+TextUtils.htmlEncode(String.valueOf(bundle.getString("Url")));
            summary += "\" frameborder=\"0\"></img>";
            summary += "</body></html>";
            String mimeType = "text/html";
            String encoding = null;

            getWebView(R.id.WebPage).loadData(summary, mimeType, encoding);
            getWebView(R.id.WebPage).getSettings().setBuiltInZoomControls(true);
            getWebView(R.id.WebPage).getSettings().setDisplayZoomControls(false);
            Picasso.with(this)
                    .load(bundle.getString("Url"))
                    .centerInside()
                    .fit()
                    .into((ImageView)findViewById(R.id.imageView3));
            getWebView(R.id.WebPage).setWebChromeClient(new WebChromeClient() {

                public void onProgressChanged(WebView view, int progress){
                    super.onProgressChanged(view, progress);
                    // Make the bar disappear after the URL is loaded
                    final ProgressBar load = (ProgressBar) findViewById(R.id.progressBar2);
                    load.setProgress(0);
                    load.setVisibility(View.VISIBLE);
                    setProgress(progress * 1000);

                    load.incrementProgressBy(progress);


                    if(progress == 100){

                        load.setVisibility(View.GONE);

                    }
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * finish is called after the default back handling, so the screen closes even when super does
     * not finish it.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
