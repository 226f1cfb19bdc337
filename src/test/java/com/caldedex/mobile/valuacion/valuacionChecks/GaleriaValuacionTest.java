package com.caldedex.mobile.valuacion.valuacionChecks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GaleriaValuacionTest {

    @Test
    public void muestraLasFotosDeUnaSubcategoria() {
        Activity galeria = Pantalla.desdeCanal("openFotosValuacion", Map.of("idValuacion", "9001", "titulo", "Transmisión",
                "idCategoria", "CA00000001", "idSubCategoria", "SC0102"));
        GridView fotos = galeria.findViewById(R.id.gvGaleria);
        Sesion.esperar(() -> fotos.getAdapter() != null);
        assertEquals(2, fotos.getAdapter().getCount());
        assertEquals(View.GONE, galeria.findViewById(R.id.tvSinFotos).getVisibility());
        assertEquals(List.of("Transmisión"), Sesion.textos(galeria));
    }
}
