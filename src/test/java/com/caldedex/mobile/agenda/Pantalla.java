package com.caldedex.mobile.agenda;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

/** The menu options of the agenda part, which are further down the menu than the first screen. */
public final class Pantalla {

    private Pantalla() {
    }

    /**
     * Taps the menu option shown with this text and returns the screen it opens; the menu's list
     * lays out only the options that fit, so it is scrolled until this one is there.
     */
    public static Activity opcion(Activity menu, String opcion) {
        RecyclerView lista = menu.findViewById(R.id.lstLista);
        for (int i = 0; i < lista.getAdapter().getItemCount() && !Sesion.textos(menu).contains(opcion); i++) {
            lista.scrollToPosition(i);
            Sesion.inactivo();
        }
        Sesion.tocar(Sesion.vista(menu, opcion));
        return Sesion.abrirSiguiente(menu);
    }
}
