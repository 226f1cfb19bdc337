/*
 * Collects the filter criteria for a valuation report (date range, status, brand, model, car,
 * version, color, VIN, name, plates and commercial class) and hands them back to the hosting
 * activity. onCreateDialog reads the session, binds the views, starts remote XML loads for brands
 * or cars and for colors, and fills the dates with the last 30 days. Each load fills a spinner
 * with a placeholder at index 0 followed by the rows. Choosing an item starts the request for the
 * next level, and the order of levels depends on the HabilitarSeminuevos flag. On Aplicar the date
 * span is checked against the session limit, the selections are copied into fields, and the
 * listener reads them through the getters.
 */
package com.caldedex.mobile.valuacion.checkListLegal.adapter;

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
import java.util.Locale;

/**
 * The host must implement DialogListener, extend CALDEDEXCommonActivity and be a GlobalActivity,
 * because the code casts its context to all three.
 */
public class FiltroFechasDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Labels for the status spinner, in the same order as nStatus, so the selected position
     * indexes both arrays. For example, position 3 shows "Toma Realizada" and sends id "4".
     */
    String[] statusArray
            = {
            "Total de valuaciones salicitades",
            "Pendientes de Valuación",
            "Valuaciones en Proceso",
            "Toma Realizada",
            "Propuestas Rechazadas por Cliente",
            "Valuaciones Canceladas por el Cliente",
            "Toma de Auto Declinada por la Agencia",
            "Propuestas en Negociacion",
            "Propuesta Primer Intento",
            "Propuesta Segundo Intento",
            "Propuesta Tercer Intento",
            "Propuesta Cuarto Intento",
            "Propuesta Quinto Intento",
            "Declina cliente por precio",
            "Propuesta aceptada por cliente"
    };
    /**
     * Status ids that line up with statusArray. Both arrays have 15 entries, and the first label
     * pairs with an empty id.
     */
    String[] nStatus
            = {
            "",
            "0",
            "3",
            "4",
            "5",
            "6",
            "8",
            "10",
            "101",
            "102",
            "103",
            "104",
            "105",
            "11",
            "12"
    };
    /**
     * Whole days between the start and end dates, recalculated on each Aplicar click.
     */
    int dias = 0;

    /**
     * Single placeholder entry, used to reset a spinner while its data has not loaded or after a
     * parent selection changes.
     */
    String[] arrayInicial = {"(SELECCIONAR)"};

    /**
     * statusBusqueda and idStatus stay null until the first accepted Aplicar. fInicio and fFin are
     * only read and written through their accessors.
     */
    private String statusBusqueda, fInicio, fFin, idStatus;
    /**
     * primerCampo is index 0 of every loaded spinner. Each filter id starts empty and is only
     * overwritten when its spinner has a position above 0, so otherwise it keeps its previous
     * value.
     */
    String primerCampo = "(SELECCIONAR)", idMarcaFiltro = "", idModeloFiltro = "", idAutoFiltro = "", idProductoFiltro = "";
    /**
     * Id of the brand chosen last in the brand spinner, passed to the model or car request.
     */
    String idMarca = "";
    EditText  edtVin;

    // Interfaz implementada por la activity padre
    DialogListener mListener;

    /**
     * fecha1 and fecha2 hold the accepted dates as dd-MM-yyyy. output1 and output2 hold the same
     * dates as yyyy-MM-dd.
     */
    String fecha1, fecha2;
    /**
     * The host gets this dialog instance back and pulls each filter value through the getters.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(FiltroFechasDialog dialog);

    }

    private static String tag = FiltroFechasDialog.class.getSimpleName();

    /**
     * status lists statusArray. The other spinners start with arrayInicial and are refilled when
     * their request answers.
     */
    Spinner spMarcasFiltro, spModeloF, spAutoF, spVersionF, status,spColorF;//status

    private EditText etFiltroInicio, etFiltroFin,etNombre, etPlacas;//fechas
    LinearLayout btnFiltroInicio, btnFiltroFin;//botones de fecha
    Calendar newCalendar;

    TextView tvMarca;

    String output1;
    String output2;

    /**
     * Date formatting and parsing use this locale, so the dd-MM-yyyy text in the fields matches
     * what the Aplicar handler parses.
     */
    private Locale locMEX = new Locale("es", "MX");//Locale de mexico para utilizar en el cambio de formato de fecha
    DatosDeSesion sesion;
    private List<Marcas> listaMarcas;
    /**
     * Optional positions to select again after a reload. When one is non-null, the matching cargar
     * method selects it once and then sets it back to null.
     */
    private Integer marca, modelo, auto, version;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    String modeloActual = "";
    ImageView bntFiltroA;
    LinearLayout divFiltroAvanzado;
    String vin="";
    String idColor="";
    /**
     * Only rdbComercial and rdbNoComercial are read. clasif becomes "1" or "0" from them and
     * otherwise keeps its earlier value, which starts as "".
     */
    RadioRegular rdbTodos,rdbComercial,rdbNoComercial;
    String nombreFiltro="",placasFiltro="",clasif="";


    /**
     * Keeps the host as mListener. If the host does not implement DialogListener, a
     * ClassCastException with a message is thrown, so the dialog is never shown to a host that
     * could not receive the result.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Instanciar objeto de activity que implementa la interfaz
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // La activity no implementa la interfaz
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Builds and shows the AlertDialog. The order matters: inflate the layout, read the session,
     * bind the views, then start the filter and color requests, whose callbacks write into views
     * that must already be bound. Finally the default dates are filled in and the buttons are set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Aqui se hacen instancias o referencias a objetos
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because the AlertDialog supplies the parent when the view is passed to
        // setView.
        final View view = inflater.inflate(R.layout.filtrofechachecklist, null);

        // The host context must be a CALDEDEXCommonActivity, and inicializarViews also casts it to
        // GlobalActivity. The session has to be assigned before inicializarViews because that
        // method reads session flags.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();


        dialogFiltro = new FiltroFechasDialog();
        inicializarViews(view);
        // Runs asynchronously. The placeholder adapters set in inicializarViews stay in place
        // until the response replaces them.
        requestCamposFiltroAvanzado(getContext());//requeriendo spinners de filtro

        // Loads the colors of the session brand with an empty product filter, so colors do not
        // depend on the version selected.
        requestColores(getContext(),sesion.getValue("IdMarca"),"");

        //Se refresca el rango de las fechas
        etFiltroInicio.setText(restarDiasFecha(getFechaActual(), 30, 0));
        // Start is today minus 30 days and end is today, both in dd-MM-yyyy because tipo is 0.
        // Parsed back at midnight, this range gives dias = 30, or 29 if a daylight-saving shift
        // that removes an hour falls inside it.
        etFiltroFin.setText(restarDiasFecha(getFechaActual(), 0, 0));


        //Armando elementos del dialog
        builder.setView(view)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {

                    // AlertDialog closes itself after a button click, so every path below runs
                    // with the filter dialog already dismissed.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(tag, "Estatus dialog " + status.getSelectedItem().toString());

                        //calculo para rango de fecha
                        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MM-yyyy", locMEX);

                        try {
                            // SimpleDateFormat is lenient by default, so out-of-range parts such
                            // as day 32 roll into the next month instead of failing. Text that
                            // does not match the pattern throws ParseException.
                            Date date1 = formatoFecha.parse(etFiltroInicio.getText().toString());
                            Date date2 = formatoFecha.parse(etFiltroFin.getText().toString());


                            // Parses the same text again with the same pattern, then converts it
                            // from day-month-year to year-month-day for output1 and output2.
                            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", locMEX);
                            Date date1toFormat = inputFormat.parse(etFiltroInicio.getText().toString());
                            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", locMEX);
                            output1 = outputFormat.format(date1toFormat);


                            Date date2toFormat = inputFormat.parse(etFiltroFin.getText().toString());


                            output2 = outputFormat.format(date2toFormat);


                            //SETEAR FECHAS PARA EL ACTIVITY PRINCIPAL
                            fecha1 = inputFormat.format(date1toFormat);
                            // Formatting the parsed dates again puts fecha1 and fecha2 in a
                            // standard form. For example, a typed day "5" comes back as "05", and
                            // lenient rollovers show the resulting real date.
                            fecha2 = inputFormat.format(date2toFormat);

                            //diferencia entre las 2 fechas en dias
                            long diff = date2.getTime() - date1.getTime();

                            // 24 * 60 * 60 * 1000 is 86,400,000 ms per day, and the integer
                            // division truncates. A span of 7 days and 23 hours therefore counts
                            // as 7. An end date before the start gives a negative count, which
                            // passes the limit check below.
                            dias = (int) (diff / (24 * 60 * 60 * 1000));

                            Log.i(tag, "Dias calculados " + dias);

                            // DiasConsultaReporte is parsed as an int. A non-numeric value throws
                            // NumberFormatException, which the ParseException handler does not
                            // catch. Inside this branch, each spinner position above 0 maps to
                            // list index position - 1 because index 0 holds the placeholder. For
                            // example, brand position 2 reads listaMarcas.get(1).
                            if (dias <= Integer.parseInt(sesion.getValue("DiasConsultaReporte"))) {

                                //filtros para consultas del reporte Checklist


                                //-------MARCA-------
                                if (spMarcasFiltro.getSelectedItemPosition() > 0)
                                    idMarcaFiltro = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() - 1).getIdMarca();
                                //------Mdoelos-------
                                if (spModeloF.getSelectedItemPosition() > 0)
                                    idModeloFiltro = listaModelos.get(spModeloF.getSelectedItemPosition() - 1).getModelo();
                                //-------Auto----
                                if (spAutoF.getSelectedItemPosition() > 0)
                                    idAutoFiltro = listaAutos.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto();
                                //-----Versión------
                                if (spVersionF.getSelectedItemPosition() > 0)
                                    idProductoFiltro = listaVersiones.get(spVersionF.getSelectedItemPosition() - 1).getIdProducto();
                                //Estatus
                                statusBusqueda = statusArray[status.getSelectedItemPosition()];//de acuerdo al lugar del array se le asigan el nombre para mostrar y el id
                                // The status position indexes both parallel arrays, giving the
                                // label shown to the user and the id used for the query.
                                idStatus = nStatus[status.getSelectedItemPosition()];

                                // The VIN is taken as typed, with no trimming or validation.
                                vin=edtVin.getText().toString();

                                // The color list may still hold placeholders if ColoresAux has not
                                // answered. In that case the position is 0 and idColor keeps its
                                // previous value.
                                if (spColorF.getSelectedItemPosition() > 0)
                                    idColor = listaColores.get(spColorF.getSelectedItemPosition() - 1).getIdColor();

                                // If both radios were checked, the later check would win. With
                                // none checked, clasif keeps its previous value.
                                if(rdbComercial.isChecked()){
                                    //solo comerial
                                    clasif="1";
                                }
                                if (rdbNoComercial.isChecked()){
                                    //Solo no comercial
                                    clasif="0";
                                }

                                nombreFiltro= etNombre.getText().toString();
                                placasFiltro= etPlacas.getText().toString();


                                // Fields read by the host are only written on this path, so a
                                // rejected range or a parse failure leaves the previous values in
                                // place.
                                mListener.onDialogPositiveClick(FiltroFechasDialog.this);
                            } else {
                                // The range exceeds the limit. The filter dialog is cancelled and
                                // a separate alert with a single Aceptar button is shown, and the
                                // listener is not notified.
                                dialog.cancel();
                                //mostrar alerDialog
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Rango no permitido");
                                builder.setMessage("El rango permitido es menor a 7 días ");

                                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialogAlertaInfo = builder.create();
                                dialogAlertaInfo.show();

                            }

                        } catch (ParseException e) {
                            // A parse failure is only logged. The dialog has already closed and
                            // the host receives nothing.
                            Log.e(tag, e.toString());

                        }


                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    // Closing leaves all previous filter values untouched.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();

                    }
                });

        // The dialog is shown here as well as returned to the fragment framework.
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Moves the date back by dias days with Calendar.add, which carries across month and year
     * ends, then formats it. tipo 0 gives dd-MM-yyyy and any other value gives yyyy-MM-dd. A dias
     * of 0 only formats the date, and a negative dias moves it forward.
     */
    public String restarDiasFecha(Date fecha, int dias, int tipo) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        cal.add(Calendar.DAY_OF_YEAR, -dias);
        SimpleDateFormat dateFormat = (tipo == 0) ? new SimpleDateFormat("dd-MM-yyyy", locMEX) : new SimpleDateFormat("yyyy-MM-dd", locMEX);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Returns a new Date each call, so two calls can differ by milliseconds. Only the day part
     * survives formatting.
     */
    public static Date getFechaActual() {
        return new Date();
    }

    /**
     * Binds every view field, sets each spinner to its initial adapter and adjusts the layout from
     * session flags. The click listeners registered here route to onClick.
     */
    private void inicializarViews(View view) {

        etNombre = view.findViewById(R.id.etNombre);
        etPlacas = view.findViewById(R.id.etPlacas);

        rdbTodos=view.findViewById(R.id.rdbTodos);
        rdbComercial=view.findViewById(R.id.rdbComercial);
        rdbNoComercial=view.findViewById(R.id.rdbNoComercial);

        spColorF = view.findViewById(R.id.spColorF);

        tvMarca = view.findViewById(R.id.tvMarca);


        // The date pickers open on this calendar's date, which is the moment the dialog was built,
        // not the date currently in the fields.
        newCalendar = Calendar.getInstance();

        status = view.findViewById(R.id.spinner);
        etFiltroFin = view.findViewById(R.id.etFiltroFin);
        etFiltroInicio = view.findViewById(R.id.etFiltroInicio);

        bntFiltroA = view.findViewById(R.id.bntFiltroA);
        divFiltroAvanzado = view.findViewById(R.id.divFiltroAvanzado);

        spMarcasFiltro = view.findViewById(R.id.spMarcasFiltro);
        btnFiltroInicio = view.findViewById(R.id.btnFiltroInicio);
        btnFiltroFin = view.findViewById(R.id.btnFiltroFin);

        edtVin=view.findViewById(R.id.edtVin);//vin

        spAutoF = view.findViewById(R.id.spAutoF);
        spModeloF = view.findViewById(R.id.spModeloF);
        spVersionF = view.findViewById(R.id.spVersionF);

        btnFiltroFin.setOnClickListener(this);
        btnFiltroInicio.setOnClickListener(this);
        bntFiltroA.setOnClickListener(this);

        // The status spinner gets statusArray, so its positions line up with nStatus.
        status.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), statusArray));
        spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spColorF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));

        // With HabilitarSeminuevos set to "1", divModelo and divAuto trade containers. The model
        // then comes before the car on screen, matching that mode's chain of brand, then model,
        // then car, then version.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            LinearLayout autoModelo1 = view.findViewById(R.id.divAutoModelo1);
            LinearLayout autoModelo2 = view.findViewById(R.id.divAutoModelo2);

            LinearLayout auto = view.findViewById(R.id.divAuto);
            LinearLayout modelo = view.findViewById(R.id.divModelo);

            autoModelo1.removeView(auto);
            autoModelo2.removeView(modelo);
            autoModelo1.addView(modelo);
            autoModelo2.addView(auto);

        }

        // With both flags "0" the brand filter is hidden, and requestCamposFiltroAvanzado loads
        // cars for the session brand directly, so no brand choice is needed.
        if (sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0")) {
            spMarcasFiltro.setVisibility(View.GONE);
            tvMarca.setVisibility(View.GONE);
        }


    }

    FiltroFechasDialog dialogFiltro;

    /**
     * Chooses the first level of the chain. It asks for MarcasAux when multibrand or seminuevos is
     * on, and for AutosAux for the session brand otherwise. It then runs the request and sends the
     * response to cargarMarcas or cargarAutos by table name.
     */
    public void requestCamposFiltroAvanzado(final Context context) {

        CALDEDEXCommonActivity caldedexCommonActivity = (CALDEDEXCommonActivity) context;
        XMLService xmlService = caldedexCommonActivity.initXMLService(caldedexCommonActivity, "read.xml", true);

        // The country filter is used in both branches, and the AutosAux branch filters only by
        // brand and country.
        XmlTableFilter pais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        if (sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable(
                    "MarcasAux",
                    new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")),
                    pais,
                    new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"))
            );
        } else {
            xmlService.initTable(
                    "AutosAux",
                    new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")),
                    pais
            );
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                // Dispatches each returned table by name. An empty response leaves the spinners
                // with their placeholder adapters.
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        String tableName = xmlObject.getTables().get(i).getName();
                        if (tableName.equals("MarcasAux")) {
                            cargarMarcas(xmlObject.getTables().get(i), sesion);
                        } else if (tableName.equals("AutosAux")) {
                            cargarAutos(xmlObject.getTables().get(i), sesion);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String text) {
                CALDEDEXFailedAlert messageDialog = new CALDEDEXFailedAlert(text);
                messageDialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry builds a completely new request with the same context, so the
                        // session values are read again.
                        requestCamposFiltroAvanzado(context);
                    }
                });
                messageDialog.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        // The progress dialog is shown before execute and is dismissed at the start of the success
        // callback.
        caldedexCommonActivity.initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();
        // Logs the generated request XML after execute returns.
        Log.i(tag, "<-- XML Filtros -->");
        Log.i(tag, xmlService.getXml());
    }

    /**
     * Rebuilds listaMarcas from the rows, taking the id from entry 0 and the name from entry 1,
     * then builds the spinner items. Any exception, such as a row with fewer than two entries, is
     * caught and only logs " desync", which leaves the list partly filled.
     */
    protected void cargarMarcas(XmlObject.XmlTable xmlMarcas, final DatosDeSesion sesion) {

        try {
            listaMarcas = new ArrayList<>();

            if (xmlMarcas != null) {

                ArrayList<XmlRow> xmlRows = xmlMarcas.getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Marcas marcas = new Marcas();
                    marcas.setIdMarca(xmlRows.get(i).getEntry().get(0).getValue());
                    marcas.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(marcas);
                }


                // The item array is one longer than the list: items[0] is the placeholder and
                // items[i] is the name at listaMarcas index i - 1.
                if (!listaMarcas.isEmpty()) {
                    String[] items = new String[listaMarcas.size() + 1];
                    items[0] = primerCampo;
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        items[i] = listaMarcas.get(i - 1).getNombre();
                    }

                    spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), items));
                    // Selecting a brand resets the model, car and version spinners to
                    // placeholders. In seminuevos mode it then requests models for the brand, and
                    // otherwise cars for the brand.
                    spMarcasFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // A Spinner reports position 0 when it gets a new adapter, so this
                            // check keeps a reset or the placeholder from starting a request.
                            if (position != 0) {
                                idMarca = listaMarcas.get(position - 1).getIdMarca();
                                spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
                                spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
                                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));

                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    requestModelos(null, idMarca, sesion);
                                } else {
                                    requestAutos(idMarca, null, sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }

                    });
                } else {
                    // With no rows, the spinner keeps its previous adapter and only a toast is
                    // shown.
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }

                // Restores a pending position once and then clears it, so later reloads do not
                // select it again.
                if (marca != null) {
                    spMarcasFiltro.setSelection(marca);
                    marca = null;
                }

            }
        } catch (Exception e) {
            Log.e(tag, " desync");
        }
    }

    /**
     * Same row layout as cargarMarcas: the car id is in entry 0 and the name in entry 1. A choice
     * here leads either to versions (in seminuevos mode) or to models. Errors during the load are
     * only logged.
     */
    protected void cargarAutos(XmlObject.XmlTable xmlAutos, final DatosDeSesion sesion) {
        try {
            listaAutos = new ArrayList<>();

            if (xmlAutos != null) {

                ArrayList<XmlRow> xmlRows = xmlAutos.getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(xmlRows.get(i).getEntry().get(0).getValue());
                    autos.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaAutos.add(autos);
                }

                if (!listaAutos.isEmpty()) {
                    String[] items = new String[listaAutos.size() + 1];
                    items[0] = primerCampo;
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        items[i] = listaAutos.get(i - 1).getNombre();
                    }
                    spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), items));
                    spAutoF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                            if (position != 0) {
                                // The chosen car id is stored right away and set again from the
                                // spinner position on Aplicar.
                                idAutoFiltro = listaAutos.get(position - 1).getIdAuto();

                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    // In seminuevos mode the car is the third level, so this needs
                                    // brand and model positions above 0. Otherwise index -1 throws
                                    // from the listener, which is outside the try block.
                                    idMarca = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() - 1).getIdMarca();
                                    modeloActual = listaModelos.get(spModeloF.getSelectedItemPosition() - 1).getModelo();
                                    requestVersion(idAutoFiltro, idMarca, modeloActual, sesion);
                                } else {
                                    // Outside seminuevos mode the chain is car, then model, then
                                    // version, so only the car id is sent.
                                    requestModelos(idAutoFiltro, null, sesion);

                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                if (auto != null) {
                    spAutoF.setSelection(auto);
                    auto = null;
                }
            }
        } catch (Exception e) {
            Log.e(tag, " desync");
        }
    }

    /**
     * Requests ModelosProductosAux filtered by car or by brand. A null id is sent as an empty
     * value, so each path fills the filter that applies to it.
     */
    private void requestModelos(final String idAuto, final String idMarca, final DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        xmlService.initTable(
                "ModelosProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", (idAuto != null) ? idAuto : ""),
                new XmlTableFilter("IdMarca", (idMarca != null) ? idMarca : "")
        );

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ModelosProductosAux")) {
                            // Hands over the whole response, and cargarModelos reads only its
                            // first table.
                            cargarModelos(xmlObject, sesion);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String text) {
                CALDEDEXFailedAlert messageDialog = new CALDEDEXFailedAlert(text);
                messageDialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(idAuto, idMarca, sesion);
                    }
                });
                messageDialog.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Modelos -->");
        Log.i(tag, xmlService.getXml());
    }

    /**
     * Each row gives a model value from entry 0 and, when there is a second entry, a car id from
     * entry 1, otherwise "". The model value also serves as the spinner label and as
     * idModeloFiltro.
     */
    protected void cargarModelos(XmlObject respuestaXml, final DatosDeSesion sesion) {

        try {
            listaModelos = new ArrayList<>();

            if (respuestaXml != null) {

                ArrayList<XmlRow> xmlRows = respuestaXml.getTables().get(0).getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Modelos modelos = new Modelos();
                    modelos.setModelo(xmlRows.get(i).getEntry().get(0).getValue());
                    modelos.setIdAuto((xmlRows.get(i).getEntry().size() > 1) ? xmlRows.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }


                if (!listaModelos.isEmpty()) {
                    String[] items = new String[listaModelos.size() + 1];
                    items[0] = primerCampo;
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        items[i] = listaModelos.get(i - 1).getModelo();
                    }
                    spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), items));
                    spModeloF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // In seminuevos mode a model leads to cars filtered by brand and
                            // model. Otherwise it leads to versions of the car selected now, which
                            // needs a car position above 0.
                            if (position != 0) {
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    String idMarca = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition() - 1).getIdMarca();
                                    String modelo = listaModelos.get(position - 1).getModelo();
                                    requestAutos(idMarca, modelo, sesion);
                                } else {
                                    String idAuto = listaAutos.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto();
                                    requestVersion(idAuto, null, null, sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                } else {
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

    /**
     * Requests AutosAux by brand and, in seminuevos mode, by model. The result goes through
     * cargarAutos, which reattaches the car listener.
     */
    private void requestAutos(final String idMarca, final String modelo, final DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        xmlService.initTable(
                "AutosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca", (idMarca != null) ? idMarca : ""),
                new XmlTableFilter("Modelo", (modelo != null) ? modelo : "")
        );

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("AutosAux")) {
                            // Passes the first table of the response whatever the loop index is.
                            cargarAutos(xmlObject.getTables().get(0), sesion);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String text) {
                CALDEDEXFailedAlert messageDialog = new CALDEDEXFailedAlert(text);
                messageDialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo, sesion);
                    }
                });
                messageDialog.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Autos -->");
        Log.i(tag, xmlService.getXml());
    }

    /**
     * Requests ProductosAux for a car. In seminuevos mode the brand and model are added. The
     * non-seminuevos path passes null for both, which is sent as empty.
     */
    private void requestVersion(final String idAuto, final String idMarca, final String modelo, final DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        xmlService.initTable(
                "ProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", (idAuto != null) ? idAuto : ""),
                new XmlTableFilter("IdMarca", (idMarca != null) ? idMarca : ""),
                new XmlTableFilter("Modelo", (modelo != null) ? modelo : "")
        );

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ProductosAux")) {
                            cargarProductos(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String text) {
                CALDEDEXFailedAlert messageDialog = new CALDEDEXFailedAlert(text);
                messageDialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo, sesion);
                    }
                });
                messageDialog.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Version -->");
        Log.i(tag, xmlService.getXml());
    }

    /**
     * Fills the version spinner without a selection listener. The version is only read from its
     * position when Aplicar is pressed. Errors during the load are only logged.
     */
    protected void cargarProductos(XmlObject respuestaXml) {

        try {
            listaVersiones = new ArrayList<>();

            if (respuestaXml != null) {

                ArrayList<XmlRow> xmlRows = respuestaXml.getTables().get(0).getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(xmlRows.get(i).getEntry().get(0).getValue());
                    productos.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaVersiones.add(productos);
                }


                if (!listaVersiones.isEmpty()) {
                    String[] items = new String[listaVersiones.size() + 1];
                    items[0] = primerCampo;
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        items[i] = listaVersiones.get(i - 1).getNombre();
                    }
                    spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), items));
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }

                if (version != null) {
                    spVersionF.setSelection(version);
                    version = null;
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Both buttons open a DatePickerDialog on newCalendar's date. The picked date is written back
     * as dd-MM-yyyy through restarDiasFecha with 0 days, which is the pattern the Aplicar handler
     * parses.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btnFiltroFin) {
            DatePickerDialog datepicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {


                    Calendar newDate = Calendar.getInstance();
                    // DatePicker months are 0-based like Calendar.set, so month passes through
                    // with no adjustment. The time of day stays at now, and formatting drops it.
                    newDate.set(year, month, dayOfMonth);

                    etFiltroFin.setText(restarDiasFecha(newDate.getTime(), 0, 0));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            datepicker.show();

        } else if (id == R.id.btnFiltroInicio) {
            DatePickerDialog datepicker2 = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {


                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, month, dayOfMonth);

                    etFiltroInicio.setText(restarDiasFecha(newDate.getTime(), 0, 0));

                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            datepicker2.show();

        }


    }

    /**
     * Loads ColoresAux for a brand and product, with an empty color id. On failure, the retry
     * calls the same method with the same arguments.
     */
    private void requestColores(final Context context, final String idMarca, final String idProducto) {

        CALDEDEXCommonActivity caldedexCommonActivity = (CALDEDEXCommonActivity) context;
        XMLService xmlService = caldedexCommonActivity.initXMLService(caldedexCommonActivity, "read.xml", true);

        xmlService.initTable(
                "ColoresAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdProducto", idProducto),
                new XmlTableFilter("IdColor", ""),
                new XmlTableFilter("IdMarca", idMarca)
        );

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ColoresAux")) {
                            cargarColores(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String text) {
                CALDEDEXFailedAlert messageDialog = new CALDEDEXFailedAlert(text);
                messageDialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(context, idMarca, idProducto);
                    }
                });
                messageDialog.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        caldedexCommonActivity.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Colores -->");
        Log.i(tag, xmlService.getXml());
    }

    /**
     * Each row must have at least two entries: the color id in entry 0 and the name in entry 1.
     * There is no catch here, so a shorter row throws out of the success callback.
     */
    protected void cargarColores(XmlObject xmlColores) {
        listaColores = new ArrayList<>();

        if (xmlColores != null) {

            ArrayList<XmlRow> xmlRows = xmlColores.getTables().get(0).getRows();
            for (int i = 0; i < xmlRows.size(); i++) {
                Colores colores = new Colores();
                colores.setIdColor(xmlRows.get(i).getEntry().get(0).getValue());
                colores.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                listaColores.add(colores);
            }


            // The placeholder takes index 0, so the color at list index i is at spinner position i
            // + 1.
            if (!listaColores.isEmpty()) {
                String[] items = new String[listaColores.size() + 1];
                items[0] = primerCampo;
                for (int i = 1; i < listaColores.size() + 1; i++) {
                    items[i] = listaColores.get(i - 1).getNombre();
                }
                spColorF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), items));
            } else {
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Accessors read by the host after onDialogPositiveClick. output1 and output2 are yyyy-MM-dd
     * and fecha1 and fecha2 are dd-MM-yyyy. The date and status values are null before the first
     * accepted Aplicar.
     */
    public String getfInicio() {
        return fInicio;
    }

    public void setfInicio(String fInicio) {
        this.fInicio = fInicio;
    }

    public String getfFin() {
        return fFin;
    }

    public void setfFin(String fFin) {
        this.fFin = fFin;
    }

    public String getStatusBusqueda() {
        return statusBusqueda;
    }

    public String getIdMarcaFiltro() {
        return idMarcaFiltro;
    }

    public String getIdModeloFiltro() {
        return idModeloFiltro;
    }

    public String getIdAutoFiltro() {
        return idAutoFiltro;
    }

    public String getIdProductoFiltro() {
        return idProductoFiltro;
    }

    public String getOutput2() {
        return output2;
    }

    public String getFecha1() {
        return fecha1;
    }

    public String getFecha2() {
        return fecha2;
    }

    public String getOutput1() {
        return output1;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Returns "1" for commercial only, "0" for non-commercial only, or "" when neither radio was
     * checked on any accepted Aplicar.
     */
    public String getClasif() {
        return clasif;
    }

    public String getNombreFiltro() {
        return nombreFiltro;
    }

    public String getPlacasFiltro() {
        return placasFiltro;
    }

    public String getIdColor() {
        return idColor;
    }

    /**
     * Returns the nStatus entry at the chosen status position, or null before the first accepted
     * Aplicar.
     */
    public String getIdStatus() {
        return idStatus;
    }
}
