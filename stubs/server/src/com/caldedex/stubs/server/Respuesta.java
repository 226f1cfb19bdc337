package com.caldedex.stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the dealer backend: the {@code <service>} reply the app's Simple-XML
 * parser reads (XmlObject): service status, then one {@code <table>} per result with name,
 * status, rowcount and rows whose entries keep the column order of the SQL. Each row carries the
 * column names of the query that gave it, so one table may hold rows of several shapes.
 */
final class Respuesta {

    static final String CORRECTO = "XML procesado correctamente";

    /** One row: the column names of its query and its values in that order. */
    static final class Fila {
        final List<String> columnas;
        final String[] valores;

        Fila(List<String> columnas, String[] valores) {
            this.columnas = columnas;
            this.valores = valores;
        }
    }

    static final class Tabla {
        final String nombre;
        String estado = "0";
        String mensaje = CORRECTO;
        final List<Fila> filas = new ArrayList<>();

        Tabla(String nombre) {
            this.nombre = nombre;
        }

        static Tabla rechazo(String nombre, String mensaje) {
            Tabla t = new Tabla(nombre);
            t.estado = "1";
            t.mensaje = mensaje;
            return t;
        }
    }

    String estado = "0";
    String mensaje = CORRECTO;
    final List<Tabla> tablas = new ArrayList<>();

    String xml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<service>");
        estado(sb, estado, mensaje);
        sb.append("<tables>");
        for (Tabla t : tablas) {
            // Simple cannot read an empty <name> (ValueRequiredException), which would lose the whole reply.
            sb.append("\n<table><name>").append(t.nombre.isEmpty() ? "SinNombre" : texto(t.nombre)).append("</name>");
            estado(sb, t.estado, t.mensaje);
            sb.append("<rowcount>").append(t.filas.size()).append("</rowcount><rows>");
            for (Fila fila : t.filas) {
                sb.append("\n<row>");
                for (int i = 0; i < fila.valores.length; i++) {
                    String col = nombreXml(fila.columnas.get(i), i);
                    if (fila.valores[i] == null)
                        sb.append('<').append(col).append("/>");
                    else
                        sb.append('<').append(col).append('>').append(texto(fila.valores[i])).append("</").append(col).append('>');
                }
                sb.append("</row>");
            }
            sb.append("</rows></table>");
        }
        sb.append("</tables></service>\n");
        return sb.toString();
    }

    private static void estado(StringBuilder sb, String estado, String mensaje) {
        sb.append("<status><state>").append(estado).append("</state><message>").append(texto(mensaje))
                .append("</message><show>true</show></status>");
    }

    /** A column label that is no XML name (e.g. COUNT(*)) is sent as C0, C1... */
    private static String nombreXml(String nombre, int i) {
        if (nombre == null || !nombre.matches("[A-Za-z_][A-Za-z0-9_.-]*") || nombre.toLowerCase().startsWith("xml"))
            return "C" + i;
        return nombre;
    }

    /** Escapes markup; line breaks go as character references, since the app reads the reply line by line. */
    static String texto(String s) {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append("&#9;"); break;
                default:
                    if (c >= 0x20 || c == '\t')
                        sb.append(c);
            }
        }
        return sb.toString();
    }
}
