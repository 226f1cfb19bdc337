/*
 * Shows one stored email and its attachments, and lets the user delete it or open the compose
 * screen to reply, reply to all, forward, or keep editing a draft. Before the layout is set,
 * onCreate sends an EmailContenido read request keyed by the user and the IdCorreo extra. Its
 * response fills the header fields, loads the body into the web view, and then sends one
 * EmailAdjunto request per attachment name. Each attachment response writes its Base64 content
 * into contenidoBase and adds its decoded size to SizeTotal. The reply and forward buttons pass
 * these fields to RedaccionEmail as extras. Forwarding is refused once the attachments add up to
 * 15 MB or more.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.eMail.model.GlobalContenido;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/*
* Pantalla para visualizar un correo y sus adjuntos
* */

public class ProspectoVistaeMailActivity extends GlobalActivity implements AdjuntosDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    FloatingActionsMenu floatingActionsMenu;
    /**
     * The floating buttons are looked up in CamposIniciales. They get their click handlers in
     * opcionesFloatButtons, which must run after that method or the buttons would still be null.
     */
    FloatingActionButton Eliminar, responder, responderTodos , Reenviar, Guardar;
    AdjuntosDialog adjuntosDialog;
    private final String TAG = "ProspectoVistaeMailActivity";
    /**
     * Attachment names in response order. The array is sized by cargarContenidoEmail and passed
     * both to the attachments dialog and, when forwarding, to the compose screen.
     */
    String[] adjuntos;
    /**
     * Holds the last attachment name read. It stays empty when the email has none, and that empty
     * value is what keeps the attachment icon hidden.
     */
    String adjunto="";
    /**
     * Non-null only when the Borrador extra is present, that is, when a draft is shown. In that
     * case the floating menu is hidden and an action-bar item is added instead.
     */
    String status;
    /**
     * x is the next free slot in adjuntos and is captured by each attachment request as its target
     * index. xx is the slot that cargarListaAdjuntos writes to, and it is set from that captured
     * index just before each call.
     */
    int x=0, xx=0;
    ImageView icono;
    /**
     * Plain text copies of the email header and body. Each starts as an empty string, and
     * cargarContenidoEmail replaces any null column with an empty string, so the intent extras
     * built from these fields are never null.
     */
    String de="", para="", asunto="", contenido="", fechaRecibido="", fechaEnviado = "", cc = "", cco="",cabecera="", tipoCliente = "";
    FrameLayout linearLayout;
    private boolean textIsHtml = false;
    DatosDeSesion sesion;
    /**
     * totaladjuntos is the number of attachment names. cont is the 1-based counter shown in the
     * progress message "Cargando cont de totaladjuntos".
     */
    private int totaladjuntos, cont = 1;
    GlobalContenido globalContenido = GlobalContenido.getInstance();
    /**
     * Base64 content of each attachment, at the same index as its name in adjuntos. A slot stays
     * null until its response arrives.
     */
    String[] contenidoBase;
    private Locale locMEX = new Locale("es", "MX");
    /**
     * Running total of decoded attachment sizes in megabytes, compared with 15 by the forward
     * button.
     */
    private float SizeTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is read before the request because the request filters on its IdUsuario. The
        // response handler uses icono and the web view, which are only assigned further down in
        // this method.
        sesion = getDatosDeSession();
        requestCamposIniciales();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityprospectovistaemail);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.appbar_regresar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(changeDrawableAzul(R.drawable.ic_back));
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        icono = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.icono_adjuntos);
        changeColorDrawable(icono);

        CamposIniciales();
        setFloatingButtonControls();
        opcionesFloatButtons();
    }

    /**
     * Binds the floating action buttons and the layout that anchors the download snackbar.
     */
    private void CamposIniciales(){
        responder = findViewById(R.id.Responder);
        responderTodos = findViewById(R.id.ResponderTodos);
        Reenviar = findViewById(R.id.Reenviar);
        Guardar = findViewById(R.id.save);
        Eliminar = findViewById(R.id.drop);
        linearLayout = findViewById(R.id.clayout);
    }

    /**
     * Reads the EmailContenido table for this user and email. Only tables with that name in the
     * response are passed to cargarContenidoEmail. A failed request shows CALDEDEXFailedAlert, and
     * when the connection is ready again the alert calls this method again with the same filters.
     */
    private void requestCamposIniciales(){
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("EmailContenido",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdCorreo", getIntent().getStringExtra("IdCorreo")));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if(xmlObject.getTables().size() > 0){
                    for(int i = 0; i < xmlObject.getTables().size(); i++){
                        if("EmailContenido".equals(xmlObject.getTables().get(i).getName())){
                            cargarContenidoEmail(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String xml) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(xml);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(ProspectoVistaeMailActivity.this);
            }
        });
        // The progress dialog is opened before execute, and it is closed in onSuccessfulRequest.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Campos iniciales -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Sends an EliminarEmail write with one row holding the user and email ids. The response
     * status decides what happens next: "1" shows the server's message in a plain alert and keeps
     * the screen open. "0" shows custom dialog 9, and confirming it runs
     * onDialogPositiveClick(int, String), which finishes with RESULT_OK. Any other state closes
     * the progress dialog and shows nothing.
     */
    private void requestEliminar(){
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> Eliminar = new ArrayList<>();
        Eliminar.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        Eliminar.add(new XmlRow.Entry("IdCorreo", getIntent().getStringExtra("IdCorreo")));
        row.setEntry(Eliminar);
        service.initTable("EliminarEmail", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if(xmlObject.getTables().size() > 0){
                    // Only the first table's status is read. If the response has no tables,
                    // nothing beyond closing the progress dialog happens.
                    switch (xmlObject.getTables().get(0).getStatus().getState()){
                        case "1":
                            AlertDialog.Builder alert = showAlertDialog("Correo", xmlObject.getTables().get(0).getStatus().getMessage());
                            alert.setCancelable(false);
                            alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.show();
                            break;
                        case "0":
                            mostrarCustomDialogo(9,"Correo", "Correo eliminado exitosamente.");
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String xml) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(xml);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestEliminar();
                    }
                });
                failedAlert.generate(ProspectoVistaeMailActivity.this);
            }
        });
        initProgressDialog("Eliminando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Eliminar -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Fills the screen from the EmailContenido rows by fixed column position: 0 de, 1 para, 2 cc,
     * 3 cco, 4 fechaRecibido, 5 fechaEnviado, 6 asunto, 10 cabecera, 11 body. Columns from 12 on
     * are attachment names. Each row expects at least 12 entries. With several rows, each one
     * overwrites the fields and the web view, so the last row wins.
     */
    private void cargarContenidoEmail(XmlObject.XmlTable body){

        ultimosMensajes = null;
        Toast toast;

        if(body != null) {
            ArrayList<XmlRow> rowList = body.getRows();

            if (progress != null) {
                progress.dismiss();
            }
            for(int i = 0; i < rowList.size(); i++){

                        // The rendered page puts the cabecera column above the body and doubles
                        // the base font size. Unlike the plain fields, these two values are
                        // inserted as they are, without a null check.
                        String content =
                                "<html>\n               <head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head>\n" +
                                "<style> body{font-size: 200%;}</style>" +
                                "<body>" + "" + (rowList.get(i).getEntry().get(10).getValue()) + "\n</br></br>"
                                + (rowList.get(i).getEntry().get(11).getValue() )
                                + " </body>\n" +
                                "</html>\n";

                        String content2 = (rowList.get(i).getEntry().get(11).getValue() != null ? (rowList.get(i).getEntry().get(11).getValue()):"");
                        // The body is also stored in the GlobalContenido singleton so another
                        // screen can read it.
                        contenido = content2;globalContenido.setData(content2);
                        de = (rowList.get(i).getEntry().get(0).getValue() != null ? (rowList.get(i).getEntry().get(0).getValue()):"");
                        para = (rowList.get(i).getEntry().get(1).getValue() != null ? (rowList.get(i).getEntry().get(1).getValue()):"");
                        cc = (rowList.get(i).getEntry().get(2).getValue() != null ? (rowList.get(i).getEntry().get(2).getValue()):"");
                        cco = (rowList.get(i).getEntry().get(3).getValue() != null ? (rowList.get(i).getEntry().get(3).getValue()):"");
                        asunto = (rowList.get(i).getEntry().get(6).getValue() != null ? (rowList.get(i).getEntry().get(6).getValue()):"");
                        fechaRecibido = (rowList.get(i).getEntry().get(4).getValue() != null ? (rowList.get(i).getEntry().get(4).getValue()):"");
                        fechaEnviado = (rowList.get(i).getEntry().get(5).getValue() != null ? (rowList.get(i).getEntry().get(5).getValue()):"");
                        cabecera = (rowList.get(i).getEntry().get(10).getValue() != null ? (rowList.get(i).getEntry().get(10).getValue()):"");

                // Wide viewport plus overview mode make the page start zoomed out to fit the
                // screen width.
                getWebView(R.id.webView1).getSettings().setDisplayZoomControls(false);
                getWebView(R.id.webView1).getSettings().setUseWideViewPort(true);
                getWebView(R.id.webView1).getSettings().setLoadWithOverviewMode(true);
                getWebView(R.id.webView1).loadData(content, "text/html; charset=UTF-8", null);

                    //cargado de adjuntos
                        adjuntos = new String[(rowList.get(i).getEntry().size()) - 12];
                        // One slot per name column. For example, a row with 15 entries gives 3
                        // attachments in slots 0 to 2.
                        contenidoBase = new String[(rowList.get(i).getEntry().size()) - 12];
                        totaladjuntos = (rowList.get(i).getEntry().size()) - 12;

                                // Each attachment name triggers its own EmailAdjunto request; the
                                // responses arrive asynchronously and each is stored at the
                                // index its name had when the request was issued, so contenidoBase
                                // follows the order of names in adjuntos.
                                if (rowList.get(i).getEntry().size() > 12) {
                                    for (int j = 12; j < rowList.get(i).getEntry().size(); j++) {
                                    // Each name is sent before it is stored, so the request reads
                                    // the current x as its slot. Then x and cont move on to the
                                    // next attachment.
                                    adjunto = (rowList.get(i).getEntry().get(j).getValue());

                                    //Se solicita el contenido de cada adjunto por su nombre
                                    requestCamposInicialesadjuntos(adjunto);
                                    adjuntos[x] = adjunto;
                                    x++;cont++;

                            }
                            System.out.println("salio");
                        }
                        // The icon opens the dialog with whatever content has arrived so far. The
                        // slots of pending downloads are still null when the dialog is opened.
                        if (!adjunto.equals("")) {
                                    icono.setVisibility(View.VISIBLE);
                                    icono.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            initProgressDialog("Cargando, espere un momento....");
                                            mostrarModalArchivosAdjuntos(adjuntos, contenidoBase, getIntent().getStringExtra("IdCorreo"));
                                        }
                                    });
                    }
                //******************FIN CARGADO DE ADJUNTOS******************
            }
        }else{
                toast = Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT);
                toast.show();
        }
    }

    /**
     * Requests the content of one attachment by name. The slot is captured from x when this method
     * is called, and the response writes to that slot through xx. Every request shows its own
     * progress message, and each response closes it in cargarListaAdjuntos.
     */
    private void requestCamposInicialesadjuntos(String nombre){

        final int indice = x;
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("EmailAdjunto",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdCorreo", getIntent().getStringExtra("IdCorreo")),
                new XmlTableFilter("Nombre", nombre));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                if(xmlObject.getTables().size() > 0) {
                    xx = indice;
                    cargarListaAdjuntos(xmlObject.getTables().get(0));
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String xml) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(xml);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry sets x back to the original slot for the duration of the call,
                        // so the new request captures the same index. Then it restores x so later
                        // names keep their own slots.
                        int actual = x;
                        x = indice;
                        requestCamposInicialesadjuntos(nombre);
                        x = actual;
                    }
                });
                failedAlert.generate(ProspectoVistaeMailActivity.this);
            }
        });
        // With 3 attachments, the messages read 1 de 3, 2 de 3 and 3 de 3, because cont starts at
        // 1 and is incremented only after each call.
        initProgressDialog("Cargando " + cont + " de "+ totaladjuntos + " adjunto(s)");
        xmlService.execute();
        Log.i(TAG, "<-- XML Validar -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Only the last row's column 1 survives the loop; that value is treated as Base64 attachment
     * content and stored at the contenidoBase slot given by xx.
     */
    private void cargarListaAdjuntos(XmlObject.XmlTable eTable){

        ArrayList<XmlRow> rows = eTable.getRows();
        for(XmlRow row : rows){

            // A null value becomes a single space. A value of "0" is replaced by a fixed Base64
            // string, so the decode below always receives text.
            tipoCliente = (row.getEntry().get(1).getValue() != null ? (row.getEntry().get(1).getValue()):" ");
            if(tipoCliente.equals("0")){
                tipoCliente = "IA==";
            }
        }

        contenidoBase[xx] = tipoCliente;
        // The decoded bytes are used only for their length, which is added to the total size.
        byte[] decodedString = Base64.decode(tipoCliente, Base64.DEFAULT);

        SizeTotal+= SizeItem(decodedString);
        xx++;
        dismissProgressDialog();
    }

    /**
     * Converts a byte count to megabytes. For example, 3,145,728 bytes gives 3145728 / 1024 / 1024
     * = 3.0.
     */
    private double SizeItem(byte[] path) {
        int size = path.length;
        return (double) size / 1024.0 / 1024.0;
    }


    /**
     * Hides the floating menu when a draft is shown. Otherwise it blocks touches on the web view
     * and shows a dimmer while the menu is expanded.
     */
    private void setFloatingButtonControls() {
        final View backgroundDimmer = findViewById(R.id.background_dimmer);
        floatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.menu_fab);

        status =getIntent().getStringExtra("Borrador");

        if(status != null){
            floatingActionsMenu.setVisibility(View.GONE);
        }
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // Expanding installs a listener that consumes every touch; collapsing installs one
                // that lets the web view receive touch events again.
                getWebView(R.id.webView1).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the event, so the page cannot scroll or be
                        // tapped under the open menu.
                        return true;
                    }
                });
                backgroundDimmer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                getWebView(R.id.webView1).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the web view handle touches again.
                        return false;
                    }
                });
                backgroundDimmer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires the floating buttons. Each one first collapses the menu. The reply buttons open
     * RedaccionEmail with an Estatus code that the compose screen reads: 1 reply, 2 reply to all,
     * 3 forward.
     */
    private void opcionesFloatButtons(){

        Eliminar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                floatingActionsMenu.collapse();
                // Deleting only starts after the user picks "Si". "No" just closes the dialog.
                AlertDialog.Builder alertDialogBuilder = showAlertDialog("Correo", "¿Desea eliminar el correo?");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestEliminar();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }

        });

        // Reply passes only the sender, subject and dates, together with the email id.
        responder.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                floatingActionsMenu.collapse();
                Intent i = new Intent(ProspectoVistaeMailActivity.this, RedaccionEmail.class);
                i.putExtra("Estatus", "1");
                i.putExtra("De", de);
                i.putExtra("Asunto", asunto);
                i.putExtra("FechaRecibido", fechaRecibido);
                i.putExtra("FechaEnviado", fechaEnviado);
                i.putExtra("IdCorreo", getIntent().getStringExtra("IdCorreo"));
                startActivity(i);
            }

        });

        // Reply to all adds the recipients and CC to the reply extras.
        responderTodos.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                floatingActionsMenu.collapse();
                Intent i = new Intent(ProspectoVistaeMailActivity.this, RedaccionEmail.class);
                i.putExtra("Estatus", "2");
                i.putExtra("De", de);
                i.putExtra("Para", para);
                i.putExtra("CC", cc);
                i.putExtra("Asunto", asunto);
                i.putExtra("FechaRecibido", fechaRecibido);
                i.putExtra("FechaEnviado", fechaEnviado);
                i.putExtra("IdCorreo", getIntent().getStringExtra("IdCorreo"));
                startActivity(i);
            }

        });

        // Forward adds the recipients, cabecera and attachment names. It is blocked once the total
        // reaches 15 MB. For example, attachments of 9.5 MB and 6 MB give 15.5, so the error alert
        // is shown instead.
        Reenviar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                floatingActionsMenu.collapse();
                if(SizeTotal < 15){
                    Intent i = new Intent(ProspectoVistaeMailActivity.this, RedaccionEmail.class);
                    i.putExtra("Estatus", "3");
                    i.putExtra("De", de);
                    i.putExtra("Para", para);
                    i.putExtra("Asunto", asunto);
                    i.putExtra("FechaRecibido", fechaRecibido);
                    i.putExtra("FechaEnviado", fechaEnviado);
                    i.putExtra("Cabecera", cabecera);
                    i.putExtra("Adjuntos", adjuntos);
                    i.putExtra("IdCorreo", getIntent().getStringExtra("IdCorreo"));
                    startActivity(i);
                }else{
                    AlertDialog.Builder alertDialogBuilder = showAlertDialog("¡Error!","El correo no puede ser reenviado debido " +
                            "a que los archivos adjuntos superran los 15MB");
                        alertDialogBuilder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    alertDialogBuilder.show();
                }
            }

        });

    }

    /**
     * Inflates the shared menu. For drafts it adds an item with id 0, which onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // The Borrador extra is read again here, so the menu does not depend on whether
        // setFloatingButtonControls has already run.
        status =getIntent().getStringExtra("Borrador");
        if(status != null){
            menu.add(0, 0, 0, "Archivos Adjuntos")
                    .setIcon(R.drawable.edit)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);}

        return true;
    }

    /**
     * The dialog receives both arrays as they are. It reports downloads back through
     * onDialogPositiveClick(AdjuntosDialog, String).
     */
    private void mostrarModalArchivosAdjuntos(String[] adjuntos, String[] contenidoBase, String IdCorreo){
        adjuntosDialog = new AdjuntosDialog(adjuntos, contenidoBase, IdCorreo);
        adjuntosDialog.setCancelable(false);
        adjuntosDialog.show(getSupportFragmentManager(),"Archivos Adjuntos");
    }

    /**
     * Id 0 is the draft item added in onCreateOptionsMenu. It reopens the draft in the compose
     * screen with Estatus 4, CC and CCO. The home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 0:
                floatingActionsMenu.collapse();

                Intent i = new Intent(this, RedaccionEmail.class);
                i.putExtra("Estatus", "4");
                i.putExtra("De", de);
                i.putExtra("CC", cc);
                i.putExtra("CCO", cco);
                i.putExtra("Asunto", asunto);
                i.putExtra("IdCorreo", getIntent().getStringExtra("IdCorreo"));
                startActivity(i);
                return true;
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after the dialog saves a file. It shows a snackbar with an ABRIR action that opens
     * the saved file from the public EmailFiles folder on external storage.
     */
    @Override
    public void onDialogPositiveClick(AdjuntosDialog dialogFragment, String archivo) {
        // A name without a dot has an empty extension. HEIC
        // files are referred to as PNG; the replacement only matches the upper-case ".HEIC"
        // spelling.
        int punto = archivo.lastIndexOf(".");
        String ext = punto >= 0 ? archivo.substring(punto) : "";

        if(ext.toUpperCase().equals(".HEIC")){
            // For example, "foto.HEIC" becomes "foto.PNG", and that is the name used to build the
            // path opened by ABRIR.
            archivo = archivo.replace(".HEIC",".PNG");
        }

        final String finalNom = archivo;

        Snackbar mSnackbar = Snackbar.make(linearLayout,"Archivo descargado con éxito!", Snackbar.LENGTH_INDEFINITE)
                .setAction("ABRIR", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String rutaRelativa = "/" + finalNom;
                        openFolder(Environment.getExternalStoragePublicDirectory("/SeekOP/EmailFiles/") + rutaRelativa);
                    }
                });
        mSnackbar.setActionTextColor(Color.YELLOW);
        final Snackbar finalMSnackbar = mSnackbar;
        // The snackbar is created as indefinite but is dismissed by this handler after 10000 ms,
        // which is 10 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalMSnackbar.dismiss();
            }
        }, 10000);
        View sbView = mSnackbar.getView();
        // The message text is set to white so it contrasts with the snackbar background, while the
        // action text is yellow.
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        mSnackbar.show();
    }

    /**
     * Opens the file at the given absolute path in any app that handles its MIME type. For
     * example, "reporte.pdf" gives the extension "pdf" and the type "application/pdf". If no app
     * can handle it, a toast is shown instead.
     */
    public void openFolder(String rutaRelativa){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            Intent intentPDF = new Intent(Intent.ACTION_VIEW);
            File file = new File(rutaRelativa);
            String extension= MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(file).toString());
            // The extension is lowercased before the lookup. An extension with no known type gives
            // a null mimetype.
            String mimetype= MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            intentPDF.setDataAndType(Uri.fromFile(file),mimetype);
            try {
                startActivity(intentPDF);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No existe una aplicación para poder visualizar el achivo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Handles the custom dialog callback. Code 9 is the one shown after a successful delete, so it
     * returns RESULT_OK and closes the screen.
     */
    @Override
    public void onDialogPositiveClick(int i, String s) {
        if(i == 9){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
