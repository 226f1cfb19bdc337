/*
 * Builds a dialog whose spinner starts with a single placeholder and is refilled once the server
 * returns the discard reasons. onCreateDialog inflates the layout, wires the spinner, reads the
 * session and fires requestMotivos; the success callback dismisses the progress dialog and hands
 * the response to cargarMotivos, which fills motivosDescarteList and swaps in an adapter listing a
 * placeholder followed by each title. Spinner positions therefore sit one ahead of list indexes,
 * and the positive button translates back before calling the host. A failed request offers a retry
 * that runs the whole request again.
 */
package com.caldedex.mobile.llamada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a discard reason loaded from the server. The host must implement
 * DialogListener and be a CALDEDEXCommonActivity.
 */
public class MotivosDescarteDialog extends DialogFragment {
    private static final String TAG = "MotivosDescarteDialog";
    /**
     * Set in onAttach from the host activity; only the positive button calls it.
     */
    private DialogListener mListener;
    private Spinner spMotivos;
    private TextView err;
    private DatosDeSesion sesion;
    /**
     * Adapter content until the server answers; while only this entry exists the positive button
     * reports nothing.
     */
    private final String[] inicial = new String[] {"SELECCIONAR"};
    /**
     * Null until cargarMotivos runs; item i matches spinner position i+1.
     */
    private List<MotivosDescarte> motivosDescarteList;



    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try{
            mListener = (DialogListener) activity;
        }catch (ClassCastException e){
            // Rethrown with a message naming the host, so a host lacking DialogListener fails at
            // attach time.
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.descartardialog, null);
        // getContext is cast to CALDEDEXCommonActivity here and in requestMotivos. Any other host
        // throws ClassCastException.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        inicializarViews(view);
        requestMotivos();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Position 0 is the placeholder and reports nothing; position 2, for
                        // example, sends the idValuacion of list item 1.
                        if (spMotivos.getSelectedItemPosition() != 0){
                            mListener.onDialogPositiveClick(motivosDescarteList.get(spMotivos.getSelectedItemPosition()-1).getIdValuacion());
                        }
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    private void inicializarViews(View view) {
        err = view.findViewById(R.id.err);
        spMotivos = view.findViewById(R.id.spMotivos);
        spMotivos.setAdapter(inicializarAdaptersM(getContext(), inicial));
    }

    private ArrayAdapter inicializarAdaptersM(Context context, final String[] aux) {
        // Both overrides read the label straight from aux by position and inflate a fresh row on
        // every call without reusing convertView; the closed spinner uses rowspinnerdrop and the
        // open list uses adapterglobal, each needing a TextView view24.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                String data = aux[position];

                View rowView = getLayoutInflater().inflate(R.layout.rowspinnerdrop, parent, false);
                TextView textView = (TextView) rowView.findViewById(R.id.view24);
                textView.setText(data);
                return rowView;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                String data = aux[position];
                View rowView = getLayoutInflater().inflate(R.layout.adapterglobal, parent, false);
                TextView textView = (TextView) rowView.findViewById(R.id.view24);
                textView.setText(data);
                return rowView;
            }
        };
        return adapter;
    }

    private void requestMotivos(){
        // Builds the read.xml request through the host's initXMLService and asks for table
        // obtieneIdEvaluacion filtered by Tipo; results arrive in the listener set next.
        XMLService xml=((CALDEDEXCommonActivity)getContext()).initXMLService((CALDEDEXCommonActivity)getContext(),"read.xml",true);
        xml.initTable("obtieneIdEvaluacion", new XmlTableFilter("Tipo","I"));
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                Context context = getContext();
                // Once the fragment is detached getContext returns null; returning here skips the
                // cast and the spinner update.
                if (context == null) return;
                ((CALDEDEXCommonActivity)context).dismissProgressDialog();
                // cargarMotivos runs once for each table named obtieneIdEvaluacion in the
                // response.
                if (xmlObject.getTables().size()>0){
                    for (int i=0;i<xmlObject.getTables().size();i++){
                        if ("obtieneIdEvaluacion".equals(xmlObject.getTables().get(i).getName())){
                            cargarMotivos(xmlObject);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                // Retry calls requestMotivos again, which builds a new request and opens a new
                // progress dialog.
                failedAlert.setFailedAlertListener(() -> requestMotivos());
                failedAlert.generate(getContext());
            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG,"<-- XML MotivosDescarte -->");
        Log.i(TAG,xml.getXml());
    }

    private void cargarMotivos(XmlObject xmlObject) {
        motivosDescarteList = new ArrayList<>();
        if (xmlObject!=null){
            // Reads the rows of the first table; each row needs at least two entries, entry 0 the
            // id and entry 1 the title, or get throws.
            ArrayList<XmlRow> rows =xmlObject.getTables().get(0).getRows();
            for (int i=0;i<rows.size();i++){
                MotivosDescarte motivosDescarte = new MotivosDescarte();
                motivosDescarte.setIdValuacion(rows.get(i).getEntry().get(0).getValue());
                motivosDescarte.setTitulo(rows.get(i).getEntry().get(1).getValue());
                motivosDescarteList.add(motivosDescarte);
            }
            if (motivosDescarteList!=null){
                // One slot more than the list for the placeholder: three reasons give an array of
                // length 4 with titles at positions 1 to 3.
                String[] motivos = new String[motivosDescarteList.size()+1];
                motivos[0] = "(SELECCIONAR)";
                for (int i=1;i<motivosDescarteList.size()+1;i++) {
                    motivos[i] = motivosDescarteList.get(i-1).getTitulo();
                }
                // The new adapter replaces the placeholder-only one and keeps the offset of one
                // between spinner position and list index that the positive button relies on.
                spMotivos.setAdapter(inicializarAdaptersM(getContext(),motivos));
            }else{
                Log.i(TAG,"<-- No se encontraron resultados descarte-->");
            }
        }
    }



    public interface DialogListener {
        /**
         * Receives the idValuacion of the chosen reason, and only when a real reason is selected.
         */
        public void onDialogPositiveClick(String comentario);
    }

}
