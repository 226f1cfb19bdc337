/*
 * Runs the screen shown while a sales presentation is under way: it displays the vehicle of
 * interest, the activity detail and a system message, plus an hh:mm:ss timer counting from when
 * the screen opened. The prospect, follow-up, scheduling and display values arrive as intent
 * extras. onCreate reads them, sets the layout, looks up the views and fills them, in that order.
 * Pressing Terminar sends a TerminarPresentacion request. A success result closes the screen with
 * RESULT_OK, a table state of "1" shows the server's message, and a failed request shows an alert
 * that can resend it. Back and home ask for confirmation before leaving.
 */
package com.caldedex.mobile.visitas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;

import java.util.ArrayList;

/**
 *  Clase que se encarga de iniciar una presentación
 */
public class CALDEDEXMobileIniciarPresentacionActivity extends GlobalActivity {

    private LinearLayout btnTerminar;
    private DatosDeSesion sesion;
    private TextView tvAutoInteres;
    private TextView tvActividadDetalle;
    private TextView tvMensajeEjecutivo;
    private Chronometer chronometer;
    /**
     * The values below come from the intent extras and stay null if there are no extras or a key
     * is missing.
     */
    private String idSeguimiento;
    private String idProspecto;
    private String programada;
    private String autoInteres;
    private String tipoActividadDetalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            idProspecto = extra.getString("idProspecto");
            idSeguimiento = extra.getString("idSeguimiento");
            programada = extra.getString("programada");
            autoInteres = extra.getString("autoInteres");
            tipoActividadDetalle = extra.getString("tipoActividadDetalle");
        }

        // Sets the bar title and the content layout; this must come before inicializarCampos,
        // because findViewById only finds views in the layout already set.
        barraPersonalizada("Visitas del Día", R.layout.sicopmobileiniciarpresentacionactivity);

        inicializarCampos();
        llenarCampos();
    }

    private void inicializarCampos(){
        //Inicializamos los objetos.
        sesion                      = getDatosDeSession();
        tvAutoInteres               = (TextView) findViewById(R.id.tvAutoInteres);
        tvActividadDetalle          = (TextView) findViewById(R.id.tvTipoActividadDetalle);
        tvMensajeEjecutivo          = (TextView) findViewById(R.id.tvMensajeEjecutivo);
        btnTerminar                 = (LinearLayout) findViewById(R.id.btnTerminar);
        chronometer                 = (Chronometer) findViewById(R.id.chronometer);
    }

    private void llenarCampos(){
        //Llamamos los campos con información
        tvMensajeEjecutivo.setText(getParametroDeSistema("Visitas", "MensajeEjecutivo"));
        tvAutoInteres.setText(autoInteres);
        tvActividadDetalle.setText(tipoActividadDetalle);

        // Replaces the chronometer's own text on each tick with zero-padded hours, minutes and
        // seconds.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {

                // Milliseconds since the base. For example, 3,725,000 ms gives h = 1, m = 125,000
                // / 60,000 = 2 and s = (125,000 − 120,000) / 1,000 = 5.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h   = (int)(time/3600000);
                int m = (int)(time - h*3600000)/60000;
                int s= (int)(time - h*3600000- m*60000)/1000 ;

                // Values under 10 get a leading zero, so the example above shows 01:02:05.
                String hh = h < 10 ? "0"+h: h+"";
                String mm = m < 10 ? "0"+m: m+"";
                String ss = s < 10 ? "0"+s: s+"";

                cArg.setText(hh+":"+mm+":"+ss);

            }
        });

        // The base is set to the current time, so the timer starts at 00:00:00 and starts over
        // whenever onCreate runs again.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestProcesarPresentacion();
            }
        });
    }

    private void requestProcesarPresentacion(){
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow     xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
        // One row carries the user, prospect, follow-up and scheduling values, sent exactly as
        // received, including nulls.
        entry.add(new XmlRow.Entry("IdUsuario",     sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("IdProspecto",   idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entry.add(new XmlRow.Entry("Programada",    programada));
        xmlRow.setEntry(entry);

        xmlService.initTable("TerminarPresentacion", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest(){

            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                // The progress dialog closes first, so it is gone even when no case below matches.
                dismissProgressDialog();

                // Acts only when the overall state is "0" and at least one table came back; the
                // first table's state then decides the outcome, and any other state leaves the
                // screen as it is.
                if(xmlResponse.getStatus().getState().equals("0") && xmlResponse.getTables().size() > 0){
                    AlertDialog.Builder alertDialog;
                    switch (xmlResponse.getTables().get(0).getStatus().getState()){
                        case "0":
                            Toast.makeText(getApplicationContext(), "Presentación procesada correctamente", Toast.LENGTH_SHORT).show();

                            // The caller gets RESULT_OK and the screen closes.
                            setResult(RESULT_OK);
                            finish();


                            break;
                        case "1":
                            // The server's message is shown and the screen stays open with the
                            // timer running, so Terminar can be pressed again.
                            alertDialog = showAlertDialog("Visitas", xmlResponse.getTables().get(0).getStatus().getMessage());
                            alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });

                            alertDialog.show();
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                // The alert is built from the error code; when it reports that the connection is
                // ready, the whole request is rebuilt and sent again with a new progress dialog.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorCode);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() { requestProcesarPresentacion();}
                });
                alert.generate(CALDEDEXMobileIniciarPresentacionActivity.this);
            }
        });

        // Opened before execute; on the success path it is closed in onSuccessfulRequest.
        initProgressDialog("Procesando presentación, espere un momento...");
        xmlService.execute();

        // Prints the request XML to standard output after execution has started.
        System.out.println("<-- XML Terminar Presentación -->");
        System.out.println(xmlService.getXml());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuboton, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same confirmation as the back key.
        if( item.getItemId() == android.R.id.home){
            Log.i("info","home");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks whether to leave now or keep presenting.
        AlertDialog.Builder alertDialog = showAlertDialog("Visitas", "La presentación no ha finalizado.");
        alertDialog.setPositiveButton("Retomar luego", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving sets RESULT_OK and finishes without sending the TerminarPresentacion
                // request.
                setResult(RESULT_OK);
                finish();
            }
        });

        alertDialog.setNegativeButton("Continuar presentación", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirmation closes; the screen stays and the timer keeps running.
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
