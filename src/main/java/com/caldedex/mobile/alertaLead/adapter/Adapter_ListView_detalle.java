/*
 * Shows one ProspectosDescartados per row in the activity_listview_detalle layout: a number, an
 * image, two names and several date and time texts. getView reads the item from the same list
 * given to the ArrayAdapter superclass and caches the row's nine views in a ViewHolder tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.ProspectosDescartados;

import java.util.ArrayList;

public class Adapter_ListView_detalle extends ArrayAdapter<ProspectosDescartados> {

    /**
     * Same list object passed to super, so positions and count agree with what the ArrayAdapter
     * reports.
     */
    private ArrayList<ProspectosDescartados> contenedorLeads;

    public Adapter_ListView_detalle(Context context, int resource,int fieldId,ArrayList<ProspectosDescartados> leads) {
        super(context, resource, fieldId, leads);
        this.contenedorLeads = leads;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // position comes from the list view and indexes the shared list directly.
        ProspectosDescartados prospectosDescartados = contenedorLeads.get(position);
        ViewHolder holder;

        // Lookups happen only for a new row; a recycled row reuses the views stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_listview_detalle, parent, false);

            holder = new ViewHolder();

            holder.imgDetalle =(ImageView) convertView.findViewById(R.id.ImagenDetalleListview);
            holder.numero = (TextView) convertView.findViewById(R.id.NumDetalle);
            holder.nombreProsp = (TextView) convertView.findViewById(R.id.NomProspDetalle);
            holder.nombreAuto = (TextView) convertView.findViewById(R.id.NomAutoDetalle);

            holder.fechashow = (TextView) convertView.findViewById(R.id.fechashowDetalle);
            holder.fechacierre = (TextView) convertView.findViewById(R.id.fechacierreDetalle);
            holder.fechaventa = (TextView) convertView.findViewById(R.id.fechaventaDetalle);

            holder.fechaIntentado = (TextView) convertView.findViewById(R.id.FechaIntentadoView);
            holder.horaintentado = (TextView) convertView.findViewById(R.id.HoraIntentadoView);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is written on each call, since a recycled row still holds the previous
        // record's values.
        holder.numero.setText(prospectosDescartados.getCount());
        // getImagenes is used as a drawable resource id.
        holder.imgDetalle.setImageResource(prospectosDescartados.getImagenes());
        holder.nombreProsp.setText(prospectosDescartados.getNombre());
        holder.nombreAuto.setText(prospectosDescartados.getAuto());

        holder.fechashow.setText(prospectosDescartados.getCitaShowFecha());
        holder.fechacierre.setText(prospectosDescartados.getCierreFecha());
        holder.fechaventa.setText(prospectosDescartados.getVentaFecha());

        holder.fechaIntentado.setText(prospectosDescartados.getIntentadoFecha());
        holder.horaintentado.setText(prospectosDescartados.getIntentadoMinutos());

        return convertView;
    }

    /**
     * Holds the row's views so each bind only sets values.
     */
    private static class ViewHolder
    {
        private TextView numero;
        private ImageView imgDetalle;
        private TextView nombreProsp;
        private TextView nombreAuto;

        private TextView fechashow;
        private TextView fechacierre;
        private TextView fechaventa;

        private TextView fechaIntentado;
        private TextView horaintentado;

    }

}
