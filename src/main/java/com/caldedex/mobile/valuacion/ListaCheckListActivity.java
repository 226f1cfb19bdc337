/*
 * Base for the check-list list screens. A subclass calls iniciarLista first, because it looks up
 * the views that leerLista later fills. leerLista then fetches one named table through XMLService
 * with the given filters. On success, the matching table's rows go to the subclass's cargarLista,
 * whose adapter fills the fixed-header table, or the empty notice shows when there are no rows. On
 * failure, an alert offers to run the caller's retry. restarDiasFecha builds date-window bounds.
 */
package com.caldedex.mobile.valuacion;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The valuations' check list lists (legal, mechanic): the rows of one table for a date window and
 * the screen's filters, in a fixed-header table, or the empty notice when there are none.
 */
public abstract class ListaCheckListActivity extends GlobalActivity {

    /**
     * Set in iniciarLista; subclasses read profile and user ids from it when they build request
     * filters.
     */
    protected DatosDeSesion sesion;
    protected Locale locMEX = new Locale("es", "MX");
    protected TextView filtroInicial, filtroEstatus;
    private TableFixHeaders tableFixHeaders;
    private FrameLayout divNoNotif;

    /**
     * The bar, the layout, the user's data (DatosDeSesion) and the list's views.
     */
    protected void iniciarLista(String titulo, int layout) {
        barraPersonalizada(titulo, layout);
        sesion = getDatosDeSession();
        // These fields stay null until this runs, so leerLista must not be called before
        // iniciarLista.
        filtroInicial = findViewById(R.id.filtroInicial);
        filtroEstatus = findViewById(R.id.filtroEstatus);
        tableFixHeaders = findViewById(R.id.table);
        divNoNotif = findViewById(R.id.divNoNotifVacio);
    }

    /**
     * The table's adapter for the rows read, one item a row.
     */
    protected abstract TableAdapter cargarLista(ArrayList<XmlRow> rows);

    /**
     * Reads the list's table with the filters and shows its rows; a failed read offers reintento.
     */
    protected void leerLista(final String tabla, final Runnable reintento, XmlTableFilter... filtros) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable(tabla, filtros);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only the returned table whose name equals tabla is used. If none matches, the
                // table and notice keep their previous state and only the progress dialog closes.
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if (tabla.equals(xmlObject.getTables().get(i).getName())) {
                        ArrayList<XmlRow> rows = xmlObject.getTables().get(i).getRows();
                        tableFixHeaders.setAdapter(cargarLista(rows));
                        // The notice and the table are always set opposite to each other: zero
                        // rows shows the notice and hides the table, one or more rows do the
                        // reverse.
                        divNoNotif.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        tableFixHeaders.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String s) {
                dismissProgressDialog();
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(s);
                // The retry is whatever Runnable the subclass passed; the legal list passes its
                // own request method, so a retry reloads with the filters current at that moment.
                failedAlert.setFailedAlertListener(() -> reintento.run());
                failedAlert.generate(ListaCheckListActivity.this);
            }
        });
        // The dialog opened here is closed in both the success and the failure callback.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(getClass().getSimpleName(), "<-- XML " + tabla + " -->");
        Log.i(getClass().getSimpleName(), xmlService.getXml());
    }

    /**
     * Calendar.add on DAY_OF_YEAR carries across month and year boundaries, so 7 days before the
     * 3rd of a month lands in the previous month; the result is formatted with the Mexican locale.
     */
    protected String restarDiasFecha(Date fecha, int dias, String formato) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, -dias);
        return new SimpleDateFormat(formato, locMEX).format(calendar.getTime());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
