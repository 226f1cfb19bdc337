/*
 * Runs the contact screen for one auction prospect received as the "Prospecto" extra.
 * inicializarCampos fetches a server flag, sorts the prospect's five phone slots into an
 * all-numbers list and a "Movil" subset, and greys out any action with no data. Clicks then send
 * mail, place calls, open a summary or the follow-up screen in NativeViewActivity, or copy a
 * greeting and hand a mobile number to WritePhoneContact. The chosen number is kept in the shared
 * field number, read later by the chooser dialog, the permission callback and the call intent.
 * callListener is registered in onResume and must get setCurrentCall before each direct
 * ACTION_CALL.
 */
package com.caldedex.mobile.subasta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.llamada.EndCallListener;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.ProspectoSubasta;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener for the action tiles and AlertaCustomGlobal.DialogListener for
 * confirmation dialogs shown by the inherited helpers.
 */
public class CaldedexMobileContactoActivity extends GlobalActivity implements View.OnClickListener, AlertaCustomGlobal.DialogListener {

    private final String TAG = CaldedexMobileContactoActivity.class.getSimpleName();
    /**
     * arrayList holds every non-empty phone slot in slot order; arrayListCelulares holds only the
     * entries whose etiqueta is exactly "Movil". The same Tel objects appear in both lists.
     */
    private ArrayList<Tel> arrayListCelulares, arrayList;
    /**
     * Number to dial or to hand on. Set by the single-number paths, the chooser dialog and its
     * item clicks, then read by verifyPermission and onRequestPermissionsResult, so it must be set
     * before either runs.
     */
    private String number;
    /**
     * Created and registered in onResume, unregistered and cleared in onDestroy; the dial paths
     * call setCurrentCall on it before starting ACTION_CALL.
     */
    private EndCallListener callListener;
    /**
     * Request code for the contacts-and-call permission batch asked for in inicializarCampos; kept
     * apart from MY_PERMISSIONS_CALL so onRequestPermissionsResult can tell the two requests
     * apart.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private DatosDeSesion sesion;
    private static final int MY_PERMISSIONS_CALL = 0;
    private LinearLayout linearNota;
    private ProspectoSubasta prospectoSubastaDialog;
    private TextView nombreProspecto, autoProspecto, observacionesProspecto, nota, fechaVencimiento;
    /**
     * When true, the call tile and a successful contact registration both open the follow-up
     * screen through requestBtnCumplirFlutter instead of dialing.
     */
    private boolean flutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is handed to barraPersonalizada before inicializarCampos, which looks up
        // views in it.
        barraPersonalizada("", R.layout.activity_caldedex_mobile_contacto_prospecto);
        inicializarCampos();
    }

    /**
     * Setup order matters: the flag request and session come first, the prospect extra is read
     * before inicializacionDatos fills the phone lists, and only then are the tiles enabled from
     * the list sizes.
     */
    private void inicializarCampos() {
        requestBanderaGuardarContacto();
        sesion = getDatosDeSession();
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        // Reads the prospect from the intent extras; the screen has no fallback, so every caller,
        // including the restart in onActivityResult, must pass the "Prospecto" extra.
        prospectoSubastaDialog = getIntent().getExtras().getParcelable("Prospecto");
        arrayList = new ArrayList<>();
        arrayListCelulares = new ArrayList<>();
        linearNota = findViewById(R.id.linearNota);
        ImageView imgEmail = findViewById(R.id.imgEmail);
        ImageView imgPhone = findViewById(R.id.imgPhone);
        TextView tvEmail = findViewById(R.id.tvEmail);
        TextView tvPhone = findViewById(R.id.tvPhone);
        LinearLayout cancelSubastaView = findViewById(R.id.cancelSubasta);
        nombreProspecto = findViewById(R.id.tvProspectoSubasta);
        autoProspecto = findViewById(R.id.tvAutoSubasta);
        observacionesProspecto = findViewById(R.id.tvObservacionesSubasta);
        nota = findViewById(R.id.nota);
        LinearLayout summaryLayout = findViewById(R.id.summary);
        // Looks up the same cancelSubasta view as cancelSubastaView; here it serves as the
        // mobile-number tile, and onClick dispatches it by that same id.
        LinearLayout celularLayout = findViewById(R.id.cancelSubasta);
        LinearLayout emailLayout = findViewById(R.id.email);
        LinearLayout callLayout = findViewById(R.id.call);
        fechaVencimiento = findViewById(R.id.fechaVencimiento);

        //Etiqueta botones
        ImageView imageView = findViewById(R.id.imageView);
        imageView.clearColorFilter();
        imageView.setColorFilter(getResources().getColor(R.color.tittleBackgroundDefault));

        // Must run before the size checks below, because it is what fills arrayList and
        // arrayListCelulares.
        inicializacionDatos();

        // A single space marks an empty address. Only when both addresses are " " is the email
        // tile greyed and left without a listener, so onClick never sees a click on it in that
        // case.
        if (prospectoSubastaDialog.getEmail().equals(" ") && prospectoSubastaDialog.getEmailOficina().equals(" ")) {
            imgEmail.clearColorFilter();
            imgEmail.setColorFilter(Color.parseColor("#dddddd"));
            tvEmail.setTextColor(Color.parseColor("#dddddd"));
            emailLayout.setBackgroundColor(Color.GRAY);
        } else {
            emailLayout.setOnClickListener(this);
        }

        // With no phone numbers the call tile is greyed and gets no listener, so the call branch
        // of onClick never runs on an empty arrayList.
        if (arrayList.size() == 0) {
            imgPhone.clearColorFilter();
            imgPhone.setColorFilter(Color.parseColor("#dddddd"));
            tvPhone.setTextColor(Color.parseColor("#dddddd"));
            callLayout.setBackgroundColor(Color.GRAY);
        } else {
            callLayout.setOnClickListener(this);
        }

        // The mobile tile only gets a grey background here, not the greyed icon and text; without
        // a listener its click branch is never reached with an empty arrayListCelulares.
        if (arrayListCelulares.size() == 0) {
            celularLayout.setBackgroundColor(Color.GRAY);
        } else {
            celularLayout.setOnClickListener(this);
        }

        summaryLayout.setOnClickListener(this);

        // Runtime permissions exist only from API 23; the answer arrives in
        // onRequestPermissionsResult under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Walks slots 0 to 4 in order, so the chooser dialog lists numbers in slot order. Example:
     * slot 0 labelled "Casa", slot 2 labelled "Movil", the rest " " gives arrayList of size 2 and
     * arrayListCelulares of size 1, which enables the call tile with a chooser and the mobile tile
     * without one.
     */
    private void inicializacionDatos() {
        // A slot holding exactly one space is treated as empty and skipped; any other value, even
        // an empty string, is added.
        if (!prospectoSubastaDialog.getTelefono0().equals(" ")) {
            Tel tel = null;
            tel = new Tel(prospectoSubastaDialog.getTelefono0L(), prospectoSubastaDialog.getTelefono0());
            arrayList.add(tel);
            // The match is exact and case-sensitive, so a label such as "movil" does not join
            // arrayListCelulares.
            if (tel.getEtiqueta().equals("Movil")) {
                arrayListCelulares.add(tel);
            }
        }

        if (!prospectoSubastaDialog.getTelefono1().equals(" ")) {
            Tel tel = null;
            tel = new Tel(prospectoSubastaDialog.getTelefono1L(), prospectoSubastaDialog.getTelefono1());
            arrayList.add(tel);
            if (tel.getEtiqueta().equals("Movil")) {
                arrayListCelulares.add(tel);
            }
        }

        if (!prospectoSubastaDialog.getTelefono2().equals(" ")) {
            Tel tel = null;
            tel = new Tel(prospectoSubastaDialog.getTelefono2L(), prospectoSubastaDialog.getTelefono2());
            arrayList.add(tel);
            if (tel.getEtiqueta().equals("Movil")) {
                arrayListCelulares.add(tel);
            }
        }

        if (!prospectoSubastaDialog.getTelefono3().equals(" ")) {
            Tel tel = null;
            tel = new Tel(prospectoSubastaDialog.getTelefono3L(), prospectoSubastaDialog.getTelefono3());
            arrayList.add(tel);
            if (tel.getEtiqueta().equals("Movil")) {
                arrayListCelulares.add(tel);
            }
        }

        if (!prospectoSubastaDialog.getTelefono4().equals(" ")) {
            Tel tel = null;
            tel = new Tel(prospectoSubastaDialog.getTelefono4L(), prospectoSubastaDialog.getTelefono4());
            arrayList.add(tel);
            if (tel.getEtiqueta().equals("Movil")) {
                arrayListCelulares.add(tel);
            }
        }

        nombreProspecto.setText(prospectoSubastaDialog.getNombre());
        autoProspecto.setText(prospectoSubastaDialog.getAutoInteres());
        observacionesProspecto.setText(prospectoSubastaDialog.getObservaciones());

        // The expiry note is filled in and shown only when FechaCaducidad is not the " " marker;
        // otherwise linearNota keeps the visibility set in the layout.
        if (!prospectoSubastaDialog.getFechaCaducidad().equals(" ")) {
            linearNota.setVisibility(View.VISIBLE);
            nota.setText("Usted cuenta con una fecha de vencimiento para ponerse en contacto, con el prospecto.\nDe lo contrario regresará a subasta.");
            fechaVencimiento.setText(getString(R.string.label_fechavencimiento, prospectoSubastaDialog.getFechaCaducidad()));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The email, call and mobile branches are only reachable when
        // inicializarCampos attached a listener, which means the data behind them is present.
        int id = view.getId();
        if (id == R.id.email) {
            // CALDEDEXConstants.correoFlutter of "1" routes mail through NativeViewActivity with
            // method "sendEmail"; any other value opens RedaccionEmail.
            if (CALDEDEXConstants.correoFlutter.equals("1")) {
                Map<String, Object> mapSummary = new HashMap<>();
                // Blank is tested with trim, so the " " marker counts as empty. Example: email
                // "a@x" with office " " sends Correo "a@x"; both present sends "a@x,b@y". A result
                // with request code 1 and RESULT_OK reloads the screen.
                if (!prospectoSubastaDialog.getEmail().trim().isEmpty() && !prospectoSubastaDialog.getEmailOficina().trim().isEmpty()) {
                    mapSummary.put("Correo", prospectoSubastaDialog.getEmail() + "," + prospectoSubastaDialog.getEmailOficina());
                } else if (!prospectoSubastaDialog.getEmail().trim().isEmpty()) {
                    mapSummary.put("Correo", prospectoSubastaDialog.getEmail());
                } else if (!prospectoSubastaDialog.getEmailOficina().trim().isEmpty()) {
                    mapSummary.put("Correo", prospectoSubastaDialog.getEmailOficina());
                }
                final Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
                intent.putExtra("arguments", (Serializable) mapSummary);
                intent.putExtra("methods", "sendEmail");
                startActivityForResult(intent, 1);
            } else {
                // Same address choice as above, passed as the "De" extra together with fixed
                // Estatus "5", Modulo "1" and Subasta "1". No branch fires when both addresses are
                // blank.
                if (!prospectoSubastaDialog.getEmail().trim().isEmpty() && !prospectoSubastaDialog.getEmailOficina().trim().isEmpty()) {
                    Intent i = new Intent(this, RedaccionEmail.class);
                    i.putExtra("Estatus", "5");
                    i.putExtra("IdSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                    i.putExtra("IdProspecto", prospectoSubastaDialog.getIdProspecto());
                    i.putExtra("Modulo", "1");
                    i.putExtra("Subasta", "1");
                    i.putExtra("De", prospectoSubastaDialog.getEmail() + "," + prospectoSubastaDialog.getEmailOficina());
                    startActivity(i);
                } else if (!prospectoSubastaDialog.getEmail().trim().isEmpty()) {
                    Intent i = new Intent(this, RedaccionEmail.class);
                    i.putExtra("Estatus", "5");
                    i.putExtra("IdSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                    i.putExtra("IdProspecto", prospectoSubastaDialog.getIdProspecto());
                    i.putExtra("Modulo", "1");
                    i.putExtra("Subasta", "1");
                    i.putExtra("De", prospectoSubastaDialog.getEmail());
                    startActivity(i);
                } else if (!prospectoSubastaDialog.getEmailOficina().trim().isEmpty()) {
                    Intent i = new Intent(this, RedaccionEmail.class);
                    i.putExtra("Estatus", "5");
                    i.putExtra("IdSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                    i.putExtra("IdProspecto", prospectoSubastaDialog.getIdProspecto());
                    i.putExtra("Modulo", "1");
                    i.putExtra("Subasta", "1");
                    i.putExtra("De", prospectoSubastaDialog.getEmailOficina());
                    startActivity(i);
                }
            }
        } else if (id == R.id.call) {
            if (flutter){
                requestBtnCumplirFlutter(prospectoSubastaDialog);
            } else {
                // Exactly one number is dialed at once; more than one opens the chooser with
                // Estatus "0". An empty list cannot get here because the tile then has no
                // listener.
                if (arrayList.size() == 1) {
                    number = arrayList.get(0).getNumero();
                    // A "Telefonia" value other than "0" routes through CALDEDEXMobileLlamadaActivity
                    // when isValidLlamada allows it. Otherwise the device dialer is used.
                    if (!sesion.getValue("Telefonia").equals("0")) {
                        if (isValidLlamada()) {
                            Intent i = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                            i.putExtra("idProspecto", prospectoSubastaDialog.getIdProspecto());
                            i.putExtra("idSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                            i.putExtra("numero", number);
                            i.putExtra("telefonia", true);
                            // Started with startActivity, not for a result, so returning from the
                            // in-app call does not reload this screen.
                            startActivity(i);
                        } else {
                            // From API 23 verifyPermission checks CALL_PHONE, and either dials at
                            // once or asks and dials from onRequestPermissionsResult; both read
                            // the number set just above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                // setCurrentCall runs before the intent so callListener knows
                                // which prospect, follow-up and number the call belongs to.
                                callListener.setCurrentCall(prospectoSubastaDialog.getIdProspecto(), prospectoSubastaDialog.getIdSeguimiento(), number);
                                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                startActivityForResult(intentCall, 1);
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            callListener.setCurrentCall(prospectoSubastaDialog.getIdProspecto(), prospectoSubastaDialog.getIdSeguimiento(), number);
                            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            startActivityForResult(intentCall, 1);
                        }
                    }
                } else {
                    // Estatus "0" makes the dialog a call chooser; see createRadioListTelefonos.
                    createRadioListTelefonos(arrayList, prospectoSubastaDialog, "0").show();
                }
            }
        } else if (id == R.id.summary) {
            // Builds the argument map for NativeViewActivity method "openSummary"; the "subasta"
            // extra of "1" travels beside it, and an OK result under request code 1 reloads the
            // screen.
            Map<String, Object> mapSummary = new HashMap<>();
            mapSummary.put("Prospecto", prospectoSubastaDialog.getNombre());
            mapSummary.put("IdProspecto", prospectoSubastaDialog.getIdProspecto());
            mapSummary.put("fechaInicioSubasta", prospectoSubastaDialog.getFechaInicioSubasta());
            mapSummary.put("observacioneSubasta", prospectoSubastaDialog.getObservaciones());
            final Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
            intent.putExtra("arguments", (Serializable) mapSummary);
            intent.putExtra("methods", "openSummary");
            intent.putExtra("subasta", "1");
            startActivityForResult(intent, 1);
        } else if (id == R.id.cancelSubasta) {
            // The greeting text is built from the prospect name and the session's "Usuario" and
            // "Marca" values, then placed on the clipboard before any number is picked, so it is
            // there even if the chooser is cancelled.
            ClipData clip;
            clip = ClipData.newPlainText("text",
                    "Apreciable " + prospectoSubastaDialog.getNombre() + ", mi nombre es " + sesion.getValue("Usuario") + "," + "el ejecutivo asignado de su agencia " + sesion.getValue("Marca") + " encargado de brindarle seguimiento");

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);

            // With one mobile number it goes straight to WritePhoneContact, after whats is derived
            // from it by SubStringRightAux; with several the chooser opens with Estatus "1".
            if (arrayListCelulares.size() == 1) {
                number = arrayListCelulares.get(0).getNumero();
                whats = SubStringRightAux(number);
                WritePhoneContact(prospectoSubastaDialog.getNombre(), arrayListCelulares, false);
            } else {
                createRadioListTelefonos(arrayListCelulares, prospectoSubastaDialog, "1").show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDialogPositiveClick(int response, String mensaje) {
        if (response == 12) {
            if (mensaje.equals("1")) {
                enlazarWhatsApp();
            } else {
                TextView tv = getTextView(R.id.tvProspectoSubasta);
                String contacto = tv.getText().toString();
                updateContact(contacto, arrayListCelulares, isNotificationWhats);
            }
        }
    }

    /**
     * Called only on API 23 and above. If CALL_PHONE is missing it asks for it, and the call is
     * placed later from onRequestPermissionsResult using the field number; if granted it dials at
     * once under request code 1.
     */
    private void verifyPermission() {
        int permission = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            callListener.setCurrentCall(prospectoSubastaDialog.getIdProspecto(), prospectoSubastaDialog.getIdSeguimiento(), number);
            startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 restarts this screen with the same prospect so
        // it reloads. Request code 2 records the contact on the server.
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                Intent i = new Intent(this, CaldedexMobileContactoActivity.class);
                i.putExtra("Prospecto", prospectoSubastaDialog);
                startActivity(i);
                finish();
                break;
            case 2:
                requestInsercionContacto();
                break;
        }
    }

    /**
     * Both branches send the same request under MY_PERMISSIONS_CALL, so the rationale check does
     * not change what is asked.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // requestPermission asks with MY_PERMISSIONS_CALL. A denial
            // asks again with that same code, unless further prompts were turned off.
            case MY_PERMISSIONS_CALL:
                // On a grant the call is placed with whatever the field number holds, which is why
                // every caller sets number before verifyPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callListener.setCurrentCall(prospectoSubastaDialog.getIdProspecto(), prospectoSubastaDialog.getIdSeguimiento(), number);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivityForResult(intent, 1);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_CALL);
                }
                break;
            // Only the first result, WRITE_CONTACTS, is checked. If it is denied, all three
            // permissions are requested again, unless further prompts were turned off.
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // A grant needs no follow-up here; the call itself is started later from the
                // tiles.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS,
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.CALL_PHONE},
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                }
                break;
        }
    }

    /**
     * Builds, but does not show, a single-choice dialog of labelled numbers. Estatus "0" gives a
     * "LLAMAR" button that dials; any other value gives "ENVIAR", which hands the pick to
     * WritePhoneContact. The dialog is not cancelable, so it closes only through its two buttons.
     */
    private AlertDialog createRadioListTelefonos(ArrayList<Tel> arrayList, ProspectoSubasta prospectoSubasta, String Estatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = new CharSequence[arrayList.size()];
        String cancelOption = "";
        if (Estatus.equals("0")) {
            cancelOption = "LLAMAR";
        } else {
            cancelOption = "ENVIAR";
        }
        for (int i = 0; i < arrayList.size(); i++) {
            // Each row shows the etiqueta over the number, for example "Movil\n5551234".
            items[i] = arrayList.get(i).getEtiqueta() + "\n" + arrayList.get(i).getNumero();
        }
        builder
                .setTitle("Números de Teléfono Disponibles")
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tracks the tapped row in number; the positive button reads the checked
                        // position again, so the final choice does not depend on this listener.
                        number = arrayList.get(which).getNumero();
                    }
                })
                .setPositiveButton(cancelOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (Estatus.equals("0")) {
                            // The entry checked in the list is used, which is the first one until
                            // another is picked.
                            number = arrayList.get(((AlertDialog) dialog).getListView().getCheckedItemPosition()).getNumero();
                            // Same routing as the single-number call path, keyed on the session's
                            // "Telefonia" value and isValidLlamada.
                            if (!sesion.getValue("Telefonia").equals("0")) {
                                if (isValidLlamada()) {
                                    Intent i = new Intent(CaldedexMobileContactoActivity.this, CALDEDEXMobileLlamadaActivity.class);
                                    i.putExtra("idProspecto", prospectoSubasta.getIdProspecto());
                                    i.putExtra("idSeguimiento", prospectoSubasta.getIdSeguimiento());
                                    i.putExtra("numero", number);
                                    i.putExtra("telefonia", true);
                                    // Unlike the single-number path this starts for result 1, so
                                    // an OK result from the call screen reloads this activity.
                                    startActivityForResult(i, 1);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        verifyPermission();
                                    } else {
                                        dialog.cancel();
                                        callListener.setCurrentCall(prospectoSubasta.getIdProspecto(), prospectoSubasta.getIdSeguimiento(), number);
                                        Uri uri = Uri.parse("tel:" + number);
                                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                        if (ActivityCompat.checkSelfPermission(CaldedexMobileContactoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                            return;
                                        }
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    verifyPermission();
                                } else {
                                    dialog.cancel();
                                    callListener.setCurrentCall(prospectoSubasta.getIdProspecto(), prospectoSubasta.getIdSeguimiento(), number);
                                    Uri uri = Uri.parse("tel:" + number);
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    if (ActivityCompat.checkSelfPermission(CaldedexMobileContactoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                        return;
                                    }
                                    startActivityForResult(intent, 1);
                                }
                            }
                        } else {
                            // For Estatus "1" the dialog was built from arrayListCelulares, so the
                            // list passed to WritePhoneContact is the one the pick came from.
                            number = arrayList.get(((AlertDialog) dialog).getListView().getCheckedItemPosition()).getNumero();
                            whats = SubStringRightAux(number);
                            WritePhoneContact(prospectoSubasta.getNombre(), arrayListCelulares, false);
                        }
                    }
                })
                .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false);
        return builder.create();
    }

    /**
     * Posts one RegistroContacto row to "write.xml" with the prospect id, fixed Registro "0",
     * Modulo "1" and Origen "2", and the session's "IdUsuario" as IdEjecutivo. It runs when a
     * result arrives under request code 2.
     */
    private void requestInsercionContacto() {

        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();

        ArrayList<XmlRow.Entry> list = new ArrayList<>();
        list.add(new XmlRow.Entry("IdProspecto", prospectoSubastaDialog.getIdProspecto()));
        list.add(new XmlRow.Entry("Registro", "0"));
        list.add(new XmlRow.Entry("Modulo", "1"));
        list.add(new XmlRow.Entry("Origen", "2"));
        list.add(new XmlRow.Entry("IdEjecutivo", sesion.getValue("IdUsuario")));
        row.setEntry(list);

        service.initTable("RegistroContacto", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Both the overall status and the first table's status must be "0" before moving
                // on; a first-table state of "1" shows the server message, and any other state
                // does nothing.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            if (flutter){
                                requestBtnCumplirFlutter(prospectoSubastaDialog);
                            } else {
                                System.out.println("insercion whatsApp Subasta");
                                // Opens the call screen with the number held in whats, not the
                                // field number, and with Status "2".
                                Intent i = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
                                i.putExtra("idProspecto", prospectoSubastaDialog.getIdProspecto());
                                i.putExtra("idSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                                i.putExtra("numero", whats);
                                i.putExtra("Status", "2");
                                i.putExtra("telefonia", true);
                                startActivity(i);
                            }
                            break;

                        case "1":
                            mostrarCustomDialogo(2, "Aviso",
                                    xmlObject.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying rebuilds and resends the whole request, with a new progress
                        // dialog, from the start.
                        requestInsercionContacto();
                    }
                });
                failedAlert.generate(CaldedexMobileContactoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        // The progress dialog opened here is closed in onSuccessfulRequest.
        initProgressDialog("Procesando Envio, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Enviar Email -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again after each return to the screen; the null check keeps the listener
        // from being created and registered twice.
        if (callListener == null) {
            callListener = new EndCallListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        if (callListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE unregisters the listener so the telephony service stops calling into a
            // destroyed activity; clearing the field lets a new instance register its own.
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
            callListener = null;
        }
        super.onDestroy();
    }

    /**
     * Defaults to "1" and is replaced by the server value when cargarBanderaContacto finds a row.
     */
    private String banderaAgendaTelefonica = "1";

    /**
     * Reads the ConfiguracionInsertaAgenda table from "read.xml"; it is the first call in
     * inicializarCampos, and a failure offers a retry that repeats the same request.
     */
    private void requestBanderaGuardarContacto() {
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("ConfiguracionInsertaAgenda");
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0)
                    cargarBanderaContacto(xmlObject.getTables());
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBanderaGuardarContacto();
                    }
                });
                failedAlert.generate(CaldedexMobileContactoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Bandera Contacto -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Takes the first entry of the first row of the first table. The caller only passes a
     * non-empty list, and an empty row list leaves the default "1" in place.
     */
    private void cargarBanderaContacto(ArrayList<XmlObject.XmlTable> table) {
        if (table.get(0) != null && table.get(0).getRows().size() > 0) {
            banderaAgendaTelefonica = table.get(0).getRows().get(0).getEntry().get(0).getValue();
        }
    }

    /**
     * Opens NativeViewActivity with method "openCumplirSeguimiento". Telefono1 to Telefono5 carry
     * slots 0 to 4 as stored, so empty slots arrive as the " " marker; Programada,
     * PosibilidadCierre and TipoActividadDetalle are sent blank. An OK result under request code 1
     * reloads this screen.
     */
    private void requestBtnCumplirFlutter(ProspectoSubasta prospectoSubastaDialog){
        Map<String, Object> mapSummary = new HashMap<>();
        mapSummary.put("IdProspecto", prospectoSubastaDialog.getIdProspecto());
        mapSummary.put("Prospecto", prospectoSubastaDialog.getNombre());
        mapSummary.put("IdSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
        mapSummary.put("Programada", "");
        mapSummary.put("PosibilidadCierre", "");
        mapSummary.put("TipoActividadDetalle", "");
        mapSummary.put("Correo", prospectoSubastaDialog.getEmail());
        mapSummary.put("CorreoOficina", prospectoSubastaDialog.getEmailOficina());
        mapSummary.put("Telefono1", prospectoSubastaDialog.getTelefono0());
        mapSummary.put("Telefono2", prospectoSubastaDialog.getTelefono1());
        mapSummary.put("Telefono3", prospectoSubastaDialog.getTelefono2());
        mapSummary.put("Telefono4", prospectoSubastaDialog.getTelefono3());
        mapSummary.put("Telefono5", prospectoSubastaDialog.getTelefono4());

        final Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) mapSummary);
        intent.putExtra("IdProspecto", prospectoSubastaDialog.getIdProspecto());
        intent.putExtra("IdSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
        intent.putExtra("methods", "openCumplirSeguimiento");
        startActivityForResult(intent, 1);
    }
}
