/*
 * Shows a dialog that lets the user either reassign a valuation to another appraiser or cancel it,
 * and then tells the host activity the outcome. onCreateDialog builds and shows the dialog, then
 * calls requestValuador, whose single server request fills the appraiser spinner and sets perfil.
 * The reassign and cancel buttons each send one write request through the host's XMLService. A
 * successful reply with tables goes to mensajeRespuesta, whose Aceptar button calls the host
 * listener and dismisses the fragment. The host must be a CALDEDEXCommonActivity that implements
 * DialogListener, and setValuacion must be called before either button sends a request.
 */
package com.caldedex.mobile.valuacion.notification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;

import java.util.ArrayList;
import java.util.List;

public class ReasignacionDialog extends DialogFragment {
    private static final String TAG = "ReasignacionDialog";
    //Controles
    private Spinner spValuador;

    //Clases XML
    private DatosDeSesion sesion;

    //Local
    private Legal valuacion;
    /**
     * Sent as IdValuador. It is set from the spinner when reassign is pressed, or preset when
     * exactly one appraiser comes back.
     */
    private String idEjecutivo;
    /**
     * Spinner position p maps to index p-1 here, because position 0 is the "(SELECCIONAR)"
     * placeholder. The list stays null until the ObtieneValuadores table arrives.
     */
    private List<Valuador> listaValuadores;
    /**
     * Sent as PerfilChecklist when cancelling. It stays null if cancel is pressed before the
     * Perfiles reply has arrived.
     */
    private String perfil;
    /**
     * When true, the close button also calls the listener before dismissing, so the host hears
     * back even if nothing was reassigned or cancelled.
     */
    private boolean isNotificacion = false;

    public void setValuacion(Legal valuacion) {
        this.valuacion = valuacion;
    }

    public Legal getValuacion() {
        return valuacion;
    }

    private DialogListener mListener;

    public interface DialogListener {
        void onDialogPositiveClick(ReasignacionDialog dialog);
    }


    /**
     * The cast fails at attach time, before any dialog is built, when the host does not implement
     * DialogListener; it is rethrown with a message naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ReasignacionDialog");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_valuacion_reasignacion, null);

        inicializar(v);

        builder.setNeutralButton(R.string.cerrar, null);
        builder.setNegativeButton(R.string.cancelar_valuacion, null);
        builder.setPositiveButton(R.string.reasignar, null);
        builder.setView(v);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // show() has to run before getButton, which returns the buttons only once the dialog is
        // showing. Setting click listeners on those buttons directly replaces AlertDialog's
        // automatic dismiss, so the dialog stays open while a request runs or when no appraiser is
        // chosen.
        dialog.show();

        Button btnReasignar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnCancelar = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnSalir = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnReasignar.setTextColor(getContext().getResources().getColor(R.color.notErr));
        btnCancelar.setTextColor(getContext().getResources().getColor(R.color.err));
        btnSalir.setTextColor(getContext().getResources().getColor(R.color.not_required));

        btnReasignar.setOnClickListener(view -> {
            // Position 0 is the placeholder, so choosing position 2, for example, picks
            // listaValuadores.get(1).
            if (spValuador.getSelectedItemPosition() > 0) {
                idEjecutivo = listaValuadores.get(spValuador.getSelectedItemPosition() - 1).getIdEjecutivo();
                resignarValuacion();
            } else
                Toast.makeText(getContext(), "Seleccione un ejecutivo", Toast.LENGTH_SHORT).show();
        });

        btnCancelar.setOnClickListener(view -> cancelarValuacion());

        btnSalir.setOnClickListener(view -> {
            if(isNotificacion)mListener.onDialogPositiveClick(this);
            dismiss();
        });

        // This runs after inicializar because the request reads sesion, which inicializar sets.
        requestValuador();
        return dialog;
    }

    /**
     * Sends a ReasignaProspectoValuacion row made of the valuation's ids, the chosen appraiser and
     * the requester. On failure, the alert's retry calls this method again, which rebuilds the
     * whole request.
     */
    private void resignarValuacion() {

        // Every request depends on the host being a CALDEDEXCommonActivity, because it supplies the
        // XML service, the progress dialog and the session data.
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService(
                (CALDEDEXCommonActivity) getContext(),
                "write.xml",
                true);

        XmlRow r = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("IdValuacion", valuacion.getIdValuacion()));
        entry.add(new XmlRow.Entry("IdChecklist", valuacion.getIdChecklist()));
        entry.add(new XmlRow.Entry("IdProspecto", valuacion.getIdProspecto()));
        entry.add(new XmlRow.Entry("IdValuador", idEjecutivo));
        entry.add(new XmlRow.Entry("IdSolicita", valuacion.getIdSolicitado()));

        r.setEntry(entry);

        xmlService.initTable("ReasignaProspectoValuacion", r);

        // Acciones al obtener la respuesta
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject mXml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                // An empty reply only removes the progress dialog, shows no message and leaves the
                // reassign dialog open.
                if (!mXml.getTables().isEmpty()) {
                    mensajeRespuesta(mXml);
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert mCALDEDEXFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                mCALDEDEXFailedAlert.setFailedAlertListener(() -> resignarValuacion());
                mCALDEDEXFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Procesando Solicitud, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Reasignar valuacion -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Declines the valuation through a DeclinaValuacion row with GuardarPropuesta set to
     * "Cancelar". It depends on perfil from the requestValuador reply and on the session values.
     * Failure and retry work the same way as in resignarValuacion.
     */
    private void cancelarValuacion() {

        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService(
                (CALDEDEXCommonActivity) getContext(),
                "write.xml",
                true);

        XmlRow r = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entry.add(new XmlRow.Entry("IdProspecto", valuacion.getIdProspecto()));
        entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("PerfilChecklist", perfil));
        entry.add(new XmlRow.Entry("IdChecklist", valuacion.getIdChecklist()));
        entry.add(new XmlRow.Entry("IdValuacion", valuacion.getIdValuacion()));
        entry.add(new XmlRow.Entry("GuardarPropuesta", "Cancelar"));

        r.setEntry(entry);

        xmlService.initTable("DeclinaValuacion", r);

        // Acciones al obtener la respuesta
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject mXml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (!mXml.getTables().isEmpty()) {
                    mensajeRespuesta(mXml);
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert mCALDEDEXFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                mCALDEDEXFailedAlert.setFailedAlertListener(() -> cancelarValuacion());
                mCALDEDEXFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Procesando Solicitud, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Reasignar valuacion -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * The spinner starts with only the placeholder, so position 0 exists and the reassign check
     * works before the server list arrives.
     */
    private void inicializar(View v) {
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        spValuador = v.findViewById(R.id.spValuador);
        String[] s = {"(SELECCIONAR)"};
        spValuador.setAdapter(inicializarAdapterNew(getContext(), s, "Valuador", true));
    }

    /**
     * Reads the profile and the appraiser list in one request, using the user, the Seminuevos flag
     * and the distributor taken from the session.
     */
    private void requestValuador() {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow r = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("IdDistribuidor", sesion.getValue("IdDistribuidor")));
        r.setEntry(entries);

        // The same row of parameters is sent under two tables, "Perfiles" and "ObtieneValuadores",
        // and the reply is matched back by those same names.
        xmlService.initTable("Perfiles", r);
        xmlService.initTable("ObtieneValuadores", r);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(com.caldedex.mobile.common.xml.XmlObject mXml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (mXml.getTables().size() > 0) {
                    for (int i = 0; i < mXml.getTables().size(); i++) {

                        // Both tables come back in one response and are told apart only by name:
                        // "ObtieneValuadores" carries the appraisers, and "Perfiles" only sets the
                        // profile.
                        switch (mXml.getTables().get(i).getName()) {
                            case "ObtieneValuadores":
                                cargarValuadores(mXml.getTables().get(i));
                                break;
                            case "Perfiles":
                                // A Perfiles table with no rows sets "Servicio", and any row at
                                // all sets "Ventas".
                                perfil = mXml.getTables().get(i).getRows().isEmpty() ? "Servicio" : "Ventas";
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert mCALDEDEXFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                mCALDEDEXFailedAlert.setFailedAlertListener(() -> requestValuador());
                mCALDEDEXFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML VALUADORES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Row 0 of the table is skipped, and each later row builds a Valuador from its first two
     * entries. For example, 4 rows give 3 appraisers and a spinner array of 4 entries, with the
     * placeholder first. A null table leaves an empty list and the spinner unchanged.
     */
    private void cargarValuadores(XmlObject.XmlTable xmlTable) {
        listaValuadores = new ArrayList<>();
        if (xmlTable != null) {
            ArrayList<com.caldedex.mobile.common.xml.XmlRow> rows = xmlTable.getRows();
            for (int i = 0; i < rows.size(); i++) {
                if (i != 0) {
                    Valuador valuador = new Valuador(
                            rows.get(i).getEntry().get(0).getValue(),
                            rows.get(i).getEntry().get(1).getValue()
                    );
                    listaValuadores.add(valuador);
                }
            }

            if (!listaValuadores.isEmpty()) {
                String[] tv = new String[listaValuadores.size() + 1];
                tv[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaValuadores.size() + 1; i++) {
                    tv[i] = listaValuadores.get(i - 1).getNombre();
                }
                // With a single appraiser the id is preset, but the reassign button still requires
                // a position above 0 and overwrites it from the selection.
                if (listaValuadores.size() == 1) idEjecutivo = listaValuadores.get(0).getIdEjecutivo();
                // Swapping in a new adapter resets the spinner, so the selection goes back to the
                // placeholder at position 0.
                spValuador.setAdapter(inicializarAdapterNew(getContext(), tv, "Valuador", true));

            } else
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The closed spinner shows the adapterventas layout with the title and the required mark, and
     * its text is black when required, else the not_required colour. Dropdown rows use
     * adapterglobal with only the text. convertView is ignored, so each call inflates a new view.
     * Positions index straight into aux.
     */
    public ArrayAdapter inicializarAdapterNew(Context context, String[] aux, String titulo, boolean isRequerido) {
        return new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View s = getLayoutInflater().inflate(R.layout.adapterventas, parent, false);
                TextView view24 = s.findViewById(R.id.view24);
                CALDEDEXTextView tvTitulo = s.findViewById(R.id.tvTitulo);

                tvTitulo.setText(titulo);
                tvTitulo.setRequired(isRequerido);
                view24.setTextColor(isRequerido ? getResources().getColor(R.color.black) : getResources().getColor(R.color.not_required));
                view24.setText(aux[position]);

                return s;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View s = getLayoutInflater().inflate(R.layout.adapterglobal, parent, false);
                TextView view24 = s.findViewById(R.id.view24);
                view24.setText(aux[position]);
                return s;
            }
        };
    }

    /**
     * Shows the status message of the first returned table. Aceptar notifies the host first and
     * only then dismisses this fragment and closes the alert.
     */
    private void mensajeRespuesta(XmlObject mXml) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Éxito");
        builder.setMessage(mXml.getTables().get(0).getStatus().getMessage());
        builder.setPositiveButton("Aceptar", (di, i) -> {
            mListener.onDialogPositiveClick(this);
            dismiss();
            di.cancel();
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
    public boolean isNotificacion() {
        return isNotificacion;
    }

    public void setNotificacion(boolean notificacion) {
        isNotificacion = notificacion;
    }

}
