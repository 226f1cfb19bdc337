/*
 * onCreate loads the font and the session, then reads the pending closings. Each successful read
 * rebuilds the table from scratch, and each tapped row opens a three-button dialog whose choice is
 * written back to the server. A successful write sets RESULT_OK and starts a fresh read, so a row
 * disappears only when the server stops returning it. Every failed request shows an alert whose
 * retry repeats the same call with the same arguments.
 */
package com.caldedex.mobile.cierre;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

/**
 * Confirmación de cierre: the closings (sales the executives registered) that wait for the
 * confirmation of the profile set in Configuracion MonitorBDC/ConfirmarEnCierrePor, the one the
 * menu shows this option to. Each row shows the prospect, the car, the executive, the closing date
 * and the sale type; tapping it asks to confirm or reject the closing, which is written to the
 * server, and the list is read again.
 * Reads CierresPorConfirmar (filters IdUsuario, IdPerfil; columns IdVenta, IdProspecto, Prospecto,
 * Auto, Ejecutivo, FechaCierre, TipoDeVenta) and writes ConfirmarCierre (IdVenta, IdProspecto,
 * IdUsuario, Confirmado "1" confirmed / "0" rejected).
 */
public class CALDEDEXMobileConfirmacionCierreActivity extends GlobalActivity {

    private final String TAG = "ConfirmacionCierre";
    /**
     * Loaded in onCreate before the first request, so every cell that initTableRowCierre builds
     * gets it.
     */
    private Typeface TypeFace;
    private DatosDeSesion sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Confirmación de Cierre", R.layout.sicopmobileconfirmacioncierre);
        TypeFace = Typeface.createFromAsset(getAssets(), "fonts/avenirregular.ttf");
        // The session supplies IdUsuario and IdPerfil for the read and IdUsuario for every write.
        sesion = getDatosDeSession();
        requestCierresPorConfirmar();
    }

    /*Solicitud XML de los cierres pendientes de confirmar*/
    private void requestCierresPorConfirmar() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // The user and profile go as table filters here, unlike the write, which sends its values
        // as a row.
        xmlService.initTable("CierresPorConfirmar",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();
                // Only a table named CierresPorConfirmar is rendered; if the response lacks it,
                // the previous table stays on screen.
                for (int i = 0; i < response.getTables().size(); i++) {
                    if ("CierresPorConfirmar".equals(response.getTables().get(i).getName())) {
                        cargarCierres(response.getTables().get(i));
                    }
                }
            }

            @Override
            public void onFailedRequest(String status) {
                CALDEDEXFailedAlert alertGenerator = new CALDEDEXFailedAlert(status);
                alertGenerator.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCierresPorConfirmar();
                    }
                });
                alertGenerator.generate(CALDEDEXMobileConfirmacionCierreActivity.this);
            }
        });
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML CIERRES POR CONFIRMAR -->");
        Log.i(TAG, xmlService.getXml());
    }

    /* Tabla de cierres: una fila por cierre, al tocarla se confirma o se rechaza*/
    private void cargarCierres(XmlObject.XmlTable table) {
        ArrayList<XmlRow> rows = table.getRows();
        TableLayout tableCierres = (TableLayout) findViewById(R.id.tableCierres);
        // Clears the previous rendering, because this runs again after every confirmation and the
        // rows would otherwise pile up under the old ones.
        tableCierres.removeAllViews();

        if (rows.size() > 0) {
            findViewById(R.id.noResultCierres).setVisibility(View.GONE);
            tableCierres.setVisibility(View.VISIBLE);

            TableRow rowTitles = new TableRow(this);
            initTableRowBold(rowTitles, "Prospecto");
            initTableRowBold(rowTitles, "Auto");
            initTableRowBold(rowTitles, "Ejecutivo");
            initTableRowBold(rowTitles, "Fecha de cierre");
            initTableRowBold(rowTitles, "Tipo de venta");
            tableCierres.addView(rowTitles);

            for (int i = 0; i < rows.size(); i++) {
                // Each row's entries hold the columns in order, so at least seven are needed: 0
                // and 1 are the ids sent on confirmation, and 2 to 6 are the visible cells.
                final ArrayList<XmlRow.Entry> entry = rows.get(i).getEntry();
                TableRow rowRecord = new TableRow(this);
                // Stripes start with the first data row: rows 0, 2 and 4 get the light grey, and
                // the header row gets none.
                if (i % 2 == 0)
                    rowRecord.setBackgroundColor(Color.parseColor("#f6f6f6"));
                initTableRowCierre(rowRecord, valor(entry, 2));
                initTableRowCierre(rowRecord, valor(entry, 3));
                initTableRowCierre(rowRecord, valor(entry, 4));
                initTableRowCierre(rowRecord, valor(entry, 5));
                initTableRowCierre(rowRecord, valor(entry, 6));
                rowRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's entry list, so each row confirms its
                        // own sale and shows its own prospect name in the question.
                        mostrarConfirmacion(valor(entry, 0), valor(entry, 1), valor(entry, 2));
                    }
                });
                tableCierres.addView(rowRecord);
            }
        } else {
            tableCierres.setVisibility(View.GONE);
            findViewById(R.id.noResultCierres).setVisibility(View.VISIBLE);
        }
    }

    private String valor(ArrayList<XmlRow.Entry> entry, int columna) {
        // A null value becomes an empty string, so neither the cells nor the dialog text ever show
        // "null".
        return entry.get(columna).getValue() != null ? entry.get(columna).getValue() : "";
    }

    private void mostrarConfirmacion(final String idVenta, final String idProspecto, String prospecto) {
        AlertDialog.Builder builder = showAlertDialog("Confirmación de Cierre", "¿Confirma el cierre de " + prospecto + "?");
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirmado "1" confirms the closing, and the negative button sends "0" to reject
                // it.
                requestConfirmarCierre(idVenta, idProspecto, "1");
            }
        });
        builder.setNegativeButton("Rechazar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestConfirmarCierre(idVenta, idProspecto, "0");
            }
        });
        // With no listener, the neutral button only closes the dialog and nothing is sent.
        builder.setNeutralButton(R.string.cancelar, null);
        builder.show();
    }

    /*Escritura de la confirmación (Confirmado 1) o rechazo (Confirmado 0) del cierre*/
    private void requestConfirmarCierre(final String idVenta, final String idProspecto, final String confirmado) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdVenta", idVenta));
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("Confirmado", confirmado));
        row.setEntry(entries);
        xmlService.initTable("ConfirmarCierre", row);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();
                // Both the overall status and the first table's status must be "0". Otherwise the
                // message from whichever level failed is shown, and the list is not read again.
                if (response.getStatus().getState().equals("0") && response.getTables().size() > 0) {
                    if (response.getTables().get(0).getStatus().getState().equals("0")) {
                        // Marks the result for the screen that opened this one, then reads the
                        // list again so the handled closing drops out.
                        setResult(RESULT_OK);
                        requestCierresPorConfirmar();
                    } else {
                        mostrarCustomDialogo(2, "¡Aviso!", response.getTables().get(0).getStatus().getMessage());
                    }
                } else {
                    mostrarCustomDialogo(2, "¡Aviso!", response.getStatus().getMessage());
                }
            }

            @Override
            public void onFailedRequest(String status) {
                CALDEDEXFailedAlert alertGenerator = new CALDEDEXFailedAlert(status);
                alertGenerator.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retries with the same sale and the same choice, so the user is not asked
                        // again after the connection returns.
                        requestConfirmarCierre(idVenta, idProspecto, confirmado);
                    }
                });
                alertGenerator.generate(CALDEDEXMobileConfirmacionCierreActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML CONFIRMAR CIERRE -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Every data cell gets the same font, 15 size, centering and 20 padding on all sides, and it
     * fills the row's height.
     */
    private CALDEDEXTableRowTextView initTableRowCierre(TableRow rowBase, String value) {
        CALDEDEXTableRowTextView rowTv = new CALDEDEXTableRowTextView(this);
        rowTv.setTypeface(TypeFace);
        rowTv.setText(value);
        rowTv.setTextSize(15);
        rowTv.setGravity(Gravity.CENTER);
        rowTv.setPadding(20, 20, 20, 20);
        rowTv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        rowBase.addView(rowTv);
        return rowTv;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow acts, going back; every item is still reported as handled by
        // returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
