/*
 * Feeds a fixed-header table with one row per Legal record. The constructor copies each record's
 * display fields into a single unnamed group. The table then calls getRowCount, getColumnCount,
 * getItemViewType, getWidth, getHeight and getView, with row -1 and column -1 standing for the
 * fixed header row and column. Row 0 is the group row and is drawn with zero height, so data row r
 * maps to list index r - 1. Tapping a cell opens a reassignment dialog or the checklist screen,
 * depending on the record's status and assignment; the last column shows a print icon instead of
 * text.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;
import com.caldedex.mobile.valuacion.notification.ReasignacionDialog;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;

import java.util.ArrayList;
import java.util.List;

public class AdapterTablaCheck extends BaseTableAdapter {

    /**
     * Header texts indexed by column + 1, so index 0 belongs to the fixed column -1 and indexes 1
     * to 8 to body columns 0 to 7.
     */
    private static final String[] headers = new String[]{
            "#", "Status","Prospecto","Marca","Auto","Clasificación","Placas","Fecha Registro","Ver Valuación"};

    /**
     * Widths in dp, indexed like headers; the fixed column -1 gets width 0, so it takes no space
     * on screen.
     */
    private static final int[] widths = new int[]{
            0, 180, 180, 100, 100, 120, 100, 100,100};

    /**
     * Screen density used to turn the dp widths and heights into pixels.
     */
    private final float density;
    /**
     * Row groups walked by isFamily, getFamily and getDevice; only one group is built, so its rows
     * are rows 1 to n after the group row 0.
     */
    private final NexusTypes[] familys;
    private GlobalActivity context;
    private boolean isAdmin;
    /**
     * Holds the most recent reassignment dialog shown by detalleCheckList.
     */
    ReasignacionDialog dialogFiltro;
    /**
     * Read live for the row count, status, colours and click extras, while cell texts come from
     * the copy made in the constructor.
     */
    private List<Legal> checkArrayListAdapter;

    public AdapterTablaCheck(GlobalActivity context, List<Legal> checkList, boolean esAdm) {
        this.checkArrayListAdapter=checkList;
        this.context = context;
        this.familys = new NexusTypes[] {
                //Todo: Aqui se colocarian los checks
                new NexusTypes(""),
        };

        // Density is read once here, so widths and heights stay scaled for the screen the adapter
        // was built on.
        density = context.getResources().getDisplayMetrics().density;

        for (int i = 0; i < checkList.size(); i++) {
            // The first and last fields are left empty: column -1 shows data[0], and the last
            // column shows the print icon instead of data[8].
            familys[0].list.add(new Nexus("",checkList.get(i).getNombreStatus(),checkList.get(i).getProspecto(),checkList.get(i).getMarcaActual(),checkList.get(i).getAutoActual(),checkList.get(i).getClasificacion(),checkList.get(i).getPlacas(),checkList.get(i).getRegistro(),""));
        }
    }

    @Override
    public int getRowCount() {
        // One extra row for the zero-height group row; for example, 3 records give rows 0 to 3.
        return checkArrayListAdapter.size()+1;
    }

    @Override
    public int getColumnCount() {
        // Counts only body columns: 9 headers minus the fixed column gives columns 0 to 7.
        return headers.length-1;
    }

    @Override
    public View getView(final int row, int column, View convertView, ViewGroup parent) {
        final int itemViewType=getItemViewType(row, column);
        View view = null;
        // The cases match the codes from getItemViewType; getViewTypeCount returns 5, so recycled
        // views stay with their own kind.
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

    private View getFirstHeader(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.cabeceraadapter_check_legal, parent, false);
        }
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);

        // The top-left corner cell always shows headers[0].
        textView1.setText(headers[0]);
        return view;
    }

    private View getHeader(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.headerchecks_legal, parent, false);
        }
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);

        // Column 0 shows headers[1] ("Status") and column 7 shows headers[8].
        textView1.setText(headers[column+1]);
        return view;
    }

    private View getFirstBody(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.itemlayout_firsttable, parent, false);
        }

        // A record with status "0" that is not assigned gets a white background. Any other record
        // is painted with its own colour string, which Color.parseColor must accept.
        if (checkArrayListAdapter.get(row - 1).getIdStatus().equals("0")&& !checkArrayListAdapter.get(row - 1).isAsignada()) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(Color.parseColor(checkArrayListAdapter.get(row - 1).getColorStatus()));
        }
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        // Column is -1 here, so this shows data[0], the empty first field.
        textView1.setText(getDevice(row).data[column + 1]);
        view.setOnClickListener(v -> detalleCheckList(row));

        return view;
    }

    /**
     * Shared click target of the fixed column and body cells; row is the table row, so the record
     * is at row - 1.
     */
    private void detalleCheckList(int row){
        // Records that are unassigned with status "0" go to the reassignment dialog, and the
        // dialog is made non-cancelable after it is shown. All other records open the checklist
        // activity with the record's ids in the extras.
        if(checkArrayListAdapter.get(row - 1).getIdStatus().equals("0")&& !checkArrayListAdapter.get(row - 1).isAsignada()) {
            dialogFiltro=new  ReasignacionDialog();
            dialogFiltro.setValuacion(checkArrayListAdapter.get(row - 1));
            dialogFiltro.show(context.getSupportFragmentManager(), "SimpleDialog");
            dialogFiltro.setCancelable(false);
        }else {
            Intent intentChecks = new Intent(context, CaldedexMobileValCheckList.class);
            intentChecks.putExtra("NombreProspecto", checkArrayListAdapter.get(row - 1).getNombre());
            intentChecks.putExtra("IdProspecto", checkArrayListAdapter.get(row - 1).getIdProspecto());
            intentChecks.putExtra("IdChecklist", checkArrayListAdapter.get(row - 1).getIdChecklist());
            intentChecks.putExtra("IdCita", checkArrayListAdapter.get(row - 1).getIdCita());
            intentChecks.putExtra("Status", checkArrayListAdapter.get(row - 1).getIdStatus());
            // The status id is sent under both "Status" and "IdStatus".
            intentChecks.putExtra("IdStatus", checkArrayListAdapter.get(row - 1).getIdStatus());
            intentChecks.putExtra("IdValuacion", checkArrayListAdapter.get(row - 1).getIdValuacion());
            intentChecks.putExtra("Nombre", checkArrayListAdapter.get(row - 1).getProspecto());
            context.startActivity(intentChecks);
        }
    }



    private View getBody(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_tablecheck, parent, false);
        }

        // Same background rule as the fixed column, so every cell of a row shares one colour.
        if (checkArrayListAdapter.get(row - 1).getIdStatus().equals("0") && !checkArrayListAdapter.get(row - 1).isAsignada())  {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(Color.parseColor(checkArrayListAdapter.get(row - 1).getColorStatus()));
        }

        view.setOnClickListener(v ->detalleCheckList(row));

        // Both lookups use android.R.id.text1, so textView1 and textView2 are the same view and
        // the black text colour applies to the shown text.
        final TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) view.findViewById(android.R.id.text1);
        textView2.setTextColor(Color.BLACK);

        ImageView imgPrint=(ImageView) view.findViewById(R.id.print);
        // Recycled views may come from any column, so the filter and visibility are reset on every
        // bind.
        imgPrint.clearColorFilter();
        imgPrint.setColorFilter(context.getResources().getColor(R.color.black));
        // widths.length - 2 is 7, the last body column ("Ver Valuación"), which shows the print
        // icon in place of text.
        if(column==widths.length-2){
            imgPrint.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.GONE);
            // Printing goes through the activity with the prospect and valuation ids of the row's
            // record.
            imgPrint.setOnClickListener(v -> context.requestBtnImprimirProspecto(checkArrayListAdapter.get(row - 1).getIdProspecto(),checkArrayListAdapter.get(row - 1).getIdValuacion()));

        }else{
            imgPrint.setVisibility(View.GONE);
            textView1.setVisibility(View.VISIBLE);
        }
        // The text is set even when hidden, reading data[column + 1] of the row's copy; for
        // example, column 0 reads data[1], the status name.
        textView1.setText(getDevice(row).data[column + 1]);

        return view;
    }

    private View getFamilyView(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        view = convertView;
        if (view == null) {
            //Se identifica cual es su layout
            view = context.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
        }
        final String familyString;

        // Only the fixed column shows the group name; the group name is empty, and the row has
        // zero height anyway.
        if (column == -1) {
            familyString = getFamily(row).name;
        } else {
            familyString = "";
        }
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);

        textView1.setText(familyString);
        return view;
    }

    @Override
    public int getWidth(final int column) {
        // Column -1 reads widths[0] = 0; column 1 at density 2.0 gives 180 * 2 = 360 px.
        return Math.round(widths[column+1] * density);
    }

    @Override
    public int getHeight(final int row) {
        int height = 50;
        // The header row (-1) and data rows are 50 dp tall, while group rows collapse to 0 so the
        // single group stays invisible.
        if (row != -1 && isFamily(row)) {
            height = 0;
        }
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        final int itemViewType;
        // Fixed row and fixed column are checked first, so the corner gets 0 and the rest of the
        // header row gets 1.
        if (row == -1 && column == -1) {
            itemViewType = 0;
        } else if (row == -1) {
            itemViewType = 1;
        } else if (isFamily(row)) {
            itemViewType = 4;
        } else {
            if (column == -1) {
                itemViewType = 2;
            } else {
                itemViewType = 3;
            }
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Starting at row 0, each group takes its size plus one header row. Here only row 0 matches,
     * and rows must stay within 0 to the group's size, because the walk reads familys[cual] on
     * each step.
     */
    private boolean isFamily(int row) {
        int acu = 0;
        int cual = 0;
        while (acu <= row) {
            if (acu == row) {
                return true;
            }
            acu += familys[cual].list.size() + 1;
            cual++;
        }
        return false;
    }

    /**
     * Walks past every group that starts at or before row and returns the last one; with one
     * group, every valid row gives familys[0].
     */
    private NexusTypes getFamily(int row) {
        int acu = 0;
        int cual = 0;
        while (acu <= row) {
            acu += familys[cual].list.size() + 1;
            cual++;
        }
        return familys[cual -1];
    }

    /**
     * After the walk, acu is one past the group's last row, so row + size - acu is the index
     * inside the group. For example, with 3 records, acu = 4 and row 2 gives 2 + 3 - 4 = 1.
     */
    private Nexus getDevice(int row) {
        int acu = 0;
        int cual = 0;
        while (acu <= row) {
            acu += familys[cual].list.size() + 1;
            cual++;
        }
        NexusTypes family = familys[cual -1];
        row += family.list.size() - acu;
        return family.list.get(row);
    }

    /**
     * A named group of row copies; size and get wrap the list.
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

        public Nexus get(int position) {
            return list.get(position);
        }
    }

    //Valores de una fila, en el orden de las columnas
    private class Nexus {
        /**
         * Cell texts in column order, with data[i] shown in body column i - 1.
         */
        private final String[] data;

        private Nexus(String no, String idstatus, String prospecto, String marca, String auto, String clasificacion, String placas, String fecha, String verValuacion) {
            data = new String[]{no,idstatus,prospecto,marca,auto,clasificacion,placas,fecha,verValuacion};
        }
    }
}
