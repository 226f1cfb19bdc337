package com.caldedex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, login, menu (against the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void sinSesionPideIngresarYAlIngresarAbreElMenu() {
        InicioNuevo inicio = Sesion.iniciar();
        assertTrue(Sesion.textos(inicio).contains("Iniciar sesión"));

        Activity menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE);
        assertEquals(CALDEDEXMobileMenuActivity.class, menu.getClass());
        assertTrue(Sesion.textos(menu).contains("Consultar Prospectos"));
    }
}
