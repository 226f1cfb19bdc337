package com.caldedex.mobile.valuacion.valuacionChecks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.FotosValuacion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GaleriaValuacionTest {

    private static Activity galeria() {
        return Pantalla.desdeCanal("openFotosValuacion", Map.of("idValuacion", "9001", "titulo", "Transmisión",
                "idCategoria", "CA00000001", "idSubCategoria", "SC0102"));
    }

    @Test
    public void muestraLasFotosDeUnaSubcategoria() {
        Activity galeria = galeria();
        GridView fotos = galeria.findViewById(R.id.gvGaleria);
        Sesion.esperar(() -> fotos.getAdapter() != null);
        assertEquals(2, fotos.getAdapter().getCount());
        assertEquals(View.GONE, galeria.findViewById(R.id.tvSinFotos).getVisibility());
        assertEquals(List.of("Transmisión"), Sesion.textos(galeria));
    }

    /** The camera's picture is stored, listed, and its URL serves it (what the cell loads). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unaFotoTomadaSeGuardaYSeSirveEnSuUrl() {
        Activity galeria = galeria();
        GridView fotos = galeria.findViewById(R.id.gvGaleria);
        Sesion.esperar(() -> fotos.getAdapter() != null);
        shadowOf(galeria.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(galeria).clickMenuItem(0);                     // "Agregar foto"
        Intent camara = shadowOf(galeria).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Bitmap tomada = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(galeria).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", tomada));
        Sesion.esperarTareas();

        assertEquals(3, fotos.getAdapter().getCount());
        byte[] servida = Sesion.descargar(((FotosValuacion) fotos.getAdapter().getItem(2)).getUrl());
        Bitmap mostrada = BitmapFactory.decodeByteArray(servida, 0, servida.length);
        assertEquals(List.of(8, 6), List.of(mostrada.getWidth(), mostrada.getHeight()));
    }
}
