/*
 * Feeds an expandable list in which each group is a category name and its children are the
 * Publicacion items mapped to that name in contenidoCategorias. The categorias list fixes the
 * group order, and the map supplies each group's children. Group rows show the name upper-cased.
 * Child rows inflate one layout holding two blocks and show one of them: a publication block
 * (foto, status, mensaje, URL) when the group name contains "PUBLICACIONES", otherwise a block
 * with version and number. Inflated views are recycled through holder objects stored as view tags.
 */
package com.caldedex.mobile.estatusPublicacion.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.estatusPublicacion.Publicacion;

import java.util.List;
import java.util.Map;

public class AdapterInformacionEstatus  extends BaseExpandableListAdapter {


    /**
     * Kept as an Activity because it supplies the assets, the layout inflater and startActivity
     * for the URL tap.
     */
    private Activity context;
    /**
     * Reassigned on every getGroupView call and only read within that same call.
     */
    ViewHolderGroup holderGroup;
    Typeface TypeFace, TypeFace2;
    /**
     * Keyed by category name; every name in categorias must be a key here, since getChildrenCount
     * and getChild call methods on the looked-up list without a null check.
     */
    private Map<String, List<Publicacion>> contenidoCategorias;
    private List<String> categorias;

    /**
     * Holds the views of both child blocks, so a recycled row can switch between publication and
     * principal mode without new lookups.
     */
    private static class ViewHolder {

        private TextView titulo, contenido, labelFoto, labelStatus, labelMensaje, labelUrl, contenidoFoto, contenidoStatus, contenidoMensaje, contenidoUrl;
        private LinearLayout divFoto, divStatus, divMensaje, divURL, divPublicaciones, divDatosPrincipales;
    }

    private static class ViewHolderGroup {

        private TextView Titulo;

    }

    /**
     * Stores the given list and map by reference, then prints each map entry to standard output.
     */
    public AdapterInformacionEstatus(Activity context, List<String> categorias ,  Map<String, List<Publicacion>> contenidoCategorias)
    {
        this.context = context;
        this.contenidoCategorias = contenidoCategorias;
        this.categorias = categorias;

        //Recorrer el mapa
        for (Map.Entry<String, List<Publicacion>> entry : contenidoCategorias.entrySet()) {
            //Saca la key por medio del método public getkey()
            System.out.println("[" + entry.getKey() + "=" + entry.getValue() + "]");
        }
    }

    @Override
    public int getGroupCount()
    {
        return categorias.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Resolves the position to a name first, e.g. position 1 with categorias ["A","B"] looks
        // up map key "B" and returns that list's size.
        return contenidoCategorias.get(categorias.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return categorias.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return contenidoCategorias.get(categorias.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are just their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids restart at 0 in every group, so they are unique only within one group.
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
        // The font is loaded from assets on every call but only applied when a new view is
        // inflated; a recycled view keeps the font it was given then.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/avenirregular.ttf");
        //Creamos la instancia del inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Comprobamos si la vista es null, para crear la vista inflada
        if (convertView == null)
        {
            // Passing parent with false gives the row its layout params without attaching it; the
            // list view adds it itself.
            convertView = inflater.inflate(R.layout.itemgroupinformacionpublicacion, parent, false);
            holderGroup = new ViewHolderGroup();

            //Instancio los controles dentro del hodler

            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.listTitle);
            holderGroup.Titulo.setTypeface(type);


            // The tag lets the else branch reuse this holder when the view comes back as
            // convertView.
            convertView.setTag(holderGroup);

        }
        else
        {
            //En caso que la vista ya se halla inflado antes lo recuperamos
            holderGroup = (ViewHolderGroup) convertView.getTag();

        }

        //Asignación el texto

        holderGroup.Titulo.setText(categorias.toUpperCase());


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Declared final so the click listener below can capture this row's item.
        final Publicacion subcategoria = (Publicacion) getChild(groupPosition, childPosition);
        LayoutInflater layoutInflater = context.getLayoutInflater();


        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/avenirregular.ttf");


        if (convertView == null)
        {

            convertView = layoutInflater.inflate(R.layout.itemchildinformacion, parent, false);
            holder = new ViewHolder();

            //INSTANCIO LOS CONTROLES

            //DATOS PRINCIPALES
            holder.titulo = (TextView) convertView.findViewById(R.id.tituloListItem);
            holder.contenido = (TextView) convertView.findViewById(R.id.contenidoListItem);

            //DIVISORIAS
            holder.divPublicaciones = (LinearLayout) convertView.findViewById(R.id.divPublicaciones);
            holder.divDatosPrincipales = (LinearLayout) convertView.findViewById(R.id.divDatosPrincipales);


            //PUBLICACIONES
            holder.divFoto = (LinearLayout) convertView.findViewById(R.id.divFoto);
            holder.divStatus = (LinearLayout) convertView.findViewById(R.id.divStatus);
            holder.divURL = (LinearLayout) convertView.findViewById(R.id.divURL);
            holder.divMensaje = (LinearLayout) convertView.findViewById(R.id.divMensaje);
            //LABELS PUBLICACIONES
            holder.labelFoto = (TextView) convertView.findViewById(R.id.labelFoto);
            holder.labelStatus = (TextView) convertView.findViewById(R.id.labelStatus);
            holder.labelMensaje = (TextView) convertView.findViewById(R.id.labelMensaje);
            holder.labelUrl = (TextView) convertView.findViewById(R.id.labelUrl);
            //VALORES PUBLICACIONES
            holder.contenidoFoto = (TextView) convertView.findViewById(R.id.contenidoFoto);
            holder.contenidoStatus = (TextView) convertView.findViewById(R.id.contenidoStatus);
            holder.contenidoMensaje = (TextView) convertView.findViewById(R.id.contenidoMensaje);
            holder.contenidoUrl = (TextView) convertView.findViewById(R.id.contenidoUrl);

            //APLICAR LA FUENTE
            holder.titulo.setTypeface(type);
            holder.contenido.setTypeface(type);

            //LABELS
            holder.labelFoto.setTypeface(type);
            holder.labelStatus.setTypeface(type);
            holder.labelMensaje.setTypeface(type);
            holder.labelUrl.setTypeface(type);


            //VALORES
            holder.contenidoFoto.setTypeface(type);
            holder.contenidoStatus.setTypeface(type);
            holder.contenidoMensaje.setTypeface(type);
            holder.contenidoUrl.setTypeface(type);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // Selects the mode by a case-insensitive substring test: a group "Publicaciones web"
        // becomes "PUBLICACIONES WEB", which matches, while "Datos" does not and falls to the else
        // branch.
        if(getGroup(groupPosition).toString().toUpperCase().indexOf("PUBLICACIONES")!=-1)
        {

            //APLICAR CARACTERISTICA UNDERLINE
            holder.contenidoUrl.setPaintFlags(holder.contenido.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Both blocks get an explicit visibility on every bind, because a recycled row may
            // have been shown in the other mode.
            holder.divDatosPrincipales.setVisibility(View.GONE);
            holder.divPublicaciones.setVisibility(View.VISIBLE);

            holder.contenidoFoto.setText(subcategoria.getFoto());
            holder.contenidoStatus.setText(subcategoria.getStatus());
            holder.contenidoMensaje.setText(subcategoria.getMensaje());
            holder.contenidoUrl.setText(subcategoria.getURL());

            // getMensaje must not be null here; an empty message hides its row, and the else
            // branch re-shows it for recycled rows that had it hidden.
            if(subcategoria.getMensaje().equals("")){

                holder.divMensaje.setVisibility(View.GONE);

            }else{

                holder.divMensaje.setVisibility(View.VISIBLE);
            }

            // Same rule as the message: an empty URL hides the URL row, so a blank URL is never
            // offered for tapping.
            if(subcategoria.getURL().equals("")){

                holder.divURL.setVisibility(View.GONE);
            }else{

                holder.divURL.setVisibility(View.VISIBLE);
            }



            // A new listener replaces the old one on every bind, so a recycled row opens the URL
            // of the item it now shows.
            holder.contenidoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vista) {


                    Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(subcategoria.getURL()));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI; the catch keeps that from reaching the list.
                    try {
                        context.startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        // Nothing can open this URI; the tap is ignored.
                    }

                }
            });

        }else{


            holder.divDatosPrincipales.setVisibility(View.VISIBLE);
            holder.divPublicaciones.setVisibility(View.GONE);

            // In principal mode the version goes in the title view and the number in the content
            // view.
            holder.titulo.setText(subcategoria.getVersion());
            holder.contenido.setText(subcategoria.getNo());


        }





        return convertView;


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets the list view deliver child click events.
        return true;
    }

}
