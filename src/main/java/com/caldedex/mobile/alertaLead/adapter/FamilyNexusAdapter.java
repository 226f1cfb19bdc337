/*
 * Renders a list of ProspectosDescartados as a scrollable table with a frozen header row and
 * frozen first column, using the BaseTableAdapter scheme where -1 marks the header row and the
 * frozen column. The constructor copies each record into a Nexus row of strings inside a single
 * NexusTypes group. getView asks getItemViewType which of five cell builders to use, and those
 * builders read headers, widths and Nexus data with a column+1 offset. Row 0 is the group's own
 * row, drawn at zero height, so data rows start at 1 and map to list index row-1. When clicks are
 * enabled, tapping a body cell opens the detail activity for that prospect.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.CaldedexMobileDetalleNotificaciones;
import com.caldedex.mobile.alertaLead.modelo.ProspectosDescartados;

import java.util.ArrayList;
import java.util.List;

public class FamilyNexusAdapter extends BaseTableAdapter {

    /**
     * The last entry is a tenth slot, hidden while its width is 0. getColumnCount then drops it, so
     * the table shows columns -1..7 and indexes 1..8.
     */
    private final String[] headers = {"#", "Prospecto", "Auto", "Ejecutivo", "Intentado", "Mins/Intento",
            "Fecha/Show", "Fecha/Cierre", "Fecha/Venta",""};
    private final int[] widths = {40,180, 120, 180,100, 100, 100,100,100,0};
    /**
     * Holds one unnamed group, and every data row lives in familys[0]. For the rows the table asks
     * about, the group-walking helpers therefore stop after this first entry.
     */
    private final NexusTypes[] familys;
    /**
     * Pixels per dp, read once in the constructor; getWidth and getHeight multiply their dp sizes
     * by it.
     */
    private final float density;
    /**
     * When true, body cells open the detail screen and column 0 is drawn in blue.
     */
    boolean valClick=false;
    private String year,mes;
    private String valDetalle;
    private ArrayList<ProspectosDescartados> ventasArrayListAdapter;
    private Activity context;
    /**
     * Copy of task; the value 1 makes getRowCount report only the zero-height group row, which
     * hides every data row.
     */
    private int status;

    public FamilyNexusAdapter(Activity context, ArrayList<ProspectosDescartados> ventasArrayList, int task,
                              boolean click,
                              boolean task2,
                              String IdtipoDetalle, String mes,String year) {
        this.ventasArrayListAdapter = ventasArrayList;
        this.context=context;
        this.status=task;
        this.valClick=click;
        this.valDetalle=IdtipoDetalle;
        this.mes=mes;
        this.year=year;
        familys = new NexusTypes[]{
                new NexusTypes("")
        };

        // task2 turns the tenth slot into a real column: once widths[9] is non-zero,
        // getColumnCount returns 10, so columns -1..8 show headers 0..9.
        if(task2){

            headers[8]="Total/Ventas";
            headers[9]="Fecha/Venta";
            widths[8] = 100;
            widths[9] = 100;

        }

        density = context.getResources().getDisplayMetrics().density;

        // Rows are built only for task 0. The Nexus order follows the source list, which is what
        // lets getBody map a table row back to its record with row-1.
        if(task==0) {
            if(task2) {
                for (int i = 0; i < ventasArrayListAdapter.size(); i++) {
                    // With task2, the ninth slot holds the sales total and the tenth holds the
                    // sale date, matching the relabelled headers 8 and 9.
                    familys[0].list.add(new Nexus(
                            ventasArrayListAdapter.get(i).getCount(),
                            ventasArrayListAdapter.get(i).getNombre(),
                            ventasArrayListAdapter.get(i).getAuto(),
                            ventasArrayListAdapter.get(i).getEjecutivoView(),
                            ventasArrayListAdapter.get(i).getIntentadoFecha(),
                            ventasArrayListAdapter.get(i).getIntentadoMinutos(),
                            ventasArrayListAdapter.get(i).getCitaShowFecha(),
                            ventasArrayListAdapter.get(i).getCierreFecha(),
                            ventasArrayListAdapter.get(i).getTotalVentas(),
                            ventasArrayListAdapter.get(i).getVentaFecha()
                    ));

                }
            }else{
                // Without task2 the ninth slot holds the sale date under header 8, "Fecha/Venta".
                // The tenth slot is an empty placeholder for the hidden column.
                for (int i = 0; i < ventasArrayListAdapter.size(); i++) {
                    familys[0].list.add(new Nexus(
                            ventasArrayListAdapter.get(i).getCount(),
                            ventasArrayListAdapter.get(i).getNombre(),
                            ventasArrayListAdapter.get(i).getAuto(),
                            ventasArrayListAdapter.get(i).getEjecutivoView(),
                            ventasArrayListAdapter.get(i).getIntentadoFecha(),
                            ventasArrayListAdapter.get(i).getIntentadoMinutos(),
                            ventasArrayListAdapter.get(i).getCitaShowFecha(),
                            ventasArrayListAdapter.get(i).getCierreFecha(),
                            ventasArrayListAdapter.get(i).getVentaFecha(),
                            ""
                    ));

                }
            }
        }


    }

    @Override
    public int getRowCount() {
        // The count includes row 0, the group row, so n records give n+1 rows; for example, 3
        // records give rows 0..3.
        if(status==1){
            return 1;
        }else {
            return ventasArrayListAdapter.size() + 1;
        }
    }

    @Override
    public int getColumnCount() {

        // While its width is 0 the final header entry is excluded, so 10 headers give 9 columns:
        // the frozen column -1 plus 0..7.
        return widths[headers.length - 1] == 0 ? headers.length - 1 : headers.length;  //Numero de coloumnas
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The type picks the builder. convertView is only reused for cells of the same type, so
        // each builder can assume a recycled view came from its own layout.
        final int itemViewType = getItemViewType(row, column);
        View view;
        switch (itemViewType) {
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

    private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView :
                context.getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // The corner cell is column -1, so it shows headers[0], "#".
        textView.setText(headers[column + 1]);
        return view;
    }

    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView :
                context.getLayoutInflater().inflate(R.layout.item_table_header, parent, false);

        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(headers[column + 1]);
        return view;
    }

    private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {

        final View view = convertView != null ? convertView :
                context.getLayoutInflater().inflate(R.layout.item_table_first, parent, false);

        // Alternates backgrounds by table row: row 1 gets color2 and row 2 gets color1.
        view.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);

        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // The frozen column reads data[0], the record's count.
        textView.setText(getDevice(row).data[column + 1]);
        return view;
    }

    private View getBody(int row, int column, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView :
                context.getLayoutInflater().inflate(R.layout.item_table, parent, false);

        view.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);


        // A new listener is set on every bind, so a recycled view carries the row it now shows,
        // not the row it showed before.
        if (valClick) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CaldedexMobileDetalleNotificaciones.class);
                    // Uses row-1 because table row 0 is the hidden group row; table row 1 opens
                    // the first record.
                    intent.putExtra("IdProspecto", ventasArrayListAdapter.get(row-1).getIdProspecto());
                    intent.putExtra("tipoDetalle", valDetalle);
                    intent.putExtra("Year", year);
                    intent.putExtra("Mes",mes);
                    context.startActivity(intent);
                }
            });
        }

        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Both branches set the colour because a recycled cell may still be blue from column 0;
        // only column 0 (Prospecto) turns blue, and only when clicks are on.
        if(column==0 && valClick==true){
            final TextView textViewColor = (TextView) view.findViewById(android.R.id.text1);
            textViewColor.setTextColor(Color.BLUE);
        }else{
            final TextView textViewColor = (TextView) view.findViewById(android.R.id.text1);
            textViewColor.setTextColor(Color.BLACK);
        }

        textView.setText(getDevice(row).data[column + 1]);
        return view;
    }

    private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView :
                context.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);

        // Only the frozen cell shows the group name, which here is empty; the row has zero height
        // anyway.
        final String string = column == -1 ? getFamily(row).name : "";
        ((TextView) view.findViewById(android.R.id.text1)).setText(string);

        return view;

    }

    @Override
    public int getWidth(int column) {
        // Example: column -1 uses 40dp, so at density 2.0 it is 80 pixels; Math.round turns
        // results from fractional densities into whole pixels.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        // The header is 50dp, group rows are 0dp so they take no space, and data rows are 48dp.
        final int height = row == -1 ? 50 : isFamily(row) ? 0 : 48;
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Types are 0 for the corner, 1 for the header row, 4 for the group row, 2 for the frozen
        // column and 3 for the body. The group test comes before the column test so the whole of
        // row 0 uses type 4.
        return row == -1 && column == -1 ? 0 :
                row == -1 ? 1 :
                        isFamily(row) ? 4 :
                                column == -1 ? 2 :
                                        3;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five values getItemViewType returns.
        return 5;
    }

    /**
     * Subtracts each group's size plus its own row until the count is no longer positive; landing
     * exactly on 0 means a group row. With one group of n records, row 0 is a group row, and rows
     * 1..n end negative.
     */
    private boolean isFamily(int row) {
        int rows = row;
        int i = 0;
        while (rows > 0) {
            rows -= familys[i].size() + 1;
            i++;
        }
        return rows == 0;
    }

    /**
     * Uses >= so that even row 0 consumes the first group, which leaves i one past the matching
     * group.
     */
    private NexusTypes getFamily(int row) {
        int rows = row;
        int i = 0;
        while (rows >= 0) {
            rows -= familys[i].size() + 1;
            i++;
        }
        return familys[i - 1];
    }

    /**
     * After the walk, rows is negative, and adding the group size gives the list index. Example
     * with 5 records: row 3 gives 3-6 = -3, and -3+5 = index 2, the third record.
     */
    private Nexus getDevice(int row) {
        int rows = row;
        int i = 0;
        while (rows >= 0) {
            rows -= familys[i].size() + 1;
            i++;
        }
        final NexusTypes family = familys[i - 1];
        return family.get(rows + family.size());
    }

    private class NexusTypes {

        private final String name;
        private final List<Nexus> list;

        NexusTypes(String name) {
            this.name = name;
            this.list = new ArrayList<Nexus>();
        }

        public int size() {
            return list.size();
        }

        public Nexus get(int index) {
            return list.get(index);
        }
    }

    /**
     * Holds one table row as strings; data[0] feeds the frozen column and data[c+1] feeds column
     * c.
     */
    private class Nexus {

        private final String[] data;

        private Nexus(String row200m1, String row200m21, String row200m22, String row200m3,String row200m5,String row200m6,String row200m7, String row200m8, String row200m9, String row200m10, String row200m11, String row200m13, String row200m14, String row200m15, String row200m4) {
            data = new String[]{row200m1, row200m21, row200m22, row200m3,row200m5,row200m6,row200m7, row200m8, row200m9, row200m10, row200m11, row200m13, row200m14, row200m15, row200m4};
        }


        private Nexus(String row200m1, String row200m2, String row200m3, String row200m4,String row200m5,String row200m6,String row200m7, String row200m8, String row200m9, String row200m10) {
            data = new String[]{row200m1, row200m2, row200m3, row200m4,row200m5,row200m6,row200m7, row200m8 , row200m9, row200m10};
        }


    }
}
