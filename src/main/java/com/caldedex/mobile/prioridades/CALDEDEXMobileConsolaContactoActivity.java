/*
 * Shows a contact console for one prospect and lets the user review its data and edit its phone
 * numbers and email addresses. onCreate reads the prospect, survey and follow-up ids from the
 * intent, builds the tabbed pager and sends one XML read request. Views are bound and filled only
 * when that request succeeds: inicializarCampos and llenarCampos must run before the cargar
 * methods, because those methods write into the views and into the model lists and adapters that
 * llenarCampos creates. The activity serves as ManagerContacto for the phone and email row
 * adapters. It copies typed values back into the model lists before any row is added or removed,
 * and it validates an entry on focus change, either locally or through a server request. Picking a
 * car brand in the spinner sends a second request that refills the cars table.
 */
package com.caldedex.mobile.prioridades;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.CALDEDEXMobileAgendaActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.capturarProspecto.CapturaCorreoAdapter;
import com.caldedex.mobile.capturarProspecto.CapturaTelefonoAdapter;
import com.caldedex.mobile.capturarProspecto.ManagerContacto;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.DatosDistribuidor;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Telefono;

import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileConsolaContactoActivity extends CALDEDEXThemeActivity implements ManagerContacto {

    private final String TAG = "CALDEDEXMobileConsolaContactoActivity";
    /**
     * Session store read by key, for example IdPuesto, IdPais and HabilitarCorreo. It is fetched
     * again in cargarConsolaContacto and cargarTelefonos.
     */
    private DatosDeSesion sesion;
    CheckBox chkNoEmail;
    VerticalAdapterLinearLayout telefonosList;
    VerticalAdapterLinearLayout correosList;
    CapturaTelefonoAdapter adapterTelf;
    CapturaCorreoAdapter adapterCorreo;
    /**
     * Models behind adapterTelf. Entry i pairs with the child view at index i of telefonosList,
     * which is how refrescarTelefonos copies typed values back.
     */
    private List<Telefono> listaTelefonos;
    /**
     * Models behind adapterCorreo, paired by index with the children of correosList in the same
     * way as the phones.
     */
    private List<Correo> listaCorreos;
    /**
     * Default text color of the prospect name view, captured in inicializarCampos. The validators
     * use it to restore a phone or email field once it passes.
     */
    private int etColor;
    Button btnAgenda;
    Button btnAgendaDemo;
    TextView btnRechazar;
    TextView btnNoParticipa;
    TextView btnReprogramar;
    TextView btn1h;
    TextView btn2h;
    TextView btn1d;
    TextView btn2d;
    TextView btnOtro;
    ImageView btnAddTelefono;
    ImageView btnAddCorreo;
    /**
     * Filled from the launching intent in onCreate and sent as request filters. They stay null
     * when the intent carries no extras.
     */
    private String idProspecto;
    private String idEncuesta;
    /**
     * Set from the first survey row in cargarEncuesta. Nothing else in this class reads them.
     */
    private String idPregunta;
    private String idCatalogo;
    private String idSeguimiento;
    /**
     * Pixel value of 40dp, used as the minimum row height for table cells and, times ten, as the
     * width of cells with long text.
     */
    private int dpRow;
    /**
     * Pixel value of 6sp, used as padding and end margin for the answer buttons.
     */
    private int paddingBtn;

    // Variables de Listas
    ListView lvDatosDistribuidor;
    List<DatosDistribuidor> listaDatosDistribuidor;
    private List<Marcas> listaMarcasAutos;

    // Variables de Valores
    TextView tvEncuesta;
    TextView tvNombreProspecto;
    TextView tvEmpresa;
    TextView tvDistribuidor;
    TextView tvEjecutivo;
    TextView tvMedioContacto;
    TextView tvEmail;
    TextView tvEmailOficina;
    TextView tvMarca;
    TextView tvAuto;
    TextView tvProducto;
    TextView tvObservacionesProspecto;

    // Variables de Tabs
    private ViewPager viewPager;
    private TabLayout tabLayout;

    // Variables de Spinners
    Spinner spinnerMarcaAutos;

    TextView tvEncuestaPestana; //tabla encuesta
    TextView tvEncuestaTitulo; //tabla encuesta
    TextView tvEncuestaEnunciado; //tabla encuesta
    LinearLayout divRespuestas; //tabla encuesta



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Recibiendo datos
        Bundle extras = getIntent().getExtras();
        // With no extras the three ids stay null and are passed to the initial request as they
        // are.
        if (extras != null) {
            idProspecto = extras.getString("idProspecto");
            idEncuesta = extras.getString("idEncuesta");
            idSeguimiento = extras.getString("idSeguimiento");
        }

        ActionBar actionBar = getSupportActionBar();
        // Shows the home entry as an up arrow. onOptionsItemSelected handles that entry as back.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        // Sets the layout that every findViewById below searches, so this call has to come before
        // the pager and field lookups.
        initActivity("CALDEDEX", "Consola de Contacto", R.layout.sicopmobileconsolacontactoactivity);
        sesion = getDatosDeSession();

        // ViewPage and Tabs
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter before setupWithViewPager, so the tab strip can take its tabs
        // from that adapter.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Fields are not bound here. The success callback of this request binds and fills them
        // once the data has arrived.
        requestCamposIniciales();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The tab adapter receives the session read just above, so getDatosDeSession must run
        // before this method.
        ContactoTabAdapter adapter = new ContactoTabAdapter(getSupportFragmentManager(), sesion);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every tab page alive. The
        // activity-level findViewById calls in inicializarCampos rely on this to reach views
        // inside pages that are not currently shown.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Looks up every view this class writes to. It runs only from the initial request's success
     * callback, so a failed or empty response leaves these fields null.
     */
    private void inicializarCampos() {
        tvEncuesta = (TextView) findViewById(R.id.tvEncuesta);
        tvNombreProspecto = (TextView) findViewById(R.id.tvNombreProspecto);
        tvEmpresa = (TextView) findViewById(R.id.tvEmpresa);
        tvDistribuidor = (TextView) findViewById(R.id.tvDistribuidor);
        tvEjecutivo = (TextView) findViewById(R.id.tvEjecutivo);
        tvMedioContacto = (TextView) findViewById(R.id.tvMedioContacto);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmailOficina = (TextView) findViewById(R.id.tvEmailOficina);
        tvMarca = (TextView) findViewById(R.id.tvMarca);
        tvAuto = (TextView) findViewById(R.id.tvAuto);
        tvProducto = (TextView) findViewById(R.id.tvProducto);
        tvObservacionesProspecto = (TextView) findViewById(R.id.tvObservacionesProspecto);
        chkNoEmail = (CheckBox) findViewById(R.id.chkNoEmail);

        // Datos del Prospecto
        telefonosList = (VerticalAdapterLinearLayout) findViewById(R.id.telefonosList);
        btnAddTelefono = (ImageView) findViewById(R.id.btnAddTelefono);
        correosList = (VerticalAdapterLinearLayout) findViewById(R.id.correosList);
        btnAddCorreo = (ImageView) findViewById(R.id.btnAddCorreo);
        // Reads the color only after the name view is bound. This gives the validators a neutral
        // color to return to.
        etColor = tvNombreProspecto.getTextColors().getDefaultColor();

        // Botones de Agenda
        btnAgenda = (Button) findViewById(R.id.btnAgenda);
        btnAgendaDemo = (Button) findViewById(R.id.btnAgendaDemo);

        // Botones Encuesta
        btnRechazar = (TextView) findViewById(R.id.btnRechazar);
        btnNoParticipa = (TextView) findViewById(R.id.btnNoParticipa);
        btnReprogramar = (TextView) findViewById(R.id.btnReprogramar);
        btn1h = (TextView) findViewById(R.id.btn1h);
        btn2h = (TextView) findViewById(R.id.btn2h);
        btn1d = (TextView) findViewById(R.id.btn1d);
        btn2d = (TextView) findViewById(R.id.btn2d);
        btnOtro = (TextView) findViewById(R.id.btnOtro);

        // Converts 40dp to pixels for the current screen density; the cast truncates any fraction.
        dpRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paddingBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());

        // Lista de Datos de Distribuidor del Prospecto
        lvDatosDistribuidor = (ListView) findViewById(R.id.lvDatosDistribuidor);

        // Spiners
        spinnerMarcaAutos = (Spinner) findViewById(R.id.spinnerMarcaAutos);

        // Encuesta
        tvEncuestaPestana = (TextView) findViewById(R.id.tvEncuestaPestana);
        tvEncuestaTitulo = (TextView) findViewById(R.id.tvEncuestaTitulo);
        tvEncuestaEnunciado = (TextView) findViewById(R.id.tvEncuestaEnunciado);
        divRespuestas = (LinearLayout) findViewById(R.id.divRespuestas);


    }

    /**
     * Creates the phone and email model lists with their adapters and wires every button on the
     * screen. cargarConsolaContacto and cargarTelefonos add to these lists, so this method must
     * run before them.
     */
    private void llenarCampos() {
        String[] tiposTelefono = {"(SELECCIONAR)"};
        ArrayAdapter<String> adapterTipoTelefono = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, tiposTelefono);

        listaTelefonos = new ArrayList<>();
        // The adapter gets this activity as context and the list it renders. The activity later
        // calls notifyDataSetChanged itself after each change to the list.
        adapterTelf = new CapturaTelefonoAdapter(this, R.layout.sicopmobileeditarprospecto, R.id.telefonosList, listaTelefonos, true);
        telefonosList.setAdapter(adapterTelf);
        btnAddTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a new phone row only while fewer than five exist. The fifth row is the last
                // one the button can add.
                if(listaTelefonos.size() < 5) {
                    // Copies what the user typed into the models first. Without this, the
                    // empty-number check below would see stale values.
                    refrescarTelefonos();
                    boolean validar = true;
                    // A new row is refused while any number is still empty. For example, with rows
                    // "5512345678" and "", a tap adds nothing.
                    for (Telefono telefono : listaTelefonos) {
                        if(telefono.getNumero().isEmpty()) {
                            validar = false;
                        }
                    }
                    if(validar) {
                        Telefono modelo = new Telefono();
                        listaTelefonos.add(modelo);
                        adapterTelf.notifyDataSetChanged();
                        // The last child is taken as the new row's view, so it must exist once
                        // notifyDataSetChanged returns. Focus then moves to its number field.
                        EditText etTelefono = (EditText) telefonosList.getChildAt(listaTelefonos.size() - 1).findViewById(R.id.etTelefono);
                        etTelefono.requestFocus();
                    }
                }
            }
        });

        listaCorreos = new ArrayList<>();
        adapterCorreo = new CapturaCorreoAdapter(this, R.layout.sicopmobileeditarprospecto, R.id.correosList, listaCorreos);
        correosList.setAdapter(adapterCorreo);
        btnAddCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email rows are capped at two, and one more is added only when no existing
                // address is blank, the same check used for phones.
                if(listaCorreos.size() < 2) {
                    refrescarCorreos();
                    boolean validar = true;
                    for (Correo correo : listaCorreos) {
                        if(correo.getEmail().isEmpty()) {
                            validar = false;
                        }
                    }
                    if(validar) {
                        Correo modelo = new Correo();
                        listaCorreos.add(modelo);
                        adapterCorreo.notifyDataSetChanged();
                        EditText etCorreo = (EditText) correosList.getChildAt(listaCorreos.size() - 1).findViewById(R.id.etCorreo);
                        etCorreo.requestFocus();
                    }
                }
            }
        });

        // C. Agenda y Agenda Demo
        btnAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CALDEDEXMobileConsolaContactoActivity.this, CALDEDEXMobileAgendaActivity.class));
            }
        });

        btnAgendaDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CALDEDEXMobileConsolaContactoActivity.this, CALDEDEXMobileAgendaDemoActivity.class));
            }
        });

        // C. Botones seguimiento y Encuesta
        btnReprogramar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "Reprogramar", Toast.LENGTH_SHORT).show();
            }
        });

        btnNoParticipa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "No participa", Toast.LENGTH_SHORT).show();
            }
        });

        btnRechazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "RECHAZAR", Toast.LENGTH_SHORT).show();
            }
        });

        btn1h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "1h", Toast.LENGTH_SHORT).show();
            }
        });
        btn2h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "2h", Toast.LENGTH_SHORT).show();
            }
        });
        btn1d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "1d", Toast.LENGTH_SHORT).show();
            }
        });
        btn2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "2d", Toast.LENGTH_SHORT).show();
            }
        });

        btnOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "Otro", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Accion de Web Service
    private void requestCamposIniciales() {
        // Read request for the console data. On success it dismisses the progress dialog opened
        // below and dispatches on the names of the tables returned.
        final XMLService xmlService = initXMLService(this, "read.xml", true);

        // Five filters: the three intent ids plus the position and phone provider taken from the
        // session.
        xmlService.initTable("ConseolaDeContactoEncuesta",
                new XmlTableFilter("IdProspecto", idProspecto),
                new XmlTableFilter("IdEncuesta", idEncuesta),
                new XmlTableFilter("IdPuesto", sesion.getValue("IdPuesto")),
                new XmlTableFilter("IdSeguimiento", idSeguimiento),
                new XmlTableFilter("ProveedorTelefonico", sesion.getValue("ProveedorTelefonico")));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject successfulRequestObject) {
                dismissProgressDialog();
                // A response with no tables skips everything, including view binding, so the
                // screen keeps its empty layout.
                if(successfulRequestObject.getTables().size() > 0) {
                    // Binding and list setup come first because every cargar method below writes
                    // into those views and lists.
                    inicializarCampos();
                    llenarCampos();
                    // Tables are handled in the order the response lists them, and unknown names
                    // are ignored. cargarTabla1 reads tvEncuesta, so its title rows show survey
                    // text only when DatosDelProspecto comes earlier in the response.
                    for(int i = 0; i < successfulRequestObject.getTables().size(); i++) {
                        switch (successfulRequestObject.getTables().get(i).getName()) {
                            case "DatosDelProspecto":
                                cargarConsolaContacto(successfulRequestObject.getTables().get(i));
                                break;
                            case "Telefonos":
                                cargarTelefonos(successfulRequestObject.getTables().get(i));
                                break;
                            case "Marcas":
                                cargarMarcas(successfulRequestObject.getTables().get(i));
                                break;
                            case "Encuesta":
                                cargarEncuesta(successfulRequestObject.getTables().get(i));
                                break;

                            case "Tabla1":
                                cargarTabla1(successfulRequestObject.getTables().get(i));
                                break;
                            case "Tabla2":
                                cargarTabla2(successfulRequestObject.getTables().get(i));
                                break;
                            case "DatosDistribuidor":
                                cargarDatosDistribuidor(successfulRequestObject.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String message) {
                // A failed request shows an alert. Its ready callback sends the same request again
                // from scratch, and that repeats for as many failures as occur.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobileConsolaContactoActivity.this);
            }
        });

        // The dialog opens before execute, and each cargar method or the success callback closes
        // it again.
        initProgressDialog("Cargando campos iniciales, espere un momento...");

        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        // Logs the request XML after execute has been called.
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Fetches the cars for one brand. Only a table named ListaDeAutos in the response is loaded,
     * and a failure retries with the same brand id.
     */
    private void requestListaDeAutos(final String idMarca){
        final XMLService xmlService = initXMLService(this, "read.xml", true);

        // The brand id is the only filter; it comes from the spinner listener in cargarMarcas.
        xmlService.initTable("ListaDeAutos",
                new XmlTableFilter("IdMarca", idMarca));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject successfulRequestObject) {
                dismissProgressDialog();
                if(successfulRequestObject.getTables().size() > 0) {
                    for(int i = 0; i < successfulRequestObject.getTables().size(); i++) {
                        if ("ListaDeAutos".equals(successfulRequestObject.getTables().get(i).getName())) {
                            cargarListaDeAutos(successfulRequestObject.getTables().get(i));   //Obtener datos de lista de autos
                        }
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
                        requestListaDeAutos(idMarca);
                    }
                });
                failedAlert.generate(CALDEDEXMobileConsolaContactoActivity.this);
            }
        });

        // Each brand selection opens its own progress dialog, and the success callback closes it.
        initProgressDialog("Cargando lista de autos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    // Obtener datos de Consola de Contacto
    private void cargarConsolaContacto(XmlObject.XmlTable table) {
        // Fetches the session again so that prepararEmail, called below, reads current session
        // values.
        sesion = getDatosDeSession();
        if(table != null) {
            // Any rows after the first are ignored; the data is positional, so the response's
            // column order must match these indexes.
            XmlRow fila = table.getRows().get(0);
            if(progress != null) {
                progress.dismiss();
            }

            // Encuesta
            tvEncuesta.setText((fila.getEntry().get(0).getValue() != null) ? fila.getEntry().get(0).getValue().trim() : "");

            // Datos del Prospecto
            tvNombreProspecto.setText((fila.getEntry().get(1).getValue() != null) ? fila.getEntry().get(1).getValue() : "");
            tvEmpresa.setText((fila.getEntry().get(2).getValue() != null) ? fila.getEntry().get(2).getValue() : "");
            tvDistribuidor.setText((fila.getEntry().get(3).getValue() != null) ? fila.getEntry().get(3).getValue() : "");
            tvEjecutivo.setText((fila.getEntry().get(4).getValue() != null) ? fila.getEntry().get(4).getValue() : "");
            tvMedioContacto.setText((fila.getEntry().get(5).getValue() != null) ? fila.getEntry().get(5).getValue() : "");

            // Correos del Prospecto
            String globalEmail = fila.getEntry().get(6).getValue();
            if((globalEmail != null) && (!globalEmail.isEmpty())) {
                tvEmail.setText(globalEmail);
                prepararEmail(tvEmail);
            }

            String globalEmailOficina = fila.getEntry().get(7).getValue();
            if((globalEmailOficina != null) && (!globalEmailOficina.isEmpty())) {
                tvEmailOficina.setText(globalEmailOficina);
                prepararEmail(tvEmailOficina);
            }

            tvMarca.setText((fila.getEntry().get(8).getValue() != null) ? fila.getEntry().get(8).getValue() : "");
            tvAuto.setText((fila.getEntry().get(9).getValue() != null) ? fila.getEntry().get(9).getValue() : "");
            tvProducto.setText((fila.getEntry().get(10).getValue() != null) ? fila.getEntry().get(10).getValue() : "");
            tvObservacionesProspecto.setText((fila.getEntry().get(11).getValue() != null) ? fila.getEntry().get(11).getValue() : "");

            // Cargar Correos
            if (fila.getEntry().get(6).getValue() != null) {
                // Entry 6 becomes an email row with type position 0 whenever it is non-null, even
                // if it is an empty string.
                Correo correo = new Correo();
                correo.setTipoPos(0);
                correo.setEmail(fila.getEntry().get(6).getValue());
                listaCorreos.add(correo);
                adapterCorreo.notifyDataSetChanged();
                // Reads the current row views back into the models so earlier rows keep their
                // spinner and text state after the adapter rebuild.
                refrescarCorreos();
            }

            if(fila.getEntry().get(7).getValue() != null) {
                Correo correo = new Correo();
                correo.setTipoPos(1);
                correo.setEmail(fila.getEntry().get(7).getValue());
                listaCorreos.add(correo);
                adapterCorreo.notifyDataSetChanged();
                refrescarCorreos();
            }

            // When both entries are null, an empty row is added so the user has a field to type
            // in, and the no-email box is ticked.
            if(listaCorreos.isEmpty()) {
                Correo modelo = new Correo();
                listaCorreos.add(modelo);
                adapterCorreo.notifyDataSetChanged();
                chkNoEmail.setChecked(true);
            }
        }
    }

    /**
     * Adds two rows to table1 for each data row: a title row carrying the survey name and a row of
     * six cells. The table is hidden when there are no rows.
     */
    private void cargarTabla1(XmlObject.XmlTable table) {
        if(table != null) {
            ArrayList<XmlRow> filas = table.getRows();
            if(progress != null) {
                progress.dismiss();
            }

            // table1 is looked up here and not in inicializarCampos, which binds every other view.
            TableLayout tablaI = (TableLayout) findViewById(R.id.table1);

            if (filas.size() > 0) {
                tablaI.setVisibility(View.VISIBLE);
                for (int i = 0; i < filas.size(); i++) {
                    TableRow fila = new TableRow(this);
                    // The title row takes its text from tvEncuesta, which holds whatever
                    // cargarConsolaContacto set earlier, or the layout default.
                    initTableRowTitulo(fila, tvEncuesta.getText().toString());    //Fila de Título
                    tablaI.addView(fila);

                    fila = new TableRow(this);
                    // Odd-indexed data rows get the alternate background. With three rows, only
                    // index 1 is shaded, and title rows always use the color set in
                    // initTableRowTitulo.
                    if(i % 2 != 0) {
                        fila.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                    // Entries 0 to 5 fill six cells, which matches the span of six set on the
                    // title cell.
                    initTableRow(fila, filas.get(i).getEntry().get(0).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(1).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(2).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(3).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(4).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(5).getValue());
                    tablaI.addView(fila);
                }
            } else {
                tablaI.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same row layout as table1 but with four cells per row and no title rows.
     */
    private void cargarTabla2(XmlObject.XmlTable table) {
        if(table != null) {
            ArrayList<XmlRow> filas = table.getRows();
            if(progress != null) {
                progress.dismiss();
            }

            TableLayout tablaI = (TableLayout) findViewById(R.id.table2);

            if (filas.size() > 0) {
                tablaI.setVisibility(View.VISIBLE);
                for (int i = 0; i < filas.size(); i++) {
                    TableRow fila = new TableRow(this);
                    // Shading alternates by index as in cargarTabla1: rows 1, 3, 5 and so on are
                    // shaded.
                    if(i % 2 != 0) {
                        fila.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                    initTableRow(fila, filas.get(i).getEntry().get(0).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(1).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(2).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(3).getValue());
                    tablaI.addView(fila);
                }
            } else {
                tablaI.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the body of the cars table each time a brand is picked. The first child is kept as
     * the header.
     */
    private void cargarListaDeAutos(XmlObject.XmlTable table)  {
        if(table != null) {
            ArrayList<XmlRow> filas = table.getRows();
            if(progress != null) {
                progress.dismiss();
            }

            TableLayout tablaI = (TableLayout) findViewById(R.id.tableAutos);

            //borrar los registros de la tabla, excepto el encabezado
            while(tablaI.getChildCount() > 1){
                // Removes the last child until only one remains. With four children it removes the
                // children at indexes 3, 2 and 1 in turn.
                tablaI.removeView(tablaI.getChildAt(tablaI.getChildCount() -1));
            }

            // Five entries per car row. An empty result hides the whole table, header included,
            // until a later brand returns cars.
            if (filas.size() > 0) {
                tablaI.setVisibility(View.VISIBLE);
                for (int i = 0; i < filas.size(); i++) {
                    TableRow fila = new TableRow(this);
                    if(i % 2 != 0) {
                        fila.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                    initTableRow(fila, filas.get(i).getEntry().get(0).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(1).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(2).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(3).getValue());
                    initTableRow(fila, filas.get(i).getEntry().get(4).getValue());
                    tablaI.addView(fila);
                }
            } else {
                // Once hidden, the table becomes visible again only when a later call brings at
                // least one row.
                tablaI.setVisibility(View.GONE);
            }

        }
    }

    // Llenar Datos de Distribuidores
    private void cargarDatosDistribuidor(XmlObject.XmlTable table) {
        // The list is created again on every call, so a repeat load replaces the old entries
        // rather than adding to them.
        listaDatosDistribuidor = new ArrayList<>();
        ultimosMensajes = null;
        if(table != null) {
            ArrayList<XmlRow> filas = table.getRows();
            if(progress != null) {
                progress.dismiss();
            }

            for(int i = 0; i < filas.size(); i++) {
                DatosDistribuidor modelo = new DatosDistribuidor();
                // Entry 0 is stored as both the summary and the street; entries 1 to 7 fill the
                // other address and phone fields in order.
                modelo.setSummaryDistribuidor(filas.get(i).getEntry().get(0).getValue());
                modelo.setCalle(filas.get(i).getEntry().get(0).getValue());
                modelo.setColonia(filas.get(i).getEntry().get(1).getValue());
                modelo.setCp(filas.get(i).getEntry().get(2).getValue());
                modelo.setDelegacion(filas.get(i).getEntry().get(3).getValue());
                modelo.setTelefonos(filas.get(i).getEntry().get(4).getValue());
                modelo.setPais(filas.get(i).getEntry().get(5).getValue());
                modelo.setLocalidad(filas.get(i).getEntry().get(6).getValue());
                modelo.setLada(filas.get(i).getEntry().get(7).getValue());

                listaDatosDistribuidor.add(modelo);
            }
        }
        // The adapter is set even when the table is null, so the list view always ends up bound to
        // the current (maybe empty) list.
        ConsolaDatosDistribuidorAdapter adapter = new ConsolaDatosDistribuidorAdapter(this, R.layout.sicopmobileagendaitem, R.id.visitasList, listaDatosDistribuidor);
        lvDatosDistribuidor.setAdapter(adapter);

        // An empty distributor list shows a long toast.
        if(listaDatosDistribuidor.isEmpty()) {
            Toast.makeText(this, "No registra citas para hoy", Toast.LENGTH_LONG).show();
        }
    }

    // Llenar Marcas
    protected void cargarMarcas(XmlObject.XmlTable table) {

        // Builds the brand models from entry 0 (id) and entry 1 (name), then fills the spinner
        // with a placeholder followed by the names in the same order.
        listaMarcasAutos = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null) {
            ArrayList<XmlRow> filas = table.getRows();
            if(progress != null) {
                progress.dismiss();
            }

            for(int i = 0; i < filas.size(); i++) {
                Marcas modelo = new Marcas();
                modelo.setIdMarca(filas.get(i).getEntry().get(0).getValue());
                modelo.setNombre(filas.get(i).getEntry().get(1).getValue());

                listaMarcasAutos.add(modelo);
            }

            if(listaMarcasAutos != null){
                // The items array is one longer than the list: index 0 is the placeholder and
                // index i holds brand i-1. Two brands give three items.
                String[] items = new String[listaMarcasAutos.size() + 1];
                items[0] = "(SELECCIONAR)";
                for(int i = 1; i < listaMarcasAutos.size() + 1; i++){
                    items[i] = listaMarcasAutos.get(i - 1).getNombre();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
                spinnerMarcaAutos.setAdapter(adapter);

                // The listener is attached after the adapter, and each real selection sends
                // requestListaDeAutos.
                spinnerMarcaAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        // The spinner also reports the placeholder at position 0, for example on
                        // its first layout, and that position sends no request.
                        if(position != 0) {
                            String idMarca = listaMarcasAutos.get(position - 1).getIdMarca();   // -1 por la opción seleccionar
                            requestListaDeAutos(idMarca);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Row 0 of the survey table carries the header text, the question and catalog ids, and eight
     * button flags; every later row is one answer.
     */
    protected void cargarEncuesta(XmlObject.XmlTable table) {

        // Pestaña

        if(table != null) {
            // Reads the first row without checking the size, so the table needs at least one row.
            XmlRow fila = table.getRows().get(0);
            if(progress != null) {
                progress.dismiss();
            }

            // Entries 0 to 2 go straight into the tab, title and statement views; a null value
            // leaves the view empty.
            tvEncuestaPestana.setText(fila.getEntry().get(0).getValue());
            tvEncuestaTitulo.setText(fila.getEntry().get(1).getValue());
            tvEncuestaEnunciado.setText(fila.getEntry().get(2).getValue());
            // Entries 3 and 4 are stored as the current question and catalog ids.
            idPregunta = fila.getEntry().get(3).getValue();
            idCatalogo = fila.getEntry().get(4).getValue();

            // Entries 5 to 12 are flags: exactly "1" shows the button and any other value removes
            // it from the layout. A null entry here throws on equals.
            swapBoton(btnRechazar, fila.getEntry().get(5).getValue().equals("1"));
            swapBoton(btnNoParticipa, fila.getEntry().get(6).getValue().equals("1"));
            swapBoton(btnReprogramar, fila.getEntry().get(7).getValue().equals("1"));
            swapBoton(btnOtro, fila.getEntry().get(8).getValue().equals("1"));
            swapBoton(btn2d, fila.getEntry().get(9).getValue().equals("1"));
            swapBoton(btn1d, fila.getEntry().get(10).getValue().equals("1"));
            swapBoton(btn2h, fila.getEntry().get(11).getValue().equals("1"));
            swapBoton(btn1h, fila.getEntry().get(12).getValue().equals("1"));

        }

        // Clears earlier answer buttons so a second load does not stack a second set.
        divRespuestas.removeAllViews();
        // Starts at row 1 because row 0 carries the survey header read above, and runs through the
        // last row, so a table of 5 rows yields answer buttons for rows 1 to 4.
        for(int i = 1; i < table.getRows().size(); i++) {
            XmlRow fila = table.getRows().get(i);
            TextView respuesta = new TextView(this);
            respuesta.setText(fila.getEntry().get(0).getValue().toString().trim());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The end margin spaces the answers apart, and the padding uses the same 6sp value.
            params.setMarginEnd(paddingBtn);
            respuesta.setLayoutParams(params);
            respuesta.setPadding(paddingBtn, paddingBtn, paddingBtn, paddingBtn);
            // Each answer is a text view with a button drawable and wrap-content size, added in
            // row order.
            respuesta.setBackground(getResources().getDrawable(R.drawable.botonmin));
            respuesta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "XX", Toast.LENGTH_SHORT).show();
                }
            });

            divRespuestas.addView(respuesta);
        }

    }

    /**
     * Turns each row into a phone model. A row is used only when its entry list, its first entry
     * and that entry's value are all present.
     */
    private void cargarTelefonos(XmlObject.XmlTable table) {
        sesion = getDatosDeSession();
        if(table != null) {
            if(progress != null) {
                progress.dismiss();
            }
            for(int i = 0; i < table.getRows().size(); i++) {
                XmlRow fila = table.getRows().get(i);
                if((fila.getEntry() != null) && (fila.getEntry().get(0) != null) && (fila.getEntry().get(0).getValue() != null)) {
                    Telefono modelo = new Telefono();
                    // Entry 1 is the spinner type position and defaults to 0 when null. A
                    // non-numeric value makes parseInt throw NumberFormatException.
                    modelo.setTipoPos((fila.getEntry().get(1).getValue() != null) ? Integer.parseInt(fila.getEntry().get(1).getValue()) : 0);
                    modelo.setNumero(fila.getEntry().get(0).getValue());
                    // Entry 0 is the number and entry 3 the extension; entry 2 is not read here.
                    modelo.setExt((fila.getEntry().get(3).getValue() != null) ? fila.getEntry().get(3).getValue() : "");
                    listaTelefonos.add(modelo);
                    adapterTelf.notifyDataSetChanged();
                    // Pulls the current row views back into the models after each add, so the
                    // earlier rows' state is kept across rebuilds.
                    refrescarTelefonos();
                }
            }
        }
    }

    /**
     * Maps the flag to VISIBLE or GONE, so a hidden button takes no space in its row.
     */
    private void swapBoton(View v, boolean visible) {
        if(visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one title cell spanning six columns so it lines up above a six-cell data row. It also
     * sets the title row's background, which is why title rows are never shaded by index.
     */
    private CALDEDEXTableRowTextView initTableRowTitulo(TableRow row, String texto) {
        CALDEDEXTableRowTextView _textView = new CALDEDEXTableRowTextView(this);
        _textView.setText(texto);
        _textView.setGravity(Gravity.CENTER);
        _textView.setPadding(10, 0, 10, 0);
        _textView.setMinHeight(dpRow);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        params.span = 6;
        row.setBackgroundColor(Color.parseColor("#7C7C7C"));
        _textView.setLayoutParams(params);
        row.addView(_textView);
        return _textView;
    }

    /**
     * Builds one centered data cell at least dpRow tall and adds it to the row.
     */
    private CALDEDEXTableRowTextView initTableRow(TableRow row, String texto) {
        CALDEDEXTableRowTextView _textView = new CALDEDEXTableRowTextView(this);
        _textView.setText(texto);
        _textView.setGravity(Gravity.CENTER);
        _textView.setPadding(10, 0, 10, 0);
        _textView.setMinHeight(dpRow);
        // Text longer than 40 characters gets a fixed width of ten row heights (400dp in pixels);
        // shorter or null text wraps.
        int width = (texto != null && texto.length() > 40) ? (dpRow * 10) : TableRow.LayoutParams.WRAP_CONTENT;
        _textView.setLayoutParams(new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT));
        row.addView(_textView);
        return _textView;
    }

    /**
     * Marks an email view as clickable and recolors it. The compose screen opens on tap only when
     * the session value HabilitarCorreo is exactly "1".
     */
    private void prepararEmail(final TextView email) {
        email.setClickable(true);
        email.setTextColor(Color.parseColor("#0000EE"));

        // getValue's result is dereferenced directly, so the session key must be present.
        if(sesion.getValue("HabilitarCorreo").equals("1")) {
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CALDEDEXMobileConsolaContactoActivity.this, RedaccionEmail.class);
                    // Passes the trimmed address shown in the view and a status of "0", and starts
                    // the screen for a result with request code 1.
                    intent.putExtra("Email", email.getText().toString().trim());
                    intent.putExtra("Estatus", "0");
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Called by the phone adapter. The typed values are saved before removal so the remaining rows
     * keep their edits; for example, deleting position 1 of three leaves the old rows 0 and 2 with
     * what the user typed.
     */
    @Override
    public void eliminarTelefono(int posicion) {
        refrescarTelefonos();
        listaTelefonos.remove(posicion);
        adapterTelf.notifyDataSetChanged();
    }

    /**
     * Copies number, extension and spinner type from each row view into the model at the same
     * index. It needs a child view for every list entry, so it must run before a row is removed
     * from the list, not after.
     */
    private void refrescarTelefonos() {
        for(int i = 0; i < listaTelefonos.size(); i++) {
            Spinner spinnerTipoTelefono = (Spinner) telefonosList.getChildAt(i).findViewById(R.id.spinnerTipoTelefono);
            EditText etExt = (EditText) telefonosList.getChildAt(i).findViewById(R.id.etExt);
            EditText etTelefono = (EditText) telefonosList.getChildAt(i).findViewById(R.id.etTelefono);
            listaTelefonos.get(i).setExt(etExt.getText().toString());
            listaTelefonos.get(i).setNumero(etTelefono.getText().toString());
            // Both the selected text and its position are saved, so the position survives adapter
            // rebuilds.
            listaTelefonos.get(i).setTipo(spinnerTipoTelefono.getSelectedItem().toString());
            listaTelefonos.get(i).setTipoPos(spinnerTipoTelefono.getSelectedItemPosition());
        }
    }

    /**
     * Mirrors eliminarTelefono for email rows: save typed values first, then remove and rebuild.
     */
    @Override
    public void eliminarCorreo(int posicion) {
        refrescarCorreos();
        listaCorreos.remove(posicion);
        adapterCorreo.notifyDataSetChanged();
    }

    /**
     * Copies address and type from each email row view into its model, index by index.
     */
    private void refrescarCorreos() {
        for(int i = 0; i < listaCorreos.size(); i++) {
            Spinner spinnerTipoCorreo = (Spinner) correosList.getChildAt(i).findViewById(R.id.spinnerTipoCorreo);
            EditText etCorreo = (EditText) correosList.getChildAt(i).findViewById(R.id.etCorreo);
            listaCorreos.get(i).setEmail(etCorreo.getText().toString());
            listaCorreos.get(i).setTipo(spinnerTipoCorreo.getSelectedItem().toString());
            listaCorreos.get(i).setTipoPos(spinnerTipoCorreo.getSelectedItemPosition());
        }
    }

    /**
     * Minimum phone length by the session's IdPais, compared ignoring case: MX 8, CO 9, AR 10. Any
     * other country gives 0, which lets every non-empty number pass the length check.
     */
    public int longitudMinimaTelefono() {
        int minLength = (
                (sesion.getValue("IdPais").equalsIgnoreCase("MX")) ? 8 :
                        (sesion.getValue("IdPais").equalsIgnoreCase("CO")) ? 9 :
                                (sesion.getValue("IdPais").equalsIgnoreCase("AR")) ? 10 :
                                        0
        );
        return minLength;
    }

    /**
     * Validates a phone when its field loses focus. With alerta set, the server checks it first
     * and the length rule then runs in the success callback; without alerta, only the local length
     * rule runs and no toast is shown.
     */
    @Override
    public void telefonoFocusChange(final Telefono telefonoModelo, final EditText telefono, final Spinner spinnerTipoTelefono, final boolean alerta) {
        if(alerta) {
            final XMLService xmlService = initXMLService(this, "read.xml", true);

            // Sends the typed number together with the executive's phone numbers and the country
            // from the session.
            xmlService.initTable("ValidarTelefono",
                    new XmlTableFilter("Telefono", telefono.getText().toString()),
                    new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos")),
                    new XmlTableFilter("IdPais", sesion.getValue("IdPais")));

            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject successfulRequestObject) {
                    dismissProgressDialog();
                    if(successfulRequestObject.getTables().size() > 0) {
                        // Row 0 gives status in entry 0, message in entry 1 and suggested type
                        // position in entry 2.
                        String estatus = (successfulRequestObject.getTables().get(0).getRows().get(0) != null) ? successfulRequestObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";
                        String mensaje = (successfulRequestObject.getTables().get(0).getRows().get(0) != null) ? successfulRequestObject.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";
                        String tipoTelefono = "";
                        if (successfulRequestObject.getTables().get(0).getRows().get(0) != null) {
                            tipoTelefono = successfulRequestObject.getTables().get(0).getRows().get(0).getEntry().get(2).getValue();
                        }
                        int minLength = longitudMinimaTelefono();
                        // Status "1" is a server-side rejection: the field turns to the error
                        // color, the model is flagged and the server's message is shown.
                        if (estatus.equals("1")) {
                            int color = getResources().getColor(R.color.err);
                            telefono.setTextColor(color);
                            telefonoModelo.setError(true);
                            Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                        } else {
                            // Passes when the field is empty or meets the country minimum. With
                            // MX, "1234567" (7 digits) fails and "12345678" passes.
                            if (telefono.getText().toString().isEmpty() || telefono.getText().toString().length() >= minLength) {
                                // Applies the server's suggested type only when one was returned
                                // and the spinner is not at position 2, so a manual choice at that
                                // position is kept.
                                if (tipoTelefono != null && !tipoTelefono.isEmpty() && (spinnerTipoTelefono.getSelectedItemPosition() != 2)) {
                                    spinnerTipoTelefono.setSelection(Integer.parseInt(tipoTelefono));
                                }
                                int color = getResources().getColor(R.color.required);
                                // Restores the captured default color instead of the color read on
                                // the line above.
                                telefono.setTextColor(etColor);
                                telefonoModelo.setError(false);
                            } else {
                                int color = getResources().getColor(R.color.err);
                                telefono.setTextColor(color);
                                telefonoModelo.setError(true);
                                // The toast states the minimum for the current country, for
                                // example 8 for MX.
                                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "El Teléfono debe tener como mínimo "+minLength + " dígitos", Toast.LENGTH_SHORT).show();
                            }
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
                            // Once the connection is back, validation runs again with the same
                            // model, field, spinner and flag.
                            telefonoFocusChange(telefonoModelo, telefono, spinnerTipoTelefono, alerta);
                        }
                    });
                    failedAlert.generate(CALDEDEXMobileConsolaContactoActivity.this);
                }
            });

            initProgressDialog("Validando datos, espere un momento...");
            xmlService.execute();
            Log.i(TAG, "<-- XML Validar -->");
            Log.i(TAG, xmlService.getXml());

        } else {
            // The offline path uses the same rule: only a non-empty number shorter than the
            // minimum is an error.
            int minLength = longitudMinimaTelefono();
            if(!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < minLength) {
                int color = getResources().getColor(R.color.err);
                telefono.setTextColor(color);
                telefonoModelo.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                telefono.setTextColor(etColor);
                telefonoModelo.setError(false);
            }
        }
    }

    /**
     * Validates an email on focus loss with the same two modes as telefonoFocusChange: a server
     * check plus format check, or the format check alone.
     */
    @Override
    public void correoFocusChange(final Correo correoModelo, final EditText correo, final boolean alerta) {
        if(alerta) {
            final XMLService xmlService = initXMLService(this, "read.xml", true);

            // The typed address is the only filter in the server request.
            xmlService.initTable("ValidarCorreo",
                    new XmlTableFilter("Email", correo.getText().toString()));

            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject successfulRequestObject) {
                    dismissProgressDialog();
                    if(successfulRequestObject.getTables().size() > 0) {
                        String estatus = (successfulRequestObject.getTables().get(0).getRows().get(0) != null) ? successfulRequestObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";
                        String mensaje = (successfulRequestObject.getTables().get(0).getRows().get(0) != null) ? successfulRequestObject.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";
                        // Status "1" from the server marks the field as an error and shows the
                        // server's message, whatever the format.
                        if (estatus.equals("1")) {
                            int color = getResources().getColor(R.color.err);
                            correo.setTextColor(color);
                            correoModelo.setError(true);
                            Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                        } else {
                            // An empty field counts as valid; otherwise the address must match the
                            // platform's email pattern in full.
                            if (correo.getText().toString().isEmpty() || isValidEmail(correo.getText())) {
                                int color = getResources().getColor(R.color.required);
                                correo.setTextColor(etColor);
                                correoModelo.setError(false);
                            } else {
                                int color = getResources().getColor(R.color.err);
                                correo.setTextColor(color);
                                correoModelo.setError(true);
                                Toast.makeText(CALDEDEXMobileConsolaContactoActivity.this, "Formato de Email inválido", Toast.LENGTH_SHORT).show();
                            }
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
                            // A retry after a failed connection repeats the whole check with the
                            // same arguments.
                            correoFocusChange(correoModelo, correo, alerta);
                        }
                    });
                    failedAlert.generate(CALDEDEXMobileConsolaContactoActivity.this);
                }
            });

            initProgressDialog("Validando datos, espere un momento...");
            xmlService.execute();
            Log.i(TAG, "<-- XML Validar -->");
            Log.i(TAG, xmlService.getXml());

        } else {
            // Offline check: only a non-empty address that fails the pattern is flagged.
            if(!correo.getText().toString().isEmpty() && !isValidEmail(correo.getText())) {
                int color = getResources().getColor(R.color.err);
                correo.setTextColor(color);
                correoModelo.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                correo.setTextColor(etColor);
                correoModelo.setError(false);
            }
        }
    }

    /**
     * Returns false for null; otherwise the whole sequence must match Patterns.EMAIL_ADDRESS, not
     * just a part of it.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void llamarTelefono(String numero) {
    }

    @Override
    public void updateCorreo(int posicion) {
    }

    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home entry, drawn as the back arrow set in onCreate, behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            Log.i("info","home");
            onBackPressed();
        }

        // Every item counts as handled, including ones other than home, so none falls through to
        // default handling.
        return true;
    }
}
