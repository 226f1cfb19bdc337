/*
 * Shows the summary of a finished vehicle demo, loads a survey for that prospect and car, and
 * sends the demo, the chosen answers and an optional license photo to the server in one write
 * request. onCreate reads everything from the intent extras, fills the views, then requests the
 * "Encuestas" tables through read.xml. cargarEncuestas turns the response into listaEncuestas,
 * which the adapter, validarEncuesta and submitDemoFinish all share. The finish button validates
 * the answers, encodes the photo when enabled and calls submitDemoFinish. Back and home only show
 * a toast, and either request's failure alert retries that same request.
 */
package com.caldedex.mobile.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Encuesta;
import com.caldedex.mobile.model.EncuestaRespuesta;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CALDEDEXMobileDemoFinishActivity extends GlobalActivity {

    /**
     * Tag for the logs that dump each request's XML after it is executed.
     */
    private final String TAG = CALDEDEXMobileDemoFinishActivity.class.getSimpleName();
    TextView tvTitulo, tvAutoDemo, tvTiempoInvertido,
    	tvDistanciaRecorrida, tituloEncuesta;
    LinearLayout btnTerminar;
    /**
     * Filled from intent extras; idRuta stays null when its extra is absent, and submitDemoFinish
     * then leaves out the IdRuta entry.
     */
    private String prospecto, vin, idProspecto, producto, idAuto, fechaInicio, idRuta;
    /**
     * Distance in meters and elapsed time in milliseconds; Bundle getters give 0 for a missing
     * key, so the summary then shows zero.
     */
    private double metros;
    private long tiempoMs;
    private DatosDeSesion sesion;
    /**
     * Status and Programada are sent only when status is "A"; polyline and redirect default to
     * null when missing.
     */
    private String status, programada, polyline, redirect;
    /**
     * Stays null until the survey response arrives; a null or empty list means validarEncuesta has
     * nothing to check.
     */
    private List<Encuesta> listaEncuestas;
    VerticalAdapterLinearLayout encuestaList;

    // Campos para nuevo seguimiento
    String tipo = "", idTarea = "", idComponente = "", idSeguimiento = "";
    /**
     * Result of the flag lookup in onCreate; when true, a successful save just closes this screen.
     */
    private boolean flutter;
    /**
     * File path of the license photo, decoded only when the button is pressed.
     */
    private String pathInMemory = "";
    /**
     * Only the value "1" turns on the license photo step in the button handler.
     */
    private String licenciaDemo = "";
    private boolean isRequieridalicencia = false;
    /**
     * Base64 JPEG of the license photo; it is sent as FotoLicencia even when no photo was encoded.
     */
    String licenciaImagen ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, every field keeps its default and the screen still loads.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            prospecto = b.getString("prospecto");
            idProspecto = b.getString("idProspecto");
            producto = b.getString("producto");
            vin = b.getString("vin");
            metros = b.getDouble("metros");
            tiempoMs = b.getLong("tiempoMs");
            idAuto = b.getString("idAuto");
            fechaInicio = b.getString("fechaInicio");
            idRuta = b.getString("idRuta", null);
            status = b.getString("status");
            programada = b.getString("programada");
            polyline = b.getString("polyline", null);
            redirect = b.getString("redirect", null);
            tipo = b.getString("Tipo");
            idTarea=b.getString("IdTarea");
            idComponente =b.getString("IdComponente");
            idSeguimiento = b.getString("IdSeguimiento");
            pathInMemory = b.getString("pathInMemory");

        }
        
        // findViewById only finds views once a layout is in place, and the layout id is passed
        // here, so this call comes before inicializarCampos.
        barraPersonalizada("Demostración finalizada", R.layout.sicopmobiledemofinishactivity);

        flutter = procesarBanderas("Habilitar","MultiSeguimiento" );

        licenciaDemo = getParametroDeSistema("Demo","LicenciaMenejo");
        // Only the exact string "1" sets the flag.
        isRequieridalicencia = getParametroDeSistema("Demo","LicenciaRequerida").equals("1");

        // The session is kept for the IdUsuario entry in the write request.
        sesion = getDatosDeSession();
        // Views are looked up before they are filled, and the survey request comes last so
        // cargarEncuestas can use tituloEncuesta and encuestaList.
        inicializarCampos();
        llenarCampos();
        requestCamposIniciales();
    }


    private void inicializarCampos() {
        btnTerminar = (LinearLayout) findViewById(R.id.btnTerminar);
        tvTitulo = (TextView) findViewById(R.id.tvTituloDemo);
        tvAutoDemo = (TextView) findViewById(R.id.tvAutoDemo);
        tvTiempoInvertido = (TextView) findViewById(R.id.tvTiempoInvertido);
        tvDistanciaRecorrida = (TextView) findViewById(R.id.tvDistanciaRecorrida);
        encuestaList = (VerticalAdapterLinearLayout) findViewById(R.id.encuestaList);
        tituloEncuesta = (TextView) findViewById(R.id.tituloEncuesta);
    }

    /**
     * Each unit is the total in that unit minus the larger units: 3,725,000 ms is 1 h, 62 − 60 = 2
     * min and 3725 − 3720 = 5 s, shown as "01h 02m 05s".
     */
    private void llenarCampos() {
        tvTitulo.setText(prospecto);
        tvAutoDemo.setText(producto);
        String horas_minutos_segundos = String.format("%02dh %02dm %02ds",
                TimeUnit.MILLISECONDS.toHours(tiempoMs),
                TimeUnit.MILLISECONDS.toMinutes(tiempoMs) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(tiempoMs)),
                TimeUnit.MILLISECONDS.toSeconds(tiempoMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(tiempoMs)));
        tvTiempoInvertido.setText(horas_minutos_segundos);
        // Meters become kilometers with two decimals, so 1534.7 shows as "1.53 km"; String.format
        // uses the default locale, so the separator may be a comma.
        tvDistanciaRecorrida.setText(String.format("%.2f", metros / 1000) + " km");

        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here when any question has no answer; validarEncuesta has already shown
                // the warning dialog.
                if (!(validarEncuesta())){
                    return;
                }

                if(!(validarEncuesta())){
                    return;
                }

                //pasar la imagen del path a base64
                if(licenciaDemo.equals("1") )
                {
                    if (!isRequieridalicencia && pathInMemory.isEmpty()){

                    }else {
                        if (!pathInMemory.isEmpty()){
                            // decodeFile returns null when the file can't be decoded, and
                            // getStringImage then encodes zero bytes.
                            Bitmap imagen = BitmapFactory.decodeFile(pathInMemory);
                            licenciaImagen = getStringImage(imagen);

                        }
                    }

                }

                // Every check has passed by now, so the write request is sent.
                submitDemoFinish();
            }
        });
    }

    /**
     * Asks for the survey that matches this prospect and car with the Demo filter set to "1"; a
     * null idAuto is sent as an empty filter value.
     */
    private void requestCamposIniciales() {
        XMLService xs = initXMLService(this, "read.xml", true);
        xs.initTable("Encuestas",
                new XmlTableFilter("IdProspecto", idProspecto),
                new XmlTableFilter("IdAuto", idAuto == null ? "" : idAuto),
                new XmlTableFilter("Demo", "1"));
        xs.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // With no tables, listaEncuestas stays null, so the finish button skips validation
                // and sends no answers.
                if(xmlObject.getTables().size() > 0) {
                    cargarEncuestas(xmlObject.getTables());
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // The retry listener runs this whole method again, so a new service and a new
                // progress dialog are created.
                CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(message);
                failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failed.generate(CALDEDEXMobileDemoFinishActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }

        });
        // The dialog is shown before execute and is dismissed in the success callback.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xs.execute();
        Log.i(TAG, "<-- XML Encuesta -->");
        Log.i(TAG, xs.getXml());
    }

    /**
     * Each table in the response is one question, and its rows are the possible answers. The first
     * row of the first table gives the survey-level columns 0–3, which are copied into every
     * question. Columns 4–6 of a table's first row give the question id, text and type, and
     * columns 7–8 of each row give one answer's id and text. A table with three rows becomes one
     * Encuesta holding three EncuestaRespuesta objects.
     */
    private void cargarEncuestas(ArrayList<XmlObject.XmlTable> tables) {
        listaEncuestas = new ArrayList<>();

        ultimosMensajes = null;
        if(tables.get(0) != null){
            String idEncuesta = "", nombreEncuesta = "",
                    idAutoEncuesta = "", idFiltro = "";
            ArrayList<XmlRow> rows = tables.get(0).getRows();
            // If the first table has no rows, the survey id, name, car and filter stay empty and
            // the title text is not set.
            if(rows.size() > 0){
                idEncuesta = rows.get(0).getEntry().get(0).getValue();
                nombreEncuesta = rows.get(0).getEntry().get(1).getValue();
                idAutoEncuesta = rows.get(0).getEntry().get(2).getValue();
                idFiltro = rows.get(0).getEntry().get(3).getValue();

                tituloEncuesta.setText("Encuesta");
            }
            for(XmlObject.XmlTable table : tables){
                // Null or empty tables are skipped, so listaEncuestas can end up empty.
                if(table != null && table.getRows()!= null && table.getRows().size() > 0) {
                    ArrayList<XmlRow> pregunta = table.getRows();

                    Encuesta encuesta = new Encuesta();
                    encuesta.setIdEncuesta(idEncuesta);
                    encuesta.setNombre(nombreEncuesta);
                    encuesta.setIdAuto(idAutoEncuesta);
                    encuesta.setIdFiltro(idFiltro);
                    encuesta.setIdPregunta(pregunta.get(0).getEntry().get(4).getValue());

                    encuesta.setPregunta(pregunta.get(0).getEntry().get(5).getValue());
                    encuesta.setTipo(pregunta.get(0).getEntry().get(6).getValue());
                    List<EncuestaRespuesta> respuestas = new ArrayList<>();
                    for(int i = 0; i < pregunta.size(); i++){
                        EncuestaRespuesta respuesta = new EncuestaRespuesta();
                        respuesta.setIdRespuesta(pregunta.get(i).getEntry().get(7).getValue());
                        respuesta.setRespuesta(pregunta.get(i).getEntry().get(8).getValue());
                        respuestas.add(respuesta);
                    }
                    encuesta.setRespuestas(respuestas);
                    listaEncuestas.add(encuesta);
                }
            }
        }
        // The list is created at the top of this method, so the title is shown and the adapter is
        // set even when no question was parsed.
        if (listaEncuestas != null){
            tituloEncuesta.setVisibility(View.VISIBLE);
            String[] equipoTrabList = new String[listaEncuestas.size()];
            for(int i = 0; i < listaEncuestas.size(); i++){
                equipoTrabList[i] = listaEncuestas.get(i).getPregunta();
            }
            // The adapter receives these same Encuesta objects, and validarEncuesta and
            // submitDemoFinish later read the selected answer id from them.
            EncuestasAdapter adapter = new EncuestasAdapter(this, R.layout.sicopmobilecapturarprospecto,
                    R.id.actividadHoyList, listaEncuestas);
            encuestaList.setAdapter(adapter);
        }
    }

    /**
     * Passes when there are no questions; otherwise it stops at the first question with a null or
     * empty selected answer, shows one dialog and returns false.
     */
    private boolean validarEncuesta(){
        if(listaEncuestas != null && listaEncuestas.size() > 0){
            for (Encuesta encuesta : listaEncuestas){
                if (encuesta.getIdRespuestaSeleccionada() == null ||
                        encuesta.getIdRespuestaSeleccionada().isEmpty()){
                    mostrarCustomDialogo(2, "Aviso", "Debe responder las preguntas propuestas");
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Builds one "Demo" row from the summary fields, the optional route and status data, the
     * survey answers, the tracking fields and the photo, then writes it through write.xml.
     */
    private void submitDemoFinish(){
        XMLService xs = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("NoMotor", vin));
        // Both values are truncated, not rounded: 1534.7 m is sent as "1534" and 3,725,999 ms as
        // "3725" seconds.
        entries.add(new XmlRow.Entry("DistanciaRecorrida", String.valueOf((int)metros)));
        entries.add(new XmlRow.Entry("Tiempo", String.valueOf(tiempoMs / 1000)));
        entries.add(new XmlRow.Entry("FechaInicio", fechaInicio));
        if(idRuta != null){
            entries.add(new XmlRow.Entry("IdRuta", idRuta));
        }
        if(polyline != null){
            entries.add(new XmlRow.Entry("Polyline", polyline));
        }

        if(status!= null && status.equals("A")){
            entries.add(new XmlRow.Entry("Status", status));
            entries.add(new XmlRow.Entry("Programada", programada));
        }

        // The survey id is taken from the first question, since every question carries the same
        // one. Each answer is keyed "P" plus its question id, so question 12 answered with 40
        // becomes P12=40.
        if(listaEncuestas != null && listaEncuestas.size() > 0) {
            entries.add(new XmlRow.Entry("IdEncuesta", listaEncuestas.get(0).getIdEncuesta()));
            for(Encuesta encuesta : listaEncuestas){
                entries.add(new XmlRow.Entry("P" + encuesta.getIdPregunta(), encuesta.getIdRespuestaSeleccionada()));
            }
        }


        //Campos para nuevo seguimiento
        entries.add(new XmlRow.Entry("IdTarea", idTarea));
        // These values come straight from the extras and may be null when the caller did not pass
        // them.
        entries.add(new XmlRow.Entry("IdComponente", idComponente));
        entries.add(new XmlRow.Entry("Tipo", tipo));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entries.add(new XmlRow.Entry("FotoLicencia", licenciaImagen));
        entries.add(new XmlRow.Entry("Origen", "2"));
        xmlRow.setEntry(entries);
        // The whole submission is this single row in the "Demo" table.
        xs.initTable("Demo", xmlRow);
        xs.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                dismissProgressDialog();
                // Both the overall state and the first table's state must be "0" for success; a
                // table state of "1" shows the server's message, and any other value only
                // dismisses the progress dialog.
                if(xmlObject.getStatus().getState().equals("0")) {
                    if(xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":

                                String idSeguimiento = null;
                            Toast.makeText(getApplicationContext(),
                                        "Demostración registrada correctamente", Toast.LENGTH_SHORT).show();
                                if(xmlObject.getTables().get(0).getRows().size() > 0){
                                    // The first entry of the first returned row is read as the new
                                    // follow-up id.
                                    idSeguimiento = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                }
                                // When flutter is false, the new follow-up screen opens with the
                                // prospect id and statusDemo set to true, and this activity then
                                // finishes.
                                if (flutter) {
                                finish();
                                } else {
                                    if (!flutter) {

                                        Intent i = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
                                        i.putExtra("idProspecto", idProspecto);
                                        i.putExtra("statusDemo", true);
                                        startActivityForResult(i, 1);
                                    } else if (redirect == null){
                                        setResult(RESULT_OK, null);
                                    }else if (redirect.equals("visita")){
                                        Intent i = new Intent();
                                        i.putExtra("idSeguimiento", idSeguimiento);
                                        setResult(RESULT_OK, i);
                                    }

                                    finish();
                                }
                                break;

                            case "1":
                                // Shows the server's own message, and the screen stays open so the
                                // user can try again.
                                AlertDialog.Builder builder = showAlertDialog("Demostraciones",
                                        xmlObject.getTables().get(0).getStatus().getMessage());
                                builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String s) {
                CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(s);
                failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry rebuilds the request from the current fields, including any
                        // photo already encoded.
                        submitDemoFinish();
                    }
                });
                failed.generate(CALDEDEXMobileDemoFinishActivity.this);
            }
        });
        // Shown before execute and dismissed when the success callback runs.
        initProgressDialog("Procesando demostración, espere un momento...");
        xs.execute();
        Log.i(TAG, "<-- XML Demostraciones -->");
        Log.i(TAG, xs.getXml());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to onBackPressed, so it is blocked too; true is returned for every item.
        if(item.getItemId() == android.R.id.home){
            Log.i("info", "home");
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        Toast.makeText(this, "Debe finalizar la demostración", Toast.LENGTH_SHORT).show();
    }

    /**
     * Packs the prospect, the follow-up id and the fixed Bpm value "1" into a map and opens
     * NativeViewActivity with the method name "openNuevoSeguimiento", using request code 1.
     */
    private void requestBtnNuevoFlutter(final String idSeguimientog ){

        Map<String, String> myMap = new HashMap<>();
        myMap.put("IdProspecto",idProspecto);
        myMap.put("Prospecto",prospecto);
        myMap.put("IdSeguimiento",idSeguimientog);
        myMap.put("Bpm","1");

        final Intent siguiente = new Intent(getApplicationContext(), NativeViewActivity.class);
        // HashMap implements Serializable; the cast picks the Serializable putExtra overload.
        siguiente.putExtra("arguments", (Serializable) myMap);
        siguiente.putExtra("IdProspecto", idProspecto);
        siguiente.putExtra("IdSeguimiento", idSeguimientog);
        siguiente.putExtra("methods", "openNuevoSeguimiento");

        startActivityForResult(siguiente, 1);

    }

    /**
     * Scales the image to 400 px wide and keeps its proportions, so 1600×1200 becomes 400×300. It
     * then compresses the result to JPEG at quality 100 and returns it Base64-encoded, with the
     * line breaks that Base64.DEFAULT adds. A null bitmap gives the encoding of an empty stream.
     */
    private String getStringImage(Bitmap bitmap){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if(bitmap != null){
            Bitmap subBitmap;
            double w = (double) bitmap.getWidth(), h = (double) bitmap.getHeight();
            double width = 400D;
            double height = width / w * h;
            subBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
            subBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("entro REQUEST CODE DEMO FINISH "+ requestCode + " ----- "+ resultCode);
    }

}
