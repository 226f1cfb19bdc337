package com.caldedex.mobile.valuacion.valuacionChecks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.valuacion.Pantalla;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ListaValuacionesTest {

    @Test
    public void muestraLasValuacionesDeLaSemanaYFiltraPorFecha() {
        Activity lista = Pantalla.opcionDelMenu(Sesion.entrar(), "Valuación");
        TableFixHeaders tabla = lista.findViewById(R.id.table);
        Sesion.esperar(() -> tabla.getAdapter() != null);
        // The header row and the two valuations of the last seven days (9003 is 20 days old).
        assertEquals(3, tabla.getAdapter().getRowCount());
        String pantalla = Pantalla.textos(tabla);
        assertTrue(pantalla, pantalla.contains("Pendiente de valuación|María García López|Arcadia|Brisa|Comercial|JAL456B|"));
        assertTrue(pantalla, pantalla.contains("En valuación|Luis Pérez Castro|Arcadia|Sendero|Comercial|JAL123A|"));
        assertEquals("2", ((TextView) lista.findViewById(R.id.nTotales)).getText().toString());

        shadowOf(lista).clickMenuItem(0);
        Dialog filtro = Pantalla.dialogo(lista, "Búsqueda");
        Calendar hace30Dias = Calendar.getInstance();
        hace30Dias.add(Calendar.DAY_OF_YEAR, -30);
        ((EditText) filtro.findViewById(R.id.etFiltroInicio)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(hace30Dias.getTime()));
        ((AlertDialog) filtro).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sesion.esperar(() -> tabla.getAdapter().getRowCount() == 4);
        assertTrue(Pantalla.textos(tabla).contains("En negociación (propuesta 1)|Andrés Torres Medina|Arcadia|Brisa|No Comercial|JAL789C|"));
        assertEquals("3", ((TextView) lista.findViewById(R.id.nTotales)).getText().toString());
    }
}
