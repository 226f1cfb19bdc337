/*
 * Captures a new prospect in a dialog: four name fields with autocomplete, up to five phone rows
 * and two email rows, checked by remote read requests and then sent by a write request.
 * onCreateDialog inflates the layout, inicializarCampos applies the optional-field configuration
 * and country rules, and llenarCampos wires adapters and listeners. Pressing save runs
 * requestValidar, which batches every name, phone and email check into one request; validarCampos
 * merges the replies with the local rules, and only a clean result reaches requestBuscarDuplicado.
 * The phone and email lists back the row adapters and must be synced from the row views through
 * refrescarTelefonos or refrescarCorreos before they are read.
 */
package com.caldedex.mobile.agendaServicios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.capturarProspecto.CapturaCorreoAdapter;
import com.caldedex.mobile.capturarProspecto.CapturaTelefonoAdapter;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.ProspectosDataEntryAdapter;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTittleTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Telefono;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method casts getContext() to the hosting common activity, so the dialog needs an activity
 * of that type; a different host throws ClassCastException on first use.
 */
public class CALDEDEXMobileAgregarProspectoDialog extends DialogFragment  {

    /**
     * Session values read by key (IdPais, Telefonos, IdDistribuidor, IdUsuario); set in
     * inicializarCampos, so nothing that reads it may run before onCreateDialog.
     */
    DatosDeSesion sesion;
    /**
     * When checked, validarCampos no longer requires an email.
     */
    CheckBox chkNoEmail;

    private ImageView btnAddTelefono, btnAddCorreo;
    VerticalAdapterLinearLayout telefonosList, correosList;
    /**
     * Entry i corresponds to child view i of telefonosList; refrescarTelefonos, the add button and
     * the response indexing in requestValidar all rely on that one-to-one order.
     */
    private List<Telefono> listaTelefonos;
    /**
     * Same index pairing as listaTelefonos, against child views of correosList.
     */
    private List<Correo> listaCorreos;
    CapturaTelefonoAdapter adapterTelf;
    CapturaCorreoAdapter adapterCorreo;
    Button btnGuardar;

    private AutoCompleteTextView etNombre, etSegundoNombre, etPaterno, etMaterno;
    ProspectosDataEntryAdapter dataEntryNombresAdapter, dataEntrySegundoNombresAdapter;
    ProspectosDataEntryAdapter dataEntryPaternoAdapter, dataEntryMaternoAdapter;

    /**
     * True means the field must not be left empty; the configuration loop or the AR country rule
     * clears a flag to make that field optional.
     */
    private boolean valNombre = true, valSegundoNombre = true, valMaterno = true, valPaterno = true;

    /**
     * Default text color of the name field, used to restore a phone or email field after it was
     * painted with the error color.
     */
    private int etColor;

    public interface DialogListener {
        public void onDialogPositiveClick(CALDEDEXMobileAgregarProspectoDialog dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An AlertDialog's own buttons dismiss it on click, so only cancel is added here; saving
        // goes through btnGuardar inside the layout, which keeps the dialog open when validation
        // fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView= inflater.inflate(R.layout.sicopmobileagregarprospectodialog, null);

        builder.setView(dialogView)
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // inicializarCampos must run first: it looks up the views and the session that
        // llenarCampos attaches adapters and listeners to.
        inicializarCampos(dialogView);
        llenarCampos(dialogView);

        return builder.create();
    }

    private void inicializarCampos(View rootView){
        // The session is taken from the host activity once and reused by every later request and
        // country check.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();

        etNombre = (AutoCompleteTextView) rootView.findViewById(R.id.etNombre);
        etSegundoNombre = (AutoCompleteTextView) rootView.findViewById(R.id.etSegundoNombre);
        etPaterno = (AutoCompleteTextView) rootView.findViewById(R.id.etApellidoPaterno);
        etMaterno = (AutoCompleteTextView) rootView.findViewById(R.id.etApellidoMaterno);

        chkNoEmail = (CheckBox) rootView.findViewById(R.id.chkNoEmail);
        telefonosList = (VerticalAdapterLinearLayout) rootView.findViewById(R.id.telefonosList);
        btnAddTelefono = (ImageView) rootView.findViewById(R.id.btnAddTelefono);
        correosList = (VerticalAdapterLinearLayout) rootView.findViewById(R.id.correosList);
        btnAddCorreo = (ImageView) rootView.findViewById(R.id.btnAddCorreo);
        btnGuardar = rootView.findViewById(R.id.btnGuardar);

        // Each row returned names one field that is configured as not required; fields without a
        // row keep their default of required.
        ConfiguracionAplicacion c = ((CALDEDEXCommonActivity) getContext()).getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < c.rowCount(); i++) {
            c.moveTo(i);
            // Field names not handled by a case are ignored.
            switch (c.getValue("Campo")) {
                case "Paterno":
                    ((CALDEDEXTextView) rootView.findViewById(R.id.tvPaterno)).setRequired(false);
                    valPaterno = false;
                    break;
                case "Materno":
                    ((CALDEDEXTextView) rootView.findViewById(R.id.tvMaterno)).setRequired(false);
                    valMaterno = false;
                    break;
                case "Nombre":
                    ((CALDEDEXTextView) rootView.findViewById(R.id.tvNombre)).setRequired(false);
                    valNombre = false;
                    break;
                case "SegundoNombre":
                    ((CALDEDEXTextView) rootView.findViewById(R.id.tvSegundoNombre)).setRequired(false);
                    valSegundoNombre = false;
                    break;
                // Hiding the checkbox leaves it unchecked, so validarCampos then always asks for
                // at least one email.
                case "NoProporcionaEmail":
                    chkNoEmail.setVisibility(View.GONE);
                    break;
            }
        }

        //Para el pais AR no se ve Apellido Materno
        if (sesion.getValue("IdPais").equals("AR")) {
                // For Argentina the whole mother's-surname block is hidden and its required flag
                // cleared, so an empty value never yields "Ingrese Apellido Materno".
                LinearLayout divApellidoMaterno = rootView.findViewById(R.id.divApellidoMaterno);
                divApellidoMaterno.setVisibility(View.GONE);
                valMaterno = false;
        }

        // Read after inflation and before any validation has recolored a field, so it holds the
        // layout's normal text color.
        etColor = etNombre.getTextColors().getDefaultColor();
    }

    private void llenarCampos(final View rootView){

        // Each of the four name fields gets its own adapter and its own read service; first and
        // second names draw from the "nombres" source, both surnames from "apellidos".
        dataEntryNombresAdapter = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "nombres", ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true));
        etNombre.setAdapter(dataEntryNombresAdapter);
        etNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion replaces the text and the cursor moves to its end; picking
                // a six-letter name puts the cursor at position 6.
                String name = dataEntryNombresAdapter.getItem(position);
                etNombre.setText(name);
                int pos = etNombre.getText().length();
                etNombre.setSelection(pos);
            }
        });

        dataEntrySegundoNombresAdapter = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "nombres", ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true));
        etSegundoNombre.setAdapter(dataEntrySegundoNombresAdapter);
        etSegundoNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = dataEntrySegundoNombresAdapter.getItem(position);
                etSegundoNombre.setText(name);
                int pos = etSegundoNombre.getText().length();
                etSegundoNombre.setSelection(pos);
            }
        });

        dataEntryPaternoAdapter = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "apellidos", ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true));
        etPaterno.setAdapter(dataEntryPaternoAdapter);
        etPaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = dataEntryPaternoAdapter.getItem(position);
                etPaterno.setText(name);
                int pos = etPaterno.getText().length();
                etPaterno.setSelection(pos);
            }
        });

        dataEntryMaternoAdapter = new ProspectosDataEntryAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, "apellidos", ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true));
        etMaterno.setAdapter(dataEntryMaternoAdapter);
        etMaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = dataEntryMaternoAdapter.getItem(position);
                etMaterno.setText(name);
                int pos = etMaterno.getText().length();
                etMaterno.setSelection(pos);
            }
        });

        // Both lists start with one blank entry, so the dialog opens with one empty phone row and
        // one empty email row.
        listaTelefonos = new ArrayList<Telefono>();
        Telefono nuevoTelf =  new Telefono();
        listaTelefonos.add(nuevoTelf);

        adapterTelf = new CapturaTelefonoAdapter(getContext(), R.layout.sicopmobilecapturarprospecto, R.id.telefonosList, listaTelefonos, false);

        telefonosList.setAdapter(adapterTelf);

        btnAddTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at five phones; with five rows the click does nothing.
                if (listaTelefonos.size() < 5) {

                    // Copies typed text into the entries first, so the emptiness test below sees
                    // what is on screen rather than stale values.
                    refrescarTelefonos();

                    Boolean validarAddTelefono = true;
                    // Any empty number blocks a new row: with rows holding "5512345678" and "", no
                    // row is added.
                    for (Telefono i : listaTelefonos) {
                        if (i.getNumero().isEmpty()) {
                            validarAddTelefono = false;
                        }
                    }

                    if (validarAddTelefono) {
                        Telefono nuevoTelefono = new Telefono();
                        listaTelefonos.add(nuevoTelefono);
                        adapterTelf.notifyDataSetChanged();

                        // The last child is the row of the entry just appended, because row i
                        // mirrors entry i; its number field gets the focus.
                        telefonosList.getChildAt(listaTelefonos.size() - 1).findViewById(R.id.etTelefono).requestFocus();
                    }
                }
            }
        });

        listaCorreos = new ArrayList<Correo>();
        Correo nuevoCorreo =  new Correo();
        listaCorreos.add(nuevoCorreo);

        adapterCorreo = new CapturaCorreoAdapter(getContext(), R.layout.sicopmobilecapturarprospecto, R.id.correosList, listaCorreos);

        correosList.setAdapter(adapterCorreo);

        btnAddCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at two emails; the same sync-then-check-empty rule as for phones
                // applies.
                if (listaCorreos.size() < 2) {

                    refrescarCorreos();

                    Boolean validarAddCorreo = true;
                    for (Correo i : listaCorreos){
                        if(i.getEmail().isEmpty()) {
                            validarAddCorreo = false;
                        }
                    }

                    if (validarAddCorreo) {
                        Correo nuevoCorreo = new Correo();
                        listaCorreos.add(nuevoCorreo);
                        adapterCorreo.notifyDataSetChanged();

                        correosList.getChildAt(listaCorreos.size() - 1).findViewById(R.id.etCorreo).requestFocus();
                    }
                }
            }
        });

        // Saving starts the chain requestValidar, then validarCampos, then requestBuscarDuplicado.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestValidar(rootView);
            }
        });

        // Leaving any name field sends that field alone to the invalid-term check; each focus loss
        // costs one request and shows a progress dialog.
        etNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    requestValidarNombreInvalido(etNombre);
                }
            }
        });

        etSegundoNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    requestValidarNombreInvalido(etSegundoNombre);
                }
            }
        });

        etPaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    requestValidarNombreInvalido(etPaterno);
                }
            }
        });

        etMaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    requestValidarNombreInvalido(etMaterno);
                }
            }
        });

    }

    //Metodo para obtener la longitud minima del telefono por pais
    private int longitudMinimaTelefono() {
        // Zero is the result for any country other than MX, CO or AR, and because no length is
        // below zero it means no minimum is enforced.
        int longitudMinimaTelefono = 0;

        // The comparison ignores case, so "mx" and "MX" both give 8; for MX a seven-digit number
        // such as "1234567" is then too short.
        if (sesion.getValue("IdPais").equalsIgnoreCase("MX")) {
            longitudMinimaTelefono = 8;
        } else if (sesion.getValue("IdPais").equalsIgnoreCase("CO")) {
            longitudMinimaTelefono = 9;
        } else if (sesion.getValue("IdPais").equalsIgnoreCase("AR")) {
            longitudMinimaTelefono = 10;
        }

        return longitudMinimaTelefono;
    }

    /**
     * Rejects null, rejects text that starts with '@' or '.', and otherwise defers to the platform
     * email pattern. Callers only pass non-empty text, since charAt(0) needs at least one
     * character.
     */
    private boolean isValidEmail(CharSequence email) {
        if (email == null ) {
            return false;
        }

        String firstCharacter = email.charAt(0)+"";
        if (firstCharacter.matches("[@\\.]+")) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Copies extension, number, type label and type position from each row into the entry with the
     * same index; it needs at least as many child rows as entries.
     */
    private void refrescarTelefonos() {
        for (int i = 0; i < listaTelefonos.size(); i ++) {
            Spinner tipoTelefono = (Spinner) telefonosList.getChildAt(i).findViewById(R.id.spinnerTipoTelefono);
            EditText ext = telefonosList.getChildAt(i).findViewById(R.id.etExt);
            EditText telefono = telefonosList.getChildAt(i).findViewById(R.id.etTelefono);

            listaTelefonos.get(i).setExt(ext.getText().toString());
            listaTelefonos.get(i).setNumero(telefono.getText().toString());
            listaTelefonos.get(i).setTipo(tipoTelefono.getSelectedItem().toString());
            listaTelefonos.get(i).setTipoPos(tipoTelefono.getSelectedItemPosition());
        }
    }

    /**
     * Syncs the rows into the list before removing, so text typed in the remaining rows is held in
     * their entries when the adapter is notified.
     */
    public void eliminarTelefono(int index) {
        refrescarTelefonos();

        listaTelefonos.remove(index);
        adapterTelf.notifyDataSetChanged();
    }

    /**
     * Same sync-then-remove order as eliminarTelefono, applied to the email rows.
     */
    public void eliminarCorreo(int index) {
        refrescarCorreos();

        listaCorreos.remove(index);
        adapterCorreo.notifyDataSetChanged();
    }

    /**
     * With mostrarAviso the number is checked remotely against the executive's phones and the
     * country, then locally for length; without it only the length rule runs, silently. Either way
     * the entry's error flag and the field color are set to match.
     */
    public void telefonoFocusChange(final Telefono t, final EditText telefono, final Spinner spinnerTipoTelefono, final boolean mostrarAviso) {
        if (mostrarAviso) {
            final XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

            // Three filters go out: the typed number, the session's Telefonos value and the
            // session country.
            xmlService.initTable("ValidarTelefono", new XmlTableFilter("Telefono",  telefono.getText().toString()), new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos")), new XmlTableFilter("IdPais", sesion.getValue("IdPais")));
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onSuccessfulRequest(XmlObject response) {
                    ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                    if (response.getTables().size() > 0) {
                        // The first row carries status at entry 0, a message at entry 1 and a
                        // phone type position at entry 2; a missing row falls back to status "0"
                        // and empty text.
                        String status = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";
                        String extense = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";
                        String tipoTelf = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(2).getValue() : "";

                        int longitudMinimaTelefono = longitudMinimaTelefono();

                        // Order of precedence: a server status of "1" wins and shows the server
                        // text, then the minimum length, and only then is the number accepted.
                        if (status.equals("1")) {
                            int color = getResources().getColor(R.color.err);
                            telefono.setTextColor(color);
                            t.setError(true);

                            Toast.makeText(getContext(), extense, Toast.LENGTH_SHORT).show();
                        } else if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinimaTelefono){
                            int color = getResources().getColor(R.color.err);
                            telefono.setTextColor(color);
                            t.setError(true);

                            Toast.makeText(getContext(), "El Teléfono debe tener como mínimo " + longitudMinimaTelefono + " dígitos", Toast.LENGTH_SHORT).show();
                        } else {
                            // The type position sent by the server is applied only when one came
                            // back and the spinner is not already at position 2.
                            if (tipoTelf != null && !tipoTelf.isEmpty() && spinnerTipoTelefono.getSelectedItemPosition() != 2) {
                                spinnerTipoTelefono.setSelection(Integer.parseInt(tipoTelf));
                            }
                            int colorEt = getResources().getColor(R.color.required);
                            // Restores the remembered default color instead of the required color
                            // read on the line above.
                            telefono.setTextColor(etColor);
                            t.setError(false);
                        }
                    }
                }
                // The failure alert offers a retry that repeats this call with the same entry,
                // views and flag.
                @Override
                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert a = new CALDEDEXFailedAlert(message);
                    a.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            telefonoFocusChange(t, telefono, spinnerTipoTelefono, mostrarAviso);
                        }
                    });
                    a.generate(getContext());
                }
            });

            ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Validando datos, espere un momento...");
            // Listener and progress dialog are set before execute; the success callback dismisses
            // the progress dialog as its first step.
            xmlService.execute();
            // Prints the request XML to standard output.
            System.out.println("<-- XML Validar -->");
            System.out.println(xmlService.getXml());
        } else {
            // Offline branch: the same length rule as above, with no request and no toast.
            int longitudMinimaTelefono = longitudMinimaTelefono();

            if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinimaTelefono){
                int color = getResources().getColor(R.color.err);
                telefono.setTextColor(color);
                t.setError(true);
            } else {
                int colorEt = getResources().getColor(R.color.required);
                telefono.setTextColor(etColor);
                t.setError(false);
            }
        }
    }

    /**
     * Mirrors telefonoFocusChange for an email: a remote check first when mostrarAviso is set,
     * then the local format check, and the entry's error flag follows the field color.
     */
    public void correoFocusChange(final Correo c, final EditText correo, final boolean mostrarAviso) {
        if (mostrarAviso) {
            final XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

            // Only the typed address is sent; no session values go with it.
            xmlService.initTable("ValidarCorreo", new XmlTableFilter("Email", correo.getText().toString()));
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onSuccessfulRequest(XmlObject response) {
                    ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                    if (response.getTables().size() > 0) {
                        String status = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";
                        // Entry 0 is the status and entry 1 the text shown when the status is "1".
                        String mensaje = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";

                        if (status.equals("1")) {
                            int color = getResources().getColor(R.color.err);
                            correo.setTextColor(color);
                            c.setError(true);

                            Toast.makeText(getContext(), mensaje, Toast.LENGTH_SHORT).show();
                        }else if (!correo.getText().toString().isEmpty() && (!isValidEmail(correo.getText()))){ //VALIDAR FORMATO DE EMAIL
                            int color = getResources().getColor(R.color.err);
                            correo.setTextColor(color);
                            c.setError(true);

                            Toast.makeText(getContext(), "Formato de Email inválido", Toast.LENGTH_SHORT).show();
                        }else {
                            int colorEt = getResources().getColor(R.color.required);
                            correo.setTextColor(etColor);
                            c.setError(false);
                        }
                    }
                }
                @Override
                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert a = new CALDEDEXFailedAlert(message);
                    a.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            correoFocusChange(c, correo, mostrarAviso);
                        }
                    });
                    a.generate(getContext());
                }
            });

            ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Validando datos, espere un momento...");
            xmlService.execute();
            System.out.println("<-- XML Validar -->");
            System.out.println(xmlService.getXml());
        } else {
            // Local-only path: same format rule, no request and no message.
            if (!correo.getText().toString().isEmpty() && (!isValidEmail(correo.getText()))){ //VALIDAR FORMATO DE EMAIL
                int color = getResources().getColor(R.color.err);
                correo.setTextColor(color);
                c.setError(true);
            }else {
                int colorEt = getResources().getColor(R.color.required);
                correo.setTextColor(etColor);
                c.setError(false);
            }
        }
    }

    /**
     * Copies address, type label and type position from each email row into the entry with the
     * same index.
     */
    private void refrescarCorreos() {
        for (int i = 0; i < listaCorreos.size(); i ++) {
            Spinner tipoCorreo = (Spinner) correosList.getChildAt(i).findViewById(R.id.spinnerTipoCorreo);
            EditText correo = correosList.getChildAt(i).findViewById(R.id.etCorreo);

            listaCorreos.get(i).setEmail(correo.getText().toString());
            listaCorreos.get(i).setTipo(tipoCorreo.getSelectedItem().toString());
            listaCorreos.get(i).setTipoPos(tipoCorreo.getSelectedItemPosition());
        }
    }

    /**
     * Sends one field's trimmed text to the invalid-term check; a status of "1" empties the field
     * and names the rejected term in a toast. Both lists are synced first so they match the
     * screen.
     */
    private void requestValidarNombreInvalido(final EditText nombre){
        refrescarCorreos();
        refrescarTelefonos();

        final XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", nombre.getText().toString().trim()));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (response.getTables().size() > 0) {
                    String status = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";

                    if (status.equals("1")) {
                        // The trimmed text is kept before clearing so the toast can quote it; " xx
                        // " is shown as 'xx'.
                        String nombreText = nombre.getText().toString().trim();
                        nombre.setText("");
                        Toast.makeText(getContext(), "El término: '"+nombreText+"' es inválido.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert a = new CALDEDEXFailedAlert(message);
                a.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry repeats the check on the same field after the connection alert
                        // reports it is ready.
                        requestValidarNombreInvalido(nombre);
                    }
                });
                a.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Validando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Validar -->");
        System.out.println(xmlService.getXml());

    }

    /**
     * Builds one batched read request whose reply tables follow the order of the initTable calls;
     * the reply handler reads them back by index, so this order and the reading order must change
     * together.
     */
    private void requestValidar(final View rootView){
        refrescarCorreos();
        refrescarTelefonos();

        final XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        // The four name tables go first, in the order name, second name, paternal, maternal, and
        // unlike the focus check the text is not trimmed.
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", etNombre.getText().toString()));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", etSegundoNombre.getText().toString()));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", etPaterno.getText().toString()));
        xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", etMaterno.getText().toString()));
        // These two filter objects are shared by every phone table below.
        XmlTableFilter xmlTablaTelefonoEjecutivo = new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos"));
        XmlTableFilter xmlTablaTelefonoIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        // One table is added per phone, empty ones included, so reply indexes stay aligned with
        // list indexes; empty numbers are skipped when the reply is read.
        for (int i = 0; i < listaTelefonos.size(); i ++) {
            xmlService.initTable("ValidarTelefono", xmlTablaTelefonoEjecutivo, xmlTablaTelefonoIdPais, new XmlTableFilter("Telefono", listaTelefonos.get(i).getNumero()));
        }

        // Email tables follow all phone tables, one per entry, empty ones included.
        for (int i = 0; i < listaCorreos.size(); i ++) {
            xmlService.initTable("ValidarCorreo", new XmlTableFilter("Email", listaCorreos.get(i).getEmail()));
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (response.getTables().size() > 0) {
                    // Tablas de respuesta: 0-3 nombres, despues una por telefono y luego una por correo
                    String nombreValido = (response.getTables().get(0).getRows().get(0) != null) ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";
                    String segundoNombreValido = (response.getTables().get(1).getRows().get(0) != null) ? response.getTables().get(1).getRows().get(0).getEntry().get(0).getValue() : "0";
                    String paternoValido = (response.getTables().get(2).getRows().get(0) != null) ? response.getTables().get(2).getRows().get(0).getEntry().get(0).getValue() : "0";
                    String maternoValido = (response.getTables().get(3).getRows().get(0) != null) ? response.getTables().get(3).getRows().get(0).getEntry().get(0).getValue() : "0";

                    String telefonoValido = "0";
                    // The flag turns "1" at the first non-empty phone whose table reports "1";
                    // with two phones and two emails the phone tables are 4 and 5.
                    for (int i = 0; i < listaTelefonos.size(); i ++) {
                        if (listaTelefonos.get(i).getNumero().length() > 0) {
                            if (((response.getTables().get(i + 4).getRows().get(0) != null) ? response.getTables().get(i + 4).getRows().get(0).getEntry().get(0).getValue() : "0").equals("1")) {
                                telefonoValido = "1";
                                break;
                            }
                        }
                    }

                    String correoValido = "0";
                    for (int i = 0; i < listaCorreos.size(); i ++) {
                        if (listaCorreos.get(i).getEmail().length() > 0) {
                            // Email tables start after the four name tables and all phone tables;
                            // with two phones the emails are at tables 6 and 7.
                            if (((response.getTables().get(listaTelefonos.size() + 4 + i).getRows().get(0) != null) ? response.getTables().get(listaTelefonos.size() + 4 + i).getRows().get(0).getEntry().get(0).getValue() : "0").equals("1")) {
                                correoValido = "1";
                                break;
                            }
                        }
                    }

                    String limiteRegistros = "0";

                    // A clean result starts the duplicate search; otherwise validarCampos has
                    // already shown the list of problems.
                    if (validarCampos(nombreValido, segundoNombreValido, paternoValido, maternoValido, telefonoValido, correoValido, rootView)) {
                        requestBuscarDuplicado(true);
                    }
                }
            }
            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert a = new CALDEDEXFailedAlert(message);
                a.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry repeats the whole batched validation with the same root view.
                        requestValidar(rootView);
                    }
                });
                a.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Validando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Validar -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Every field is checked, not just the first failing one, so the user sees all messages
     * together; each rule also marks or clears its label, and the result is true only when no rule
     * failed.
     */
    private boolean validarCampos(String nombreValido, String segundoNombreValido, String paternoValido, String maternoValido, String telefonoValido, String correoValido, View rootView) {
        boolean validacionExitosa = true;
        List<String> mensajeValidacion = new ArrayList<String>();

        CALDEDEXTextView vistaNombre = rootView.findViewById(R.id.tvNombre);
        // A required empty name gives "Ingrese Nombre"; otherwise the server verdict decides, so
        // an optional empty field is cleared unless the server flagged it with "1".
        if (valNombre && etNombre.getText().toString().trim().length() == 0) {
            validacionExitosa = false;
            mensajeValidacion.add("Ingrese Nombre");
            vistaNombre.showError(true);
        } else if (!nombreValido.equals("1")) {
            vistaNombre.showError(false);
        } else {
            validacionExitosa = false;
            mensajeValidacion.add("Nombre Inválido");
            vistaNombre.showError(true);
        }

        CALDEDEXTextView vistaSegundoNombre = rootView.findViewById(R.id.tvSegundoNombre);
        // Same three-way rule as the first name, driven by valSegundoNombre and the second name
        // table.
        if (valSegundoNombre && etSegundoNombre.getText().toString().trim().length() == 0) {
            validacionExitosa = false;
            mensajeValidacion.add("Ingrese Segundo Nombre");
            vistaSegundoNombre.showError(true);
        } else if (!segundoNombreValido.equals("1")) {
            vistaSegundoNombre.showError(false);
        } else {
            validacionExitosa = false;
            mensajeValidacion.add("Segundo Nombre Inválido");
            vistaSegundoNombre.showError(true);
        }

        CALDEDEXTextView vistaPaterno = rootView.findViewById(R.id.tvPaterno);
        // Same three-way rule for the paternal surname.
        if (valPaterno && etPaterno.getText().toString().trim().length() == 0) {
            validacionExitosa = false;
            mensajeValidacion.add("Ingrese Apellido Paterno");
            vistaPaterno.showError(true);
        } else if (!paternoValido.equals("1")) {
            vistaPaterno.showError(false);
        } else {
            validacionExitosa = false;
            mensajeValidacion.add("Apellido Paterno Inválido");
            vistaPaterno.showError(true);
        }

        CALDEDEXTextView vistaMaterno = rootView.findViewById(R.id.tvMaterno);
        // Same rule for the maternal surname; under AR valMaterno is false, so only a server "1"
        // marks it.
        if (valMaterno && etMaterno.getText().toString().trim().length() == 0) {
            validacionExitosa = false;
            mensajeValidacion.add("Ingrese Apellido Materno");
            vistaMaterno.showError(true);
        } else if (!maternoValido.equals("1")) {
            vistaMaterno.showError(false);
        } else {
            validacionExitosa = false;
            mensajeValidacion.add("Apellido Materno Inválido");
            vistaMaterno.showError(true);
        }

        CALDEDEXTittleTextView vistaTelefono = rootView.findViewById(R.id.tvTelefonos);
        boolean correctoTelefono = true;

        // Only the first row is tested for presence: an empty first row fails even when a later
        // row holds a number.
        if (listaTelefonos.size() == 0 || listaTelefonos.get(0).getNumero().isEmpty()) {
            validacionExitosa = false;
            correctoTelefono = false;
            mensajeValidacion.add("Ingrese Teléfono");
            vistaTelefono.showError(true);
        }

        //VALIDAR LONGITUD DEL TELEFONO
        int longitudMinimaTelefono = longitudMinimaTelefono();
        // Stops at the first too-short non-empty number, so two short numbers produce a single
        // message.
        for (Telefono i : listaTelefonos) {
            if (!i.getNumero().isEmpty()) {
                if (i.getNumero().length() < longitudMinimaTelefono){
                    validacionExitosa = false;
                    correctoTelefono = false;
                    mensajeValidacion.add("El Teléfono debe tener como mínimo " + longitudMinimaTelefono + " dígitos");
                    vistaTelefono.showError(true);
                    break;
                }
            }
        }

        // A server-rejected phone adds a message, leaves the header marked and clears
        // validacionExitosa.
        if (telefonoValido.equals("1")) {
            validacionExitosa = false;
            correctoTelefono = false;
            mensajeValidacion.add("Presenta un Teléfono incorrecto");
        }

        // The phone header is cleared only when no phone rule failed; otherwise it keeps whatever
        // mark it already has.
        if (correctoTelefono){
            vistaTelefono.showError(false);
        }

        CALDEDEXTittleTextView vistaCorreo = rootView.findViewById(R.id.tvCorreos);
        boolean correctoCorreo = true;
        // At least the first email row must be filled unless the no-email checkbox is checked.
        if (chkNoEmail.isChecked() != true && (listaCorreos.size() == 0 || listaCorreos.get(0).getEmail().isEmpty())) {
            validacionExitosa = false;
            correctoCorreo = false;
            mensajeValidacion.add("Ingrese Email");
            vistaCorreo.showError(true);
        }

        //VALIDAR FORMATO DE EMAIL
        for (Correo i : listaCorreos) {
            // Stops at the first badly formatted address, so only one format message is added
            // however many are wrong.
            if (i.getEmail() != null && !i.getEmail().isEmpty() && (!isValidEmail(i.getEmail()))){
                validacionExitosa = false;
                correctoCorreo = false;
                mensajeValidacion.add("Formato de Email inválido");
                vistaCorreo.showError(true);
                break;
            }
        }

        // The correoValido flag works like the phone flag: it adds a message and clears
        // validacionExitosa.
        if (correoValido.equals("1")) {
            validacionExitosa = false;
            correctoCorreo = false;
            mensajeValidacion.add("Presenta un Email incorrecto");
        }

        // The email header is cleared only when no email rule failed.
        if(correctoCorreo){
            vistaCorreo.showError(false);
        }

        if (!validacionExitosa) {
            // The collected messages are shown as a list in one dialog titled "Alta de
            // Prospectos", closed with OK.
            ValidationAdapter adapter = new ValidationAdapter(getContext(), android.R.layout.simple_list_item_1, mensajeValidacion);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("Alta de Prospectos")
                    .setAdapter(adapter, null);

            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }

        return validacionExitosa;
    }

    private void requestBuscarDuplicado(final boolean validarProspetos){
        // This method casts the context to CALDEDEXMobileAgendaServiciosSummaryActivity, so the
        // dialog must only be shown from that activity. The other methods only need
        // CALDEDEXCommonActivity.
        final XMLService xmlService = ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).initXMLService((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext(), "write.xml", true);

        XmlRow roww = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();

        entries.add(new XmlRow.Entry("Nombre", etNombre.getText().toString().toUpperCase().trim()));
        entries.add(new XmlRow.Entry("SegundoNombre", etSegundoNombre.getText().toString().toUpperCase().trim()));
        entries.add(new XmlRow.Entry("Paterno", etPaterno.getText().toString().toUpperCase().trim()));
        entries.add(new XmlRow.Entry("Materno", etMaterno.getText().toString().toUpperCase().trim()));
        // "1" asks the server for a duplicate search and "0" for the insert; the same row is sent
        // in both cases.
        entries.add(new XmlRow.Entry("ValidarProspectosDuplicados", ((validarProspetos) ? "1" : "0")));

        entries.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        entries.add(new XmlRow.Entry("IdDistribuidor", sesion.getValue("IdDistribuidor")));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        // Keys are numbered from 0 by list position, so two phones give Telefono0 and Telefono1
        // with matching extension and type keys.
        for (int i = 0; i < listaTelefonos.size(); i ++) {
            entries.add(new XmlRow.Entry("Telefono" + i, listaTelefonos.get(i).getNumero()));
            entries.add(new XmlRow.Entry("TelefonoExtension" + i, listaTelefonos.get(i).getExt()));
            // Phones send the spinner position as their type, while emails send the spinner label.
            entries.add(new XmlRow.Entry("TelefonoType" + i, listaTelefonos.get(i).getTipoPos().toString()));
        }

        for (int i = 0; i < listaCorreos.size(); i ++) {
            entries.add(new XmlRow.Entry("eMail" + i, listaCorreos.get(i).getEmail()));
            entries.add(new XmlRow.Entry("eMailType" + i, listaCorreos.get(i).getTipo()));

            // The first email is sent again under eMail and the second under eMailOficina; the add
            // button caps the list at two, so no other index occurs.
            switch (i) {
                case 0:
                    entries.add(new XmlRow.Entry("eMail", listaCorreos.get(i).getEmail()));
                    break;
                case 1:
                    entries.add(new XmlRow.Entry("eMailOficina", listaCorreos.get(i).getEmail()));
                    break;
            }
        }
        roww.setEntry(entries);

        // The flag picks the table: BuscaDuplicado for the search, InsertaProspecto for the
        // insert.
        if (validarProspetos) {
            xmlService.initTable("BuscaDuplicado", roww);
        } else {
            xmlService.initTable("InsertaProspecto", roww);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).dismissProgressDialog();
                // Both the service status and the first table's status must be "0", with at least
                // one table present, before the row is read.
                if(response.getStatus().getState().equals("0") && response.getTables().size() > 0 && response.getTables().get(0).getStatus().getState().equals("0")) {
                    // Entry 0 of the first row picks the outcome; entry 1 holds the message shown
                    // to the user.
                    String statusDuplicado = response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();

                    switch (statusDuplicado){
                        // "0": the message is shown with only an OK button, and nothing is
                        // inserted.
                        case "0":
                            AlertDialog.Builder builderOK = ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).showAlertDialog("Prospectos duplicados",response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue());
                            builderOK.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builderOK.show();
                            break;
                        // "1": the user is asked to confirm; OK resends the same data with false,
                        // which goes out as InsertaProspecto.
                        case "1":
                            AlertDialog.Builder builder = ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).showAlertDialog("Prospectos duplicados",response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue());
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestBuscarDuplicado(false);
                                }
                            });
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                        // "2": the prospect was stored; entries 2 and 3 are passed to the host's
                        // proponerProspecto and this dialog is cancelled.
                        case "2":
                            Toast.makeText(getContext(), "Prospecto registrado correctamente", Toast.LENGTH_SHORT).show();
                            ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).proponerProspecto(response.getTables().get(0).getRows().get(0).getEntry().get(2).getValue(),response.getTables().get(0).getRows().get(0).getEntry().get(3).getValue());
                            getDialog().cancel();
                            break;
                        // Any other status value is ignored without a message.
                        default:

                            break;
                    }
                } else {
                    // A refused table carries the message in its own status; a refused request,
                    // which comes back without tables, in the service status.
                    AlertDialog.Builder builderOK = ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).showAlertDialog("Alta de Prospectos", (response.getStatus().getState().equals("0") && response.getTables().size() > 0 ? response.getTables().get(0).getStatus() : response.getStatus()).getMessage());
                    builderOK.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builderOK.show();
                }

            }
            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert a = new CALDEDEXFailedAlert(message);
                a.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retry keeps the same flag, so a failed insert is retried as an insert
                        // and a failed search as a search.
                        requestBuscarDuplicado(validarProspetos);
                    }
                });
                a.generate(getContext());
            }
        });

        ((CALDEDEXMobileAgendaServiciosSummaryActivity) getContext()).initProgressDialog("Procesando prospecto, espere un momento...");
        // The progress dialog opened just before is dismissed at the start of the success
        // callback.
        xmlService.execute();
        // Prints the write request XML to standard output.
        System.out.println("<-- XML CapturarProspecto -->");
        System.out.println(xmlService.getXml());
    }
}
