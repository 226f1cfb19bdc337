package com.caldedex.mobile.testing;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldedex.mobile.common.CALDEDEXConstants;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

/**
 * Test-side starter of the stand-in for the dealer backend (stubs/server): starts it once per
 * test JVM on https://127.0.0.1:8080 and points the app at it. The server is loaded by the system
 * class loader, so Robolectric sandboxes share the one instance.
 */
public final class StandInServer {

    /** The services version of the URLs (https://127.0.0.1:8080/xml/servicios/BASE/mobile/). */
    public static final String BASE = "8.0";

    private StandInServer() {
    }

    /**
     * Starts the server unless this JVM already runs it. Test JVMs that run at the same time on
     * this machine take turns: the first holds a file lock on the ports until it ends.
     */
    public static void ensureStarted() {
        Properties global = System.getProperties();
        synchronized (global) {
            if (global.get(LOCK) == null) {
                try {
                    global.put(LOCK, FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), LOCK),
                            StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock());
                } catch (IOException e) {
                    throw new IllegalStateException("Stand-in server lock", e);
                }
            }
        }
        call("asegurarIniciado");
    }

    private static final String LOCK = "caldedex-standin.lock";

    /** Puts the database back to the seed data (schema.sql, seed.sql, tables/*.sql). */
    public static void resetData() {
        call("reiniciarDatos");
    }

    /**
     * Starts the server and sets the app's web services settings the way the app keeps them
     * (SharedPreferences setWebServicesSettings: environment localhost, version, ip).
     */
    public static void configureApp(Context context) {
        ensureStarted();
        SharedPreferences.Editor editor = context.getSharedPreferences("setWebServicesSettings", Context.MODE_PRIVATE).edit();
        editor.putString("environment", "localhost");
        editor.putString("version", BASE);
        editor.putString("ip", "127.0.0.1");
        editor.commit();
        CALDEDEXConstants.getInstance().setConstantsEnvironment("localhost", BASE, "127.0.0.1");
    }

    private static void call(String method) {
        try {
            Class.forName("com.caldedex.stubs.server.ServidorSimulado", true, ClassLoader.getSystemClassLoader())
                    .getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Stand-in server: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Stand-in server not on the test class path", e);
        }
    }
}
