package com.caldedex.mobile.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caldedex.mobile.R;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Centro de comunicaciones: el contador del menú abre los tipos de mensaje, su detalle y la lectura. */
@RunWith(RobolectricTestRunner.class)
public class ComunicacionesTest {

    @Test
    public void elDetalleMuestraLosDosSeguimientosYAbrirUnoLoMarcaLeido() {
        Activity menu = Sesion.entrar();
        Sesion.tocar(menu.findViewById(R.id.bad));
        Activity lista = Sesion.abrirSiguiente(menu);
        assertTrue(Sesion.textos(lista).contains("2 sin leer de 2"));

        Sesion.tocar(Sesion.vista(lista, "Seguimientos"));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        Activity detalle = Sesion.abrirSiguiente(lista);
        assertTrue(Sesion.textos(detalle).contains("Sofía Martínez Ruiz"));
        assertTrue(Sesion.textos(detalle).contains("Andrés Torres Medina"));

        Sesion.tocar(Sesion.vista(detalle, "Andrés Torres Medina"));
        // Con MultiSeguimiento habilitado, el seguimiento se cumple en la vista nativa.
        Intent cumplir = Sesion.siguienteIntent(detalle);
        assertEquals(NativeViewActivity.class.getName(), cumplir.getComponent().getClassName());
        assertEquals("openCumplirSeguimiento", cumplir.getStringExtra("methods"));
        assertEquals("5007", cumplir.getStringExtra("IdSeguimiento"));

        // El servidor ya lo tiene leído: el centro de comunicaciones, abierto otra vez, lo cuenta.
        Sesion.tocar(menu.findViewById(R.id.bad));
        assertTrue(Sesion.textos(Sesion.abrirSiguiente(menu)).contains("1 sin leer de 2"));
    }
}
