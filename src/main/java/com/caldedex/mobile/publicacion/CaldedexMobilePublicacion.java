/*
 * Hosts a web publication page in a WebView and bridges it to native camera, gallery, contact and
 * demonstration screens. On creation it reads a configuration table through XMLService, takes the
 * last row's first value as the base URL, appends session parameters and loads it. A WebViewClient
 * watches page and resource URLs: those whose host is "app" (or contains it, before Lollipop) act
 * as commands that fill fields such as vin and idMarca from query parameters and start activities
 * or a photo flow. Photo flows first read the existing photo types for the VIN to set the next
 * type number in mayor, then capture or pick images, encode them as Base64 JPEG and post them on
 * worker threads. Once uploads succeed, the page's reloadPage() script is called and the handler
 * dismisses the progress dialog.
 */
package com.caldedex.mobile.publicacion;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CaldedexMobilePublicacion extends GlobalActivity{
	private WebView webPerformance;
	private final String TAG = CaldedexMobilePublicacion.class.getSimpleName();
	/**
	 * Base URL from the configuration table; cargarPerformance then appends "?" and datos to it.
	 */
	private String url = "";
	/**
	 * Query string of session values appended to the base URL, built once in inicializarViews.
	 */
	private String datos = "";
	private DatosDeSesion sesion;
    /**
     * Content Uri of the camera output file; CropImage crops into the same Uri, and its fallback
     * decodes it directly.
     */
    private Uri uri;
    File file;
    /**
     * Set from the "VIN" query parameter, or from "IdInventario" when that is empty; sent as both
     * VIN and IdInventario on upload and used as the photo-type filter.
     */
    private String vin = "";
    private String idMarca = "";
    private String idDistribuidor = "";
    private String email = "";
    private String deviceRegysterId = "";
    private HttpClient httpclient;
    /**
     * Next photo type number: cargarImagenes sets it to the highest existing type plus one, or 0
     * when none exist. Camera uploads send mayor+1, and gallery uploads take mayor and then
     * increment it once per image.
     */
    private int mayor ;
    /**
     * Existing photo type numbers for the current VIN, sorted so the last element is the maximum.
     */
    private final ArrayList<Integer> arraylistTipo = new ArrayList<Integer>();
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0x00;
    /**
     * True when the last intercepted non-command "mobile" URL contained INDEX; backPage then
     * finishes the activity instead of navigating back.
     */
    private boolean index = false;
    /**
     * Counts finished gallery uploads across worker threads; when it reaches the batch size the
     * page reloads and the count returns to 0.
     */
    private final AtomicInteger i = new AtomicInteger();
    /**
     * Last started page that is neither a command URL nor the initial URL; onRestart reloads it
     * and the error handler falls back to it.
     */
    private String currentURL = "";
    /**
     * Full initial URL with its query string, kept so it is never recorded as currentURL and so
     * error and back handling can return to it.
     */
    private String currentURLInicial ="";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().hide();
		setContentView (R.layout.activity_caldedex_mobile_publicacion);	
		// All setup, including the first network request, happens in inicializarViews once the
		// layout is inflated.
		inicializarViews();
	}
	
	@SuppressLint("NewApi")
	private void inicializarViews(){
		
		sesion = getDatosDeSession();
		// eMail and Token are Uri-encoded because they may hold characters reserved in a query;
		// the other values are inserted as they are. The result looks like
		// "IdDistribuidor=..&PoolName=..&IdMarca=..&eMail=..&RegistryId=..&Token=..".
		datos = "IdDistribuidor=" + sesion.getValue("IdDistribuidor") + "&PoolName=" + sesion.getValue("Servidor")+ "&IdMarca="+sesion.getValue("IdMarca")+"&eMail="+Uri.encode(sesion.getValue("eMail"))+"&RegistryId="+getCustomDeviceId()+ "&Token="+Uri.encode(getPassword(sesion));
		webPerformance = (WebView) findViewById(R.id.webPerformance);
		webPerformance.getSettings().setDefaultTextEncodingName("ISO-8859-1");
		webPerformance.getSettings().setJavaScriptEnabled(true);
		webPerformance.getSettings().setDomStorageEnabled(true);
		webPerformance.getSettings().setUseWideViewPort(true);
		webPerformance.getSettings().setLoadWithOverviewMode(true);
		webPerformance.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webPerformance.getSettings().setAllowContentAccess(true);
		// No cache, so every load, including reloads from onRestart and errors, goes to the
		// network.
		webPerformance.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Hardware layer from KitKat on, software layer below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webPerformance.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webPerformance.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The client is attached before requestpPrincipal so that the first page load already
		// passes through its URL checks.
		webPerformance.setWebViewClient(new MyWebViewClient());
		requestpPrincipal();
	}
	
	/**
	 * Reads the ConfiguracionPublicacion table; on failure an alert is shown whose
	 * onConnectionReady runs this same request again.
	 */
	private void requestpPrincipal(){
		XMLService service = initXMLService(CaldedexMobilePublicacion.this,  "read.xml", true );
		service.initTable("ConfiguracionPublicacion");
		service.setExecuteListener( new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest( XmlObject result ) {
				dismissProgressDialog();
				// Only tables named ConfiguracionPublicacion reach cargarPerformance; any other
				// table in the result is ignored.
				if( result.getTables().size() > 0){
						for(int i = 0 ; i < result.getTables().size() ; i ++){
							if(("ConfiguracionPublicacion").equals(result.getTables().get(i).getName())){
								cargarPerformance(result.getTables().get(i));
							}
						}
					}
				}
			
			
			@Override
			public void onFailedRequest(String error) {
				CALDEDEXFailedAlert alertError = new CALDEDEXFailedAlert(error);
				alertError.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestpPrincipal();
					}

				});
				alertError.generate(CaldedexMobilePublicacion.this);
			}

			@Override
			public void onSuccessfulRequest() {}
		});
		// The dialog is shown before execute and dismissed in onSuccessfulRequest.
		initProgressDialog("Cargando, espere un momento..." );
		service.execute();
		Log.i( TAG, "<-- XML WEBVIEW PUBLICACION -->" );
		Log.i( TAG, service.getXml() );
	}
	
	private void cargarPerformance(XmlTable result){
        // Clears the inherited ultimosMensajes field before the page loads.
        ultimosMensajes = null;
        if(result != null){
			final ArrayList<XmlRow> registros = result.getRows();
		   if(progress!=null)
			 progress.dismiss();
		   // Each row overwrites url, so the first value of the last row wins; with no rows, url
		   // keeps its previous value (initially empty) and only "?" plus datos is loaded.
		   for(int i = 0 ; i < registros.size() ; i ++ ){
				url =registros.get(i).getEntry().get(0).getValue();
		   }
		    	 // For example, a base value "B" becomes "B?IdDistribuidor=...&Token=...".
		    	 url = url+"?"+datos;
		    	 currentURLInicial = url;
		    	 webPerformance.loadUrl(url);
		    	 
		    	 // The progress bar is reset to 0, shown, and advanced by the reported percentage
		    	 // on each callback, then hidden at 100. setProgress scales the same 0..100 value
		    	 // to the activity's 0..10000 progress range.
		    	 webPerformance.setWebChromeClient(new WebChromeClient(){
			    	   	@Override
			    	   	public void onProgressChanged(WebView view, int progress){
			    	   		super.onProgressChanged(view, progress);
			    	   		ProgressBar pbar = (ProgressBar) findViewById(R.id.progressBar2);
			    	   		pbar.setProgress(0);
			    	   		pbar.setVisibility(View.VISIBLE);
			    	   		setProgress(progress * 1000);
			    	   		pbar.incrementProgressBy(progress);
			    	   		if(progress ==100){
			    	   			pbar.setVisibility(View.GONE);
			    	   			 
			    	   		}
			    	   		}
		    	 });
		    	 
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuboton, menu);
		return true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the last visited page only when one exists and it is neither a command URL nor
		// about:blank.
		if(currentURL != null && !currentURL.contains("app") && !currentURL.contains("about:blank") && !currentURL.isEmpty())
		   webPerformance.loadUrl(currentURL);
	}

    private class MyWebViewClient extends WebViewClient {
		
    	@Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
          super.onReceivedError(view, request, error);
          webPerformance.stopLoading();
          view.stopLoading();
        }
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// Records every started page except command URLs and the initial URL, so currentURL
    		// tracks where the user navigated.
    		if(!url.contains("app") && !url.equals(currentURLInicial))
    	         currentURL = url;
    		
			// In both SDK branches, command URLs are halted before rendering; other pages call
			// super and show the loading dialog, which onPageFinished dismisses.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				if(url.contains("app")){
					view.stopLoading();
				}else{
				  super.onPageStarted(view, url, favicon);
				  initProgressDialog("Cargando, espere un momento");
				}
			}else{
				if(url.contains("app")){
					view.stopLoading();
				}else{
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
    	  
    	  if(url.contains("app") || url.contains("auto.mercadolibre")){
    		 
    	  	  view.stopLoading();
    	      if(url.contains("auto.mercadolibre")){
              Uri uri = Uri.parse(url);
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              startActivity(intent);
    	      }
    	  }
    	    
    	}

    	@Override
    	public WebResourceResponse shouldInterceptRequest(WebView view,String url){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				Uri uri = Uri.parse(url);
				uri.getHost().contains("auto.mercadolibre");
				// A host containing "app" marks a command; any other URL containing "mobile" only
				// updates index.
				if(uri.getHost().contains("app") || uri.toString().contains("mobile")) {
					if (uri.getHost().contains("app")) {
						index = false;
						vin = uri.getQueryParameter("VIN");
						if ((vin == null || vin.isEmpty()) && url.contains("IdInventario"))
							vin = uri.getQueryParameter("IdInventario");

						// Keywords are matched on the upper-cased full URL in order, so PHOTOS
						// wins over CAMERA, GALLERY, CONTACTO, DEMOSTRACION and INDEX. PHOTOS
						// stores the device identity values later sent with uploads, reads photo
						// types with tipo "2" (no camera), and opens the multi-picker with request
						// code 2.
						if (url.toUpperCase().contains("PHOTOS")) {
							idMarca = uri.getQueryParameter("DeviceIdMarca");
							idDistribuidor = uri.getQueryParameter("DeviceIdDistribuidor");
							email = uri.getQueryParameter("DeviceeMail");
							deviceRegysterId = uri.getQueryParameter("DeviceRegistryId");
							requestUrlImagenes("2");
							Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
							intent.putExtra("publicacion", "1");
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivityForResult(intent, 2);
							overridePendingTransition(0, 0);
						} else if (url.toUpperCase().contains("CAMERA")) {
							// Tipo "1" makes cargarImagenes open the camera once the existing
							// photo types are known.
							requestUrlImagenes("1");
							idMarca = uri.getQueryParameter("DeviceIdMarca");
							idDistribuidor = uri.getQueryParameter("DeviceIdDistribuidor");
							email = uri.getQueryParameter("DeviceeMail");
							deviceRegysterId = uri.getQueryParameter("DeviceRegistryId");
						} else if (url.toUpperCase().contains("GALLERY")) {
							// The VIN is published in the static ItemPhotosP.VIN and also passed
							// as an extra to the mosaic screen, opened with request code 1.
							ItemPhotosP.VIN = vin;
							Intent intent = new Intent(CaldedexMobilePublicacion.this, CaldedexMobileMosaicoPublicacion.class);
							intent.putExtra("VIN", ItemPhotosP.VIN);
							startActivityForResult(intent, 1);
						} else if (url.toUpperCase().contains("CONTACTO")) {
							// Opens the call screen with the prospect and follow-up ids, an empty
							// number and status "0".
							Intent intent2 = new Intent(CaldedexMobilePublicacion.this, CALDEDEXMobileLlamadaActivity.class);
							intent2.putExtra("idProspecto", uri.getQueryParameter("IdProspecto"));
							intent2.putExtra("idSeguimiento", uri.getQueryParameter("IdSeguimiento"));
							intent2.putExtra("numero", "");
							intent2.putExtra("Status", "0");
							startActivity(intent2);
						} else if (url.toUpperCase().contains("DEMOSTRACION")) {
							Intent intent2 = new Intent(CaldedexMobilePublicacion.this, CALDEDEXMobileDemoActivity.class);
							intent2.putExtra("vin", vin);
							intent2.putExtra("idProspectoDemo", uri.getQueryParameter("IdProspecto"));
							intent2.putExtra("prospecto", uri.getQueryParameter("Nombre"));
							intent2.putExtra("auto", uri.getQueryParameter("Auto"));
							intent2.putExtra("idAuto", uri.getQueryParameter("IdAuto"));
							intent2.putExtra("programada", uri.getQueryParameter("Programada"));
							startActivity(intent2);
						} else if (url.toUpperCase().contains("INDEX")) {
							// An INDEX command closes this screen.
							finish();
						}
					} else {
						// A non-command mobile URL sets index to true only when it contains INDEX,
						// so back presses on that page finish the activity.
						if (url.toUpperCase().contains("INDEX"))
							index = true;
						else
							index = false;
					}
				}
			}
    	return super.shouldInterceptRequest(view, url);
    	}
    	
    	 @Override
    	 public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(request.getUrl().getHost() != null) request.getUrl().getHost().contains("auto.mercadolibre");
					if("app".equals(request.getUrl().getHost()) || request.getUrl().toString().contains("mobile")){
						if("app".equals(request.getUrl().getHost())){
							index = false;
							vin = request.getUrl().getQueryParameter("VIN");
							if((vin==null || vin.isEmpty()) && request.getUrl().toString().contains("IdInventario"))
								vin =request.getUrl().getQueryParameter("IdInventario");

							if(request.getUrl().toString().toUpperCase().contains("PHOTOS")) {
								idMarca = request.getUrl().getQueryParameter("DeviceIdMarca");
								idDistribuidor = request.getUrl().getQueryParameter("DeviceIdDistribuidor");
								email = request.getUrl().getQueryParameter("DeviceeMail");
								deviceRegysterId = request.getUrl().getQueryParameter("DeviceRegistryId");
								requestUrlImagenes("2");
								// Same PHOTOS flow as the older overload, without the no-animation
								// flag or transition override.
								Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
								intent.putExtra("publicacion", "1");
								startActivityForResult(intent, 2);
							}else if(request.getUrl().toString().toUpperCase().contains("CAMERA")) {
								requestUrlImagenes("1");
								idMarca = request.getUrl().getQueryParameter("DeviceIdMarca");
								idDistribuidor = request.getUrl().getQueryParameter("DeviceIdDistribuidor");
								email = request.getUrl().getQueryParameter("DeviceeMail");
								deviceRegysterId = request.getUrl().getQueryParameter("DeviceRegistryId");
							}else if(request.getUrl().toString().toUpperCase().contains("GALLERY")) {
								ItemPhotosP.VIN = vin;
								startActivityForResult(new Intent(CaldedexMobilePublicacion.this, CaldedexMobileMosaicoPublicacion.class).putExtra("VIN",vin), 1);
							}else if (request.getUrl().toString().toUpperCase().contains("CONTACTO")) {
								Intent intent = new Intent(CaldedexMobilePublicacion.this, CALDEDEXMobileLlamadaActivity.class);
								intent.putExtra("idProspecto", request.getUrl().getQueryParameter("IdProspecto"));
								intent.putExtra("idSeguimiento", request.getUrl().getQueryParameter("IdSeguimiento"));
								intent.putExtra("numero", "");
								intent.putExtra("Status", "0");
								startActivity(intent);
							}else if (request.getUrl().toString().toUpperCase().contains("DEMOSTRACION")) {
								Intent intent = new Intent(CaldedexMobilePublicacion.this, CALDEDEXMobileDemoActivity.class);
								intent.putExtra("vin", vin);
								intent.putExtra("idProspectoDemo", request.getUrl().getQueryParameter("IdProspecto"));
								intent.putExtra("prospecto", request.getUrl().getQueryParameter("Nombre"));
								intent.putExtra("auto", request.getUrl().getQueryParameter("Auto"));
								intent.putExtra("idAuto", request.getUrl().getQueryParameter("IdAuto"));
								intent.putExtra("programada", request.getUrl().getQueryParameter("Programada"));
								startActivity(intent);
							}else if(request.getUrl().toString().toUpperCase().contains("INDEX")){
								finish();
							}
						}else{
							if(request.getUrl().toString().toUpperCase().contains("INDEX"))
								index =true;
							else
								index = false;
						}
					}
				}
			});
    		return super.shouldInterceptRequest(view, request);
    	}

        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String pagina = currentURL.isEmpty() ? currentURLInicial : currentURL;
			if(failingUrl != null &&  !failingUrl.contains("app") && !failingUrl.equals(pagina))
			   webPerformance.loadUrl(pagina);
			else {
				view.stopLoading();
				webPerformance.stopLoading();
			}
		}

    }
    
    @Override
    public void onBackPressed() {
    	
    	// From KitKat on, the page's goBack() script runs through evaluateJavascript and backPage
    	// decides the rest in its callback; older versions only load the script as a javascript:
    	// URL.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
    		backPage("javascript:goBack();");
    	else 
    		webPerformance.loadUrl("javascript:goBack();");
    }
	
    private void acceder_camara() {
        // Acts only when some activity can handle image capture. The photo goes to a
        // millisecond-named JPEG under the external SeekOP/Inventario folder, exposed through the
        // FileProvider authority package name plus ".imagepicker.provider". Request code 1 routes
        // the result to CropImage.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            String UPLOAD_PATH =  Environment.getExternalStorageDirectory() + "/SeekOP/Inventario";
            file =new File(UPLOAD_PATH,"file"+String.valueOf(System.currentTimeMillis())+".jpg");
            uri =FileProvider.getUriForFile(CaldedexMobilePublicacion.this,getPackageName()+".imagepicker.provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        }
    }
    
    private void verifyPermission(){
   	    // checkSelfPermission needs API 23; cargarImagenes calls this only on Marshmallow and
   	    // later.
   	    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
           requestPermission();
          }else{
        	  acceder_camara();
    	}
    }
    private void requestPermission() {

    	// Both branches make the same camera permission request.
    	if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission. CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
    	} else { 
    		requestPermissions(new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
    	}
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
    
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
    		// Granted opens the camera; denied while a rationale is still allowed asks again;
    		// denied with no rationale does nothing.
    		if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
    			acceder_camara();
    		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
    			requestPermissions(new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
    	    }
       }
	}
	
    
	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Result code 320 reloads the page whatever the request code.
    	System.out.println("RESULT "+ requestCode + " --- "+ resultCode);
        if(resultCode == 320){
        	   reloadPage();
        }

        if ((requestCode == 1 ||  requestCode == 2) && resultCode == RESULT_OK) {
        	// Request 1 continues into cropping; request 2 carries the picked file paths in the
        	// "all_path" extra.
        	if(requestCode == 1){
           		CropImage();
           	}else{	
           		String imagesPath[] 	= data.getStringArrayExtra("all_path");
     			if(imagesPath.length>0){
     				try{
     	            	for(int i = 0; i < imagesPath.length ; i ++){
     	            		// Each picked file is decoded and rewritten in place as JPEG at
     	            		// quality 100. When decoding fails the rewrite is skipped, but a null
     	            		// bitmap is still queued and encodes to an empty string.
     	            		File file = new File(imagesPath[i]);
     			            Bitmap bitmapjpeg = BitmapFactory.decodeFile(file.getAbsolutePath());
	                		if(bitmapjpeg != null) try(FileOutputStream fOut = new FileOutputStream(file)){
	                	           bitmapjpeg.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	                			   fOut.flush();
	                	        }catch (Exception e) {
	                	        	e.printStackTrace();
	                			} 
	                		  // Passing the batch size lets the shared counter in proceso2 detect
	                		  // when the last upload of the batch finishes.
	                		  startDialogGallery(i,imagesPath.length,bitmapjpeg);
	                		}
            		  		}catch (Exception e) {
            		  		e.printStackTrace();
        			}
        		}
            }
        }

         // Crop result (request 200): the bitmap comes from the returned data Uri, else from the
         // "data" extra, else null; it is then uploaded through startDialog.
         if(requestCode == 200 && resultCode != RESULT_CANCELED) {
		  	 if(data!= null) {
				Bitmap photo = null;
				try {
					if(data.getData() != null) {
						photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
					}else{
						if(data.getExtras() != null && data.getExtras().get("data") != null){
							photo = (Bitmap) data.getExtras().get("data");
						}else{
							photo = null;
						}	
					}
					startDialog(photo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales so the longer side becomes 1024 px while keeping the ratio, then encodes as JPEG 100
	 * and Base64 DEFAULT. For example, 4000x3000 uses ratio 0.256 and gives 1024x768, and 800x600
	 * is enlarged by 1.28 to the same size. A null bitmap yields an empty byte array and so an
	 * empty string.
	 */
	private String getStringImageCamara(Bitmap bmp){
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    if(bmp != null){
	    	int width = bmp.getWidth();
	    	int height = bmp.getHeight();
	    	double dratio = 1024;
	    	if (width > height) {
	            dratio = dratio / (double)width;
	        }else {
	            dratio = dratio / (double)height;
	        }
	    	Bitmap resize = Bitmap.createScaledBitmap(bmp, (int)(width * dratio), (int)(height * dratio), true);
	    	resize.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    }
	    byte[] imageBytes = baos.toByteArray();
	    return Base64.encodeToString(imageBytes, Base64.DEFAULT);
	}
	
	 /**
	  * Uploads one camera photo and runs on a worker thread. The photo field and Tipo use mayor+1:
	  * with existing types up to 4, mayor is 5, so the post sends PhotoContent6 and Tipo 6.
	  */
	 private void proceso(Bitmap bmap){
	    	
	    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    		//parametros de acceso a la aplicaciòn
	    		nameValuePairs.add(new BasicNameValuePair("IdMarca",idMarca));
	    		nameValuePairs.add(new BasicNameValuePair("IdDistribuidor",idDistribuidor));
	    		nameValuePairs.add(new BasicNameValuePair("eMail",email));
	    		nameValuePairs.add(new BasicNameValuePair("RegistryId",deviceRegysterId));
	    		//parametros de foto
	    		nameValuePairs.add(new BasicNameValuePair("PhotoContent"+(mayor+1), getStringImageCamara(bmap)));
	    		nameValuePairs.add(new BasicNameValuePair("Tipo", String.valueOf((mayor+1))));
	    		nameValuePairs.add(new BasicNameValuePair("VIN", vin));
	    		nameValuePairs.add(new BasicNameValuePair("IdInventario", vin));
	    		//parametros de acceso a los servicios de CALDEDEX
	    		nameValuePairs.add(new BasicNameValuePair("PoolName", sesion.getValue("Servidor")));
	    		nameValuePairs.add(new BasicNameValuePair("Token", getPassword(sesion)));
	    		HttpResponse response = null;
	    	    // The client is kept in a field so onPostExecute can shut down its connection
	    	    // manager.
	    	    httpclient = new DefaultHttpClient();
	    	    HttpPost httppost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");
	    	    try {
		    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    	} catch (UnsupportedEncodingException e) {
		    		e.printStackTrace();
		    	}
		    	 try {
		    		 	// Blocking call, which is why startDialog runs this method on a new
		    		 	// thread. An IOException shows error "0" on the UI thread and ends the
		    		 	// upload.
		    		 	response = httpclient.execute(httppost);
		    		}catch (IOException e) {
		    			e.printStackTrace();
		    			System.out.println("EXCEPCION "+ e.getMessage() +" - "+ e.toString() );
		    			runOnUiThread(() -> showErrorMensaje("0"));
		    			return;
		    	}
		    	 StringBuilder sb = new StringBuilder();
		    	 BufferedReader reader = null;
		    	 try {
		    			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    	    } catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	 
		    		String line;
		    			try {
		    			     while ((line = reader.readLine()) != null) {
		    				       sb.append(line);
		    				 }
		    			} catch (IOException e) {
		    					e.printStackTrace();
		    				}
		    			String resultado = sb.toString();
		    			// Any non-empty response body counts as success: the page reloads and the
		    			// handler dismisses the dialog on the UI thread. An empty body triggers
		    			// neither.
		    			if(!resultado.isEmpty()){
		    				reloadPage();
						    handler.sendEmptyMessage(0);
							System.out.println("CONTENIDO "+ resultado);
						}
	
	    }
	
		protected void onPostExecute(Long result) {
	        // Shuts down the connection manager of the client last created by proceso.
	        httpclient.getConnectionManager().shutdown();
	    }
            
	    /**
	     * Reads the InventarioFotosURL table filtered by VIN, using an empty string when vin is
	     * null. tipo passes through to cargarImagenes and to the retry that the failure alert
	     * starts.
	     */
	    private void requestUrlImagenes(final String tipo){
			XMLService service = initXMLService( CaldedexMobilePublicacion.this,  "read.xml", true );
			service.initTable( "InventarioFotosURL", new XmlTableFilter("VIN", vin == null ? "" : vin ) );
			service.setExecuteListener( new SICOProcessRequest() {
				@Override
				public void onSuccessfulRequest( XmlObject result ) {
					dismissProgressDialog();
					if( result.getTables().size() > 0){
							for(int i = 0 ; i < result.getTables().size() ; i ++){
								if(("InventarioFotosURL").equals(result.getTables().get(i).getName())){
              						cargarImagenes(result.getTables().get(i),tipo);
                                }
                             }
						}
					}
				
				
				@Override
				public void onFailedRequest(String error) {
					CALDEDEXFailedAlert alertError = new CALDEDEXFailedAlert(error);
					alertError.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
						@Override
						public void onConnectionReady() {
                            requestUrlImagenes(tipo);
						}

					});
					alertError.generate(CaldedexMobilePublicacion.this);
				}

				@Override
				public void onSuccessfulRequest() {}
			});
			initProgressDialog("Cargando datos, espere un momento..."  );
			service.execute();
			Log.i( TAG, "<-- XML URL IMAGENES-->" );
			Log.i( TAG, service.getXml() );
		}

    private void cargarImagenes(XmlTable result,String tipo){
		arraylistTipo.clear();
		if(result != null){
			final ArrayList<XmlRow> registros = result.getRows();
			if(progress!=null)
			   progress.dismiss();
			
			if(registros.size()>0){
			   for(int i = 0 ; i < registros.size() ; i ++ ){
				   // The fourth value of each row is parsed as the photo type number; a
				   // non-numeric value throws NumberFormatException.
				   arraylistTipo.add(Integer.parseInt(registros.get(i).getEntry().get(3).getValue()));
			   }
			 
			   // After sorting, the last element is the maximum. For example, types 3, 1, 2 sort
			   // to [1, 2, 3] and give mayor 4.
			   Collections.sort(arraylistTipo);
	    	   mayor = arraylistTipo.get(arraylistTipo.size()-1)+1;
			}else{
				mayor = 0;
			}
			
			// Only the camera flow continues here. On Marshmallow and later it goes through the
			// runtime permission check; earlier versions rely on install-time permission.
			if(tipo.equals("1")) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					verifyPermission();
				} else {
					acceder_camara();
				}
			}
    	}
    }
    
    /**
     * Uploads one gallery image on a worker thread, using posicion both as the photo field suffix
     * and as Tipo. Failures and non-empty responses both advance the shared counter. Whichever
     * thread reaches lenth reloads the page and resets the counter: with lenth 3, two successes
     * and one failure reload once. An empty body does not advance the counter.
     */
    private void proceso2(final int posicion,final String resultImage,final int lenth){
    	
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		//parametros de acceso a la aplicacion
		nameValuePairs.add(new BasicNameValuePair("IdMarca",idMarca));
		nameValuePairs.add(new BasicNameValuePair("IdDistribuidor",idDistribuidor));
		nameValuePairs.add(new BasicNameValuePair("eMail",email));
		nameValuePairs.add(new BasicNameValuePair("RegistryId",deviceRegysterId));
		//parametros de foto
		nameValuePairs.add(new BasicNameValuePair("PhotoContent"+posicion, resultImage));
		nameValuePairs.add(new BasicNameValuePair("Tipo", String.valueOf(posicion)));
		nameValuePairs.add(new BasicNameValuePair("VIN", vin));
		nameValuePairs.add(new BasicNameValuePair("IdInventario", vin));
		//parametros de acceso a los servicios de CALDEDEX
		nameValuePairs.add(new BasicNameValuePair("PoolName", sesion.getValue("Servidor")));
		nameValuePairs.add(new BasicNameValuePair("Token", getPassword(sesion)));
		HttpResponse response = null;
	    HttpClient client = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(CALDEDEXConstants.getInstance().getUrlPublication()+"performance/mobile/preowned/photos/upload.html");
	    try {
    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	 try {
    		response = client.execute(httppost);
    	   }catch (IOException e) {
    		 	e.printStackTrace();
    			System.out.println("EXCEPCION "+ e.getMessage() +" - "+ e.toString() );
    			runOnUiThread(() -> showErrorMensaje("0"));
    			if(i.incrementAndGet() == lenth){
    				reloadPage();
    				i.set(0);
    			}
    			return;
    	}
    	 StringBuilder sb = new StringBuilder();
    	 BufferedReader reader = null;
    	 try {
    			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    	    } catch (IOException e) {
    			e.printStackTrace();
    		}
    	 
    		String line;
    			try {
    			     while ((line = reader.readLine()) != null) {
    				       sb.append(line);
    				 }
    			} catch (IOException e) {
    					e.printStackTrace();
    				}
    			String resultado = sb.toString();
    			if(!resultado.isEmpty()){
    				// Only the final upload of the batch reloads the page and dismisses the
    				// dialog, so a batch causes a single reload.
    				if(i.incrementAndGet() == lenth){
  				        reloadPage();
  				        handler.sendEmptyMessage(0);
  				        i.set(0);
    				}

		           System.out.println("CONTENIDO "+ i + " --- "+resultado);
    		    }
    	}
    
    /**
     * Posts to the WebView's thread because callers include upload worker threads, then calls the
     * page's reloadPage() function and logs its return value.
     */
    private void reloadPage() {
    	webPerformance.post(new Runnable() {
			   @Override
			   public void run() {
				   webPerformance.evaluateJavascript("reloadPage();", new ValueCallback<String>() {
					   @Override
					   public void onReceiveValue(String s) {
						   Log.d("ReceiveValue", s);
					   }
				   });
			   }
        });
       }
    
    private void backPage(String query){
    	// The page's back script runs first; the navigation decision is made in its callback.
    	webPerformance.evaluateJavascript(query, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				Log.d("BACK ANDROID ", value);

				// While index is set, back closes the screen. Otherwise the WebView steps back in
				// its history, and when forward history remains, a detail page reached from a
				// command URL returns to the initial URL.
				if (index) {
					finish();
				} else {
					if (webPerformance.canGoBack()) {
						webPerformance.goBack();
					}
					if (webPerformance.canGoForward()) {
						if (webPerformance.getOriginalUrl() != null &&
								currentURL.contains("detail") &&
								webPerformance.getOriginalUrl().contains("app")) {
							webPerformance.loadUrl(currentURLInicial);
						} else {
							webPerformance.canGoBack();
						}
					}
				}
			}
		});
    }
    
    /**
     * Grants the camera package read and write access to the capture Uri and asks for a 2:1 crop
     * written back to the same Uri, with the result arriving under request 200. When no crop
     * activity exists, the uncropped file is decoded and uploaded directly.
     */
    private void CropImage() {

		try {
			
			grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		 	Intent cropIntent = new Intent("com.android.camera.action.CROP");
		 	cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.setDataAndType(uri,"image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 2);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(cropIntent, 200);
		 
		}catch (ActivityNotFoundException e) {
			try {
				startDialog(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			}
		}
	}
    
    /**
     * The dialog is shown on the calling thread; the upload runs on a new thread because its
     * network call blocks.
     */
    private void startDialog(final Bitmap bmap){
        initProgressDialog("Procesando..." );
    	 new Thread( new Runnable() {
 			@Override
 			public void run() {
 				proceso(bmap);
 			}
 		}).start();
    }
    
    private void startDialogGallery(final int posicion,final int lenth,final Bitmap bmap){
        initProgressDialog("Procesando espere un momento... "  );
        // The type is taken and mayor incremented on the calling thread before the worker starts,
        // so each image in a batch gets its own consecutive type: with mayor 4 and three images
        // the types are 4, 5 and 6.
        final int tipo = mayor++;
    	 new Thread( new Runnable() {
 			@Override
 			public void run() {
 				proceso2(tipo,getStringImageCamara(bmap),lenth);
 			}
 		}).start();
    }

	/**
	 * Built during activity construction on the main thread, so messages sent from upload threads
	 * dismiss the dialog on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	   	    dismissProgressDialog();
		}
    };
}
