package com.caldedex.mobile.noticias;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.comunicaciones.Apoyo;
import com.caldedex.mobile.noticias.adapter.TouchImageView;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Noticias desde la opción del menú: la lista y una noticia con su imagen (del sitio fijo, en el servidor simulado). */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    @Test
    public void laListaAbreLaNoticiaConSuImagen() {
        Activity menu = Sesion.entrar();
        Sesion.tocar(Apoyo.opcionDelMenu(menu, "Noticias"));
        Activity noticias = Sesion.abrirSiguiente(menu);
        assertTrue(Sesion.textos(noticias).containsAll(List.of("Manual de ventas", "Campaña de fin de mes")));
        // Each row's progress bar goes once its own image has loaded.
        ListView lista = noticias.findViewById(R.id.listView9);
        Sesion.esperar(() -> {
            Sesion.pasar(100);
            for (int i = 0; i < lista.getChildCount(); i++)
                if (lista.getChildAt(i).findViewById(R.id.hoteldetails_progressBar).getVisibility() != View.GONE) return false;
            return lista.getChildCount() > 1;
        });

        Sesion.tocar(Sesion.vista(noticias, "Campaña de fin de mes"));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        Intent abrir = Sesion.siguienteIntent(noticias);
        assertTrue(abrir.getStringExtra("Url").endsWith("image.html?URLNews=campana-fin-de-mes.png"));
        Activity noticia = Sesion.abrir(abrir);
        // Picasso hands the loaded image over in batches, after a delay on its own thread: the clock has to run.
        // The progress bar goes only on success (an error shows the error picture and keeps it).
        Sesion.esperar(() -> {
            Sesion.pasar(100);
            return noticia.findViewById(R.id.hoteldetails_progressBar).getVisibility() == View.GONE;
        });
        assertTrue(((TouchImageView) noticia.findViewById(R.id.imageView3)).getDrawable() instanceof BitmapDrawable);
    }
}
