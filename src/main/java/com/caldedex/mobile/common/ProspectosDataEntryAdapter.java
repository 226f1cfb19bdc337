/*
 * Feeds a filterable dropdown of plain prospect strings. Each filter run sends the typed text and
 * the stored tipo to the DataEntry query and keeps the first entry of every row in the first
 * result table. The filter builds the list on a worker thread, and publishResults swaps it into
 * mData on the UI thread. getCount, getItem and getView read only mData.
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

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class ProspectosDataEntryAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * The list behind the dropdown; publishResults replaces it whole.
     */
    private List<String> mData = new ArrayList<String>();
    private XMLService service;
    private String tipo;
    private static String TAG = "ProspectosDataEntryAdapter";

    public ProspectosDataEntryAdapter(final Context context, final int resource, final String tipo, final XMLService service) {
        super(context, resource);
        this.tipo = tipo;
        this.service = service;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(final CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                if(constraint != null) {
                    // Starts as the current list so an exception republishes the same strings.
                    List<String> list = mData;
                    try {
                        // Runs on the filter's worker thread; the list is handed to
                        // publishResults.
                        list = fetchProspectos(tipo, constraint.toString());
                    }
                    catch (Exception e) {
                        Log.e("myException", e.getMessage());
                    }

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence contraint, final Filter.FilterResults results) {
                // A null constraint gives null values and count 0, which keeps mData and
                // invalidates the view.
                if (results != null && results.values != null)
                    mData = (List<String>) results.values;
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
        final String item = getItem(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(com.caldedex.mobile.R.layout.sicopmobiledataentryitem, parent, false);
        }

        // Only the name TextView is set, with the whole string.
        if(item != null) {
            TextView prospectoView = (TextView)v.findViewById(com.caldedex.mobile.R.id.nombre);
            prospectoView.setText(item);
        }

        return v;
    }

    private List<String> fetchProspectos(String tipo, String filtro) {
        service.resetTables();
        // tipo is sent as a filter value here, unlike in the other adapters, where it picks the
        // table.
        XmlTableFilter xmlTableFilter1 = new XmlTableFilter("Tipo", tipo);
        XmlTableFilter xmlTableFilter2 = new XmlTableFilter("Filtro", filtro);

        service.initTable("DataEntry", xmlTableFilter1, xmlTableFilter2);

        Log.i(TAG, "<-- XML DataEntry Prospectos -->");
        Log.i(TAG, service.getXml());

        String xml = service.getExecute();

        Serializer serializer = new Persister(new AnnotationStrategy());
        // Returned unchanged if the XML cannot be read.
        List<String> result = mData;

        try {
            XmlObject xmlObject = serializer.read(XmlObject.class, xml);
            // Once parsing succeeds, a failure on a row still returns the strings collected before
            // it.
            result = new ArrayList<String>();
            for (XmlRow row : xmlObject.getTables().get(0).getRows()) {
                // Only entry 0 of each row is kept; other entries are ignored.
                String prospecto = row.getEntry().get(0).getValue();
                result.add(prospecto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
