/*
 * Backs a filterable dropdown of email entries that are fetched from the XML service whenever the
 * filter runs. performFiltering turns the typed text into a query, and fetchCorreos executes it
 * and maps each row into a CorreoDataEntry. publishResults then replaces mData on the UI thread
 * and refreshes the view. The tipo value selects both the query table and which field appears in
 * the first column. getCount and getItem read only mData, never ArrayAdapter's own list, so mData
 * is the only data this adapter exposes.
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
import com.caldedex.mobile.model.CorreoDataEntry;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class CorreosDataEntryAdapter extends ArrayAdapter<CorreoDataEntry> implements Filterable {

    /**
     * Replaced whole by publishResults, never edited in place.
     */
    private List<CorreoDataEntry> mData = new ArrayList<CorreoDataEntry>();
    private XMLService service;
    private String tipo;
    private String idUsuario;
    private String idPerfil;
    private static String TAG = "CorreosDataEntryAdapter";

    public CorreosDataEntryAdapter(final Context context, final int resource, final String tipo, final XMLService service, final String idUsuario, final String idPerfil) {
        super(context, resource);
        this.tipo = tipo;
        this.service = service;
        this.idUsuario = idUsuario;
        this.idPerfil = idPerfil;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CorreoDataEntry getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(final CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null constraint leaves values null and count 0, so publishResults keeps mData
                // and invalidates the view.
                if(constraint != null) {
                    // Starts as the current list so that, if the fetch throws, the same rows are
                    // published again.
                    List<CorreoDataEntry> lista = mData;
                    try {
                        // Runs on the filter's worker thread; the new list is kept local and
                        // handed to mData in publishResults on the UI thread.
                        lista = fetchCorreos(tipo, constraint.toString());
                    }
                    catch (Exception e) {
                        Log.e("myException", e.getMessage());
                    }

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = lista;
                    filterResults.count = lista.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence contraint, final Filter.FilterResults results) {
                // Null values keep the current list. A count above zero calls
                // notifyDataSetChanged, and an empty result calls notifyDataSetInvalidated.
                if (results != null && results.values != null)
                    mData = (List<CorreoDataEntry>) results.values;
                if (results != null && results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
        return myFilter;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        final CorreoDataEntry item = getItem(position);

        // A recycled row view is reused, and only a missing one is inflated.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(com.caldedex.mobile.R.layout.sicopmobiledataentrycorreoitem, parent, false);
        }

        if(item != null) {
            TextView campo1View = (TextView)v.findViewById(com.caldedex.mobile.R.id.campo1);
            TextView campo2View = (TextView)v.findViewById(com.caldedex.mobile.R.id.campo2);
            // With tipo "1" the email is shown first and the prospect name second; any other value
            // swaps them. tipo must not be null.
            if (tipo.equals("1")){
                campo1View.setText(item.getCorreo());
                campo2View.setText(item.getProspecto());
            }else{
                campo1View.setText(item.getProspecto());
                campo2View.setText(item.getCorreo());
            }

        }

        return v;
    }

    private List<CorreoDataEntry> fetchCorreos(String tipo, String filtro) {
        // The same service object is reused on every filter run, so its tables are reset before
        // this query is defined.
        service.resetTables();
        XmlTableFilter xmlTableFilter1 = new XmlTableFilter("IdPerfil", idPerfil);
        XmlTableFilter xmlTableFilter2 = new XmlTableFilter("Input", filtro);
        XmlTableFilter xmlTableFilter3 = new XmlTableFilter("IdUsuario", idUsuario);

        // tipo "1" queries DataEntryCorreo and any other value queries DataEntryCorreoProspecto.
        // Both receive the profile id, the typed text as Input, and the user id.
        if (tipo.equals("1")){
            service.initTable("DataEntryCorreo", xmlTableFilter1, xmlTableFilter2, xmlTableFilter3);
        }else {
            service.initTable("DataEntryCorreoProspecto", xmlTableFilter1, xmlTableFilter2, xmlTableFilter3);
        }

        Log.i(TAG, "<-- XML DataEntry Prospectos --");
        Log.i(TAG, service.getXml());

        String xml = service.getExecute();

        Serializer serializer = new Persister(new AnnotationStrategy());
        // Kept as the fallback if reading the XML fails.
        List<CorreoDataEntry> lista = mData;

        try {
            XmlObject xmlObject = serializer.read(XmlObject.class, xml);
            // A new list is used only after the XML parses, so a parse failure returns the
            // previous list.
            lista = new ArrayList<CorreoDataEntry>();
            // Only the first table is read, and entries are taken by position: 0 is the id, 1 the
            // email and 2 the prospect name. If a row has fewer entries, the catch returns the
            // rows added so far rather than the old list.
            for (XmlRow row : xmlObject.getTables().get(0).getRows()) {
                CorreoDataEntry correo = new CorreoDataEntry();
                correo.setIdProspecto(row.getEntry().get(0).getValue());
                correo.setCorreo(row.getEntry().get(1).getValue());
                correo.setProspecto(row.getEntry().get(2).getValue());
                lista.add(correo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lista;
    }
}
