/*
 * Shows a notification history list, filling each row's title, message, date and time from the
 * HistorialNotificaciones list given to the constructor. Rows are reused through a ViewHolder kept
 * in the view tag. The arrow tint is set once at inflation, while the text and the Lottie
 * animation are rewritten on each bind. The notification type code picks which bundled animation
 * file plays, and unknown codes fall back to the same file as type "1".
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.HistorialNotificaciones;

import java.util.ArrayList;

public class AdaptadorHistorialNotificaciones extends ArrayAdapter {

    /**
     * Kept as an Activity so ContextCompat.getColor can resolve the arrow color at inflation.
     */
    private Activity context;
    /**
     * Rows are read from this list by index rather than through getItem, so index must stay below
     * its size.
     */
    private ArrayList<HistorialNotificaciones> notificaciones;

    public AdaptadorHistorialNotificaciones(Activity context, int layoutItem, int layoutId, ArrayList<HistorialNotificaciones> objects) {
        super(context, layoutItem, layoutId, objects);
        this.notificaciones = objects;
        this.context = context;
    }

    private static class ViewHolder {
        private ImageView arrow;
        private TextView tituloNotificacion, contenidoNotificacion, fechaNotificacion, horaNotificacion;

        private LottieAnimationView animacion;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {


        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_historial_notificaciones, parent, false);
            holder = new ViewHolder();
            holder.arrow = (ImageView) convertView.findViewById(R.id.Img1);
            holder.animacion = (LottieAnimationView) convertView.findViewById(R.id.iconNotificacion);
            holder.tituloNotificacion =  (TextView) convertView.findViewById(R.id.tituloNotificacion);
            holder.contenidoNotificacion = (TextView) convertView.findViewById(R.id.contenidoNotificacion);
            holder.fechaNotificacion = (TextView) convertView.findViewById(R.id.fechaNotificacion);
            holder.horaNotificacion = (TextView) convertView.findViewById(R.id.horaNotificacion);


            int colorFilter = ContextCompat.getColor(context, R.color.tittleBackgroundDefault);
            // SRC_ATOP paints the color over the arrow's opaque pixels only; because it is set at
            // inflation, it stays on the view when the row is recycled.
            holder.arrow.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tituloNotificacion.setText(notificaciones.get(index).getTituloNotificacion());
        holder.contenidoNotificacion.setText(notificaciones.get(index).getMensajeNotificaicon());
        holder.fechaNotificacion.setText(notificaciones.get(index).getFecha());
        holder.horaNotificacion.setText(notificaciones.get(index).getHora());
        // The type code must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (notificaciones.get(index).getTipoNotificacion()){

            case "1":
                // Code "1" and any unlisted value, such as "5", both load notipo.json, while "21",
                // "22", "23" and "28" each have their own asset.
                holder.animacion.setAnimation("notipo.json");
                break;
            case "21":
                holder.animacion.setAnimation("done.json");
                break;
            case "22":
                holder.animacion.setAnimation("trophy.json");
                break;
            case "23":
                holder.animacion.setAnimation("cry.json");
                break;
            case "28":
                holder.animacion.setAnimation("warningios.json");
                break;
            default:
                holder.animacion.setAnimation("notipo.json");
        }

        // Play is called on each bind, after setAnimation has loaded the file for this row's type.
        holder.animacion.playAnimation();

        return convertView;
    }

}
