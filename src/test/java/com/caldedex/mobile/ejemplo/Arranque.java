package com.caldedex.mobile.ejemplo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start example, not a test (its name keeps it out of `mvn test`): builds, starts the stand-in
 * server, writes setWebServicesSettings to point at it, launches InicioNuevo on Robolectric (the
 * host), prints the texts on screen and writes a PNG of the window (target/pantalla.png).
 * <pre>
 *   mvn -q test -Dtest=Arranque                                  # the login screen
 *   mvn -q test -Dtest=Arranque -Dusuario=laura.mendez@autosdelvalle.example -Dclave=Gerente2024
 *                                                                # logs in: the menu
 *   mvn -q test -Dtest=Arranque -Dusuario=... -Dclave=... -Ddart=navToNative/1
 *                                                                # then plays Dart on the Desktop's channel
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Activity pantalla = Sesion.iniciar();
        if (System.getProperty("usuario") != null) {
            pantalla = Sesion.ingresar(pantalla, System.getProperty("usuario"), System.getProperty("clave", ""));
        }
        if (System.getProperty("dart") != null) {
            CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();
            System.out.println("Dart → " + System.getProperty("dart") + ": "
                    + Sesion.desdeDart(escritorio, System.getProperty("dart"), null));
            pantalla = Sesion.abrirSiguiente(escritorio);
        }

        View ventana = pantalla.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        File png = new File("target/pantalla.png");
        try (FileOutputStream salida = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }

        System.out.println("\n=== " + pantalla.getClass().getSimpleName() + " ===");
        for (String texto : Sesion.textos(pantalla)) System.out.println("  " + texto);
        if (!Sesion.textosDialogo().isEmpty()) System.out.println("  [diálogo] " + Sesion.textosDialogo());
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
