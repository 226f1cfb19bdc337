/*
 * Shows the details of an auction prospect in a dialog and, for status "1", lets the user assign
 * it. The constructor copies the prospect's values into fragment arguments. onCreateDialog reads
 * them back, chooses the buttons by status, inflates the detail layout, looks up the views and
 * fills them. Assigning sends an AsignarVencidoSubasta write through XMLService with the prospect
 * id and the session's user id. A progress dialog and a toast follow the reply, and a failed
 * request offers a retry that sends it again. The host must implement DialogListener and be a
 * CALDEDEXCommonActivity.
 */
package com.caldedex.mobile.subasta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.subasta.modelo.ProspectoSubasta;

import java.util.ArrayList;

public class ReasignacionDialog extends DialogFragment {
    /**
     * Host activity, assigned in onAttach and notified after Assign is pressed.
     */
    DialogListener mListener;
    String idEjecutivo;
    private LinearLayout contenedorEjecutivoAsignado;
    private LinearLayout contenedorFechaAsignacion;
    private LinearLayout contenedorFechaConfirmacion;
    private LinearLayout contenedorFechaFinSubasta;
    private LinearLayout contenedorFechaInicioSubasta;
    private TextView tvNombreSubasta;
    private TextView tvAutoSubasta;
    private TextView tvObservacionesSubasta;
    private TextView tvEjecutivoAsignado;
    private TextView tvFechaAsignacion;
    private TextView tvFechaInicioSubasta;
    private TextView tvFechaFinSubasta;
    private TextView tvFechaConfirmacion;
    /**
     * These strings are filled from the arguments in onCreateDialog, and cargarCampos writes them
     * into the views.
     */
    String nombreSubasta;
    String autoSubasta;
    String observacionesSubasta;
    String ejecutivoAsignado;
    String fechaAsignacion;
    String fechaInicioSubasta;
    String fechaFinSubasta;
    String idProspecto;
    String fechaConfirmacion;
    /**
     * Only "0" and "1" are handled: "0" gives a read-only dialog, and "1" gives one that can
     * assign.
     */
    String status;
    /**
     * Taken from the host in onCreateDialog; it supplies IdUsuario to the assignment request.
     */
    DatosDeSesion sesion;

    /**
     * All display values are copied from the prospect into the arguments at construction, so later
     * changes to that prospect object do not reach the dialog.
     */
    public ReasignacionDialog(ProspectoSubasta prospecto) {
        Bundle args = new Bundle();
        args.putString("nombreSubasta", prospecto.getProspecto());
        args.putString("autoSubasta", prospecto.getAutoInteres());
        args.putString("observacionesSubasta", prospecto.getObservaciones());
        args.putString("ejecutivoAsignado", prospecto.getEjecutivoAsignado());
        args.putString("fechaAsignacion", prospecto.getFechaAsignacion());
        args.putString("fechaInicioSubasta", prospecto.getFechaInicioSubasta());
        args.putString("fechaFinSubasta", prospecto.getFechaFinSubasta());
        args.putString("idProspecto", prospecto.getIdProspecto());
        args.putString("fechaConfirmacion", prospecto.getFechaConfirmacion());
        args.putString("status", prospecto.getStatus());
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the dialog; the values come back from the arguments.
     */
    public ReasignacionDialog() {
    }

    //Recuperamos el listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DialogListener fails here, and the exception is
            // rethrown with a message that names the host.
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    //Cuadro de diálogo
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are the ones the one-argument constructor stored; reading them here lets a
        // re-created dialog show the same values.
        Bundle args = getArguments();
        nombreSubasta = args.getString("nombreSubasta");
        autoSubasta = args.getString("autoSubasta");
        observacionesSubasta = args.getString("observacionesSubasta");
        ejecutivoAsignado = args.getString("ejecutivoAsignado");
        fechaAsignacion = args.getString("fechaAsignacion");
        fechaInicioSubasta = args.getString("fechaInicioSubasta");
        fechaFinSubasta = args.getString("fechaFinSubasta");
        idProspecto = args.getString("idProspecto");
        fechaConfirmacion = args.getString("fechaConfirmacion");
        status = args.getString("status");
        // Casting to CALDEDEXCommonActivity makes that class a requirement for the host; the
        // session is needed later by requestAsiganacio.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Obtenemos el LayoutInflater se encarga de instanciar el layout del dialogo
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vista = inflater.inflate(R.layout.detalles_subasta, null);

        TextView auto = vista.findViewById(R.id.tvAutoInteres);
        // Inside this method, this local shadows the field of the same name, which still holds the
        // argument string used by cargarCampos.
        TextView autoSubasta = vista.findViewById(R.id.tvAutoSubasta);

        // Both handled statuses hide the two auto-of-interest views. "0" adds only an Accept
        // button, which closes the dialog. "1" adds Cancel and Assign. Any other value attaches no
        // view or buttons here.
        switch (status) {
            case "0":
                auto.setVisibility(View.GONE);
                autoSubasta.setVisibility(View.GONE);
                builder.setView(vista)
                        // Agregamos los botones
                        .setPositiveButton(R.string.aceptar, (dialog1, id) -> ReasignacionDialog.this.getDialog().cancel());
                break;
            case "1":
                auto.setVisibility(View.GONE);
                autoSubasta.setVisibility(View.GONE);
                builder.setView(vista)
                        // Agregamos los botones
                        .setNegativeButton(R.string.cancelar, (dialog1, id) -> ReasignacionDialog.this.getDialog().cancel())
                        .setPositiveButton(R.string.asignar, (dialog12, id) -> {
                            // The listener is called once requestAsiganacio returns, without
                            // waiting for any of the request callbacks.
                            requestAsiganacio(getContext());
                            mListener.onDialogPositiveClick(ReasignacionDialog.this);
                        });
        }
        // Must run before cargarCampos, which writes into the views looked up here.
        inicializarCampos(vista);
        cargarCampos();
        return builder.create();
    }

    private void inicializarCampos(View view) {
        tvNombreSubasta = view.findViewById(R.id.tvNombreSubasta);
        tvAutoSubasta = view.findViewById(R.id.tvAutoSubasta);
        tvObservacionesSubasta = view.findViewById(R.id.tvObservacionesSubasta);
        tvEjecutivoAsignado = view.findViewById(R.id.tvEjecutivoAsignado);
        tvFechaAsignacion = view.findViewById(R.id.tvFechaAsignacion);
        tvFechaConfirmacion = view.findViewById(R.id.tvFechaConfirmacion);
        tvFechaInicioSubasta = view.findViewById(R.id.tvFechaInicioSubasta);
        tvFechaFinSubasta = view.findViewById(R.id.tvFechaFinSubasta);
        contenedorFechaInicioSubasta = view.findViewById(R.id.contenedorFechaInicioSubasta);
        contenedorFechaAsignacion = view.findViewById(R.id.contenedorFechaAsignacion);
        contenedorFechaFinSubasta = view.findViewById(R.id.contenedorFechaFinSubasta);
        contenedorFechaConfirmacion = view.findViewById(R.id.contenedorFechaConfirmacion);
        contenedorEjecutivoAsignado = view.findViewById(R.id.contenedorEjecutivoAsignado);
    }

    public void cargarCampos() {

        tvNombreSubasta.setText(nombreSubasta);
        tvAutoSubasta.setText(autoSubasta);
        tvObservacionesSubasta.setText(observacionesSubasta);
        tvEjecutivoAsignado.setText(ejecutivoAsignado);
        tvFechaAsignacion.setText(fechaAsignacion);
        tvFechaInicioSubasta.setText(fechaInicioSubasta);
        tvFechaFinSubasta.setText(fechaFinSubasta);
        tvFechaConfirmacion.setText(fechaConfirmacion);

        // Containers not named in a case keep the visibility the layout gives them; "1" shows both
        // the start and end containers, while "0" shows only the start.
        switch (status) {
            case "0":
                contenedorFechaInicioSubasta.setVisibility(View.VISIBLE);
                break;
            case "1":
                contenedorFechaInicioSubasta.setVisibility(View.VISIBLE);
                contenedorFechaFinSubasta.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Sends an AsignarVencidoSubasta write with the prospect id and the session user id. The
     * context must be a CALDEDEXCommonActivity, because it is cast here and again in the success
     * callback.
     */
    public void requestAsiganacio(Context context) {
        // The cast requires a CALDEDEXCommonActivity context, which provides the XML service and
        // the progress dialog.
        CALDEDEXCommonActivity act = (CALDEDEXCommonActivity) context;
        XMLService mXmlHandler = act.initXMLService(act, "write.xml", true);

        XmlRow writeReq = new XmlRow();
        ArrayList<XmlRow.Entry> entrys = new ArrayList<>();

        entrys.add(new XmlRow.Entry("IdProspecto", idProspecto));
        // The user id is read from the session loaded in onCreateDialog, so this method depends on
        // that step having run.
        entrys.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

        writeReq.setEntry(entrys);

        // The table name tells the write request which operation to run, with the two entries
        // above as its row.
        mXmlHandler.initTable("AsignarVencidoSubasta", writeReq);

        mXmlHandler.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onFailedRequest(String errors) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errors);
                // Retry calls this method again with the same context, which builds and sends a
                // new request and shows a new progress dialog.
                failedAlert.setFailedAlertListener(() -> requestAsiganacio(context));
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // A toast appears only when the overall state is "0" and at least one table came
                // back. The first table's state "0" means assigned and "1" means not assigned, and
                // any other state shows nothing.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    XmlObject.XmlTable table = xmlObject.getTables().get(0);
                    switch (table.getStatus().getState()) {
                        case "0":
                            Toast.makeText(context, "El prospecto se asigno correctamente", Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            Toast.makeText(context, "El prospecto no se pudo asignar", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
            }
        });
        // Shown before execute so it is already up when the callback that dismisses it runs.
        act.initProgressDialog("Asignando Prospecto, espere un momento...");
        mXmlHandler.execute();
        System.out.println("<-- XML Asignando Prospecto -->");
        System.out.println(mXmlHandler.getXml());
    }

    /**
     * Implemented by the host activity, which receives the dialog after an Assign click.
     */
    public interface DialogListener {
        void onDialogPositiveClick(ReasignacionDialog dialog);
    }
}
