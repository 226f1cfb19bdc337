package com.caldedex.mobile.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversaciones del chat interno: un renglón por contacto con su último mensaje y los mensajes
 * sin leer; al tocarlo se abre la conversación (CALDEDEXMobileChatActivity).
 */
public class CALDEDEXMobileChatListActivity extends GlobalActivity {

    private final String TAG = CALDEDEXMobileChatListActivity.class.getSimpleName();

    private DatosDeSesion sesion;
    private ListView lvConversaciones;
    private TextView tvSinConversaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Chat", R.layout.sicopmobilechatlistactivity);
        inicializarCampos();
        requestConversaciones();
    }

    private void inicializarCampos() {
        sesion = getDatosDeSession();
        lvConversaciones = (ListView) findViewById(R.id.lvConversaciones);
        tvSinConversaciones = (TextView) findViewById(R.id.tvSinConversaciones);
    }

    private void requestConversaciones() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ResumenChat", new XmlTableFilter("IdOrigen", sesion.getValue("IdUsuario")));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if ("ResumenChat".equals(xmlObject.getTables().get(i).getName())) {
                        cargarConversaciones(xmlObject.getTables().get(i));
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestConversaciones();
                    }
                });
                alerta.generate(CALDEDEXMobileChatListActivity.this);
            }
        });
        initProgressDialog("Cargando conversaciones, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Resumen Chat -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Columnas por posición: 0 IdContacto, 1 Nombre, 2 último mensaje, 3 fecha, 4 mensajes sin leer.
     */
    private void cargarConversaciones(XmlObject.XmlTable table) {
        final List<String[]> conversaciones = new ArrayList<>();
        for (XmlRow row : table.getRows()) {
            String[] conversacion = new String[5];
            for (int i = 0; i < 5; i++) {
                String valor = row.getEntry().get(i).getValue();
                conversacion[i] = valor != null ? valor : "";
            }
            conversaciones.add(conversacion);
        }

        if (conversaciones.isEmpty()) {
            lvConversaciones.setVisibility(View.GONE);
            tvSinConversaciones.setVisibility(View.VISIBLE);
            return;
        }
        lvConversaciones.setVisibility(View.VISIBLE);
        tvSinConversaciones.setVisibility(View.GONE);

        lvConversaciones.setAdapter(new ArrayAdapter<String[]>(this, R.layout.sicopmobilechatlistitem, conversaciones) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.sicopmobilechatlistitem, parent, false);
                }
                String[] conversacion = getItem(position);
                ((TextView) convertView.findViewById(R.id.tvNombreContacto)).setText(conversacion[1]);
                ((TextView) convertView.findViewById(R.id.tvUltimoMensaje)).setText(conversacion[2]);
                ((TextView) convertView.findViewById(R.id.tvFechaChat)).setText(conversacion[3]);
                TextView tvNoLeidos = (TextView) convertView.findViewById(R.id.tvNoLeidos);
                boolean sinLeer = !conversacion[4].isEmpty() && !conversacion[4].equals("0");
                tvNoLeidos.setText(conversacion[4]);
                tvNoLeidos.setVisibility(sinLeer ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        lvConversaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] conversacion = conversaciones.get(position);
                Intent intent = new Intent(CALDEDEXMobileChatListActivity.this, CALDEDEXMobileChatActivity.class);
                intent.putExtra("idContacto", conversacion[0]);
                intent.putExtra("nombreContacto", conversacion[1]);
                intent.putExtra("tipo", "E");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Al volver de una conversación se recargan el último mensaje y los sin leer.
        if (resultCode == Activity.RESULT_OK) {
            requestConversaciones();
        }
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
        setResult(Activity.RESULT_OK);
        finish();
    }
}
