/*
 * Shows a form dialog for adding an accessory to a proforma: the user picks an accessory, a
 * quantity, optional observations, a courtesy flag and, for some accessories, a color. Accessory
 * rows come from an XML read request filtered by the courtesy flag and the host's product id.
 * Choosing an accessory fills in its dollar and soles prices and may reveal and load the color
 * list. Pressing the positive button validates the form, and only a valid form notifies the host
 * activity. The host then reads the chosen values back through the public getters before the
 * dialog closes.
 */
package com.caldedex.mobile.proforma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Colores;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form's views and the two lists loaded from the server. Each spinner shows a
 * "(SELECCIONAR)" entry at position 0, so spinner position p maps to list index p-1.
 */
public class AccesoriosDialog extends DialogFragment {
    private CheckBox chkCortesia;
    private Spinner spinnerAccesorio;
    private Spinner spinnerColor;
    private EditText etCantidad;
    private EditText etObservaciones;
    private LinearLayout divColor;
    private CALDEDEXTextView tvColor;
    private TextView etPrecioDolares;
    private TextView etPrecioSoles;
    private List<AccesorioProforma> listaAccesorios;
    private List<Colores> listaColores;
    private DecimalFormat formatSoles;
    private NumberFormat formatDolares;
    /**
     * Host callback, assigned in onAttach; validarAccesorio calls it when the form passes
     * validation.
     */
    DialogListener mListener;
    DatosDeSesion sesion;
    String idProducto;
    private boolean valObservaciones=true;
    public interface DialogListener {
        public void onDialogPositiveClick(AccesoriosDialog dialog);
    }
    /**
     * The inflated dialog layout, stored by inicializarCampos so validarAccesorio can look up the
     * label views later.
     */
    View view;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DialogListener; a failed cast is rethrown with the
            // activity's description in the message.
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sicopmobileaccesoriosdialog, null);

        builder.setView(view)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick(AccesoriosDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AccesoriosDialog.this.getDialog().cancel();
                    }
                });
        // Uses the freshly inflated view directly, so it may run before inicializarCampos.
        verificarCamposObligatorios(view);
        // Must run before llenarCampos and requestCamposIniciales, because both read the fields
        // set here (chkCortesia, the spinners, idProducto).
        inicializarCampos(view);
        llenarCampos(view);
        // Issues the first accessory request with the checkbox in its initial state;
        // spinnerAccesorio keeps the placeholder adapter until the result arrives.
        requestCamposIniciales(getContext());

        AlertDialog dialog = builder.create();
        // The dialog must be shown first: AlertDialog creates its buttons only when shown, so
        // getButton would not return the positive button before this call.
        dialog.show();
        // Replace the default positive handler so the dialog stays open until the form is valid
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarAccesorio();
            }
        });
        return dialog;
    }

    private void inicializarCampos(View view)  {
        // Two decimals are always printed and the integer part has no required digit, e.g. 1234.5
        // gives "1,234.50" and 0.5 gives ".50" with comma grouping and dot decimals. Separators
        // follow the default locale.
        formatSoles = new DecimalFormat("#,###,###.00");
        formatDolares = new DecimalFormat("#,###,###.00");
        // The host context must be both a CALDEDEXCommonActivity and a
        // CALDEDEXMobileAgregarProformaActivity; any other host fails here with a ClassCastException.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        idProducto = ((CALDEDEXMobileAgregarProformaActivity) getContext()).getIdProducto();
        // Keeps the IdProducto filter value below non-null.
        if (idProducto == null) idProducto = "";
        this.view=view;
        chkCortesia = (CheckBox) view.findViewById(R.id.chkCortesia);
        spinnerAccesorio = (Spinner) view.findViewById(R.id.spinnerAccesorio);
        spinnerColor = (Spinner) view.findViewById(R.id.spinnerColor);
        etPrecioDolares = (TextView) view.findViewById(R.id.etPrecioDolares);
        etPrecioSoles = (TextView) view.findViewById(R.id.etPrecioSoles);
        etCantidad = (EditText) view.findViewById(R.id.etCantidad);
        etObservaciones = (EditText) view.findViewById(R.id.etObservaciones);
        divColor = (LinearLayout) view.findViewById(R.id.divColor);
        tvColor = view.findViewById(R.id.tvColor);
    }

    private void llenarCampos(View view) {
        // One adapter holding only the placeholder is shared by both spinners, so position 0 reads
        // as "nothing chosen" until real data replaces it.
        String[] tempData = {"(SELECCIONAR)"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, tempData);
        spinnerAccesorio.setAdapter(arrayAdapter);
        spinnerColor.setAdapter(arrayAdapter);
        spinnerColor.setAdapter(arrayAdapter);
        // Toggling courtesy reloads the accessory list with the new Cortesia filter and shows both
        // prices as zero. The new adapter replaces the old one, so any earlier accessory selection
        // is lost.
        chkCortesia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestCamposIniciales(getContext());
                etPrecioDolares.setText(formatDolares(0.00));
                etPrecioSoles.setText(formatSoles(0.00));
            }
        });
    }

    /**
     * Builds a read request for the AccesoriosProforma table. On success it closes the progress
     * dialog and loads each returned table with that name. On failure it shows a failure alert
     * whose reconnect callback repeats this same request with the same context.
     */
    public void requestCamposIniciales(final Context context) {
        // The context must be a CALDEDEXCommonActivity, since the XML service and the progress
        // dialog both come from it.
        final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context;
        XMLService xmlService = activity.initXMLService(activity, "read.xml", true);
        // Cortesia is sent as "1" when the checkbox is ticked and "0" otherwise.
        xmlService.initTable("AccesoriosProforma",
                new XmlTableFilter("Cortesia", (chkCortesia.isChecked()==true)?"1":"0"),
                new XmlTableFilter("IdProducto", idProducto));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                if(result.getTables().size() > 0 ) {
                    for(int i = 0; i < result.getTables().size(); i++) {
                        // Tables are matched by name, so other tables in the result are ignored;
                        // if several share the name, each is loaded in turn and the last one wins.
                        if("AccesoriosProforma".equals(result.getTables().get(i).getName())) {
                            cargarAccesorios(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(context);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The progress dialog is opened before execute; only the success callback shown here
        // dismisses it.
        activity.initProgressDialog("Cargando accesorios, espere un momento...");
        xmlService.execute();
        // Writes the request XML to standard output.
        System.out.println("<-- XML Accesorios -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Turns the response rows into AccesorioProforma objects and rebuilds the accessory spinner
     * from them. Any exception, such as a missing column or an unparsable price, is caught and
     * logged. In that case the list keeps only the rows parsed before the failure, and the spinner
     * keeps its previous adapter.
     */
    private void cargarAccesorios(XmlObject.XmlTable xmlTable) {
        try {
            // The list is replaced on every load, so reloading after a courtesy toggle drops the
            // earlier accessories.
            listaAccesorios = new ArrayList<AccesorioProforma>();
            if (xmlTable != null) {
                ArrayList<XmlRow> listaRows = xmlTable.getRows();
                for (int i = 0; i < listaRows.size(); i++) {
                    AccesorioProforma oTemp = new AccesorioProforma();
                    // Columns are read by position: 0 id, 1 name, 2 dollar price, 3 soles price, 4
                    // color flag, 5 observations. A column reordering on the server would silently
                    // misassign fields.
                    oTemp.setIdAccesorio(listaRows.get(i).getEntry().get(0).getValue());
                    oTemp.setNombre(listaRows.get(i).getEntry().get(1).getValue());
                    oTemp.setPrecioDolares(Double.parseDouble(listaRows.get(i).getEntry().get(2).getValue()));
                    oTemp.setPrecioSoles(Double.parseDouble(listaRows.get(i).getEntry().get(3).getValue()));
                    // Only the exact string "1" turns the color section on; any other value leaves
                    // it off.
                    oTemp.setMostrarColor((listaRows.get(i).getEntry().get(4).getValue()).equals("1"));
                    oTemp.setObservaciones(listaRows.get(i).getEntry().get(5).getValue());
                    listaAccesorios.add(oTemp);
                }

                if (listaAccesorios != null) {
                    // The array is one entry longer than the list to hold the placeholder. For
                    // example, three accessories give four entries, and spinner position 2 shows
                    // list item 1.
                    String[] tempData = new String[listaAccesorios.size()+1];
                    tempData[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaAccesorios.size()+1; i++) {
                        tempData[i] = listaAccesorios.get(i-1).getNombre();
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, tempData);
                    spinnerAccesorio.setAdapter(arrayAdapter);
                    spinnerAccesorio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Selecting the placeholder changes nothing, so prices and
                            // observations from an earlier pick stay on screen.
                            if (position != 0 ){
                                AccesorioProforma oAccesorio = listaAccesorios.get(position-1);
                                etPrecioDolares.setText(formatDolares(oAccesorio.getPrecioDolares()));
                                etPrecioSoles.setText(formatSoles(oAccesorio.getPrecioSoles()));
                                // Observations are overwritten only when the accessory has
                                // non-empty text; otherwise whatever the field already held is
                                // kept.
                                if (oAccesorio.getObservaciones()!= null && !oAccesorio.getObservaciones().isEmpty()){
                                    etObservaciones.setText(oAccesorio.getObservaciones());
                                }
                                if (oAccesorio.isMostrarColor()) {
                                    divColor.setVisibility(View.VISIBLE);
                                    tvColor.showError(false);
                                    // The colors are fetched again each time a color-bearing
                                    // accessory is selected, replacing the color spinner's
                                    // adapter.
                                    requestColores(getContext());
                                } else divColor.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e){
            Log.e("E", " desync");
        }
    }

    /**
     * Same request, progress and retry pattern as requestCamposIniciales, but for the unfiltered
     * ColoresAccesoriosProforma table, whose rows feed cargarColores.
     */
    public void requestColores(final Context context) {
        final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context;
        XMLService xmlService = activity.initXMLService(activity, "read.xml", true);
        xmlService.initTable("ColoresAccesoriosProforma");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                if(result.getTables().size() > 0 ) {
                    for(int i = 0; i < result.getTables().size(); i++) {
                        if("ColoresAccesoriosProforma".equals(result.getTables().get(i).getName())) {
                            cargarColores(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(context);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        activity.initProgressDialog("Cargando colores, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Colores -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Reads column 0 as the color id and column 1 as its name, then rebuilds spinnerColor with the
     * placeholder first. Exceptions are caught and logged the same way as in cargarAccesorios.
     */
    private void cargarColores(XmlObject.XmlTable xmlTable) {
        try {
            listaColores = new ArrayList<Colores>();
            if (xmlTable != null) {
                ArrayList<XmlRow> listaRows = xmlTable.getRows();
                for (int i = 0; i < listaRows.size(); i++) {
                    Colores oTemp = new Colores();
                    oTemp.setIdColor(listaRows.get(i).getEntry().get(0).getValue());
                    oTemp.setNombre(listaRows.get(i).getEntry().get(1).getValue());
                    listaColores.add(oTemp);
                }
                if (listaColores != null) {
                    String[] tempData = new String[listaColores.size()+1];
                    tempData[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaColores.size()+1; i++) {
                        tempData[i] = listaColores.get(i-1).getNombre();
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, tempData);
                    spinnerColor.setAdapter(arrayAdapter);
                } else {

                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e){
            Log.e("E", " desync");
        }
    }

    /**
     * Calls setRequired(false) on the observations and accessory labels of the given view.
     */
    private void verificarCamposObligatorios(View view) {
        CALDEDEXTextView tvDescripcion = view.findViewById(R.id.tvObservaciones);
        tvDescripcion.setRequired(false);
        CALDEDEXTextView tvAccesorio = view.findViewById(R.id.tvAccesorio);
        tvAccesorio.setRequired(false);
    }

    /**
     * Runs all three checks without stopping early, so each failing label shows its error and each
     * message is added to the list. A valid form notifies the host and then dismisses the dialog.
     * An invalid one shows the messages in a separate alert and leaves this dialog open.
     */
    private void validarAccesorio() {
        List<String> arraytempData = new ArrayList<String>();
        boolean valida = true;
        // Relies on the view field set in inicializarCampos.
        CALDEDEXTextView tvAccesorio = view.findViewById(R.id.tvAccesorio);
        Spinner spinner = AccesoriosDialog.this.spinnerAccesorio;
        if  (spinner.getSelectedItemPosition() != 0)
            tvAccesorio.showError(false);
        else{
            valida=false;
            arraytempData.add("Seleccione Accesorio");
            tvAccesorio.showError(true);
        }

        CALDEDEXTextView tvCantidad = view.findViewById(R.id.tvCantidad);
        // Only an empty field or the exact text "0" fails; for example "00" passes here.
        if  (etCantidad.getText().length() != 0 && !etCantidad.getText().toString().equals("0"))
            tvCantidad.showError(false);
        else{
            valida=false;
            arraytempData.add("Ingrese Cantidad");
            tvCantidad.showError(true);
         }

        CALDEDEXTextView tvColor = view.findViewById(R.id.tvColor);
        // The color check applies only while the color section is visible, that is, after choosing
        // an accessory whose color flag was "1".
        if  (divColor.getVisibility() == View.VISIBLE && spinnerColor.getSelectedItemPosition()==0){
            valida=false;
            arraytempData.add("Ingrese Color");
            tvColor.showError(true);
        }
        else
            tvColor.showError(false);

        if (valida){
            // The listener runs before dismiss, so the host can still read the form through the
            // getters below.
            mListener.onDialogPositiveClick(this);
            dismiss();
        }else{
            ValidationAdapter validationAdapter = new ValidationAdapter(this.getContext(),
                    android.R.layout.simple_list_item_1, arraytempData);
            // Set adapter for AlertDialog builder.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                    .setTitle("Accesorios").setAdapter(validationAdapter, null);
            // Set negative button.
            alertDialogBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Show alert.
            alertDialogBuilder.show();
        }
    }

    //Recepción de variables;
    public int getCantidad() {
        // Validation guarantees non-empty text other than "0"; e.g. "12 " yields 12. Text that
        // Integer.parseInt cannot read, or that overflows int, throws NumberFormatException.
        return Integer.parseInt(etCantidad.getText().toString().trim());
    }

    /**
     * Returns null for the placeholder; otherwise it applies the same position-minus-one mapping
     * used when the spinner was filled.
     */
    public AccesorioProforma getAccesorio() {
        if  (spinnerAccesorio.getSelectedItemPosition() == 0) return null;
        return listaAccesorios.get(spinnerAccesorio.getSelectedItemPosition()-1);
    }

    /**
     * Looks only at visibility, not at the selected position, and relies on validarAccesorio
     * having rejected position 0 while the color section is visible.
     */
    public Colores getColor() {
        if  (divColor.getVisibility() == View.VISIBLE)
            return listaColores.get(spinnerColor.getSelectedItemPosition() -1);
        return null;
    }

    public boolean isCortesia() {
        return chkCortesia.isChecked();
    }

    public String getObservaciones() {
        return etObservaciones.getText().toString().trim();
    }

    /**
     * Returns "" when the color section is hidden or the placeholder is selected, and the chosen
     * color's id otherwise.
     */
    public String getIdColor(){
        if  (divColor.getVisibility() == View.VISIBLE && spinnerColor.getSelectedItemPosition() != 0 )
            return listaColores.get(spinnerColor.getSelectedItemPosition()-1).getIdColor();
        else
            return "";
    }

    /**
     * Prefixes the shared two-decimal format with "S/. ", e.g. 1234.5 gives "S/. 1,234.50".
     */
    private String formatSoles(double cantidad) {
        StringBuilder sb = new StringBuilder("S/. ");
        sb.append(formatSoles.format(cantidad));
        return sb.toString();
    }

    /**
     * Prefixes the same two-decimal format with "USD ", e.g. 99 gives "USD 99.00".
     */
    private String formatDolares(double cantidad) {
        StringBuilder sb = new StringBuilder("USD ");
        sb.append(formatDolares.format(cantidad));
        return sb.toString();
    }
}
