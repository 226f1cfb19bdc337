package com.caldedex.mobile.eMail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CorreosDataEntryAdapter;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.eMail.model.GlobalContenido;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Redacción de un correo. "Estatus" dice cómo se abre: 0 nuevo (a "Email" o al "Correo" de los
 * "Argumentos" del canal), 1 responder, 2 responder a todos, 3 reenviar (con sus "Adjuntos"),
 * 4 editar borrador, 5 a las direcciones del prospecto ("De") desde una llamada o la subasta.
 * Al responder o reenviar cita el cuerpo que la vista del correo dejó en GlobalContenido.
 * Regresa RESULT_OK si el correo se envió y 100 si se sale sin enviar.
 */
public class RedaccionEmail extends GlobalActivity {

    private final String TAG = RedaccionEmail.class.getSimpleName();
    private static final int RESULT_SIN_ENVIAR = 100;

    private DatosDeSesion sesion;
    private EditText etPara, etCC, etCCO, etAsunto, etMensaje;
    private AutoCompleteTextView etBuscarCorreo;
    private TextView tvAdjuntos;
    private Button btnEnviar;

    private String estatus, idCorreo, idProspecto, idSeguimiento, modulo;
    private String[] adjuntos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Redactar correo", R.layout.sicopmobileredaccionemail);
        inicializarCampos();
        llenarCampos();
    }

    private void inicializarCampos() {
        sesion = getDatosDeSession();
        etPara = (EditText) findViewById(R.id.etPara);
        etCC = (EditText) findViewById(R.id.etCC);
        etCCO = (EditText) findViewById(R.id.etCCO);
        etAsunto = (EditText) findViewById(R.id.etAsunto);
        etMensaje = (EditText) findViewById(R.id.etMensaje);
        etBuscarCorreo = (AutoCompleteTextView) findViewById(R.id.etBuscarCorreo);
        tvAdjuntos = (TextView) findViewById(R.id.tvAdjuntos);
        btnEnviar = (Button) findViewById(R.id.btnEnviar);

        // Búsqueda de destinatarios entre los correos de los prospectos (DataEntryCorreo): el
        // elegido se agrega a "Para".
        final CorreosDataEntryAdapter adapter = new CorreosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line, "1",
                initXMLService(this, "read.xml", true), sesion.getValue("IdUsuario"), sesion.getValue("IdPerfil"));
        etBuscarCorreo.setAdapter(adapter);
        etBuscarCorreo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                agregarDestinatario(adapter.getItem(position).getCorreo());
                if (idProspecto == null || idProspecto.isEmpty()) {
                    idProspecto = adapter.getItem(position).getIdProspecto();
                }
                etBuscarCorreo.setText("");
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCorreo();
            }
        });
    }

    private void agregarDestinatario(String correo) {
        String actual = etPara.getText().toString().trim();
        if (actual.isEmpty()) {
            etPara.setText(correo);
        } else if (actual.endsWith(",")) {
            etPara.setText(actual + " " + correo);
        } else {
            etPara.setText(actual + ", " + correo);
        }
    }

    private void llenarCampos() {
        Bundle extras = getIntent().getExtras();
        estatus = "0";
        if (extras == null) {
            return;
        }
        estatus = extras.getString("Estatus", "0");
        idCorreo = extras.getString("IdCorreo");
        idProspecto = extras.getString("IdProspecto");
        idSeguimiento = extras.getString("IdSeguimiento");
        modulo = extras.getString("Modulo");
        adjuntos = extras.getStringArray("Adjuntos");

        String de = texto(extras.getString("De"));
        String para = texto(extras.getString("Para"));
        String cc = texto(extras.getString("CC"));
        String asunto = texto(extras.getString("Asunto"));

        switch (estatus) {
            case "1":
                etPara.setText(de);
                etAsunto.setText(prefijo("RE: ", asunto));
                etMensaje.setText(cita(extras));
                break;
            case "2":
                etPara.setText(unir(de, para));
                etCC.setText(cc);
                etAsunto.setText(prefijo("RE: ", asunto));
                etMensaje.setText(cita(extras));
                break;
            case "3":
                etAsunto.setText(prefijo("RV: ", asunto));
                etMensaje.setText(cita(extras));
                if (adjuntos != null && adjuntos.length > 0) {
                    StringBuilder nombres = new StringBuilder("Adjuntos:");
                    for (String adjunto : adjuntos) {
                        if (adjunto != null) {
                            nombres.append("\n").append(adjunto);
                        }
                    }
                    tvAdjuntos.setText(nombres.toString());
                    tvAdjuntos.setVisibility(View.VISIBLE);
                }
                break;
            case "4":
                etPara.setText(de);
                etCC.setText(cc);
                etCCO.setText(texto(extras.getString("CCO")));
                etAsunto.setText(asunto);
                etMensaje.setText(Html.fromHtml(texto(GlobalContenido.getInstance().getData())).toString());
                break;
            case "5":
                etPara.setText(unir(de, ""));
                break;
            default:
                etPara.setText(texto(extras.getString("Email")));
                Object argumentos = extras.getSerializable("Argumentos");
                if (argumentos instanceof Map) {
                    Map<?, ?> mapa = (Map<?, ?>) argumentos;
                    Object correo = mapa.get("Correo");
                    if (correo instanceof List) {
                        StringBuilder lista = new StringBuilder();
                        for (Object c : (List<?>) correo) {
                            lista.append(lista.length() > 0 ? ", " : "").append(c);
                        }
                        etPara.setText(lista.toString());
                    } else if (correo != null) {
                        etPara.setText(String.valueOf(correo));
                    }
                    if (mapa.get("IdProspecto") != null) {
                        idProspecto = String.valueOf(mapa.get("IdProspecto"));
                    }
                    if (mapa.get("IdSeguimiento") != null) {
                        idSeguimiento = String.valueOf(mapa.get("IdSeguimiento"));
                    }
                }
                break;
        }
    }

    /** El correo original debajo de la respuesta: encabezado (o la cabecera recibida) y cuerpo. */
    private String cita(Bundle extras) {
        String cabecera = texto(extras.getString("Cabecera"));
        StringBuilder cita = new StringBuilder("\n\n-----Mensaje original-----\n");
        if (!cabecera.isEmpty()) {
            cita.append(Html.fromHtml(cabecera).toString().trim()).append("\n");
        } else {
            cita.append("De: ").append(texto(extras.getString("De"))).append("\n");
            cita.append("Enviado: ").append(texto(extras.getString("FechaEnviado"))).append("\n");
            if (!texto(extras.getString("Para")).isEmpty()) {
                cita.append("Para: ").append(extras.getString("Para")).append("\n");
            }
            cita.append("Asunto: ").append(texto(extras.getString("Asunto"))).append("\n");
        }
        cita.append("\n").append(Html.fromHtml(texto(GlobalContenido.getInstance().getData())).toString());
        return cita.toString();
    }

    private String prefijo(String prefijo, String asunto) {
        return asunto.toUpperCase().startsWith(prefijo.trim()) ? asunto : prefijo + asunto;
    }

    /** Direcciones separadas por coma, sin vacías (p. ej. "a@x.mx," de un prospecto sin correo de oficina). */
    private String unir(String a, String b) {
        List<String> direcciones = new ArrayList<>();
        for (String d : (a + "," + b).split(",")) {
            if (!d.trim().isEmpty() && !direcciones.contains(d.trim())) {
                direcciones.add(d.trim());
            }
        }
        StringBuilder texto = new StringBuilder();
        for (String d : direcciones) {
            texto.append(texto.length() > 0 ? ", " : "").append(d);
        }
        return texto.toString();
    }

    private String texto(String valor) {
        return valor != null ? valor : "";
    }

    /** Revisa los destinatarios: al menos uno en "Para", y cada dirección con formato de correo. */
    private String validarDestinatarios() {
        if (etPara.getText().toString().trim().isEmpty()) {
            return "Debe capturar al menos un destinatario.";
        }
        for (EditText campo : new EditText[]{etPara, etCC, etCCO}) {
            for (String direccion : campo.getText().toString().split("[,;]")) {
                if (!direccion.trim().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(direccion.trim()).matches()) {
                    return "La dirección " + direccion.trim() + " no es válida.";
                }
            }
        }
        return null;
    }

    private void enviarCorreo() {
        String error = validarDestinatarios();
        if (error != null) {
            AlertDialog.Builder alert = showAlertDialog("Correo", error);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
            return;
        }

        ObjetoEmail objetoEmail = new ObjetoEmail();
        objetoEmail.setCorreos(unir(etPara.getText().toString().replace(';', ','), ""));
        objetoEmail.setAsunto(etAsunto.getText().toString().trim());
        objetoEmail.setMensaje(etMensaje.getText().toString());
        objetoEmail.setIdProspecto(idProspecto);
        requestEnviarEmail(objetoEmail);
    }

    private void requestEnviarEmail(final ObjetoEmail objetoEmail) {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("Para", objetoEmail.getCorreos()));
        entries.add(new XmlRow.Entry("CC", unir(etCC.getText().toString().replace(';', ','), "")));
        entries.add(new XmlRow.Entry("CCO", unir(etCCO.getText().toString().replace(';', ','), "")));
        entries.add(new XmlRow.Entry("Asunto", objetoEmail.getAsunto()));
        entries.add(new XmlRow.Entry("Mensaje", objetoEmail.getMensaje()));
        entries.add(new XmlRow.Entry("IdProspecto", texto(objetoEmail.getIdProspecto())));
        entries.add(new XmlRow.Entry("IdSeguimiento", texto(idSeguimiento)));
        entries.add(new XmlRow.Entry("IdCorreo", texto(idCorreo)));
        entries.add(new XmlRow.Entry("Estatus", estatus));
        entries.add(new XmlRow.Entry("Modulo", texto(modulo)));
        // Al reenviar, los adjuntos del original viajan por nombre.
        StringBuilder nombres = new StringBuilder();
        if ("3".equals(estatus) && adjuntos != null) {
            for (String adjunto : adjuntos) {
                if (adjunto != null && !adjunto.isEmpty()) {
                    nombres.append(nombres.length() > 0 ? "|" : "").append(adjunto);
                }
            }
        }
        entries.add(new XmlRow.Entry("Adjuntos", nombres.toString()));
        row.setEntry(entries);
        service.initTable("EnviarEmail", row);

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    XmlObject.XmlTable tabla = xmlObject.getTables().get(0);
                    if ("0".equals(tabla.getStatus().getState())) {
                        AlertDialog.Builder alert = showAlertDialog("Correo", "Correo enviado exitosamente.");
                        alert.setCancelable(false);
                        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        alert.show();
                    } else {
                        AlertDialog.Builder alert = showAlertDialog("Correo", tabla.getStatus().getMessage());
                        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestEnviarEmail(objetoEmail);
                    }
                });
                failedAlert.generate(RedaccionEmail.this);
            }
        });
        initProgressDialog("Enviando correo, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Enviar correo -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_SIN_ENVIAR);
        finish();
    }
}
