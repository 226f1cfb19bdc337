package com.caldedex.mobile.capturarProspecto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTittleTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Documento;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.model.Telefono;
import com.caldedex.mobile.model.TipoActividadDetalle;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture screen for a prospect. It validates the form against per-field flags (the val* booleans)
 * and the capturaSimple mode, and lists every problem found in a single dialog.
 */
public class CALDEDEXMobileCapturarProspectoActivity extends
        GlobalActivity implements
        SICOProcessRequest, View.OnClickListener,
        ManagerContacto, ManagerRas,
        AdapterView.OnItemSelectedListener,
        AlertaCustomGlobal.DialogListener {

    private DatosDeSesion sesion;
    private List<TipoActividadDetalle> listaActividadDetalleHoy;
    private String habilitarCredito;
    /**
     * Each val* flag turns the matching required-field check on or off. All start as true, so
     * every field is treated as required unless something clears the flag.
     */
    private boolean valNombre = true, valSegundoNombre = true, valMaterno = true, valPaterno = true, valCurp = true, valRfc = true, valEmpresa = true, valAuto = true, valModelo = true, valHabilitarCredito = true, valTipoPrimerContacto = true, valFuente = true, valTipoDeCierre = true, valSubcampana = true, valStatus = true, valTipoActividadDetalle = true, valObservaciones = true, valNoSerie = true;
    /**
     * When this is true, many checks are skipped entirely. The affected checks include empresa,
     * CURP, primer contacto, fuente, tipo de cierre, status and actividad detalle.
     */
    private boolean capturaSimple = true;
    private Integer statusSelect;
    private boolean mostrarProximoSeguimiento = false;
    private boolean prodCompleto = false;
    private boolean isNoSerie = false;
    private List<Distribuidor> listaDistribuidores;
    private List<Subcampana> listaSubcampanas;
    private VerticalAdapterLinearLayout actividadHoyList;
    private List<Valuador> listaValuadores;
    private List<Telefono> listaTelefonos;
    private List<Correo> listaCorreos;

    /**
     * This starts false, unlike the other val* flags, so the tipo de documento spinner is only
     * required once this flag is set.
     */
    private boolean valTipoDocumento = false;
    private ArrayList<Documento> documentoArrayList;

    private CheckBox chkNoEmail;
    private LinearLayout divEmpresa;
    private LinearLayout divRfc;
    private EditText etCurp;
    private EditText etDatosAdicionales;
    private EditText etEmpresa;
    private AutoCompleteTextView etMaterno;
    private AutoCompleteTextView etNombre;
    private EditText etObservaciones;
    private AutoCompleteTextView etPaterno;
    private EditText etRfc;
    private AutoCompleteTextView etSegundoNombre;
    private EditText noSerieEd;
    private Spinner spAutoF;
    private Spinner spDistribuidores;
    private Spinner spMarcasValuar;
    private Spinner spModeloF;
    private Spinner spOpciones;
    private Spinner spValuador;
    private Spinner spVersionF;
    private Spinner spinnerActividadDetalle;
    private Spinner spinnerAutos;
    private Spinner spinnerFuente;
    private Spinner spinnerMarcas;
    private Spinner spinnerModelos;
    private Spinner spinnerSubcampana;
    private Spinner spinnerTipoCierre;
    private Spinner spinnerTipoDocumento;
    private Spinner spinnerTipoPrimerContacto;
    private Spinner spinnerTiposDePersona;
    private Spinner spinnerVersion;
    private TextView tvCurp;
    private TextView tvRfc;
    private EditText txtDate;
    private EditText txtTime;

    /*
     * Validates the capture form, marks the fields with errors and lists the
     * messages found in a dialog.
     */
    private boolean validarCampos(String vali, String vali_segundo, String vali_paterno, String vali_materno
            , String validate, String val_email) {
        // Every failed check adds one message here, so a single pass reports all problems at once
        // rather than stopping at the first one.
        List<String> mensajes = new ArrayList<String>();
        boolean valido = true;
        CALDEDEXTextView bandTv = (CALDEDEXTextView) findViewById(R.id.tvNombre);
        // A field left blank takes precedence over the caller's invalid flag. A blank name reports
        // "Ingrese Nombre" even when vali is "1".
        if (valNombre && etNombre.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Nombre");
            bandTv.showError(true);
            valido = false;
        } else if (vali.equals("1")) {
            mensajes.add("Nombre Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvSegundoNombre);
        if (valSegundoNombre && etSegundoNombre.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Segundo Nombre");
            bandTv.showError(true);
            valido = false;
        } else if (vali_segundo.equals("1")) {
            mensajes.add("Segundo Nombre Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);


        bandTv = (CALDEDEXTextView) findViewById(R.id.tvPaterno);
        if (valPaterno && etPaterno.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Apellido Paterno");
            bandTv.showError(true);
            valido = false;
        } else if (vali_paterno.equals("1")) {
            mensajes.add("Apellido Paterno Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvMaterno);
        if (valMaterno && etMaterno.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Apellido Materno");
            bandTv.showError(true);
            valido = false;
        } else if (vali_materno.equals("1")) {
            mensajes.add("Apellido Materno Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvDatosAdicionales);
        // This is required only when habilitarCredito is exactly "1". When valHabilitarCredito is
        // false, the label's error state is left as it was.
        if (habilitarCredito != null && habilitarCredito.equals("1") && valHabilitarCredito && etDatosAdicionales.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Crédito Bancomer");
            bandTv.showError(true);
            valido = false;
        } else if (valHabilitarCredito) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvEmpresa);
        // The first branch applies to non-FISICA persons. The else branch repeats the same blank
        // check regardless of tipo de persona, so a visible empty empresa fails either way.
        if (!capturaSimple && valEmpresa && etEmpresa.getText().toString().trim().length() == 0 && spinnerTiposDePersona.getSelectedItemPosition() != selectTipoDePersona("FISICA") && divEmpresa.getVisibility() == View.VISIBLE) {
            mensajes.add("Ingrese Empresa");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valEmpresa) {
            if (divEmpresa.getVisibility() == View.VISIBLE && etEmpresa.getText().toString().trim().length() == 0) {
                mensajes.add("Ingrese Empresa");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvRfc);
        // Unlike the other identity fields, this check does not depend on capturaSimple. A
        // visible, empty RFC block always fails when valRfc is set.
        if (valRfc && etRfc.getText().toString().trim().length() == 0 && divRfc.getVisibility() == View.VISIBLE) {
            mensajes.add("Ingrese " + tvRfc.getText().toString().trim());
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valRfc) {
            bandTv.showError(false);
        }

        // Document-type checks run only for countries accepted by validaciontipoDocPais, based on
        // the session's IdPais.
        if (validaciontipoDocPais(sesion.getValue("IdPais"))) {
            bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoDocumento);
            if (valTipoDocumento && getLinearLinearLayout(R.id.divTipoDocumento).getVisibility() == View.VISIBLE &&
                    spinnerTipoDocumento.getSelectedItemPosition() == 0) {
                mensajes.add("Seleccione Tipo Documento");
                bandTv.showError(true);
                valido = false;
            } else if (valTipoDocumento) {
                bandTv.showError(false);
            }

            // The RFC format is checked only when something was typed. An empty RFC is handled by
            // the required check above.
            if (divRfc.getVisibility() == View.VISIBLE && etRfc.getText().toString().trim().length() > 0) {
                bandTv = (CALDEDEXTextView) findViewById(R.id.tvRfc);
                if (documentoArrayList != null && documentoArrayList.size() > 0) {
                    if (spinnerTipoDocumento.getSelectedItemPosition() > 0) {
                        // The spinner has a placeholder at index 0, so list index = position - 1.
                        // For example, spinner position 2 maps to documentoArrayList.get(1).
                        if (!errorDocument(documentoArrayList.get(spinnerTipoDocumento.getSelectedItemPosition() - 1).getNombre(),
                                etRfc, getTextView(R.id.tvErrorRFCPeru), bandTv)) {

                            mensajes.add("Ingrese " + tvRfc.getText().toString().trim() + " correcto.");
                            bandTv.showError(true);
                            valido = false;
                        } else {
                            bandTv.showError(false);
                        }
                    }
                }
            }
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvCurp);
        if (!capturaSimple && valCurp && etCurp.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese " + tvCurp.getText().toString().trim());
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valCurp) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvMarca);
        if (spinnerMarcas.getVisibility() == View.VISIBLE) {
            if (spinnerMarcas.getSelectedItemPosition() == 0) {
                // Option position 1 of spOpciones lets the marca, auto and modelo stay unselected,
                // because the vehicle data is taken from the valuation section instead.
                if (spOpciones.getSelectedItemPosition() != 1) {
                    mensajes.add("Seleccione Marca");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvAuto);
        // The error on this label is cleared only once a real auto is chosen. When the check is
        // skipped via spOpciones, a previous error stays visible.
        if (valAuto && spinnerAutos.getSelectedItemPosition() == 0 && spinnerAutos.getVisibility() == View.VISIBLE) {
            if (spOpciones.getSelectedItemPosition() != 1) {
                mensajes.add("Seleccione Auto");
                bandTv.showError(true);
                valido = false;
            }
        } else if (spinnerAutos.getSelectedItemPosition() > 0 && spinnerAutos.getVisibility() == View.VISIBLE) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvModelo);
        // Besides full capture, the modelo is also required in simple capture when the session has
        // HabilitarSeminuevos set to "1".
        if ((!capturaSimple || sesion.getValue("HabilitarSeminuevos").equals("1")) && valModelo && spinnerModelos.getSelectedItemPosition() == 0 && spinnerModelos.getVisibility() == View.VISIBLE) {
            if (spOpciones.getSelectedItemPosition() != 1) {
                mensajes.add("Seleccione Modelo");
                bandTv.showError(true);
                valido = false;
            }
        } else if (spinnerModelos.getSelectedItemPosition() > 0 && spinnerModelos.getVisibility() == View.VISIBLE) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvProducto);
        // The version is required only when prodCompleto is set, and only for spOpciones positions
        // above 1.
        if (spinnerVersion.getSelectedItemPosition() == 0 && spinnerVersion.getVisibility() == View.VISIBLE && prodCompleto) {
            if (spOpciones.getSelectedItemPosition() > 1) {
                mensajes.add("Seleccione Versión");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);
        } else {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoPrimerContacto);
        if (!capturaSimple && valTipoPrimerContacto && spinnerTipoPrimerContacto.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Primer Contacto");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoPrimerContacto) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvFuente);
        if (!capturaSimple && valFuente && spinnerFuente.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Fuente");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valFuente) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvSubcampana);
        // A null subcampaña list fails the same way as no selection. This avoids reading the
        // spinner before its options exist.
        if ((!capturaSimple || procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")) && valSubcampana && listaSubcampanas == null) {
            mensajes.add("Seleccione Subcampaña");
            bandTv.showError(true);
            valido = false;
        } else if ((!capturaSimple || procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")) && valSubcampana && spinnerSubcampana.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Subcampaña");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valSubcampana) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoDeCierre);
        if (!capturaSimple && valTipoDeCierre && spinnerTipoCierre.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Tipo de Cierre");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoDeCierre) {
            bandTv.showError(false);
        }

        CALDEDEXTittleTextView tvt = (CALDEDEXTittleTextView) findViewById(R.id.tvSeguimiento);
        // The date and the hour share one title label. The hour check runs second, so when a date
        // error is followed by a valid hour, the label's error is cleared while the message
        // remains in the list.
        if (mostrarProximoSeguimiento && txtDate.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Fecha de Seguimiento");
            tvt.showError(true);
            valido = false;
        } else {
            tvt.showError(false);
        }

        if (mostrarProximoSeguimiento && txtTime.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Hora de Seguimiento");
            tvt.showError(true);
            valido = false;
        } else {
            tvt.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvStatus);
        // A null statusSelect means no status has been picked.
        if (!capturaSimple && valStatus && statusSelect == null) {
            mensajes.add("Seleccione Status");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valStatus) {
            bandTv.showError(false);
        }

        // Valuation fields are validated only while the solicitar valuación block is shown.
        if (getLinearLinearLayout(R.id.divsolicitarValuacion).getVisibility() == View.VISIBLE) {
            bandTv = (CALDEDEXTextView) findViewById(R.id.tvOpcionesValuacion);
            if (spOpciones.getSelectedItemPosition() == 0) {
                mensajes.add("Ingrese el interés de la valuación");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);

            bandTv = (CALDEDEXTextView) findViewById(R.id.tvDistribuidor);
            if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE && spDistribuidores.getSelectedItemPosition() == 0) {
                // Distribuidor and valuador are required only if the list has entries. With an
                // empty list there is nothing to pick, so the field passes.
                if (listaDistribuidores.size() > 0) {
                    mensajes.add("Ingrese el distribuidor");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);

            bandTv = (CALDEDEXTextView) findViewById(R.id.tvValuador);
            if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE &&
                    getLinearLinearLayout(R.id.divValuador).getVisibility() == View.VISIBLE &&
                    spValuador.getSelectedItemPosition() == 0) {
                if (listaValuadores.size() > 0) {
                    mensajes.add("Ingrese el valuador");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);

            // Vehicle data for the valuation is required when spOpciones is at position 1, or when
            // the auto-to-value block is visible.
            if (spOpciones.getSelectedItemPosition() == 1 ||
                    getLinearLinearLayout(R.id.divAutoValuar).getVisibility() == View.VISIBLE) {
                bandTv = (CALDEDEXTextView) findViewById(R.id.tvMarcaF);
                if (spMarcasValuar.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Marca");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                bandTv = (CALDEDEXTextView) findViewById(R.id.tvAutoF);
                if (spAutoF.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Auto");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                bandTv = (CALDEDEXTextView) findViewById(R.id.tvModeloF);
                if (spModeloF.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Modelo");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                if (spVersionF.getVisibility() == View.VISIBLE) {
                    bandTv = (CALDEDEXTextView) findViewById(R.id.tvVersionValuacion);
                    if (spVersionF.getSelectedItemPosition() == 0) {
                        mensajes.add("Ingrese Versión");
                        bandTv.showError(true);
                        valido = false;
                    } else
                        bandTv.showError(false);
                }

                // A VIN is accepted when it has at least 17 characters, counted untrimmed. A
                // mandatory VIN shorter than that fails. An optional one fails only when it is
                // non-blank and too short.
                bandTv = (CALDEDEXTextView) findViewById(R.id.tvNoSerie);
                if (isNoSerie) {
                    if (valNoSerie) {
                        if (noSerieEd.getText().toString().length() < 17) {
                            mensajes.add("Ingrese VIN");
                            bandTv.showError(true);
                            valido = false;
                        } else
                            bandTv.showError(false);
                    } else {
                        if (noSerieEd.getText().toString().trim().length() > 0) {
                            if (noSerieEd.getText().toString().length() >= 17) {
                                bandTv.showError(false);
                            } else {
                                mensajes.add("Ingrese VIN");
                                bandTv.showError(true);
                                valido = false;
                            }
                        } else {
                            bandTv.showError(false);
                        }
                    }
                }
            }
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoActividadDetalle);
        if (!capturaSimple && valTipoActividadDetalle && spinnerActividadDetalle.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Actividad Detalle");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoActividadDetalle) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvObservaciones);
        if (valObservaciones && etObservaciones.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Observaciones");
            bandTv.showError(true);
            valido = false;
        } else if (valObservaciones) {
            bandTv.showError(false);
        }

        // valida controls whether the error on the teléfonos title gets cleared. It becomes true
        // only when the first phone is non-empty and no later check fails.
        CALDEDEXTittleTextView ttv = (CALDEDEXTittleTextView) findViewById(R.id.tvTelefonos);
        boolean valida = false;
        // Only the first phone must be filled in. Further entries may be blank and are simply
        // skipped by the length check.
        if (listaTelefonos.size() != 0) {
            if (listaTelefonos.get(0).getNumero().isEmpty()) {
                mensajes.add("Ingrese Teléfono");
                ttv.showError(true);
                valido = false;
            } else
                valida = true;
        } else {
            mensajes.add("Ingrese Teléfono");
            ttv.showError(true);
            valido = false;
        }
        // Only the first phone that is too short is reported, because the loop breaks there. For
        // example, with a minimum of 10, "55123" triggers the message once.
        int numero_min = longitudMinimaTelefono();
        for (Telefono telefono : listaTelefonos) {
            if (!telefono.getNumero().isEmpty()) {
                if (telefono.getNumero().length() < numero_min) {
                    mensajes.add("El Teléfono debe tener como mínimo " + numero_min + " dígitos");
                    ttv.showError(true);
                    valido = false;
                    valida = false;
                    break;
                }
            }
        }

        // The caller's "1" flag adds a message and keeps the title error from being cleared. It
        // does not set valido to false, so on its own it neither opens the dialog nor blocks the
        // save.
        if (validate.equals("1")) {
            mensajes.add("Presenta un Teléfono incorrecto");
            valida = false;
        }

        if (valida)
            ttv.showError(false);

        ttv = (CALDEDEXTittleTextView) findViewById(R.id.tvCorreos);
        valida = false;
        // When the visible "no email" box is checked, the requirement for an email is skipped. Any
        // emails that were entered are still format-checked below.
        if (chkNoEmail.getVisibility() == View.VISIBLE && chkNoEmail.isChecked()) {
            valida = true;
        } else if (listaCorreos.size() != 0) {
            if (listaCorreos.get(0).getEmail().isEmpty()) {
                mensajes.add("Ingrese Email");
                ttv.showError(true);
                valido = false;
            } else
                valida = true;
        } else {
            mensajes.add("Ingrese Email");
            ttv.showError(true);
            valido = false;
        }
        // Null and empty addresses are ignored. Only the first malformed address is reported.
        for (Correo correo : listaCorreos) {
            if (correo.getEmail() != null) {
                if (!correo.getEmail().isEmpty()) {
                    if (!isValidEmail(correo.getEmail())) {
                        mensajes.add("Formato de Email inválido");
                        ttv.showError(true);
                        valido = false;
                        valida = false;
                        break;
                    }
                }
            }
        }

        // Same as the phone flag: this adds a message without making valido false.
        if (val_email.equals("1")) {
            mensajes.add("Presenta un Email incorrecto");
            valida = false;
        }

        if (valida)
            ttv.showError(false);

        // Server configuration rows with requerido='1' for Prospectos can make today's activity
        // details mandatory. Their Campo value is "O" followed by the activity type id.
        ConfiguracionAplicacion configuracionAplicacion = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='1'");
        for (int x = 0; x < configuracionAplicacion.rowCount(); x++) {
            configuracionAplicacion.moveTo(x);
            String campo = configuracionAplicacion.getValue("Campo");
            for (int i = 0; i < listaActividadDetalleHoy.size(); i++) {
                // Index i is used both in the list and as the i-th child view, so the rows of
                // actividadHoyList must be in the same order as listaActividadDetalleHoy.
                if (campo.equals("O" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle()) &&
                        ((CheckBox) actividadHoyList.getChildAt(i).findViewById(R.id.chkActividadDetalle)).isChecked()) {

                    // For a checked demonstration activity, an auto demo must be chosen.
                    if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList", "Demostracion"))) {
                        if (((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoDemo)).getSelectedItemPosition() != 0) {
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvAutoDemo)).showError(false);
                        } else {
                            mensajes.add("Ingrese Auto Demo");
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvAutoDemo)).showError(true);
                            valido = false;
                        }

                    } else if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList", "valuacion"))) {
                        if (((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerMarcaValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerModeloValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerVersionValuacion)).getSelectedItemPosition() != 0) {
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvValuacion)).showError(false);
                        } else {
                            mensajes.add("Ingrese Datos de Auto a Valuar");
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvValuacion)).showError(true);
                            valido = false;
                        }
                    }
                }
            }
        }

        // The dialog appears only when valido is false, so messages added by the caller-flag
        // checks alone are never shown.
        if (!valido) {
            ValidationAdapter validationAdapter = new ValidationAdapter(this, android.R.layout.simple_list_item_1, mensajes);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this)
                            .setTitle("Alta de Prospectos")
                            .setAdapter(validationAdapter, null);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        // True only when no check set valido to false. The caller decides what to do next, since
        // no data is saved here.
        return valido;
    }

}
