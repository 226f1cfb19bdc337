/*
 * Runs a local HTTPS server for client tests. The constructor builds a TLS context from a
 * self-signed key pair and starts a server whose handler logs each request and answers with
 * whatever respuesta holds. It then makes that context the default for HttpsURLConnection and
 * points the app's constants at the server's address. close stops the server and restores the
 * previous socket factory, so each instance must be closed before another opens on the same port.
 * esperar lets a test pump the main looper while a background request finishes.
 */
package com.caldedex.mobile.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test fixture, not the server stand-in (stubs/server): an HTTPS endpoint on 127.0.0.2:8080 that
 * records every request and answers with the text the test sets, so the client side can be shown
 * a good, a refused or a broken reply. The app reaches it through its "localhost" environment.
 */
public class ServidorDePrueba implements Closeable {

    public static final String IP = "127.0.0.2";
    /**
     * One password serves the PKCS12 store and its key: keytool, ks.load and kmf.init all use it.
     */
    private static final char[] CLAVE = "prueba".toCharArray();
    /**
     * Shared by all instances so keytool runs once per JVM; only the synchronized contexto touches
     * it.
     */
    private static File almacen;

    public static class Peticion {
        public final String ruta, tipo, cuerpo;

        Peticion(String ruta, String tipo, String cuerpo) {
            this.ruta = ruta;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }
    }

    /**
     * Written on the server's handler thread and read on the test thread, hence the copy-on-write
     * list.
     */
    public final List<Peticion> peticiones = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a value set by the test is seen by the handler thread; left empty, the reply
     * body is empty.
     */
    public volatile String respuesta = "";
    private final HttpsServer server;
    private final SSLSocketFactory fabricaAnterior;

    public ServidorDePrueba() throws Exception {
        SSLContext contexto = contexto();
        server = HttpsServer.create(new InetSocketAddress(IP, 8080), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(contexto));
        server.createContext("/", intercambio -> {
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            try (InputStream in = intercambio.getRequestBody()) {
                in.transferTo(cuerpo);
            }
            peticiones.add(new Peticion(intercambio.getRequestURI().getPath(),
                    intercambio.getRequestHeaders().getFirst("Content-Type"),
                    cuerpo.toString(StandardCharsets.UTF_8)));
            byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The status is always 200, so a refusal can only be told from the XML text; a length
            // of 0 makes the JDK server use chunked encoding, which still ends in an empty body.
            intercambio.sendResponseHeaders(200, salida.length);
            try (OutputStream out = intercambio.getResponseBody()) {
                out.write(salida);
            }
        });
        server.start();
        // Kept so close can put it back; replacing it makes the app's HTTPS calls accept the
        // self-signed certificate.
        fabricaAnterior = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(contexto.getSocketFactory());
        CALDEDEXConstants.getInstance().setConstantsEnvironment("localhost", "prueba", IP);
    }

    private static synchronized SSLContext contexto() throws Exception {
        if (almacen == null) {
            File f = File.createTempFile("servidor-prueba", ".p12");
            // createTempFile only reserves a unique name; the empty file is removed so keytool
            // creates the keystore itself at that path.
            f.delete();
            f.deleteOnExit();
            // The certificate names the server's IP as its subject alternative name, so hostname
            // checks for the connection to that IP pass; it is valid for two days.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", new String(CLAVE),
                    "-alias", "prueba", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + IP, "-ext", "SAN=ip:" + IP).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool");
            almacen = f;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(almacen)) {
            ks.load(in, CLAVE);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, CLAVE);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is the trust store, so clients using this context trust exactly this one
        // certificate.
        tmf.init(ks);
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return contexto;
    }

    /** Runs the main looper until the condition holds (AsyncTask work ends on a background thread). */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Gives up after 15 seconds; each pass idles the main looper so callbacks posted from
        // background threads run, then sleeps 20 ms.
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("sin respuesta");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(fabricaAnterior);
    }
}
