package com.caldedex.mobile.prioridades;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableRow;

import com.caldedex.mobile.R;
import com.caldedex.mobile.inventory.Controles;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Prioridades → prospectos de la prioridad → consola de contacto, contra el servidor simulado. */
@RunWith(RobolectricTestRunner.class)
public class PrioridadesTest {

    @Test
    public void laPrioridadAbreLaConsolaDeContactoConSusCuatroPestanasLlenas() {
        Activity prioridades = Controles.opcionDelMenu(Sesion.entrar(), "Prioridades");
        TableRow fila = (TableRow) Sesion.vista(prioridades, "Prospectos sin contacto").getParent();
        Sesion.tocar(fila.getChildAt(2));     // el número de prospectos es el enlace
        Activity prospectos = Sesion.abrirSiguiente(prioridades);
        Sesion.tocar((View) Sesion.vista(prospectos, "Sofía Martínez Ruiz").getParent());
        Sesion.tocar(prospectos.findViewById(R.id.btnIniciarContacto));
        Activity consola = Sesion.abrirSiguiente(prospectos);

        List<String> textos = Sesion.textos(consola);
        // Datos del Prospecto, Guía de Llamada (pregunta y respuestas de la encuesta), Promociones.
        assertTrue(textos.toString(), textos.containsAll(List.of("Sofía Martínez Ruiz", "3315550301", "Chapalita",
                "¿Cuándo piensa adquirir su auto?", "Este mes", "En 6 meses o más",
                "Fin de año Sendero", "Plan balón")));
        // Autos: los de la marca elegida.
        Sesion.tocar(Sesion.vista(consola, "Autos"));
        ((Spinner) consola.findViewById(R.id.spinnerMarcaAutos)).setSelection(1);
        Sesion.esperarTareas();
        assertTrue(Sesion.textos(consola).containsAll(List.of("Brisa Base", "Cumbre 4x4", "Sendero Sport")));
    }
}
