/*
 * Tracks telephony call-state changes for the one call registered through setCurrentCall and, when
 * the line returns to idle, starts the call activity with that call's data. RINGING and OFFHOOK
 * stamp callInicio, IDLE stamps callFin, and proceder records whether the line went off-hook while
 * a number was set. setCurrentCall must run before the call ends, and the IDLE branch clears
 * currentNumber, so each registration yields at most one activity launch.
 */
package com.caldedex.mobile.llamada;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the one call set by setCurrentCall and, when the phone goes back to idle, opens
 * CALDEDEXMobileLlamadaActivity with that call's ids, number and times.
 */
public class EndCallListener extends PhoneStateListener {
    
    private static final String LOG_TAG = "Llamada";
    private String currentNumber = "";
    private String idProspecto,idSeguimiento;
    private Context context;
    private Date callInicio,callFin;
    /**
     * True only after an OFFHOOK seen while currentNumber was non-empty; it decides whether the
     * start and end times are sent or left as empty strings.
     */
    private boolean proceder=false;
    /**
     * Set only by the two-argument constructor, otherwise null, and passed through as the
     * SinBotones extra.
     */
    String sinBotones;
    String status;

    public EndCallListener(Context context){
        this.context=context;
    }
    public EndCallListener(Context context, String parametro){
        this.context=context;
        this.sinBotones=parametro;
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if(TelephonyManager.CALL_STATE_RINGING == state) {
            callInicio=new Date();
            Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
        }
        if(TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // Overwrites any time stamped at RINGING, so a call is timed from the moment it goes
            // off-hook.
            callInicio=new Date();
            Log.i(LOG_TAG, "OFFHOOK");
            //Si hay una número el PnoneStateChanged guardara que la llamada y se podrá programar seguimiento
            proceder=!currentNumber.isEmpty();

        }
        if(state==TelephonyManager.CALL_STATE_IDLE){
            callFin=new Date();
            Log.i(LOG_TAG,"IDLE");
            if (!currentNumber.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Intent intent = new Intent(context, CALDEDEXMobileLlamadaActivity.class);
                intent.putExtra("idProspecto", idProspecto);
                intent.putExtra("idSeguimiento", idSeguimiento);
                intent.putExtra("numero", currentNumber);
                // When the line never went off-hook with a number set, both times go out as empty
                // strings instead of formatted values.
                intent.putExtra("callInicio",proceder?sdf.format(callInicio):"");
                intent.putExtra("callFin",proceder?sdf.format(callFin):"");
                intent.putExtra("SinBotones",sinBotones);
                intent.putExtra("Status",status);
                // NEW_TASK is required when context is not an Activity; CLEAR_TOP drops activities
                // above an existing instance of the call activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // State is reset before launching, so a later IDLE without a new setCurrentCall
                // opens nothing.
                proceder=false;currentNumber="";
                context.startActivity(intent);
            }
        }
    }

    public void setCurrentCall(String idProspecto,String idSeguimiento, String string,String status) {
        this.idProspecto = idProspecto;
        this.idSeguimiento = idSeguimiento;
        this.currentNumber = string;
        this.status=status;
    }
    /**
     * Clears status so the previous call's value does not carry over into this call's Status
     * extra.
     */
    public void setCurrentCall(String idProspecto,String idSeguimiento, String string) {
        this.idProspecto = idProspecto;
        this.idSeguimiento = idSeguimiento;
        this.currentNumber = string;
        this.status=null;
    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        System.out.println(currentNumber+" EEE "+state.getState());
    }
}
