/*
 * Binds each DetalleAgenda to a card in the agenda list and wires the card's tappable parts to
 * other screens. getView reads flags and session data from the host, works out for each row
 * whether summaries may open (the constructor flag, or a blue first demo entry owned by the host's
 * prospect), then fills texts, the activity icon and up to two action buttons. Taps go to request
 * methods that build Intents and start them through the host with startActivityForResult, using
 * request code 1 except for native-view reprogramming, which uses 99. With a demo box, a card tap
 * runs processHorarioSelect, which uses the first demo entry's colour to refuse the slot or open
 * the demo summary.
 */
package com.caldedex.mobile.agenda;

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

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileDemoSummaryActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarProspectoActivity;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.list.ProspectoItem;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.DetalleAgenda;
import com.caldedex.mobile.model.DetalleAgendaDemo;
import com.caldedex.mobile.model.DetalleAgendaDemoBox;
import com.caldedex.mobile.model.Telefono;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds agenda rows to list cards. The hosting Context is cast to several activity types
 * (GlobalActivity, CALDEDEXCommonActivity, CALDEDEXThemeActivity, ManagerAgenda and, when a demo box is
 * given, CALDEDEXMobileAgendaDemoActivity), so it must be all of those that the row actions reach.
 */
public class AgendaAdapter extends ArrayAdapter<DetalleAgenda> {
    /**
     * Used only by the log lines at the end of requestBtnDigitalizar.
     */
    private static String TAG = "AgendaAdapter";

    /**
     * getView combines this with the blue check to get each row's abrirSummary.
     * processHorarioSelect reads it directly for free slots, so the blue unlock never applies
     * there.
     */
    private boolean canOpenSummary = true;
    /**
     * May be null. Then a card tap does nothing and every demo-specific branch is skipped. Only
     * the first entry of its list is ever consulted.
     */
    private DetalleAgendaDemoBox agendaDemoBox;

    /**
     * Replaced from the host on every getView call.
     */
    private DatosDeSesion sesion;
    private boolean isAzul=false;
    /**
     * Set from the host's flags on every getView call and read only when a button is tapped. It
     * therefore holds the value from the most recent bind, which picks the native view or the
     * classic activities in requestBtnCumplir and requestBtnReprogramar.
     */
    private boolean flutter=false;

    /**
     * Rebuilt by cargarCampos on each bind, so it holds the phones of the row bound last.
     */
    private ArrayList<Telefono> telefonos;

    /**
     * Both fields point to the buttons of the row bound last. statusIconosBnt1 and
     * statusIconosBnt2 act on these fields, so getView must assign them before calling either
     * method.
     */
    private ImageView btn1;
    private ImageView btn2;

    /**
     * resource and textViewResourceId go only to ArrayAdapter. getView always inflates its own
     * layout, whatever the resource passed here.
     */
    public AgendaAdapter(Context context, int resource, int textViewResourceId, List<DetalleAgenda> objects, boolean canOpenSummary, DetalleAgendaDemoBox agendaDemoBox) {
        super(context, resource, textViewResourceId, objects);
        this.canOpenSummary = canOpenSummary;
        this.agendaDemoBox = agendaDemoBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DetalleAgenda item = getItem(position);
        // The flag is queried again for every row bound, not cached once per adapter.
        flutter=((GlobalActivity)this.getContext()).procesarBanderas("Habilitar", "MultiSeguimiento");
        sesion=((CALDEDEXCommonActivity)getContext()).getDatosDeSession();
        // Reset per row. The listeners below read a final copy taken for this row.
        isAzul=false;
        cargarCampos(item);

        // Only the first entry of the demo list decides the slot colour. When it is blue and
        // belongs to the prospect being scheduled, summaries are unlocked for this row only.
        if(agendaDemoBox!=null) {
            // With an empty demo list the row never becomes blue.
            if (agendaDemoBox.getListaAgendaDemo().size() > 0) {
                DetalleAgendaDemo detalle = agendaDemoBox.getListaAgendaDemo().get(0);
                // When the host has no prospect, the blue unlock cannot apply.
                if (((CALDEDEXMobileAgendaDemoActivity) getContext()).getIdProspecto() != null) {
                    if (detalle.isAzul()&&((CALDEDEXMobileAgendaDemoActivity) getContext()).getIdProspecto().equals(item.getIdProspecto())) {
                        isAzul=true;
                    }
                }
            }
        }

        // Example: canOpenSummary is false, the first demo entry is blue, and the host prospect
        // equals this row's prospect, so abrirSummary is true. With a different prospect it stays
        // false, and tapping the name shows alerta.
        final boolean abrirSummary=canOpenSummary||isAzul;
        final boolean azul=isAzul;

        // Recycled views keep the listeners, images and filters of an earlier row. That is why
        // every branch below sets or clears both buttons explicitly.
        View v=convertView;
        if(v==null){
            LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=inflater.inflate(R.layout.sicopmobileagendalistitem, parent, false);
        }

        if (item!=null){
            LinearLayout tarjeta=(LinearLayout)v.findViewById(R.id.tarjeta);
            // The card tap ignores the row's item and depends only on agendaDemoBox and the host's
            // selection.
            tarjeta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processHorarioSelect();
                }
            });

            ImageView img1=  (ImageView)v.findViewById(R.id.img1);
            // The icon is chosen from part of the activity-type id; see setIconDrawable.
            setIconDrawable(img1, item.getIdTipoActividad());

            btn1=  (ImageView)v.findViewById(R.id.btn1);
            btn2=  (ImageView)v.findViewById(R.id.btn2);

            TextView tvObservaciones=(TextView)v.findViewById(R.id.tvObservaciones);
            tvObservaciones.setText(item.getObservaciones());

            TextView tvProspecto=(TextView)v.findViewById(R.id.tvProspecto);
            tvProspecto.setText(item.getNombreProspecto());
            tvProspecto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(abrirSummary){
                        // Opens the prospect search summary with request code 1.
                        requestLinkSummary(item.getIdProspecto());
                    }else{
                        alerta();
                    }
                }
            });

            //titulo Actividad Tipo
            TextView tvTipoActividad=(TextView)v.findViewById(R.id.tvTipoActividad);
            tvTipoActividad.setText(item.getNombreTipoActividad());

            //titulo Actividad detalle
            TextView tvTipoActividadDetalle=(TextView)v.findViewById(R.id.tvTipoActividadDetalle);
            tvTipoActividadDetalle.setText(item.getNombreTipoActividadDetalle());

            //titulo Programada
            SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm");
            TextView tvProgramada=(TextView)v.findViewById(R.id.tvProgramada);
            // Shows day-month-year with 24-hour time. The Intents built below use a year-first
            // format instead.
            tvProgramada.setText(sdf.format(item.getProgramada()));




            // Button priority is duplicados, then digitalizar, then reprogramar/cumplir. Only
            // reprogramar combined with cumplir uses both buttons; every other case clears btn2.
            // When none of the flags is set, both buttons are cleared.
            if(item.isBtnDuplicados()){
                btn1.setImageResource(R.drawable.duplicated);
                // A locked button keeps its click listener, but a disabled view does not deliver
                // clicks, so the action is blocked all the same.
                statusIconosBnt1(abrirSummary,item.getIdProspecto());

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBtnDuplicados(item.getIdProspecto());
                    }
                });

                // btn2 is cleared here so a recycled row cannot keep a second action from its
                // previous item.
                btn2.setImageDrawable(null);
                btn2.setOnClickListener(null);
            }else{

                if(item.isBtnDigitalizar()){
                    btn1.setImageResource(R.drawable.docs);
                    statusIconosBnt1(abrirSummary,item.getIdProspecto());

                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestBtnDigitalizar(item);
                        }
                    });

                    btn2.setImageDrawable(null);
                    btn2.setOnClickListener(null);

                }else{

                    if(item.isBtnReprogramar()){
                        if(item.isBtnCumplir()){
                            // With both flags set, cumplir moves to btn1 with the ok icon. When
                            // cumplir stands alone it uses the accept icon, but the action is the
                            // same.
                            btn1.setImageResource(R.drawable.ok);
                            statusIconosBnt1(abrirSummary,item.getIdProspecto());

                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passes the final azul copy, because the isAzul field will
                                    // already hold a later row's value by the time of the click.
                                    requestBtnCumplir(item.getIdProspecto(), item.getIdSeguimiento(),azul);
                                }
                            });

                            btn2.setImageResource(R.drawable.reprogramar);
                            // btn2 gets the same lock state as btn1, because both use
                            // abrirSummary.
                            statusIconosBnt2(abrirSummary,item.getIdProspecto());

                            btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestBtnReprogramar(item.getIdProspecto(), item.getIdSeguimiento(),item.getBpm());
                                }
                            });


                        }else{
                            btn1.setImageResource(R.drawable.reprogramar);
                            statusIconosBnt1(abrirSummary,item.getIdProspecto());

                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestBtnReprogramar(item.getIdProspecto(), item.getIdSeguimiento(),item.getBpm());
                                }
                            });

                            btn2.setImageDrawable(null);
                            btn2.setOnClickListener(null);
                        }
                    }else{
                        if(item.isBtnCumplir()){
                            btn1.setImageResource(R.drawable.accept);

                            statusIconosBnt1(abrirSummary,item.getIdProspecto());

                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestBtnCumplir(item.getIdProspecto(), item.getIdSeguimiento(),azul);
                                }
                            });

                            btn2.setImageDrawable(null);
                            btn2.setOnClickListener(null);

                        }else{
                            // With no action flags set, no lock method is called, because neither
                            // button shows an image.
                            btn1.setImageDrawable(null);
                            btn1.setOnClickListener(null);
                            btn2.setImageDrawable(null);
                            btn2.setOnClickListener(null);
                        }
                    }
                }
            }
        }
        return v;
    }

    /**
     * When summaries are locked, this disables the button and greys it with a filter; otherwise it
     * enables it and clears the filter, which a recycled row may still hold. It always returns
     * false, and idProspecto is not read.
     */
    private boolean statusIconosBnt1(boolean canOpenSummary, String idProspecto){
        if(!canOpenSummary){
            btn1.setEnabled(false);
            btn1.clearColorFilter();
            btn1.setColorFilter(Color.parseColor("#737373"));
            return false;
        }
        btn1.setEnabled(true);
        btn1.clearColorFilter();
        return false;
    }

    /**
     * Same as statusIconosBnt1, but applied to btn2. It always returns false, and idProspecto is
     * not read.
     */
    private boolean statusIconosBnt2(boolean canOpenSummary, String idProspecto){
        if(!canOpenSummary){
            btn2.setEnabled(false);
            btn2.clearColorFilter();
            btn2.setColorFilter(Color.parseColor("#737373"));
            return false;
        }
        btn2.setEnabled(true);
        btn2.clearColorFilter();
        return false;
    }

    /**
     * Takes the five characters at positions 5 to 9 of idTipoAct and looks up a drawable named "i"
     * plus them; three codes share the i00003 drawable. Example: if those characters are "00013",
     * the name becomes i00003. idTipoAct must be non-null and at least 10 characters long, or
     * substring throws.
     */
    private void setIconDrawable(ImageView v, String idTipoAct){

        // getIdentifier resolves the name in this app's package and returns 0 when no drawable has
        // that name.
        int id=this.getContext().getResources().getIdentifier("i"+idTipoAct.substring(5,10), "drawable", this.getContext().getPackageName());
        if(idTipoAct.substring(5,10).equals("00008")||idTipoAct.substring(5,10).equals("00013")||idTipoAct.substring(5,10).equals("00011"))
            id=this.getContext().getResources().getIdentifier("i00003", "drawable", this.getContext().getPackageName());

        v.setImageResource(id);
    }

    /**
     * Opens the prospect summary with request code 1, so the host's onActivityResult receives the
     * result.
     */
    private void requestLinkSummary(String idProspecto){
        Intent i=new Intent(getContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
        i.putExtra("idProspecto", idProspecto);
        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
    }

    /**
     * Opens the duplicates screen for the prospect with request code 1.
     */
    private void requestBtnDuplicados(String idProspecto){
        Intent i=new Intent(getContext(), CALDEDEXMobileDuplicadosActivity.class);
        i.putExtra("idProspecto", idProspecto);
        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
    }

    /**
     * Three paths. Blue rows book a demo for the host's selected date and slot. Otherwise the
     * flutter flag picks the native view or the call screen. Only the blue path reads
     * agendaDemoBox and the demo-activity getters.
     */
    private void requestBtnCumplir(String idProspecto, String idSeguimiento, boolean isAzul){

        // isAzul is true only when agendaDemoBox was non-null at bind time, so the demo-activity
        // casts and agendaDemoBox are valid here.
        if(isAzul){

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Intent i= new Intent(getContext(), CALDEDEXMobileDemoSummaryActivity.class);
            Calendar c=Calendar.getInstance();
            // Calendar months are zero-based, so a selected month of 3 becomes index 2. Seconds
            // are set to 0. Milliseconds keep their current value, which the minute-level format
            // below drops.
            c.set(((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedYear(),((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedMes()-1,((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedDia(),agendaDemoBox.getaHora(),agendaDemoBox.getaMinInicio(),0);

            // Prospect details go along only when the host is scheduling for a specific prospect.
            if(((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdProspecto()!=null){
                i.putExtra("idProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdProspecto());
                i.putExtra("nombreProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getNombreProspecto());
                i.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getTipo());
                i.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdTarea());
                i.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdSeguimiento());
                i.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdComponente());
            }

            // Uses a year-first format with minutes, for example 2024-03-05 14:30. That is a
            // different order from the card's display.
            i.putExtra("programada", sdf.format(c.getTime()));
            i.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedAutoDemo().getVin());
            // Status "B" marks this as a new booking. The occupied-slot path in
            // processHorarioSelect sends V, R or A instead.
            i.putExtra("status", "B");
            i.putExtra("idEjecutivoFilter", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getCurrentEjecutivo());
            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
        }else{
            // Only IdProspecto and IdSeguimiento carry values; all other argument keys are sent as
            // empty strings.
            if(flutter){
                Map<String, String> arguments=new HashMap<String, String>();
                arguments.put("IdProspecto",idProspecto);
                arguments.put("Prospecto","");
                arguments.put("IdSeguimiento",idSeguimiento);
                arguments.put("Programada","");
                arguments.put("PosibilidadCierre","");
                arguments.put("TipoActividadDetalle","");
                arguments.put("Correo","");
                arguments.put("CorreoOficina","");
                arguments.put("Telefono1","");
                arguments.put("Telefono2","");
                arguments.put("Telefono3","");
                arguments.put("Telefono4","");
                arguments.put("Telefono5","");

                Intent i= new Intent(getContext(), NativeViewActivity.class);
                // HashMap is Serializable. The cast selects the putExtra(String, Serializable)
                // overload.
                i.putExtra("arguments",(Serializable) arguments);
                i.putExtra("IdProspecto",idProspecto);
                i.putExtra("IdSeguimiento",idSeguimiento);
                i.putExtra("methods","openCumplirSeguimiento");
                ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
            }else{
                // Starts the call screen with an empty number. telefonia comes from the host's
                // isValidLlamada.
                Intent i= new Intent(getContext(), CALDEDEXMobileLlamadaActivity.class);
                i.putExtra("idProspecto", idProspecto);
                i.putExtra("idSeguimiento", idSeguimiento);
                i.putExtra("numero", "");
                boolean tel=((CALDEDEXThemeActivity)this.getContext()).isValidLlamada();
                i.putExtra("telefonia", tel);
                i.putExtra("Status", "0");
                i.putExtra("summary", "1");
                ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
            }
        }
    }

    private void alerta(){

        // The dialog is built by the host. Its only button just dismisses it.
        AlertDialog.Builder adb=((CALDEDEXCommonActivity)getContext()).showAlertDialog("Horario no disponible", "Ya existe una demostracion en esa fecha.");
        adb.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Looks up pending documents for the prospect, filtered by the current executive and by a
     * Cumplida value equal to that fixed date. More than one row opens the full list. A single
     * row is read directly, and an empty table opens nothing.
     */
    private void requestBtnDigitalizar(final DetalleAgenda agenda){
        // Builds a read request through the host, which is also the context passed in.
        XMLService xmls=((CALDEDEXCommonActivity)getContext()).initXMLService((CALDEDEXCommonActivity)getContext(),"read.xml", true);
        xmls.initTable("DocumentosPendientesDeDigitalizar",
                new XmlTableFilter("IdProspecto", agenda.getIdProspecto()),
                new XmlTableFilter("Cumplida","1900-01-01 00:00:00.0"),
                new XmlTableFilter("IdEjecutivo",((ManagerAgenda)getContext()).getCurrentEjecutivo()));

        xmls.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                // Only the first table of the response is read.
                XmlObject.XmlTable rows=xmlObject.getTables().get(0);
                // Example: two or more rows open the list screen for the prospect. Exactly one row
                // opens that document directly. Zero rows start nothing, and the progress dialog
                // is still dismissed first.
                if(rows.getRows().size()>1){
                    Intent i=new Intent(getContext(), CALDEDEXMobileDigitalizarActivity.class);
                    i.putExtra("idProspecto", agenda.getIdProspecto());
                    ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
                }else if(rows.getRows().size()>0){
                    // Columns are read by position: 0 id, 1 name, 3 placas, 4 empresa, 5 vin, 8
                    // idSeguimiento. The code depends on the response keeping that column order.
                    XmlRow row=rows.getRows().get(0);
                    // The prospect id comes from the response row, not from the agenda item.
                    String idProspecto= row.getEntry().get(0).getValue();
                    String nombre=row.getEntry().get(1).getValue();
                    String vin=row.getEntry().get(5).getValue();
                    String placas=row.getEntry().get(3).getValue();
                    String empresa=row.getEntry().get(4).getValue();
                    String idSeguimiento=row.getEntry().get(8).getValue();

                    ProspectoItem item=new ProspectoItem(idProspecto, nombre, vin, placas, empresa, idSeguimiento);
                    Intent i=new Intent(getContext(), CALDEDEXMobileDigitalizarProspectoActivity.class);
                    i.putExtra("prospecto", item);
                    ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
                }
            }

            @Override
            public void onFailedRequest(String msj) {
                // When the alert reports the connection is back, the whole request is rebuilt and
                // sent again for the same agenda item.
                CALDEDEXFailedAlert alert=new CALDEDEXFailedAlert(msj);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBtnDigitalizar(agenda);
                    }
                });
                alert.generate(getContext());
            }

            // Left empty. Only the XmlObject overload acts on results.
            @Override
            public void onSuccessfulRequest() {

            }
        });

        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Cargando prospectos, espere un momento...");
        // Runs only after the listener and the progress dialog are in place, so the callbacks can
        // dismiss the dialog.
        xmls.execute();

        // Logs the request XML after execution has started.
        Log.i(TAG, "<-- XML Digitalizar Link -->");
        Log.i(TAG, xmls.getXml());
    }

    /**
     * Collects the labelled, non-empty phone slots 0 to 4 of the item in slot order. Slot 1 is
     * checked with "".equals, so a null there is skipped like an empty string. The other slots
     * call equals on the value itself and need it non-null.
     */
    private void cargarCampos(DetalleAgenda item){
        telefonos=new ArrayList<Telefono>();

            if(!item.getTvTel0().equals("")){
                Telefono telF0=new Telefono(item.getTvLabelTel0(), item.getTvTel0());
                telefonos.add(telF0);
            }
            if(!"".equals(item.getTvTel1())){
                Telefono telF0=new Telefono(item.getTvLabelTel1(), item.getTvTel1());
                telefonos.add(telF0);
            }
            if(!item.getTvTel2().equals("")){
                Telefono telF0=new Telefono(item.getTvLabelTel2(), item.getTvTel2());
                telefonos.add(telF0);
            }
            if(!item.getTvTel3().equals("")){
                Telefono telF0=new Telefono(item.getTvLabelTel3(), item.getTvTel3());
                telefonos.add(telF0);
            }
            if(!item.getTvTel4().equals("")){
                Telefono telF0=new Telefono(item.getTvLabelTel4(), item.getTvTel4());
                telefonos.add(telF0);
            }

    }

    /**
     * The native path sends Bpm and uses request code 99, so results can be told apart from code
     * 1. The classic path opens the follow-up screen in reprogram mode and does not send bpm.
     */
    private void requestBtnReprogramar(String idProspecto, String idSeguimiento, String bpm){
        if(flutter){
            Map<String, String> arguments=new HashMap<String, String>();
            arguments.put("IdProspecto",idProspecto);
            arguments.put("IdSeguimiento",idSeguimiento);
            arguments.put("Bpm",bpm);

            Intent i =new Intent(this.getContext(),NativeViewActivity.class);
            i.putExtra("arguments",(Serializable) arguments);
            i.putExtra("IdProspecto",idProspecto);
            i.putExtra("IdSeguimiento",idSeguimiento);
            i.putExtra("methods","openReprogramar");
            ((CALDEDEXCommonActivity)this.getContext()).startActivityForResult(i,99);
        }else{
            Intent i =new Intent(this.getContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
            i.putExtra("idProspecto", idProspecto);
            i.putExtra("idSeguimiento", idSeguimiento);
            i.putExtra("reprogramar", true);
            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
        }
    }

    /**
     * Decides what a card tap does from the first demo entry. A yellow slot is refused. A green,
     * red or blue slot opens that demo's summary unless it belongs to another prospect. A free
     * slot is booked if allowed. With an empty list, a booking opens without checks. It returns
     * true on every path.
     */
    private boolean processHorarioSelect(){

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");


        if(agendaDemoBox!=null){
            if(agendaDemoBox.getListaAgendaDemo().size()>0){
                DetalleAgendaDemo detalle=agendaDemoBox.getListaAgendaDemo().get(0);
                // Yellow is refused whatever the prospect.
                if(detalle.isAmarillo()){
                    AlertDialog.Builder adb=((CALDEDEXCommonActivity)this.getContext()).showAlertDialog("Horario no disponible", "El horario actual ya se encuentra reservado");
                    adb.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    adb.show();
                }else {
                    // horario ocupado: solo se abre si la demo es del mismo prospecto
                    if(detalle.isVerde()||detalle.isRojo()||detalle.isAzul()){

                        // With no host prospect, any green, red or blue slot opens without an
                        // ownership check.
                        if(((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdProspecto()!=null){
                            if(!((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdProspecto().equals(detalle.getIdProspecto())){

                                AlertDialog.Builder adb=((CALDEDEXCommonActivity)getContext()).showAlertDialog("Horario no disponible", "El horario actual ya se encuentra reservado");
                                adb.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                adb.show();
                                return true;
                            }
                        }


                        Intent i = new Intent(this.getContext(), CALDEDEXMobileDemoSummaryActivity.class);
                        // The time comes from the demo entry itself, not from the host's selected
                        // date.
                        i.putExtra("programada",sdf.format(detalle.getProgramada()));
                        i.putExtra("vin",((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedAutoDemo().getVin() );
                        i.putExtra("idProspectoDemo", detalle.getIdProspecto());
                        // Green is checked first, then red, and anything else in this branch sends
                        // A for blue. An entry flagged both green and red therefore sends V.
                        i.putExtra("status", detalle.isVerde()?"V":detalle.isRojo()?"R":"A");
                        ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
                    }else {
                        // A slot with none of the four colours. The constructor flag alone decides
                        // between booking and alerta.
                        if(canOpenSummary) {
                            Intent i = new Intent(this.getContext(), CALDEDEXMobileDemoSummaryActivity.class);
                            Calendar c=Calendar.getInstance();
                            c.set(((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedYear(),((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedMes()-1,((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedDia(),agendaDemoBox.getaHora(),agendaDemoBox.getaMinInicio(),0);

                            if(((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdProspecto()!=null){
                                i.putExtra("idProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdProspecto());
                                i.putExtra("nombreProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getNombreProspecto());
                                i.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getTipo());
                                i.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdTarea());
                                i.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdSeguimiento());
                                i.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdComponente());
                            }

                            i.putExtra("programada", sdf.format(c.getTime()));
                            i.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedAutoDemo().getVin());
                            i.putExtra("status", "B");
                            i.putExtra("idEjecutivoFilter", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getCurrentEjecutivo());
                            ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
                        }else{
                            alerta();
                        }

                    }
                }
            }else{
                // An empty demo list books the slot without checking canOpenSummary. Otherwise it
                // sends the same extras as the free-slot branch.
                Intent i= new Intent(this.getContext(), CALDEDEXMobileDemoSummaryActivity.class);
                Calendar c=Calendar.getInstance();
                c.set(((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedYear(),((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedMes()-1,((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedDia(),agendaDemoBox.getaHora(),agendaDemoBox.getaMinInicio(),0);

                if(((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdProspecto()!=null){
                    i.putExtra("idProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdProspecto());
                    i.putExtra("nombreProspecto", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getNombreProspecto());
                    i.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getTipo());
                    i.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdTarea());
                    i.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdSeguimiento());
                    i.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)this.getContext()).getIdComponente());
                }

                i.putExtra("programada", sdf.format(c.getTime()));
                i.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getSelectedAutoDemo().getVin());
                i.putExtra("status", "B");
                i.putExtra("idEjecutivoFilter", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getCurrentEjecutivo());
                ((CALDEDEXCommonActivity)getContext()).startActivityForResult(i, 1);
            }
        }
        // Also reached when agendaDemoBox is null, in which case the tap does nothing.
        return true;
    }
}
