/*
 * Shows the signed-in executive's notification history as a list, fetched from the server by an
 * XMLService read filtered on the session's IdUsuario. onCreate builds the bar and looks up the
 * views, then requestCamposIniciales sends the request. On success, each returned
 * HistoricoNotificaciones table goes through cargarHistorialNotificaciones, which turns its rows
 * into HistorialNotificaciones items with a readable date and shows either the list or an
 * empty-state panel. Pull-to-refresh and the failure alert's retry both rerun the same request.
 * Tapping an item plays a short animation and then opens the report notice or the appointment
 * notification screen, depending on the notification type.
 */
package com.caldedex.mobile.alertaLead;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.AdaptadorHistorialNotificaciones;
import com.caldedex.mobile.alertaLead.modelo.HistorialNotificaciones;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

public class CaldedexMobileHistrorialNotificaciones extends GlobalActivity {
    ListView historialNotificaciones;
    /**
     * Month names indexed by month number minus one, so a month field of "03" maps to index 2,
     * "Marzo".
     */
    String meses[] = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private DatosDeSesion sesion;
    FrameLayout divNoNotif;
    Animation anim_2;
    private DisplayMetrics metrics;
    SwipeRefreshLayout swiperefresh;
    /**
     * Rebuilt on every successful load; the item click handler reads it by position, so it must
     * stay the same list that was handed to the adapter.
     */
    ArrayList<HistorialNotificaciones> notificaciones;
    private static String TAG = "CaldedexMobileHistrorialNotificaciones";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sesion = getDatosDeSession();
        metrics = new DisplayMetrics();

        barraPersonalizada("Historial Alertas", R.layout.activity_caldedex_mobile_histrorial_notificaciones);
        inicializar();
        requestCamposIniciales();
    }

    private void requestCamposIniciales() {
        XMLService xml = initXMLService(this, "read.xml", true);
        // Asks only for the rows whose IdEjecutivo equals the session's IdUsuario.
        xml.initTable("HistoricoNotificaciones", new XmlTableFilter("IdEjecutivo", sesion.getValue("IdUsuario")));
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only tables named HistoricoNotificaciones are loaded; any other table in the
                // response is ignored.
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("HistoricoNotificaciones"))
                            cargarHistorialNotificaciones(xmlObject.getTables().get(i));
                    }
                }
                // The refresh spinner is cleared 3000 ms after a successful response, whether or
                // not a matching table was found.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                    }
                }, 3000);
            }

            @Override
            public void onFailedRequest(String s) {
                // On failure an alert is shown, and when it reports the connection ready the whole
                // request is sent again.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(s);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CaldedexMobileHistrorialNotificaciones.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The progress dialog is opened here, before execute, and closed in the success callback.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Historico Notificaciones -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Maps each row to a HistorialNotificaciones by column position, sets the list or empty-state
     * visibility, and attaches a fresh adapter and click listener. A null table changes nothing.
     */
    private void cargarHistorialNotificaciones(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null) {
            notificaciones = new ArrayList<>();
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (!rows.isEmpty()) {
                for (int i = 0; i < rows.size(); i++) {
                    HistorialNotificaciones historial = new HistorialNotificaciones();
                    String notificacion;
                    String mensaje;
                    // Columns are read by position: 0 notification id, 1 prospect id, 2 title, 3
                    // message, 4 type, 5 date-time. Missing ids and type default to "0", and
                    // missing text defaults to "".
                    notificacion = rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "0";
                    historial.setIdNotificacion(notificacion);
                    String idProspecto;
                    idProspecto = rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "0";
                    historial.setIdProspecto(idProspecto);
                    String mensajeNotificaicon;
                    mensajeNotificaicon = rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "";
                    historial.setTituloNotificacion(mensajeNotificaicon);
                    mensaje = rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "";
                    historial.setMensajeNotificaicon(mensaje);
                    String tipo;
                    tipo = rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "0";
                    historial.setTipoNotificacion(tipo);
                    String fechaHora;
                    fechaHora = rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "1900-01-01 00:00:00";
                    // The value is expected as "yyyy-MM-dd HH:mm:ss". Splitting on the space gives
                    // the date and the time, and the date is then split on hyphens.
                    String[] hora = fechaHora.split("\\ ");
                    String[] fecha = hora[0].split("\\-");
                    historial.setHora(hora[1]);
                    // Reorders the date as day, month name, year; for example, parts yyyy, "03",
                    // "15" become "15 Marzo yyyy". The default value gives "01 Enero 1900" with
                    // hora "00:00:00".
                    historial.setFecha(fecha[2] + " " + meses[Integer.parseInt(fecha[1]) - 1] + " " + fecha[0]);
                    notificaciones.add(historial);
                }
                divNoNotif.setVisibility(View.GONE);
                swiperefresh.setVisibility(View.VISIBLE);
                historialNotificaciones.setVisibility(View.VISIBLE);
            } else {
                // With no rows, both the list and the swipe layout are hidden and only the
                // no-notifications panel stays visible.
                swiperefresh.setVisibility(View.GONE);
                historialNotificaciones.setVisibility(View.GONE);
                divNoNotif.setVisibility(View.VISIBLE);
            }
            // The adapter is set even when the list is empty, so items from an earlier load are
            // replaced.
            AdaptadorHistorialNotificaciones adaptador = new AdaptadorHistorialNotificaciones(this, R.layout.item_historial_notificaciones, R.id.historialNotificaciones, notificaciones);
            historialNotificaciones.setAdapter(adaptador);
            historialNotificaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Slides the tapped row in from the screen height down to its place while
                    // shifting x from -10 to 10, over 60 ms and repeated once.
                    anim_2 = new TranslateAnimation(-10, 10, metrics.heightPixels, 0);
                    anim_2.setDuration(60);
                    anim_2.setRepeatCount(1);
                    anim_2.reset();
                    view.startAnimation(anim_2);
                    // Navigation waits 60 ms, the length of one animation pass, so the animation
                    // starts before the next screen opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Type "28" opens the report notice. The "noti" extra makes that
                            // screen's back action return here instead of opening the main menu.
                            if (notificaciones.get(position).getTipoNotificacion().equals("28")) {
                                Intent i = new Intent(CaldedexMobileHistrorialNotificaciones.this, CaldedexMobileReporteAviso.class);
                                i.putExtra("noti", "1");
                                startActivity(i);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            } else {
                                // Every other type opens the appointment notification screen with
                                // the prospect id, title and type.
                                Intent i = new Intent(CaldedexMobileHistrorialNotificaciones.this, CaldedexMobileNotificacionCita.class);
                                i.putExtra("IdProspecto", notificaciones.get(position).getIdProspecto());
                                i.putExtra("Mensaje", notificaciones.get(position).getTituloNotificacion());
                                i.putExtra("Tipo", notificaciones.get(position).getTipoNotificacion());
                                startActivity(i);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                        }
                    }, 60);
                }
            });
        }
    }

    /**
     * Looks up the views that later loads use and wires pull-to-refresh to repeat the server
     * request. onCreate calls it before requestCamposIniciales because the success path uses
     * swiperefresh.
     */
    private void inicializar() {
        divNoNotif = (FrameLayout) findViewById(R.id.divNoNotif);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        historialNotificaciones = (ListView) findViewById(R.id.historialNotificaciones);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCamposIniciales();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes this screen with a slide-right transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Home/Up button acts as back; every item, handled or not, returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
