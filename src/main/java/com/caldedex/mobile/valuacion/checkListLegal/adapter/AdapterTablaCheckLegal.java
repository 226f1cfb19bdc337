/*
 * Feeds a fixed-header table (tablefixheaders BaseTableAdapter) with one row per Legal record, and
 * the last column shows a print icon. The constructor copies each record's display strings into
 * Nexus rows held in a single unnamed NexusTypes group, and getDevice later reads cell text back
 * from that copy. The library asks for row -1 (headers) and column -1 (the fixed first column).
 * getItemViewType routes each cell to one of five builders, while isFamily, getFamily and
 * getDevice map a table row onto the group, whose own header sits at row 0 with zero height.
 * Tapping a body cell either warns that the valuation is cancelled or opens the detail screen.
 */
package com.caldedex.mobile.valuacion.checkListLegal.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.valuacion.checkListLegal.CaldedexMobileCheclkListLegalDetalles;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;

import java.util.ArrayList;
import java.util.List;

public class AdapterTablaCheckLegal extends BaseTableAdapter {


    /**
     * Screen density, used to turn the dp values in widths and getHeight into pixels.
     */
    private final float density;
    private GlobalActivity context;
    private List<Legal> checkArrayListAdapter;
    /**
     * Index 0 belongs to the fixed column -1, and index k+1 belongs to scrollable column k.
     */
    private static final String[] headers = {"#","Status", "Prospecto", "Marca", "Auto", "Clasificación",
            "Placas", "Fecha Registro", "Ver Valuación"};
    /**
     * Parallel to headers. The 0 at index 0 makes the fixed column -1 zero wide.
     */
    private static final int[] widths = new int[]{0,180, 180, 100, 100, 120, 100, 100, 100};
    /**
     * Holds one group with a Nexus per Legal record, and the row arithmetic in getRowCount assumes
     * exactly one group.
     */
    private final NexusTypes[] familys;


    public AdapterTablaCheckLegal(GlobalActivity context, List<Legal> checkArrayListAdapter) {
        this.checkArrayListAdapter = checkArrayListAdapter;
        this.context = context;
        familys = new NexusTypes[]{
                new NexusTypes("")

        };
        density = context.getResources().getDisplayMetrics().density;

        for (int i = 0; i < checkArrayListAdapter.size(); i++) {


            // These nine strings line up with headers. The first and last are empty, because the
            // fixed column is zero wide and the last column shows an icon instead of text. They
            // are copied now, so later edits to the list do not reach cell text, while row colours
            // and click data are read from the list directly.
            familys[0].list.add(new Nexus("", checkArrayListAdapter.get(i).getNombreStatus(), checkArrayListAdapter.get(i).getProspecto(),
                    checkArrayListAdapter.get(i).getMarcaActual(), checkArrayListAdapter.get(i).getAutoActual(),
                    checkArrayListAdapter.get(i).getClasificacion(), checkArrayListAdapter.get(i).getPlacas(),checkArrayListAdapter.get(i).getRegistro(), ""));

        }

    }



    @Override
    public int getRowCount() {
        // One extra row holds the group header at row 0. Data rows run from 1 to size, and row r
        // shows list item r-1.
        return checkArrayListAdapter.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // Nine headers minus the one used by fixed column -1 gives scrollable columns 0 to 7.
        return headers.length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(row, column);
        switch (itemViewType) {
            case 0:
                return getFirstHeader(row, column, convertView, parent);
            case 1:
                return getHeader(row, column, convertView, parent);
            case 2:
                return getFirstBody(row, column, convertView, parent);
            case 3:
                return getBody(row, column, convertView, parent);
            case 4:
                return getFamilyView(row, column, convertView, parent);
            default:
                throw new RuntimeException("wtf?");
        }
    }



    private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.cabeceraadapter_check_legal, parent, false);

        }
        final TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(headers[0]);
        return convertView;
    }


    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView =context.getLayoutInflater().inflate(R.layout.headerchecks_legal, parent, false);

        }
        final TextView textView = convertView.findViewById(android.R.id.text1);
        // Shifted by one because headers[0] belongs to column -1, so column 7 shows "Ver
        // Valuación".
        textView.setText(headers[column + 1]);

        return convertView;
    }

    private View getFirstBody(final int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.itemlayout_firsttable, parent, false);

        }
        // Color.parseColor throws IllegalArgumentException if the status colour is not a valid
        // colour string, so every record needs one.
        convertView.setBackgroundColor(Color.parseColor(checkArrayListAdapter.get(row - 1).getColorStatus()));
        final TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(getDevice(row).data[column + 1]);

        // The listener is set again on every bind, so a recycled view opens the row it now shows
        // rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detalleCheckList(row);
            }
        });
        return convertView;
    }

    private void detalleCheckList(int row){
        // Status id "6" only raises an alert that the valuation was cancelled. Any other status
        // opens CaldedexMobileCheclkListLegalDetalles with the prospect, valuation and status ids
        // as extras.
        if (checkArrayListAdapter.get(row - 1).getIdStatus().equals("6")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Detalle Check List Legal");
            builder.setMessage("La valuacion a sido cancelada.");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.create().show();
        }else{
            Intent intent = new Intent(context, CaldedexMobileCheclkListLegalDetalles.class);
            intent.putExtra("IdProspecto",checkArrayListAdapter.get(row-1).getIdProspecto());
            intent.putExtra("IdValuacion",checkArrayListAdapter.get(row-1).getIdValuacion());
            intent.putExtra("IdStatus", checkArrayListAdapter.get(row-1).getIdStatus());
            context.startActivity(intent);

        }
    }


    private View getBody(final int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_tablecheck, parent, false);

        }
        convertView.setBackgroundColor(Color.parseColor(checkArrayListAdapter.get(row - 1).getColorStatus()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detalleCheckList(row);
            }
        });
        final TextView textView = convertView.findViewById(android.R.id.text1);
        // This is the same view as textView, since both are bound to android.R.id.text1.
        final TextView textView2 = convertView.findViewById(android.R.id.text1);

        textView2.setTextColor(Color.BLACK);
        ImageView print = convertView.findViewById(R.id.print);
        // The icon tint and both visibilities are reset on every bind, because the view may be
        // recycled from another column.
        print.clearColorFilter();
        print.setColorFilter(context.getResources().getColor(R.color.black));

        // widths.length-2 is 7, the last scrollable column ("Ver Valuación"), which shows the
        // print icon in place of text.
        if(column == widths.length-2){
            print.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the print request to the host activity with this row's prospect and
                    // valuation ids.
                    context.requestBtnImprimirProspecto(checkArrayListAdapter.get(row - 1).getIdProspecto(),checkArrayListAdapter.get(row - 1).getIdValuacion());
                }
            });
        }else{
            print.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(getDevice(row).data[column + 1]);

        return convertView;
    }


    private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView =context.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
        }
        final String value;
        // Only the fixed column shows the group name, which is empty, and the whole row has height
        // 0.
        if (column == -1) {

            value = getFamily(row).name;

        } else {
            value = "";
        }
        final TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(value);

        return convertView;
    }



    @Override
    public int getWidth(int column) {
        // For example, column 0 uses widths[1] = 180 dp, which is 360 px at density 2.0. Column -1
        // uses widths[0] and gets 0.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        int height = 0;
        // The header row and data rows are 50 dp tall. The group row at row 0 gets 0, which hides
        // it.
        if ((row == -1 || !isFamily(row))) height = 50;
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // These type numbers must match the cases in getView's switch and stay below
        // getViewTypeCount (5).
        if (row == -1 && column == -1) {
            return 0;
        } else if (row == -1) {
            return 1;
        } else if (isFamily(row)) {
            return 4;
        } else if (column == -1) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }


    /**
     * Subtracts each group's size plus its header row until row reaches 0 or below, and landing
     * exactly on 0 means a group header. With 5 records, row 0 skips the loop and is a header. Row
     * 3 becomes 3-6 = -3, so it is not.
     */
    private boolean isFamily(int row) {
        boolean isFamily = false;
        int index = 0;
        while (row > 0) {
            row -= (familys[index].size() + 1);
            index++;
        }
        if (row == 0) isFamily = true;
        return isFamily;
    }

    private NexusTypes getFamily(int row) {
        NexusTypes family = null;
        int index = 0;
        // Uses >= so that row 0 also steps into the first group, and index-1 is then the group
        // that holds the row.
        while (row >= 0) {
            row -= (familys[index].size() + 1);
            index++;
        }
        family = familys[index - 1];
        return family;
    }

    private Nexus getDevice(int row) {
        Nexus nexus = null;
        int index = 0;
        while (row >= 0) {
            row -= (familys[index].size() + 1);
            index++;
        }
        final NexusTypes family = familys[index - 1];
        // Row has gone negative by its distance back from the group's end, and adding the size
        // gives the list index. With 5 records, row 3 becomes -3, and -3+5 = 2, which is list
        // index row-1.
        final int positionToRequired = row + family.size();
        nexus = family.get(positionToRequired);
        return nexus;
    }

    private class NexusTypes {
        private final String name;
        private final List<Nexus> list;

        NexusTypes(final String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public Nexus get(int index) {
            return list.get(index);
        }
    }

    /**
     * Holds one table row's cell strings, copied into its own array.
     */
    private class Nexus {
        private final String[] data;

        private Nexus(final String... params) {
            data = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                data[i] = params[i];
            }
        }
    }
}
