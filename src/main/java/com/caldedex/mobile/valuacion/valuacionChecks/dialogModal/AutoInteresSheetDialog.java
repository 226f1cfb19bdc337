/*
 * Shows a list of vehicles of interest in a Material bottom sheet. The constructor stores the list
 * and then calls create, which inflates the sheet layout, applies the sheet theme and hands the
 * view to inicializar. inicializar wraps the list in the inner AdapterVentas and attaches it to
 * the ListView. getView then builds each row from the list entry at its position.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.caldedex.mobile.R;
import com.caldedex.mobile.ventas.modelo.AutoInteresVentas;

import java.util.List;
import java.util.Locale;

public class AutoInteresSheetDialog extends BottomSheetDialog {

    private String idProducto;
    private String modeo;
    private String idAuto;
    private String idMarca;
    private List<AutoInteresVentas> listaAutosInteres;
    private AdapterVentas adapter;
    private boolean valMultiMarca;
    private int	mSelectedItem = -1;
    private static AutoInteresSheetDialog instance;

    private Locale locMEX = new Locale("es","MX");
    private Context context;

    public AutoInteresSheetDialog(Context context, List<AutoInteresVentas> listaAutosInteres) {
        super(context);
    this.context=context;
    // The list must be assigned before create runs, because inicializar hands this field to the
    // adapter; a null list here makes getCount throw once the ListView asks for rows.
    this.listaAutosInteres=listaAutosInteres;
    create();
    }

    public void create() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
        getContext().setTheme(R.style.BottomSheetDialogTheme);
        setContentView(view);

        inicializar(view);
    }

    private void inicializar(View view){
        ListView listView =(ListView) view.findViewById(R.id.lstVwAutosInteres); // Lista
        // valMultiMarca is still at its default false here, since nothing in this class assigns it
        // before this call.
        adapter =new AutoInteresSheetDialog.AdapterVentas(getContext(),listaAutosInteres,valMultiMarca);
        listView.setAdapter(adapter);
    }


    public class AdapterVentas extends BaseAdapter {

        private  Context context;
        private  List<AutoInteresVentas> listaAutosInteres;
        private  boolean valMultiMarca;

        AdapterVentas(Context context, List<AutoInteresVentas> listaAutosInteres, boolean valMultiMarca){
            this.context = context;
            this.listaAutosInteres = listaAutosInteres;
            this.valMultiMarca=valMultiMarca;
        }

        @Override
        public int getCount() {
            return listaAutosInteres.size();
        }

        @Override
        public Object getItem(int position) {
            return listaAutosInteres.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id follows the slot and not the vehicle if the
            // list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView titulo,modelo,auto,marca,version; 	// Variables para colocar los valores en los label correspondiente
            AutoInteresVentas productoVentas = listaAutosInteres.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View vista = inflater.inflate(R.layout.item_check_auto_interes,null);

            titulo = (TextView) vista.findViewById(R.id.txtvTitulo);
            marca = (TextView) vista.findViewById(R.id.etMarcaActual);
            modelo = (TextView) vista.findViewById(R.id.etModeloActual);
            auto = (TextView) vista.findViewById(R.id.etAutoActual);
            version = (TextView) vista.findViewById(R.id.etVersionActual);

            // Titles count from one: position 0 shows "Autos de Interés 1" and position 2 shows
            // "Autos de Interés 3".
            titulo.setText(String.format("Autos de Interés %s",String.valueOf(position+1)));
            marca.setText(productoVentas.getMarca());
            auto.setText(productoVentas.getAuto());
            version.setText(productoVentas.getProducto());
            modelo.setText(productoVentas.getModelo());

            return vista;
        }

    }

    /**
     * Replaces only this field; the adapter built in inicializar keeps the reference it was given,
     * so the rows keep showing the earlier list.
     */
    public void setListaAutosInteres(List<AutoInteresVentas> listaAutosInteres) {
        this.listaAutosInteres = listaAutosInteres;
    }
}
