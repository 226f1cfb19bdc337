/*
 * Checks the internal chat reached from the menu's Chat option, with the chat server switched on
 * or off through Apoyo. The first test sends a message from the app, then connects a second
 * WebSocket client as user U002. It builds that client's URL with the app's own private
 * getPasswordChat, called through reflection, and waits for the client's message to appear on
 * screen. The second test starts with the chat server off and leaves unsent messages in two
 * conversations. It then turns the server on and checks that reopening one conversation resends
 * only that conversation's pending message.
 */
package com.caldedex.mobile.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.comunicaciones.Apoyo;
import com.caldedex.mobile.testing.Sesion;
import com.codebutler.android_websockets.WebSocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.List;

/** Chat interno desde la opción Chat del menú, contra el chat simulado (stubs/chat). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void laConversacionEnviaAlServidorDeChatYMuestraLaRespuesta() throws Exception {
        Apoyo.chat(true);
        Activity menu = Sesion.entrar();
        Sesion.tocar(Apoyo.opcionDelMenu(menu, "Chat"));
        Activity lista = Sesion.abrirSiguiente(menu);
        assertTrue(Sesion.textos(lista).containsAll(List.of("Jorge Ramírez", "Claro, hasta 3%")));

        Activity chat = conversacion(lista, "Jorge Ramírez");
        assertTrue(Sesion.textos(chat).containsAll(List.of("¿Puedes aprobar el descuento?", "Claro, hasta 3%")));
        // Waits until U001 shows as connected before sending, so the message goes over an open
        // connection.
        Sesion.esperar(() -> Apoyo.conectadosAlChat().contains("U001"));

        enviar(chat, "Te paso la cotización");
        Sesion.esperar(() -> Apoyo.recibidosEnChat().contains("U001: Te paso la cotización"));

        // Jorge (U002) en la misma conversación, con la contraseña de chat que la app forma para él.
        // 1201 es la conversación sembrada entre los dos.
        Method password = CALDEDEXCommonActivity.class.getDeclaredMethod("getPasswordChat", String.class, String.class, String.class);
        password.setAccessible(true);
        // The arguments are port 8443, user U002, conversation 1201 and D00001, the same value
        // passed first to getPasswordChat.
        String url = WsConfig.getWsUrl("8443", "U002", "1201", "D00001", (String) password.invoke(chat, "D00001", "U002", "1201"));
        WebSocketClient jorge = new WebSocketClient(URI.create(url), new Oyente(), null);
        jorge.connect();
        Sesion.esperar(jorge::isConnected);
        // Messages are JSON objects with flag, message and hash fields; this one must show up in
        // U001's open conversation.
        jorge.send("{\"flag\":\"message\",\"message\":\"Perfecto, gracias\",\"hash\":\"j1\"}");
        Sesion.esperar(() -> Sesion.textos(chat).contains("Perfecto, gracias"));
        jorge.disconnect();
    }

    @Test
    public void sinConexionElMensajeQuedaPendienteYSeReenviaAlAbrirDeNuevoLaConversacion() {
        Apoyo.chat(false);
        Activity menu = Sesion.entrar();
        Sesion.tocar(Apoyo.opcionDelMenu(menu, "Chat"));
        Activity lista = Sesion.abrirSiguiente(menu);
        Activity chat = conversacion(lista, "Jorge Ramírez");
        // With the server off, the app shows the connection-error toast; a message sent after that
        // stays pending and is marked Sin enviar.
        Sesion.esperar(() -> "Error al conectar al servidor".equals(ShadowToast.getTextOfLatestToast()));
        enviar(chat, "Te llamo al salir de la junta");
        assertTrue(Sesion.textos(chat).stream().anyMatch(t -> t.endsWith("Sin enviar")));
        chat.onBackPressed();
        // Otro pendiente, en la conversación con Pedro: sólo se reenvía al abrir la suya.
        chat = conversacion(lista, "Pedro Salas");
        enviar(chat, "Ya voy para piso");
        chat.onBackPressed();

        Apoyo.chat(true);
        conversacion(lista, "Jorge Ramírez");
        Sesion.esperar(() -> Apoyo.recibidosEnChat().contains("U001: Te llamo al salir de la junta"));
        // Allows time for any further resend before checking that Pedro's pending message was not
        // sent.
        Sesion.pasar(500);
        assertFalse(Apoyo.recibidosEnChat().contains("U001: Ya voy para piso"));
    }

    private static Activity conversacion(Activity lista, String contacto) {
        Sesion.tocar(Sesion.vista(lista, contacto));
        Sesion.pasar(200);     // a list clicks the row once it has shown it pressed
        return Sesion.abrirSiguiente(lista);
    }

    private static void enviar(Activity chat, String texto) {
        ((EditText) chat.findViewById(R.id.inputMsg)).setText(texto);
        Sesion.tocar(chat.findViewById(R.id.btnSend));
    }

    /** Jorge's side only talks; what he hears is not checked here. */
    private static class Oyente implements WebSocketClient.Listener {
        public void onConnect() {
        }

        public void onMessage(String message) {
        }

        public void onMessage(byte[] data) {
        }

        public void onDisconnect(int code, String reason) {
        }

        public void onError(Exception error) {
        }
    }
}
