/*
 * Feeds a fixed-header scrolling table of car inventory. The constructor copies each
 * InventarioAutos into a row of strings, and the table library then asks this adapter for counts,
 * sizes, view types and cell views by (row, column), where -1 marks the fixed header row and the
 * fixed first column. All rows sit under one unnamed group whose own header is row 0, drawn at
 * zero height, so item rows start at 1. Header, width and cell lookups all shift the column by
 * one, so column -1 reads index 0 of headers, widths and each row's data.
 */
package com.caldedex.mobile.ventas.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.ventas.modelo.InventarioAutos;

import java.util.ArrayList;
import java.util.List;

public class AdapterTablaVentas extends BaseTableAdapter {
    /**
     * Column titles indexed by column + 1: index 0 belongs to the fixed first column, which shows
     * each row's count, and the order matches the fields stored in Nexus.data.
     */
    private static final String[] headers = {"#", "Serie", "Marca",
            "Modelo", "Auto", "Version", "Color", "Color Interior", "Ingreso", "Certificado",
            "Factura", "Kilometraje", "Compra", "Venta"};

    /**
     * Widths in dp, indexed like headers; getWidth scales them by screen density.
     */
    private static final int[] widths = {40, 180, 100, 100, 100, 100, 100, 100, 100, 100, 150, 100, 100, 100};


    /**
     * Holds exactly one group, so the row-walking loops in isFamily, getFamily and getDevice
     * finish on the first group for every row in range.
     */
    private final NexusTypes[] familys;
    private final float density;
    private GlobalActivity context;
    private List<InventarioAutos> inventarioAutosList;

    public AdapterTablaVentas(GlobalActivity context, List<InventarioAutos> inventarioAutosList) {
        this.inventarioAutosList = inventarioAutosList;
        this.context = context;

        this.familys = new NexusTypes[]{
                new NexusTypes(""),
        };


        // Pixels per dp, read once; for example, at a density of 2.0 the 180dp Serie column
        // becomes 360px and each 50dp row becomes 100px.
        density = context.getResources().getDisplayMetrics().density;

        // Copies every item into the single group in list order, so item i appears at adapter row
        // i + 1.
        for (int i = 0; i < inventarioAutosList.size(); i++) {
            familys[0].list.add(new Nexus(inventarioAutosList.get(i).getCount(), inventarioAutosList.get(i).getSerie(),
                    inventarioAutosList.get(i).getMarca(),
                    inventarioAutosList.get(i).getModelo(),
                    inventarioAutosList.get(i).getAuto(),
                    inventarioAutosList.get(i).getVersion(),
                    inventarioAutosList.get(i).getColor(),
                    inventarioAutosList.get(i).getColorInterior(),
                    inventarioAutosList.get(i).getIngreso(),
                    inventarioAutosList.get(i).getCertificado(),
                    inventarioAutosList.get(i).getFactura(),
                    inventarioAutosList.get(i).getKilometraje(),
                    inventarioAutosList.get(i).getCompra(),
                    inventarioAutosList.get(i).getVenta()));
        }
    }

    @Override
    public int getRowCount() {
        // One more than the item count because row 0 is the zero-height group row; an empty list
        // leaves only that row below the header.
        return inventarioAutosList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // Thirteen scrolling columns (0 to 12); the fourteenth entry in headers belongs to the
        // fixed column -1.
        return headers.length - 1;
    }

    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        // Dispatches on getItemViewType, so each branch is handed a convertView of the kind it
        // built earlier and can reuse it.
        switch (getItemViewType(row, column)) {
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
        View view;
        if (convertView == null) {
            view = context.getLayoutInflater().inflate(R.layout.cabeceraadapter_check_legal, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(headers[0]);
        return view;
    }

    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = context.getLayoutInflater().inflate(R.layout.headerchecks_legal, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(headers[column + 1]);
        return view;
    }

    private View getFirstBody(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = context.getLayoutInflater().inflate(R.layout.itemlayout_firsttable, parent, false);
        } else {
            view = convertView;
        }
        view.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // column is -1 here, so this reads data[0], the row's count.
        textView.setText(getDevice(row).data[column + 1]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detalleCheckList(row);
            }
        });

        return view;
    }

    private View getBody(final int row, final int column, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_tablecheck, parent, false);
        } else {
            view = convertView;
        }
        // Uses the same row parity as getFirstBody, so the fixed cell and the rest of its row
        // share a stripe.
        view.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detalleCheckList(row);
            }
        });
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setTextColor(Color.BLACK);
        // The cell layout also holds a print image; it is hidden so only the text shows.
        ImageView imageView = (ImageView) view.findViewById(R.id.print);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getDevice(row).data[column + 1]);
        return view;
    }

    private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
        } else {
            view = convertView;
        }
        // Only the fixed column shows the group name, and getHeight gives this row zero height.
        String text = column == -1 ? getFamily(row).name : "";
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
        return view;
    }

    @Override
    public int getWidth(int column) {
        // Column -1 maps to widths[0], the 40dp count column.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        int heightInDp = 50;
        // Row -1 is the header row and keeps 50dp without consulting isFamily.
        if (row != -1) {
            if (isFamily(row)) {
                heightInDp = 0;
            }
        }
        return Math.round(heightInDp * density);
    }


    @Override
    public int getItemViewType(int row, int column) {
        if (row == -1 && column == -1) return 0;
        if (row == -1 && column != -1) return 1;
        // Rows from 0 up can be group rows; otherwise the fixed column gets type 2 and the
        // scrolling cells type 3.
        if (isFamily(row)) return 4;
        return column == -1 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five cases in getView so the table keeps one recycle pool per cell kind.
        return 5;
    }

    // Each family takes one header row followed by its items; the row is a family header when it lands exactly on one.
    private boolean isFamily(int row) {
        int pos = row;
        int cursor = 0;
        // With 3 items, row 0 skips the loop and is a group row, while row 2 becomes 2 - 4 = -2
        // and is an item; only row 4 would land on 0, and getRowCount never reaches it.
        while (pos > 0) {
            pos -= familys[cursor].size() + 1;
            cursor++;
        }
        return pos == 0;
    }

    private NexusTypes getFamily(int row) {
        int pos = row;
        int cursor = 0;
        // Uses >= so that row 0, the group row itself, still steps into its group; a row past the
        // last group would index beyond familys.
        while (pos >= 0) {
            pos -= familys[cursor].size() + 1;
            cursor++;
        }
        return familys[cursor - 1];
    }

    private Nexus getDevice(int row) {
        int pos = row;
        int cursor = 0;
        while (pos >= 0) {
            pos -= familys[cursor].size() + 1;
            cursor++;
        }
        NexusTypes family = familys[cursor - 1];
        // After the loop, pos is negative by the distance from the group's end, and adding the
        // size gives the item index; with 3 items, row 2 gives pos -2 and index 1, so adapter row
        // r maps to item r - 1.
        return family.get(pos + family.size());
    }

    /**
     * One table row as strings in header order, so data[column + 1] yields the cell for any column
     * from -1 to 12.
     */
    private class Nexus {
        private final String[] data;

        private Nexus(String count, String serie, String marca, String modelo, String auto, String version,
                      String color, String colorInterior, String ingreso, String certificado, String factura,
                      String kilometraje, String compra, String venta) {
            data = new String[]{count, serie, marca, modelo, auto, version, color, colorInterior, ingreso,
                    certificado, factura, kilometraje, compra, venta};
        }


    }

    /**
     * A named group of rows whose header row comes just before its items in the row numbering.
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
     * Receives the adapter row, which is one past the position in inventarioAutosList because of
     * the group row.
     */
    private void detalleCheckList(int row) {
    }
}
