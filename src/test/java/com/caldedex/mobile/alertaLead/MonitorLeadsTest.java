/*
 * Exercises the lead monitoring screens as the app reaches them. Each test enters through the
 * desktop activity by calling a Flutter channel, then follows taps from screen to screen with the
 * Sesion helpers and checks texts and the intents each screen starts. The figures asserted are
 * this month's and last month's leads held by the server. abrirMonitor and abrirNotificacion set
 * the escritorio field on the way in. Tests that turn the phone build the activity with an
 * ActivityController instead, so that recreate can rebuild it while a dialog or list is showing.
 */
package com.caldedex.mobile.alertaLead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.directorioContacto.CALDEDEXMobileDirectorioContactoActivity;
import com.caldedex.mobile.testing.Sesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * BDC lead monitoring as the app reaches it: the Flutter home calls navToNative/14 (the menu's
 * "Performance digital (Beta)") and a lead push arrives through openNotificaciones; the screens
 * read the seeded leads of the stand-in server (7 this month, 4 the previous one; 4 at
 * "Autos del Valle", 3 at "Autos del Valle Norte").
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorLeadsTest {

    /**
     * Indexed by Calendar.MONTH, which counts from 0, so MESES[0] is January; it builds the "Month
     * Year" heading the monitor shows.
     */
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    private CALDEDEXMobileDesktopActivity escritorio;

    /** The manager logged in, the Flutter home shown and its "Performance digital" option called. */
    private Activity abrirMonitor() {
        Sesion.entrar();
        escritorio = Sesion.escritorio();
        // The call has no arguments; the desktop answers by starting the monitor's intent, which
        // abrirSiguiente opens.
        Sesion.desdeDart(escritorio, "navToNative/14", null);
        return Sesion.abrirSiguiente(escritorio);
    }

    /**
     * Sesion.tocar after scrolling the view into sight, at its visible centre (the next-month arrow
     * is a rotated back arrow); then time passes, after which a list confirms a row's tap.
     */
    /** Half a second passes: the tap timeout, a frame, the short delays of a row's animation. */
    private static void pasar() {
        // Advances the main looper's clock by 500 ms and runs everything posted with delays up to
        // then, which running only the tasks due now would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void contiene(List<String> textos, String... seguidos) {
        // Passes only if the values appear next to each other in this order. For example, "Mes
        // actual", "7", "Mes anterior" fails if any text sits between them. The message prints the
        // run sought and the full list.
        assertTrue(Arrays.toString(seguidos) + " in " + textos, Collections.indexOfSubList(textos, Arrays.asList(seguidos)) >= 0);
    }

    @Test
    public void elMonitorMuestraLosIndicadoresDelMesYSusCifrasPorDistribuidor() {
        Activity monitor = abrirMonitor();
        // The percentage checked below is the effective leads' share of those received: 6 / 7 =
        // 85.71 %.
        assertTrue(monitor instanceof CaldedexMobileLeadActivity);
        // The received leads carry no percentage; the others their share of them.
        contiene(Sesion.textos(monitor), "Leads recibidos", "7", "Leads que el BDC recibió en el mes",
                "Leads efectivos", "6", "85.71 ");

        Sesion.tocar(Sesion.vista(monitor, "Leads recibidos"));
        Activity indicador = Sesion.abrirSiguiente(monitor);
        List<String> textos = Sesion.textos(indicador);
        // 75.00% is the change from 4 last month to 7 this month, (7 - 4) / 4 = 0.75. Per
        // distributor, 4 / 7 = 57.14 % and 3 / 7 = 42.86 %.
        contiene(textos, "Mes actual", "7", "Mes anterior", "4", "75.00%");
        contiene(textos, "FLUJO POR DISTRIBUIDOR", "Total: 7", "Autos del Valle", "4", "57.14 %",
                "Autos del Valle Norte", "3", "42.86 %");
    }

    @Test
    public void elegirUnDistribuidorFiltraLosIndicadores() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(monitor.findViewById(R.id.filter));
        Sesion.esperarTareas();
        // The filter is a DialogFragment tagged Alerta; the spinners live in its Dialog, not in
        // the activity's views.
        Dialog filtro = ((DialogFragment) ((CaldedexMobileLeadActivity) monitor).getSupportFragmentManager()
                .findFragmentByTag("Alerta")).getDialog();
        Spinner marcas = filtro.findViewById(R.id.spMarca);
        assertEquals("Arcadia", marcas.getAdapter().getItem(1));
        // Choosing the brand loads its distributors, hence the wait before the distributor spinner
        // is read.
        marcas.setSelection(1);
        Sesion.esperarTareas();
        Spinner distribuidores = filtro.findViewById(R.id.spDistribuidores);
        // Three entries: position 0 and the two distributors at 1 and 2.
        assertEquals(3, distribuidores.getAdapter().getCount());
        assertEquals("Autos del Valle", distribuidores.getAdapter().getItem(1));
        assertEquals("Autos del Valle Norte", distribuidores.getAdapter().getItem(2));
        distribuidores.setSelection(2);
        // Lets the selection settle on the main looper before Aplicar reads it.
        Sesion.inactivo();
        Sesion.tocar(filtro.findViewById(R.id.btnAplicar));
        Sesion.esperarTareas();

        // Autos del Valle Norte alone: 3 received, 2 effective, 2 / 3 = 66.67 %.
        contiene(Sesion.textos(monitor), "Leads recibidos", "3", "Leads que el BDC recibió en el mes",
                "Leads efectivos", "2", "66.67 ");
    }

    @Test
    public void unaMarcaSinOrigenNiDistribuidorTambienFiltraLosIndicadores() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(monitor.findViewById(R.id.filter));
        Sesion.esperarTareas();
        Dialog filtro = ((DialogFragment) ((CaldedexMobileLeadActivity) monitor).getSupportFragmentManager()
                .findFragmentByTag("Alerta")).getDialog();
        ((Spinner) filtro.findViewById(R.id.spOrigen)).setSelection(0);
        // Origin goes back to position 0 and no distributor is chosen, so only the brand narrows
        // the figures.
        Sesion.esperarTareas();
        ((Spinner) filtro.findViewById(R.id.spMarca)).setSelection(1);
        Sesion.esperarTareas();
        Sesion.tocar(filtro.findViewById(R.id.btnAplicar));
        Sesion.esperarTareas();

        // Arcadia's leads of the month, at both distributors.
        contiene(Sesion.textos(monitor), "Leads recibidos", "6", "Leads que el BDC recibió en el mes");
    }

    @Test
    public void unDesgloseAbreLaTablaDeDetalleConSusLeads() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(Sesion.vista(monitor, "Leads recibidos"));
        Activity indicador = Sesion.abrirSiguiente(monitor);
        // A distributor's row in the breakdown opens the detail table for that distributor's
        // leads.
        Sesion.tocar(Sesion.vista(indicador, "Autos del Valle Norte"));
        Activity detalle = Sesion.abrirSiguiente(indicador);

        assertTrue(detalle instanceof CaldedexMobileDetalleCierre);
        List<String> textos = Sesion.textos(detalle);
        assertTrue(textos.toString(), textos.contains("Detalle Leads recibidos"));
        assertTrue(textos.toString(), textos.contains("Autos del Valle Norte"));
        // Three names, matching the 3 leads counted for Autos del Valle Norte.
        for (String prospecto : new String[]{"Óscar Mejía Paz", "Diana Rojas Luna", "Elisa Navarro Gil"})
            assertTrue(prospecto + " in " + textos, textos.contains(prospecto));
    }

    /** The lead push of María García's show: its notification screen, its card filled. */
    private Activity abrirNotificacion() {
        Sesion.entrar();
        escritorio = Sesion.escritorio();
        Map<String, Object> argumentos = new HashMap<>();
        // The payload goes as one JSON string under the key json, not as separate map entries.
        argumentos.put("json", "{\"estado\":\"21\",\"titulo\":\"Cita show\",\"mensaje\":\"María García llegó a su cita\",\"r\":\"1001\"}");
        Sesion.desdeDart(escritorio, "openNotificaciones", argumentos);
        Activity notificacion = Sesion.abrirSiguiente(escritorio);
        assertTrue(notificacion instanceof CaldedexMobileNotificacionCita);
        // The card is filled when the transparent screen it opens over itself returns.
        Intent transicion = Sesion.siguienteIntent(notificacion);
        // Robolectric does not start the screen the notification launches, so its return is
        // delivered by hand; inactivo then runs what the result starts.
        shadowOf(notificacion).receiveResult(transicion, Activity.RESULT_CANCELED, null);
        Sesion.inactivo();
        return notificacion;
    }

    @Test
    public void unPushDeLeadAbreLaNotificacionConSusDatos() {
        Activity notificacion = abrirNotificacion();

        List<String> textos = Sesion.textos(notificacion);
        assertTrue(textos.toString(), textos.contains("CITA SHOW"));
        // 200.00% is the change from 1 last month to 3 this month: (3 - 1) / 1 = 2.
        contiene(textos, "Mes actual", "3", "Mes anterior", "1", "200.00%");
        contiene(textos, "Prospecto", "María Elena García López");
        contiene(textos, "Distribuidor", "Autos del Valle", "Ejecutivo", "Jorge Ramírez");
        contiene(textos, "Observaciones", "Busca SUV familiar");
    }

    /** The shows screen's distributor list, open while the phone turns, still picks a distributor. */
    @Test
    public void laListaDeDistribuidoresSigueAlGirarLaPantalla() {
        Activity notificacion = abrirNotificacion();
        shadowOf(notificacion).clickMenuItem(R.id.notificaciones);
        // The shows screen is built from the intent the menu option started, held in a controller
        // so that recreate is available.
        ActivityController<CaldedexMobileCitasShow> citas =
                Robolectric.buildActivity(CaldedexMobileCitasShow.class, Sesion.siguienteIntent(notificacion)).setup();
        Sesion.esperarTareas();
        Sesion.tocar(citas.get().findViewById(R.id.filter));
        // The activity is destroyed and rebuilt while the distributor list opened by the filter
        // tap is showing; the tap below goes to the list as it stands after the rebuild.
        citas.recreate();
        Sesion.esperarTareas();
        Sesion.tocar(Sesion.vistaDialogo("Autos del Valle Norte"));
        Sesion.esperarTareas();
        // The title must name the chosen distributor, so the list that survived the rebuild is
        // tied to the new activity.
        assertEquals("Autos del Valle Norte", ((TextView) citas.get().findViewById(R.id.spTitulo)).getText().toString());
    }

    @Test
    public void elHistorialListaLasDosAlertasYCadaUnaAbreSuPantalla() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(Sesion.vista(monitor, "Historial"));
        Activity historial = Sesion.abrirSiguiente(monitor);
        List<String> textos = Sesion.textos(historial);
        // The daily report comes first: its title and message are the first two texts, and the
        // lead alert's texts come somewhere after.
        contiene(textos.subList(0, 2), "Reporte BDC", "Tu reporte de análisis diario BDC está listo");
        assertTrue(textos.toString(), textos.contains("Cita show") && textos.contains("María García llegó a su cita"));
        assertEquals(2, ((android.widget.ListView) historial.findViewById(R.id.historialNotificaciones)).getCount());

        // A lead event opens its notification; the daily report its notice.
        Sesion.tocar(Sesion.vista(historial, "Cita show"));
        // Nothing is opened: the started intent is read for its target class and the extras
        // carried from the alert.
        Intent cita = Sesion.siguienteIntent(historial);
        assertEquals(CaldedexMobileNotificacionCita.class.getName(), cita.getComponent().getClassName());
        assertEquals("21", cita.getStringExtra("Tipo"));
        assertEquals("1001", cita.getStringExtra("IdProspecto"));
        Sesion.tocar(Sesion.vista(historial, "Reporte BDC"));
        assertEquals(CaldedexMobileReporteAviso.class.getName(), Sesion.siguienteIntent(historial).getComponent().getClassName());
    }

    @Test
    public void performanceDigitalMuestraSuCuadricula() {
        Activity monitor = abrirMonitor();
        // The menu item switches the monitor to its grid; pasar runs the delayed steps of that
        // switch.
        shadowOf(monitor).clickMenuItem(R.id.ledslist);
        pasar();
        GridView cuadricula = monitor.findViewById(R.id.gridLeads);
        assertEquals(View.VISIBLE, cuadricula.getVisibility());
        assertEquals(View.GONE, monitor.findViewById(R.id.listLeads).getVisibility());
        assertEquals(8, cuadricula.getCount());
        contiene(Sesion.textos(monitor), "Leads recibidos", "7", "Leads que el BDC recibió en el mes",
                "Leads efectivos", "6", "85.71 ");
        // Citas is 4 of the 7 received: 4 / 7 = 57.14 %.
        contiene(Sesion.textos(monitor), "Citas", "4", "57.14 ");
    }

    @Test
    public void unaAlertaEncendidaQuedaGuardada() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(Sesion.vista(monitor, "Alertas"));
        Activity configuracion = Sesion.abrirSiguiente(monitor);
        // Six alert kinds; cita show starts on and queja off.
        assertEquals(6, ((android.widget.ListView) configuracion.findViewById(R.id.contenedorConfigNotificacion)).getCount());
        assertTrue(interruptor(configuracion, "Notificación de cita show").isChecked());
        assertFalse(interruptor(configuracion, "Notificación de queja").isChecked());

        // The tap's saving runs in tasks awaited here. The screen is then finished and opened
        // again, so the switch is read from a newly built screen rather than the one tapped.
        Sesion.tocar(interruptor(configuracion, "Notificación de queja"));
        Sesion.esperarTareas();
        configuracion.finish();
        Sesion.tocar(Sesion.vista(monitor, "Alertas"));
        assertTrue(interruptor(Sesion.abrirSiguiente(monitor), "Notificación de queja").isChecked());
    }

    private static CompoundButton interruptor(Activity configuracion, String alerta) {
        // A label and its switch (id flag) share one parent row, so the switch is found from the
        // label's parent.
        return ((View) Sesion.vista(configuracion, alerta).getParent()).findViewById(R.id.flag);
    }

    /** The month moves back down to the first month with leads and forward up to the current one. */
    @Test
    public void elMesSeRecorreSoloEntreElPrimerMesConLeadsYElActual() {
        Activity monitor = abrirMonitor();
        // The monitor starts on the current month, so the forward arrow is refused at once with a
        // dialog of title, message and button.
        Sesion.tocar(monitor.findViewById(R.id.sigFecha));
        assertEquals(Arrays.asList("¡Error!", "No se puede realizar una consulta\nsuperior al mes actual", "Aceptar"), Sesion.textosDialogo());

        // One step back shows the previous month, and the arithmetic handles a year change: from
        // January the heading becomes Diciembre of the year before, with its 4 received leads.
        Sesion.tocar(monitor.findViewById(R.id.atrasFecha));
        Sesion.esperarTareas();
        Calendar anterior = Calendar.getInstance();
        anterior.add(Calendar.MONTH, -1);
        contiene(Sesion.textos(monitor), MESES[anterior.get(Calendar.MONTH)] + " " + anterior.get(Calendar.YEAR));
        contiene(Sesion.textos(monitor), "Leads recibidos", "4");

        // The previous month is the first with leads, so a further step back is refused with a
        // different message.
        Sesion.tocar(monitor.findViewById(R.id.atrasFecha));
        assertEquals(Arrays.asList("¡Error!", "No se puede realizar ésta consulta", "Aceptar"), Sesion.textosDialogo());
    }

    /** The phone's contacts: two people with a number each (what the contacts provider gives). */
    public static class ContactosDelTelefono extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows, whatever the URI, selection or order. The columns
         * are the caller's projection, and addRow throws if it does not hold exactly two, so the
         * caller must ask for name then number.
         */
        @Override public Cursor query(Uri uri, String[] columnas, String seleccion, String[] args, String orden) {
            MatrixCursor cursor = new MatrixCursor(columnas);
            cursor.addRow(new Object[]{"Ana Torres", "5512345678"});
            cursor.addRow(new Object[]{"Bruno Díaz", "5587654321"});
            return cursor;
        }
        /**
         * Type lookups and writes do nothing: null URIs and zero counts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues valores) { return null; }
        @Override public int delete(Uri uri, String seleccion, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues valores, String seleccion, String[] args) { return 0; }
    }

    @Test
    public void elDirectorioListaLosContactosYUnoMarcaSuNumero() {
        Activity monitor = abrirMonitor();
        // Both the permission and the provider under the contacts authority must be in place
        // before the directory screen is opened.
        shadowOf(monitor.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactosDelTelefono());
        Sesion.tocar(Sesion.vista(monitor, "Directorio"));
        Activity directorio = Sesion.abrirSiguiente(monitor);

        assertTrue(directorio instanceof CALDEDEXMobileDirectorioContactoActivity);
        contiene(Sesion.textos(directorio), "Ana Torres", "5512345678", "Bruno Díaz", "5587654321");
        Sesion.tocar(Sesion.vista(directorio, "Bruno Díaz"));
        Intent marcar = shadowOf(directorio).getNextStartedActivity();
        // Tapping a contact starts a dial intent carrying that contact's number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals("tel:5587654321", marcar.getDataString());
    }

    @Test
    public void laGrabacionDeUnContactoDelProspectoSeReproduce() {
        Activity notificacion = abrirNotificacion();
        Sesion.tocar(notificacion.findViewById(R.id.tvDetalleProspecto));
        Activity detalle = Sesion.abrirSiguiente(notificacion);
        Sesion.esperarTareas();
        Sesion.tocar(Sesion.vista(detalle, "Datos del Prospecto"));
        Sesion.tocar(Sesion.vista(detalle, "Detalle de Contacto"));
        // The first shown row image in the window, found after the two taps above expand the
        // contact details, is what starts the player's intent.
        Sesion.tocar(primera(detalle.getWindow().getDecorView(), CALDEDEXTableRowImageView.class));
        Intent grabacion = Sesion.siguienteIntent(detalle);
        // The extra holds a path relative to the server's base URL, which is joined below.
        assertEquals("grabaciones/8101-1.wav", grabacion.getStringExtra("url"));
        // The server serves the recording the player opens: a WAV clip.
        String url = CALDEDEXConstants.getInstance().getUrlBase() + "grabaciones/8101-1.wav";
        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets: a WAV file
        // has RIFF at byte 0 and WAVE at byte 8.
        String audio = new String(Sesion.descargar(url), StandardCharsets.ISO_8859_1);
        assertTrue(audio.startsWith("RIFF") && audio.startsWith("WAVE", 8));

        // Robolectric's player needs media info registered for a data source before it is set:
        // 60000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity reproductor = Sesion.abrir(grabacion);
        assertTrue(reproductor instanceof CaldedexMobileReproductor);
        // Polls until the player's status text appears, since playback starts asynchronously.
        Sesion.esperar(() -> Sesion.textos(reproductor).contains("Reproduciendo grabación..."));
    }

    private static <T extends View> T primera(View v, Class<T> tipo) {
        // Depth-first in child order. A match must be shown, meaning it and its ancestors are
        // visible and attached, so hidden rows are passed over; null if none matches.
        if (tipo.isInstance(v) && v.isShown()) return tipo.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = primera(((android.view.ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        return null;
    }

    /** The monitor as abrirMonitor opens it, kept with its controller so that the phone can turn. */
    private ActivityController<CaldedexMobileLeadActivity> abrirMonitorQueGira() {
        Sesion.entrar();
        escritorio = Sesion.escritorio();
        Sesion.desdeDart(escritorio, "navToNative/14", null);
        ActivityController<CaldedexMobileLeadActivity> monitor =
                Robolectric.buildActivity(CaldedexMobileLeadActivity.class, Sesion.siguienteIntent(escritorio)).setup();
        // setup runs the lifecycle, but the monitor's loading tasks still need to finish before
        // taps.
        Sesion.esperarTareas();
        return monitor;
    }

    /** The dialog shown with tag "Alerta" on the monitor's screen. */
    private static Dialog alerta(ActivityController<CaldedexMobileLeadActivity> monitor) {
        return ((DialogFragment) monitor.get().getSupportFragmentManager().findFragmentByTag("Alerta")).getDialog();
    }

    /** An indicator's information, open while the phone turns, is shown again. */
    @Test
    public void laInformacionDeUnIndicadorSigueAlGirarLaPantalla() {
        ActivityController<CaldedexMobileLeadActivity> monitor = abrirMonitorQueGira();
        Sesion.tocar(monitor.get().findViewById(R.id.iconoInfo));
        // Recreate rebuilds the activity; afterwards lookups go through monitor.get(), the new
        // instance, whose fragment manager must hold the restored dialog.
        monitor.recreate();
        Sesion.esperarTareas();
        assertEquals("Leads que el BDC recibió en el mes", ((TextView) alerta(monitor).findViewById(R.id.subtitulo)).getText().toString());
    }

    /** The notice that no later month can be asked for, open while the phone turns, is shown again. */
    @Test
    public void elAvisoDelMesSigueAlGirarLaPantalla() {
        ActivityController<CaldedexMobileLeadActivity> monitor = abrirMonitorQueGira();
        Sesion.tocar(monitor.get().findViewById(R.id.sigFecha));
        monitor.recreate();
        Sesion.esperarTareas();
        // The same Alerta tag is used for this notice, so alerta finds it after the rebuild too.
        assertEquals("No se puede realizar una consulta\nsuperior al mes actual",
                ((TextView) alerta(monitor).findViewById(R.id.tvMensaje)).getText().toString());
    }

    /** An indicator opened without the filter extras (origin, subcampaign, source, distributor, brand) shows all its leads. */
    @Test
    public void unIndicadorAbiertoSinFiltrosMuestraSusLeads() {
        Activity monitor = abrirMonitor();
        Sesion.tocar(Sesion.vista(monitor, "Leads recibidos"));
        Intent indicador = Sesion.siguienteIntent(monitor);
        // The filter extras are removed from the intent the monitor built, so the indicator opens
        // without filters and must still count all 7.
        for (String filtro : new String[]{"IdOrigen", "IdSubcampan", "IdFuente", "IdDistribuidor", "IdMarca"})
            indicador.removeExtra(filtro);
        contiene(Sesion.textos(Sesion.abrir(indicador)), "FLUJO POR DISTRIBUIDOR", "Total: 7");
    }

    /** The subcampaign chart's detail opens under the subcampaign title. */
    @Test
    public void elDetalleDeSubcampanaLlevaSuTitulo() {
        Activity notificacion = abrirNotificacion();
        shadowOf(notificacion).clickMenuItem(R.id.notificaciones);
        Activity citas = Sesion.abrirSiguiente(notificacion);
        // The subcampaign chart's image opens the detail screen, which must carry the subcampaign
        // heading.
        Sesion.tocar(citas.findViewById(R.id.Img3Subcampana));
        assertTrue(Sesion.textos(Sesion.abrirSiguiente(citas)).contains("FLUJO POR SUBCAMPAÑA"));
    }

    /** A tapped distributor slice, reported on the page's bridge thread, scrolls its card strip on the main thread. */
    @Test
    public void unaRebanadaTocadaDesplazaSusTarjetasEnElHiloPrincipal() throws InterruptedException {
        Activity monitor = abrirMonitor();
        Sesion.tocar(Sesion.vista(monitor, "Leads recibidos"));
        Activity indicador = Sesion.abrirSiguiente(monitor);
        // The bridge object registered on the distributor chart's WebView under the name
        // SelectPie, fetched from the WebView's shadow.
        CaldedexMobileGlobalLeadsActivity.MyJavaScriptInterface puente = (CaldedexMobileGlobalLeadsActivity.MyJavaScriptInterface)
                shadowOf((WebView) indicador.findViewById(R.id.webViewFlujoPorDistribuidor)).getJavascriptInterface("SelectPie");
        AtomicReference<Thread> hiloDelDesplazamiento = new AtomicReference<>();
        // The listener records the thread each scroll of the card strip runs on.
        indicador.findViewById(R.id.scrollFlujoPorDistribuidor).setOnScrollChangeListener(
                (v, x, y, xAntes, yAntes) -> hiloDelDesplazamiento.set(Thread.currentThread()));
        // Calls the bridge from a new thread, standing where page JavaScript would call it off the
        // main thread; join waits for the call to return.
        Thread hiloDeLaPagina = new Thread(() -> puente.selectPieDistribuidor("1", "distribuidor"));
        hiloDeLaPagina.start();
        hiloDeLaPagina.join();
        // Whatever the call posted to the main looper runs here, and the scroll must then have
        // happened on the main thread.
        pasar();
        assertEquals(Looper.getMainLooper().getThread(), hiloDelDesplazamiento.get());
    }
}
