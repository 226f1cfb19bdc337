/*
 * Binds the conversation list to a ListView as three row kinds chosen per entry. The dummy entry
 * becomes a tappable row that asks the chat activity for earlier messages. Own messages use a
 * layout whose date line also carries a delivery state, and the contact's messages use a plain
 * layout. The adapter keeps the list it was given and reads it on every call.
 */
package com.caldedex.mobile.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lista de la conversación: la primera entrada (dummy) carga los mensajes anteriores; los
 * mensajes propios van a la derecha con su estado (sin enviar, enviando, enviado, leído) y los del
 * contacto a la izquierda.
 */
public class MessagesListAdapter extends BaseAdapter {

    /**
     * These values must stay within 0 to getViewTypeCount()-1, because the ListView uses them to
     * hand back only recycled views that were inflated for the same kind.
     */
    private static final int TIPO_ANTERIORES = 0, TIPO_PROPIO = 1, TIPO_CONTACTO = 2;

    private final Context context;
    private final List<ChatMensaje> mensajes;
    /**
     * For example, the 5th of March at 14:07 renders as "05/03 14:07".
     */
    private final SimpleDateFormat formatoHora = new SimpleDateFormat("dd/MM HH:mm", new Locale("es", "MX"));

    public MessagesListAdapter(Context context, List<ChatMensaje> mensajes) {
        this.context = context;
        this.mensajes = mensajes;
    }

    @Override
    public int getCount() {
        return mensajes.size();
    }

    @Override
    public Object getItem(int position) {
        return mensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With three kinds declared, a convertView passed to getView always matches the row's
        // kind, so each branch inflates only when it is null.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMensaje m = mensajes.get(position);
        if (m.isDummy()) {
            return TIPO_ANTERIORES;
        }
        return m.isSelf() ? TIPO_PROPIO : TIPO_CONTACTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMensaje m = mensajes.get(position);
        int tipo = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(context);

        if (tipo == TIPO_ANTERIORES) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sicopmobilechatanteriores, parent, false);
            }
            TextView tvAnteriores = convertView.findViewById(R.id.tvAnteriores);
            // Sin mensajes cargados no hay fecha desde la cual pedir los anteriores.
            tvAnteriores.setVisibility(mensajes.size() > 1 ? View.VISIBLE : View.GONE);
            tvAnteriores.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the live list, so the size is checked again at tap time.
                    // Index 1 is the first real message after the dummy at index 0, and its date
                    // is passed to requestMensajesAnteriores.
                    if (mensajes.size() > 1 && context instanceof CALDEDEXMobileChatActivity) {
                        ((CALDEDEXMobileChatActivity) context).requestMensajesAnteriores(mensajes.get(1).getFecha());
                    }
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(tipo == TIPO_PROPIO ? R.layout.sicopmobilechatmensajepropio
                    : R.layout.sicopmobilechatmensajecontacto, parent, false);
        }

        TextView lblMsgFrom = convertView.findViewById(R.id.lblMsgFrom);
        TextView txtMsg = convertView.findViewById(R.id.txtMsg);
        TextView tvFechaMsg = convertView.findViewById(R.id.tvFechaMsg);

        lblMsgFrom.setText(m.getNombre());
        txtMsg.setText(m.getMensaje());

        // A message with no date keeps an empty date, so an own message then shows two spaces
        // followed by its state.
        String fecha = m.getFecha() != null ? formatoHora.format(m.getFecha()) : "";
        if (tipo == TIPO_PROPIO) {
            String estado;
            // Read counts only once the message is sent. The checks run in order: sent=false with
            // pending=true gives "Sin enviar", and neither flag gives "Enviando".
            if (m.isLeido() && m.isEnviado()) {
                estado = "Leído";
            } else if (m.isEnviado()) {
                estado = "Enviado";
            } else if (m.isPendiente()) {
                estado = "Sin enviar";
            } else {
                estado = "Enviando";
            }
            fecha = fecha + "  " + estado;
        }
        tvFechaMsg.setText(fecha);

        return convertView;
    }
}
