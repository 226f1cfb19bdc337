package com.caldedex.mobile.comunicaciones;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.caldedex.mobile.testing.Sesion;

import java.time.Duration;

/** What the tests of issue 12 need beyond Sesion. */
public final class Apoyo {

    private Apoyo() {
    }

    /**
     * A finger's tap on a row of a ListView: the list clicks the row only once its pressed state
     * has been shown (ViewConfiguration.getPressedStateDuration), so the clock moves on that long.
     */
    public static void tocarFila(View fila) {
        Sesion.tocar(fila);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }
}
