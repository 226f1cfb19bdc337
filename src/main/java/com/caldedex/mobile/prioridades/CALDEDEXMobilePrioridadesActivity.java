/*
 * Loads the user's priorities from a web service and shows them as a table of tappable rows.
 * onCreate sets up the action bar and layout, reads the session and works out the row height in
 * pixels, then sends a "Prioridades" request filtered by the session's IdUsuario and IdPerfil. On
 * success, each returned table named "Prioridades" is turned into rows, and an empty result shows
 * the no-results message instead. On failure an alert is shown, which sends the request again once
 * the connection is back. Tapping a row's third cell opens
 * CALDEDEXMobilePrioridadesEncuestaInitActivity with four ids taken from that row.
 */
package com.caldedex.mobile.prioridades;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.ActionBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

public class CALDEDEXMobilePrioridadesActivity extends CALDEDEXThemeActivity{

    /**
     * This is the minimum row height in pixels. It is set by llenarCampos and read by
     * initTableRow, so it must be computed before any row is built.
     */
    private int dpRow;
    /**
     * This tag is used for the Log.i calls that print the outgoing request.
     */
    private final String TAG="CALDEDEXMobileIniciarVisitaActivity";
    /**
     * This holds the session values IdUsuario and IdPerfil, which are sent as request filters.
     */
    private DatosDeSesion sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inicializamos la barra de SoportActionBar
        ActionBar actionbar = getSupportActionBar();
        // Indicamos que tendra un boton hacia atras
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // Asignamos el icono de retroseso
        actionbar.setHomeAsUpIndicator(R.drawable.ic_back);


        //Ponemos el layout del activity
        initActivity("CALDEDEX", "Prioridades", R.layout.sicopmobileprioridadeslistactivity);
        //Inicializamos campos
        inicializarCampos();
        // This runs before the request so that dpRow is ready before the callback builds rows.
        llenarCampos();
        //Obtenemos los resultados del web service
        requestCamposIniciales();
    }


    private void inicializarCampos(){
        //Obtenemos la sesion actual
        sesion = getDatosDeSession();


    }

    private void llenarCampos() {

        float altoFila = 40;
        Resources r = this.getResources();
        // This converts 40dp to pixels for the current screen density. For example, at a density
        // of 2.0 it gives 80 px, and the int cast drops any fraction.
        dpRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, altoFila, r.getDisplayMetrics());
    }

    private void requestCamposIniciales() {
        //Obtenemos instancia para conectar al web service
        XMLService xmlService = initXMLService(this, "read.xml", true);

        // The server is asked for the "Prioridades" table, narrowed to the current user and
        // profile from the session.
        xmlService.initTable("Prioridades",new XmlTableFilter("IdUsuario",sesion.getValue("IdUsuario")),new XmlTableFilter("IdPerfil",sesion.getValue("IdPerfil")));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                //quitamos el progress
                dismissProgressDialog();
                // A response with no tables at all takes the else branch and shows the no-results
                // message.
                if(xmlObject.getTables().size()>0) {
                    //iniciar las variables
                    inicializarCampos();
                    llenarCampos();
                    //asignar valores correspondientes
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        // Only tables named "Prioridades" are drawn, and any other table in the
                        // response is skipped.
                        if ("Prioridades".equals(xmlObject.getTables().get(i).getName())) {
                            cargarPrioridades(xmlObject.getTables().get(i));
                        }
                    }
                }else{
                    //Se ocultan las tablas vacias
                    findViewById(R.id.tablePrioridades).setVisibility(View.GONE);


                    //se hacen visibles los mensajes de "ningún resultado"
                    findViewById(R.id.noResultPrioridades).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String message) {
                //quitamos el progress
                dismissProgressDialog();
                //Mostramos la alerta de error y reintentamos al recuperar la conexion
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry calls this whole method again, so a new service, filters,
                        // listener and progress dialog are set up.
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobilePrioridadesActivity.this);
            }
        });
        // The progress dialog is shown before execute and closed in the success or failure callback.
        initProgressDialog("Cargando prioridades, espere un momento...");
        // The progress dialog is already open here, and one of the callbacks above closes it.
        xmlService.execute();
        Log.i(TAG, "<-- XML Prioridades -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * A null table is ignored. New rows are added after any rows already in the TableLayout.
     */
    public void cargarPrioridades(XmlObject.XmlTable table){
        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();
            // The progress dialog is closed again here in case the callback did not close it.
            if (progress != null) { progress.dismiss();}

            final TableLayout tablePrioridades = (TableLayout) findViewById(R.id.tablePrioridades);


            // A table that is present but has no rows hides the table and shows the same
            // no-results message.
            if(rows.size() >0) {
                for (int i = 0; i < rows.size(); i++) {
                    final TableRow row = new TableRow(this);

                    // Odd indices are shaded, so rows 1, 3, 5 and so on get the grey background,
                    // which gives alternating stripes.
                    if(i%2 != 0)
                        row.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    // Each row needs at least seven entries. Entries 0 to 2 are shown, and entries
                    // 3 to 6 are kept for the click handler.
                    final String idPrioridad=rows.get(i).getEntry().get(3).getValue();
                    final String idEncuesta=rows.get(i).getEntry().get(4).getValue();
                    final String idOpcion=rows.get(i).getEntry().get(5).getValue();
                    final String tipoPrioridad=rows.get(i).getEntry().get(6).getValue();
                    // The three cells have weights 5, 2 and 1. On an 800 px wide row they get 500,
                    // 200 and 100 px. Only the last cell returned is kept for the link styling.
                    CALDEDEXTableRowTextView textView = initTableRow(row,rows.get(i).getEntry().get(0).getValue(),Gravity.CENTER,5);
                    textView = initTableRow(row,rows.get(i).getEntry().get(1).getValue(),Gravity.CENTER,2);
                    textView = initTableRow(row,rows.get(i).getEntry().get(2).getValue(),Gravity.CENTER,1);
                    // Only the third cell is coloured, underlined and clickable.
                    textView.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The four ids captured for this row are sent as extras, and the
                            // activity is started with request code 1.
                            Intent nextActivity=new Intent(CALDEDEXMobilePrioridadesActivity.this,CALDEDEXMobilePrioridadesEncuestaInitActivity.class);
                            nextActivity.putExtra("IdPrioridad",idPrioridad);
                            nextActivity.putExtra("IdEncuesta",idEncuesta);
                            nextActivity.putExtra("IdOpcion",idOpcion);
                            nextActivity.putExtra("TipoPrioridad",tipoPrioridad);
                            startActivityForResult(nextActivity, 1);

                        }
                    });

                    tablePrioridades.addView(row);
                }
            }else{
                tablePrioridades.setVisibility(View.GONE);
                findViewById(R.id.noResultPrioridades).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * This adds one text cell to the row and returns it so the caller can style it further.
     */
    private CALDEDEXTableRowTextView initTableRow(TableRow row,String value,int gravity,int weight){

        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setText(value);
        textView.setGravity(gravity);
        textView.setPadding(10, 0, 10, 0);
        // This gives every cell the same minimum height, so all rows are at least 40dp tall.
        textView.setMinHeight(dpRow);
        // A width of 0 with a weight makes the TableRow share its width among cells in proportion
        // to their weights.
        TableRow.LayoutParams layoutParamsLeft = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
        textView.setLayoutParams(layoutParamsLeft);
        row.addView(textView);

        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar arrow goes through onBackPressed.
        if (id == android.R.id.home) {
            Log.i("info","home");
            this.onBackPressed();
        }

        // Returning true for every item means that no menu selection is passed to the superclass.
        return true;
    }



}
