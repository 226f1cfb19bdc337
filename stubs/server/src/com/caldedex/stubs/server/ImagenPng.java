package com.caldedex.stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the stand-in for the dealer backend: makes the small images the seed stores (the news
 * images served at urlImage). SQL function {@code IMAGEN_PNG(ancho, alto, '#RRGGBB')} of
 * schema.sql: a PNG of one colour.
 */
public final class ImagenPng {

    private ImagenPng() {
    }

    public static byte[] solida(int ancho, int alto, String color) {
        int rgb = Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16);
        // Raw scanlines: filter byte 0, then R G B per pixel.
        byte[] crudo = new byte[alto * (1 + 3 * ancho)];
        for (int y = 0, i = 0; y < alto; y++) {
            crudo[i++] = 0;
            for (int x = 0; x < ancho; x++) {
                crudo[i++] = (byte) (rgb >> 16);
                crudo[i++] = (byte) (rgb >> 8);
                crudo[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(crudo);
        deflater.finish();
        ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        while (!deflater.finished())
            comprimido.write(b, 0, deflater.deflate(b));
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        entero(ihdr, 0, ancho);
        entero(ihdr, 4, alto);
        ihdr[8] = 8;   // bits per sample
        ihdr[9] = 2;   // truecolour
        bloque(png, "IHDR", ihdr);
        bloque(png, "IDAT", comprimido.toByteArray());
        bloque(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** The MIME type of PNG, JPEG or GIF content by its first bytes, else a generic one. */
    static String tipo(byte[] contenido) {
        if (contenido.length > 3 && (contenido[0] & 0xff) == 0x89 && contenido[1] == 'P' && contenido[2] == 'N' && contenido[3] == 'G')
            return "image/png";
        if (contenido.length > 2 && (contenido[0] & 0xff) == 0xff && (contenido[1] & 0xff) == 0xd8)
            return "image/jpeg";
        if (contenido.length > 2 && contenido[0] == 'G' && contenido[1] == 'I' && contenido[2] == 'F')
            return "image/gif";
        return "application/octet-stream";
    }

    private static void bloque(ByteArrayOutputStream png, String tipo, byte[] datos) {
        byte[] largo = new byte[4];
        entero(largo, 0, datos.length);
        png.write(largo, 0, 4);
        byte[] nombre = tipo.getBytes(StandardCharsets.US_ASCII);
        png.write(nombre, 0, 4);
        png.write(datos, 0, datos.length);
        CRC32 crc = new CRC32();
        crc.update(nombre);
        crc.update(datos);
        byte[] c = new byte[4];
        entero(c, 0, (int) crc.getValue());
        png.write(c, 0, 4);
    }

    private static void entero(byte[] b, int i, int v) {
        b[i] = (byte) (v >>> 24);
        b[i + 1] = (byte) (v >>> 16);
        b[i + 2] = (byte) (v >>> 8);
        b[i + 3] = (byte) v;
    }
}
