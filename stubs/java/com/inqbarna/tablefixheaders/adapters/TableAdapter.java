// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders), which no registry serves:
// what the table asks its adapter. Row -1 is the header row and column -1 the fixed first column.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

    /** Body rows, without the header row -1. */
    int getRowCount();

    /** Body columns, without the fixed column -1. */
    int getColumnCount();

    View getView(int row, int column, View convertView, ViewGroup parent);

    /** Width in pixels of a column (-1 included). */
    int getWidth(int column);

    /** Height in pixels of a row (-1 included). */
    int getHeight(int row);

    int getItemViewType(int row, int column);

    int getViewTypeCount();
}
