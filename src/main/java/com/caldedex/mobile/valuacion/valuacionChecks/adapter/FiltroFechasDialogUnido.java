/*
 * Lets the user pick a date range, a valuation status and a cascading set of vehicle catalog
 * filters, then hands the choices to the host activity. The host supplies the initial dates with
 * setfInicio and setfFin, and optionally setAdmin, before the dialog is built. onCreateDialog
 * reads session flags, decides which spinners show and requests the first catalog table through
 * XMLService. Each selection in a catalog spinner triggers the next request, whose loader refills
 * the following spinner and keeps its rows in a list field, offset by one because position zero
 * holds the placeholder. On Aplicar the dates are parsed and checked against a session day limit,
 * the selected ids are copied into fields, and DialogListener receives this fragment so the host
 * can read them through the getters.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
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
 * Also acts as the click listener for the two date buttons; onClick routes them to onClickFecha.
 * All filter state lives in instance fields, so one instance carries one filtering session.
 */
public class FiltroFechasDialogUnido extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag for this class. Loaders whose own parameter named tag shadows it refer to it as
     * FiltroFechasDialogUnido.tag.
     */
    private static String tag = "FiltroFechasDialog";

    /**
     * Titles handed to inicializarAdapterNew. The title a spinner gets depends on the mode chosen
     * in visializacionSpinner, so a spinner's field name does not tell which catalog it shows;
     * spModeloF, for example, is titled with tagMarca outside the new-inventory mode.
     */
    private static String tagColor = "Color";
    private static String tagMarca = "Marca";
    private static String tagModelo = "Modelo";
    private static String tagAuto = "Auto";
    private static String tagVersion="Versión";
    private static String tagColorInte="Color Int.";

    /**
     * Initial dates in dd-MM-yyyy form, set by the host before the dialog is created. They prefill
     * the date fields and seed the date pickers. onClickFecha splits them on '-' and parses three
     * integers, so a null or differently shaped value makes opening a picker throw.
     */
    private String fInicio;
    private String fFin;
    FiltroFechasDialogUnido dialogFiltro;
    /**
     * The chosen start and end dates, re-formatted as dd-MM-yyyy on Aplicar. output1 and output2
     * hold the same dates as yyyy-MM-dd.
     */
    String fecha1;
    String fecha2;
    Spinner spModeloF;
    Spinner spAutoF;
    Spinner spVersionF;
    Spinner spColorF;
    Spinner status;
    /**
     * Labels for the status spinner, read in parallel with nStatus. The selected position indexes
     * both arrays, so position 2 yields the label "Valuaciones en Proceso" and the code "3".
     * Entries must stay aligned in both arrays whenever either one changes.
     */
    String[] statusArray = {"Total de valuaciones solicitadas","Pendientes de Valuación", "Valuaciones en Proceso",
            "Toma Realizada", "Propuestas Rechazadas por Cliente", "Valuaciones Canceladas por el Cliente",
            "Toma de Auto Declinada por la Agencia", "Propuestas en Negociacion",
            "Propuesta Primer Intento", "Propuesta Segundo Intento",
            "Propuesta Tercer Intento", "Propuesta Cuarto Intento",
            "Propuesta Quinto Intento", "Declina cliente por precio",
            "Propuesta aceptada por cliente"};
    /**
     * Status codes that match statusArray by position; the first is empty and pairs with the
     * total-of-requests label. It has sixteen entries, and the last one pairs only with the
     * sixteenth label that the admin variant in inicializarViews adds.
     */
    String[] nStatus={"","0", "3","4","5","6", "8", "10", "101", "102", "103", "104", "105", "11", "12","99"};
    Calendar newCalendar;
    /**
     * Whole days between the two dates. It is recomputed on each Aplicar and compared with the
     * session limit.
     */
    int dias=0;
    /**
     * One-element placeholder used to reset a spinner so it holds only (SELECCIONAR). The loaders
     * put that same text at position zero of every list they build, which is why selection
     * position p maps to list index p - 1.
     */
    String[] arrayInicial = {"(SELECCIONAR)"};
    String primerCampo = "(SELECCIONAR)";
    /**
     * Ids picked so far in the cascade. They start empty and are only overwritten, never cleared,
     * so a later request in the chain sends whatever an earlier spinner last set.
     */
    String idMarcaFiltro ="";
    String idModeloFiltro ="";
    String idAutoFiltro ="";
    String idProductoFiltro ="";
    /**
     * Status code and label chosen on Aplicar, taken from nStatus and statusArray at the status
     * spinner's position.
     */
    private String idStatus;
    private String statusBusqueda;

    String idMarca = "";
    String modeloActual = "";

    /**
     * VIN text. Aplicar overwrites it from edtVin, so a value set through setVin lasts only until
     * the user applies.
     */
    String vin = "";
    /**
     * Spanish (Mexico) locale used by every SimpleDateFormat here, so date text does not depend on
     * the device locale.
     */
    private Locale locMEX = new Locale("es", "MX");
    DatosDeSesion sesion;
    String idColor="";

    /**
     * Session switches, read in onCreateDialog, where "1" means enabled. Together with
     * nuevoInventario they select one of four cascade layouts: seminuevos with new inventory,
     * seminuevos without it, multi-brand, or the single-brand default.
     */
    private boolean valSeminuevos;
    private boolean valMultiMarca;
    /**
     * Rows behind the catalog spinners, each rebuilt as a fresh list by its loader. Which spinner
     * a list backs depends on the mode: listaMarcas backs spMarcasFiltro with new inventory, but
     * spModeloF in the other seminuevos mode and in multi-brand.
     */
    private List<Modelos> listaModelos;
    private List<Marcas> listaMarcas;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;

    /**
     * Commercial classification. On Aplicar, rdbComercial sets clasif to "1" and rdbNoComercial
     * sets it to "0"; with rdbTodos checked, clasif keeps its previous value, which starts empty.
     */
    RadioButton rdbComercial,rdbNoComercial,rdbTodos;

    /**
     * Callback for the host. onAttach requires the host to implement it, and it receives this
     * fragment after all result fields are filled.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(FiltroFechasDialogUnido dialog);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;
    TextView tvMarca;

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Context context) {
        // Casting at attach time rejects a host without DialogListener before the dialog can be
        // built.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Free-text filters, copied into nombreFiltro and placasFiltro on Aplicar.
     */
    private EditText etNombre;
    private EditText etPlacas;
    String nombreFiltro ="";
    String placasFiltro ="";
    ImageView bntFiltroA;
    LinearLayout divFiltroAvanzado;
    Spinner spMarcasFiltro;

    /**
     * Tappable containers that open the start and end date pickers.
     */
    LinearLayout btnFiltroInicio, btnFiltroFin, spnStatus;
    private EditText etFiltroInicio, etFiltroFin;
    EditText edtVin;
    CardView crdVwModelo, crdVwMarca, crdVwAuto, crdVwVersion, crdVwColor;
    /**
     * Set by the host through setAdmin. It must be set before onCreateDialog, because
     * inicializarViews reads it once to pick the status arrays.
     */
    private boolean isAdmin;
    private boolean nuevoInventario;
    /**
     * Starts true and is not reassigned in this class, so each (ValsesionAutoCompleto ||
     * ValAutoCompleto) test in visializacionSpinner holds whatever the session flag says.
     */
    private boolean ValAutoCompleto = true;
    private boolean ValsesionAutoCompleto;
    /**
     * Sent as the TipoCatalogo filter on requests made in the new-inventory mode.
     */
    private String tipoCatalogo = "catalogo";
    private Integer marca;
    /**
     * Pending spinner positions. When a loader finishes and the matching field is non-null, it
     * selects that position and resets the field to null, so the position applies once.
     */
    private Integer modelo;
    private Integer auto;
    private Integer version;

    /**
     * Builds the dialog in a fixed order. Session flags come first, since inicializarViews and
     * visializacionSpinner branch on them. The views come next, so the date fields exist before
     * they are filled, and the buttons follow. The dialog is created and shown before
     * requestCamposFiltroAvanzado, so the catalog spinners start with placeholders and are filled
     * when the response arrives.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.filtrofechachecklist, null);
        // The host context must be both a CALDEDEXCommonActivity and a GlobalActivity, or these casts
        // throw ClassCastException.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        // equals is called on the value getValue returns, so a null for either key would throw
        // here.
        valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
        valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
        // Host flag that decides whether the version spinner may be shown, and outside seminuevos
        // the auto spinner too; see ValAutoCompleto.
        ValsesionAutoCompleto = ((GlobalActivity) getContext()).procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");
        dialogFiltro = new FiltroFechasDialogUnido();
        inicializarViews(dialog);
        // Parses the dd-MM-yyyy text of the date fields, the same format onClickFecha writes back.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",locMEX);
        etFiltroInicio.setText(fInicio);
        etFiltroFin.setText(fFin);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialog)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(tag, "Estatus dialog " + status.getSelectedItem().toString());
                        try {
                            // Text that does not match dd-MM-yyyy throws ParseException, which the
                            // catch below only logs. In that case no field is updated and the
                            // listener is not called.
                            Date fechaInicio = sdf.parse(etFiltroInicio.getText().toString());
                            Date fechaFin = sdf.parse(etFiltroFin.getText().toString());
                            SimpleDateFormat fmt1 = new SimpleDateFormat("dd-MM-yyyy",locMEX);
                            // Each date is parsed again to build two renderings: output1 and
                            // output2 in yyyy-MM-dd, and fecha1 and fecha2 normalised back to
                            // dd-MM-yyyy with a two-digit day and month.
                            Date dateStart = fmt1.parse(etFiltroInicio.getText().toString());
                            SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd",locMEX);
                            output1 = fmt2.format(dateStart);
                            Date dateEnd = fmt1.parse(etFiltroFin.getText().toString());
                            output2= fmt2.format(dateEnd);
                            fecha1 = fmt1.format(dateStart);
                            fecha2 = fmt1.format(dateEnd);

                            // Obtenemos los milisegundos de cada objeto Date
                            long difenciaEnMilisegundos = fechaFin.getTime() - fechaInicio.getTime();

                            // Obtenemos los días
                            dias = (int) (difenciaEnMilisegundos / 86400000L);

                            Log.i(tag, "Dias calculados " + dias);
                            // Dividing the difference in milliseconds by 86400000, the
                            // milliseconds in a day, truncates to whole days, so a span of
                            // 864000000 ms gives 10. The limit is inclusive: with
                            // DiasConsultaReporte at 30, a 30-day range passes and a 31-day range
                            // shows the range alert instead.
                            if(dias <= Integer.parseInt(sesion.getValue("DiasConsultaReporte"))){
                                // Position p maps to list index p - 1 because position zero is the
                                // placeholder. Brand and model are read here only in the
                                // new-inventory seminuevos mode, where spMarcasFiltro and
                                // spModeloF are backed by listaMarcas and listaModelos. In the
                                // other modes those ids come from the item-selected listeners
                                // instead.
                                if(valSeminuevos && nuevoInventario && spMarcasFiltro.getSelectedItemPosition()>0){
                                    idMarcaFiltro = listaMarcas.get(spMarcasFiltro.getSelectedItemPosition()-1).getIdMarca();
                                }
                                if(valSeminuevos && nuevoInventario && spModeloF.getSelectedItemPosition()>0) {
                                    idModeloFiltro = listaModelos.get(spModeloF.getSelectedItemPosition()-1).getModelo();
                                }
                                // spAutoF holds listaAutos only in the seminuevos modes. In
                                // multi-brand and the default mode it shows models, and the auto
                                // id comes from the cargarAutos listener instead.
                                if(valSeminuevos && spAutoF.getSelectedItemPosition()>0){
                                    idAutoFiltro = listaAutos.get(spAutoF.getSelectedItemPosition()-1).getIdAuto();
                                }
                                // The version and color spinners are filled only from
                                // listaVersiones and listaColores or with the placeholder, so they
                                // are read in every mode.
                                if(spVersionF.getSelectedItemPosition()>0){
                                    idProductoFiltro = listaVersiones.get(spVersionF.getSelectedItemPosition()-1).getIdProducto();
                                }
                                // Both status values come from the same position, which relies on
                                // statusArray and nStatus being index-aligned.
                                statusBusqueda= statusArray[status.getSelectedItemPosition()];
                                idStatus= nStatus[status.getSelectedItemPosition()];
                                vin = edtVin.getText().toString();

                                if(spColorF.getSelectedItemPosition()>0){
                                    idColor=listaColores.get(spColorF.getSelectedItemPosition()-1).getIdColor();
                                }

                                // If neither of these radios is checked, clasif keeps its previous
                                // value.
                                if(rdbComercial.isChecked()){
                                    clasif="1";
                                }
                                if(rdbNoComercial.isChecked()){
                                    clasif="0";
                                }

                                nombreFiltro=etNombre.getText().toString();
                                placasFiltro=etPlacas.getText().toString();

                                // Called only after every result field is set, so the host's
                                // getters return this round's values.
                                mListener.onDialogPositiveClick(FiltroFechasDialogUnido.this);
                            }else{
                                // An out-of-range span closes the filter dialog and shows a
                                // separate alert. Of the result fields, only the four date strings
                                // and dias have changed, and the listener is not called.
                                dialog.cancel();
                                AlertDialog.Builder adb=new AlertDialog.Builder(getContext());
                                adb.setTitle("Rango no permitido");
                                adb.setMessage("El rango permitido es menor a "+sesion.getValue("DiasConsultaReporte")+" días ");
                                adb.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }});
                                adb.create().show();
                            }

                        } catch (ParseException e) {
                            // levanto un error
                            Log.e(tag, e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Shown here and returned as the fragment's dialog. The catalog request starts only after
        // the views exist, because its loaders write into the spinners.
        final AlertDialog dia = builder.create();
        dia.show();
        requestCamposFiltroAvanzado(getContext());
        return dia;

    }

    /**
     * Returns the date that lies days before fecha, formatted as dd-MM-yyyy when formato is 0 and
     * as yyyy-MM-dd for any other value. Calendar.add rolls across month and year boundaries, and
     * a negative days moves forward instead.
     */
    public String restarDiasFecha(Date fecha, int days, int formato) {
        DateFormat formatofecha;
        Calendar calendar = Calendar.getInstance();
        // Se establece el objeto fechaDate en el calendario
        calendar.setTime(fecha);
        // Se restan los días indicados
        calendar.add(Calendar.DAY_OF_YEAR, -days);

        //creamos formato de fecha segun la opción seleccionada

        if (formato == 0) {
            // Para DD-MM-YYY
            formatofecha = new SimpleDateFormat("dd-MM-yyyy",locMEX);
        } else {
            // Para YYYY-MM-DD
            formatofecha = new SimpleDateFormat("yyyy-MM-dd",locMEX);
        }

        return formatofecha.format(calendar.getTime());
    }

    /**
     * Current instant from a default Calendar, so it uses the device time zone.
     */
    public static Date getFechaActual() {
        Calendar calendario = Calendar.getInstance();
        return calendario.getTime();
    }

    /**
     * Must run before visializacionSpinner, which it calls at its end, because it looks up every
     * spinner and card that method configures. nuevoInventario is read first, and the admin status
     * arrays are swapped in before the status adapter is built from statusArray.
     */
    private void inicializarViews(View view) {
        nuevoInventario = ((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario");

        // Admins get a sixteenth label, "Pendientes de Asignar", which lines up with the final
        // "99" code.
        if(isAdmin) {
            statusArray= new String[]{"Total de valuaciones solicitadas", "Pendientes de Valuación", "Valuaciones en Proceso",
                    "Toma Realizada", "Propuestas Rechazadas por Cliente", "Valuaciones Canceladas por el Cliente",
                    "Toma de Auto Declinada por la Agencia", "Propuestas en Negociacion",
                    "Propuesta Primer Intento", "Propuesta Segundo Intento",
                    "Propuesta Tercer Intento", "Propuesta Cuarto Intento",
                    "Propuesta Quinto Intento", "Declina cliente por precio",
                    "Propuesta aceptada por cliente", "Pendientes de Asignar"};
            nStatus= new String[]{"", "0", "3", "4", "5", "6", "8", "10", "101", "102", "103", "104", "105", "11", "12", "99"};
        }

        etNombre = (EditText)view.findViewById(R.id.etNombre);
        etPlacas = (EditText)view.findViewById(R.id.etPlacas);

        rdbTodos=(RadioButton)view.findViewById(R.id.rdbTodos);
        rdbComercial=(RadioButton)view.findViewById(R.id.rdbComercial);
        rdbNoComercial=(RadioButton)view.findViewById(R.id.rdbNoComercial);

        spColorF=(Spinner)view.findViewById(R.id.spColorF);

        tvMarca=(TextView)view.findViewById(R.id.tvMarca);

        newCalendar = Calendar.getInstance();
        status=(Spinner)view.findViewById(R.id.spinner);
        etFiltroFin = (EditText)view.findViewById(R.id.etFiltroFin);
        etFiltroInicio = (EditText)view.findViewById(R.id.etFiltroInicio);
        bntFiltroA = (ImageView)view.findViewById(R.id.bntFiltroA);
        divFiltroAvanzado = (LinearLayout)view.findViewById(R.id.divFiltroAvanzado);
        spMarcasFiltro = (Spinner)view.findViewById(R.id.spMarcasFiltro);
        btnFiltroInicio= (LinearLayout)view.findViewById(R.id.btnFiltroInicio);
        btnFiltroFin = (LinearLayout)view.findViewById(R.id.btnFiltroFin);
        edtVin = (EditText) view.findViewById(R.id.edtVin);
        spAutoF = (Spinner)view.findViewById(R.id.spAutoF);
        spModeloF= (Spinner)view.findViewById(R.id.spModeloF);
        spVersionF= (Spinner)view.findViewById(R.id.spVersionF);

        bntFiltroA.setOnClickListener(this);

        btnFiltroFin.setOnClickListener(this);
        btnFiltroInicio.setOnClickListener(this);
        // inicializarAdapters and inicializarAdapterNew come from the host activity, another
        // reason the host must be a GlobalActivity.
        status.setAdapter(((GlobalActivity)getContext()).inicializarAdapters(getContext(), statusArray));

        // Every catalog spinner starts with only the placeholder. visializacionSpinner gives the
        // spinners it shows titled adapters, and the loaders later replace those with real rows.
        spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapters(getContext(), arrayInicial));
        spColorF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagColor,true));

        crdVwModelo=(CardView) view.findViewById(R.id.crdVwModelo);
        crdVwMarca=(CardView)view.findViewById(R.id.crdVwMarca);
        crdVwAuto=(CardView)view.findViewById(R.id.crdVwAuto);
        crdVwVersion=(CardView)view.findViewById(R.id.crdVwVersion);
        crdVwColor=(CardView)view.findViewById(R.id.crdVwColor);

        // Runs last because it needs the card views found just above.
        visializacionSpinner();

    }

    /**
     * Chooses which catalog spinners are visible and what title each carries, following the order
     * in which the cascade fills them. With seminuevos and new inventory the titles are model,
     * brand and auto. With seminuevos alone, spModeloF is titled brand and spMarcasFiltro model.
     * In multi-brand, spModeloF shows brand, spMarcasFiltro auto and spAutoF model. In the default
     * mode spModeloF is hidden, spMarcasFiltro shows auto and spAutoF model. The color card is not
     * changed here.
     */
    private void visializacionSpinner() {
        // Hiding all four cards first means each branch only has to show the ones it uses.
        crdVwModelo.setVisibility(View.GONE);
        crdVwMarca.setVisibility(View.GONE);
        crdVwAuto.setVisibility(View.GONE);
        crdVwVersion.setVisibility(View.GONE);


        if(valSeminuevos){
            if(nuevoInventario){
                spModeloF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagModelo,true));
                crdVwModelo.setVisibility(View.VISIBLE);

                spMarcasFiltro.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagMarca,true));
                crdVwMarca.setVisibility(View.VISIBLE);

                spAutoF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagAuto,true));
                crdVwAuto.setVisibility(View.VISIBLE);

            }else{
                // Without new inventory, the first request returns brands, which
                // requestCamposFiltroAvanzado loads into spModeloF; hence the swapped titles.
                spModeloF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagMarca,true));
                crdVwModelo.setVisibility(View.VISIBLE);

                spMarcasFiltro.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagModelo,true));
                crdVwMarca.setVisibility(View.VISIBLE);

                spAutoF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagAuto,true));
                crdVwAuto.setVisibility(View.VISIBLE);
            }

            if(ValsesionAutoCompleto || ValAutoCompleto){
                spVersionF.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagVersion,true));
                crdVwVersion.setVisibility(View.VISIBLE);
            }
        } else if(valMultiMarca){
                // The multi-brand cascade runs brand, auto, model, version, so the titles follow
                // that order across the spinners.
                spModeloF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagMarca, true));
                crdVwModelo.setVisibility(View.VISIBLE);

                spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagAuto, true));
                crdVwMarca.setVisibility(View.VISIBLE);

            if(ValsesionAutoCompleto || ValAutoCompleto) {
                spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagModelo, true));
                crdVwAuto.setVisibility(View.VISIBLE);

                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagVersion, true));
                crdVwVersion.setVisibility(View.VISIBLE);
            }
        }else{
            // Single-brand default: the brand comes from the session, so the chain starts at autos
            // in spMarcasFiltro.
            crdVwModelo.setVisibility(View.GONE);
            spMarcasFiltro.setAdapter(((GlobalActivity)getContext()).inicializarAdapterNew(getContext(),arrayInicial,tagAuto,true));
            crdVwMarca.setVisibility(View.VISIBLE);

            if(ValsesionAutoCompleto || ValAutoCompleto) {
                spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagModelo, true));
                crdVwAuto.setVisibility(View.VISIBLE);

                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagVersion, true));
                crdVwVersion.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the first catalog request. The table asked for matches the head of the mode's cascade:
     * models for new inventory, brands for seminuevos without it and for multi-brand, and autos
     * otherwise. ColoresAux is always added, so one round trip fills the first spinner and the
     * color spinner. A progress dialog opens before execute and is closed in the success callback.
     * On failure CALDEDEXFailedAlert is shown, and its retry reruns this whole method with the
     * same context.
     */
    public void requestCamposFiltroAvanzado(Context context){
        CALDEDEXCommonActivity activity =(CALDEDEXCommonActivity) context;
        XMLService xmlService = activity.initXMLService(activity,"read.xml",true);
        // Filter values are read from the session at call time, so a retry picks up any session
        // change.
        final XmlTableFilter filtroFiltroIdPaisAuto = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        final XmlTableFilter filtroFiltroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        final XmlTableFilter fitlroIdDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
        final XmlTableFilter filtroIdMarcaC = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
        final XmlTableFilter filtroHabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        final XmlTableFilter filtroIdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        // Sent with empty values, alongside the brand and flag filters, for the ColoresAux table.
        final XmlTableFilter filtroIdProducto = new XmlTableFilter("IdProducto", "");
        final XmlTableFilter filtroIdColor = new XmlTableFilter("IdColor", "");

        if(valSeminuevos){
            if(nuevoInventario){
                xmlService.initTable("ModelosProductosAux", filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,new XmlTableFilter("TipoCatalogo", tipoCatalogo), filtroIdMarcaC);
            }else{
                xmlService.initTable("MarcasAux", filtroFiltroHabilitarSeminuevos, fitlroIdDistribuidor, filtroFiltroIdPaisAuto, filtroHabilitarMultimarca);
            }

        }else if(valMultiMarca){
            xmlService.initTable("MarcasAux", filtroFiltroHabilitarSeminuevos, fitlroIdDistribuidor, filtroFiltroIdPaisAuto, filtroHabilitarMultimarca);
        }else{
            xmlService.initTable("AutosAux", filtroIdMarcaC, filtroFiltroIdPaisAuto);
        }

        xmlService.initTable("ColoresAux", filtroHabilitarMultimarca,filtroFiltroHabilitarSeminuevos, filtroIdProducto,filtroIdColor, filtroIdMarcaC);

        // Si se requiere agregar listener sobreescribir método respectivo
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject responseXmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                // Tables are dispatched by name, so their order in the response does not matter;
                // names not listed in the switch are ignored.
                if(!responseXmlObject.getTables().isEmpty()) {

                    for (int i = 0; i < responseXmlObject.getTables().size(); i++) {

                        // Each table goes to the spinner that visializacionSpinner titled for it:
                        // models and brands go to spModeloF, and autos go to spMarcasFiltro.
                        switch (responseXmlObject.getTables().get(i).getName()) {
                            case "ModelosProductosAux":
                                cargarModelos(responseXmlObject.getTables().get(i), sesion, spModeloF, tagModelo);
                                break;

                                case "MarcasAux":
                                    cargarMarcas(responseXmlObject.getTables().get(i), sesion, spModeloF, tagMarca);
                                    break;

                                    case "AutosAux":
                                        cargarAutos(responseXmlObject.getTables().get(i), sesion, spMarcasFiltro, tagAuto);
                                        break;

                                        case "ColoresAux":
                                            cargarColores(responseXmlObject.getTables().get(i));
                                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The alert's retry re-sends the whole initial request, both tables included.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposFiltroAvanzado(context);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Filtros -->");
        Log.i(tag, xmlService.getXml());
    }
    /**
     * Turns an AutosAux table into listaAutos, reading entry 0 of each row as the id and entry 1
     * as the name. It then fills spnBase with the placeholder plus the names, so three rows give a
     * four-item array whose positions 1 to 3 map to list indexes 0 to 2. The selection listener
     * continues the cascade according to the mode. Any exception, such as a row with fewer than
     * two entries, is logged and swallowed, leaving listaAutos with the rows read so far.
     */
    protected void cargarAutos(XmlObject.XmlTable table, final DatosDeSesion sesion, Spinner spnBase, String tag) {
        XmlRow.Entry entry;
        try {

            // A new list replaces the old one before parsing, so rows from an earlier load are
            // dropped even when the table is null or parsing fails.
            listaAutos= new ArrayList<>();

            if (table != null) {
                final ArrayList<XmlRow> list = table.getRows();

                for (int j = 0; j < list.size(); j++) {
                    final Autos autos = new Autos();
                    entry = list.get(j).getEntry().get(0);
                    autos.setIdAuto(entry.getValue());
                    entry = list.get(j).getEntry().get(1);
                    autos.setNombre(entry.getValue());
                    listaAutos.add(autos);
                }

                // With no rows, the adapter and listener stay as they were and a toast reports the
                // empty result.
                if (!listaAutos.isEmpty()) {
                    String[] nombres = new String[listaAutos.size() + 1];
                    nombres[0] = primerCampo;
                    for (int z = 1; z < listaAutos.size() + 1; z++) {
                        nombres[z] = listaAutos.get(z - 1).getNombre();
                    }

                    spnBase.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), nombres, tag, true));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The next request depends on the mode. Seminuevos asks for versions
                            // with all ids gathered so far, multi-brand asks for models of the
                            // chosen brand, and the default mode asks for models of the session's
                            // brand. The result lands in spVersionF or spAutoF respectively.
                            if (position != 0) {
                                idAutoFiltro = listaAutos.get(position - 1).getIdAuto();
                                if (valSeminuevos) {
                                    requestVersion(idAutoFiltro, idMarcaFiltro, idModeloFiltro, sesion, spVersionF, tagVersion);
                                } else if (valMultiMarca) {
                                    requestModelos(sesion, idMarcaFiltro, spAutoF, tagModelo);
                                } else {
                                    requestModelos(sesion, sesion.getValue("IdMarca"), spAutoF, tagModelo);
                                }
                            } else {
                                // Going back to the placeholder resets the dependent spinners and
                                // the color choice, so no stale choices remain below it.
                                if (!valSeminuevos) {
                                    // In seminuevos this listener belongs to spAutoF itself, so
                                    // only the other modes reset it; there it holds the models
                                    // loaded from this selection.
                                    spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagModelo, true));
                                }
                                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagVersion, true));
                                spColorF.setSelection(0);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Applies a pending position to spAutoF once, then clears it.
                if (auto != null) {
                    spAutoF.setSelection(auto);
                    auto = null;
                }
            }
        } catch (Exception e) {
            Log.e(FiltroFechasDialogUnido.tag, " desync");
        }
    }
    /**
     * Requests ModelosProductosAux for a brand and loads it into spnBase under the given title. A
     * null brand is sent as an empty value, and TipoCatalogo is added only in the new-inventory
     * mode. It follows the same progress-dialog and retry pattern as the initial request.
     */
    private void requestModelos(final DatosDeSesion sesion, final String idMarcaInteres, final Spinner spnBase, final String titulo) {
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        final XmlTableFilter filtroHabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        final XmlTableFilter filtroFiltroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        String idMarca=idMarcaInteres!=null?idMarcaInteres:"";
        final XmlTableFilter filtroIdMarca = new XmlTableFilter("IdMarca",idMarca);
        final XmlTableFilter filtroCatalogo = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        if(nuevoInventario){
            xmlService.initTable("ModelosProductosAux",filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,filtroCatalogo,filtroIdMarca);
        }else{
            xmlService.initTable("ModelosProductosAux",filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,filtroIdMarca);
        }


        // Si se requiere agregar listener sobreescribir método respectivo
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject responseXmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if(!responseXmlObject.getTables().isEmpty()) {

                    for (int i = 0; i < responseXmlObject.getTables().size(); i++) {

                        // Only the ModelosProductosAux table is loaded; other tables in the
                        // response are skipped.
                        if (responseXmlObject.getTables().get(i).getName().equals(("ModelosProductosAux"))){
                            cargarModelos(responseXmlObject.getTables().get(i), sesion, spnBase, titulo);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(sesion, idMarcaInteres, spAutoF, tagModelo);
                    }
                });
                failedAlert.generate(getContext());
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
     * Builds listaModelos from ModelosProductosAux rows. Entry 0 is the model value, shown in the
     * spinner and also stored as the id; a second entry, when present, is kept as the auto id, and
     * an empty string is kept otherwise. The spinner listener then drives the next step of the
     * cascade.
     */
    protected void cargarModelos(XmlObject.XmlTable table, final DatosDeSesion sesion, Spinner spnBase, String tag) {
        XmlRow.Entry entry;
        try {
            listaModelos= new ArrayList<>();
            if (table != null) {
                final ArrayList<XmlRow> list = table.getRows();

                for (int j = 0; j < list.size(); j++) {
                    final Modelos modelos = new Modelos();
                    entry = list.get(j).getEntry().get(0);
                    modelos.setModelo(entry.getValue());
                    // Rows with a single entry are accepted here, while the other loaders read a
                    // second entry from each row.
                    modelos.setIdAuto(list.get(j).getEntry().size()>1?list.get(j).getEntry().get(1).getValue():"");
                    listaModelos.add(modelos);
                }

                if (!listaModelos.isEmpty()) {
                    String[] nombres = new String[listaModelos.size() + 1];
                    nombres[0] = primerCampo;
                    for (int z = 1; z < listaModelos.size() + 1; z++) {
                        nombres[z] = listaModelos.get(z - 1).getModelo();
                    }
                    spnBase.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), nombres, tag, true));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Seminuevos with new inventory goes on to brands for this model.
                            // Seminuevos without it goes to autos for the chosen brand and this
                            // model. The other modes end the chain by requesting versions with the
                            // current auto and brand ids.
                            if (position != 0) {
                                if (valSeminuevos) {
                                    idModeloFiltro = listaModelos.get(position - 1).getModelo();
                                    if(nuevoInventario){
                                        requestMarca(idModeloFiltro,sesion,spMarcasFiltro,tagMarca);
                                    }else{
                                        requestAutos(idMarcaFiltro,idModeloFiltro,sesion, spAutoF,tagAuto);
                                    }
                                } else {
                                    idModeloFiltro = listaModelos.get(position - 1).getModelo();
                                    requestVersion(idAutoFiltro, idMarcaFiltro, idModeloFiltro, sesion, spVersionF, "Version");

                                }
                            } else {
                                // Choosing the placeholder clears the spinners that follow this
                                // one in the mode's order, then the versions and the color choice.
                                if(valSeminuevos){
                                    if(nuevoInventario){
                                        spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagMarca, true));
                                        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagAuto, true));
                                    }else{
                                        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagAuto, true));
                                    }
                                }
                                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagVersion, true));
                                spColorF.setSelection(0);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Applies a pending position to spModeloF once, then clears it.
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
     * Requests AutosAux narrowed by brand and model, with null values sent as empty and
     * TipoCatalogo added in the new-inventory mode. The loaded rows go to spnBase under titulo.
     */
    private void requestAutos(final String idMarca, final String modelo, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        final XmlTableFilter filtroHabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        final XmlTableFilter filtroFiltroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        String idMarcaSe=idMarca!=null?idMarca:"";
        final XmlTableFilter filtroIdMarca = new XmlTableFilter("IdMarca", idMarcaSe);
        String modeloS=modelo!=null?modelo:"";
        final XmlTableFilter filtroModelo= new XmlTableFilter("Modelo", modeloS);
        final XmlTableFilter filtroCatalogo = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        if(nuevoInventario){
            xmlService.initTable("AutosAux", filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,filtroIdMarca,filtroModelo,filtroCatalogo);
        }else{
            xmlService.initTable("AutosAux", filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,filtroIdMarca,filtroModelo);
        }




        // Si se requiere agregar listener sobreescribir método respectivo
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject responseXmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(!responseXmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < responseXmlObject.getTables().size(); i++) {
                        // Autos are loaded only when the response contains an AutosAux table.
                        if (responseXmlObject.getTables().get(i).getName().equals("AutosAux"))
                            cargarAutos(responseXmlObject.getTables().get(0), sesion, spnBase, titulo);
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo, sesion, spnBase, titulo);
                    }
                });
                failedAlert.generate(getContext());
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
     * Requests ProductosAux for the gathered auto, brand and model ids, sending each null as an
     * empty value; cargarProductos fills the version spinner.
     */
    private void requestVersion(final String idAuto,final String idMarca, final String modelo, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity)getContext();
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity)getContext(), "read.xml", true);
        final XmlTableFilter filtroHabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        final XmlTableFilter filtroFiltroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));

        String idAutoS = idAuto != null ? idAuto:"";
        final XmlTableFilter filtroIdAuto = new XmlTableFilter("IdAuto",idAutoS );

        String idMarcaS = idMarca != null ? idMarca:"";
        final XmlTableFilter filtroIdMarca = new XmlTableFilter("IdMarca",idMarcaS );

        String modeloS = modelo != null ? modelo:"";
        final XmlTableFilter filtroModelo = new XmlTableFilter("Modelo",modeloS );

        xmlService.initTable("ProductosAux", filtroHabilitarMultimarca, filtroFiltroHabilitarSeminuevos,filtroIdAuto,filtroIdMarca,filtroModelo);

        // Si se requiere agregar listener sobreescribir método respectivo
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject responseXmlObject) {
                ((CALDEDEXCommonActivity)getContext()).dismissProgressDialog();
                if(!responseXmlObject.getTables().isEmpty()){
                    for (int i=0;i<responseXmlObject.getTables().size();i++) {
                        // cargarProductos receives the whole response and reads its first table.
                        if(responseXmlObject.getTables().get(i).getName().equals("ProductosAux"))
                            cargarProductos(responseXmlObject, sesion, spnBase, titulo);
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo, sesion, spVersionF, titulo);
                    }
                });
                failedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        ((CALDEDEXCommonActivity)getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(tag, "<-- XML Version -->");
        Log.i(tag, xmlService.getXml());
    }
    /**
     * Builds listaVersiones from rows of id and name and puts the names, behind the placeholder,
     * into spVersionF. No selection listener is set; the version choice is read only on Aplicar.
     */
    protected void cargarProductos(XmlObject responseXmlObject, final DatosDeSesion sesion, Spinner spnBase, String tag) {
        XmlRow.Entry entry;
        try {
            listaVersiones= new ArrayList<>();
            if (responseXmlObject != null) {
                XmlObject.XmlTable table = responseXmlObject.getTables().get(0);
                final ArrayList<XmlRow> list = table.getRows();

                for (int j = 0; j < list.size(); j++) {
                    final Productos productos = new Productos();
                    entry = list.get(j).getEntry().get(0);
                    productos.setIdProducto(entry.getValue());
                    entry= list.get(j).getEntry().get(1);
                    productos.setNombre(entry.getValue());
                    listaVersiones.add(productos);
                }

                if (!listaVersiones.isEmpty()) {
                    String[] nombres = new String[listaVersiones.size() + 1];
                    nombres[0] = primerCampo;
                    for (int z = 1; z < listaVersiones.size() + 1; z++) {
                        nombres[z] = listaVersiones.get(z - 1).getNombre();
                    }

                    spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), nombres, tag, true));
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Applies a pending position to spVersionF once, then clears it.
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
     * VIN entered in the dialog, updated on each Aplicar whose range passes the check.
     */
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Opens the date picker for whichever date button was tapped, seeding it with the
     * host-supplied start or end date.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnFiltroFin:
                onClickFecha(v, etFiltroFin, fFin);
                break;
            case R.id.btnFiltroInicio:
                onClickFecha(v, etFiltroInicio, fInicio);
                break;
        }
    }

    /**
     * Splits a dd-MM-yyyy string into day, month and year and opens a DatePickerDialog on that
     * date; the picker's month is zero-based, hence mes - 1. The chosen date is written back into
     * et as dd-MM-yyyy with zero padding, so day 5 of month index 2 becomes "05-03-" followed by
     * the year, which is what Aplicar parses.
     */
    private void onClickFecha(View v, final EditText et, String fStr) {
        String fecha_actual = fStr;
        String fecha[] = fecha_actual.split("-");
        //declaramos variables con los componentes.
        int dia = Integer.parseInt(fecha[0]);
        int mes = Integer.parseInt(fecha[1]);
        int anio = Integer.parseInt(fecha[2]);

        DatePickerDialog recogerFecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                et.setText(String.format("%02d", dayOfMonth)+"-"+String.format("%02d", (month+1))+"-"+year);
            }
        },anio,mes-1,dia);
        //muestro el widget
        recogerFecha.show();
    }

    /**
     * yyyy-MM-dd renderings of the applied start and end dates.
     */
    String output1;
    String output2;
    /**
     * Empty until a classification radio other than rdbTodos is checked on Aplicar.
     */
    String clasif="";

    /**
     * Must be called before the dialog is created; the value prefills the start field and seeds
     * its date picker.
     */
    public void setfInicio(String fInicio) {
        this.fInicio = fInicio;
    }

    /**
     * Must be called before the dialog is created; the value prefills the end field and seeds its
     * date picker.
     */
    public void setfFin(String fFin) {
        this.fFin = fFin;
    }

    /**
     * Most values returned below are captured on Aplicar; the cascade ids may also have been set
     * earlier by the spinner listeners.
     */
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

    /**
     * "1" for commercial and "0" for non-commercial; otherwise the previous value, which starts
     * empty.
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
     * Builds listaColores from rows of id and name and fills spColorF behind the placeholder.
     * There is no catch here, so a row with fewer than two entries throws to the caller. An empty
     * table leaves the placeholder adapter in place and shows no toast.
     */
    protected void cargarColores(XmlObject.XmlTable table) {
        XmlRow.Entry entry;
        listaColores= new ArrayList<>();
            if (table != null) {
                final ArrayList<XmlRow> list = table.getRows();

                for (int j = 0; j < list.size(); j++) {
                    final Colores color = new Colores();
                    entry = list.get(j).getEntry().get(0);
                    color.setIdColor(entry.getValue());
                    entry= list.get(j).getEntry().get(1);
                    color.setNombre(entry.getValue());
                    listaColores.add(color);
                }

                if (!listaColores.isEmpty()) {
                    String[] nombres = new String[listaColores.size() + 1];
                    nombres[0] = "(SELECCIONAR)";
                    for (int z = 1; z < listaColores.size() + 1; z++) {
                        nombres[z] = listaColores.get(z - 1).getNombre();
                    }

                    spColorF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), nombres, tagColor, true));
                }
            }
    }
    // Método general para enviar el Request
    private void requestMarca(final String modelo, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
        // Requests MarcasAux for the chosen model, with the country and the session switches,
        // adding TipoCatalogo in the new-inventory mode. cargarMarcas loads the rows into spnBase
        // under titulo.
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
        XMLService xmlService = activity.initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        final XmlTableFilter filtroHabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        final XmlTableFilter filtro = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        final XmlTableFilter filtroIdPaisAuto = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        final XmlTableFilter filtroModelo = new XmlTableFilter("Modelo", modelo);
        final XmlTableFilter filtroMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        if(nuevoInventario){
            xmlService.initTable("MarcasAux", filtroHabilitarSeminuevos, filtro, filtroIdPaisAuto,filtroModelo,filtroMultimarca);
        }else{
            xmlService.initTable("MarcasAux", filtroHabilitarSeminuevos, filtroIdPaisAuto,filtroModelo,filtroMultimarca);
        }

        // Si se requiere agregar listener sobreescribir método respectivo
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject responseXmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(!responseXmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < responseXmlObject.getTables().size(); i++) {
                        if (responseXmlObject.getTables().get(i).getName().equals(("MarcasAux")))
                            cargarMarcas(responseXmlObject.getTables().get(i), sesion, spnBase, titulo);
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarca(modelo, sesion, spMarcasFiltro, tagMarca);
                    }
                });
                failedAlert.generate(getContext());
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
     * Builds listaMarcas and fills spnBase with the placeholder plus the names. Its listener
     * continues the cascade: new-inventory seminuevos requests autos for this brand and the chosen
     * model into spAutoF, seminuevos without it requests models into spMarcasFiltro, and
     * multi-brand requests autos for the brand alone into spMarcasFiltro. An empty table leaves
     * the spinner unchanged and shows no toast.
     */
    protected void cargarMarcas(XmlObject.XmlTable table, final DatosDeSesion sesion, Spinner spnBase, String tag) {
        XmlRow.Entry entry;
        try {

            listaMarcas= new ArrayList<>();
            if (table != null) {
                final ArrayList<XmlRow> list = table.getRows();

                for (int j = 0; j < list.size(); j++) {
                    final Marcas marcas = new Marcas();
                    entry = list.get(j).getEntry().get(0);
                    // A null id or name is stored as an empty string.
                    marcas.setIdMarca(entry.getValue()!=null?list.get(j).getEntry().get(0).getValue():"");
                    entry = list.get(j).getEntry().get(1);
                    marcas.setNombre(entry.getValue()!=null?list.get(j).getEntry().get(1).getValue():"");

                    listaMarcas.add(marcas);
                }

                if (!listaMarcas.isEmpty()) {
                    String[] nombres = new String[listaMarcas.size() + 1];
                    nombres[0] = arrayInicial[0];
                    for (int z = 1; z < listaMarcas.size() + 1; z++)
                        nombres[z] = listaMarcas.get(z - 1).getNombre();

                    spnBase.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), nombres, tag, true));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            if (position != 0) {
                                if (valSeminuevos) {
                                    idMarcaFiltro = listaMarcas.get(position - 1).getIdMarca();
                                    if(nuevoInventario){
                                        requestAutos(idMarcaFiltro, idModeloFiltro, sesion,spAutoF,tagAuto);
                                    }else{
                                        requestModelos(sesion, idMarcaFiltro,spMarcasFiltro,tagModelo);
                                    }
                                } else if (valMultiMarca) {
                                    idMarcaFiltro = listaMarcas.get(position - 1).getIdMarca();
                                    // Passing null as the model makes requestAutos send an empty
                                    // Modelo filter.
                                    requestAutos(idMarcaFiltro, null, sesion,spMarcasFiltro,tagAuto);
                                }

                            } else {
                                // Clearing the brand resets the spinner it feeds: spAutoF with new
                                // inventory, spMarcasFiltro (models) without it, and in
                                // multi-brand both spMarcasFiltro (autos) and spAutoF (models).
                                // The versions and the color choice are reset in every mode.
                                if (valSeminuevos) {
                                    if(nuevoInventario){
                                        spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagAuto, true));
                                    }else{
                                        spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagModelo, true));
                                    }
                                } else if (valMultiMarca) {
                                    spMarcasFiltro.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagAuto, true));

                                    spAutoF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagModelo, true));
                                }

                                spVersionF.setAdapter(((GlobalActivity) getContext()).inicializarAdapterNew(getContext(), arrayInicial, tagVersion, true));
                                spColorF.setSelection(0);

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(FiltroFechasDialogUnido.tag, " desync");
        }
    }

    /**
     * Status code chosen on the last accepted Aplicar; empty for the total-of-requests entry.
     */
    public String getIdStatus() {
        return idStatus;
    }

    /**
     * Call before the dialog is created, since inicializarViews reads the flag only once.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
