/*
 * Shows a form for one prospect contact (first name, two surnames, phone, cell phone, email and a
 * yes/no radio pair), prefilled from values the caller stored with the setters. onCreateDialog
 * builds the dialog, and inicializarCampos copies the stored values into the views and attaches
 * autocomplete suggestions. The Aplicar button runs requestValidarContacto instead of closing.
 * That request asks the server to check the names, both phones and the email in one batch, and its
 * callback marks each field and then either notifies the host listener and dismisses, or lists the
 * errors in a second alert. The getters read the views, so they work only after onCreateDialog has
 * run.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.ProspectosDataEntryAdapter;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for entering or editing one prospect contact. Callers set the values through the setters
 * before the dialog is shown. The host activity must implement DialogListener and must be a
 * CALDEDEXMobileEditarProspectoActivity, or the casts fail.
 */
public class ContactosDialog extends DialogFragment {

    /**
     * Values stored by the setters before the dialog is built; inicializarCampos copies each
     * non-null one into its field, and a null one leaves the layout's own text.
     */
    private String nombre;
    private String paterno;
    private String materno;
    private String telefono;
    private String celular;
    private String correo;
    /**
     * Passed through unchanged: no view shows it, and getIdContacto returns this stored value.
     */
    private String idContacto;

    private AutoCompleteTextView etNombreContacto;
    private AutoCompleteTextView etPaternoContacto;
    private AutoCompleteTextView etMaternoContacto;
    private EditText etTelefonoContacto;
    private EditText etCelularContacto;
    private EditText etCorreoContacto;
    private RadioButton rbManejaAutoContactoSi;
    private RadioButton rbManejaAutoContactoNo;
    /**
     * Defaults to true, so the Si option starts checked unless setManejaAutoContacto(false) was
     * called first.
     */
    private boolean manejaAuto = true;
    /**
     * Row holding the second surname; it is hidden when the session country is AR.
     */
    private LinearLayout divMaternoContacto;

    /**
     * Inflated dialog layout, kept so the validation callback can find the label views to flag.
     */
    View view;

    /**
     * Session values read here for the country (IdPais) and the executive's phones (Telefonos).
     */
    DatosDeSesion sesion;

    public interface DialogListener {
        void onDialogPositiveClick(ContactosDialog dialog);
    }

    /**
     * Set in onAttach; after the Aplicar button is wired up, it is called only once validation has
     * passed.
     */
    DialogListener mListener;

    /**
     * Casting the activity here makes a host that lacks DialogListener fail as soon as the
     * fragment attaches, rather than on the first Aplicar click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The same inflated view is set on the builder and passed to inicializarCampos, which
        // keeps it for the validation callback.
        View dialogView = inflater.inflate(R.layout.sicopmobilecontactodialog , null );

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick(ContactosDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ContactosDialog.this.getDialog().cancel();
                    }
                });

        // Fields are filled before create(), so the form already shows the stored values when the
        // dialog appears.
        inicializarCampos(dialogView);

        final AlertDialog dialog = builder.create();
        // The dialog is shown here because AlertDialog.getButton returns null until the dialog has
        // been shown, and the positive button is needed just below.
        dialog.show();

        // Replacing the button's click handler stops AlertDialog from dismissing itself on
        // Aplicar, so the dialog stays open while the server validates and closes only from the
        // success path.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nomContacto = getNombreContacto();
                String patContacto = getPaternoContacto();
                String matContacto = getMaternoContacto();
                String telContacto = getTelefonoContacto();
                String celContacto = getCelularContacto();
                String corContacto = getCorreoContacto();
                // The radio choice is sent to the request as "1" for Si and "0" for No.
                String autContacto = getManejaAutoContacto() ? "1" : "0";
                String idContacto = getIdContacto();
                // Values are read, trimmed, from the views at click time, so what the user typed
                // is validated, not what the setters stored.
                requestValidarContacto(nomContacto, patContacto, matContacto, telContacto, celContacto, corContacto, autContacto, idContacto);
            }
        });

        return dialog;
    }

    /**
     * Needs a context that is a CALDEDEXMobileEditarProspectoActivity, since it casts getContext()
     * to that type for the suggestion adapters and to CALDEDEXCommonActivity for the session.
     */
    private void inicializarCampos(View view) {

        // The context must be a CALDEDEXCommonActivity, which supplies the session used for country
        // and phone filters.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();

        this.view = view;
        etNombreContacto = (AutoCompleteTextView) view.findViewById(R.id.etNombreContacto);
        etPaternoContacto = (AutoCompleteTextView) view.findViewById(R.id.etPaternoContacto);
        etMaternoContacto = (AutoCompleteTextView) view.findViewById(R.id.etMaternoContacto);
        etTelefonoContacto = (EditText) view.findViewById(R.id.etTelefonoContacto);
        etCelularContacto = (EditText) view.findViewById(R.id.etCelularContacto);
        etCorreoContacto = (EditText) view.findViewById(R.id.etCorreoContacto);
        rbManejaAutoContactoSi = (RadioButton) view.findViewById(R.id.rbManejaAutoSi);
        rbManejaAutoContactoNo = (RadioButton) view.findViewById(R.id.rbManejaAutoNo);

        divMaternoContacto = (LinearLayout)view.findViewById(R.id.divMaternoContacto);

        if(nombre != null)
            etNombreContacto.setText(nombre);

        if(paterno != null)
            etPaternoContacto.setText(paterno);

        if(materno != null)
            etMaternoContacto.setText(materno);

        if(telefono != null)
            etTelefonoContacto.setText(telefono);

        if(celular != null)
            etCelularContacto.setText(celular);

        if(correo != null)
            etCorreoContacto.setText(correo);

        // Both buttons are set explicitly so exactly one is checked, whatever the layout default.
        if(manejaAuto){
            rbManejaAutoContactoSi.setChecked(true);
            rbManejaAutoContactoNo.setChecked(false);
        } else {
            rbManejaAutoContactoSi.setChecked(false);
            rbManejaAutoContactoNo.setChecked(true);
        }

        // Each adapter gets its own XMLService from the host activity; the name field draws on the
        // "nombres" list and both surname fields on "apellidos".
        final ProspectosDataEntryAdapter adapterNombres = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "nombres", ((CALDEDEXMobileEditarProspectoActivity) getContext()).initXMLService((CALDEDEXMobileEditarProspectoActivity) getContext(), "read.xml", true));
        etNombreContacto.setAdapter(adapterNombres);

        etNombreContacto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Choosing a suggestion writes it into the field and puts the cursor at its end;
                // picking "Ana" sets the selection to 3.
                String val = adapterNombres.getItem(position);
                etNombreContacto.setText(val);
                int pos = etNombreContacto.getText().length();
                etNombreContacto.setSelection(pos);
            }
        });

        final ProspectosDataEntryAdapter adapterPaterno = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "apellidos", ((CALDEDEXMobileEditarProspectoActivity) getContext()).initXMLService((CALDEDEXMobileEditarProspectoActivity) getContext(), "read.xml", true));
        etPaternoContacto.setAdapter(adapterPaterno);

        etPaternoContacto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Same handling as the name field, using the paternal surname's adapter.
                String val = adapterPaterno.getItem(position);
                etPaternoContacto.setText(val);
                int pos = etPaternoContacto.getText().length();
                etPaternoContacto.setSelection(pos);
            }
        });

        final ProspectosDataEntryAdapter adapterMaterno = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "apellidos", ((CALDEDEXMobileEditarProspectoActivity) getContext()).initXMLService((CALDEDEXMobileEditarProspectoActivity) getContext(), "read.xml", true));
        etMaternoContacto.setAdapter(adapterMaterno);

        etMaternoContacto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                String val = adapterMaterno.getItem(position);
                etMaternoContacto.setText(val);
                int pos = etMaternoContacto.getText().length();
                etMaternoContacto.setSelection(pos);
            }
        });

        // Country AR hides the second-surname row, and the validation callback skips the same
        // field for AR, so the two checks must stay in step; getValue must return a non-null
        // country here.
        if(sesion.getValue("IdPais").equals("AR"))
            divMaternoContacto.setVisibility(View.GONE);
    }


    /**
     * Sends the six checks in one XMLService batch and handles the reply asynchronously; the
     * values arrive as parameters so a retry after a connection failure resends the same input.
     */
    private void requestValidarContacto(final String nombre, final String paterno, final String materno, final String telefono, final String celular, final String correo, final String manejaAutoContacto, final String idContacto) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        // The order of these initTable calls fixes the order of the reply's tables: 0 name, 1
        // paternal, 2 maternal, 3 phone, 4 cell, 5 email. The callback reads them by these
        // indexes, so adding or moving a check means updating both places.
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", nombre));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", paterno));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", materno));

        // Both phone checks share the executive's phone list and the country; only the Telefono
        // filter differs, holding the phone for table 3 and the cell for table 4.
        XmlTableFilter filtroTelefonoEjecutivo =  new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos"));
        XmlTableFilter filtroPais =  new XmlTableFilter("IdPais",        sesion.getValue("IdPais"));
        XmlTableFilter filtroTelefono =  new XmlTableFilter("Telefono",        telefono);
        XmlTableFilter filtroCelular =  new XmlTableFilter("Telefono",        celular);

        xmlService.initTable("ValidarTelefono", filtroTelefonoEjecutivo, filtroPais, filtroTelefono);
        xmlService.initTable("ValidarTelefono", filtroTelefonoEjecutivo, filtroPais, filtroCelular);
        xmlService.initTable("ValidarCorreo", new XmlTableFilter("Email", correo));

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject response) {

                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                // Each table's first row, first entry is read as a flag where "1" means invalid; a
                // null first row counts as "0", so that field passes the server check.
                if (response.getTables().size() > 0) {
                    String  nombreInvalido = response.getTables().get(0).getRows().get(0) == null ? "0" :
                            response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();

                    String  paternoInvalido = response.getTables().get(1).getRows().get(0) == null ? "0" :
                            response.getTables().get(1).getRows().get(0).getEntry().get(0).getValue();

                    String  maternoInvalido = response.getTables().get(2).getRows().get(0) == null ? "0" :
                            response.getTables().get(2).getRows().get(0).getEntry().get(0).getValue();

                    String  telefonoInvalido  = response.getTables().get(3).getRows().get(0) == null ? "0" :
                            response.getTables().get(3).getRows().get(0).getEntry().get(0).getValue();

                    String  celularInvalido = response.getTables().get(4).getRows().get(0) == null ? "0" :
                            response.getTables().get(4).getRows().get(0).getEntry().get(0).getValue();

                    String  correoInvalido = response.getTables().get(5).getRows().get(0) == null ? "0" :
                            response.getTables().get(5).getRows().get(0).getEntry().get(0).getValue();

                    // Each field is judged in three steps: empty gives an Ingrese message, a
                    // server flag other than "1" clears the label's error mark, and "1" gives an
                    // Inválido message. All fields are checked before deciding, so the user sees
                    // every problem at once.
                    boolean isValid = true;

                    List<String> errores = new ArrayList<>();

                    // Labels are looked up in the kept dialog view, not in the activity's layout.
                    CALDEDEXTextView editar1 = (CALDEDEXTextView) view.findViewById(R.id.tvNombreContacto);
                    if (nombre.length() == 0) {
                        errores.add("Ingrese Nombre");
                        isValid = false;
                        editar1.showError(true);
                    } else if (!nombreInvalido.equals("1")) {
                        editar1.showError(false);
                    } else {
                        errores.add("Nombre Inválido");
                        isValid = false;
                        editar1.showError(true);
                    }

                    CALDEDEXTextView editar2 = (CALDEDEXTextView) view.findViewById(R.id.tvPaternoContacto);
                    if (paterno.length() == 0) {
                        errores.add("Ingrese Apellido Paterno");
                        isValid = false;
                        editar2.showError(true);
                    } else if (!paternoInvalido.equals("1")) {
                        editar2.showError(false);
                    } else {
                        errores.add("Apellido Paterno Inválido");
                        isValid = false;
                        editar2.showError(true);
                    }

                    CALDEDEXTextView editar3 = (CALDEDEXTextView) view.findViewById(R.id.tvMaternoContacto);

                    // Skipped for AR, where the field is hidden; its reply table is still
                    // requested and sits at index 2.
                    if(!sesion.getValue("IdPais").equals("AR")) {
                        if (materno.length() == 0) {
                            errores.add("Ingrese Apellido Materno");
                            isValid = false;
                            editar3.showError(true);
                        } else if (!maternoInvalido.equals("1")) {
                            editar3.showError(false);
                        } else {
                            errores.add("Apellido Materno Inválido");
                            isValid = false;
                            editar3.showError(true);
                        }
                    }

                    CALDEDEXTextView editar4 = (CALDEDEXTextView) view.findViewById(R.id.tvTelefonoContacto);
                    if (telefono.length() == 0) {
                        errores.add("Ingrese Teléfono");
                        isValid = false;
                        editar4.showError(true);
                    } else if (!telefonoInvalido.equals("1")) {
                        editar4.showError(false);
                    } else {
                        errores.add("Teléfono Inválido");
                        isValid = false;
                        editar4.showError(true);
                    }

                    CALDEDEXTextView editar5 = (CALDEDEXTextView) view.findViewById(R.id.tvCelularContacto);
                    if (celular.length() == 0) {
                        errores.add("Ingrese Celular");
                        isValid = false;
                        editar5.showError(true);
                    } else if (!celularInvalido.equals("1")) {
                        editar5.showError(false);
                    } else {
                        errores.add("Celular Inválido");
                        isValid = false;
                        editar5.showError(true);
                    }

                    CALDEDEXTextView editar6 = (CALDEDEXTextView) view.findViewById(R.id.tvCorreoContacto);
                    if (correo.length() == 0) {
                        errores.add("Ingrese Correo");
                        isValid = false;
                        editar6.showError(true);
                    } else if (!correoInvalido.equals("1")) {
                        editar6.showError(false);
                    } else {
                        errores.add("Correo Inválido");
                        isValid = false;
                        editar6.showError(true);
                    }

                    // On success the listener is called before dismiss, so the host can still read
                    // the values through the getters.
                    if (isValid) {
                        mListener.onDialogPositiveClick(ContactosDialog.this);
                        dismiss();
                    }  else {

                        // Errors are shown in a separate alert over the form, which stays open for
                        // correction.
                        ValidationAdapter adapter = new ValidationAdapter(getContext(),
                                android.R.layout.simple_list_item_1,
                                errores);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                .setTitle("Edición de Prospectos")
                                .setAdapter(adapter,  null);

                        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        builder.show();
                    }


                }
            }

            @Override
            public void onFailedRequest(String error) {
                // The failure alert offers a retry; onConnectionReady repeats the whole request
                // with the original values.
                CALDEDEXFailedAlert dialog = new CALDEDEXFailedAlert(error);
                dialog.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestValidarContacto(nombre, paterno, materno, telefono, celular, correo, manejaAutoContacto, idContacto);
                    }
                });
                dialog.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Validando datos, espere un momento...");

        // The progress dialog opened just before is closed at the start of onSuccessfulRequest.
        xmlService.execute();
        System.out.println("<-- XML Validar -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Getters trim the text, so "  Ana " returns "Ana" and a field of only spaces returns an empty
     * string, which validation reports as missing.
     */
    public String getNombreContacto() {
        return etNombreContacto.getText().toString().trim();
    }

    public String getPaternoContacto() {
        return etPaternoContacto.getText().toString().trim();
    }

    public String getMaternoContacto() {
        return etMaternoContacto.getText().toString().trim();
    }

    public String getTelefonoContacto() {
        return etTelefonoContacto.getText().toString().trim();
    }

    public String getCelularContacto() {
        return etCelularContacto.getText().toString().trim();
    }

    public String getCorreoContacto() {
        return etCorreoContacto.getText().toString().trim();
    }

    /**
     * True when Si is checked; No is taken as the opposite.
     */
    public boolean getManejaAutoContacto() {
        return rbManejaAutoContactoSi.isChecked();
    }

    /**
     * Returns the stored id untouched; the dialog never edits it.
     */
    public String getIdContacto() {
        return idContacto;
    }

    /**
     * Setters only store values; they take effect only if called before the dialog is created,
     * since inicializarCampos copies them once.
     */
    public void setNombreContacto(String nombreContacto) {
        this.nombre = nombreContacto;
    }

    public void setPaternoContacto(String paternoContacto) {
        this.paterno = paternoContacto;
    }

    public void setMaternoContacto(String maternoContacto) {
        this.materno = maternoContacto;
    }

    public void setTelefonoContacto(String telefonoContacto) {
        this.telefono = telefonoContacto;
    }

    public void setCelularContacto(String celularContacto) {
        this.celular = celularContacto;
    }

    public void setCorreoContacto(String correoContacto) {
        this.correo = correoContacto;
    }

    public void setManejaAutoContacto(boolean manejaAutoContacto) {
        this.manejaAuto = manejaAutoContacto;
    }

    public void setIdContacto(String idContacto) {
        this.idContacto = idContacto;
    }
}
