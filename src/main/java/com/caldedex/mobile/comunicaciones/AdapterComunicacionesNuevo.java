/*
 * Shows message rows as cards and, when a card is tapped, first reports the message as read to the
 * server and only then opens a screen chosen by the message type. getView fills each card and sets
 * its click handler, validarLecturaMensaje sends the "LeerMensaje" write request, and its success
 * callback hands the item to intents for routing. Valuation messages take a second server round
 * trip: requestObtieneIdValuacion reads the ids, and cargarIdValuacion turns them into a checklist
 * screen picked by the isMecanico and isLegal flags. The flag read into the flutter field during
 * getView decides, at click time, whether follow-ups open the NativeViewActivity screen or the
 * call screen.
 */
package com.caldedex.mobile.comunicaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.Mensajes;
import com.caldedex.mobile.valuacion.checkListLegal.CaldedexMobileCheclkListLegalDetalles;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterComunicacionesNuevo extends ArrayAdapter<Mensajes> {
    private final String TAG = "AdapterComunicacionesNuevo";
    private final GlobalActivity context;
    /**
     * List mode code given by the caller: "6" and "3" change the card layout and turn off taps,
     * and the value is also sent as "Tipo" in the read request.
     */
    private final String tip;
    /**
     * Chosen once at construction, these decide which checklist screen a valuation message opens;
     * with both false, a valuation tap opens nothing.
     */
    private boolean isMecanico, isLegal;
    /**
     * One field shared by all rows and rewritten on every bind, so a click reads whatever value
     * the latest getView stored.
     */
    private boolean flutter;
    /**
     * These hold the ids parsed from the most recent ObtieneIdValuacion response and are reset
     * before each parse.
     */
    private String idValuacion = "";
    private String idCheckList = "";
    /**
     * The context must be a GlobalActivity because dialogs, the XML service, flag lookups and
     * every screen launch go through it.
     */
    public AdapterComunicacionesNuevo(GlobalActivity context, int resource,  List<Mensajes> messages, String tip, boolean isMecanico, boolean isLegal) {
        super(context, resource, messages);
        this.tip = tip;
        this.context = context;
        this.isMecanico = isMecanico;
        this.isLegal = isLegal;
    }


    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Mensajes item = getItem(position);
        // The flag is read again on every bind rather than once per adapter.
        flutter = ((GlobalActivity)getContext()).procesarBanderas("Habilitar","MultiSeguimiento");
        // A recycled view is reused as is, so every field that varies by row must be set again
        // below.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.itemcentrocomunicacionesnuevo, parent, false);
        }
        if (item != null) {
            CardView tarjetaMensaje = (CardView) convertView.findViewById(R.id.tarjeta);
            TextView names = convertView.findViewById(R.id.titulo);
            TextView concepto = convertView.findViewById(R.id.concepto);
            TextView action = convertView.findViewById(R.id.fecha);
            TextView tipo = convertView.findViewById(R.id.tipo);
            ImageView flecha = (ImageView) convertView.findViewById(R.id.arrow);
            LinearLayout fondo = (LinearLayout) convertView.findViewById(R.id.fondo);
            ImageView bell = convertView.findViewById(R.id.bell);
            context.changeColorDrawable(bell);
            String aux = item.getLeido();
            // A leido value of "no" in any letter case gives the yellow unread background; any
            // other value gives white.
            if(aux.toUpperCase().equals("NO"))
                fondo.setBackgroundColor(Color.parseColor("#F9E79F"));
            else
                fondo.setBackgroundColor(Color.WHITE);
            // In modes "6" and "3" the card shows title and message body, with no arrow and no
            // date; every other mode shows name, title and date.
            if (tip.equals("6") || tip.equals("3")){
               flecha.setVisibility(View.GONE);
                names.setText(item.getTitulo());
                concepto.setText(item.getMensaje());
            }else {
                names.setText(item.getNombre());
                concepto.setText(item.getTitulo());
                action.setText(item.getFecha());
            }

            tipo.setText(item.getTipo());
            // The listener is replaced on each bind so it captures this position's item and not
            // the one a recycled view last showed.
            tarjetaMensaje.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps in modes "6" and "3" do nothing, so no read request is sent for them.
                    if (!tip.equals("6") && !tip.equals("3"))
                        validarLecturaMensaje(item);

                }
            });


        }

        return convertView;
    }

    /**
     * Routes on the trimmed, upper-cased type; for example " Demostración " becomes "DEMOSTRACIÓN"
     * and matches the demo case.
     */
    private void intents(Mensajes item){
        switch (item.getTipo().toUpperCase().trim()){
            case "DEMO":
            case "DEMOSTRACIÓN":
            case "DEMOSTRACION":
                Intent intent = new Intent(context, CALDEDEXMobileDemoActivity.class);
                intent.putExtra("idProspectoDemo", item.getIdParticipante());
                intent.putExtra("prospecto", item.getTitulo());
                context.startActivityForResult(intent, 1);
                break;
            case "SEGUIMIENTO":
                // For "SEGUIMIENTO" with either id null, nothing opens, whereas the default branch
                // falls back to the summary screen.
                if(item.getIdParticipante() != null && item.getIdSeguimiento() != null ) {
                    if(flutter) {
                        requestBtnCumplirFlutter(item);
                    }else {
                        intent = new Intent(context, CALDEDEXMobileLlamadaActivity.class);
                        intent.putExtra("idProspecto", item.getIdParticipante());
                        intent.putExtra("idSeguimiento", item.getIdSeguimiento());
                        intent.putExtra("numero", "");
                        intent.putExtra("telefonia", context.isValidLlamada());
                        intent.putExtra("Status", "0");
                        context.startActivityForResult(intent, 1);
                    }
                }
                break;
            case "VALUACION":
            case "VALUACIÓN":
                // Both ids must be non-null and non-empty; only IdSeguimiento goes to the server,
                // and idParticipante is kept to pass on to the checklist screen.
                if (item.getIdSeguimiento() != null && item.getIdParticipante() != null){
                    if(!item.getIdSeguimiento().isEmpty() && !item.getIdParticipante().isEmpty()){
                        requestObtieneIdValuacion(item.getIdSeguimiento(), item.getIdParticipante());
                    }
                }
                break;
            default:
                // Unknown types act like "SEGUIMIENTO" when both ids are present; otherwise the
                // summary screen opens with idParticipante, which may be null here.
                if( item.getIdParticipante() != null && item.getIdSeguimiento() != null ) {
                    if(flutter) {
                        requestBtnCumplirFlutter(item);
                    }else {
                        intent = new Intent(context, CALDEDEXMobileLlamadaActivity.class);
                        intent.putExtra("idProspecto", item.getIdParticipante());
                        intent.putExtra("idSeguimiento", item.getIdSeguimiento());
                        intent.putExtra("numero", "");
                        intent.putExtra("telefonia", context.isValidLlamada());
                        intent.putExtra("Status", "0");
                        context.startActivityForResult(intent, 1);
                    }
                }else{
                    intent = new Intent(context, CALDEDEXMobileBusquedaSummaryActivity.class);
                    intent.putExtra("idProspecto", item.getIdParticipante());
                    context.startActivityForResult(intent, 1);
                }
                break;
        }

    }

    /**
     * Navigation waits on the server reply: the message id and the list mode are written as one
     * "LeerMensaje" row to write.xml, and intents runs only from the success callback.
     */
    private void validarLecturaMensaje(Mensajes item) {
        final Mensajes mensaje = item;
        XMLService service = context.initXMLService(context, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entrys = new ArrayList<XmlRow.Entry>();
        entrys.add(new XmlRow.Entry("IdMensaje", item.getIdMensaje()));
        entrys.add(new XmlRow.Entry("Tipo", tip));
        row.setEntry(entrys);
        service.initTable("LeerMensaje", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                context.dismissProgressDialog();
                // The response needs an overall state of "0" and at least one table; only the
                // first table's state is checked. "0" opens the screen, "1" shows the server's
                // message in a dialog, and any other state only closes the progress dialog.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch(object.getTables().get(0).getStatus().getState()){
                        case "0":    intents(mensaje);
                            break;
                        case "1":
                            AlertDialog.Builder builder = context.showAlertDialog("Centro de comunicaciones",
                                    object.getTables().get(0).getStatus().getMessage());
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                            break;
                    }

                }
            }

            @Override
            public void onFailedRequest(String message) {
                // The retry in the failure alert runs this method again with the same message, so
                // the whole request is rebuilt and sent again.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        validarLecturaMensaje(mensaje);
                    }
                });
                alert.generate(context);
            }
        });
        // The progress dialog opens before execute, and the success callback closes it.
        context.initProgressDialog("Procesando, espere un momento...");
        service.execute();
        // The request XML is logged after execute has been called.
        Log.i(TAG, "<-- XML MENSAJE ESCRITURA -->");
        Log.i(TAG, service.getXml());
    }
    /**
     * Reads from read.xml using only the follow-up id; idProspecto is carried through the callback
     * for the screen that opens afterward.
     */
    private void requestObtieneIdValuacion(String IdSeguimiento  , final String idProspecto) {
        XMLService service = context.initXMLService(context, "read.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdSeguimiento", IdSeguimiento));
        row.setEntry(entries);
        service.initTable("ObtieneIdValuacion", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                context.dismissProgressDialog();
                // Every returned table named "ObtieneIdValuacion" gets its own cargarIdValuacion
                // call, and so its own screen launch; tables with other names are skipped.
                if (object.getTables().size() > 0) {
                    for (int j = 0; j < object.getTables().size(); j++) {
                        if ("ObtieneIdValuacion".equals(object.getTables().get(j).getName())){
                            cargarIdValuacion(object.getTables().get(j), idProspecto);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry sends the same two ids again.
                        requestObtieneIdValuacion(IdSeguimiento, idProspecto);
                    }
                });
                alert.generate(context);

            }
        });
        context.initProgressDialog("Cargando campos iniciales, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML IDVALUACION -->");
        Log.i(TAG, service.getXml());
    }
    /**
     * Keeps only the last row's values. Each row is expected to hold the valuation id in column 0
     * and the checklist id in column 1; a row with fewer entries throws. Null values become "".
     * With zero rows both fields are "".
     */
    private void cargarIdValuacion(XmlObject.XmlTable xmlTable, String idProspecto){
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            // Cleared first, so ids from an earlier response cannot reach this launch when the
            // table has no rows.
            idValuacion = "";
            idCheckList = "";
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    idValuacion = rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "";
                    idCheckList = rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "";
                }
            }
            // With both flags set, the combined checklist opens and also gets the checklist id;
            // mechanic only or legal only opens that screen with just the prospect and valuation
            // ids. The legal screen is started without a result request, so it returns nothing to
            // the activity.
            if(isMecanico && isLegal) {
                Intent intent = new Intent(context, CaldedexMobileValCheckList.class);
                intent.putExtra("IdProspecto", idProspecto);
                intent.putExtra("IdValuacion", idValuacion);
                intent.putExtra("IdChecklist", idCheckList);
                context.startActivityForResult(intent, 1);
            }else if(isMecanico) {
                Intent intent = new Intent(context, CaldedexMobileValCheckListMecanico.class);
                intent.putExtra("IdProspecto", idProspecto);
                intent.putExtra("IdValuacion", idValuacion);
                context.startActivityForResult(intent, 1);
            }else if (isLegal) {
                Intent intent = new Intent(context, CaldedexMobileCheclkListLegalDetalles.class);
                intent.putExtra("IdProspecto", idProspecto);
                intent.putExtra("IdValuacion", idValuacion);
                context.startActivity(intent);
            }
        }
    }
    /**
     * The ids go in twice: inside a HashMap under "arguments" and as separate extras, together
     * with the method name "openCumplirSeguimiento". The Serializable cast selects the putExtra
     * overload that accepts a map.
     */
    private void requestBtnCumplirFlutter(Mensajes item)
    {
        final Map<String,String> map = new HashMap<>();
        map.put("IdProspecto",item.getIdParticipante());
        map.put("Prospecto", item.getNombre());
        map.put("IdSeguimiento", item.getIdSeguimiento());
        Intent intent = new Intent(getContext(), NativeViewActivity.class);
        intent.putExtra("arguments",(Serializable) map);
        intent.putExtra("IdProspecto", item.getIdParticipante());
        intent.putExtra("IdSeguimiento", item.getIdSeguimiento());
        intent.putExtra("methods", "openCumplirSeguimiento");
        context.startActivityForResult(intent, 1);
    }
}
