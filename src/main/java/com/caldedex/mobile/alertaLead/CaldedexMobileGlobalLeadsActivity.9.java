package com.caldedex.mobile.alertaLead;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import com.caldedex.mobile.performanceDigital.modelo.Origen;
import java.util.ArrayList;

public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener,
        SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    private static final String TAG = CaldedexMobileGlobalLeadsActivity.class.getSimpleName();
    private String[] arregloOrigen;
    private ArrayList<Distribuidor> listaDistribuidores;
    private ArrayList<Origen> listaOrigenes;
    private ArrayList<Marcas> listaMarcas;
    private FiltroDialogoPerfomance dialogPersonalizado;
    private String idOrigen = "";
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";
    private boolean recargar = true;
    private String idPerspectivaFiltro = "0";

    @Override
    public void onDialogPositiveClick(AlertamientoBDCDistribuidores item) {
        nombreDistribuidor = item.getNombre();
        idDistribuidor = item.getIdDistribuidor();
        // meses is indexed mes - 1, so mes must be between 1 and 12 here.
        titulo.setText(meses[mes - 1] + " " + year);

        spTitulo.setText(nombreDistribuidor);

        System.out.println("Posicion  CitasProgramadas " + idDistribuidor + " -- " + nombreDistribuidor);
        requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

    }

    String nombre = "";
    int year;
    int mes;
    String idDistribuidor = "";
    String nombreDistribuidor = "";
    TextView spTitulo;
    TextView titulo;
    int statusImgProgress = 0;

    /**
     * Reads the "ID" extra and parses it as an int into statusImgProgress. If the extra is missing
     * the lookup fails, and if it is not numeric Integer.parseInt throws NumberFormatException.
     */
    private String indenti() {
        String ID = (String) getIntent().getExtras().get("ID");
        statusImgProgress = Integer.parseInt(ID);
        return ID;
    }


    CardView graficaFlujoPorEjecutivo, graficaFlujoPorDistribuidor, graficaFlujoPorAuto,
            graficaFlujoPorEstadoDistribuidor, graficaFlujoDiarioActual, graficaFlujoPorTipoDeCompra,
            graficaFlujoPorTipoDeRechazo, graficaFlujoPorFuente, graficaFlujoPorPauta, graficaFlujoPorOfertaComercial,
            graficarFlujoPorMarca, graficarFlujoPorSubcampana, graficaFlujoPorMarcaDeRechazo,
            graficaFlujoPorTipoDescarte, graficaFlujoPorPosibilidadCierre, graficaFlujoPorZona,
            graficaFlujoPorROM, graficaFlujoPorDOM;

    /**
     * The dialog receives the current filter values so it opens with them selected. It is not
     * cancelable, so it closes only through its own buttons.
     */
    public void mostrarModalDialogFiltro() {

        dialogPersonalizado = new FiltroDialogoPerfomance();
        dialogPersonalizado.setArregloOrigen(arregloOrigen);
        dialogPersonalizado.setListaOrigenes(listaOrigenes);
        dialogPersonalizado.setIdOrigenFiltro(this.idOrigen);
        dialogPersonalizado.setIdDistribuidorFiltro(idDistribuidor);
        dialogPersonalizado.setIdSubcampanaFiltro(this.idSubcampanaFiltro);
        dialogPersonalizado.setIdFuenteFiltro(this.idFuenteFiltro);
        dialogPersonalizado.setIdMarcaFiltro(this.idMarcaFiltro);
        dialogPersonalizado.setIdPerspectiva(this.idPerspectivaFiltro);
        dialogPersonalizado.setIdIdentificadordeVista(1);
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");

        // Once the dialog has been shown, later origin loads stop calling requestCampos
        // automatically.
        recargar = false;

    }

    /**
     * Loads the origins table and then hands it to cargarListaOrigenes, which chains on to the
     * marcas and distribuidores requests. On failure, the alert calls this method again once the
     * connection is ready.
     */
    private void requestOrigenes() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDCOrigen");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                // Only the table named "AlertamientoBDCOrigen" is used; any other tables in the
                // response are ignored.
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDCOrigen".equals(xo.getTables().get(i).getName()))
                            cargarListaOrigenes(xo.getTables().get(i));
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de origenes");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestOrigenes();
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML ORIGENES -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds listaOrigenes and arregloOrigen from scratch. Columns are read by position: 0 is
     * the id, 1 the description, 2 the distribuidor.
     */
    private void cargarListaOrigenes(XmlObject.XmlTable table) {

        listaOrigenes = new ArrayList<>();
        // Slot 0 holds the "(SELECCIONAR)" placeholder, so each origin description is stored one
        // index later: 3 rows make an array of length 4, and row i goes to index i + 1.
        // table.getRows() is called here before the null check below, so that check never protects
        // this line.
        arregloOrigen = new String[table.getRows().size() + 1];
        arregloOrigen[0] = "(SELECCIONAR)";
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            arregloOrigen[0] = "(SELECCIONAR)";
            for (int i = 0; i < table.getRows().size(); i++) {
                Origen r = new Origen(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue(), // Descripcion
                        rows.get(i).getEntry().get(2).getValue()  // Distribuidor
                );
                listaOrigenes.add(r);
                arregloOrigen[i + 1] = rows.get(i).getEntry().get(1).getValue();
            }

            // This uses the first origin whose distribuidor field contains "BDCSICOP", in any
            // case; if none matches, selectOrigen returns 0 and the first row is used. The value
            // stored as idOrigen comes from getIdDistribuidor of that origin.
            this.idOrigen = listaOrigenes.get(selectOrigen()).getIdDistribuidor();

            // recargar starts true and is set to false once the filter dialog has been opened.
            // After that, a later origins load no longer triggers requestCampos by itself.
            if (recargar) {
                requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
            }
            // The marcas request always follows the origin choice, because its idDistribuidorBDC
            // filter is the idOrigen just set.
            requestMarcas(this.idOrigen);
        }


    }

    @Override
    public void onDialogPositiveClick(FiltroDialogoPerfomance obj) {

        this.nombreDistribuidor = obj.getNombreFiltro();
        this.idDistribuidor = obj.getIdDistribuidorFiltro();
        this.idOrigen = obj.getIdOrigenFiltro();
        this.idSubcampanaFiltro = obj.getIdSubcampanaFiltro();
        this.idFuenteFiltro = obj.getIdFuenteFiltro();
        this.idSubcampanaFiltro = obj.getIdSubcampanaFiltro();
        this.idMarcaFiltro = obj.getIdMarcaFiltro();
        // %S upper-cases the whole "month year" title. meses is indexed mes - 1, so mes must be 1
        // to 12.
        titulo.setText(String.format("%S", meses[mes - 1] + " " + year));
        spTitulo.setText(this.nombreDistribuidor);

        if (idDistribuidor.equals("") || nombreDistribuidor.equals("")) {
            nombreDistribuidor.equals("(TODOS)");
        }

        // Charts are reloaded only when a distribuidor or an origin is set. With both empty, the
        // new filters are stored but no request is made.
        if (!this.idDistribuidor.equals("") || !this.idOrigen.equals("")) {

            // All cards and the distribuidor grid are hidden before requestCampos, so only the
            // cards that the new response fills are shown again.
            graficarFlujoPorSubcampana.setVisibility(View.GONE);
            graficaFlujoPorAuto.setVisibility(View.GONE);
            graficaFlujoDiarioActual.setVisibility(View.GONE);
            graficaFlujoPorDistribuidor.setVisibility(View.GONE);
            graficaFlujoPorEjecutivo.setVisibility(View.GONE);
            graficaFlujoPorTipoDeCompra.setVisibility(View.GONE);
            graficaFlujoPorTipoDeRechazo.setVisibility(View.GONE);
            graficaFlujoPorMarcaDeRechazo.setVisibility(View.GONE);
            graficaFlujoPorFuente.setVisibility(View.GONE);
            graficarFlujoPorMarca.setVisibility(View.GONE);
            graficaFlujoPorPauta.setVisibility(View.GONE);
            graficaFlujoPorOfertaComercial.setVisibility(View.GONE);
            graficaFlujoPorEstadoDistribuidor.setVisibility(View.GONE);
            graficaFlujoPorTipoDescarte.setVisibility(View.GONE);
            graficaFlujoPorPosibilidadCierre.setVisibility(View.GONE);
            graficaFlujoPorZona.setVisibility(View.GONE);
            graficaFlujoPorROM.setVisibility(View.GONE);
            graficaFlujoPorDOM.setVisibility(View.GONE);

            HorizontalAdapterLinearLayout gridFlujoPorDistribuidor = ((HorizontalAdapterLinearLayout) findViewById(com.caldedex.mobile.R.id.cardsGridHFlujoPorDistribuidor));
            gridFlujoPorDistribuidor.setVisibility(View.GONE);
            requestCampos(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

        }

    }

    /**
     * Marcas are filtered by the session's IdUsuario and by the given BDC distribuidor id. A retry
     * after failure repeats the call with that same id.
     */
    private void requestMarcas(String idDistribuidorBdc) {
        DatosDeSesion sesionUsuario = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDC20Marcas",
                new XmlTableFilter("IdUsuario", sesionUsuario.getValue("IdUsuario")),
                new XmlTableFilter("idDistribuidorBDC", idDistribuidorBdc));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDC20Marcas".equals(xo.getTables().get(i).getName()))
                            cargarListaMarcas(xo.getTables().get(i));
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de marcas");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(idDistribuidorBdc);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Returns the index of the first origin whose distribuidor field, upper-cased, contains
     * "BDCSICOP". It returns 0 when nothing matches or the list is empty, so callers must not
     * assume a match was found.
     */
    private int selectOrigen() {
        int selectRegistro = 0;
        if (!listaOrigenes.isEmpty() && listaOrigenes.size() > 0) {
            for (int i = 0; i < listaOrigenes.size(); i++) {
                if (listaOrigenes.get(i).getDistribuidorBDC().toUpperCase().contains("BDCSICOP")) {
                    selectRegistro = i;
                    break;
                }
            }
        }
        return selectRegistro;
    }

    /**
     * Replaces listaMarcas on every load. Column 0 is the marca id and column 1 the description.
     */
    private void cargarListaMarcas(XmlObject.XmlTable table) {

        listaMarcas = new ArrayList<>();
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            for (int i = 0; i < table.getRows().size(); i++) {
                Marcas r = new Marcas(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue() // Descripcion
                );
                listaMarcas.add(r);
            }
            // Distribuidores are requested only when exactly one marca comes back. With zero or
            // several marcas, the distribuidor list stays unloaded.
            if (listaMarcas.size() == 1) {
                requestDistribuidores(listaMarcas.get(0).getIdMarca());
            }
        }

    }

    /**
     * Distribuidores are filtered by IdUsuario and the single marca id. A retry after failure
     * reuses that same marca.
     */
    private void requestDistribuidores(String idMarca) {
        DatosDeSesion sesionUsuario = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("AlertamientoBDC20Distribuidores",
                new XmlTableFilter("IdUsuario", sesionUsuario.getValue("IdUsuario")),
                new XmlTableFilter("IdMarca", idMarca));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xo) {
                if (xo.getTables().size() > 0) {
                    for (int i = 0; i < xo.getTables().size(); i++) {
                        if ("AlertamientoBDC20Distribuidores".equals(xo.getTables().get(i).getName()))
                            cargarListaDistribuidores(xo.getTables().get(i), idMarca);
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de distribuidores");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDistribuidores(idMarca);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Replaces listaDistribuidores on every load; idMarca is passed in but not read here.
     */
    private void cargarListaDistribuidores(XmlObject.XmlTable table, String idMarca) {

        listaDistribuidores = new ArrayList<>();
        ArrayList<XmlRow> rows;
        if (table != null && table.getRows().size() > 0) {
            rows = table.getRows();
            for (int i = 0; i < table.getRows().size(); i++) {
                Distribuidor r = new Distribuidor(
                        rows.get(i).getEntry().get(0).getValue(), // Id
                        rows.get(i).getEntry().get(1).getValue() // Descripcion
                );
                listaDistribuidores.add(r);
            }
            // Only a single distribuidor is auto-selected and shown in the title. With several,
            // the current idDistribuidor and nombreDistribuidor are left unchanged.
            if (listaDistribuidores.size() == 1) {
                idDistribuidor = listaDistribuidores.get(0).getIdDistribuidor();
                nombreDistribuidor = listaDistribuidores.get(0).getNombre();

                spTitulo.setText(nombreDistribuidor);
            }
        }

    }

    /**
     * The click builds the detail intent from the current field values, so it always reflects the
     * latest filters. Optional extras are added only when they are non-null and non-empty.
     */
    private void detalleGeneralActividad(int layout) {
        getImageView(layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(CaldedexMobileGlobalLeadsActivity.this, CaldedexMobileDetalleCierre.class);
                i.putExtra("titulo", nombre);
                i.putExtra("month", String.valueOf(mes));
                i.putExtra("Year", String.valueOf(year));
                i.putExtra("IdOrigen", idOrigen);
                // indenti() is called on every click, so it re-reads the "ID" extra and resets
                // statusImgProgress each time.
                i.putExtra("Indicador", indenti());
                if (idDistribuidor != null) {
                    if (!idDistribuidor.equals("")) {
                        i.putExtra("IdDistribuidor", idDistribuidor);
                    }
                }

                if (nombreDistribuidor != null) {
                    if (!nombreDistribuidor.equals("")) {
                        i.putExtra("Distribuidor", nombreDistribuidor);
                    }
                }

                if (idMarcaFiltro != null) {
                    if (!idMarcaFiltro.isEmpty()) {
                        i.putExtra("IdMarcaFiltro", idMarcaFiltro);
                    }
                }

                if (idFuenteFiltro != null) {
                    if (!idFuenteFiltro.isEmpty()) {
                        i.putExtra("IdFuenteFiltro", idFuenteFiltro);
                    }
                }
                if (idSubcampanaFiltro != null) {
                    if (!idSubcampanaFiltro.isEmpty()) {
                        i.putExtra("IdSubcampanaFiltro", idSubcampanaFiltro);
                    }
                }

                startActivity(i);
            }
        });

    }


    @Override // devuelve los filtros seleccionados a la actividad anterior
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("IdDistribuidor", idDistribuidor);

        if (nombreDistribuidor.equals("")) {
            nombreDistribuidor = "(TODOS)";
        }
        returnIntent.putExtra("Distribuidor", nombreDistribuidor);

        returnIntent.putExtra("month", mes);
        returnIntent.putExtra("year", year);
        returnIntent.putExtra("IdSubcampan", idSubcampanaFiltro);
        returnIntent.putExtra("IdMarca", idMarcaFiltro);
        returnIntent.putExtra("IdFuente", idFuenteFiltro);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(com.caldedex.mobile.R.anim.anim_slide_in_right, com.caldedex.mobile.R.anim.anim_slide_out_right);
        super.onBackPressed();
    }


}
