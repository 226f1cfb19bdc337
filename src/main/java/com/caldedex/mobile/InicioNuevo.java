package com.caldedex.mobile;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;

/**
 * Launcher. Restores the web service environment from "setWebServicesSettings" (as
 * fcm/MessageReceiver does), asks for the permissions the Desktop asks for, and shows
 * CALDEDEXMobileInitFragment in its container: stored session → menu, otherwise login.
 */
public class InicioNuevo extends CALDEDEXCommonActivity {

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final String[] permisos = {
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the first XMLService is built, so every request targets the configured
        // environment. Missing keys fall back to empty strings.
        SharedPreferences webServiceSettings = getSharedPreferences("setWebServicesSettings", MODE_PRIVATE);
        CALDEDEXConstants.getInstance().setConstantsEnvironment(
                webServiceSettings.getString("environment", ""),
                webServiceSettings.getString("version", ""),
                webServiceSettings.getString("ip", "")
        );

        setContentView(R.layout.activity_inicio_nuevo);
        solicitarPermisos();

        if (savedInstanceState == null)
            addFragment(R.id.container, new CALDEDEXMobileInitFragment());
    }

    /**
     * All five are asked for together when any of them is missing.
     */
    private void solicitarPermisos() {
        for (String permiso : permisos) {
            if (ApiCompatHelper.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED) {
                ApiCompatHelper.requestPermissions(this, permisos, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }
        }
    }
}
