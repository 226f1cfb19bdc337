package com.caldedex.mobile.llamada;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.rechazo.CaldedexMobileRechazoNew;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen shown around a call to a prospect. It lets the user complete, reject, reschedule or
 * e-mail the follow-up, or open WhatsApp for it. It is also the listener for the reschedule,
 * discard, new-follow-up and alert dialogs.
 */
public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener , ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener{
    private LinearLayout btnReprogramar, btnRechazo, btnCumplir, btnCumplir2, btnReprogramar1hr, btnReprogramar24hr, btnReprogramar48hr, btnReprogramar2hr;

    private String nombreCompleto;
    private String idProspecto;
    private String idSeguimiento;
    private String Status;
    private String idStatus;
    private String tvFuente;
    private String tvPosibilidadCierre;
    private boolean telefonia;
    private ArrayList<Tel> numeros;
    private TextView tvNumero;
    private String number;
    private String numero;
    private String email = "";
    private String emailOficina="";
    private boolean activaNuevoSeguimiento;
    private boolean isbtnRechazo;
    private String tvMarca;
    private String autoInteres;
    private boolean flutter;
    private EndCallListener callListener;
    private DatosDeSesion sesion;
    boolean whatsAppCaldedex;

    /**
     * Shows the number and wires every action button. It assumes tvNumero, the buttons, `numeros`
     * and `sesion` are already set; a null `numeros` would fail on the first tap of the call or
     * WhatsApp buttons.
     */
    private void llenarCampos(){
        tvNumero.setText(numero);

        // The follow-up is completed immediately (status "1", current date plus 0 days and 0
        // hours) unless there is no Status and telefonia is on. In that case the call is verified
        // first, with the provider chosen by the "ProveedorTelefonico" session value.
        btnCumplir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Status != null){
                    requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
                }else{
                    if (!telefonia) {
                        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
                    }else{
                        // Any value other than "1" or "2", including an empty one, falls through
                        // to verificarCentro(). A null value would throw here.
                        if(sesion.getValue("ProveedorTelefonico").equals("1")) {
                            verificarAlestra(); // Está usando Alestra verificar primero
                        }else if(sesion.getValue("ProveedorTelefonico").equals("2")){// Está usando CALDEDEX Verificar primero
                            verificarCaldedex();
                        }else{// El registro no indica ningún proveedor telefónico
                            verificarCentro();
                        }
                    }
                }
            }
        });

        // Rejection opens either the native rejection screen (request 1) or the embedded view with
        // method "openRechazo" (request 109), depending on `flutter`. When isbtnRechazo is false,
        // the discard-reasons dialog is shown instead.
        btnRechazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isbtnRechazo) {
                    if(!flutter) {
                        Intent i = new Intent(getApplicationContext(), CaldedexMobileRechazoNew.class);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("NombreProspecto", nombreCompleto);
                        // The phone and e-mail extras are sent empty on purpose; the rejection
                        // screen gets only the prospect, follow-up and status data.
                        i.putExtra("labelTel0", "");
                        i.putExtra("labelTel1", "");
                        i.putExtra("labelTel2", "");
                        i.putExtra("labelTel3", "");
                        i.putExtra("labelTel4", "");
                        i.putExtra("Tel0", "");
                        i.putExtra("Tel1", "");
                        i.putExtra("Tel2", "");
                        i.putExtra("Tel3", "");
                        i.putExtra("Tel4", "");
                        i.putExtra("AutoInteres", autoInteres);
                        i.putExtra("Email", "");
                        i.putExtra("Status", "1");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("PosibilidadCierre", tvPosibilidadCierre);
                        i.putExtra("Fuente", tvFuente);
                        i.putExtra("idStatus", idStatus);
                        i.putExtra("marca", tvMarca);
                        startActivityForResult(i, 1);
                    }else{
                        Map<String,Object> maps = new HashMap<>();
                        maps.put("IdProspecto", idProspecto);
                        Intent i1 = new Intent(getApplicationContext(), NativeViewActivity.class);
                        // The cast to Serializable works because HashMap implements it; the
                        // receiving view reads the map from "arguments".
                        i1.putExtra("arguments", (Serializable) maps);
                        i1.putExtra("methods", "openRechazo");
                        startActivityForResult(i1, 109);
                    }
                }else{
                    mostrarModalDialogDescartar();
                }
            }
        });

        btnReprogramar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostramos customDialog para reprogramar el contacto
                mostrarModalDialogReprogramar();
            }
        });

        // Second complete button: schedules a new follow-up when activaNuevoSeguimiento is set,
        // otherwise opens the reschedule dialog.
        btnCumplir2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activaNuevoSeguimiento){
                    mostrarModalDialogProgramarSeguimiento();
                }else{
                    // Mostramos customDialog para reprogramar el contacto
                    mostrarModalDialogReprogramar();
                }
            }
        });



        // Despite its name, this button places a phone call to the prospect. With exactly one
        // number it dials that number. Otherwise it dials only when the launching intent carried a
        // "contacto" extra, and in every other case it asks which number to use.
        btnReprogramar1hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(numeros.size() == 1) {
                    number = numeros.get(0).getNumero();
                    tvNumero.setText(number);

                    // Both outcomes of isValidLlamada() can end in dialing. The difference is that
                    // a valid call first checks the 'VerificarLLamada' setting.
                    if (!isValidLlamada()) {
                        //Verificar permisos de llamadas
                        // Build version greater 22 checking permissions in real time
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            //Llamada directa
                            callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                            Uri u = Uri.parse("tel:" + number);
                            Intent i = new Intent(Intent.ACTION_CALL, u);
                            // This check runs only below Android M, where CALL_PHONE is granted at
                            // install time. If it is somehow missing, the click does nothing. On M
                            // and above, verifyPermission() handles the runtime request instead.
                            if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            // Calls are started with request code 1 and this screen then finishes.
                            // callListener was given the prospect, follow-up and number first so
                            // the call can be tied back to them after it ends.
                            startActivityForResult(i, 1);
                            finish();
                        }
                    } else {
                        // When a 'VerificarLLamada' setting exists under the 'Telefonia' process,
                        // the screen reopens itself in telephony mode with the chosen number
                        // instead of dialing here.
                        if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                            //ir a CaldedexMobileLlamadaActivity
                            Intent myIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                            myIntent.putExtra("idProspecto", idProspecto);
                            myIntent.putExtra("idSeguimiento", idSeguimiento);
                            myIntent.putExtra("numero", number);
                            myIntent.putExtra("telefonia", true);
                            // finish() runs before startActivity() so this screen is replaced by a
                            // fresh copy of itself rather than stacked under it. The extras set
                            // above are all the new copy receives.
                            finish();
                            startActivity(myIntent);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                //Llamada directa
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                Uri u = Uri.parse("tel:" + number);
                                Intent i = new Intent(Intent.ACTION_CALL, u);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                startActivityForResult(i, 1);
                                finish();
                            }
                        }
                    }
                }else{
                    // On this path `number` keeps whatever value it already had, because it is not
                    // set from `numeros`.
                    if (getIntent().getStringExtra("contacto") != null && getIntent().getStringExtra("contacto") != null){
                        if (!isValidLlamada()) {
                            //Verificar permisos de llamadas
                            // Build version greater 22 checking permissions in real time
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                //Llamada directa
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                Uri u = Uri.parse("tel:" + number);
                                Intent i = new Intent(Intent.ACTION_CALL, u);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                startActivityForResult(i, 1);
                                finish();
                            }
                        } else {
                            if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                                //ir a CaldedexMobileLlamadaActivity
                                Intent myIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                                myIntent.putExtra("idProspecto", idProspecto);
                                myIntent.putExtra("idSeguimiento", idSeguimiento);
                                myIntent.putExtra("numero", number);
                                myIntent.putExtra("telefonia", true);
                                finish();
                                startActivity(myIntent);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    verifyPermission();
                                } else {
                                    //Llamada directa
                                    callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                    Uri u = Uri.parse("tel:" + number);
                                    Intent i = new Intent(Intent.ACTION_CALL, u);
                                    if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        return;
                                    }
                                    startActivityForResult(i, 1);
                                    finish();
                                }
                            }
                        }
                    }else{
                        // Passing "0" to the picker marks the selection as a call. The WhatsApp
                        // button passes "1" for the same list.
                        if(numeros.size() > 0) {
                            // Seleccionar número de telefono de prospecto
                            createRadioListTelefonos(numeros, "0").show();
                        }else{
                            // No tiene teléfonos registrados
                            mostrarCustomDialogo(2, "Aviso", "No cuenta con números de teléfono configurados.");
                        }
                    }

                }
            }
        });

        btnReprogramar2hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CALDEDEXConstants.correoFlutter.equals("1")){
                    Map<String,Object> maps = new HashMap<>();
                    if (!email.trim().isEmpty() && !emailOficina.trim().isEmpty()){
                        maps.put("Correo", email+","+emailOficina);
                    }else if (!email.trim().isEmpty()){
                        maps.put("Correo", email);

                    }else if (!emailOficina.trim().isEmpty()){
                        maps.put("Correo", emailOficina);
                    }
                    Intent i = new Intent(getApplicationContext(), NativeViewActivity.class);
                    i.putExtra("arguments", (Serializable) maps);
                    i.putExtra("llamada","l");
                    i.putExtra("methods", "sendEmail");
                    startActivityForResult(i, 1);
                }else{
                    // The native composer is opened only if at least one address is non-empty;
                    // with both empty the tap does nothing. Unlike the branch above,
                    // whitespace-only addresses count as present here.
                    if (!email.equals("") && !emailOficina.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", email+","+emailOficina);
                        finish();
                        startActivity(i);
                    }else if (!email.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", email);
                        finish();
                        startActivity(i);
                    }else if (!emailOficina.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", emailOficina);
                        finish();
                        startActivity(i);
                    }
                }
            }
        });

        // Despite its name, this button opens WhatsApp. It first copies an introduction message
        // with the prospect's name, user and brand to the clipboard so it can be pasted into the
        // chat.
        btnReprogramar24hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mensaje ="";
                mensaje = "Apreciable "+nombreCompleto+", mi nombre es "+sesion.getValue("Usuario")+",el ejecutivo asignado de su agencia "+sesion.getValue("Marca")+" encargado de brindarle seguimiento";
                ClipData clip = ClipData.newPlainText("text", mensaje);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);


                if(numeros.size() == 1) {
                    // The number is prefixed with the country dialing code for the session's
                    // IdPais before being trimmed by SubStringRightAux.
                    number = numeroconLada(sesion.getValue("IdPais"), numeros.get(0).getNumero());
                    whats = SubStringRightAux(number);
                    getContentResolver();
                    // With whatsAppCaldedex the embedded view opens the chat (request 2). Otherwise
                    // the prospect is written to the phone's contacts.
                    if(whatsAppCaldedex){
                        System.out.println("HEY WHATS "+whats.replace("+52","").replace("+521",""));
                        Map<String,Object> maps = new HashMap<>();
                        maps.put("IdProspecto", idProspecto);
                        maps.put("Telefono", whats.replace("+52","").replace("+521",""));
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, NativeViewActivity.class);
                        i.putExtra("arguments", (Serializable) maps);
                        i.putExtra("methods", "openWhatsApp");
                        startActivityForResult(i, 2);
                    }else{
                        WritePhoneContact(nombreCompleto, numeros,false);
                    }

                }else{
                    // "1" tells the number picker that the choice is for WhatsApp rather than a
                    // call.
                    if(numeros.size() > 0) {
                        // Seleccionar número de telefono de prospecto
                        createRadioListTelefonos(numeros, "1").show();
                    }else{
                        // No tiene teléfonos registrados
                        mostrarCustomDialogo(2, "Aviso", "No cuenta con números de teléfono configurados.");
                    }
                }
            }
        });

        // Despite its name, this button reschedules the follow-up to the current date plus 2 days
        // and 1 hour through the web service.
        btnReprogramar48hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fechaI = addDiasHorasFechaActual(getFechaActual(), 2,1);
                // WebService para reprogramar el seguimiento
                requestReprogramarSeguimiento(fechaI);
            }
        });
    }

}
