/*
 * Shows a privacy notice with two looping Lottie animations and three actions. Accepting saves the
 * "don't show again" checkbox as "1" or "0" through getBandera, then opens
 * CALDEDEXMobileDemoActivity and closes this screen. The exit link saves "0" and goes back. The
 * settings button opens this app's system details page and leaves the notice open. The flag is
 * kept in the "DemoBanderaPrivacidad" preferences under the key "Opcion".
 */
package com.caldedex.mobile.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.caldedex.mobile.R;

public class AvisoActivityDemoPoliticas extends AppCompatActivity implements  View.OnClickListener {

    /**
     * Its state is read only when accept is pressed; the exit path ignores it and always stores
     * "0".
     */
    CheckBox chkNoMostrar;
    Button btnAceptar;
    Button btnConf;
    LottieAnimationView lottieAnimationView;
    LottieAnimationView lottieAnimationView2;
    TextView btnSalir;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aviso_demo_politicas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // The title is set on the collapsing layout rather than directly on the toolbar.
        toolBarLayout.setTitle("Aviso");
        lottieAnimationView = findViewById(R.id.iconNotificacion);
        lottieAnimationView2 = findViewById(R.id.iconNotificacion2);
        chkNoMostrar = findViewById(R.id.chkNoMostrar);
        btnAceptar = findViewById(R.id.btnAceptar);
        btnConf = findViewById(R.id.btnConf);
        btnSalir = findViewById(R.id.salir);
        // Each animation is loaded from an asset file by name and set to loop indefinitely.
        lottieAnimationView.setAnimation("map.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();

        lottieAnimationView2.setAnimation("check2.json");
        lottieAnimationView2.loop(true);
        lottieAnimationView2.playAnimation();

        btnAceptar.setOnClickListener(this);
        btnConf.setOnClickListener(this);
        btnSalir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnAceptar){
            String aceptar;
            if (chkNoMostrar.isChecked())
            {
                aceptar = "1";

            }else{
                aceptar = "0";
            }
            getBandera(aceptar);

            Intent intentPolitica = new Intent(AvisoActivityDemoPoliticas.this, CALDEDEXMobileDemoActivity.class);
            // Passes sc as false, and finish() removes this notice from the back stack, so going
            // back from the next screen does not return here.
            intentPolitica.putExtra("sc", false);
            startActivityForResult(intentPolitica, 1);
            finish();

        }else if(v.getId() == R.id.salir){
            getBandera("0");
            onBackPressed();
        }else if(v.getId() == R.id.btnConf){
            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI points the settings screen at this app's own details page, and
            // this activity stays underneath it.
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }

    }

    /**
     * Writes the given flag under "Opcion", overwriting any earlier value; apply() updates memory
     * at once and writes to disk in the background.
     */
    public void getBandera(String opcion){
        SharedPreferences preferences = getSharedPreferences("DemoBanderaPrivacidad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Opcion", opcion);
        editor.apply();
    }
}
