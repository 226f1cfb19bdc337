/*
 * Runs one chat conversation screen. After confirming a logged-in session, it reads the launch
 * extras and requests the conversation header and recent messages from the server as XML. Those
 * rows are upserted into the local MensajesDetalle table, and the newest twenty are shown. When
 * tipo is "0" the screen is read-only: the input is hidden and no WebSocket is made. Otherwise a
 * socket is opened once the header supplies idMensaje. Typed text is stored locally with Enviado
 * "0" before it is sent, and JSON frames from the server update delivery and read state.
 * listChatMensajes backs the adapter and keeps a placeholder row at index 0.
 */
package com.caldedex.mobile.chat;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.codebutler.android_websockets.WebSocketClient;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.SesionActiva;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Mensajes;
import com.caldedex.mobile.common.database.caldedex.MensajesDetalle;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields filled in a fixed order: extras in onCreate, views and
 * sesion in inicializarCampos, idMensaje after the first server reply.
 */
public class CALDEDEXMobileChatActivity extends GlobalActivity {

    private static final String TAG = CALDEDEXMobileChatActivity.class.getSimpleName();

    /**
     * Values of the JSON "flag" node; parseMessage compares them ignoring case.
     */
    private static final String TAG_SELF = "self"
            , TAG_NEW = "new"
            , TAG_MESSAGE = "message"
            , TAG_EXIT = "exit"
            , TAG_RECEPCION = "recepcion";



    private DatosDeSesion sesion;
    /**
     * tipo "0" selects the read-only mode, which uses idEjecutivoReadOnly and
     * nombreEjecutivoReadOnly as the owner of the conversation. idMensaje stays null until
     * updateCabeceraMensaje reads it from the header row, and the socket URL and every
     * MensajesDetalle query depend on it.
     */
    private String tipo, idContacto, nombreContacto, idEjecutivoReadOnly, nombreEjecutivoReadOnly, idMensaje;

    /**
     * Action bar indicator states: yellow while waiting, green when the socket connects, gray
     * after a disconnect or error.
     */
    private enum StatusIcon { Espera, Conectado, Desconectado }


    // Chat variables
    private  List<ChatMensaje> listChatMensajes;
    private MessagesListAdapter adapter;
    /**
     * Created only when tipo is not "0". Holds outgoing messages not yet confirmed; server
     * "message" and "recepcion" frames are matched to entries by hash.
     */
    private List<ChatMensaje> mensajesPendientes;
    private WebSocketClient client;
    private Button btnSend;
    private EditText inputMsg;
    private ListView listViewMessages;
    private ChatUtils utils;
    /**
     * Written by actualizarEstado from socket callbacks; anexarMensajePendiente reads it for the
     * last constructor flag of each new outgoing message.
     */
    private boolean isConnected;

    /**
     * Every date pattern here is the fixed-width "yyyy-MM-dd HH:mm:ss" with this locale, so stored
     * Fecha strings order the same as the times they hold, which the "Fecha Desc" sorts and the
     * "Fecha <" filter rely on.
     */
    private Locale locMEX = new Locale("es", "MX");



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no DatosDeSesion row where Logged is nonzero and no active SesionActiva, the user
        // is sent to the desktop activity. None of the chat fields are set on that path, which is
        // why onDestroy checks tipo for null.
        if(getDatosDeSession("Logged <> 0").isEmpty() && !SesionActiva.getInstance().isActiva()){
            Intent intent = new Intent(this,CALDEDEXMobileDesktopActivity.class);
            startActivity(intent);
            finish();
        }else{
            // The extras must carry tipo, because inicializarCampos, requestMensajesIniciales and
            // onBackPressed all call tipo.equals.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                tipo = extras.getString("tipo");
                idContacto = extras.getString("idContacto");
                nombreContacto = extras.getString("nombreContacto");
                idEjecutivoReadOnly = extras.getString("idEjecutivoReadOnly");
                nombreEjecutivoReadOnly = extras.getString("nombreEjecutivoReadOnly");
            }


            ActionBar ab = getSupportActionBar();

            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);

            // The yellow icon covers the time before a socket exists; actualizarEstado later
            // switches it to green or gray.
            cargarStatus(StatusIcon.Espera);
            // initActivity receives the layout id before inicializarCampos calls findViewById.
            // requestMensajesIniciales runs last because its reply uses sesion, utils and the
            // adapter created there.
            initActivity("",nombreContacto,R.layout.sicopmobilechatactivity);
            inicializarCampos();
            requestMensajesIniciales();
        }
    }

    /**
     * Adds DISPLAY_SHOW_CUSTOM to the current options and installs a fresh ImageView as the custom
     * view, replacing whatever icon an earlier call set. Callers off the UI thread reach it
     * through actualizarEstado's runOnUiThread.
     */
    private void cargarStatus(CALDEDEXMobileChatActivity.StatusIcon statusIcon){
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ab.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView imageView = new ImageView(ab.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switch (statusIcon){
            case Espera:
                imageView.setImageResource(R.drawable.status_yellow);
                break;
            case Conectado:
                imageView.setImageResource(R.drawable.status_green);
                break;
            case Desconectado:
                imageView.setImageResource(R.drawable.status_gray);
                break;
        }

        // ActionBar.LayoutParams sizes are pixels, so the icon is a 60 by 60 pixel square kept 40
        // pixels from the right edge.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(60, 60, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = 40;
        imageView.setLayoutParams(layoutParams);
        ab.setCustomView(imageView);
    }

    /**
     * Inicializa componentes y variables
     */
    private void inicializarCampos() {
        // This session row supplies Usuario, IdUsuario, PuertoChat and idDistribuidor for message
        // rows, request filters and the socket URL.
        sesion = getDatosDeSession();
        btnSend = (Button) findViewById(R.id.btnSend);
        inputMsg = (EditText) findViewById(R.id.inputMsg);
        listViewMessages = (ListView) findViewById(R.id.list_view_messages);

        utils = new ChatUtils(getApplicationContext());




        // In read-only mode the send controls are hidden and disabled, and mensajesPendientes is
        // never created; the methods that use it are reached only when tipo is not "0".
        if(tipo.equals("0")){
            inputMsg.setEnabled(false);
            inputMsg.setVisibility(View.GONE);
            btnSend.setEnabled(false);
            btnSend.setVisibility(View.GONE);
        }else{
                    btnSend.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String message = inputMsg.getText().toString();
                            // Empty input is ignored. The text is first written to the local table
                            // with Enviado "0" and shown, then sent; if the socket is down,
                            // sendMessageToServer does nothing and the stored row remains.
                            if (message.length() > 0) {
                                ChatMensaje chatMensaje = anexarMensajePendiente(message);
                                sendMessageToServer(utils.getSendMessageJSON(chatMensaje));
                                inputMsg.setText("");
                            }
                        }
                    });
            inicializarMensajesPendientes();
        }





        // Index 0 always holds the dummy entry: appendMensajesAnteriores inserts older messages at
        // index 1, and cargarMensajesAnteriores reads index 1 as the oldest real message shown.
        listChatMensajes = new ArrayList<>();
        listChatMensajes.add(ChatMensaje.generarDummy());
        adapter = new MessagesListAdapter(this, listChatMensajes);
        listViewMessages.setAdapter(adapter);



    }

    /**
     * Loads every stored row with Enviado '0', across all conversations, ordered newest first. The
     * loop walks from the last index down so the list ends up oldest first; rows fetched as 10:05,
     * 10:02, 10:00 are added as 10:00, 10:02, 10:05. onConnect later keeps only those belonging to
     * idMensaje.
     */
    private void inicializarMensajesPendientes(){
        mensajesPendientes = new ArrayList<>();

        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        MensajesDetalle mensajesDetalle = getMensajesDetalle("Enviado = '0'", "Fecha Desc");

        for (int i = mensajesDetalle.rowCount() - 1; i >= 0; --i) {
            mensajesDetalle.moveTo(i);

            String fechaTexto = mensajesDetalle.getValue("Fecha");
            Date fecha = null;
            try {
                // On a parse failure fecha stays null and the message is still added.
                fecha = sdfIn.parse(fechaTexto);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String mensaje = mensajesDetalle.getValue("Mensaje");

            // Built with id "-1", and the stored IdDetalle set as hash, which is the key onConnect
            // and the server acknowledgements match against.
            ChatMensaje chatMensaje = new ChatMensaje("-1", sesion.getValue("Usuario"), mensaje, fecha, true, false, false, true);
            chatMensaje.setHash(mensajesDetalle.getValue("IdDetalle"));
            mensajesPendientes.add(chatMensaje);
        }
    }

    /**
     * Must run after updateCabeceraMensaje, since the URL and chat password use idMensaje. It only
     * builds the client; requestMensajesIniciales calls connect afterwards.
     */
    private void inicializarWebSocket(){
        try {
            URLEncoder.encode(sesion.getValue("Usuario"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String chatUrl = WsConfig.getWsUrl(sesion.getValue("PuertoChat"), sesion.getValue("IdUsuario"), idMensaje, sesion.getValue("idDistribuidor"), getPasswordChat(sesion.getValue("idDistribuidor"), sesion.getValue("IdUsuario"), idMensaje));
        Log.i("URL SOCKET", chatUrl);

        // The listener's toast, status and list updates all go through runOnUiThread before
        // touching views.
        client = new WebSocketClient(URI.create(chatUrl), new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                showToast("Conexi\u00f3n establecida exitosamente");

                actualizarEstado(true);

                // Pending messages of this conversation (stored with Enviado "0") are sent once
                // the socket is up.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the table for this conversation's rows still marked unsent.
                        // Only pending entries whose hash is among those IdDetalle values and
                        // which are not yet marked sent are resent. With pending hashes A, B, C
                        // and stored rows A and C for idMensaje, A and C are sent and B is
                        // skipped.
                        MensajesDetalle pendientes = getMensajesDetalle("IdMensaje = " + DatabaseUtils.sqlEscapeString(idMensaje) + " AND Enviado = '0'");
                        List<String> hashes = new ArrayList<>();
                        for (int i = 0; i < pendientes.rowCount(); i++) {
                            pendientes.moveTo(i);
                            hashes.add(pendientes.getValue("IdDetalle"));
                        }
                        for (ChatMensaje pendiente : mensajesPendientes) {
                            if (!pendiente.isEnviado() && hashes.contains(pendiente.getHash())) {
                                sendMessageToServer(utils.getSendMessageJSON(pendiente));
                            }
                        }
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                Log.d(TAG, String.format("Got string message! %s", message));
                // Text frames are expected to be JSON objects with a "flag" node.
                parseMessage(message);
            }

            @Override
            public void onMessage(byte[] data) {
                Log.d(TAG, String.format("Got binary message! %s", bytesToHex(data)));

                // Binary frames become uppercase hex via bytesToHex and go to the same parser.
                // parseMessage catches JSONException, so text that is not a JSON object only
                // prints a stack trace.
                parseMessage(bytesToHex(data));
            }

            @Override
            public void onDisconnect(int code, String reason) {
                String message = String.format(Locale.US, "Disconnected! Code: %d Reason: %s", code, reason);

                showToast(message);

                // The gray icon and a false isConnected follow every disconnect. The stored
                // session id is cleared so frames are no longer compared against the old session
                // until a new "self" frame arrives.
                actualizarEstado(false);

                // clear the stored session id
                utils.storeSessionId(null);

            }

            @Override
            public void onError(Exception error) {
                // The log and toast are skipped when client.isExit() reports true; the icon turns
                // gray either way.
                if(!client.isExit()){
                    Log.e(TAG, "Error! : " + error);
                    showToast("Error al conectar al servidor");
                }

                actualizarEstado(false);

            }
        }, null);
    }

    /**
     * Upserts the outgoing row into MensajesDetalle under this conversation, then shows it at
     * once. Because it runs from the click listener on the UI thread, the adapter is notified
     * directly here.
     */
    private ChatMensaje anexarMensajePendiente(String mensaje){
        Date date = new Date();
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        MensajesDetalle mensajesDetalle = new MensajesDetalle(getDatabase());
        mensajesDetalle.addRow();
        mensajesDetalle.setValue("IdMensaje", idMensaje);
        // The key joins the decimal hash codes of the text and the date as strings; hash codes 72
        // and -15 give "72-15".
        mensajesDetalle.setValue("IdDetalle", "" + mensaje.hashCode() + date.hashCode());
        // The lookup uses only the key, so a second identical text with the same date hash updates
        // the existing row instead of inserting a new one.
        boolean exists = mensajesDetalle.searchById();

        mensajesDetalle.setValue("IdEnviado", sesion.getValue("IdUsuario"));
        mensajesDetalle.setValue("Fecha", sdfOut.format(date));
        mensajesDetalle.setValue("Mensaje", mensaje);
        mensajesDetalle.setValue("Leido", "0");
        mensajesDetalle.setValue("Enviado", "0");

        if (exists) {
            mensajesDetalle.update();
        } else {
            mensajesDetalle.insert();
        }

        mensajesDetalle.close();

        // The last flag is !isConnected, the slot cargarMensajes fills with !enviado.
        ChatMensaje chatMensaje = new ChatMensaje("-1", sesion.getValue("Usuario"), mensaje, date, true, false, false, !isConnected);
        mensajesPendientes.add(chatMensaje);

        listChatMensajes.add(chatMensaje);

        adapter.notifyDataSetChanged();

        return chatMensaje;
    }


    /**
     * Asks read.xml for table MensajesChat filtered by origin (the read-only executive or the
     * current user) and destination contact. On success, table 0 is the header and table 1 the
     * detail rows. The failure alert offers a retry that repeats the whole request.
     */
    private void requestMensajesIniciales(){
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlTableFilter idOrigen, idDestino;

        if(tipo.equals("0")){
            idOrigen = new XmlTableFilter("IdOrigen", idEjecutivoReadOnly);
        }else{
            idOrigen = new XmlTableFilter("IdOrigen", sesion.getValue("IdUsuario"));
        }

        idDestino = new XmlTableFilter("IdDestino", idContacto);
        xmlService.initTable("MensajesChat", idOrigen, idDestino);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                // Without a header row there is no idMensaje, so nothing is stored, no socket is
                // built, and only the "no more messages" toast appears.
                if(xmlObject.getTables().size() > 0 && xmlObject.getTables().get(0).getRows().size() > 0){
                    updateCabeceraMensaje(xmlObject.getTables().get(0));

                    if(!tipo.equals("0")){
                        // The client is created before the history load so that connect below
                        // always has an instance.
                        inicializarWebSocket();
                    }

                    if(xmlObject.getTables().size() > 1){
                        cargarMensajes(xmlObject.getTables().get(1));
                    }

                    if(!tipo.equals("0")){
                        // Guarded like the creation above, since client stays null in read-only
                        // mode.
                        client.connect();
                    }
                }else{
                    Toast.makeText(CALDEDEXMobileChatActivity.this, "No hay m\u00e1s mensajes", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener(){

                    @Override
                    public void onConnectionReady() {
                        requestMensajesIniciales();
                    }
                });
                alerta.generate(CALDEDEXMobileChatActivity.this);
            }

        });

        initProgressDialog("Cargando mensajes, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Mensajes Chat -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Columns are read by position: 0 IdMensaje, 1 Fecha, 2 Folio, 3 IdGenerado, 4 Referencia, and
     * only the first row is used. The lookup runs with only the key set; the remaining columns are
     * then assigned and written with update or insert depending on whether it was found.
     */
    private void updateCabeceraMensaje(XmlObject.XmlTable tableCabecera){
        XmlRow row = tableCabecera.getRows().get(0);

        idMensaje = row.getEntry().get(0).getValue();

        Mensajes mensaje = new Mensajes(getDatabase());
        mensaje.addRow();

        mensaje.setValue("IdMensaje", idMensaje);

        boolean exists = mensaje.searchById();

        mensaje.setValue("Fecha", convertirFecha(row.getEntry().get(1).getValue()));
        mensaje.setValue("Folio", row.getEntry().get(2).getValue());
        mensaje.setValue("IdGenerado", row.getEntry().get(3).getValue());
        mensaje.setValue("Referencia", row.getEntry().get(4).getValue());

        if (exists) {
            mensaje.update();
        } else {
            mensaje.insert();
        }

        mensaje.close();
    }

    /**
     * Upserts every server row with Enviado "1", reading columns by position: 0 IdDetalle, 1
     * IdEnviado, 2 Fecha, 3 Mensaje, 4 Leido. It then reads back from the table, so locally stored
     * unsent rows of this conversation appear too.
     */
    private void cargarMensajes(XmlObject.XmlTable tableDetalle){
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        String idUsuario;
        String usuario;

        if(tipo.equals("0")){
            idUsuario = idEjecutivoReadOnly;
            usuario = nombreEjecutivoReadOnly;
        }else{
            idUsuario = sesion.getValue("IdUsuario");
            usuario = sesion.getValue("Usuario");
        }


        MensajesDetalle mensajesDetalle = new MensajesDetalle(getDatabase());

        //Guardamos los mensajes en base de datos
        for (XmlRow row : tableDetalle.getRows()) {
            mensajesDetalle.addRow();
            mensajesDetalle.setValue("IdMensaje", idMensaje);
            mensajesDetalle.setValue("IdDetalle", row.getEntry().get(0).getValue());
            boolean exists = mensajesDetalle.searchById();

            mensajesDetalle.setValue("IdEnviado", row.getEntry().get(1).getValue());
            mensajesDetalle.setValue("Fecha", convertirFecha(row.getEntry().get(2).getValue()));
            mensajesDetalle.setValue("Mensaje", row.getEntry().get(3).getValue());
            mensajesDetalle.setValue("Leido", row.getEntry().get(4).getValue());
            mensajesDetalle.setValue("Enviado", "1");
            if (exists) {
                mensajesDetalle.update();
            } else {
                mensajesDetalle.insert();
            }
        }

        mensajesDetalle.close();


        // At most the 20 newest rows, newest first; the backward loop appends them oldest first.
        // With 25 stored rows only the latest 20 are shown.
        MensajesDetalle mensajesDetalleDb = getMensajesDetalle("IdMensaje = " + DatabaseUtils.sqlEscapeString(idMensaje), "Fecha Desc", "20");

        for(int i = mensajesDetalleDb.rowCount() - 1; i>= 0; --i){
            mensajesDetalleDb.moveTo(i);

            String idDetalle = mensajesDetalleDb.getValue("IdDetalle");
            String idPropio = mensajesDetalleDb.getValue("IdEnviado");

            String fecha = mensajesDetalleDb.getValue("Fecha");
            Date date = null;
            try {
                date = sdfIn.parse(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String mensaje = mensajesDetalleDb.getValue("Mensaje");
            boolean leido = mensajesDetalleDb.getBoolean("Leido");
            boolean enviado = mensajesDetalleDb.getBoolean("Enviado");


            ChatMensaje chatMensaje;

            // A row is "own" when its sender id equals idUsuario, which in read-only mode is the
            // executive's id rather than the logged-in user's.
            if(idPropio.equals(idUsuario)){
                chatMensaje = new ChatMensaje(idDetalle, usuario, mensaje, date, true, leido, true, !enviado);
            }else{
                chatMensaje = new ChatMensaje(idDetalle, nombreContacto, mensaje, date, false, leido, true, !enviado);
            }

            // History rows are added without the notification sound.
            appendMessage(chatMensaje, false);
        }


        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Same request as requestMensajesIniciales plus a FechaHasta filter holding fechaDesde in the
     * fixed pattern. Only a reply with a detail table is loaded; a retry from the failure alert
     * reuses the same fechaDesde.
     */
    protected void requestMensajesAnteriores(final Date fechaDesde){
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlTableFilter idOrigen, idDestino, fechaFilter;

        if(tipo.equals("0")){
            idOrigen = new XmlTableFilter("IdOrigen", idEjecutivoReadOnly);
        }else{
            idOrigen = new XmlTableFilter("IdOrigen", sesion.getValue("IdUsuario"));
        }

        idDestino = new XmlTableFilter("IdDestino", idContacto);

        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        fechaFilter = new XmlTableFilter("FechaHasta", sdfOut.format(fechaDesde));
        xmlService.initTable("MensajesChat", idOrigen, idDestino, fechaFilter);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if(xmlObject.getTables().size() > 1){
                    cargarMensajesAnteriores(xmlObject.getTables().get(1));
                }else{
                    Toast.makeText(CALDEDEXMobileChatActivity.this, "No hay m\u00e1s mensajes", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener(){

                    @Override
                    public void onConnectionReady() {
                        requestMensajesAnteriores(fechaDesde);
                    }
                });
                alerta.generate(CALDEDEXMobileChatActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        initProgressDialog("Cargando mensajes, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Mensajes Chat -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Parsing and formatting with the same pattern rewrites a server date into the fixed-width
     * form the rest of the code compares and sorts on. On ParseException the input is returned
     * unchanged.
     */
    private String convertirFecha(String fecha){
        try {
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);
            fecha = sdfOut.format(sdfOut.parse(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fecha;
    }


    /**
     * Stores the server rows like cargarMensajes, then shows up to 20 stored rows older than the
     * message at index 1. It therefore needs at least one real message after the dummy entry.
     */
    private void cargarMensajesAnteriores(XmlObject.XmlTable tableDetalle){
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        String idUsuario;
        String usuario;

        if(tipo.equals("0")){
            idUsuario = idEjecutivoReadOnly;
            usuario = nombreEjecutivoReadOnly;
        }else{
            idUsuario = sesion.getValue("IdUsuario");
            usuario = sesion.getValue("Usuario");
        }


        MensajesDetalle mensajesDetalle = new MensajesDetalle(getDatabase());

        //Guardamos los mensajes en base de datos
        for (XmlRow row : tableDetalle.getRows()) {
            mensajesDetalle.addRow();
            mensajesDetalle.setValue("IdMensaje", idMensaje);
            mensajesDetalle.setValue("IdDetalle", row.getEntry().get(0).getValue());
            boolean exists = mensajesDetalle.searchById();

            mensajesDetalle.setValue("IdEnviado", row.getEntry().get(1).getValue());
            mensajesDetalle.setValue("Fecha", convertirFecha(row.getEntry().get(2).getValue()));
            mensajesDetalle.setValue("Mensaje", row.getEntry().get(3).getValue());
            mensajesDetalle.setValue("Leido", row.getEntry().get(4).getValue());
            mensajesDetalle.setValue("Enviado", "1");
            if (exists) {
                mensajesDetalle.update();
            } else {
                mensajesDetalle.insert();
            }
        }

        mensajesDetalle.close();


        Date fechaDesde = listChatMensajes.get(1).getFecha();

        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locMEX);

        // Fecha is compared as text, which matches time order because every stored date uses the
        // same fixed-width pattern.
        MensajesDetalle mensajesDetalleDb = getMensajesDetalle("IdMensaje = " + DatabaseUtils.sqlEscapeString(idMensaje) + " AND Fecha < " + DatabaseUtils.sqlEscapeString(sdfOut.format(fechaDesde)), "Fecha Desc", "20");


        List<ChatMensaje> chatMensajes = new ArrayList<>();

        for(int i = mensajesDetalleDb.rowCount() - 1; i>= 0; --i){
            mensajesDetalleDb.moveTo(i);

            String idDetalle = mensajesDetalleDb.getValue("IdDetalle");
            String idPropio = mensajesDetalleDb.getValue("IdEnviado");

            String fecha = mensajesDetalleDb.getValue("Fecha");
            Date date = null;
            try {
                date = sdfIn.parse(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String mensaje = mensajesDetalleDb.getValue("Mensaje");
            boolean leido = mensajesDetalleDb.getBoolean("Leido");
            boolean enviado = mensajesDetalleDb.getBoolean("Enviado");


            ChatMensaje chatMensaje;

            if(idPropio.equals(idUsuario)){
                chatMensaje = new ChatMensaje(idDetalle, usuario, mensaje, date, true, leido, true, !enviado);
            }else{
                chatMensaje = new ChatMensaje(idDetalle, nombreContacto, mensaje, date, false, leido, true, !enviado);
            }

            chatMensajes.add(chatMensaje);
        }

        // Nothing is prepended when no older rows exist, but the progress dialog is still
        // dismissed.
        if(chatMensajes.size() > 0){
            appendMensajesAnteriores(chatMensajes);
        }


        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Method to send message to web socket server
     */
    private void sendMessageToServer(String message) {
        // When the client is null (read-only mode, or before the header arrives) or not connected,
        // the message is dropped here; the caller has already stored it.
        if (client != null && client.isConnected()) {
            client.send(message);
        }
    }



    /**
     * Parsing the JSON message received from server. The intent of message is
     * identified by JSON node 'flag'. flag = self, carries this client's
     * session id. flag = new, marks all messages as read. flag = message,
     * a new message received from server. flag = exit, shows a notice.
     * flag = recepcion, a pending message was received.
     */
    private void parseMessage(final String msg) {

        try {
            // Any missing key throws JSONException, which discards the whole frame in the catch
            // below.
            JSONObject jObj = new JSONObject(msg);

            // JSON node 'flag'
            String flag = jObj.getString("flag");

            // if flag is 'self', this JSON contains session id
            if (flag.equalsIgnoreCase(TAG_SELF)) {

                String sessionId = jObj.getString("sessionId");

                // Store the session id
                utils.storeSessionId(sessionId);

                Log.e(TAG, "Your session id: " + utils.getSessionId());

            } else if (flag.equalsIgnoreCase(TAG_NEW)) {
                String name = jObj.getString("name");
                String message = jObj.getString("message");

                String sessionId = jObj.getString("sessionId");

                // if the session id is not the current one, marks all
                // messages as read and shows a toast
                if (!sessionId.equals(utils.getSessionId())) {

                    // Every entry in the list, the dummy included, is marked as read.
                    updateMensajeRecepcionAll();

                    showToast(name + message);

                }

            } else if (flag.equalsIgnoreCase(TAG_MESSAGE)) {
                // if the flag is 'message', new message received
                String name = jObj.getString("name");
                String message = jObj.getString("message");
                String sessionId = jObj.getString("sessionId");

                String hash = jObj.getString("hash");

                String remitente = jObj.getString("p");

                boolean isSelf = true;



                // if the message comes from a different session id,
                // appends it to the chat list
                if (!sessionId.equals(utils.getSessionId())) {

                    // isSelf follows whether the sender id in "p" equals this user's IdUsuario;
                    // the displayed name is nombreContacto in both branches.
                    if(remitente.equals(sesion.getValue("IdUsuario"))){
                        isSelf = true;
                        name = nombreContacto;
                    }else{
                        isSelf = false;
                        name = nombreContacto;
                    }


                    // Incoming messages get a null id and the local current time, and are added
                    // with the notification sound.
                    ChatMensaje m = new ChatMensaje(null, name, message, new Date(), isSelf,true, true, false);

                    // Appending the message to chat list
                    appendMessage(m, true);
                } else {
                    // Message is belongs to current person, update delivered
                    updateMensajePendiente(hash);

                }
            } else if (flag.equalsIgnoreCase(TAG_EXIT)) {
                String name = jObj.getString("name");
                String message = jObj.getString("message");

                showToast(name + message);
            } else if(flag.equalsIgnoreCase(TAG_RECEPCION)){
                String hash = jObj.getString("hash");
                // The matching pending entry is marked sent and read and removed from
                // mensajesPendientes; the stored row is not touched here.
                updateMensajeRecepcion(hash);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * tipo is null when onCreate redirected to the desktop, so no socket exists. Any exception
     * from the check or the disconnect is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the client websocket connection
        if(tipo != null && !tipo.equals("0")){
            try{
                if (client != null & client.isConnected()) {
                    client.disconnect();
                }
            }catch (Exception e){
                Log.v("onDestroy",e.toString());
            }
        }
    }

    /**
     * Marks the first pending entry with this hash as sent and deletes its local row, so onConnect
     * will not resend it. The entry stays in mensajesPendientes. With no match, only the adapter
     * refresh happens.
     */
    private void updateMensajePendiente(String hash){

        for(ChatMensaje chatMensaje : mensajesPendientes){
            if(chatMensaje.getHash().equals(hash)){
                chatMensaje.setEnviado(true);

                MensajesDetalle mensajesDetalle = new MensajesDetalle(getDatabase());
                mensajesDetalle.addRow();
                mensajesDetalle.setValue("IdMensaje", idMensaje);
                mensajesDetalle.setValue("IdDetalle", hash);
                if(mensajesDetalle.searchById()){
                    mensajesDetalle.delete();
                }
                mensajesDetalle.close();
                break;
            }
        }


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateMensajeRecepcionAll(){
        for(ChatMensaje msg : listChatMensajes){
            msg.setLeido(true);
        }


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * The entry is removed after the loop ends, because removing from a list while iterating it
     * with for-each throws ConcurrentModificationException.
     */
    private void updateMensajeRecepcion(String hash){
        ChatMensaje chatMensajeTemp = null;

        for(ChatMensaje chatMensaje : mensajesPendientes){
            if(chatMensaje.getHash().equals(hash)){
                chatMensaje.setEnviado(true);
                chatMensaje.setLeido(true);
                chatMensajeTemp = chatMensaje;
                break;
            }
        }

        if(chatMensajeTemp != null){
            mensajesPendientes.remove(chatMensajeTemp);
        }


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The list change itself runs on the UI thread, so the adapter never sees the list change from
     * a socket or request thread.
     */
    private void appendMessage(final ChatMensaje m, final boolean playBeep) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listChatMensajes.add(m);

                adapter.notifyDataSetChanged();

                if (playBeep)
                    playBeep();
            }
        });
    }

    /**
     * pos is the size before insertion, so size - pos is the number of rows inserted. With the
     * dummy plus 20 rows and 20 older rows inserted, the size goes from 21 to 41, and selection 20
     * puts the newest inserted row at the top.
     */
    private void appendMensajesAnteriores(List<ChatMensaje> m){
        final int pos = listChatMensajes.size();

        listChatMensajes.addAll(1, m);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                listViewMessages.setSelectionFromTop(listChatMensajes.size() - pos, 0);
            }
        });
    }

    /**
     * Uses the application context and a long duration, and is safe to call from socket threads
     * through runOnUiThread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),
                        message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The field is written at once on the calling thread; only the icon change is posted to the UI
     * thread.
     */
    private void actualizarEstado(final boolean isConnected){
        this.isConnected = isConnected;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isConnected){
                    cargarStatus(StatusIcon.Conectado);
                }else{
                    cargarStatus(StatusIcon.Desconectado);
                }
            }
        });
    }


    /**
     * Plays the default notification sound; any exception, for example from a missing ringtone, is
     * only printed.
     */
    public void playBeep() {

        try {
            Uri notification = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
                    notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Two uppercase hex digits per byte. Masking with 0xFF turns a negative byte into 0 to 255, so
     * byte -1 gives "FF" and bytes 10 and -1 give "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home arrow goes through onBackPressed, so both exits close the socket the same way.
        if (itemId == android.R.id.home) {
            Log.i("info", "home");
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reports RESULT_OK to the caller on every exit. Outside read-only mode the socket is
     * disconnected first, with any exception only logged.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);

        if(!tipo.equals("0")) {
            try {
                if (client != null & client.isConnected()) {
                    try {
                        client.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("onBackPressed", e.toString());
            }
        }




        finish();
    }
}
