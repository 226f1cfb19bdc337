/*
 * Binds auction prospects (ProspectoSubasta) into list rows and runs the actions started from
 * them. getView fills each row and, depending on the Estatus given to the constructor, shows
 * either a contact button or accept and reject buttons. Reject and accept each send a write.xml
 * request through XMLService and react to the status of the first returned table. A successful
 * accept copies the prospect, fills the copy from the response row and collects its non-blank
 * phones. It then opens the contact screen, places a call, or offers a choice of numbers. Calls go
 * through the shared number field, which verifyPermission and onRequestPermissionsResult also
 * read.
 */
package com.caldedex.mobile.subasta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.ProspectoSubasta;
import com.caldedex.mobile.model.Telefono;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProspectoAdapterSubasta extends ArrayAdapter<ProspectoSubasta> {

    /**
     * Log tag, used only by the reject request to log the XML it sends.
     */
    private String TAG = ProspectoAdapterSubasta.class.getSimpleName();
    private Context contexto;
    private subastaDialog subastaDialog;
    /**
     * List mode set once per adapter: "1" shows the details block and the contact button, and any
     * other value hides both and shows the accept and reject buttons. It must not be null, because
     * getView calls equals on it for every row.
     */
    String Estatus;
    DatosDeSesion sesion;
    /**
     * Overwritten on every getView, so it refers to the buttons container of the row bound most
     * recently, not of any particular prospect.
     */
    LinearLayout linearBtns;
    private CaldedexMobileContactoDialogo caldedexMobileContactoDialogo;
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult, which matches a
     * permission answer against it.
     */
    private static final int MY_PERMISSIONS_CALL = 0;
    String telefonia;
    /**
     * Phone number to dial. The single-phone path, the choice dialog and its item clicks all write
     * it. verifyPermission and onRequestPermissionsResult dial whatever it holds when they run, so
     * a permission answer that arrives later uses the last number stored.
     */
    String number;
    /**
     * Refreshed on every getView from the GlobalActivity flag "Habilitar"/"MultiSeguimiento", so
     * it reflects the flag as of the latest row bind.
     */
    private boolean flutter;
    /**
     * Phones gathered from the latest successful assignment. Each new assignment replaces this
     * list.
     */
    ArrayList<Telefono> arrayList;
    /**
     * Prospect copy built from the latest successful assignment and handed on to the contact
     * screen or to the call activity.
     */
    ProspectoSubasta prospectoSubastadialog;

    /**
     * The resource id goes only to ArrayAdapter. getView always inflates R.layout.adapter_subasta
     * itself.
     */
    public ProspectoAdapterSubasta(@NonNull Context context, int resource, @NonNull List<ProspectoSubasta> objects, String Estatus) {
        super(context, resource, objects);
        contexto = context;
        this.Estatus = Estatus;
        // The constructor needs a CALDEDEXCommonActivity context, since the session is pulled from it
        // here. getView also casts the same context to GlobalActivity, and the assign flow casts
        // it to CaldedexMobileMenuSubasta and CALDEDEXThemeActivity, so the activity has to be all of
        // these.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
    }

    /**
     * Recycles convertView when one is given. The listeners are set again on every bind, so a
     * recycled row always acts on the item at its current position and never on the one it showed
     * before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProspectoSubasta item = getItem(position);
        // Reads the feature flag through a GlobalActivity cast, so the host context must also be a
        // GlobalActivity, or every row bind fails with ClassCastException.
        flutter = ((GlobalActivity) getContext()).procesarBanderas("Habilitar", "MultiSeguimiento");
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_subasta, parent, false);
        }
        if (item != null) {
            ((TextView) convertView.findViewById(R.id.tvNombreSubasta)).setText(item.getNombre());
            ((TextView) convertView.findViewById(R.id.tvAutoSubasta)).setText(item.getAutoInteres().trim());
            ((TextView) convertView.findViewById(R.id.tvObservacionesSubasta)).setText(item.getObservaciones());
            LinearLayout detalles = convertView.findViewById(R.id.detalles);
            ImageView btnAceptarSubasta = convertView.findViewById(R.id.btnAceptarSubasta);
            Button btnSubasta = convertView.findViewById(R.id.btnSubasta);
            Button btnRechazarSubasta = convertView.findViewById(R.id.btnRechazar);
            Button btnAceptarOpenSubasta = convertView.findViewById(R.id.btnAceptar);
            linearBtns = (LinearLayout) convertView.findViewById(R.id.linearBtns);
            // The tint is cleared and then set again so that a recycled row starts from the
            // default title colour.
            ImageView decor = convertView.findViewById(R.id.imageView);
            decor.clearColorFilter();
            decor.setColorFilter(((GlobalActivity) getContext()).getResources().getColor(R.color.tittleBackgroundDefault));
            // Equality with "1" selects the contact mode. Any other status, including an empty
            // one, selects the accept/reject mode.
            if (Estatus.equals("1")) {
                detalles.setVisibility(View.VISIBLE);
                btnSubasta.setText(contexto.getResources().getString(R.string.label_contacto));
            } else {
                detalles.setVisibility(View.GONE);
                btnSubasta.setVisibility(View.GONE);
                linearBtns.setVisibility(View.VISIBLE);
            }
            // Opens the contact screen with the row's prospect under the "Prospecto" extra. This
            // only needs the prospect, with no server round-trip.
            btnSubasta.setOnClickListener(v -> {
                Intent contacto = new Intent(getContext(), CaldedexMobileContactoActivity.class);
                contacto.putExtra("Prospecto", item);
                ((CALDEDEXCommonActivity) getContext()).startActivity(contacto);
            });
            btnRechazarSubasta.setOnClickListener(v -> {
                requestRechazarSubasta(item);
            });
            btnAceptarOpenSubasta.setOnClickListener(v -> {
                requestAsignarSubasta(item);
            });
        }
        return convertView;
    }

    /**
     * Shows a subastaDialog for the prospect under the fragment tag "Subasta" and makes it
     * non-cancelable, so it can only be left through its own buttons. The instance is kept in the
     * subastaDialog field.
     */
    private void mostrarModal(ProspectoSubasta prospecto) {
        subastaDialog = new subastaDialog(prospecto);
        subastaDialog.show(((CALDEDEXCommonActivity) contexto).getSupportFragmentManager(), "Subasta");
        subastaDialog.setCancelable(false);
    }

    /**
     * Same pattern as mostrarModal, for CaldedexMobileContactoDialogo under the tag "Contacto".
     */
    private void mostrarModalContacto(ProspectoSubasta prospecto){
        caldedexMobileContactoDialogo = new CaldedexMobileContactoDialogo(prospecto);
        caldedexMobileContactoDialogo.show(((CALDEDEXCommonActivity) contexto).getSupportFragmentManager(), "Contacto");
        caldedexMobileContactoDialogo.setCancelable(false);
    }

    /**
     * Callback for a subastaDialog confirmation. It receives the dialog, the prospect and a
     * CumplirMobil string.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(subastaDialog dialog, ProspectoSubasta item, String CumplirMobil) ;

    }

    /**
     * Sends a "RechazarSubasta" table with the user and prospect ids. When the first table's state
     * is "0" the menu activity is restarted to reload the list, and when it is "1" the server
     * message is shown in a dialog. Any other overall or table state only closes the progress
     * dialog.
     */
    private void requestRechazarSubasta(ProspectoSubasta currentProspecto){
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        XmlRow.Entry entry;
        // Entries are sent in this order: IdUsuario from the session, then IdProspecto.
        entry = new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario"));
        List<XmlRow.Entry> result = new ArrayList<>();
        result.add(entry);
        entry = new XmlRow.Entry("IdProspecto", currentProspecto.getIdProspecto());
        result.add(entry);
        xmlRow.setEntry(result);
        xmlService.initTable("RechazarSubasta", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                // An overall state other than "0", or a response with no tables, ends here
                // silently after the progress dialog is dismissed.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                ((CaldedexMobileMenuSubasta) getContext()).onRestart();
                                break;
                            case "1":
                                // Closing this message only dismisses it. The list is not
                                // reloaded, unlike the same state after an accept.
                                final AlertDialog.Builder alert = ((CALDEDEXCommonActivity) getContext()).showAlertDialog("Subasta", xmlObject.getTables().get(0).getStatus().getMessage());
                                alert.setPositiveButton("CERRAR", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                // CALDEDEXFailedAlert shows the error. Its retry listener repeats the whole
                // request for the same prospect, building a new XMLService each time.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(error);
                caldedexFailedAlert.setFailedAlertListener(() -> {
                    requestRechazarSubasta(currentProspecto);
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando prospectos, espere un momento...");
        // The progress dialog opened just above is dismissed in onSuccessfulRequest(XmlObject)
        // once the response arrives.
        xmlService.execute();
        Log.i(TAG, "<-- RECHAZAR SUBASTA -->");
        // Logs the request XML built for this call.
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Sends an "AsignarSubasta" table. On table state "0" it reads the prospect's contact data
     * from the response and, by the number of phones found, opens the contact screen (none), calls
     * directly (one) or shows a choice dialog (two or more). On state "1" it shows the server
     * message and reloads the list once the user closes it.
     */
    private void requestAsignarSubasta(ProspectoSubasta currentProspecto){
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        XmlRow.Entry entryTelefonia;
        // Telefonia is sent as "1" only when ProveedorTelefonico is present, non-empty and not
        // "0". For example, "3" gives "1", while "0", "" or a missing value give "0".
        if(sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")){
            entryTelefonia = new XmlRow.Entry("Telefonia", "1");
        }else{
            entryTelefonia = new XmlRow.Entry("Telefonia", "0");
        }
        XmlRow.Entry entry;
        entry = new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario"));
        List<XmlRow.Entry> result = new ArrayList<>();
        result.add(entry);
        entry = new XmlRow.Entry("IdProspecto", currentProspecto.getIdProspecto());
        result.add(entry);
        // Entry order in the request is IdUsuario, IdProspecto, Telefonia.
        result.add(entryTelefonia);
        xmlRow.setEntry(result);
        xmlService.initTable("AsignarSubasta", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                // Both fields are replaced here, so the data from an earlier
                                // assignment is discarded before the response is read.
                                arrayList = new ArrayList<>();
                                // Only the id, name, car and notes come from the row's prospect.
                                // Everything else is filled from the response below.
                                prospectoSubastadialog = new ProspectoSubasta();
                                prospectoSubastadialog.setIdProspecto(currentProspecto.getIdProspecto());
                                prospectoSubastadialog.setNombre(currentProspecto.getNombre());
                                prospectoSubastadialog.setAutoInteres(currentProspecto.getAutoInteres());
                                prospectoSubastadialog.setObservaciones(currentProspecto.getObservaciones());
                                // Every row overwrites the same fields, so if several rows arrive,
                                // the values of the last one win.
                                for (XmlRow xmlRow : xmlObject.getTables().get(0).getRows()) {
                                    // Columns are read by position: 1 expiry, 2 follow-up id, then
                                    // pairs of number and label for five phones (3/4, 5/6, 7/8,
                                    // 9/10, 11/12), 13 email and 14 office email. Column 0 is not
                                    // read. A null value becomes a single space, which the checks
                                    // below treat as "no phone". A response row with fewer than 15
                                    // entries throws IndexOutOfBoundsException.
                                    prospectoSubastadialog.setFechaCaducidad(xmlRow.getEntry().get(1).getValue() != null?  xmlRow.getEntry().get(1).getValue() : " ");
                                    prospectoSubastadialog.setIdSeguimiento(xmlRow.getEntry().get(2).getValue() != null?  xmlRow.getEntry().get(2).getValue() : " ");
                                    prospectoSubastadialog.setTelefono0L(xmlRow.getEntry().get(4).getValue() != null?  xmlRow.getEntry().get(4).getValue() : " ");
                                    prospectoSubastadialog.setTelefono0(xmlRow.getEntry().get(3).getValue() != null?  xmlRow.getEntry().get(3).getValue() : " ");
                                    prospectoSubastadialog.setTelefono1L(xmlRow.getEntry().get(6).getValue() != null?  xmlRow.getEntry().get(6).getValue() : " ");
                                    prospectoSubastadialog.setTelefono1(xmlRow.getEntry().get(5).getValue() != null?  xmlRow.getEntry().get(5).getValue() : " ");
                                    prospectoSubastadialog.setTelefono2L(xmlRow.getEntry().get(8).getValue() != null?  xmlRow.getEntry().get(8).getValue() : " ");
                                    prospectoSubastadialog.setTelefono2(xmlRow.getEntry().get(7).getValue() != null?  xmlRow.getEntry().get(7).getValue() : " ");
                                    prospectoSubastadialog.setTelefono3L(xmlRow.getEntry().get(10).getValue() != null?  xmlRow.getEntry().get(10).getValue() : " ");
                                    prospectoSubastadialog.setTelefono3(xmlRow.getEntry().get(9).getValue() != null?  xmlRow.getEntry().get(9).getValue() : " ");
                                    prospectoSubastadialog.setTelefono4L(xmlRow.getEntry().get(12).getValue() != null?  xmlRow.getEntry().get(12).getValue() : " ");
                                    prospectoSubastadialog.setTelefono4(xmlRow.getEntry().get(11).getValue() != null?  xmlRow.getEntry().get(11).getValue() : " ");
                                    prospectoSubastadialog.setEmail(xmlRow.getEntry().get(13).getValue() != null?  xmlRow.getEntry().get(13).getValue() : " ");
                                    prospectoSubastadialog.setEmailOficina(xmlRow.getEntry().get(14).getValue() != null?  xmlRow.getEntry().get(14).getValue() : " ");
                                }

                                // A phone is kept only if its number is not the single-space
                                // placeholder. Its label becomes the Telefono type. For example,
                                // if column 3 is "5551234" with label "Casa" and column 5 is null,
                                // only the first phone is added, and the list size is 1.
                                if (!prospectoSubastadialog.getTelefono0().equals(" ")) {
                                    Telefono tel = new Telefono();
                                    tel.setTipo(prospectoSubastadialog.getTelefono0L());
                                    tel.setNumero(prospectoSubastadialog.getTelefono0());
                                    arrayList.add(tel);
                                }

                                if (!prospectoSubastadialog.getTelefono1().equals(" ")) {
                                    Telefono tel = new Telefono();
                                    tel.setTipo(prospectoSubastadialog.getTelefono1L());
                                    tel.setNumero(prospectoSubastadialog.getTelefono1());
                                    arrayList.add(tel);
                                }

                                if (!prospectoSubastadialog.getTelefono2().equals(" ")) {
                                    Telefono tel = new Telefono();
                                    tel.setTipo(prospectoSubastadialog.getTelefono2L());
                                    tel.setNumero(prospectoSubastadialog.getTelefono2());
                                    arrayList.add(tel);
                                }

                                if (!prospectoSubastadialog.getTelefono3().equals(" ")) {
                                    Telefono tel = new Telefono();
                                    tel.setTipo(prospectoSubastadialog.getTelefono3L());
                                    tel.setNumero(prospectoSubastadialog.getTelefono3());
                                    arrayList.add(tel);
                                }

                                if (!prospectoSubastadialog.getTelefono4().equals(" ")) {
                                    Telefono tel = new Telefono();
                                    tel.setTipo(prospectoSubastadialog.getTelefono4L());
                                    tel.setNumero(prospectoSubastadialog.getTelefono4());
                                    arrayList.add(tel);
                                }

                                // With no usable phone the user goes to the contact screen with
                                // the filled copy instead of a call.
                                if (arrayList.size() == 0) {
                                    Intent contacto = new Intent(getContext(), CaldedexMobileContactoActivity.class);
                                    contacto.putExtra("Prospecto", prospectoSubastadialog);
                                    ((CALDEDEXCommonActivity) getContext()).startActivity(contacto);
                                } else {
                                    if (arrayList.size() == 1) {
                                        // Stored in the field so that verifyPermission, or a later
                                        // permission answer, dials this number.
                                        number = arrayList.get(0).getNumero();
                                        // The session value "Telefonia" set to "0" means dialing
                                        // through the device. Any other value tries the app's call
                                        // activity first. The value must be present, since equals
                                        // is called on it.
                                        if (sesion.getValue("Telefonia").equals("0")) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // From API 23 the permission is checked at runtime.
                                                // If it is missing, the call waits for the
                                                // permission answer instead of starting here.
                                                verifyPermission();
                                            } else {
                                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                // Below API 23 the permission comes with
                                                // installation. If it is still reported as denied,
                                                // the call is dropped without any message.
                                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                                        != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
                                            }
                                        } else {
                                            // Only when isValidLlamada holds does the call go
                                            // through CALDEDEXMobileLlamadaActivity with the prospect
                                            // and follow-up ids. Otherwise it falls back to the
                                            // device dialer, as in the direct branch.
                                            if (((CALDEDEXThemeActivity) getContext()).isValidLlamada()) {
                                                Intent callphone = new Intent(getContext(), CALDEDEXMobileLlamadaActivity.class);
                                                callphone.putExtra("idProspecto", prospectoSubastadialog.getIdProspecto());
                                                callphone.putExtra("idSeguimiento", prospectoSubastadialog.getIdSeguimiento());
                                                callphone.putExtra("numero", number);
                                                // The call activity receives the prospect id,
                                                // follow-up id and number, plus telefonia=true. It
                                                // is started without a result, unlike the choice
                                                // dialog, which uses request code 1.
                                                callphone.putExtra("telefonia", true);
                                                ((CALDEDEXCommonActivity) getContext()).startActivity(callphone);
                                            } else {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    verifyPermission();
                                                } else {
                                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                                            != PackageManager.PERMISSION_GRANTED) {
                                                        return;
                                                    }
                                                    ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
                                                }
                                            }
                                        }
                                    } else {
                                        // Two or more phones: the user picks one, and the first
                                        // phone is preselected.
                                        AlertDialog alert = createRadioListDialog(arrayList, prospectoSubastadialog);
                                        alert.show();
                                    }
                                }
                                break;
                            case "1":
                                final AlertDialog.Builder alert = ((CALDEDEXCommonActivity) getContext()).showAlertDialog("Subasta", xmlObject.getTables().get(0).getStatus().getMessage());
                                alert.setPositiveButton("CERRAR", (dialog, which) -> {
                                    ((CaldedexMobileMenuSubasta) getContext()).onRestart();
                                    dialog.dismiss();
                                });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                // Retry repeats the whole assignment for the same prospect, including the
                // Telefonia check against the current session.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(error);
                caldedexFailedAlert.setFailedAlertListener(() -> {
                    requestAsignarSubasta(currentProspecto);
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        // Prints the request XML to standard output instead of to the log tag.
        System.out.println("<-- XML ASIGNANDO SUBASTA -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Lists each phone as its type and number on two lines, preselects the first one and stores
     * its number in the number field. Tapping an item replaces number, and LLAMAR dials it by the
     * same session and permission rules as the single-phone path. tls must not be empty, because
     * the first element is read at once. requestAsignarSubasta only calls this with two or more
     * phones.
     */
    public AlertDialog createRadioListDialog(ArrayList<Telefono> tls, ProspectoSubasta prospecto) {
        AlertDialog.Builder builder = new AlertDialog.Builder((CALDEDEXCommonActivity) getContext());
        final CharSequence[] array;
        array = new CharSequence[tls.size()];
        // With tls = [Casa 111, Oficina 222] the items are "Casa\n111" and "Oficina\n222", and
        // number stays "111" until the second item is tapped.
        number = tls.get(0).getNumero();
        for (int i = 0; i < tls.size(); i++) {
            array[i] = tls.get(i).getTipo()+"\n"+tls.get(i).getNumero();
        }
        builder.setTitle("Números de Teléfono Disponibles")
                .setSingleChoiceItems(array, 0, (dialog, item) -> {
                    // The item index given by the dialog matches the tls index, because the array
                    // is built in the same order.
                    number = tls.get(item).getNumero();
                    System.out.println("Telefono "+number);
                })
                // Set the action buttons
                .setPositiveButton("LLAMAR", (dialog, id) -> {
                    dialog.cancel();
                    // number is reset to the preselected first phone when the dialog is built, so
                    // this fallback only covers a number that is still null.
                    if (number == null) {
                        number = tls.get(0).getNumero();
                    }
                    // Reads the session "Telefonia" value when the button is pressed, not when the
                    // dialog is built.
                    if (sesion.getValue("Telefonia").equals("0")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            dialog.cancel();
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (ActivityCompat.checkSelfPermission((CALDEDEXCommonActivity) getContext(), Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
                        }
                    } else {
                        // Through the call activity, the follow-up ids come from the prospect
                        // passed to this method. The activity is started for a result with request
                        // code 1.
                        if (((CALDEDEXThemeActivity) getContext()).isValidLlamada()) {
                            Intent callphone = new Intent((CALDEDEXCommonActivity) getContext(), CALDEDEXMobileLlamadaActivity.class);
                            callphone.putExtra("idProspecto", prospecto.getIdProspecto());
                            callphone.putExtra("idSeguimiento", prospecto.getIdSeguimiento());
                            callphone.putExtra("numero", number);
                            callphone.putExtra("telefonia", true);
                            ((CALDEDEXCommonActivity) getContext()).startActivityForResult(callphone, 1);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                dialog.cancel();
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                if (ActivityCompat.checkSelfPermission((CALDEDEXCommonActivity) getContext(), Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
                            }
                        }
                    }
                })
                .setNegativeButton("CANCELAR", (dialog, id) -> dialog.cancel())
                .setCancelable(false);


        // The dialog is returned unshown. The caller decides when to show it.
        return (builder.create());
    }

    /**
     * If CALL_PHONE is already granted, it dials number at once. Otherwise it only asks for the
     * permission, and the call happens later in onRequestPermissionsResult.
     */
    private void verifyPermission() {
        if (ContextCompat.checkSelfPermission((CALDEDEXCommonActivity) getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //NO HAY PERMISOS
            requestPermission();
        } else {
            //YA HAY PERMISOS
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
        }
    }

    private void requestPermission() {
        // The rationale check only picks a branch. Both branches make the same request with
        // MY_PERMISSIONS_CALL.
        if (ActivityCompat.shouldShowRequestPermissionRationale((CALDEDEXCommonActivity) getContext(), Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions((CALDEDEXCommonActivity) getContext(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        } else {
            ActivityCompat.requestPermissions((CALDEDEXCommonActivity) getContext(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        }
    }

    /**
     * The adapter is not an Activity, so Android does not deliver permission results here by
     * itself. The host activity has to pass its own callback on for this to run.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_CALL:
                // An empty grantResults, as when the request is interrupted, counts as denied,
                // like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //PERMISSION_GRANTED
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    // The permission is checked again just before ACTION_CALL. If it still reads
                    // as denied, nothing is dialed.
                    if (ActivityCompat.checkSelfPermission((CALDEDEXCommonActivity) getContext(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    ((CALDEDEXCommonActivity) getContext()).startActivity(callIntent);
                } else {
                    //PERMISSION_DENIED
                    ActivityCompat.requestPermissions((CALDEDEXCommonActivity) getContext(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
                }
                break;
        }
    }

    /**
     * Opens NativeViewActivity for result with request code 1 and the method name
     * "openCumplirSeguimiento". It passes the prospect's ids, name, both emails and five phones in
     * an arguments map, with empty strings for the schedule, closing chance and activity detail.
     */
    private void requestBtnCumplirFlutter(ProspectoSubasta prospectoSubasta) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("IdProspecto", prospectoSubasta.getIdProspecto());
        arguments.put("Prospecto", prospectoSubasta.getNombre());
        arguments.put("IdSeguimiento", prospectoSubasta.getIdSeguimiento());
        arguments.put("Programada", "");
        arguments.put("PosibilidadCierre", "");
        arguments.put("TipoActividadDetalle", "");
        arguments.put("Correo", prospectoSubasta.getEmail());
        arguments.put("CorreoOficina", prospectoSubasta.getEmailOficina());
        // The slots are shifted by one: Telefono1 to Telefono5 carry getTelefono0 to getTelefono4.
        arguments.put("Telefono1", prospectoSubasta.getTelefono0());
        arguments.put("Telefono2", prospectoSubasta.getTelefono1());
        arguments.put("Telefono3", prospectoSubasta.getTelefono2());
        arguments.put("Telefono4", prospectoSubasta.getTelefono3());
        arguments.put("Telefono5", prospectoSubasta.getTelefono4());
        Intent intent = new Intent(getContext(), NativeViewActivity.class);
        // HashMap implements Serializable, and this cast selects the Serializable overload of
        // putExtra.
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("IdProspecto", prospectoSubasta.getIdProspecto());
        intent.putExtra("IdSeguimiento", prospectoSubasta.getIdSeguimiento());
        intent.putExtra("methods", "openCumplirSeguimiento");
        ((CALDEDEXCommonActivity) getContext()).startActivityForResult(intent, 1);
    }

}
