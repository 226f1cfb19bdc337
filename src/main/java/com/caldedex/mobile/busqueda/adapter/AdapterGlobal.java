/*
 * Renders a list of summaries as a table for the tablefixheaders BaseTableAdapter, with a fixed
 * header row (row -1) and a fixed first column (column -1). The constructor copies nine string
 * fields of each summary into a Nexus and puts them all, in list order, into one NexusTypes group
 * with an empty name. getItemViewType sorts each cell into one of five kinds, and getView sends it
 * to the matching builder. Each builder inflates a layout or reuses the recycled view. The lookup
 * helpers turn a row index into a group or an item by walking the groups, counting each as one
 * group row plus its items. Header text and column widths are read one index ahead of the column,
 * so index 0 belongs to the fixed first column.
 */
package com.caldedex.mobile.busqueda.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.modelo.ObjetoSummary;

import java.util.ArrayList;
import java.util.List;

public class AdapterGlobal extends BaseTableAdapter {

    /**
     * Groups of rows; the constructor makes exactly one. isFamily, getFamily and getDevice walk
     * this array, treating each group as its own row followed by its items.
     */
    private final NexusTypes[] families;
    private final float density;
    private final String[] headers;
    private final int[] widths;
    private GlobalActivity context;
    /**
     * getRowCount reads this list's size on every call, while cell text comes from the Nexus
     * copies made in the constructor, so the two agree only while the list keeps its size from
     * construction.
     */
    private ArrayList<ObjetoSummary> checkArrayListAdapter;


    public AdapterGlobal(GlobalActivity context, ArrayList<ObjetoSummary> checkArrayListAdapter, String[] headers, int[] widths) {
        this.checkArrayListAdapter = checkArrayListAdapter;
        this.context = context;
        this.headers = headers;
        this.widths = widths;
        this.families = new NexusTypes[]{
                new NexusTypes("")
        };

        // Screen density turns the dp values in getWidth and getHeight into pixels.
        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        String cumplida;
        String exitosa;
        String fecha;
        String actvidadDetalle;
        String status;
        String obs;
        String fechaCump;
        String obsCump;
        String ejecutivo;

        // Parameter order here fixes each value's data index: getCumplida lands at 0 and shows in
        // the fixed first column, and getExitosa at 1 shows in scrolling column 0.
        for (int i = 0; i < checkArrayListAdapter.size(); i++) {
            cumplida = checkArrayListAdapter.get(i).getCumplida();
            exitosa = checkArrayListAdapter.get(i).getExitosa();
            fecha = checkArrayListAdapter.get(i).getFecha();
            actvidadDetalle = checkArrayListAdapter.get(i).getActvidadDetalle();
            status = checkArrayListAdapter.get(i).getStatus();
            obs = checkArrayListAdapter.get(i).getObs();
            fechaCump = checkArrayListAdapter.get(i).getFechaCump();
            obsCump = checkArrayListAdapter.get(i).getObsCump();
            ejecutivo = checkArrayListAdapter.get(i).getEjecutivo();

            this.families[0].list.add(
                    new Nexus(cumplida, exitosa, fecha, actvidadDetalle, status, obs, fechaCump, obsCump, ejecutivo)
            );

        }

    }


    @Override
    public int getRowCount() {
        // The extra row is the zero-height group row at index 0, so with 5 summaries rows 0 to 5
        // exist and rows 1 to 5 hold items.
        return checkArrayListAdapter.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // headers[0] is the fixed corner over the first column, so only the remaining entries
        // count as scrolling columns.
        return headers.length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The type chosen in getItemViewType picks the builder, and any value other than 0 to 4
        // throws.
        final int type = getItemViewType(row, column);
        View view;
        switch (type) {
            case 0:
                view = getFirstHeader(row, column, convertView, parent);
                break;
            case 1:
                view = getHeader(row, column, convertView, parent);
                break;
            case 2:
                view = getFirstBody(row, column, convertView, parent);
                break;
            case 3:
                view = getBody(row, column, convertView, parent);
                break;
            case 4:
                view = getFamilyView(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return view;
    }

    private View getFirstHeader(final int row, final int column, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.cabeceraadapter_checks, parent, false);
        }
        TextView tvHead = (TextView) view.findViewById(android.R.id.text1);
        // The corner cell shows headers[0] whatever row and column it is given.
        tvHead.setText(headers[0]);

        return view;
    }

    private View getHeader(final int row, final int column, final View convertView, final ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.headerchecks, parent, false);
        }
        TextView tvHead = (TextView) view.findViewById(android.R.id.text1);
        // Scrolling columns start at 0, so column 0 shows headers[1].
        tvHead.setText(headers[column + 1]);

        return view;
    }

    private View getFirstBody(final int row, final int column, final View convertView, final ViewGroup parent) {


        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.itemlayout_firsttable, parent, false);
        }
        // Even rows get color1 and odd rows color2. The background is set every time because a
        // recycled view may carry the other one.
        view.setBackgroundResource((row % 2 == 0) ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Here column is -1, so column + 1 reads data[0].
        String text = getDevice(row).data[column + 1];

        textView.setText(text);
        return view;

    }

    private View getBody(final int row, final int column, final View convertView, final ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_tablecheck, parent, false);
        }

        view.setBackgroundResource((row % 2 == 0) ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        TextView tvadpter = (TextView) view.findViewById(android.R.id.text1);
        tvadpter.setTextColor(Color.BLACK);

        // The print image is hidden and the text made visible on every body cell, so a recycled
        // view always shows only text, in black.
        ImageView btnBodySearch = view.findViewById(R.id.print);
        btnBodySearch.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        String text = getDevice(row).data[column + 1];
        textView.setText(text);

        return view;
    }

    private View getFamilyView(final int row, final int column, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
        }

        String text;
        // Only the fixed first-column cell of a group row shows the group name; other cells get
        // empty text. getHeight gives these rows zero height anyway.
        if (column == -1) {
            text = getFamily(row).name;
        } else {
            text = "";
        }

        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
        return view;
    }

    @Override
    public int getWidth(int column) {
        // widths uses the same shift as headers: widths[0] sizes the fixed first column. Example:
        // widths[1] = 100 at density 2.0 makes column 0 200 px wide.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        // Heights are in dp: 50 for the header row, 0 for group rows so they take no space, and 48
        // otherwise. Example: 48 × 1.5 gives 72 px.
        int height = 48;
        if (row == -1) {
            height = 50;
        } else if (isFamily(row)) {
            height = 0;
        }
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        final int itemViewType;
        if (row == -1 && column == -1) {
            itemViewType = 0;
        } else if (row == -1) {
            itemViewType = 1;
        } else if (isFamily(row)) {
            itemViewType = 4;
        } else if (column == -1) {
            itemViewType = 2;
        } else {
            itemViewType = 3;
        }
        return itemViewType;
    }


    /**
     * Subtracts each group's size plus one until the remainder is no longer positive; landing
     * exactly on zero means the row is a group's own row. With one group of 5: row 0 skips the
     * loop and is true; row 3 gives 3 − 6 = −3 and is false.
     */
    private boolean isFamily(int row) {
        boolean result = false;
        int limit = row;
        int offset = 0;
        while (limit > 0) {
            limit -= (families[offset].size() + 1);
            ++offset;
        }

        if (limit == 0) {
            result = true;
        }
        return result;
    }

    /**
     * The loop runs while limit >= 0, so a row that lands on a group boundary still moves past
     * that group, and the final decrement steps back to the group holding the row. Row 0 with 5
     * items: 0 − 6 = −6, offset 1, giving families[0].
     */
    private NexusTypes getFamily(int row) {
        int limit = row;
        int offset = 0;
        while (limit >= 0) {
            limit -= (families[offset].size() + 1);
            ++offset;
        }

        return families[--offset];
    }

    /**
     * After the loop, limit counts back from the end of the located group, so adding the group's
     * size gives the item index. With 5 items, row 1 gives 1 − 6 = −5 and index 0, and row 5 gives
     * index 4, so row k maps to item k − 1. Only body cells call this, after getItemViewType has
     * ruled out group rows; row 0 would give index −1.
     */
    private Nexus getDevice(int row) {
        int limit = row;
        int offset = 0;
        while (limit >= 0) {
            limit -= (families[offset].size() + 1);
            ++offset;
        }

        --offset;
        final NexusTypes nexusType = families[offset];
        final int position = nexusType.size() + limit;
        return nexusType.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the types 0 to 4 that getItemViewType returns, so the table can keep recycled
        // views apart by type.
        return 5;
    }

    /**
     * One table row's nine values, indexed in constructor parameter order.
     */
    private class Nexus {
        private final String[] data;

        private Nexus(String cumplida, String exitosa, String fecha, String actvidadDetalle, String status, String obs, String fechaCump, String obsCump, String ejecutivo) {
            this.data = new String[]{cumplida, exitosa, fecha, actvidadDetalle, status, obs, fechaCump, obsCump, ejecutivo};
        }
    }

    /**
     * A named group of rows. size() counts only its items; the lookup methods add one for the
     * group's own row.
     */
    private class NexusTypes {
        private final String name;
        private final List<Nexus> list;

        NexusTypes(String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public Nexus get(int position) {
            return list.get(position);
        }
    }
}
