/*
 * Shows one prospect's contact details and its list of proformas. From here the user can call,
 * email or message the prospect, or regenerate a selected proforma as a document. onCreate reads
 * the prospect id, binds the views, wires the buttons and sends a read request; the response
 * tables fill the contact block and build the proforma table. Tapping a table row stores it in
 * proformaRow, which the reprint button reads to send a write request and open the returned
 * document in a web view. Each child activity is started with request code 1, and any RESULT_OK
 * return reloads the screen through the same read request.
 */
package com.caldedex.mobile.proforma;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileWebView;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.llamada.EndCallListener;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CALDEDEXMobileProformaActivity extends GlobalActivity implements AlertaCustomGlobal.DialogListener {
    private final String TAG = "CALDEDEXMobileProformaActivity";

    private LinearLayout btnReimprimir;
    private LinearLayout btnAgregarProforma;
    private TextView tvClave;
    private TextView tvNombreCompleto;
    private TextView tvTelefono0;
    private TextView tvTelefono0L;
    private TextView tvTelefono1;
    private TextView tvTelefono1L;
    private TextView tvTelefono2;
    private TextView tvTelefono2L;
    private TextView tvTelefono3;
    private TextView tvTelefono3L;
    private TextView tvTelefono4;
    private TextView tvTelefono4L;
    private TextView tvEmail;
    private TextView tvAutoInteres;
    private TextView tvPosibilidadCierre;
    private TextView tvFuente;
    private TextView tvFechaRegistro;
    /**
     * True once the header row has been moved out of the table into divTabla; reiniciarTabla reads
     * it to move the header back before a reload rebuilds the rows.
     */
    private boolean tablaIniciada = false;
    /**
     * Prospect id from the launching intent's extras, used as a filter in the read request and
     * sent in the reprint request and in every call, email and new-proforma intent. It stays null
     * when the intent has no extras.
     */
    private String idProspecto;
    /**
     * Current selection in the proforma table. It is replaced with an empty holder each time a
     * Proformas table arrives, so a reload drops any earlier selection and a row must be tapped
     * again before reprinting.
     */
    private TableRowExtra proformaRow;
    /**
     * Row height in pixels, computed once in inicializarCampos from 40 dp; at a density of 1.5
     * this is 60 px, and any fraction is truncated by the int cast. It is the minimum height of
     * each table cell and the side of scaled row images.
     */
    private int dpRow;
    private LinearLayout divTelefono0;
    private LinearLayout divTelefono1;
    private LinearLayout divTelefono2;
    private LinearLayout divTelefono3;
    private LinearLayout divTelefono4;

    private DatosDeSesion sesion;

    //Para Agenda
    private String telefonia;
    /**
     * Mobile numbers that passed the WhatsApp checks in cargarDatosProspecto, each stored as a
     * label and number pair; the whole list is passed to WritePhoneContact and updateContact.
     */
    ArrayList<Tel> numeros;

    //WhatsApp
    private ImageView whatsTel0;
    private ImageView whatsTel1;
    private ImageView whatsTel2;
    private ImageView whatsTel3;
    private ImageView whatsTel4;
    /**
     * Call-state listener used for direct dials; it is created once in onResume, given the
     * prospect, follow-up id and number just before each ACTION_CALL, and unregistered in
     * onDestroy.
     */
    private EndCallListener callListener;
    /**
     * Follow-up id read from entry 2 of the prospect data, or an empty string when the server
     * sends null; it travels with idProspecto to the call screen and to callListener.
     */
    private String idSeguimiento;

    /**
     * Request codes for the two permission prompts; onRequestPermissionsResult tells the contacts
     * request (1) from the CALL_PHONE request (0) by these values.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int MY_CALL_PHONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idProspecto = extras.getString("idProspecto");
        }
        // The layout id is passed here, and inicializarCampos runs after this call because its
        // findViewById lookups need the views of that layout to exist.
        barraPersonalizada("Prospectos", R.layout.sicopmobileproformaactivity);
        // Order matters: inicializarCampos binds the views and loads sesion, which llenarCampos'
        // listeners and the filters in requestCamposIniciales then use.
        inicializarCampos();
        llenarCampos();

        requestCamposIniciales();

    }

    /**
     * Loads the session, starts an empty numeros list, picks the telefonia mode and binds every
     * view used later, so it must run before any method that touches these fields.
     */
    private void inicializarCampos(){
        sesion = getDatosDeSession();

        numeros = new ArrayList<>();

        // Mode "1" routes phone taps to the in-app call screen and skips the CALL_PHONE prompt;
        // mode "0" dials directly with ACTION_CALL and asks for CALL_PHONE after the prospect data
        // loads.
        if (isValidLlamada()){
            telefonia = "1";
        }else {
            telefonia = "0";
        }

        btnReimprimir = findViewById(R.id.btnReimprimir);
        btnAgregarProforma = findViewById(R.id.btnAgregarProforma);

        //Dps de fila de la tabla
        dpRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        tvClave = findViewById(R.id.tvClave);
        tvNombreCompleto = findViewById(R.id.tvNombreCompleto);
        tvAutoInteres = findViewById(R.id.tvAutoInteres);
        tvPosibilidadCierre = findViewById(R.id.tvPosibilidadCierre);
        tvFuente = findViewById(R.id.tvFuente);
        tvFechaRegistro = findViewById(R.id.tvFechaRegistro);
        tvTelefono0 = findViewById(R.id.tvTelefono0);
        tvTelefono1 = findViewById(R.id.tvTelefono1);
        tvTelefono2 = findViewById(R.id.tvTelefono2);
        tvTelefono3 = findViewById(R.id.tvTelefono3);
        tvTelefono4 = findViewById(R.id.tvTelefono4);
        tvTelefono0L = findViewById(R.id.tvTelefono0L);
        tvTelefono1L = findViewById(R.id.tvTelefono1L);
        tvTelefono2L = findViewById(R.id.tvTelefono2L);
        tvTelefono3L = findViewById(R.id.tvTelefono3L);
        tvTelefono4L = findViewById(R.id.tvTelefono4L);
        tvEmail = findViewById(R.id.tvEmail);

        divTelefono0 = findViewById(R.id.divTelefono0);
        divTelefono1 = findViewById(R.id.divTelefono1);
        divTelefono2 = findViewById(R.id.divTelefono2);
        divTelefono3 = findViewById(R.id.divTelefono3);
        divTelefono4 = findViewById(R.id.divTelefono4);

        whatsTel0 = findViewById(R.id.whatsTel0);
        whatsTel1 = findViewById(R.id.whatsTel1);
        whatsTel2 = findViewById(R.id.whatsTel2);
        whatsTel3 = findViewById(R.id.whatsTel3);
        whatsTel4 = findViewById(R.id.whatsTel4);


    }

    /**
     * Attaches the two button actions. Reprint depends on a selected row; the add button opens the
     * new-proforma screen with the prospect id and the name currently shown, and its RESULT_OK
     * triggers a reload in onActivityResult.
     */
    private void llenarCampos(){
        btnReimprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionReimprimirProforma();
            }
        });

        btnAgregarProforma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CALDEDEXMobileProformaActivity.this, CALDEDEXMobileAgregarProformaActivity.class);
                intent.putExtra("idProspecto", idProspecto);
                intent.putExtra("nombreProspecto", tvNombreCompleto.getText().toString());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void actionReimprimirProforma() {
        // proformaRow is only created when the "Proformas" table arrives. Until that table has
        // loaded and a row is tapped, there is no id and the notice is shown instead.
        if (proformaRow != null && proformaRow.getIdCotizacion() != null) {
            requestReimprimirProforma(proformaRow.getIdCotizacion());
        }else {
            mostrarCustomDialogo(2, "Aviso", "Debe seleccionar una proforma");
        }
    }

    /**
     * Método requisición de tablas para cargar los campos
     */
    private void requestCamposIniciales() {
        // Builds a read request for the Proformas table filtered by prospect and two session
        // flags. The response may also carry a DatosProspecto table; each table is routed by its
        // name, so the order of tables does not matter and unknown names are ignored.
        XMLService xmlServiceRead = initXMLService(this, "read.xml", true);
        xmlServiceRead.initTable("Proformas",
                new XmlTableFilter("IdProspecto", idProspecto),
                new XmlTableFilter("Telefonia", sesion.getValue("Telefonia")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlServiceRead.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xmlResponse) {
                dismissProgressDialog();
                if (xmlResponse.getTables().size() > 0) {
                    for (int i = 0; i < xmlResponse.getTables().size(); i++) {
                        switch (xmlResponse.getTables().get(i).getName()) {
                            case "DatosProspecto":
                                cargarDatosProspecto(xmlResponse.getTables().get(i));
                                break;
                            case "Proformas":
                                cargarProformas(xmlResponse.getTables().get(i));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(mensaje);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // On reconnect the whole request is rebuilt and sent again, which also
                        // opens a new progress dialog.
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileProformaActivity.this);
            }
        });
        // The progress dialog is opened before execute so it is visible while the request runs;
        // the success handler dismisses it.
        initProgressDialog("Cargando datos, espere un momento...");
        xmlServiceRead.execute();
        Log.i(TAG, "<-- XML Proformas -->");
        Log.i(TAG, xmlServiceRead.getXml());
    }

    /**
     * Fills the contact block from the prospect table, reading entries by position: 0 key, 1 full
     * name, 2 follow-up id, five number and label pairs at 3–4, 5–6, 7–8, 9–10 and 11–12, 13
     * email, 14 to 16 for tvAutoInteres, tvPosibilidadCierre and tvFuente, and 17 the registration
     * date. Entries 0 to 16 must exist; only 17 is checked for presence.
     */
    private void cargarDatosProspecto(XmlObject.XmlTable xmlTableProspecto) {
        if (xmlTableProspecto != null) {
            // Only the first row is read, so the table must contain at least one row.
            XmlRow xmlRow = xmlTableProspecto.getRows().get(0);

            if (progress != null) progress.dismiss();

            tvClave.setText(xmlRow.getEntry().get(0).getValue() != null ? xmlRow.getEntry().get(0).getValue() : "");
            tvNombreCompleto.setText(xmlRow.getEntry().get(1).getValue() != null ? xmlRow.getEntry().get(1).getValue() : "");
            idSeguimiento = xmlRow.getEntry().get(2).getValue() != null ? xmlRow.getEntry().get(2).getValue() : "";
            String telefono1 = xmlRow.getEntry().get(3).getValue();
            // A slot is filled and made visible only when its number is non-empty; a null or empty
            // number leaves that divTelefono block as the layout defines it.
            if (telefono1 != null && !telefono1.isEmpty()) {
                divTelefono0.setVisibility(View.VISIBLE);
                tvTelefono0.setText(telefono1);
                tvTelefono0L.setText(xmlRow.getEntry().get(4).getValue());
                prepararTelefonos(tvTelefono0);

                // The WhatsApp icon stays only when the label is exactly "Movil" and the number is
                // all digits, and such numbers are also added to numeros. For example, "Movil"
                // with 5512345678 keeps the icon, while "55 1234 5678" or any other label hides
                // it.
                if (tvTelefono0L.getText().toString().equals("Movil")){
                    if (validar(tvTelefono0.getText().toString())){
                        Tel tel = new Tel(tvTelefono0L.getText().toString(), tvTelefono0.getText().toString());
                        numeros.add(tel);

                        whatsTel0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(tvTelefono0.getText().toString());
                            }
                        });
                    }else {
                        whatsTel0.setVisibility(View.GONE);
                    }
                }else {
                    whatsTel0.setVisibility(View.GONE);
                }
            }
            // The remaining four slots repeat the steps of the first for entries 5 to 12; only the
            // point where prepararTelefonos is called differs, and that does not change the
            // result, since the checks read only the view texts.
            String telefono2 = xmlRow.getEntry().get(5).getValue();
            if (telefono2 != null && !telefono2.isEmpty()) {
                divTelefono1.setVisibility(View.VISIBLE);
                tvTelefono1.setText(telefono2);
                tvTelefono1L.setText(xmlRow.getEntry().get(6).getValue());

                if (tvTelefono1L.getText().toString().equals("Movil")){
                    if (validar(tvTelefono1.getText().toString())){
                        Tel tel = new Tel(tvTelefono1L.getText().toString(), tvTelefono1.getText().toString());
                        numeros.add(tel);

                        whatsTel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(tvTelefono1.getText().toString());
                            }
                        });
                    }else {
                        whatsTel1.setVisibility(View.GONE);
                    }
                }else {
                    whatsTel1.setVisibility(View.GONE);
                }
                prepararTelefonos(tvTelefono1);
            }
            String telefono3 = xmlRow.getEntry().get(7).getValue();
            if (telefono3 != null && !telefono3.isEmpty()) {
                divTelefono2.setVisibility(View.VISIBLE);
                tvTelefono2.setText(telefono3);
                tvTelefono2L.setText(xmlRow.getEntry().get(8).getValue());

                if (tvTelefono2L.getText().toString().equals("Movil")){
                    if (validar(tvTelefono2.getText().toString())){
                        Tel tel = new Tel(tvTelefono2L.getText().toString(), tvTelefono2.getText().toString());
                        numeros.add(tel);

                        whatsTel2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(tvTelefono2.getText().toString());
                            }
                        });
                    }else {
                        whatsTel2.setVisibility(View.GONE);
                    }
                }else {
                    whatsTel2.setVisibility(View.GONE);
                }
                prepararTelefonos(tvTelefono2);
            }
            String telefono4 = xmlRow.getEntry().get(9).getValue();
            if (telefono4 != null && !telefono4.isEmpty()) {
                divTelefono3.setVisibility(View.VISIBLE);
                tvTelefono3.setText(telefono4);
                tvTelefono3L.setText(xmlRow.getEntry().get(10).getValue());

                if (tvTelefono3L.getText().toString().equals("Movil")){
                    if (validar(tvTelefono3.getText().toString())){
                        Tel tel = new Tel(tvTelefono3L.getText().toString(), tvTelefono3.getText().toString());
                        numeros.add(tel);

                        whatsTel3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(tvTelefono3.getText().toString());
                            }
                        });
                    }else {
                        whatsTel3.setVisibility(View.GONE);
                    }
                }else {
                    whatsTel3.setVisibility(View.GONE);
                }
                prepararTelefonos(tvTelefono3);
            }
            String telefono5 = xmlRow.getEntry().get(11).getValue();
            if (telefono5 != null && !telefono5.isEmpty()) {
                divTelefono4.setVisibility(View.VISIBLE);
                tvTelefono4.setText(telefono5);
                tvTelefono4L.setText(xmlRow.getEntry().get(12).getValue());

                if (tvTelefono4L.getText().toString().equals("Movil")){
                    if (validar(tvTelefono4.getText().toString())){
                        Tel tel = new Tel(tvTelefono4L.getText().toString(), tvTelefono4.getText().toString());
                        numeros.add(tel);

                        whatsTel4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(tvTelefono4.getText().toString());
                            }
                        });
                    }else {
                        whatsTel4.setVisibility(View.GONE);
                    }
                }else {
                    whatsTel4.setVisibility(View.GONE);
                }
                prepararTelefonos(tvTelefono4);
            }
            // The email is shown and made tappable only when present.
            String correo = xmlRow.getEntry().get(13).getValue();
            if (correo != null && !correo.isEmpty()) {
                tvEmail.setText(correo);
                prepararEmail(tvEmail);
            }
            tvAutoInteres.setText(xmlRow.getEntry().get(14).getValue() != null ? xmlRow.getEntry().get(14).getValue() : "");
            tvPosibilidadCierre.setText(xmlRow.getEntry().get(15).getValue() != null ? xmlRow.getEntry().get(15).getValue() : "");
            tvFuente.setText(xmlRow.getEntry().get(16).getValue() != null ? xmlRow.getEntry().get(16).getValue() : "");
            // Entry 17 is optional; a shorter entry list leaves the date blank instead of failing.
            tvFechaRegistro.setText(xmlRow.getEntry().size() > 17 && xmlRow.getEntry().get(17).getValue() != null ? xmlRow.getEntry().get(17).getValue() : "");
        }

        // Runs even when the table is null. In direct-dial mode on Android 6.0 and later it asks
        // for CALL_PHONE up front, because the later tap handler skips the dial without that
        // permission.
        if (!telefonia.equals("1")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                verifyPermission();
            }
        }
    }

    /**
     * Método request que imprime la proforma seleccionada
     *
     * @param idCotizacion identificador de la cotización
     */


    private void requestReimprimirProforma(final String idCotizacion) {
        // Sends a one-row GenerarProforma write carrying the prospect, the selected quotation id
        // and three session values; the answer's first entry is appended to the base URL to reach
        // the generated file.
        final XMLService xmlServiceWrite = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        entries.add(new XmlRow.Entry("IdCotizacion", idCotizacion));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));

        xmlRow.setEntry(entries);
        xmlServiceWrite.initTable("GenerarProforma", xmlRow);
        xmlServiceWrite.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                dismissProgressDialog();
                // A document is opened only when both the overall status and the first table's
                // status are "0". A table status of "1" shows the server's message; any other
                // state, or a non-zero overall status, only closes the progress dialog.
                if (xmlResponse.getStatus().getState().equals("0") && xmlResponse.getTables().size() > 0) {
                    switch (xmlResponse.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                            String urlPdf = CALDEDEXConstants.getInstance().getUrlBase()+ xmlResponse.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                            String resultado = null;
                            try {
                                // The file URL is percent-encoded and placed as the url parameter
                                // of an embedded Google Docs viewer address, which the web view
                                // then loads. UTF-8 is always supported, so the catch does not run
                                // in practice; if it did, resultado would stay null and be sent as
                                // the url extra.
                                resultado = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(urlPdf, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(CALDEDEXMobileProformaActivity.this, CALDEDEXMobileWebView.class);
                            intent.putExtra("url", resultado);
                            intent.putExtra("titulo", tvNombreCompleto.getText().toString());
                            startActivity(intent);
                            break;
                        case "1":
                            mostrarCustomDialogo(2, "Aviso", xmlResponse.getTables().get(0).getStatus().getMessage());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(mensaje);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the request with the same quotation id.
                        requestReimprimirProforma(idCotizacion);
                    }
                });
                alert.generate(CALDEDEXMobileProformaActivity.this);
            }
        });
        initProgressDialog("Procesando proforma, espere un momento...");
        xmlServiceWrite.execute();
        Log.i(TAG, "<-- XML GenerarProforma -->");
        Log.i(TAG, xmlServiceWrite.getXml());


    }

    /**
     * Returns true when the whole string is decimal digits, because matches() needs the full
     * string to match. "5512345678" passes, while "+525512345678" and "55-12" fail; because of the
     * *, an empty string passes too, but callers only pass non-empty numbers.
     */
    private boolean validar(String cadena) {
        if (cadena.matches("[0-9]*")){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Styles the number as a link and sets its tap action by telefonia mode. In-app mode opens the
     * call screen with the prospect, the follow-up id and the trimmed number; direct mode records
     * the call on callListener and then dials.
     */
    private void prepararTelefonos(final TextView tv){
        tv.setClickable(true);
        tv.setTextColor(Color.parseColor("#0000EE"));
        if (telefonia.equals("1")){
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CALDEDEXMobileProformaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                    intent.putExtra("idProspecto", idProspecto);
                    intent.putExtra("idSeguimiento", idSeguimiento);
                    intent.putExtra("numero", tv.getText().toString().trim());
                    intent.putExtra("telefonia", true);
                    startActivityForResult(intent, 1);
                }
            });
        }else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is recorded before the permission check, so callListener holds it
                    // even if the dial is then skipped. callListener is set in onResume, which
                    // runs before any tap can happen.
                    callListener.setCurrentCall(idProspecto, idSeguimiento, tv.getText().toString().trim());
                    String uri = "tel:" + tv.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    // Without CALL_PHONE the tap does nothing; the permission is requested
                    // earlier, from cargarDatosProspecto.
                    if (ActivityCompat.checkSelfPermission(CALDEDEXMobileProformaActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * The email is always styled as a link, but a tap does something only when the session's
     * HabilitarCorreo is "1".
     */
    private void prepararEmail(final TextView tv){
        tv.setClickable(true);
        tv.setTextColor(Color.parseColor("#0000EE"));
        if (sesion.getValue("HabilitarCorreo").equals("1")){
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With correoFlutter "1" the address goes in a map to NativeViewActivity with
                    // the method name "sendEmail"; otherwise RedaccionEmail opens with Estatus
                    // "0". HashMap implements Serializable, so the cast holds.
                    if(CALDEDEXConstants.correoFlutter.equals("1")){
                        Map<String, String> arguments = new HashMap<>();
                        arguments.put("Correo", tv.getText().toString().trim());
                        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
                        intent.putExtra("arguments", (Serializable) arguments);
                        intent.putExtra("methods", "sendEmail");
                        startActivityForResult(intent, 1);
                    }else {
                        Intent intent = new Intent(CALDEDEXMobileProformaActivity.this, RedaccionEmail.class);
                        intent.putExtra("Email", tv.getText().toString().trim());
                        intent.putExtra("Estatus", "0");
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
    }


    /**
     * Se llama el método cargarProformas(xmlTableProforma) para poblar la tabla del detalle de las proformas
     *
     * @param xmlTableProformas Tabla del detalle de cotizaciones
     */
    private void cargarProformas(XmlObject.XmlTable xmlTableProformas) {
        // Builds one table row per proforma. The header is put back and old rows are cleared, rows
        // with five text cells from entries 0 to 4 are added, and then the header is taken out of
        // the table and placed first in divTabla. Entry 0 is both the first column and the
        // quotation id used for reprinting.
        if (xmlTableProformas != null) {
            final ArrayList<XmlRow> row = xmlTableProformas.getRows();

            if (progress != null){
                progress.dismiss();
            }

            TableLayout tableProforma = findViewById(R.id.tableProforma);
            // A new holder drops any earlier selection, so after a reload reprint needs a fresh
            // tap.
            proformaRow = new TableRowExtra();

            if (row.size() > 0) {
                tableProforma.setVisibility(View.VISIBLE);
                findViewById(R.id.noResultProformas).setVisibility(View.GONE);
                final LinearLayout divTabla = findViewById(R.id.divTabla);
                reiniciarTabla(tableProforma, divTabla, tablaIniciada);

                for (int i = 0; i < row.size(); i++){
                    final TableRow tbrow = new TableRow(this);
                    // Odd-indexed rows (the second, fourth and so on) get the shaded background,
                    // which gives alternating stripes.
                    if(i % 2 != 0) {
                        tbrow.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }

                    final String idCotizacion = row.get(i).getEntry().get(0).getValue();
                    initTableRow(tbrow, row.get(i).getEntry().get(0).getValue());
                    initTableRow(tbrow, row.get(i).getEntry().get(1).getValue());
                    initTableRow(tbrow, row.get(i).getEntry().get(2).getValue());
                    initTableRow(tbrow, row.get(i).getEntry().get(3).getValue());
                    initTableRow(tbrow, row.get(i).getEntry().get(4).getValue());

                    // Each listener captures its own idCotizacion and TableRow, so a tap selects
                    // exactly that row.
                    tbrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectProforma(tbrow, idCotizacion);
                        }
                    });

                    tableProforma.addView(tbrow);
                }

                // After the loop, child 0 is the header, either from the layout or put back by
                // reiniciarTabla. Moving it into divTabla at index 0 places it before the table
                // contents, and tablaIniciada records the move for the next reload.
                View header = tableProforma.getChildAt(0);
                tableProforma.removeView(header);
                divTabla.addView(header, 0);

                tablaIniciada = true;

            } else{
                // With no rows the table is hidden and the no-result view is shown; the header and
                // tablaIniciada are left as they are, and the fresh empty proformaRow makes
                // reprint show the notice.
                tableProforma.setVisibility(View.GONE);
                findViewById(R.id.noResultProformas).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Prepares the table for a new set of rows. If the header was moved out earlier, it is taken
     * from divTabla's first child and reinserted as the table's first child; children are then
     * removed from the end until two remain, so six children mean four removals. The header has to
     * be back first, or the limit of two would keep an old row.
     */
    private void reiniciarTabla(TableLayout tabla, LinearLayout divTabla, boolean tableIniciada) {
        if (tableIniciada) {
            View header = divTabla.getChildAt(0);
            divTabla.removeView(header);
            tabla.addView(header, 0);
        }
        while (tabla.getChildCount() > 2){
            tabla.removeView(tabla.getChildAt(tabla.getChildCount()-1));
        }
    }

    /**
     * Adds one centered text cell with 10 px side padding and dpRow as its minimum height; the
     * cell wraps its width and fills the row's height.
     */
    private CALDEDEXTableRowTextView initTableRow(final TableRow row, String texto) {
        CALDEDEXTableRowTextView texto1 = new CALDEDEXTableRowTextView(this);
        texto1.setText(texto);
        texto1.setGravity(Gravity.CENTER);
        texto1.setPadding(10, 0, 10, 0);
        texto1.setMinHeight(dpRow);
        texto1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        row.addView(texto1);
        return texto1;
    }

    /**
     * Adds an image cell: it decodes a drawable resource, scales it to a dpRow by dpRow square
     * without filtering, and fits it centered with 5 px padding.
     */
    private void initTableRowImagen(final TableRow row, int idRecurso) {
        CALDEDEXTableRowImageView imagen = new CALDEDEXTableRowImageView(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), idRecurso);
        Bitmap bitmapDoneResized = Bitmap.createScaledBitmap(bitmap, dpRow, dpRow, false);
        imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imagen.setImageBitmap(bitmapDoneResized);
        imagen.setPadding(5, 5, 5, 5);
        row.addView(imagen);
    }

    /**
     * Changes the selection only when a different row is tapped; tapping the selected row again
     * keeps it. The previous row gets the stripe color, and the new row gets the highlight color
     * and becomes the source of the quotation id used by reprint.
     */
    private void selectProforma(TableRow row, String idCotizacion){
        if(row != proformaRow.getTableRow()){

            if(proformaRow.getTableRow() != null){
                proformaRow.getTableRow().setBackgroundColor(Color.parseColor("#f6f6f6"));
            }

            proformaRow.setTableRow(row);
            proformaRow.setIdProspecto(idProspecto);
            proformaRow.setIdCotizacion(idCotizacion);

            proformaRow.getTableRow().setBackgroundColor(Color.parseColor("#B396be1f"));
        }
    }

    @Override
    public void onDialogPositiveClick(int tipoAlerta, String valor) {
        if (tipoAlerta == 12){
            if (valor.equals("1")){
                enlazarWhatsApp();
            }else {
                updateContact(tvNombreCompleto.getText().toString(), numeros, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    /**
     * Every item is reported as handled by returning true, but only the home button acts, by going
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            Log.i("info", "home");
            onBackPressed();
        }
        return true;
    }

    /**
     * Holds the selected proforma row together with its prospect and quotation ids; reprint reads
     * idCotizacion, and selectProforma compares tableRow to detect a repeat tap.
     */
    private class TableRowExtra {
        private TableRow tableRow;
        private String idProspecto;
        private String idCotizacion;

        public TableRowExtra() {
        }

        void setTableRow(TableRow tableRow) {
            this.tableRow = tableRow;
        }

        TableRow getTableRow() {
            return tableRow;
        }

        public String getIdProspecto() {
            return idProspecto;
        }

        void setIdProspecto(String idProspecto) {
            this.idProspecto = idProspecto;
        }

        String getIdCotizacion() {
            return idCotizacion;
        }

        void setIdCotizacion(String idCotizacion) {
            this.idCotizacion = idCotizacion;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check registers the listener only once, although onResume runs on each return
        // to the screen; it keeps listening for call state until onDestroy.
        if(callListener == null){
            callListener = new EndCallListener(this);
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(callListener, EndCallListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Registering again with LISTEN_NONE stops the call-state callbacks once the screen is
        // destroyed.
        if (callListener != null) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK, whatever its request code, triggers a full reload,
        // which rebuilds the table and clears the selection.
        if (resultCode == RESULT_OK){
            requestCamposIniciales();
        }
    }

    /**
     * Starts the WhatsApp flow for one number. Without READ_CONTACTS it asks for reading and
     * writing contacts, and both branches make the same request; the grant is handled in
     * onRequestPermissionsResult. With the permission it stores the number, passed through
     * SubStringRightAux, in whats and then writes the contact with the prospect name and numeros.
     */
    private void whatsApp(String numeroWhats){
        if (ContextCompat.checkSelfPermission(CALDEDEXMobileProformaActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(CALDEDEXMobileProformaActivity.this, Manifest.permission.READ_CONTACTS)) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(CALDEDEXMobileProformaActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            whats = SubStringRightAux(numeroWhats);
                WritePhoneContact(tvNombreCompleto.getText().toString(), numeros, false);

        }
    }

    /**
     * Asks for CALL_PHONE only on Android 6.0 and later, and only when it is not yet granted,
     * since earlier versions grant it at install time.
     */
    private void verifyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both branches make the same request, so the rationale state does not change what is
            // asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(CALDEDEXMobileProformaActivity.this,Manifest.permission.CALL_PHONE)) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_CALL_PHONE);
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_CALL_PHONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are told apart by request code; a CALL_PHONE grant needs no further step because
        // the dial handler checks the permission on each tap.
        switch (requestCode) {
            case MY_CALL_PHONE:
                // Each time CALL_PHONE is refused, the request is made again while the system still
                // allows asking, so the prompt keeps returning until it is granted or blocked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ActivityCompat.shouldShowRequestPermissionRationale(CALDEDEXMobileProformaActivity.this, Manifest.permission.CALL_PHONE)) {
                        String[] permissionRequest = {Manifest.permission.CALL_PHONE};
                        requestPermissions(permissionRequest, MY_CALL_PHONE);
                    }
                }
                break;
        }

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:{
                // Only the first result, READ_CONTACTS, is checked. On a grant the contact is
                // written with the shown name and numeros without going through whatsApp again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WritePhoneContact(tvNombreCompleto.getText().toString(), numeros, false);
                }
            }
        }
    }
}
