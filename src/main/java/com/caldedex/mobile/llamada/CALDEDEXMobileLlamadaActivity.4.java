package com.caldedex.mobile.llamada;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.subasta.modelo.Tel;
import java.util.ArrayList;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    private final String TAG;
    private DatosDeSesion sesion;
    private EndCallListener callListener;
    private String numero;
    private String idProspecto;
    private String idSeguimiento;
    private String idTipoActividadLlamada;
    private ArrayList<Tel> numeros;
    private String phoneResponse;
    private String idProspectoTelefoniaResponse;
    private String idSeguimientoResponse;
    private String idOperacionResponse;
    private String Status;
    private String TipoActividad = "";
    private boolean telefonia;
    private String clidResponse;
    private String extResponse;
    private String callInicio = "";
    private String callFin = "";
    private boolean descartadoBandera;
    private boolean rechazadoBandera;
    private boolean rechazo2;
    private boolean seguimientosActivos;
    private boolean isbtnRechazo;
    private boolean isCumplida;
    private String tipoStatus;
    private String nombreCompleto;
    private String obsProspecto;
    private LinearLayout btnRechazo;
    private LinearLayout btnReprogramar1hr;
    private LinearLayout btnReprogramar24hr;
    private LinearLayout btnReprogramar2hr;
    private TextView tvNombreProspecto;
    private TextView tvNumero;
    private TextView tvActividadDetalle;
    private TextView tvObservaciones;
    private TextView tvProgramada;
    private TextView tvRechazo;
    private String email = "";
    private String emailOficina = "";


    private void cargarLlamada(XmlObject.XmlTable table) {
        // Any response whose table status is "1" skips all field loading and only shows the
        // "prospect no longer available" notice. The call dereferences table before the null check
        // below, so that inner check never guards anything.
        if (!table.getStatus().getState().equals("1")) {
            numeros = new ArrayList<>();
            // Five Tel holders are created up front so that a TELEFONOn column and its TELEFONOnL
            // label can arrive in either order and still land on the same object. A number is
            // added to numeros only when its value is non-empty. Its label may be filled in after
            // it has been added.
            Tel tel = new Tel(), tel1 = new Tel(), tel2 = new Tel(), tel3 = new Tel(), tel4 = new Tel();
            if (table != null) {
                // Only the first row is read, and the table must have at least one row. Each
                // column is matched by name, case-insensitively, so the order of entries in the
                // response does not matter.
                XmlRow row = table.getRows().get(0);
                if (progress != null) {
                    progress.dismiss();
                }
                for (int i = 0; i < row.getEntry().size(); i++) {
                    switch (row.getEntry().get(i).getName().toUpperCase()) {
                        case "ACTIVIDAD":
                            getTextView(R.id.tvActividad).setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;
                        case "NOMBRECOMPLETO":
                            nombreCompleto = row.getEntry().get(i).getValue()!=null? row.getEntry().get(i).getValue(): "";
                            tvNombreProspecto.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");

                            break;
                        case "TELEFONO0":
                            tel.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel.getNumero().equals(""))
                                numeros.add(tel);
                            break;
                        case "TELEFONO1":
                            tel1.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel1.getNumero().equals(""))
                                numeros.add(tel1);
                            break;
                        case "TELEFONO2":
                            tel2.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel2.getNumero().equals(""))
                                numeros.add(tel2);
                            break;

                        case "TELEFONO3":
                            tel3.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel3.getNumero().equals(""))
                                numeros.add(tel3);
                            break;

                        case "TELEFONO4":
                            tel4.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel4.getNumero().equals(""))
                                numeros.add(tel4);
                            break;
                        case "TELEFONO0L":
                            tel.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO1L":
                            tel1.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO2L":
                            tel2.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO3L":
                            tel3.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO4L":
                            tel4.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "AUTODEINTERES":
                            getTextView(R.id.tvAutoInteresS).setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "PROGRAMADA":
                            tvProgramada.setText(row.getEntry().get(i).getValue()!=null? row.getEntry().get(i).getValue():"");
                            break;

                        case "OBSERVACIONES":
                            if (seguimientosActivos) {
                                tvObservaciones.setText(row.getEntry().get(i).getValue()!= null? row.getEntry().get(i).getValue() : "");
                            }
                            break;

                        // Both CUMPLIDA and ISCUMPLIDA write isCumplida. Whichever column comes
                        // later in the row decides the value.
                        case "CUMPLIDA":
                            // Una fecha de 1900 indica que aún no se ha cumplido
                            isCumplida = row.getEntry().get(i).getValue() != null && !row.getEntry().get(i).getValue().contains("1900");
                            break;
                        // When there are no active follow-ups, the prospect's own observations
                        // fill the same text view that OBSERVACIONES fills otherwise. obsProspecto
                        // is kept either way.
                        case "OBSPROSPECTO":
                            if (!seguimientosActivos) {
                                tvObservaciones.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            }

                            obsProspecto = row.getEntry().get(i).getValue()!=null?row.getEntry().get(i).getValue():"";
                            break;

                        case "IDTIPOACTIVIDAD":
                            idTipoActividadLlamada = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "EMAILOFICINA":
                            emailOficina= row.getEntry().get(i).getValue()  != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "EMAIL":
                            email= row.getEntry().get(i).getValue()  != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "DESCARTADO":
                            descartadoBandera = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "TIPO":
                            TipoActividad = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                            break;
                        case "RECHAZADO":
                            rechazadoBandera = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "TIPOSTATUS":
                            tipoStatus = row.getEntry().get(i).getValue() != null?row.getEntry().get(i).getValue():"";
                            System.out.println("TipoEStatus "+tipoStatus);
                            break;
                        case "ESRECHAZO":
                            isbtnRechazo = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "ISCUMPLIDA":
                            isCumplida = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "ACTIVIDADDETALLE":
                            tvActividadDetalle.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;
                    }
                }

                // The displayed number is filled only if the view is still blank. A number already
                // passed in through the field numero is kept, and numeros.get(0) only covers the
                // empty case.
                if (tvNumero.getText().toString().isEmpty() && !numeros.isEmpty()) {
                    if (numeros != null && numeros.size() > 0) {
                        tvNumero.setText(numeros.get(0).getNumero());
                        if (numero == null || numero.isEmpty()) {
                            numero = numeros.get(0).getNumero();
                        }
                    }
                }

                // If the prospect is neither rejected nor discarded, the reject button is always
                // shown. Without ESRECHAZO its label switches to the discard text. If the prospect
                // is rejected or discarded, the button stays visible only when rechazo2 is set.
                if (!rechazadoBandera && !descartadoBandera) {
                    if (isbtnRechazo) {
                        Log.i(TAG,"entro 1er");
                        btnRechazo.setVisibility(View.VISIBLE);
                    } else {
                        tvRechazo.setText(this.getString(R.string.label_descartar));
                        btnRechazo.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rechazo2) {
                        Log.i(TAG,"entro 12er");
                        btnRechazo.setVisibility(View.VISIBLE);
                    } else {
                        btnRechazo.setVisibility(View.GONE);
                    }
                }

                // The 2-hour reschedule needs at least one email address, either personal or
                // office. With both empty the button is disabled and greyed out.
                if(email.equals("") && emailOficina.equals("")){
                    btnReprogramar2hr.setEnabled(false);
                    btnReprogramar2hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));

                }

                // Request code 124 asks for both CALL_PHONE and WRITE_CONTACTS together. The
                // request runs only on API 23 and above, because runtime permission prompts do not
                // exist below that.
                if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS,Manifest.permission.CALL_PHONE}, 124);
                    }
                }

                // A null Status means no call outcome is known yet, so a call is started. The
                // provider is chosen by the ProveedorTelefonico session value: "1" uses
                // llamarAlestra, "2" uses llamarCaldedex, and anything else uses llamarCentro. A
                // Status of "0" only refreshes the button states for the activity type.
                if (Status == null) {
                    if (telefonia) {
                        if (sesion.getValue("ProveedorTelefonico").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS,Manifest.permission.CALL_PHONE}, 124);
                            }
                            llamarAlestra();
                        } else if (sesion.getValue("ProveedorTelefonico").equals("2")) {
                            llamarCaldedex();
                        } else {
                            llamarCentro();
                        }
                    } else {
                        // When launched with the "Flutter" extra, the call is recorded on
                        // callListener with result "0" before dialing, and then the activity
                        // finishes. If CALL_PHONE is not granted, the method returns at this
                        // point, which skips the phone-list button checks and the "already
                        // fulfilled" notice below.
                        if (getIntent().getStringExtra("Flutter") != null) {
                            callListener.setCurrentCall(idProspecto, idSeguimiento, numero, "0");
                            String uri = "tel:" + numero;
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivityForResult(intent, 1);
                            this.finish();
                        } else {
                            // Without a Flutter launch there is no telephony, so the device call
                            // can be registered only when both callInicio and callFin were
                            // captured. Otherwise a failure status is shown.
                            if (callInicio.isEmpty() || callFin.isEmpty()) {
                                llenarStatus("No se pudo realizar la llamada", false, true);
                            } else {
                                registrarLlamadaMovil();
                            }
                        }
                    }
                } else if (Status.equals("0")) {
                    estadosBotones(TipoActividad.toUpperCase());
                }
            }
            // The 24-hour reschedule needs at least one number whose label is exactly "Movil",
            // compared case-sensitively. getEtiqueta must not be null here; a number without a
            // matching label column keeps whatever default Tel provides.
            ArrayList<Tel> soloMovil = new ArrayList<>();

            for (int i = 0; i < numeros.size(); i++) {
                if (numeros.get(i).getEtiqueta().equals("Movil")) {
                    soloMovil.add(numeros.get(i));
                }
            }
            if (soloMovil.size() == 0) {
                btnReprogramar24hr.setEnabled(false);
                btnReprogramar24hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));
            }

            // The 1-hour reschedule needs at least one non-empty phone number.
            if (numeros.size() == 0) {
                btnReprogramar1hr.setEnabled(false);
                btnReprogramar1hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));
            }
        } else {
            System.out.println("NOMBRE LLAMADA " + tvNombreProspecto.getText().toString());

            mostrarCustomDialogo(3, "Aviso",
                    "El prospecto ya no se encuentra disponible.");
        }



        // This notice can appear together with the unavailable notice, because isCumplida keeps
        // its previous value when the status check fails.
        if (isCumplida) {
            mostrarCustomDialogo(3, "Aviso",
                    "Seguimiento ya cumplido con anterioridad");
        }
    }

    /**
     * The Alestra response is read by column position, not by name. Index 0 holds the status text,
     * indices 2 to 6 hold clid, operation, follow-up, telephony prospect and phone, and index 1 is
     * skipped. The row must have at least 7 entries.
     */
    private void cargarLlamadaAlestra(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(0).getValue(), false, false);
            clidResponse = row.getEntry().get(2).getValue();
            idOperacionResponse = row.getEntry().get(3).getValue();
            idSeguimientoResponse = row.getEntry().get(4).getValue();
            idProspectoTelefoniaResponse = row.getEntry().get(5).getValue();
            phoneResponse = row.getEntry().get(6).getValue();
        }
    }

    /**
     * This has the same layout as the Alestra response plus the extension at index 7, so it needs
     * at least 8 entries. A null follow-up id becomes "".
     */
    private void cargarLlamadaCaldedex(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(0).getValue(), false, false);
            clidResponse = row.getEntry().get(2).getValue();
            idOperacionResponse = row.getEntry().get(3).getValue();
            idSeguimientoResponse = row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : "";
            idProspectoTelefoniaResponse = row.getEntry().get(5).getValue();
            phoneResponse = row.getEntry().get(6).getValue();
            extResponse = row.getEntry().get(7).getValue();
        }
    }

    /**
     * The order here differs from the other providers: index 0 is the operation id, index 1 is the
     * follow-up id, and index 2 is the status text.
     */
    private void cargarLlamadaCentro(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(2).getValue(), false, false);
            idOperacionResponse = row.getEntry().get(0).getValue();
            idSeguimientoResponse = row.getEntry().get(1).getValue();
        }
    }

    /**
     * This sends a CallAlestra write request with the prospect, the number being dialed and the
     * session user. The status shows "in progress" right after execute, which assumes the response
     * arrives asynchronously and later overwrites that text.
     */
    private void llamarAlestra() {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entryArrayList = new ArrayList<>();
        entryArrayList.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entryArrayList.add(new XmlRow.Entry("Telefono", numero));
        entryArrayList.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entryArrayList.add(new XmlRow.Entry("Usuario", sesion.getValue("Usuario")));
        row.setEntry(entryArrayList);
        service.initTable("CallAlestra", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject table) {
                dismissProgressDialog();
                // Inner state "0" loads the call data, and "1" shows the server's message from the
                // first entry as a failure. Any other state, or an outer state other than "0",
                // leaves the in-progress status as it is.
                if (table.getStatus().getState().equals("0")) {
                    if (table.getTables().size() > 0) {
                        switch (table.getTables().get(0).getStatus().getState()) {
                            case "0":
                                cargarLlamadaAlestra(table.getTables().get(0));
                                break;
                            case "1":
                                llenarStatus(table.getTables().get(0).getRows().get(0).getEntry().get(0).getValue(), false, true);
                                break;
                        }
                    }
                }
            }

            // The retry alert repeats the whole request once the connection comes back.
            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        llamarAlestra();
                    }
                });
                alert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        service.execute();
        llenarStatus("Llamada en proceso...", true, false);

        Log.i(TAG, "<-- XML Llamar Alestra -->");
        Log.i(TAG, service.getXml());
    }

}
