package com.caldedex.mobile.busqueda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.adapter.EncuestasAdapter;
import com.caldedex.mobile.busqueda.modelo.TiposEncuestas;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Encuesta;
import com.caldedex.mobile.model.EncuestaRespuesta;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a survey for a prospect, loads its questions and answer options, and sends
 * the chosen answers to the server. onCreate reads the prospect name, prospect id and optional
 * auto id, and the survey types then go into a spinner that starts with a placeholder entry.
 * Picking a real entry stores idEncuesta, loads the questions through requestCamposIniciales and
 * enables Save. Save runs validarEncuesta and then submitSaveEncuesta; after a successful save, or
 * on back, the summary activity is opened with the prospect id and this one finishes. Failed
 * requests show a CALDEDEXFailedAlert whose callback repeats the same request.
 */
public class EncuestasSummary extends GlobalActivity {

    private final String TAG = "EncuestasSummary";
    /**
     * Static, so it is shared by every instance; the Save helpers reach their item through it, and
     * they need onCreateOptionsMenu to have run first.
     */
    private static Menu menu;

    /**
     * id de prospecto a cual se le hara la encuesta
     */
    private String idProspecto;
    /**
     * Spiner para mostrar las Encuestas
     */
    private Spinner spEncuestas;
    /**
     * String para saber el id de la encuesta
     */
    private String idEncuesta;
    /**
     * LinearLayout donde se mostraran las preguntas
     */
    VerticalAdapterLinearLayout encuestaList;
    /**
     * Tipos de encuesta mostrados en el spinner
     */
    private List<TiposEncuestas> tiposEncuesta;
    /**
     * Preguntas de la encuesta seleccionada
     */
    private List<Encuesta> listaEncuestas;
    /**
     * Datos del prospecto
     */
    private String prospecto;
    /**
     * Textview para el nombre del prospecto
     */
    private TextView tvNombre;
    /**
     * Textview para el nombre de la encuesta
     */
    private TextView tituloEncuesta;
    /**
     * Id del auto usado como filtro de las encuestas
     */
    private String idAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //obtener el nombre del prospecto desde el detalle de prospecto
            prospecto = extras.getString("NombreProspecto");
            idProspecto = extras.getString("idProspecto");

            // IdAuto is optional; when it is absent, an empty string is sent as the auto filter in
            // both read requests.
            if (extras.getString("IdAuto") != null) {
                idAuto = extras.getString("IdAuto");
            } else {
                idAuto = "";
            }

        }

        //Barra personalizada
        barraPersonalizada("Encuestas", R.layout.summary_encuestas);
        // The views are looked up after barraPersonalizada gets the summary_encuestas layout, and
        // before llenarcampos writes to them and sets the spinner listener.
        inicializarCampos();
        llenarcampos();
    }

    private void llenarcampos() {
        requestLlenarSpinnerEncuestas();
        tvNombre.setText(prospecto);


        // Selections are ignored while the spinner holds one entry or fewer, which is the case
        // when only "(Sin encuestas disponibles)" is shown. Position 0 is the placeholder, and
        // position p maps to tiposEncuesta.get(p - 1) because of that extra slot; for example,
        // position 2 uses the second survey type.
        spEncuestas.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spEncuestas.getAdapter().getCount() > 1) {
                    if (position != 0) {
                        idEncuesta = tiposEncuesta.get(position-1).getIdEncuesta();
                        requestCamposIniciales();
                        // Save is enabled as soon as a survey is picked, before its questions
                        // load; missing answers are caught later by validarEncuesta.
                        habilitarSave();
                    } else {

                        // Going back to the placeholder hides the question list and disables Save;
                        // the previous listaEncuestas stays in memory.
                        tituloEncuesta.setVisibility(View.GONE);
                        encuestaList.setVisibility(View.GONE);
                        inhabilitarSave();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    private void inicializarCampos() {
        spEncuestas = (Spinner) findViewById(R.id.spEncuestas);
        tvNombre = (TextView) findViewById(R.id.tvNombre);
        encuestaList = (VerticalAdapterLinearLayout) findViewById(R.id.encuestaList);

        tituloEncuesta = (TextView) findViewById(R.id.tituloEncuesta);

    }

    private void requestLlenarSpinnerEncuestas() {
        XMLService xmlService;


        xmlService = initXMLService(EncuestasSummary.this, "read.xml", true);


        // Survey types are requested for this prospect and auto id; the answer is read later in
        // cargarSpinner.
        xmlService.initTable("TiposEncuestas", new XmlTableFilter("IdProspecto", idProspecto),new XmlTableFilter("IdAuto", idAuto));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject objResponse) {
                dismissProgressDialog();
                // With no tables in the response, no adapter is set and the spinner stays empty.
                if (objResponse.getTables().size() > 0) {
                    //llenarSpinner TiposEncuesta
                    cargarSpinner(objResponse.getTables());

                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert failedConnection = new CALDEDEXFailedAlert(mensaje);
                // When the alert reports the connection is ready, the whole type request is sent
                // again with the same filters.
                failedConnection.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestLlenarSpinnerEncuestas();
                    }
                });
                failedConnection.generate(EncuestasSummary.this);
            }
        });
        // The dialog is opened before execute and closed in the success callback with tables.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG , "<-- XML Encuesta -->");
        Log.i(TAG , xmlService.getXml());

    }

    /**
     * Builds an array one longer than the row count: slot 0 holds the placeholder and slot i holds
     * column 1 of row i - 1, while column 0 goes into tiposEncuesta as the survey id. Example: two
     * rows give a three-entry spinner and a two-element tiposEncuesta.
     */
    private void cargarSpinner(ArrayList<XmlTable> tables) {
        if (tables.get(0) != null) {
            ArrayList<XmlRow> rows = tables.get(0).getRows();
            String[] arregloTipoEncuesta = new String[rows.size() + 1];
            // tiposEncuesta is rebuilt only when rows exist; with zero rows the spinner holds one
            // entry, so the selection listener never reads the list.
            if (rows.size() > 0) {
                tiposEncuesta = new ArrayList<>();
                //Agregar al spiner el valor "Seleccione un tipo de encuesta"
                arregloTipoEncuesta[0] = "(Seleccione una encuesta)";

                for (int i = 1; i < rows.size() + 1; i++) {
                    TiposEncuestas tp = new TiposEncuestas();
                    tp.setIdEncuesta(rows.get(i - 1).getEntry().get(0).getValue());
                    tp.setNombre(rows.get(i - 1).getEntry().get(1).getValue());
                    arregloTipoEncuesta[i] = rows.get(i - 1).getEntry().get(1).getValue();
                    tiposEncuesta.add(tp);
                }

            } else {

                arregloTipoEncuesta[0] = "(Sin encuestas disponibles)";
            }
            ArrayAdapter<String> a = new ArrayAdapter<>(this, R.layout.spinner_item , arregloTipoEncuesta);
            a.setDropDownViewResource(R.layout.spinner_item);
            spEncuestas.setAdapter(a);
        }

    }

    private void requestCamposIniciales() {
        XMLService xmlService;

        xmlService = initXMLService(EncuestasSummary.this, "read.xml", true);

        // The question request adds the selected survey id to the prospect and auto filters used
        // for the type list.
        xmlService.initTable("Encuestas",
                new XmlTableFilter("IdProspecto", idProspecto)
                ,new XmlTableFilter("IdAuto", idAuto),
                new XmlTableFilter("IdEncuesta", idEncuesta));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject objResponse) {
                dismissProgressDialog();
                if (objResponse.getTables().size() > 0) {
                    //cargar preguntas de la encuesta
                    cargarEncuestas(objResponse.getTables());

                }
            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert failedConnection = new CALDEDEXFailedAlert(mensaje);
                failedConnection.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedConnection.generate(EncuestasSummary.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }

        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG , "<-- XML Encuesta -->");
        Log.i(TAG , xmlService.getXml());

    }

    /**
     * Each table in the response becomes one question. Survey id, name, auto id and filter id come
     * from columns 0 to 3 of the first table's first row. Question id, text and type come from
     * columns 4 to 6 of each table's first row, and every row adds one answer option from columns
     * 7 and 8. Example: tables with 3 and 2 rows give two Encuesta objects with 3 and 2 answers.
     */
    private void cargarEncuestas(ArrayList<XmlTable> tables) {

        listaEncuestas = new ArrayList<Encuesta>();
        ultimosMensajes = null;
        String idFiltro = "";
        String nombre = "";
        // These locals hide the idEncuesta and idAuto fields, so the fields keep the spinner
        // selection and the intent value.
        String idEncuesta = "";
        String idAuto = "";
        if (tables.get(0) != null) {
            ArrayList<XmlRow> rows = tables.get(0).getRows();
            // Reads the first row directly, so the first table must have at least one row with all
            // these columns.
            idEncuesta = rows.get(0).getEntry().get(0).getValue();//idEncuestaID
            nombre = rows.get(0).getEntry().get(1).getValue();
            idAuto = rows.get(0).getEntry().get(2).getValue();
            idFiltro = rows.get(0).getEntry().get(3).getValue();//IdFiltroID

            tituloEncuesta.setText(nombre);

            // Every table in the list, the first one included, is turned into a question; null
            // entries are skipped.
            for (XmlTable table : tables) {
                if (table != null) {
                    ArrayList<XmlRow> rows1 = table.getRows();

                    Encuesta e = new Encuesta();
                    e.setIdEncuesta(idEncuesta);
                    e.setNombre(nombre);
                    e.setIdAuto(idAuto);
                    e.setIdFiltro(idFiltro);
                    e.setIdPregunta(rows1.get(0).getEntry().get(4).getValue());//idPreguntaID
                    e.setPregunta(rows1.get(0).getEntry().get(5).getValue());//preguntaItem
                    e.setTipo(rows1.get(0).getEntry().get(6).getValue());//idTipoDatoItem
                    List<EncuestaRespuesta> respuestas = new ArrayList<>();
                    // Each answer option comes from one row of the table, in row order.
                    for (int i = 0; i < rows1.size(); i++) {
                        EncuestaRespuesta ep = new EncuestaRespuesta();
                        ep.setIdRespuesta(rows1.get(i).getEntry().get(7).getValue());//idRespuestaID
                        ep.setRespuesta(rows1.get(i).getEntry().get(8).getValue());//respuestaItem
                        respuestas.add(ep);
                    }
                    e.setRespuestas(respuestas);

                    listaEncuestas.add(e);
                }
            }
        }

        if (listaEncuestas != null) {
            tituloEncuesta.setVisibility(View.VISIBLE);
            encuestaList.setVisibility(View.VISIBLE);

            String[] tituloList = new String[listaEncuestas.size()];

            for (int i = 0; i < listaEncuestas.size(); i++) {
                tituloList[i] = listaEncuestas.get(i).getPregunta();
            }

            // The adapter gets the same Encuesta objects that validarEncuesta and
            // submitSaveEncuesta later read getIdRespuestaSeleccionada from.
            EncuestasAdapter adapter = new EncuestasAdapter(this, R.layout.sicopmobilecapturarprospecto, R.id.actividadHoyList,
                   listaEncuestas);
            //Asocia el adaptador del listado con el ListView
            encuestaList.setAdapter(adapter);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
            // Id 0 is the Save item added in onCreateOptionsMenu; the save request is sent only
            // when validation passes. Returning true marks every item as handled here.
            case 0:
                if (validarEncuesta()) {
                    submitSaveEncuesta();
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back does more than finish: it opens the summary screen again with the prospect id, then
        // closes this one.
        setResult(RESULT_OK);
        Intent in = new Intent(getApplicationContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
        in.putExtra("idProspecto", idProspecto);
        startActivityForResult(in, 1);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        EncuestasSummary.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // Save starts disabled and is enabled only after a survey is chosen in the spinner.
        menu.add(0, 0, 1, "Guardar").setIcon(R.drawable.save).setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        changeColorItemMenu();
        return true;
    }

    /**
     * Returns true when no questions are loaded. Otherwise the first question with a null or empty
     * selected answer shows the alert and returns false, so only one alert appears.
     */
    private boolean validarEncuesta() {
        if (listaEncuestas != null && listaEncuestas.size() > 0) {
            for (Encuesta e : listaEncuestas) {
                if (e.getIdRespuestaSeleccionada() == null || e.getIdRespuestaSeleccionada().isEmpty()) {
                    AlertDialog.Builder alertDialogBuilder = showAlertDialog("Demostraciones", "Debe responder las preguntas propuestas");
                    alertDialogBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                    return false;
                }
            }
        }
        return true;
    }

    private void submitSaveEncuesta() {
        XMLService xmlService;

        xmlService = initXMLService(EncuestasSummary.this, "write.xml", true);

        // The row holds IdEncuesta from the field, IdProspecto, IdEncuesta again from the first
        // question, and one entry per question keyed "P" plus its question id. Example: questions
        // 12 and 15 answered with ids 3 and 7 add P12=3 and P15=7.
        XmlRow row = new XmlRow();
        List<XmlRow.Entry> listEntries = new ArrayList<>();
        listEntries.add(new XmlRow.Entry("IdEncuesta", idEncuesta));
        listEntries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        if (listaEncuestas != null && listaEncuestas.size() > 0) {

            listEntries.add(new XmlRow.Entry("IdEncuesta", listaEncuestas.get(0).getIdEncuesta()));

            for (Encuesta e : listaEncuestas) {
                listEntries.add(new XmlRow.Entry("P" + e.getIdPregunta(), e.getIdRespuestaSeleccionada()));


            }
        }
        row.setEntry(listEntries);
        xmlService.initTable("SaveEncuestaSummary", row);
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject objResponse) {
                dismissProgressDialog();

                // A successful save needs state "0" on both the response and its first table; any
                // other state closes the dialog and leaves the screen as it is.
                if (objResponse.getStatus().getState().equals("0")) {
                    if (objResponse.getTables().size() > 0) {
                        if ("0".equals(objResponse.getTables().get(0).getStatus().getState())) {
                            Toast.makeText(getApplicationContext(), "Encuesta guardada correctamente", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, null);
                            Intent in = new Intent(getApplicationContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
                            in.putExtra("idProspecto", idProspecto);
                            startActivityForResult(in, 1);
                            finish();

                        }
                    }
                }


            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert failedConnection = new CALDEDEXFailedAlert(mensaje);
                failedConnection.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        submitSaveEncuesta();
                    }
                });
                failedConnection.generate(EncuestasSummary.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }

        });
        // The save request shows its own progress message before it is executed.
        initProgressDialog("Procesando demostración, espere un momento...");
        xmlService.execute();
        Log.i(TAG , "<-- XML Demostraciones -->");
        Log.i(TAG , xmlService.getXml());

    }

    /**
     * Both helpers reach Save at index 1 of the static menu. Disabling also reapplies the grey
     * tint, while habilitarSave sets a new drawable and leaves it untinted.
     */
    private void inhabilitarSave() {
        menu.getItem(1).setEnabled(false);
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.save));
        changeColorItemMenu();
    }

    /**
     * mutate lets this icon take the grey filter without changing other users of the same save
     * drawable.
     */
    private void changeColorItemMenu() {
        Drawable icon = menu.getItem(1).getIcon();
        if(icon != null){
            icon.mutate();
            icon.clearColorFilter();
            icon.setColorFilter(Color.parseColor("#747474"), PorterDuff.Mode.SRC_ATOP);
        }
    }
    private void habilitarSave() {
        menu.getItem(1).setEnabled(true);
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.save));

    }
}
