package com.caldedex.stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the dealer backend: makes the short call recordings the seed stores
 * (ContactosBDC.Audio, served under grabaciones/). SQL function
 * {@code AUDIO_WAV(milisegundos, frecuencia)} of tables/5-leads.sql: a WAV (PCM, 8 kHz, 16 bits,
 * mono) of one tone.
 */
public final class AudioWav {

    private static final int MUESTRAS_POR_SEGUNDO = 8000;

    private AudioWav() {
    }

    public static byte[] tono(int milisegundos, int frecuencia) {
        int muestras = MUESTRAS_POR_SEGUNDO * milisegundos / 1000;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * muestras).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * muestras).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(MUESTRAS_POR_SEGUNDO).putInt(2 * MUESTRAS_POR_SEGUNDO).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * muestras);
        for (int i = 0; i < muestras; i++)
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * frecuencia * i / MUESTRAS_POR_SEGUNDO)));
        return wav.array();
    }
}
