/*
 * Shows a monthly dashboard of lead counters for the signed-in user, fetched with XML read
 * requests and drawn as a list or a grid. onCreate asks first for the origins. When they arrive,
 * cargarListaOrigenes picks a default origin, fetches the counters and fetches the brands. A
 * single brand leads on to a distributor request. The month arrows, swipe refresh, the filter
 * dialogs and results from the detail screen all change the shared fields (mes, year,
 * idDistribuidor, idOrigen and the filter ids) and then call requestCamposIniciales again. Tapping
 * a counter opens the detail screen with every current filter, and its result returns under
 * REQUEST_CODE.
 */
package com.caldedex.mobile.alertaLead;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.AdaptadorLeadsGrid;
import com.caldedex.mobile.alertaLead.adapter.AdaptadroLeads;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.RelacionLead;
import com.caldedex.mobile.chat.CALDEDEXMobileChatListActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.directorioContacto.CALDEDEXMobileDirectorioContactoActivity;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.performanceDigital.adapter.FiltroDialogoPerfomance;
import com.caldedex.mobile.performanceDigital.modelo.Origen;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CaldedexMobileLeadActivity extends GlobalActivity implements SearchableListDialog.DialogListener, FiltroDialogoPerfomance.DialogListener {

    /**
     * Log tag for the origin, brand and distributor requests and their generated XML.
     */
    private static final String TAG = "CaldedexMobileLeadActivity";

    private static final int LEAD_ACTIVITY_CODE = 0;
    /**
     * Request code for the detail screen. onActivityResult reads the returned filters only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;


    ImageView iconConfigAlerts;
    TextView titulo;
    LinearLayout historialAlertas, configuracionAlerts, chat, call;
    /**
     * Pattern "yyyy-MM", built in inicializar. Both month arrows use it to compare months without
     * days, because DateFormat.parse reads only the leading year-month and ignores trailing text.
     */
    SimpleDateFormat formatter;
    ImageView sigFecha, atrasFecha;

    ListView listaLeads;
    GridView gridLeads;
    /**
     * Counter names by position. Only indexes 0 to 6 are read, as placeholder names when the
     * server returns no counter rows.
     */
    String[] datos={ "Recibidos","null","Efectivos","Asignados", "Show", "Cierres", "Ventas", "Descartados", "Quejas", "Intentados", "TiempoPromedioIntentados", "PorIntentar", "Cumplidos", "TiempoPromedioCumplidos", "Contactados", "TiempoPromedioContacto", "TiempoPromedioAsignados", "AsignadosConCita", "AsignadosSinCita", "CitasRegistradas", "TiempoPromedioCitasRegistradas", "SeguimientosPromedioCitas", "TiempoPromedioShow", "ShowPorValidar", "TiempoPromedioCierre", "CierresPorValidar", "TiempoPromedioVentas", "VentasPorValidar", "VentasValidadasEnDuda", "VentasValidadasIncorrectas", "Rechazados", "TiempoPromedioRechazados", "RechazadosDistribuidor", "RechazadosBDC", "QuejasPorValidar", "NoContactados", "CitasShowValidadasIncorrectas", "CitasShowValidadasEnDuda", "CierresValidadosIncorrectos", "CierresValidadosEnDuda", "QuejasValidadasIncorrectas", "QuejasValidadasEnDuda", "Citas", "TiempoPromedioCitas"};
    String[] aux;
    /**
     * mes runs from 1 to 12 and is used as meses[mes - 1]. year is the full calendar year.
     * Together they are the month currently shown and requested.
     */
    int mes, year, posicion;
    Intent intent;
    /**
     * Display names of the months, indexed by mes - 1, so mes 1 gives "Enero" and mes 12 gives
     * "Diciembre".
     */
    String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    /**
     * An empty string means "no filter", because requestCamposIniciales leaves out any empty id.
     * fechaLimite holds the earliest month that may be requested. It starts empty, inicializar
     * sets it to "2016-08-01", and the AlertamientoBDCHeader table can replace it.
     */
    String idDistribuidor = "", nombreDistribuidor = "", fechaLimite = "";
    Date dateLimite = null;
    /**
     * Month currently shown, parsed from year and mes just before an arrow moves it.
     */
    Date dateNueva = null;
    LinearLayout filter;
    /**
     * Set by the swipe gesture so the next requestCamposIniciales skips its own progress dialog,
     * since the swipe spinner is already visible.
     */
    boolean refresh = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtSindatos;
    private TextView spTitulo;
    private Locale locMEX = new Locale("es", "MX");
    /**
     * listaOrigenes and arregloOrigen run in parallel: arregloOrigen[0] is "(SELECCIONAR)" and
     * arregloOrigen[i + 1] is the name of listaOrigenes.get(i).
     */
    private ArrayList<Origen> listaOrigenes;
    private String[] arregloOrigen;
    private String idOrigen = "";
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";
    private ArrayList<Marcas> listaMarcas;
    private ArrayList<Distribuidor> listaDistribuidores;
    /**
     * Decides whether cargarListaOrigenes requests the counters after the origins load. It starts
     * true for the first load. After the filter dialog it is true only when both the distributor
     * and the origin are empty.
     */
    private boolean recargar = true;
    /**
     * Sent as the "Perspectiva" filter on every counter request unless it is empty. It starts at
     * "0" and can be changed by the filter dialog.
     */
    private String idPerspectivaFiltro = "0";
    /**
     * The menu received in onCreateOptionsMenu. The view toggle and cargarAlertamientoBDC20
     * rebuild it through onPrepareOptionsMenu and enable or disable its item 0.
     */
    private static Menu menu_2;
    private FiltroDialogoPerfomance dialogPersonalizado;
    /**
     * 0 shows the list and 1 shows the grid. It defaults to 0, which is why onCreate hides the
     * grid.
     */
    private int currentViewMode;
    private DatosDeSesion sesion;
    /**
     * Distributor id of the default origin picked in cargarListaOrigenes, passed on to
     * requestMarcas. It is only set when no origin was chosen yet.
     */
    String IdDistribuidorBDC="";
    ArrayList<AlertamientoBDCDistribuidores> BDCDistribuidores;
    ArrayList<AlertamientoBDCDistribuidores> BDCDistribuidoresRespaldo;
    /**
     * Maps each category from listaCategorias to the distributors whose concatenado equals it, in
     * first-seen order. It is sent to the detail screen.
     */
    Map<String, List<AlertamientoBDCDistribuidores>> Collection;
    ArrayList<String> listaCategorias;
    ArrayList<String> listaSubC;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is read first because inicializar and every request read values such as
        // PuertoChat and IdUsuario from it.
        sesion = getDatosDeSession();
        barraPersonalizada("Performance digital", R.layout.activity_lead);
        System.out.println("Prueba de ids");
        System.out.println(getParametroDeSistema("MonitorBDC", "IdDistribuidorBDC"));
        // The counters are not requested here. The origins request leads to them through
        // cargarListaOrigenes, once a default origin is known.
        requestOrigenes();
        inicializar();
        customColoresIconos();
        // The list is the default view mode (currentViewMode 0), so the grid starts hidden.
        gridLeads.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the views, sets the shown month to the current one, sets the earliest allowed month
     * and attaches every click and refresh listener. It must run before any request result is
     * handled, because the handlers write to these views.
     */
    public void inicializar() {

        txtSindatos=(TextView)findViewById(R.id.txtSindatos);
        txtSindatos.setVisibility(View.GONE);
        spTitulo = (TextView) findViewById(R.id.spTitulo);
        filter = (LinearLayout) findViewById(R.id.filter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contenerdorlista);
        titulo = (TextView) findViewById(R.id.titulo);
        atrasFecha = (ImageView) findViewById(R.id.atrasFecha);
        sigFecha = (ImageView) findViewById(R.id.sigFecha);

        changeColorDrawable(atrasFecha);
        changeColorDrawable(sigFecha);

        final Calendar calendario = Calendar.getInstance();
        year = calendario.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2, mes becomes 3 and the title shows
        // meses[2], "Marzo".
        mes = calendario.get(Calendar.MONTH) + 1;

        titulo.setText(String.format(Locale.getDefault(), "%s %d", meses[mes - 1], year));

        try {
            formatter = new SimpleDateFormat("yyyy-MM", locMEX);
            // The default limit "2016-08-01" parses with the "yyyy-MM" pattern as August 2016. The
            // trailing "-01" is not read.
            if (fechaLimite.equals("")) {
                fechaLimite = "2016-08-01";
            }
            dateLimite = formatter.parse(fechaLimite);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        iconConfigAlerts = (ImageView) findViewById(R.id.icon_config_alert);
        historialAlertas = (LinearLayout) findViewById(R.id.historialAlertas);
        chat = (LinearLayout) findViewById(R.id.chat);
        configuracionAlerts = (LinearLayout) findViewById(R.id.configuracionAlerts);
        call = (LinearLayout) findViewById(R.id.call);

        //Validar si se puede aperturar el chat
        if (sesion.getValue("PuertoChat").equals("0")) {
            chat.setVisibility(View.GONE);
        }

        listaLeads = (ListView) findViewById(R.id.listLeads);
        gridLeads = (GridView) findViewById(R.id.gridLeads);


        //Directorio de contactos
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CaldedexMobileLeadActivity.this, CALDEDEXMobileDirectorioContactoActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        //Configuracion Alerts
        configuracionAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CaldedexMobileLeadActivity.this, CaldedexMobileConfiguracionNotificaciones.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        //historial de Alertas
        historialAlertas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CaldedexMobileLeadActivity.this, CaldedexMobileHistrorialNotificaciones.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Goes back one month only while the shown month is strictly later than fechaLimite. With
        // limit "2016-08-01" and September 2016 shown, the text "2016-9" parses as September,
        // which is later, so it moves to August and reloads. From August the comparison is 0 and
        // the error dialog appears.
        atrasFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dateNueva = formatter.parse(year + "-" + mes);
                    if (dateNueva.compareTo(formatter.parse(fechaLimite)) > 0) {
                        // addMonth updates mes and year as a side effect, so the request on the
                        // next line already carries the new month.
                        titulo.setText(addMonth(dateNueva, -1));
                        requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

                    } else {
                        mostrarCustomDialogo(2, "¡Error!", "No se puede realizar ésta consulta");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Formatting and then parsing today cuts it down to the first of the current month. The
        // arrow moves forward only while the shown month is earlier than that, so the current
        // month is the latest that can be requested.
        sigFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dateNueva = formatter.parse(year + "-" + mes);
                    if (formatter.parse(formatter.format(new Date())).compareTo(dateNueva) > 0) {
                        titulo.setText(addMonth(dateNueva, 1));
                        requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                    } else {
                        mostrarCustomDialogo(2, "¡Error!", "No se puede realizar una consulta\nsuperior al mes actual");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // The swipe reloads the same month and filters. Setting refresh first stops
        // requestCamposIniciales from opening a second progress dialog on top of the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh = true;
                        requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                    }
                }
        );

        // Configure the refreshing Color
        mSwipeRefreshLayout.setColorSchemeResources(R.color.tittleBackgroundDefault,
                R.color.drop_target_enabled,
                R.color.err,
                R.color.light_gray);


        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Llamamos a la activity para ver el chat
                if (!sesion.getValue("PuertoChat").equals("0")) {
                    Intent i2 = new Intent(CaldedexMobileLeadActivity.this, CALDEDEXMobileChatListActivity.class);
                    i2.putExtra("name", "Nombre");
                    i2.putExtra("modulo", "0");
                    startActivity(i2);
                }
            }
        });

        // Opens the filter dialog. Its confirmation arrives in
        // onDialogPositiveClick(FiltroDialogoPerfomance).
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarModalDialogFiltro();
            }
        });

    }

    /**
     * Clears any earlier tint, then tints the alerts configuration icon white with SRC_ATOP, which
     * recolors its opaque pixels and keeps their transparency.
     */
    public void customColoresIconos(){
        if (iconConfigAlerts != null){
            iconConfigAlerts.clearColorFilter();
            int color = ContextCompat.getColor(this, android.R.color.white);
            iconConfigAlerts.setColorFilter(color, PorterDuff.Mode.SRC_ATOP );
        }
    }

    /**
     * Requests the AlertamientoBDC20 counters. IdUsuario, Mes and Ano are always sent.
     * IdDistribuidor, IdOrigen, IdMarca, IdFuente, IdSubcampana and Perspectiva are sent only when
     * non-empty. For example, an empty distributor, origin "5" and the default perspective send
     * IdUsuario, Mes, Ano, IdOrigen=5 and Perspectiva=0. The year parameter hides the year field
     * inside this method.
     */
    private void requestCamposIniciales(String month, String year, String idDistribuidor, String idOrigen, String idMarca, String idFuente, String idSubcampana) {

        XMLService xmlService = initXMLService(this, "read.xml", true);

        ArrayList<XmlTableFilter> filtros = new ArrayList<>();
        filtros.add(new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));
        filtros.add(new XmlTableFilter("Mes", month));
        filtros.add(new XmlTableFilter("Ano", year));

        if (!idDistribuidor.equals("")) {
            filtros.add(new XmlTableFilter("IdDistribuidor", idDistribuidor));
        }

        if (!idOrigen.equals("")) {
            filtros.add(new XmlTableFilter("IdOrigen", idOrigen));
        }
        if (!idMarca.equals("")) {
            filtros.add(new XmlTableFilter("IdMarca", idMarca));
        }
        if (!idFuente.equals("")) {
            filtros.add(new XmlTableFilter("IdFuente", idFuente));
        }
        if (!idSubcampana.equals("")) {
            filtros.add(new XmlTableFilter("IdSubcampana", idSubcampana));
        }
        if (!idPerspectivaFiltro.equals("")) {
            filtros.add(new XmlTableFilter("Perspectiva", idPerspectivaFiltro));
        }

        xmlService.initTable("AlertamientoBDC20", filtros.toArray(new XmlTableFilter[filtros.size()]));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {

                dismissProgressDialog();
                // The reply can hold the counters table and the AlertamientoBDCHeader table,
                // matched by name. Any other table is ignored.
                if (result.getTables().size() > 0) {

                    for (int i = 0; i < result.getTables().size(); i++) {
                        switch (result.getTables().get(i).getName()) {
                            case "AlertamientoBDC20":
                                cargarAlertamientoBDC20(result.getTables().get(i));
                                break;
                            case "AlertamientoBDCHeader":
                                fechaTopeConsulta(result.getTables().get(i));
                                break;
                        }
                    }
                    // Inside this branch, the swipe spinner is stopped three seconds after the
                    // data is applied.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // The retry handler repeats the request with the same arguments this call
                // received, not with the fields as they stand at retry time.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(month, year, idDistribuidor, idOrigen, idMarca, idFuente, idSubcampana);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileLeadActivity.this);
            }
        });

        // Consumes the refresh flag so only the swipe-triggered call skips the progress dialog.
        // Every other call opens it with the value 100.
        if (refresh) {
            refresh = false;
        } else {
            initcustomdialogo(this, 100);
        }

        xmlService.execute();

        System.out.println("<-- XML Lead Activity -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Loads the distributor list for the session's access level and corporate group, shows a
     * progress message while it loads and hands the AlertamientoBDCDistribuidores table to
     * cargarBDCDistribuidores.
     */
    private void requestFiltro() {

        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("AlertamientoBDCDistribuidores",
                new XmlTableFilter("IdNivelDeAcceso", sesion.getValue("IdNivelDeAcceso")),
                new XmlTableFilter("IdGrupoCorporativo", sesion.getValue("IdGrupoCorporativo")));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {
                dismissProgressDialog();
                if (result.getTables().size() > 0) {

                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("AlertamientoBDCDistribuidores".equals(result.getTables().get(i).getName())) {
                            cargarBDCDistribuidores(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestFiltro();
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileLeadActivity.this);
            }

        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();

        System.out.println("<-- XML Lead Activity Filtro-->");
        System.out.println(xmlService.getXml());

    }

    /**
     * Turns the counters table into RelacionLead items. Columns 0 to 4 are id, name, count,
     * percentage and extra information, and null cells fall back to "", "", "0", "0.00" and "".
     * The same list feeds both the list adapter and the grid adapter. Showing one adapter or the
     * other depends only on currentViewMode.
     */
    private void cargarAlertamientoBDC20(XmlObject.XmlTable table) {
        List<RelacionLead> contenedorLeads = new ArrayList<>();

        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();

            if (this.progress != null) {
                progress.dismiss();
            }
            System.out.println("TAMAÑO " + rows.size());
            if (rows.size() > 0) {

                for (int i = 0; i < rows.size(); i++) {
                    txtSindatos.setVisibility(View.GONE);
                    // These lines run once per row with the same outcome: they show the view that
                    // matches currentViewMode, hide the no-data text and re-enable the view toggle
                    // in the menu.
                    if (currentViewMode == 1) {

                        listaLeads.setVisibility(View.GONE);
                        gridLeads.setVisibility(View.VISIBLE);
                        onPrepareOptionsMenu(menu_2);
                        menu_2.getItem(0).setEnabled(true);

                    } else {

                        listaLeads.setVisibility(View.VISIBLE);
                        gridLeads.setVisibility(View.GONE);
                        onPrepareOptionsMenu(menu_2);
                        menu_2.getItem(0).setEnabled(true);
                    }

                    RelacionLead orden = new RelacionLead();
                    orden.setId(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    orden.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    orden.setCantidad(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "0");
                    // A row whose id is "0" gets an empty percentage, the same as placeholder row
                    // 0 below.
                    if (rows.get(i).getEntry().get(0).getValue().equals("0")) {
                        orden.setPorcentaje("");
                    } else {
                        orden.setPorcentaje(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0.00");
                    }
                    orden.setInformcion(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    // The id picks the chart image by position: id "3" uses imgGraficas[3]. The id
                    // must therefore parse as an int.
                    orden.setImagenes(imgGraficas[Integer.parseInt(orden.getId())]);
                    contenedorLeads.add(orden);
                }
            } else {
                // With no rows, it builds seven placeholders with ids 0 to 6 and names datos[0] to
                // datos[6]. Each has count "0" and percentage "0.00", except row 0, whose
                // percentage is blank. Both views are hidden, the no-data text is shown and the
                // view toggle is disabled.
                for (int i = 0; i < 7; i++) {
                    onPrepareOptionsMenu(menu_2);
                    menu_2.getItem(0).setEnabled(false);
                    listaLeads.setVisibility(View.INVISIBLE);
                    gridLeads.setVisibility(View.INVISIBLE);
                    txtSindatos.setVisibility(View.VISIBLE);
                    RelacionLead orden = new RelacionLead();
                    orden.setId(String.valueOf(i));
                    orden.setNombre(datos[i]);
                    orden.setImagenes(imgGraficas[Integer.parseInt(orden.getId())]);
                    orden.setCantidad("0");
                    if (i != 0){
                        orden.setPorcentaje("0.00");
                    }else {
                        orden.setPorcentaje("");
                    }
                    orden.setInformcion("");
                    contenedorLeads.add(orden);
                }
            }

            //Para la vista de lista
            AdaptadroLeads adapter = new AdaptadroLeads(this, R.layout.list_item_alerta_lead, R.id.listLeads, contenedorLeads);
            listaLeads.setAdapter(adapter);
            // Opens the detail screen for the tapped counter and passes the shown month, every
            // active filter, the distributor data built by cargarBDCDistribuidores and the origin
            // lists. It is started for a result, which returns in onActivityResult.
            listaLeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //Llamamos a total activity para ver la lista de leads a detalle
                    Intent i = new Intent(CaldedexMobileLeadActivity.this, CaldedexMobileGlobalLeadsActivity.class);
                    System.out.println("ID" + contenedorLeads.get(position).getId());
                    System.out.println("NOMBRE" + contenedorLeads.get(position).getNombre());
                    System.out.println("Informacion" + contenedorLeads.get(position).getInformcion());
                    i.putExtra("ID", contenedorLeads.get(position).getId());
                    i.putExtra("NOMBRE", contenedorLeads.get(position).getNombre());
                    i.putExtra("Informacion", contenedorLeads.get(position).getInformcion());
                    i.putExtra("IdDistribuidor", idDistribuidor);
                    i.putExtra("Distribuidor", nombreDistribuidor);
                    i.putExtra("Mes", mes);
                    i.putExtra("Year", year);
                    i.putExtra("Categorias", listaCategorias);
                    i.putExtra("Collections", (Serializable) Collection);
                    i.putExtra("Lista", BDCDistribuidoresRespaldo);
                    i.putExtra("IdOrigen", idOrigen);
                    i.putExtra("IdSubcampan", idSubcampanaFiltro);
                    i.putExtra("IdMarca", idMarcaFiltro);
                    i.putExtra("IdFuente", idFuenteFiltro);
                    i.putExtra("ListaOrigenes", listaOrigenes);
                    i.putExtra("arregloOrigen", arregloOrigen);
                    startActivityForResult(i, REQUEST_CODE);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
            //--------------------------------------------------------------------------------------
            //Para la vista de grid
            AdaptadorLeadsGrid adapterGrid = new AdaptadorLeadsGrid(this, R.layout.list_item_alertgrid_lead, R.id.gridLeads, contenedorLeads);
            gridLeads.setAdapter(adapterGrid);
            // Sends the same extras as the list handler above, so both views open the detail
            // screen in the same state.
            gridLeads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //Llamamos a total activity para ver la lista de leads a detalle

                    Intent i = new Intent(CaldedexMobileLeadActivity.this, CaldedexMobileGlobalLeadsActivity.class);
                    System.out.println("ID" + contenedorLeads.get(position).getId());
                    System.out.println("NOMBRE" + contenedorLeads.get(position).getNombre());
                    i.putExtra("ID", contenedorLeads.get(position).getId());
                    i.putExtra("NOMBRE", contenedorLeads.get(position).getNombre());
                    i.putExtra("Informacion", contenedorLeads.get(position).getInformcion());
                    i.putExtra("IdDistribuidor", idDistribuidor);
                    i.putExtra("Distribuidor", nombreDistribuidor);
                    i.putExtra("Mes", mes);
                    i.putExtra("Year", year);
                    i.putExtra("Categorias", listaCategorias);
                    i.putExtra("Collections", (Serializable) Collection);
                    i.putExtra("Lista", BDCDistribuidoresRespaldo);
                    i.putExtra("IdOrigen", idOrigen);
                    i.putExtra("IdSubcampan", idSubcampanaFiltro);
                    i.putExtra("IdMarca", idMarcaFiltro);
                    i.putExtra("IdFuente", idFuenteFiltro);
                    i.putExtra("ListaOrigenes", listaOrigenes);
                    i.putExtra("arregloOrigen", arregloOrigen);
                    startActivityForResult(i, REQUEST_CODE);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        }
        // Runs even when the table is null, so the progress dialog opened by
        // requestCamposIniciales is closed in every case.
        dismissCustomDialogo();
    }

    /**
     * The first cell of the header's first row becomes the earliest month that can be requested.
     * When that cell is null, "2016-02-02" is used, which the "yyyy-MM" pattern reads as February
     * 2016.
     */
    private void fechaTopeConsulta(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();

            if (this.progress != null) {
                progress.dismiss();
            }
            fechaLimite = rows.get(0).getEntry().get(0).getValue() != null ? rows.get(0).getEntry().get(0).getValue() : "2016-02-02";
        }
    }

    private void cargarBDCDistribuidores(XmlObject.XmlTable table) {
        BDCDistribuidores = new ArrayList<>();
        BDCDistribuidoresRespaldo = new ArrayList<>();
        listaCategorias = new ArrayList<>();
        listaSubC = new ArrayList<>();
        Collection = new LinkedHashMap<>();

        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            AlertamientoBDCDistribuidores primerDestribuidor= new AlertamientoBDCDistribuidores("", "(TODOS)", "(TODOS)", "", "", false,"(TODOS)");
            BDCDistribuidores.add(0,primerDestribuidor);
            BDCDistribuidoresRespaldo.add(0,primerDestribuidor);
            listaCategorias.add(0,"(TODOS)");
            for (int i = 0; i < rows.size(); i++) {
                String id = rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "";
                String nombre = rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "";
                String concatenado =rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "";
                String name =rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "";
                String tipo =rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "";
                if (!listaCategorias.contains(concatenado)& !concatenado.equals("")) {
                    listaCategorias.add(concatenado);
                }
                AlertamientoBDCDistribuidores alertamientoBDCDistribuidores =new AlertamientoBDCDistribuidores(id, nombre, concatenado, name, tipo, true,concatenado);
                BDCDistribuidores.add(alertamientoBDCDistribuidores);
                BDCDistribuidoresRespaldo.add(alertamientoBDCDistribuidores);
            }

            for (int i=0; i <listaCategorias.size();i++){
                System.out.println("CATEGORIA "+i+" - "+listaCategorias.get(i));
            }

            for (int i = 0; i < listaCategorias.size(); i++) {
                ArrayList<AlertamientoBDCDistribuidores> categorias = new ArrayList<>();
                for (int j = 0; j < BDCDistribuidores.size(); j++) {
                    if (BDCDistribuidores.get(j).getConcatenado().equals(listaCategorias.get(i))) {
                        categorias.add(BDCDistribuidores.get(j));
                    }
                }
                Collection.put(listaCategorias.get(i), categorias);
            }

            if (BDCDistribuidores != null) {
                aux = new String[BDCDistribuidores.size() + 1];
                aux[0] = "(TODOS)";
                for (int i = 1; i < BDCDistribuidores.size() + 1; i++) {
                    aux[i] = BDCDistribuidores.get(i - 1).getNombre();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish() closes this screen and the slide-right
        // animation plays in place of the default transition.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);

        // The menu is kept so that code outside the menu callbacks can rebuild it and enable or
        // disable its item 0.
        menu_2 = menu;

        construirMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the menu and rebuilds it from menulistlead alone on every prepare, so the toggle
        // icon always matches currentViewMode. The view toggle and cargarAlertamientoBDC20 also
        // call it directly.
        menu.clear();
        construirMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    private void construirMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menulistlead, menu);

        // The icon offers the other mode: in list mode (0) it shows the grid icon, and in grid
        // mode (1) it shows the list icon.
        int imgResId = currentViewMode == 0 ?
                R.drawable.icons8_windows :
                R.drawable.icons8_lista;

        menu.getItem(0).setIcon(changeDrawableAzul(imgResId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes back. The ledslist item switches between list and grid, swaps which view is
        // visible and rebuilds the menu so the icon flips. No new request is needed, because both
        // adapters already hold the same data.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.ledslist) { //Pasar de vista de lista a grilla y visceversa
            if (currentViewMode == 0) { //Modo lista
                currentViewMode = 1;

                listaLeads.setVisibility(View.GONE);
                gridLeads.setVisibility(View.VISIBLE);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                onPrepareOptionsMenu(menu_2);
            } else { //modo grid
                currentViewMode = 0;
                listaLeads.setVisibility(View.VISIBLE);
                gridLeads.setVisibility(View.GONE);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                onPrepareOptionsMenu(menu_2);
            }
        }
        return true;
    }

    /**
     * Calendar.add carries the change across years. January 2017 minus 1 gives December 2016, so
     * mes becomes 12, year becomes 2016 and "Diciembre 2016" is returned. mes and year are written
     * as a side effect, and the arrow handlers rely on that.
     */
    private String addMonth(Date date, int numberMonths) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, numberMonths);

        try {
            mes = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            Log.i("", e.toString());
        }
        return meses[mes - 1] + " " + year;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen returns the distributor, source, subcampaign, brand and month it ended
        // on. The origin is not read back. A missing month defaults to 1 and a missing year to
        // 2017.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    idDistribuidor = data.getStringExtra("IdDistribuidor");
                    nombreDistribuidor = data.getStringExtra("Distribuidor");
                    idFuenteFiltro = data.getStringExtra("IdFuente");
                    idSubcampanaFiltro = data.getStringExtra("IdSubcampan");
                    idMarcaFiltro = data.getStringExtra("IdMarca");
                    mes = data.getIntExtra("month", 1);
                    year = data.getIntExtra("year", 2017);

                    if (idDistribuidor.equals("") || nombreDistribuidor.equals("")) {
                        nombreDistribuidor = "(TODOS)";
                    }

                    titulo.setText(String.format(Locale.getDefault(), "%s %d", meses[mes - 1], year));
                    spTitulo.setText(nombreDistribuidor);

                    System.out.println("REGRESO " + nombreDistribuidor + " --- " + idDistribuidor);

                    requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);

                }
            }
        }
    }

    /**
     * Selection from SearchableListDialog. The "%S" conversion upper-cases the text, so the title
     * reads like "MARZO 2017", unlike the mixed-case titles set elsewhere.
     */
    @Override
    public void onDialogPositiveClick(AlertamientoBDCDistribuidores item) {
        nombreDistribuidor = item.getNombre();
        idDistribuidor = item.getIdDistribuidor();
        titulo.setText(String.format("%S", meses[mes - 1] + " " + year));
        spTitulo.setText(nombreDistribuidor);
        requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
    }

    /**
     * Opens the filter dialog with the current filters preselected and view identifier 0. It
     * cannot be cancelled by tapping outside it, so it closes only through its own buttons.
     */
    public void mostrarModalDialogFiltro() {
        dialogPersonalizado = new FiltroDialogoPerfomance();
        dialogPersonalizado.setArregloOrigen(arregloOrigen);
        dialogPersonalizado.setListaOrigenes(listaOrigenes);

        dialogPersonalizado.setIdOrigenFiltro(idOrigen);
        dialogPersonalizado.setIdDistribuidorFiltro(idDistribuidor);
        dialogPersonalizado.setIdSubcampanaFiltro(idSubcampanaFiltro);
        dialogPersonalizado.setIdFuenteFiltro(idFuenteFiltro);
        dialogPersonalizado.setIdMarcaFiltro(idMarcaFiltro);
        dialogPersonalizado.setIdPerspectiva(idPerspectivaFiltro);
        dialogPersonalizado.setIdIdentificadordeVista(0);
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
    }

    @Override
    public void onDialogPositiveClick(FiltroDialogoPerfomance dialog) {
        nombreDistribuidor = dialog.getNombreFiltro();
        idDistribuidor = dialog.getIdDistribuidorFiltro();
        idOrigen = dialog.getIdOrigenFiltro();
        idSubcampanaFiltro = dialog.getIdSubcampanaFiltro();
        idFuenteFiltro = dialog.getIdFuenteFiltro();
        idMarcaFiltro = dialog.getIdMarcaFiltro();
        idPerspectivaFiltro = dialog.getIdPerspectivaFiltro();

        titulo.setText(String.format("%S", meses[mes - 1] + " " + year));

        if (idMarcaFiltro.equals("") && idDistribuidor.equals("")) {
            nombreDistribuidor = "(TODOS)";
        }

        if (!idDistribuidor.equals("") || !idOrigen.equals("")) {
            requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
        }
        spTitulo.setText(!nombreDistribuidor.equals("") ? nombreDistribuidor : "(TODOS)");
        recargar = idDistribuidor.equals("") && idOrigen.equals("");
        // Reloading the origins also refreshes the brand list and can overwrite the title through
        // selectOrigen or selectName.
        requestOrigenes();
    }

    /**
     * Fetches the AlertamientoBDCOrigen table with no filters and no progress dialog. Each
     * successful reply goes to cargarListaOrigenes, which starts the counter and brand requests.
     */
    private void requestOrigenes() {

        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("AlertamientoBDCOrigen");

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {
                if (result.getTables().size() > 0) {

                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("AlertamientoBDCOrigen".equals(result.getTables().get(i).getName())) {
                            cargarListaOrigenes(result.getTables().get(i));
                        }
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de origenes");
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestOrigenes();
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileLeadActivity.this);
            }

        });

        xmlService.execute();

        Log.i(TAG, "<-- XML ORIGENES -->");
        Log.i(TAG, xmlService.getXml());

    }

    private void cargarListaOrigenes(XmlObject.XmlTable table) {
        listaOrigenes = new ArrayList<>();
        // The array has one extra slot for "(SELECCIONAR)". Three origin rows give a length of 4,
        // with the names in slots 1 to 3.
        arregloOrigen = new String[table.getRows().size() + 1];
        arregloOrigen[0] = "(SELECCIONAR)";


        if (table != null) {
            if (table.getRows().size() > 0) {
                ArrayList<XmlRow> rows = table.getRows();
                arregloOrigen[0] = "(SELECCIONAR)";
                for (int i = 0; i < table.getRows().size(); i++) {
                    // Columns 0 to 2 go to the Origen constructor, and column 1 also serves as the
                    // display name.
                    Origen origen = new Origen(rows.get(i).getEntry().get(0).getValue(), rows.get(i).getEntry().get(1).getValue(), rows.get(i).getEntry().get(2).getValue());
                    listaOrigenes.add(origen);
                    arregloOrigen[i + 1] = rows.get(i).getEntry().get(1).getValue();
                }
                // With no origin chosen yet, the origin from selectOrigen becomes both the origin
                // filter and the BDC distributor used for brands. Otherwise selectName only
                // updates the title to the chosen origin.
                if (idOrigen.equals("")) {
                    idOrigen=IdDistribuidorBDC=listaOrigenes.get(selectOrigen()).getIdDistribuidor();
                } else {
                    selectName();
                }
                if (recargar) {
                    requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                }
                // Brands are requested whether or not the counters were, using the BDC distributor
                // id.
                requestMarcas(IdDistribuidorBDC);

            } else {
                // With an empty origins table, the counters are still fetched with the filters
                // already set, and the brands are fetched without a BDC distributor.
                requestCamposIniciales(String.valueOf(mes), String.valueOf(year), idDistribuidor, idOrigen, idMarcaFiltro, idFuenteFiltro, idSubcampanaFiltro);
                requestMarcas("");
            }

        }
    }

    /**
     * Returns the index of the first origin whose BDC name is not null and whose upper-cased id
     * equals the system parameter MonitorBDC/IdDistribuidorBDC, and shows that BDC name as the
     * title. Only the list side is upper-cased. With no match it returns 0, the first origin, and
     * the title is left unchanged.
     */
    private int selectOrigen() {
        if (!listaOrigenes.isEmpty()) {
            if (listaOrigenes.size() > 0) {
                for (int j = 0; j < listaOrigenes.size(); j++) {
                    if (listaOrigenes.get(j).getDistribuidorBDC() != null) {
                        if (listaOrigenes.get(j).getIdDistribuidor().toUpperCase().equals(getParametroDeSistema("MonitorBDC","IdDistribuidorBDC"))) {
                            spTitulo.setText(listaOrigenes.get(j).getDistribuidorBDC());
                            return j;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Applies the same test against the current idOrigen. The loop has no early exit, so the last
     * matching origin sets the title. With no match, the title stays as it was.
     */
    private void selectName() {
        int localidad = 0;
        if (!listaOrigenes.isEmpty()) {
            if (listaOrigenes.size() > 0) {
                for (int j = 0; j < listaOrigenes.size(); j++) {
                    if (listaOrigenes.get(j).getDistribuidorBDC() != null) {
                        if (listaOrigenes.get(j).getIdDistribuidor().toUpperCase().equals(idOrigen)) {
                            localidad = j;
                            String nombreBDC =  listaOrigenes.get(localidad).getDistribuidorBDC();
                            spTitulo.setText(nombreBDC);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the user's brands. The IdDistribuidorBDC filter is added only when the id is
     * non-empty. The retry repeats the request with the same id.
     */
    private void requestMarcas(final String idDistribuidorBdc) {
        DatosDeSesion datosDeSesion = getDatosDeSession();

        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter xmlTableFilter = new XmlTableFilter("IdUsuario", datosDeSesion.getValue("IdUsuario"));
        XmlTableFilter xmlTableFilterCompañia = new XmlTableFilter("IdDistribuidorBDC", idDistribuidorBdc);

        if (idDistribuidorBdc.equals("")) {
            xmlService.initTable("AlertamientoBDC20Marcas", xmlTableFilter);
        } else {
            xmlService.initTable("AlertamientoBDC20Marcas", xmlTableFilter, xmlTableFilterCompañia);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {
                if (result.getTables().size() > 0) {

                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("AlertamientoBDC20Marcas".equals(result.getTables().get(i).getName())) {
                            cargarListaMarcas(result.getTables().get(i));
                        }
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de marcas");
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(idDistribuidorBdc);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileLeadActivity.this);
            }

        });

        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Rebuilds the brand list. When exactly one brand comes back, it becomes the brand filter and
     * that brand's distributors are requested. The counter request that cargarListaOrigenes issued
     * just before was built with the earlier brand value, so the brand applies from the next
     * counter request. With two or more brands, idMarcaFiltro is left unchanged.
     */
    private void cargarListaMarcas(XmlObject.XmlTable table) {
        listaMarcas = new ArrayList<>();
        if (table != null) {
            if (table.getRows().size() > 0) {
                ArrayList<XmlRow> rows = table.getRows();
                for (int i = 0; i < table.getRows().size(); i++) {
                    Marcas marca = new Marcas(rows.get(i).getEntry().get(0).getValue(), rows.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(marca);
                }
                if (listaMarcas.size() == 1) {
                    idMarcaFiltro = listaMarcas.get(0).getIdMarca();
                    requestDistribuidores(idMarcaFiltro);

                }
            }
        }
    }

    /**
     * Fetches the distributors of one brand for the current user. The retry keeps the same brand
     * id.
     */
    private void requestDistribuidores(final String idMarca) {
        DatosDeSesion datosDeSesion = getDatosDeSession();

        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("AlertamientoBDC20Distribuidores",
                new XmlTableFilter("IdUsuario", datosDeSesion.getValue("IdUsuario")),
                new XmlTableFilter("IdMarca", idMarca));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {
                if (result.getTables().size() > 0) {

                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("AlertamientoBDC20Distribuidores".equals(result.getTables().get(i).getName())) {
                            cargarListaDistribuidores(result.getTables().get(i), idMarca);
                        }
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de distribuidores");
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(message);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDistribuidores(idMarca);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileLeadActivity.this);
            }

        });

        xmlService.execute();

        Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Rebuilds the distributor list from columns 0 and 1. A single distributor becomes the
     * distributor filter for later counter requests, while nombreDistribuidor and the title are
     * left as they are.
     */
    private void cargarListaDistribuidores(XmlObject.XmlTable table, String idMarca) {
        listaDistribuidores = new ArrayList<>();

        if (table != null) {
            if (table.getRows().size() > 0) {
                ArrayList<XmlRow> rows = table.getRows();
                for (int i = 0; i < table.getRows().size(); i++) {
                    Distribuidor distribuidor = new Distribuidor(rows.get(i).getEntry().get(0).getValue(), rows.get(i).getEntry().get(1).getValue());
                    listaDistribuidores.add(distribuidor);
                }
                if (listaDistribuidores.size() == 1) {
                    idDistribuidor = listaDistribuidores.get(0).getIdDistribuidor();
                }
            }
        }
    }
}
