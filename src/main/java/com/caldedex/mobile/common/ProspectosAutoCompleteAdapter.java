/*
 * Supplies prospect suggestions for a filterable dropdown by querying the XML service with the
 * typed text, profile id and user id each time the filter runs. fetchProspectos parses the first
 * result table into Prospectos and drops the one whose id equals idProspectoVetado. publishResults
 * swaps the list into mData on the UI thread. Each row shows the prospect id above the name.
 * getCount and getItem read only mData.
 */
package com.caldedex.mobile.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Prospectos;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class ProspectosAutoCompleteAdapter extends ArrayAdapter<Prospectos> implements Filterable {

    private List<Prospectos> mData = new ArrayList<>();
    private final XMLService service;
    private final String idPerfil;
    private final String idUsuario;
    /**
     * This id is excluded from every result list. A null value excludes nothing, because
     * equals(null) is false.
     */
    private final String idProspectoVetado;

    public ProspectosAutoCompleteAdapter(final Context context, final int resource, final String idPerfil,
                                         final String idUsuario, final String idProspectoVetado, final XMLService service) {
        super(context, resource);
        this.idPerfil = idPerfil;
        this.idUsuario = idUsuario;
        this.service = service;
        this.idProspectoVetado = idProspectoVetado;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Prospectos getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(final CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                if(constraint != null) {
                    // Falls back to the current list if the fetch throws, so the previous
                    // suggestions are republished.
                    List<Prospectos> resultados = mData;
                    try {
                        // Runs on the filter's worker thread; mData is replaced in publishResults.
                        resultados = fetchProspectos(constraint.toString());
                    }
                    catch (Exception e) {
                        Log.e("myException", e.getMessage());
                    }

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = resultados;
                    // With a null constraint this block is skipped and values stays null, so mData
                    // is kept and the view is invalidated.
                    filterResults.count = resultados.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(final CharSequence contraint, final Filter.FilterResults results) {
                // Null values keep the current list. An empty result calls
                // notifyDataSetInvalidated instead of notifyDataSetChanged.
                if (results != null && results.values != null)
                    mData = (List<Prospectos>) results.values;
                if (results != null && results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        final Prospectos item = getItem(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(com.caldedex.mobile.R.layout.sicopmobileprospectoautocompleteitem, parent, false);
        }

        // The item is taken from mData by position; a null item leaves the recycled view's old
        // text unchanged.
        if(item != null) {
            TextView prospectoView = (TextView)v.findViewById(com.caldedex.mobile.R.id.clave);
            TextView nombreProspectoView = (TextView)v.findViewById(com.caldedex.mobile.R.id.nombre);

            prospectoView.setText(item.getIdProspecto());
            nombreProspectoView.setText(item.getNombre());
        }

        return v;
    }

    private List<Prospectos> fetchProspectos(String filtro) {
        // The service is shared across filter runs, so it is reset before the ProspectosBusqueda
        // query is defined.
        service.resetTables();
        XmlTableFilter xmlTableFilter1 = new XmlTableFilter("IdPerfil", idPerfil);
        XmlTableFilter xmlTableFilter2 = new XmlTableFilter("Filtro", filtro);
        XmlTableFilter xmlTableFilter3 = new XmlTableFilter("IdUsuario", idUsuario);

        service.initTable("ProspectosBusqueda", xmlTableFilter1, xmlTableFilter2, xmlTableFilter3);

        // The request XML goes to standard output here rather than to Log.
        System.out.println("<-- XML Autocomplete Prospectos -->");
        System.out.println(service.getXml());

        String xml = service.getExecute();

        Serializer serializer = new Persister(new AnnotationStrategy());

        try {
            XmlObject xmlObject = serializer.read(XmlObject.class, xml);
            List<Prospectos> nuevos = new ArrayList<Prospectos>();
            // Only the first table is used: entry 0 is the id and entry 1 is the name.
            for (XmlRow row : xmlObject.getTables().get(0).getRows()) {
                String idProspecto = row.getEntry().get(0).getValue();

                // For example, with idProspectoVetado "7", rows with ids "5", "7" and "9" yield
                // only 5 and 9. A null id in a row throws, and the fallback list is returned.
                if (!idProspecto.equals(idProspectoVetado)) {
                    String nombre = row.getEntry().get(1).getValue();
                    Prospectos prospectos = new Prospectos();
                    prospectos.setIdProspecto(idProspecto);
                    prospectos.setNombre(nombre);
                    nuevos.add(prospectos);
                }
            }
            // The new list is returned only after every row has been read, so a failure partway
            // through discards the partial rows.
            return nuevos;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When parsing or row mapping fails, the current suggestions are returned unchanged.
        return mData;
    }
}
