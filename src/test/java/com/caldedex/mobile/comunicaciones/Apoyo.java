package com.caldedex.mobile.comunicaciones;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.testing.StandInServer;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/** What the communications tests need beyond Sesion. */
public final class Apoyo {

    private Apoyo() {
    }

    /**
     * The menu's option titled texto, within the window: the menu (a list under a collapsing logo)
     * is swiped up, as a finger would, until the option shows whole.
     */
    public static TextView opcionDelMenu(Activity menu, String texto) {
        View lista = menu.findViewById(R.id.lstLista);
        for (int i = 0; i < 20; i++) {
            if (Sesion.textos(menu).contains(texto)) {
                TextView opcion = Sesion.vista(menu, texto);
                int[] xy = new int[2];
                opcion.getLocationInWindow(xy);
                if (xy[1] + opcion.getHeight() <= opcion.getRootView().getHeight()) return opcion;
            }
            deslizar(lista, -100);
        }
        throw new AssertionError("\"" + texto + "\" not in the menu: " + Sesion.textos(menu));
    }

    /** A finger's drag of dy pixels from the middle of view (negative: up), in small moves. */
    public static void deslizar(View view, int dy) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + Math.min(view.getHeight(), view.getRootView().getHeight() - xy[1]) / 2f;
        long t = SystemClock.uptimeMillis();
        View raiz = view.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int paso = 1; paso <= 10; paso++)
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + paso * 20, MotionEvent.ACTION_MOVE, x, y + dy * paso / 10f, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        Sesion.pasar(50);
    }

    /**
     * The chat stand-in (stubs/chat, wss://chat.dealerhub.example:8443, which the test JVM's hosts
     * file sends to 127.0.0.1) started, or stopped to play a connection that is down. It runs in
     * the system class loader beside the backend stand-in, whose database it shares.
     */
    public static void chat(boolean encendido) {
        StandInServer.ensureStarted();
        chat(encendido ? "asegurarIniciado" : "detener");
    }

    /** The texts the chat stand-in received, as "IdUsuario: text". */
    @SuppressWarnings("unchecked")
    public static List<String> recibidosEnChat() {
        return (List<String>) chat("recibidos");
    }

    /** The users connected to the chat stand-in now. */
    @SuppressWarnings("unchecked")
    public static List<String> conectadosAlChat() {
        return (List<String>) chat("conectados");
    }

    private static Object chat(String metodo) {
        try {
            return Class.forName("com.caldedex.stubs.chat.ServidorChat", true, ClassLoader.getSystemClassLoader())
                    .getMethod(metodo).invoke(null);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Chat stand-in: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Chat stand-in not on the test class path", e);
        }
    }
}
