/*
 * Backs an expandable list with one header row per category and, beneath it, one row per
 * distributor, using the same item layout for both and switching which of its two TextViews is
 * visible. Group positions follow the order of categoriasCompletas, and each group's children are
 * looked up in contenidoCategorias by that category string. mapFiltrado and categoriasFiltradas
 * search the same map for a filter text and return fresh results without changing what this
 * adapter displays, so the list only changes if their output is handed to an adapter.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class AdapterDistribuidores extends BaseExpandableListAdapter {

    ViewHolderGroup holderGroup;
    View view;

    private Activity context;
    private List<AlertamientoBDCDistribuidores> listPublicacion;

    /**
     * Defines group order; every entry must be a key of contenidoCategorias, otherwise the lookups
     * in getChildrenCount and getChild get null and throw.
     */
    private List<String> categoriasCompletas;
    private Map<String, List<AlertamientoBDCDistribuidores>> contenidoCategorias;
    /**
     * Points at the same map object as contenidoCategorias, so both filter methods search the data
     * the adapter shows.
     */
    private Map<String, List<AlertamientoBDCDistribuidores>> contenidofiltro;
    /**
     * Result map reused by mapFiltrado; as a LinkedHashMap it keeps categories in the order they
     * were first put.
     */
    private Map<String, List<AlertamientoBDCDistribuidores>> contenidoCompleto;

    /**
     * Copy of listPublicacion taken at construction; items added to or removed from the caller's
     * list later are not reflected here.
     */
    private ArrayList<AlertamientoBDCDistribuidores> arraylist;

    public AdapterDistribuidores(Activity context, int view, List<AlertamientoBDCDistribuidores> listPublicacion, ArrayList<String> categoriasCompletas,
                                 Map<String, List<AlertamientoBDCDistribuidores>> contenidoCategorias) {

        this.context = context;
        this.listPublicacion = listPublicacion;
        this.arraylist = new ArrayList<>();

        this.arraylist.addAll(listPublicacion);

        this.categoriasCompletas = categoriasCompletas;
        this.contenidoCategorias = contenidoCategorias;

        //inicializa contenido y categorias filtradas con los datos objetenidos del adaptador
        this.contenidofiltro = contenidoCategorias;
        this.contenidoCompleto = new LinkedHashMap<String, List<AlertamientoBDCDistribuidores>>();
    }

    @Override
    public int getGroupCount() { return categoriasCompletas.size(); }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts children by category name, e.g. group 1 with categoriasCompletas ["A", "B"]
        // returns the size of the list stored under "B".
        return contenidoCategorias.get(categoriasCompletas.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoriasCompletas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contenidoCategorias.get(categoriasCompletas.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // The item layout holds both a title and a name view; a header hides the name and
            // shows the title. The visibility is set only when the row is inflated, which works
            // because ExpandableListView recycles group rows only as group rows, so the tag read
            // below is a ViewHolderGroup.
            convertView = inflater.inflate(R.layout.leaditembdc, parent, false);

            TextView text = (TextView) convertView.findViewById(R.id.nombre);
            text.setVisibility(View.GONE);

            holderGroup = new ViewHolderGroup();
            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.titulo);
            holderGroup.Titulo.setVisibility(View.VISIBLE);

            // el setTag es usado para almacenar el ViewHolder en la vista
            convertView.setTag(holderGroup);
        } else {
            //obtenemos el holder
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // Set on every call because a recycled row still shows the title of the group it last
        // displayed.
        holderGroup.Titulo.setText(headerTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AlertamientoBDCDistribuidores dato = (AlertamientoBDCDistribuidores) getChild(groupPosition, childPosition);

        LayoutInflater inflater = context.getLayoutInflater();

        ViewHolder holder;
        if (convertView == null) {
            // Child rows mirror headers: the title is hidden and the name shown, again only at
            // inflation.
            convertView = inflater.inflate(R.layout.leaditembdc, parent, false);

            TextView text = (TextView) convertView.findViewById(R.id.titulo);
            text.setVisibility(View.GONE);

            holder = new ViewHolder();
            holder.distribuidor = (TextView) convertView.findViewById(R.id.nombre);
            holder.distribuidor.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.distribuidor.setText(dato.getNombre());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

    public Map<String, List<AlertamientoBDCDistribuidores>> mapFiltrado(String listprospectosFiltro) {
        List<AlertamientoBDCDistribuidores> list;

        // Builds, for every category of the full map, the list of distributors matching the
        // filter; categories with no match are still put, with an empty list, so the result has
        // the same keys as the source.
        for (Map.Entry<String, List<AlertamientoBDCDistribuidores>> entry : contenidofiltro.entrySet()) {
            list = new ArrayList<>();
            System.out.println("-------------- CATEGORIA -----------------" + entry.getKey() + " - " + entry.getValue().size());
            for(int i=0; i<entry.getValue().size(); i++)
            {
                // Matches if the upper-cased getNombre, getGrupoCorporativo or getMarca value
                // contains the filter as given; the filter itself is not upper-cased, so it must
                // already be in capitals to match letters, e.g. "NIS" matches a name "Nissan
                // Centro" while "nis" does not.
                if(entry.getValue().get(i).getNombre().toUpperCase().contains(listprospectosFiltro) ||  entry.getValue().get(i).getGrupoCorporativo().toUpperCase().contains(listprospectosFiltro) || entry.getValue().get(i).getMarca().toUpperCase().contains(listprospectosFiltro))
                {
                    list.add(entry.getValue().get(i));
                }
            }
            // Overwrites the previous result for the key, so a new call replaces every category's
            // list inside the same map instance that is returned each time.
            contenidoCompleto.put(entry.getKey(), list);
        }

        return contenidoCompleto;
    }

    /**
     * Returns only the categories holding at least one match, each once, in the order the source
     * map iterates them; the test is the same as in mapFiltrado, so this list lines up with that
     * map's non-empty lists.
     */
    public ArrayList<String> categoriasFiltradas(String listProspectosfiltro) {
        ArrayList<String> listadecategorias = new ArrayList<>();

        for (Map.Entry<String, List<AlertamientoBDCDistribuidores>> entry : contenidofiltro.entrySet()) {

            for(int i=0 ; i<entry.getValue().size(); i++){
                if(entry.getValue().get(i).getNombre().toUpperCase().contains(listProspectosfiltro) ||  entry.getValue().get(i).getGrupoCorporativo().toUpperCase().contains(listProspectosfiltro) || entry.getValue().get(i).getMarca().toUpperCase().contains(listProspectosfiltro)){
                    // Several matching entries in one category would otherwise add the key
                    // repeatedly.
                    if(!listadecategorias.contains(entry.getKey())){
                        listadecategorias.add(entry.getKey());
                    }
                }
            }
        }

        for (int i=0; i<listadecategorias.size(); i++)
        {
            System.out.println("filtro categoria " + listadecategorias.get(i));
        }

        return listadecategorias;

    }

    private static class ViewHolderGroup
    {
        private TextView Titulo;
    }

    private static class ViewHolder
    {
        private TextView distribuidor;
    }

}
