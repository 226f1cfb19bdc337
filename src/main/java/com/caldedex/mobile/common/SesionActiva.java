/*
 * Process-wide holder for a single flag telling whether a session is active. It is created on the
 * first getInstance call, and the flag stays false until setActiva changes it.
 */
package com.caldedex.mobile.common;

public class SesionActiva {
    private static SesionActiva mInstance;
    private boolean isActiva;

    public static SesionActiva getInstance(){
        if(mInstance == null)
        {
            mInstance = new SesionActiva();
        }

        return mInstance;
    }
    public boolean isActiva() {
        return isActiva;
    }

    public void setActiva(boolean activa) {
        isActiva = activa;
    }
}
