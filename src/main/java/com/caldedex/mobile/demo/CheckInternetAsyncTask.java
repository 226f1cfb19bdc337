package com.caldedex.mobile.demo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.caldedex.mobile.common.CALDEDEXConstants;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Comprueba que la conexión funcione de verdad antes de enviar: además de una red activa, el
 * servidor de servicios debe responder. El resultado llega a MyInterface en el hilo principal.
 */
public class CheckInternetAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = CheckInternetAsyncTask.class.getSimpleName();
    private static final int TIMEOUT_MS = 5000;

    private final Context context;
    private final MyInterface myInterface;

    public CheckInternetAsyncTask(Context context, MyInterface myInterface) {
        this.context = context.getApplicationContext();
        this.myInterface = myInterface;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected())
            return false;

        try {
            // Cualquier respuesta HTTP del servidor cuenta como conexión; solo un fallo de red no.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(CALDEDEXConstants.getInstance().getUrlServices()).openConnection();
            urlConnection.setConnectTimeout(TIMEOUT_MS);
            urlConnection.setReadTimeout(TIMEOUT_MS);
            int code = urlConnection.getResponseCode();
            urlConnection.disconnect();
            return code > 0;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        myInterface.myMethod(isConnected);
    }
}
