/*
 * Shows the prospects open for auction and those already assigned to the user, and lets the user
 * accept or reject a prospect. Each server exchange builds an XMLService request, runs it, and
 * handles the reply in a listener that fills a list, opens a dialog or moves to another screen. A
 * failed request shows an alert that can send the same call again. Accepting fetches the
 * prospect's phones and emails, then opens the follow-up view when the multi-follow-up flag is on,
 * or otherwise picks the contact, call or phone-choice path by how many phones came back. Dialog
 * callbacks drive the accept, reject, call and email steps, and call-state listening is set up on
 * resume.
 */
package com.caldedex.mobile.subasta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.llamada.EndCallListener;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.ProspectoSubasta;
import com.caldedex.mobile.model.Telefono;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the accept/reject answer from subastaDialog and the contact choice from
 * CaldedexMobileContactoDialogo through two onDialogPositiveClick overloads, which differ only in
 * their parameter lists.
 */
public class CaldedexMobileMenuSubasta extends GlobalActivity implements subastaDialog.DialogListener, CaldedexMobileContactoDialogo.DialogListener{

    private final String TAG = "CaldedexMobileMenuSubasta";
    /**
     * Session values from the base activity; the requests read IdUsuario, IdPerfil and
     * ProveedorTelefonico from it.
     */
    private DatosDeSesion sesion;
    private LinearLayout lista;
    /**
     * Active auctions (bound to listView4), the single lead prospect's rows, and assigned auctions
     * (bound to listView5); each list is rebuilt from scratch on every reply.
     */
    private ArrayList<ProspectoSubasta> listaProspectos, listaProspectoslead, listaProspectosHistorial;
    /**
     * Estatus holds the list kind last passed to an adapter: "0" for active, "1" for assigned.
     * idProspectoLead comes from the launching intent.
     */
    private String Estatus, idProspectoLead;
    private subastaDialog dialoglead;
    /**
     * Prospect rebuilt from the AsignarSubasta reply; it carries the phones and ids handed to the
     * call, contact or follow-up screens.
     */
    private ProspectoSubasta prospectoSubastadialog;
    /**
     * Phones of the accepted prospect whose columns were not null, in column order; the list's
     * size picks the next screen.
     */
    private ArrayList<Telefono> arrayList;
    /**
     * Ids of the current follow-up, handed to callListener when a call is set up; a successful
     * AsignarSubasta reply overwrites both.
     */
    private String IdSeguimiento = "", IdProspecto = "";
    /**
     * Set from the MultiSeguimiento flag in onCreate; when true, accepting skips the phone paths
     * and opens the native follow-up view.
     */
    private boolean flutter;
    String tipo;

    private CaldedexMobileContactoDialogo caldedexMobileContactoDialogo;

    /**
     * Request code for CALL_PHONE; onRequestPermissionsResult acts only on this code.
     */
    private static final int MY_CALL_PHONE = 0;
    /**
     * Phone number to dial, shared by the single-phone path, the choice dialog and the permission
     * callback.
     */
    private String number;
    /**
     * Created once by CallListenerOnResume and kept afterwards, so call-state listening is
     * registered a single time.
     */
    private EndCallListener callListener;
    private DatosDeSesion datosDeSesion;
    int num;
    String telefonia;

    /**
     * Each call reads the clock again; the assigned-list title calls it twice.
     */
    private static Date getFechaActual() {
        return new Date();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session is fetched first, since the notification and list requests below read it.
        sesion = getDatosDeSession();

        // These settings must be applied to CALDEDEXConstants before any XMLService is created below,
        // so every request targets the configured environment. Missing keys fall back to empty
        // strings.
        SharedPreferences sharedPreferences = getSharedPreferences("setWebServicesSettings", MODE_PRIVATE);
        String ambiente = sharedPreferences.getString("environment", "");
        String version = sharedPreferences.getString("version", "");
        String ip = sharedPreferences.getString("ip", "");

        CALDEDEXConstants.getInstance().setConstantsEnvironment(ambiente, version, ip);

        // Coming from a notification, it is marked read first; that reply can close this screen
        // for profile "1".
        if(getIntent().getStringExtra("IdNotificacion") != null) {
            requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
        }

        // Sets the layout, so findViewById below only finds the list after this call.
        barraPersonalizada("Subasta de prospecto", R.layout.activity_caldedex_mobile_menu_subasta);
        lista = (LinearLayout) findViewById(R.id.lista);

        Bundle parametros = getIntent().getExtras();
        // Any extras bundle starts the single-prospect flow; idProspecto is copied into both the
        // lead id and the follow-up id.
        if (parametros != null){
            idProspectoLead = parametros.getString("idProspecto");
            IdProspecto = parametros.getString("idProspecto");
            requestSubastasServiceProspecto();
        }

        // Loads both counters. This also runs from the Reiniciar item, from onRestart and after
        // accepting, each time sending both requests again and replacing the click listeners.
        inicializarCampos();
        // Read after the requests are sent; the flag is only consulted when an AsignarSubasta
        // reply arrives.
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");

    }

    private void inicializarCampos() {

        // Tapping the available counter shows listView4, filled by cargarSubastasActivas, and
        // hides the assigned list; a counter of zero leaves the view as it is.
        getTextView(R.id.noDisponibles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(getTextView(R.id.noDisponibles).getText().toString()) > 0) {
                    lista.setVisibility(View.VISIBLE);
                    getTextView(R.id.tituloLista).setVisibility(View.VISIBLE);
                    getTextView(R.id.tituloLista).setText(getString(R.string.labeltitulosubastasdisponibles));
                    getListView(R.id.listView5).setVisibility(View.GONE);
                    getListView(R.id.listView4).setVisibility(View.VISIBLE);
                }//Fin del if
            }
        });

        // Tapping the assigned counter shows listView5 under a title spanning from 30 days before
        // today to today.
        getTextView(R.id.noAsignados).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(getTextView(R.id.noAsignados).getText().toString()) > 0) {
                    lista.setVisibility(View.VISIBLE);
                    getTextView(R.id.tituloLista).setVisibility(View.VISIBLE);
                    SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    // restarDiasFecha with formato 0 uses the same dd-MM-yyyy pattern as formato,
                    // so both ends of the range read alike.
                    getTextView(R.id.tituloLista).setText(getString(R.string.labeltitlulosubastasasignadas
                            , restarDiasFecha(getFechaActual(), 30, 0), formato.format(getFechaActual())));
                    getListView(R.id.listView4).setVisibility(View.GONE);
                    getListView(R.id.listView5).setVisibility(View.VISIBLE);

                }//Fin del if
            }
        });

        // Both requests open the progress dialog, and each reply handles only the table named for
        // its own request.
        requestSubastasAsignadas();
        requestCamposIniciales();

    }

    private void requestCamposIniciales()
    {
        // Reads table SubastasActivas, filtered by the user's id and profile.
        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("SubastasActivas",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")));

        // The no-argument success callback is left empty in every request here; only the XmlObject
        // overload does any work.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            // Scans every returned table and hands only the one named SubastasActivas to
            // cargarSubastasActivas; a reply without that table leaves the list unchanged.
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();
                if(xmlResponse.getTables().size() > 0)
                {
                    for(int i = 0; i < xmlResponse.getTables().size(); i++)
                    {
                        if("SubastasActivas".equals(xmlResponse.getTables().get(i).getName()))
                        {
                            cargarSubastasActivas(xmlResponse.getTables().get(i));
                        }
                    }
                }
            }

            // Shows the failure alert; once the connection is reported ready, the same request is
            // sent again, with no limit on how often.
            @Override
            public void onFailedRequest(String failedResponse) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        // The progress dialog opens before execute; the reply handler calls dismissProgressDialog.
        super.initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        // Logs the request XML as it was built.
        Log.i(TAG, "<-- XML PROSPECTOS EN SUBASTA -->");
        Log.i(TAG, xmlService.getXml());

    }

    private void requestSubastasServiceProspecto()
    {
        XMLService xmlService = initXMLService(this, "read.xml", true);

        // The prospect id from the intent; it is null when the intent carried extras without
        // idProspecto.
        XmlTableFilter vFilter = new XmlTableFilter("IdProspecto", idProspectoLead);

        // SubastasServiceProspecto is filtered by user and prospect only, unlike the list reads,
        // which also pass the profile.
        xmlService.initTable("SubastasServiceProspecto",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")), vFilter);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            // Only the table named SubastasServiceProspecto is handled; cargarSubastasActivasLead
            // opens a decision dialog for each of its rows.
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();
                if(xmlResponse.getTables().size() > 0)
                {
                    for(int i = 0; i< xmlResponse.getTables().size(); i++)
                    {
                        if("SubastasServiceProspecto".equals(xmlResponse.getTables().get(i).getName()))
                        {
                            cargarSubastasActivasLead(xmlResponse.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedResponse) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestSubastasServiceProspecto();
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        xmlService.execute();

        super.initProgressDialog("Cargando...");

        Log.i(TAG, "<-- XML SubastasServiceProspecto -->");
        Log.i(TAG, xmlService.getXml());
    }

    private void requestSubastasAsignadas()
    {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter xmlTableFilter = null;
        // Telefonia is "1" when the session names a phone provider, meaning any value other than
        // null, empty or "0". For example, "3" sends "1" and "0" sends "0".
        if(sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0"))
        {
            xmlTableFilter = new XmlTableFilter("Telefonia", "1");
        } else
        {
            xmlTableFilter = new XmlTableFilter("Telefonia", "0");
        }

        // Reads SubastasAsignadas with user, profile and the Telefonia flag.
        xmlService.initTable("SubastasAsignadas",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")),
                xmlTableFilter);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            // Only the SubastasAsignadas table reaches cargarSubastasAsignadas.
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();
                if(xmlResponse.getTables().size() > 0)
                {
                    for(int i = 0; i < xmlResponse.getTables().size(); i++)
                    {
                        if("SubastasAsignadas".equals(xmlResponse.getTables().get(i).getName()))
                        {
                           cargarSubastasAsignadas(xmlResponse.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedResponse) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestSubastasAsignadas();
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        super.initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML PROSPECTOS ASIGNADOS EN SUBASTA -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds listaProspectosHistorial from SubastasAsignadas and binds it to listView5 with
     * Estatus "1".
     */
    private void cargarSubastasAsignadas(XmlObject.XmlTable result) {

        // A new list on each reply, so repeated reloads never add to rows from earlier replies.
        listaProspectosHistorial = new ArrayList<ProspectoSubasta>();

        if (result.getRows().size() > 0) {
            for (XmlRow row : result.getRows()) {
                ProspectoSubasta prospecto = new ProspectoSubasta();

                // Entries are read by fixed position, so each row needs at least 30 entries. A
                // null value becomes a single space, the same marker for a missing value that
                // requestAsignarSubasta tests its phones against.
                prospecto.setIdProspecto(row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : " ");
                prospecto.setNombre(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : " ");
                prospecto.setAutoInteres(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : " ");
                prospecto.setFechaInicioSubasta(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : " ");
                prospecto.setFechaAsignacion(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : " ");
                // Positions 5 to 8, 11 and 13 to 16 are not stored.
                prospecto.setObservaciones(row.getEntry().get(9).getValue() != null ? row.getEntry().get(9).getValue() : " ");
                prospecto.setFechaConfirmacion(row.getEntry().get(10).getValue() != null ? row.getEntry().get(10).getValue() : " ");
                prospecto.setFechaCaducidad(row.getEntry().get(12).getValue() != null ? row.getEntry().get(12).getValue() : " ");
                prospecto.setIdSeguimiento(row.getEntry().get(17).getValue() != null ? row.getEntry().get(17).getValue() : " ");
                // Phones come as number/label pairs: the even positions 18 to 26 hold numbers, and
                // the odd position after each holds its label.
                prospecto.setTelefono0(row.getEntry().get(18).getValue() != null ? row.getEntry().get(18).getValue() : " ");
                prospecto.setTelefono0L(row.getEntry().get(19).getValue() != null ? row.getEntry().get(19).getValue() : " ");
                prospecto.setTelefono1(row.getEntry().get(20).getValue() != null ? row.getEntry().get(20).getValue() : " ");
                prospecto.setTelefono1L(row.getEntry().get(21).getValue() != null ? row.getEntry().get(21).getValue() : " ");
                prospecto.setTelefono2(row.getEntry().get(22).getValue() != null ? row.getEntry().get(22).getValue() : " ");
                prospecto.setTelefono2L(row.getEntry().get(23).getValue() != null ? row.getEntry().get(23).getValue() : " ");
                prospecto.setTelefono3(row.getEntry().get(24).getValue() != null ? row.getEntry().get(24).getValue() : " ");
                prospecto.setTelefono3L(row.getEntry().get(25).getValue() != null ? row.getEntry().get(25).getValue() : " ");
                prospecto.setTelefono4(row.getEntry().get(26).getValue() != null ? row.getEntry().get(26).getValue() : " ");
                prospecto.setTelefono4L(row.getEntry().get(27).getValue() != null ? row.getEntry().get(27).getValue() : " ");

                prospecto.setEmail(row.getEntry().get(28).getValue() != null ? row.getEntry().get(28).getValue() : " ");
                prospecto.setEmailOficina(row.getEntry().get(29).getValue() != null ? row.getEntry().get(29).getValue() : " ");

                listaProspectosHistorial.add(prospecto);
            }
        }else if(result.getRows().size() <= 0) {
            getTextView(R.id.noAsignados).setTextColor(Color.GRAY);
            lista.setVisibility(View.GONE);
        }

        if (progress != null)
            progress.dismiss();

        // Estatus tells ProspectoAdapterSubasta which list it draws; "1" is the assigned list.
        Estatus = "1";
        // The counter text is formatted from the list size, and the click handler in
        // inicializarCampos parses it back with Integer.parseInt, so the text must stay a plain
        // number.
        getTextView(R.id.noAsignados).setText(getString(R.string.labelmenusubasta, listaProspectosHistorial.size()));

        // Blue marks a non-empty, tappable counter; grey marks an empty one.
        if (listaProspectosHistorial.size() <= 0) {
            getTextView(R.id.noAsignados).setTextColor(Color.GRAY);
            lista.setVisibility(View.GONE);
        }else{
            getTextView(R.id.noAsignados).setTextColor(Color.BLUE);
            getTextView(R.id.tituloLista).setVisibility(View.VISIBLE);
        }

        ProspectoAdapterSubasta adapter1 = new ProspectoAdapterSubasta(this, R.id.listView5, listaProspectosHistorial, Estatus);
        getListView(R.id.listView5).setAdapter(adapter1);

    }

    /**
     * Rebuilds listaProspectos from SubastasActivas, sets the available counter to the row count
     * and binds listView4 with Estatus "0".
     */
    private void cargarSubastasActivas(XmlObject.XmlTable result) {

        listaProspectos = new ArrayList<ProspectoSubasta>();

        getTextView(R.id.noDisponibles).setText(getString(R.string.labelmenusubasta, result.getRows().size()));
        if (result.getRows().size() > 0) {
            getTextView(R.id.noDisponibles).setTextColor(Color.BLUE);
            getTextView(R.id.tituloLista).setVisibility(View.VISIBLE);
            for (XmlRow row : result.getRows()) {
                ProspectoSubasta prospecto = new ProspectoSubasta();

                // Active rows are read at five positions only, feeding IdProspecto, Nombre,
                // AutoInteres, FechaInicioSubasta and Observaciones; null values become the
                // single-space marker.
                prospecto.setIdProspecto(row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : " ");
                prospecto.setNombre(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : " ");
                prospecto.setAutoInteres(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : " ");
                prospecto.setFechaInicioSubasta(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : " ");
                prospecto.setObservaciones(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : " ");

                listaProspectos.add(prospecto);
            }
        }
        else {
            // With no rows, the counter turns grey and the list container is hidden, even if the
            // assigned list was showing.
            getTextView(R.id.noDisponibles).setTextColor(Color.GRAY);
            lista.setVisibility(View.GONE);
        }

        if (progress != null)
            progress.dismiss();

        Estatus = "0";
        ProspectoAdapterSubasta adapter = new ProspectoAdapterSubasta(this, R.id.listView4, listaProspectos, Estatus);
        getListView(R.id.listView4).setAdapter(adapter);
    }

    /**
     * Handles the single-prospect lookup. Each row becomes a ProspectoSubasta and opens a decision
     * dialog; no rows means the prospect is no longer offered.
     */
    private void cargarSubastasActivasLead(XmlObject.XmlTable result) {

        System.out.println("Entro Lead");
        listaProspectoslead = new ArrayList<ProspectoSubasta>();

        if (result.getRows().size() > 0) {
            for (XmlRow row : result.getRows()) {
                ProspectoSubasta prospecto = new ProspectoSubasta();
                // The id is taken from the intent, because in these rows the name already sits at
                // position 0.
                prospecto.setIdProspecto(idProspectoLead);
                prospecto.setNombre(row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : " ");
                prospecto.setAutoInteres(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : " ");
                prospecto.setFechaInicioSubasta(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : " ");
                prospecto.setObservaciones(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : " ");

                // Each row opens its own dialog; dialoglead keeps a reference to the last one
                // only.
                filtro(prospecto);

            }
        }else {
            // With no rows the user is told the prospect is gone, and closing the alert reloads
            // both counters.
            AlertDialog.Builder dialogNuevaClave = showAlertDialog("Subasta", "El prospecto ya no se encuentra disponible");
            dialogNuevaClave.setPositiveButton("CERRAR", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogo1, int id)
                {
                    // Calling onRestart directly reruns inicializarCampos.
                    onRestart();
                    dialogo1.dismiss();
                }
            });
            dialogNuevaClave.show();
        }//Fin del if

        if (progress != null)
            progress.dismiss();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);

        // Adds the Reiniciar action with id 1, the id that onOptionsItemSelected checks before
        // reloading the counters.
        MenuItem item2 = menu.add(Menu.NONE, 1, 0, "Reiniciar");
        item2.setIcon(changeDrawableGreen(R.drawable.sync));
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case 1:
                inicializarCampos();
                break;
            // The home arrow behaves like back, which also finishes this activity.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Subtracts dias days from fecha and formats the result: formato 0 gives dd-MM-yyyy, any other
     * value gives yyyy-MM-dd. Adding a negative DAY_OF_YEAR amount rolls back across month and
     * year ends, so 30 days before the 5th of a month lands in the previous month.
     */
    private String restarDiasFecha(Date fecha, int dias, int formato){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, -dias);
        SimpleDateFormat dateFormat = formato == 0 ? new SimpleDateFormat("dd-MM-yyyy") : new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Answer from subastaDialog: "0" accepts the prospect and "1" rejects it; any other value does
     * nothing.
     */
    @Override
    public void onDialogPositiveClick(subastaDialog dialogo, ProspectoSubasta prospecto, String opcion) {


        switch (opcion){
            case "0":
                // The counters reload right after the accept request is sent; this branch does not
                // dismiss the dialog.
                requestAsignarSubasta(prospecto);
                inicializarCampos();
                break;
            case "1":
                    // Reject closes the dialog first; the active list reloads once the server
                    // confirms the rejection.
                    dialogo.dismiss();
                    requestRechazarSubasta(prospecto);
                break;
        }

    }

    /**
     * Marks a notification read with a write.xml request. If the overall state is "0" and at least
     * one table comes back, a user with profile "1" has this screen closed, while other profiles
     * stay on it.
     */
    private void requestNotificacionLeida(final String idNotificacion)
    {
        XMLService xmlService = initXMLService(this, "write.xml", true);

        // Write requests send one XmlRow whose entries are name/value pairs.
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdNotificacion", idNotificacion));

        xmlRow.setEntry(entries);

        xmlService.initTable("NotificacionMobileLeida", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {

                dismissProgressDialog();
                if(xmlResponse.getStatus().getState().equals("0")) {

                    if(xmlResponse.getTables().size() > 0) {
                        if(sesion.getValue("IdPerfil").equals("1")) {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedResponse) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificacionLeida(idNotificacion);
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        super.initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML NOTIFICACION LEIDA -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Claims the prospect for the user. If the first table's state is "0", the handler rebuilds
     * the prospect with expiry, follow-up id, up to five phones and two emails, then chooses the
     * next screen; state "1" reports that the prospect is no longer available.
     */
    private void requestAsignarSubasta(final ProspectoSubasta prospecto)
    {
        // The session is fetched again here, and Telefonia is read from it, not
        // ProveedorTelefonico as in requestSubastasAsignadas.
        datosDeSesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow.Entry entry = null;
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        // Only an exact "1" sends Telefonia 1; null or any other value sends 0.
        if(datosDeSesion.getValue("Telefonia") != null && datosDeSesion.getValue("Telefonia").equals("1"))
        {
            entry = new XmlRow.Entry("Telefonia", "1");
        }else{
            entry = new XmlRow.Entry("Telefonia", "0");
        }

        entries.add(new XmlRow.Entry("IdUsuario", datosDeSesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdProspecto", prospecto.getIdProspecto()));
        entries.add(entry);

        xmlRow.setEntry(entries);

        xmlService.initTable("AsignarSubasta", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {

                dismissProgressDialog();
                // The overall state must be "0" before the first table's own state is checked; any
                // other overall state leads to no action.
                if(xmlResponse.getStatus().getState().equals("0")) {

                    if(xmlResponse.getTables().size() > 0) {

                        switch(xmlResponse.getTables().get(0).getStatus().getState())
                        {
                            case "0":

                                // The shared fields are replaced, so phones from an earlier
                                // acceptance cannot carry into this one.
                                arrayList = new ArrayList<>();
                                prospectoSubastadialog = new ProspectoSubasta();
                                // These ids are what callListener receives if a call is set up
                                // later.
                                IdProspecto = prospecto.getIdProspecto();

                                prospectoSubastadialog.setIdProspecto(prospecto.getIdProspecto());
                                prospectoSubastadialog.setNombre(prospecto.getNombre());
                                prospectoSubastadialog.setAutoInteres(prospecto.getAutoInteres());
                                prospectoSubastadialog.setObservaciones(prospecto.getObservaciones());

                                // With several rows the last row's values win; position 0 is not
                                // read.
                                for (XmlRow row : xmlResponse.getTables().get(0).getRows()) {
                                    prospectoSubastadialog.setFechaCaducidad(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : " ");
                                    prospectoSubastadialog.setIdSeguimiento(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : " ");

                                    IdSeguimiento =row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : " ";

                                    // In this reply the numbers sit at the odd positions 3 to 11,
                                    // each followed by its label, a different layout from the
                                    // assigned-list rows.
                                    prospectoSubastadialog.setTelefono0L(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : " ");
                                    prospectoSubastadialog.setTelefono0(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : " ");

                                    prospectoSubastadialog.setTelefono1L(row.getEntry().get(6).getValue() != null ? row.getEntry().get(6).getValue() : " ");
                                    prospectoSubastadialog.setTelefono1(row.getEntry().get(5).getValue() != null ? row.getEntry().get(5).getValue() : " ");

                                    prospectoSubastadialog.setTelefono2L(row.getEntry().get(8).getValue() != null ? row.getEntry().get(8).getValue() : " ");
                                    prospectoSubastadialog.setTelefono2(row.getEntry().get(7).getValue() != null ? row.getEntry().get(7).getValue() : " ");

                                    prospectoSubastadialog.setTelefono3L(row.getEntry().get(10).getValue() != null ? row.getEntry().get(10).getValue() : " ");
                                    prospectoSubastadialog.setTelefono3(row.getEntry().get(9).getValue() != null ? row.getEntry().get(9).getValue() : " ");

                                    prospectoSubastadialog.setTelefono4L(row.getEntry().get(12).getValue() != null ? row.getEntry().get(12).getValue() : " ");
                                    prospectoSubastadialog.setTelefono4(row.getEntry().get(11).getValue() != null ? row.getEntry().get(11).getValue() : " ");

                                    prospectoSubastadialog.setEmail(row.getEntry().get(13).getValue() != null ? row.getEntry().get(13).getValue() : " ");
                                    prospectoSubastadialog.setEmailOficina(row.getEntry().get(14).getValue() != null ? row.getEntry().get(14).getValue() : " ");

                                }

                                // A phone is listed only when its column was not null, since null
                                // became the single-space marker. For example, numbers at
                                // positions 3 and 7 only give two entries, labelled from positions
                                // 4 and 8, which leads to the choice dialog.
                                if( !prospectoSubastadialog.getTelefono0().equals(" ")) {
                                    Telefono telefono0 = new Telefono();
                                    telefono0.setTipo(prospectoSubastadialog.getTelefono0L());
                                    telefono0.setNumero(prospectoSubastadialog.getTelefono0());
                                    arrayList.add(telefono0);
                                }

                                if( !prospectoSubastadialog.getTelefono1().equals(" ")) {
                                    Telefono telefono1 = new Telefono();
                                    telefono1.setTipo(prospectoSubastadialog.getTelefono1L());
                                    telefono1.setNumero(prospectoSubastadialog.getTelefono1());
                                    arrayList.add(telefono1);
                                }

                                if( !prospectoSubastadialog.getTelefono2().equals(" ")) {
                                    Telefono telefono2 = new Telefono();
                                    telefono2.setTipo(prospectoSubastadialog.getTelefono2L());
                                    telefono2.setNumero(prospectoSubastadialog.getTelefono2());
                                    arrayList.add(telefono2);
                                }

                                if( !prospectoSubastadialog.getTelefono3().equals(" ")) {
                                    Telefono telefono3 = new Telefono();
                                    telefono3.setTipo(prospectoSubastadialog.getTelefono3L());
                                    telefono3.setNumero(prospectoSubastadialog.getTelefono3());
                                    arrayList.add(telefono3);
                                }

                                if( !prospectoSubastadialog.getTelefono4().equals(" ")) {
                                    Telefono telefono4 = new Telefono();
                                    telefono4.setTipo(prospectoSubastadialog.getTelefono4L());
                                    telefono4.setNumero(prospectoSubastadialog.getTelefono4());
                                    arrayList.add(telefono4);
                                }

                                // With the multi-follow-up flag on, the phone count is not
                                // consulted.
                                if(flutter) {
                                    requestBtnCumplirFlutter(prospectoSubastadialog);

                                } else{
                                    // No phones opens the contact screen with the whole prospect;
                                    // one phone goes straight to the call screen with that number;
                                    // more than one lets the user pick.
                                    if(arrayList.size() == 0) {
                                        Intent intent = new Intent(CaldedexMobileMenuSubasta.this, CaldedexMobileContactoActivity.class);
                                        intent.putExtra("Prospecto", prospectoSubastadialog);
                                        startActivity(intent);
                                    }else if(arrayList.size() == 1) {

                                        number = arrayList.get(0).getNumero();

                                        Intent i = new Intent(CaldedexMobileMenuSubasta.this, CALDEDEXMobileLlamadaActivity.class);
                                        i.putExtra("idProspecto", prospectoSubastadialog.getIdProspecto());
                                        i.putExtra("idSeguimiento", prospectoSubastadialog.getIdSeguimiento());
                                        i.putExtra("numero", number);
                                        // The telefonia extra is true here and in the choice
                                        // dialog, whatever Telefonia value was sent.
                                        i.putExtra("telefonia", true);
                                        i.putExtra("Status", "0");
                                        startActivity(i);

                                    }else if(arrayList.size() > 1){
                                        createRadioListDialog(arrayList, prospectoSubastadialog).show();
                                    }
                                }

                                break;
                            case "1":
                                // State "1" shows a fixed message, while RechazarSubasta shows the
                                // server's own message.
                                mostrarCustomDialogo(2, "Subasta", "El prospecto seleccionado ya no se encuentra disponible para subasta");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedResponse) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAsignarSubasta(prospecto);
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        super.initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML ASIGNANDO SUBASTA -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Releases the prospect for this user. State "0" in the first table reloads only the active
     * list; state "1" shows the server's message.
     */
    private void requestRechazarSubasta(final ProspectoSubasta prospectoSubasta)
    {

        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdProspecto", prospectoSubasta.getIdProspecto()));

        xmlRow.setEntry(entries);

        xmlService.initTable("RechazarSubasta", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();

                if(xmlResponse.getStatus().getState().equals("0")) {

                    if(xmlResponse.getTables().size() > 0) {

                        switch(xmlResponse.getTables().get(0).getStatus().getState())
                        {
                            case "0":
                                // Only the active list is refreshed; the assigned counter keeps
                                // its value until the next full reload.
                                requestCamposIniciales();
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "Subasta", xmlResponse.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedResponse) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedResponse);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestRechazarSubasta(prospectoSubasta);
                    }
                });
                failedAlert.generate(CaldedexMobileMenuSubasta.this);
            }
        });

        super.initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML RECHAZANDO SUBASTA -->");
        Log.i(TAG, xmlService.getXml());
    }

    private void mostrarModalContacto(ProspectoSubasta prospecto)
    {
        caldedexMobileContactoDialogo = new CaldedexMobileContactoDialogo(prospecto);
        caldedexMobileContactoDialogo.show(getSupportFragmentManager(), "Subasta");
        caldedexMobileContactoDialogo.setCancelable(false);
    }

    /**
     * Returning to this screen, for example from a call or email screen, reloads both counters.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        inicializarCampos();
    }

    /**
     * Answer from CaldedexMobileContactoDialogo: "0" opens the phone picker and "1" reloads the
     * active list. "2", "3" and "4" open the email composer with Estatus "5" and, in that order,
     * both addresses, the personal one or the office one.
     */
    @Override
    public void onDialogPositiveClick(ArrayList<Telefono> arrayList, String opcion, ProspectoSubasta prospectoSubasta) {

        switch (opcion) {
            case "0":
                createRadioListDialog(arrayList, prospectoSubasta).show();
            break;
            case "1":
                requestCamposIniciales();
            break;
            case "2":
                    Intent intent = new Intent(CaldedexMobileMenuSubasta.this, RedaccionEmail.class);
                    intent.putExtra("Estatus", "5");
                    intent.putExtra("IdSeguimiento", prospectoSubasta.getIdSeguimiento());
                    intent.putExtra("IdProspecto", prospectoSubasta.getIdProspecto());
                    // Both addresses are joined with a comma; a missing one stays as the
                    // single-space marker in its place.
                    intent.putExtra("De", prospectoSubasta.getEmail()+","+prospectoSubasta.getEmailOficina());
                    startActivity(intent);
                break;
            case "3":
                    Intent intent2 = new Intent(CaldedexMobileMenuSubasta.this, RedaccionEmail.class);
                    intent2.putExtra("Estatus", "5");
                    intent2.putExtra("IdSeguimiento", prospectoSubasta.getIdSeguimiento());
                    intent2.putExtra("IdProspecto", prospectoSubasta.getIdProspecto());
                    intent2.putExtra("De", prospectoSubasta.getEmail());
                    startActivity(intent2);
                break;
            case "4":
                    Intent intent3 = new Intent(CaldedexMobileMenuSubasta.this, RedaccionEmail.class);
                    intent3.putExtra("Estatus", "5");
                    intent3.putExtra("IdSeguimiento", prospectoSubasta.getIdSeguimiento());
                    intent3.putExtra("IdProspecto", prospectoSubasta.getIdProspecto());
                    intent3.putExtra("De", prospectoSubasta.getEmailOficina());
                    startActivity(intent3);
                break;
        }
    }

    /**
     * Shows the accept/reject dialog for one prospect. Since it is not cancelable, back or an
     * outside tap does not close it, and the user must answer.
     */
    public void filtro(ProspectoSubasta subasta){

        dialoglead = new subastaDialog(subasta);
        dialoglead.show(getSupportFragmentManager(), "Subastas Service Prospecto");
        dialoglead.setCancelable(false);

    }

    // Alert DIalog Radio List

    public AlertDialog createRadioListDialog (final ArrayList<Telefono> arrayList, final ProspectoSubasta prospecto) {

        // Builds a non-cancelable single-choice list of the phones, each shown as its label above
        // its number; LLAMAR opens the call screen for the chosen number.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final CharSequence [] telefonos = new CharSequence[arrayList.size()];
        // Cleared on every build, so a choice made in an earlier dialog is never reused.
        number = null;

        for(int i = 0; i < arrayList.size(); i++) {
            telefonos[i] = arrayList.get(i).getTipo() + "\n" + arrayList.get(i).getNumero();
        }

        builder.setTitle("Números de Teléfono Disponibles")
                .setSingleChoiceItems(telefonos, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        number = arrayList.get(which).getNumero();

                    }
                })
                .setPositiveButton("LLAMAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        // No tap means the preselected first phone, so number falls back to entry
                        // 0.
                        if(number == null) {
                            number = arrayList.get(0).getNumero();
                        }

                        if(number == null) {
                            number = arrayList.get(0).getNumero();
                        }

                        // Passes the same extras as the single-phone path in
                        // requestAsignarSubasta.
                        Intent intent = new Intent(CaldedexMobileMenuSubasta.this, CALDEDEXMobileLlamadaActivity.class);
                        intent.putExtra("idProspecto", prospecto.getIdProspecto());
                        intent.putExtra("idSeguimiento", prospecto.getIdSeguimiento());
                        intent.putExtra("numero", number);
                        intent.putExtra("Status", "0");
                        intent.putExtra("telefonia", true);
                        startActivity(intent);

                    }
                })
                .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false);

        return builder.create();
    }

    private void verifyPermission() {
        if(ContextCompat.checkSelfPermission(CaldedexMobileMenuSubasta.this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED){
            requestPermission();
        } else {

            callListener.setCurrentCall(IdProspecto,IdSeguimiento,number);

            startActivity(
                    new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + number))
            );
        }
    }

    private void requestPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(CaldedexMobileMenuSubasta.this, Manifest.permission.CALL_PHONE)){
            ActivityCompat.requestPermissions(CaldedexMobileMenuSubasta.this, new String[]{ Manifest.permission.CALL_PHONE}, MY_CALL_PHONE);
        }else {
            ActivityCompat.requestPermissions(CaldedexMobileMenuSubasta.this, new String[]{ Manifest.permission.CALL_PHONE}, MY_CALL_PHONE);
        }
    }

    /**
     * Only the first result is checked, since a single permission is requested. A denial asks
     * again straight away, unless further prompts were turned off. A grant records the call and
     * then dials.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_CALL_PHONE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // callListener exists only after CallListenerOnResume has run, hence the check.
                if (callListener != null)
                    callListener.setCurrentCall(IdProspecto, IdSeguimiento, number);
                // Dials the number last stored; Call checks the permission again itself.
                Call(number);
            }else if (ActivityCompat.shouldShowRequestPermissionRationale(CaldedexMobileMenuSubasta.this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(CaldedexMobileMenuSubasta.this, new String[]{ Manifest.permission.CALL_PHONE}, MY_CALL_PHONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before Android 11 the call-state listener is registered straight away; from Android 11
        // on, listening to call state needs READ_PHONE_STATE, so that permission is requested
        // first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            CallListenerOnResume();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // onRequestPermissionsResult does not act on code 123; the listener is registered on a
            // later onResume once the permission is held.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
        } else {
            CallListenerOnResume();
        }
    }

    /**
     * Registers the EndCallListener for call-state changes only once; later resumes find it set
     * and skip.
     */
    void CallListenerOnResume() {
        if (callListener == null) {
            callListener = new EndCallListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Starts the dial with request code 1, the same code requestBtnCumplirFlutter uses, so
     * onActivityResult treats both alike. Without CALL_PHONE it returns without dialing, and a
     * missing dialer is ignored.
     */
    public void Call (String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivityForResult(intent, 1);
        }catch(ActivityNotFoundException ignored){

        }
    }

    /**
     * The switch looks only at resultCode: any RESULT_OK, whatever the request, opens a fresh copy
     * of this screen and closes the current one, which reloads every list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println(" resultado " + requestCode + " ---- " + requestCode);

        switch (resultCode) {
            case RESULT_OK:
                startActivity(new Intent(this, CaldedexMobileMenuSubasta.class));
                // The isFinishing check avoids finishing a second time if the activity is already
                // closing.
                if (!this.isFinishing()) finish();
                break;

        }

    }

    /**
     * Opens the native follow-up view with the prospect's data packed into a map; its RESULT_OK
     * reloads this screen through onActivityResult.
     */
    private void requestBtnCumplirFlutter(ProspectoSubasta prospecto) {

        Map<String, Object> params = new HashMap<>();

        // Phone keys are numbered from 1 while the fields start at 0: Telefono1 holds telefono0,
        // and so on up to Telefono5 holding telefono4.
        params.put("IdProspecto", prospecto.getIdProspecto());
        params.put("Prospecto", prospecto.getNombre());
        params.put("IdSeguimiento", prospecto.getIdSeguimiento());
        // Programada, PosibilidadCierre and TipoActividadDetalle are sent as empty strings.
        params.put("Programada", "");
        params.put("PosibilidadCierre", "");
        params.put("TipoActividadDetalle", "");
        params.put("Correo", prospecto.getEmail());
        params.put("CorreoOficina", prospecto.getEmailOficina());
        params.put("Telefono1", prospecto.getTelefono0());
        params.put("Telefono2", prospecto.getTelefono1());
        params.put("Telefono3", prospecto.getTelefono2());
        params.put("Telefono4", prospecto.getTelefono3());
        params.put("Telefono5", prospecto.getTelefono4());

        Intent intent = new Intent(CaldedexMobileMenuSubasta.this, NativeViewActivity.class);
        // HashMap is Serializable, so the cast lets the whole map travel as a single extra.
        intent.putExtra("arguments", (Serializable)params);
        intent.putExtra("IdProspecto", prospecto.getIdProspecto());
        intent.putExtra("IdSeguimiento", prospecto.getIdSeguimiento());
        intent.putExtra("methods", "openCumplirSeguimiento");
        startActivityForResult(intent, 1);

    }

}
