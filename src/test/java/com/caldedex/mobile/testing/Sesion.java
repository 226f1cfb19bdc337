package com.caldedex.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.InicioNuevo;
import com.caldedex.mobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * The app's own start for tests, against the stand-in server (StandInServer), on Robolectric:
 * <pre>
 *   InicioNuevo inicio = Sesion.iniciar();        // seed data, setWebServicesSettings, launcher → login screen
 *   Activity menu = Sesion.ingresar(inicio, Sesion.GERENTE, Sesion.CLAVE_GERENTE); // types, taps → the menu
 *   Sesion.tocar(Sesion.vista(menu, "Consultar Prospectos"));                     // a finger's tap on a text
 *   Activity busqueda = Sesion.abrirSiguiente(menu);   // the screen that tap started, built, its data loaded
 *   CALDEDEXMobileDesktopActivity escritorio = Sesion.escritorio();  // the Flutter host (session stays)
 *   Sesion.desdeDart(escritorio, "navToNative/1", null);             // Dart's call on com.caldedex/navigation
 *   Activity captura = Sesion.abrirSiguiente(escritorio);
 * </pre>
 * Robolectric starts no activity by itself: abrirSiguiente builds the one an activity started
 * (system ones such as permission requests are skipped). esperar polls a condition while idling the
 * main looper; esperarTareas waits for the AsyncTasks (server requests) and their replies; pasar
 * lets the app's clock run (what a screen posts for later).
 * textos lists the texts on screen, textosDialogo those of the dialog on top; servidor queries
 * what the stand-in server's database holds, descargar fetches what it serves at a URL.
 */
public final class Sesion {

    public static final String GERENTE = "laura.mendez@autosdelvalle.example";
    public static final String CLAVE_GERENTE = "Gerente2024";
    /** Profile 3 with an expired password (login sends to renewal). */
    public static final String ASESOR_VENCIDO = "jorge.ramirez@autosdelvalle.example";
    public static final String CLAVE_ASESOR = "Asesor2024";
    public static final String CANAL = "com.caldedex/navigation";
    public static long limiteMs = 20000;

    private Sesion() {
    }

    /** Seed data back, settings pointing at the stand-in, InicioNuevo launched (created, resumed, shown). */
    public static InicioNuevo iniciar() {
        StandInServer.configureApp(RuntimeEnvironment.getApplication());
        StandInServer.resetData();
        InicioNuevo inicio = Robolectric.buildActivity(InicioNuevo.class).setup().get();
        inactivo();
        return inicio;
    }

    /**
     * Types eMail and password into the login fragment shown by activity, taps its button and
     * returns the activity the app starts next (the menu, or the renewal screen), built and shown.
     */
    public static Activity ingresar(Activity activity, String eMail, String password) {
        teclear(activity, eMail, password);
        return abrirSiguiente(activity);
    }

    /** Types eMail and password into the login fragment and taps its button (no waiting). */
    public static void teclear(Activity activity, String eMail, String password) {
        ((EditText) activity.findViewById(R.id.LogineMail)).setText(eMail);
        ((EditText) activity.findViewById(R.id.LoginPassword)).setText(password);
        ((Button) activity.findViewById(R.id.LoginButton)).performClick();
    }

    /** The seeded manager logged in from the start: the menu screen. */
    public static Activity entrar() {
        return ingresar(iniciar(), GERENTE, CLAVE_GERENTE);
    }

    /** Waits until activity starts another of the app's activities, then builds it from that intent and shows it. */
    public static Activity abrirSiguiente(Activity activity) {
        return abrir(siguienteIntent(activity));
    }

    /** Waits until activity starts an activity of the app (system ones, e.g. permission requests, are skipped). */
    public static Intent siguienteIntent(Activity activity) {
        AtomicReference<Intent> siguiente = new AtomicReference<>();
        esperar(() -> {
            for (Intent i; siguiente.get() == null && (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (i.getComponent() != null) siguiente.set(i);
            return siguiente.get() != null;
        });
        return siguiente.get();
    }

    /** Builds the activity an intent names, runs it up to resumed and visible, and idles. */
    @SuppressWarnings("unchecked")
    public static Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
            esperarTareas();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError("No activity class for " + intent, e);
        }
    }

    /**
     * The Flutter host (CALDEDEXMobileDesktopActivity), built and shown, its requests answered; the
     * Flutter UI it starts is the test's part (desdeDart), so that start is taken off its list.
     */
    public static CALDEDEXMobileDesktopActivity escritorio() {
        CALDEDEXMobileDesktopActivity escritorio = Robolectric.buildActivity(CALDEDEXMobileDesktopActivity.class).setup().get();
        esperarTareas();
        while (shadowOf(escritorio).getNextStartedActivity() != null) ;
        return escritorio;
    }

    /**
     * Plays the Dart side: delivers method(arguments) on the channel of host's engine, idles and
     * returns the answer given to the result (null if none). Fails when host registered no handler.
     */
    public static Object desdeDart(Activity host, String method, Object arguments) {
        AtomicReference<Object> respuesta = new AtomicReference<>();
        if (!DartExecutor.deliverFromDart(host, CANAL, new MethodCall(method, arguments), respuesta::set)) {
            throw new AssertionError("No handler on " + CANAL + " for " + host);
        }
        inactivo();
        return respuesta.get();
    }

    /**
     * What the stand-in server holds now: runs sql (values as ? parameters) on its database and
     * returns each row as its columns joined by " | " (NULL as "null"); none for an update.
     */
    public static List<String> servidor(String sql, Object... valores) {
        try {
            Driver h2 = (Driver) Class.forName("org.h2.Driver", true, ClassLoader.getSystemClassLoader())
                    .getDeclaredConstructor().newInstance();
            try (Connection conexion = h2.connect("jdbc:h2:mem:servidorsimulado;DB_CLOSE_DELAY=-1;"
                    + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
                 PreparedStatement consulta = conexion.prepareStatement(sql)) {
                for (int i = 0; i < valores.length; i++) consulta.setObject(i + 1, valores[i]);
                List<String> filas = new ArrayList<>();
                if (!consulta.execute()) return filas;
                try (ResultSet rs = consulta.getResultSet()) {
                    while (rs.next()) {
                        StringBuilder fila = new StringBuilder();
                        for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                            fila.append(c > 1 ? " | " : "").append(rs.getString(c));
                        filas.add(fila.toString());
                    }
                }
                return filas;
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new AssertionError("Stand-in server database: " + e, e);
        }
    }

    /** What a GET of url gives (the stand-in server's files: documents, recordings, photos); fails unless 200. */
    public static byte[] descargar(String url) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            if (conexion.getResponseCode() != 200) throw new AssertionError(url + ": " + conexion.getResponseCode());
            try (InputStream cuerpo = conexion.getInputStream()) {
                return cuerpo.readAllBytes();
            }
        } catch (IOException e) {
            throw new AssertionError(url + ": " + e, e);
        }
    }

    /** Polls condicion, idling the main looper between polls, until it holds or limiteMs passes. */
    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + limiteMs;
        while (true) {
            inactivo();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("Timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no AsyncTask runs or waits (the server requests) and the main looper has run
     * what their replies posted, so a screen has loaded what it asked for.
     */
    public static void esperarTareas() {
        ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quietas = {0};
        esperar(() -> {
            boolean quieto = tareas.getActiveCount() == 0 && tareas.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietas[0] = quieto ? quietas[0] + 1 : 0;
            return quietas[0] >= 3;
        });
    }

    /**
     * Taps view as a finger would: scrolled into sight, down and up at the centre of its visible part
     * through its window's root, then half a second passes (tap timeout, a frame, a row's animation).
     */
    public static void tocar(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        inactivo();
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) throw new AssertionError("not in sight: " + view);
        long t = SystemClock.uptimeMillis();
        View raiz = view.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY(), 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, visible.exactCenterX(), visible.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The first shown TextView (or Button) of activity whose text is texto. */
    public static TextView vista(Activity activity, String texto) {
        return vista(activity.getWindow().getDecorView(), texto);
    }

    /** The first shown TextView (or Button) of the dialog shown last whose text is texto. */
    public static TextView vistaDialogo(String texto) {
        return vista(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texto);
    }

    private static TextView vista(View raiz, String texto) {
        for (TextView v : textosVisibles(raiz, new ArrayList<>()))
            if (texto.contentEquals(v.getText())) return v;
        throw new AssertionError("\"" + texto + "\" not on screen: " + textos(raiz));
    }

    /** The texts shown on activity's window, in layout order. */
    public static List<String> textos(Activity activity) {
        return textos(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last (title, message, buttons), or an empty list. */
    public static List<String> textosDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo == null || !dialogo.isShowing() ? new ArrayList<>() : textos(dialogo.getWindow().getDecorView());
    }

    private static List<String> textos(View raiz) {
        List<String> textos = new ArrayList<>();
        for (TextView v : textosVisibles(raiz, new ArrayList<>()))
            if (v.getText().length() > 0) textos.add(v.getText().toString());
        return textos;
    }

    private static List<TextView> textosVisibles(View v, List<TextView> lista) {
        if (!v.isShown()) return lista;
        if (v instanceof TextView) lista.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textosVisibles(((ViewGroup) v).getChildAt(i), lista);
        return lista;
    }

    /** Lets ms of the app's clock pass (what the main looper had posted for later runs), then waits for the tasks. */
    public static void pasar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        esperarTareas();
    }

    /** Runs what is due on the main looper. */
    public static void inactivo() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device has a camera app, and the app may use the camera. */
    public static void conCamara() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowPackageManager paquetes = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camara = paquetes.addActivityIfNotPresent(new ComponentName("com.android.camera", "Camara")).getComponentName();
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        paquetes.addIntentFilterForActivity(camara, captura);
    }
}
