package com.caldedex.mobile.alertaLead;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import java.util.ArrayList;

/**
 * Leads summary screen. It shows a header with the month-over-month variation, plus one chart card
 * and total per breakdown returned by the server. It also receives results from the searchable
 * list dialog and the filter dialog.
 */
public class CaldedexMobileGlobalLeadsActivity extends GlobalActivity implements View.OnClickListener, SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    ImageView atrasFecha, sigFecha,imgVariacion;
    TextView txtSindatos2, tvDistribuidor, tvMesActual, tvMesAnterior, tvVariacion, noDC, noDF, noDA, totalFlujoFuente, totalFlujoMarca,
            totalFlujoPauta, totalFlujoOfertaComercial,totalSubcamapana,totalFlujoEstadoDistribuidor, totalFlujoTipoDescarte,totalFlujoPosibilidadCierre,totalFlujoZona,
            totalFlujoROM, totalFlujoDOM, totalFlujoPorAuto,totalFlujoPorDistribuidor, totalFlujoPorEjecutivo, totalFlujoPorTipoDeCompra,totalFlujoPorTipoDeRechazo,totalFlujoPorMarcaDeRechazo;
    DatosDeSesion sesion;
    TableLayout table_headerModelo, table_headerFuente, scrollable_partModelo, scrollable_partFuente;
    ArrayList<String> listaHeader;
    TextView titulo,spTitulo;
    RelativeLayout cambiarColor;
    LinearLayout tablaModelo, filter, tablaFuente;
    CardView graficarFlujoPorSubcampana, graficaFlujoPorAuto, graficaFlujoDiarioActual,graficaFlujoPorDistribuidor, graficaFlujoPorEjecutivo,
            graficaFlujoPorTipoDeCompra,graficaFlujoPorTipoDeRechazo,graficaFlujoPorMarcaDeRechazo,
            graficaFlujoPorFuente,graficarFlujoPorMarca,graficaFlujoPorPauta,graficaFlujoPorOfertaComercial,graficaFlujoPorEstadoDistribuidor,
            graficaFlujoPorTipoDescarte,graficaFlujoPorPosibilidadCierre,graficaFlujoPorZona,graficaFlujoPorROM,graficaFlujoPorDOM;

    //VARIABLES USADA PARA LAS GRAFICAS
    ArrayList<String> labels;
    ArrayList<Integer> colors, colorsPie;

    /**
     * fechaLimite stays "" until a header is loaded. After that it holds the server date or the
     * 1900-01-01 fallback.
     */
    String fechaLimite = "", idDistribuidor = "", nombreDistribuidor = "";
    /**
     * Passed to initcustomdialogo each time a request starts.
     */
    int statusImgProgress = 0;

    //VARIABLES PARA LA EJECUCION DE LOS FILTROS
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";

    /**
     * Binds every view and reads the distributor from the launching intent. It must run before any
     * request, because the response handlers write into these views.
     */
    public void inicializarCampos() {
        txtSindatos2 = (TextView) findViewById(R.id.txtSindatos2);
        txtSindatos2.setVisibility(View.GONE);
        cambiarColor = (RelativeLayout) findViewById(R.id.cambiarColor);
        spTitulo = (TextView) findViewById(R.id.spTitulo);
        filter = (LinearLayout) findViewById(R.id.filter);
        tablaModelo = (LinearLayout) findViewById(R.id.tablaModelo);
        tablaFuente = (LinearLayout) findViewById(R.id.tablaFuente);
        table_headerModelo = (TableLayout) findViewById(R.id.table_headerModelo);
        scrollable_partModelo = (TableLayout) findViewById(R.id.scrollable_partModelo);
        table_headerFuente = (TableLayout) findViewById(R.id.table_headerFuente);
        scrollable_partFuente = (TableLayout) findViewById(R.id.scrollable_partFuente);
        labels = new ArrayList<>();
        colors = new ArrayList<>();
        colorsPie = new ArrayList<>();
        totalSubcamapana = (TextView) findViewById(R.id.totalsubcampania);
        totalFlujoPorAuto = (TextView) findViewById(R.id.totalFlujoPorAuto);
        totalFlujoPorDistribuidor = (TextView) findViewById(R.id.totalFlujoPorDistribuidor);
        totalFlujoPorEjecutivo = (TextView) findViewById(R.id.totalFlujoPorEjecutivo);
        totalFlujoPorTipoDeCompra = (TextView) findViewById(R.id.totalFlujoPorTipoDeCompra);
        totalFlujoPorTipoDeRechazo = (TextView) findViewById(R.id.totalFlujoPorTipoDeRechazo);
        totalFlujoPorMarcaDeRechazo = (TextView) findViewById(R.id.totalFlujoPorMarcaDeRechazo);
        totalFlujoFuente = (TextView) findViewById(R.id.totalFlujoPorFuente);
        totalFlujoMarca = (TextView) findViewById(R.id.totalFlujoPorMarca);
        totalFlujoPauta = (TextView) findViewById(R.id.totalFlujoPorPauta);
        totalFlujoOfertaComercial = (TextView) findViewById(R.id.totalFlujoPorOfertaComercial);
        totalFlujoEstadoDistribuidor = (TextView) findViewById(R.id.totalFlujoPorEstadoDeDistribuidor);
        totalFlujoTipoDescarte = (TextView) findViewById(R.id.totalFlujoPorTipoDeDescarte);
        totalFlujoPosibilidadCierre = (TextView) findViewById(R.id.totalFlujoPorPosibilidadDeCierre);
        totalFlujoZona = (TextView) findViewById(R.id.totalFlujoZona);
        totalFlujoROM = (TextView) findViewById(R.id.totalFlujoROM);
        totalFlujoDOM = (TextView) findViewById(R.id.totalFlujoDOM);
        tvDistribuidor = (TextView) findViewById(R.id.tvDistribuidor);
        tvMesActual = (TextView) findViewById(R.id.tvMesActual);
        tvMesAnterior = (TextView) findViewById(R.id.tvMesAnterior);
        tvVariacion = (TextView) findViewById(R.id.tvVariacion);
        titulo = (TextView) findViewById(R.id.titulo);
        imgVariacion = (ImageView) findViewById(R.id.imgVariacion);
        atrasFecha = (ImageView) findViewById(R.id.atrasFecha);
        sigFecha = (ImageView) findViewById(R.id.sigFecha);
        // Both date arrows get their drawable color changed before their click listeners are
        // attached below.
        changeColorDrawable(atrasFecha);
        changeColorDrawable(sigFecha);
        graficarFlujoPorSubcampana = (CardView) findViewById(R.id.graficaFlujoPorSubcampaña);
        graficaFlujoPorAuto = (CardView) findViewById(R.id.graficaFlujoPorAuto);
        graficaFlujoDiarioActual = (CardView) findViewById(R.id.graficaFlujoDiarioActual);
        graficaFlujoPorDistribuidor = (CardView) findViewById(R.id.graficaFlujoPorDistribuidor);
        graficaFlujoPorEjecutivo = (CardView) findViewById(R.id.graficaFlujoPorEjecutivo);
        graficaFlujoPorTipoDeCompra = (CardView) findViewById(R.id.graficaFlujoPorTipoDeCompra);
        graficaFlujoPorTipoDeRechazo = (CardView) findViewById(R.id.graficaFlujoPorTipoDeRechazo);
        graficaFlujoPorMarcaDeRechazo = (CardView) findViewById(R.id.graficaFlujoPorMarcaDeRechazo);
        graficaFlujoPorFuente = (CardView) findViewById(R.id.graficaFlujoPorFuente);
        graficarFlujoPorMarca = (CardView) findViewById(R.id.graficaFlujoPorMarca);
        graficaFlujoPorPauta = (CardView) findViewById(R.id.graficaFlujoPorPauta);
        graficaFlujoPorOfertaComercial = (CardView) findViewById(R.id.graficaFlujoPorOfertaComercial);
        graficaFlujoPorEstadoDistribuidor = (CardView) findViewById(R.id.graficaFlujoPorEstadoDeDistribuidor);
        graficaFlujoPorTipoDescarte = (CardView) findViewById(R.id.graficaFlujoPorTipoDeDescarte);
        graficaFlujoPorPosibilidadCierre = (CardView) findViewById(R.id.graficaFlujoPorPosibilidadDeCierre);
        graficaFlujoPorZona = (CardView) findViewById(R.id.graficaFlujoPorZona);
        graficaFlujoPorROM = (CardView) findViewById(R.id.graficaFlujoPorROM);
        graficaFlujoPorDOM = (CardView) findViewById(R.id.graficaFlujoPorDOM);
        noDA = (TextView) findViewById(R.id.noDA);
        noDC = (TextView) findViewById(R.id.noDC);
        noDF = (TextView) findViewById(R.id.noDF);
        // Both arrows share this activity's onClick, which tells them apart by view.
        atrasFecha.setOnClickListener(this);
        sigFecha.setOnClickListener(this);
        if (getIntent().getStringExtra("IdDistribuidor") != null) {
            if (getIntent().getStringExtra("Distribuidor").equals("")) {
                spTitulo.setText("(TODOS)");
            } else {
                spTitulo.setText(getIntent().getStringExtra("Distribuidor"));
            }
            // When the intent has no "IdDistribuidor", both fields keep their "" defaults, so
            // requests go out without a distributor filter.
            nombreDistribuidor = getIntent().getStringExtra("Distribuidor");
            idDistribuidor = getIntent().getStringExtra("IdDistribuidor");
        }
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarModalDialogFiltro();
            }
        });
    }

    /**
     * Builds and sends the leads request for one month and year. Empty filter arguments are left
     * out of the request. The session user and its multibrand and used-vehicle flags are always
     * sent.
     */
    private void requestCampos(final String mes, final String ano, final String IdDist, final String idOrigen , final String idMarca, final String idFuente, final String idSubcampana) {
        XMLService xmlService = initXMLService(CaldedexMobileGlobalLeadsActivity.this, "read.xml", true);
        ArrayList<XmlTableFilter> listValores = new ArrayList<>();
        listValores.add(new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));
        listValores.add(new XmlTableFilter("Mes", mes));
        listValores.add(new XmlTableFilter("Ano", ano));
        listValores.add(new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        listValores.add(new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        // The indicator value is taken from indenti() at the time the request is built, not when
        // the response arrives.
        listValores.add(new XmlTableFilter("Indicador", indenti()));

        // Each optional filter is sent only when it is not empty, so "" means "no filter". A null
        // argument throws here instead of being skipped.
        if (!idOrigen.equals("")){
            listValores.add(new XmlTableFilter("IdOrigen", idOrigen));
        }
        if (!idMarca.equals("")){
            listValores.add(new XmlTableFilter("IdMarca", idMarca));
        }
        if (!idFuente.equals("")){
            listValores.add(new XmlTableFilter("IdFuente", idFuente));
        }
        if (!idSubcampana.equals("")){
            listValores.add(new XmlTableFilter("IdSubcampana", idSubcampana));
        }
        if (!IdDist.equals("")){
            listValores.add(new XmlTableFilter("IdDistribuidor", IdDist));
        }

        // All filters go to the single table request "AlertamientoBDC20Data", and one response
        // carries every section handled below.
        xmlService.initTable("AlertamientoBDC20Data", listValores.toArray(new XmlTableFilter[listValores.size()]));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissCustomDialogo();
                // An empty table list leaves the previous screen contents untouched. The dialog is
                // still dismissed.
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        // Tables are dispatched by name in the order the response lists them.
                        // Names not listed here are silently ignored.
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "Header":
                                cargarHeader(xmlObject.getTables().get(i));
                                break;
                            case "FlujoDiarioAnterior":
                                cargarFlujoDiarioAnterior(xmlObject.getTables().get(i));
                                // Charts are rebuilt only when the "FlujoDiarioAnterior" table
                                // arrives. Tables listed after it in the response are loaded after
                                // cargarGraficas has already run.
                                cargarGraficas();
                                break;
                            case "FlujoDiarioActual":
                                cargarFlujoDiarioActual(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorSubcampana":
                                cargarFlujoPorSubcampana(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorAuto":
                                cargarFlujoPorAuto(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorDistribuidor":
                                cargarFlujoPorDistribuidor(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorEjecutivo":
                                cargarFlujoPorEjecutivo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeCompra":
                                cargarFlujoPorTipoDeCompra(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeRechazo":
                                cargarFlujoPorTipoDeRechazo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorMarcaDeRechazo":
                                cargarFlujoPorMarcaDeRechazo(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorFuente":
                                cargarFlujoPorFuente(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorMarca":
                                cargarFlujoPorMarca(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorPauta":
                                cargarFlujoPorPauta(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorOfertaComercial":
                                cargarFlujoPorOfertaComercial(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorEstadoDistribuidor":
                                cargarFlujoPorEstadoDistribuidor(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorTipoDeDescarte":
                                cargarFlujoPorTipoDescarte(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorPosibilidadDeCierre":
                                cargarFlujoPorPosibilidadCierre(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorZona":
                                cargarFlujoPorZona(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorROM":
                                cargarFlujoPorROM(xmlObject.getTables().get(i));
                                break;
                            case "FlujoPorDOM":
                                cargarFlujoPorDOM(xmlObject.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reads the current filter fields instead of the idMarca,
                        // idFuente and idSubcampana arguments. If the filters change before the
                        // connection returns, the retried request uses the new values. Month,
                        // year, distributor and origin keep the original arguments.
                        requestCampos(mes, ano, IdDist, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                    }
                });
                alert.generate(CaldedexMobileGlobalLeadsActivity.this);
            }
        });
        xmlService.execute();
        // The progress dialog is opened after execute() is called. onSuccessfulRequest closes it
        // through dismissCustomDialogo.
        initcustomdialogo(CaldedexMobileGlobalLeadsActivity.this,statusImgProgress);
        System.out.println("<-- XML GLOBAL LEADS-->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Fills the summary card from the "Header" table. Entries are read by position from the first
     * row: 0 is the current month, 1 is the previous month, 2 is the variation, 3 is the sign, and
     * 4 is the limit date. A table with no rows or fewer than five entries throws.
     */
    private void cargarHeader(XmlObject.XmlTable xmlTable) {
        // The list is rebuilt on every call, even when the table is null, so earlier header labels
        // never survive a reload.
        listaHeader = new ArrayList<>();
        if (xmlTable != null) {
            ArrayList<XmlRow> row = xmlTable.getRows();
            // A separate progress dialog may still be open, so it is closed here if one exists.
            if(progress != null){
                progress.dismiss();
            }
            // The first header label is always an empty string, which keeps the list one entry
            // longer than the data labels.
            listaHeader.add("");
            // The limit date comes from entry 4 of the first row only. When that value is null it
            // falls back to "1900-01-01", so fechaLimite is never null after a header loads.
            fechaLimite = row.get(0).getEntry().get(4).getValue() != null ? row.get(0).getEntry().get(4).getValue() : "1900-01-01";
            tvMesActual.setText(row.get(0).getEntry().get(0).getValue() != null ? row.get(0).getEntry().get(0).getValue() : "");
            tvMesAnterior.setText(row.get(0).getEntry().get(1).getValue() != null ? row.get(0).getEntry().get(1).getValue() : "");
            // The percent sign is always appended, so a null variation displays as "%".
            tvVariacion.setText((row.get(0).getEntry().get(2).getValue() != null ? row.get(0).getEntry().get(2).getValue() : "") + "%");
            String signo = "";
            signo = row.get(0).getEntry().get(3).getValue() != null ? row.get(0).getEntry().get(3).getValue() : "";
            // Zero variation is detected by comparing the displayed text, not a number. Only
            // "0.00%" and "0%" count as zero; a value such as "0.0%" or "-0.00%" takes the up/down
            // branch.
            if (!tvVariacion.getText().equals("0.00%") && !tvVariacion.getText().equals("0%")) {
                // Only the exact string "1" marks an increase. An empty or null sign, or any other
                // value, is shown as a decrease with the error color.
                if (signo.equals("1")) {
                    imgVariacion.setImageResource(R.drawable.up);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.drop_target_enabled));
                } else {
                    imgVariacion.setImageResource(R.drawable.down);
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.err));
                }

            } else {
                tvVariacion.setTextColor(getResources().getColor(R.color.white));
                // The arrow is hidden here, and no code in this class makes it visible again. A
                // later header with a non-zero change would set the image on a view that is still
                // gone.
                imgVariacion.setVisibility(View.GONE);
                cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }
        }
    }

}
