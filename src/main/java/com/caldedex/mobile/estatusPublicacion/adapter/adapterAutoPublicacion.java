/*
 * Shows a flat list of Publicacion rows in the itempublicacion layout. Each row has an edit button
 * and an information button that start activities with the row's VIN. The list given to the
 * constructor is passed to ArrayAdapter, which shows it directly, while arraylist keeps a copy
 * made at construction. filter clears that shared list and refills it from the copy with the rows
 * that match, then tells the list view to redraw.
 */
package com.caldedex.mobile.estatusPublicacion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.estatusPublicacion.Publicacion;
import com.caldedex.mobile.estatusPublicacion.CaldedexMobileInformacionDetalle;
import com.caldedex.mobile.inventory.CALDEDEXMobileEditInventarioSeminuevoActivity;

import java.util.ArrayList;
import java.util.List;

public class adapterAutoPublicacion extends ArrayAdapter<Publicacion>{

    private List<Publicacion> listPublicacion;
    /**
     * Snapshot taken once in the constructor; items added to the list later are lost on the next
     * filter call.
     */
    private ArrayList<Publicacion> arraylist;
    Typeface TypeFace;

    String idInterfaz;

    /**
     * objects must support clear and add, because filter changes it in place.
     */
    public adapterAutoPublicacion(Context context, int textViewResourceId, List<Publicacion> objects, String idInterfaz) {
        super(context, textViewResourceId, objects);
        listPublicacion = objects;
        arraylist = new ArrayList<>();
        arraylist.addAll(listPublicacion);

        this.idInterfaz = idInterfaz;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        final Publicacion item = getItem(position);
        // There is no holder here, so the views are looked up again on every bind.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.itempublicacion, parent, false);
        }
        // A null item skips binding and returns the view unchanged, which for a recycled view
        // still shows the old row.
        if (item != null)
        {

            // Loaded from assets on each bind; tvNo is the only text view here that does not get
            // this font.
            TypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/avenirregular.ttf");

            TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
            TextView tvVin = (TextView) view.findViewById(R.id.vin);
            TextView tvAuto = (TextView) view.findViewById(R.id.auto);
            TextView tvModelo = (TextView) view.findViewById(R.id.modelo);
            TextView tvVersion = (TextView) view.findViewById(R.id.version);
            LinearLayout btnEditar = (LinearLayout) view.findViewById(R.id.editarPublicacion);
            LinearLayout btnInformacion = (LinearLayout) view.findViewById(R.id.infoPublicacion);
            TextView tvbtn1 = (TextView) view.findViewById(R.id.tvbtn1);
            TextView tvbtn2 = (TextView) view.findViewById(R.id.tvbtn2);
            TextView tvFotos = (TextView) view.findViewById(R.id.fotos);



            tvVin.setTypeface(TypeFace);
            tvAuto.setTypeface(TypeFace);
            tvModelo.setTypeface(TypeFace);
            tvVersion.setTypeface(TypeFace);
            tvbtn1.setTypeface(TypeFace);
            tvbtn2.setTypeface(TypeFace);
            tvFotos.setTypeface(TypeFace);


            tvNo.setText(item.getNo());
            tvVin.setText(item.getVin());
            tvAuto.setText(item.getAuto());
            tvModelo.setText(item.getModelo());
            tvVersion.setText(item.getVersion());
            tvFotos.setText(item.getNoFotos());




            // Recreated on each bind so the captured item matches the row now shown.
            btnEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent  = new Intent(getContext(), CALDEDEXMobileEditInventarioSeminuevoActivity.class);
                    intent.putExtra("VIN",item.getVin());
                    intent.putExtra("Estatus","1");
                    getContext().startActivity(intent);



                }
            });




            btnInformacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(getContext(), CaldedexMobileInformacionDetalle.class);
                    intent.putExtra("noSerie", item.getVin());
                    intent.putExtra("IdInterfaz", idInterfaz);

                    getContext().startActivity(intent);



                }


            });



        }
        return view;
    }

    public void filter(String charText) {
        // charText must not be null; upper-casing both sides makes the match case-insensitive.
        charText = charText.toUpperCase();
        listPublicacion.clear();
        // Empty text restores every row from the snapshot.
        if (charText.length() == 0)
        {
            listPublicacion.addAll(arraylist);
        }
        else
        {
            for (Publicacion cursos : arraylist)
            {
                // Substring match on auto, VIN, modelo or version, e.g. "cor" becomes "COR" and
                // keeps a row with auto "Corolla"; each row is added once even if several fields
                // match.
                if (cursos.getAuto().toUpperCase().contains(charText) || cursos.getVin().toUpperCase().contains(charText) ||  cursos.getModelo().toUpperCase().contains(charText) || cursos.getVersion().toUpperCase().contains(charText))
                {
                    listPublicacion.add(cursos);
                }
            }
        }
        // Needed so the list view redraws from the refilled list.
        notifyDataSetChanged();
    }

}
