/*
 * Shows a full-screen notice, copies its launch extras into fields, and waits for one of two
 * buttons. Accept only opens this app's system settings page and keeps the notice up. Cancel
 * optionally saves the "don't show again" flag, then hands off to CALDEDEXMobileDemoInitActivity
 * through inicializarActivity and finishes with RESULT_OK. The value of opcion decides which set
 * of extras goes along. The key override bypasses the superclass for every key, including back.
 */
package com.caldedex.mobile.demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;

/**
 * Permission notice before a demo starts; it forwards all trip data it received on to
 * CALDEDEXMobileDemoInitActivity.
 */
public class FullDemo extends GlobalActivity implements View.OnClickListener {

    /**
     * The task ids default to empty strings, but the extras replace them and may set them to null
     * when a key is absent.
     */
    String tipo = "";
    String idTarea = "";
    String idComponente = "";
    String idSeguimiento = "";    boolean sc = false;

    CheckBox chkNoMostrar;
    Button btnAceptar;
    Button btnCancelar;
    LottieAnimationView lottieAnimationView;
    /**
     * Launch flag compared with "0" when cancel is pressed; it picks the forwarding branch in
     * inicializarActivity.
     */
    String opcion;
    private String prospecto;
    private String idProspecto;
    private String vin;
    private String producto;
    private String idAuto;
    private String status;
    private String programada;
    private String idRuta;


    /**
     * Forwarded only on the branch taken when opcion is not "0".
     */
    private String pathInMemory = "";

    boolean ejecutar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_demo);

        // Hides the status bar so the notice fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        // Without extras, every field keeps its default: empty strings for the task ids, null for
        // the trip fields and false for the flags.
        if(extras != null){
            opcion = extras.getString("opcion");
            prospecto = extras.getString("prospecto");
            idProspecto = extras.getString("idProspecto");
            vin = extras.getString("vin");
            this.producto = extras.getString("producto");
            this.idAuto = extras.getString("idAuto");
            this.status = extras.getString("status");
            this.programada = extras.getString("programada");
            this.idRuta = extras.getString("idRuta");
            tipo = extras.getString("Tipo");
            idTarea = extras.getString("IdTarea");
            idComponente = extras.getString("IdComponente");
            idSeguimiento = extras.getString("IdSeguimiento");
            sc = extras.getBoolean("sc");
            ejecutar = extras.getBoolean("ejecutar");
            pathInMemory = extras.getString("pathInMemory");
        }


        chkNoMostrar = findViewById(R.id.chkNoMostrar);
        btnAceptar = findViewById(R.id.btnAceptar);
        btnCancelar = findViewById(R.id.btnCancelar);
        lottieAnimationView = findViewById(R.id.iconNotificacion);
        lottieAnimationView.setAnimation("check2.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAceptar)
        {
            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);

        }else if (v.getId() == R.id.btnCancelar)
        {
            // The flag is written only when the box is checked; leaving it unchecked keeps any
            // value saved earlier in "DemoBandera".
            if(chkNoMostrar.isChecked()){
                SharedPreferences preferences = getSharedPreferences("DemoBandera", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Opcion", "1");
                editor.apply();
            }
            // Example: opcion "0" gives inicializarActivity(true), the branch that adds status and
            // programada; any other value takes the branch that adds pathInMemory instead.
            inicializarActivity(opcion.equals("0"));
        }
    }

    /**
     * Starts CALDEDEXMobileDemoInitActivity with the trip and task data and closes this notice.
     * Both branches send the same core ids and sc. The true branch also sends status and
     * programada, while the false branch sends pathInMemory, so the receiver sees only the extras
     * of the branch taken.
     */
    private void inicializarActivity(boolean aceptar)
    {
        if (aceptar)
        {
            Intent intentAceptar = new Intent(getApplicationContext(), CALDEDEXMobileDemoInitActivity.class);
            intentAceptar.putExtra("idProspecto", idProspecto);
            intentAceptar.putExtra("prospecto", prospecto);
            intentAceptar.putExtra("vin", vin);
            intentAceptar.putExtra("producto", producto);
            intentAceptar.putExtra("idAuto", idAuto);
            intentAceptar.putExtra("status", status);
            // producto is put a second time with the same value, which leaves the extra unchanged.
            intentAceptar.putExtra("producto", producto);
            intentAceptar.putExtra("programada", programada);
            intentAceptar.putExtra("idRuta", idRuta);
            intentAceptar.putExtra("IdTarea", idTarea);
            intentAceptar.putExtra("IdComponente", idComponente);
            intentAceptar.putExtra("Tipo", tipo);
            intentAceptar.putExtra("IdSeguimiento", idSeguimiento);
            intentAceptar.putExtra("sc", sc);
            // Optional trip details are copied from this activity's own intent only when present,
            // so absent keys stay absent in the new intent.
            if(getIntent().getStringExtra("Placas") != null){intentAceptar.putExtra("Placas", getIntent().getStringExtra("Placas"));}
            if(getIntent().getStringExtra("KmInicio") != null){intentAceptar.putExtra("KmInicio", getIntent().getStringExtra("KmInicio"));}
            if(getIntent().getStringExtra("KmFin") != null){intentAceptar.putExtra("KmFin", getIntent().getStringExtra("KmFin"));}
            if(getIntent().getStringExtra("Licencia") != null){intentAceptar.putExtra("Licencia", getIntent().getStringExtra("Licencia"));}
            if(getIntent().getStringExtra("Observaciones") != null){intentAceptar.putExtra("Observaciones", getIntent().getStringExtra("Observaciones"));}
            // setResult is called before finish() so the screen that opened this notice receives
            // RESULT_OK with no data.
            startActivityForResult(intentAceptar, 1);
            setResult(RESULT_OK, null);
            finish();
        }
        else
        {
            Intent intentCancelar = new Intent(getApplicationContext(), CALDEDEXMobileDemoInitActivity.class);
            intentCancelar.putExtra("idProspecto", idProspecto);
            intentCancelar.putExtra("prospecto", prospecto);
            intentCancelar.putExtra("vin", vin);
            intentCancelar.putExtra("producto", producto);
            intentCancelar.putExtra("idAuto", idAuto);
            intentCancelar.putExtra("idRuta", idRuta);
            intentCancelar.putExtra("IdTarea", idTarea);
            intentCancelar.putExtra("IdComponente", idComponente);
            intentCancelar.putExtra("Tipo", tipo);
            intentCancelar.putExtra("IdSeguimiento", idSeguimiento);
            intentCancelar.putExtra("sc", sc);
            if(getIntent().getStringExtra("Placas") != null){intentCancelar.putExtra("Placas", getIntent().getStringExtra("Placas"));}
            if(getIntent().getStringExtra("KmInicio") != null){intentCancelar.putExtra("KmInicio", getIntent().getStringExtra("KmInicio"));}
            if(getIntent().getStringExtra("KmFin") != null){intentCancelar.putExtra("KmFin", getIntent().getStringExtra("KmFin"));}
            if(getIntent().getStringExtra("Licencia") != null){intentCancelar.putExtra("Licencia", getIntent().getStringExtra("Licencia"));}
            if(getIntent().getStringExtra("Observaciones") != null){intentCancelar.putExtra("Observaciones", getIntent().getStringExtra("Observaciones"));}
            intentCancelar.putExtra("pathInMemory", pathInMemory);
            startActivityForResult(intentCancelar, 1);
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Handles keys without calling the superclass and returns false for every key; for the back
     * key it only writes a log line.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("ok", "back");
            return false;
        }

        return false;
    }
}
