/*
 * Shows an administrator's prospect auctions in an expandable list of up to four groups, filtered
 * by a date range. inicializar sets up the views, the empty containers and the default range
 * (first of the current month at midnight through today at 23:59:59). requestSubastas then asks
 * the server for three tables. The success callback routes each table by name to a loader that
 * keeps rows inside the range and appends one title, one row list and one count per group to the
 * shared containers; the assigned-auctions loader fills two groups and builds the adapter. A
 * confirmed date dialog or the clear button empties the containers and re-requests, while the
 * refresh item and a confirmed reassignment restart the activity.
 */
package com.caldedex.mobile.subasta;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.subasta.adapter.CustomExpandableListAdapter;
import com.caldedex.mobile.subasta.modelo.ProspectoSubasta;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives callbacks from both dialogs it opens: a confirmed reassignment restarts the screen, and
 * a confirmed date range re-runs the query with new bounds.
 */
@SuppressLint("SimpleDateFormat")
public class CaldedexMobileSubastaAdministrador extends GlobalActivity implements
        ReasignacionDialog.DialogListener,
        FiltroFechasDialog.DialogListener {

    /**
     * dateInicioFecha and dateFinFecha bound the filter window (each loader decides whether an end
     * is included); the other three hold the date parsed from the row being examined and are
     * overwritten row by row.
     */
    Date dateInicioFecha, dateFinFecha, dateInicioSer, dateFinSer, dateAsignacionFecha;

    /**
     * Per-group counts as text, each appended to cantidad right after its group's title is added.
     */
    String noActivas, noVencidas, noAsignadas, noAsignadas2;

    CustomExpandableListAdapter adapterSubasta;

    FiltroFechasDialog dialogFiltro;
    /**
     * Parallel lists: the title and the count at index i describe the same group, so each loader
     * that receives a table adds one title and one count per group, even when the table is empty.
     */
    List<String> expandableListTitle, cantidad;
    /**
     * Rows per group keyed by the group title; vaciarContenedores makes this a LinkedHashMap, so
     * iteration follows insertion order.
     */
    Map<String, List<ProspectoSubasta>> Collection;
    ExpandableListView expandableListSubasta;
    /**
     * Scratch list reassigned to a fresh ArrayList before each group is filled, so no two entries
     * in Collection share a list object.
     */
    ArrayList<ProspectoSubasta> arrayList;
    /**
     * Copy of the tapped row handed to ReasignacionDialog; only the columns that dialog is given
     * are carried over.
     */
    ProspectoSubasta prospectoSubasta;

    /**
     * fInicio is the start day as dd-MM-yyyy text (with a trailing space when set by
     * cargarFechas); fFin is the end day with 23:59:59 appended; fFin1 is the end day without a
     * time, and is what the filter dialog is preloaded with.
     */
    private String fInicio, fFin, fFin1;
    private TextView tvFechaFinCS, tvFechaInicioCS;
    private ImageView btnLimpiar;

    DatosDeSesion sesion;

    /**
     * contador counts kept rows for whichever loader is running and is reset by each; contador2
     * counts only the Subastas Asignadas group.
     */
    int contador;
    int contador2;
    /**
     * Null until habilitarLimpiarFiltro sets it true; nothing in this class sets it back to false.
     */
    Boolean filtro;
    Bundle extras;

    /*ALERTAS*/
    String idProspectoLeadRechazado;
    int conuntProspectoLeadRechazado;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Subasta de Prospectos", R.layout.sicopmobilesubastaadministrador);
        sesion = getDatosDeSession();
        Intent intent = getIntent();

        // The id of a rejected lead, when present, is later used to mark that row in the expired
        // group, scroll to it and open that group.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            idProspectoLeadRechazado = extras.getString("idProspecto");
        }

        // inicializar must run first: it creates the containers that the response handlers append
        // to and sets the date bounds they compare against.
        inicializar();
        requestSubastas();
    }

    /**
     * Método que nos permite cargar todas las funciones iniciales
     */
    public void inicializar(){

        btnLimpiar = (ImageView) findViewById(R.id.btnLimpiar);
        ImageView btnFiltrar = (ImageView) findViewById(R.id.btnFiltrar);
        btnFiltrar.clearColorFilter();
        btnFiltrar.setColorFilter(Color.parseColor("#FFFFFF"));

        tvFechaFinCS = (TextView) findViewById(R.id.tvFechaFinCS);
        tvFechaInicioCS = (TextView) findViewById(R.id.tvFechaInicioCS);

        expandableListSubasta = (ExpandableListView) findViewById(R.id.elvSubasta);

        // The dialog is preloaded with the current start and end day; its result comes back
        // through onDialogPositiveClick(FiltroFechasDialog).
        btnFiltrar.setOnClickListener(clickedView -> {
            dialogFiltro = new FiltroFechasDialog();
            dialogFiltro.setfInicio(fInicio);
            dialogFiltro.setfFin(fFin1);
            dialogFiltro.show(getSupportFragmentManager(),"Búsqueda");
            dialogFiltro.setCancelable(false);
        });

        // On this first call fInicio and fFin are still null, so both checks short-circuit before
        // the null filtro would be unboxed, and the default range is set.
        cargarFechas();
        inhabilitarLimpiarFiltro();
        // The handler also checks isEnabled, so taps do nothing until a filter has been applied;
        // clearing empties the containers, re-requests, restores the default month-to-today range
        // and greys the button again.
        btnLimpiar.setOnClickListener(clickedView -> {
            if (btnLimpiar.isEnabled()) {
                vaciarContenedores();
                requestSubastas();
                cargarFechas();
                inhabilitarLimpiarFiltro();
            }
        });

        // The containers must exist before the response arrives, because the loaders only append
        // to them.
        vaciarContenedores();

    }

    /**
     * Builds one request for three tables, each filtered by IdPerfil 1 and the session's
     * IdUsuario, and hands each returned table to its loader by name.
     */
    private void requestSubastas() {

        XMLService XMLService = initXMLService(this,"read.xml", true);
        XmlTableFilter XmlTableFilter = new XmlTableFilter("IdPerfil", "1");
        XmlTableFilter XmlTableFilter2 = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XMLService.initTable("SubastasActivas", XmlTableFilter, XmlTableFilter2);
        XMLService.initTable("SubastasVencidas", XmlTableFilter, XmlTableFilter2);
        XMLService.initTable("SubastasAsignadas", XmlTableFilter, XmlTableFilter2);

        XMLService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {

                // The progress dialog is also dismissed by each loader when progress is set.
                dismissProgressDialog();

                // Tables are handled in the order the response lists them; names other than the
                // three requested fall through the switch and are ignored.
                if (result.getTables().size() > 0){
                    for(int i = 0; i < result.getTables().size(); i++) {
                        switch (result.getTables().get(i).getName()) {
                            case "SubastasActivas":
                                cargarSubastasActivas(result.getTables().get(i));
                                break;

                            case "SubastasVencidas":
                                cargarSubastasVencidas(result.getTables().get(i));
                                break;

                            case "SubastasAsignadas":
                                cargarSubastasAsignadas(result.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failAlert = new CALDEDEXFailedAlert(errorMessage);

                // Retrying re-sends the same three-table request with the same filters.
                failAlert.setFailedAlertListener(() -> requestSubastas());

                failAlert.generate(CaldedexMobileSubastaAdministrador.this);

            }
        });
        XMLService.execute();
        // The progress dialog opens after execute; the success handler and the loaders close it.
        initProgressDialog("Cargando...");

        // Writes the generated request XML to standard output.
        System.out.println("<-- XML Subastas -->");
        System.out.println(XMLService.getXml());
    }

    /**
     * Fills Subastas Vigentes. Columns are read by position: 0 IdProspecto, 1 Prospecto, 2
     * AutoInteres, 3 start, 4 Observaciones, 5 end; a row is kept when its end date lies inside
     * the window with both ends included.
     */
    private void cargarSubastasActivas(XmlObject.XmlTable xmlResults) {

        if(xmlResults != null) {

            ArrayList<XmlRow> xmlRowList = xmlResults.getRows();

            if(progress != null) {
                progress.dismiss();
            }

            arrayList = new ArrayList<>();

            if (xmlRowList.size() > 0){

                contador = 0;
                expandableListTitle.add("Subastas Vigentes");

                for (int i = 0; i < xmlRowList.size(); i++) {

                    // Dates are parsed as yyyy-MM-dd HH:mm:ss; if parsing throws, the stack trace
                    // is printed and the field keeps its previous value.
                    String fin = xmlRowList.get(i).getEntry().get(5).getValue();
                    String inicio = xmlRowList.get(i).getEntry().get(3).getValue();
                    SimpleDateFormat formatoFechaHora1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    try {
                        dateInicioSer = formatoFechaHora1.parse(inicio);
                        dateFinSer = formatoFechaHora1.parse(fin);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Date.compareTo yields -1, 0 or 1, so the test keeps end >= dateInicioFecha
                    // and end <= dateFinFecha. Example: with the default window, an end at today
                    // 23:59:59 is kept and one a second later is not.
                    int comparacion1 = dateFinSer.compareTo(dateInicioFecha);
                    int comparacion2 = dateFinSer.compareTo(dateInicioFecha);
                    int comparacion3 = dateFinSer.compareTo(dateFinFecha);
                    int comparacion4 = dateFinSer.compareTo(dateFinFecha);

                    if((comparacion1==1||comparacion2==0) && (comparacion3==-1||comparacion4==0)) {

                        ProspectoSubasta prospecto = new ProspectoSubasta();

                        // Null cells become empty strings, so each field is set to a non-null
                        // value.
                        prospecto.setIdProspecto(xmlRowList.get(i).getEntry().get(0).getValue() != null ? xmlRowList.get(i).getEntry().get(0).getValue() : "");
                        prospecto.setProspecto(xmlRowList.get(i).getEntry().get(1).getValue() != null ? xmlRowList.get(i).getEntry().get(1).getValue() : "");
                        prospecto.setAutoInteres(xmlRowList.get(i).getEntry().get(2).getValue() != null ? xmlRowList.get(i).getEntry().get(2).getValue() : "");
                        prospecto.setFechaInicioSubasta(xmlRowList.get(i).getEntry().get(3).getValue() != null ? xmlRowList.get(i).getEntry().get(3).getValue() : "");
                        prospecto.setObservaciones(xmlRowList.get(i).getEntry().get(4).getValue() != null ? xmlRowList.get(i).getEntry().get(4).getValue() : "");
                        prospecto.setFechaFinSubasta(xmlRowList.get(i).getEntry().get(5).getValue() != null ? xmlRowList.get(i).getEntry().get(5).getValue() : "");

                        arrayList.add(prospecto);

                        contador++;

                    }

                }

                Collection.put("Subastas Vigentes", arrayList);

            }else{

                // An empty table still adds the title, an empty list and a count of 0, keeping
                // titles and counts aligned with the adapter's group positions.
                expandableListTitle.add("Subastas Vigentes");
                arrayList = new ArrayList<>();
                contador = 0;
                Collection.put("Subastas Vigentes", arrayList);

            }

            // The count is the number of rows that passed the date test, not the number received.
            noActivas = String.valueOf(contador);
            cantidad.add(noActivas);

        }

    }

    /**
     * Fills Subastas Vencidas. Here column 4 is the end date and 5 the observations, the reverse
     * of the active table; a row is kept when its end is at or after the window start and strictly
     * before dateFinFecha.
     */
    private void cargarSubastasVencidas(XmlObject.XmlTable xmlResults) {

        if(xmlResults != null) {

            ArrayList<XmlRow> xmlRowList = xmlResults.getRows();

            if(progress != null) {
                progress.dismiss();
            }

            arrayList = new ArrayList<>();

            if (xmlRowList.size() > 0){

                contador = 0;
                expandableListTitle.add("Subastas Vencidas");

                for(int i = 0; i < xmlRowList.size(); i++) {

                    String fin = xmlRowList.get(i).getEntry().get(4).getValue();
                    SimpleDateFormat formatoFechaHora1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    try {
                        dateFinSer = formatoFechaHora1.parse(fin);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Example: with the window ending today 23:59:59, an end at exactly that
                    // second is dropped here, although the active group would keep it.
                    int comparacion3 = dateFinSer.compareTo(dateInicioFecha);
                    int comparacion4 = dateFinSer.compareTo(dateInicioFecha);
                    int comparacion5 = dateFinSer.compareTo(dateFinFecha);

                    if((comparacion3==1||comparacion4==0) && (comparacion5==-1)) {

                        ProspectoSubasta prospecto = new ProspectoSubasta();

                        prospecto.setIdProspecto(xmlRowList.get(i).getEntry().get(0).getValue() != null ? xmlRowList.get(i).getEntry().get(0).getValue() : "");
                        prospecto.setProspecto(xmlRowList.get(i).getEntry().get(1).getValue() != null ? xmlRowList.get(i).getEntry().get(1).getValue() : "");
                        prospecto.setAutoInteres(xmlRowList.get(i).getEntry().get(2).getValue() != null ? xmlRowList.get(i).getEntry().get(2).getValue() : "");
                        prospecto.setFechaInicioSubasta(xmlRowList.get(i).getEntry().get(3).getValue() != null ? xmlRowList.get(i).getEntry().get(3).getValue() : "");
                        prospecto.setFechaFinSubasta(xmlRowList.get(i).getEntry().get(4).getValue() != null ? xmlRowList.get(i).getEntry().get(4).getValue() : "");
                        prospecto.setObservaciones(xmlRowList.get(i).getEntry().get(5).getValue() != null ? xmlRowList.get(i).getEntry().get(5).getValue() : "");

                        arrayList.add(prospecto);

                        contador++;
                        //alerta lead rechazado
                        if(idProspectoLeadRechazado != null && idProspectoLeadRechazado.equals(prospecto.getIdProspecto())){
                            // The flag is set after the row was added, but the list holds this
                            // same object, so the mark is seen by the adapter.
                            prospecto.setProspectoRechazado("1");
                            // contador was already incremented, so the position passed is the
                            // 1-based index of this row among the kept rows: the third kept row
                            // scrolls to 3.
                            CALDEDEXMobileVisitasActivity.smoothScrollToPositionFromTop(expandableListSubasta, contador);
                        }else {
                            // Each other kept row is explicitly marked "0".
                            prospecto.setProspectoRechazado("0");
                        }

                    }
                }
                Collection.put("Subastas Vencidas", arrayList);

            }else{
                expandableListTitle.add("Subastas Vencidas");
                arrayList = new ArrayList<>();
                contador = 0;
                Collection.put("Subastas Vencidas", arrayList);
            }
            noVencidas = String.valueOf(contador);
            cantidad.add(noVencidas);

        }

    }

    /**
     * Splits the assigned-auctions table into two groups, one pass each: Subastas Ganadas for rows
     * whose column 7 is "0" and Subastas Asignadas for rows where it is "1"; both keep only rows
     * whose assignment date in column 4 is strictly inside the window. It then builds the adapter
     * and click handling, so this is the step that makes the list visible.
     */
    private void cargarSubastasAsignadas(XmlObject.XmlTable xmlResults) {

        if(xmlResults != null) {

            ArrayList<XmlRow> xmlRowList = xmlResults.getRows();

            if(progress != null) {
                progress.dismiss();
            }

            arrayList = new ArrayList<>();

            if (xmlRowList.size() > 0) {

                contador = 0;
                expandableListTitle.add("Subastas Ganadas");

                for (int i = 0; i < xmlRowList.size(); i++) {

                    String asignacion = xmlRowList.get(i).getEntry().get(4).getValue();

                    SimpleDateFormat formatoFechaHora1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    try {
                        dateAsignacionFecha = formatoFechaHora1.parse(asignacion);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Both comparisons are strict: an assignment at exactly the window start or
                    // exactly dateFinFecha falls in neither group.
                    int comparacion5 = dateAsignacionFecha.compareTo(dateInicioFecha);
                    int comparacion6 = dateAsignacionFecha.compareTo(dateFinFecha);

                    if((comparacion5 == 1) && (comparacion6 == -1)){

                        // A null column 7 becomes "" here, so such a row matches neither "0" nor
                        // "1" and is left out of both groups, even though setAsignadoManualmente
                        // would default it to "0".
                        String asignacion2 = xmlRowList.get(i).getEntry().get(7).getValue() != null ? xmlRowList.get(i).getEntry().get(7).getValue() : "";

                        if(asignacion2.equals("0")) {

                            if (!asignacion2.equals("")) {

                                ProspectoSubasta prospecto = new ProspectoSubasta();

                                prospecto.setIdProspecto(xmlRowList.get(i).getEntry().get(0).getValue() != null ? xmlRowList.get(i).getEntry().get(0).getValue() : "");
                                prospecto.setProspecto(xmlRowList.get(i).getEntry().get(1).getValue() != null ? xmlRowList.get(i).getEntry().get(1).getValue() : "");
                                prospecto.setAutoInteres(xmlRowList.get(i).getEntry().get(2).getValue() != null ? xmlRowList.get(i).getEntry().get(2).getValue() : "");
                                prospecto.setFechaInicioSubasta(xmlRowList.get(i).getEntry().get(3).getValue() != null ? xmlRowList.get(i).getEntry().get(3).getValue() : "");
                                prospecto.setFechaAsignacion(xmlRowList.get(i).getEntry().get(4).getValue() != null ? xmlRowList.get(i).getEntry().get(4).getValue() : "");
                                prospecto.setIdEjecutivoAsignado(xmlRowList.get(i).getEntry().get(5).getValue() != null ? xmlRowList.get(i).getEntry().get(5).getValue() : "");
                                prospecto.setEjecutivoAsignado(xmlRowList.get(i).getEntry().get(6).getValue() != null ? xmlRowList.get(i).getEntry().get(6).getValue() : "");
                                prospecto.setAsignadoManualmente(xmlRowList.get(i).getEntry().get(7).getValue() != null ? xmlRowList.get(i).getEntry().get(7).getValue() : "0");
                                prospecto.setAsignadoPor(xmlRowList.get(i).getEntry().get(8).getValue() != null ? xmlRowList.get(i).getEntry().get(8).getValue() : "");
                                prospecto.setObservaciones(xmlRowList.get(i).getEntry().get(9).getValue() != null ? xmlRowList.get(i).getEntry().get(9).getValue() : "");
                                prospecto.setFechaConfirmacion(xmlRowList.get(i).getEntry().get(10).getValue() != null ? xmlRowList.get(i).getEntry().get(10).getValue() : "");
                                prospecto.setConfirmado(xmlRowList.get(i).getEntry().get(11).getValue() != null ? xmlRowList.get(i).getEntry().get(11).getValue() : "");
                                // Column 12 is not read; columns 13 to 16 fill the elapsed days,
                                // hours, minutes and seconds.
                                prospecto.setDiasTranscurridos(xmlRowList.get(i).getEntry().get(13).getValue() != null ? xmlRowList.get(i).getEntry().get(13).getValue() : "");
                                prospecto.setHorasTranscurridas(xmlRowList.get(i).getEntry().get(14).getValue() != null ? xmlRowList.get(i).getEntry().get(14).getValue() : "");
                                prospecto.setMinutosTranscurridos(xmlRowList.get(i).getEntry().get(15).getValue() != null ? xmlRowList.get(i).getEntry().get(15).getValue() : "");
                                prospecto.setSegundosTranscurridos(xmlRowList.get(i).getEntry().get(16).getValue() != null ? xmlRowList.get(i).getEntry().get(16).getValue() : "");

                                arrayList.add(prospecto);

                                contador++;

                            }

                        }

                    }

                }

                Collection.put("Subastas Ganadas", arrayList);

            } else {

                expandableListTitle.add("Subastas Ganadas");
                arrayList = new ArrayList<>();
                contador = 0;
                Collection.put("Subastas Ganadas", arrayList);

            }

            // The Ganadas count is appended before the second pass so cantidad stays in the same
            // order as the titles.
            noAsignadas = String.valueOf(contador);
            cantidad.add(noAsignadas);

            // Second pass over the same rows, keeping the ones with column 7 equal to "1".
            arrayList = new ArrayList<>();

            if (xmlRowList.size() > 0){

                contador2 = 0;
                expandableListTitle.add("Subastas Asignadas");

                for(int i = 0; i < xmlRowList.size(); i++) {

                    String asignacion3 = xmlRowList.get(i).getEntry().get(4).getValue();

                    SimpleDateFormat formatoFechaHora1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    try {
                        dateAsignacionFecha = formatoFechaHora1.parse(asignacion3);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    int comparacion7 = dateAsignacionFecha.compareTo(dateInicioFecha);
                    int comparacion8 = dateAsignacionFecha.compareTo(dateFinFecha);

                    if((comparacion7 == 1) && (comparacion8 == -1)) {

                        String asignacion4 = xmlRowList.get(i).getEntry().get(7).getValue() != null ? xmlRowList.get(i).getEntry().get(7).getValue() : "";

                        if (asignacion4.equals("1")) {

                            ProspectoSubasta prospecto = new ProspectoSubasta();

                            prospecto.setIdProspecto(xmlRowList.get(i).getEntry().get(0).getValue() != null ? xmlRowList.get(i).getEntry().get(0).getValue() : "");
                            prospecto.setProspecto(xmlRowList.get(i).getEntry().get(1).getValue() != null ? xmlRowList.get(i).getEntry().get(1).getValue() : "");
                            prospecto.setAutoInteres(xmlRowList.get(i).getEntry().get(2).getValue() != null ? xmlRowList.get(i).getEntry().get(2).getValue() : "");
                            prospecto.setFechaInicioSubasta(xmlRowList.get(i).getEntry().get(3).getValue() != null ? xmlRowList.get(i).getEntry().get(3).getValue() : "");
                            prospecto.setFechaAsignacion(xmlRowList.get(i).getEntry().get(4).getValue() != null ? xmlRowList.get(i).getEntry().get(4).getValue() : "");
                            prospecto.setIdEjecutivoAsignado(xmlRowList.get(i).getEntry().get(5).getValue() != null ? xmlRowList.get(i).getEntry().get(5).getValue() : "");
                            prospecto.setEjecutivoAsignado(xmlRowList.get(i).getEntry().get(6).getValue() != null ? xmlRowList.get(i).getEntry().get(6).getValue() : "");
                            prospecto.setAsignadoManualmente(xmlRowList.get(i).getEntry().get(7).getValue() != null ? xmlRowList.get(i).getEntry().get(7).getValue() : "0");
                            prospecto.setAsignadoPor(xmlRowList.get(i).getEntry().get(8).getValue() != null ? xmlRowList.get(i).getEntry().get(8).getValue() : "");
                            prospecto.setObservaciones(xmlRowList.get(i).getEntry().get(9).getValue() != null ? xmlRowList.get(i).getEntry().get(9).getValue() : "");
                            prospecto.setFechaConfirmacion(xmlRowList.get(i).getEntry().get(10).getValue() != null ? xmlRowList.get(i).getEntry().get(10).getValue() : "");
                            prospecto.setConfirmado(xmlRowList.get(i).getEntry().get(11).getValue() != null ? xmlRowList.get(i).getEntry().get(11).getValue() : "");
                            prospecto.setDiasTranscurridos(xmlRowList.get(i).getEntry().get(13).getValue() != null ? xmlRowList.get(i).getEntry().get(13).getValue() : "");
                            prospecto.setHorasTranscurridas(xmlRowList.get(i).getEntry().get(14).getValue() != null ? xmlRowList.get(i).getEntry().get(14).getValue() : "");
                            prospecto.setMinutosTranscurridos(xmlRowList.get(i).getEntry().get(15).getValue() != null ? xmlRowList.get(i).getEntry().get(15).getValue() : "");
                            prospecto.setSegundosTranscurridos(xmlRowList.get(i).getEntry().get(16).getValue() != null ? xmlRowList.get(i).getEntry().get(16).getValue() : "");

                            arrayList.add(prospecto);

                            contador2++;

                        }

                    }

                }

                Collection.put("Subastas Asignadas", arrayList);

            }else{

                expandableListTitle.add("Subastas Asignadas");
                arrayList = new ArrayList<>();
                contador2 = 0;
                Collection.put("Subastas Asignadas", arrayList);

            }

            noAsignadas2 = String.valueOf(contador2);
            cantidad.add(noAsignadas2);

            // The adapter is built only here, from what the containers hold so far; group
            // positions follow title insertion order, which is Vigentes, Vencidas, Ganadas,
            // Asignadas when the tables come back in request order.
            adapterSubasta = new CustomExpandableListAdapter(this, expandableListTitle, Collection, cantidad, expandableListSubasta);
            expandableListSubasta.setAdapter(adapterSubasta);

            //Abrir listado de vencidas.
            if(idProspectoLeadRechazado != null)
                expandableListSubasta.expandGroup(1);

            // Positions 0 and 1 open a ReasignacionDialog with status "0" or "1"; positions 2 and
            // 3 open the summary screen. Returning false leaves the list's default handling in
            // place.
            expandableListSubasta.setOnChildClickListener((parent, v,groupPosition, childPosition, id) -> {

                switch(groupPosition) {
                    case 0:
                        prospectoSubasta = new ProspectoSubasta();
                        prospectoSubasta.setStatus("0");
                        // Rows are looked up by title rather than by group position, so these
                        // strings must match the titles used by the loaders.
                        prospectoSubasta.setIdProspecto(Collection.get("Subastas Vigentes").get(childPosition).getIdProspecto());
                        prospectoSubasta.setProspecto(Collection.get("Subastas Vigentes").get(childPosition).getProspecto());
                        prospectoSubasta.setAutoInteres(Collection.get("Subastas Vigentes").get(childPosition).getAutoInteres());
                        prospectoSubasta.setFechaInicioSubasta(Collection.get("Subastas Vigentes").get(childPosition).getFechaInicioSubasta());
                        prospectoSubasta.setObservaciones(Collection.get("Subastas Vigentes").get(childPosition).getObservaciones());

                        mostrarProspecto(prospectoSubasta);
                        break;

                    case 1:
                        prospectoSubasta = new ProspectoSubasta();
                        prospectoSubasta.setStatus("1");
                        prospectoSubasta.setIdProspecto(Collection.get("Subastas Vencidas").get(childPosition).getIdProspecto());
                        prospectoSubasta.setProspecto(Collection.get("Subastas Vencidas").get(childPosition).getProspecto());
                        prospectoSubasta.setAutoInteres(Collection.get("Subastas Vencidas").get(childPosition).getAutoInteres());
                        prospectoSubasta.setFechaInicioSubasta(Collection.get("Subastas Vencidas").get(childPosition).getFechaInicioSubasta());
                        // Only the expired case carries the end date into the dialog.
                        prospectoSubasta.setFechaFinSubasta(Collection.get("Subastas Vencidas").get(childPosition).getFechaFinSubasta());
                        prospectoSubasta.setObservaciones(Collection.get("Subastas Vencidas").get(childPosition).getObservaciones());

                        mostrarProspecto(prospectoSubasta);

                        break;

                    case 2:
                        // Both assigned groups pass the same four fields to summary.
                        summary(Collection.get("Subastas Ganadas").get(childPosition).getProspecto(),
                                Collection.get("Subastas Ganadas").get(childPosition).getIdProspecto(),
                                Collection.get("Subastas Ganadas").get(childPosition).getFechaInicioSubasta(),
                                Collection.get("Subastas Ganadas").get(childPosition).getObservaciones());

                        break;

                    case 3:
                        summary(Collection.get("Subastas Asignadas").get(childPosition).getProspecto(),
                                Collection.get("Subastas Asignadas").get(childPosition).getIdProspecto(),
                                Collection.get("Subastas Asignadas").get(childPosition).getFechaInicioSubasta(),
                                Collection.get("Subastas Asignadas").get(childPosition).getObservaciones());

                        break;

                }
                return false;
            });

        }

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so RESULT_OK is set on this path too.
                onBackPressed();
                return true;

            // The "Refrescar" item is added with id Menu.NONE. Restarting the activity
            // with its own intent reloads everything and resets the date filter.
            case Menu.NONE:
                finish();
                startActivity(getIntent());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // RESULT_OK is set before the activity closes, so the caller receives it whether the user
        // leaves by back or by the home arrow.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void mostrarProspecto(ProspectoSubasta prospectoSubasta) {
        // Back presses and outside taps do not dismiss it; a positive answer arrives in
        // onDialogPositiveClick(ReasignacionDialog).
        ReasignacionDialog reasignacion = new ReasignacionDialog(prospectoSubasta);
        reasignacion.setCancelable(false);
        reasignacion.show(getSupportFragmentManager(), "Prospectos");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogPositiveClick(ReasignacionDialog dialog) {
        // Restarting with the same intent reloads all tables with fresh fields, so the date range
        // returns to its defaults while any idProspecto extra is kept.
        finish();
        startActivity(getIntent());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // The id Menu.NONE is handled in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.NONE, Menu.FIRST,"Refrescar")
                .setIcon(changeDrawableGreen(R.drawable.sync))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogPositiveClick(FiltroFechasDialog dialogFecha) {

        // Parsing dd-MM-yyyy text gives midnight of that day, so the inclusive checks accept the
        // whole chosen day and the strict ones exclude midnight itself.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        fInicio = dialogFecha.getfInicio();

        try {
            dateInicioFecha = format.parse(fInicio);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Called for its side effects on fFin and dateFinFecha; the returned string is not used
        // here.
        fechaFinalBusqueda(dialogFecha.getfFin());

        tvFechaInicioCS.setText(dialogFecha.getfInicio());
        tvFechaFinCS.setText(dialogFecha.getfFin());

        // filtro becomes true before the reload; the containers are replaced so the new response
        // builds fresh groups instead of appending to the old ones.
        habilitarLimpiarFiltro();
        vaciarContenedores();
        requestSubastas();

    }

    /**
     * Función encargada de poner en los campos de texto
     * las fecha inicial y final (máxima)
     */
    @SuppressLint("SetTextI18n")
    public void cargarFechas() {

        // The first call short-circuits on fInicio == null; the only later call in this class,
        // from the clear button, runs after habilitarLimpiarFiltro has set filtro true, so both
        // dates reset to defaults.
        if((fInicio == null) || (filtro)){

            // The format has a trailing space, which the parse accepts back, and the round trip
            // drops the time. Example: run at any hour on the 20th, the start becomes the 1st of
            // that month at 00:00:00.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy ", Locale.getDefault());
            fInicio = dateFormat.format(c.getTime());

            try {
                dateInicioFecha = dateFormat.parse(fInicio);
                System.out.println(dateInicioFecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvFechaInicioCS.setText(dateFormat.format(c.getTime()));

        } else {
            tvFechaInicioCS.setText(fInicio);
        }

        if((fFin == null) || (filtro)){

            Calendar c = Calendar.getInstance();
            // HOUR is the 12-hour field; 23 with AM_PM set to AM resolves to hour of day 23, so
            // the time becomes 23:59:59 today.
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.HOUR, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.AM_PM, Calendar.AM);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            // fFin1 is today without a time, for the filter dialog; fFin adds the time, and
            // parsing it back drops the current milliseconds, so dateFinFecha is exactly
            // 23:59:59.000.
            fFin1 =  dateFormat.format(c.getTime());
            fFin = dateFormat2.format(c.getTime());
            try {
                dateFinFecha = dateFormat2.parse(fFin);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvFechaFinCS.setText(dateFormat.format(c.getTime()));

        } else {
            tvFechaFinCS.setText(fFin);
        }

    }

    /**
     * Función encargada de transferir la fecha
     * final a un nuevo formato
     */
    public String fechaFinalBusqueda(String fecha){

        // Expects dd-MM-yyyy; text without three dash-separated numbers throws. Month 6 is stored
        // as 5 because Calendar months start at 0.
        String[] parts = fecha.split("-");
        int d = Integer.parseInt(parts[0]);
        int m = Integer.parseInt(parts[1]);
        int a = Integer.parseInt(parts[2]);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, m - 1);
        c.set(Calendar.DAY_OF_MONTH, d);
        c.set(Calendar.YEAR, a);
        // Same end-of-day setup as cargarFechas, applied to the chosen day.
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.HOUR, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.AM_PM, Calendar.AM);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // Overwrites the shared end bound; formatting and parsing back clears the milliseconds
        // left over from Calendar.getInstance.
        fFin =  dateFormat.format(c.getTime());
        try {
            dateFinFecha = dateFormat.parse(fFin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(c.getTime());

    }

    /**
     * Función que nos habilita el botón de limpiar filtro cuando se ha realizado un filtro
     */
    private void habilitarLimpiarFiltro() {
        // This is the only place filtro becomes true, which lets the clear button's later call to
        // cargarFechas reset both dates.
        btnLimpiar.setEnabled(true);
        btnLimpiar.clearColorFilter();
        btnLimpiar.setColorFilter(Color.parseColor("#FFFFFF"));
        filtro = true;
    }

    /**
     * Función que nos inhabilita el botón de limpiar filtro cuando se ha borrado el filtro
     */
    private void inhabilitarLimpiarFiltro() {
        // Leaves filtro unchanged; the disabled state and the isEnabled check in the click handler
        // keep the button inert.
        btnLimpiar.setEnabled(false);
        btnLimpiar.clearColorFilter();
        btnLimpiar.setColorFilter(Color.parseColor("#b7b8b9"));
    }

    /**
     * Función que permite vaciar los contenedores
     *  de las listas
     */
    private void vaciarContenedores(){

        // Replaced with new, empty objects; the next SubastasAsignadas load builds a new adapter
        // from them, and the LinkedHashMap keeps groups in the order they were added.
        Collection = new LinkedHashMap<>();
        expandableListTitle = new ArrayList<>();
        cantidad = new ArrayList<>();

    }

    /**
     * Opens NativeViewActivity with the four fields in a HashMap (which is serializable) under
     * "arguments", the method name "openSummary" and subasta "1", started for a result with
     * request code 1.
     */
    private void summary(String prospecto, String idProspecto, String fechaInicioSubasta, String observacioneSubasta) {

        Map<String,String> data = new HashMap<>();
        data.put("Prospecto", prospecto);
        data.put("IdProspecto", idProspecto);
        data.put("fechaInicioSubasta", fechaInicioSubasta);
        data.put("observacioneSubasta", observacioneSubasta);

        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable)data);
        intent.putExtra("methods", "openSummary");
        intent.putExtra("subasta", "1");

        startActivityForResult(intent, 1);

    }

    final String ENGINE_ID = "1";

}
