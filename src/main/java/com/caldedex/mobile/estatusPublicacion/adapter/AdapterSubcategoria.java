/*
 * Feeds an expandable list whose groups are category titles and whose children are vehicle
 * Publicacion rows with two buttons: edit and information. Display reads categoriasValuacion and
 * contenidoCategorias, which the constructor sets to the same references as categoriasfiltro and
 * contenidofiltro. categoriasFiltradas and mapFiltrado scan contenidofiltro for a search text and
 * return results to the caller without changing what this adapter displays. listaFiltro and
 * mapCompleto hand back the list and map given at construction. mapFiltrado writes into
 * contenidoCompleto, a map kept for the adapter's whole life and reused on every call.
 */
package com.caldedex.mobile.estatusPublicacion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.estatusPublicacion.Publicacion;
import com.caldedex.mobile.estatusPublicacion.CaldedexMobileInformacionDetalle;
import com.caldedex.mobile.inventory.CALDEDEXMobileEditInventarioSeminuevoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterSubcategoria  extends BaseExpandableListAdapter implements Filterable {

    private Activity context;
    ViewHolderGroup holderGroup;
    /**
     * Read by getChildrenCount and getChild; each name in categoriasValuacion must be a key here,
     * as the lookups call methods on the result without a null check.
     */
    private Map<String, List<Publicacion>> contenidoCategorias;
    private List<String> categoriasValuacion;
    /**
     * categoriasCompletas is created in the constructor and not read by any method in this class.
     */
    private List<String> categoriasfiltro, categoriasCompletas;
    private Map<String, List<Publicacion>> contenidofiltro;
    /**
     * Output map of mapFiltrado; a LinkedHashMap, so its keys keep the order in which mapFiltrado
     * first put them.
     */
    private Map<String, List<Publicacion>> contenidoCompleto;
    /**
     * Passed on to CaldedexMobileInformacionDetalle as the IdInterfaz extra.
     */
    String idInterfaz ="";


    private static class ViewHolder {

        private LinearLayout btnEditar, btnInformacion;
        private TextView tvNo, tvVin, tvAuto, tvModelo, tvVersion, tvbtn1, tvbtn2, tvFotos;



    }

    private static class ViewHolderGroup {

        private TextView Titulo;

    }

    /**
     * The list and map are stored twice by reference, once for display and once for filtering, so
     * changes made to them elsewhere show up in both roles.
     */
    public AdapterSubcategoria(Activity context, List<String> categorias,  Map<String, List<Publicacion>> contenidoCategorias, String idInterfaz)
    {
        this.context = context;
        this.contenidoCategorias = contenidoCategorias;
        this.categoriasValuacion = categorias;
        this.categoriasfiltro = categorias;
        this.contenidofiltro = contenidoCategorias;

        this.contenidoCompleto  = new LinkedHashMap<String, List<Publicacion>>();
        this.categoriasCompletas = new ArrayList<String>();


        this.idInterfaz = idInterfaz;

    }

    @Override
    public int getGroupCount()
    {
        return categoriasValuacion.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Resolves the group position to its title first, then returns that title's list size.
        return contenidoCategorias.get(categoriasValuacion.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return categoriasValuacion.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return contenidoCategorias.get(categoriasValuacion.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        //Obtenemos la categoría de la lista
        String categorias = (String) getGroup(groupPosition);

        //Creamos la instancia del inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded on every call but applied only to newly inflated views; recycled views keep the
        // font set when they were inflated.
        Typeface type = Typeface.createFromAsset(context.getAssets(),
                "fonts/avenirregular.ttf");


        //Comprobamos si la vista es null, para crear la vista inflada
        if (convertView == null)
        {
            // Uses parent only for layout params; the list view attaches the row itself.
            convertView = inflater.inflate(R.layout.itemtitulopublicacion, parent, false);
            holderGroup = new ViewHolderGroup();

            //Instancio los controles dentro del hodler
            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.tituloGroup);
            holderGroup.Titulo.setTypeface(type);



            // The tag lets the else branch reuse this holder when the view is recycled.
            convertView.setTag(holderGroup);

        }
        else
        {
            //En caso que la vista ya se halla inflado antes lo recuperamos
            holderGroup = (ViewHolderGroup) convertView.getTag();

        }

        //Asignación el texto

        holderGroup.Titulo.setText(categorias);


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        // Final so the two click listeners can capture the item of this row.
        final Publicacion item = (Publicacion) getChild(groupPosition, childPosition);
        LayoutInflater layoutInflater = context.getLayoutInflater();

        if (convertView == null)
        {

            convertView = layoutInflater.inflate(R.layout.itempublicacion, parent, false);
            holder = new ViewHolder();


            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            holder.tvAuto = (TextView) convertView.findViewById(R.id.auto);
            holder.tvVin = (TextView) convertView.findViewById(R.id.vin);
            holder.tvModelo = (TextView) convertView.findViewById(R.id.modelo);
            holder.tvVersion = (TextView) convertView.findViewById(R.id.version);
            holder.btnEditar = (LinearLayout) convertView.findViewById(R.id.editarPublicacion);
            holder.btnInformacion = (LinearLayout) convertView.findViewById(R.id.infoPublicacion);
            holder.tvbtn1 = (TextView) convertView.findViewById(R.id.tvbtn1);
            holder.tvbtn2 = (TextView) convertView.findViewById(R.id.tvbtn2);
            holder.tvFotos = (TextView) convertView.findViewById(R.id.fotos);


            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // Every text field is set on each bind, so a recycled row never keeps the previous item's
        // values.
        holder.tvNo.setText(item.getNo());
        holder.tvAuto.setText(item.getAuto());
        holder.tvVin.setText(item.getVin());
        holder.tvModelo.setText(item.getModelo());
        holder.tvVersion.setText(item.getVersion());
        holder.tvFotos.setText(item.getNoFotos());


        // Listeners are replaced on each bind so they act on the item this row now shows.
        holder.btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent  = new Intent(context, CALDEDEXMobileEditInventarioSeminuevoActivity.class);
                intent.putExtra("VIN",item.getVin());
                // Both extras are strings: the item's VIN and the literal "1".
                intent.putExtra("Estatus","1");
                context.startActivity(intent);


            }
        });




        holder.btnInformacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(context, CaldedexMobileInformacionDetalle.class);
                    intent.putExtra("noSerie", item.getVin());
                    // idInterfaz is the value given to the constructor, the same for every row.
                    intent.putExtra("IdInterfaz", idInterfaz);

                    context.startActivity(intent);




            }


        });


        return convertView;
    }



    /**
     * Returns each category key that has at least one item whose upper-cased modelo or auto equals
     * texto exactly, or whose upper-cased VIN contains texto. texto itself is not upper-cased, so
     * lower-case text matches nothing. Example: "ABC" matches VIN "1abc23" and modelo "abc", but
     * not modelo "abcd". The contains check adds each key at most once, in the iteration order of
     * contenidofiltro.
     */
    public List<String> categoriasFiltradas(String texto){

        //Añadir los titulaes que contengan el texto en el modelo
        List<String> inicializar = new ArrayList<String> ();
        //Recorrer el mapa
        for (Map.Entry<String, List<Publicacion>> entry : contenidofiltro.entrySet()) {

            for(int i=0; i < entry.getValue().size() ; i++ ){

                if(entry.getValue().get(i).getModelo().toUpperCase().equals(texto) ||
                        entry.getValue().get(i).getAuto().toUpperCase().equals(texto) ||
                        entry.getValue().get(i).getVin().toUpperCase().indexOf(texto)!=-1){

                    if (!inicializar.contains(entry.getKey())){


                        inicializar.add(entry.getKey());

                    }
                }

            }
        }

        // Prints each matching category to standard output.
        for(int a=0; a < inicializar.size(); a++){

            System.out.println("filtro categoria "+inicializar.get(a));
        }

        return inicializar;

    }

    /**
     * Uses the same match rule as categoriasFiltradas. It puts a list for every category, so a
     * category with no match gets an empty list rather than being left out. The same
     * contenidoCompleto object is returned each time, and every put overwrites the previous call's
     * lists, so an earlier returned map changes too.
     */
    public Map<String, List<Publicacion>> mapFiltrado(String texto) {

        //Recorrer el mapa
        for (Map.Entry<String, List<Publicacion>> entry : contenidofiltro.entrySet()) {

            // A fresh list for each category, so matches never mix between categories.
            ArrayList<Publicacion> inicializar = new ArrayList<>();
            System.out.println("-------------- CATEGORIA -----------------" + entry.getKey() + " - " + entry.getValue().size());

            for(int i=0; i < entry.getValue().size() ; i++ ) {

                if (entry.getValue().get(i).getModelo().toUpperCase().equals(texto) ||
                        entry.getValue().get(i).getAuto().toUpperCase().equals(texto) ||
                        entry.getValue().get(i).getVin().toUpperCase().indexOf(texto) != -1) {

                    inicializar.add(entry.getValue().get(i));
                    System.out.println("CATEGORIA " + entry.getKey() + " MODELO " + entry.getValue().get(i).getModelo() + "  AUTO " + entry.getValue().get(i).getAuto());
                }

            }

            contenidoCompleto.put(entry.getKey(), inicializar);
        }


        //Recorrer el nuevo mapa filtrado
        for (Map.Entry<String, List<Publicacion>> map : contenidoCompleto.entrySet()) {
            //Saca la key por medio del método public getkey()
            System.out.println("[ filtrprprprprprp " + map.getKey() + "=" + map.getValue() + "]");
        }


        return  contenidoCompleto;
    }


    /**
     * Returns the unfiltered category list from the constructor, not a filtered one.
     */
    public List<String> listaFiltro() {
        return categoriasfiltro;
    }

    /**
     * Returns the unfiltered map from the constructor; the filtered map comes only from
     * mapFiltrado.
     */
    public Map<String, List<Publicacion>> mapCompleto() {

        return contenidofiltro;
    }


    @Override
    public Filter getFilter() {
        return null;
    }




    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets the list view deliver child click events.
        return true;
    }

}
