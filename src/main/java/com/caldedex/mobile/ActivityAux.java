/*
 * Passes the prospect and follow-up identifiers from its launching intent, plus optional Bpm and
 * notification extras, on to NativeViewActivity and then closes itself at once.
 */
package com.caldedex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityAux extends Activity {
    private String idP="";
    private String idSeg="";
    private String bpm="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras both ids stay empty strings; with extras, a missing key turns them into
        // null.
        if (extras != null) {
            idP= extras.getString("IdProspecto");
            idSeg = extras.getString("IdSeguimiento");
            // Bpm is replaced only when present, otherwise it keeps its empty default.
            if(getIntent().getStringExtra("Bpm")!=null) {
                bpm = extras.getString("Bpm");
            }

        }


        requestBtnCumplirFlutter();
    }

    private void requestBtnCumplirFlutter(){
        Map<String, String> args = new HashMap<>();
        args.put("IdProspecto", idP);
        args.put("IdSeguimiento", idSeg);
        Intent intent =
                new Intent(getApplicationContext(), NativeViewActivity.class);
        // The ids go out twice, inside the map under "arguments" and as top-level extras; the cast
        // works because HashMap is Serializable.
        intent.putExtra("arguments", (Serializable) args);
        intent.putExtra("IdProspecto", idP); intent.putExtra("IdSeguimiento", idSeg);intent.putExtra("SumaryCumplir",true);intent.putExtra("Bpm",bpm);
        if(getIntent().getStringExtra("IdNotificacion")!=null)
            intent.putExtra("IdNotificacion",getIntent().getStringExtra("IdNotificacion"));
        if(getIntent().getStringExtra("Notificacion")!=null)
            intent.putExtra("Notificacion",getIntent().getStringExtra("Notificacion"));
        intent.putExtra("methods","openCumplirSeguimiento");
        startActivityForResult(intent,1);
        // Finishing right after the launch keeps this activity off the back stack.
        finish();
    }
}
