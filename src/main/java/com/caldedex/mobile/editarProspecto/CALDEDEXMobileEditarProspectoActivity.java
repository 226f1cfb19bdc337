/*
 * Edits one prospect across pager tabs and writes the changes back to the server. onCreate reads
 * the ids and title from the extras, builds the pager with every tab kept alive, and calls
 * requestCamposIniciales. That method batches all reads into one request and dispatches the reply
 * tables by name to loaders that fill the shared views. Saving runs requestValidar first, which
 * then calls requestGuardar. Contact and product dialogs report back through the DialogListener
 * callbacks. All writes share EscrituraListener, whose success dialog leads back to
 * requestCamposIniciales, so the screen always ends showing the reloaded data.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.ProspectosDataEntryAdapter;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.TiposDeCierre;

import java.util.ArrayList;
import java.util.List;

/**
 * Prospect editor. Hosts the EditarProspectoTabAdapter tabs; the tab fragments only inflate their
 * layouts, and this activity fills their views (the pager keeps every tab alive) and saves them.
 * It also hosts the contact and product of interest dialogs of this package.
 * <p>
 * Reads ProspectoEditar (answered as table Prospecto, read by position), the prospect's contacts,
 * products of interest and valuations; saves with EditarProspecto, ContactosProspecto and
 * AgregarProductoDeInteres.
 */
public class CALDEDEXMobileEditarProspectoActivity extends GlobalActivity implements
        ContactosDialog.DialogListener, ProductoDeInteresDialog.DialogListener,
        ProductoDeInteresEditDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    /**
     * Log tag for the request XML dumped after each execute.
     */
    private final String TAG = "CALDEDEXMobileEditarProspectoActivity";

    /**
     * Menu item ids; the items depend on the tab shown.
     */
    private static final int MENU_GUARDAR = 1;
    /**
     * onOptionsItemSelected switches on these values next to android.R.id.home, so they must stay
     * distinct from one another.
     */
    private static final int MENU_AGREGAR_PRODUCTO = 2;
    private static final int MENU_AGREGAR_CONTACTO = 3;

    /**
     * Code of the custom dialog shown after a successful save: AlertaCustomGlobal type 8 shows only
     * "Aceptar" and reports it to the host, whose positive click reloads the data.
     */
    private static final int DIALOGO_GUARDADO = 8;

    /**
     * Source of user, country, distributor and feature-flag values for every request. It is set in
     * onCreate before the first request is built.
     */
    private DatosDeSesion sesion;
    /**
     * Both come from the intent extras and stay null without them. idProspecto is the filter of
     * every read and the key of every write row.
     */
    private String idProspecto, idSeguimiento;

    /**
     * onCreateOptionsMenu reads the current item to decide which menu entries to add.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Besides building the tabs, it answers which tabs show the save item and gives the page
     * titles compared in onCreateOptionsMenu.
     */
    private EditarProspectoTabAdapter adapter;

    /**
     * Null until the TiposDeCierre reply arrives. Entry i is spinner position i + 1, because
     * position 0 is the "(SELECCIONAR)" placeholder.
     */
    private List<TiposDeCierre> listaTiposDeCierre;
    /**
     * The prospect's closing type from the Prospecto row; it is selected once both the row and
     * the closing types have arrived.
     */
    private String idTipoDeCierre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the ids stay null and the title falls back to the default.
        Bundle bundle = getIntent().getExtras();
        String nombre = null;
        boolean habilitarDigitalizacion = false;
        if (bundle != null) {
            idProspecto = bundle.getString("idProspecto");
            idSeguimiento = bundle.getString("idSeguimiento");
            // The summary sends the name as NombreProspecto, the Flutter hosts as Nombre.
            nombre = bundle.getString("NombreProspecto", bundle.getString("Nombre"));
            // Defaults to false when the extra is absent. It is passed to the tab adapter.
            habilitarDigitalizacion = bundle.getBoolean("btnDigitalizar", false);
        }

        // A null or empty name gives the title "Editar Prospecto".
        barraPersonalizada(nombre != null && !nombre.isEmpty() ? nombre : "Editar Prospecto", R.layout.sicopmobileeditarprospectoactivity);
        // Must be set before the adapter and requestCamposIniciales, which both read the session.
        sesion = getDatosDeSession();

        adapter = new EditarProspectoTabAdapter(getSupportFragmentManager(), sesion, habilitarDigitalizacion, false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Every tab stays alive, so the views this activity fills and reads exist on all of them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The menu depends on the tab shown, so invalidating it rebuilds it through
                // onCreateOptionsMenu.
                invalidateOptionsMenu();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        // The views exist by now because the offscreen limit keeps every tab created.
        requestCamposIniciales();
    }

    /**
     * Reads the prospect, its contacts, products of interest, the closing types and, when the
     * valuations tab is shown, its valuations. Replies are matched by table name.
     */
    private void requestCamposIniciales() {
        // One request carries several tables; each initTable call adds a table with its filters.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Shared by several tables below, so every table is scoped to the same prospect.
        XmlTableFilter filtroProspecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter habilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));

        // Asked for as ProspectoEditar, but the reply is handled under the name "Prospecto" in the
        // switch below.
        xmlService.initTable("ProspectoEditar", filtroProspecto,
                new XmlTableFilter("IdSeguimiento", idSeguimiento),
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio")));
        xmlService.initTable("ContactosProspecto", filtroProspecto);
        // Asked for as ProspectosTipoProductoDeInteres; its reply is handled as
        // "ProspectosTipoProductoDeInteresDetalle".
        xmlService.initTable("ProspectosTipoProductoDeInteres", filtroProspecto, habilitarMultimarca, habilitarSeminuevos);
        xmlService.initTable("TiposDeCierre", new XmlTableFilter("seleccionable", "1"));
        // Valuations are requested when either flag is "1"; otherwise the valuation table keeps
        // its layout state.
        if (sesion.getValue("HabilitarValuacion").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("HistorialValuaciones", filtroProspecto,
                    new XmlTableFilter("IdPais", sesion.getValue("IdPais")), habilitarSeminuevos,
                    new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")));
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Closes the progress dialog opened just before execute.
                dismissProgressDialog();
                // Tables are handled in whatever order they arrive. Names the switch does not list
                // are ignored.
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    XmlObject.XmlTable table = xmlObject.getTables().get(i);
                    switch (table.getName()) {
                        case "Prospecto":
                            cargarProspecto(table);
                            break;
                        case "ContactosProspecto":
                            cargarContactos(table);
                            break;
                        case "ProspectosTipoProductoDeInteresDetalle":
                            cargarProductosDeInteres(table);
                            break;
                        case "TiposDeCierre":
                            cargarTiposDeCierre(table);
                            break;
                        case "HistorialValuaciones":
                            cargarHistorialValuaciones(table);
                            break;
                        default:
                            break;
                    }
                }
                // Runs after the loop, so the stored closing type is selected whether the
                // Prospecto table came before or after TiposDeCierre.
                seleccionarTipoDeCierre();
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                // On failure the alert offers a retry, and its ready callback repeats the whole
                // read.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobileEditarProspectoActivity.this);
            }
        });
        // Opened before execute and dismissed in the success callback.
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        // The request XML is logged after execute, under the tag above.
        Log.i(TAG, "<-- XML Editar Prospecto -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Fills the data, address, qualification and reference tabs from the first row of Prospecto.
     * Positions: 0 IdProspecto, 1 Nombre, 2 SegundoNombre, 3 Paterno, 4 Materno, 5 Empresa, 6 RFC,
     * 7 CURP, 8 eMail, 9 eMailOficina, 10-11 Telefono1-2, 12 IdTipoPersona, 13 Telefono3, 14 Calle,
     * 15 NoExterior, 16 Colonia, 17 Ciudad, 18 Municipio, 19 CP, 20 IdTipoDeCierre, 21 Status,
     * 22 Fuente, 23 NombreReferencia, 24 TelefonoReferencia.
     */
    private void cargarProspecto(XmlObject.XmlTable table) {
        // With no row, the fields keep what they had and idTipoDeCierre keeps its earlier value,
        // or null on the first load.
        if (table.getRows().isEmpty()) {
            return;
        }
        // Only the first row is used, and values are taken by position as listed above. Position
        // 12 is read but not shown.
        XmlRow row = table.getRows().get(0);

        // Each autocomplete adapter gets its own read service.
        inicializarAutocompletar();
        // Ids must name EditText views, since setTexto casts to EditText; AutoCompleteTextView
        // qualifies.
        setTexto(R.id.etNombre, row, 1);
        setTexto(R.id.etSegundoNombre, row, 2);
        setTexto(R.id.etApellidoPaterno, row, 3);
        setTexto(R.id.etApellidoMaterno, row, 4);
        setTexto(R.id.etEmpresa, row, 5);
        setTexto(R.id.etRfc, row, 6);
        setTexto(R.id.etCurp, row, 7);
        setTexto(R.id.etEmail, row, 8);
        setTexto(R.id.etEmailOficina, row, 9);
        setTexto(R.id.etTelefono1, row, 10);
        setTexto(R.id.etTelefono2, row, 11);
        setTexto(R.id.etTelefono3, row, 13);

        setTexto(R.id.etCalle, row, 14);
        setTexto(R.id.etNoExterior, row, 15);
        setTexto(R.id.etColonia, row, 16);
        setTexto(R.id.etCiudad, row, 17);
        setTexto(R.id.etMunicipio, row, 18);
        setTexto(R.id.etCP, row, 19);

        // Only stored here. The spinner is set in seleccionarTipoDeCierre, because its options may
        // not exist yet.
        idTipoDeCierre = row.valor(20);
        // Status and source go to text views, not edit fields, so requestGuardar never sends them
        // back.
        getTextView(R.id.tvStatusProspecto).setText(row.valor(21));
        getTextView(R.id.tvFuenteProspecto).setText(row.valor(22));

        setTexto(R.id.etNombreReferencia, row, 23);
        setTexto(R.id.etTelefonoReferencia, row, 24);

        // Argentina has no second surname, as in capture.
        if (sesion.getValue("IdPais").equals("AR")) {
            // The field is hidden but still sent by requestGuardar; requestValidar skips its check
            // for the same country.
            getLinearLinearLayout(R.id.divApellidoMaterno).setVisibility(View.GONE);
        }
    }

    /**
     * Name and surname suggestions come from DataEntry, as in capture.
     */
    private void inicializarAutocompletar() {
        ((AutoCompleteTextView) findViewById(R.id.etNombre)).setAdapter(new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line, "nombres", initXMLService(this, "read.xml", true)));
        ((AutoCompleteTextView) findViewById(R.id.etApellidoPaterno)).setAdapter(new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line, "apellidos", initXMLService(this, "read.xml", true)));
        ((AutoCompleteTextView) findViewById(R.id.etApellidoMaterno)).setAdapter(new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line, "apellidos", initXMLService(this, "read.xml", true)));
    }

    /**
     * Writes the row value at the given position into the EditText with that id.
     */
    private void setTexto(int id, XmlRow row, int posicion) {
        ((EditText) findViewById(id)).setText(row.valor(posicion));
    }

    private String getTexto(int id) {
        // Every value read for validation or saving is trimmed, so " Ana " is checked and sent as
        // "Ana".
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /**
     * Columns: 0 IdContacto, 1 Nombre, 2 Paterno, 3 Materno, 4 Telefono, 5 Celular, 6 eMail,
     * 7 ManejaAuto ("1" yes). Tapping a row opens the contact dialog on it.
     */
    private void cargarContactos(XmlObject.XmlTable table) {
        TableLayout tabla = (TableLayout) findViewById(R.id.tableContactos);
        // Cleared first, so the reload after a save does not duplicate rows.
        tabla.removeAllViews();
        ArrayList<XmlRow> rows = table.getRows();
        findViewById(R.id.noResultContactos).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < rows.size(); i++) {
            // Final so the click listener below reads this row rather than the loop's last one.
            final XmlRow row = rows.get(i);
            TableRow tbRow = new TableRow(this);
            // Odd rows (1, 3, 5, ...) get the row color, striping the table.
            if (i % 2 != 0) {
                tbRow.setBackgroundColor(getResources().getColor(R.color.row));
            }
            // Joined and trimmed, so a contact with no Materno shows "JUAN PEREZ" rather than
            // "JUAN PEREZ ".
            initTableRow(tbRow, (row.valor(1) + " " + row.valor(2) + " " + row.valor(3)).trim(), 0);
            initTableRow(tbRow, row.valor(4), 0);
            initTableRow(tbRow, row.valor(5), 0);
            initTableRow(tbRow, row.valor(6), 0);
            tbRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with this row's values and its IdContacto, so its positive
                    // click updates this contact.
                    ContactosDialog dialog = new ContactosDialog();
                    dialog.setIdContacto(row.valor(0));
                    dialog.setNombreContacto(row.valor(1));
                    dialog.setPaternoContacto(row.valor(2));
                    dialog.setMaternoContacto(row.valor(3));
                    dialog.setTelefonoContacto(row.valor(4));
                    dialog.setCelularContacto(row.valor(5));
                    dialog.setCorreoContacto(row.valor(6));
                    // Any value other than "1" leaves the checkbox off.
                    dialog.setManejaAutoContacto(row.valor(7).equals("1"));
                    dialog.show(getSupportFragmentManager(), "Contacto");
                }
            });
            tabla.addView(tbRow);
        }
    }

    /**
     * Detail rows are read by column name (Marca, Auto, Version, Status), as the summary does.
     */
    private void cargarProductosDeInteres(XmlObject.XmlTable table) {
        TableLayout tabla = (TableLayout) findViewById(R.id.tableProductosInteres);
        // Cleared first so reloads replace the list.
        tabla.removeAllViews();
        ArrayList<XmlRow> rows = table.getRows();
        findViewById(R.id.noResultProductos).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < rows.size(); i++) {
            String marca = "", auto = "", version = "", status = "";
            // Columns are looked up by name; a column not present leaves its cell empty.
            for (XmlRow.Entry entry : rows.get(i).getEntry()) {
                // A null value becomes "", so each cell gets a string.
                String valor = entry.getValue() != null ? entry.getValue() : "";
                switch (entry.getName()) {
                    case "Marca":
                        marca = valor;
                        break;
                    case "Auto":
                        auto = valor;
                        break;
                    case "Version":
                        version = valor;
                        break;
                    case "Status":
                        status = valor;
                        break;
                }
            }
            TableRow tbRow = new TableRow(this);
            if (i % 2 != 0) {
                tbRow.setBackgroundColor(getResources().getColor(R.color.row));
            }
            initTableRow(tbRow, marca, 0);
            initTableRow(tbRow, auto, 0);
            initTableRow(tbRow, version, 0);
            initTableRow(tbRow, status, 0);
            tabla.addView(tbRow);
        }
    }

    /**
     * Columns as the summary reads them: 0, 2, 3, 4, 6 and 7 are shown.
     */
    private void cargarHistorialValuaciones(XmlObject.XmlTable table) {
        TableLayout tabla = (TableLayout) findViewById(R.id.tablevaluacion);
        tabla.removeAllViews();
        ArrayList<XmlRow> rows = table.getRows();
        // With no valuations the table is hidden and the empty message is shown, and no rows are
        // built.
        if (rows.isEmpty()) {
            tabla.setVisibility(View.GONE);
            findViewById(R.id.noResultvaluacion).setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            TableRow tbRow = new TableRow(this);
            if (i % 2 != 0) {
                tbRow.setBackgroundColor(getResources().getColor(R.color.row));
            }
            // Columns 1 and 5 are not shown.
            initTableRow(tbRow, rows.get(i).valor(0), 0);
            initTableRow(tbRow, rows.get(i).valor(2), 0);
            initTableRow(tbRow, rows.get(i).valor(3), 0);
            initTableRow(tbRow, rows.get(i).valor(4), 0);
            initTableRow(tbRow, rows.get(i).valor(6), 0);
            initTableRow(tbRow, rows.get(i).valor(7), 0);
            tabla.addView(tbRow);
        }
    }

    /**
     * Columns: 0 IdTipoDeCierre, 1 Clave, 2 Nombre, as in capture.
     */
    private void cargarTiposDeCierre(XmlObject.XmlTable table) {
        // Rebuilt on every load, so it always lines up with the spinner options set below.
        listaTiposDeCierre = new ArrayList<>();
        ArrayList<XmlRow> rows = table.getRows();
        // One slot more than rows for the placeholder; for example 3 closing types give 4 options,
        // with row i at option i + 1.
        String[] opciones = new String[rows.size() + 1];
        opciones[0] = "(SELECCIONAR)";
        for (int i = 0; i < rows.size(); i++) {
            TiposDeCierre tiposDeCierre = new TiposDeCierre();
            tiposDeCierre.setIdTipoDeCierre(rows.get(i).valor(0));
            tiposDeCierre.setClave(rows.get(i).valor(1));
            tiposDeCierre.setNombre(rows.get(i).valor(2));
            listaTiposDeCierre.add(tiposDeCierre);
            opciones[i + 1] = tiposDeCierre.getNombre();
        }
        ((Spinner) findViewById(R.id.spinnerTipoCierre)).setAdapter(inicializarAdapters(this, opciones));
    }

    private void seleccionarTipoDeCierre() {
        // Needs both the closing types and the prospect's value; if either reply was missing
        // nothing is selected.
        if (listaTiposDeCierre == null || idTipoDeCierre == null) {
            return;
        }
        // Offset by one for the placeholder. The loop does not stop at a match, so if several ids
        // match, the last one stays selected.
        for (int i = 0; i < listaTiposDeCierre.size(); i++) {
            if (listaTiposDeCierre.get(i).getIdTipoDeCierre().equals(idTipoDeCierre)) {
                ((Spinner) findViewById(R.id.spinnerTipoCierre)).setSelection(i + 1);
            }
        }
    }

    /**
     * Checks names, the first phone and the e-mail with the Validar* tables before saving. Tables
     * answer in request order: 0-2 names, 3 phone, 4 e-mail; "1" in the first column means
     * invalid.
     */
    private void requestValidar() {
        // Read once and captured, so the checks in the reply refer to exactly what was sent for
        // validation.
        final String nombre = getTexto(R.id.etNombre);
        final String paterno = getTexto(R.id.etApellidoPaterno);
        final String materno = getTexto(R.id.etApellidoMaterno);
        final String telefono = getTexto(R.id.etTelefono1);
        final String correo = getTexto(R.id.etEmail);

        XMLService xmlService = initXMLService(this, "read.xml", true);
        // The same table is asked three times, and the replies are told apart only by their
        // position.
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", nombre));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", paterno));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", materno));
        // The phone is checked against the executive's own phones from the session and the session
        // country.
        xmlService.initTable("ValidarTelefono", new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos")),
                new XmlTableFilter("IdPais", sesion.getValue("IdPais")), new XmlTableFilter("Telefono", telefono));
        xmlService.initTable("ValidarCorreo", new XmlTableFilter("Email", correo));

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                dismissProgressDialog();
                // A reply with fewer than five tables ends here without errors or saving.
                if (response.getTables().size() < 5) {
                    return;
                }
                List<String> errores = new ArrayList<>();
                // Indexes 0 to 4 match the order of the initTable calls above.
                validarCampo(errores, R.id.tvNombre, nombre, resultado(response, 0), "Nombre");
                validarCampo(errores, R.id.tvPaterno, paterno, resultado(response, 1), "Apellido Paterno");
                // Argentina hides the second surname, so it is not checked there.
                if (!sesion.getValue("IdPais").equals("AR")) {
                    validarCampo(errores, R.id.tvMaterno, materno, resultado(response, 2), "Apellido Materno");
                }
                validarCampo(errores, R.id.tvTelefono1, telefono, resultado(response, 3), "Teléfono");
                // The e-mail may stay empty; a written one must be valid.
                CALDEDEXTextView tvEmail = (CALDEDEXTextView) findViewById(R.id.tvEmail);
                // An empty e-mail never raises an error, whatever the server answered.
                if (correo.length() > 0 && resultado(response, 4).equals("1")) {
                    errores.add("Correo Inválido");
                    tvEmail.showError(true);
                } else {
                    tvEmail.showError(false);
                }

                // The save only starts when every check passed; otherwise the errors are listed
                // and nothing is written.
                if (errores.isEmpty()) {
                    requestGuardar();
                } else {
                    ValidationAdapter validationAdapter = new ValidationAdapter(CALDEDEXMobileEditarProspectoActivity.this,
                            android.R.layout.simple_list_item_1, errores);
                    AlertDialog.Builder builder = new AlertDialog.Builder(CALDEDEXMobileEditarProspectoActivity.this)
                            .setTitle("Edición de Prospectos")
                            .setAdapter(validationAdapter, null);
                    builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reads the fields again, so edits made meanwhile are validated.
                        requestValidar();
                    }
                });
                failedAlert.generate(CALDEDEXMobileEditarProspectoActivity.this);
            }
        });
        initProgressDialog("Validando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Validar -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * An empty table counts as valid ("0"), as a null row does in capture.
     */
    private String resultado(XmlObject response, int tabla) {
        // Reads the first entry of the first row. For example, a first value of "1" makes the
        // field invalid.
        ArrayList<XmlRow> rows = response.getTables().get(tabla).getRows();
        if (rows.isEmpty() || rows.get(0) == null || rows.get(0).getEntry().get(0).getValue() == null) {
            return "0";
        }
        return rows.get(0).getEntry().get(0).getValue();
    }

    /**
     * An empty field is reported as missing, a flagged one as invalid, as in the contact dialog.
     */
    private void validarCampo(List<String> errores, int idEtiqueta, String valor, String invalido, String campo) {
        CALDEDEXTextView etiqueta = (CALDEDEXTextView) findViewById(idEtiqueta);
        // Emptiness is checked first, so an empty field reads "Ingrese Nombre" even if the server
        // flagged it.
        if (valor.length() == 0) {
            errores.add("Ingrese " + campo);
            etiqueta.showError(true);
        } else if (invalido.equals("1")) {
            errores.add(campo + " Inválido");
            etiqueta.showError(true);
        } else {
            etiqueta.showError(false);
        }
    }

    /**
     * Writes the data, address, qualification and reference tabs in one EditarProspecto row.
     */
    private void requestGuardar() {
        // Writes go through write.xml, with one row per table.
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        // Names, company, RFC, CURP and address text are uppercased; e-mails, phones, NoExterior
        // and CP are sent trimmed as typed.
        entries.add(new XmlRow.Entry("Nombre", getTexto(R.id.etNombre).toUpperCase()));
        entries.add(new XmlRow.Entry("SegundoNombre", getTexto(R.id.etSegundoNombre).toUpperCase()));
        entries.add(new XmlRow.Entry("Paterno", getTexto(R.id.etApellidoPaterno).toUpperCase()));
        entries.add(new XmlRow.Entry("Materno", getTexto(R.id.etApellidoMaterno).toUpperCase()));
        entries.add(new XmlRow.Entry("Empresa", getTexto(R.id.etEmpresa).toUpperCase()));
        entries.add(new XmlRow.Entry("RFC", getTexto(R.id.etRfc).toUpperCase()));
        entries.add(new XmlRow.Entry("CURP", getTexto(R.id.etCurp).toUpperCase()));
        entries.add(new XmlRow.Entry("eMail", getTexto(R.id.etEmail)));
        entries.add(new XmlRow.Entry("eMailOficina", getTexto(R.id.etEmailOficina)));
        entries.add(new XmlRow.Entry("Telefono1", getTexto(R.id.etTelefono1)));
        entries.add(new XmlRow.Entry("Telefono2", getTexto(R.id.etTelefono2)));
        entries.add(new XmlRow.Entry("Telefono3", getTexto(R.id.etTelefono3)));
        entries.add(new XmlRow.Entry("Calle", getTexto(R.id.etCalle).toUpperCase()));
        entries.add(new XmlRow.Entry("NoExterior", getTexto(R.id.etNoExterior)));
        entries.add(new XmlRow.Entry("Colonia", getTexto(R.id.etColonia).toUpperCase()));
        entries.add(new XmlRow.Entry("Ciudad", getTexto(R.id.etCiudad).toUpperCase()));
        entries.add(new XmlRow.Entry("Municipio", getTexto(R.id.etMunicipio).toUpperCase()));
        entries.add(new XmlRow.Entry("CP", getTexto(R.id.etCP)));
        // Position 0 is the placeholder and sends "". Position k sends the id of
        // listaTiposDeCierre entry k - 1; for example position 2 sends the second closing type.
        int tipoCierre = ((Spinner) findViewById(R.id.spinnerTipoCierre)).getSelectedItemPosition();
        entries.add(new XmlRow.Entry("IdTipoDeCierre", tipoCierre > 0 ? listaTiposDeCierre.get(tipoCierre - 1).getIdTipoDeCierre() : ""));
        entries.add(new XmlRow.Entry("NombreReferencia", getTexto(R.id.etNombreReferencia).toUpperCase()));
        entries.add(new XmlRow.Entry("TelefonoReferencia", getTexto(R.id.etTelefonoReferencia)));
        xmlRow.setEntry(entries);
        xmlService.initTable("EditarProspecto", xmlRow);
        // The retry rebuilds the row from the fields as they are at retry time.
        xmlService.setExecuteListener(new EscrituraListener("Edición de Prospectos") {
            @Override
            void reintentar() {
                requestGuardar();
            }
        });
        initProgressDialog("Guardando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Guardar Prospecto -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Handles the reply of a write: state "0" shows the server message and reloads, anything else
     * shows it as an error.
     */
    private abstract class EscrituraListener implements SICOProcessRequest {
        /**
         * Used as the title of both the success dialog and the error alert.
         */
        private final String titulo;

        EscrituraListener(String titulo) {
            this.titulo = titulo;
        }

        /**
         * Each write resends its request from here when the connection is ready again.
         */
        abstract void reintentar();

        @Override
        public void onSuccessfulRequest(XmlObject xmlObject) {
            dismissProgressDialog();
            // A reply with no tables shows nothing.
            if (xmlObject.getTables().isEmpty()) {
                return;
            }
            // Only the status of the first table decides the outcome.
            XmlObject.XmlTable table = xmlObject.getTables().get(0);
            // A null state does not equal "0", so it is treated as a failure.
            if ("0".equals(table.getStatus().getState())) {
                // The type-8 dialog reports its Aceptar to onDialogPositiveClick(int, String),
                // which reloads.
                mostrarCustomDialogo(DIALOGO_GUARDADO, titulo, table.getStatus().getMessage());
            } else {
                // On failure the server message is shown with an OK that only closes it; nothing
                // reloads.
                AlertDialog.Builder alert = showAlertDialog(titulo, table.getStatus().getMessage());
                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }

        @Override
        public void onSuccessfulRequest() {
        }

        @Override
        public void onFailedRequest(String error) {
            CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
            failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                @Override
                public void onConnectionReady() {
                    reintentar();
                }
            });
            failedAlert.generate(CALDEDEXMobileEditarProspectoActivity.this);
        }
    }

    /**
     * The contact dialog has validated its fields; an empty IdContacto adds a contact, another
     * one updates it.
     */
    @Override
    public void onDialogPositiveClick(final ContactosDialog dialog) {
        // A new contact dialog gives a null id, which becomes "" so the server adds the contact.
        final String idContacto = dialog.getIdContacto() != null ? dialog.getIdContacto() : "";
        // Names are uppercased; phone, mobile and e-mail go as the dialog returns them.
        final String nombre = dialog.getNombreContacto().toUpperCase();
        final String paterno = dialog.getPaternoContacto().toUpperCase();
        final String materno = dialog.getMaternoContacto().toUpperCase();
        final String telefono = dialog.getTelefonoContacto();
        final String celular = dialog.getCelularContacto();
        final String correo = dialog.getCorreoContacto();
        // The checkbox becomes "1" or "0", the same values cargarContactos reads.
        final String manejaAuto = dialog.getManejaAutoContacto() ? "1" : "0";
        requestGuardarContacto(idContacto, nombre, paterno, materno, telefono, celular, correo, manejaAuto);
    }

    /**
     * Parameters are final so the retry closure resends the same values.
     */
    private void requestGuardarContacto(final String idContacto, final String nombre, final String paterno, final String materno,
                                        final String telefono, final String celular, final String correo, final String manejaAuto) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdContacto", idContacto));
        entries.add(new XmlRow.Entry("Nombre", nombre));
        entries.add(new XmlRow.Entry("Paterno", paterno));
        entries.add(new XmlRow.Entry("Materno", materno));
        entries.add(new XmlRow.Entry("Telefono", telefono));
        entries.add(new XmlRow.Entry("Celular", celular));
        entries.add(new XmlRow.Entry("eMail", correo));
        entries.add(new XmlRow.Entry("ManejaAuto", manejaAuto));
        xmlRow.setEntry(entries);
        // Same table name as the contacts read, but sent as a write row.
        xmlService.initTable("ContactosProspecto", xmlRow);
        xmlService.setExecuteListener(new EscrituraListener("Contactos") {
            @Override
            void reintentar() {
                requestGuardarContacto(idContacto, nombre, paterno, materno, telefono, celular, correo, manejaAuto);
            }
        });
        initProgressDialog("Guardando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Guardar Contacto -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public void onDialogPositiveClick(ProductoDeInteresDialog dialog) {
        // Both product dialogs feed the same request, each through its own getters.
        requestAgregarProductoDeInteres(dialog.getIdMarca(), dialog.getIdAuto(), dialog.getModelo(), dialog.getIdProducto(), dialog.getIdColor());
    }

    @Override
    public void onDialogPositiveClick(ProductoDeInteresEditDialog dialog) {
        requestAgregarProductoDeInteres(dialog.getIdMarcaInteres(), dialog.getIdAutoInteres(), dialog.getModeloInteres(),
                dialog.getIdProductoInteres(), dialog.getIdColor());
    }

    /**
     * Same row as the valuation request sends; with no brand picked the session's brand goes.
     */
    private void requestAgregarProductoDeInteres(final String idMarca, final String idAuto, final String modelo, final String idProducto, final String idColor) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        // For example a null idMarca sends the session's IdMarca.
        entries.add(new XmlRow.Entry("IdMarca", idMarca != null ? idMarca : sesion.getValue("IdMarca")));
        // Null auto, model and product are left out of the row entirely rather than sent empty.
        if (idAuto != null) {
            entries.add(new XmlRow.Entry("IdAuto", idAuto));
        }
        if (modelo != null) {
            entries.add(new XmlRow.Entry("Modelo", modelo));
        }
        if (idProducto != null) {
            entries.add(new XmlRow.Entry("IdProducto", idProducto));
        }
        // IdColor is always sent, as "" when null.
        entries.add(new XmlRow.Entry("IdColor", idColor != null ? idColor : ""));
        xmlRow.setEntry(entries);
        xmlService.initTable("AgregarProductoDeInteres", xmlRow);
        xmlService.setExecuteListener(new EscrituraListener("Productos de interés") {
            @Override
            void reintentar() {
                requestAgregarProductoDeInteres(idMarca, idAuto, modelo, idProducto, idColor);
            }
        });
        initProgressDialog("Guardando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Agregar Producto de Interes -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * The save item shows on the tabs the adapter marks; the add items on products and contacts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is inflated, then items are added for the current tab.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        int posicion = viewPager.getCurrentItem();
        if (adapter.getMostrarGuardar(posicion)) {
            menu.add(0, MENU_GUARDAR, 0, "Guardar")
                    .setIcon(R.drawable.save)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Compared with the exact page title, including its line break; a title that differs hides
        // the item.
        if ("Productos de\ninteres".contentEquals(adapter.getPageTitle(posicion))) {
            menu.add(0, MENU_AGREGAR_PRODUCTO, 0, "Agregar producto")
                    .setIcon(R.drawable.add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if ("Contactos".contentEquals(adapter.getPageTitle(posicion))) {
            menu.add(0, MENU_AGREGAR_CONTACTO, 0, "Agregar contacto")
                    .setIcon(R.drawable.add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_GUARDAR:
                // Save starts with validation; requestGuardar runs only once the checks pass.
                requestValidar();
                return true;
            case MENU_AGREGAR_PRODUCTO:
                // The edit dialog handles used cars and the new inventory; the plain dialog the
                // rest.
                if (sesion.getValue("HabilitarSeminuevos").equals("1") || procesarBanderas("Habilitar", "NuevoInventario")) {
                    new ProductoDeInteresEditDialog().show(getSupportFragmentManager(), "ProductoDeInteres");
                } else {
                    new ProductoDeInteresDialog().show(getSupportFragmentManager(), "ProductoDeInteres");
                }
                return true;
            case MENU_AGREGAR_CONTACTO:
                // Opened with no contact id, so its positive click adds a contact.
                new ContactosDialog().show(getSupportFragmentManager(), "Contacto");
                return true;
            case android.R.id.home:
                // Goes through onBackPressed so the result is set on this path too.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller always gets RESULT_OK on leaving, whether or not anything was saved.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * After a successful save the data is read again, so the tabs show what the server holds.
     */
    @Override
    public void onDialogPositiveClick(int tipo, String mensaje) {
        // Other dialog types are ignored.
        if (tipo == DIALOGO_GUARDADO) {
            // Reload all tabs, so they show what the server now holds.
            requestCamposIniciales();
        }
    }
}
