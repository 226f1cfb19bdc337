package com.caldedex.stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the dealer backend: writes a generated document (a title and lines of
 * text) as a plain PDF, the format the app opens from urlBase for printed prospects and checklists.
 */
final class DocumentoPdf {

    private static final int LINEAS_POR_PAGINA = 50;

    static byte[] generar(String titulo, String contenido) {
        List<String> lineas = new ArrayList<>();
        if (titulo != null)
            lineas.add(titulo);
        lineas.add("");
        if (contenido != null)
            for (String l : contenido.split("\r?\n"))
                lineas.add(l);
        List<List<String>> paginas = new ArrayList<>();
        for (int i = 0; i < lineas.size(); i += LINEAS_POR_PAGINA)
            paginas.add(lineas.subList(i, Math.min(lineas.size(), i + LINEAS_POR_PAGINA)));

        // Objects: 1 catalog, 2 pages, 3 font, then per page its content stream and the page.
        List<String> objetos = new ArrayList<>();
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < paginas.size(); p++)
            kids.append(5 + 2 * p).append(" 0 R ");
        objetos.add("<< /Type /Pages /Kids [" + kids + "] /Count " + paginas.size() + " >>");
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < paginas.size(); p++) {
            StringBuilder s = new StringBuilder("BT /F1 10 Tf 14 TL 50 800 Td\n");
            for (String l : paginas.get(p))
                s.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            s.append("ET");
            byte[] flujo = s.toString().getBytes(StandardCharsets.ISO_8859_1);
            objetos.add("<< /Length " + flujo.length + " >>\nstream\n" + s + "\nendstream");
            objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (4 + 2 * p) + " 0 R >>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> posiciones = new ArrayList<>();
        escribir(out, "%PDF-1.4\n");
        for (int i = 0; i < objetos.size(); i++) {
            posiciones.add(out.size());
            escribir(out, (i + 1) + " 0 obj\n" + objetos.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int pos : posiciones)
            x.append(String.format("%010d 00000 n \n", pos));
        x.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escribir(out, x.toString());
        return out.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
