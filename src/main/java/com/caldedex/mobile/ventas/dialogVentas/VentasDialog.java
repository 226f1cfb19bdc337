/*
 * Shows a non-cancelable list of the customer's vehicles of interest, lets the user tap one, and
 * hands the choice back to the hosting activity. The host must implement DialogListener, since
 * onAttach casts the context to it. It should call setListaAutosInteres and setValMultiMarca
 * before the dialog is created, because inicializar reads both when it builds the adapter. A tap
 * stores that row's brand, vehicle and product ids and its index, then redraws the list so only
 * that row shows the check image. Apply passes the dialog to the listener, which reads the ids
 * through the getters; they stay null if no row was tapped.
 */
package com.caldedex.mobile.ventas.dialogVentas;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.ventas.modelo.AutoInteresVentas;

import java.util.ArrayList;
import java.util.List;

public class VentasDialog extends DialogFragment {

    /**
     * Index of the tapped row, -1 while nothing is chosen; the adapter compares each position
     * against it to decide where the check image goes.
     */
    public int mSelectedItem = -1;
    /**
     * Host set in onAttach; only the Apply button calls it.
     */
    DialogListener mListener;
    /**
     * The adapter receives this same list object, so row positions here and in the adapter match.
     */
    private List<AutoInteresVentas> listaAutosInteres;
    private ListView lstVwAutosInteres;
    /**
     * Copied into the adapter when it is built, so setting it after onCreateDialog does not change
     * the rows already shown.
     */
    private boolean valMultiMarca;
    /**
     * These three ids are filled from the tapped row and remain null until a row is tapped.
     */
    private String idMarca;
    private String idAuto;
    private String idProducto;
    private String modeo;
    AdapterVentas adapter;

    public interface DialogListener {
        void onDialogPositiveClick(VentasDialog dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DialogListener fails here, and the exception is rethrown
        // with a message that names the host context.
        try {
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once the view is
        // passed to setView.
        View dialogView = inflater.inflate(R.layout.dialogo_ventas, null);
        inicializar(dialogView);
        builder.setView(dialogView)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(VentasDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without calling the listener, so the host sees
                        // no selection.
                        VentasDialog.this.getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        AlertDialog alertDialog = builder.create();
        // With cancelable off, the back key and outside touches do not close the dialog; only the
        // two buttons do.
        alertDialog.setCancelable(false); // No se puede cancelar
        // The dialog is shown before getButton because AlertDialog creates its buttons on show,
        // and getButton returns null before then.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.notErr));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.notErr));

        return alertDialog;
    }

    private void inicializar(View dialogView) {
        lstVwAutosInteres   = (ListView) dialogView.findViewById(R.id.lstVwAutosInteres);

        // If setListaAutosInteres was never called (as after a recreation) an empty list is used,
        // so getCount has a list to size when the ListView asks.
        if (listaAutosInteres == null) {
            listaAutosInteres = new ArrayList<>();
        }
        adapter = new AdapterVentas(getContext(), listaAutosInteres, valMultiMarca);
        lstVwAutosInteres.setAdapter(adapter);

        lstVwAutosInteres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids are read from the list at the tapped position, which is valid because
                // the adapter shows that same list in order.
                idMarca     = listaAutosInteres.get(position).getIdMarca();
                idAuto      = listaAutosInteres.get(position).getIdAuto();
                idProducto  = listaAutosInteres.get(position).getIdProducto();
                mSelectedItem = position;
                // Rebinding every row clears the check on the previously selected row, because
                // getView builds each row from a freshly inflated layout.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps the caller's list by reference; it must be called before the dialog is created, or an
     * empty list is shown.
     */
    public void setListaAutosInteres(List<AutoInteresVentas> listaAutosInteres){
        this.listaAutosInteres = listaAutosInteres;
    }

    public void setValMultiMarca(boolean valMultiMarca){
        this.valMultiMarca = valMultiMarca;
    }

    public String getIdMarca() {
        return idMarca;
    }

    public String getIdAuto() {
        return idAuto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public String getModeo() {
        return modeo;
    }

    /**
     * A non-static inner class, so getView can read the dialog's mSelectedItem directly.
     */
    public class AdapterVentas extends BaseAdapter {
        private Context context;
        private List<AutoInteresVentas> listaAutosInteres;
        private boolean valMultiMarca;

        AdapterVentas(Context context, List<AutoInteresVentas> listaAutosInteres, boolean valMultiMarca){
            this.context = context;
            this.listaAutosInteres = listaAutosInteres;
            this.valMultiMarca = valMultiMarca;
        }

        @Override
        public int getCount() {
            return listaAutosInteres.size();
        }

        @Override
        public Object getItem(int i) {
            return listaAutosInteres.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; the rows carry no id of their own.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            AutoInteresVentas auto =  listaAutosInteres.get(position);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled view is ignored, so no row
            // keeps another row's check image.
            view = inflater.inflate(R.layout.item_autointeres, viewGroup, false);

            TextView txtMarca   = (TextView) view.findViewById(R.id.txtVwMarcaInteres);
            TextView txtAuto    = (TextView) view.findViewById(R.id.txtVwAutoInteres);
            TextView txtVersion = (TextView) view.findViewById(R.id.txtVwVersionInteres);
            LinearLayout lytMarca = (LinearLayout) view.findViewById(R.id.lytMarca);
            final ImageView imgCar = (ImageView) view.findViewById(R.id.imgVwCar);

            if (position == mSelectedItem){ //Ponemos el check solo al elemento actual
                imgCar.setImageResource(R.drawable.ic_invsel);
            }

            // With a single brand, both the brand container and its text are hidden, leaving only
            // vehicle and version.
            lytMarca.setVisibility(valMultiMarca? View.VISIBLE : View.GONE);
            txtMarca.setVisibility(valMultiMarca? View.VISIBLE : View.GONE);
            txtMarca.setText(auto.getMarca());
            txtAuto.setText(auto.getAuto());
            txtVersion.setText(auto.getProducto());

            return view;
        }
    }
}
