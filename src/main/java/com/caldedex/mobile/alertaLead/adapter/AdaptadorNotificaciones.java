/*
 * Lists notification categories, each with an on/off switch, and sends every user toggle to the
 * server as a write to table AlertamientoBDCNotificaciones. The shown state comes from the cambios
 * map when the user has toggled that item in this adapter, and otherwise from the item's stored
 * value. Two summary categories, matched by their exact names, have their switch disabled. A click
 * records the new state in cambios, then calls requestBDCNotificaciones with an index derived from
 * the row position and the user id taken from the session.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdaptadorNotificaciones extends ArrayAdapter{

    /**
     * This is the same list passed to the superclass; getView reads names from it by position
     * alongside getItem.
     */
    private List<Notificaciones> items;
    /**
     * Remembers each toggle by item, so a recycled row that rebinds the item shows the user's
     * choice instead of the stored value.
     */
    private final Map<Notificaciones, Boolean> cambios = new HashMap<Notificaciones, Boolean>();
    /**
     * Initialized from getContext() after the super constructor runs, so the context must be a
     * CALDEDEXCommonActivity.
     */
    private DatosDeSesion sesion = ((CALDEDEXCommonActivity)getContext()).getDatosDeSession();


    public AdaptadorNotificaciones(Context context, int resource, int textViewResourceId, List<Notificaciones> objects) {
        super(context, resource, textViewResourceId, objects);
        items = objects;

    }

    private static class ViewHolder {
        private TextView Categoria;
        private SwitchCompat flag;
    }
    @Override
    public View getView(final int posicion, View convertView, ViewGroup parent) {
        ViewHolder holder;

        Notificaciones item = (Notificaciones) getItem(posicion);




        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_configuracion_notificacion, parent, false);

            holder = new ViewHolder();

            holder.Categoria = (TextView) convertView.findViewById(R.id.Categoria);
            holder.flag = (SwitchCompat) convertView.findViewById(R.id.flag);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.Categoria.setText(item.getNombre());

        switch (items.get(posicion).getNombre()){
            case "Notificación de resumen de la semana":
            case "Notificación de resumen del cierre mensual":
                // The names must match exactly, accents included; these two rows cannot be
                // toggled, and the true set here is replaced by the status below.
                holder.flag.setEnabled(false);
                holder.flag.setChecked(true);
            break;
            default:
                holder.flag.setEnabled(true);
                holder.flag.setChecked(false);

        }

            // The value last toggled here, else the stored value, overrides the checked state set
            // above: only "1" means on, and it must not be null.
            Boolean cambio = cambios.get(item);
            boolean status = cambio != null ? cambio : item.getValor().equals("1");

        holder.flag.setChecked(status);



            final ViewHolder clickHolder = holder;
            final Notificaciones clickItem = item;
            holder.flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("POSICION SWHTCH " + posicion + clickHolder.flag.isChecked());
                    // SwitchCompat toggles before the click listener runs, so isChecked already
                    // holds the new state recorded here.
                    cambios.put(clickItem, clickHolder.flag.isChecked());
                    // Position 0 sends index 0, while any other position sends position plus one:
                    // position 1 sends 2 and position 3 sends 4, so index 1 is never sent.
                    if(posicion != 0){
                        requestBDCNotificaciones(posicion + 1, clickHolder.flag.isChecked());
                    }else {
                        requestBDCNotificaciones(posicion, clickHolder.flag.isChecked());
                    }
                }
            });

        return convertView;
    }

    /**
     * Builds a single row of IdUsuario, Index and Valor, where true becomes "1" and false "0", and
     * runs it through the activity's XML service with write.xml.
     */
    private void requestBDCNotificaciones(int index, boolean flag){
        XMLService servicio = ((CALDEDEXCommonActivity) getContext()).initXMLService(
                (CALDEDEXCommonActivity) getContext(), "write.xml", true);
        XmlRow r = new XmlRow();
        ArrayList<XmlRow.Entry> l = new ArrayList<XmlRow.Entry>();
        // IdUsuario comes from the session that was read when the adapter was created.
        l.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        l.add(new XmlRow.Entry("Index", String.valueOf(index)));
        l.add(new XmlRow.Entry("Valor", flag ? "1" : "0"));
        System.out.println("index: "+ index + " " + flag);
        r.setEntry(l);
        servicio.initTable("AlertamientoBDCNotificaciones", r);
        servicio.execute();
        System.out.println("<-- XML AlertamientoBDCNotificaciones -->");
        System.out.println(servicio.getXml() + "");
    }

}
