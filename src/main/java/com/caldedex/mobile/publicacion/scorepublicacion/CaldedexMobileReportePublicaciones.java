/*
 * Shows a web publication report inside a WebView and connects it to native camera, photo-upload
 * and navigation features. On start an XML service call returns the report URL, and the session
 * credentials are POSTed to it as a form body. The page asks for native actions by requesting URLs
 * on host "app" whose text holds keywords such as PHOTOS, CAMERA, GALLERY, CONTACTO, DEMOSTRACION
 * or INDEX; MyWebViewClient copies their query parameters into fields and launches the matching
 * activity. Photo flows first read the existing photos for the VIN to compute the next photo
 * number in `mayor`, then send Base64 PNG images from background threads, which report back
 * through `handler`.
 */
package com.caldedex.mobile.publicacion.scorepublicacion;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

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

public class CaldedexMobileReportePublicaciones extends GlobalActivity {

    private final String TAG = "CaldedexMobilePublicacion";

    private WebView webPerformance;
    /**
     * url receives the report address from the service response; datos is the form body POSTed to
     * that address.
     */
    private String url = "", datos = "";
    private DatosDeSesion sesion;

    Intent CamIntent, CropIntent;
    File file;
    Uri uri;

    /**
     * Request code matched in onRequestPermissionsResult for the camera permission dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Filled from the query parameters of "app" URLs in MyWebViewClient and sent as form fields by
     * proceso and proceso2; imagenBase holds the Base64 PNG of the last camera or crop result.
     */
    private String vin = "", idMarca = "", idDistribuidor = "", email = "", deviceRegysterId = "", imagenBase = "";
    private HttpClient httpclient;
    /**
     * Set by cargarImagenes to one more than the highest existing Tipo, or 0 when there are none;
     * proceso sends mayor+1, while each gallery upload thread uses it and then increments it.
     */
    private int mayor;
    /**
     * Tipo values of the photos already stored for the VIN, rebuilt on every cargarImagenes call.
     */
    private ArrayList<Integer> arraylistTipo = new ArrayList<>();
    /**
     * Becomes true once any intercepted request's host contains the string checked in
     * MyWebViewClient and is never reset, so from then on back navigation uses the WebView history
     * instead of the page's goBack().
     */
    private boolean mercadoLibre = false;

    @Override

    protected void onCreate( Bundle savedInstanceState ) {

        // The layout must be set before inicializarViews, because that method looks up the WebView
        // with findViewById.
        super.onCreate( savedInstanceState );
        getSupportActionBar( ).setDisplayShowTitleEnabled( false );
        getSupportActionBar( ).hide();
        setContentView( R.layout.activity_caldedex_mobile_reporte_publicaciones );

        inicializarViews();
    }

    private void inicializarViews( ) {

        // Session values feed both datos and every later upload; eMail and Token are URL-encoded
        // because they go into a form body, while the other values are concatenated as they are.
        sesion = getDatosDeSession( );
        // Set data for Web Performance

        datos = "IdDistribuidor="+ sesion.getValue("IdDistribuidor") +
                "&PoolName="+sesion.getValue("Servidor")+
                "&IdMarca="+sesion.getValue("IdMarca")+
                "&eMail="+Uri.encode(sesion.getValue("eMail")) +
                "&RegistryId="+getCustomDeviceId()+
                "&Token="+ Uri.encode(getPassword( sesion ));

        webPerformance = findViewById( R.id.webPerformance );
        // JavaScript stays enabled because back navigation and reload call the page's own goBack()
        // and reloadPage() functions.
        webPerformance.getSettings().setJavaScriptEnabled( true );
        // The client is installed before the first load so the first page's requests are already
        // intercepted.
        webPerformance.setWebViewClient( new MyWebViewClient( ) );

        requestpPrincipal( );
    }

    /**
     * Reads the ConfiguracionReportePublicacion table and passes every table of that name to
     * cargarPerformance. The listener is set before execute, and the progress dialog opened at the
     * end is closed by the success callback. On failure an alert is shown whose connection-ready
     * callback calls this method again.
     */
    private void requestpPrincipal( ) {

        XMLService xmlServiceRequest = initXMLService( this , "read.xml", true );
        xmlServiceRequest.initTable( "ConfiguracionReportePublicacion" );

        xmlServiceRequest.setExecuteListener(
                new SICOProcessRequest( ) {
                    @Override
                    public void onSuccessfulRequest( XmlObject xmlResponse ) {
                        dismissProgressDialog();
                        if( xmlResponse.getTables( ).size() > 0 ) {
                            for ( int i = 0; i < xmlResponse.getTables().size(); i++ ) {
                                if( "ConfiguracionReportePublicacion".equals( xmlResponse.getTables().get( i ).getName() ) ) {
                                    cargarPerformance( xmlResponse.getTables( ).get( i ) );
                                }
                            }
                        }
                    }
                    @Override
                    public void onSuccessfulRequest( ) {

                    }

                    @Override
                    public void onFailedRequest( String result ) {
                        CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert( result );
                        failedAlert.setFailedAlertListener(
                                new CALDEDEXFailedAlert.FailedAlertListener( ) {
                                    @Override
                                    public void onConnectionReady( ) {
                                        requestpPrincipal( );
                                    }
                                }
                        );
                        failedAlert.generate( CaldedexMobileReportePublicaciones.this );
                    }
                }
        );

        initProgressDialog( "Cargando, espere un momento..." );
        xmlServiceRequest.execute();
        // Logs the request XML for diagnosis.
        Log.i( TAG, "<-- XML WEBVIEW PUBLICACION -->" );
        Log.i( TAG, xmlServiceRequest.getXml( ) );
    }

    /**
     * The loop overwrites url on each row, so the first entry of the last row wins: rows whose
     * first entries are "a" and then "b" load "b". datos is sent as ISO-8859-1 bytes in a POST. An
     * empty row list hides the WebView and shows the no-data text, after which onBackPressed
     * simply finishes; a null table changes nothing.
     */
    private void cargarPerformance(XmlObject.XmlTable xmlTable ) {

        ultimosMensajes = null;

        if ( xmlTable != null ) {
            ArrayList<XmlRow> rows = xmlTable.getRows( );

            // The shared progress dialog is closed here as well, in case the success callback's
            // dismissal did not cover it.
            if(progress!=null)
                progress.dismiss();

            if(rows.size()>0) {

                for (int i = 0; i < rows.size(); i++) {
                    ArrayList<XmlRow.Entry> entries = rows.get(i).getEntry();
                    url = entries.get(0).getValue();
                }

                webPerformance.postUrl(url, EncodingUtils.getBytes(datos, "ISO-8859-1"));

                // Each callback resets the bar to 0 and then adds the current percent, so the bar
                // always shows the latest value: at 40 it becomes 0 and then 40. It disappears
                // when loading reaches 100.
                webPerformance.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                        setProgress(progress * 1000);
                        progressBar.incrementProgressBy(progress);
                        if( progress == 100 ) progressBar.setVisibility(View.GONE);
                    }
                });
            }else{
                webPerformance.setVisibility(View.GONE);
                getTextView(R.id.noDatos).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Returning true is what makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Nested if/else without braces: the first else pairs with the SDK check and the last else
        // with the visibility check. From KitKat, where evaluateJavascript exists, back either
        // walks the WebView history once the mercadoLibre flag is set or calls the page's
        // goBack(). Older versions run the same function through a javascript: URL. With the
        // WebView hidden (no data) the activity finishes.
        if( webPerformance.getVisibility( ) == View.VISIBLE )
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                if(mercadoLibre) {
                    webPerformance.goBack();
                }else {
                    backPage("javascript:goBack();");
                }
            }
            else
                webPerformance.loadUrl("javascript:goBack();");
        else finish();
    }

    private void acceder_camara(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        uri = Uri.fromFile(file);
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CamIntent.putExtra("return-data", true);
        startActivityForResult(CamIntent, 1);
    }

    /**
     * Reached only on Android M and later (see cargarImagenes), where checkSelfPermission is
     * available; a granted permission opens the camera at once.
     */
    private void verifyPermission() {

        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }else {
            acceder_camara();
        }
    }

    private void requestPermission() {

        // Both branches send the same request; the rationale check does not change what happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            requestPermissions(new String[]
                            {Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // A grant opens the camera. Any other result, including an empty array from an
                // interrupted dialog, sends the same permission request again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    acceder_camara();
                } else {
                    requestPermissions(new String[]
                                    {Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }
                break;
        }
    }

    /**
     * Results are dispatched by code. resultCode 320 from any child reloads the page through
     * JavaScript. Request 1 is used both by acceder_camara and by the GALLERY mosaic launch, so an
     * OK result from either goes to CropImage. Request 2 is the multiple picker. Request 200 is
     * the crop result.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent imageData ) {
        super.onActivityResult( requestCode, resultCode, imageData );

        System.out.println("RESULT "+requestCode + " --- "+resultCode);


        if( resultCode == 320 ) {
            reloadPage();
        }


        if (requestCode == 1 || requestCode == 2 ) {
            if (resultCode == RESULT_OK) {

                if( requestCode == 1) {
                    CropImage();
                }else {


                    // The picker returns file paths in "all_path". Each file is decoded and
                    // uploaded on its own thread; each thread reads mayor and then increments it,
                    // so with mayor at 5 three images are sent with Tipo values from 5 onward.
                    String[] pathsString = imageData.getStringArrayExtra("all_path");

                    if (pathsString.length > 0) {

                        File myFile = new File(pathsString[0]);

                        Bitmap bitmap;

                        try {
                            for( int i = 0; i < pathsString.length; i++ ) {
                                File newFile = new File(pathsString[i]);
                                bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());
                                startDialogGallery(i, pathsString.length, bitmap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Message 0 closes the progress dialog as soon as the threads have
                        // started, not when their uploads finish.
                        handler.sendEmptyMessage(0);
                    }

                }

            }
        }
        // The crop result comes back as a content Uri, which is decoded into a bitmap,
        // Base64-encoded and uploaded through startDialog.
        if( requestCode == 200 && imageData != null) {

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageData.getData()));
                imagenBase = getStringImage(bitmap);
                startDialog();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT inserts line
     * breaks into the text, and the form entity later percent-encodes them.
     */
    private String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Runs on the thread started by startDialog, because Android does not allow network calls on
     * the main thread. Example: existing Tipo values 1 and 3 give mayor 4 in cargarImagenes, so
     * this call sends Tipo 5 with field PhotoContent5. An IOException posts message 1 (failure
     * alert). Only a non-empty response body posts message 0, which closes the dialog.
     */
    private void proceso(){
        ArrayList<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();

        parametros.add(new BasicNameValuePair("IdMarca", idMarca));
        parametros.add(new BasicNameValuePair("IdDistribuidor", idDistribuidor));
        parametros.add(new BasicNameValuePair("eMail", email));
        parametros.add(new BasicNameValuePair("RegistryId", deviceRegysterId));
        parametros.add(new BasicNameValuePair("PhotoContent"+String.valueOf(mayor+1),imagenBase));
        parametros.add(new BasicNameValuePair("Tipo", String.valueOf(mayor+1)));
        parametros.add(new BasicNameValuePair("VIN", vin));
        parametros.add(new BasicNameValuePair("PoolName",sesion.getValue("Servidor")));
        parametros.add(new BasicNameValuePair("Token",getPassword( sesion )));

        // Kept in the field so that onPostExecute can shut down its connection manager.
        httpclient = new DefaultHttpClient();

        // The upload address is the publication base URL plus a fixed upload path; proceso2 uses
        // the same one.
        HttpPost httppost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parametros));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("EXCEPCION "+e.getMessage()+" - "+e.toString());
            handler.sendEmptyMessage(1);
            return;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String resultServer = sb.toString();

        if (!resultServer.isEmpty()) {

            handler.sendEmptyMessage(0);
            System.out.println("CONTENIDO "+resultServer);
        }
    }


    protected void onPostExecute(Long result) {
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * tipo "1" means the camera flow and "2" the multiple-picker flow. The photo table is filtered
     * by the current VIN, with null sent as an empty string, so vin has to be set before the call.
     * On failure the alert retries with the same tipo.
     */
    private void requestUrlImagenes( final String tipo ) {

        XMLService xmlServiceRequest = initXMLService( this , "read.xml", true );
        xmlServiceRequest.initTable( "InventarioFotosURL", new XmlTableFilter( "VIN", vin != null ? vin : "" ) );

        xmlServiceRequest.setExecuteListener(
                new SICOProcessRequest( ) {
                    @Override
                    public void onSuccessfulRequest( XmlObject xmlResponse ) {
                        dismissProgressDialog();
                        if( xmlResponse.getTables( ).size() > 0 ) {
                            for ( int i = 0; i < xmlResponse.getTables().size(); i++ ) {
                                if( "InventarioFotosURL".equals( xmlResponse.getTables().get( i ).getName() ) ) {
                                    cargarImagenes( xmlResponse.getTables( ).get( i ), tipo );
                                }
                            }
                        }
                    }
                    @Override
                    public void onSuccessfulRequest( ) {
                    }

                    @Override
                    public void onFailedRequest( String result ) {
                        CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert( result );
                        failedAlert.setFailedAlertListener(
                                new CALDEDEXFailedAlert.FailedAlertListener( ) {
                                    @Override
                                    public void onConnectionReady( ) {
                                        requestUrlImagenes( tipo );
                                    }
                                }
                        );
                        failedAlert.generate( CaldedexMobileReportePublicaciones.this );
                    }
                }
        );

        initProgressDialog( "Cargando datos, espere un momento..." );
        xmlServiceRequest.execute();
        Log.i( TAG, "<-- XML URL IMAGENES-->" );
        Log.i( TAG, xmlServiceRequest.getXml( ) );
    }

    /**
     * The fourth entry of each row is parsed as the photo's Tipo; the values are sorted ascending
     * and the last one plus 1 becomes mayor. Example: 2, 7 and 4 sort to 2, 4, 7, so mayor is 8.
     * No rows give 0.
     */
    private void cargarImagenes( XmlObject.XmlTable xmlTable, String tipo ) {
        arraylistTipo.clear();
        ArrayList<XmlRow> resInDet = null;

        if (xmlTable != null) {
            resInDet = xmlTable.getRows();

            if(progress!=null)
                progress.dismiss();

            if (resInDet.size()>0) {
                for (int i = 0; i<resInDet.size(); i++) {
                    // A non-numeric fourth entry would make Integer.parseInt throw here.
                    arraylistTipo.add(Integer.parseInt(resInDet.get(i).getEntry().get(3).getValue()));
                }
                Collections.sort(arraylistTipo);
                mayor = arraylistTipo.get(arraylistTipo.size()-1)+1;
            }else {
                mayor = 0;
            }

            // Only the camera flow continues from here, after mayor is known. The picker flow
            // ("2") has already opened its picker next to this request.
            if( tipo.equals("1") ) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyPermission();
                }else {
                    acceder_camara();
                }
            }

        }
    }

    /**
     * Same form as proceso, but the photo number i is used directly as both Tipo and the
     * PhotoContent suffix. Its client is local, and it posts no success message; the loop in
     * onActivityResult closes the dialog instead.
     */
    private void proceso2(int i, String contenido ){
        ArrayList<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();

        parametros.add(new BasicNameValuePair("IdMarca", idMarca));
        parametros.add(new BasicNameValuePair("IdDistribuidor", idDistribuidor));
        parametros.add(new BasicNameValuePair("eMail", email));
        parametros.add(new BasicNameValuePair("RegistryId", deviceRegysterId));
        parametros.add(new BasicNameValuePair("PhotoContent"+String.valueOf(i),contenido));
        parametros.add(new BasicNameValuePair("Tipo", String.valueOf(i)));
        parametros.add(new BasicNameValuePair("VIN", vin));
        parametros.add(new BasicNameValuePair("PoolName",sesion.getValue("Servidor")));
        parametros.add(new BasicNameValuePair("Token",getPassword( sesion )));

        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parametros));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("EXCEPCION "+e.getMessage()+" - "+e.toString());
            handler.sendEmptyMessage(1);
            return;
        }

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String resultServer = sb.toString();


        System.out.println("CONTENIDO "+resultServer);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Calls the page's reloadPage() function and logs the returned value; evaluateJavascript needs
     * KitKat or later.
     */
    private void reloadPage( ){
        webPerformance.evaluateJavascript("reloadPage();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("ReceiveValue", s );
            }
        });
    }

    /**
     * Runs the given script in the page, used by onBackPressed for goBack(), and logs the returned
     * value.
     */
    private void backPage( String jsBack ){
        webPerformance.evaluateJavascript(jsBack, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("ReceiveValueBack", s );
            }
        });
    }

    /**
     * Asks a crop activity for a 2:1 crop scaled to 800x600 with the data returned, under request
     * code 200. If no activity handles the crop action, the full camera file is encoded and
     * uploaded directly.
     */
    private void CropImage() {
        try
        {
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(uri, "image/*");

            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("aspectX", 2);
            CropIntent.putExtra("aspectY", 1);
            CropIntent.putExtra("outputX", 800);
            CropIntent.putExtra("outputY", 600);

            CropIntent.putExtra("return-data", true);


            startActivityForResult(CropIntent, 200);
        }
        catch (ActivityNotFoundException ex) {
            imagenBase = getStringImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
            startDialog();
        }
    }

    /**
     * Shows the dialog and runs the upload on a new thread; handler closes the dialog when the
     * thread reports back.
     */
    private void startDialog() {
        initProgressDialog("Procesando...");
        Thread performFirstLongTask = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                proceso();
            }
        });
        performFirstLongTask.start();
    }

    /**
     * tam is the zero-based index and mas the total, so the first of three images shows
     * "Procesando...0 de 3". Every call opens a dialog and starts a separate upload thread.
     */
    private void startDialogGallery(int tam, int mas, final Bitmap bitmap) {
        initProgressDialog("Procesando..."+(tam)+" de "+mas );
        Thread performFirstLongTask = new Thread(new Runnable() {
            @Override
            public void run() {
                proceso2(mayor++, getStringImage(bitmap));
            }
        });
        performFirstLongTask.start();
    }

    /**
     * Created on the main thread with the main looper, so worker threads can post to it. Message 0
     * only closes the dialog; message 1 also shows a failure alert with "0".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == 1) new CALDEDEXFailedAlert("0").generate(CaldedexMobileReportePublicaciones.this);
        }
    };

    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem ) {
        // The home item goes through the same back logic as the hardware key.
        if( menuItem.getItemId() == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( menuItem );
    }

    /**
     * shouldInterceptRequest is called on a WebView background thread, so the field updates and
     * activity launches are moved to the UI thread. Returning the super result lets each request
     * load normally.
     */
    private class MyWebViewClient extends WebViewClient {

        @TargetApi( Build.VERSION_CODES.LOLLIPOP )
        @Override
        public WebResourceResponse shouldInterceptRequest( WebView view, WebResourceRequest request ) {

            System.out.println("URL REPORTE PUBLICACION "+ request.getUrl( ).toString( ) +" - "+ request.getUrl().getHost());
            runOnUiThread( new Runnable( ) {
                @Override
                public void run( ) {
                    // Host can be null for some URLs, so it is checked before contains.
                    if ( request.getUrl().getHost( ) != null && request.getUrl().getHost( ).contains( "auto.mercadolibre" ) ) {
                        mercadoLibre = true;
                    }

                    // URLs containing "mobile" pass the outer check, but only host "app" leads to
                    // any action.
                    if ( "app".equals( request.getUrl().getHost( ) ) || request.getUrl().toString().contains( "mobile" ) ) {

                        if ( "app".equals( request.getUrl( ).getHost( ) ) ) {

                            vin = request.getUrl( ).getQueryParameter( "VIN" );

                            // Keywords are matched on the uppercased full URL in the order PHOTOS,
                            // CAMERA, GALLERY, CONTACTO, and only the first match runs.
                            // DEMOSTRACION and INDEX are checked separately below, so one URL can
                            // trigger one action from each group.
                            if ( request.getUrl().toString().toUpperCase().contains( "PHOTOS" ) ) {

                                idMarca = request.getUrl( ).getQueryParameter( "DeviceIdMarca" );
                                idDistribuidor = request.getUrl( ).getQueryParameter( "DeviceIdDistribuidor" );
                                email = request.getUrl( ).getQueryParameter( "DeviceeMail" );
                                deviceRegysterId = request.getUrl( ).getQueryParameter( "DeviceRegistryId" );
                                // The photo-number request and the picker start together; the
                                // picker returns under request code 2 to onActivityResult.
                                requestUrlImagenes( "2" );
                                Intent intent = new Intent( "luminous.ACTION_MULTIPLE_PICK" );
                                intent.putExtra( "publicacion", "1" );
                                startActivityForResult( intent, 2 );

                            }else if ( request.getUrl( ).toString( ).toUpperCase( ).contains( "CAMERA" ) ) {


                                // vin is set again before requestUrlImagenes, which uses it as the
                                // table filter.
                                vin = request.getUrl( ).getQueryParameter( "VIN" );
                                requestUrlImagenes( "1" );
                                idMarca = request.getUrl( ).getQueryParameter( "DeviceIdMarca" );
                                idDistribuidor = request.getUrl( ).getQueryParameter( "DeviceIdDistribuidor" );
                                email = request.getUrl( ).getQueryParameter( "DeviceeMail" );
                                deviceRegysterId = request.getUrl( ).getQueryParameter( "DeviceRegistryId" );

                            }else if( request.getUrl( ).toString( ).toUpperCase( ).contains( "GALLERY" ) ) {

                                // The VIN is stored in the static ItemPhotosP.VIN and also sent as
                                // an extra. Request code 1 makes an OK result from this activity
                                // go on to CropImage.
                                ItemPhotosP.VIN = request.getUrl( ).getQueryParameter( "VIN" );
                                Intent intent = new Intent( CaldedexMobileReportePublicaciones.this, CaldedexMobileMosaicoPublicacion.class );
                                intent.putExtra( "VIN", request.getUrl( ).getQueryParameter( "VIN" ) );
                                startActivityForResult( intent, 1 );

                            }else if( request.getUrl( ).toString( ).toUpperCase( ).contains( "CONTACTO" ) ) {

                                // Opens the call activity for the prospect and follow-up ids, with
                                // an empty number and Status "0".
                                Intent intent = new Intent(CaldedexMobileReportePublicaciones.this, CALDEDEXMobileLlamadaActivity.class);
                                intent.putExtra("idProspecto", request.getUrl( ).getQueryParameter( "IdProspecto" ));
                                intent.putExtra( "idSeguimiento",request.getUrl( ).getQueryParameter( "IdSeguimiento" ));
                                intent.putExtra( "numero", "" );
                                intent.putExtra( "Status", "0" );
                                startActivity(intent);

                            }

                            if( request.getUrl().toString().toUpperCase().contains( "DEMOSTRACION" ) ) {

                                Intent intent = new Intent(CaldedexMobileReportePublicaciones.this, CALDEDEXMobileDemoActivity.class);
                                intent.putExtra( "vin", request.getUrl( ).getQueryParameter( "VIN" ) );
                                intent.putExtra( "idProspectoDemo", request.getUrl( ).getQueryParameter( "IdProspecto" ) );
                                intent.putExtra( "prospecto", request.getUrl( ).getQueryParameter( "Nombre" ) );
                                intent.putExtra( "auto", request.getUrl( ).getQueryParameter( "Auto" ) );
                                intent.putExtra( "idAuto", request.getUrl( ).getQueryParameter( "IdAuto" ) );
                                intent.putExtra( "programada", request.getUrl( ).getQueryParameter( "Programada" ) );
                                startActivity( intent );

                            }else if ( request.getUrl( ).toString( ).toUpperCase( ).contains( "INDEX" ) ) {
                                  // An INDEX request closes this activity.
                                  finish( );
                            }
                        }
                    }
                }
            } );

            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Any resource URL that contains the substring "app" anywhere, not only on the app host,
         * stops the current load.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
                if (url.contains("app")) {
                view.stopLoading();
                }
        }
    }
}
