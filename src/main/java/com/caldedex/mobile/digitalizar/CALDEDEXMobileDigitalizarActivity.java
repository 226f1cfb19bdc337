/*
 * Shows the documents still waiting to be digitalized and opens the capture screen for the one the
 * user taps. onCreate reads an optional prospect id from the intent extras, wires the list and
 * starts the load. requestListaProspectos records the stage and calls requestListaDocumentos,
 * which builds a read request with filters chosen from that id and the session data, then runs it
 * asynchronously. The success callback hands the matching result table to cargarLista, which turns
 * each row into a ProspectoItem in listaProspectos, the same list the click handler indexes into.
 * The refresh menu item, a RESULT_OK from a child activity and the retry offered on failure all
 * rerun the load.
 */
package com.caldedex.mobile.digitalizar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.list.ProspectoItem;

import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileDigitalizarActivity extends GlobalActivity
{
    private final String TAG = "CALDEDEXMobileDigitalizarActivity";
    /**
     * Stages of the screen's work; only the prospect load exists, and it is recorded in momento
     * before each load started from requestListaProspectos.
     */
    private enum MomentosCALDEDEXMobileDigitalizar
    {
        CargaProspectos
    }
    private MomentosCALDEDEXMobileDigitalizar momento;
    /**
     * Rows of the last successful load, in display order; the adapter is built on this list and
     * the click handler indexes it, so a tapped position maps straight to an item here.
     */
    private List<ProspectoItem> listaProspectos;
    private ListView lvProspectos;
    private ProgressDialog pd;
    /**
     * titulo is hidden after every load result, and noInformacion is shown only when the load
     * brings back no tables or no rows.
     */
    TextView titulo, noInformacion;

    //IdProspecto si se busca por prospecto, null si es un listado general
    private String idProspecto;

    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        barraPersonalizada("Documentos por digitalizar", R.layout.sicopmobiledigitalizaractivity);

        // Extras are absent when the screen is opened without a prospect, which leaves idProspecto
        // null and selects the general listing.
        Bundle extras = getIntent().getExtras();

        if(extras  != null)
        {
           idProspecto =  extras.getString("idProspecto");
        }

        // The views must be bound before the request starts, because its callbacks change their
        // visibility and set the adapter.
        inicializarListaProspectos();
        requestListaProspectos();
    }

    private void
    inicializarListaProspectos()
    {
        titulo = findViewById(R.id.titulo);
        noInformacion = findViewById(R.id.noInformacion);

        lvProspectos = (ListView) findViewById(R.id.prospectosList);
        // Tapping a row passes that ProspectoItem to the capture screen and closes this list.
        lvProspectos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ProspectoItem prospecto = listaProspectos.get(position);

                Intent i = new Intent(getApplicationContext(),
                        CALDEDEXMobileDigitalizarProspectoActivity.class);

                i.putExtra("prospecto", prospecto);
                // The result is set before finish so the activity that opened this list receives
                // RESULT_OK.
                setResult(RESULT_OK, null);
                startActivityForResult(i, 1);
                finish();
            }
        });
    }

    private void
    requestListaProspectos()
    {
        // The retry path on failure calls requestListaDocumentos directly and leaves momento as it
        // is.
        momento = MomentosCALDEDEXMobileDigitalizar.CargaProspectos;
        requestListaDocumentos();
    }

    private void requestListaDocumentos()
    {
        // The session supplies the user id used as the IdEjecutivo filter and the profile that
        // decides whether that filter applies.
        DatosDeSesion datos = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter cumplida = new XmlTableFilter("Cumplida", "1900-01-01 00:00:00.0");
        XmlTableFilter idEjecutivo = new XmlTableFilter("IdEjecutivo", datos.getValue("IdUsuario"));

        // With a prospect id, rows are limited to that prospect, the Cumplida value and the
        // current executive; without one, a profile other than "1" keeps the Cumplida and
        // executive filters, and profile "1" keeps only Cumplida. For example, IdPerfil "3" with
        // no extra sends two filters.
        if (idProspecto != null){
            xmlService.initTable("DocumentosPendientesDeDigitalizar",
                    new XmlTableFilter("IdProspecto", idProspecto),
                    cumplida,
                    idEjecutivo);
        }else if (!datos.getValue("IdPerfil").equals("1"))
            xmlService.initTable("DocumentosPendientesDeDigitalizar",
                    cumplida,
                    idEjecutivo);
        else {
            xmlService.initTable("DocumentosPendientesDeDigitalizar",
                    cumplida);
        }

        // Callbacks of the asynchronous request; each result path closes the progress dialog
        // before touching the views.
        xmlService.setExecuteListener(new SICOProcessRequest()
        {
            @Override
            public void
            onSuccessfulRequest(XmlObject xobj)
            {
                dismissProgressDialog();

                int rootObjectCount = xobj.getTables().size();

                // No tables at all shows the empty message in place of the list; tables that are
                // present but none named DocumentosPendientesDeDigitalizar leave the screen
                // unchanged.
                if(rootObjectCount > 0)
                {
                    for (int i = 0; i < xobj.getTables().size(); ++i)
                    {
                        if ("DocumentosPendientesDeDigitalizar".equals(xobj.getTables().get(i).getName()))
                        {
                            cargarLista(xobj.getTables().get(i));
                        }
                    }
                }else {
                    titulo.setVisibility(View.GONE);
                    lvProspectos.setVisibility(View.GONE);
                    noInformacion.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccessfulRequest()
            {
                //no hacemos nada
            }

            @Override
            public void
            onFailedRequest(String errorMessage)
            {
                dismissProgressDialog();
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                // Retrying from the alert reruns the same request with the same filters.
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
                {
                    @Override
                    public void onConnectionReady()
                    {
                        requestListaDocumentos();
                    }
                });
                failedAlert.generate(CALDEDEXMobileDigitalizarActivity.this);
            }
        });


        // The dialog is opened right before execute and closed by whichever callback runs.
        initProgressDialog("Cargando Datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML LISTA DOCUMENTOS POR DIGITALIZAR -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds listaProspectos from the table rows and shows them, or shows the empty message when
     * the table has no rows.
     */
    private void
    cargarLista( XmlObject.XmlTable lista)
    {

        // Also closes the progress indicator held by the base class, if one is set.
        if(progress != null)
            progress.dismiss();

        ArrayList<XmlRow> rows = lista.getRows();
        // A fresh list on every load, so a refresh replaces the previous rows instead of adding to
        // them.
        listaProspectos = new ArrayList<>();

        if(rows.size() > 0) {
            titulo.setVisibility(View.GONE);
            lvProspectos.setVisibility(View.VISIBLE);
            noInformacion.setVisibility(View.GONE);

            ProspectoItem prospecto;

            for (int i = 0; i < lista.getRows().size(); i++) {
                String nombre = "";
                String documento = "";
                String ejecutivo = "";
                String fechaSeguimiento = "";
                String horaSeguimiento = "";
                String idSeguimiento = "";

                // Columns are read by position, so each row needs at least ten entries: 0 name, 1
                // document, 5 executive, 3 and 4 follow-up date and time, 9 follow-up id. A null
                // value becomes an empty string.
                if (rows.get(i).getEntry().get(0).getValue() != null) {
                    nombre = rows.get(i).getEntry().get(0).getValue();
                }

                if (rows.get(i).getEntry().get(1).getValue() != null) {
                    documento = rows.get(i).getEntry().get(1).getValue();
                }

                if (rows.get(i).getEntry().get(5).getValue() != null) {
                    ejecutivo = rows.get(i).getEntry().get(5).getValue();
                }

                if (rows.get(i).getEntry().get(3).getValue() != null) {
                    fechaSeguimiento = rows.get(i).getEntry().get(3).getValue();
                }

                if (rows.get(i).getEntry().get(4).getValue() != null) {
                    horaSeguimiento = rows.get(i).getEntry().get(4).getValue();
                }

                if (rows.get(i).getEntry().get(9).getValue() != null) {
                    idSeguimiento = rows.get(i).getEntry().get(9).getValue();
                }
                prospecto = new ProspectoItem(nombre, documento, ejecutivo, fechaSeguimiento, horaSeguimiento, idSeguimiento);
                listaProspectos.add(prospecto);
            }

            // The adapter draws each item with its own row layout.
            DigitalizarAdapter docAdapter = new DigitalizarAdapter(this, R.layout.sicopmobiledigitalizaractivity, R.id.prospectosList, listaProspectos);
            lvProspectos.setAdapter(docAdapter);
        }else{
            titulo.setVisibility(View.GONE);
            lvProspectos.setVisibility(View.GONE);
            noInformacion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean
    onCreateOptionsMenu(Menu menu)
    {
        // The refresh item, id 0, is added after inflating the menu resource and is shown in the
        // action bar when there is room.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        MenuItem refrescar = menu.add(Menu.NONE, 0, 1, "Refrescar");
        refrescar.setIcon(changeDrawableGreen(R.drawable.sync));
        refrescar.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // Id 0 is the Refrescar item added in onCreateOptionsMenu.
            case 0:
                requestListaProspectos();
                break;

            // The action bar's up arrow behaves like Back.
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
        }

        // Every item counts as handled, including ones matched by neither case.
        return true;
    }

    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from a child reloads the list; any other result leaves it as it is.
        if(resultCode == RESULT_OK)
            requestListaProspectos();
    }

    @Override
    public void
    onBackPressed()
    {
        // Back always reports RESULT_OK and closes, without calling the base handler.
        setResult(RESULT_OK);
        finish();
    }
}
