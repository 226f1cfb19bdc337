/*
 * A dialog that cannot be cancelled. It shows one of several notification layouts, chosen by a
 * type code, and reports the user's button choice to the host activity through a single callback.
 * The caller sets the type code, message and title with setters before the dialog is created.
 * onCreateDialog inflates the layout, and inicializar picks the button labels and the visible
 * sections from the code. For code "31" it asks a remote XML service for the list of valuers,
 * fills a spinner and stores two checklist flags in the "Checks" preferences. Either button runs
 * onClick, which records respuesta, aceptar, correo or idEjecutivo before calling
 * onDialogPositiveClick, and the host then reads those results through the getters.
 */
package com.caldedex.mobile.valuacion.notification;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SameReturnValue", "unused"})
public class NotificationListDialog
        extends DialogFragment implements View.OnClickListener {
    private final String TAG = "NotificationListDialog";
    @SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
    SharedPreferences.Editor editorChecks;
    // Filled from the first row of the "esvaluador" table and saved under the preference keys
    // "mecanico" and "legal".
    private boolean checkListMecanico = false, checkListLegal = false;
    // Results that the host reads after the callback. Both start false, and code "31" sets
    // neither, so they keep their previous values there.
    private boolean respuesta, aceptar;
    private TextInputLayout til;
    private EditText etxtCorreo;
    private List<String> valMensaje;
    // Assigned only when Aceptar is pressed for code "00". For every other case it keeps its
    // previous value, which starts as false.
    private boolean isValid;
    // typeValuacion starts empty so that the comparison in case "30" still works when no
    // configuration row is found.
    private String typeValuacion = "",
            correo,
            mensaje,
            nombreCompleto,
            typeNotification,
            titulo,
            nombreBntAceptar,
            nombreBntRechazo,
            idEjecutivo;
    private DatosDeSesion sesion;
    // Stays null until the service response arrives. Its order matches the spinner entries that
    // cargarValuadores builds, so a spinner position indexes this list directly.
    private List<Valuador> listaValuadores;
    @SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
    private Spinner spValuador;
    // Set in onAttach from the host context, or replaced through setmListener.
    DialogListener mListener;

    // The same method is called for both buttons, so the host has to tell them apart with
    // isAceptar and isRespuesta.
    public interface DialogListener {
        void onDialogPositiveClick(NotificationListDialog dialog);
    }

    public NotificationListDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    @Override
    public void onClick(View v) {
        // Only the button's id separates accepting from rejecting. The type code then decides
        // which result fields are filled.
        if (v.getId() == R.id.bntAceptar) {
            switch (typeNotification) {
                // Code "00" captures the email typed in etxtCorreo and records whether it matched
                // the email pattern.
                case "00":
                    aceptar = true;
                    correo = etxtCorreo.getText().toString();
                    isValid = isValidEmail(correo);
                    break;
                case "33":
                    aceptar = true;
                    break;
                case "34":
                case "30":
                    respuesta = true;
                    aceptar = true;
                    break;
                case "31":
                    // Spinner position maps straight to listaValuadores because cargarValuadores
                    // builds the adapter names in the same order; skipped while the list is not
                    // loaded or is empty.
                    if (listaValuadores != null && !listaValuadores.isEmpty()) {
                        idEjecutivo = listaValuadores.get(spValuador.getSelectedItemPosition()).getIdEjecutivo();
                    }
                    break;
                // Any code not listed here, including "NA", is treated like "30": accepted with a
                // positive answer.
                default:
                    respuesta = true;
                    aceptar = true;
                    break;
            }
        } else if (v.getId() == R.id.bntNegar) {
            // Rejecting clears both flags no matter which type code is set.
            respuesta = false;
            aceptar = false;
        }
        // This runs after either button. The host callback that follows is reached on every click,
        // and nothing in this class dismisses the dialog, so closing it is left to the host.
        if (isValid) {
            til.setError(null);
        } else {
            til.setError("Ingrese un correo en formato valido");
            til.setBackgroundResource(R.drawable.borderinicial);
        }
        // Send the event to the host activity
        mListener.onDialogPositiveClick(NotificationListDialog.this);
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Context context) {
        // The host context becomes the listener. A host that does not implement DialogListener
        // fails here, before any dialog is built.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated without a parent because the AlertDialog supplies its own
        // container.
        View view = inflater.inflate(R.layout.dialogo_notification, null);
        inicializar(view);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Cancellation is turned off on both the fragment and the dialog, so the back key and
        // outside taps do nothing and the two buttons are the only way to respond.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // Wires the views to the type code. typeNotification must be set beforehand, because switching
    // on a null String throws NullPointerException.
    private void inicializar(View v) {
        // The host must be a CALDEDEXCommonActivity; any other context throws ClassCastException
        // here.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        SharedPreferences preferences = getContext().getSharedPreferences("Checks", Context.MODE_PRIVATE);
        // This configuration value only matters for code "30". A value of "2" turns the request
        // into an auction and relabels it.
        Configuracion variable = ((CALDEDEXCommonActivity) getContext()).getConfiguracion("Proceso='SeekOpMobile' AND Variable='ValuacionAsignacionManual'");
        if (variable != null && !variable.isEmpty()) {
            typeValuacion = variable.getValue("Valor");
        }
        editorChecks = preferences.edit();
        spValuador = v.findViewById(R.id.spValuador);
        til = v.findViewById(R.id.text_input_layout);
        Button bntAceptar = v.findViewById(R.id.bntAceptar);
        Button bntNegar = v.findViewById(R.id.bntNegar);
        TextView txtTitulo = v.findViewById(R.id.txtvTitulo);
        TextView txtMensaje = v.findViewById(R.id.txtvMensaje);
        LinearLayout linearNotification30 = v.findViewById(R.id.notificacion30),
                linearNotification31 = v.findViewById(R.id.notificacion31),
                linearNotification00 = v.findViewById(R.id.notificacion00);
        etxtCorreo = v.findViewById(R.id.etxtCorreo);
        DisplayMetrics displayMetrics;
        // Codes not handled here leave the layout's default visibility in place and the button
        // labels null.
        switch (typeNotification) {
            case "NA":
            case "33":
                nombreBntAceptar = "Aceptar";
                linearNotification30.setVisibility(View.VISIBLE);
                linearNotification31.setVisibility(View.GONE);
                break;
            case "00":
                nombreBntRechazo = "Cancelar";
                nombreBntAceptar = "Aceptar";
                linearNotification30.setVisibility(View.VISIBLE);
                linearNotification31.setVisibility(View.GONE);
                linearNotification00.setVisibility(View.VISIBLE);
                txtTitulo.setVisibility(View.GONE);
                bntNegar.setVisibility(View.VISIBLE);
                displayMetrics = getResources().getDisplayMetrics();
                // getTextSize returns pixels, so dividing by density gives the size in dp, and
                // setTextSize reads its argument as sp. For example, 28 px at density 2.0 becomes
                // 14, then 15 sp, one step larger.
                txtMensaje.setTextSize((txtMensaje.getTextSize() / displayMetrics.density) + 1);
                break;
            case "34":
                nombreBntAceptar = "Iniciar Toma";
                nombreBntRechazo = "Programar";
                linearNotification30.setVisibility(View.VISIBLE);
                linearNotification31.setVisibility(View.GONE);
                bntNegar.setVisibility(View.VISIBLE);
                break;
            case "30":
                nombreBntRechazo = "No Disponible";
                nombreBntAceptar = "Voy En Camino";
                titulo = "Solicitud de valuación";
                linearNotification30.setVisibility(View.VISIBLE);
                linearNotification31.setVisibility(View.GONE);
                bntNegar.setVisibility(View.VISIBLE);
                if (!typeValuacion.isEmpty() && typeValuacion.equals("2")) {
                    nombreBntRechazo = "Cerrar";
                    titulo = "Subasta de valuación";
                }
                break;
            case "31":
                // The request is asynchronous, so the spinner stays empty until cargarValuadores
                // runs on the response.
                requestValuador();
                mensaje = "";
                nombreBntRechazo = "";
                nombreBntAceptar = "Reasignar";
                titulo = "¿A quién se le va a asignar el prospecto?";
                txtTitulo.setBackgroundColor(getResources().getColor(R.color.tittleBackgroundDefault));
                txtTitulo.setTextColor(getResources().getColor(R.color.white));
                linearNotification30.setVisibility(View.GONE);
                linearNotification31.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the row while hiding it.
                bntNegar.setVisibility(View.INVISIBLE);
                break;
        }
        // mensaje and titulo come from the setters unless the case above replaced them.
        txtMensaje.setText(mensaje);
        bntNegar.setText(nombreBntRechazo);
        bntAceptar.setText(nombreBntAceptar);
        txtTitulo.setText(titulo);
        bntAceptar.setOnClickListener(this);
        bntNegar.setOnClickListener(this);
    }

    /**
     * METODO PARA EL SERVICIO QUE OBTIENE LA LISTA DE LOS VALUADORES
     */
    private void requestValuador() {
        // The activity is captured here so the response handler can dismiss the progress dialog.
        final CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) getContext();
        XMLService xml = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entradas = new ArrayList<>();
        // The same row of four session values is sent as the parameters for both tables.
        entradas.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue(("HabilitarSeminuevos"))));
        entradas.add(new XmlRow.Entry("IdDistribuidor", sesion.getValue(("IdDistribuidor"))));
        entradas.add(new XmlRow.Entry("IdUsuario", sesion.getValue(("IdUsuario"))));
        entradas.add(new XmlRow.Entry("IdPerfil", sesion.getValue(("IdPerfil"))));
        row.setEntry(entradas);
        // Two tables are requested in one call. The response is split back into them by table
        // name.
        xml.initTable("ObtieneValuadores", row);
        xml.initTable("esvaluador", row);
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject objectResponse) {
                // The progress dialog is closed first so it never stays on screen when the
                // fragment has detached and the handler returns early.
                activity.dismissProgressDialog();
                if (getContext() == null) {
                    return;
                }
                // Tables are handled in whatever order they arrive. A name other than the two
                // requested ones is ignored.
                if (objectResponse.getTables().size() > 0) {
                    for (int i = 0; i < objectResponse.getTables().size(); i++) {
                        switch (objectResponse.getTables().get(i).getName()) {
                            case "ObtieneValuadores":
                                cargarValuadores(objectResponse.getTables().get(i));
                                break;
                            case "esvaluador":
                                if (objectResponse.getTables().get(i).getRows().size() > 0) {
                                    // Entry 0 of the first row is the mechanical flag and entry 1
                                    // the legal flag. Only the exact string "1" counts as true,
                                    // and a null value gives false.
                                    checkListMecanico = objectResponse.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && objectResponse.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                    checkListLegal = objectResponse.getTables().get(i).getRows().get(0).getEntry().get(1).getValue() != null && objectResponse.getTables().get(i).getRows().get(0).getEntry().get(1).getValue().equals("1");
                                    editorChecks.putBoolean("mecanico", checkListMecanico);
                                    editorChecks.putBoolean("legal", checkListLegal);
                                    // apply writes asynchronously, so other readers see the values
                                    // in memory at once, while the disk write finishes later.
                                    editorChecks.apply();
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // The failure alert offers a retry, and onConnectionReady simply rebuilds and
                // resends the whole request.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestValuador();
                    }
                });
                alert.generate(getContext());
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando campos iniciales, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML VALUADORES -->");
        Log.i(TAG, xml.getXml());
    }

    private void cargarValuadores(XmlObject.XmlTable aux) {
        // A fresh list is built on each response, replacing any earlier one.
        listaValuadores = new ArrayList<>();
        if (null != aux) {
            ArrayList<XmlRow> rows = aux.getRows();
            for (int i = 0; i < rows.size(); i++) {
                // Row 0 is skipped and only the rows after it become valuers. For example, 4 rows
                // give 3 entries.
                if (i != 0) {
                    Valuador val = new Valuador(rows.get(i).getEntry().get(0).getValue(), rows.get(i).getEntry().get(1).getValue());
                    listaValuadores.add(val);
                }
            }
            if (!listaValuadores.isEmpty()) {//verificamos que tengas elementos!!!!
                String[] nombresVal = new String[listaValuadores.size()];
                for (int i = 0; i < listaValuadores.size(); i++) {
                    nombresVal[i] = listaValuadores.get(i).getNombre();
                }
                // With a single valuer its id is stored right away, so idEjecutivo is set even
                // before the user touches the spinner.
                if (listaValuadores.size() == 1) {
                    idEjecutivo = listaValuadores.get(0).getIdEjecutivo();
                }
                spValuador.setAdapter(inicializarAdapters(getContext(), nombresVal));
            } else {
                // With no valuers the spinner keeps no adapter, and onClick for code "31" then
                // leaves idEjecutivo unchanged.
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public ArrayAdapter inicializarAdapters(Context e, final String[] aux) {
        return new ArrayAdapter<String>(e, R.layout.adapterglobal, aux) {
            // A new row view is inflated on every call and convertView is ignored. Each cell shows
            // the name at the same index in aux.
            public View getView(int position, View convertView, ViewGroup parent) {
                //Obtenemos nuestro layout de la celda como se muestra en el Spinner seleccionado
                View listItem = getActivity().getLayoutInflater().inflate(R.layout.adapterglobal, parent, false);

                //Obtenemos el titulo de la celda y cambiamos el valor por el value correspondiente al indice position
                TextView texto = listItem.findViewById(R.id.view24);
                texto.setText(aux[position]);

                //retornamos el view de la celda personalizada
                return listItem;
            }

            // The drop-down entries reuse the same single-text layout as the closed spinner.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //obtenemos nuestro layout
                return getView(position, convertView, parent);
            }
        };
    }

    // A null value gives false. Otherwise the whole text must match the email address pattern, not
    // just a part of it.
    private boolean isValidEmail(CharSequence target) {
        return target != null && PatternsCompat.AUTOLINK_EMAIL_ADDRESS.matcher(target).matches();
    }

    //getters setter
    public DialogListener getmListener() {
        return mListener;
    }

    public void setmListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    public String getNombreCompleto() {
        return this.nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    // Must be called before the dialog is shown, because inicializar and onClick both switch on
    // this value.
    public void setTypeNotification(String typeNotification) {
        this.typeNotification = typeNotification;
    }

    public boolean isRespuesta() {
        return respuesta;
    }

    public boolean isAceptar() {
        return aceptar;
    }

    // Null until code "31" picks a valuer, either because exactly one was returned or through the
    // spinner on Aceptar.
    public String getIdEjecutivo() {
        return idEjecutivo;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    // Set only when Aceptar is pressed for code "00". Check isValid before using it.
    public String getCorreo() {
        return correo;
    }

    // Only stored and returned here; nothing in this class reads it.
    public List<String> getValMensaje() {
        return valMensaje;
    }

    public void setValMensaje(List<String> valMensaje) {
        this.valMensaje = valMensaje;
    }

    public boolean isValid() {
        return isValid;
    }
}
