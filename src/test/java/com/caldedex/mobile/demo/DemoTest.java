package com.caldedex.mobile.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.Pantalla;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.testing.Sesion;
import com.caldedex.mobile.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Test drive: Demostraciones (menu option 5) → today's demo → drive with GPS → finish. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void unaDemostracionIniciadaYTerminadaRegistraLaDistanciaRecorrida() {
        Activity menu = Sesion.entrar();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity demo = Pantalla.opcion(menu, "Demostraciones");
        Sesion.tocar(Sesion.vista(demo, "Ana Rojas Méndez"));
        Sesion.tocar(Sesion.vista(demo, "Iniciar demostración"));
        CALDEDEXMobileDemoInitActivity enCurso = (CALDEDEXMobileDemoInitActivity) Sesion.abrirSiguiente(demo);
        // IniciaDemo: the scheduled demo of the car has its start.
        assertEquals(List.of("1115 | 3ARC25SND00000001"), Sesion.servidor(
                "SELECT IdProspecto, NoSerie FROM Demos WHERE FechaInicio > DATEADD(MINUTE, -5, LOCALTIMESTAMP)"));

        // Google Play services would report the connection; the screen then starts the tracking.
        enCurso.onConnected(null);
        ServiceController<TrakingService> rastreo = Robolectric.buildService(TrakingService.class,
                shadowOf(enCurso).getNextStartedService()).create().startCommand(0, 1);
        try {
            TrakingServiceTest.fix(20.67000, -103.35000, 5, 12);
            TrakingServiceTest.fix(20.67000, -103.35000, 5, 12);
            TrakingServiceTest.fix(20.68000, -103.35000, 5, 12);     // 1113 m north of the start
            assertEquals("1.11 km", ((TextView) enCurso.findViewById(R.id.tvDistancia)).getText().toString());

            Sesion.tocar(Sesion.vista(enCurso, "Terminar demostración"));
            Sesion.esperarTareas();
            Sesion.vistaDialogo("Aceptar").performClick();
            Sesion.esperarTareas();
        } finally {
            rastreo.destroy();
        }

        // The car has a survey: the finish screen asks it before the demo is sent.
        Activity fin = Sesion.abrirSiguiente(enCurso);
        assertTrue(Sesion.textos(fin).contains("1.11 km"));
        Sesion.tocar(Sesion.vista(fin, "Excelente"));
        Sesion.tocar(Sesion.vista(fin, "Sí"));
        Sesion.tocar(Sesion.vista(fin, "Terminar"));
        Sesion.esperarTareas();
        assertEquals("Demostración registrada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(fin.isFinishing());
        assertEquals(List.of("Realizado | 1113 | 1 | 2"), Sesion.servidor(
                "SELECT d.Status, d.DistanciaRecorrida, CASE WHEN s.Cumplida THEN '1' ELSE '0' END, "
                        + "(SELECT COUNT(*) FROM RespuestasDemoAplicadas r WHERE r.IdDemo = d.IdDemo) FROM Demos d "
                        + "JOIN Seguimientos s ON s.IdSeguimiento = d.IdSeguimiento WHERE d.IdProspecto = 1115"));
    }

    /** A start the server does not answer offers its retry on the demo screen, and the retry records it. */
    @Test
    public void unInicioSinRespuestaSeReintentaDesdeLaPantallaDeDemostraciones() {
        Activity menu = Sesion.entrar();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity demo = Pantalla.opcion(menu, "Demostraciones");
        Sesion.tocar(Sesion.vista(demo, "Ana Rojas Méndez"));
        CALDEDEXConstants.getInstance().setConstantsEnvironment("localhost", StandInServer.BASE, "127.0.0.2");
        Sesion.tocar(Sesion.vista(demo, "Iniciar demostración"));
        Sesion.esperarTareas();
        CALDEDEXConstants.getInstance().setConstantsEnvironment("localhost", StandInServer.BASE, "127.0.0.1");
        assertFalse(demo.isFinishing());
        Sesion.vistaDialogo("Reintentar").performClick();
        Sesion.esperarTareas();
        assertEquals(List.of("1115 | 3ARC25SND00000001"), Sesion.servidor(
                "SELECT IdProspecto, NoSerie FROM Demos WHERE FechaInicio > DATEADD(MINUTE, -5, LOCALTIMESTAMP)"));
        assertTrue(demo.isFinishing());
    }

    /** An audio that cannot be written (no audio folder) keeps the last sync time, so the next sync asks for it again. */
    @Test
    public void unAudioQueNoSeEscribeNoAdelantaLaSincronizacion() {
        Activity demo = Pantalla.opcion(Sesion.entrar(), "Demostraciones");
        Sesion.servidor("INSERT INTO AudiosDemo (IdAuto, Audio) VALUES ('AU01', 'AAAA')");
        File carpeta = new File(Environment.getExternalStorageDirectory(), "SeekOP/Audio");
        assertTrue(!carpeta.exists() || carpeta.delete());
        shadowOf(demo).clickMenuItem(1);
        Sesion.vistaDialogo("OK").performClick();     // no WIFI: sync using data
        Sesion.esperarTareas();
        assertNull(demo.getSharedPreferences("SeekOp", Context.MODE_PRIVATE).getString("SyncDemo", null));
    }

    /** A synced audio is saved under the name that the test drive's player looks for. */
    @Test
    public void unAudioSincronizadoQuedaConElNombreQueBuscaLaDemostracion() {
        Activity demo = Pantalla.opcion(Sesion.entrar(), "Demostraciones");
        Sesion.servidor("INSERT INTO AudiosDemo (IdAuto, Audio) VALUES ('AU01', 'AAAA')");
        File carpeta = new File(Environment.getExternalStorageDirectory(), "SeekOP/Audio");
        assertTrue(carpeta.isDirectory() || carpeta.mkdirs());
        shadowOf(demo).clickMenuItem(1);
        Sesion.vistaDialogo("OK").performClick();     // no WIFI: sync using data
        Sesion.esperarTareas();
        assertTrue(new File(carpeta, "AU01.mp3").exists());
    }
}
