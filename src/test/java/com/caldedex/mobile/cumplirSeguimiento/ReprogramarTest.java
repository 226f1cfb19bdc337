/*
 * Runs a follow-up reschedule from start to finish through the desktop's Flutter channel. A Dart
 * call to openOldReprogramar opens the screen, a date and time are saved, and the confirmation
 * dialog is closed. The channel's reply is captured and checked only after the desktop receives
 * the screen's result. A later openSummary call for the same prospect must then show the new date.
 */
package com.caldedex.mobile.cumplirSeguimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** Reprogramming a follow-up as the Flutter host opens it (openOldReprogramar), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReprogramarTest {

    @Test
    public void reprogramarMueveElSeguimientoYAvisaAlHost() {
        Sesion.entrar();
        CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
        Map<String, String> argumentos = new HashMap<>();
        argumentos.put("IdProspecto", "1006");
        argumentos.put("IdSeguimiento", "5007");
        AtomicReference<Object> respuesta = new AtomicReference<>();
        // respuesta::set stores whatever the host answers to this call, and it is read only after
        // the screen's result is delivered.
        DartExecutor.deliverFromDart(escritorio, Sesion.CANAL, new MethodCall("openOldReprogramar", argumentos), respuesta::set);
        Intent abrir = Sesion.siguienteIntent(escritorio);
        Activity reprogramar = Sesion.abrir(abrir);
        assertTrue(Sesion.textos(reprogramar).contains("Presentar opciones de crédito"));

        Calendar fecha = Calendar.getInstance();
        // Setting the date two days ahead keeps it in the future whenever the test runs. It is
        // written as dd-MM-yyyy, the text the date field takes, and the same string must appear
        // again in the success dialog.
        fecha.add(Calendar.DAY_OF_MONTH, 2);
        String dia = new SimpleDateFormat("dd-MM-yyyy").format(fecha.getTime());
        ((EditText) reprogramar.findViewById(R.id.txtDate)).setText(dia);
        ((EditText) reprogramar.findViewById(R.id.txtTime)).setText("12:15");
        reprogramar.findViewById(R.id.btnGuardar).performClick();
        Sesion.esperarTareas();
        assertTrue(Sesion.textosDialogo().contains("Seguimiento reprogramado correctamente\npara el día: " + dia + " 12:15"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Sesion.inactivo();
        assertTrue(reprogramar.isFinishing());
        // The screen's result code is handed back by hand with no data intent, and the host must
        // then answer the Dart call with true.
        shadowOf(escritorio).receiveResult(abrir, shadowOf(reprogramar).getResultCode(), null);
        assertEquals(true, respuesta.get());

        // With IdSeguimiento removed, the same arguments open the prospect's summary, where the
        // date appears in dd/MM/yyyy form, hence the replace('-', '/').
        argumentos.remove("IdSeguimiento");
        Sesion.desdeDart(escritorio, "openSummary", argumentos);
        List<String> resumen = Sesion.textos(Sesion.abrirSiguiente(escritorio));
        assertTrue(resumen.contains(dia.replace('-', '/') + " 12:15"));
    }
}
