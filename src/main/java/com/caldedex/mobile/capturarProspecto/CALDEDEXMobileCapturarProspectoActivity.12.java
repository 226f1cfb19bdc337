package com.caldedex.mobile.capturarProspecto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Fuentes;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;
import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest,
        View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener,
        AlertaCustomGlobal.DialogListener {

    private final String TAG;
    private EditText etObservaciones;
    private String idDistribuidor;
    private String idFuente;
    private String idSubcampana;
    private DatosDeSesion sesion;
    private EditText noSerieEd;
    private EditText placasValuacionF;
    private Spinner spAutoF;
    private Spinner spDistribuidores;
    private Spinner spModeloF;
    private Spinner spVersionF;
    private Spinner spMarcasValuar;
    private Spinner spValuador;
    private Spinner spinnerFuente;
    private Spinner spinnerSubcampana;
    private List<Autos> listaAutosValuacion;
    private List<Modelos> listaModelosValuacion;
    private List<Distribuidor> listaDistribuidores;
    private List<Marcas> listaMarcasValuacion;
    private List<Valuador> listaValuadores;
    private List<Productos> listaVersionesValuacion;

    private List<Fuentes> listaFuentes;

    private List<Subcampana> listaSubcampanas;

    private boolean prodCompleto;

    private String idValuacion;
    private String idCheckList;


    /**
     * Primer nivel de carga: Una vez establecida la marca se obtiene la lista de fuentes asociadas al distribuidor
     */
    private void cargarFuentes(XmlObject xmlObject) {
        listaFuentes = new ArrayList<Fuentes>();
        // Clearing the last messages before each catalog load keeps messages from an earlier
        // response from carrying over.
        ultimosMensajes = null;
        if (xmlObject != null) {
            XmlTable tabla = xmlObject.getTables().get(0);
            ArrayList<XmlRow> rows = tabla.getRows();

            // The progress dialog is dismissed only when a response object arrived. A null
            // xmlObject leaves it showing.
            if (progress != null) {
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                Fuentes item = new Fuentes();
                // Columns are read by position: 0 is the id, 1 the key, 2 the name. A row with
                // fewer than three entries throws. Null values become empty strings.
                item.setIdFuente(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                item.setNombre(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue().toUpperCase() : "");
                item.setClave(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");


                listaFuentes.add(item);
            }

            // The list was just created and is never null here, so this branch always runs and the
            // log line below is never reached. An empty result gives a spinner holding only the
            // placeholder.
            if (listaFuentes != null) {
                int seleccion = 0;
                // The array is one longer than the list because slot 0 holds the placeholder. With
                // three sources the array has four entries, and source k sits at index k + 1.
                String[] nombresFuentes = new String[listaFuentes.size() + 1];
                nombresFuentes[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaFuentes.size() + 1; i++) {
                    nombresFuentes[i] = listaFuentes.get(i - 1).getNombre();

                    if (idFuente != null) {
                        if (listaFuentes.get(i - 1).getIdFuente()
                                .equals(idFuente)) {
                            seleccion = i;
                            // The preselected id is cleared once matched so it applies only to the
                            // first load. Later reloads then default to the first real entry
                            // instead of re-forcing the old choice.
                            idFuente = null;
                        }
                    }
                }

                // With a single source the spinner is locked on it and subcampaigns are requested
                // directly. No listener is attached on this path, so the request is made here
                // explicitly.
                if (listaFuentes.size() == 1) {

                    spinnerFuente.setEnabled(false);
                    spinnerFuente.setClickable(false);
                    spinnerFuente.setAdapter(inicializarAdapters(this, nombresFuentes));
                    spinnerFuente.setSelection(1);
                    requestSubcampana(listaFuentes.get(0).getIdFuente());
                } else {
                    spinnerFuente.setEnabled(true);
                    spinnerFuente.setClickable(true);
                    spinnerFuente.setAdapter(inicializarAdapters(this, nombresFuentes));
                    // Position 0 is the placeholder and requests nothing. Any other position maps
                    // to the source at position - 1.
                    spinnerFuente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {
                                String idFuente = listaFuentes.get(position - 1).getIdFuente();
                                requestSubcampana(idFuente);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // A matched preselection wins. Otherwise the first real entry is chosen, so
                    // the placeholder stays selected only when the list is empty.
                    if (seleccion != 0) {
                        spinnerFuente.setSelection(seleccion);

                    } else if (listaFuentes.size() > 0) {
                        spinnerFuente.setSelection(1);
                    }

                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Segundo nivel de carga: Una vez establecida la fuente se obtiene la lista  de subcampañas asociados a la misma
     */
    private void cargarSubcampanas(XmlObject xmlObject) {
        listaSubcampanas = new ArrayList<Subcampana>();
        ultimosMensajes = null;
        if (xmlObject != null) {
            XmlTable tabla = xmlObject.getTables().get(0);
            ArrayList<XmlRow> rows = tabla.getRows();

            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Subcampana item = new Subcampana();
                // Column order here differs from sources: 0 is the id, 1 the name, 2 the key.
                item.setIdSubcampana(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue()
                        : "");
                item.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                item.setClave(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                listaSubcampanas.add(item);

            }
            if (listaSubcampanas != null) {
                int seleccion = 0;
                String[] nombresSubcampanas = new String[listaSubcampanas.size() + 1];
                nombresSubcampanas[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaSubcampanas.size() + 1; i++) {

                    nombresSubcampanas[i] = listaSubcampanas.get(i - 1).getNombre();
                    if (idSubcampana != null) {

                        if (listaSubcampanas.get(i - 1).getIdSubcampana()
                                .equals(idSubcampana)) {
                            seleccion = i;
                            idSubcampana = null;
                        }
                    }

                }


                // A single subcampaign is locked and selected. Unlike sources, there is no further
                // request to chain.
                if (listaSubcampanas.size() == 1) {

                    spinnerSubcampana.setEnabled(false);
                    spinnerSubcampana.setClickable(false);
                    spinnerSubcampana.setAdapter(inicializarAdapters(this,
                            nombresSubcampanas));
                    spinnerSubcampana.setSelection(1);

                } else {
                    spinnerSubcampana.setEnabled(true);
                    spinnerSubcampana.setClickable(true);
                    spinnerSubcampana.setAdapter(inicializarAdapters(this, nombresSubcampanas));

                    // This preselects the subcampaign id from a previous load if present,
                    // otherwise the first real entry.
                    if (seleccion != 0) {
                        spinnerSubcampana.setSelection(seleccion);

                    } else if (listaSubcampanas.size() > 0) {
                        spinnerSubcampana.setSelection(1);
                    }
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Log.i("info", "home");
            this.onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish() follows super.onBackPressed(), which normally finishes already. setResult still
        // applies because the activity has not yet returned its result.
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * This returns the person-type label by country. The countries listed use "NATURAL" and every
     * other country uses "FISICA". It throws if the session has no IdPais, because switching on a
     * null string fails.
     */
    private String validacionPaisTipoPersona() {
        String resultado = null;

        switch (sesion.getValue("IdPais")) {
            case "CH":
            case "CO":
            case "EC":
            case "PE":
            case "PA": {
                resultado = "NATURAL";
                break;
            }
            default: {
                resultado = "FISICA";
                break;
            }
        }

        return resultado;
    }




    private void requestSolicitudValuacion(final String idProspecto){
        XMLService s = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<Entry> values = new ArrayList<Entry>();

        if(listaDistribuidores != null && listaDistribuidores.size() > 0) {
            // Spinners carry a "(SELECCIONAR)" placeholder at position 0, so the list index is
            // position - 1. If nothing is selected, position 0 gives index -1 and get throws.
            values.add(new Entry("IdDistribuidorSeminuevos", listaDistribuidores.get(spDistribuidores.getSelectedItemPosition() - 1).getIdDistribuidor()));
        } else {
            values.add(new Entry("IdDistribuidorSeminuevos", sesion.getValue("IdDistribuidor")));
        }

        values.add(new Entry("IdProspecto", idProspecto));

        // Brand, car and model use the same offset with no guard. Each spinner must hold a real
        // choice past the placeholder before this runs, or get(-1) throws.
        values.add(new Entry("IdMarcaActual", listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca()));
        values.add(new Entry("IdAutoActual", listaAutosValuacion.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto()));
        values.add(new Entry("ModeloActual", listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo()));
        values.add(new Entry("Placas", placasValuacionF.getText().toString() != null ? placasValuacionF.getText().toString() : ""));
        values.add(new Entry("Vin", noSerieEd.getText().toString() != null ? noSerieEd.getText().toString() : ""));
        values.add(new Entry("Observaciones", etObservaciones.getText().toString().toUpperCase()));
        values.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));

        if(listaValuadores != null && listaValuadores.size() > 0) {
            // When used-vehicle mode is on and a checklist is requested, the current user is sent
            // as the appraiser regardless of the spinner. Otherwise the chosen appraiser is sent,
            // or an empty id if there are no appraisers.
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                values.add(new Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                values.add(new Entry("IdValuador", listaValuadores.get(spValuador.getSelectedItemPosition()-1).getIdEjecutivo()));
            }
        }else{
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                values.add(new Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                values.add(new Entry("IdValuador", ""));
            }
        }

        if (listaVersionesValuacion != null) {
            // The product is sent only when the version spinner is shown, the product data is
            // complete, and a real version is chosen. Otherwise the field is omitted.
            if (spVersionF.getVisibility() == View.VISIBLE && prodCompleto) {
                if (spVersionF.getSelectedItemPosition() > 0) {
                    values.add(new Entry("IdProductoActual", listaVersionesValuacion.get(spVersionF.getSelectedItemPosition() - 1).getIdProducto()));
                }
            }
        }

        values.add(new Entry("IdMarca", sesion.getValue("IdMarca")));
        values.add(new Entry("IdDistribuidor", sesion.getValue("IdDistribuidor")));
        values.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));

        row.setEntry(values);
        s.initTable("solicitaValuacion", row);

        s.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if (xml.getTables().size() > 0) {
                    // State "0" means the request was accepted. With used-vehicle mode and a
                    // checklist, the first response row's columns 0 and 1 supply the appraisal and
                    // checklist ids, and the user is asked whether to start the appraisal now.
                    // State "1" only confirms the prospect and closes the screen. Other states do
                    // nothing.
                    switch (xml.getTables().get(0).getStatus().getState()) {
                        case "0": {
                            if(sesion.getValue("HabilitarSeminuevos").equals("1")){

                                if(checkListMecanico || checkListLegal){
                                    idValuacion = xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "";
                                    idCheckList = xml.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";
                                    mostrarCustomDialogo(10,"Captura Prospecto","Prospecto registrado correctamente\n¿Iniciar Valuación Ahora?");
                                }else{
                                    AlertDialog.Builder alerta = showAlertDialog("Aviso" , "Solicitud de valuación enviada");
                                    alerta.setCancelable(false);
                                    alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                        public void onClick (DialogInterface dialog, int which){
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    alerta.show();
                                }

                            }else{
                                AlertDialog.Builder alerta = showAlertDialog("Aviso" , "Se ha notificado al valuador");
                                alerta.setCancelable(false);
                                alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                    public void onClick (DialogInterface dialog, int which){
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                alerta.show();
                            }

                            break;
                        }
                        case "1": {
                            Toast.makeText(getApplicationContext(), "Prospectos registrado correctamente", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // On retry the same prospect id is resent, rebuilding the request from the
                        // current screen values.
                        requestSolicitudValuacion(idProspecto);
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }
        });

        // The progress dialog is shown before execute so the listener's dismiss always has a
        // dialog to close.
        initProgressDialog("Cargando, espere un momento...");
        s.execute();
        Log.i(TAG, "<-- XML SOLICITUD VALUACION -->");
        Log.i(TAG, s.getXml());
    }
    /* ******************************************************************* */
    /* ************************ SPINNER MARCAS ************************** */
    /* ******************************************************************* */


    private void requestMarcasValuacion(final String modelo) {
        XMLService s = initXMLService(this, "read.xml", true);
        XmlTableFilter filtroPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter filtroSem = new XmlTableFilter("HabilitarSeminuevos", "1");
        // A null model year is sent as an empty filter value rather than omitted.
        XmlTableFilter filtromodelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter filtroMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
        XmlTableFilter filtroIdDistribuidor = new XmlTableFilter("IdDistribuidorSeminuevos",
                idDistribuidor != null ? idDistribuidor : "");

        // The distributor filter is applied only outside used-vehicle mode. In used-vehicle mode
        // brands are not limited by distributor.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            s.initTable("MarcasAux", filtroSem, filtroPais, filtromodelo, filtroMultimarca, tipoCatalogo);
        } else {
            s.initTable("MarcasAux", filtroSem, filtroPais, filtromodelo, filtroMultimarca, filtroIdDistribuidor, tipoCatalogo);
        }

        s.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                if (xml.getTables().size() > 0) {
                    // The response may hold several tables. Only the one named "MarcasAux"
                    // populates the brand spinner.
                    for (int x = 0; x < xml.getTables().size(); x++) {
                        if ("MarcasAux".equals(xml.getTables().get(x).getName())) {
                            cargarMarcasValuacion(xml.getTables().get(x));
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcasValuacion(modelo);
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });


        initProgressDialog("Cargando campos iniciales, espere un momento...");

        s.execute();

        Log.i(TAG, "<-- XML MARCAS VALUACION -->");
        Log.i(TAG, s.getXml());
    }

}
