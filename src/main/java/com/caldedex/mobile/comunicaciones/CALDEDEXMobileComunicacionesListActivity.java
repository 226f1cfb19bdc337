/*
 * Asks the server for a summary per message type and shows it as a list, or an empty-state panel
 * when the reply has no rows. onCreate builds the screen and sends the "ResumenMensajes" read. Its
 * success callback fills tiposMensaje, which the item click handler later reads by position to
 * open the detail screen. A failed request offers a retry that sends the same request again. An OK
 * result from the detail reloads the list, and leaving by back or the home button reports
 * RESULT_OK to the caller.
 */
package com.caldedex.mobile.comunicaciones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Mensajes;

import java.util.ArrayList;

/**
 * Centro de comunicaciones: un renglón por tipo de mensaje (seguimientos, demostraciones,
 * valuaciones, avisos, mensajes de publicaciones...) con su resumen y la fecha del último. Al
 * tocarlo abre el detalle de ese tipo (CALDEDEXMobileComunicacionesDetailActivity), que marca
 * cada mensaje como leído al abrirlo.
 */
public class CALDEDEXMobileComunicacionesListActivity extends GlobalActivity {
    private final String TAG = CALDEDEXMobileComunicacionesListActivity.class.getSimpleName();
    private FrameLayout divNoNotif;
    private ListView listMensajes;
    /**
     * Filled only by cargarMensajes, so it is null until the first reply; rows can only be tapped
     * after it is set, because the adapter is built from this same list.
     */
    private ArrayList<Mensajes> tiposMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Centro de comunicaciones", R.layout.sicopmobilecomunicacioneslistactivity);
        inicializarCampos();
        requestMensajes();
    }

    private void inicializarCampos() {
        listMensajes = (ListView) findViewById(R.id.table);
        divNoNotif = (FrameLayout) findViewById(R.id.divNoNotif);

        listMensajes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes tiposMensaje directly, which holds because the adapter shows
                // this list in the same order.
                Mensajes tipo = tiposMensaje.get(position);
                Intent intent = new Intent(CALDEDEXMobileComunicacionesListActivity.this, CALDEDEXMobileComunicacionesDetailActivity.class);
                intent.putExtra("Titulo", tipo.getTitulo());
                intent.putExtra("Tipo", tipo.getTipo());
                // The role flags this screen received are passed on unchanged, and each is false
                // when this screen's intent lacks it.
                intent.putExtra("isMecanico", getIntent().getBooleanExtra("isMecanico", false));
                intent.putExtra("isLegal", getIntent().getBooleanExtra("isLegal", false));
                // Request code 1 is not checked on return; onActivityResult reacts to the result
                // code alone.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void requestMensajes() {
        XMLService request = initXMLService(this, "read.xml", true);
        DatosDeSesion sesion = getDatosDeSession();
        // The filters are taken from the session: the user id and the two enable flags, sent as
        // the session returns them.
        request.initTable("ResumenMensajes",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));

        request.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                // Only the first table of the reply is read. A reply with no tables shows a toast
                // and leaves any list already shown as it was.
                if (xml.getTables().size() > 0) {
                    cargarMensajes(xml.getTables().get(0));
                } else {
                    Toast.makeText(CALDEDEXMobileComunicacionesListActivity.this, "No se pudo obtener mensajes", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying reruns the whole method, so a new request is built and a new
                        // progress dialog is opened.
                        requestMensajes();
                    }
                });
                alert.generate(CALDEDEXMobileComunicacionesListActivity.this);
            }
        });

        // The dialog opens before execute and is closed in the success callback.
        initProgressDialog("Cargando, espere un momento...");
        request.execute();

        Log.i(TAG, "<-- XML Resumen Mensajes -->");
        Log.i(TAG, request.getXml());
    }

    /**
     * Columnas por posición: 0 tipo (el "Tipo" que pide el detalle), 1 título, 2 resumen,
     * 3 fecha del último mensaje (yyyy-MM-dd HH:mm), 4 leído ("0" si hay alguno sin leer).
     */
    private void cargarMensajes(XmlObject.XmlTable table) {
        // A new list on every load replaces the previous one, so a reload after the detail screen
        // drops old rows instead of appending to them.
        tiposMensaje = new ArrayList<>();
        for (XmlRow row : table.getRows()) {
            Mensajes mensajes = new Mensajes();
            mensajes.setTipo(row.valor(0));
            mensajes.setTitulo(row.valor(1));
            mensajes.setMensaje(row.valor(2));
            mensajes.setFecha(row.valor(3));
            mensajes.setLeido(row.valor(4));
            tiposMensaje.add(mensajes);
        }

        // An empty table hides the list and shows divNoNotif, and the reverse when there are rows.
        if (tiposMensaje.size() > 0) {
            listMensajes.setVisibility(View.VISIBLE);
            divNoNotif.setVisibility(View.GONE);
            listMensajes.setAdapter(new MensajesAdapter(this, R.layout.sicopmobilecomunicacioneslistitem, R.id.titulo, tiposMensaje));
        } else {
            listMensajes.setVisibility(View.GONE);
            divNoNotif.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home acts; every item is reported as handled, because the method returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // El detalle regresa OK: se recargan los resúmenes (los leídos cambian).
        if (resultCode == Activity.RESULT_OK) {
            requestMensajes();
        }
    }

    @Override
    public void onBackPressed() {
        // El menú recarga su contador de mensajes con este resultado.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
