package com.caldedex.mobile.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilidades del chat: guarda el id de sesión que el servidor de chat asigna a esta conexión y
 * arma el JSON con el que se envía un mensaje.
 */
public class ChatUtils {

    private static final String KEY_SHARED_PREF = "ChatCaldedex";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String FLAG_MESSAGE = "message";

    private final SharedPreferences sharedPref;

    public ChatUtils(Context context) {
        sharedPref = context.getSharedPreferences(KEY_SHARED_PREF, Context.MODE_PRIVATE);
    }

    public void storeSessionId(String sessionId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_SESSION_ID, sessionId);
        editor.commit();
    }

    public String getSessionId() {
        return sharedPref.getString(KEY_SESSION_ID, null);
    }

    /**
     * {"flag":"message","sessionId":…,"message":…,"hash":…}: el servidor lo reenvía a la
     * conversación con el mismo hash, con el que se confirma el pendiente.
     */
    public String getSendMessageJSON(ChatMensaje chatMensaje) {
        String json = null;
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("flag", FLAG_MESSAGE);
            jObj.put("sessionId", getSessionId());
            jObj.put("message", chatMensaje.getMensaje());
            jObj.put("hash", chatMensaje.getHash());
            json = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
