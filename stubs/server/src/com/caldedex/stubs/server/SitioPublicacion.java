package com.caldedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the dealer backend: the app's fixed host www.dealerhub.example
 * (CALDEDEXConstants urlPublication, urlMkt, urlImage), which the run sends to 127.0.0.1:443 (hosts
 * file of keystore.sh). Serves, on the stand-in database:
 * <ul>
 * <li>{@code POST /performance/mobile/preowned/photos/upload.html}: the photo upload of the
 * inventory and publication screens (form IdMarca, IdDistribuidor, eMail, RegistryId,
 * PhotoContent&lt;n&gt; in Base64, Tipo, VIN, [IdInventario], PoolName, Token). Stores each photo in
 * InventarioFotos (the inventory's table) in slot Tipo = n and answers the addresses of the stored
 * photos, one per line; a wrong Token answers 403, no VIN or no photo 400.</li>
 * <li>{@code GET /performance/mobile/preowned/photos/<VIN>/<Nombre>}: a stored photo, the URL
 * InventarioFotosURL returns.</li>
 * <li>{@code GET /<version>/workspace/news/image.html?URLNews=<name>}: the news image of that name
 * (NoticiasCaldedex column 0) from ImagenesNoticias.</li>
 * </ul>
 */
final class SitioPublicacion {

    static final String HOST = "www.dealerhub.example";
    static final int PUERTO = 443;
    static final String URL_FOTOS = "https://" + HOST + "/performance/mobile/preowned/photos/";

    private static final Pattern SUBIR_FOTOS = Pattern.compile("^/performance/mobile/preowned/photos/upload\\.html$");
    private static final Pattern FOTO = Pattern.compile("^/performance/mobile/preowned/photos/([^/]+)/([^/]+)$");
    private static final Pattern IMAGEN_NOTICIA = Pattern.compile("^/[^/]+/workspace/news/image\\.html$");
    private static final Pattern CONTENIDO_FOTO = Pattern.compile("(?i)^PhotoContent(\\d+)$");

    private final MotorDeTablas motor;

    SitioPublicacion(MotorDeTablas motor) {
        this.motor = motor;
    }

    /** Answers the request if it is one of this host's; false if not. */
    boolean atender(HttpExchange ex, String ruta, byte[] cuerpo) throws IOException, SQLException {
        String metodo = ex.getRequestMethod();
        Matcher foto = FOTO.matcher(ruta);
        if ("POST".equals(metodo) && SUBIR_FOTOS.matcher(ruta).matches()) {
            subirFotos(ex, formulario(new String(cuerpo, StandardCharsets.ISO_8859_1)));
        } else if ("GET".equals(metodo) && foto.matches()) {
            imagen(ex, motor.contenido("SELECT Imagen FROM InventarioFotos WHERE VIN = ? AND Nombre = ?",
                    decodificar(foto.group(1)), decodificar(foto.group(2))), true);
        } else if ("GET".equals(metodo) && IMAGEN_NOTICIA.matcher(ruta).matches()) {
            String nombre = formulario(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()).get("URLNews");
            imagen(ex, nombre == null ? null : motor.contenido("SELECT Contenido FROM ImagenesNoticias WHERE Nombre = ?", nombre), false);
        } else {
            return false;
        }
        return true;
    }

    private void subirFotos(HttpExchange ex, Map<String, String> f) throws IOException, SQLException {
        if (!motor.tokenValido(f.get("IdMarca"), f.get("eMail"), f.get("RegistryId"), f.get("Token"))) {
            texto(ex, 403, "Acceso no autorizado: el Token no es válido.");
            return;
        }
        String vin = f.get("VIN");
        Map<Integer, byte[]> fotos = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            Matcher m = CONTENIDO_FOTO.matcher(e.getKey());
            if (m.matches() && e.getValue() != null && !e.getValue().isEmpty())
                fotos.put(Integer.parseInt(m.group(1)), Base64.getMimeDecoder().decode(e.getValue()));
        }
        if (vin == null || vin.isEmpty() || fotos.isEmpty()) {
            texto(ex, 400, vin == null || vin.isEmpty() ? "Falta el VIN del auto." : "No se recibió ninguna foto.");
            return;
        }
        List<String> urls = motor.enTransaccion(c -> {
            List<String> guardadas = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> e : fotos.entrySet()) {
                int tipo = e.getKey();
                String nombre = vin + "-" + tipo + ("image/jpeg".equals(ImagenPng.tipo(e.getValue())) ? ".jpg" : ".png");
                String contenido = Base64.getEncoder().encodeToString(e.getValue());
                // The slot Tipo of the car is replaced; a new slot goes last, the first photo is the main one.
                String idFoto = null;
                try (PreparedStatement ps = c.prepareStatement("SELECT IdFoto FROM InventarioFotos WHERE VIN = ? AND Tipo = ?")) {
                    ps.setString(1, vin);
                    ps.setInt(2, tipo);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next())
                            idFoto = rs.getString(1);
                    }
                }
                if (idFoto != null) {
                    try (PreparedStatement ps = c.prepareStatement(
                            "UPDATE InventarioFotos SET Nombre = ?, Imagen = ?, Modificado = LOCALTIMESTAMP WHERE IdFoto = ?")) {
                        ps.setString(1, nombre);
                        ps.setString(2, contenido);
                        ps.setString(3, idFoto);
                        ps.executeUpdate();
                    }
                } else {
                    try (PreparedStatement ps = c.prepareStatement(
                            "INSERT INTO InventarioFotos (IdFoto, VIN, Nombre, Tipo, Orden, Principal, Imagen, IdCalificacion) "
                            + "SELECT ?, ?, ?, ?, COALESCE(MAX(fo.Orden), 0) + 1, COUNT(fo.IdFoto) = 0, ?, "
                            + "(SELECT IdCalificacion FROM Inventario WHERE NoSerie = ?) FROM InventarioFotos fo WHERE fo.VIN = ?")) {
                        ps.setString(1, vin + "-" + tipo);
                        ps.setString(2, vin);
                        ps.setString(3, nombre);
                        ps.setInt(4, tipo);
                        ps.setString(5, contenido);
                        ps.setString(6, vin);
                        ps.setString(7, vin);
                        ps.executeUpdate();
                    }
                }
                try (PreparedStatement ps = c.prepareStatement("UPDATE Inventario SET Modificado = LOCALTIMESTAMP WHERE NoSerie = ?")) {
                    ps.setString(1, vin);
                    ps.executeUpdate();
                }
                guardadas.add(URL_FOTOS + vin + "/" + nombre);
            }
            return guardadas;
        });
        texto(ex, 200, String.join("\n", urls));
    }

    private static void imagen(HttpExchange ex, byte[] contenido, boolean foto) throws IOException {
        if (contenido == null)
            texto(ex, 404, foto ? "Foto no encontrada" : "Imagen no encontrada");
        else
            ServidorSimulado.enviar(ex, 200, ImagenPng.tipo(contenido), contenido);
    }

    private static void texto(HttpExchange ex, int codigo, String texto) throws IOException {
        ServidorSimulado.enviar(ex, codigo, "text/plain; charset=UTF-8", texto.getBytes(StandardCharsets.UTF_8));
    }

    /** Fields of an x-www-form-urlencoded body or query (names without regard to letter case). */
    private static Map<String, String> formulario(String cuerpo) {
        Map<String, String> campos = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String par : cuerpo.split("&")) {
            if (par.isEmpty())
                continue;
            int igual = par.indexOf('=');
            campos.put(decodificar(igual < 0 ? par : par.substring(0, igual)), igual < 0 ? "" : decodificar(par.substring(igual + 1)));
        }
        return campos;
    }

    private static String decodificar(String s) {
        // httpclient's UrlEncodedFormEntity encodes in ISO-8859-1 unless told otherwise.
        return URLDecoder.decode(s, StandardCharsets.ISO_8859_1);
    }
}
