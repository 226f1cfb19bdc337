package com.caldedex.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the app's location work. Nothing in the app starts or binds it; it is
 * declared in the manifest and reaches platform services through ApiCompatHelper, which has an
 * overload for it.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
