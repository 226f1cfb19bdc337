/*
 * Hosts a WebView that loads a server-configured page and turns some of that page's requests into
 * native actions such as photo capture, photo upload and opening other screens. On start the
 * activity builds a form body from the session, reads the page address from the
 * "ConfiguracionAltaDelAuto" table and posts the form to it. MyWebViewClient inspects each request
 * and stores the VIN and device fields it carries in shared fields. It then asks for the existing
 * photo list, which sets the next photo number `mayor`, and opens the camera or a multi-picker.
 * onActivityResult sends captured, cropped or picked images to the upload methods, which post them
 * from background threads. When they finish they close the progress dialog through `handler` and
 * call the page's `reloadPage()` script.
 */
package com.caldedex.mobile.inventarioNuevo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.publicacion.ItemPhotosP;
import com.caldedex.mobile.publicacion.CaldedexMobileMosaicoPublicacion;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class CaldedexMobileInventario extends GlobalActivity{
    /**
     * Shows the remote page; it is set up in inicializarViews before any request can use it.
     */
    private WebView webPerformance;
    private DatosDeSesion sesion;
    /**
     * Set only by proceso, and read by onPostExecute to shut down its connections.
     */
    private HttpClient httpclient;
    private final String TAG = CaldedexMobileInventario.class.getSimpleName();
    /**
     * `datos` is the form body posted with the first page load. `url` is the page address taken
     * from the configuration table.
     */
    private String datos = "", url = "";

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Values copied from the query string of intercepted requests; proceso and proceso2 send them
     * with each upload.
     */
    private String vin = "",idMarca = "",idDistribuidor = "",email = "",deviceRegysterId = "";
    /**
     * Photo type numbers from the last InventarioFotosURL response, sorted so the largest can be
     * found.
     */
    private ArrayList<Integer> arraylistTipo = new ArrayList<>();
    /**
     * Next free photo number: one above the largest existing type, or 0 when the vehicle has no
     * photos yet.
     */
    private int mayor;
    private boolean mercadoLibre = false;
    /**
     * Target file of the current camera capture. CropImage and the crop result reuse it, so it
     * must stay in place between those steps.
     */
    File file;
    Uri uri;
    Intent CamIntent, CropIntent;
    /**
     * Counts non-empty upload responses in a gallery batch; it returns to 0 once the whole batch
     * has answered.
     */
    int photoCount = 0;
    /**
     * `index` is set from intercepted requests and read by backPage to decide whether going back
     * should close the activity.
     */
    private boolean hojaDatos = false,index = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and action bar are hidden so the web page fills the screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_caldedex_mobile_inventario);
        inicializarViews();
    }

    private void inicializarViews(){
        sesion = getDatosDeSession();
        // Form body for the first POST. Only eMail and Token are URL-encoded; the other values are
        // inserted as they come from the session and intent.
        datos = "IdDistribuidor=" + sesion.getValue("IdDistribuidor") + "&"
                + "PoolName=" + sesion.getValue("Servidor") + "&"
                + "IdMarca=" + sesion.getValue("IdMarca") + "&"
                + "eMail=" + Uri.encode(sesion.getValue("eMail")) + "&"
                + "RegistryId=" + getCustomDeviceId() + "&"
                + "Token=" + Uri.encode(getPassword(sesion)) + "&"
                + "IdValuacion=" + getIntent().getStringExtra("IdValuacion");
        webPerformance = (WebView) findViewById(R.id.webPerformance);
        // ISO-8859-1 matches the charset cargarPerformance uses to turn `datos` into bytes.
        webPerformance.getSettings().setDefaultTextEncodingName("ISO-8859-1");
        webPerformance.getSettings().setJavaScriptEnabled(true);
        // The custom client must be installed before the first load so every request of the page
        // is inspected.
        webPerformance.setWebViewClient(new MyWebViewClient());
        // Starts the configuration request; the page itself loads only after that request
        // succeeds.
        requestpPrincipal();
    }

    private void requestpPrincipal() {
        // Reads the "ConfiguracionAltaDelAuto" table; cargarPerformance receives only tables with
        // that name.
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("ConfiguracionAltaDelAuto");

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ConfiguracionAltaDelAuto".equals(xmlObject.getTables().get(i).getName())) {
                            cargarPerformance(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry from the failure alert repeats the whole request, including
                        // the progress dialog.
                        requestpPrincipal();
                    }
                });
                alert.generate(CaldedexMobileInventario.this);
            }
        });
        // The dialog is opened before execute and closed by dismissProgressDialog in the success
        // callback.
        initProgressDialog("Cargando, espere un momento...");
        service.execute();
        System.out.println("<-- XML WEBVIEW PUBLICACION-->");
        System.out.println(service.getXml());
    }

    private void cargarPerformance(XmlObject.XmlTable table) {
        this.ultimosMensajes = null;
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                // Each pass overwrites `url`, so the first entry of the last row wins. For
                // example, with rows A and B the page posted is B's first value. With no rows,
                // `url` keeps its earlier value.
                url = (rows.get(i).getEntry().get(0).getValue());
            }

            // Loads the page with a POST whose body is `datos` encoded in ISO-8859-1.
            webPerformance.postUrl(url, EncodingUtils.getBytes(datos, "ISO-8859-1"));
            webPerformance.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);


                    ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
                    // The bar is reset to 0 and then raised by `newProgress`, so it shows the
                    // current percentage and not a running total.
                    progressBar2.setProgress(0);
                    progressBar2.setVisibility(View.VISIBLE);

                    CaldedexMobileInventario.this.setProgress(newProgress * 1000);
                    progressBar2.incrementProgressBy(newProgress);

                    // The bar disappears when the page reports 100 and reappears on the next
                    // progress event.
                    if (newProgress == 100) {
                        progressBar2.setVisibility(View.GONE);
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
    public void onBackPressed() {
        if (webPerformance.canGoBack()) {
            backPage("javascript:goBack();");
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // Loads that contain "app" or the external marketplace host are stopped inside the
            // WebView. Only the marketplace ones are passed on to another app through ACTION_VIEW.
            if (url.contains("app") || url.contains("auto.mercadolibre")) {
                view.stopLoading();

                if (url.contains("auto.mercadolibre")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // On newer Android the WebResourceRequest overload's super call forwards to this
            // method, so this version check keeps a request from being routed twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final Uri uri = Uri.parse(url);

                System.out.println("URL PUBLICACION KITKAT" + url);
                // Upper-casing makes the match ignore case, so a query like "photos=1&vin=..."
                // also marks a publication action.
                boolean accionPublicacion = url.toUpperCase().contains("PHOTOS=1&VIN");
                if (uri.getHost().contains("auto.mercadolibre")) {
                    CaldedexMobileInventario.this.mercadoLibre = true;
                }
                // Requests whose host contains "app" are app commands. Other requests whose URL
                // contains "mobile" only update the `index` and `hojaDatos` flags.
                if (uri.getHost().contains("app") || url.contains("mobile")) {
                    if (uri.getHost().contains("app")) {
                        CaldedexMobileInventario.this.vin =  uri.getQueryParameter("VIN");
                        if (url.toUpperCase().contains("PHOTOS")) {
                            // A publication action also writes the valuation status and marks the
                            // result OK before the picker opens.
                            if (accionPublicacion) {
                                requestGruardarStatus();
                                setResult(RESULT_OK);
                            }
                            CaldedexMobileInventario.this.idMarca =  uri.getQueryParameter("DeviceIdMarca");
                            CaldedexMobileInventario.this.idDistribuidor =  uri.getQueryParameter("DeviceIdDistribuidor");
                            CaldedexMobileInventario.this.email =  uri.getQueryParameter("DeviceeMail");
                            CaldedexMobileInventario.this.deviceRegysterId =  uri.getQueryParameter("DeviceRegistryId");
                            // Type "2" only refreshes `mayor`; the picker is started right after
                            // the request is queued, and its result is handled under request code
                            // 2.
                            requestUrlImagenes("2");

                            Intent in = new Intent("luminous.ACTION_MULTIPLE_PICK");
                            in.putExtra("publicacion", "1");
                            startActivityForResult(in, 2);

                        } else if(url.toUpperCase().contains("CAMERA")){
                            CaldedexMobileInventario.this.vin =  uri.getQueryParameter("VIN");
                            // Type "1" opens the camera once the photo list has arrived; see
                            // cargarImagenes.
                            requestUrlImagenes("1");
                            CaldedexMobileInventario.this.idMarca =  uri.getQueryParameter("DeviceIdMarca");
                            CaldedexMobileInventario.this.idDistribuidor =  uri.getQueryParameter("DeviceIdDistribuidor");
                            CaldedexMobileInventario.this.email =  uri.getQueryParameter("DeviceeMail");
                            CaldedexMobileInventario.this.deviceRegysterId =  uri.getQueryParameter("DeviceRegistryId");
                        }else if(uri.toString().toUpperCase().contains("GALLERY")){
                            ItemPhotosP.VIN =  uri.getQueryParameter("VIN");
                            Intent inj = new Intent(CaldedexMobileInventario.this, CaldedexMobileMosaicoPublicacion.class);
                            inj.putExtra("VIN", uri.getQueryParameter("VIN"));
                            startActivity(inj);
                        } else if (url.toUpperCase().contains("CONTACTO")) {
                            Intent in = new Intent(CaldedexMobileInventario.this, CALDEDEXMobileLlamadaActivity.class);
                            in.putExtra("idProspecto", uri.getQueryParameter("IdProspecto"));
                            in.putExtra("idSeguimiento", uri.getQueryParameter("IdSeguimiento"));
                            in.putExtra("numero", "");
                            in.putExtra("Status", "0");
                            startActivity(in);
                        }
                        // Checked apart from the chain above, so a URL can trigger both a photo
                        // action and a demo or index action.
                        if (url.toUpperCase().contains("DEMOSTRACION")) {
                            Intent in = new Intent(CaldedexMobileInventario.this, CALDEDEXMobileDemoActivity.class);
                            in.putExtra("vin", uri.getQueryParameter("VIN"));
                            in.putExtra("idProspectoDemo", uri.getQueryParameter("IdProspecto"));
                            in.putExtra("prospecto", uri.getQueryParameter("Nombre"));
                            in.putExtra("auto", uri.getQueryParameter("Auto"));
                            in.putExtra("idAuto", uri.getQueryParameter("IdAuto"));
                            in.putExtra("programada", uri.getQueryParameter("Programada"));
                            startActivity(in);
                        }else if(url.toUpperCase().contains("INDEX")){
                            if (accionPublicacion) {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }else if(url.toUpperCase().contains("INDEX")){
                        setResult(RESULT_OK);
                        index = true;
                    }else if(uri.getHost().toUpperCase().contains("DETAIL")){
                        hojaDatos = true;
                    }else{
                        index = false;
                    }
                }
            }
            // Returning the default response lets the WebView load every request normally,
            // whatever route was taken.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest wreq) {
            System.out.println("URL PUBLICACION "+wreq.getUrl());
            boolean accionPublicacion = wreq.getUrl().toString().toUpperCase().contains("PHOTOS=1&VIN");
            if (wreq.getUrl().getHost().contains("auto.mercadolibre")) {
                CaldedexMobileInventario.this.mercadoLibre = true;
            }
            if (wreq.getUrl().getHost().contains("app") || wreq.getUrl().toString().contains("mobile")) {
                if (wreq.getUrl().getHost().contains("app")) {
                    CaldedexMobileInventario.this.vin = wreq.getUrl().getQueryParameter("VIN");
                    if (wreq.getUrl().toString().toUpperCase().contains("PHOTOS")) {
                        if (accionPublicacion) {
                            requestGruardarStatus();
                            setResult(RESULT_OK);
                        }
                        CaldedexMobileInventario.this.idMarca = wreq.getUrl().getQueryParameter("DeviceIdMarca");
                        CaldedexMobileInventario.this.idDistribuidor = wreq.getUrl().getQueryParameter("DeviceIdDistribuidor");
                        CaldedexMobileInventario.this.email = wreq.getUrl().getQueryParameter("DeviceeMail");
                        CaldedexMobileInventario.this.deviceRegysterId = wreq.getUrl().getQueryParameter("DeviceRegistryId");
                        requestUrlImagenes("2");

                        Intent in = new Intent("luminous.ACTION_MULTIPLE_PICK");
                        in.putExtra("publicacion", "1");
                        startActivityForResult(in, 2);

                    } else if (wreq.getUrl().toString().toUpperCase().contains("CAMERA")) {
                        CaldedexMobileInventario.this.vin = wreq.getUrl().getQueryParameter("VIN");
                        requestUrlImagenes("1");
                        CaldedexMobileInventario.this.idMarca = wreq.getUrl().getQueryParameter("DeviceIdMarca");
                        CaldedexMobileInventario.this.idDistribuidor = wreq.getUrl().getQueryParameter("DeviceIdDistribuidor");
                        CaldedexMobileInventario.this.email = wreq.getUrl().getQueryParameter("DeviceeMail");
                        CaldedexMobileInventario.this.deviceRegysterId = wreq.getUrl().getQueryParameter("DeviceRegistryId");
                    } else if (wreq.getUrl().toString().toUpperCase().contains("GALLERY")) {
                        ItemPhotosP.VIN = wreq.getUrl().getQueryParameter("VIN");
                        Intent inj = new Intent(CaldedexMobileInventario.this, CaldedexMobileMosaicoPublicacion.class);
                        inj.putExtra("VIN", wreq.getUrl().getQueryParameter("VIN"));
                        startActivity(inj);
                    } else if (wreq.getUrl().toString().toUpperCase().contains("CONTACTO")) {
                        Intent in = new Intent(CaldedexMobileInventario.this, CALDEDEXMobileLlamadaActivity.class);
                        in.putExtra("idProspecto", wreq.getUrl().getQueryParameter("IdProspecto"));
                        in.putExtra("idSeguimiento", wreq.getUrl().getQueryParameter("IdSeguimiento"));
                        in.putExtra("numero", "");
                        in.putExtra("Status", "0");
                        startActivity(in);
                    }
                    if (wreq.getUrl().toString().toUpperCase().contains("DEMOSTRACION")) {
                        Intent in = new Intent(CaldedexMobileInventario.this, CALDEDEXMobileDemoActivity.class);
                        in.putExtra("vin", wreq.getUrl().getQueryParameter("VIN"));
                        in.putExtra("idProspectoDemo", wreq.getUrl().getQueryParameter("IdProspecto"));
                        in.putExtra("prospecto", wreq.getUrl().getQueryParameter("Nombre"));
                        in.putExtra("auto", wreq.getUrl().getQueryParameter("Auto"));
                        in.putExtra("idAuto", wreq.getUrl().getQueryParameter("IdAuto"));
                        in.putExtra("programada", wreq.getUrl().getQueryParameter("Programada"));
                        startActivity(in);
                    } else if (wreq.getUrl().toString().toUpperCase().contains("INDEX")) {
                        if (accionPublicacion) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }else if (wreq.getUrl().toString().toUpperCase().contains("INDEX")) {
                    index = true;
                    setResult(RESULT_OK);
                }else if(wreq.getUrl().getHost().toUpperCase().contains("DETAIL")){
                    hojaDatos = true;
                }else{
                    index = false;
                }
            }
            // The base call forwards to the URL overload, where the version check stops a second
            // routing.
            return super.shouldInterceptRequest(view, wreq);
        }
    }

    private void reloadPage(){
        // Posted to the WebView because upload threads call this method, and scripts must be
        // evaluated on the WebView's thread.
        webPerformance.post(new Runnable() {
            @Override
            public void run() {
                webPerformance.evaluateJavascript("reloadPage();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.d("ReceiveValue", value);
                    }
                });
            }
        });
    }

    private void backPage(String link){
        // The callback runs after the script finishes. When `index` is set, the activity then
        // closes with RESULT_OK.
        webPerformance.evaluateJavascript(link, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if(index){
                    setResult(RESULT_OK);
                    finish();
                }
                Log.d("ReceiveValueBack ", value);
            }
        });
    }

    private void requestUrlImagenes(final String tipo) {
        final XMLService service = initXMLService(this, "read.xml", true);
        // Filters the photo list by the current VIN; a null VIN is sent as an empty filter value.
        service.initTable("InventarioFotosURL", new XmlTableFilter("VIN", vin == null ? "" : vin));

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("InventarioFotosURL".equals(xmlObject.getTables().get(i).getName())) {
                            cargarImagenes(xmlObject.getTables().get(i), tipo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry keeps the same `tipo`, so after a failed request the camera
                        // still opens for type "1".
                        requestUrlImagenes(tipo);
                    }
                });
                alert.generate(CaldedexMobileInventario.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML URL IMAGENES-->");
        Log.i(TAG, service.getXml());
    }

    private void cargarImagenes(XmlObject.XmlTable table, String tipo) {
        // Cleared first so types from an earlier VIN or request are not counted.
        arraylistTipo.clear();
        if (table != null) {
            final ArrayList<XmlRow> rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }

            if(rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    // The fourth entry of each row must be an integer; any other text throws
                    // NumberFormatException here.
                    arraylistTipo.add(Integer.parseInt(rows.get(i).getEntry().get(3).getValue()));
                }
                Collections.sort(arraylistTipo);
                // The list is sorted, so its last item is the maximum. For example, types 3, 1 and
                // 5 sort to 1, 3, 5 and give `mayor` 6.
                mayor = arraylistTipo.get(arraylistTipo.size() - 1) + 1;
            }else{
                mayor = 0;
            }

            // Only type "1" goes on to the camera; for type "2" the method just updates `mayor`.
            if (tipo.equals("1")) {
                // From Android 6.0 the camera permission is checked at run time; older versions
                // grant it at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyPermission();
                } else {
                    acceder_camara();
                }
            }
        }
    }

    private void verifyPermission(){
        // The camera opens at once when permission is already granted; otherwise it opens from the
        // permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            requestPermission();
        }else{
            acceder_camara();
        }
    }

    private  void requestPermission(){
        // Both branches make the same request, and the answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // An empty result array means the request was interrupted; it is treated like a denial
            // and only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                acceder_camara();
            } else {
                Log.w(TAG, "Permiso de camara denegado");
            }
        }

    }

    private void acceder_camara(){

        // Installing an empty VM policy turns off the file-URI exposure check, which the
        // Uri.fromFile value handed to the camera app would otherwise trigger on newer Android.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        CamIntent = new Intent("android.media.action.IMAGE_CAPTURE");

        // A timestamped name gives each capture its own file under the external storage directory.
        file =  new File(Environment.getExternalStorageDirectory()+"/SeekOP/Inventario", "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        uri = Uri.fromFile(file);
        CamIntent.putExtra("android.intent.extra.screenOrientation", 0);
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CamIntent.putExtra("return-data", true);
        // Request code 1 sends the capture result to CropImage through onActivityResult.
        startActivityForResult(CamIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bmp = null;
        // Codes 1 (camera) and 2 (picker) are handled only on RESULT_OK, so a cancelled capture or
        // pick does nothing. Code 200 is the crop result.
        if ((requestCode == 1) || (requestCode == 2)){
            if (resultCode == RESULT_OK){
                if (requestCode == 1){
                    CropImage();
                }else{
                    // The picker returns file paths in the "all_path" extra.
                    String[] selectedPhotosP = data.getStringArrayExtra("all_path");
                    if(selectedPhotosP.length > 0){
                        try{
                            for (int i = 0; i < selectedPhotosP.length; i++) {
                                File file2 = new File(selectedPhotosP[i]);
                                Bitmap bitmapP = BitmapFactory.decodeFile(file2.getAbsolutePath());
                                // A PNG copy of each decodable image is written to the cache
                                // directory under the same name. An image that cannot be decoded
                                // is still passed on as null.
                                if (bitmapP != null) try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), file2.getName()))) {
                                    bitmapP.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each image starts its own upload thread; `count` lets proceso2
                                // tell when the last response has arrived.
                                startDialogGallery(i,selectedPhotosP.length,bitmapP);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if (requestCode == 200) {
            if(data!= null) {
                try {
                    // The cropped image comes either as a content Uri or as a bitmap in the "data"
                    // extra, depending on the crop app.
                    if(data.getData()!=null) {
                        bmp = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(data.getData()));
                    }else if(data.getExtras() != null && data.getExtras().get("data") != null){
                        bmp = (Bitmap) data.getExtras().get("data");
                    }

                    try {
                        // Writes the cropped result over the captured file, then uploads it.
                        FileOutputStream out = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startDialog(bmp);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether or not the image could be opened, so the page refreshes after
                    // every crop result.
                    reloadPage();
                }
            }
        }
    }

    /**
     * Scales the longer side to 1024 px, keeping the aspect ratio, and returns the JPEG bytes as
     * Base64. For example, 3000×2000 gives a factor of 1024/3000 and 1024×682, while 500×400 is
     * enlarged by 2.048 to 1024×819.
     */
    private String getStringImage(Bitmap in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // A null bitmap skips scaling and compression, so nothing is written to the stream.
        if (in != null) {
            final int width = in.getWidth();
            final int height = in.getHeight();
            double obj;

            if (width > height) {
                obj = width;
                obj = 1024 / obj;
            } else {
                obj = height;
                obj = 1024 / obj;
            }

            int newWidth = (int) (obj * width);
            int newHeight = (int) (obj * height);

            in = Bitmap.createScaledBitmap(in, newWidth, newHeight, true);

            in.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }

        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Asks a crop app for a 2:1 crop of the captured file, with its result under request code 200.
     */
    private void CropImage() {
        try {
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(uri, "image/*");
            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("aspectX", 2);
            CropIntent.putExtra("aspectY", 1);
            CropIntent.putExtra("return-data", true);
            CropIntent.putExtra("scale", true);
            CropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(CropIntent, 200);
        } catch (ActivityNotFoundException e) {
            // When no app handles the crop action, the uncropped capture is decoded and uploaded
            // directly.
            startDialog(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    private void startDialog(Bitmap bmp) {
        // The dialog opens on the calling thread; the upload runs on a new thread and closes it
        // through `handler`.
        this.initProgressDialog("Procesando...");
        final Bitmap finalBmp = bmp;
        Thread mdbt = new Thread(new Runnable() {
            @Override
            public void run() {
                proceso(finalBmp);
            }
        });
        mdbt.start();
    }

    private void startDialogGallery(int counter, final int count,Bitmap bmp) {
        initProgressDialog("Procesando espere un momento...");
        final Bitmap finalBmp = bmp;
        Thread mdbt = new Thread(new Runnable() {
            @Override
            public void run() {
                // `mayor++` runs inside each thread, so every picked photo takes the next number
                // in the order the threads run. For example, with `mayor` at 6, three photos use
                // 6, 7 and 8.
                proceso2(mayor ++, getStringImage(finalBmp), count);
            }
        });
        mdbt.start();
    }

    /**
     * Posts one Base64 photo as a form field named "PhotoContent" plus its number, with Tipo set
     * to the same number, and counts replies to know when the batch is done.
     */
    private void proceso2(int mayor,String image, int count) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("IdMarca", idMarca));
        params.add(new BasicNameValuePair("IdDistribuidor", idDistribuidor));
        params.add(new BasicNameValuePair("eMail", email));
        params.add(new BasicNameValuePair("RegistryId", deviceRegysterId));
        params.add(new BasicNameValuePair("PhotoContent" + String.valueOf(mayor), image));
        params.add(new BasicNameValuePair("Tipo", String.valueOf(mayor)));
        params.add(new BasicNameValuePair("VIN", vin));
        params.add(new BasicNameValuePair("PoolName", sesion.getValue("Servidor")));
        params.add(new BasicNameValuePair("Token", getPassword(sesion)));

        // Each gallery upload creates its own client, so parallel threads do not share one.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpResponse response = null;
        try {
            response = client.execute(httpPost);

        } catch (IOException e) {
            e.printStackTrace();
            String  excep = String.valueOf(e.getMessage());
            String  excepB = e.toString();
            System.out.println("EXCEPCION " + excep+" - "+excepB);
            // A failed request closes the dialog and returns without raising `photoCount`, so a
            // batch with a failure never reaches the final reload.
            handler.sendEmptyMessage(0);
            return;
        }

        //read content
        BufferedReader rd = null;
        StringBuilder content = new StringBuilder();
        try {
            rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String line = "";
        try {
            // The response lines are joined without separators; only whether the result is empty
            // matters below.
            while ((line = rd.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = content.toString();
        if(!result.isEmpty()){
            photoCount++;
            // Only the reply that brings the count up to the batch size reloads the page, closes
            // the dialog and resets the counter.
            if (photoCount == count){
                this.reloadPage();
                handler.sendEmptyMessage(0);
                photoCount = 0;
            }
            System.out.println("CONTENIDO " +photoCount+ " -- " + result);
        }
    }

    /**
     * Releases the connections of the client created by proceso; `httpclient` stays null until
     * proceso has run.
     */
    protected void onPostExecute(Long result) {
        this.httpclient.getConnectionManager().shutdown();
    }

    /**
     * Uploads a single camera photo using number `mayor + 1` without changing `mayor`. For
     * example, with `mayor` 6 it sends "PhotoContent7" and Tipo 7.
     */
    private void proceso(Bitmap bmp) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("IdMarca", idMarca));
        params.add(new BasicNameValuePair("IdDistribuidor", idDistribuidor));
        params.add(new BasicNameValuePair("eMail", email));
        params.add(new BasicNameValuePair("RegistryId", deviceRegysterId));
        params.add(new BasicNameValuePair("PhotoContent" + String.valueOf(mayor +1), getStringImage(bmp)));
        params.add(new BasicNameValuePair("Tipo", String.valueOf(mayor +1)));
        params.add(new BasicNameValuePair("VIN", vin));
        params.add(new BasicNameValuePair("PoolName", sesion.getValue("Servidor")));
        params.add(new BasicNameValuePair("Token", getPassword(sesion)));

        this.httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpResponse response = null;
        try {
            response = httpclient.execute(httpPost);

        } catch (IOException e) {
            e.printStackTrace();
            String  excep = String.valueOf(e.getMessage());
            String  excepB = e.toString();
            System.out.println("EXCEPCION " + excep+" - "+excepB);
            handler.sendEmptyMessage(0);
            return;
        }
        //read content
        BufferedReader rd = null;
        StringBuilder content = new StringBuilder();
        try {
            rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String line = "";
        try {
            while ((line = rd.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = content.toString();
        // An empty reply leaves the dialog open and the page as it is.
        if(!result.isEmpty()){
            this.reloadPage();
            handler.sendEmptyMessage(0);
            System.out.println("CONTENIDO " + result);
        }
    }

    /**
     * Created with the activity on the main thread, so upload threads can close the progress
     * dialog through it. The message content is ignored.
     */
    Handler handler =new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
        }
    };

    /**
     * Writes status "4" for the valuation named by the "IdValuacion" intent extra. A success needs
     * no handling, and a failure offers a retry through the alert.
     */
    private void requestGruardarStatus(){
        final XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("IdValuacion", getIntent().getStringExtra("IdValuacion")));
        entry.add(new XmlRow.Entry("Status", "4"));
        row.setEntry(entry);
        service.initTable("ActualizaStatusValuacion",row);

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestGruardarStatus();
                    }
                });
                alert.generate(CaldedexMobileInventario.this);
            }
        });
        // No progress dialog is opened here, so this write runs next to the photo flow that
        // triggered it.
        service.execute();
        Log.i(TAG, "<-- XML ActualizaStatusValuacion -->");
        Log.i(TAG, service.getXml());
    }
}
