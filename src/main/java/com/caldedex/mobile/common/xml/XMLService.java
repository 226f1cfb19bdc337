/*
 * Builds a request object holding credentials and table definitions, serializes it to XML with the
 * Simple framework, posts it as text/xml over HttpURLConnection on an AsyncTask, and parses the
 * reply back into an XmlObject. Callers construct the service, add tables with initTable and
 * optionally set a listener. They then call execute for callback delivery or getExecute for the
 * raw reply text. The fields XML and result carry the request body and the reply between the
 * background submit and onPostExecute, and each execution uses its own ExecuteService task.
 */
package com.caldedex.mobile.common.xml;

import android.os.AsyncTask;
import android.util.Log;

import com.caldedex.common.elements.constants.DataTypeConstants;
import com.caldedex.common.elements.constants.StateConstants;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.ElementException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

public class XMLService implements DataTypeConstants, StateConstants {

    /**
     * XML first holds the request body and is then reused as the line buffer while the reply is
     * read, so it ends as null. result holds the joined reply, or null after a failed post.
     */
    private String XML, result;
    private String url;
    private XmlObject xmlObject;

    private String tag = "XMLService";

    //interfaces externas
    private SICOProcessRequest process;

    public XMLService(SICOProcessRequest process, String url,
                      String idInterface,
                      String registryId,
                      String idDistribuidor,
                      String password,
                      String idMarca,
                      String eMail,
                      String poolName) {
        // The credentials go straight into a new XmlObject whose table list starts empty and whose
        // status starts at its defaults.
        initRequest(idInterface, registryId, idDistribuidor, password, idMarca,
                eMail, poolName);

        //link externos
        this.process = process;

        //Url
        this.url = url;
    }

    private void initRequest(String idInterface,
                             String registryId,
                             String idDistribuidor,
                             String password,
                             String idMarca,
                             String eMail,
                             String poolName) {
        xmlObject = new XmlObject(idInterface, registryId, idDistribuidor, password, idMarca,
                eMail, poolName);
    }

    /**
     * Método utilitario para agregar una tabla al xmlObject
     * de la clase.
     *
     * @param name
     */
    public void initTable(String name) {
        xmlObject.initTable(name);
    }

    /**
     * A call with no extra arguments binds to the one-argument overload, because Java tries
     * non-varargs methods first, so initTable(name) never reaches these two.
     */
    public void initTable(String name, XmlTableFilter... filters) {
        xmlObject.initTable(name, filters);
    }

    public void initTable(String name, XmlRow... rows) {
        xmlObject.initTable(name, rows);
    }

    public void resetTables() {
        xmlObject.resetTables();
    }

    public void setExecuteListener(SICOProcessRequest process) {
        this.process = process;
    }

    /**
     * If serialization fails, the exception message is returned instead of XML, and execution then
     * posts that text as the body.
     */
    public String getXml() {
        try {

            Serializer serializer = new Persister(new AnnotationStrategy());
            StringWriter writer = new StringWriter();
            serializer.write(xmlObject, writer);
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public void execute() {

        // Returns at once; the reply reaches the listener only through onPostExecute on the main
        // thread.
        new ExecuteService().execute();
    }

    public String getExecute() {
        String r = null;
        try {
            ExecuteService executeService = new ExecuteService();
            // get blocks the calling thread until doInBackground finishes and yields the joined
            // reply, or null if the post failed. Interruption or a task failure also yields null,
            // and the listener callbacks still run afterwards through onPostExecute.
            r = executeService.execute().get();

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return r;
    }

    public String getUrl() {
        // The base from the CALDEDEXConstants singleton is prepended to the stored suffix, so base
        // B with suffix s gives B+s.
        return CALDEDEXConstants.getInstance().getUrlServices() + url;
    }

    private void submit() {
        try {
            // Create a URL for the desired page
            URL url = new URL(getUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();

            // Configure the POST request
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The serialized XML is the whole raw body, not a form field.
            urlConnection.setRequestProperty("Content-Type", "text/xml");
            OutputStream out = new BufferedOutputStream(
                    urlConnection.getOutputStream());

            // getBytes encodes with the platform default charset.
            out.write(XML.getBytes());
            out.flush();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // Read all the text returned by the server
            StringBuilder sb = new StringBuilder();
            // Lines are appended with no separator, so a reply with the lines <a> and <b/> becomes
            // <a><b/>; line breaks are lost.
            while ((XML = reader.readLine()) != null) {
                sb.append(XML).append("");
            }
            result = sb.toString();
            reader.close();
            in.close();
            out.close();

            urlConnection.disconnect();

        } catch (Exception e) {
            // On any error result is cleared, so no reply is delivered.
            result = null;
            Log.println(Log.ERROR, tag, e.toString());
        }
    }


    private void submit(String XMLString) {
        try {
            // Stores the body in the shared field that submit reads.
            XML = XMLString;
            submit();
        } catch (Exception e) {
            Log.println(Log.ERROR, tag, e.toString());
        }
    }

    private class ExecuteService extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request is serialized afresh from xmlObject on each run, so tables added before
            // execute is called are included.
            if (xmlObject == null)
                submit();
            else
                submit(getXml());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            XmlObject response = null;
            try {
                // A null result means the post never produced a reply.
                if (result == null) {
                    if (process != null)
                        process.onFailedRequest("0");
                } else {
                    Serializer serializer = new Persister(new AnnotationStrategy());
                    // Parses the reply into a new XmlObject; the listener gets that object, not
                    // the request object.
                    response = serializer.read(XmlObject.class, result);
                    if (process != null)
                        process.onSuccessfulRequest(response);

                }

            } catch (Exception e) {
                // Any exception from parsing, or from the success callback itself, arrives here. A
                // non-null reply gets one retry with every ampersand removed.
                if (result != null) {
                    // Reintenta sin los caracteres especiales
                    String erres = reemplazarCaracteresEspeciales(result);
                    try {
                        if (erres == null) {
                            process.onFailedRequest("0");
                        } else {
                            Serializer serializer = new Persister(new AnnotationStrategy());
                            response = serializer.read(XmlObject.class, erres);
                            if (process != null)
                                process.onSuccessfulRequest(response);

                        }

                    } catch (Exception e1) {
                        System.out.println("<-- ERROR DE XML -->");
                        System.out.println("RequestManager.onPostExecute: " + e1.toString());
                        System.out.println(Arrays.toString(e.getStackTrace()));
                        System.out.println("<------------------>");
                        if (process == null)
                            return;
                        // The failure code depends on the retry's exception, checked in this
                        // order: NodeException gives 0, XmlPullParserException gives 1,
                        // ElementException gives 2, and anything else gives 3.
                        if (e1 instanceof NodeException) {
                            process.onFailedRequest("0");
                        } else if (e1 instanceof XmlPullParserException) {
                            process.onFailedRequest("1");
                        } else if (e1 instanceof ElementException) {
                            process.onFailedRequest("2");
                        } else
                            process.onFailedRequest("3");
                    }
                } else {
                    System.out.println("<-- ERROR DE XML -->");
                    System.out.println("RequestManager.onPostExecute: " + e.toString());
                    System.out.println(Arrays.toString(e.getStackTrace()));
                    System.out.println("<------------------>");
                    // Applies the same code mapping to the first exception when there was no reply
                    // text to retry.
                    if (process == null)
                        return;
                    if (e instanceof NodeException) {
                        process.onFailedRequest("0");
                    } else if (e instanceof XmlPullParserException) {
                        process.onFailedRequest("1");
                    } else if (e instanceof ElementException) {
                        process.onFailedRequest("2");
                    } else
                        process.onFailedRequest("3");
                }
            }
        }
    }


    private String reemplazarCaracteresEspeciales(String st) {
        // replaceAll takes a regular expression, but & has no special meaning there, so each
        // literal ampersand is dropped. For example, a&amp;b becomes aamp;b, leaving the rest of
        // the entity text behind.
        String[] codigos = {"&"};
        if (st.contains(codigos[0])) {
            st = st.replaceAll(codigos[0], "");
        }
        return st;
    }
}
