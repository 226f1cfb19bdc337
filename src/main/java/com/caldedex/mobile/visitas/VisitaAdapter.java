/*
 * Builds each row of a visits list from a DetalleVisita and wires up to three action slots. The
 * icon, label and click handler of each slot depend on the visit status, the user's profile id,
 * and whether the user is the visit's executive or presenter. getView fills the texts, a status
 * label and color, and the opacity, then takes exactly one branch that either fills each slot or
 * hides it through limpiarBoton. A click either opens another screen with startActivityForResult
 * and request code 1, or posts an XML write request. A successful request reloads the list or
 * opens the next screen, and a failed one offers a retry. The adapter's context is cast to
 * GlobalActivity, CALDEDEXCommonActivity and CALDEDEXMobileVisitasActivity wherever each is used,
 * so the host activity has to be all of these.
 */
package com.caldedex.mobile.visitas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.model.DetalleVisita;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row adapter whose button logic is fully decided inside getView, and whose click handlers capture
 * the row's DetalleVisita so each action is sent with that visit's ids and scheduled time.
 */
public class VisitaAdapter extends ArrayAdapter<DetalleVisita> {

    /**
     * Profile id compared against "1", "2" and "3" in getView and sent as IdPerfil in every XML
     * write request.
     */
    private String idPerfil;
    /**
     * Compared with a visit's executive id, and with its presenter id, to decide whether the user
     * owns the visit or its presentation. It is also the fallback executive id when starting a
     * presentation.
     */
    private String idUsuario;
    /**
     * Compared with the visit's executive name, after trimming and upper-casing both, as a second
     * way for profile "3" users to match their own visits.
     */
    private String nombreUsuario;
    /**
     * Refreshed from the host on every getView call, so requestBtnCumplir uses the value read when
     * a row was last drawn.
     */
    private boolean flutter;
    /**
     * Required for both the reschedule button, shown on status "N", and the complete button, shown
     * on finished visits.
     */
    private boolean valnotif;
    /**
     * Tag for the Log.i calls that print each request's XML.
     */
    private static String TAG = "VisitaAdapter";

    /**
     * The profile ids "1", "2" and "3" decide which buttons appear. idUsuario and the name are
     * compared with each visit's executive so only the user's own visits get some actions.
     * valnotif allows the reschedule and complete buttons.
     */
    public VisitaAdapter(Context context, int resource, int textViewResourceId, List<DetalleVisita> objects,String idPerfil, String idUsuario, boolean valnotif, String usuario ) {
        super(context, resource, textViewResourceId, objects);
        this.idPerfil = idPerfil;
        this.idUsuario = idUsuario;
        this.valnotif = valnotif;
        this.nombreUsuario = usuario;
    }

    /**
     * Rows are recycled, so every path below must set or clear the status text, the colors, all
     * three slots and the opacity. Otherwise a reused view would keep the previous visit's buttons
     * and handlers.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        DetalleVisita ev = getItem(position);
        // This cast needs the host context to be a GlobalActivity. The flag chooses which screen
        // requestBtnCumplir opens.
        flutter = ((GlobalActivity) getContext()).procesarBanderas("Habilitar","MultiSeguimiento");
        // A new row is inflated only when no recycled view is passed in; otherwise the old view is
        // rewritten in place.
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(R.layout.sicopmobilevisitaslistitem, parent, false);
        }
        // A null item leaves the view as inflated or recycled. validarResaltado is still called
        // with it afterwards.
        if (ev != null) {
            setIconDrawable((ImageView) convertView.findViewById(R.id.img1),ev.getIdTipoActividad());

            final ImageView btn1 = (ImageView) convertView.findViewById(R.id.btn1);
            final ImageView btn2= (ImageView) convertView.findViewById(R.id.btn2);
            final ImageView btn3 = (ImageView) convertView.findViewById(R.id.btn3);
            final TextView btn1Text = (TextView) convertView.findViewById(R.id.btn1Text);
            final TextView btn2Text = (TextView) convertView.findViewById(R.id.btn2Text);
            final TextView btn3Text = (TextView) convertView.findViewById(R.id.btn3Text);
            final View divBtn1 = convertView.findViewById(R.id.divBtn1);
            final View divBtn2 = convertView.findViewById(R.id.divBtn2);
            final View divBtn3 = convertView.findViewById(R.id.divBtn3);
            TextView observaciones = ((TextView) convertView.findViewById(R.id.tvObservaciones));
            observaciones.setText(ev.getObservaciones());
            final TextView prospecto = (TextView)convertView.findViewById(R.id.tvProspecto);
            prospecto.setText(ev.getNombreProspecto());
            // Profile "2" users get no tap action on the prospect name; other profiles open the
            // prospect summary with request code 1.
            if(!idPerfil.equals("2")){
                prospecto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLinkSummary(ev.getIdProspecto());
                    }
                });
            }
            ((TextView)convertView.findViewById(R.id.tvEjecutivo)).setText(ev.getEjecutivo());
            ((TextView)convertView.findViewById(R.id.tvTipoActividad)).setText(ev.getAutoDeInteres());
            ((TextView)convertView.findViewById(R.id.tvTipoActividadDetalle)).setText(ev.getNombreTipoActividadDetalle());
            // Only hour and minute are shown, on a 24-hour clock, so a visit scheduled at 2:05 pm
            // reads 14:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            ((TextView)convertView.findViewById(R.id.tvProgramada)).setText(dateFormat.format(ev.getProgramada()));
            final TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            tvStatus.setVisibility(View.VISIBLE);
            // A null status is treated as "0". That value hits the default case below, which hides
            // the label, and it also counts as a pending status in the arrival-button branch.
            String status = ev.getStatus();
            if(status == null){
                status = "0";
            }
            // The text and color default to empty and visitas0, and are kept only for statuses the
            // switch doesn't list.
            String tvStatusTxt = "";
            int color = ContextCompat.getColor(getContext(),R.color.visitas0);
            // Each known status code gives a label and one of the visitas color resources. "P" and
            // "V" also check the visit's finished flags to choose between the started and finished
            // wording.
            switch (status) {
                case "S":
                    tvStatusTxt = "Llegó Prospecto";
                    color = ContextCompat.getColor(getContext(),R.color.visitasS);
                    break;
                case "N":
                    tvStatusTxt = "No llegó Prospecto";
                    color = ContextCompat.getColor(getContext(),R.color.visitasN);
                    break;
                case "P":
                    tvStatusTxt = ev.isPresentacionFinalizada() ? "Presentación finalizada" : "Presentación iniciada";
                    color = ContextCompat.getColor(getContext(), R.color.visitasV);
                    break;
                case "R":
                    tvStatusTxt = "Visita Reprogramada";
                    color = ContextCompat.getColor(getContext(),R.color.visitasN);
                    break;
                case "V":
                    tvStatusTxt = ev.isVisitaFinalizada() ? "Visita finalizada" : "Visita iniciada";
                    color = ContextCompat.getColor(getContext(), R.color.visitasV);
                    break;
                case "C":
                    tvStatusTxt = "En Camino";
                    color = ContextCompat.getColor(getContext(), R.color.visitasC);
                    break;
                case "T":
                    tvStatusTxt = "Llegará tarde";
                    color = ContextCompat.getColor(getContext(), R.color.visitasT);
                    break;
                // Unknown codes, including the "0" given to a null status, hide the label; the row
                // keeps the default color.
                default:
                    tvStatus.setVisibility(View.GONE);
                    break;
            }
            // The label set here can be replaced further down by the same text with a busy notice
            // appended.
            tvStatus.setText(tvStatusTxt);
            // The old filter is cleared and the first strip's background is tinted with SRC_ATOP,
            // which keeps the drawable's shape and paints it the status color. The other two
            // strips just get the color as a plain background.
            Drawable divColor1 = ((LinearLayout)convertView.findViewById(R.id.divColor1)).getBackground();
            divColor1.clearColorFilter();
            divColor1.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            ((LinearLayout)convertView.findViewById(R.id.divColor2)).setBackgroundColor(color);
            ((LinearLayout)convertView.findViewById(R.id.divColor3)).setBackgroundColor(color);
            // All three labels are cleared before branching, so a slot that a branch fills only
            // partly never shows a label left from a recycled row.
            btn1Text.setText("");
            btn2Text.setText("");
            btn3Text.setText("");
            // Slots hidden by limpiarBoton are made visible again here, so a recycled row shows
            // the buttons its visit needs; the branches below hide the unused ones.
            divBtn1.setVisibility(View.VISIBLE);
            divBtn2.setVisibility(View.VISIBLE);
            divBtn3.setVisibility(View.VISIBLE);
            // First branch: a profile "1" user viewing a visit that has a presenter assigned,
            // whose presentation isn't finished and whose status is S, V or P. Slot 1 starts the
            // presentation, or continues it when the status is already "P".
            String idEjecutivoPresentacion = ev.getIdEjecutivoPresentacion();
            if(idEjecutivoPresentacion != null && !ev.isPresentacionFinalizada() && (status.equals("S") || status.equals("V") || status.equals("P")) && idPerfil.equals("1")){
                btn1.setImageResource(R.drawable.handshake);
                if(status.equals("P")){
                    btn1Text.setText(R.string.label_continuar_presentacion);
                }else{
                    btn1Text.setText(R.string.label_iniciar_presentacion);
                }
                divBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestBtnIniciarPresentacion(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),ev.getAutoDeInteres(),ev.getNombreTipoActividadDetalle());
                    }
                });
                // When the executive has reported being busy, slots 2 and 3 offer temporary and
                // definitive reassignment; both pass the visit's current executive to the
                // assignment screen.
                if(ev.isOcupado()){
                    tvStatus.setText(tvStatusTxt.concat(". Ejecutivo se notificó ocupado"));
                    btn2.setImageResource(R.drawable.asignarasesor);
                    btn2Text.setText(R.string.label_reasignacion_temporal);
                    divBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestAsignarEjecutivo(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),false);
                        }
                    });
                    btn3.setImageResource(R.drawable.asignarasesor);
                    btn3Text.setText(R.string.label_reasignacion_def);
                    divBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestAsignarEjecutivo(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),true);
                        }
                    });
                }else{
                    // If the executive isn't busy, only the presentation button stays visible.
                    limpiarBoton(btn2, btn2Text, divBtn2);
                    limpiarBoton(btn3, btn3Text, divBtn3);
                }
            }else if(idPerfil.equals("2") || idPerfil.equals("1") || (idPerfil.equals("3") && (ev.getIdEjecutivo().equals(idUsuario) || ev.getEjecutivo().trim().toUpperCase().equals(nombreUsuario.trim().toUpperCase())))){
                // These statuses mean the prospect's arrival isn't settled yet, including "C" and
                // "T", which still show their own status label. Slot 3 is always hidden in this
                // sub-branch.
                if(status.equals("0") || status.equals("1") || status.equals("O") || status.equals("I") || status.equals("") || status.equals("C") || status.equals("T")){
                    // Profile "2" always gets both arrival buttons whatever the visit's flags.
                    // Otherwise both appear only when the visit allows both. The "no llegó" action
                    // asks for confirmation before sending "N", while "llegó" sends "S" right
                    // away.
                    if((ev.isBtnSiLlego() && ev.isBtnNoLlego()) || idPerfil.equals("2")){
                        btn1.setImageResource(R.drawable.accept);
                        btn1Text.setText(R.string.labelasisitio);
                        divBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestNotificarVisita(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),"S");
                            }
                        });
                        btn2.setImageResource(R.drawable.error);
                        btn2Text.setText(R.string.labelnasisitio);
                        divBtn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Visitas","¿Desea confirmar inasistencia?");
                                builder.setPositiveButton("Sí", (dialog, which) ->
                                        requestNotificarVisita(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),"N")
                                );
                                builder.setNegativeButton("Cancelar", (dialog, which) ->
                                        dialog.dismiss()
                                );
                                builder.show();
                            }
                        });
                    }else if(ev.isBtnSiLlego()){
                        // Only "arrived" is allowed, so it takes slot 1 and slot 2 is hidden.
                        btn1.setImageResource(R.drawable.accept);
                        btn1Text.setText(R.string.labelasisitio);
                        divBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestNotificarVisita(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),"S");
                            }
                        });
                        limpiarBoton(btn2, btn2Text, divBtn2);
                    }else if(ev.isBtnNoLlego()){
                        // Only "not arrived" is allowed, so it moves into slot 1 with the same
                        // confirmation dialog, and slot 2 is hidden.
                        btn1.setImageResource(R.drawable.error);
                        btn1Text.setText(R.string.labelnasisitio);
                        divBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Visitas","¿Desea confirmar inasistencia?");
                                builder.setPositiveButton("Sí", (dialog, which) ->
                                        requestNotificarVisita(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),"N")
                                );
                                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                        limpiarBoton(btn2, btn2Text, divBtn2);
                    }else{
                        // When neither flag is set for a non-profile "2" user, no arrival action
                        // is offered.
                        limpiarBoton(btn1, btn1Text, divBtn1);
                        limpiarBoton(btn2, btn2Text, divBtn2);
                    }
                    limpiarBoton(btn3, btn3Text, divBtn3);
                }else if(!idPerfil.equals("2") && (status.equals("S") || status.equals("V") || status.equals("P")) && !ev.isVisitaFinalizada()){
                    if(!ev.isOcupado() && ev.getIdEjecutivo().equals(idUsuario)){
                        btn1.setImageResource(R.drawable.chatp);
                        if(status.equals("V") || status.equals("P")){
                            btn1Text.setText(R.string.label_continuar_atencion);
                        }else{
                            btn1Text.setText(R.string.label_iniciar_atencion);
                        }
                        divBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestBtnIniciarVisita(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),ev.getAutoDeInteres(),ev.getNombreTipoActividadDetalle(),ev.getNombreProspecto());
                            }
                        });
                        btn2.setImageResource(R.drawable.cancel);
                        btn2Text.setText(R.string.label_estoyocupado);
                        divBtn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Visitas","¿Desea notificar que está ocupado?");
                                builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestNotificarOcupado(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString());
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
                    }else if(ev.getIdEjecutivoPresentacion() != null && ev.getIdEjecutivoPresentacion().equals(idUsuario) && ev.isOcupado()){
                        // The presentation executive, once the visit's executive is busy, gets
                        // temporary reassignment in slot 1 and definitive reassignment in slot 2.
                        tvStatus.setText(tvStatusTxt.concat(". Ejecutivo se notificó ocupado"));
                        btn1.setImageResource(R.drawable.asignarasesor);
                        btn1Text.setText(R.string.label_reasignacion_temporal);
                        divBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestAsignarEjecutivo(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),false);
                            }
                        });
                        btn2.setImageResource(R.drawable.asignarasesor);
                        btn2Text.setText(R.string.label_reasignacion_def);
                        divBtn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestAsignarEjecutivo(ev.getIdEjecutivo(),ev.getIdSeguimiento(),ev.getProgramadaString(),ev.getIdProspecto(),true);
                            }
                        });
                    }else{
                        // Anyone else sees no buttons here, only a busy notice appended to the
                        // status when it applies.
                        if(ev.isOcupado()){
                            tvStatus.setText(tvStatusTxt.concat(". Se notificó estado ocupado"));
                        }
                        limpiarBoton(btn1, btn1Text, divBtn1);
                        limpiarBoton(btn2, btn2Text, divBtn2);
                    }
                }else if(!idPerfil.equals("2") && status.equals("N") && valnotif){
                    // A no-show visit ("N") can be rescheduled when valnotif is set; slot 1 opens
                    // the follow-up screen in reschedule mode.
                    btn1.setImageResource(R.drawable.reprogramar);
                    btn1Text.setText(R.string.reprogramar);
                    divBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestBtnReprogramar(ev.getIdProspecto(), ev.getIdSeguimiento());
                        }
                    });
                    limpiarBoton(btn2, btn2Text, divBtn2);
                }else if(!idPerfil.equals("2") && ev.isVisitaFinalizada() && (status.equals("V") || status.equals("P")) && ev.getIdEjecutivo().equals(idUsuario) && valnotif){
                    btn1.setImageResource(R.drawable.ok);
                    btn1Text.setText(R.string.cumplir);
                    divBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestBtnCumplir(ev.getIdProspecto(),ev.getIdSeguimiento(),ev.getNombreProspecto());
                        }
                    });
                    limpiarBoton(btn2, btn2Text, divBtn2);
                }else{
                    // No other status and profile combination in this branch gets actions.
                    limpiarBoton(btn1, btn1Text, divBtn1);
                    limpiarBoton(btn2, btn2Text, divBtn2);
                }
                // Every sub-branch of the owner branch uses at most two slots, so slot 3 is hidden
                // once here.
                limpiarBoton(btn3, btn3Text, divBtn3);
            }else{
                // Users outside the allowed profiles, or profile "3" users who don't own the
                // visit, get no actions at all.
                limpiarBoton(btn1, btn1Text, divBtn1);
                limpiarBoton(btn2, btn2Text, divBtn2);
                limpiarBoton(btn3, btn3Text, divBtn3);
            }
        }
        // Opacity is set on every call, the reset to 1.0 included, because a recycled view may
        // still be dimmed from an earlier item.
        validarResaltado(convertView, ev);
        return convertView;
    }

    /**
     * A visit marked to show dimmed is drawn at 30% opacity unless it is also highlighted; the
     * highlight flag wins.
     */
    private void validarResaltado(View convertView, DetalleVisita visita) {
        if(visita.isMostrarOpaco() && !visita.isResaltado()) {
            convertView.setAlpha(0.3f);
        }else {
            convertView.setAlpha(1.0f);
        }
    }

    /**
     * Hides one action slot and strips it so a recycled row keeps nothing from before. The icon
     * becomes transparent and the label empty.
     */
    private void limpiarBoton(ImageView imgBtn, TextView txtBtn, View divBtn){
        imgBtn.setImageResource(android.R.color.transparent);
        txtBtn.setText("");
        // Removing the listener means a hidden slot can't fire the earlier visit's action if it is
        // later shown again without a new handler.
        divBtn.setOnClickListener(null);
        // GONE, not INVISIBLE, so the remaining slots close up; getView makes all three visible
        // again before choosing.
        divBtn.setVisibility(View.GONE);
    }

    /**
     * The drawable name is "i" followed by characters 5 to 9 of the activity type id, so the id
     * must be at least 10 characters long. For example, if those characters are "00004", the
     * drawable "i00004" is loaded.
     */
    private void setIconDrawable(ImageView img, String idTipoActividad) {
        // getIdentifier returns 0 when no drawable has that name.
        int resId = this.getContext().getResources().getIdentifier("i"+ idTipoActividad.substring(5, 10), "drawable", this.getContext().getPackageName());
        // The codes "00008", "00013" and "00011" share the "i00003" icon instead of having their
        // own.
        img.setImageResource(idTipoActividad.substring(5, 10).equals("00008") || idTipoActividad.substring(5, 10).equals("00013") || idTipoActividad.substring(5, 10).equals("00011") ?
                getContext().getResources().getIdentifier("i00003", "drawable", this.getContext().getPackageName()) : resId  );
    }

    /**
     * This sends the arrival ("S") or absence ("N") notification. On success it reloads the list
     * through the host activity, which must be a CALDEDEXMobileVisitasActivity.
     */
    private void requestNotificarVisita(String idEjecutivo, String idSeguimiento, String programada, String status){
        // Builds one XmlRow with the executive, follow-up, scheduled time, profile and the status
        // code, then sends it as the "NotificarVisita" table through the host's write service.
        XMLService xmlService;
        xmlService = ((CALDEDEXCommonActivity)getContext()).initXMLService(((CALDEDEXCommonActivity)getContext()), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        List<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivo));
        entries.add(new XmlRow.Entry("IdSeguimiento",idSeguimiento));
        entries.add(new XmlRow.Entry("Programada",programada));
        entries.add(new XmlRow.Entry("IdPerfil",idPerfil));
        entries.add(new XmlRow.Entry("Status",status));
        xmlRow.setEntry(entries);
        xmlService.initTable("NotificarVisita",xmlRow);
        // In this listener, as in the other request methods, only the overload that receives an
        // XmlObject does anything; the no-argument overload is empty.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                // Success needs the response state "0" and at least one table; the first table's
                // state then decides the outcome. A table state other than "0" or "1" only closes
                // the dialog.
                if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            if(!status.equals("N")){
                                Toast.makeText(getContext(), "Se ha notificado la visita", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), "Se ha notificado la inasistencia", Toast.LENGTH_SHORT).show();
                            }
                            ((CALDEDEXMobileVisitasActivity)getContext()).reiniciarVisitas();
                            break;
                        case "1":
                            Toast.makeText(getContext(), "No fue posible notificar visita", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else{
                    Toast.makeText(getContext(), "No fue posible notificar visita", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                // On a request failure the alert is built from the reason. When it reports the
                // connection is ready, the same notification is sent again with the same
                // arguments.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificarVisita(idEjecutivo, idSeguimiento, programada, status);
                    }
                });
                failedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog(!status.equals("N") ? "Notificando visita, espere un momento..." : "Notificando inasistencia, espere un momento");
        // The progress dialog is opened before execute() is called, and the success callback
        // closes it; its text depends on whether an absence ("N") is being sent.
        xmlService.execute();
        // The request XML is written to the log after execution is started.
        Log.i(TAG, "<-- XML Notificar Visita -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Opens the prospect summary with request code 1, like the other screens launched from this
     * adapter.
     */
    private void requestLinkSummary(String idProspecto){
        Intent intent = new Intent(getContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
        intent.putExtra("idProspecto",idProspecto);
        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
    }

    /**
     * Reuses the follow-up completion screen, with the reschedule extra set to true.
     */
    private void requestBtnReprogramar(String idProspecto, String idSeguimiento) {
        Intent intent = new Intent(getContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
        intent.putExtra("idProspecto",idProspecto);
        intent.putExtra("idSeguimiento",idSeguimiento);
        intent.putExtra("reprogramar",true);
        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
    }

    /**
     * Sends an "IniciarVisita" write with the executive, follow-up, scheduled time and profile.
     * Only when the server accepts it is the attention screen opened, so a rejected or failed
     * request never opens the screen.
     */
    private void requestBtnIniciarVisita(String idEjecutivo, String idSeguimiento, String programada, String idProspecto, String autoInteres, String tipoActividadDetalle, String nombreProspecto){
        XMLService xmlService;
        xmlService = ((CALDEDEXCommonActivity)getContext()).initXMLService(((CALDEDEXCommonActivity)getContext()), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        List<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivo));
        entries.add(new XmlRow.Entry("IdSeguimiento",idSeguimiento));
        entries.add(new XmlRow.Entry("Programada",programada));
        entries.add(new XmlRow.Entry("IdPerfil",idPerfil));
        xmlRow.setEntry(entries);
        xmlService.initTable("IniciarVisita",xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // The screen receives the prospect, follow-up, vehicle of interest,
                            // activity detail, scheduled time and prospect name captured from the
                            // clicked row.
                            Intent intent = new Intent(getContext(), CALDEDEXMobileIniciarVisitaActivity.class);
                            intent.putExtra("idProspecto",idProspecto);
                            intent.putExtra("idSeguimiento",idSeguimiento);
                            intent.putExtra("autoInteres",autoInteres);
                            intent.putExtra("tipoActividadDetalle",tipoActividadDetalle);
                            intent.putExtra("programada", programada);
                            intent.putExtra("prospecto", nombreProspecto);
                            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
                            break;
                        case "1":
                            Toast.makeText(getContext(), "No fue posible iniciar atención", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else{
                    Toast.makeText(getContext(), "No fue posible iniciar atención", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry repeats the whole request, so the screen opens only after a
                        // retried request succeeds.
                        requestBtnIniciarVisita(idEjecutivo, idSeguimiento, programada, idProspecto, autoInteres, tipoActividadDetalle, nombreProspecto);
                    }
                });
                failedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Iniciando visita, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Iniciar Visita -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Same request flow as requestBtnIniciarVisita, but for the "IniciarPresentacion" table, and
     * on success it opens the presentation screen without the prospect name.
     */
    private void requestBtnIniciarPresentacion(String idEjecutivo, String idSeguimiento, String programada, String idProspecto, String autoInteres, String tipoActividadDetalle){
        XMLService xmlService;
        xmlService = ((CALDEDEXCommonActivity)getContext()).initXMLService(((CALDEDEXCommonActivity)getContext()), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        List<XmlRow.Entry> entries = new ArrayList<>();
        // A visit with no executive id is sent with the current user's id instead.
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivo != null ? idEjecutivo: idUsuario));
        entries.add(new XmlRow.Entry("IdSeguimiento",idSeguimiento));
        entries.add(new XmlRow.Entry("Programada",programada));
        entries.add(new XmlRow.Entry("IdPerfil",idPerfil));
        xmlRow.setEntry(entries);
        xmlService.initTable("IniciarPresentacion",xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Intent intent = new Intent(getContext(), CALDEDEXMobileIniciarPresentacionActivity.class);
                            intent.putExtra("idProspecto",idProspecto);
                            intent.putExtra("idSeguimiento",idSeguimiento);
                            intent.putExtra("autoInteres",autoInteres);
                            intent.putExtra("tipoActividadDetalle",tipoActividadDetalle);
                            intent.putExtra("programada", programada);
                            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
                            break;
                        case "1":
                            Toast.makeText(getContext(), "No fue posible iniciar presentación", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else{
                    Toast.makeText(getContext(), "No fue posible iniciar presentación", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBtnIniciarPresentacion(idEjecutivo, idSeguimiento, programada, idProspecto, autoInteres, tipoActividadDetalle);
                    }
                });
                failedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Iniciando presentación, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Iniciar Presentación -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * Opens the completion flow for a finished visit. Which screen opens depends on the flutter
     * flag as of the last getView call.
     */
    private void requestBtnCumplir(String idProspecto, String idSeguimiento, String nombreProspecto) {
        if(flutter){
            // Arguments for the native view: prospect id, name and follow-up id. Every other key
            // is sent as an empty string.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("IdProspecto", idProspecto);
            arguments.put("Prospecto", nombreProspecto);
            arguments.put("IdSeguimiento", idSeguimiento);
            arguments.put("Programada", "");
            arguments.put("PosibilidadCierre", "");
            arguments.put("TipoActividadDetalle", "");
            arguments.put("Correo", "");
            arguments.put("CorreoOficina", "");
            arguments.put("Telefono1", "");
            arguments.put("Telefono2", "");
            arguments.put("Telefono3", "");
            arguments.put("Telefono4", "");
            arguments.put("Telefono5", "");
            Intent intent = new Intent(getContext(), NativeViewActivity.class);
            // HashMap is Serializable, so the cast lets the map travel as one Intent extra. The
            // ids are also sent as separate extras, and "methods" names the action to run.
            intent.putExtra("arguments", (Serializable) arguments);
            intent.putExtra("IdProspecto",idProspecto);
            intent.putExtra("IdSeguimiento",idSeguimiento);
            intent.putExtra("methods", "openCumplirSeguimiento");
            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
        }else {
            // Otherwise the native completion screen opens in visit mode, with empty completion
            // remarks.
            Intent intent = new Intent(getContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
            intent.putExtra("idProspecto", idProspecto);
            intent.putExtra("idSeguimiento", idSeguimiento);
            intent.putExtra("linkObservacionesCumplimiento", "");
            // The host's result is set to RESULT_OK before the completion screen is launched.
            intent.putExtra("visita", true);
            ((CALDEDEXCommonActivity) getContext()).setResult((((CALDEDEXCommonActivity) getContext()).RESULT_OK));
            ((CALDEDEXCommonActivity) getContext()).startActivityForResult(intent, 1);
        }
    }

    /**
     * Sends the "busy" notice as the "NotificarVisitaOcupado" table, with the same fields as the
     * start requests. On success it reloads the list through the host, so other users' rows can
     * show the reassignment options.
     */
    private void requestNotificarOcupado(String idEjecutivo, String idSeguimiento, String programada){
        XMLService xmlService;
        xmlService = ((CALDEDEXCommonActivity)getContext()).initXMLService(((CALDEDEXCommonActivity)getContext()), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        List<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdEjecutivo", idEjecutivo));
        entries.add(new XmlRow.Entry("IdSeguimiento",idSeguimiento));
        entries.add(new XmlRow.Entry("Programada",programada));
        entries.add(new XmlRow.Entry("IdPerfil",idPerfil));
        xmlRow.setEntry(entries);
        // Apart from its table name and messages, this request follows the same success, retry and
        // logging flow as requestNotificarVisita.
        xmlService.initTable("NotificarVisitaOcupado",xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getContext(), "Se ha notificado estado ocupado", Toast.LENGTH_SHORT).show();
                            ((CALDEDEXMobileVisitasActivity)getContext()).reiniciarVisitas();
                            break;
                        case "1":
                            Toast.makeText(getContext(), "No fue posible notificar estado ocupado", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else{
                    Toast.makeText(getContext(), "No fue posible notificar estado ocupado", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String reason) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(reason);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificarOcupado(idEjecutivo, idSeguimiento, programada);
                    }
                });
                failedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Notificando estado ocupado, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Notificar Visita Ocupado -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Opens the reassignment screen for the visit's current executive. definitiva is false for the
     * temporary option and true for the definitive one, matching the labels set in getView.
     */
    private void requestAsignarEjecutivo(String idEjecutivo, String idSeguimiento, String programada, String idProspecto, boolean definitiva){
        Intent intent = new Intent(getContext(), CALDEDEXMobileVisitasAsignarActivity.class);
        intent.putExtra("idEjecutivo",idEjecutivo);
        intent.putExtra("idSeguimiento",idSeguimiento);
        intent.putExtra("programada",programada);
        intent.putExtra("definitiva",definitiva);
        intent.putExtra("idProspecto",idProspecto);
        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(intent,1);
    }
}
