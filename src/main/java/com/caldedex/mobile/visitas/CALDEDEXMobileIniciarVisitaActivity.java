/*
 * Shows a visit that is already under way and closes it with a TerminarVisita request. onCreate
 * reads the prospect, car of interest, activity detail and ids from the Intent extras, then sets
 * the layout, binds the views and fills them. llenarCampos also starts an HH:MM:SS timer and wires
 * the end button to requestTerminarVisita. That request sends the extras' ids plus the session's
 * IdUsuario. A reply of state "0" closes the screen with RESULT_OK, state "1" shows the server's
 * message, and a failed request offers a retry that rebuilds and resends it. Back and the home
 * arrow ask before leaving and leave the visit unfinished.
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
 * Atención de una visita ya iniciada (IniciarVisita): muestra el prospecto, su auto de interés y
 * el tiempo de atención, y la termina con TerminarVisita.
 */
public class CALDEDEXMobileIniciarVisitaActivity extends GlobalActivity {

    private LinearLayout btnTerminar;
    /**
     * Read in inicializarCampos; only its IdUsuario value is used, as the first entry of the
     * TerminarVisita row.
     */
    private DatosDeSesion sesion;
    private TextView tvProspecto;
    private TextView tvAutoInteres;
    private TextView tvActividadDetalle;
    private TextView tvMensajeEjecutivo;
    private Chronometer chronometer;
    /**
     * Filled from the launching Intent's extras and stay null if the Intent carries none;
     * idProspecto, idSeguimiento and programada go into TerminarVisita, while the other three are
     * only displayed.
     */
    private String idSeguimiento;
    private String idProspecto;
    private String programada;
    private String autoInteres;
    private String tipoActividadDetalle;
    private String prospecto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before the layout and views are set up, so llenarCampos finds these
        // fields already holding their values.
        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            idProspecto = extra.getString("idProspecto");
            idSeguimiento = extra.getString("idSeguimiento");
            programada = extra.getString("programada");
            autoInteres = extra.getString("autoInteres");
            tipoActividadDetalle = extra.getString("tipoActividadDetalle");
            prospecto = extra.getString("prospecto");
        }

        // The layout given here holds the views that inicializarCampos looks up, so this call must
        // come before it, and inicializarCampos before llenarCampos.
        barraPersonalizada("Visitas del Día", R.layout.sicopmobileiniciarvisitaactivity);

        inicializarCampos();
        llenarCampos();
    }

    private void inicializarCampos(){
        sesion                      = getDatosDeSession();
        tvProspecto                 = (TextView) findViewById(R.id.tvProspecto);
        tvAutoInteres               = (TextView) findViewById(R.id.tvAutoInteres);
        tvActividadDetalle          = (TextView) findViewById(R.id.tvTipoActividadDetalle);
        tvMensajeEjecutivo          = (TextView) findViewById(R.id.tvMensajeEjecutivo);
        btnTerminar                 = (LinearLayout) findViewById(R.id.btnTerminar);
        chronometer                 = (Chronometer) findViewById(R.id.chronometer);
    }

    private void llenarCampos(){
        // This message is a system parameter (group Visitas, key MensajeEjecutivo), not a value
        // from the extras.
        tvMensajeEjecutivo.setText(getParametroDeSistema("Visitas", "MensajeEjecutivo"));
        tvProspecto.setText(prospecto);
        tvAutoInteres.setText(autoInteres);
        tvActividadDetalle.setText(tipoActividadDetalle);

        // HH:MM:SS en lugar del MM:SS del Chronometer.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {

                // Milliseconds since the base set below; e.g. 3,723,000 ms gives h = 1, m =
                // (3,723,000 − 3,600,000) / 60,000 = 2, s = (3,723,000 − 3,600,000 − 120,000) /
                // 1000 = 3, shown as 01:02:03.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h   = (int)(time/3600000);
                int m = (int)(time - h*3600000)/60000;
                int s= (int)(time - h*3600000- m*60000)/1000 ;

                // Padding only adds a zero below 10, so 100 or more hours print with three digits.
                String hh = h < 10 ? "0"+h: h+"";
                String mm = m < 10 ? "0"+m: m+"";
                String ss = s < 10 ? "0"+s: s+"";

                cArg.setText(hh+":"+mm+":"+ss);

            }
        });

        // The base is taken when llenarCampos runs, so the timer counts from this screen's
        // creation; a recreated activity runs onCreate again and restarts it at 00:00:00.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTerminarVisita();
            }
        });
    }

    /**
     * Each call builds a new service and a one-row TerminarVisita table from the current fields,
     * so the retry from onFailedRequest resends exactly the same values.
     */
    private void requestTerminarVisita(){
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow     xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
        entry.add(new XmlRow.Entry("IdUsuario",     sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("IdProspecto",   idProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entry.add(new XmlRow.Entry("Programada",    programada));
        xmlRow.setEntry(entry);

        xmlService.initTable("TerminarVisita", xmlRow);

        // The no-argument callback is left empty; the reply is handled in the XmlObject overload
        // below.
        xmlService.setExecuteListener(new SICOProcessRequest(){

            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();

                // Acts only when the envelope state is "0" and at least one table came back; in
                // any other case the progress dialog just closes. The first table's state picks
                // the outcome, and a state other than "0" or "1" leaves the screen open with no
                // message.
                if(xmlResponse.getStatus().getState().equals("0") && xmlResponse.getTables().size() > 0){
                    AlertDialog.Builder alertDialog;
                    switch (xmlResponse.getTables().get(0).getStatus().getState()){
                        case "0":
                            Toast.makeText(getApplicationContext(), "Visita procesada correctamente", Toast.LENGTH_SHORT).show();

                            // RESULT_OK reports the finished visit to the caller before finish
                            // closes this screen.
                            setResult(RESULT_OK);
                            finish();


                            break;
                        case "1":
                            // The screen stays open and the timer keeps running; the dialog shows
                            // the first table's message and its OK button only dismisses it.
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
                // The progress dialog closes before the alert; when the alert reports the
                // connection ready, requestTerminarVisita runs again from scratch.
                dismissProgressDialog();
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorCode);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() { requestTerminarVisita();}
                });
                alert.generate(CALDEDEXMobileIniciarVisitaActivity.this);
            }
        });

        // The progress dialog is shown before execute so that both reply paths can dismiss it.
        initProgressDialog("Procesando visita, espere un momento...");
        xmlService.execute();

        // Writes the generated request XML to standard output after execute has been called.
        System.out.println("<-- XML Terminar Visita -->");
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
        // The action bar's home arrow goes through the same confirmation as the back key.
        if( item.getItemId() == android.R.id.home){
            Log.i("info","home");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrides the default back behaviour: the activity finishes only through Retomar luego,
     * which also returns RESULT_OK, so the caller gets the same result code for a finished and a
     * postponed visit; Continuar atención only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        // Como en la presentación: se sale solo dejando la visita para luego.
        AlertDialog.Builder alertDialog = showAlertDialog("Visitas", "La visita no ha finalizado.");
        alertDialog.setPositiveButton("Retomar luego", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });

        alertDialog.setNegativeButton("Continuar atención", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
