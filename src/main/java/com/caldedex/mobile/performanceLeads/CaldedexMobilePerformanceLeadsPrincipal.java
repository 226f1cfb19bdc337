/*
 * Shows a web page whose address comes from the server and routes links from that page to native
 * screens. On creation it builds a POST body from session values and requests the
 * ConfiguracionPerformance table; on success it posts that body to the URL found in the table.
 * While the page runs, MyWebViewClient watches requests to hosts containing "app" and, by keywords
 * in the URL, opens the demo screen, starts a follow-up flow or closes the activity. The flutter
 * flag picks that flow: either the call screen directly, or a ProspectoBusqueda lookup whose
 * Prospecto row is passed to NativeViewActivity.
 */
package com.caldedex.mobile.performanceLeads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class CaldedexMobilePerformanceLeadsPrincipal extends GlobalActivity {

    /**
     * Created in inicializarViews and used by the load, restart and back handling, so it must
     * exist before requestpPrincipal's response arrives.
     */
    private WebView webPerformance;
    private DatosDeSesion sesion;
    /**
     * Takes its address from ConfiguracionPerformance and stays "" until the first response is
     * parsed.
     */
    private String url = "";
    /**
     * The POST body for the page load, built once from session values.
     */
    private String datos = "";
    /**
     * Picks the CONTACTO route: true goes through requestCamposIniciales, false opens
     * CALDEDEXMobileLlamadaActivity directly.
     */
    private boolean flutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();
        // The layout must be set before inicializarViews, which looks up webPerformance by id.
        setContentView(R.layout.activity_caldedex_mobile_performance_leads_principal);
        inicializarViews();
    }

    private void inicializarViews() {
        // The session is read first because datos and the filters in requestCamposIniciales both
        // come from it.
        sesion = getDatosDeSession();
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        // Only eMail and Token pass through Uri.encode; the other values are joined into
        // name=value pairs as they are, separated by &.
        datos = "IdDistribuidor=" + sesion.getValue("IdDistribuidor") + "&PoolName=" + sesion.getValue("Servidor") + "&IdMarca=" + sesion.getValue("IdMarca")
                + "&eMail=" + Uri.encode(sesion.getValue("eMail")) + "&RegistryId=" + getCustomDeviceId() + "&Token=" + Uri.encode(getPassword(sesion));

        webPerformance = (WebView) findViewById(R.id.webPerformance);
        webPerformance.getSettings().setAllowFileAccess(true);
        webPerformance.getSettings().setUseWideViewPort(true);
        webPerformance.getSettings().setLoadWithOverviewMode(true);

        webPerformance.setWebChromeClient(new WebChromeClient());
        // The client is installed before requestpPrincipal, so link routing is active from the
        // first load.
        webPerformance.setWebViewClient(new MyWebViewClient());
        webPerformance.getSettings().setJavaScriptEnabled(true);

        requestpPrincipal();
    }

    private void requestpPrincipal() {
        XMLService xml = initXMLService(this, "read.xml", true);
        xml.initTable("ConfiguracionPerformance");
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            // This is the overload that receives data; the no-argument one above does nothing.
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();

                // Each table named ConfiguracionPerformance goes to cargarPerformance; if none
                // matches, no page is loaded.
                if (response.getTables().size() > 0) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if ("ConfiguracionPerformance".equals(response.getTables().get(i).getName())) {
                            cargarPerformance(response.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alertaFalloConexion = new CALDEDEXFailedAlert(error);
                // The retry reruns the whole request, progress dialog included.
                alertaFalloConexion.setFailedAlertListener(() -> {
                    requestpPrincipal();
                });
                alertaFalloConexion.generate(CaldedexMobilePerformanceLeadsPrincipal.this);
            }

        });

        // The dialog is shown before execute so it covers the wait.
        initProgressDialog("Cargando, espere un momento...");
        xml.execute();
        System.out.println("<-- XML WEBVIEW-->");
        System.out.println(xml.getXml());
    }

    private void cargarPerformance(XmlObject.XmlTable xmlTable) {
        ultimosMensajes = null;
        if (xmlTable != null) {
            // With no rows the loop is skipped and url keeps its earlier value, "" on the first
            // load, when postUrl runs.
            ArrayList<XmlRow> xmlRows = xmlTable.getRows();

            if (progress != null) {
                progress.dismiss();
            }

            // The last row's first entry holds the URL to load
            for (int x = 0; x < xmlRows.size(); x++) {
                XmlRow row = xmlRows.get(x);

                url = row.getEntry().get(0).getValue();
            }

            // Posts datos to url as the request body, converted to bytes in ISO-8859-1.
            webPerformance.postUrl(url, EncodingUtils.getBytes(datos, "ISO-8859-1"));

            // Replaces the plain WebChromeClient from inicializarViews so that load progress
            // drives progressBar2.
            webPerformance.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    final ProgressBar barraProgreso = (ProgressBar) findViewById(R.id.progressBar2);
                    // Example: at newProgress 40 the bar is reset to 0, shown and raised by 40,
                    // while the activity's setProgress receives 40 * 1000 = 40000.
                    barraProgreso.setProgress(0);
                    barraProgreso.setVisibility(View.VISIBLE);
                    CaldedexMobilePerformanceLeadsPrincipal.this.setProgress(newProgress * 1000);
                    barraProgreso.incrementProgressBy(newProgress);

                    // At 100 the bar is hidden; any later callback below 100 shows it again.
                    if (newProgress == 100) {
                        barraProgreso.setVisibility(View.GONE);
                    }

                }
            });
        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning the default leaves every navigation to the WebView itself.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // The match is case-sensitive and finds "app" anywhere in the resource URL, not only
            // in the host.
            if (url.contains("app")) {
                view.stopLoading();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The default WebResourceRequest overload calls this string overload, so limiting
            // routing here to versions below Lollipop keeps a request from being routed twice on
            // newer versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                Uri uri = Uri.parse(url);

                // Keywords are then matched against the upper-cased whole URL, query included, in
                // the order DEMOSTRACION, CONTACTO, INDEX, so a URL holding two of them takes the
                // first branch.
                if (uri.getHost() != null && uri.getHost().contains("app")) {

                    if (url.toUpperCase().contains("DEMOSTRACION")) {

                        Intent demo = new Intent(CaldedexMobilePerformanceLeadsPrincipal.this, CALDEDEXMobileDemoActivity.class);
                        // getQueryParameter returns null for a parameter missing from the URL, so
                        // the extra is null.
                        demo.putExtra("vin", uri.getQueryParameter("VIN"));
                        demo.putExtra("idProspectoDemo", uri.getQueryParameter("IdProspecto"));
                        demo.putExtra("prospecto", uri.getQueryParameter("Nombre"));
                        demo.putExtra("auto", uri.getQueryParameter("Auto"));
                        demo.putExtra("idAuto", uri.getQueryParameter("IdAuto"));
                        demo.putExtra("programada", uri.getQueryParameter("Programada"));
                        startActivityForResult(demo, 1);

                    } else if (url.toUpperCase().contains("CONTACTO")) {

                        if (flutter) {
                            requestCamposIniciales(uri.getQueryParameter("IdProspecto"), uri.getQueryParameter("IdSeguimiento"));
                        } else {
                            Intent llamada = new Intent(CaldedexMobilePerformanceLeadsPrincipal.this, CALDEDEXMobileLlamadaActivity.class);
                            llamada.putExtra("idProspecto", uri.getQueryParameter("IdProspecto"));
                            llamada.putExtra("idSeguimiento", uri.getQueryParameter("IdSeguimiento"));
                            // The call screen gets an empty number and Status "0".
                            llamada.putExtra("numero", "");
                            llamada.putExtra("Status", "0");
                            startActivityForResult(llamada, 1);
                        }

                    } else if (url.toUpperCase().contains("INDEX")) {
                        // Unlike onBackPressed, this closes without calling setResult.
                        finish();
                    }
                }

            }

            // Returning the default response lets the WebView still load the resource after any
            // screen is started.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            System.out.println("url " + request.getUrl());

            // Same routing as the string overload, with the host, keywords and parameters read
            // from request.getUrl().
            if (request.getUrl().getHost() != null && request.getUrl().getHost().contains("app")) {

                if (request.getUrl().toString().toUpperCase().contains("DEMOSTRACION")) {

                    Intent demo = new Intent(CaldedexMobilePerformanceLeadsPrincipal.this, CALDEDEXMobileDemoActivity.class);
                    demo.putExtra("vin", request.getUrl().getQueryParameter("VIN"));
                    demo.putExtra("idProspectoDemo", request.getUrl().getQueryParameter("IdProspecto"));
                    demo.putExtra("prospecto", request.getUrl().getQueryParameter("Nombre"));
                    demo.putExtra("auto", request.getUrl().getQueryParameter("Auto"));
                    demo.putExtra("idAuto", request.getUrl().getQueryParameter("IdAuto"));
                    demo.putExtra("programada", request.getUrl().getQueryParameter("Programada"));
                    startActivityForResult(demo, 1);

                } else if (request.getUrl().toString().toUpperCase().contains("CONTACTO")) {

                    if (flutter) {
                        requestCamposIniciales(request.getUrl().getQueryParameter("IdProspecto"), request.getUrl().getQueryParameter("IdSeguimiento"));
                    } else {
                        Intent llamada = new Intent(CaldedexMobilePerformanceLeadsPrincipal.this, CALDEDEXMobileLlamadaActivity.class);
                        llamada.putExtra("idProspecto", request.getUrl().getQueryParameter("IdProspecto"));
                        llamada.putExtra("idSeguimiento", request.getUrl().getQueryParameter("IdSeguimiento"));
                        llamada.putExtra("numero", "");
                        llamada.putExtra("Status", "0");
                        startActivityForResult(llamada, 1);
                    }

                } else if (request.getUrl().toString().toUpperCase().contains("INDEX")) {
                    finish();
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the page each time the activity restarts, for example when a screen it started
        // returns.
        webPerformance.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item acts, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when no page is left does it finish with
        // RESULT_OK.
        if (webPerformance.canGoBack()) {
            webPerformance.goBack();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Opens NativeViewActivity with the method openCumplirSeguimiento; only the two ids, the name
     * and Bpm carry values, and every other key is sent as "".
     */
    private void requestBtnCumplirFlutter(String idProspecto, String idSeguimiento, String prospecto, String bpm) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("IdProspecto", idProspecto);
        params.put("IdSeguimiento", idSeguimiento);
        params.put("Prospecto", prospecto);
        params.put("Bpm", bpm);
        params.put("Programada", "");
        params.put("PosibilidadCierre", "");
        params.put("TipoActividadDetalle", "");
        params.put("Correo", "");
        params.put("CorreoOficina", "");
        params.put("Telefono1", "");
        params.put("Telefono2", "");
        params.put("Telefono3", "");
        params.put("Telefono4", "");
        params.put("Telefono5", "");

        Intent intent = new Intent(this.getApplicationContext(), NativeViewActivity.class);
        // HashMap is Serializable, so the whole map fits in one extra; the ids are also sent as
        // separate extras.
        intent.putExtra("arguments", (Serializable) params);
        intent.putExtra("IdProspecto", idProspecto);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("methods", "openCumplirSeguimiento");
        startActivityForResult(intent, 1);
    }

    /**
     * Looks up the prospect behind a CONTACTO link using session values as filters, then passes
     * the reply's Prospecto table to cargarCampos.
     */
    private void requestCamposIniciales(String idProspecto, String idSeg) {
        XMLService xmlRequest = initXMLService(CaldedexMobilePerformanceLeadsPrincipal.this, "read.xml", true);
        XmlTableFilter filtroIdProspecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter filtroIdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter filtroHabilitarDuplicados = new XmlTableFilter("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados"));
        XmlTableFilter filtroTelefonia;
        // Telefonia is "1" for any ProveedorTelefonico other than null, "" or "0"; for example "3"
        // gives "1", while "0" gives "0".
        if (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) {
            filtroTelefonia = new XmlTableFilter("Telefonia", "1");
        } else {
            filtroTelefonia = new XmlTableFilter("Telefonia", "0");
        }
        XmlTableFilter filtroIdTipo = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
        XmlTableFilter filtroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filtroIdPerfil = new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"));
        XmlTableFilter filtroIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter filtroHabilitarValuacion = new XmlTableFilter("HabilitarValuacion", sesion.getValue("HabilitarValuacion"));

        // The request names ProspectoBusqueda, but the reply is searched for a table named
        // Prospecto.
        xmlRequest.initTable("ProspectoBusqueda", filtroIdProspecto, filtroIdUsuario, filtroHabilitarDuplicados, filtroTelefonia, filtroIdTipo, filtroIdPerfil, filtroHabilitarSeminuevos, filtroIdPais, filtroHabilitarValuacion);

        xmlRequest.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();

                // If no table is named Prospecto, nothing opens.
                for (int x = 0; x < response.getTables().size(); x++) {
                    if ("Prospecto".equals(response.getTables().get(x).getName())) {
                        cargarCampos(response.getTables().get(x), idProspecto, idSeg);
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alertaFalloConexion = new CALDEDEXFailedAlert(error);
                alertaFalloConexion.setFailedAlertListener(() -> {
                    // The retry repeats the lookup with the same ids.
                    requestCamposIniciales(idProspecto, idSeg);
                });
                alertaFalloConexion.generate(CaldedexMobilePerformanceLeadsPrincipal.this);
            }

        });
        xmlRequest.execute();

        System.out.println("<-- XML Campos iniciales -->");
        System.out.println(xmlRequest.getXml());
    }

    /**
     * Reads the name and Bpm from the first row and always ends in requestBtnCumplirFlutter, even
     * for a null or empty table.
     */
    private void cargarCampos(XmlObject.XmlTable xmlTable, String idProspecto, String idSeguimiento) {
        String prospecto = "";
        // With a null or empty table these defaults go through unchanged: prospecto "" and bpm
        // "0".
        String bpm = "0";

        if (xmlTable != null && xmlTable.getRows().size() > 0) {
            ArrayList<XmlRow> xmlRows = xmlTable.getRows();

            XmlRow row = xmlRows.get(0);
            ArrayList<XmlRow> row2 = xmlTable.getRows();


            if (progress != null) {
                progress.dismiss();
            }

            // The name is taken by position, from the row's first entry; null becomes "".
            prospecto = row.getEntry().get(0).getValue() != null ?
                    row.getEntry().get(0).getValue() : "";

            // Bpm is found by entry name; if several entries match, the last wins, and a null
            // value gives "" rather than the "0" default.
            for (int i = 0; i < row.getEntry().size(); i++) {
                if ("Bpm".equals(row.getEntry().get(i).getName())) {
                    bpm = row.getEntry().get(i).getValue() != null ?
                            row.getEntry().get(i).getValue() : "";
                }
            }
        }
        requestBtnCumplirFlutter(idProspecto, idSeguimiento, prospecto, bpm);
    }

}
