/*
 * Runs one form-encoded HTTP POST on an AsyncTask and reports the outcome to a SICOProcessRequest.
 * Callers add parameters or fill the request service, then call execute. doInBackground picks the
 * submit variant, and onPostExecute passes the reply to the response service and picks the
 * callback from its status.
 */
package com.caldedex.mobile.common.utilities;

import android.os.AsyncTask;

import com.caldedex.common.elements.constants.StateConstants;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.database.common.xml.XMLService;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RequestManager extends AsyncTask<String, Integer, String> implements StateConstants {

	/**
	 * Form fields for the POST body, encoded in insertion order; duplicate keys stay as separate
	 * fields.
	 */
	private ArrayList<NameValuePair> 
		parameters = new ArrayList<NameValuePair>();

	// Recursos
	private HttpClient
		client;
	
	// Destino y resultado
	private String
		URL,
		domain,
		result;
	
	// Comunicaciones
	private XMLService
		requestService = null,
		responseService = null;
	
	private HttpPost
		method;
	
	private HttpResponse
		response;
	
	// Resultados
	private String
		XMLResponse;
	
	private SICOProcessRequest process;
	
	public RequestManager(SICOProcessRequest process, String URL) {
		this(process, CALDEDEXConstants.getInstance().getUrlServices(), URL);
	}
	
	public RequestManager(SICOProcessRequest process, String domain, String URL) {
		this.process = process;
		this.domain = domain;
		this.URL = URL;
	}

	@Override
	protected String doInBackground(String... params) {
		// Until getRequestService is first called, the current parameters are posted. After that,
		// its XML replaces all parameters as one field named XML. The params argument is ignored.
		if(requestService == null)
			submit();
		else
			submit(requestService.getXML());
		return result;	
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			XMLResponse = result;
			getResponseService().parse(result);
			
			// The else binds to the inner state check, so when process is null no callback fires.
			// Any state other than Correct reports failure code 0, and so does any exception
			// raised while parsing.
			if(process != null)
				if(responseService.getStatus().getState() == StateType.Correct)
					process.onSuccessfulRequest();
				else
					process.onFailedRequest("0");
				
		} catch(Exception e){
			System.out.println("RequestManager.onPostExecute: " + e.toString());
			System.out.println(Arrays.toString(e.getStackTrace()));
			if(process != null)
				process.onFailedRequest("0");
		}		
	}
	
	public String getXMLResponse() {
		return XMLResponse;
	}

	public void addParameter(String key, String value) {
		parameters.add(new BasicNameValuePair(key, value));
	}
	
	public void cleanParameters() {
		parameters = new ArrayList<NameValuePair>();
	}
	
	public String getDomain() {
		return domain;
	}
	
	public XMLService getRequestService() {
		if(requestService==null)
			requestService = new XMLService();
		return requestService;
	}

	public XMLService getResponseService() {
		if(responseService == null)
			responseService = new XMLService();
		return responseService;
	}

	public String getURL() {
		// A null domain counts as empty, so domain B with URL s gives B+s, and a null domain gives
		// just s.
		return (domain==null?"":domain)+URL;
	}
	
	public void submit() {
		try {
			// Reset first so a failed post hands onPostExecute an empty string rather than an
			// earlier reply.
			result = "";
			
			client = new DefaultHttpClient();
			method = new HttpPost(getURL());
			
			method.setEntity(new UrlEncodedFormEntity(parameters));
			
			response = client.execute(method);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e){
			System.err.println(e.toString());
		}
	}
	
	public void submit(String XMLString) {
		try {
			// Drops earlier parameters so the body carries only the XML field.
			cleanParameters();
			addParameter("XML", XMLString);		
			submit();
		} catch (Exception e){
			System.err.println(e.toString());
		}
	}
	
}
