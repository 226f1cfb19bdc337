/*
 * Activity that, when started with an IdNotificacion extra, sends that id to the server as a
 * NotificacionMobileLeida write request while a progress dialog shows. On a response with status 0
 * and at least one table, the activity finishes only when the session's IdPerfil is "1", and every
 * other outcome leaves it open. A failed request shows an alert whose retry resends the same id.
 */
package com.caldedex.mobile;

import android.os.Bundle;
import android.util.Log;

import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;

import java.util.ArrayList;

public class NotificacionLeida extends CALDEDEXCommonActivity {
    private final String TAG = "NotificacionLeida";
    private DatosDeSesion sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is loaded before the request so the success handler can read IdPerfil.
        sesion = getDatosDeSession();

        // Without the extra no request is sent, and the activity simply stays open.
        if(getIntent().getStringExtra("IdNotificacion")!=null)
            requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
    }

    /**
     * The id is final so the retry listener can resend the same value.
     */
    private void requestNotificacionLeida(final String idNotificacion){
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow params = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();
        entries.add(new XmlRow.Entry("IdNotificacion",idNotificacion));
        params.setEntry(entries);
        xmlService.initTable("NotificacionMobileLeida",params);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                // The dialog closes on every successful response, before the status is checked.
                dismissProgressDialog();
                if(response.getStatus().getState().equals("0")){
                    if(response.getTables().size() > 0){
                        if(sesion.getValue("IdPerfil").equals("1"))
                            finish();
                    }
                }
            }
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(error);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificacionLeida(idNotificacion);
                    }
                });
                caldedexFailedAlert.generate(NotificacionLeida.this);
            }
            @Override
            public void onSuccessfulRequest() {}
        });
        // The dialog is shown before execute, so it covers the whole request.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML NOTIFICACION LEIDA -->");
        Log.i(TAG, xmlService.getXml());
    }
}
