/*
 * Shows a paged list of prospects fetched from the server's ProspectosBusqueda table through an
 * XMLService read request, with either a free-text filter or a set of criteria picked in
 * CALDEDEXMobileBusquedaListDialog. onCreateOptionsMenu wires the filter controls and makes the
 * first load. Every reload goes to requestListaProspectos, which builds the filters from session
 * values, paginaActual and the f* fields. Its success listener passes the first table to
 * cargarListaProspectos, which rebuilds listaProspectos, the adapter and the page labels. Tapping
 * a non-blocked item opens a native summary screen for a result, and a RESULT_OK reply reloads
 * page 1.
 */
package com.caldedex.mobile.busqueda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.Callbacks;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.list.ProspectoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the dialog's DialogListener, which receives its positive click, and as the click
 * listener for the summary and cerrar views.
 */
public class CALDEDEXMobileBusquedaListActivity extends GlobalActivity implements Callbacks,
        SICOProcessRequest, CALDEDEXMobileBusquedaListDialog.DialogListener,
        View.OnClickListener
{

    /**
     * Rebuilt on each server response. The item click handler indexes it by list position, so it
     * must stay the same list that was handed to the current adapter.
     */
    private List<ProspectoItem> listaProspectos;
    private ListView lvProspectos;
    private final String TAG = CALDEDEXMobileBusquedaListActivity.class.getSimpleName();
    private DatosDeSesion sesion;
    private EditText etFiltro;
    private ImageView btnAtras, btnAdelante;
    /**
     * paginaActual is the 1-based page sent as the Pagina filter, and totalPaginas is the page
     * count read from the last response. The back and forward buttons keep paginaActual within
     * 1..totalPaginas.
     */
    private long paginaActual, totalPaginas;
    /**
     * Total count kept as the server's raw text, reset to "0" whenever a search restarts at page
     * 1.
     */
    private String totalProspectos;
    private TextView tvPaginacion, tvContadorProspectos;
    private LinearLayout lytCargando;
    /**
     * Custom-filter criteria copied from the dialog on its positive click. A null value leaves
     * that criterion out of the request.
     */
    private String fIdAuto, fIdMarca, fModelo, fIdProducto, fNombre, fIdTipoCierre, fIdTipoCompra,
            fIdFuente, fOrdenar, fCodigoCredito;
    private String fTipoBusqueda;
    /**
     * filtroPersonalizado selects which filter set requestListaProspectos sends.
     * checkCodigoCredito is always sent in custom mode, as "1" or "0".
     */
    private boolean checkCodigoCredito, filtroPersonalizado = false;
    /**
     * Reused between shows so the dialog keeps its earlier selections. It is replaced with a new
     * instance when the custom filter is reset.
     */
    private CALDEDEXMobileBusquedaListDialog dialog;
    private ImageView btnFiltroPersonalizado, btnCancelarFiltroPersonalizado;
    private TextView tvFiltroPersonalizado;
    /**
     * Id of the last tapped prospect, read later when the summary view is clicked.
     */
    private String idProspecto;
    ImageView imagen;

    private LinearLayout summary;
    private LinearLayout cerrar;
    private View background_dimmer;
    private LinearLayout menu_2;

    private LinearLayout relativeLayout2;
    private TextView tvIdProspecto;
    private TextView tvNombre;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set by barraPersonalizada before inicializarCampos, because every
        // findViewById there depends on it.
        super.onCreate(savedInstanceState);
        barraPersonalizada(getString(R.string.labelMenuConsulta), R.layout.sicopmobilebusquedalistactivity);
        inicializarCampos();

    }


    /**
     * Looks up the views, wires the click listeners and sets paging to page 1 of 1. It sends no
     * request; the first load comes from onCreateOptionsMenu.
     */
    private void inicializarCampos() {
        sesion = getDatosDeSession();
        btnFiltroPersonalizado =  (ImageView) findViewById(R.id.btnFiltroPersonalizado);
        btnCancelarFiltroPersonalizado =  (ImageView) findViewById(R.id.btnCancelarFiltroPersonalizado);
        tvFiltroPersonalizado = (TextView) findViewById(R.id.tvFiltroPersonalizado);

        etFiltro = (EditText) findViewById(R.id.etFiltro);
        menu_2 = (LinearLayout) findViewById(R.id.menu);
        summary = (LinearLayout) findViewById(R.id.summary);
        cerrar = (LinearLayout) findViewById(R.id.cerrar);
        cerrar.setOnClickListener(this);
        summary.setOnClickListener(this);

        relativeLayout2 = (LinearLayout) findViewById(R.id.relativeLayout2);

        tvIdProspecto = (TextView) findViewById(R.id.idProspecto);
        tvNombre = (TextView) findViewById(R.id.nombre);

        background_dimmer = findViewById(R.id.background_dimmer);
        lvProspectos = (ListView) findViewById(R.id.prospectosList);
        changeColorDrawable(btnFiltroPersonalizado);
        lvProspectos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into listaProspectos, the same list the adapter
                // shows.
                ProspectoItem prospecto = listaProspectos.get(position);
                idProspecto = prospecto.getId();

            // Mostramos el summary sin abrir el prospecto
                if (prospecto.isBloqueado()) {

                    // Blocked prospects are not opened; only a dialog is shown.
                    mostrarCustomDialogo(2, "Prospectos", "Prospecto bloqueado");

                } else {
                    // Arguments for the native summary screen, with the two check-list flags sent
                    // as "1" or "0" strings. HashMap is Serializable, which the cast used for
                    // putExtra relies on.
                    Map<String, String> mapa = new HashMap<>();
                    mapa.put("Prospecto", prospecto.getNombre());

                    mapa.put("IdProspecto", idProspecto);
                    mapa.put("Mecanico", checkListMecanico ? "1" : "0");
                    mapa.put("Legal", checkListLegal ? "1" : "0");

                    Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
                    intent.putExtra("arguments", (Serializable) mapa);
                    intent.putExtra("methods", "openSummary");
                    // Uses request code 1. onActivityResult reloads on RESULT_OK without checking
                    // the request code.
                    startActivityForResult(intent, 1);

                }


            }

        });


        btnFiltroPersonalizado.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        activarFiltroPersonalizado();
                    }
                }
        );
        btnCancelarFiltroPersonalizado.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        desactivarFiltroPersonalizado();
                    }
                }
        );
        tvFiltroPersonalizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mostrarFiltroPersonalizado();
            }
        });
        // Starting at page 1 of 1 makes the forward button do nothing until a response sets the
        // real page count.
        paginaActual = 1;
        totalPaginas = 1;
        totalProspectos = "0";
        tvPaginacion = (TextView) findViewById(R.id.tvPaginacion);
        tvContadorProspectos = (TextView) findViewById(R.id.tvContadorProspectos);
        btnAdelante = (ImageView) findViewById(R.id.btnAdelante);
        btnAtras = (ImageView) findViewById(R.id.btnAtras);
        changeColorDrawable(btnAdelante);
        changeColorDrawable(btnAtras);
        btnAtras.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The guard keeps the page from going below 1. The current text filter is
                        // sent again with the new page.
                        if (paginaActual > 1) {
                            paginaActual--;
                            filtrarFragment(etFiltro.getText().toString(), true);
                        }
                    }
                }
        );

        btnAdelante.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only advances while pages remain, as counted by the last response.
                        if (paginaActual < totalPaginas) {
                            paginaActual++;
                            filtrarFragment(etFiltro.getText().toString(), true);
                        }
                    }
                }
        );
        lytCargando = (LinearLayout) findViewById(R.id.lytCargando);
    }//fin de inicializar camppos

    /**
     * Greys the list, slides relativeLayout2 in and makes it visible.
     */
    public void mostrar() {

        lvProspectos.setBackgroundColor(Color.GRAY);
        animar(true);

        relativeLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * For open, the slide starts offset by one full width and height of the view itself (1.0
     * relative to self) and moves to its resting place over 500 ms. The same set is also installed
     * as a layout animation for the children, each one delayed by a quarter of the duration after
     * the one before.
     */
    private void animar(final boolean open) {

        AnimationSet set = new AnimationSet(true);

        Animation animation = null;

        if (open) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f);
        }

        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        relativeLayout2.setLayoutAnimation(controller);
        relativeLayout2.startAnimation(animation);

    }


    /**
     * Swaps the text box for the custom-filter label and cancel button, then opens the dialog. No
     * request is sent until the dialog's positive click.
     */
    private void activarFiltroPersonalizado() {
        filtroPersonalizado = true;
        etFiltro.setVisibility(View.GONE);
        tvFiltroPersonalizado.setVisibility(View.VISIBLE);
        btnCancelarFiltroPersonalizado.setVisibility(View.VISIBLE);
        btnFiltroPersonalizado.setVisibility(View.GONE);
        mostrarFiltroPersonalizado();
    }

    /**
     * Restores text-box mode, clears the text and reloads page 1 with no filter. The f* criteria
     * are kept, but they are not sent while filtroPersonalizado is false.
     */
    private void desactivarFiltroPersonalizado() {
        filtroPersonalizado = false;
        etFiltro.setVisibility(View.VISIBLE);
        tvFiltroPersonalizado.setVisibility(View.GONE);
        btnCancelarFiltroPersonalizado.setVisibility(View.GONE);
        btnFiltroPersonalizado.setVisibility(View.VISIBLE);
        paginaActual = 1;
        totalProspectos = "0";
        etFiltro.setText("");
        filtrarFragment(etFiltro.getText().toString(), true);
    }

    /**
     * setCancelable(false) stops back presses and outside touches from dismissing the dialog, so
     * it closes only through its own buttons.
     */
    private void mostrarFiltroPersonalizado() {
        if (dialog == null) {
            dialog = new CALDEDEXMobileBusquedaListDialog();
        }
        dialog.show(getSupportFragmentManager(), "filtro");
        dialog.setCancelable(false);
    }

    public String getEtFiltro() {
        return etFiltro.getText().toString();
    }


    /**
     * Copies the dialog's criteria into the f* fields and reloads from page 1 in custom mode. The
     * text box is set to show the name criterion.
     */
    @Override
    public void onDialogPositiveClick(CALDEDEXMobileBusquedaListDialog dialog) {

        // When HabilitarSeminuevos is "1", the vehicle criteria come from the dialog's interest
        // getters; any other value uses the plain ones. The session value must be non-null for
        // this equals call.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {

            fIdAuto = dialog.getIdAutoInteres();
            fIdMarca = dialog.getIdMarcaInteres();
            fModelo = dialog.getModeloInteres();
            fIdProducto = dialog.getIdProductoInteres();
        } else {

            fIdAuto = dialog.getIdAuto();
            fIdMarca = dialog.getIdMarca();
            fModelo = dialog.getModelo();
            fIdProducto = dialog.getIdProducto();
        }


        fNombre = dialog.getNombre();
        fIdTipoCierre = dialog.getIdTipoCierre();
        fIdTipoCompra = dialog.getIdTipoCompra();
        fIdFuente = dialog.getIdFuente();
        fOrdenar = dialog.getOrdenar();
        fTipoBusqueda = dialog.getTipoBusqueda();
        checkCodigoCredito = dialog.isvCodigoCredito();
        fCodigoCredito = dialog.getDatosAdicionales();
        etFiltro.setText(fNombre);
        paginaActual = 1;
        totalProspectos = "0";
        // Passes a null text filter, because in custom mode the name is taken from fNombre
        // instead.
        requestListaProspectos(null, true);

    }

    /**
     * Builds and runs the ProspectosBusqueda read. On failure it shows an alert whose retry
     * repeats this call with the same filtro and showProgress. Page and criteria are read again
     * from the fields at retry time.
     */
    private void requestListaProspectos(final String filtro, final boolean showProgress) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        DatosDeSesion info = getDatosDeSession();
        XmlTableFilter idPaisFilter = new XmlTableFilter("IdPais", info.getValue("IdPais"));

        XmlTableFilter habilitarDigitalFilter = new XmlTableFilter("HabilitarDigital", info.getValue("HabilitarDigital"));

        // Custom mode sends only the criteria that are set, plus the fixed filters. For example,
        // with only fIdFuente set the list holds IdPerfil, IdUsuario, Filtro "", IdFuente,
        // CheckCodigoCredito, Pagina, IdPais and HabilitarDigital.
        if (filtroPersonalizado) {

            List<XmlTableFilter> filtros = new ArrayList<>();
            filtros.add(new XmlTableFilter("IdPerfil", info.getValue("IdPerfil")));
            filtros.add(new XmlTableFilter("IdUsuario", info.getValue("IdUsuario")));

            // Filtro is always present, and an unset name is sent as an empty string.
            if (this.fNombre != null)
                filtros.add(new XmlTableFilter("Filtro", this.fNombre));
            else
                filtros.add(new XmlTableFilter("Filtro", ""));

            if (this.fIdTipoCierre != null)
                filtros.add(new XmlTableFilter("IdTipoCierre", this.fIdTipoCierre));
            if (this.fIdTipoCompra != null)
                filtros.add(new XmlTableFilter("IdTipoCompra", this.fIdTipoCompra));
            if (this.fIdFuente != null) {
                filtros.add(new XmlTableFilter("IdFuente", this.fIdFuente));
            }
            if (this.fOrdenar != null) {
                filtros.add(new XmlTableFilter("Ordenar", this.fOrdenar));
            }
            if (this.fTipoBusqueda != null) {
                filtros.add(new XmlTableFilter("TipoBusqueda", this.fTipoBusqueda));
            }
            if (this.fIdAuto != null)
                filtros.add(new XmlTableFilter("IdAuto", this.fIdAuto));
            if (this.fIdMarca != null)
                filtros.add(new XmlTableFilter("IdMarca", this.fIdMarca));
            if (this.fModelo != null)
                filtros.add(new XmlTableFilter("Modelo", this.fModelo));
            if (this.fIdProducto != null)
                filtros.add(new XmlTableFilter("IdProducto", this.fIdProducto));
            if (this.fCodigoCredito != null)
                filtros.add(new XmlTableFilter("CodigoCredito", this.fCodigoCredito));
            filtros.add(new XmlTableFilter("CheckCodigoCredito", this.checkCodigoCredito ? "1" : "0"));
            // The page is read from paginaActual at call time, so callers update it before
            // calling.
            filtros.add(new XmlTableFilter("Pagina", String.valueOf(this.paginaActual)));

            filtros.add(idPaisFilter);
            filtros.add(habilitarDigitalFilter);
            xmlService.initTable("ProspectosBusqueda", filtros.toArray(new XmlTableFilter[filtros.size()]));
        } else {
            // Plain mode sends only the text filter, the user, the page and the two session
            // filters.
            xmlService.initTable("ProspectosBusqueda",
                    new XmlTableFilter("Filtro", filtro),
                    new XmlTableFilter("IdPerfil", info.getValue("IdPerfil")),
                    new XmlTableFilter("IdUsuario", info.getValue("IdUsuario")),
                    new XmlTableFilter("Pagina", String.valueOf(this.paginaActual)),
                    idPaisFilter,
                    habilitarDigitalFilter);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlResponse) {
                // With no tables, the previous list stays on screen and only a toast is shown.
                if (xmlResponse.getTables().size() > 0)
                    cargarListaProspectos(xmlResponse.getTables().get(0));
                else
                    Toast.makeText(CALDEDEXMobileBusquedaListActivity.this, "No se pudo obtener prospectos", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestListaProspectos(filtro, showProgress);

                    }
                });
                alert.generate(CALDEDEXMobileBusquedaListActivity.this);
            }
        });
        // The first load from onCreateOptionsMenu passes false, so no progress dialog appears
        // then.
        if (showProgress)
            initProgressDialog("Cargando prospectos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Prospectos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Rebuilds the list from the table. The first row also carries the paging totals, and each row
     * becomes one item.
     */
    private void cargarListaProspectos(XmlObject.XmlTable table) {
        listaProspectos = new ArrayList<>();
        if (table.getRows().size() > 0) {
            // The third entry of the first row is the page count and the fourth is the total. For
            // example, a first row whose entries 2 and 3 are "3" and "57" shows page 1 of 3 and 57
            // prospects. A non-numeric page count makes Integer.parseInt throw
            // NumberFormatException.
            totalPaginas = Integer.parseInt(table.getRows().get(0).getEntry().get(2).getValue());
            totalProspectos = table.getRows().get(0).getEntry().get(3).getValue();
        } else {
            // With no rows, paging resets to one page and a zero total.
            totalPaginas = 1;
            totalProspectos = "0";
        }


        tvPaginacion.setText(getString(R.string.label_de, paginaActual, totalPaginas));
        tvContadorProspectos.setText(getString(R.string.total_de_prospectos, totalProspectos));
        for (XmlRow row : table.getRows()) {

            String idProspecto = "";
            String nombreProspecto = "";
            String mensajeSecundario = "";



            // Entries 0, 1 and 4 are the id, name and secondary text, and a null value becomes an
            // empty string. Each row needs at least five entries.
            if (row.getEntry().get(0).getValue() != null)
                idProspecto = row.getEntry().get(0).getValue();
            if (row.getEntry().get(4).getValue() != null)
                mensajeSecundario = row.getEntry().get(4).getValue();
            if (row.getEntry().get(1).getValue() != null)
                nombreProspecto = row.getEntry().get(1).getValue();
            // The sixth entry is optional. Only the exact string "1" marks a prospect blocked, and
            // a missing entry means not blocked.
            boolean bloqueado = row.getEntry().size() > 5 && row.getEntry().get(5).getValue() != null && row.getEntry().get(5).getValue().equals("1");
            ProspectoItem item = new ProspectoItem(idProspecto,
                    nombreProspecto,
                    mensajeSecundario,
                    null,
                    null,
                    null,
                    bloqueado);

            listaProspectos.add(item);


        }
        // Closes the progress dialog directly, besides the dismissProgressDialog call the success
        // listener makes afterwards.
        if (progress != null) {
            progress.dismiss();
        }
        // A new adapter over the new listaProspectos replaces the old one on every load.
        BusquedaAdapter adapter = new BusquedaAdapter(this, R.layout.sicopmobilebusquedalistactivity, R.id.prospectosList, listaProspectos);

        lvProspectos.setAdapter(adapter);
        lvProspectos.setVisibility(View.VISIBLE);
        // Hides the loading indicator and reveals the list, which matters on the first load.
        lytCargando.setVisibility(View.GONE);

    }

    /**
     * interceptar el evento click fisico o virtual
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Other keys return false and are not passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }


    /**
     * Wires the search button and a key listener on the text box. Both restart at page 1 with the
     * current text, and the key listener fires on key down with code 66.
     */
    private void inicializarBotonFiltrar() {
        ImageView btnFiltrar =  (ImageView) findViewById(R.id.btnFiltrar);
        changeColorDrawable(btnFiltrar);
        // This local looks up the same view as the field. It is cleared here, and
        // onCreateOptionsMenu then refills it from preferences.
        final EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
        etFiltro.setText("");
        btnFiltrar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        paginaActual = 1;
                        totalProspectos = "0";
                        filtrarFragment(etFiltro.getText().toString(), true);
                    }
                }
        );
        etFiltro.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 66) {
                            paginaActual = 1;
                            totalProspectos = "0";
                            filtrarFragment(etFiltro.getText().toString(), true);
                        }
                        // Returning false lets the key event go on to the EditText's own handling.
                        return false;
                    }
                }
        );
    }

    /**
     * Hides the soft keyboard when a view has focus, then requests the list. Most reloads go
     * through here; the dialog's positive click and the failure retry call requestListaProspectos
     * directly.
     */
    private void filtrarFragment(String filtro, boolean showProgress) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        requestListaProspectos(filtro, showProgress);
    }

    /**
     * Besides building the menu, this shows the filter row, wires it and makes the first list load
     * without a progress dialog. That load uses the text saved under "filtro" in the default
     * shared preferences.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu2);
        // Item id 1 is handled as a reset in onOptionsItemSelected.
        menu2.add(0, 1, 0, "Filtrar").setIcon(changeDrawableGreen(R.drawable.sync)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String filtro = prefs.getString("filtro", "");
        LinearLayout v = (LinearLayout) findViewById(R.id.ListaFiltro);
        v.setVisibility(View.VISIBLE);
        inicializarBotonFiltrar();
        EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
        etFiltro.setText(filtro);
        filtrarFragment(etFiltro.getText().toString(), false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Log.i("info", "home");
            finish();
            return true;

        } else if (itemId == 1) {
            ((EditText) findViewById(R.id.etFiltro)).setText("");
            // Leaves custom mode with a page-1 reload, and the new dialog instance that follows
            // drops its earlier selections.
            desactivarFiltroPersonalizado();
            dialog = new CALDEDEXMobileBusquedaListDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(String title) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("RESULT LIST " + requestCode + " -- " + resultCode);

        // A RESULT_OK reply reloads page 1 with an empty text filter.
        if (resultCode == Activity.RESULT_OK) {

            EditText et = (EditText) findViewById(R.id.etFiltro);
            et.setText("");
            paginaActual = 1;
            totalProspectos = "0";
            filtrarFragment(et.getText().toString(), true);
        }

        // Checked separately from RESULT_OK. Result code 100 resets the same way as menu item 1:
        // custom mode off, a reload and a new dialog.
        if (resultCode == 100) {
            ((EditText) findViewById(R.id.etFiltro)).setText("");
            desactivarFiltroPersonalizado();
            dialog = new CALDEDEXMobileBusquedaListDialog();

        }
    }

    /**
     * summary opens the summary activity for idProspecto, which stays null until an item is
     * tapped. cerrar hides menu_2.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.summary) {
            Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
            intent.putExtra("idProspecto", idProspecto);
            startActivityForResult(intent, 1);

        } else if (id == R.id.cerrar) {
            menu_2.setVisibility(View.GONE);
        }


    }
}
