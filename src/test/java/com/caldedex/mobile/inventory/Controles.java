package com.caldedex.mobile.inventory;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests of the inventory screens add to Sesion: picking a spinner entry, reading a column of texts, a finger's drag. */
public final class Controles {

    private Controles() {
    }

    /** Picks the entry of spinner whose text is texto, as a finger would, and waits for what it asks the server. */
    public static void elegir(Spinner spinner, String texto) {
        List<String> entradas = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            String entrada = String.valueOf(spinner.getAdapter().getItem(i));
            if (entrada.equals(texto)) {
                spinner.setSelection(i);
                Sesion.pasar(100);
                return;
            }
            entradas.add(entrada);
        }
        throw new AssertionError("\"" + texto + "\" is not an entry of the spinner: " + entradas);
    }

    /**
     * Taps the menu option whose title is texto, scrolling the menu's list to it first as a finger
     * would when it lies below the window's bottom, and returns the screen the option opens.
     */
    public static Activity opcionDelMenu(Activity menu, String texto) {
        View lista = menu.findViewById(R.id.lstLista);
        int[] enLista = new int[2], deOpcion = new int[2];
        for (int vuelta = 0; ; vuelta++) {
            lista.getLocationInWindow(enLista);
            int fondo = Math.min(enLista[1] + lista.getHeight(), lista.getRootView().getHeight());
            TextView opcion = conTexto((ViewGroup) lista, texto);
            if (opcion != null) {
                opcion.getLocationInWindow(deOpcion);
                if (deOpcion[1] + opcion.getHeight() <= fondo) {
                    Sesion.tocar(opcion);
                    return Sesion.abrirSiguiente(menu);
                }
            }
            if (vuelta == 20) throw new AssertionError("\"" + texto + "\" is not an option of the menu: " + Sesion.textos(menu));
            deslizar(lista, fondo - 20, fondo - 20 - (fondo - enLista[1]) / 2);
        }
    }

    /** A finger's slow swipe over view from height desde to height hasta of the window (upwards scrolls down). */
    private static void deslizar(View view, int desde, int hasta) {
        float x = view.getRootView().getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        View raiz = view.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, desde, 0));
        int pasos = 20;
        for (int i = 1; i <= pasos; i++)
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, desde + (hasta - desde) * i / (float) pasos, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + (pasos + 20) * 50, MotionEvent.ACTION_UP, x, hasta, 0));
        Sesion.pasar(500);
    }

    private static TextView conTexto(ViewGroup grupo, String texto) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View v = grupo.getChildAt(i);
            if (v instanceof TextView && v.isShown() && texto.contentEquals(((TextView) v).getText())) return (TextView) v;
            if (v instanceof ViewGroup) {
                TextView t = conTexto((ViewGroup) v, texto);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Picks the entry with itemId of the screen's action bar menu (its submenus included) as a
     * finger would through the bar; fails when the screen does not offer it.
     */
    public static void opcionDeLaBarra(Activity activity, int itemId) {
        Menu menu = barra(activity.getWindow().getDecorView()).getMenu();
        if (menu.findItem(itemId) == null || !menu.findItem(itemId).isVisible())
            throw new AssertionError("The bar of " + activity + " offers no option " + itemId);
        menu.performIdentifierAction(itemId, 0);
        Sesion.inactivo();
    }

    private static Toolbar barra(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = barra(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Lets the app's clock run (frames lay the screen out, and a spinner tells its listener what
     * it now shows) until condicion holds; fails after Sesion.limiteMs.
     */
    public static void esperarPantalla(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + Sesion.limiteMs;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("Timed out waiting for the screen");
            Sesion.pasar(100);
        }
    }

    /**
     * The view showing texto in the dialog on top of those still shown (Sesion looks only at the
     * last dialog made, which may be a progress dialog already gone); fails when none shows it.
     */
    public static TextView enDialogo(String texto) {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (!dialogos.get(i).isShowing()) continue;
            TextView vista = conTexto((ViewGroup) dialogos.get(i).getWindow().getDecorView(), texto);
            if (vista == null) throw new AssertionError("\"" + texto + "\" is not in the dialog on top");
            return vista;
        }
        throw new AssertionError("No dialog shows \"" + texto + "\"");
    }

    /** The texts of the shown views of id under root, in layout order. */
    public static List<String> textos(View raiz, int id) {
        List<String> textos = new ArrayList<>();
        buscar(raiz, id, textos);
        return textos;
    }

    public static List<String> textos(Activity activity, int id) {
        return textos(activity.getWindow().getDecorView(), id);
    }

    private static void buscar(View v, int id, List<String> textos) {
        if (!v.isShown()) return;
        if (v.getId() == id && v instanceof TextView) textos.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buscar(((ViewGroup) v).getChildAt(i), id, textos);
    }

    private static int[] centro(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new int[]{xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2};
    }

    /** A finger holds the cell desde until the long press, slides onto the cell hasta and lifts. */
    public static void arrastrar(View desde, View hasta) {
        View raiz = desde.getRootView();
        int[] a = centro(desde), b = centro(hasta);
        // A finger's touch puts the window in touch mode, as the system does on a device.
        raiz.getViewRootImpl().touchModeChanged(true);
        Sesion.inactivo();
        long t = SystemClock.uptimeMillis();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        Sesion.pasar(1000);
        long m = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++)
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, m + i * 20, MotionEvent.ACTION_MOVE,
                    a[0] + (b[0] - a[0]) * i / 10f, a[1] + (b[1] - a[1]) * i / 10f, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, m + 300, MotionEvent.ACTION_UP, b[0], b[1], 0));
        Sesion.inactivo();
    }
}
