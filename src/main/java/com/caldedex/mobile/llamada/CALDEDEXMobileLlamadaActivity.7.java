package com.caldedex.mobile.llamada;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXMediaController;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    private String idProspecto, idSeguimiento;
    private EndCallListener callListener;
    private CALDEDEXMediaController mediaController;
    private MediaPlayer mp;
    private TableRow playRow;
    private String number, nombreCompleto;
    private TextView tvNumero;
    private boolean timeOutGrabacion;
    boolean whatsAppCaldedex;
    private ArrayList<Tel> numeros;
    private DatosDeSesion sesion;
    private final Handler handler;
    private boolean valObservaciones = true;
    /**
     * Builds one row per history entry. Entry 0 is never shown; entries 1 and 2 must exist, and
     * entries 3 to 6 are blank when absent. Rows without an entry 7 get an empty last cell instead
     * of a recording link.
     */
    private void cargarHistorialLlamadas(XmlObject.XmlTable table){
        if(table!=null){
            ArrayList<XmlRow> rows = table.getRows();
            // The progress dialog is dismissed only when a table arrived; with a null table
            // nothing changes on screen.
            if (progress != null)
                progress.dismiss();
            TableLayout layout = (TableLayout) findViewById(R.id.tableLlamadas);

            if(rows.size()>0) {
                for (int i = 0; i < rows.size(); i++) {

                    TableRow tbrow = new TableRow(this);
                    // Odd rows get the light stripe, so rows 1, 3, 5 are shaded and rows 0, 2, 4
                    // keep the default background.
                    if (i % 2 != 0)
                        tbrow.setBackgroundColor(Color.parseColor("#f6f6f6"));

                    initTableRowDemo(tbrow, rows.get(i).getEntry().get(1).getValue());
                    initTableRowDemo(tbrow, rows.get(i).getEntry().get(2).getValue());
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 3 ? rows.get(i).getEntry().get(3).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 4 ? rows.get(i).getEntry().get(4).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 5 ? rows.get(i).getEntry().get(5).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 6 ? rows.get(i).getEntry().get(6).getValue() : "");
                    if (rows.get(i).getEntry().size() > 7) {
                        CALDEDEXTableRowTextView tv = initTableRowDemo(tbrow, "Ir a grabación");
                        tv.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // Entry 7 holds a relative path that is appended to the base URL, so it
                        // must not start with a full scheme.
                        final String url = CALDEDEXConstants.getInstance().getUrlBase()
                                + rows.get(i).getEntry().get(7).getValue(); //GRABACION
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPlayLlamada(url, tbrow);
                            }
                        });
                    } else
                        initTableRowDemo(tbrow, "");

                    layout.addView(tbrow);
                }
            }// fin de if
            else{
                layout.setVisibility(View.GONE);
                View noResult = findViewById(R.id.noResultLlamadas);
                noResult.setVisibility(View.VISIBLE);
            }
        }
    }

    private CALDEDEXTableRowTextView initTableRowDemo(TableRow tbrow, String text) {
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 15, 10, 15);
        final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT);

        tv.setLayoutParams(rowParams);
        tbrow.addView(tv);
        return tv;
    }

    private void initTableDemoActionRow(TableRow tableRow, final String auto, final String idProspecto, final String vin, final String programada, final String status, final String ejecutivo) {
        CALDEDEXTableRowImageView btnAgendarDemo = new CALDEDEXTableRowImageView(this);
        Bitmap bmp = BitmapFactory
                .decodeResource(this.getResources(), R.drawable.agendademo);

        // The icon is scaled to a fixed 100 by 100 pixels regardless of screen density.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, false);
        btnAgendarDemo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnAgendarDemo.setImageBitmap(resizedBitmap);
        btnAgendarDemo.setPadding(5, 5, 5, 5);
        btnAgendarDemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestBtnAplicarDemoHistorial(programada, vin, idProspecto, auto, status, ejecutivo);
            }
        });
        tableRow.addView(btnAgendarDemo);
    }

    /**
     * If a recording is already playing it is released first, which sets mp to null, so the
     * recursive call always takes the else branch and recurses only once.
     */
    private void onPlayLlamada(String url, final TableRow tr) {
        if (mp != null && mp.isPlaying()) {
            stopPlaying();
            onPlayLlamada(url, tr);
        } else {
            mp = new MediaPlayer();
            try {
                initProgressDialog("Cargando grabación, espere un momento...");
                // Set before prepareAsync so the watchdog thread sees a pending load; onPrepared
                // and onError clear it to stop the timeout message.
                timeOutGrabacion = true;
                mp.setDataSource(url);
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        Toast.makeText(CALDEDEXMobileLlamadaActivity.this, "Reproduciendo grabación...", Toast.LENGTH_SHORT).show();
                        playRow = tr;
                        playRow.setBackgroundColor(Color.CYAN);
                        mediaController.setMediaPlayer(CALDEDEXMobileLlamadaActivity.this);
                        mediaController.setAnchorView(findViewById(R.id.principal));

                        // Playback and showing the controller are posted to the handler so they
                        // run after onPrepared returns; show(0) keeps the controller visible until
                        // it is hidden explicitly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setEnabled(true);
                                mp.start();
                                mediaController.show(0);
                            }
                        });
                    }
                });

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restores the stripe color used for odd rows, whatever the row's original
                        // background was.
                        if (playRow != null)
                            playRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
                        playRow = null;
                        mediaController.hidecontroller();
                    }
                });

                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        Toast.makeText(CALDEDEXMobileLlamadaActivity.this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
                        // Returning false tells MediaPlayer the error was not handled, so
                        // OnCompletionListener is also called and resets the highlighted row.
                        return false;
                    }
                });

                // controlar el tiempo de espera para cargar grabación
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                wait(10000);
                            }
                        } catch (InterruptedException ex) {
                        }

                        if (mp != null && timeOutGrabacion) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(
                                            CALDEDEXMobileLlamadaActivity.this,
                                            "Se ha superado el tiempo de espera para cargar grabación",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            timeOutGrabacion = false;
                        }

                    }
                };
                thread.start();
            } catch (Exception e) {
                Toast.makeText(this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Releasing and nulling mp is what lets onPlayLlamada create a fresh player; the highlighted
     * row gets the stripe color back.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
            if (playRow != null)
                playRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }

    /**
     * The call is placed only when CALL_PHONE is already granted; otherwise the request result
     * arrives in onRequestPermissionsResult with code 0, which places the call there.
     */
    private void verifyPermission() {
        int permisoPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (permisoPhone != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            // The listener is told about the call before it starts, so the state change at the end
            // of the call can be tied to this prospect and follow-up.
            callListener.setCurrentCall(idProspecto, idSeguimiento, number);
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 comes back from the WhatsApp view; the screen is reopened with Status "2" and the
        // number that was sent, and this instance is finished.
        if (requestCode == 2 ) {
            Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
            intent.putExtra("idProspecto", idProspecto);
            intent.putExtra("idSeguimiento", idSeguimiento);
            intent.putExtra("numero", whats);
            intent.putExtra("Status", "2");
            intent.putExtra("telefonia", true);
            finish();
            startActivity(intent);
        }

        if (requestCode == 1) {
            System.out.println("resultado reg ");
        }

        // Code 109 reloads this screen with the same intent.
        if (requestCode == 109) {
            restartActivity();
        }
    }

    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 comes from requestPermission for CALL_PHONE. Code 124 covers contact writing and
        // calling; on denial it asks again with the same code.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                    Uri uri = Uri.parse("tel:" + number);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(intent, 1);
                    // This activity finishes after starting the call, so the result for code 1 is
                    // not received here.
                    finish();
                }
                break;
            case 124:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = getIntent();
                    // The contact is written only when the screen was opened from a notification.
                    if (intent.getStringExtra("Notificacion") != null) {
                        WritePhoneContact(nombreCompleto, numeros, true);
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE}, 124);
                }
        }
    }

    /**
     * Returns the id of the first contact whose phone matches, or -1 when there is no match or the
     * query fails; the cursor is always closed.
     */
    private static long getContactID(ContentResolver resolver, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = null;
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (!cursor.moveToFirst())
                return -1;
            return cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Estatus "0" means the chosen number is called; any other value sends it by WhatsApp or
     * stores it as a contact. The button label follows the same rule.
     */
    private AlertDialog createRadioListTelefonos(final ArrayList<Tel> arrayList, final String Estatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] send = new CharSequence[arrayList.size()];
        String Asociar = "ENVIAR";
        if (Estatus.equals("0")) {
            Asociar = "LLAMAR";
        }
        for (int i = 0; i < arrayList.size(); i++) {
            send[i] = arrayList.get(i).getEtiqueta() + "\n" + arrayList.get(i).getNumero();
        }
        builder.setTitle("Números de Teléfono Disponibles")
                .setSingleChoiceItems(send, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        number = arrayList.get(which).getNumero();
                    }
                }).setPositiveButton(Asociar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Estatus.equals("0")) {
                    if (number == null)
                        number = arrayList.get(0).getNumero();

                    tvNumero.setText(number);

                    // With telephony enabled and the VerificarLLamada setting present, this screen
                    // is reopened in telephony mode instead of calling directly.
                    if (!sesion.getValue("Telefonia").equals("0")) {
                        //PREGUNTO SI SE MUESTRA EL DIAGOLO O SE REALIZA LA LLAMADA DIRECTAMENTE
                        if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                            finish();
                            Intent intent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                            intent.putExtra("idProspecto", idProspecto);
                            intent.putExtra("idSeguimiento", idSeguimiento);
                            intent.putExtra("numero", number);
                            intent.putExtra("telefonia", true);
                            startActivityForResult(intent, 1);
                        } else {
                            // From Android M on, CALL_PHONE is a runtime permission and goes
                            // through verifyPermission; older versions call directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                dialog.cancel();
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                                Uri uri = Uri.parse("tel:" + number);
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivityForResult(intent, 1);
                                finish();
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            dialog.cancel();
                            callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                            Uri uri = Uri.parse("tel:" + number);
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivityForResult(intent, 1);
                            finish();
                        }
                    }
                } else {
                    // For sending, an empty or missing number falls back to the first entry, with
                    // the country code from the session prefixed.
                    if (number == null || number.equals("")) {
                        number = numeroconLada(sesion.getValue("IdPais"), arrayList.get(0).getNumero());
                    }

                    whats = SubStringRightAux(number);

                    if (whatsAppCaldedex) {
                        System.out.println("HEY WHATS "+whats.replace("+52" ,"").replace("+521", ""));
                        Map<String, Object> args;
                        Intent openGhangoutIntent;
                        args = new HashMap<>();
                        args.put("IdProspecto", idProspecto);
                        args.put("Telefono", whats.replace("+52","").replace("+521", ""));
                        openGhangoutIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, NativeViewActivity.class);
                        openGhangoutIntent.putExtra("arguments", (Serializable) args);
                        openGhangoutIntent.putExtra("methods", "openWhatsApp");
                        // The result returns to onActivityResult with code 2.
                        startActivityForResult(openGhangoutIntent,2);
                    } else {
                        WritePhoneContact(nombreCompleto, numeros, false);
                    }
                }
            }
        }).setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setCancelable(false);
        return builder.create();
    }

    //********************************************************** Metodos de MediaController**********************************
    @Override
    public void start() {
        mp.start();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mp.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }
    //********************************************************** Metodos de MediaController**********************************

    @Override
    public void onResume() {
        super.onResume();
        // From Android R on, READ_PHONE_STATE must be granted before listening to call state;
        // until then no listener is registered. The answer uses code 123.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        123);
            }else{
                CallListenerOnResume();
            }
        }else{
            CallListenerOnResume();
        }
    }

    void CallListenerOnResume(){
        // The null check keeps the listener from being registered again each time the screen
        // resumes.
        if (callListener == null) {
            callListener = new EndCallListener(this, getIntent().getStringExtra("SinBotones"));
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * When Observaciones appears among the non-required Prospectos fields, the field is marked
     * optional and valObservaciones is set to false. Otherwise it stays required.
     */
    void getObservaciones(){
        ConfiguracionAplicacion config = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < config.rowCount();i++) {
            config.moveTo(i);
            if("Observaciones".equals(config.getValue("Campo"))) {
                ((CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir)).setRequired(false);
                valObservaciones = false;
            }
        }
    }

}
