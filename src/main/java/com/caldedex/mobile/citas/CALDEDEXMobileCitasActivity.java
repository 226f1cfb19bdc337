/*
 * onCreate reads the day's appointments, and the response is turned into DetalleCita objects that
 * CitasAdapter renders one row each. Tapping a row opens the summary screen read-only, and its
 * RESULT_OK reloads the list. The arrival buttons in a row write NotificarCita and reload on
 * success. While the screen is resumed, a broadcast receiver reloads the list on each matching
 * intent, and it is dropped again on pause. Failed requests offer a retry that repeats the same
 * call with the same arguments.
 */
package com.caldedex.mobile.citas;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaServicios.CALDEDEXMobileAgendaServiciosSummaryActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.DetalleCita;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Citas de servicio del día del usuario. Desde cada cita se notifica si el prospecto llegó o no
 * (NotificarCita) y se abre su resumen. La lista se recarga cuando llega el aviso "checklistLegal"
 * de una notificación de cita.
 */
public class CALDEDEXMobileCitasActivity extends GlobalActivity {

    private final String TAG = CALDEDEXMobileCitasActivity.class.getSimpleName();

    private DatosDeSesion sesion;
    private ListView lvCitas;
    private TextView tvSinCitas;
    /**
     * Replaced on every load. The item click listener reads this field at tap time, so its
     * positions match the adapter set during the same load.
     */
    private List<DetalleCita> listaCitas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Citas", R.layout.sicopmobilecitasactivity);
        sesion = getDatosDeSession();
        lvCitas = (ListView) findViewById(R.id.citasList);
        tvSinCitas = (TextView) findViewById(R.id.tvSinCitas);
        requestCitas();
    }

    private void requestCitas() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // The session values go as one row of the CitasDelDia table rather than as filters.
        // HabilitarSeminuevos and HabilitarMultimarca are passed through exactly as the session
        // holds them.
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        xmlRow.setEntry(entries);
        xmlService.initTable("CitasDelDia", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Any table named CitasDelDia is loaded; if none comes back, the current list
                // stays as it is.
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if ("CitasDelDia".equals(xmlObject.getTables().get(i).getName()))
                        cargarCitas(xmlObject.getTables().get(i));
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCitas();
                    }
                });
                alert.generate(CALDEDEXMobileCitasActivity.this);
            }
        });
        // The progress dialog is opened before execute, and the success callback closes it before
        // rendering.
        initProgressDialog("Cargando citas, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Citas del dia -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Columnas: 0 IdCita, 1 IdRampa, 2 Rampa, 3 IdProspecto, 4 NombreProspecto, 5 Programada
     * (yyyy-MM-dd HH:mm:ss), 6 Auto, 7 TipoDeServicio, 8 TipoDeServicioDetalle, 9 Observaciones,
     * 10 Status, 11 BtnLlego ("1"), 12 BtnNoLlego ("1").
     */
    private void cargarCitas(XmlObject.XmlTable table) {
        listaCitas = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (XmlRow row : table.getRows()) {
            List<XmlRow.Entry> fila = row.getEntry();
            DetalleCita cita = new DetalleCita();
            cita.setIdCita(fila.get(0).getValue());
            cita.setIdRampa(fila.get(1).getValue());
            cita.setRampa(fila.get(2).getValue());
            cita.setIdProspecto(fila.get(3).getValue());
            cita.setNombreProspecto(fila.get(4).getValue());
            try {
                // sdf.parse throws NullPointerException on a null value, so a missing date is
                // caught together with a malformed one.
                cita.setProgramada(sdf.parse(fila.get(5).getValue()));
            } catch (ParseException | NullPointerException e) {
                Log.e(TAG, e.toString());
                // Rows without a usable date are dropped entirely. This keeps getProgramada
                // non-null for the adapter and for abrirResumen, both of which format it without
                // checking.
                continue;
            }
            cita.setAuto(fila.get(6).getValue());
            cita.setTipoDeServicio(fila.get(7).getValue());
            cita.setTipoDeServicioDetalle(fila.get(8).getValue());
            cita.setObservaciones(fila.get(9).getValue());
            // Null becomes an empty string because getStatusText switches on it, and a switch on a
            // null String throws. The empty string then maps to CITA POR CONFIRMAR.
            cita.setStatus(fila.get(10).getValue() != null ? fila.get(10).getValue() : "");
            // Only the exact value "1" shows a button; null or any other value hides it.
            cita.setBtnLlego("1".equals(fila.get(11).getValue()));
            cita.setBtnNoLlego("1".equals(fila.get(12).getValue()));
            listaCitas.add(cita);
        }

        // An empty list shows the no-appointments text, including when rows came back but every
        // one was dropped for its date.
        tvSinCitas.setVisibility(listaCitas.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter per load binds the rows to the list just built.
        lvCitas.setAdapter(new CitasAdapter(this, listaCitas));
        lvCitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirResumen(listaCitas.get(position));
            }
        });
    }

    private void abrirResumen(DetalleCita cita) {
        Intent intent = new Intent(this, CALDEDEXMobileAgendaServiciosSummaryActivity.class);
        // The date goes back out in the same pattern it was read with, so the summary receives the
        // server's format.
        intent.putExtra("IdCita", cita.getIdCita());
        intent.putExtra("Programada", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cita.getProgramada()));
        intent.putExtra("IdRampa", cita.getIdRampa());
        intent.putExtra("Rampa", cita.getRampa());
        intent.putExtra("Status", cita.getStatus());
        // Opened read-only and not as a new appointment; request code 1 is not checked on return.
        intent.putExtra("ReadOnly", true);
        intent.putExtra("Nueva", false);
        startActivityForResult(intent, 1);
    }

    /**
     * status "1" llegó, "2" no llegó; los mismos valores que muestra el resumen de la cita.
     */
    private void requestNotificarCita(final DetalleCita cita, final String status) {
        // The write carries the same session values as the read, plus the appointment id and the
        // chosen status.
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> rows = new ArrayList<>();
        rows.add(new XmlRow.Entry("IdCita", cita.getIdCita()));
        rows.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        rows.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        rows.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        rows.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        rows.add(new XmlRow.Entry("Status", status));
        xmlRow.setEntry(rows);
        xmlService.initTable("NotificarCita", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only state "0" at both levels reloads. Table state "1" shows the server's
                // message, and any other state leaves the list as it is, with only the progress
                // dialog closed.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Cita de Servicio notificada exitosamente", Toast.LENGTH_SHORT).show();
                            // Reloading brings the server's updated status and button flags for
                            // the notified appointment.
                            requestCitas();
                            break;
                        case "1":
                            mostrarCustomDialogo(2, "Citas", xmlObject.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the same appointment and status, so the user does not
                        // have to tap again.
                        requestNotificarCita(cita, status);
                    }
                });
                alert.generate(CALDEDEXMobileCitasActivity.this);
            }
        });
        initProgressDialog("Notificando cita, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML NotificarCita -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only RESULT_OK coming back from the summary reloads the list.
        if (resultCode == RESULT_OK)
            requestCitas();
    }

    /**
     * Shows a toast and reloads on each broadcast, whatever extras the intent carries.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(CALDEDEXMobileCitasActivity.this, "Refrescando...", Toast.LENGTH_SHORT).show();
            requestCitas();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // From API 33 the overload with a flag is used, and RECEIVER_EXPORTED lets broadcasts from
        // outside the app reach it. Older versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, new IntentFilter("checklistLegal"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("checklistLegal"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Una fila por cita: hora, prospecto, rampa, auto, servicio y estatus, con los botones de
     * llegada que la cita permite.
     */
    private class CitasAdapter extends ArrayAdapter<DetalleCita> {

        /**
         * Passes the row layout to ArrayAdapter, while getView inflates that same layout itself
         * when it has no recycled view.
         */
        CitasAdapter(Context context, List<DetalleCita> citas) {
            super(context, R.layout.sicopmobilecitasitem, citas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sicopmobilecitasitem, parent, false);
            }
            // Views are recycled, so every field and both listeners are set on each bind;
            // otherwise a reused row would act on the appointment it showed before. For the
            // service text, type "A" with detail "B" shows "A - B", and with no detail it shows
            // just "A".
            final DetalleCita cita = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvProgramada)).setText(new SimpleDateFormat("HH:mm").format(cita.getProgramada()));
            ((TextView) convertView.findViewById(R.id.tvProspecto)).setText(cita.getNombreProspecto());
            ((TextView) convertView.findViewById(R.id.tvRampa)).setText(cita.getRampa());
            ((TextView) convertView.findViewById(R.id.tvAuto)).setText(cita.getAuto());
            ((TextView) convertView.findViewById(R.id.tvServicio)).setText(cita.getTipoDeServicio()
                    + (cita.getTipoDeServicioDetalle() != null ? " - " + cita.getTipoDeServicioDetalle() : ""));
            ((TextView) convertView.findViewById(R.id.tvStatus)).setText(getStatusText(cita.getStatus()));

            Button btnLlego = (Button) convertView.findViewById(R.id.btnLlego);
            Button btnNoLlego = (Button) convertView.findViewById(R.id.btnNoLlego);
            // Each button is shown only when the server flagged it for this appointment.
            btnLlego.setVisibility(cita.isBtnLlego() ? View.VISIBLE : View.GONE);
            btnNoLlego.setVisibility(cita.isBtnNoLlego() ? View.VISIBLE : View.GONE);
            btnLlego.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arrival is sent at once with status "1", whereas the no-show button asks
                    // first and then sends "2".
                    requestNotificarCita(cita, "1");
                }
            });
            btnNoLlego.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = showAlertDialog("Citas", "¿Desea confirmar inasistencia?");
                    builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestNotificarCita(cita, "2");
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Los textos del resumen de la cita.
     */
    private String getStatusText(String status) {
        // "7" gives CITA CONFIRMADA, while "3", the empty string, or any code not listed gives
        // CITA POR CONFIRMAR. The status must be non-null, which cargarCitas guarantees.
        switch (status) {
            case "1":
                return "LLEGÓ PROSPECTO";
            case "2":
                return "NO LLEGÓ PROSPECTO";
            case "6":
                return "CITA CANCELADA";
            case "7":
                return "CITA CONFIRMADA";
            default:
                return "CITA POR CONFIRMAR";
        }
    }
}
