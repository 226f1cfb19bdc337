/*
 * Fills a grid of lead metrics, one cell per RelacionLead, with name, quantity, description,
 * optional percentage and an animated icon. Cells are recycled through a ViewHolder in the view
 * tag, and every field is rewritten on bind. Tapping the info icon asks the hosting GlobalActivity
 * to show a modal with the lead's name, description and image, so the adapter's context must be
 * that activity.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.alertaLead.modelo.RelacionLead;

import java.util.List;

public class AdaptadorLeadsGrid extends ArrayAdapter<RelacionLead> {


    public AdaptadorLeadsGrid(Context context, int resource, int textViewResourceId, List<RelacionLead> relacionLeads) {
        super(context, resource, textViewResourceId, relacionLeads);
    }

    /**
     * Holds the cell views found at inflation; reused cells get them back from the tag.
     */
    private static class ViewHolder {
        private TextView nombreLeads, cantidad, porcentaje, descripcion;
        private LottieAnimationView animacion;

        private ImageView iconoInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RelacionLead item = getItem(position);
        final ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflating list_item_alertgrid_lead is what sets this apart from AdaptadroLeads,
            // which binds the same fields into list_item_alerta_lead.
            convertView = inflater.inflate(R.layout.list_item_alertgrid_lead, parent, false);
            holder = new ViewHolder();
            holder.animacion = (LottieAnimationView) convertView.findViewById(R.id.lottieAnimationView4);
            holder.nombreLeads = (TextView) convertView.findViewById(R.id.nombreLeads);
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.cantidad = (TextView) convertView.findViewById(R.id.cantidad);
            holder.porcentaje = (TextView) convertView.findViewById(R.id.porcentaje);
            holder.iconoInfo = (ImageView) convertView.findViewById(R.id.iconoInfo);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.nombreLeads.setText(item.getNombre());
        // getImagenes yields a drawable resource id, which is shown as an image in the animation
        // view.
        holder.animacion.setImageResource(item.getImagenes());
        holder.cantidad.setText(item.getCantidad());
        holder.descripcion.setText(item.getInformcion());

        // getPorcentaje must not be null. An empty percentage clears the TextView, so a recycled
        // cell does not keep an earlier value.
        if (!item.getPorcentaje().equals("")) {
            // Unlike the card adapters, this adds a trailing space rather than a percent sign, so
            // "40" shows as "40 ".
            holder.porcentaje.setText(item.getPorcentaje() + " ");
        } else {
            holder.porcentaje.setText("");
        }

        // getNombre must not be null here; the name is upper-cased and trimmed before matching, so
        // " citas " matches "CITAS".
        switch (item.getNombre().toUpperCase().trim()) {
            case "CITAS":

                break;

            case "LEADS RECIBIDOS":


                break;
            case "DESCARTADOS":

                break;
            case "CIERRE":

                break;
            case "SHOW":

                break;
            case "QUEJAS":

                break;
            case "LEADS EFECTIVOS":

                break;
            case "VENTAS":

                break;


        }

        holder.animacion.playAnimation();
        // The listener is replaced on each bind and captures this cell's item, so a recycled cell
        // opens the modal for its current lead.
        holder.iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GlobalActivity) getContext()).mostrarModalDialogInformacionLead(item.getNombre(), item.getInformcion(), item.getImagenes());

            }
        });
        return convertView;
    }
}
