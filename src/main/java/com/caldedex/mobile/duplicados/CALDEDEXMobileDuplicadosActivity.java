package com.caldedex.mobile.duplicados;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.ProspectosAutoCompleteAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Prospectos;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the checked-change listener for chk1 and chk2 and as the dialog listener for the
 * custom dialogs opened through mostrarCustomDialogo. Only request code 202 is acted on in
 * onDialogPositiveClick; code 2 dialogs get no follow-up here.
 */
public class CALDEDEXMobileDuplicadosActivity extends GlobalActivity implements CompoundButton.OnCheckedChangeListener, AlertaCustomGlobal.DialogListener {

    /**
     * Session values read by this screen: IdPais, the four Duplicado flags and IdUsuario for the
     * read filters, IdPerfil for the menu and the autocomplete adapter, and HabilitarDigital for
     * the merge and reactivation writes. It is assigned in onCreate before the first request, so
     * every later reader finds it set.
     */
    private DatosDeSesion sesion;
    /**
     * Exclusive pair that chooses which record the merged draft is based on: chk1 for the first
     * record, chk2 for the second. Checking one unchecks the other and rebuilds the draft, and
     * chk2 is refused while no second record is loaded. Only when isCheckActive is true does a
     * checked chk2 also swap the first and second ids in the merge request.
     */
    private CheckBox chk1, chk2;

    /**
     * Id of the prospect the screen was opened for, taken from the intent extra of the same name;
     * it stays null when the intent has no extras. Both read requests send it as the IdProspecto
     * filter. cargarSegundoProspecto declares a local of the same name that hides this field
     * inside that method.
     */
    private String idProspecto;
    private final String TAG = CALDEDEXMobileDuplicadosActivity.class.getSimpleName();
    /**
     * Count parsed from position 32 of the first reply row. It starts at 0, so the clear-all entry
     * (menu id 3) is added only once a reply reports more than one, either in the reply handler or
     * in onCreateOptionsMenu, whichever runs after the value is known.
     */
    private int totalDuplicados = 0;
    /**
     * True only when the BtnEliminar entry of the first reply row equals "1". When it is false
     * after the reply, the delete entry (menu id 0) is removed from the submenu.
     */
    private boolean isBtnEliminar;
    /**
     * True only when the IsCheckActive entry of the first reply row equals "1". It reveals
     * divPrincipal1 and divPrincipal2 and, together with a checked chk2, makes the merge request
     * send the second record as the first.
     */
    private boolean isCheckActive = false;
    /**
     * First item of the inflated options menu, whose submenu holds the action entries. It is set
     * only for profiles "1" and "14", so it stays null for every other profile and until the menu
     * is created; the reply handler checks for null before editing the submenu.
     */
    private MenuItem menuBotones;

    // TextViews prospecto uno A
    TextView tvClaveA, tvEjecutivoA;
    /**
     * Read-only view of the first record, filled from positions 0 to 31 of the first reply table
     * in the same order these fields are declared: 0 id, 1 executive, 2 to 5 names, 6 source, 7 to
     * 16 phone and extension pairs, 17 and 18 emails, 19 to 24 private address, 25 to 30 office
     * address, 31 company. Their text is the source for the merged draft and for position 0 of
     * every B spinner.
     */
    TextView tvNombreA, tvSegundoNombreA, tvPaternoA, tvMaternoA;
    TextView tvFuenteA;
    TextView tvTelefono1A, tvExt1A;
    TextView tvTelefono2A, tvExt2A;
    TextView tvTelefono3A, tvExt3A;
    TextView tvTelefono4A, tvExt4A;
    TextView tvTelefono5A, tvExt5A;
    TextView tvEmailA;
    TextView tvEmailOficinaA;
    TextView tvCalleParticularA, tvNoParticularA, tvColoniaParticularA, tvCiudadParticularA, tvMunicipioParticularA, tvCPParticularA;
    TextView tvCalleOficinaA, tvNoOficinaA, tvColoniaOficinaA, tvCiudadOficinaA, tvMunicipioOficinaA, tvCPOficinaA;
    TextView tvEmpresaA;

    // TextViews prospecto dos B
    TextView tvClaveB, tvEjecutivoB;
    /**
     * Read-only view of the second record, filled from the same positions of the second reply
     * table, or of the autocomplete reply when the user picks a record. tvClaveB keeps its layout
     * text until an id is loaded, and onCheckedChanged tests that text against empty or "-".
     */
    TextView tvNombreB, tvSegundoNombreB, tvPaternoB, tvMaternoB;
    TextView tvFuenteB;
    TextView tvTelefono1B, tvExt1B;
    TextView tvTelefono2B, tvExt2B;
    TextView tvTelefono3B, tvExt3B;
    TextView tvTelefono4B, tvExt4B;
    TextView tvTelefono5B, tvExt5B;
    TextView tvEmailB;
    TextView tvEmailOficinaB;
    TextView tvCalleParticularB, tvNoParticularB, tvColoniaParticularB, tvCiudadParticularB, tvMunicipioParticularB, tvCPParticularB;
    TextView tvCalleOficinaB, tvNoOficinaB, tvColoniaOficinaB, tvCiudadOficinaB, tvMunicipioOficinaB, tvCPOficinaB;
    TextView tvEmpresaB;


    // TextViews nueva unión
    TextView tvClaveU, tvEjecutivoU;
    /**
     * Shows the duplicate count: position 33 of the first row of the initial reply, and later
     * position 32 of the autocomplete reply.
     */
    TextView tvTotalDuplicados;

    /**
     * Editable merged draft. cargarUnionProspecto fills it from a base record, the B spinners
     * override single fields, and requestLinkDuplicado sends each field that has text. tvClaveU
     * and tvEjecutivoU are plain TextViews, so their values change only through code.
     */
    EditText etNombreU, etSegundoNombreU, etPaternoU, etMaternoU;
    EditText etFuenteU;
    EditText etTelefono1U, etExt1U;
    EditText etTelefono2U, etExt2U;
    EditText etTelefono3U, etExt3U;
    EditText etTelefono4U, etExt4U;
    EditText etTelefono5U, etExt5U;
    EditText etEmailU;
    EditText etEmailOficinaU;
    EditText etCalleParticularU, etNoParticularU, etColoniaParticularU, etCiudadParticularU, etMunicipioParticularU, etCPParticularU;
    EditText etCalleOficinaU, etNoOficinaU, etColoniaOficinaU, etCiudadOficinaU, etMunicipioOficinaU, etCPOficinaU;
    EditText etEmpresaU;

    // B = prospecto 2
    Spinner spinnerSegundoNombreB, spinnerMaternoB, spinnerFuenteB, spinnerExt1B, spinnerExt2B, spinnerExt3B, spinnerExt4B, spinnerExt5B,
            spinnerCalleParticularB, spinnerNoParticularB, spinnerColoniaParticularB, spinnerCiudadParticularB, spinnerMunicipioParticularB, spinnerCPParticularB,
            spinnerCalleOficinaB, spinnerNoOficinaB, spinnerColoniaOficinaB, spinnerCiudadOficinaB, spinnerMunicipioOficinaB, spinnerCPOficinaB,
            spinnerEmpresaB, spinnerEjecutivoB;
    /**
     * One spinner per field of the second record. Each chooses what the matching draft field
     * receives: position 0 copies the first record's value, position 1 the second's, and further
     * positions either combine both values or, for phones and emails, write the second record's
     * value into another draft slot. Listeners are attached in llenarSpinners.
     */
    Spinner spinnerNombreB, spinnerPaternoB, spinnerTelefono1B, spinnerTelefono2B, spinnerTelefono3B, spinnerTelefono4B, spinnerTelefono5B, spinnerEmailB, spinnerEmailOficinaB;

    // Seccion auto complete
    ProspectosAutoCompleteAdapter prospectosAdapter;
    /**
     * Autocomplete used to choose a second record when the initial reply has none; picking a
     * suggestion triggers requestAutocompleteProspecto with that suggestion's id.
     */
    private AutoCompleteTextView tvAutocompleteProspecto;
    /**
     * Container of the autocomplete, made visible only when the second record's id is null or
     * empty and hidden once the reply carries an id.
     */
    private LinearLayout divSelectProspecto;

    /**
     * The tab strip is linked to the pager in onCreate; neither is touched after that.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Order matters here: the extra is read first because requestCamposIniciales sends it, the
     * session is fetched before the request because the filters read it, and the request is sent
     * last. The data views are not looked up here; that waits for the reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the launching intent carries no extras, and idProspecto then
        // stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idProspecto = bundle.getString("idProspecto");
        }

        // Receives the screen layout; the pager and tabs looked up next are expected in it, so
        // this call comes before any lookup.
        barraPersonalizada("Prospectos Duplicado", R.layout.sicopmobileduplicadosactivity);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter first, so setupWithViewPager finds the pages at once when it
        // creates the tabs.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Fetched before requestCamposIniciales, whose filters read six session values.
        sesion = getDatosDeSession();

        // Starts the initial read; the rest of the screen setup happens in its success handler.
        requestCamposIniciales();
    }

    /**
     * Attaches a DuplicadosTabAdapter built on the support fragment manager to the pager.
     */
    private void setupViewPager(ViewPager viewPager) {
        DuplicadosTabAdapter adapter = new DuplicadosTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of the default
        // one, so pages are not destroyed and rebuilt while the user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Looks up every data view and gives the B spinners their option lists. It is called only from
     * the success handler of requestCamposIniciales, so until a reply arrives all of these fields
     * are null, and every method that reads them, the menu actions included, expects that reply to
     * have been handled first.
     */
    private void inicializarCampos() {
        chk1 = (CheckBox) findViewById(R.id.chk1);
        chk2 = (CheckBox) findViewById(R.id.chk2);
        // The activity itself receives both checkbox changes; onCheckedChanged tells them apart by
        // view id.
        chk1.setOnCheckedChangeListener(this);
        chk2.setOnCheckedChangeListener(this);

        tvClaveA = (TextView) findViewById(R.id.tvClaveA);
        tvEjecutivoA = (TextView) findViewById(R.id.tvEjecutivoA);
        tvNombreA = (TextView) findViewById(R.id.tvNombreA);
        tvSegundoNombreA = (TextView) findViewById(R.id.tvSegundoNombreA);
        tvPaternoA = (TextView) findViewById(R.id.tvPaternoA);
        tvMaternoA = (TextView) findViewById(R.id.tvMaternoA);
        tvFuenteA = (TextView) findViewById(R.id.tvFuenteA);
        tvTelefono1A = (TextView) findViewById(R.id.tvTelefono1A);
        tvExt1A = (TextView) findViewById(R.id.tvExt1A);
        tvTelefono2A = (TextView) findViewById(R.id.tvTelefono2A);
        tvExt2A = (TextView) findViewById(R.id.tvExt2A);
        tvTelefono3A = (TextView) findViewById(R.id.tvTelefono3A);
        tvExt3A = (TextView) findViewById(R.id.tvExt3A);
        tvTelefono4A = (TextView) findViewById(R.id.tvTelefono4A);
        tvExt4A = (TextView) findViewById(R.id.tvExt4A);
        tvTelefono5A = (TextView) findViewById(R.id.tvTelefono5A);
        tvExt5A = (TextView) findViewById(R.id.tvExt5A);
        tvEmailA = (TextView) findViewById(R.id.tvEmailA);
        tvEmailOficinaA = (TextView) findViewById(R.id.tvEmailOficinaA);
        tvCalleParticularA = (TextView) findViewById(R.id.tvCalleParticularA);
        tvNoParticularA = (TextView) findViewById(R.id.tvNoParticularA);
        tvColoniaParticularA = (TextView) findViewById(R.id.tvColoniaParticularA);
        tvCiudadParticularA = (TextView) findViewById(R.id.tvCiudadParticularA);
        tvMunicipioParticularA = (TextView) findViewById(R.id.tvMunicipioParticularA);
        tvCPParticularA = (TextView) findViewById(R.id.tvCPParticularA);
        tvCalleOficinaA = (TextView) findViewById(R.id.tvCalleOficinaA);
        tvNoOficinaA = (TextView) findViewById(R.id.tvNoOficinaA);
        tvColoniaOficinaA = (TextView) findViewById(R.id.tvColoniaOficinaA);
        tvCiudadOficinaA = (TextView) findViewById(R.id.tvCiudadOficinaA);
        tvMunicipioOficinaA = (TextView) findViewById(R.id.tvMunicipioOficinaA);
        tvCPOficinaA = (TextView) findViewById(R.id.tvCPOficinaA);
        tvEmpresaA = (TextView) findViewById(R.id.tvEmpresaA);

        tvClaveB = (TextView) findViewById(R.id.tvClaveB);
        tvEjecutivoB = (TextView) findViewById(R.id.tvEjecutivoB);
        tvNombreB = (TextView) findViewById(R.id.tvNombreB);
        tvSegundoNombreB = (TextView) findViewById(R.id.tvSegundoNombreB);
        tvPaternoB = (TextView) findViewById(R.id.tvPaternoB);
        tvMaternoB = (TextView) findViewById(R.id.tvMaternoB);
        tvFuenteB = (TextView) findViewById(R.id.tvFuenteB);
        tvTelefono1B = (TextView) findViewById(R.id.tvTelefono1B);
        tvExt1B = (TextView) findViewById(R.id.tvExt1B);
        tvTelefono2B = (TextView) findViewById(R.id.tvTelefono2B);
        tvExt2B = (TextView) findViewById(R.id.tvExt2B);
        tvTelefono3B = (TextView) findViewById(R.id.tvTelefono3B);
        tvExt3B = (TextView) findViewById(R.id.tvExt3B);
        tvTelefono4B = (TextView) findViewById(R.id.tvTelefono4B);
        tvExt4B = (TextView) findViewById(R.id.tvExt4B);
        tvTelefono5B = (TextView) findViewById(R.id.tvTelefono5B);
        tvExt5B = (TextView) findViewById(R.id.tvExt5B);
        tvEmailB = (TextView) findViewById(R.id.tvEmailB);
        tvEmailOficinaB = (TextView) findViewById(R.id.tvEmailOficinaB);
        tvCalleParticularB = (TextView) findViewById(R.id.tvCalleParticularB);
        tvNoParticularB = (TextView) findViewById(R.id.tvNoParticularB);
        tvColoniaParticularB = (TextView) findViewById(R.id.tvColoniaParticularB);
        tvCiudadParticularB = (TextView) findViewById(R.id.tvCiudadParticularB);
        tvMunicipioParticularB = (TextView) findViewById(R.id.tvMunicipioParticularB);
        tvCPParticularB = (TextView) findViewById(R.id.tvCPParticularB);
        tvCalleOficinaB = (TextView) findViewById(R.id.tvCalleOficinaB);
        tvNoOficinaB = (TextView) findViewById(R.id.tvNoOficinaB);
        tvColoniaOficinaB = (TextView) findViewById(R.id.tvColoniaOficinaB);
        tvCiudadOficinaB = (TextView) findViewById(R.id.tvCiudadOficinaB);
        tvMunicipioOficinaB = (TextView) findViewById(R.id.tvMunicipioOficinaB);
        tvCPOficinaB = (TextView) findViewById(R.id.tvCPOficinaB);
        tvEmpresaB = (TextView) findViewById(R.id.tvEmpresaB);

        // tvClaveU holds the id the reactivation request sends; cargarUnionProspecto sets it to
        // the base record's id.
        tvClaveU = (TextView) findViewById(R.id.tvClaveU);
        tvEjecutivoU = (TextView) findViewById(R.id.tvEjecutivoU);
        etNombreU = (EditText) findViewById(R.id.etNombreU);
        etSegundoNombreU = (EditText) findViewById(R.id.etSegundoNombreU);
        etPaternoU = (EditText) findViewById(R.id.etPaternoU);
        etMaternoU = (EditText) findViewById(R.id.etMaternoU);
        etFuenteU = (EditText) findViewById(R.id.etFuenteU);
        etTelefono1U = (EditText) findViewById(R.id.etTelefono1U);
        etExt1U = (EditText) findViewById(R.id.etExt1U);
        etTelefono2U = (EditText) findViewById(R.id.etTelefono2U);
        etExt2U = (EditText) findViewById(R.id.etExt2U);
        etTelefono3U = (EditText) findViewById(R.id.etTelefono3U);
        etExt3U = (EditText) findViewById(R.id.etExt3U);
        etTelefono4U = (EditText) findViewById(R.id.etTelefono4U);
        etExt4U = (EditText) findViewById(R.id.etExt4U);
        etTelefono5U = (EditText) findViewById(R.id.etTelefono5U);
        etExt5U = (EditText) findViewById(R.id.etExt5U);
        etEmailU = (EditText) findViewById(R.id.etEmailU);
        etEmailOficinaU = (EditText) findViewById(R.id.etEmailOficinaU);
        etCalleParticularU = (EditText) findViewById(R.id.etCalleParticularU);
        etNoParticularU = (EditText) findViewById(R.id.etNoParticularU);
        etColoniaParticularU = (EditText) findViewById(R.id.etColoniaParticularU);
        etCiudadParticularU = (EditText) findViewById(R.id.etCiudadParticularU);
        etMunicipioParticularU = (EditText) findViewById(R.id.etMunicipioParticularU);
        etCPParticularU = (EditText) findViewById(R.id.etCPParticularU);
        etCalleOficinaU = (EditText) findViewById(R.id.etCalleOficinaU);
        etNoOficinaU = (EditText) findViewById(R.id.etNoOficinaU);
        etColoniaOficinaU = (EditText) findViewById(R.id.etColoniaOficinaU);
        etCiudadOficinaU = (EditText) findViewById(R.id.etCiudadOficinaU);
        etMunicipioOficinaU = (EditText) findViewById(R.id.etMunicipioOficinaU);
        etCPOficinaU = (EditText) findViewById(R.id.etCPOficinaU);
        etEmpresaU = (EditText) findViewById(R.id.etEmpresaU);

        tvTotalDuplicados = (TextView) findViewById(R.id.tvTotalDuplicados);

        spinnerNombreB = (Spinner) findViewById(R.id.spinnerNombreB);
        spinnerSegundoNombreB = (Spinner) findViewById(R.id.spinnerSegundoNombreB);
        spinnerPaternoB = (Spinner) findViewById(R.id.spinnerPaternoB);
        spinnerMaternoB = (Spinner) findViewById(R.id.spinnerMaternoB);
        spinnerFuenteB = (Spinner) findViewById(R.id.spinnerFuenteB);
        spinnerTelefono1B = (Spinner) findViewById(R.id.spinnerTelefono1B);
        spinnerExt1B = (Spinner) findViewById(R.id.spinnerExt1B);
        spinnerTelefono2B = (Spinner) findViewById(R.id.spinnerTelefono2B);
        spinnerExt2B = (Spinner) findViewById(R.id.spinnerExt2B);
        spinnerTelefono3B = (Spinner) findViewById(R.id.spinnerTelefono3B);
        spinnerExt3B = (Spinner) findViewById(R.id.spinnerExt3B);
        spinnerTelefono4B = (Spinner) findViewById(R.id.spinnerTelefono4B);
        spinnerExt4B = (Spinner) findViewById(R.id.spinnerExt4B);
        spinnerTelefono5B = (Spinner) findViewById(R.id.spinnerTelefono5B);
        spinnerExt5B = (Spinner) findViewById(R.id.spinnerExt5B);
        spinnerEmailB = (Spinner) findViewById(R.id.spinnerEmailB);
        spinnerEmailOficinaB = (Spinner) findViewById(R.id.spinnerEmailOficinaB);
        spinnerCalleParticularB = (Spinner) findViewById(R.id.spinnerCalleParticularB);
        spinnerNoParticularB = (Spinner) findViewById(R.id.spinnerNoParticularB);
        spinnerColoniaParticularB = (Spinner) findViewById(R.id.spinnerColoniaParticularB);
        spinnerCiudadParticularB = (Spinner) findViewById(R.id.spinnerCiudadParticularB);
        spinnerMunicipioParticularB = (Spinner) findViewById(R.id.spinnerMunicipioParticularB);
        spinnerCPParticularB = (Spinner) findViewById(R.id.spinnerCPParticularB);
        spinnerCalleOficinaB = (Spinner) findViewById(R.id.spinnerCalleOficinaB);
        spinnerNoOficinaB = (Spinner) findViewById(R.id.spinnerNoOficinaB);
        spinnerColoniaOficinaB = (Spinner) findViewById(R.id.spinnerColoniaOficinaB);
        spinnerCiudadOficinaB = (Spinner) findViewById(R.id.spinnerCiudadOficinaB);
        spinnerMunicipioOficinaB = (Spinner) findViewById(R.id.spinnerMunicipioOficinaB);
        spinnerCPOficinaB = (Spinner) findViewById(R.id.spinnerCPOficinaB);
        spinnerEmpresaB = (Spinner) findViewById(R.id.spinnerEmpresaB);
        spinnerEjecutivoB = (Spinner) findViewById(R.id.spinnerEjecutivoB);

        // Opciones de los spinners del prospecto 2
        String[] opcionesEjecutivo = new String[]{"(Sin acción)", "Reemplazar"};
        // Three-option list for text fields: keep A, take B, or combine both. The listeners switch
        // on the index, not the label, so reordering an array changes what each choice does.
        String[] opciones = new String[]{"(Sin acción)", "Reemplazar", "Mezclar"};
        // Phone lists: after the two common options, each array names the four other phone slots
        // in ascending order, skipping its own. For the third phone, positions 2 to 5 name phones
        // 1, 2, 4 and 5, matching the cases in that phone's listener.
        String[] opciones1 = new String[]{"(Sin acción)", "Reemplazar", "Teléfono 2", "Teléfono 3", "Teléfono 4", "Teléfono 5"};
        String[] opciones2 = new String[]{"(Sin acción)", "Reemplazar", "Teléfono 1", "Teléfono 3", "Teléfono 4", "Teléfono 5"};
        String[] opciones3 = new String[]{"(Sin acción)", "Reemplazar", "Teléfono 1", "Teléfono 2", "Teléfono 4", "Teléfono 5"};
        String[] opciones4 = new String[]{"(Sin acción)", "Reemplazar", "Teléfono 1", "Teléfono 2", "Teléfono 3", "Teléfono 5"};
        String[] opciones5 = new String[]{"(Sin acción)", "Reemplazar", "Teléfono 1", "Teléfono 2", "Teléfono 3", "Teléfono 4"};
        // Email lists offer moving the second record's address into the other draft email slot;
        // opEmail names the personal field and opEmailOficina the office one.
        String[] opEmail = new String[]{"(Sin acción)", "Reemplazar", "EMail"};
        String[] opEmailOficina = new String[]{"(Sin acción)", "Reemplazar", "EMail Oficina"};

        // Each adapter uses R.layout.spinner_item, and one adapter instance backs several spinners
        // that share the same option set.
        ArrayAdapter<String> comboAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, opcionesEjecutivo);
        ArrayAdapter<String> comboAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones);
        ArrayAdapter<String> comboAdapter3 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones1);
        ArrayAdapter<String> comboAdapter4 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones2);
        ArrayAdapter<String> comboAdapter5 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones3);
        ArrayAdapter<String> comboAdapter6 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones4);
        ArrayAdapter<String> comboAdapter7 = new ArrayAdapter<String>(this, R.layout.spinner_item, opciones5);
        ArrayAdapter<String> comboAdapter8 = new ArrayAdapter<String>(this, R.layout.spinner_item, opEmail);
        ArrayAdapter<String> comboAdapter9 = new ArrayAdapter<String>(this, R.layout.spinner_item, opEmailOficina);

        // The two-option adapter (keep A or take B) goes to the executive, source, extensions and
        // postal codes; all other text fields get the three-option adapter.
        spinnerEjecutivoB.setAdapter(comboAdapter);
        spinnerNombreB.setAdapter(comboAdapter2);
        spinnerSegundoNombreB.setAdapter(comboAdapter2);
        spinnerPaternoB.setAdapter(comboAdapter2);
        spinnerMaternoB.setAdapter(comboAdapter2);
        spinnerFuenteB.setAdapter(comboAdapter);
        // Phone spinner n gets the list that omits phone n, so its routing options never point
        // back at its own slot.
        spinnerTelefono1B.setAdapter(comboAdapter3);
        spinnerExt1B.setAdapter(comboAdapter);
        spinnerTelefono2B.setAdapter(comboAdapter4);
        spinnerExt2B.setAdapter(comboAdapter);
        spinnerTelefono3B.setAdapter(comboAdapter5);
        spinnerExt3B.setAdapter(comboAdapter);
        spinnerTelefono4B.setAdapter(comboAdapter6);
        spinnerExt4B.setAdapter(comboAdapter);
        spinnerTelefono5B.setAdapter(comboAdapter7);
        spinnerExt5B.setAdapter(comboAdapter);
        // The personal email spinner gets the list whose third label names the office email, the
        // slot its position 2 writes to; the office email spinner gets the list naming the
        // personal email.
        spinnerEmailB.setAdapter(comboAdapter9);
        spinnerEmailOficinaB.setAdapter(comboAdapter8);
        spinnerCalleParticularB.setAdapter(comboAdapter2);
        spinnerNoParticularB.setAdapter(comboAdapter2);
        spinnerColoniaParticularB.setAdapter(comboAdapter2);
        spinnerCiudadParticularB.setAdapter(comboAdapter2);
        spinnerMunicipioParticularB.setAdapter(comboAdapter2);
        spinnerCPParticularB.setAdapter(comboAdapter);
        spinnerCalleOficinaB.setAdapter(comboAdapter2);
        spinnerNoOficinaB.setAdapter(comboAdapter2);
        spinnerColoniaOficinaB.setAdapter(comboAdapter2);
        spinnerCiudadOficinaB.setAdapter(comboAdapter2);
        spinnerMunicipioOficinaB.setAdapter(comboAdapter2);
        spinnerCPOficinaB.setAdapter(comboAdapter);
        spinnerEmpresaB.setAdapter(comboAdapter2);

        // Seccion autocomplete
        divSelectProspecto = (LinearLayout) findViewById(R.id.divSelectProspecto);
        tvAutocompleteProspecto = (AutoCompleteTextView) findViewById(R.id.autoCompleteProspecto);
    }

    /**
     * Attaches one selection listener per B spinner. Each listener overwrites a draft field with
     * text read from the A or B views at selection time, so a choice reflects whatever those views
     * hold then, including a second record loaded later through the autocomplete. Nothing is
     * remembered between selections: choosing position 0 again restores the first record's value,
     * whichever checkbox chose the draft's base. onNothingSelected is left empty throughout.
     */
    private void llenarSpinners() {

        spinnerEjecutivoB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 writes back the first record's executive and position 1 the second's;
                // this adapter has no further positions.
                switch (i) {
                    case 0:
                        tvEjecutivoU.setText(tvEjecutivoA.getText().toString());
                        break;
                    case 1:
                        tvEjecutivoU.setText(tvEjecutivoB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerNombreB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 restores the first record's value even though its label reads as no
                // action; position 1 takes the second record's value.
                switch (i) {
                    case 0:
                        etNombreU.setText(tvNombreA.getText().toString());
                        break;
                    case 1:
                        etNombreU.setText(tvNombreB.getText().toString());
                        break;
                    case 2:
                        // The combine option formats the label_espacio string resource with A's
                        // value as its first argument and B's as its second, and the result
                        // replaces the draft name.
                        etNombreU.setText(getString(R.string.label_espacio, tvNombreA.getText().toString(), tvNombreB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerSegundoNombreB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etSegundoNombreU.setText(tvSegundoNombreA.getText().toString());
                        break;
                    case 1:
                        etSegundoNombreU.setText(tvSegundoNombreB.getText().toString());
                        break;
                    case 2:
                        etSegundoNombreU.setText(getString(R.string.label_espacio, tvSegundoNombreA.getText().toString(), tvSegundoNombreB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerPaternoB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etPaternoU.setText(tvPaternoA.getText().toString());
                        break;
                    case 1:
                        etPaternoU.setText(tvPaternoB.getText().toString());
                        break;
                    case 2:
                        etPaternoU.setText(getString(R.string.label_espacio, tvPaternoA.getText().toString(), tvPaternoB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerMaternoB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                switch (i) {
                    case 0:
                        etMaternoU.setText(tvMaternoA.getText().toString());
                        break;
                    case 1:
                        etMaternoU.setText(tvMaternoB.getText().toString());
                        break;
                    case 2:
                        etMaternoU.setText(getString(R.string.label_espacio, tvMaternoA.getText().toString(), tvMaternoB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerFuenteB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only keep-A or take-B; the source field has no combine option.
                switch (i) {
                    case 0:
                        etFuenteU.setText(tvFuenteA.getText().toString());
                        break;
                    case 1:
                        etFuenteU.setText(tvFuenteB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Positions 2 to 5 copy the second record's first phone into draft phones 2, 3, 4 and 5
        // instead of draft phone 1. The target slot is overwritten, draft phone 1 keeps its
        // current text, and the matching extension is not moved, since extensions have their own
        // two-option spinners.
        spinnerTelefono1B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etTelefono1U.setText(tvTelefono1A.getText().toString());
                        break;
                    case 1:
                        etTelefono1U.setText(tvTelefono1B.getText().toString());
                        break;
                    case 2:
                        etTelefono2U.setText(tvTelefono1B.getText().toString());
                        break;
                    case 3:
                        etTelefono3U.setText(tvTelefono1B.getText().toString());
                        break;
                    case 4:
                        etTelefono4U.setText(tvTelefono1B.getText().toString());
                        break;
                    case 5:
                        etTelefono5U.setText(tvTelefono1B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Extensions follow only their own slot number: draft extension 1 always comes from A's or
        // B's first extension, even when B's first phone was routed to another slot.
        spinnerExt1B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etExt1U.setText(tvExt1A.getText().toString());
                        break;
                    case 1:
                        etExt1U.setText(tvExt1B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same routing as the first phone with the labels shifted: position 2 targets draft phone
        // 1, and positions 3 to 5 target phones 3, 4 and 5.
        spinnerTelefono2B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etTelefono2U.setText(tvTelefono2A.getText().toString());
                        break;
                    case 1:
                        etTelefono2U.setText(tvTelefono2B.getText().toString());
                        break;
                    case 2:
                        etTelefono1U.setText(tvTelefono2B.getText().toString());
                        break;
                    case 3:
                        etTelefono3U.setText(tvTelefono2B.getText().toString());
                        break;
                    case 4:
                        etTelefono4U.setText(tvTelefono2B.getText().toString());
                        break;
                    case 5:
                        etTelefono5U.setText(tvTelefono2B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerExt2B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etExt2U.setText(tvExt2A.getText().toString());
                        break;
                    case 1:
                        etExt2U.setText(tvExt2B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For the third phone, position 2 writes draft phone 1, position 3 phone 2, position 4
        // phone 4 and position 5 phone 5.
        spinnerTelefono3B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etTelefono3U.setText(tvTelefono3A.getText().toString());
                        break;
                    case 1:
                        etTelefono3U.setText(tvTelefono3B.getText().toString());
                        break;
                    case 2:
                        etTelefono1U.setText(tvTelefono3B.getText().toString());
                        break;
                    case 3:
                        etTelefono2U.setText(tvTelefono3B.getText().toString());
                        break;
                    case 4:
                        etTelefono4U.setText(tvTelefono3B.getText().toString());
                        break;
                    case 5:
                        etTelefono5U.setText(tvTelefono3B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerExt3B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etExt3U.setText(tvExt3A.getText().toString());
                        break;
                    case 1:
                        etExt3U.setText(tvExt3B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For the fourth phone, positions 2 to 5 write draft phones 1, 2, 3 and 5.
        spinnerTelefono4B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etTelefono4U.setText(tvTelefono4A.getText().toString());
                        break;
                    case 1:
                        etTelefono4U.setText(tvTelefono4B.getText().toString());
                        break;
                    case 2:
                        etTelefono1U.setText(tvTelefono4B.getText().toString());
                        break;
                    case 3:
                        etTelefono2U.setText(tvTelefono4B.getText().toString());
                        break;
                    case 4:
                        etTelefono3U.setText(tvTelefono4B.getText().toString());
                        break;
                    case 5:
                        etTelefono5U.setText(tvTelefono4B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerExt4B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etExt4U.setText(tvExt4A.getText().toString());
                        break;
                    case 1:
                        etExt4U.setText(tvExt4B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For the fifth phone, positions 2 to 5 write draft phones 1 to 4.
        spinnerTelefono5B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etTelefono5U.setText(tvTelefono5A.getText().toString());
                        break;
                    case 1:
                        etTelefono5U.setText(tvTelefono5B.getText().toString());
                        break;
                    case 2:
                        etTelefono1U.setText(tvTelefono5B.getText().toString());
                        break;
                    case 3:
                        etTelefono2U.setText(tvTelefono5B.getText().toString());
                        break;
                    case 4:
                        etTelefono3U.setText(tvTelefono5B.getText().toString());
                        break;
                    case 5:
                        etTelefono4U.setText(tvTelefono5B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerExt5B.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etExt5U.setText(tvExt5A.getText().toString());
                        break;
                    case 1:
                        etExt5U.setText(tvExt5B.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 2 puts the second record's personal email into the draft office email and
        // leaves the draft personal email unchanged.
        spinnerEmailB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etEmailU.setText(tvEmailA.getText().toString());
                        break;
                    case 1:
                        etEmailU.setText(tvEmailB.getText().toString());
                        break;
                    case 2:
                        etEmailOficinaU.setText(tvEmailB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirror of the personal email spinner: position 2 moves the second record's office email
        // into the draft personal email.
        spinnerEmailOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etEmailOficinaU.setText(tvEmailOficinaA.getText().toString());
                        break;
                    case 1:
                        etEmailOficinaU.setText(tvEmailOficinaB.getText().toString());
                        break;
                    case 2:
                        etEmailU.setText(tvEmailOficinaB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Address fields use the same keep, take or combine scheme as the name fields, separately
        // for the private and the office address.
        spinnerCalleParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCalleParticularU.setText(tvCalleParticularA.getText().toString());
                        break;
                    case 1:
                        etCalleParticularU.setText(tvCalleParticularB.getText().toString());
                        break;
                    case 2:
                        etCalleParticularU.setText(getString(R.string.label_espacio, tvCalleParticularA.getText().toString(), tvCalleParticularB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerNoParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etNoParticularU.setText(tvNoParticularA.getText().toString());
                        break;
                    case 1:
                        etNoParticularU.setText(tvNoParticularB.getText().toString());
                        break;
                    case 2:
                        etNoParticularU.setText(getString(R.string.label_espacio, tvNoParticularA.getText().toString(), tvNoParticularB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerColoniaParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etColoniaParticularU.setText(tvColoniaParticularA.getText().toString());
                        break;
                    case 1:
                        etColoniaParticularU.setText(tvColoniaParticularB.getText().toString());
                        break;
                    case 2:
                        etColoniaParticularU.setText(getString(R.string.label_espacio, tvColoniaParticularA.getText().toString(), tvColoniaParticularB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerCiudadParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCiudadParticularU.setText(tvCiudadParticularA.getText().toString());
                        break;
                    case 1:
                        etCiudadParticularU.setText(tvCiudadParticularB.getText().toString());
                        break;
                    case 2:
                        etCiudadParticularU.setText(getString(R.string.label_espacio, tvCiudadParticularA.getText().toString(), tvCiudadParticularB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerMunicipioParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etMunicipioParticularU.setText(tvMunicipioParticularA.getText().toString());
                        break;
                    case 1:
                        etMunicipioParticularU.setText(tvMunicipioParticularB.getText().toString());
                        break;
                    case 2:
                        etMunicipioParticularU.setText(getString(R.string.label_espacio, tvMunicipioParticularA.getText().toString(), tvMunicipioParticularB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Postal codes offer only keep-A or take-B; there is no combined value.
        spinnerCPParticularB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCPParticularU.setText(tvCPParticularA.getText().toString());
                        break;
                    case 1:
                        etCPParticularU.setText(tvCPParticularB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerCalleOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCalleOficinaU.setText(tvCalleOficinaA.getText().toString());
                        break;
                    case 1:
                        etCalleOficinaU.setText(tvCalleOficinaB.getText().toString());
                        break;
                    case 2:
                        etCalleOficinaU.setText(getString(R.string.label_espacio, tvCalleOficinaA.getText().toString(), tvCalleOficinaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerNoOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etNoOficinaU.setText(tvNoOficinaA.getText().toString());
                        break;
                    case 1:
                        etNoOficinaU.setText(tvNoOficinaB.getText().toString());
                        break;
                    case 2:
                        etNoOficinaU.setText(getString(R.string.label_espacio, tvNoOficinaA.getText().toString(), tvNoOficinaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerColoniaOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etColoniaOficinaU.setText(tvColoniaOficinaA.getText().toString());
                        break;
                    case 1:
                        etColoniaOficinaU.setText(tvColoniaOficinaB.getText().toString());
                        break;
                    case 2:
                        etColoniaOficinaU.setText(getString(R.string.label_espacio, tvColoniaOficinaA.getText().toString(), tvColoniaOficinaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerCiudadOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCiudadOficinaU.setText(tvCiudadOficinaA.getText().toString());
                        break;
                    case 1:
                        etCiudadOficinaU.setText(tvCiudadOficinaB.getText().toString());
                        break;
                    case 2:
                        etCiudadOficinaU.setText(getString(R.string.label_espacio, tvCiudadOficinaA.getText().toString(), tvCiudadOficinaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerMunicipioOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etMunicipioOficinaU.setText(tvMunicipioOficinaA.getText().toString());
                        break;
                    case 1:
                        etMunicipioOficinaU.setText(tvMunicipioOficinaB.getText().toString());
                        break;
                    case 2:
                        etMunicipioOficinaU.setText(getString(R.string.label_espacio, tvMunicipioOficinaA.getText().toString(), tvMunicipioOficinaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerCPOficinaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etCPOficinaU.setText(tvCPOficinaA.getText().toString());
                        break;
                    case 1:
                        etCPOficinaU.setText(tvCPOficinaB.getText().toString());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Company follows the keep, take or combine scheme, and the combined value is built with
        // label_espacio, A's value first.
        spinnerEmpresaB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        etEmpresaU.setText(tvEmpresaA.getText().toString());
                        break;
                    case 1:
                        etEmpresaU.setText(tvEmpresaB.getText().toString());
                        break;
                    case 2:
                        etEmpresaU.setText(getString(R.string.label_espacio, tvEmpresaA.getText().toString(), tvEmpresaB.getText().toString()));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Reads both records for idProspecto and sets the screen up from the reply. The filters carry
     * the session's country, the four duplicate-matching flags and the user. On success the reply
     * must hold at least two tables: table 0 describes the first record plus the count and flags,
     * and table 1 the second record.
     */
    private void requestCamposIniciales() {
        XMLService service = initXMLService(this, "read.xml", Boolean.valueOf(true));
        // idProspecto may be null when the intent had no extras; it is passed to the filter
        // unchanged.
        XmlTableFilter prospecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter pais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter eMail = new XmlTableFilter("DuplicadoeMail", sesion.getValue("DuplicadoeMail"));
        XmlTableFilter nombre = new XmlTableFilter("DuplicadoNombre", sesion.getValue("DuplicadoNombre"));
        XmlTableFilter telefono = new XmlTableFilter("DuplicadoTelefono", sesion.getValue("DuplicadoTelefono"));
        XmlTableFilter empresa = new XmlTableFilter("DuplicadoEmpresa", sesion.getValue("DuplicadoEmpresa"));
        XmlTableFilter usuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        // All seven filters go into the single ProspectoDuplicado table request.
        service.initTable("ProspectoDuplicado", new XmlTableFilter[]{prospecto, pais, eMail, nombre, telefono, empresa, usuario});
        // A failed request shows CALDEDEXFailedAlert. Once the connection is ready, the whole request
        // is repeated with the same filters.
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                // The progress dialog opened before execute is closed first, whatever the reply
                // contains.
                dismissProgressDialog();

                // Fewer than two tables leaves no second table to read, so only a toast is shown;
                // inicializarCampos is not called and every view field stays null.
                if (object.getTables().size() <= 1) {
                    Toast.makeText(CALDEDEXMobileDuplicadosActivity.this, "No se pudo obtener duplicado", Toast.LENGTH_LONG).show();
                } else {
                    // Position 32 of row 0 of table 0 holds the count as text. Integer.parseInt
                    // throws NumberFormatException for text that is not a whole number, which ends
                    // the handler before any view is looked up.
                    totalDuplicados = Integer.parseInt(object.getTables().get(0).getRows().get(0).getEntry().get(32).getValue());

                    // If the menu was created before this reply, totalDuplicados was still 0
                    // there, so the entry with id 3 is added here; if the menu is created later,
                    // onCreateOptionsMenu adds it itself.
                    if (totalDuplicados > 1) {
                        if (menuBotones != null)
                            menuBotones.getSubMenu().add(0, 3, 0, "Ninguno es duplicado").setIcon(R.drawable.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    }

                    // llenarSpinners calls methods on the spinner fields, so inicializarCampos
                    // must run first.
                    inicializarCampos();
                    llenarSpinners();

                    // Total de duplicados
                    tvTotalDuplicados.setText(object.getTables().get(0).getRows().get(0).getEntry().get(33).getValue());

                    // The two flags are found by entry name rather than by position. An absent
                    // entry leaves its flag at its earlier value, false for both on the first
                    // reply, and names are trimmed before the comparison while values are not.
                    for (int i = 0; i < object.getTables().get(0).getRows().get(0).getEntry().size(); i++) {

                        switch (object.getTables().get(0).getRows().get(0).getEntry().get(i).getName().trim()) {
                            case "IsCheckActive":
                                // Only the exact value "1" counts as true.
                                isCheckActive = object.getTables().get(0).getRows().get(0).getEntry().get(i).getValue().equals("1");
                                break;
                            case "BtnEliminar":
                                isBtnEliminar = object.getTables().get(0).getRows().get(0).getEntry().get(i).getValue().equals("1");
                                break;
                        }
                    }

                    // The two containers are only made visible here and are never hidden again.
                    if (isCheckActive) {
                        getLinearLinearLayout(R.id.divPrincipal2).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divPrincipal1).setVisibility(View.VISIBLE);
                    }

                    // Removes the entry with id 0, the delete action, when the reply does not
                    // allow deletion; with no menu yet there is nothing to remove.
                    if (menuBotones != null && !isBtnEliminar) {
                        menuBotones.getSubMenu().removeItem(0);
                    }

                    // Both records are loaded before cargarUnionProspecto because the draft is
                    // built by reading their views. The true argument bases the draft on the first
                    // record, the same base chk1 selects.
                    cargarPrimerProspecto(object.getTables().get(0));
                    cargarSegundoProspecto(object.getTables().get(1));
                    cargarUnionProspecto(true);
                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Cargando datos de prospecto, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Prospectos duplicados -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Copies positions 0 to 31 of the first row into the A views, one position per field in
     * declaration order. A null table leaves the views unchanged; positions 32 and 33 of the same
     * row carry the count and are read by the reply handler, not here.
     */
    private void cargarPrimerProspecto(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null) {
            // Only the first row is used; an empty row list makes get(0) throw
            // IndexOutOfBoundsException.
            XmlRow row = xmlTable.getRows().get(0);

            // Closes the inherited progress dialog if one exists, in addition to the
            // dismissProgressDialog call in the reply handler.
            if (progress != null) progress.dismiss();
            tvClaveA.setText(row.getEntry().get(0).getValue());
            tvEjecutivoA.setText(row.getEntry().get(1).getValue());
            tvNombreA.setText(row.getEntry().get(2).getValue());
            tvSegundoNombreA.setText(row.getEntry().get(3).getValue());
            tvPaternoA.setText(row.getEntry().get(4).getValue());
            tvMaternoA.setText(row.getEntry().get(5).getValue());
            tvFuenteA.setText(row.getEntry().get(6).getValue());
            tvTelefono1A.setText(row.getEntry().get(7).getValue());
            tvExt1A.setText(row.getEntry().get(8).getValue());
            tvTelefono2A.setText(row.getEntry().get(9).getValue());
            tvExt2A.setText(row.getEntry().get(10).getValue());
            tvTelefono3A.setText(row.getEntry().get(11).getValue());
            tvExt3A.setText(row.getEntry().get(12).getValue());
            tvTelefono4A.setText(row.getEntry().get(13).getValue());
            tvExt4A.setText(row.getEntry().get(14).getValue());
            tvTelefono5A.setText(row.getEntry().get(15).getValue());
            tvExt5A.setText(row.getEntry().get(16).getValue());
            tvEmailA.setText(row.getEntry().get(17).getValue());
            tvEmailOficinaA.setText(row.getEntry().get(18).getValue());
            tvCalleParticularA.setText(row.getEntry().get(19).getValue());
            tvNoParticularA.setText(row.getEntry().get(20).getValue());
            tvColoniaParticularA.setText(row.getEntry().get(21).getValue());
            tvCiudadParticularA.setText(row.getEntry().get(22).getValue());
            tvMunicipioParticularA.setText(row.getEntry().get(23).getValue());
            tvCPParticularA.setText(row.getEntry().get(24).getValue());
            tvCalleOficinaA.setText(row.getEntry().get(25).getValue());
            tvNoOficinaA.setText(row.getEntry().get(26).getValue());
            tvColoniaOficinaA.setText(row.getEntry().get(27).getValue());
            tvCiudadOficinaA.setText(row.getEntry().get(28).getValue());
            tvMunicipioOficinaA.setText(row.getEntry().get(29).getValue());
            tvCPOficinaA.setText(row.getEntry().get(30).getValue());
            tvEmpresaA.setText(row.getEntry().get(31).getValue());
        }
    }

    /**
     * Fills the B views from row 0 of the second table. An empty id at position 0 means the reply
     * has no second record: the autocomplete is shown and tvClaveB is left as it was, so chk2
     * refuses to be checked until the user picks one. Every other field is copied in both cases.
     */
    private void cargarSegundoProspecto(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null) {
            XmlRow row = xmlTable.getRows().get(0);

            if (progress != null) progress.dismiss();
            // This local hides the idProspecto field; below, it is the second record's id, not the
            // id the screen was opened for.
            final String idProspecto = row.getEntry().get(0).getValue();

            if (idProspecto == null || idProspecto.isEmpty()) {
                divSelectProspecto.setVisibility(View.VISIBLE);
                // The adapter receives the profile, the user, this local id (null or empty in this
                // branch) and a separate read service instance.
                prospectosAdapter = new ProspectosAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line,
                        sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), idProspecto, initXMLService(this, "read.xml", Boolean.valueOf(true)));
                tvAutocompleteProspecto.setAdapter(prospectosAdapter);
                // Choosing a suggestion shows its name in the box and loads that record's full
                // data; the B views change only when that reply arrives.
                tvAutocompleteProspecto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Prospectos p = prospectosAdapter.getItem(i);
                        tvAutocompleteProspecto.setText(p.getNombre());
                        requestAutocompleteProspecto(p.getIdProspecto());
                    }
                });
            } else {
                // A non-empty id hides the picker and becomes tvClaveB, after which chk2 can be
                // checked.
                divSelectProspecto.setVisibility(View.GONE);
                tvClaveB.setText(idProspecto);
            }

            // Positions 1 to 31 are copied in both branches, so even with no id the second
            // record's other columns reach the B views.
            tvEjecutivoB.setText(row.getEntry().get(1).getValue());
            tvNombreB.setText(row.getEntry().get(2).getValue());
            tvSegundoNombreB.setText(row.getEntry().get(3).getValue());
            tvPaternoB.setText(row.getEntry().get(4).getValue());
            tvMaternoB.setText(row.getEntry().get(5).getValue());
            tvFuenteB.setText(row.getEntry().get(6).getValue());
            tvTelefono1B.setText(row.getEntry().get(7).getValue());
            tvExt1B.setText(row.getEntry().get(8).getValue());
            tvTelefono2B.setText(row.getEntry().get(9).getValue());
            tvExt2B.setText(row.getEntry().get(10).getValue());
            tvTelefono3B.setText(row.getEntry().get(11).getValue());
            tvExt3B.setText(row.getEntry().get(12).getValue());
            tvTelefono4B.setText(row.getEntry().get(13).getValue());
            tvExt4B.setText(row.getEntry().get(14).getValue());
            tvTelefono5B.setText(row.getEntry().get(15).getValue());
            tvExt5B.setText(row.getEntry().get(16).getValue());
            tvEmailB.setText(row.getEntry().get(17).getValue());
            tvEmailOficinaB.setText(row.getEntry().get(18).getValue());
            tvCalleParticularB.setText(row.getEntry().get(19).getValue());
            tvNoParticularB.setText(row.getEntry().get(20).getValue());
            tvColoniaParticularB.setText(row.getEntry().get(21).getValue());
            tvCiudadParticularB.setText(row.getEntry().get(22).getValue());
            tvMunicipioParticularB.setText(row.getEntry().get(23).getValue());
            tvCPParticularB.setText(row.getEntry().get(24).getValue());
            tvCalleOficinaB.setText(row.getEntry().get(25).getValue());
            tvNoOficinaB.setText(row.getEntry().get(26).getValue());
            tvColoniaOficinaB.setText(row.getEntry().get(27).getValue());
            tvCiudadOficinaB.setText(row.getEntry().get(28).getValue());
            tvMunicipioOficinaB.setText(row.getEntry().get(29).getValue());
            tvCPOficinaB.setText(row.getEntry().get(30).getValue());
            tvEmpresaB.setText(row.getEntry().get(31).getValue());
        }
    }

    /**
     * Builds the merged draft from a base record and the other one: isPro1 true uses the first
     * record as base, false the second. Single-value fields are copied from the base; for phones
     * and emails, each empty base slot is filled in turn from the other record's non-empty values,
     * in slot order. Example with base A: A has phone 1 only, B has phones 1 and 2; draft phone 1
     * is A's, draft phones 2 and 3 get B's phones 1 and 2, and draft phones 4 and 5 are left
     * untouched.
     */
    private void cargarUnionProspecto(boolean isPro1) {
        // telefonos and extensiones stay parallel: every add puts one item in each and
        // llenarTelefono removes one from each, so index 0 of both always belongs to the same
        // phone. A phone's extension is pooled even when it is empty.
        List<String> telefonos = new ArrayList<>();
        List<String> extensiones = new ArrayList<>();

        telefonos.clear();
        extensiones.clear();

        // The pool is drawn from the record that is not the base: B's phones when A is the base,
        // A's phones otherwise.
        if (isPro1) {
            if (tvTelefono1B.getText().length() > 0) {
                telefonos.add(tvTelefono1B.getText().toString());
                extensiones.add(tvExt1B.getText().toString());
            }

            if (tvTelefono2B.getText().length() > 0) {
                telefonos.add(tvTelefono2B.getText().toString());
                extensiones.add(tvExt2B.getText().toString());
            }

            if (tvTelefono3B.getText().length() > 0) {
                telefonos.add(tvTelefono3B.getText().toString());
                extensiones.add(tvExt3B.getText().toString());
            }

            if (tvTelefono4B.getText().length() > 0) {
                telefonos.add(tvTelefono4B.getText().toString());
                extensiones.add(tvExt4B.getText().toString());
            }

            if (tvTelefono5B.getText().length() > 0) {
                telefonos.add(tvTelefono5B.getText().toString());
                extensiones.add(tvExt5B.getText().toString());
            }

        } else {
            if (tvTelefono1A.getText().length() > 0) {
                telefonos.add(tvTelefono1A.getText().toString());
                extensiones.add(tvExt1A.getText().toString());
            }

            if (tvTelefono2A.getText().length() > 0) {
                telefonos.add(tvTelefono2A.getText().toString());
                extensiones.add(tvExt2A.getText().toString());
            }

            if (tvTelefono3A.getText().length() > 0) {
                telefonos.add(tvTelefono3A.getText().toString());
                extensiones.add(tvExt3A.getText().toString());
            }

            if (tvTelefono4A.getText().length() > 0) {
                telefonos.add(tvTelefono4A.getText().toString());
                extensiones.add(tvExt4A.getText().toString());
            }

            if (tvTelefono5A.getText().length() > 0) {
                telefonos.add(tvTelefono5A.getText().toString());
                extensiones.add(tvExt5A.getText().toString());
            }
        }

        // Email pool from the non-base record, personal address before office address.
        List<String> emails = new ArrayList<>();
        emails.clear();

        if (isPro1) {
            if (tvEmailB.getText().length() > 0)
                emails.add(tvEmailB.getText().toString());

            if (tvEmailOficinaB.getText().length() > 0)
                emails.add(tvEmailOficinaB.getText().toString());
        } else {
            if (tvEmailA.getText().length() > 0)
                emails.add(tvEmailA.getText().toString());

            if (tvEmailOficinaA.getText().length() > 0)
                emails.add(tvEmailOficinaA.getText().toString());
        }

        // The draft id and executive come from the base record; tvClaveU is what the reactivation
        // request later sends.
        tvClaveU.setText(isPro1 ? tvClaveA.getText().toString() : tvClaveB.getText().toString());
        tvEjecutivoU.setText(isPro1 ? tvEjecutivoA.getText().toString() : tvEjecutivoB.getText().toString());
        etNombreU.setText(isPro1 ? tvNombreA.getText() : tvNombreB.getText());
        etSegundoNombreU.setText(isPro1 ? tvSegundoNombreA.getText() : tvSegundoNombreB.getText());
        etPaternoU.setText(isPro1 ? tvPaternoA.getText() : tvPaternoB.getText());
        etMaternoU.setText(isPro1 ? tvMaternoA.getText() : tvMaternoB.getText());
        etFuenteU.setText(isPro1 ? tvFuenteA.getText() : tvFuenteB.getText());

        // A non-empty base phone keeps its slot together with its extension, and an empty one
        // takes the next pooled phone. When the pool is exhausted llenarTelefono changes nothing,
        // so that draft slot keeps whatever text it had before this call. Pooled numbers are not
        // compared with the base's, so a number present in both records can appear twice.
        if (isPro1) {
            if (tvTelefono1A.getText().length() > 0) {
                etTelefono1U.setText(tvTelefono1A.getText());
                etExt1U.setText(tvExt1A.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono1U, etExt1U);

            if (tvTelefono2A.getText().length() > 0) {
                etTelefono2U.setText(tvTelefono2A.getText());
                etExt2U.setText(tvExt2A.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono2U, etExt2U);

            if (tvTelefono3A.getText().length() > 0) {
                etTelefono3U.setText(tvTelefono3A.getText());
                etExt3U.setText(tvExt3A.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono3U, etExt3U);

            if (tvTelefono4A.getText().length() > 0) {
                etTelefono4U.setText(tvTelefono4A.getText());
                etExt4U.setText(tvExt4A.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono4U, etExt4U);

            if (tvTelefono5A.getText().length() > 0) {
                etTelefono5U.setText(tvTelefono5A.getText());
                etExt5U.setText(tvExt5A.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono5U, etExt5U);
        } else {
            if (tvTelefono1B.getText().length() > 0) {
                etTelefono1U.setText(tvTelefono1B.getText());
                etExt1U.setText(tvExt1B.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono1U, etExt1U);

            if (tvTelefono2B.getText().length() > 0) {
                etTelefono2U.setText(tvTelefono2B.getText());
                etExt2U.setText(tvExt2B.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono2U, etExt2U);

            if (tvTelefono3B.getText().length() > 0) {
                etTelefono3U.setText(tvTelefono3B.getText());
                etExt3U.setText(tvExt3B.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono3U, etExt3U);

            if (tvTelefono4B.getText().length() > 0) {
                etTelefono4U.setText(tvTelefono4B.getText());
                etExt4U.setText(tvExt4B.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono4U, etExt4U);

            if (tvTelefono5B.getText().length() > 0) {
                etTelefono5U.setText(tvTelefono5B.getText());
                etExt5U.setText(tvExt5B.getText());
            } else
                llenarTelefono(telefonos, extensiones, etTelefono5U, etExt5U);
        }

        // Only the chosen branch of each ternary is evaluated, so llenarEmail consumes a pooled
        // address only for an empty base slot, and the personal slot, filled first, takes the
        // first pooled address. Example with base A: A personal empty, A office set, B personal b1
        // and office b2; the draft personal email becomes b1 and the draft office email keeps A's.
        // Unlike the phones, an empty pool yields "", which clears the slot.
        etEmailU.setText(isPro1 ? (tvEmailA.getText().length() <= 0 ? llenarEmail(emails) : tvEmailA.getText()) : (tvEmailB.getText().length() <= 0 ? llenarEmail(emails) : tvEmailB.getText()));
        etEmailOficinaU.setText(isPro1 ? (tvEmailOficinaA.getText().length() <= 0 ? llenarEmail(emails) : tvEmailOficinaA.getText()) : (tvEmailOficinaB.getText().length() <= 0 ? llenarEmail(emails) : tvEmailOficinaB.getText()));
        // Address and company fields come only from the base record; the other record reaches them
        // only through the spinners.
        etCalleParticularU.setText(isPro1 ? tvCalleParticularA.getText() : tvCalleParticularB.getText());
        etNoParticularU.setText(isPro1 ? tvNoParticularA.getText() : tvNoParticularB.getText());
        etColoniaParticularU.setText(isPro1 ? tvColoniaParticularA.getText() : tvColoniaParticularB.getText());
        etCiudadParticularU.setText(isPro1 ? tvCiudadParticularA.getText() : tvCiudadParticularB.getText());
        etMunicipioParticularU.setText(isPro1 ? tvMunicipioParticularA.getText() : tvMunicipioParticularB.getText());
        etCPParticularU.setText(isPro1 ? tvCPParticularA.getText() : tvCPParticularB.getText());
        etCalleOficinaU.setText(isPro1 ? tvCalleOficinaA.getText() : tvCalleOficinaB.getText());
        etNoOficinaU.setText(isPro1 ? tvNoOficinaA.getText() : tvNoOficinaB.getText());
        etColoniaOficinaU.setText(isPro1 ? tvColoniaOficinaA.getText() : tvColoniaOficinaB.getText());
        etCiudadOficinaU.setText(isPro1 ? tvCiudadOficinaA.getText() : tvCiudadOficinaB.getText());
        etMunicipioOficinaU.setText(isPro1 ? tvMunicipioOficinaA.getText() : tvMunicipioOficinaB.getText());
        etCPOficinaU.setText(isPro1 ? tvCPOficinaA.getText() : tvCPOficinaB.getText());
        etEmpresaU.setText(isPro1 ? tvEmpresaA.getText() : tvEmpresaB.getText());
    }

    /**
     * Moves the head of the pool into the given draft slot and removes it from both lists, so the
     * next call gets the next phone. On an empty pool the slot is left as it is.
     */
    private void llenarTelefono(List<String> telefonos, List<String> extensiones, EditText etTelefonoU, EditText etExtU) {
        if (telefonos.size() > 0) {
            etTelefonoU.setText(telefonos.get(0));
            etExtU.setText(extensiones.get(0));
            telefonos.remove(0);
            extensiones.remove(0);
        }
    }

    /**
     * Returns and removes the first pooled email, or "" when the list is empty; the caller writes
     * the returned value in either case.
     */
    private String llenarEmail(List<String> listaEmail) {
        String val = "";
        if (listaEmail.size() > 0) {
            val = listaEmail.get(0);
            listaEmail.remove(0);
        }
        return val;
    }

    /**
     * The action entries exist only for profiles "1" and "14"; for other profiles the menu is
     * inflated with its first item as the resource defines it, and menuBotones stays null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource whose first item carries the action submenu.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);

        if (sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("14")) {
            // setVisible returns the same item, which is kept so the reply handler can add or
            // remove submenu entries later.
            menuBotones = menu.getItem(0).setVisible(true);
            SubMenu subMenu = menuBotones.getSubMenu();
            // The ids are what onOptionsItemSelected switches on: 0 delete, 1 unlock, 2 merge, and
            // 3 clear all, which depends on the count.
            subMenu.add(Menu.NONE, 0, 0, "Eliminar duplicado").setIcon(R.drawable.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            subMenu.add(Menu.NONE, 1, 0, "No son prospectos duplicados").setIcon(R.drawable.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            subMenu.add(Menu.NONE, 2, 0, "Unir prospectos").setIcon(R.drawable.duplicated).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // Covers a reply that arrived before the menu was created, when the reply handler
            // found menuBotones null and could not add this entry.
            if (totalDuplicados > 1) {
                subMenu.add(Menu.NONE, 3, 0, "Ninguno es duplicado").setIcon(R.drawable.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }

        // Returning true keeps the menu shown.
        return true;
    }

    /**
     * Dispatches the submenu ids set in onCreateOptionsMenu. Each action reads the record ids from
     * the views, so it expects the initial reply to have been handled. Every case, unknown ids
     * included, returns true as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Only the delete action asks for confirmation; the unlock, merge and clear
                // actions send their request at once.
                AlertDialog.Builder builder = showAlertDialog("Duplicados", "¿Desea eliminar el prospecto duplicado?");
                builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestDeleteDuplicado();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case 1:
                requestUnlockDuplicado();
                break;
            case 2:
                requestLinkDuplicado();
                break;
            case 3:
                requestNoneDuplicado();
                break;
            // The toolbar's up button behaves like back.
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sends a DeleteDuplicado write with both record ids. Success needs the reply's overall state
     * and its first table's state to be "0". Table state "1" shows the server's message and keeps
     * the screen open; any other state only closes the progress dialog.
     */
    private void requestDeleteDuplicado() {
        XMLService service = initXMLService(this, "write.xml", Boolean.valueOf(true));
        XmlRow fila = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<XmlRow.Entry>();
        // The ids are read from tvClaveA and tvClaveB when the request is built, so a retry after
        // a connection failure sends whatever those views hold at that moment.
        datos.add(new XmlRow.Entry("IdPrimerProspecto", tvClaveA.getText().toString()));
        datos.add(new XmlRow.Entry("IdProspectoSegundo", tvClaveB.getText().toString()));
        fila.setEntry(datos);
        // The write table is named DeleteDuplicado and carries this single row.
        service.initTable("DeleteDuplicado", new XmlRow[]{fila});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // An empty table list fails this check, so get(0) below is reached only with at
                // least one table.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch (object.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Prospecto duplicado eliminado correctamente", Toast.LENGTH_SHORT).show();
                            // setResult comes before leaving so the caller receives RESULT_OK.
                            setResult(RESULT_OK, null);
                            onBackPressed();
                            finish();
                            break;

                        // State "1" shows the first table's message in a plain dialog whose only
                        // button closes it, and the screen stays open for another action.
                        case "1":
                            AlertDialog.Builder builder2 = showAlertDialog("Eliminar Duplicado", object.getTables().get(0).getStatus().getMessage());
                            builder2.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder2.show();
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry rebuilds the whole request, reading the ids again from the
                        // views.
                        requestDeleteDuplicado();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML DeleteDuplicado -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Same flow as the delete request but with the UnlockDuplicado table and no confirmation: both
     * ids are sent, state "0" ends the screen with RESULT_OK, and state "1" shows the server's
     * message.
     */
    private void requestUnlockDuplicado() {
        XMLService service = initXMLService(this, "write.xml", Boolean.valueOf(true));
        XmlRow fila = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<XmlRow.Entry>();
        datos.add(new XmlRow.Entry("IdPrimerProspecto", tvClaveA.getText().toString()));
        datos.add(new XmlRow.Entry("IdProspectoSegundo", tvClaveB.getText().toString()));
        fila.setEntry(datos);
        service.initTable("UnlockDuplicado", new XmlRow[]{fila});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // Same two-level state check as the delete request.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch (object.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Prospecto duplicado desbloqueado correctamente", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, null);
                            onBackPressed();
                            finish();
                            break;
                        case "1":
                            AlertDialog.Builder builder = showAlertDialog("Desbloquear Duplicado", object.getTables().get(0).getStatus().getMessage());
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                    }

                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestUnlockDuplicado();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML UnlockDuplicado -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Sends a NoneDuplicado table whose row carries only the first record's id; the menu offers it
     * only when the count exceeds one. Reply handling matches the other write actions.
     */
    private void requestNoneDuplicado() {
        XMLService service = initXMLService(this, "write.xml", Boolean.valueOf(true));
        XmlRow fila = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<XmlRow.Entry>();
        // Only the first record's id is needed here; the second id is not sent.
        datos.add(new XmlRow.Entry("IdPrimerProspecto", tvClaveA.getText().toString()));
        fila.setEntry(datos);
        service.initTable("NoneDuplicado", new XmlRow[]{fila});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // Same two-level state check as the other write actions.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch (object.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Prospecto duplicados desbloqueados correctamente", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, null);
                            onBackPressed();
                            finish();
                            break;
                        case "1":
                            AlertDialog.Builder builder = showAlertDialog("Desbloquear todos", object.getTables().get(0).getStatus().getMessage());
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                    }

                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNoneDuplicado();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML DeleteDuplicado -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Builds the merge request from the draft. The order of the two ids is chosen first, then
     * every draft field with text is added under its own entry name, so empty fields are left out
     * of the row rather than sent blank; the user id and the HabilitarDigital session value are
     * appended last. On success the server may ask for reactivation, which continues in
     * onDialogPositiveClick with code 202.
     */
    private void requestLinkDuplicado() {
        XMLService service = initXMLService(this, "write.xml", Boolean.valueOf(true));
        XmlRow fila = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<XmlRow.Entry>();

        // With the checkbox area active and chk2 checked, the second record is sent as the first
        // and the first as the second. Example: A id 10, B id 20, chk2 checked gives
        // IdPrimerProspecto 20, IdProspectoSegundo 10 and ClaveSegundoProspecto 10.
        if (isCheckActive && chk2.isChecked()) {
            datos.add(new XmlRow.Entry("IdPrimerProspecto", tvClaveB.getText().toString()));
            datos.add(new XmlRow.Entry("IdProspectoSegundo", tvClaveA.getText().toString()));
            datos.add(new XmlRow.Entry("ClaveSegundoProspecto", tvClaveA.getText().toString()));
        } else {
            // Otherwise, including whenever isCheckActive is false whatever the checkboxes show, A
            // stays first; in both branches ClaveSegundoProspecto repeats IdProspectoSegundo.
            datos.add(new XmlRow.Entry("IdPrimerProspecto", tvClaveA.getText().toString()));
            datos.add(new XmlRow.Entry("IdProspectoSegundo", tvClaveB.getText().toString()));
            datos.add(new XmlRow.Entry("ClaveSegundoProspecto", tvClaveB.getText().toString()));
        }

        if (etNombreU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("NombreUnionProspecto", etNombreU.getText().toString()));
        }

        if (etPaternoU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("PaternoUnionProspecto", etPaternoU.getText().toString()));
        }

        if (etMaternoU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("MaternoUnionProspecto", etMaternoU.getText().toString()));
        }

        // The executive is the only draft value trimmed before sending.
        if (tvEjecutivoU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("EjecutivoUnionProspecto", tvEjecutivoU.getText().toString().trim()));
        }

        if (etTelefono1U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Telefono1UnionProspecto", etTelefono1U.getText().toString()));
        }

        if (etFuenteU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("FuenteUnionProspecto", etFuenteU.getText().toString()));
        }

        if (etTelefono2U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Telefono2UnionProspecto", etTelefono2U.getText().toString()));
        }

        // Draft phone slots map to these entry names: phones 1 and 2 to Telefono1UnionProspecto
        // and Telefono2UnionProspecto, phone 3 to CelularUnionProspecto, and phones 4 and 5 to
        // Oficina1UnionProspecto and Oficina2UnionProspecto.
        if (etTelefono3U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CelularUnionProspecto", etTelefono3U.getText().toString()));
        }

        if (etEmailU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("eMailUnionProspecto", etEmailU.getText().toString()));
        }

        if (etTelefono4U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Oficina1UnionProspecto", etTelefono4U.getText().toString()));
        }

        if (etTelefono5U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Oficina2UnionProspecto", etTelefono5U.getText().toString()));
        }

        if (etCalleParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CalleUnionProspecto", etCalleParticularU.getText().toString()));
        }

        if (etNoParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CalleNoUnionProspecto", etNoParticularU.getText().toString()));
        }

        if (etColoniaParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("ColoniaUnionProspecto", etColoniaParticularU.getText().toString()));
        }

        if (etCiudadParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CiudadUnionProspecto", etCiudadParticularU.getText().toString()));
        }

        if (etMunicipioParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("MunicipioUnionProspecto", etMunicipioParticularU.getText().toString()));
        }

        if (etCPParticularU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CPUnionProspecto", etCPParticularU.getText().toString()));
        }

        if (etCalleOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CalleOficinaUnionProspecto", etCalleOficinaU.getText().toString()));
        }

        if (etNoOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CalleNoOficinaUnionProspecto", etNoOficinaU.getText().toString()));
        }

        if (etColoniaOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("ColoniaOficinaUnionProspecto", etColoniaOficinaU.getText().toString()));
        }

        if (etCiudadOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CiudadOficinaUnionProspecto", etCiudadOficinaU.getText().toString()));
        }

        if (etMunicipioOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("MunicipioOficinaUnionProspecto", etMunicipioOficinaU.getText().toString()));
        }

        if (etCPOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("CPOficinaUnionProspecto", etCPOficinaU.getText().toString()));
        }

        if (etEmailOficinaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("eMailOficinaUnionProspecto", etEmailOficinaU.getText().toString()));
        }

        // Extensions are checked independently of their phones, so an extension is sent even when
        // its phone slot is empty.
        if (etExt1U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Ext1UnionProspecto", etExt1U.getText().toString()));
        }

        if (etExt2U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Ext2UnionProspecto", etExt2U.getText().toString()));
        }

        if (etExt3U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Ext3UnionProspecto", etExt3U.getText().toString()));
        }

        if (etExt4U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Ext4UnionProspecto", etExt4U.getText().toString()));
        }

        if (etExt5U.getText().length() > 0) {
            datos.add(new XmlRow.Entry("Ext5UnionProspecto", etExt5U.getText().toString()));
        }

        if (etEmpresaU.getText().length() > 0) {
            datos.add(new XmlRow.Entry("EmpresaUnionProspecto", etEmpresaU.getText().toString()));
        }

        // These two entries are always sent, after all optional ones.
        datos.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        datos.add(new XmlRow.Entry("HabilitarDigital", sesion.getValue("HabilitarDigital")));

        fila.setEntry(datos);
        // The single row goes into a LinkDuplicado table.
        service.initTable("LinkDuplicado", new XmlRow[]{fila});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // Requires overall state "0" and at least one table before reading the first
                // table's state; any other outcome only closes the progress dialog.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch (object.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // With state "0", a message equal to "REACTIVAR PROSPECTO" after
                            // upper-casing opens custom dialog 202 instead of finishing the
                            // screen, and onDialogPositiveClick continues from there.
                            if (object.getTables().get(0).getStatus().getMessage() != null && object.getTables().get(0).getStatus().getMessage().toUpperCase().equals("REACTIVAR PROSPECTO"))
                                mostrarCustomDialogo(202, "Prospecto Duplicado", "¿Desea reactivar al prospecto?");
                            else {
                                Toast.makeText(getApplicationContext(), "Prospecto duplicado unido correctamente", Toast.LENGTH_SHORT).show();
                                // Result code 100, not RESULT_OK, marks a completed merge for the
                                // caller; onDialogPositiveClick finishes with the same code.
                                setResult(100, null);
                                onBackPressed();
                                finish();
                            }
                            break;

                        case "1":
                            // State "1" opens custom dialog code 2 with the server's message;
                            // onDialogPositiveClick ignores that code, so the screen stays open.
                            mostrarCustomDialogo(2, "Unir Duplicado", object.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // On retry the whole row is rebuilt from the current draft and checkbox
                        // state.
                        requestLinkDuplicado();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML UnlockDuplicado -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Loads a record chosen in the autocomplete as the second record. The filters repeat those of
     * the initial read without the user id and with the chosen id added; the parameter is final
     * because the retry callback sends it again.
     */
    private void requestAutocompleteProspecto(final String idProspectoAutocomplete) {
        XMLService service = initXMLService(this, "read.xml", Boolean.valueOf(true));
        // Uses the idProspecto field, the id the screen was opened for; the chosen id travels in
        // its own filter.
        XmlTableFilter prospecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter pais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter eMail = new XmlTableFilter("DuplicadoeMail", sesion.getValue("DuplicadoeMail"));
        XmlTableFilter nombre = new XmlTableFilter("DuplicadoNombre", sesion.getValue("DuplicadoNombre"));
        XmlTableFilter telefono = new XmlTableFilter("DuplicadoTelefono", sesion.getValue("DuplicadoTelefono"));
        XmlTableFilter empresa = new XmlTableFilter("DuplicadoEmpresa", sesion.getValue("DuplicadoEmpresa"));
        XmlTableFilter autocomplete = new XmlTableFilter("IdProspectoAutocomplete", idProspectoAutocomplete);
        service.initTable("AutocompleteDuplicado", new XmlTableFilter[]{prospecto, pais, eMail, nombre, telefono, empresa, autocomplete});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // Here a single table is enough, and its first row is the chosen record.
                if (object.getTables().size() <= 0) {
                    Toast.makeText(CALDEDEXMobileDuplicadosActivity.this, "No se pudo obtener duplicado", Toast.LENGTH_LONG).show();
                } else {
                    cargarProspectoAutocomplete(object.getTables().get(0));
                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutocompleteProspecto(idProspectoAutocomplete);
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        initProgressDialog("Cargando datos de prospecto, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Autocomplete duplicados -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Overwrites the B views, tvClaveB included, with positions 0 to 31 of the first row, and the
     * count label with position 32.
     */
    private void cargarProspectoAutocomplete(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null) {
            XmlRow row = xmlTable.getRows().get(0);
            if (progress != null) progress.dismiss();

            // The chosen record's id replaces whatever tvClaveB showed, which lets chk2 be checked
            // from now on.
            final String idProspectoB = row.getEntry().get(0).getValue();
            tvClaveB.setText(idProspectoB);
            tvEjecutivoB.setText(row.getEntry().get(1).getValue());
            tvNombreB.setText(row.getEntry().get(2).getValue());
            tvSegundoNombreB.setText(row.getEntry().get(3).getValue());
            tvPaternoB.setText(row.getEntry().get(4).getValue());
            tvMaternoB.setText(row.getEntry().get(5).getValue());
            tvFuenteB.setText(row.getEntry().get(6).getValue());
            tvTelefono1B.setText(row.getEntry().get(7).getValue());
            tvExt1B.setText(row.getEntry().get(8).getValue());
            tvTelefono2B.setText(row.getEntry().get(9).getValue());
            tvExt2B.setText(row.getEntry().get(10).getValue());
            tvTelefono3B.setText(row.getEntry().get(11).getValue());
            tvExt3B.setText(row.getEntry().get(12).getValue());
            tvTelefono4B.setText(row.getEntry().get(13).getValue());
            tvExt4B.setText(row.getEntry().get(14).getValue());
            tvTelefono5B.setText(row.getEntry().get(15).getValue());
            tvExt5B.setText(row.getEntry().get(16).getValue());
            tvEmailB.setText(row.getEntry().get(17).getValue());
            tvEmailOficinaB.setText(row.getEntry().get(18).getValue());
            tvCalleParticularB.setText(row.getEntry().get(19).getValue());
            tvNoParticularB.setText(row.getEntry().get(20).getValue());
            tvColoniaParticularB.setText(row.getEntry().get(21).getValue());
            tvCiudadParticularB.setText(row.getEntry().get(22).getValue());
            tvMunicipioParticularB.setText(row.getEntry().get(23).getValue());
            tvCPParticularB.setText(row.getEntry().get(24).getValue());
            tvCalleOficinaB.setText(row.getEntry().get(25).getValue());
            tvNoOficinaB.setText(row.getEntry().get(26).getValue());
            tvColoniaOficinaB.setText(row.getEntry().get(27).getValue());
            tvCiudadOficinaB.setText(row.getEntry().get(28).getValue());
            tvMunicipioOficinaB.setText(row.getEntry().get(29).getValue());
            tvCPOficinaB.setText(row.getEntry().get(30).getValue());
            tvEmpresaB.setText(row.getEntry().get(31).getValue());
            tvTotalDuplicados.setText(row.getEntry().get(32).getValue());

            // When isCheckActive is true and chk2 is checked, the draft is based on the second
            // record and is rebuilt from the new one; unchecking chk1 re-enters onCheckedChanged
            // with false, which does nothing. Otherwise the draft keeps its earlier content, and
            // the new values reach it only through the spinners or by checking a box.
            if (isCheckActive && chk2.isChecked()) {
                chk1.setChecked(false);
                cargarUnionProspecto(false);
            }
        }
    }

    /**
     * Keeps chk1 and chk2 mutually exclusive and rebuilds the draft on each check. Only checking
     * acts: the setChecked(false) calls made here re-enter this method with false and fall
     * through, and unchecking a box by hand leaves the draft and the other box as they are, so
     * both boxes can end up unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == chk1.getId()) {
            if (isChecked) {
                chk2.setChecked(false);
                cargarUnionProspecto(true);
            }
        } else if (buttonView.getId() == chk2.getId()) {
            if (isChecked) {
                // A second record must be loaded first: tvClaveB empty, or "-" once trimmed, means
                // none, so the check is undone and a toast asks for a selection. Undoing the check
                // re-enters with false and does nothing.
                if (tvClaveB.getText().toString().isEmpty() || tvClaveB.getText().toString().trim().equals("-")) {
                    chk2.setChecked(false);
                    Toast.makeText(getApplicationContext(), "Seleccione un prospecto", Toast.LENGTH_SHORT).show();
                } else {
                    chk1.setChecked(false);
                    cargarUnionProspecto(false);
                }
            }
        }
    }

    /**
     * Only code 202, the reactivation question from the merge, is handled. A checkbox value of "0"
     * sends the reactivation request; any other value finishes with result 100, as a merge that
     * ends without the question does.
     */
    @Override
    public void onDialogPositiveClick(int requestCode, String valueCheckBox) {
        if (requestCode == 202) {
            if (valueCheckBox.equals("0"))
                requestActivarDuplicado();
            else {
                Toast.makeText(getApplicationContext(), "Prospecto duplicado unido correctamente", Toast.LENGTH_SHORT).show();
                setResult(100);
                onBackPressed();
                finish();
            }
        }
    }

    /**
     * Reactivates the prospect whose id tvClaveU holds, the base record's id from the last
     * cargarUnionProspecto call. Aviso is always "0" and Digital carries the session's
     * HabilitarDigital. State "0" finishes with RESULT_OK rather than the merge's 100; state "1"
     * opens custom dialog code 2, which onDialogPositiveClick ignores.
     */
    private void requestActivarDuplicado() {
        XMLService service = initXMLService(this, "write.xml", Boolean.valueOf(true));
        XmlRow fila = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<XmlRow.Entry>();
        datos.add(new XmlRow.Entry("IdProspecto", tvClaveU.getText().toString()));
        datos.add(new XmlRow.Entry("Aviso", "0"));
        datos.add(new XmlRow.Entry("Digital", sesion.getValue("HabilitarDigital")));
        fila.setEntry(datos);
        // Sent as a single row in a ReactivarDuplicado table.
        service.initTable("ReactivarDuplicado", new XmlRow[]{fila});
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                // Same two-level state check as the other write actions.
                if (object.getStatus().getState().equals("0") && object.getTables().size() > 0) {
                    switch (object.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Prospecto reactivado correctamente", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, null);
                            onBackPressed();
                            finish();
                            break;
                        case "1":
                            mostrarCustomDialogo(2, "Reactivar Duplicado", object.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String fault) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(fault);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestActivarDuplicado();
                    }
                });
                alert.generate(CALDEDEXMobileDuplicadosActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Procesando petición, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML Reactivar Duplicado -->");
        Log.i(TAG, service.getXml());
    }
}
