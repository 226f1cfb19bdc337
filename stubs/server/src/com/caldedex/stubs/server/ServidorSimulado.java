package com.caldedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dealer backend (the server behind {@code urlServices}): an HTTPS server on
 * 127.0.0.1:8080 that answers {@code POST /xml/servicios/<version>/mobile/read.xml} and
 * {@code write.xml} from the SQL files of stubs/server (see stubs/server/README.md), and serves the
 * documents those tables generate under {@code /xml/servicios/<version>/documentos/}, the call
 * recordings of ContactosBDC under {@code /xml/servicios/<version>/grabaciones/} and the valuation
 * photos at {@code /xml/servicios/fotos/valuacion-<IdFoto>.jpg}. The same
 * handlers listen on 127.0.0.1:443 for the app's fixed host www.dealerhub.example (photo uploads,
 * photos, news images: {@link SitioPublicacion}), which the hosts file of keystore.sh sends here.
 *
 * Started by {@code mvn -q test-compile exec:java@stand-in} (stops on Ctrl-C) or, in tests, by
 * {@code com.caldedex.mobile.testing.StandInServer.ensureStarted()}.
 */
public final class ServidorSimulado {

    public static final String HOST = "127.0.0.1";
    public static final int PUERTO = 8080;

    private static final Pattern SERVICIO = Pattern.compile("^/xml/servicios/[^/]+/mobile/(read|write)\\.xml$");
    private static final Pattern DOCUMENTO = Pattern.compile("^/xml/servicios/[^/]+/(documentos/[^/]+)$");
    private static final Pattern GRABACION = Pattern.compile("^/xml/servicios/[^/]+/(grabaciones/[^/]+)$");
    private static final Pattern FOTO_VALUACION = Pattern.compile("^/xml/servicios/fotos/valuacion-(\\d+)\\.jpg$");

    private static ServidorSimulado actual;

    private final HttpsServer servidor;
    private final HttpsServer servidorFijo;
    private final ExecutorService hilos;
    private final MotorDeTablas motor;
    private final SitioPublicacion sitio;

    private ServidorSimulado(File directorio, File almacen, String clave, int puerto) throws Exception {
        motor = new MotorDeTablas(directorio);
        motor.cargar();
        sitio = new SitioPublicacion(motor);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(almacen)) {
            ks.load(in, clave.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, clave.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        try {
            servidor = HttpsServer.create(new InetSocketAddress(HOST, puerto), 0);
        } catch (BindException e) {
            motor.cerrar();
            throw new IllegalStateException("El puerto " + puerto + " está ocupado: ¿otro servidor simulado en marcha?", e);
        }
        try {
            servidorFijo = HttpsServer.create(new InetSocketAddress(HOST, SitioPublicacion.PUERTO), 0);
        } catch (IOException e) {
            servidor.stop(0);
            motor.cerrar();
            throw new IllegalStateException("No se pudo abrir " + HOST + ":" + SitioPublicacion.PUERTO + " (" + e
                    + "), el puerto del host fijo " + SitioPublicacion.HOST + " de la app: hace falta correr como root"
                    + " (o con CAP_NET_BIND_SERVICE) y que ningún otro servidor lo ocupe", e);
        }
        hilos = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "servidor-simulado");
            t.setDaemon(true);
            return t;
        });
        for (HttpsServer s : new HttpsServer[]{servidor, servidorFijo}) {
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", this::atender);
            s.setExecutor(hilos);
            s.start();
        }
    }

    /**
     * Starts the server once per JVM; later calls return the running one. The files are read from
     * {@code standin.dir} (default stubs/server under {@code basedir} or the working directory),
     * the key from {@code standin.keystore} (default target/stand-in/standin.p12).
     */
    public static synchronized ServidorSimulado asegurarIniciado() throws Exception {
        if (actual == null) {
            String base = System.getProperty("basedir", System.getProperty("user.dir"));
            File directorio = new File(System.getProperty("standin.dir", new File(base, "stubs/server").getPath()));
            File almacen = new File(System.getProperty("standin.keystore", new File(base, "target/stand-in/standin.p12").getPath()));
            if (!almacen.isFile())
                throw new IllegalStateException("Falta la llave " + almacen + ": la crea stubs/server/keystore.sh (mvn generate-test-resources)");
            int puerto = Integer.parseInt(System.getProperty("standin.port", String.valueOf(PUERTO)));
            actual = new ServidorSimulado(directorio, almacen, System.getProperty("standin.keystorePassword", "standin"), puerto);
            System.out.println("Servidor simulado en https://" + HOST + ":" + puerto + "/xml/servicios/<version>/mobile/ (" + directorio
                    + ") y en https://" + SitioPublicacion.HOST + "/ (" + HOST + ":" + SitioPublicacion.PUERTO + ")");
        }
        return actual;
    }

    /** Drops every table and loads schema, seed and table files again. */
    public static synchronized void reiniciarDatos() throws Exception {
        asegurarIniciado().motor.cargar();
    }

    public static synchronized void detener() {
        if (actual != null) {
            actual.servidor.stop(0);
            actual.servidorFijo.stop(0);
            actual.hilos.shutdownNow();
            actual.motor.cerrar();
            actual = null;
            System.out.println("Servidor simulado detenido");
        }
    }

    public static void main(String[] args) throws Exception {
        asegurarIniciado();
        CountDownLatch fin = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            detener();
            fin.countDown();
        }));
        System.out.println("Ctrl-C lo detiene");
        fin.await();
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            Matcher servicio = SERVICIO.matcher(ruta);
            Matcher documento = DOCUMENTO.matcher(ruta);
            Matcher grabacion = GRABACION.matcher(ruta);
            Matcher fotoValuacion = FOTO_VALUACION.matcher(ruta);
            byte[] datos = leer(ex.getRequestBody());
            if (sitio.atender(ex, ruta, datos)) {
                return;
            } else if ("POST".equals(ex.getRequestMethod()) && servicio.matches()) {
                String cuerpo = new String(datos, StandardCharsets.UTF_8);
                String tipo = ex.getRequestHeaders().getFirst("Content-Type");
                String xml = cuerpo;
                if ((tipo != null && tipo.contains("x-www-form-urlencoded")) || cuerpo.startsWith("XML="))
                    xml = campoDeFormulario(cuerpo, "XML");
                String respuesta = motor.procesar(servicio.group(1), xml);
                enviar(ex, 200, "text/xml; charset=UTF-8", respuesta.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && documento.matches()) {
                byte[] pdf = motor.documento(documento.group(1));
                if (pdf == null)
                    enviar(ex, 404, "text/plain; charset=UTF-8", "Documento no encontrado".getBytes(StandardCharsets.UTF_8));
                else
                    enviar(ex, 200, "application/pdf", pdf);
            } else if ("GET".equals(ex.getRequestMethod()) && grabacion.matches()) {
                byte[] audio = motor.contenido("SELECT Audio FROM ContactosBDC WHERE Url = ?", grabacion.group(1));
                if (audio == null)
                    enviar(ex, 404, "text/plain; charset=UTF-8", "Grabación no encontrada".getBytes(StandardCharsets.UTF_8));
                else
                    enviar(ex, 200, "audio/wav", audio);
            } else if ("GET".equals(ex.getRequestMethod()) && fotoValuacion.matches()) {
                byte[] foto = motor.contenido("SELECT Imagen FROM ValuacionFotos WHERE IdFoto = CAST(? AS INT)", fotoValuacion.group(1));
                if (foto == null)
                    enviar(ex, 404, "text/plain; charset=UTF-8", "Foto no encontrada".getBytes(StandardCharsets.UTF_8));
                else
                    enviar(ex, 200, ImagenPng.tipo(foto), foto);
            } else {
                enviar(ex, 404, "text/plain; charset=UTF-8", ("Sin servicio en " + ruta).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String campoDeFormulario(String cuerpo, String campo) {
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            String nombre = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), StandardCharsets.UTF_8);
            if (nombre.equals(campo))
                return igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0)
            out.write(b, 0, n);
        return out.toByteArray();
    }

    static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
