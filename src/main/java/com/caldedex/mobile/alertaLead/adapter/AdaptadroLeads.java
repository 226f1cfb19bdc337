/*
 * Binds RelacionLead metrics to list rows of list_item_alerta_lead: name, quantity, description,
 * optional percentage and a Lottie view showing the lead's image resource. Rows are recycled
 * through a ViewHolder kept in the view tag, and each bind rewrites every field and the info-icon
 * listener. The info icon calls GlobalActivity.mostrarModalDialogInformacionLead, so the adapter
 * must be built with that activity as its context.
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

public class AdaptadroLeads extends ArrayAdapter<RelacionLead> {




    public AdaptadroLeads(Context context, int resource, int textViewResourceId, List<RelacionLead> relacionLeads) {
        super(context,resource,textViewResourceId, relacionLeads);
    }
    /**
     * Caches row views at inflation, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView nombreLeads, cantidad, porcentaje, descripcion;
        private LottieAnimationView animacion;

        private ImageView iconoInfo;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read once per bind; the final variable lets the click listener below use this row's
        // item.
        final RelacionLead item = getItem(position);
        final ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null){
            convertView = inflater.inflate(R.layout.list_item_alerta_lead, parent, false);
            holder = new ViewHolder();
            holder.animacion = (LottieAnimationView) convertView.findViewById(R.id.lottieAnimationView4);
            holder.nombreLeads = (TextView) convertView.findViewById(R.id.nombreLeads);
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.cantidad = (TextView) convertView.findViewById(R.id.cantidad);
            holder.porcentaje = (TextView) convertView.findViewById(R.id.porcentaje);
            holder.iconoInfo = (ImageView) convertView.findViewById(R.id.iconoInfo);
            convertView.setTag(holder);
        } else{

            holder = (ViewHolder) convertView.getTag();
        }


        holder.nombreLeads.setText(item.getNombre());
        holder.animacion.setImageResource(item.getImagenes());
        holder.cantidad.setText(item.getCantidad());
        holder.descripcion.setText(item.getInformcion());

        // getPorcentaje must not be null; an empty value clears the text so a recycled row keeps
        // no old percentage, and "15" shows as "15 ".
        if(!item.getPorcentaje().equals("")){
            holder.porcentaje.setText(item.getPorcentaje()+ " " );
        }else{
            holder.porcentaje.setText("");
        }
        // getNombre must not be null; trimming and upper-casing make the match case-insensitive,
        // so "Ventas " matches "VENTAS".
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

        // Play is called on each bind, after this row's image resource is set.
        holder.animacion.playAnimation();
        // The listener is rebound each time, so the modal uses the current row's name, description
        // and image.
        holder.iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GlobalActivity) getContext()).mostrarModalDialogInformacionLead(item.getNombre(), item.getInformcion(), item.getImagenes());

            }
        });
        return convertView;
    }
}
