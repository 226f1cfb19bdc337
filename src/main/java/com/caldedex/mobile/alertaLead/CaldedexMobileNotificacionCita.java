/*
 * Shows one lead notification whose "Tipo" extra is "21", "22" or "23", which set the titles "CITA
 * SHOW", "VENTA" and "QUEJA". Startup is a chain of callbacks: onCreate reads the extras,
 * inicializarViews binds the views and requests the prospect detail, and
 * cargarDetallesNotificaciones keeps its first row and calls requestCampos. requestCampos fetches
 * the monthly "Header" table for cargarHeader, which fills the summary and opens
 * CaldedexMobileActivityTrans for a result; onActivityResult then draws the detail card.
 * Separately, the "notificaciones" menu item runs requestFiltro, cargarBDCDistribuidores and
 * actividad to open a per-type list screen. tipo and notificaciones are the state these steps
 * share, and fecha() derives the month each step uses from them.
 */
package com.caldedex.mobile.alertaLead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileDesktopActivity;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.DetalleNotificacion;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.SesionActiva;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class CaldedexMobileNotificacionCita extends GlobalActivity {

    /**
     * Session data read in onCreate; requestCampos later reads IdUsuario, HabilitarMultimarca and
     * HabilitarSeminuevos from it.
     */
    DatosDeSesion sesion;
    LottieAnimationView animacionView;
    /**
     * These start non-null so the equals calls on them work when the intent carries no extras.
     * tipo drives every branch in the class. variacionPositiva keeps its last value unless
     * cargarHeader overwrites it for a known tipo.
     */
    String titulo = "", mensaje = "", tipo = "", idProspecto = "", variacionPositiva = "0%";
    LinearLayout cabecera2, noNotificacion, divNoNot, footer2;
    TextView tvMes, tituloMes, tvVariacion, tvMesAnterior, nombre, tvAuto, tvDistribuidor, tvEjecutivo, tvFecha, tvObs;
    ImageView tvDetalleProspecto, variacion;
    /**
     * Created empty in inicializarViews. cargarDetallesNotificaciones appends to it, and every
     * reader uses only index 0.
     */
    ArrayList<DetalleNotificacion> notificaciones;
    /**
     * Rebuilt on each cargarHeader call from columns 0 to 3 of the header row.
     */
    ArrayList<String> listaHeader;
    RelativeLayout cambiarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        // An empty session sends the user to CALDEDEXMobileDesktopActivity. This activity is not
        // finished, and its layout is never set in that branch.
        sesion = getDatosDeSession();

        System.out.println("SESION "+sesion.isEmpty()+"-"+SesionActiva.getInstance().isActiva());
        if (sesion.isEmpty()){

            Intent i = new Intent(this, CALDEDEXMobileDesktopActivity.class);
            startActivity(i);

        }else {

            // getString with a default returns "" when "Tipo" is missing or null, so tipo stays
            // non-null. Mensaje and IdProspecto have no default and can become null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                tipo = bundle.getString("Tipo", "");
                mensaje = bundle.getString("Mensaje");
                idProspecto = bundle.getString("IdProspecto");

            }

            if (tipo.equals("") || tipo == null){
                titulo = "";
            }else {
                // A code other than "21", "22" or "23" leaves titulo as "", so the action bar
                // title is blank.
                switch (tipo){
                    case "23":
                        titulo = "QUEJA";
                        break;
                    case "21":
                        titulo = "CITA SHOW";
                        break;
                    case "22":
                        titulo = "VENTA";
                        break;

                }
            }

            // The layout must be set before inicializarViews, because every findViewById there
            // depends on it.
            initActivity("", titulo, R.layout.activity_caldedex_mobile_notificacion_cita);

            inicializarViews();
        }
    }

    /**
     * Binds the views, hides footer2 until onActivityResult decides to show it, wires the detail
     * button and then starts the request chain. It is only called after the layout is set.
     */
    private void inicializarViews(){
        noNotificacion = (LinearLayout) findViewById(R.id.noNotificacion);

        tituloMes = (TextView) findViewById(R.id.tituloMesActual);
        cabecera2 = (LinearLayout) findViewById(R.id.cabecera2);
        cambiarColor = (RelativeLayout) findViewById(R.id.cambiarColor);
        tvMes = (TextView) findViewById(R.id.tvMesAcutal);
        tvMesAnterior = (TextView) findViewById(R.id.tvMesAnterior);
        variacion = (ImageView) findViewById(R.id.imgVariacion);
        tvVariacion = (TextView) findViewById(R.id.tvVariacion);
        notificaciones = new ArrayList<>();

        divNoNot = (LinearLayout) findViewById(R.id.divNoNot);
        tvDetalleProspecto = (ImageView) findViewById(R.id.tvDetalleProspecto);
        animacionView =(LottieAnimationView) findViewById(R.id.animacionView);
        footer2 = (LinearLayout) findViewById(R.id.footer2);
        footer2.setVisibility(View.GONE);
        nombre = (TextView) findViewById(R.id.nombre);
        tvAuto = (TextView) findViewById(R.id.tvAuto);
        tvDistribuidor = (TextView) findViewById(R.id.tvDistribuidor);
        tvEjecutivo = (TextView) findViewById(R.id.tvEjecutivo);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        tvObs = (TextView) findViewById(R.id.tvObs);

        tvDetalleProspecto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the idProspecto field, so the detail screen gets null when the extra was
                // absent.
                Intent i = new Intent(CaldedexMobileNotificacionCita.this, CaldedexMobileDetalleNotificaciones.class);
                i.putExtra("IdProspecto", idProspecto);
                startActivity(i);
            }
        });


        requestCamposIniciales();

    }

    /**
     * Requests the prospect detail table for this notification. This is the first link in the
     * chain that ends with the card being drawn.
     */
    private void requestCamposIniciales(){
        XMLService service = initXMLService(this, "read.xml", true);

        // Reads the IdProspecto extra from the intent again instead of the field. The value is the
        // same whenever the intent had extras.
        XmlTableFilter idProspecto = new XmlTableFilter(
                "IdProspecto", getIntent().getStringExtra("IdProspecto"));

        service.initTable("AlertamientoBDCDetalleProspecto", idProspecto);

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                dismissProgressDialog();
                // The response can hold several tables. Only the one named
                // "AlertamientoBDCDetalleProspecto" is used, so a response without it stops the
                // chain with no message.
                if (xmlObject.getTables().size() > 0){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {

                        if ("AlertamientoBDCDetalleProspecto".equals(xmlObject.getTables().get(i).getName()))
                        {
                            cargarDetallesNotificaciones(xmlObject.getTables().get(i));
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);

                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // The retry builds a new service and request from scratch. Nothing from
                        // the failed attempt is reused.
                        requestCamposIniciales();
                    }
                });

                alert.generate(CaldedexMobileNotificacionCita.this);
            }
        });

        // The dialog is shown before execute and closed in the success callback.
        // cargarDetallesNotificaciones also dismisses progress directly.
        initProgressDialog("Cargando campos iniciales, espere un momento...");

        service.execute();
        System.out.println("<-- XML Historico Notificaciones -->");
        System.out.println(service.getXml());

    }

    /**
     * Types "21", "22" and "23" get the lead menu, which holds the "notificaciones" item used by
     * onOptionsItemSelected. Any other type gets the inventory menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (tipo.equals("23") || tipo.equals("22") || tipo.equals("21")){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_notificacion_lead, menu);
        }else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.sicopmobileinventariomenu, menu);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();

        if (id == android.R.id.home) {
            Log.i("info", "home");
            onBackPressed();
            return true;
        }
        // This menu item starts the requestFiltro, cargarBDCDistribuidores and actividad chain
        // that opens the list screen matching tipo.
        if (id == R.id.notificaciones) {
            requestFiltro();
        }

    // Returns true for every item, including ones not handled above.
    return true;
    }

    @Override
    public void onBackPressed(){
        // RESULT_OK is set before super.onBackPressed so the caller receives it when this activity
        // closes. The slide transition is applied after finish.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Turns the first row of the prospect detail table into one DetalleNotificacion and then asks
     * for the header data. Rows after the first are ignored. When there are no rows, the chain
     * stops here: no header request is made and the card is never drawn.
     */
    private void cargarDetallesNotificaciones(XmlObject.XmlTable table){
        if (table != null){
            ArrayList rows = table.getRows();
            if (progress != null){
                progress.dismiss();
            }

            if (rows.size() > 0) {

                DetalleNotificacion detalleNotificacion = new DetalleNotificacion();

                // Columns are read by position 0 through 38, and a null value becomes "". The row
                // must therefore hold at least 39 entries, or get() throws
                // IndexOutOfBoundsException. Column 26 (show), 32 (venta) and 38 (fecha de queja)
                // later feed fecha(), and column 37 feeds requestCampos.
                detalleNotificacion.setIdProspecto(((((XmlRow) rows.get(0)).getEntry().get(0)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(0)).getValue()) : "");
                detalleNotificacion.setProspecto(((((XmlRow) rows.get(0)).getEntry().get(1)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(1)).getValue()) : "");
                detalleNotificacion.setTelefono1(((((XmlRow) rows.get(0)).getEntry().get(2)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(2)).getValue()) : "");
                detalleNotificacion.setTelefono2(((((XmlRow) rows.get(0)).getEntry().get(3)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(3)).getValue()) : "");
                detalleNotificacion.setOficina1(((((XmlRow) rows.get(0)).getEntry().get(4)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(4)).getValue()) : "");
                detalleNotificacion.setOficina2(((((XmlRow) rows.get(0)).getEntry().get(5)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(5)).getValue()) : "");
                detalleNotificacion.setCelular(((((XmlRow) rows.get(0)).getEntry().get(6)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(6)).getValue()) : "");
                detalleNotificacion.seteMail(((((XmlRow) rows.get(0)).getEntry().get(7)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(7)).getValue()) : "");
                detalleNotificacion.seteMailOficina(((((XmlRow) rows.get(0)).getEntry().get(8)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(8)).getValue()) : "");
                detalleNotificacion.setDistribuidor(((((XmlRow) rows.get(0)).getEntry().get(9)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(9)).getValue()) : "");
                detalleNotificacion.setEjecutivo(((((XmlRow) rows.get(0)).getEntry().get(10)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(10)).getValue()) : "");
                detalleNotificacion.setFuente(((((XmlRow) rows.get(0)).getEntry().get(11)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(11)).getValue()) : "");
                detalleNotificacion.setTipoDePrimerContacto(((((XmlRow) rows.get(0)).getEntry().get(12)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(12)).getValue()) : "");
                detalleNotificacion.setStatus(((((XmlRow) rows.get(0)).getEntry().get(13)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(13)).getValue()) : "");
                detalleNotificacion.setObservaciones(((((XmlRow) rows.get(0)).getEntry().get(14)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(14)).getValue()) : "");
                detalleNotificacion.setRegistro(((((XmlRow) rows.get(0)).getEntry().get(15)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(15)).getValue()) : "");
                detalleNotificacion.setPrimerIntento(((((XmlRow) rows.get(0)).getEntry().get(16)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(16)).getValue()) : "");
                detalleNotificacion.setMins1erIntento(((((XmlRow) rows.get(0)).getEntry().get(17)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(17)).getValue()) : "");
                detalleNotificacion.setCumplimiento(((((XmlRow) rows.get(0)).getEntry().get(18)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(18)).getValue()) : "");
                detalleNotificacion.setMinsCumplimiento(((((XmlRow) rows.get(0)).getEntry().get(19)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(19)).getValue()) : "");
                detalleNotificacion.setContactado(((((XmlRow) rows.get(0)).getEntry().get(20)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(20)).getValue()) : "");
                detalleNotificacion.setMinsContactado(((((XmlRow) rows.get(0)).getEntry().get(21)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(21)).getValue()) : "");
                detalleNotificacion.setCita(((((XmlRow) rows.get(0)).getEntry().get(22)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(22)).getValue()) : "");
                detalleNotificacion.setMinsCita(((((XmlRow) rows.get(0)).getEntry().get(23)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(23)).getValue()) : "");
                detalleNotificacion.setCitaRegistrada(((((XmlRow) rows.get(0)).getEntry().get(24)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(24)).getValue()) : "");
                detalleNotificacion.setMinsCitaRegistrada(((((XmlRow) rows.get(0)).getEntry().get(25)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(25)).getValue()) : "");
                detalleNotificacion.setShow(((((XmlRow) rows.get(0)).getEntry().get(26)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(26)).getValue()) : "");
                detalleNotificacion.setMinsShow(((((XmlRow) rows.get(0)).getEntry().get(27)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(27)).getValue()) : "");
                detalleNotificacion.setTipoDeShow(((((XmlRow) rows.get(0)).getEntry().get(28)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(28)).getValue()) : "");
                detalleNotificacion.setCierre(((((XmlRow) rows.get(0)).getEntry().get(29)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(29)).getValue()) : "");
                detalleNotificacion.setMinsCierre(((((XmlRow) rows.get(0)).getEntry().get(30)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(30)).getValue()) : "");
                detalleNotificacion.setTipoDeCierre(((((XmlRow) rows.get(0)).getEntry().get(31)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(31)).getValue()) : "");
                detalleNotificacion.setVenta(((((XmlRow) rows.get(0)).getEntry().get(32)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(32)).getValue()) : "");
                detalleNotificacion.setMinsVenta(((((XmlRow) rows.get(0)).getEntry().get(33)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(33)).getValue()) : "");
                detalleNotificacion.setTipoDeVenta(((((XmlRow) rows.get(0)).getEntry().get(34)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(34)).getValue()) : "");
                detalleNotificacion.setTelefonoEjecutivo(((((XmlRow) rows.get(0)).getEntry().get(35)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(35)).getValue()) : "");
                detalleNotificacion.setAuto(((((XmlRow) rows.get(0)).getEntry().get(36)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(36)).getValue()) : "");
                detalleNotificacion.setIdDistribuidor(((((XmlRow) rows.get(0)).getEntry().get(37)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(37)).getValue()) : "");
                detalleNotificacion.setFechaQueja(((((XmlRow) rows.get(0)).getEntry().get(38)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(38)).getValue()) : "");

                // Appended, not replaced, so a second successful load would leave the first entry
                // at index 0 still in use.
                notificaciones.add(detalleNotificacion);

                // The distributor id can be "". requestCampos then sends its request without the
                // IdDistribuidor filter.
                requestCampos(notificaciones.get(0).getIdDistribuidor());

            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from CaldedexMobileActivityTrans, started in cargarHeader, populates the
        // card. Other request codes are ignored.
        if (requestCode == 1){
            // Reached only after cargarHeader has run, so notificaciones already holds the detail
            // loaded before the header request.
            if (!notificaciones.isEmpty() && notificaciones.size() > 0) {
                cabecera2.setVisibility(View.VISIBLE);
                footer2.setVisibility(View.VISIBLE);
                nombre.setText(notificaciones.get(0).getProspecto());
                tvDistribuidor.setText(notificaciones.get(0).getDistribuidor());
                tvEjecutivo.setText(notificaciones.get(0).getEjecutivo());

                // fecha() is expected to look like day-month-year, with a space before any time
                // part. The month is the second part after splitting on "-". For a month part of
                // "03", num is 3 and the title uses meses[2] followed by the year part.
                if (!fecha().equals("") && !fecha().isEmpty()){
                    String mes[] = fecha().split(" ")[0].split("-");

                    int num = Integer.parseInt(mes[1]);

                    // A month value of 0 would give index -1, so that case uses meses[0] instead.
                    if (num != 0) {
                        int posicion = num - 1;
                        tituloMes.setText(meses[posicion].toUpperCase() + " " + mes[2]);
                    }else {
                        tituloMes.setText(meses[num].toUpperCase() + " " + mes[2]);
                    }
                }else {
                    // With no date for this type, the title falls back to the device's current
                    // month and year.
                    Calendar cal =  Calendar.getInstance();
                    // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, and the index below
                    // subtracts 1 again.
                    String mes = String.valueOf(cal.get(Calendar.MONTH)+1);
                    String anio = String.valueOf(cal.get(Calendar.YEAR));

                    if (Integer.parseInt(mes) != 0) {
                        tituloMes.setText(meses[Integer.parseInt(mes)-1].toUpperCase() + " " + anio);
                    }else {
                        tituloMes.setText(meses[Integer.parseInt(mes)].toUpperCase() + " " + anio);
                    }
                }

                tvFecha.setText(fecha());
                tvAuto.setText(notificaciones.get(0).getAuto());
                tvObs.setText(notificaciones.get(0).getObservaciones());

                // The animation file is chosen by tipo in animacion() and loaded by Lottie from
                // the assets folder.
                animacionView.setAnimation(animacion());
                animacionView.setVisibility(View.VISIBLE);
                animacionView.playAnimation();

                noNotificacion.setVisibility(View.GONE);
            } else {
                // The no-notification branch hides the card sections and shows noNotificacion.
                footer2.setVisibility(View.GONE);
                animacionView.setAnimation(animacion());
                animacionView.setVisibility(View.GONE);
                animacionView.playAnimation();
                animacionView.loop(true);
                noNotificacion.setVisibility(View.VISIBLE);
                cabecera2.setVisibility(View.GONE);
                divNoNot.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Returns the date that matters for the current type. For "21" it is the show time, for "23"
     * the complaint date and for "22" the sale date, all taken from the first notification. It
     * returns "" for any other type or when nothing has been loaded. requestCampos,
     * onActivityResult and actividad all parse this value.
     */
    private String fecha(){
        switch (tipo){
            case "21":
                if (!notificaciones.isEmpty()){
                    return notificaciones.get(0).getShow();
                }
                break;
            case "23":
                if (!notificaciones.isEmpty()){
                    return notificaciones.get(0).getFechaQueja();
                }
                break;
            case "22":
                 if (!notificaciones.isEmpty()){
                     return notificaciones.get(0).getVenta();
                 }
                 break;
        }

        return "";
    }

    /**
     * Maps tipo to a Lottie asset name. "notipo.json" is used for every code other than "21", "22"
     * and "23".
     */
    private String animacion(){

        String anim = "notipo.json";
        switch (tipo){
            case "21":
                anim = "done.json";
                break;
            case "23":
                anim = "cry.json";
                break;
            case "22":
                anim = "trophy.json";
                break;

        }

            return anim;
    }

    /**
     * Opens the list screen for the current type, seeded with the notification's distributor and
     * month. It runs only at the end of cargarBDCDistribuidores, so the category, collection and
     * backup lists it passes are already built.
     */
    private void actividad() {

        // -1 marks a month or year that could not be taken from fecha(). Both are left out of the
        // intent in that case.
        int mes = -1;
        int anio = -1;

        if (!fecha().isEmpty()){
            String mesAnio[] = fecha().split(" ")[0].split("-");

            // Only "01" to "09" have their zeros stripped. Running replace on "10" would remove
            // its zero and give "1", so two-digit months go straight to parseInt. For example,
            // "07" becomes 7 and "10" stays 10.
            if (mesAnio[1].equals("01") || mesAnio[1].equals("02") || mesAnio[1].equals("03") || mesAnio[1].equals("04") ||
            mesAnio[1].equals("05") || mesAnio[1].equals("06") || mesAnio[1].equals("07") || mesAnio[1].equals("08") ||
            mesAnio[1].equals("09")){

                mes = Integer.parseInt(mesAnio[1].replace("0", ""));
            }else{
                mes = Integer.parseInt(mesAnio[1]);
            }

            // The third dash-separated part is the year. Any text after the first space was
            // already cut off by split(" ").
            anio = Integer.parseInt(mesAnio[2]);
        }



            switch (tipo) {
                case "21":
                    // The show screen reads the month and year under the keys "Mes" and "Year".
                    // The sales and complaint screens below use "month" and "year".
                    Intent cita = new Intent(CaldedexMobileNotificacionCita.this, CaldedexMobileCitasShow.class);
                    if (!notificaciones.isEmpty() && notificaciones.size() > 0){
                        cita.putExtra("IdDistribuidor", notificaciones.get(0).getIdDistribuidor());
                        cita.putExtra("Distribuidor", notificaciones.get(0).getDistribuidor());
                    }else {
                        cita.putExtra("IdDistribuidor", "");
                        cita.putExtra("Distribuidor", "");
                    }
                    if (mes != -1  && anio != -1) {
                        cita.putExtra("Mes", mes);
                        cita.putExtra("Year", anio);
                    }
                    // Passes the inherited lists that cargarBDCDistribuidores just rebuilt.
                    // Collection is cast to Serializable because putExtra needs it as a
                    // Serializable value.
                    cita.putExtra("Categorias", listaCategorias);
                    cita.putExtra("Collections", (Serializable)  Collection);
                    cita.putExtra("Lista", BDCDistribuidoresRespaldo);
                    startActivity(cita);
                    break;

                case "22":
                    Intent venta = new Intent(CaldedexMobileNotificacionCita.this, CaldedexMobileVentasBDC.class);
                    if (!notificaciones.isEmpty() && notificaciones.size() > 0){
                        venta.putExtra("IdDistribuidor", notificaciones.get(0).getIdDistribuidor());
                        venta.putExtra("Distribuidor", notificaciones.get(0).getDistribuidor());
                    }else {
                        venta.putExtra("IdDistribuidor", "");
                        venta.putExtra("Distribuidor", "");
                    }
                    if (mes != -1  && anio != -1) {
                        venta.putExtra("month", mes);
                        venta.putExtra("year", anio);
                    }
                    venta.putExtra("Categorias", listaCategorias);
                    venta.putExtra("Collections", (Serializable)  Collection);
                    venta.putExtra("Lista", BDCDistribuidoresRespaldo);
                    startActivity(venta);
                    break;
                case "23":
                    Intent queja = new Intent(CaldedexMobileNotificacionCita.this, CaldedexMobileQuejas.class);
                    if (!notificaciones.isEmpty() && notificaciones.size() > 0){
                        queja.putExtra("IdDistribuidor", notificaciones.get(0).getIdDistribuidor());
                        queja.putExtra("Distribuidor", notificaciones.get(0).getDistribuidor());
                    }else {
                        queja.putExtra("IdDistribuidor", "");
                        queja.putExtra("Distribuidor", "");
                    }
                    if (mes != -1  && anio != -1) {
                        queja.putExtra("month", mes);
                        queja.putExtra("year", anio);
                    }
                    queja.putExtra("Categorias", listaCategorias);
                    queja.putExtra("Collections", (Serializable)  Collection);
                    queja.putExtra("Lista", BDCDistribuidoresRespaldo);
                    startActivity(queja);
                    break;

            }
    }

    /**
     * Builds and sends the monthly request for the current type. Its success callback hands the
     * "Header" table to cargarHeader. When tipo matches none of the three codes, no table is set
     * up before execute.
     */
    private void requestCampos(String IdDist){
        String mes;
        String anio;
        Calendar cal =  Calendar.getInstance();
        // Defaults to the device's current month and year. These are replaced below when fecha()
        // has a value.
        mes = String.valueOf(cal.get(Calendar.MONTH)+1);
        anio = String.valueOf(cal.get(Calendar.YEAR));

        if (!fecha().isEmpty()){
            String dates[] = fecha().split(" ")[0].split("-");

            // Strips the leading zero only for "01" to "09", because replace("0", "") on "10"
            // would give "1". For example, "05" is sent as "5" and "12" is sent unchanged.
            if (dates[1].equals("01") || dates[1].equals("02") || dates[1].equals("03")
                    || dates[1].equals("04") || dates[1].equals("05") || dates[1].equals("06")
                    || dates[1].equals("07") || dates[1].equals("08") || dates[1].equals("09")){

                mes = dates[1].replace("0", "");

            }else {
                mes = dates[1];
            }
            anio = dates[2];
        }

        XMLService service = initXMLService(this, "read.xml", true);


        XmlTableFilter idUsuario2 = new XmlTableFilter(
                "IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter mes2 = new XmlTableFilter(
                "Mes", mes);
        XmlTableFilter anio2 = new XmlTableFilter(
                "Ano", anio);
        XmlTableFilter multi = new XmlTableFilter(
                "HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter semi = new XmlTableFilter(
                "HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));


            // Only the show request carries the multibrand and used-car flags. A null or empty
            // distributor drops the IdDistribuidor filter.
            if (tipo.equals("21")) {
                if (IdDist != null && !IdDist.equals("")){
                    XmlTableFilter idDist = new XmlTableFilter(
                            "IdDistribuidor", IdDist);
                    service.initTable("AlertamientoBdcCitasShow", idUsuario2, mes2, anio2, multi, semi, idDist);

                }else {
                    service.initTable("AlertamientoBdcCitasShow", idUsuario2, mes2, anio2, multi, semi);

                }

            } else

            if (tipo.equals("22")) {

                XmlTableFilter idDist = new XmlTableFilter(
                        "IdDistribuidor", IdDist);

                // For this type IdDist must not be null, since equals is called on it directly.
                // The value from cargarDetallesNotificaciones is never null because of its ""
                // fallback.
                if (!IdDist.equals("")) {
                    service.initTable("AlertamientoBdcVentas", idUsuario2, mes2, anio2, idDist);
                }else {
                    service.initTable("AlertamientoBdcVentas", idUsuario2, mes2, anio2);
                }

            } else
            if (tipo.equals("23")){

                XmlTableFilter idDist = new XmlTableFilter(
                        "IdDistribuidor", IdDist);

                if (!IdDist.equals("")) {
                    service.initTable("AlertamientoBdcQuejas", idUsuario2, mes2, anio2, idDist);
                }else {
                    service.initTable("AlertamientoBdcQuejas", idUsuario2, mes2, anio2);
                }
            }


        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        // Only the table named "Header" is passed on. Without it, cargarHeader
                        // never runs and CaldedexMobileActivityTrans is never opened.
                        if ("Header".equals(xmlObject.getTables().get(i).getName()))
                        {
                            cargarHeader(xmlObject.getTables().get(i));
                        }

                    }

                }

            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);

                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the same distributor id, so the filter stays the same
                        // across attempts.
                        requestCampos(IdDist);
                    }
                });

                alert.generate(CaldedexMobileNotificacionCita.this);
            }
        });


        // The date filters were taken from fecha() when the request was built, so they reflect
        // notificaciones at that moment.
        service.execute();
        initProgressDialog("Cargando...");
        System.out.println("<-- XML CITAS SHOW -->");
        System.out.println(service.getXml());


    }

    /**
     * Fills the summary header from the first row of the "Header" table and then always opens
     * CaldedexMobileActivityTrans with request code 1. The detail card is drawn only when that
     * activity returns, in onActivityResult. The column meaning shifts with tipo. For "21", 0 is
     * the current total, 1 the variation, 4 the previous month and 5 the up/down flag. For "22", 5
     * is the previous month, 6 the flag and 7 the variation. For "23", 2 is the variation and 3
     * the flag.
     */
    private void cargarHeader(XmlObject.XmlTable table){
        // A fresh list is made on every call, so a null table or empty response leaves it empty,
        // and the "Total" extra becomes "".
        listaHeader = new ArrayList<>();

        if (table != null){
            ArrayList rows = table.getRows();
            if (progress != null){
                progress.dismiss();
            }

            if (rows.size() > 0) {

                // Columns 0 to 2 are read without a size check, so the header row needs at least
                // three entries. Column 3 is checked first and becomes "" when it is absent.
                listaHeader.add(((((XmlRow) rows.get(0)).getEntry().get(0)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(0)).getValue()) : "");
                listaHeader.add(((((XmlRow) rows.get(0)).getEntry().get(1)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(1)).getValue()) : "");
                listaHeader.add(((((XmlRow) rows.get(0)).getEntry().get(2)).getValue())!=null ? ((((XmlRow) rows.get(0)).getEntry().get(2)).getValue()) : "");
                listaHeader.add( ((((XmlRow) rows.get(0)).getEntry().size()) > 3) && (((((XmlRow) rows.get(0)).getEntry().get(3)).getValue())!=null) ? ((((XmlRow) rows.get(0)).getEntry().get(3)).getValue()) : "");

                tvMes.setText(listaHeader.get(0));

                if (tipo.equals("21")) {
                    // Each optional column is size-checked before it is read, and a missing or
                    // null value becomes "".
                    variacionPositiva = (((((XmlRow) rows.get(0)).getEntry().size()) > 5) && (((((XmlRow) rows.get(0)).getEntry().get(5)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(5)).getValue()) : "");
                    tvMesAnterior.setText((((((XmlRow) rows.get(0)).getEntry().size()) > 4) && (((((XmlRow) rows.get(0)).getEntry().get(4)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(4)).getValue()) : ""));
                    tvVariacion.setText(listaHeader.get(1) + "%");
                }else
                    if (tipo.equals("22")){
                    tvMesAnterior.setText((((((XmlRow) rows.get(0)).getEntry().size()) > 5) && (((((XmlRow) rows.get(0)).getEntry().get(5)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(5)).getValue()) : ""));
                    variacionPositiva = (((((XmlRow) rows.get(0)).getEntry().size()) > 6) && (((((XmlRow) rows.get(0)).getEntry().get(6)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(6)).getValue()) : "");
                    tvVariacion.setText((((((XmlRow) rows.get(0)).getEntry().size()) > 7) && (((((XmlRow) rows.get(0)).getEntry().get(7)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(7)).getValue()) : "") + "%");

                    }else
                if (tipo.equals("23")){
                    // For "23", the previous-month field shows the same column-0 value as tvMes.
                    tvMesAnterior.setText(listaHeader.get(0));
                    variacionPositiva = (((((XmlRow) rows.get(0)).getEntry().size()) > 3) && (((((XmlRow) rows.get(0)).getEntry().get(3)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(3)).getValue()) : "");
                    tvVariacion.setText((((((XmlRow) rows.get(0)).getEntry().size()) > 2) && (((((XmlRow) rows.get(0)).getEntry().get(2)).getValue()) != null) ? ((((XmlRow) rows.get(0)).getEntry().get(2)).getValue()) : "") + "%");
                    }

                // A displayed variation of "0.00%" or "0%" counts as no change: the arrow is
                // hidden and the light_gray background is used. Otherwise the flag decides between
                // the up and down styles. For example, with tipo "22", a column-7 value of "12.5"
                // and a column-6 value of "1" show "12.5%" with the up arrow on the
                // drop_target_enabled background.
                if (tvVariacion.getText().equals("0.00%") || tvVariacion.getText().equals("0%")) {
                    tvVariacion.setTextColor(getResources().getColor(R.color.white));
                    variacion.setVisibility(View.GONE);
                    cambiarColor.setBackgroundColor(getResources().getColor(R.color.light_gray));
                } else {
                    // Only the exact string "1" counts as upward. "", "0" or anything else gives
                    // the down arrow and the err background.
                    if (variacionPositiva.equals("1")) {
                        variacion.setImageResource(R.drawable.up);
                        tvVariacion.setTextColor(getResources().getColor(R.color.white));
                        cambiarColor.setBackgroundColor(getResources().getColor(R.color.drop_target_enabled));

                    } else {
                        variacion.setImageResource(R.drawable.down);
                        tvVariacion.setTextColor(getResources().getColor(R.color.white));
                        cambiarColor.setBackgroundColor(getResources().getColor(R.color.err));

                    }
                }
            }
        }

        // This runs even when the table is null or has no rows. The "Total" extra reads
        // listaHeader.get(0) when a row was loaded, and is empty otherwise.
        Intent i = new Intent(CaldedexMobileNotificacionCita.this, CaldedexMobileActivityTrans.class);
        i.putExtra("Mensaje", mensaje);
        i.putExtra("Tipo", tipo);
        i.putExtra("Total", listaHeader.isEmpty() ? "" : listaHeader.get(0));
        startActivityForResult(i, 1);
    }

    /**
     * Requests the distributor list visible to the user, filtered by the access level and
     * corporate group taken from the session. It runs only from the menu item.
     */
    private void requestFiltro(){
        DatosDeSesion userData = getDatosDeSession();

        XMLService service = initXMLService(this, "read.xml", true);

        XmlTableFilter filter = new XmlTableFilter(
                "IdNivelDeAcceso", userData.getValue("IdNivelDeAcceso"));
        XmlTableFilter filter2 = new XmlTableFilter(
                "IdGrupoCorporativo", userData.getValue("IdGrupoCorporativo"));

        service.initTable("AlertamientoBDCDistribuidores", filter, filter2);

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {

                        if ("AlertamientoBDCDistribuidores".equals(xmlObject.getTables().get(i).getName()))
                        {
                            // The matching table is handed to cargarBDCDistribuidores, which calls
                            // actividad when it finishes. A response without this table therefore
                            // opens nothing.
                            cargarBDCDistribuidores(xmlObject.getTables().get(i));
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);

                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // The alert's ready callback re-runs the same request. Session values are
                        // read again on each retry.
                        requestFiltro();
                    }
                });

                alert.generate(CaldedexMobileNotificacionCita.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");

        service.execute();
        System.out.println("<-- XML Lead Activity Filtro-->");
        System.out.println(service.getXml());

    }

    /**
     * Rebuilds the distributor lists, the category list, the category-to-distributors map and the
     * name array from scratch, so stale entries from an earlier call never remain. If the table is
     * null, the lists stay empty and actividad is not called.
     */
    private void cargarBDCDistribuidores(XmlObject.XmlTable table){
        BDCDistribuidores = new ArrayList<>();
        BDCDistribuidoresRespaldo = new ArrayList<>();
        listaCategorias = new ArrayList<>();
        listaSubC = new ArrayList<>();Collection = new LinkedHashMap<>();

        if (table != null){
            ArrayList rows = table.getRows();

            AlertamientoBDCDistribuidores d2 = new AlertamientoBDCDistribuidores("", "(TODOS)",
                    "(TODOS)", "", "", false, "(TODOS)");

            BDCDistribuidores.add(0, d2);
            BDCDistribuidoresRespaldo.add(0, d2);
            listaCategorias.add(0, "(TODOS)");
            for (int i = 0; i < rows.size(); i++) {

                // Columns 0 to 4 of each row are read by position, so each row needs at least five
                // entries. A null value becomes "".
                String IdDistribuidor = (((((XmlRow) rows.get(i)).getEntry().get(0)).getValue())!=null ? ((((XmlRow) rows.get(i)).getEntry().get(0)).getValue()) : "");
                String Nombre = (((((XmlRow) rows.get(i)).getEntry().get(1)).getValue()) != null ? ((((XmlRow) rows.get(i)).getEntry().get(1)).getValue()) : "");
                String Marca = (((((XmlRow) rows.get(i)).getEntry().get(2)).getValue())!=null ? ((((XmlRow) rows.get(i)).getEntry().get(2)).getValue()) : "");
                String Especialidad = (((((XmlRow) rows.get(i)).getEntry().get(3)).getValue()) != null ? ((((XmlRow) rows.get(i)).getEntry().get(3)).getValue()) : "");
                String Tipo = (((((XmlRow) rows.get(i)).getEntry().get(4)).getValue()) != null ? ((((XmlRow) rows.get(i)).getEntry().get(4)).getValue()) : "");
                String cat;

                // The category label combines specialty and brand. With both set, specialty "A"
                // and brand "B" give "A - B". With only one set, that value is used alone. With
                // neither set, the label is "".
                if (Especialidad.equals("")) {
                    cat = Marca;
                } else{

                    if (!Marca.equals("")) {
                        cat = Especialidad + " - " + Marca;
                    }else{
                        cat = Especialidad;
                    }

                }

                // Each category is added once, in first-seen order. An empty label is never
                // listed, but the distributor is still added below.
                if (!listaCategorias.contains(cat) && !cat.equals("")) {
                    listaCategorias.add(cat);
                }

                AlertamientoBDCDistribuidores d = new AlertamientoBDCDistribuidores(IdDistribuidor,
                        Nombre, Marca, Especialidad, Tipo, true, cat);

                BDCDistribuidores.add(d);
                BDCDistribuidoresRespaldo.add(d);
            }



            for (int i = 0; i < listaCategorias.size(); i++) {

                System.out.println("CATEGORIA " + i + " - " +  listaCategorias.get(i));
            }

            // Groups distributors under each category by comparing getConcatenado() with the
            // label. Collection is a LinkedHashMap, so its key order matches listaCategorias. A
            // distributor with an empty label falls into no group.
            for (int i = 0; i < listaCategorias.size(); i ++){
                ArrayList<AlertamientoBDCDistribuidores> Lista = new ArrayList<>();
                for (int j = 0; j < BDCDistribuidores.size(); j++){
                    String c = BDCDistribuidores.get(j).getConcatenado();
                    if (c.equals(listaCategorias.get(i))){
                        Lista.add(BDCDistribuidores.get(j));
                    }
                }
                Collection.put(listaCategorias.get(i), Lista);
            }

            if (BDCDistribuidores != null) {

                aux = new String[BDCDistribuidores.size() + 1];

                aux[0] = "(TODOS)";
                for (int i = 1; i < (BDCDistribuidores.size() + 1); i++) {
                    aux[i] = BDCDistribuidores.get(i - 1).getNombre();
                }

            }

            // Runs only after every list is built, because actividad puts them into the intent for
            // the next screen.
            actividad();

        }
    }


}
