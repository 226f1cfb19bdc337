/*
 * Handles Firebase Cloud Messaging token refreshes by only writing each new token to the debug
 * log.
 */
package com.caldedex.mobile.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {

        Log.d("PRUEBA --> ", "Token: " + token);
    }
}
