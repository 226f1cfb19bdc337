package com.caldedex.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the dealer backend: the SQL that answers one request table, read from a
 * table file of stubs/server (format in stubs/server/README.md). A table file holds setup SQL
 * first, then blocks that start with {@code -- @read Name} or {@code -- @write Name}.
 */
final class Manejador {

    enum Tipo { NORMAL, REPLY, REFUSE, DENY, MESSAGE }

    /** One statement of a block, with its directive and its parameter names in order. */
    static final class Sentencia {
        final Tipo tipo;
        final String tabla;
        final String sql;
        final List<String> parametros;

        Sentencia(Tipo tipo, String tabla, String sql, List<String> parametros) {
            this.tipo = tipo;
            this.tabla = tabla;
            this.sql = sql;
            this.parametros = parametros;
        }
    }

    /** What one table file gives: its setup statements and its blocks. */
    static final class Archivo {
        final File archivo;
        final List<String> preparacion = new ArrayList<>();
        final List<Manejador> manejadores = new ArrayList<>();

        Archivo(File archivo) {
            this.archivo = archivo;
        }
    }

    private static final Pattern BLOQUE = Pattern.compile("^\\s*--\\s*@(read|write)\\s*(.*?)\\s*$");
    private static final Pattern DIRECTIVA = Pattern.compile("^\\s*--\\s*@(reply|refuse|deny|message)\\b\\s*(.*?)\\s*$");

    final String servicio;
    final String nombre;
    final File archivo;
    final int linea;
    final List<Sentencia> sentencias = new ArrayList<>();

    private Manejador(String servicio, String nombre, File archivo, int linea) {
        this.servicio = servicio;
        this.nombre = nombre;
        this.archivo = archivo;
        this.linea = linea;
    }

    static Archivo leer(File archivo) throws IOException {
        Archivo resultado = new Archivo(archivo);
        List<String> lineas = Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8);
        StringBuilder texto = new StringBuilder();
        Manejador actual = null;
        for (int i = 0; i < lineas.size(); i++) {
            Matcher m = BLOQUE.matcher(lineas.get(i));
            if (m.matches()) {
                cerrar(resultado, actual, texto.toString());
                texto.setLength(0);
                String nombre = m.group(2);
                if (nombre.equals("\"\""))
                    nombre = "";
                actual = new Manejador(m.group(1), nombre, archivo, i + 1);
            } else {
                texto.append(lineas.get(i)).append('\n');
            }
        }
        cerrar(resultado, actual, texto.toString());
        return resultado;
    }

    private static void cerrar(Archivo resultado, Manejador actual, String texto) {
        List<String> sentencias = dividir(texto);
        if (actual == null) {
            resultado.preparacion.addAll(sentencias);
            return;
        }
        for (String s : sentencias) {
            Tipo tipo = Tipo.NORMAL;
            String tabla = null;
            for (String l : s.split("\n")) {
                Matcher d = DIRECTIVA.matcher(l);
                if (d.matches()) {
                    tipo = Tipo.valueOf(d.group(1).toUpperCase());
                    tabla = d.group(2).isEmpty() ? null : d.group(2);
                    break;
                }
                if (!l.trim().isEmpty() && !l.trim().startsWith("--"))
                    break;
            }
            List<String> parametros = new ArrayList<>();
            String sql = parametrizar(s, parametros);
            actual.sentencias.add(new Sentencia(tipo, tabla, sql, parametros));
        }
        resultado.manejadores.add(actual);
    }

    /**
     * Splits SQL text on the semicolons that end statements (not those in quotes or comments) and
     * drops the pieces that hold only comments.
     */
    static List<String> dividir(String texto) {
        List<String> partes = new ArrayList<>();
        StringBuilder actual = new StringBuilder();
        boolean codigo = false;
        int i = 0;
        while (i < texto.length()) {
            char c = texto.charAt(i);
            if (c == '\'' || c == '"') {
                int fin = texto.indexOf(c, i + 1);
                while (fin >= 0 && fin + 1 < texto.length() && texto.charAt(fin + 1) == c)
                    fin = texto.indexOf(c, fin + 2);
                fin = fin < 0 ? texto.length() : fin + 1;
                actual.append(texto, i, fin);
                codigo = true;
                i = fin;
            } else if (c == '-' && texto.startsWith("--", i)) {
                int fin = texto.indexOf('\n', i);
                fin = fin < 0 ? texto.length() : fin;
                actual.append(texto, i, fin);
                i = fin;
            } else if (c == '/' && texto.startsWith("/*", i)) {
                int fin = texto.indexOf("*/", i + 2);
                fin = fin < 0 ? texto.length() : fin + 2;
                actual.append(texto, i, fin);
                i = fin;
            } else if (c == ';') {
                if (codigo)
                    partes.add(actual.toString().trim());
                actual.setLength(0);
                codigo = false;
                i++;
            } else {
                if (!Character.isWhitespace(c))
                    codigo = true;
                actual.append(c);
                i++;
            }
        }
        if (codigo)
            partes.add(actual.toString().trim());
        return partes;
    }

    /**
     * Replaces every {@code :Name} outside quotes and comments by a VARCHAR parameter and lists the
     * names in order. Names may hold dots ({@code :service.eMail}).
     */
    static String parametrizar(String sql, List<String> nombres) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int fin = sql.indexOf(c, i + 1);
                while (fin >= 0 && fin + 1 < sql.length() && sql.charAt(fin + 1) == c)
                    fin = sql.indexOf(c, fin + 2);
                fin = fin < 0 ? sql.length() : fin + 1;
                out.append(sql, i, fin);
                i = fin;
            } else if (c == '-' && sql.startsWith("--", i)) {
                int fin = sql.indexOf('\n', i);
                fin = fin < 0 ? sql.length() : fin;
                out.append(sql, i, fin);
                i = fin;
            } else if (c == ':' && i + 1 < sql.length() && Character.isLetter(sql.charAt(i + 1))
                    && (i == 0 || sql.charAt(i - 1) != ':')) {
                int fin = i + 1;
                while (fin < sql.length() && (Character.isLetterOrDigit(sql.charAt(fin)) || sql.charAt(fin) == '_'
                        || (sql.charAt(fin) == '.' && fin + 1 < sql.length() && Character.isLetter(sql.charAt(fin + 1)))))
                    fin++;
                nombres.add(sql.substring(i + 1, fin));
                out.append("CAST(? AS VARCHAR)");
                i = fin;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    String clave() {
        return clave(servicio, nombre);
    }

    static String clave(String servicio, String nombre) {
        return servicio + ":" + nombre;
    }
}
