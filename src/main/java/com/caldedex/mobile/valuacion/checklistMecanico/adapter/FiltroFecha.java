/*
 * Shows a filter dialog for the mechanical-checklist valuation list. It has a status spinner, a
 * start and end date range, and an optional advanced section with cascading brand, model, car,
 * version and colour spinners plus VIN, name, plates and a commercial classification.
 * onCreateDialog reads the session, binds the views, then fires XML read requests whose callbacks
 * fill the spinners; each pick in the cascade resets or loads the next level through another
 * request, and the session flags HabilitarSeminuevos and HabilitarMultimarca decide the cascade
 * order and which tables are asked for. Every spinner list keeps a placeholder at position 0, so
 * each list index is the spinner position minus one. On Aplicar the range is checked against the
 * session's DiasConsultaReporte and, if allowed, all values go to the host activity through
 * DialogListener.
 */
package com.caldedex.mobile.valuacion.checklistMecanico.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.RadioRegular;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also handles the clicks of both date buttons and the advanced toggle. The host must be a
 * DialogListener, a GlobalActivity for the spinner adapters and a common activity for the session
 * and XML services.
 */
public class FiltroFecha extends DialogFragment implements View.OnClickListener{

    /**
     * Callback to the host with the applied filter. fi and ff are the start and end dates as
     * yyyy-MM-dd, fi1 and fi2 are the same dates as dd-MM-yyyy, and status is the status spinner
     * position. The id arguments are null when nothing was stored or when the advanced section is
     * hidden.
     */
    public interface DialogListener{
        void onDialogPositiveClick(FiltroFecha filtroFecha, int status, String fi, String ff, String fi1, String fi2, String idMarcaS,String idModeloS,String idAutoS,String idVersion,String Vin,String idColor,String nombre,String Placas,String Comercial);
    }

    /**
     * The listener receives the position (0 to 2) in this array, not its text.
     */
    String[] statusArray = {"(Todas)","Pendientes de valuación","Valuaciones en proceso"};

    Spinner status;
    /**
     * Captured once when the views are bound, so both date pickers open on this date rather than
     * on the text in the fields.
     */
    Calendar newCalendar;
    private DatePickerDialog toDatePickerDialog;

    EditText etFiltroFin;
    EditText etFiltroInicio;
    EditText etNombre,etPlacas;

    LinearLayout divFiltroAvanzado;
    LinearLayout btnFiltroInicio;
    LinearLayout btnFiltroFin;

    /**
     * These values are filled on apply and persist across presses of Aplicar, so a spinner left on
     * its placeholder keeps whatever an earlier press stored, or null if nothing was stored.
     */
    String idMarca;
    String idmodelo;
    String idAuto;
    String idProducto;
    String idColor;
    String clasif;

    Spinner spMarcasFiltro;
    Spinner spModeloF;
    Spinner spAutoF;
    Spinner spVersionF;
    Spinner spColorF;

    RadioRegular rdbTodos;
    RadioRegular rdbComercial;
    RadioRegular rdbNoComercial;

    ImageView bntFiltroA;
    EditText edtVin;
    TextView tvMarca;

    /**
     * Whole days between start and end, recomputed on each apply.
     */
    int dias = 0;

    private DatePickerDialog DatePickerDialog;
    DialogListener mListener;

    /**
     * Single-item placeholder list used to reset a spinner; a downstream spinner holds only this
     * until its request answers.
     */
    String[] arrayInicial = new String[]{"(SELECCIONAR)"};
    private List<Marcas> listaMarcas;

    /**
     * marca, modelo, auto and version hold a pending spinner position. Each cargar method applies
     * it once after loading and then clears it; null means no selection is forced.
     */
    private Integer marca;
    private List<Modelos> listaModelos;
    private Integer modelo;
    private List<Autos> listaAutos;
    private Integer auto;

    private List<Productos> listaVersiones;
    private Integer version;

    private List<Colores> listaColores;
    /**
     * Session values from the host, read by every request for its flags and ids and by apply for
     * the day limit.
     */
    DatosDeSesion sesion;

    /**
     * Mirrors whether the advanced section is shown. It starts true, is flipped by the toggle
     * button, and on apply decides between reading and clearing the advanced values.
     */
    boolean filtroavanzado = true;

    /**
     * Binds the listener before the dialog exists so Aplicar can call it. A host that is not a
     * DialogListener fails here with a ClassCastException carrying a message, instead of failing
     * later on apply.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    //Generando objeto para el filtro
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built as an AlertDialog with the custom layout, so Aplicar and Cancelar are builder
        // buttons, and pressing either closes the dialog after its handler runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.filtrofechachecklist, null);

        // The session has to be read before inicializarViews and the requests, because they all
        // read flags and ids from it. The context must be a CALDEDEXCommonActivity.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();

        // Views must exist before any request starts, because the request callbacks write into the
        // spinners.
        inicializarViews(view);

        // Loads the first cascade level: brands, or cars directly, depending on the session flags.
        requestCamposFiltroAvanzado(getContext());




        // Colours are requested once here, filtered by the session's brand and an empty product,
        // and are not reloaded when the cascade changes.
        requestColores(getContext(),sesion.getValue("IdMarca"),"");


        // The default range is the last 30 days: start is today minus 30 and end is today minus 0,
        // both as dd-MM-yyyy (format 0), the pattern the apply handler parses.
        etFiltroInicio.setText(restarDiasFecha(getFechaActual(),30,0));
        etFiltroFin.setText(restarDiasFecha(getFechaActual(),0,0));


        //Obtener o generar los elementos a utilizar en la vista
        builder.setView(view).setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                System.out.println("Estatus dialog" + status.getSelectedItemPosition());
                // Both fields are parsed with the pattern they are written in. Text not in
                // dd-MM-yyyy throws ParseException, which the catch at the end only prints, so the
                // listener is not called.
                String inputPattern = "dd-MM-yyyy";

                SimpleDateFormat dateFormat = new SimpleDateFormat(inputPattern);

                try{
                    Date date1 = dateFormat.parse(etFiltroInicio.getText().toString());
                    Date date2 = dateFormat.parse(etFiltroFin.getText().toString());

                    String inputPattern2 = "dd-MM-yyyy";



                    // The start is parsed again to produce the yyyy-MM-dd form sent as fi.
                    DateFormat  dff = new SimpleDateFormat(inputPattern2);
                    Date ff = dff.parse(etFiltroInicio.getText().toString());

                    String outputPattern2 = "yyyy-MM-dd";
                    DateFormat dem = new SimpleDateFormat(outputPattern2);
                    String outputDate = dem.format(ff);


                    DateFormat  dff2 = new SimpleDateFormat(inputPattern2);
                    Date ff2 = dff2.parse(etFiltroFin.getText().toString());

                    String outputDate2 = dem.format(ff2);

                    // Formatting back with dd-MM-yyyy normalises typed text, such as a day or
                    // month without its leading zero, before it is sent as fi1 and fi2.
                    String inicioT = dff.format(ff);

                    String finT = dff.format(ff2);



                    // Span in whole days by integer division of the millisecond gap. With the
                    // default range the start is 30 days before the end, so dias is 30. An end
                    // before the start gives a negative count.
                    long diffInMillisec = date2.getTime() - date1.getTime();

                    dias  = (int) (diffInMillisec / (24 * 60 * 60 * 1000));
                    System.out.println("Dias calculados " + dias);
                    
                    // The check is inclusive against the session limit parsed as an int: with a
                    // limit of 30 the default range passes and 31 days does not. A non-numeric
                    // limit throws NumberFormatException, which the ParseException catch does not
                    // handle.
                    if(dias <= Integer.parseInt(sesion.getValue("DiasConsultaReporte"))){
                        // Spinners are read only when the advanced section is shown. Each position
                        // is shifted by one to skip the placeholder, so position 3 reads list
                        // index 2.
                        if(filtroavanzado){
                            if(spMarcasFiltro.getSelectedItemPosition() >  0){
                                idMarca = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() -1).getIdMarca();
                            }
                            if(spModeloF.getSelectedItemPosition() >  0){
                                // Models carry no separate id, so the Modelo value itself is what
                                // is sent.
                                idmodelo = listaModelos.get(spModeloF.getSelectedItemPosition() -1).getModelo();
                            }
                            if(spAutoF.getSelectedItemPosition() >  0){
                                idAuto = listaAutos.get(spAutoF.getSelectedItemPosition() -1).getIdAuto();
                            }
                            if(spVersionF.getSelectedItemPosition() >  0){
                                idProducto = listaVersiones.get(spVersionF.getSelectedItemPosition() -1).getIdProducto();
                            }
                            if(spVersionF.getSelectedItemPosition() >  0){
                                idProducto = listaVersiones.get(spVersionF.getSelectedItemPosition() -1).getIdProducto();
                            }
                            if(spColorF.getSelectedItemPosition() >  0){
                                idColor = listaColores.get(spColorF.getSelectedItemPosition() -1).getIdColor();
                            }
                            if(rdbComercial.isChecked()){
                                clasif = "1";
                            }
                            if(rdbNoComercial.isChecked()){
                                clasif = "0";
                            }
                        }else{
                            // With the advanced section hidden, the text fields are emptied so the
                            // listener gets empty strings for VIN, name and plates, and every id
                            // and clasif become null. The emptied fields stay empty if the section
                            // is shown again.
                            etNombre.setText("");
                            etPlacas.setText("");
                            edtVin.setText("");
                            idMarca = null;
                            idmodelo = null;
                            idAuto = null;
                            idProducto = null;
                            idColor = null;
                            clasif = null;


                        }
                        //El listener para la pantalla contenedora utiliza el elemento y los datos obtenidos del mismo
                        mListener.onDialogPositiveClick(FiltroFecha.this, status.getSelectedItemPosition(), outputDate, outputDate2,inicioT,finT,idMarca,idmodelo,idAuto,idProducto,edtVin.getText().toString(),idColor,etNombre.getText().toString(),etPlacas.getText().toString(),clasif);
                    }else {
                        // Out of range: this dialog is cancelled and a separate alert shows the
                        // session's limit; no filter is sent.
                        dialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Rango no permitido");
                        builder.setMessage("El rango permitido es menor a " + sesion.getValue("DiasConsultaReporte") + " días ");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder.create().show();

                    }




                } catch (ParseException e) {
                    e.printStackTrace();
                }



            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelar only closes the dialog; the listener is not called.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();

        return alert; //AlertDialog sirve el filtro, se ejecuta en la pantalla contenedora
    }


    //restar dias a una fecha

    public String restarDiasFecha(Date fecha, int dias, int format) {
        // Subtracts dias on a Calendar, so the result rolls across month and year edges, and a
        // negative dias moves forward. Format 0 gives dd-MM-yyyy and any other value gives
        // yyyy-MM-dd; for example, today with dias 30 and format 0 yields the date 30 days back as
        // dd-MM-yyyy.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, -dias);

        SimpleDateFormat simpleDateFormat;
        if (format == 0) {
            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return simpleDateFormat.format(calendar.getTime());
    }

    //obtener fecha actual

    public static Date getFechaActual() {
        // Includes the time of day; restarDiasFecha keeps it through the subtraction, but both
        // output patterns drop it.
        return new Date();

    }


    //Estableciendo elementos para el filtro implementados en el layout de esta clase.
    private void inicializarViews(View view) {

        // Must run after sesion is set, since the layout changes at the end read its flags.
        etNombre = view.findViewById(R.id.etNombre);
        etPlacas = view.findViewById(R.id.etPlacas);
        rdbTodos = view.findViewById(R.id.rdbTodos);
        rdbComercial = view.findViewById(R.id.rdbComercial);
        rdbNoComercial = view.findViewById(R.id.rdbNoComercial);
        spColorF = view.findViewById(R.id.spColorF);

        tvMarca =view.findViewById(R.id.tvMarca);


        // Picker start date, fixed at the moment the dialog is built.
        newCalendar = Calendar.getInstance();

        status = view.findViewById(R.id.spinner);
        etFiltroFin = view.findViewById(R.id.etFiltroFin);
        etFiltroInicio = view.findViewById(R.id.etFiltroInicio);
        bntFiltroA = view.findViewById(R.id.bntFiltroA);
        divFiltroAvanzado = view.findViewById(R.id.divFiltroAvanzado);
        spMarcasFiltro = view.findViewById(R.id.spMarcasFiltro);
        btnFiltroInicio = view.findViewById(R.id.btnFiltroInicio);
        btnFiltroFin = view.findViewById(R.id.btnFiltroFin);
        edtVin = view.findViewById(R.id.edtVin);
        spAutoF = view.findViewById(R.id.spAutoF);
        spModeloF = view.findViewById(R.id.spModeloF);
        spVersionF = view.findViewById(R.id.spVersionF);

        // The fragment handles the toggle and both date buttons; onClick tells them apart by view
        // id.
        bntFiltroA.setOnClickListener(this);
        btnFiltroFin.setOnClickListener(this);
        btnFiltroInicio.setOnClickListener(this);



        // Adapters come from the host cast to GlobalActivity, so the context must be one as well
        // as a common activity.
        status.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), statusArray));

        //Autos,Marcas,Color,etc.
        spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        // Every cascade spinner starts with only the placeholder until its data arrives.
        spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spColorF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));


        // With HabilitarSeminuevos on, the cascade is brand, model, car, version, so the car and
        // model blocks swap rows to show model before car. Each child is removed before being
        // added to the other row, because a view can have only one parent.
        if(sesion.getValue("HabilitarSeminuevos").equals("1")){
            LinearLayout dvAutoModelo1 = (LinearLayout) view.findViewById(R.id.divAutoModelo1);
            LinearLayout dvAutoModelo2 = (LinearLayout) view.findViewById(R.id.divAutoModelo2);
            LinearLayout dv1 = (LinearLayout) view.findViewById(R.id.divAuto);
            LinearLayout dv2 = (LinearLayout) view.findViewById(R.id.divModelo);
            dvAutoModelo1.removeView(dv1);
            dvAutoModelo2.removeView(dv2);
            dvAutoModelo1.addView(dv2);
            dvAutoModelo2.addView(dv1);

        }


        //Oculta la opcion de Multimarca
        if(sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0")){
            // Both flags off means a single-brand setup: the brand picker and its label are
            // hidden, and cars load directly for the session's brand.
            spMarcasFiltro.setVisibility(View.GONE);
            tvMarca.setVisibility(View.GONE);
        }
    }




    //marcas//modelo//autos//versiones//colores

    public void requestCamposFiltroAvanzado(final Context context) {

        // Asks read.xml for the first cascade level; the response arrives in the listener set
        // below.
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context; //commonactivity = los servicios heredados
        XMLService xmlService = activity.initXMLService(activity, "read.xml", true);

        XmlTableFilter xmlfiltro = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        // Brands are listed when either flag is on, filtered by both flags, the distributor and
        // the country. Otherwise the cars for the session value under idMarca and the country are
        // listed, skipping the brand level.
        if(sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1") ){
            xmlService.initTable("MarcasAux",
                    new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")),
                    xmlfiltro,
                    new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")));
        }else{
            xmlService.initTable("AutosAux",new XmlTableFilter("IdMarca", sesion.getValue("idMarca")),xmlfiltro);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();

                // A response may carry several tables; each is routed by name, and names not
                // listed are ignored.
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "MarcasAux":
                                cargarMarcas(xmlObject.getTables().get(i),sesion);
                                break;
                            case "AutosAux":
                                cargarAutos(xmlObject.getTables().get(i),sesion);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String messageFromFailedConnection) {
                // On failure an alert is shown, and its retry sends the same request again with
                // the same context.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(messageFromFailedConnection);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposFiltroAvanzado(context);
                    }
                });
                alert.generate(context);
            }
        });

        // The progress dialog is shown before execute; in this class it is dismissed only in the
        // success callback.
        activity.initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();

        // The request XML is printed to standard output after execute.
        System.out.println("<-- XML Filtros -->");
        System.out.println(xmlService.getXml());
    }



    protected void cargarMarcas(XmlObject.XmlTable xm,DatosDeSesion sesion) {
        try {
            // A new list replaces the old brands so positions match the latest adapter. Each row
            // holds the id in its first entry and the name in its second.
            listaMarcas = new ArrayList<>();
            if(xm != null) {
                ArrayList<XmlRow> rows = xm.getRows();
                for(int i=0; i<rows.size(); i++) {

                    Marcas marcas = new Marcas();

                    marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue());
                    marcas.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(marcas);
                }
                if(listaMarcas!= null) {
                    // One longer than the list because position 0 holds the placeholder: three
                    // brands give a four-item spinner whose position p maps to index p-1.
                    String[] marcaArray = new String[listaMarcas.size() + 1];
                    marcaArray[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        marcaArray[i] = listaMarcas.get(i-1).getNombre();
                    }
                    spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), marcaArray));
                    spMarcasFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the placeholder, which also covers the initial
                            // selection a spinner reports after getting an adapter, so nothing is
                            // requested for it.
                            if (position != 0) {
                                String idMarca = listaMarcas.get(position - 1).getIdMarca();
                                // Models, cars and versions are reset to the placeholder before
                                // the new request, so choices from another brand stop being
                                // selectable.
                                spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
                                spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
                                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
                                // The next level follows the cascade order: models by brand in
                                // seminuevos mode, cars by brand otherwise.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")){

                                    //solicitar modelos
                                    requestModelos(null,idMarca,sesion);
                                }else{
                                    //solicitar autos
                                    requestAutos(idMarca,null,sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else{
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // A pending position is applied after the new adapter is set, then cleared so it
                // is used once.
                if (marca != null) {
                    spMarcasFiltro.setSelection(marca);
                    marca = null;
                }
            }
        } catch (Exception e) {
            // Any failure while reading rows or filling the spinner is only logged. The brand list
            // may be partly filled, and the spinner keeps its previous adapter.
            Log.e("E", " desync");
        }
    }

    //autos

    protected void cargarAutos(XmlObject.XmlTable xm, DatosDeSesion sesion) {
        try {
            // Same row layout as brands: id first, name second. Reached for the first level in
            // single-brand setups, and after a brand or model pick otherwise.
            listaAutos = new ArrayList<>();
            if(xm != null) {
                ArrayList<XmlRow> rows = xm.getRows();
                for(int i=0; i<rows.size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(rows.get(i).getEntry().get(0).getValue());
                    autos.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaAutos.add(autos);
                }
                if(listaAutos != null) {
                    String[] autoArray = new String[listaAutos.size() + 1];
                    autoArray[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        autoArray[i] = listaAutos.get(i-1).getNombre();
                    }
                    spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), autoArray));
                    spAutoF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {
                                String idAuto  = listaAutos.get(position - 1).getIdAuto();

                                // In seminuevos mode the car is the third level, so versions also
                                // need the chosen brand and model. Both spinners are past their
                                // placeholder here, because cars load in that mode only after a
                                // model pick. Otherwise, models are requested by car.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                    //solicitar versiones
                                    String idMarca  = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() -1).getIdMarca();
                                    String modelo  = listaModelos.get(spModeloF.getSelectedItemPosition() -1).getModelo();


                                    requestVersion(idAuto,idMarca,modelo,sesion);
                                }else{
                                    //solicitar modelos
                                    requestModelos(idAuto,null,sesion);
                                }


                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else{
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }

                // The same one-time pending position as for brands.
                if (auto != null) {
                    spAutoF.setSelection(auto);
                    auto = null;
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }


    //MODELOS

    private void requestModelos(final String idAuto,final String idMarca,final DatosDeSesion sesion) {

        // Models are read from ModelosProductosAux with both flags and either a car id (standard
        // cascade) or a brand id (seminuevos); the missing one is sent as an empty string.
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext(); //commonactivity = los servicios heredados
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity)getContext(), "read.xml", true);


        xmlService.initTable("ModelosProductosAux",new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto",idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca",idMarca != null ? idMarca: ""));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "ModelosProductosAux":
                                // The whole response is passed, and cargarModelos reads only its
                                // first table.
                                cargarModelos(xmlObject,sesion);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String messageFromFailedConnection) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(messageFromFailedConnection);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry repeats the request with the same car, brand and session.
                        requestModelos(idAuto,idMarca,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        System.out.println("<-- XML Modelos -->");
        System.out.println(xmlService.getXml());
    }

    protected void cargarModelos(XmlObject xm,DatosDeSesion sesion) {
        try {
            // The first entry is the model value, used both as the spinner label and as the value
            // sent on apply. The second entry, when present, is stored as the car id; a row with a
            // single entry gets an empty string.
            listaModelos = new ArrayList<>();
            if(xm != null) {
                ArrayList<XmlRow> rows = xm.getTables().get(0).getRows();
                for(int i=0; i<rows.size(); i++) {
                    Modelos modelos = new Modelos();
                    modelos.setModelo(rows.get(i).getEntry().get(0).getValue());
                    modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }
                if(listaModelos != null) {
                    String[] modeloArray = new String[listaModelos.size() + 1];
                    modeloArray[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        modeloArray[i] = listaModelos.get(i-1).getModelo();
                    }
                    spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), modeloArray));
                    spModeloF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {

                                // In seminuevos mode a model pick loads cars for the chosen brand
                                // and model. Otherwise it loads versions for the chosen car, which
                                // is past its placeholder because models load in that order only
                                // after a car pick.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                    //solicitar AUTOS
                                    String idMarca = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() -1).getIdMarca();
                                    String modelo = listaModelos.get(position -1).getModelo();

                                    requestAutos(idMarca,modelo,sesion);
                                }else{
                                    //solicitar VERSIONES
                                    String idAuto = listaAutos.get(spAutoF.getSelectedItemPosition() -1).getIdAuto();

                                    requestVersion(idAuto,null,null,sesion);
                                }



                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else{
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                if (modelo != null) {
                    spModeloF.setSelection(modelo);
                    modelo = null;
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }


    //solicitar autos

    private void requestAutos(final String idMarca,final String modelo,final DatosDeSesion sesion) {

        // Cars come from AutosAux, filtered by both flags, the brand and, in seminuevos mode, the
        // model; a null brand or model is sent as an empty string.
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext(); //commonactivity = los servicios heredados
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity)getContext(), "read.xml", true);


        xmlService.initTable("AutosAux",new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca",idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo",modelo != null ? modelo : ""));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "AutosAux":
                                // Only the first table of the response is loaded, whichever index
                                // matched the name.
                                cargarAutos(xmlObject.getTables().get(0),sesion);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String messageFromFailedConnection) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(messageFromFailedConnection);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry repeats the request with the same brand, model and session.
                        requestAutos(idMarca,modelo,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        System.out.println("<-- XML Autos -->");
        System.out.println(xmlService.getXml());
    }




    //versiones
    private void requestVersion(final String idAuto,final String idMarca,final String modelo,final DatosDeSesion sesion) {

        // Versions are read from ProductosAux by car, and in seminuevos mode also by brand and
        // model. The standard cascade passes null for both, which is sent as empty strings.
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext(); //commonactivity = los servicios heredados
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity)getContext(), "read.xml", true);


        xmlService.initTable("ProductosAux",new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto",idAuto != null ?  idAuto: ""),
                new XmlTableFilter("IdMarca",idMarca != null ?  idMarca : ""),
                new XmlTableFilter("Modelo",modelo != null ?  modelo : ""));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "ProductosAux":
                                // The whole response is passed, and cargarProductos reads only its
                                // first table.
                                cargarProductos(xmlObject);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String messageFromFailedConnection) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(messageFromFailedConnection);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto,idMarca,modelo,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        System.out.println("<-- XML Version -->");
        System.out.println(xmlService.getXml());
    }

    protected void cargarProductos(XmlObject xm) {
        try {
            // Versions are the last level, so this spinner gets no selection listener; its
            // position is read only when Aplicar is pressed.
            listaVersiones = new ArrayList<>();
            if(xm != null) {
                ArrayList<XmlRow> rows = xm.getTables().get(0).getRows();
                for(int i=0; i<rows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(rows.get(i).getEntry().get(0).getValue());
                    productos.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaVersiones.add(productos);
                }
                if(listaVersiones != null) {
                    String[] versionArray = new String[listaVersiones.size() + 1];
                    versionArray[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        versionArray[i] = listaVersiones.get(i-1).getNombre();
                    }
                    spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), versionArray));
                }else{
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // The same one-time pending position as for brands.
                if (version != null) {
                    spVersionF.setSelection(version);
                    version = null;
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }


    //solicitar colores
    private void requestColores(final Context context,final String idMarca,final String idProducto) {
        // Colours are read from ColoresAux by brand and product, with an empty colour id; this
        // request uses the context passed in rather than getContext().
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context; //commonactivity = los servicios heredados
        XMLService xmlService = activity.initXMLService(activity, "read.xml", true);
        xmlService.initTable("ColoresAux",
                new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdProducto",idProducto),
                new XmlTableFilter("IdColor",""),
                new XmlTableFilter("IdMarca",idMarca));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "ColoresAux":
                                cargarColores(xmlObject);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String messageFromFailedConnection) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(messageFromFailedConnection);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry repeats the request with the same context, brand and product.
                        requestColores(context,idMarca,idProducto);
                    }
                });
                alert.generate(context);
            }
        });
        activity.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        System.out.println("<-- XML Colores -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Not wrapped in a try like the other loaders, so a row with fewer than two entries throws out
     * of the success callback. Position p of the colour spinner maps to list index p-1 on apply.
     */
    protected void cargarColores(XmlObject xm) {
        listaColores = new ArrayList<>();
        if(xm != null) {
            ArrayList<XmlRow> rows = xm.getTables().get(0).getRows();
            for(int i=0; i<rows.size(); i++) {
                Colores colores = new Colores();
                colores.setIdColor(rows.get(i).getEntry().get(0).getValue());
                colores.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaColores.add(colores);
            }
            if(listaColores != null) {
                String[] colorArray = new String[listaColores.size() + 1];
                colorArray[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaColores.size() + 1; i++) {
                    colorArray[i] = listaColores.get(i-1).getNombre();
                }

                spColorF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), colorArray));
            }else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches on view id between the two date buttons and the advanced toggle.
        int id = v.getId();
        if (id == R.id.btnFiltroInicio) {
            // The picker opens at the date in newCalendar and writes the chosen day back as
            // dd-MM-yyyy (zero days subtracted, format 0), the pattern apply parses. monthOfYear
            // is zero-based, like the month Calendar.set expects.
            toDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);

                    etFiltroInicio.setText(restarDiasFecha(newDate.getTime(),0,0));
                }

            },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            toDatePickerDialog.show();

        } else if (id == R.id.btnFiltroFin) {
            // Same as the start picker but for the end field, kept in its own picker field.
            DatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    etFiltroFin.setText(restarDiasFecha(newDate.getTime(),0,0));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            DatePickerDialog.show();

        } else if (id == R.id.bntFiltroA) {

            // The toggle reads the section's current visibility, not the flag, and then sets the
            // flag to match. filtroavanzado starts true, which fits a section visible on open; if
            // the layout starts it hidden, the first press shows it and leaves the flag true.
            if(divFiltroAvanzado.getVisibility() == View.VISIBLE){
                // Hiding swaps the icon and makes apply clear the advanced values; showing it
                // again makes apply read the spinners and radios.
                bntFiltroA.setImageResource(R.drawable.filtroavanzado);
                divFiltroAvanzado.setVisibility(View.GONE);
                filtroavanzado = false;

            }else{
                filtroavanzado = true;
                bntFiltroA.setImageResource(R.drawable.filtroavanzado2);
                divFiltroAvanzado.setVisibility(View.VISIBLE);
            }
        }
    }
}
