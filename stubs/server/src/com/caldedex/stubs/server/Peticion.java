package com.caldedex.stubs.server;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Part of the stand-in for the dealer backend: a parsed {@code <service>} request, either the
 * app's Simple-XML document (XMLService.submit) or the legacy one of XMLServiceTable (form field
 * XML). Names are matched without regard to letter case.
 */
final class Peticion {

    /** One {@code <table>}: its name, filter values and parameter rows. */
    static final class Tabla {
        String nombre = "";
        final Map<String, String> filtros = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Map<String, String>> filas = new ArrayList<>();
    }

    final Map<String, String> encabezado = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final List<Tabla> tablas = new ArrayList<>();

    static Peticion leer(String xml) throws Exception {
        Document doc;
        try {
            doc = analizar(xml);
        } catch (Exception e) {
            // The legacy builders do not escape values: a bare "&" is taken as text.
            doc = analizar(xml.replaceAll("&(?!(amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);)", "&amp;"));
        }
        Peticion p = new Peticion();
        Element raiz = doc.getDocumentElement();
        for (Element e : hijos(raiz)) {
            if (e.getNodeName().equals("tables")) {
                for (Element t : hijos(e))
                    if (t.getNodeName().equals("table"))
                        p.tablas.add(tabla(t));
            } else if (e.getNodeName().equals("table")) {
                p.tablas.add(tabla(e));
            } else if (hijos(e).isEmpty()) {
                p.encabezado.put(e.getNodeName(), valor(e));
            }
        }
        return p;
    }

    private static Tabla tabla(Element t) {
        Tabla tabla = new Tabla();
        for (Element e : hijos(t)) {
            switch (e.getNodeName()) {
                case "name":
                    tabla.nombre = e.getTextContent().trim();
                    break;
                case "filters":
                    for (Element f : hijos(e)) {
                        String columna = null, valor = null, fin = null;
                        for (Element c : hijos(f)) {
                            switch (c.getNodeName()) {
                                case "column": columna = c.getTextContent().trim(); break;
                                case "value":
                                case "begin": valor = valor(c); break;
                                case "end": fin = valor(c); break;
                            }
                        }
                        if (columna != null) {
                            tabla.filtros.put(columna, valor);
                            if (fin != null)
                                tabla.filtros.put(columna + ".end", fin);
                        }
                    }
                    break;
                case "rows":
                    for (Element r : hijos(e)) {
                        List<Element> entradas = hijos(r);
                        // XMLService nests the entries one level down: <row><row>...</row></row>.
                        if (entradas.size() == 1 && entradas.get(0).getNodeName().equals("row"))
                            entradas = hijos(entradas.get(0));
                        Map<String, String> fila = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                        for (Element c : entradas)
                            fila.put(c.getNodeName(), valor(c));
                        tabla.filas.add(fila);
                    }
                    break;
            }
        }
        return tabla;
    }

    /** An empty element is a null value, as the app's EntryConverter reads it. */
    private static String valor(Element e) {
        String v = e.getTextContent();
        return v == null || v.isEmpty() ? null : v;
    }

    private static List<Element> hijos(Node n) {
        List<Element> lista = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c.getNodeType() == Node.ELEMENT_NODE)
                lista.add((Element) c);
        return lista;
    }

    private static Document analizar(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        return b.parse(new InputSource(new StringReader(xml.trim())));
    }
}
