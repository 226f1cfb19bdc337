/*
 * Shows a web page of inventory message previews in a WebView and turns some of its navigation
 * into native actions. The page URL joins the base marketing URL, session values (distributor,
 * brand, URL-encoded e-mail, user id), an MD5 token from getMD5Code that changes with the day in
 * Mexico City time, and the raw "extras" intent string. MyWebViewClient reads URLs as signals: a
 * host containing "app" closes the activity ("INDEX") or opens
 * CALDEDEXMobileBusquedaSummaryActivity for a prospect ("SUMMARY"), and a URL containing
 * "IDPREGUNTA" sets isDetails, which onBackPressed uses to choose between finishing and rebuilding
 * the page. RESULT_OK from the summary screen rebuilds the page.
 */
package com.caldedex.mobile.comunicaciones;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.TimeZone;

public class MensajesMercadoLibre extends GlobalActivity {

    private WebView webPerformance;
    private DatosDeSesion sesion;
    /**
     * Start URL; onBackPressed compares the current page with it to know whether the user is back
     * at the start.
     */
    private String datos = "";
    /**
     * Appended right after the token with no separator, so content not starting with "&" joins the
     * Token value; a non-empty value also makes back from a detail page finish the activity.
     */
    private String extrasURL = "";

    /**
     * Set once a URL containing "IDPREGUNTA" is requested; read only by onBackPressed.
     */
    private boolean isDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extrasURL = extras.getString("extras");
        }

        setContentView(R.layout.activity_caldedex_mobile_publicacion);

        inicializarViews();
    }

    private void inicializarViews() {
        sesion = getDatosDeSession();

        datos = CALDEDEXConstants.getInstance().getUrlMkt() + "9.0/workspace/messages/inventario/messagespreview.html?"+
                "IdDistribuidor="+sesion.getValue("IdDistribuidor")+
                "&IdMarca="+sesion.getValue("IdMarca")+
                "&eMail="+Uri.encode(sesion.getValue("eMail"))+
                "&RegistryId="+sesion.getValue("IdUsuario")+
                "&Token="+getMD5Code(""+sesion.getValue("IdUsuario"),sesion)+
                extrasURL;



        webPerformance = (WebView) findViewById(R.id.webPerformance);
        webPerformance.getSettings().setDefaultTextEncodingName("ISO-8859-1");
        webPerformance.getSettings().setJavaScriptEnabled(true);
        webPerformance.getSettings().setDomStorageEnabled(true);
        webPerformance.getSettings().setUseWideViewPort(true);
        webPerformance.getSettings().setLoadWithOverviewMode(true);
        webPerformance.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webPerformance.getSettings().setAllowContentAccess(true);
        // No cache, so each rebuild from onBackPressed or onActivityResult fetches the page again
        // instead of reusing a stored copy.
        webPerformance.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Hardware layer from KitKat on, software layer below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webPerformance.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }else{
            webPerformance.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        webPerformance.setWebViewClient(new MyWebViewClient());
        webPerformance.loadUrl(datos);

        webPerformance.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Each callback resets the bar to 0 and then adds the current percentage, so it
                // shows that value: progress 40 gives 0 + 40 = 40. At 100 the bar is hidden. The
                // window progress uses a 0–10000 scale, hence the factor 1000.
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);

                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);

                MensajesMercadoLibre.this.setProgress(progress * 1000);

                progressBar.incrementProgressBy(progress);

                if(progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a name-resolution failure stops loading; any other error gets just the default
            // handling.
            String data = error.getDescription().toString().toUpperCase();
            if(data.contains("ERR_NAME_NOT_RESOLVED")){
                view.stopLoading();
                webPerformance.stopLoading();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both SDK branches do the same: a URL containing "app" is stopped before it loads,
            // and any other page start shows the progress dialog that onPageFinished dismisses.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (url.contains("app")) {
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                    initProgressDialog("Cargando, espere un momento");
                }
            }else{
                if (url.contains("app")) {
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                    initProgressDialog("Cargando, espere un momento");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // Resources matching either fragment are stopped; those with the second fragment are
            // also handed to an ACTION_VIEW intent, so they open outside this WebView.
            if(url.contains("app") || url.contains("auto.mercadolibre")){
                view.stopLoading();

                if(url.contains("auto.mercadolibre")){
                    Uri webpage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Never supplies its own response; it only reads the URL as a signal and then returns
            // the default.
            System.out.println("PUBLICACION " + request.getUrl() + " - " + request.getUrl().getHost());

            if(request.getUrl().toString().toUpperCase().contains("IDPREGUNTA")){
                isDetails = true;
            }

            // The outer test also lets through URLs containing "mobile", but only an "app" host
            // acts. INDEX is tested before SUMMARY, so a URL with both closes the activity.
            // Request code 1 leads back into onActivityResult.
            if(request.getUrl().getHost().contains("app") || request.getUrl().toString().contains("mobile")){
                if(request.getUrl().getHost().contains("app")){
                    if(request.getUrl().toString().toUpperCase().contains("INDEX")){
                        finish();
                    }else if(request.getUrl().toString().toUpperCase().contains("SUMMARY")){
                        Intent intent = new Intent(MensajesMercadoLibre.this, CALDEDEXMobileBusquedaSummaryActivity.class);
                        // The prospect id comes from the IdProspecto query parameter.
                        intent.putExtra("idProspecto", request.getUrl().getQueryParameter("IdProspecto"));
                        startActivityForResult(intent, 1);
                    }
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Before Lollipop the String overload is the one the WebView calls, so the signal
            // handling is repeated here only for those versions; newer versions just get the
            // default.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Uri msx = Uri.parse(url);

                System.out.println("PUBLICACION KITKAT " + url + " - " + msx.getHost());

                if(url.toUpperCase().contains("IDPREGUNTA")){
                    isDetails = true;
                }

                if(msx.getHost().contains("app") || msx.toString().contains("mobile")){
                    if(msx.getHost().contains("app")){
                        if(url.toUpperCase().contains("INDEX")){
                            finish();
                        }else if(url.toUpperCase().contains("SUMMARY")){
                            Intent intent = new Intent(MensajesMercadoLibre.this, CALDEDEXMobileBusquedaSummaryActivity.class);
                            intent.putExtra("idProspecto", msx.getQueryParameter("IdProspecto"));
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Joins with dots a fixed prefix, the brand, the e-mail, the licence when present, the given
     * id, and today's year, month and day in Mexico City time. It returns the lowercase hex MD5 of
     * the string's bytes in the default charset: 32 characters, or "" if any step throws. Calendar
     * months start at 0, so the month index is raised by one, and index 2 is written as 3.
     */
    private String getMD5Code(String id, DatosDeSesion sesion)
    {
        String hash = "";
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
            String secret = "caldedex."; //1
            secret += "MX00000001."; //2
            secret += sesion.getValue("IdMarca")+"."; //3
            secret += sesion.getValue("eMail") + "."; //4

            // With no licence, both the value and its dot are left out, so the string has one
            // field fewer.
            if (sesion.getValue("Licencia") != null)
                secret += sesion.getValue("Licencia") + "."; //5

            secret += id + "."; //6
            secret += calendar.get(Calendar.YEAR) + "."; //7
            secret += (calendar.get(Calendar.MONTH) + 1) + "."; //8
            secret += calendar.get(Calendar.DAY_OF_MONTH); //9

            MessageDigest m = MessageDigest.getInstance("MD5");
            char[] DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
            byte[] data = m.digest(secret.getBytes());
            StringBuilder stringBuilder = new StringBuilder(data.length * 2);

            // Each byte gives two hex digits, high nibble first; masking with 0xf0 before the
            // shift keeps a negative byte in range, so -1 (0xff) becomes "ff".
            for (byte b : data) {
                stringBuilder.append(DIGITS[(b & 0xf0) >> 4]);
                stringBuilder.append(DIGITS[b & 0x0f]);
            }
            hash = stringBuilder.toString();
        } catch (Exception e) {
            System.out.println("getMD5HashCode: " + e.toString());
        }

        return hash;
    }

    @Override
    public void onBackPressed() {
        // On a detail page, an activity opened with extras ends. Otherwise the page is rebuilt
        // from the start URL with a new token, and the flag is cleared.
        if(isDetails){
            if(extrasURL != null && !extrasURL.isEmpty()){
                finish();
            }else{
                isDetails = false;
                inicializarViews();
            }
        }else{
            // Outside detail pages, back finishes at the start URL or when there is no history,
            // and otherwise steps back one page in the WebView.
            if(webPerformance.getUrl().equals(datos) || !webPerformance.canGoBack())
                finish();
            else
                webPerformance.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the summary screen rebuilds the URL with a fresh token and loads it from
        // the start.
        if (resultCode == Activity.RESULT_OK) {
            inicializarViews();
        }
    }
}
