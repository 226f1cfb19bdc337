/*
 * Feeds an ExpandableListView with groups of ProspectoSubasta rows. Each group title is a key into
 * the detail map, and a parallel list of count labels appears in the group header. Child rows
 * render differently by group index: group 0 runs a chronometer counting from the row's start
 * date, group 1 counts from its end date or shows whole days, and groups 2 and 3 show elapsed-time
 * strings taken from the model. Per-row values pass through shared fields: getChildView calls
 * metodoCronometro or tiempo, which fill those fields, and reads them straight after, so the
 * fields only ever hold the last bound row's values.
 */
package com.caldedex.mobile.subasta.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.subasta.modelo.ProspectoSubasta;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity contextA;
    private List<String> expandableListTitle;
    private Map<String, List<ProspectoSubasta>> expandableListDetail;
    private List<String> cantidad;
    /**
     * Scratch results of getDiferencia for the row being bound. They are overwritten on every
     * child bind in groups 0 and 1, so they are only meaningful between metodoCronometro and the
     * reads that follow it in getChildView.
     */
    private long diasTranscurridos,horasTranscurridos,minutosTranscurridos,segsTranscurridos;
    private Date fechaI=null, fechaF=null;
    /**
     * fecha is the date string chosen by metodoCronometro. dias, horas, min and seg are copied
     * unchanged from the model by tiempo for groups 2 and 3.
     */
    private String fecha,dias,horas,min,seg;
    private Locale locMEX=new Locale("es","MX");
    ExpandableListView expandableListSubasta;

    public CustomExpandableListAdapter(Activity context, List<String> expandableListTitle,
                                       Map<String, List<ProspectoSubasta>> expandableListDetail,
                                       List<String>cantidad,ExpandableListView expandable) {
        this.contextA = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.cantidad = cantidad;
        this.expandableListSubasta=expandable;
    }


    @Override
    public int getChildrenCount(int listPosition) {
        // Each title must be a key of expandableListDetail; a title with no entry makes get return
        // null and size() throw.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .size();
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // This is the position within the group only, so ids repeat across groups, which matches
        // hasStableIds returning false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ProspectoSubasta expandedListText = (ProspectoSubasta) getChild(listPosition, expandedListPosition);
        final LayoutInflater layoutInflater = contextA.getLayoutInflater();
        final ViewHolderChild holder;
        final View vista;
        // Child views are inflated and cached in a holder only for a fresh view. Recycled views
        // reuse the holder from their tag, so the branches below must reset anything a previous
        // row changed.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_subasta, parent,false);
            holder = new ViewHolderChild();
            holder.expandedListItem = (TextView) convertView.findViewById(R.id.expandedListItem);
            holder.list_asignados = (TextView) convertView.findViewById(R.id.list_asignados);
            holder.tvDias = (TextView) convertView.findViewById(R.id.tvDias);
            holder.chronometer = (Chronometer) convertView.findViewById(R.id.chronometer);
            // Keeps the layout's default text colours so that a recycled row that was turned red
            // can be restored.
            holder.colorOriginal = holder.chronometer.getTextColors();
            holder.contenedor =  convertView.findViewById(R.id.contenedorCompleto);
            vista= convertView;
            vista.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
            vista = convertView;
        }

        // Fills the shared elapsed-time fields for groups 0 and 1. For other groups the fields
        // keep earlier values and are not read.
        metodoCronometro(listPosition,expandedListPosition);
        holder.chronometer.setTextColor(holder.colorOriginal);
        if(listPosition == 0){
            // Days and hours fold into minutes: 1 day, 2 h and 3 min gives 1440 + 120 + 3 = 1563.
            long minutosTotales = diasTranscurridos * 24 * 60 + horasTranscurridos * 60 + minutosTranscurridos;
            holder.chronometer.setVisibility(View.VISIBLE);
            holder.list_asignados.setVisibility(View.GONE);
            holder.tvDias.setVisibility(View.GONE);
            holder.expandedListItem.setVisibility(View.VISIBLE);
            holder.chronometer.setText(minutosTotales +":"+ segsTranscurridos);

            // The colour is reset to the original one above, so only rows over the limit show red.
            if(minutosTotales >= 12){
                holder.chronometer.setTextColor(Color.RED);
            }

            // With two parts this yields milliseconds. For example, 3:20 gives 3*60000 + 20*1000 =
            // 200000, and backdating the base by that amount makes the chronometer continue from
            // there. Days and hours are folded into the minute part.
            String quickie = minutosTotales+":"+segsTranscurridos;
            String[] arr = quickie.split(":");
            long secs = 0;
            if (arr.length == 2) {
                secs = Long.parseLong(arr[0]) * 60000 + Integer.parseInt(arr[1]) * 1000;
            } else if (arr.length == 3) {
                secs = Integer.parseInt(arr[0]) * 60000 * 60 + Integer.parseInt(arr[1]) * 60000 + Integer.parseInt(arr[2]) * 1000;
            }
            holder.chronometer.setBase(SystemClock.elapsedRealtime() - secs);
            holder.chronometer.start();
            // Group 0 rows never get the rejected-row background, so it is cleared here for
            // recycled views.
            holder.contenedor.setBackgroundColor(Color.TRANSPARENT);


        }
        else if(listPosition == 1) {
            holder.expandedListItem.setVisibility(View.VISIBLE);
            // A day or more is shown as static text instead of a running chronometer; for example,
            // 2 days and 5 h gives "2 dias 5 horas".
            if (diasTranscurridos >= 1) {
                holder.chronometer.setVisibility(View.GONE);
                holder.tvDias.setVisibility(View.VISIBLE);
                holder.list_asignados.setVisibility(View.GONE);
                String dias = diasTranscurridos + " dias " + horasTranscurridos + " horas";
                holder.tvDias.setText(dias);
            } else {
                holder.list_asignados.setVisibility(View.GONE);
                holder.tvDias.setVisibility(View.GONE);
                holder.chronometer.setVisibility(View.VISIBLE);
                String tiempoTotal = horasTranscurridos + ":" + minutosTranscurridos + ":" + segsTranscurridos;
                holder.chronometer.setText(tiempoTotal);

                // Three values are joined with two colons, so the three-part branch applies:
                // 2:05:10 gives 2*3600000 + 5*60000 + 10*1000 = 7510000 ms. Hours stay below 24
                // here, so the product fits in an int.
                String quickie = horasTranscurridos + ":" + minutosTranscurridos + ":" + segsTranscurridos;
                String[] arr = quickie.split(":");
                int secs = 0;
                if (arr.length == 2) {
                    secs = Integer.parseInt(arr[0]) * 60000 + Integer.parseInt(arr[1]) * 1000;
                } else if (arr.length == 3) {
                    secs = Integer.parseInt(arr[0]) * 3600000 + Integer.parseInt(arr[1]) * 60000 + Integer.parseInt(arr[2]) * 1000;
                }

                holder.chronometer.setBase(SystemClock.elapsedRealtime() - secs);
                holder.chronometer.start();
            }
            // The rejected flag is compared with the literal "1", and a null flag throws. Both
            // branches set the background so that recycled rows do not keep the highlight.
            if (expandedListText.getProspectoRechazado().equals("1")) {
                holder.contenedor.setBackgroundColor(ContextCompat.getColor(contextA,R.color.tittleBackgroundDefault));
            } else {
                holder.contenedor.setBackgroundColor(Color.TRANSPARENT);
            }
        }else if (listPosition == 2 || listPosition == 3){
            // Groups 2 and 3 show the model's elapsed strings as plain text, with no chronometer.
            tiempo(listPosition, expandedListPosition);
            holder.expandedListItem.setVisibility(View.VISIBLE);
            holder.chronometer.setVisibility(View.GONE);
            holder.tvDias.setVisibility(View.GONE);
            holder.list_asignados.setVisibility(View.VISIBLE);
            // A null part from the model appears as the word null in this text.
            String tiempoTotal = "Tiempo asignación: "+dias+" días " +horas+ " horas " +min+ " minutos "+seg+ " segundos";
            holder.list_asignados.setText(tiempoTotal);
            holder.contenedor.setBackgroundColor(Color.TRANSPARENT);

        }

        // The prospect name is set for every group, and a null name throws on toUpperCase.
        holder.expandedListItem.setText(expandedListText.getProspecto().toUpperCase());
        return vista;

    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView,ViewGroup parent) {
        final String listTitle = getGroup(listPosition).toString();
        // cantidad is indexed in parallel with the titles, so it needs at least as many entries as
        // expandableListTitle.
        final String cantidades = cantidad.get(listPosition).toUpperCase();
        final ViewHolderGroup holder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.contextA.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group_subasta, parent,
                    false);
            holder = new ViewHolderGroup();
            holder.Titulo = (TextView) convertView.findViewById(R.id.listTitle);
            holder.listcantidad =  (TextView) convertView.findViewById(R.id.list_cantidad);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        holder.Titulo.setText(listTitle);
        holder.listcantidad.setText(cantidades);
       return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Caches the header's two text views in the convertView tag, so findViewById runs only when a
     * view is inflated.
     */
    private static class ViewHolderGroup {
        private TextView Titulo,listcantidad;
    }

    /**
     * Caches the child row's views together with its original chronometer colours.
     */
    private static class ViewHolderChild {
        private TextView expandedListItem,list_asignados,tvDias;
        private Chronometer chronometer;
        private LinearLayout contenedor;
        private ColorStateList colorOriginal;
    }


    private void getDiferencia(Date fechaInicial, Date fechaFinal){

        // Integer division truncates each unit, and the modulo steps then keep only the remainder
        // below the next unit. For 93,784,000 ms the steps give 93784 s, 1563 min, 26 h and 1 day,
        // leaving 2 h, 3 min and 4 s. A date later than now gives a negative difference, and each
        // part then comes out zero or negative.
        long diferencia = (fechaFinal.getTime() - fechaInicial.getTime());
        long segundos = diferencia / 1000;
        long minutos = segundos / 60;
        long horas = minutos / 60;
        long dias = horas / 24;

        //transformaciones
        diasTranscurridos = dias;
        horas = horas % 24;
        horasTranscurridos = horas;
        minutos = minutos % 60;
        minutosTranscurridos = minutos;
        segundos = segundos % 60;
        segsTranscurridos = segundos;
    }



    /**
     * Picks the start date for group 0 or the end date for group 1, parses it with yyyy-MM-dd
     * HH:mm:ss and measures from it to the current time. If parsing fails, the stack trace is
     * printed and getDiferencia still runs. fechaI then keeps the date from the last successful
     * parse, or null if none has succeeded.
     */
    private void metodoCronometro(int grupoPosicion,int hijaPosicion){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",locMEX);
        ProspectoSubasta expandedListText = (ProspectoSubasta) getChild(grupoPosicion, hijaPosicion);

        if(grupoPosicion == 1){
            fecha = expandedListText.getFechaFinSubasta();
        }else if (grupoPosicion == 0){
            fecha = expandedListText.getFechaInicioSubasta();
        }
        if(grupoPosicion == 0 || grupoPosicion == 1 ){
            try {
                fechaI = sdf.parse(fecha);
                fechaF = new Date(System.currentTimeMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            getDiferencia(fechaI,fechaF);
        }
    }


    /**
     * Copies the model's elapsed-time strings unchanged into the shared fields that the group 2
     * and 3 branch reads right after.
     */
    private void tiempo(int listPosition, int expandedListPosition){
        ProspectoSubasta expandedListText = (ProspectoSubasta) getChild(listPosition, expandedListPosition);
        dias=expandedListText.getDiasTranscurridos();
        horas=expandedListText.getHorasTranscurridas();
        min=expandedListText.getMinutosTranscurridos();
        seg=expandedListText.getSegundosTranscurridos();
    }



}
