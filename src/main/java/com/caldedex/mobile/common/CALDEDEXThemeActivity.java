/*
 * Activity base that applies the app theme when a session exists. While in the foreground, it also
 * listens for a "Kill" broadcast that opens the desktop activity and closes this one. The receiver
 * is registered in onResume and removed in onPause, so the broadcast is acted on only while the
 * activity is resumed.
 */
package com.caldedex.mobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;

public class CALDEDEXThemeActivity extends CALDEDEXCommonActivity {

    /**
     * On the broadcast, starts the desktop activity and then finishes this one.
     */
    private BroadcastReceiver mMessageReceiverKill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(CALDEDEXThemeActivity.this, CALDEDEXMobileDesktopActivity.class));
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so views created there use the chosen theme.
        cambiarTema();
        super.onCreate(savedInstanceState);
    }

    private void cambiarTema() {
        DatosDeSesion dsesion = getDatosDeSession();
        if (!dsesion.isEmpty()) {
            String idMarca = dsesion.getValue("IdMarca");
            System.out.println("IDMARCA: "+idMarca);

            // The same theme is applied whatever IdMarca holds; the value is only printed.
            setTheme(com.caldedex.mobile.R.style.CaldedexTheme);

        }
        // The session is closed on both paths, empty or not.
        dsesion.close();


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 an export flag is required; RECEIVER_EXPORTED lets broadcasts from other
            // apps reach this receiver too.
            registerReceiver( mMessageReceiverKill, new IntentFilter("Kill"),Context.RECEIVER_EXPORTED);

        } else {
            registerReceiver(mMessageReceiverKill, new IntentFilter("Kill"));

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiverKill);
    }



    @Override
    public void onBackPressed() {
        try {

            // If back navigation throws IllegalStateException, a short "W01" toast is shown and
            // the activity is finished instead.
            super.onBackPressed();
        }catch (IllegalStateException e){
            Toast.makeText(this, "W01", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


}
