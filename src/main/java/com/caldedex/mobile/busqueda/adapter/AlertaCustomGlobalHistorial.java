/*
 * Shows a non-cancelable dialog with the reprogramming history of one follow-up id. onCreateDialog
 * inflates the layout and starts requestList, which asks the hosting CALDEDEXCommonActivity's XML
 * service for the HistorialBitacoraReprogramaciones table, filtered by that id. On success,
 * cargarHistorial adds one TableRow per result row, each with three text cells built by
 * initTableRowS. On failure, an alert lets the user retry the same request.
 */
package com.caldedex.mobile.busqueda.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

public class AlertaCustomGlobalHistorial extends DialogFragment {
    private final String TAG = "AlertaCustomGlobalHistorial";
    private String idSeguimiento = "";
    /**
     * The inflated dialog layout. initTableRowS reads its width to size the cells.
     */
    View view;

    /**
     * Used by the system when it re-creates the dialog; idSeguimiento comes back from the
     * arguments.
     */
    public AlertaCustomGlobalHistorial() {
    }

    /**
     * The id goes only into the arguments bundle; onCreateDialog reads it from there and never
     * from a field set here.
     */
    public AlertaCustomGlobalHistorial(String idSeguimiento) {
        Bundle args = new Bundle();
        args.putString("idSeguimiento", idSeguimiento);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        idSeguimiento = getArguments().getString("idSeguimiento");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.historial, null);
        ImageButton closeBtn = view.findViewById(R.id.imageButton);
        // The request starts before the dialog is built; rows are added into this same view when
        // the response arrives.
        requestList(view);
        builder.setView(view);
        AlertDialog createDialog = builder.create();
        // Back presses and outside touches do not close the dialog; only the close button below
        // cancels it.
        createDialog.setCancelable(false);
        createDialog.show();
        closeBtn.setOnClickListener(v -> {
            createDialog.cancel();
        });

        return createDialog;
    }

    private void requestList(View view) {
        // Assumes the hosting context is a CALDEDEXCommonActivity, which supplies the service and
        // progress dialog.
        XMLService service = ((CALDEDEXCommonActivity) getContext()).initXMLService(((CALDEDEXCommonActivity) getContext()), "read.xml", true);
        // The filter limits the result to rows whose IdSeguimiento equals this dialog's id.
        service.initTable("HistorialBitacoraReprogramaciones", new XmlTableFilter("IdSeguimiento", idSeguimiento));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                // Each table in the response with this name is loaded, so two matching tables
                // would both add their rows.
                if (!object.getTables().isEmpty()) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        if ("HistorialBitacoraReprogramaciones".equals(object.getTables().get(i).getName())) {
                            cargarHistorial(object.getTables().get(i), view);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                // A retry runs requestList again with the same view, which opens a new progress
                // dialog and sends a new request.
                alert.setFailedAlertListener(() -> {
                    requestList(view);
                });
                alert.generate(getContext());
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML LISTA -->");
        Log.i(TAG, service.getXml());
    }

    private void cargarHistorial(XmlObject.XmlTable data, View view) {

        if (data != null) {
            ArrayList<XmlRow> rows = data.getRows();
            TableLayout tableLayout = (TableLayout) view.findViewById(R.id.table_mainHGD);
            String dateNew = "";
            String dateHistorial = "";
            String state = "";
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    TableRow row = new TableRow(getContext());

                    // Takes the second, third and fifth entries of each row by position, replacing
                    // null values with an empty string so every row still gets three cells.
                    dateNew = rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "";
                    dateHistorial = rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "";
                    state = rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "";

                    initTableRowS(row, dateNew);
                    initTableRowS(row, dateHistorial);
                    initTableRowS(row, state);

                    // Rows are appended after whatever the table already holds; nothing is cleared
                    // first.
                    tableLayout.addView(row);
                }

            }

        }

    }

    private void initTableRowS(TableRow row, String title) {
        CALDEDEXTableRowTextView rlAdd = new CALDEDEXTableRowTextView(this.getContext());
        rlAdd.setText(title);
        rlAdd.setGravity(Gravity.CENTER);
        rlAdd.setTextColor(Color.BLACK);
        rlAdd.setTextSize(16);
        // Caps each cell at a third of the dialog view's width plus 6 px, using the field view
        // rather than a parameter. Example: a 900 px wide view allows 306 px.
        rlAdd.setMaxWidth(view.getWidth()/3+6);

        rlAdd.setPadding(10, 15, 10, 15);
        rlAdd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        row.addView(rlAdd);
    }
}
