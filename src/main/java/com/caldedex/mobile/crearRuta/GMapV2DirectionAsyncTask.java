/*
 * Fetches driving or other directions between two points from the Google Maps Directions XML
 * service and hands the route's points to a Handler. doInBackground builds the request from the
 * two LatLng values and the mode, downloads and DOM-parses the reply off the UI thread, and
 * flattens it through getPuntos and getLatLng. onPostExecute then posts the list, or null after
 * any exception, to the Handler on the UI thread.
 */
package com.caldedex.mobile.crearRuta;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Pide al servicio de direcciones de Google Maps el camino entre dos puntos y entrega sus puntos,
 * paso por paso, al Handler como un ArrayList&lt;LatLng&gt; en msg.obj. Si la petición falla, msg.obj
 * es null. El Handler recibe siempre un mensaje, para que pueda cerrar su diálogo.
 */
public class GMapV2DirectionAsyncTask extends AsyncTask<Void, Void, ArrayList<LatLng>> {

    private static final String TAG = GMapV2DirectionAsyncTask.class.getSimpleName();
    private static final String URL_DIRECCIONES = "https://maps.googleapis.com/maps/api/directions/xml?";

    private final Handler handler;
    private final LatLng inicio;
    private final LatLng fin;
    private final String modo;

    public GMapV2DirectionAsyncTask(Context context, Handler handler, LatLng inicio, LatLng fin, String modo) {
        this.handler = handler;
        this.inicio = inicio;
        this.fin = fin;
        this.modo = modo;
    }

    @Override
    protected ArrayList<LatLng> doInBackground(Void... params) {
        // Coordinates are appended with Double's default text form and modo is appended as given,
        // so it must already be a value the service accepts as its mode parameter.
        String url = URL_DIRECCIONES
                + "origin=" + inicio.latitude + "," + inicio.longitude
                + "&destination=" + fin.latitude + "," + fin.longitude
                + "&sensor=false&units=metric&mode=" + modo;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10000 ms, i.e. 10 seconds; a stalled connect or read throws, which
            // the catch below turns into a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            connection.disconnect();
            return getPuntos(doc);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Cada paso aporta su punto de inicio, los puntos de su polilínea y su punto final.
     */
    private ArrayList<LatLng> getPuntos(Document doc) {
        ArrayList<LatLng> puntos = new ArrayList<>();
        // getElementsByTagName searches every descendant in document order, so steps from all
        // routes and legs in the reply are joined in that order.
        NodeList pasos = doc.getElementsByTagName("step");
        for (int i = 0; i < pasos.getLength(); i++) {
            Element paso = (Element) pasos.item(i);
            // item(0) takes the first matching descendant; if a step lacks the tag, getLatLng
            // receives null and throws, which fails the whole task.
            puntos.add(getLatLng((Element) paso.getElementsByTagName("start_location").item(0)));
            Element polyline = (Element) paso.getElementsByTagName("polyline").item(0);
            String points = polyline.getElementsByTagName("points").item(0).getTextContent();
            puntos.addAll(PolylineEncoder.decodePoly(points));
            puntos.add(getLatLng((Element) paso.getElementsByTagName("end_location").item(0)));
        }
        return puntos;
    }

    private LatLng getLatLng(Element location) {
        // The text of the first lat and lng children is parsed with Double.parseDouble, so
        // surrounding text that is not a number throws NumberFormatException.
        double lat = Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent());
        double lng = Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent());
        return new LatLng(lat, lng);
    }

    @Override
    protected void onPostExecute(ArrayList<LatLng> puntos) {
        // This runs on the UI thread; the message keeps the default what of 0, so the receiver
        // tells success from failure only by whether obj is null.
        Message msg = handler.obtainMessage();
        msg.obj = puntos;
        handler.sendMessage(msg);
    }
}
