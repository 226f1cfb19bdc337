/*
 * Fills each message row with title, body and a reformatted date, and colors the row by selection
 * first and read state second.
 */
package com.caldedex.mobile.comunicaciones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Mensajes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adaptador para cargar la información de los mensajes en el centro de comunicaciones
 */
public class MensajesAdapter extends ArrayAdapter<Mensajes> {

    /**
     * getView inflates its own row layout, so the resource id given here is used only by the base
     * class.
     */
    public MensajesAdapter(Context context, @LayoutRes int resource, int textViewResourceId, @NonNull List<Mensajes> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Mensajes item = getItem(position);

        // Recycled rows are reused, so text and background are set again on every bind.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.sicopmobilecomunicacioneslistitem, parent, false);
        }
        if (item != null) {
            TextView title = convertView.findViewById(R.id.titulo);
            TextView message = convertView.findViewById(R.id.mensaje);
            title.setText(item.getTitulo());
            message.setText(item.getMensaje());
            try {
                // Parses "yyyy-MM-dd HH:mm" and rewrites it as "dd-MM-yyyy HH:mm" with the same
                // formatter, which swaps the day and year positions. If parsing fails, the catch
                // skips both the date and the background, so a recycled row keeps the previous
                // row's values for them.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = sdf.parse(item.getFecha());
                TextView fecha = convertView.findViewById(R.id.fecha);
                sdf.applyPattern("dd-MM-yyyy HH:mm");
                fecha.setText(sdf.format(date));
                LinearLayout divMensaje = convertView.findViewById(R.id.divMensaje);
                // Selection takes priority over read state; a leido value of exactly "0" gets the
                // unread color, and any other value gets the read color.
                if (item.isSelected()) {
                    divMensaje.setBackgroundColor(getContext().getResources().getColor(R.color.mensajeResaltado));
                } else {
                    if (item.getLeido().equals("0")) {
                        divMensaje.setBackgroundColor(getContext().getResources().getColor(R.color.mensajeNoLeido));
                    } else {
                        divMensaje.setBackgroundColor(getContext().getResources().getColor(R.color.mensajeLeido));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }
}
