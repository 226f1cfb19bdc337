/*
 * Acts as the app's main menu screen. On creation it either sends users whose session IdPuesto is
 * "PR019" to the lead activity, or shows the menu fragment, sends one batched read request
 * (requestCamposIniciales) and, when launched without extras, shows a news image dialog. The
 * batched response fills fields such as the message count, checklist roles, subasta mode,
 * visibility flags and display names. The fragment is then replaced so it is rebuilt after those
 * values change, and the public getters expose them. A push payload passed as the "mensaje" extra
 * is parsed by notificaciones, which opens the screen matching its "estado" code. Logout clears
 * the device token on the server, deletes the local session rows, cancels all notifications and
 * opens the desktop activity.
 */
package com.caldedex.mobile;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.caldedex.mobile.alertaLead.CaldedexMobileLeadActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileNotificacionCita;
import com.caldedex.mobile.alertaLead.CaldedexMobileReporteAviso;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.chat.CALDEDEXMobileChatActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXMobileCommonFont;
import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.Checklist;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.comunicaciones.MensajesMercadoLibre;
import com.caldedex.mobile.comunicaciones.CALDEDEXMobileComunicacionesListActivity;
import com.caldedex.mobile.list.AdaptadorItemMenu;
import com.caldedex.mobile.list.MenuAdapter;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.noticias.adapter.TouchImageView;
import com.caldedex.mobile.subasta.CaldedexMobileMenuSubasta;
import com.caldedex.mobile.subasta.CaldedexMobileSubastaAdministrador;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.checkListLegal.CaldedexMobileCheclkListLegalDetalles;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileCheckListMecanico;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;
import com.caldedex.mobile.valuacion.notification.NotificationActivity;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class CALDEDEXMobileMenuActivity extends CALDEDEXMobileCommonFont.CALDEDEXMobileCommoActivity
        implements NavigationView.OnNavigationItemSelectedListener, AlertaCustomGlobal.DialogListener {

    /**
     * Session read once in onCreate and used by the news request, the logout dialog text, the
     * token clearing on logout and the profile checks in menuComunicaciones; it may be null, which
     * onCreate checks before reading IdPuesto.
     */
    private DatosDeSesion sesion;
    /**
     * Unread message count kept as text, taken from the first entry of the TotalMensajes table (""
     * when that value is null) and written into the action bar badge.
     */
    private String countMensajes = "0";
    /**
     * Chat summary count from the first entry of ContarResumenChat, exposed through
     * getCountChatResumen; it keeps "0" when that table is absent, as it is for the profiles
     * excluded from the request.
     */
    private String countChatResumen = "0";
    /**
     * Counts from entries 2 (legal) and 3 (mechanical) of the VerificarChecklistCita row; a null
     * entry becomes "".
     */
    private String countChecklistLegal = "0";
    private String countChecklistMecanico = "0";
    /**
     * Flags from entries 0 (legal) and 1 (mechanical) of the VerificarChecklistCita row, true only
     * when the value is exactly "1".
     */
    private boolean isChecklistLegal = false;
    private boolean isChecklistMecanico = false;
    /**
     * Evaluator role flags from the "esvaluador" response; they are also saved in the "Checks"
     * preferences so notificaciones can route pushes without a new request.
     */
    private boolean checkListMecanico = false;
    private boolean checkListLegal = false;
    /**
     * Assigned from outside through setListaMenu.
     */
    private List<com.caldedex.mobile.list.MenuItem> listaMenu;
    private MenuAdapter adapter;
    /**
     * Assigned from outside through setAdapter.
     */
    private AdaptadorItemMenu adapterItemMenu;
    /**
     * Returned by activarAgenda; it starts as false.
     */
    private boolean activaAgenda = false;
    /**
     * Set to true when the first entry of TipoAsignacionLead is "1"; nothing in this class sets it
     * back to false, so a later refresh cannot clear it during the activity's life.
     */
    private boolean isSubasta = false;
    /**
     * Default labels that are replaced by the first entry of the matching Configuracion...Name
     * table when that entry is not null.
     */
    private String nombreperfomanceleads = "Performance leads";
    private String nombrepublicacion = "Inventario";
    private String nombrereportepublicacion = "Reporte de Publicaciones";
    /**
     * Visibility flags set from the MostrarPerformace, MostrarPublicacion and
     * MostrarReportePublicaciones tables when the response contains them and their first entry is
     * "1".
     */
    private boolean mostrarperfomance = false;
    private boolean mostrarInventario= false;
    private boolean mostrarreportepublicacion= false;

    /**
     * Editor for the "Checks" preferences, created in onCreate before any request so the
     * "esvaluador" response handler can write through it.
     */
    SharedPreferences.Editor editorChecks;

    /**
     * updateCountMensajes changes the badge only while this item is not null.
     */
    private MenuItem itemMensajes;
    /**
     * Custom action bar view inflated from R.layout.barra; the badge frame, icon and count text
     * are looked up inside it.
     */
    View view;

    String TAG = CALDEDEXMobileMenuActivity.class.getSimpleName();
    /**
     * Starts as true and is returned by isMostrarAgenda; the RestriccionesUsuarios response
     * overwrites it.
     */
    private boolean isRestriccionActiva=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before anything else because the PR019 redirect and the notification handling both
        // depend on it.
        sesion = getDatosDeSession();

        //SHARED PREFERENCES PARA LOS CHECKLIST DEL USUARIO
        SharedPreferences preferencesChecks = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        editorChecks = preferencesChecks.edit();


        // Clears the stored "filtro" value in the default preferences each time the menu is
        // created, so no earlier filter carries over into a new menu session.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("filtro", "");
        editor.apply();

        // The custom action bar is installed before setContentView, and its view is captured so
        // the message badge can be updated later.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.barra);
        view = getSupportActionBar().getCustomView();
        setContentView(R.layout.activity_main);

        // Users whose IdPuesto is "PR019" open the lead activity directly; this activity is not
        // finished, and no menu fragment or initial requests are set up for them.
        if (sesion != null && sesion.getValue("IdPuesto").equals("PR019")) {
            Intent intent = new Intent(this,CaldedexMobileLeadActivity.class);
            startActivity(intent);
        }else{
            // The request is sent first and the fragment is added right away, so the menu first
            // shows with the default field values and is rebuilt once the response arrives.
            requestCamposIniciales();


            replaceFragment(R.id.container, new CALDEDEXMobileMenuFragment());

            Bundle extras = getIntent().getExtras();

            // News is requested only on KitKat or newer and only when the launching intent has no
            // extras, so a launch from a notification (which carries "mensaje") skips the news
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Objects.equals(extras, null)){
                    requestListaNoticias();
                }
            }
        }
        // Runs after either branch, so a push payload is routed even for PR019 users who were sent
        // to the lead screen.
        if(getIntent().getExtras()!=null){
            if(getIntent().getStringExtra("mensaje")!=null){
                notificaciones(getIntent().getStringExtra("mensaje"));
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the user to the home screen instead of finishing, so the menu stays alive
        // underneath; other keys return false and are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;
        }
        return false;
    }

    /**
     * Fetches the news entries that match the user's brand, distributor, user and database, with
     * Destino and Mostrar both "0", and passes the first returned table to cargarNoticia.
     */
    private void requestListaNoticias() {

        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("NoticiasCaldedex",
                new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")),
                new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")),
                new XmlTableFilter("Destino", "0"),
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdBaseDeDatos", sesion.getValue("IdBaseDeDatos")),
                new XmlTableFilter("Mostrar", "0"));

        // The listener dismisses the progress dialog on success; on failure it shows the shared
        // failure alert, whose connection-ready callback repeats the whole request.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {

                dismissProgressDialog();

                // Only the first table is used; an empty response shows a toast instead of a
                // dialog.
                if (xml.getTables().size() > 0) {
                    cargarNoticia(xml.getTables().get(0));
                } else {
                    Toast.makeText(CALDEDEXMobileMenuActivity.this, "No se pudo obtener ninguna noticia", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestListaNoticias();
                    }
                });
                alert.generate(CALDEDEXMobileMenuActivity.this);
            }

        });

        // The progress dialog is shown before execute so the success callback has a dialog to
        // dismiss.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML NOTICIA PRINCIPAL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds a dialog with a zoomable image for the news item and shows it only when a path was
     * built; a table with no rows shows nothing.
     */
    private void cargarNoticia(XmlObject.XmlTable table) {
        if (table.getRows().size() > 0) {
            String path = "";
            // Each pass overwrites path, so with several rows only the last one is used: rows
            // "a.jpg" and "b.jpg" give the image base URL followed by "b.jpg".
            for (XmlRow row : table.getRows()) {
                path = CALDEDEXConstants.getInstance().getUrlImage() + row.getEntry().get(0).getValue();
            }
            // The inherited progress dialog is dismissed again here in case it is still showing
            // when the news view is built.
            if (progress != null) {
                progress.dismiss();
            }

            View viewNoticia = getLayoutInflater().inflate(R.layout.noticia, null);
            ImageView cerrar = viewNoticia.findViewById(R.id.imgCerrar);
            TouchImageView imagen = viewNoticia.findViewById(R.id.imageView3);
            ProgressBar bar = viewNoticia.findViewById(R.id.hoteldetails_progressBar);

            imagen.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);

            // The spinner is hidden only in onSuccess; on a load error the error drawable is shown
            // and, since onError is empty, the spinner stays visible.
            Picasso.with(this).load(path).centerInside().error(R.drawable.errorimagen).fit().into(imagen, new Callback() {
                @Override
                public void onSuccess() {
                    bar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            builder.setView(viewNoticia);
            final AlertDialog alert = builder.create();
            alert.setInverseBackgroundForced(true);
            // The close icon cancels the dialog; the alert variable is final so the anonymous
            // listener can reach it.
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.cancel();
                }
            });

            if (!path.equals("")) alert.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The item id is read but not used for routing; every drawer item simply closes the
        // drawer.
        menuItem.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Puts every startup query into one read request and, on response, walks the returned tables
     * by name to set the menu state, then rebuilds the menu fragment. It runs again from
     * onActivityResult and from the schedule dialog's retry button.
     */
    private void requestCamposIniciales() {

        // A fresh session object is read here rather than using the field, so a retry after
        // logging in again uses the current data.
        final DatosDeSesion sesion = getDatosDeSession();
        String idUsuario = sesion.getValue("IdUsuario");
        XMLService xmlService = initXMLService(this, "read.xml", true);

        // The same user id is sent under three filter names (IdEjecutivo, IdUsuario, IdOrigen)
        // because each query expects a different key.
        XmlTableFilter idEjecutivo = new XmlTableFilter("IdEjecutivo", idUsuario);
        XmlTableFilter idUsuarioFilter = new XmlTableFilter("IdUsuario", idUsuario);
        XmlTableFilter idOrigenFilter = new XmlTableFilter("IdOrigen", idUsuario);
        XmlTableFilter idDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));

        //VALIDACIÓN DE USUARIO ACTUAL
        xmlService.initTable("ValidarUsuario", idUsuarioFilter);

        //LOS PERFILES DISTINTOS DE 2, 22 Y 23 OBTIENEN LOS CONTADORES DE MENSAJES Y CHAT
        if (!sesion.getValue("IdPerfil").equals("22") && !sesion.getValue("IdPerfil").equals("23") && !sesion.getValue("IdPerfil").equals("2")) {
            xmlService.initTable("TotalMensajes", idUsuarioFilter);
            xmlService.initTable("ContarResumenChat", idOrigenFilter);
        }
        // Checklist flags and counts are requested for every profile, unlike the message and chat
        // counts above.
        xmlService.initTable("VerificarChecklistCita", idEjecutivo);

        // The schedule check is added only when the session has a non-empty HoraInicio, and it
        // sends the device's time zone ID under the key "GTM".
        if (sesion.getValue("HoraInicio") != null && sesion.getValue("HoraInicio").length() > 0) {
            xmlService.initTable("VerificarHorario",
                    new XmlTableFilter("HoraInicio", sesion.getValue("HoraInicio")),
                    new XmlTableFilter("HoraFin", sesion.getValue("HoraFin")),
                    new XmlTableFilter("IdPais", sesion.getValue("IdPais")),
                    new XmlTableFilter("GTM", Calendar.getInstance().getTimeZone().getID()));
        }

        // The "esvaluador" query takes a row of entries (user id and HabilitarSeminuevos) instead
        // of filters; the row is filled before initTable registers it.
        XmlRow table = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlService.initTable("TipoAsignacionLead", idDistribuidor);
        table.setEntry(entries);
        xmlService.initTable("esvaluador", table);
        // The three label queries take no filters.
        xmlService.initTable("ConfiguracionPerformanceName");
        xmlService.initTable("ConfiguracionPublicacionName");
        xmlService.initTable("ConfiguracionReportePublicacionName");

        String valor;
        // The restriction id comes from the "restAgenda" value in the "datosAgenda" preferences,
        // with "" as the default when it is missing.
        SharedPreferences sharedPref = getSharedPreferences("datosAgenda",MODE_PRIVATE);
        valor=sharedPref.getString("restAgenda","");
        if (valor==null)
            valor="PRFLES0001";
        xmlService.initTable("RestriccionesUsuarios", idUsuarioFilter, new XmlTableFilter("IdRestriccion", valor));


        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                // Tables are handled in the order the response returns them, keyed by table name;
                // names not listed in the switch are ignored.
                if (xml.getTables().size() > 0) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        Log.i(TAG, xml.getTables().get(i).getName());
                        switch (xml.getTables().get(i).getName()) {
                            case "MostrarPerformace":
                                if(xml.getTables().get(i).getRows().size()>0){

                                    // Each show flag is true only when the first entry of the
                                    // first row is exactly "1"; null or any other value gives
                                    // false.
                                    mostrarperfomance=xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue()!=null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                }
                                break;
                            case "MostrarPublicacion":
                                if(xml.getTables().get(i).getRows().size()>0){
                                    mostrarInventario=xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue()!=null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                }
                                break;
                            case "MostrarReportePublicaciones":
                                if(xml.getTables().get(i).getRows().size()>0){
                                    mostrarreportepublicacion=xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue()!=null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                }
                                break;
                            // When the first table's status state is "1", the session is no longer
                            // valid. The device token is cleared on the server, the local session
                            // is deleted, notifications are cancelled and the desktop opens. The
                            // return also skips the remaining tables and the fragment rebuild.
                            case "ValidarUsuario":
                                if (xml.getTables().get(0).getStatus().getState().equals("1")) {
                                    requestLimpiar(sesion.getValue("IdUsuario"));
                                    DatosDeSesion datosDeSession = getDatosDeSession(null);
                                    datosDeSession.delete();
                                    datosDeSession.close();
                                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                                    startActivity(new Intent(CALDEDEXMobileMenuActivity.this, CALDEDEXMobileDesktopActivity.class));
                                    finish();
                                    return;
                                }
                                break;
                            // A status state of "1" means access is outside the allowed hours. The
                            // dialog cannot be dismissed by tapping outside it and offers three
                            // choices: exit (finishAffinity closes every activity in the task),
                            // retry (runs the whole batch again) or log out.
                            case "VerificarHorario":
                                if (xml.getTables().get(i).getStatus().getState().equals("1")) {
                                    AlertDialog.Builder builder = showAlertDialog("Acceso Restringido",xml.getTables().get(i).getStatus().getMessage());
                                    builder.setPositiveButton(com.caldedex.mobile.common.R.string.salir, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishAffinity();
                                        }
                                    });
                                    builder.setNegativeButton(com.caldedex.mobile.common.R.string.reintentar, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            requestCamposIniciales();
                                        }
                                    });
                                    builder.setNeutralButton("Cerrar\nSesión", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            requestLimpiar(sesion.getValue("IdUsuario"));
                                            DatosDeSesion datosDeSession = getDatosDeSession();
                                            // Walks the session rows by index, moving to each row
                                            // and deleting it, before the notifications are
                                            // cleared and the desktop screen opens.
                                            for (int i = 0; i < datosDeSession.rowCount(); i++) {
                                                datosDeSession.moveTo(i);
                                                datosDeSession.delete();
                                                datosDeSession.close();
                                            }
                                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                                            startActivity(new Intent(CALDEDEXMobileMenuActivity.this, CALDEDEXMobileDesktopActivity.class));
                                            finish();
                                        }
                                    });
                                    builder.setCancelable(false).show();
                                }
                                break;

                            // The badge is refreshed in two steps: updateCountMensajes writes it
                            // only when itemMensajes is set, and menuComunicaciones shows it or
                            // hides it depending on the profile.
                            case "TotalMensajes":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    countMensajes = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null ? xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() : "";
                                    updateCountMensajes();
                                    menuComunicaciones();
                                }
                                break;

                            case "ContarResumenChat":
                                if (xml.getTables().get(i).getRows().size() > 0)
                                    countChatResumen = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null ? xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() : "";
                                break;

                            // The VerificarChecklistCita row has four entries in fixed positions:
                            // legal flag, mechanical flag, legal count and mechanical count; fewer
                            // entries would make get throw.
                            case "VerificarChecklistCita":
                                if (xml.getTables().get(i).getRows().size() > 0) {

                                    isChecklistLegal = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                    isChecklistMecanico = xml.getTables().get(i).getRows().get(0).getEntry().get(1).getValue() != null && xml.getTables().get(i).getRows().get(0).getEntry().get(1).getValue().equals("1");
                                    countChecklistLegal = xml.getTables().get(i).getRows().get(0).getEntry().get(2).getValue() != null ? xml.getTables().get(i).getRows().get(0).getEntry().get(2).getValue() : "";
                                    countChecklistMecanico = xml.getTables().get(i).getRows().get(0).getEntry().get(3).getValue() != null ? xml.getTables().get(i).getRows().get(0).getEntry().get(3).getValue() : "";
                                }
                                break;

                            case "TipoAsignacionLead":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    if (xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1"))
                                        isSubasta = true;
                                }
                                break;

                            // Every row overwrites the flag, so the third entry of the last row
                            // decides; for rows with "1" and then "0" the result is false.
                            case "RestriccionesUsuarios":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    for (int j = 0; j < xml.getTables().get(i).getRows().size(); j++) {
                                        isRestriccionActiva = xml.getTables().get(i).getRows().get(j).getEntry().get(2).getValue() != null && xml.getTables().get(i).getRows().get(j).getEntry().get(2).getValue().equals("1");
                                    }
                                }
                                break;

                            // Entry 0 is the mechanical role and entry 1 the legal role; apply
                            // writes them to "Checks" asynchronously so later push routing can
                            // read them.
                            case "esvaluador":
                                if (xml.getTables().get(i).getRows().size() > 0) {

                                    checkListMecanico = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                    checkListLegal = xml.getTables().get(i).getRows().get(0).getEntry().get(1).getValue() != null && xml.getTables().get(i).getRows().get(0).getEntry().get(1).getValue().equals("1");

                                    editorChecks.putBoolean("mecanico"
                                            , checkListMecanico);
                                    editorChecks.putBoolean("legal"
                                            , checkListLegal);
                                    editorChecks.apply();
                                }
                                break;

                            // When the first entry is null the current label is replaced with
                            // "Performance leads".
                            case "ConfiguracionPerformanceName":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    nombreperfomanceleads = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null ?xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue():"Performance leads";
                                }
                                break;
                            case "ConfiguracionPublicacionName":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    nombrepublicacion = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null ? xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() : "Performance leads";

                                }
                                break;
                            case "ConfiguracionReportePublicacionName":
                                if (xml.getTables().get(i).getRows().size() > 0) {
                                    nombrereportepublicacion = xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null ?xml.getTables().get(i).getRows().get(0).getEntry().get(0).getValue():"Performance leads";
                                }
                                break;
                            // Accepted but not used.
                            case "MuestraCheckList":
                                break;
                        }
                    }
                    // Rebuilds the menu fragment after all tables are read so it picks up the new
                    // counts and flags; this is skipped when the response has no tables.
                    replaceFragment(R.id.container, new CALDEDEXMobileMenuFragment());
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                // A failed request only shows a toast; there is no automatic retry.
                Toast.makeText(CALDEDEXMobileMenuActivity.this, "No fue posible cargar mensajes", Toast.LENGTH_SHORT).show();
            }

        });

        initProgressDialog("Cargando campos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Contadores -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Sets the communications icon and writes countMensajes into the badge text, doing nothing
     * while itemMensajes is null.
     */
    private void updateCountMensajes() {
        if (itemMensajes != null) {
            FrameLayout bad = view.findViewById(R.id.bad);

            ImageView imageview = (ImageView) view.findViewById(R.id.icon);
            imageview.setImageResource(R.drawable.comunicaciones2);
            TextView txt = (TextView) view.findViewById(R.id.txt_count);
            txt.setText(countMensajes);
        }

    }

    /**
     * Opens a new readable connection to the CALDEDEX database, counts the CheckList rows and
     * closes the connection before returning.
     */
    @Override
    public int numberOfRows() {
        SQLiteDatabase db = new CALDEDEX(this).getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "CheckList");
        db.close();
        return numRows;
    }

    /**
     * Syncs the local CheckList table with the server rows. When the table is empty it inserts
     * IdCheckList "1" from the first server row, which must exist. Otherwise the server row at
     * index i updates local id i+1, column by column, only where the value differs.
     */
    public void saveChecList(XmlObject.XmlTable tabla) {
        SQLiteDatabase db = new CALDEDEX(this).getReadableDatabase();
        ArrayList<XmlRow> rows = tabla.getRows();
        Checklist checklist     = new Checklist(getDatabase());

        if(numberOfRows()==0){
            checklist.addRow();
            checklist.setValue("IdCheckList", "1");
            checklist.setValue("CheckListMecanico", rows.get(0).getEntry().get(0).getValue());
            checklist.setValue("CheckListLegal", rows.get(0).getEntry().get(1).getValue());
            checklist.insert();
        }else {

            int id=1;
            String mecanico="",legal="";

            for(int i=0;i<rows.size();i++){
                // The query reads every local row, and the loop keeps the values of the last one,
                // which are then compared with server row i.
                Cursor c = db.rawQuery("SELECT CheckListMecanico,CheckListLegal FROM CheckList", null);
                if (c.moveToFirst()) {
                    do {
                        mecanico=c.getString(0);
                        legal=c.getString(1);
                    } while(c.moveToNext());
                }
                // For example, a stored mechanical value "0" against server value "1" in row 0
                // updates IdCheckList "1" with CheckListMecanico "1"; equal values write nothing.
                if(!mecanico.equals(rows.get(i).getEntry().get(0).getValue())){
                    checklist.addRow();
                    checklist.setValue("IdCheckList", String.valueOf(id));
                    checklist.setValue("CheckListMecanico", rows.get(i).getEntry().get(0).getValue());
                    checklist.update();
                }
                if(!legal.equals(rows.get(i).getEntry().get(1).getValue())){
                    checklist.addRow();
                    checklist.setValue("IdCheckList", String.valueOf(id));
                    checklist.setValue("CheckListLegal", rows.get(i).getEntry().get(1).getValue());
                    checklist.update();
                }
                c.close();
                id++;
            }
        }
        checklist.close();
    }

    /**
     * Replaces the whole Configuracion table with the given rows, reading entries 0 to 3 as
     * Proceso, Variable, Valor and Editable. A null table leaves storage untouched; an empty table
     * deletes every row and inserts nothing.
     */
    public void saveConfiguracion(XmlObject.XmlTable tabla) {
        if (tabla!=null){
            ArrayList<XmlRow>       rows            = tabla.getRows();
            Configuracion           configuracion   = new Configuracion(getDatabase());
            configuracion.deleteAll(null);
            for (int i = 0; i < rows.size(); i++) {
                configuracion.addRow();
                configuracion.setValue("Proceso",rows.get(i).getEntry().get(0).getValue());
                configuracion.setValue("Variable", rows.get(i).getEntry().get(1).getValue());
                configuracion.setValue("Valor", rows.get(i).getEntry().get(2).getValue());
                configuracion.setValue("Editable", rows.get(i).getEntry().get(3).getValue());
                configuracion.insert();
            }
            configuracion.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // Adds a Logout item with id 0 and order 1; onOptionsItemSelected matches it by that id.
        menu.add(0, 0, 1, "Logout").setIcon(R.drawable.logout2)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only id 0 does anything: it opens custom dialog 0, and a positive answer arrives in
     * onDialogPositiveClick. Every other id is still reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 0:
                // The email and user name appear in the message only when the session has data;
                // otherwise the text starts with the blank lines.
                mostrarCustomDialogo(0, "Cerrar Sesión"
                        , (!sesion.isEmpty() ? sesion.getValue("eMail") + "\n" + sesion.getValue("Usuario") : "") + ""
                                + "\n\n"
                                + "¿Desea cerrar la sesión actual?");
                return true;
        }
        return true;
    }

    /**
     * Sends the same empty-token write for this device and user as requestLimpiar, but with no
     * listener and no progress dialog, so the result is not checked.
     */
    private void requestLimpiarToken(String idUsuario){
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow table = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdDispositivo", getCustomDeviceId()));
        entries.add(new XmlRow.Entry("Token",""));
        entries.add(new XmlRow.Entry("IdEjecutivo",idUsuario));
        table.setEntry(entries);
        xmlService.initTable("EjecutivosDispositivosMoviles", table);
        xmlService.execute();
        Log.i(TAG, "<-- XML LimpiarToken -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Clears the push token stored on the server for this device and user by writing an empty
     * Token. A dialog with the server message appears only when the overall status is "0" and the
     * first table's status is "1". On failure the shared alert can repeat the call with the same
     * user id.
     */
    private void requestLimpiar(final String idUsuario) {

        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow table = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdDispositivo", getCustomDeviceId()));
        entries.add(new XmlRow.Entry("Token", ""));
        entries.add(new XmlRow.Entry("IdEjecutivo", idUsuario));
        table.setEntry(entries);
        xmlService.initTable("EjecutivosDispositivosMoviles", table);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject obj) {
                dismissProgressDialog();
                if (obj.getStatus().getState().equals("0") && obj.getTables().size() > 0) {
                    switch (obj.getTables().get(0).getStatus().getState()) {
                        case "1":
                            AlertDialog.Builder builder = showAlertDialog("",
                                    obj.getTables().get(0).getStatus().getMessage());
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestLimpiar(idUsuario);
                    }
                });
                alert.generate(CALDEDEXMobileMenuActivity.this);
            }

        });

        initProgressDialog("Cerrando sesión, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML LIMPIAR TOKEN -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a full reload so
     * counts and flags are current; the communications list is started with request code 1 for
     * this reason.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestCamposIniciales();
    }

    /**
     * Read-only access to the values set by requestCamposIniciales; until the response arrives
     * they hold the initial field values.
     */
    public String getCountChatResumen() {
        return countChatResumen;
    }

    public String getCountCheckListLegal() {
        return countChecklistLegal;
    }

    public boolean isChecklistMecanico() {
        return isChecklistMecanico;
    }

    public boolean isChecklistLegal() {
        return isChecklistLegal;
    }

    public boolean ChecklistMecanico() {
        return checkListMecanico;
    }

    public boolean activarAgenda(){
        return activaAgenda;
    }

    public boolean ChecklistLegal() {
        return checkListLegal;
    }

    public boolean isSubasta() {
        return isSubasta;
    }

    public boolean mostrarPerformance() {
        return mostrarperfomance;
    }

    public String getNombreReportePublicacion() {
        return nombrereportepublicacion;
    }

    public String getNombrePerformance() {
        return nombreperfomanceleads;
    }

    public String getNombrePublicacion() {
        return nombrepublicacion;
    }

    public boolean isMostrarInventario(){ return mostrarInventario;}

    public boolean isMostrarreportepublicacion(){ return mostrarreportepublicacion;}

    /**
     * Returns the agenda restriction flag, true by default and otherwise the value from the last
     * RestriccionesUsuarios row.
     */
    public boolean isMostrarAgenda(){ return isRestriccionActiva;}

    public void setListaMenu(List<com.caldedex.mobile.list.MenuItem> listaMenu){
        this.listaMenu =listaMenu;
    }

    public void setAdapter(AdaptadorItemMenu adapterItemMenu){
        this.adapterItemMenu = adapterItemMenu;
    }

    /**
     * Profiles "2", "21", "22" and "23" get the badge set INVISIBLE, which keeps its space in the
     * bar. Other profiles see the count, and tapping the badge opens the communications list with
     * the evaluator role flags. It is started for a result, so returning reloads the data.
     */
    private void menuComunicaciones(){
        FrameLayout bad = view.findViewById(R.id.bad);

        if (sesion.getValue("IdPerfil").equals("2") || sesion.getValue("IdPerfil").equals("21") || sesion.getValue("IdPerfil").equals("22") || sesion.getValue("IdPerfil").equals("23")) {
            bad.setVisibility(View.INVISIBLE);
        }

        else{
            ImageView imageview = (ImageView) view.findViewById(R.id.icon);
            imageview.setImageResource(R.drawable.comunicaciones2);
            TextView txt = (TextView) view.findViewById(R.id.txt_count);
            txt.setVisibility(View.VISIBLE);
            txt.setText(countMensajes);

            bad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CALDEDEXMobileMenuActivity.this, CALDEDEXMobileComunicacionesListActivity.class);
                    intent.putExtra("menu", true);
                    intent.putExtra("isMecanico", ChecklistMecanico());
                    intent.putExtra("isLegal", ChecklistLegal());
                    startActivityForResult(intent, 1);
                }
            });

        }

    }

    /**
     * Sends the ProspectosCallTracking read with empty Telefono and IdEjecutivo filters and shows
     * the server message when the first table's status is "1". On failure the shared alert repeats
     * the call with the same arguments.
     */
    private void ProspectosCallTracking(final String telefono, final String idEjecutivo) {

        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("ProspectosCallTracking",
                new XmlTableFilter("Telefono", ""),
                new XmlTableFilter("IdEjecutivo", ""));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject obj) {
                dismissProgressDialog();
                if (obj.getStatus().getState().equals("0") && obj.getTables().size() > 0) {
                    switch (obj.getTables().get(0).getStatus().getState()) {
                        case "1":
                            AlertDialog.Builder builder = showAlertDialog("",
                                    obj.getTables().get(0).getStatus().getMessage());
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        ProspectosCallTracking(telefono, idEjecutivo);
                    }
                });
                alert.generate(CALDEDEXMobileMenuActivity.this);
            }

        });

        initProgressDialog("Cerrando sesión, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Prospectos Call Tracking -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Assigned in notificaciones: "Checks" holds the evaluator roles and "CountNotification" holds
     * a running count of handled pushes.
     */
    SharedPreferences preferencesCheck;
    SharedPreferences preferencesCount;

    // Abre la pantalla que corresponde al "estado" de la notificación recibida
    private void notificaciones(String extras) {
        preferencesCheck = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        preferencesCount = getSharedPreferences("CountNotification", Context.MODE_PRIVATE);

        // Any missing key, non-numeric estado or other exception is caught and only logged, and in
        // that case the notification counter is not incremented.
        try {

            int	idCountNotification       = preferencesCount.getInt("idCountNotification", 0);
            boolean checkListLegal=preferencesCheck.getBoolean("legal",false);
            boolean checkListMecanico=preferencesCheck.getBoolean("mecanico",false);

            // The payload must contain "estado", "titulo" and "mensaje"; getString throws when any
            // of them is missing.
            JSONObject jsonNotification = new JSONObject(extras);

            Log.d("CALDEDEXMobileMenuActivity", "< Received message FCM: " + jsonNotification.toString());

            String idProspecto, idSeguimiento, nombre, idContacto, idValuacion, idLeadPortal, TypeNotification;
            Intent intent;
            String estado = jsonNotification.getString("estado");
            String titulo = jsonNotification.getString("titulo");
            String mensaje= jsonNotification.getString("mensaje");
            // estado is parsed as an int and turned back into text, so "07" becomes 7 and
            // TypeNotification becomes "7".
            int valor = Integer.parseInt(estado);
            TypeNotification=String.valueOf(valor);

            switch (valor) {
                // Codes 0 and 1 open the call screen with r2 as the prospect and r as the
                // follow-up, with an empty number and telephony off.
                case 0:
                case 1:
                    idProspecto = jsonNotification.getString("r2");
                    idSeguimiento = jsonNotification.getString("r");
                    intent = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                    intent.putExtra("idProspecto",idProspecto);
                    intent.putExtra("idSeguimiento",idSeguimiento);
                    intent.putExtra("numero","");
                    intent.putExtra("telefonia",false);
                    intent.putExtra("Status","0");
                    startActivity(intent);
                    break;
                // Besides opening the visit screen for that follow-up, a "visitas" broadcast is
                // sent so an already open visit screen reloads.
                case 2:
                    idSeguimiento = jsonNotification.getString("r");
                    intent = new Intent(this, CALDEDEXMobileVisitasActivity.class);
                    intent.putExtra("IdSeguimiento",idSeguimiento);
                    intent.putExtra("MostrarSoloVisita",true);
                    startActivity(intent);
                    refreshVisitas(this,idSeguimiento);
                    break;
                case 5:
                    idContacto	= jsonNotification.getString("idContacto");
                    nombre		= jsonNotification.getString("nombre");
                    intent = new Intent(this, CALDEDEXMobileChatActivity.class);
                    intent.putExtra("idContacto", idContacto);
                    intent.putExtra("nombreContacto", nombre);
                    intent.putExtra("tipo","E");
                    startActivity(intent);
                    break;
                case 6:
                    idProspecto = jsonNotification.getString("r");
                    Intent intenttt = new Intent(this, CaldedexMobileMenuSubasta.class);
                    intenttt.putExtra("idProspecto", idProspecto);
                    startActivity(intenttt);
                    break;
                // Routing follows the stored roles: both roles reopen the menu, only mechanical
                // opens its checklist, and only legal opens the legal checklist and sends a
                // refresh broadcast. With neither role nothing opens. Reading "r" still throws
                // when the key is missing.
                case 8:
                    if(checkListMecanico && checkListLegal){
                        intent = new Intent(this, CALDEDEXMobileMenuActivity.class);
                        jsonNotification.getString("r");
                        startActivity(intent);
                    }else if(checkListMecanico){
                        jsonNotification.getString("r");
                        startActivity(new Intent(this, CaldedexMobileCheckListMecanico.class));
                    }else if(checkListLegal){
                        jsonNotification.getString("r");
                        startActivity(new Intent(this, CALDEDEXMobileChecklistLegal.class));
                        refreshChecklistLegal(this);
                    }
                    break;
                // Same call screen as codes 0 and 1: r2 is passed as idProspecto and r as
                // idSeguimiento.
                case 9:
                    idLeadPortal = jsonNotification.getString("r2");
                    idProspecto = jsonNotification.getString("r");
                    intent = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                    intent.putExtra("idProspecto",idLeadPortal);
                    intent.putExtra("idSeguimiento",idProspecto);
                    intent.putExtra("numero","");
                    intent.putExtra("telefonia",false);
                    intent.putExtra("Status","0");
                    startActivity(intent);
                    break;

                // Opens the search summary for the prospect in "r", marked with Notificacion "1".
                case 11:
                    idProspecto = jsonNotification.getString("r");
                    intent = new Intent(this, CALDEDEXMobileBusquedaSummaryActivity.class);
                    intent.putExtra("idProspecto",idProspecto);
                    Log.i(TAG,"Id Prospecto "+idProspecto);
                    intent.putExtra("Notificacion","1");
                    startActivity(intent);
                    break;

                case 15:
                    idProspecto = jsonNotification.getString("r");
                    Intent intentVal = new Intent(this, CaldedexMobileSubastaAdministrador.class);
                    intentVal.putExtra("idProspecto", idProspecto);
                    startActivity(intentVal);
                    break;
                // Legal reviewers get the legal details screen and everyone else the general
                // checklist, each with the prospect (r) and valuation (r2).
                case 25:
                    idProspecto = jsonNotification.getString("r");
                    idValuacion = jsonNotification.getString("r2");
                    if(checkListLegal){
                        intent=new Intent(this,CaldedexMobileCheclkListLegalDetalles.class);
                    }else{
                        intent=new Intent(this,CaldedexMobileValCheckList.class);
                    }
                    intent.putExtra("IdProspecto", idProspecto);
                    intent.putExtra("IdValuacion", idValuacion);
                    startActivity(intent);
                    break;
                // Mechanical reviewers get the mechanical valuation screen and everyone else the
                // general checklist.
                case 26:
                    Intent intentt;
                    if(checkListMecanico){
                        intentt=new Intent(this,CaldedexMobileValCheckListMecanico.class);
                    }else{
                        intentt=new Intent(this,CaldedexMobileValCheckList.class);
                    }
                    idProspecto = jsonNotification.getString("r");
                    idValuacion = jsonNotification.getString("r2");
                    intentt.putExtra("IdProspecto", idProspecto);
                    intentt.putExtra("IdValuacion", idValuacion);
                    startActivity(intentt);
                    break;

                case 27:
                    idProspecto = jsonNotification.getString("r");
                    idValuacion = jsonNotification.getString("r2");
                    intent=new Intent(this,CaldedexMobileValCheckList.class);
                    intent.putExtra("IdProspecto", idProspecto);
                    intent.putExtra("IdValuacion", idValuacion);
                    startActivity(intent);
                    break;

                // Builds a query-string style extra: idpublicacion "P1", idpregunta "Q2" and
                // IdProspecto "7" give "&IdPublicacion=P1&IdPregunta=Q2&idprospecto=7".
                case 38:
                    String IdPublicacion = jsonNotification.getString("idpublicacion");
                    String IdPregunta    = jsonNotification.getString("idpregunta");
                    String IdProspecto   = jsonNotification.getString("IdProspecto");
                    String extras38 ="&IdPublicacion="+IdPublicacion+"&IdPregunta="+IdPregunta+"&idprospecto="+IdProspecto;
                    intent = new Intent(this, MensajesMercadoLibre.class);
                    intent.putExtra("extras",extras38);
                    startActivity(intent);
                    break;
                // "r" is read and logged, and the lead activity opens without extras.
                case 20:
                    String idSeguimiento20 = jsonNotification.getString("r");
                    Log.i(TAG,"IDPROSPECTO 20 "+idSeguimiento20);
                    intent = new Intent(this, CaldedexMobileLeadActivity.class);
                    startActivity(intent);
                    break;
                // Codes 21, 22 and 23 open the same appointment screen, passing the code as Tipo
                // along with the prospect from "r" and the message.
                case 21:
                    String idSeguimiento21 = jsonNotification.getString("r");
                    Log.i(TAG,"IDPROSPECTO 21 "+idSeguimiento21+"  entro 21");

                    intent = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent.putExtra("Tipo","21");
                    intent.putExtra("IdProspecto",idSeguimiento21);
                    intent.putExtra("Mensaje",mensaje);
                    startActivity(intent);
                    break;
                case 22:
                    String idSeguimiento22 = jsonNotification.getString("r");
                    Log.i(TAG,"IDPROSPECTO 22 "+idSeguimiento22+"  entro 22");
                    intent = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent.putExtra("Tipo","22");
                    intent.putExtra("Mensaje",mensaje);
                    intent.putExtra("IdProspecto",idSeguimiento22);
                    startActivity(intent);
                    break;
                case 23:
                    String idSeguimiento23 = jsonNotification.getString("r");
                    Log.i(TAG,"IDPROSPECTO 23"+idSeguimiento23+"  entro 23");
                    intent = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent.putExtra("Tipo","23");
                    intent.putExtra("IdProspecto",idSeguimiento23);
                    intent.putExtra("Mensaje",mensaje);
                    startActivity(intent);
                    break;
                // Ends the session: the local session row is deleted and a "Kill" broadcast
                // carrying the user id is sent. The local variable shadows the sesion field.
                case 99:
                    DatosDeSesion sesion=getDatosDeSession(null);
                    String idUsuario=sesion.getValue("IdUsuario");
                    sesion.delete();
                    sesion.close();
                    killSesion(idUsuario,CALDEDEXMobileMenuActivity.this);
                    break;

                case 28:
                    jsonNotification.getString("r");

                    intent = new Intent(this, CaldedexMobileReporteAviso.class);
                    startActivity(intent);
                    break;

                // Codes 30 and 31 pass r to r5 (valuation, checklist, prospect, full name,
                // requesting user) to NotificationActivity along with the code and the message.
                case 30:
                    DatosDeSesion datosDeSession = getDatosDeSession();
                    String idUsuarioLogueado     = datosDeSession.getValue("IdUsuario");

                    String idVAl = jsonNotification.getString("r");
                    String idCheck = jsonNotification.getString("r2");
                    String idProspectoStr = jsonNotification.getString("r3");
                    String nombreCompleto = jsonNotification.getString("r4");
                    String IdusuarioSolicitanteCheck    = jsonNotification.getString("r5");
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("IdValuacion",idVAl);
                    intent.putExtra("IdChecklist", idCheck);
                    intent.putExtra("IdProspecto", idProspectoStr);
                    intent.putExtra("NombreCompleto",nombreCompleto);
                    intent.putExtra("TypeNotification",TypeNotification);
                    intent.putExtra("IdusuarioSolicitante",IdusuarioSolicitanteCheck);
                    intent.putExtra("mensaje",mensaje);
                    startActivity(intent);
                    break;

                case 31:
                    String idValuacion31 = jsonNotification.getString("r");
                    String idCheck31 = jsonNotification.getString("r2");
                    String idProspecto31 = jsonNotification.getString("r3");
                    String nombreCompleto31 = jsonNotification.getString("r4");
                    String IdusuarioSolicitante31    = jsonNotification.getString("r5");
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("IdValuacion",idValuacion31);
                    intent.putExtra("IdChecklist", idCheck31);
                    intent.putExtra("IdProspecto", idProspecto31);
                    intent.putExtra("NombreCompleto",nombreCompleto31);
                    intent.putExtra("TypeNotification",TypeNotification);
                    intent.putExtra("IdusuarioSolicitante",IdusuarioSolicitante31);
                    intent.putExtra("mensaje",mensaje);
                    startActivity(intent);
                    break;

                // Reopens this menu activity with the phone number from r, the interface from r2
                // and flagNotificacion set.
                case 36:
                    String numero = jsonNotification.getString("r");
                    String interfaz = jsonNotification.getString("r2");
                    String nombreProspecto = jsonNotification.getString("r3");
                    intent = new Intent(this, CALDEDEXMobileMenuActivity.class);
                    intent.putExtra("Telefono", numero);
                    intent.putExtra("Interfaz", interfaz);
                    intent.putExtra("flagNotificacion",true);
                    startActivity(intent);
                    break;

                // The screen depends on the stored roles. Only the case where both roles are set
                // passes IdChecklist; the other cases pass the prospect and valuation.
                case 32:
                    Log.i(TAG,"IDPROSPECTO 32 "+jsonNotification.getString("r")+"  entro 32");
                    String idValuacion32 = jsonNotification.getString("r");
                    String idCheck32 = jsonNotification.getString("r2");
                    String idProspecto32 = jsonNotification.getString("r3");
                    String nombreCompleto32 = jsonNotification.getString("r4");
                    if(checkListMecanico && checkListLegal){
                        intent = new Intent(this, CaldedexMobileValCheckList.class);
                        intent.putExtra("IdProspecto", idProspecto32);
                        intent.putExtra("IdValuacion", idValuacion32);
                        intent.putExtra("IdChecklist",idCheck32);
                    }else if (checkListMecanico){
                        intent = new Intent(this, CaldedexMobileValCheckListMecanico.class);
                        intent.putExtra("IdProspecto", idProspecto32);
                        intent.putExtra("IdValuacion", idValuacion32);
                    }else if(checkListLegal){
                        intent = new Intent(this, CaldedexMobileCheclkListLegalDetalles.class);
                        intent.putExtra("IdProspecto", idProspecto32);
                        intent.putExtra("IdValuacion", idValuacion32);
                    }else{
                        intent = null;
                    }
                    intent.putExtra("NombreCompleto",nombreCompleto32);
                    startActivity(intent);
                    break;

                // Codes 33 and 34 show the title and message in NotificationActivity; code 34 adds
                // the prospect and valuation.
                case 33:
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("TypeNotification",TypeNotification);
                    intent.putExtra("Titulo",titulo);
                    intent.putExtra("mensaje",mensaje);
                    startActivity(intent);
                    break;
                case 34:
                    String idProspectoStr34 = jsonNotification.getString("r");
                    String idValuacion34    = jsonNotification.getString("r2");
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("IdProspecto", idProspectoStr34);
                    intent.putExtra("IdValuacion",idValuacion34);
                    intent.putExtra("TypeNotification",TypeNotification);
                    intent.putExtra("Titulo",titulo);
                    intent.putExtra("mensaje",mensaje);
                    startActivity(intent);
                    break;


                // Unknown codes are only logged, and the counter below still increments.
                default:
                    Log.e(this.TAG, "Estado no identificado");
            }

            // Increments the stored push count after every routed code, default included; a stored
            // 4 becomes 5.
            SharedPreferences.Editor editor;
            editor = preferencesCount.edit();
            editor.putInt("idCountNotification"            , idCountNotification+1);//sumar uno a cada generacion

            editor.apply();

        } catch (Exception ex) {
            Log.i(TAG,"ERROR JSON PUSH "+ex.toString());
        }
    }

    /**
     * Sends a broadcast with action "Kill" carrying the user id so listeners can end that user's
     * session.
     */
    static void killSesion(String idUsuario , Context context){
        Intent killIntent=new Intent("Kill");
        killIntent.putExtra("IdUsuario",idUsuario);
        context.sendBroadcast(killIntent);
    }

    /**
     * Sends a "visitas" broadcast for the follow-up with MostrarSoloVisita false.
     */
    static void refreshVisitas(Context context, String idSeguimiento){
        Intent refreshIntent = new Intent("visitas");
        refreshIntent.putExtra("IdSeguimiento", idSeguimiento);
        refreshIntent.putExtra("MostrarSoloVisita",false);
        context.sendBroadcast(refreshIntent);
    }

    /**
     * Sends a "checklistLegal" broadcast with no extras so listeners can reload the legal
     * checklist.
     */
    static void refreshChecklistLegal(Context context)   {
        Intent refreshIntent = new Intent("checklistLegal");
        context.sendBroadcast(refreshIntent);
    }

    /**
     * Handles the confirmed logout dialog; dialogId and summary are not used. The server request
     * that clears the token is started before the local session rows are deleted, then
     * notifications are cancelled, the desktop opens and this activity finishes.
     */
    @Override
    public void onDialogPositiveClick(int dialogId, String summary) {
        requestLimpiar(sesion.getValue("IdUsuario"));
        DatosDeSesion datosDeSession = getDatosDeSession();
        for (int i = 0; i < datosDeSession.rowCount(); i++) {
            datosDeSession.moveTo(i);
            datosDeSession.delete();
            datosDeSession.close();
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        startActivity(new Intent(this, CALDEDEXMobileDesktopActivity.class));
        finish();
    }


}
