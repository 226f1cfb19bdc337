package com.caldedex.mobile.valuacion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import java.util.Map;

/** What the valuation tests share: the screens as the app opens them, and what they show. */
public final class Pantalla {

    private Pantalla() {
    }

    /** The manager logged in, the Desktop up, and the screen its channel method opens. */
    public static Activity desdeCanal(String metodo, Map<String, Object> argumentos) {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, metodo, argumentos);
        return Sesion.abrirSiguiente(escritorio);
    }

    /** The screen a push opens (the Desktop's channel method openNotificaciones with its JSON). */
    public static Activity desdePush(String json) {
        return desdeCanal("openNotificaciones", Map.of("json", json));
    }

    /**
     * Taps the row of the home menu that shows titulo and opens what it starts. The menu's
     * fragment is replaced once its startup batch answers (the valuation option comes with the
     * appraiser flags), so the list is looked up until it shows the row.
     */
    public static Activity opcionDelMenu(Activity menu, String titulo) {
        Sesion.esperar(() -> fila(menu, titulo) != null);
        Sesion.tocar(fila(menu, titulo));
        return Sesion.abrirSiguiente(menu);
    }

    private static View fila(Activity menu, String titulo) {
        RecyclerView lista = menu.findViewById(R.id.lstLista);
        for (int i = 0; lista != null && i < lista.getChildCount(); i++)
            if (textos(lista.getChildAt(i)).contains(titulo + "|")) return lista.getChildAt(i);
        return null;
    }

    /** The visible texts under v, each followed by "|". */
    public static String textos(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textos(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the dialog shown last, each followed by "|". */
    public static String dialogo() {
        StringBuilder b = new StringBuilder();
        for (String t : Sesion.textosDialogo()) b.append(t).append('|');
        return b.toString();
    }

    /**
     * The row of an expandable list as its adapter binds it: child hijo of the group titled grupo
     * (the list's own rows are built the same way, and their listeners change the same model).
     */
    public static View hijo(ExpandableListView lista, String grupo, int hijo) {
        ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            if (grupo.equals(adapter.getGroup(g)))
                return adapter.getChildView(g, hijo, hijo == adapter.getChildrenCount(g) - 1, null, lista);
        throw new AssertionError("No group " + grupo);
    }

    /** The dialog of the dialog fragment shown under tag, or null while there is none. */
    public static Dialog dialogo(Activity a, String tag) {
        Sesion.inactivo();
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
    }

    /** The texts of the dialog fragment shown under tag, or "" while there is none. */
    public static String textosDialogo(Activity a, String tag) {
        Dialog d = dialogo(a, tag);
        return d == null ? "" : textos(d.getWindow().getDecorView());
    }

    /** Waits until the spinner offers texto, then selects it. */
    public static void elegir(Spinner spinner, String texto) {
        Sesion.esperar(() -> posicion(spinner, texto) >= 0);
        spinner.setSelection(posicion(spinner, texto));
        Sesion.inactivo();
    }

    private static int posicion(Spinner spinner, String texto) {
        if (spinner.getAdapter() == null) return -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (texto.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        return -1;
    }
}
