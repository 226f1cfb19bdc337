/*
 * Shows the list of messages of one type, taken from the launching intent's "Tipo" extra, under a
 * bar titled with the "Titulo" extra. A missing type or type "7" hands off to
 * MensajesMercadoLibre. Any other type sends an "ObtenerMensajes" read request filtered by session
 * values, and its success callback turns the first result table into Mensajes objects for
 * AdapterComunicacionesNuevo. The request runs again after a connection retry, after a child
 * activity returns RESULT_OK, and on each restart for these types, so the list reloads whenever
 * the user comes back.
 */
package com.caldedex.mobile.comunicaciones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Mensajes;

import java.util.ArrayList;

public class CALDEDEXMobileComunicacionesDetailActivity extends GlobalActivity {
    /**
     * Tag for the log lines that print the request XML.
     */
    private final String TAG = CALDEDEXMobileComunicacionesDetailActivity.class.getSimpleName();
    /**
     * Placeholder shown instead of the list when the result table has no rows; it and the list are
     * always toggled together.
     */
    private FrameLayout divNoNotif;
    private ListView tableFixHeaders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Line breaks in the title become spaces so the bar title stays on one line.
        String str = getIntent().getStringExtra("Titulo");
        str = str.replace("\n", " ");
        // The views looked up in inicializarCampos belong to the layout given here, so this call
        // has to come first.
        barraPersonalizada(str, R.layout.sicopmobilecomunicacionesdetailactivity);
        inicializarCampos();
    }

    private void inicializarCampos(){
        tableFixHeaders = (ListView) findViewById(R.id.table);
        divNoNotif = (FrameLayout) findViewById(R.id.divNoNotif);

        // A null type or type "7" is served by the web view activity instead of the request; this
        // activity stays underneath, and onRestart closes it when the user returns.
        if(getIntent().getStringExtra("Tipo") == null || getIntent().getStringExtra("Tipo").equals("7")){
            Intent intent = new Intent(CALDEDEXMobileComunicacionesDetailActivity.this, MensajesMercadoLibre.class);

            startActivity(intent);
        }else{
            requestMensajesDetalles();
        }
    }

    //BOTON MENU DE TITULO
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and the home button both end with RESULT_OK, reported to whichever activity started
        // this one for a result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /* CONSUMO DE MENU PREVIOUS */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            Log.i("info", "home");

            onBackPressed();

        }
        // Returns true for every item, so no item, home or not, falls through to the default
        // handling.
        return true;
    }

    private void requestMensajesDetalles(){
        XMLService request = initXMLService(this, "read.xml", true);
        DatosDeSesion sesion = getDatosDeSession();
        // The filters are the user id, the message type and two flags, all but the type read from
        // the session.
        request.initTable("ObtenerMensajes",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("Tipo", getIntent().getStringExtra("Tipo")),
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));

        request.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                // Closes the progress dialog opened just before execute, in both branches.
                dismissProgressDialog();
                // Only the first table is read; a reply without tables shows a toast and leaves
                // the current list as it was.
                if(xml.getTables().size() > 0){
                    XmlObject.XmlTable table = xml.getTables().get(0);

                    cargarMensajesN(table, getIntent().getStringExtra("Tipo"));
                }else{
                    Toast.makeText(CALDEDEXMobileComunicacionesDetailActivity.this, "No se pudo obtener mensajes", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // When the alert reports the connection ready, this method runs again from the
                // start, building a new request and progress dialog.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMensajesDetalles();
                    }
                });
                alert.generate(CALDEDEXMobileComunicacionesDetailActivity.this);
            }
        });



        initProgressDialog("Cargando, espere un momento...");
        request.execute();

        // The request XML is logged after execute has been called.
        Log.i(TAG, "<-- XML Mensajes -->");
        Log.i(TAG, request.getXml());
    }



    /**
     * Each row becomes one Mensajes by column position, so the server's column order decides which
     * setter gets which value, and a null value becomes "". Types "3" and "6" carry five columns;
     * every other type carries eleven, adding participant, name, follow-up id, date, observations
     * and car. For example, column 3 is the title for type "3" but the participant id for type
     * "5", whose title sits in column 7.
     */
    private void cargarMensajesN(XmlObject.XmlTable table, String tipo){
        ArrayList<Mensajes> mensajeses = new ArrayList<Mensajes>();
        ArrayList<XmlRow> rows = table.getRows();
        // An empty table shows the placeholder and hides the list.
        if(rows.size()>0){
            for (int i = 0; i < rows.size(); i++) {
                if (tipo.equals("3")||tipo.equals("6")) {
                    Mensajes mensajes = new Mensajes();
                    mensajes.setIdMensaje(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    mensajes.setTipo(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    mensajes.setLeido(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                    mensajes.setTitulo(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    mensajes.setMensaje(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");

                    mensajeses.add(mensajes);
                }else{

                    Mensajes mensajes = new Mensajes();
                    mensajes.setIdMensaje(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    mensajes.setTipo(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    mensajes.setLeido(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                    mensajes.setIdParticipante(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                    mensajes.setNombre(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    mensajes.setIdSeguimiento(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                    mensajes.setFecha(rows.get(i).getEntry().get(6).getValue() != null ? rows.get(i).getEntry().get(6).getValue() : "");
                    mensajes.setTitulo(rows.get(i).getEntry().get(7).getValue() != null ? rows.get(i).getEntry().get(7).getValue() : "");
                    mensajes.setMensaje(rows.get(i).getEntry().get(8).getValue() != null ? rows.get(i).getEntry().get(8).getValue() : "");
                    mensajes.setObservaciones(rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "");
                    mensajes.setAuto(rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "");

                    mensajeses.add(mensajes);
                }
            }
            tableFixHeaders.setVisibility(View.VISIBLE);
            divNoNotif.setVisibility(View.GONE);
            // A new adapter is built on each load, so a reload replaces the whole list; the
            // intent's isMecanico and isLegal flags default to false when absent.
            AdapterComunicacionesNuevo adapterComunicaciones = new AdapterComunicacionesNuevo(this,
                    tableFixHeaders.getId(), mensajeses, tipo, getIntent().getBooleanExtra("isMecanico", false), getIntent().getBooleanExtra("isLegal", false));
            tableFixHeaders.setAdapter(adapterComunicaciones);
        }else{
            tableFixHeaders.setVisibility(View.GONE);
            divNoNotif.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from a child triggers a reload; any other result leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            requestMensajesDetalles();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Same type test as inicializarCampos: coming back from the web view closes this screen
        // with RESULT_OK, while other types fetch the list again.
        if(getIntent().getStringExtra("Tipo") == null || getIntent().getStringExtra("Tipo").equals("7")){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            requestMensajesDetalles();
        }
    }
}
