package com.caldedex.mobile.comunicaciones;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.testing.StandInServer;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/** What the tests of issue 12 need beyond Sesion. */
public final class Apoyo {

    private Apoyo() {
    }

    /**
     * The menu's option titled texto, its list (a RecyclerView taller than the screen) scrolled
     * until it shows within the window, as a finger would.
     */
    public static TextView opcionDelMenu(Activity menu, String texto) {
        RecyclerView lista = menu.findViewById(R.id.lstLista);
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) lista.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            Sesion.pasar(20);
            if (Sesion.textos(menu).contains(texto)) {
                TextView opcion = Sesion.vista(menu, texto);
                int[] xy = new int[2];
                opcion.getLocationInWindow(xy);
                if (xy[1] + opcion.getHeight() <= opcion.getRootView().getHeight()) return opcion;
            }
        }
        throw new AssertionError("\"" + texto + "\" not in the menu");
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
