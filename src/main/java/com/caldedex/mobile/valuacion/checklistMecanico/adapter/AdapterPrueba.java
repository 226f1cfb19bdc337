/*
 * Feeds a fixed-header table with one row per Prospectos entry, copying each entry's status, name,
 * brand, car, classification, plates and request date into a Nexus row kept inside a single
 * NexusTypes group. The table asks getItemViewType for each cell, and getView sends it to the
 * builder for the corner, header, hidden group row, first column or body; row -1 is the header row
 * and column -1 the fixed first column. Table row 0 is the group's own zero-height row, so data
 * row k reads list entry k-1 through both getDevice and checkArrayListAdapter. Tapping a body cell
 * opens the checklist activity for that valuation, and the icon in the last column calls the
 * host's requestBtnImprimirProspecto.
 */
package com.caldedex.mobile.valuacion.checklistMecanico.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Prospectos;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;

import java.util.ArrayList;
import java.util.List;

public class AdapterPrueba extends BaseTableAdapter {

    /**
     * Index 0 labels the fixed column -1 and each later index i labels column i-1, so
     * getColumnCount is one less than this length.
     */
    private final String[] headers = {"", "Status", "Prospecto", "Marca", "Auto", "Clasificación", "Placas", "Fecha Solicitud", "Ver Valuación"};

    /**
     * Holds exactly one group, and every Nexus built in the constructor goes into its list.
     */
    private final NexusTypes[] familys;

    /**
     * Widths in dp, indexed like headers; the fixed first column gets width 0 so it takes no
     * space, and getWidth scales each value by density.
     */
    private final int[] widths = {0, 120, 180, 100, 100, 100, 100, 130, 100};

    private final float density;
    private GlobalActivity context;
    private ArrayList<Prospectos> checkArrayListAdapter;

    public AdapterPrueba(GlobalActivity context, ArrayList<Prospectos> checkArrayListAdapter) {
        this.checkArrayListAdapter = checkArrayListAdapter;
        this.context = context;
        familys = new NexusTypes[] { new NexusTypes("") };

        density = context.getResources().getDisplayMetrics().density;

        // Rows are built in list order so that table row k matches checkArrayListAdapter index
        // k-1; the empty first and last slots fill the hidden first column and the icon column.
        for (int i = 0; i < checkArrayListAdapter.size(); i++)
            familys[0].list.add(new Nexus("",  checkArrayListAdapter.get(i).getStatus(), checkArrayListAdapter.get(i).getNombre(), checkArrayListAdapter.get(i).getMarca(),
                    checkArrayListAdapter.get(i).getAuto(), checkArrayListAdapter.get(i).getClasificaciones(), checkArrayListAdapter.get(i).getPlacas(), checkArrayListAdapter.get(i).getFecha_solicitud(), "" ));



    }

    @Override
    public int getRowCount() {
        // One extra row for the group row at index 0, so an empty list still yields that hidden
        // row.
        return checkArrayListAdapter.size() + 1;

    }

    @Override
    public int getColumnCount() {
        // Eight scrollable columns, 0 to 7; the fixed column -1 is not counted here.
        return headers.length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parentView) {

        View view;

        // The type number picks the builder, and because the table recycles views per type, each
        // builder can reuse convertView as a view inflated from its own layout.
        switch (getItemViewType(row, column)) {
            case 0:
                view = getFirstHeader(row, column, convertView, parentView);
                break;
            case 1:
                view = getHeader(row, column, convertView, parentView);
                break;
            case 2:
                view = getFirstBody(row, column, convertView, parentView);
                break;
            case 3:
                view = getBody(row, column, convertView, parentView);
                break;
            case 4:
                view = getFamilyView(row, column, convertView, parentView);
                break;
            default:
                throw new RuntimeException("wtf?");
        }

        return view;

    }

    private View getFirstHeader(int row, int column, View convertView, ViewGroup parentView) {
        View view = convertView;
        if (convertView == null)
            view = context.getLayoutInflater().inflate(R.layout.cabeceraadapter_checks, parentView, false);

        ((TextView) view.findViewById(android.R.id.text1)).setText(headers[column + 1]);

        return view;

    }

    private View getHeader(int row, int column, View convertView, ViewGroup parentView) {
        View view = convertView;
        if (convertView == null)
            view = context.getLayoutInflater().inflate(R.layout.headerchecks, parentView, false);

        ((TextView) view.findViewById(android.R.id.text1)).setText(headers[column + 1]);

        return view;

    }

    private View getFirstBody(final int row, int column, View convertView, ViewGroup parentView) {
        View view = convertView;
        if (convertView == null)
             view = context.getLayoutInflater().inflate(R.layout.itemlayout_firsttable, parentView, false);

        // The background follows the row's status id; row - 1 skips the group row at index 0.
        view.setBackgroundColor(Color.parseColor(selectColorFondo(checkArrayListAdapter.get(row - 1).getIdStatus())));
        ((TextView) view.findViewById(android.R.id.text1)).setText(getDevice(row).data[column + 1]);

        // Passes the valuation id, status id, prospect name and prospect id, and starts the
        // activity for a result with request code 0.
        view.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {
              Intent intent = new Intent(context, CaldedexMobileValCheckListMecanico.class);
               intent.putExtra("IdValuacion", checkArrayListAdapter.get(row - 1).getIdValuacion());
               intent.putExtra("Status", checkArrayListAdapter.get(row - 1).getIdStatus());
               intent.putExtra("NombreProspecto", checkArrayListAdapter.get(row - 1).getNombre());
               intent.putExtra("IdProspecto", checkArrayListAdapter.get(row - 1).getIdProspecto());

              context.startActivityForResult(intent, 0);
           }
        });

        return view;

    }

    private View getBody(final int row, int column, View convertView, ViewGroup parentView) {
        View view = convertView;
        if (convertView == null)
            view = context.getLayoutInflater().inflate(R.layout.item_tablecheck, parentView, false);

        view.setBackgroundColor(Color.parseColor(selectColorFondo(checkArrayListAdapter.get(row - 1).getIdStatus())));

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CaldedexMobileValCheckListMecanico.class);
                intent.putExtra("IdValuacion", checkArrayListAdapter.get(row - 1).getIdValuacion());
                intent.putExtra("Status", checkArrayListAdapter.get(row - 1).getIdStatus());
                intent.putExtra("NombreProspecto", checkArrayListAdapter.get(row - 1).getNombre());
                intent.putExtra("IdProspecto", checkArrayListAdapter.get(row - 1).getIdProspecto());

                context.startActivityForResult(intent, 0);
            }
        });

        TextView textView = ((TextView) view.findViewById(android.R.id.text1));
        ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);

        ImageView im = (ImageView) view.findViewById(R.id.print);
        im.clearColorFilter();
        im.setColorFilter(context.getResources().getColor(R.color.black));


        // widths.length - 2 is 7, the last scrollable column, headed Ver Valuación. Visibility is
        // set in both branches because a recycled view may come from either the icon column or a
        // text column.
        if(column == widths.length - 2) {

            im.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.requestBtnImprimirProspecto(checkArrayListAdapter.get(row-1).getIdProspecto(), checkArrayListAdapter.get(row-1).getIdValuacion());
                }
            });

        }else{
            im.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        // In the icon column this writes data[8], an empty string, into the hidden text view.
        textView.setText(getDevice(row).data[column + 1]);

        return view;

    }

    private View getFamilyView(int row, int column, View convertView, ViewGroup parentView) {
        View view = convertView;
        if (convertView == null)
            view = context.getLayoutInflater().inflate(R.layout.item_table_family, parentView, false);
        // Only the fixed-column cell of the group row shows the group name, which is empty; the
        // row is 0 high in any case.
        String text = column == -1 ? getFamily(row).name : "";
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;

    }

    @Override
    public int getWidth(int column) {
        // Example: column 0 (Status) at density 2.0 gives round(120 * 2.0) = 240 px, and column -1
        // gives 0.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {

        // 48 dp for data rows, 50 dp for the header row and 0 for the group row, so that row never
        // shows.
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
        // Row -1 is checked before isFamily, so the header row is never treated as a group row.
        if (row == -1 && column == -1) {
            return 0;
        } else if (row == -1) {
            return 1;
        } else if (isFamily(row)) {
            return 4;
        } else if (column == -1) {
            return 2;
        } else {
            return 3;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Subtracts each group's size plus its own row until r is no longer positive; landing exactly
     * on 0 marks a group row. With one group of 3 entries, row 0 gives true, and row 2 gives 2 - 4
     * = -2, so false.
     */
    private boolean isFamily(int row) {

        boolean is = false;

        int i = 0;
        int r = row;

        while (r > 0) {
            r -= familys[i].size() + 1;
            i++;
        }

        if (r == 0) {
            is = true;
        }

        return is;

    }

    /**
     * Walks the groups the same way as isFamily but continues while r is 0 as well, so the group
     * row itself also resolves to its group.
     */
    private NexusTypes getFamily(int row) {

        int i = 0;
        int r = row;

        while (r >= 0) {
            r -= familys[i].size() + 1;
            i++;
        }

        return familys[i - 1];

    }

    private Nexus getDevice(int row) {

        int i = 0;
        int r = row;

        while (r >= 0) {
            r -= familys[i].size() + 1;
            i++;
        }

        NexusTypes nt = familys[i - 1];

        // After the loop r is a negative offset from the end of the group, so r + size is the
        // entry index. Example: 3 entries, row 2 gives r = -2 and index 1, the second Prospectos.
        return nt.get(r + nt.size());

    }

    /**
     * Status "3" maps to one color, while "0" and any other id keep the default. idStatus must not
     * be null, since a switch on a null String throws NullPointerException.
     */
    private String selectColorFondo(String idStatus)
    {
        String color = "#f1c40f";

        switch(idStatus)
        {
            case "3":{
                color = "#5499C7"; break;
            }
            case "0":{
                color = "#f1c40f"; break;
            }
        }

        return color;
    }

    /**
     * A named group of rows; the table gives each group one row of its own before its entries.
     */
    private class NexusTypes {

        private final String name;

        private final List<Nexus> list;

        NexusTypes(String name) {
            this.name = name;
            list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public Nexus get(int i) {
            return list.get(i);
        }

}

/**
 * The texts of one table row; data[i] feeds column i-1, so data[0] goes to the fixed column.
 */
private class Nexus {

    private final String[] data;

    private Nexus(String  num, String marca, String auto, String t1, String t2, String t3, String t4, String t5,  String t6) {
        data = new String[] {num, marca, auto, t1, t2, t3, t4, t5,  t6};
    }

    }


}
