/*
 * Turns Firebase Cloud Messaging data messages into Android system notifications. Each tap opens a
 * screen chosen by the payload's numeric "estado" and by checklist flags kept in shared
 * preferences. onMessageReceived loads environment constants from preferences and passes the JSON
 * string under data key "mensaje" to sendNotification(String). That method builds a target Intent
 * for the status and hands it to generateNotificationDefault or generateNotificationValuation.
 * Both helpers read a tracking row (Tipo '0') in the local database, post through the builder
 * overload of sendNotification, and record the last id and status. A counter in
 * "CountNotification" preferences goes up after each parsed message and feeds into several
 * notification ids, so repeated messages of those types get distinct ids.
 */
package com.caldedex.mobile.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileMenuActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileReporteAviso;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.ParametrosNotificaciones;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.checkListLegal.CaldedexMobileCheclkListLegalDetalles;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileCheckListMecanico;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;
import com.caldedex.mobile.valuacion.notification.NotificationActivity;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runs as the messaging service. Instance fields are filled on each message, so state carries over
 * between messages only while the same instance lives.
 */
public class MessageReceiver extends FirebaseMessagingService {

    /**
     * The log tag is the superclass's simple name, so this class's entries appear under that name.
     */
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /**
     * Application context stored in onMessageReceived. getPendingIntent and several intents use
     * it, so it is null until the first message has been handled.
     */
    private Context context;
    /**
     * Created lazily by getDatabase and then reused for every table query in this service.
     */
    protected CALDEDEX databaseHelper = null;
    /**
     * Reassigned from shared preferences at the start of each sendNotification(String) call.
     */
    SharedPreferences preferencesCheck, preferencesCount, preferencesWhatsApp;
    /**
     * Holds the "Valor" of the ValuacionAsignacionManual configuration row, or empty if no row
     * exists. Status 30 checks it for "2".
     */
    private String valuationType = "";
    /**
     * Notifications share this group key from KitKat Watch onward, so the system can bundle them.
     */
    private static final String GROUP_KEY_SEEK_OP = "MensajesSeekOP";

    /**
     * Logs when the service instance is created, before any message is handled.
     */
    public MessageReceiver() {
        Log.e(TAG, "Received message FCM");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Receive the push notifications and generate the Alert for user interface.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Must run before sendNotification, because getPendingIntent and several Intent
        // constructors read this field.
        context = this.getApplicationContext();

        Log.d(TAG, "Message Notification getMessageId: " + remoteMessage.getMessageId());
        // The whole payload is a JSON string under data key "mensaje". If the key is absent or the
        // text is not valid JSON, parsing fails in sendNotification's catch, which logs the error
        // and posts nothing.
        String messageBody = remoteMessage.getData().get("mensaje");
        Log.d(TAG, "< Received message FCM: " + messageBody);

        // Loads environment, version and ip from the "setWebServicesSettings" preferences into the
        // constants singleton before any handling, with empty strings as defaults. The service can
        // run without the app's screens having set them.
        SharedPreferences webServiceSettings = getSharedPreferences("setWebServicesSettings", Context.MODE_PRIVATE);
        CALDEDEXConstants.getInstance().setConstantsEnvironment(
                webServiceSettings.getString("environment", ""),
                webServiceSettings.getString("version", ""),
                webServiceSettings.getString("ip", "")
        );

        // A message that has only a notification part still enters this branch. Its payload is
        // then null, and parsing fails in sendNotification's catch.
        if (remoteMessage.getNotification() != null || !remoteMessage.getData().isEmpty()) {
            sendNotification(messageBody);
        }
    }

    private void sendNotification(String messageBody) {
        // Reads the checklist flags, the running counter and the WhatsApp preferences fresh on
        // every message, so changes made by the app take effect on the next push.
        preferencesCheck = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        preferencesCount = getSharedPreferences("CountNotification", Context.MODE_PRIVATE);
        preferencesWhatsApp = getSharedPreferences("NotifyWhats", Context.MODE_PRIVATE);
        int countNotification = 0;
        boolean isLegal;
        boolean isMecanico;

        try {
            // The counter starts at 0 when unset. Several cases mix it into their ids so repeated
            // messages don't replace each other.
            countNotification = preferencesCount.getInt("idCountNotification", 0);
            // Missing flags count as false. The flag pair then decides which checklist screen
            // statuses 8, 25, 26 and 32 open.
            isLegal = preferencesCheck.getBoolean("legal", false);
            isMecanico = preferencesCheck.getBoolean("mecanico", false);
            // The condition is a raw SQL fragment handed to the table search. An empty result
            // leaves valuationType empty.
            Configuracion configuracion = getConfiguracion("Proceso='SeekOpMobile' AND Variable='ValuacionAsignacionManual'");
            valuationType = configuracion.isEmpty() ? "" : configuracion.getValue("Valor");

            String titulo;
            // The payload must have string fields "estado", "titulo" and "mensaje". A missing
            // field or a non-numeric estado throws and is caught below, and the counter is then
            // not incremented.
            JSONObject notification = new JSONObject(messageBody);
            String estado = notification.getString("estado");
            titulo = notification.getString("titulo");
            String mensaje = notification.getString("mensaje");
            int notificationStatus = Integer.parseInt(estado);
            // Rebuilt from the parsed int, so the text is normalized. For example, estado "08"
            // becomes 8 and tipo becomes "8".
            String tipo = String.valueOf(notificationStatus);

            switch (notificationStatus) {
                case 8:
                    // Status 8 picks its screen from the flags. Both flags open the menu, mecanico
                    // alone opens the mechanical checklist, and legal alone opens the legal
                    // checklist after broadcasting a refresh. With neither flag nothing is posted.
                    // The id is the hash of "r" plus "8", so r "123" gives "1238".hashCode().
                    String idNotificacionDistribuidora8 = notification.getString("r");
                    Intent intentDistri = null;
                    if (isMecanico && isLegal) {
                        intentDistri = new Intent(context, CALDEDEXMobileMenuActivity.class);
                    } else if (isMecanico) {
                        intentDistri = new Intent(context, CaldedexMobileCheckListMecanico.class);
                    } else if (isLegal) {
                        intentDistri = new Intent(context, CALDEDEXMobileChecklistLegal.class);
                        refreshChecklistLegal(context);
                    }
                    if (intentDistri != null) {
                        generateNotificationDefault(notificationStatus, context, titulo, mensaje, intentDistri, (idNotificacionDistribuidora8 + "8").hashCode());
                    }
                    break;
                case 25:
                    Log.i(TAG, "PROSPECT ID 25 " + notification.getString("r") + "  notification:25");
                    // Status 25 opens the legal details screen when the legal flag is set, and the
                    // general checklist otherwise. Both get the prospect id "r" and the valuation
                    // id "r2".
                    String r25 = notification.getString("r"), idValuacion25 = notification.getString("r2");
                    Intent intentValuation25;
                    if (isLegal) {
                        intentValuation25 = new Intent(context, CaldedexMobileCheclkListLegalDetalles.class);
                    } else {
                        intentValuation25 = new Intent(context, CaldedexMobileValCheckList.class);
                    }
                    intentValuation25.putExtra("IdProspecto", r25);
                    intentValuation25.putExtra("IdValuacion", idValuacion25);
                    generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation25, (r25 + "25").hashCode());
                    break;
                case 26:
                    Log.i(TAG, "PROSPECT ID 26 " + notification.getString("r") + "  notification:26");
                    Intent intentValuation26;
                    // Status 26 checks the mecanico flag instead of legal, so it can open a
                    // different screen from status 25 for the same payload.
                    if (isMecanico) {
                        intentValuation26 = new Intent(context, CaldedexMobileValCheckListMecanico.class);
                    } else {
                        intentValuation26 = new Intent(context, CaldedexMobileValCheckList.class);
                    }
                    String r26 = notification.getString("r"), idValuacion26 = notification.getString("r2");
                    intentValuation26.putExtra("IdProspecto", r26);
                    intentValuation26.putExtra("IdValuacion", idValuacion26);
                    generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation26, (r26 + "26").hashCode());
                    break;
                case 27:
                    Log.i(TAG, "PROSPECT ID 27 " + notification.getString("r") + "  notification:27");
                    // Status 27 needs fields r to r4 and opens the Flutter-backed view. The route
                    // goes in "methods" and the screen parameters go in "arguments" as a HashMap,
                    // which travels as a Serializable extra.
                    String r27 = notification.getString("r"), idValuacion27 = notification.getString("r2"), idCheckList27 = notification.getString("r3");
                    String idStatus = notification.getString("r4");

                    Intent intentValuation27;
                    intentValuation27 = new Intent(this, NativeViewActivity.class);
                    intentValuation27.putExtra("IdProspecto", r27);
                    intentValuation27.putExtra("IdValuacion", idValuacion27);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("IdValuacion", idValuacion27);
                    map.put("IdProspecto", r27);
                    map.put("IdCheckList", idCheckList27);
                    map.put("IdStatus", idStatus);
                    map.put("Prospecto", "");
                    // "Captura" "1" and an empty "Prospecto" are fixed values sent with every
                    // status 27 message.
                    map.put("Captura", "1");
                    intentValuation27.putExtra("arguments", map);
                    // IdNotificacion is optional and is forwarded only when the payload has it.
                    if (notification.has("IdNotificacion")) {
                        intentValuation27.putExtra("IdNotificacion", notification.getString("IdNotificacion"));
                    }
                    intentValuation27.putExtra("methods", "openValuacionFlutter");
                    generateNotificationValuation(notificationStatus, this, titulo, mensaje, intentValuation27, (r27 + "27").hashCode());
                    break;
                case 28:
                    String idValuacion28 = notification.getString("r");
                    // Status 28 opens the report screen with no extras. "r" is used only to build
                    // the notification id.
                    Intent intent28 = new Intent(this, CaldedexMobileReporteAviso.class);
                    generateNotificationValuation(notificationStatus, this, titulo, mensaje, intent28, (idValuacion28 + "28").hashCode());
                    break;
                case 30:
                    // Status 30 reads the logged-in user's id from the session table. When the
                    // requesting user "r5" matches it, nothing is posted, but the counter still
                    // goes up.
                    String idUsuario = fetchSessionData().getValue("IdUsuario");
                    String idValuacion = notification.getString("r"), idCHecklist = notification.getString("r2");
                    String idProspect = notification.getString("r3"), nameProspecto = notification.getString("r4");
                    String idUsuarioSolicitado = notification.getString("r5");
                    Intent intentValuation30 = null;
                    if (!idUsuario.equals(idUsuarioSolicitado)) {
                        // When the manual assignment setting is not "2", the Flutter route
                        // "openNotificacionValuacion" is used. When it is "2",
                        // NotificationActivity receives the same data as plain extras.
                        if (!valuationType.equals("2")) {
                            intentValuation30 = new Intent(this, NativeViewActivity.class);
                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("IdProspecto", idProspect);
                            map2.put("IdValuacion", idValuacion);
                            map2.put("IdCheckList", idCHecklist);
                            map2.put("NombreProspecto", nameProspecto);
                            map2.put("IdEjecutivo", idUsuarioSolicitado);
                            map2.put("Asignacion", "1");
                            intentValuation30.putExtra("arguments", map2);
                            if (notification.has("IdNotificacion")) {
                                intentValuation30.putExtra("IdNotificacion", notification.getString("IdNotificacion"));
                            }
                            intentValuation30.putExtra("methods", "openNotificacionValuacion");
                        } else {
                            intentValuation30 = new Intent(context, NotificationActivity.class);
                            intentValuation30.putExtra("IdValuacion", idValuacion);
                            intentValuation30.putExtra("IdChecklist", idCHecklist);
                            intentValuation30.putExtra("IdProspecto", idProspect);
                            intentValuation30.putExtra("NombreCompleto", nameProspecto);
                            intentValuation30.putExtra("TypeNotification", tipo);
                            intentValuation30.putExtra("IdusuarioSolicitante", idUsuarioSolicitado);
                            intentValuation30.putExtra("mensaje", mensaje);
                        }
                        // The counter goes into the id so each status 30 message gets its own
                        // notification. For example, idValuacion "55" with counter 3 hashes
                        // "NT55303".
                        generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation30, ("NT" + idValuacion + "30" + String.format("%s", countNotification)).hashCode());
                    }
                    break;
                case 31:
                    // Status 31 needs fields r to r5 and opens the reassignment route. Unlike
                    // status 30, it posts whoever the requester is.
                    String idValuationR31 = notification.getString("r"), idCheckListR31 = notification.getString("r2"), idProspectoR31 = notification.getString("r3");
                    String nombreProspecto31 = notification.getString("r4"), idSolicitado = notification.getString("r5");
                    Intent intentValuation31 = new Intent(this, NativeViewActivity.class);
                    intentValuation31.putExtra("IdProspecto", idProspectoR31);
                    intentValuation31.putExtra("IdValuacion", idValuationR31);

                    HashMap<String, String> map31 = new HashMap<>();
                    map31.put("IdProspecto", idProspectoR31);
                    map31.put("IdValuacion", idValuationR31);
                    map31.put("IdCheckList", idCheckListR31);
                    map31.put("IdSolicitado", idSolicitado);
                    map31.put("NombreProspecto", nombreProspecto31);

                    intentValuation31.putExtra("arguments", map31);
                    intentValuation31.putExtra("methods", "openReasignarFlutter");

                    generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation31, ("NT" + idValuationR31 + "31" + String.format("%s", countNotification)).hashCode());
                    break;
                case 32:
                    Log.i(TAG, "PROSPECT ID 32 " + notification.getString("r") + "  notification:32");
                    Intent intentValuation32 = null;
                    String rv = notification.getString("r"), rv2 = notification.getString("r2"), rv3 = notification.getString("r3"), rv4 = notification.getString("r4");
                    // r5 and r6 are optional and default to "0".
                    String rv5 = notification.has("r5") ? notification.getString("r5") : "0";
                    String rv6 = notification.has("r6") ? notification.getString("r6") : "0";
                    // A status 32 notification is posted only when at least one checklist flag is
                    // set.
                    if (isMecanico || isLegal) {
                        HashMap<String, String> map32 = new HashMap<>();
                        map32.put("IdValuacion", rv);
                        map32.put("Prospecto", rv4);
                        map32.put("IdProspecto", rv3);
                        map32.put("IdCheckList", rv2);
                        // IdStatus takes r6 only when r5 is exactly "1", and is "0" otherwise. For
                        // example, r5 "1" with r6 "4" gives "4", while a missing r5 gives "0".
                        map32.put("IdStatus", !rv5.equals("1") ? "0" : rv6);
                        map32.put("Captura", "1");
                        intentValuation32 = new Intent(context, NativeViewActivity.class);
                        intentValuation32.putExtra("arguments", map32);
                        if (notification.has("IdNotificacion")) {
                            intentValuation32.putExtra("IdNotificacion", notification.getString("IdNotificacion"));
                        }
                        intentValuation32.putExtra("methods", "openValuacionFlutter");
                    }
                    if (intentValuation32 != null) {
                        intentValuation32.putExtra("NombreCompleto", rv4);
                        // The id ignores the counter, so a later status 32 message for the same
                        // valuation replaces the earlier notification.
                        generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation32, (rv + "32").hashCode());
                    }
                    break;
                case 33:
                    Intent intentValuation33;
                    // Status 33 carries only the title and message text. Its id is "NT33" plus the
                    // counter, so each message stays separate.
                    intentValuation33 = new Intent(context, NotificationActivity.class);
                    intentValuation33.putExtra("TypeNotification", tipo);
                    intentValuation33.putExtra("Titulo", titulo);
                    intentValuation33.putExtra("mensaje", mensaje);
                    if (notification.has("IdNotificacion")) {
                        intentValuation33.putExtra("IdNotificacion", notification.getString("IdNotificacion"));
                    }
                    generateNotificationValuation(notificationStatus, context, titulo, mensaje, intentValuation33, ("NT" + "33" + String.format("%s", countNotification)).hashCode());
                    break;
                case 34:
                    String rV34 = notification.getString("r"), rV2 = notification.getString("r2");
                    // Fields r5 to r14 are optional vehicle details and default to empty strings.
                    // Each is passed as its own extra to NotificationActivity.
                    String rV5 = notification.has("r5") ? notification.getString("r5") : "";
                    String rV6 = notification.has("r6") ? notification.getString("r6") : "";
                    String rV7 = notification.has("r7") ? notification.getString("r7") : "";
                    String rV8 = notification.has("r8") ? notification.getString("r8") : "";
                    String rV9 = notification.has("r9") ? notification.getString("r9") : "";
                    String rV10 = notification.has("r10") ? notification.getString("r10") : "";
                    String rV11 = notification.has("r11") ? notification.getString("r11") : "";
                    String rV12 = notification.has("r12") ? notification.getString("r12") : "";
                    String rV13 = notification.has("r13") ? notification.getString("r13") : "";
                    String rV14 = notification.has("r14") ? notification.getString("r14") : "";
                    Intent intent34 = new Intent(context, NotificationActivity.class);
                    intent34.putExtra("IdProspecto", rV34);
                    intent34.putExtra("IdValuacion", rV2);
                    intent34.putExtra("TypeNotification", tipo);
                    intent34.putExtra("Titulo", titulo);
                    intent34.putExtra("mensaje", mensaje);
                    intent34.putExtra("IdMarca", rV5);
                    intent34.putExtra("Modelo", rV6);
                    intent34.putExtra("IdAuto", rV7);
                    intent34.putExtra("IdProducto", rV8);
                    intent34.putExtra("IdColor", rV9);
                    intent34.putExtra("Kilometraje", rV10);
                    intent34.putExtra("PrecioCompra", rV11);
                    intent34.putExtra("PrecioVenta", rV12);
                    intent34.putExtra("NoSerie", rV13);
                    intent34.putExtra("Propuesta", rV14);

                    if (notification.has("IdNotificacion")) {
                        intent34.putExtra("IdNotificacion", notification.getString("IdNotificacion"));
                    }
                    generateNotificationValuation(notificationStatus, context, titulo, mensaje, intent34, ("NT" + rV2 + "34" + String.format("%s", countNotification)).hashCode());
                    break;
                default:
                    // Any status not listed above opens the Flutter view. The raw payload goes in
                    // "Notification" and the status text is the route name. Status 12 with counter
                    // 7 hashes "127". This is the only path besides status 8 that goes through
                    // duplicate detection.
                    Intent intentOthers;
                    intentOthers = new Intent(this, NativeViewActivity.class);
                    HashMap<String, String> map3 = new HashMap<>();
                    map3.put("Notification", messageBody);

                    intentOthers.putExtra("arguments", map3);
                    intentOthers.putExtra("methods", tipo);

                    generateNotificationDefault(notificationStatus, this, titulo, mensaje, intentOthers, (tipo + countNotification).hashCode());
                    break;
            }

            // Runs only when parsing and the switch finish without throwing, including cases that
            // posted nothing. The posting helpers catch their own errors, so a failed post still
            // advances the counter. apply() writes asynchronously.
            SharedPreferences.Editor editor = preferencesCount.edit();
            editor.putInt("idCountNotification", countNotification + 1);
            editor.apply();
        } catch (Exception error) {
            Log.e(TAG, "Notification NOT FOUND STATE ERROR JSON PUSH " + error.getMessage());
        }
    }

    /**
     * Sends a broadcast with action "checklistLegal" that any receiver registered for that action
     * can use to reload the legal checklist.
     */
    static void refreshChecklistLegal(Context context) {
        context.sendBroadcast(new Intent("checklistLegal"));
    }

    /**
     * The request code r separates PendingIntents. With FLAG_UPDATE_CURRENT, a later call with the
     * same code and an equal Intent (extras are ignored in that comparison) replaces the stored
     * extras. Calls with code 0 that target the same activity therefore end up sharing the latest
     * extras. FLAG_IMMUTABLE exists from Marshmallow and is added there. The method reads the
     * context field, not a parameter.
     */
    PendingIntent getPendingIntent(int r, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(context, r, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, r, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts only when the session table has rows, which means a user is logged in.
     * fetchSessionData is queried twice for the check.
     */
    private void generateNotificationDefault(int tipoNotificacion, Context context, String titulo, String mensaje, Intent intent, int notificationID) {
        if (fetchSessionData() != null && fetchSessionData().rowCount() > 0) {
            ParametrosNotificaciones notifyData = new ParametrosNotificaciones(getDatabase());
            ParametrosNotificaciones parametrosNotificaciones = null;
            try {
                // A single row with Tipo '0' keeps the last posted id and status.
                notifyData.search("Tipo = '0'");
                Log.i(TAG, "A");
                // On first use the tracking row does not exist yet. A placeholder row with id -1
                // and an empty status is inserted so later updates have a row to change.
                if (notifyData.isEmpty()) {
                    Log.i(TAG, "B");
                    updateNotificationStatus(notifyData, -1, tipoNotificacion, false);
                }

                String idNotification = notifyData.getValue("NotificacionId");
                String status = notifyData.getValue("NotificacionStatus");
                parametrosNotificaciones = new ParametrosNotificaciones(getDatabase());

                Log.i(TAG, idNotification + " - " + status);
                // A message counts as a repeat when both its id and its status match the recorded
                // ones. Repeats of the listed types are posted again. Repeats of any other type
                // are dropped. For example, status 11 with the same id is reposted, while status
                // 12 with the same id shows nothing.
                if (idNotification.equals(String.valueOf(notificationID)) && status.equals(String.valueOf(tipoNotificacion))) {
                    Log.e(TAG, "Repeated Notification: id: " + notificationID);
                    if (tipoNotificacion == 11 || tipoNotificacion == 28 || tipoNotificacion == 33 || tipoNotificacion == 39 || tipoNotificacion == 41 || tipoNotificacion == 1 || tipoNotificacion == 43 || tipoNotificacion == 44 || tipoNotificacion == 200 || tipoNotificacion == 6) {
                        // Repetir notificacion
                        Log.e(TAG, "Notification WhatsApp y Reprogramacion");
                        // Repeats of status 33 get no content intent, so tapping only dismisses
                        // them. Other repeats use request code 0.
                        if (tipoNotificacion != 33) {
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        sendNotification(context, titulo, mensaje, tipoNotificacion != 33 ? getPendingIntent(0, intent) : null, notificationID, tipoNotificacion, true);
                        updateNotificationStatus(parametrosNotificaciones, notificationID, tipoNotificacion, true);
                    }
                } else {
                    Log.i(TAG, "C");
                    Log.e(TAG, "Notification");
                    // Marks the Intent as a launcher start and clears activities above an existing
                    // instance of the target when it opens.
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The listed types use their own notification id as the request code, so each
                    // keeps separate extras. All other types share code 0, where the newest extras
                    // win for the same target.
                    int requestCode = (tipoNotificacion == 1 || tipoNotificacion == 15 || tipoNotificacion == 21 || tipoNotificacion == 22 || tipoNotificacion == 23 || tipoNotificacion == 24 || tipoNotificacion == 25 || tipoNotificacion == 26 || tipoNotificacion == 20 || tipoNotificacion == 28 || tipoNotificacion == 30 || tipoNotificacion == 31 || tipoNotificacion == 32 || tipoNotificacion == 34 || tipoNotificacion == 39 || tipoNotificacion == 41 || tipoNotificacion == 202)
                            ? notificationID : 0;
                    sendNotification(context, titulo, mensaje, getPendingIntent(requestCode, intent), notificationID, tipoNotificacion, false);
                    // Records this id and status as the last one posted, which drives the next
                    // duplicate check.
                    updateNotificationStatus(parametrosNotificaciones, notificationID, tipoNotificacion, true);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                // Close the most recently opened table object
                if (parametrosNotificaciones != null) {
                    parametrosNotificaciones.close();
                } else {
                    notifyData.close();
                }
            }
        }
    }

    /**
     * Every call adds a row with Tipo "0". With showNotification false, the status is empty and
     * the row is inserted, which is how the placeholder is created. With true, the status holds
     * the type and the row is updated.
     */
    private void updateNotificationStatus(ParametrosNotificaciones parametrosNotificaciones, int notificationID, int tipoNotificacion, boolean showNotification) {
        parametrosNotificaciones.addRow();
        parametrosNotificaciones.setValue("Tipo", "0");
        parametrosNotificaciones.setValue("NotificacionId", String.valueOf(notificationID));
        if (showNotification) {
            parametrosNotificaciones.setValue("NotificacionStatus", tipoNotificacion);
        } else {
            parametrosNotificaciones.setValue("NotificacionStatus", "");
        }
        if (showNotification) {
            parametrosNotificaciones.update();
        } else {
            parametrosNotificaciones.insert();
        }

    }

    /**
     * Builds and posts one notification. Posting with an id that is already showing replaces that
     * notification. Hash-based ids may be negative, which notify accepts.
     */
    private void sendNotification(final Context context, String title, String body, PendingIntent pendingIntent, int notificationId, int tipoNotificationId, boolean sequencialNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.caldedex;
        long when = System.currentTimeMillis();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Status 202 uses the app's bundled raw ringtone. Every other status uses the system
        // default notification sound.
        if (tipoNotificationId == 202) {
            alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ringtone);
        }
        // The channel is resolved first because the compat builder needs its id. Below Oreo the id
        // is empty and the builder ignores it.
        String channelId = getChannelId(context, title, body, tipoNotificationId);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)  //Canal
                .setContentTitle(title) //Titulo
                .setContentText(body) //Texto
                .setSmallIcon(icon) //Icono pequeño
                //El icono grande tambien se usa como icono cuando la notificación
                //se amplía y aparecen detalles adicionales de la notificación
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon)) //Icono grande
                .setWhen(when) //Hora de recepción
                .setAutoCancel(true) //Configura la notificacion para que se cierre al ser pulsada
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}) //Vibración
                .setLights(Color.RED, 3000, 3000) //Luz del movil
                .setContentIntent(pendingIntent) //Muestra la noticacion en App al mostrarse
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        // Before Oreo there are no channels, so sound, vibration and lights are set on the builder
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setSound(alarmSound);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setGroup(GROUP_KEY_SEEK_OP);
        }
        // Repeats of types other than 33 set the content intent again. For repeated 33 the passed
        // intent is null, so the notification has no tap action.
        if (sequencialNotification) {
            if (tipoNotificationId != 33) {
                mBuilder.setContentIntent(pendingIntent);
            }
        }
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * From Oreo onward, the channel with the app's default channel id is created only if it is
     * missing. Its name, description and sound come from whichever message creates it first. If
     * the first message is not 202, later 202 messages on Oreo and up play the default sound.
     * Below Oreo an empty id is returned.
     */
    private String getChannelId(final Context context, String title, String body, int tipoNotificationId) {
        // Configura canal de notificación
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = context.getString(R.string.default_notification_channel_id);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(body);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (tipoNotificationId == 202) {
                    alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ringtone);
                }
                // Sound and audio attributes are fixed when the channel is created. Later calls
                // find the existing channel and skip this block.
                mChannel.setSound(alarmSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        return channelId;
    }

    /**
     * Works like generateNotificationDefault but skips the duplicate check. When a session exists
     * and nothing throws, it posts with the notification id as the request code, so each valuation
     * keeps its own extras, and then records the id and status.
     */
    private void generateNotificationValuation(int tipoNotificacion, final Context context, final String titulo, final String mensaje, final Intent intent, final int notificationID) {
        if (fetchSessionData() != null && fetchSessionData().rowCount() > 0) {
            ParametrosNotificaciones notifyData = new ParametrosNotificaciones(getDatabase());
            ParametrosNotificaciones parametrosNotificaciones = null;
            try {
                notifyData.search("Tipo = '0'");
                Log.i(TAG, "A");
                if (notifyData.isEmpty()) {
                    Log.i(TAG, "B");
                    updateNotificationStatus(notifyData, -1, tipoNotificacion, false);
                }
                // The same launcher action, category and clear-top flag as the default path are
                // applied before the PendingIntent is built.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                sendNotification(context, titulo, mensaje, getPendingIntent(notificationID, intent), notificationID, tipoNotificacion, false);

                parametrosNotificaciones = new ParametrosNotificaciones(getDatabase());
                updateNotificationStatus(parametrosNotificaciones, notificationID, tipoNotificacion, true);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                // Close the most recently opened table object
                if (parametrosNotificaciones != null) {
                    parametrosNotificaciones.close();
                } else {
                    notifyData.close();
                }
            }
        }
    }


    /**
     * Each call runs a new query with no condition, returning every row of the session table.
     * Callers check rowCount or read IdUsuario from the result.
     */
    public DatosDeSesion fetchSessionData() {
        return createSessionData(null);
    }

    private DatosDeSesion createSessionData(String sql) {
        // A non-null sql is used as a search condition. Null means an unfiltered search.
        DatosDeSesion userSessionData = new DatosDeSesion(getDatabase());

        if (sql != null) {
            userSessionData.search(sql);
        } else {
            userSessionData.search();
        }

        return userSessionData;
    }


    /**
     * The helper is built on the first call and reused. Each call asks it again for a writable
     * database.
     */
    public SQLiteDatabase getDatabase() {
        if (databaseHelper == null) {
            databaseHelper = new CALDEDEX(this);
        }
        return databaseHelper.getWritableDatabase();
    }

    /**
     * The condition is passed through as-is. An object is returned even when no row matches, and
     * callers check isEmpty before reading values.
     */
    public Configuracion getConfiguracion(String condition) {
        Configuracion config = new Configuracion(getDatabase());

        config.search(condition);

        return config;
    }
}
