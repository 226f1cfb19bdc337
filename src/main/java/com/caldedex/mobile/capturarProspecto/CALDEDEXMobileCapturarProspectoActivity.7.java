package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Telefono;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {
    private final String TAG;

    private DatosDeSesion sesion;
    private int etColor;
    private CheckBox chkNoEmail;
    private List<Correo> listaCorreos;

    // Minimum phone length depends on the session's country; 0 means no minimum.
    private int longitudMinimaTelefono() {
        return sesion.getValue("IdPais").equalsIgnoreCase("MX") ? 8 : sesion.getValue("IdPais").equalsIgnoreCase("CO") ? 9 : sesion.getValue("IdPais").equalsIgnoreCase("AR") ? 10 : 0;
    }

    @Override
    public void telefonoFocusChange(final Telefono telefonoModel, final EditText telefono, final Spinner spinnerTipoTelefono, final boolean mostrarAviso) {
        if (mostrarAviso) {
            XMLService xmlValidarCorreo = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this, "read.xml", true);
            xmlValidarCorreo.initTable("ValidarTelefono", new XmlTableFilter("Telefono", telefono.getText().toString())
                    , new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos"))
                    , new XmlTableFilter("IdPais", sesion.getValue("IdPais")));
            xmlValidarCorreo.setExecuteListener(new SICOProcessRequest() {
                public void onSuccessfulRequest(XmlObject response) {
                    dismissProgressDialog();
                    if (response.getTables().size() > 0) {
                        // The server's first row carries status in entry 0, message in entry 1
                        // and, for phones, a phone-type index in entry 2; a null row falls back to
                        // status "0" and an empty message.
                        String status = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0");
                        String msg = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "");
                        String tipoTelefono = "";
                        if (response.getTables().get(0).getRows().get(0) != null) {
                            tipoTelefono = response.getTables().get(0).getRows().get(0).getEntry().get(2).getValue();
                        }
                        int longitudMinima = longitudMinimaTelefono();
                        // Server status "1" takes precedence over the local length check, so its
                        // message is the one the user sees.
                        if (status.equals("1")){
                            int colErr = getResources().getColor(R.color.err);
                            telefono.setTextColor(colErr);
                            telefonoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        } else if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinima) {
                            int colErr = getResources().getColor(R.color.err);
                            telefono.setTextColor(colErr);
                            telefonoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this,"El Teléfono debe tener como mínimo "+longitudMinima+" dígitos",Toast.LENGTH_SHORT).show();
                        } else {
                            // The server's phone type is applied only when the spinner is not
                            // already at position 2, so that selection is kept; the value must
                            // parse as an int and be a valid spinner position.
                            if (tipoTelefono != null && !tipoTelefono.isEmpty() && spinnerTipoTelefono.getSelectedItemPosition() != 2) {
                                spinnerTipoTelefono.setSelection(Integer.parseInt(tipoTelefono));
                            }
                            int color = getResources().getColor(R.color.required);
                            telefono.setTextColor(etColor);
                            telefonoModel.setError(false);
                        }
                    }
                }

                public void onSuccessfulRequest() {
                }

                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        public void onConnectionReady() {
                            // Once the connection returns, the same validation is re-run with the
                            // same arguments, so a failed request can repeat any number of times.
                            telefonoFocusChange(telefonoModel, telefono, spinnerTipoTelefono, mostrarAviso);
                        }
                    });
                    alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
                }
            });
            // The progress dialog is shown before the request starts; only the success path
            // dismisses it.
            initProgressDialog("Validando datos, espere un momento...");
            xmlValidarCorreo.execute();
            Log.i(TAG, "<-- XML VALIDAR TELEFONO -->");
            Log.i(TAG, xmlValidarCorreo.getXml());
        } else {
            // Without the server round-trip only the length rule applies, with the same
            // empty-is-valid rule as the server path.
            int longitudMinima = longitudMinimaTelefono();
            if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinima) {
                int colErr = getResources().getColor(R.color.err);
                telefono.setTextColor(colErr);
                telefonoModel.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                telefono.setTextColor(etColor);
                telefonoModel.setError(false);
            }
        }
    }

    @Override
    public void correoFocusChange(final Correo correoModel, final EditText correo, final boolean mostrarAviso) {
        if (mostrarAviso) {
            XMLService xmlValidarCorreo = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this, "read.xml", true);
            xmlValidarCorreo.initTable("ValidarCorreo", new XmlTableFilter("Email", correo.getText().toString()));
            xmlValidarCorreo.setExecuteListener(new SICOProcessRequest() {
                public void onSuccessfulRequest(XmlObject response) {
                    dismissProgressDialog();
                    // When the no-email box is checked, the server reply is ignored and the
                    // field's colour and error flag are left unchanged.
                    if (response.getTables().size() > 0 && !chkNoEmail.isChecked()) {
                        String status = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0");
                        String msg = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "");
                        // Status "1" from the server marks the address as an error regardless of
                        // its format.
                        if (status.equals("1")) {
                            int colErr = getResources().getColor(R.color.err);
                            correo.setTextColor(colErr);
                            correoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else if (!correo.getText().toString().isEmpty() && !isValidEmail(correo.getText())) {
                            int colErr = getResources().getColor(R.color.err);
                            correo.setTextColor(colErr);
                            correoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, "Formato de Email inválido", Toast.LENGTH_SHORT).show();
                        } else {
                            int color = getResources().getColor(R.color.required);
                            correo.setTextColor(etColor);
                            correoModel.setError(false);
                        }
                    }
                }

                public void onSuccessfulRequest() {
                }

                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        public void onConnectionReady() {
                            // Retries with the same arguments once the connection is ready, as the
                            // phone check does.
                            correoFocusChange(correoModel, correo, mostrarAviso);
                        }
                    });
                    alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
                }
            });
            initProgressDialog("Validando datos, espere un momento...");
            xmlValidarCorreo.execute();
            Log.i(TAG, "<-- XML VALIDAR CORREO -->");
            Log.i(TAG, xmlValidarCorreo.getXml());
        } else {
            // Offline path: an empty address counts as valid; only a non-empty, malformed one is
            // flagged.
            if (!correo.getText().toString().isEmpty() && !isValidEmail(correo.getText())) {
                int colErr = getResources().getColor(R.color.err);
                correo.setTextColor(colErr);
                correoModel.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                correo.setTextColor(etColor);
                correoModel.setError(false);
            }
        }
    }

    @Override
    public void updateCorreo(int position) {
        refrescarCorreos();

        // Only the first two entries are compared; a shared TipoPos between them shows the
        // duplicate-type error, and a single entry leaves the error view as it was.
        if (listaCorreos != null && !listaCorreos.isEmpty()) {
            if (listaCorreos.size() > 1) {
                if (listaCorreos.get(0).getTipoPos().equals(listaCorreos.get(1).getTipoPos())) {
                    getTextView(R.id.tvErrorCorreos).setVisibility(View.VISIBLE);
                } else {
                    getTextView(R.id.tvErrorCorreos).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rejects null and any address starting with '@' or '.', then defers to the platform email
     * pattern.
     */
    private boolean isValidEmail(CharSequence target) {
        // charAt(0) requires a non-empty value; both callers check for empty text first.
        if ((target == null) || (("" + target.charAt(0)).matches("[@.]+"))){
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
