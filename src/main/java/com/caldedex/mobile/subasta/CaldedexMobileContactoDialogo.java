/*
 * Shows a contact dialog for an auction prospect and reports the user's choice to the host
 * activity as a short string code through DialogListener. onCreateDialog reads the prospect from
 * the fragment arguments and collects its non-blank phone numbers into telefonos. It fills the
 * name, car, notes and optional expiry text, and greys out the email or call row when there is
 * nothing to use. A single number is dialled directly, either through the in-app call screen or
 * through the system dialer once the CALL_PHONE permission is granted. With any other count of
 * numbers the choice is handed back to the host. The host must implement DialogListener and be
 * usable as both CALDEDEXCommonActivity and CALDEDEXThemeActivity.
 */
package com.caldedex.mobile.subasta;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.ProspectoSubasta;
import com.caldedex.mobile.model.Telefono;

import java.util.ArrayList;

public class CaldedexMobileContactoDialogo extends DialogFragment {

    LinearLayout call;
    LinearLayout cancelar;
    ProspectoSubasta prospectoSubastaDialog;
    TextView nombreProspecto;
    LinearLayout summary;
    TextView autoProspecto;
    TextView observacionesProspecto;
    TextView nota;
    DatosDeSesion sesion;
    /**
     * Filled once in onCreateDialog in slot order 0 to 4; the call handler, verifyPermission and
     * the permission callback all read it, and the last two dial index 0.
     */
    ArrayList<Telefono> telefonos;
    ArrayList<Telefono> telefonosAuxiliares;
    TextView fechaVencimiento;
    /**
     * Set in onAttach from the host activity; every button except summary reports through it.
     */
    DialogListener mListener;
    LinearLayout linearNota;
    ImageView correo, telefono;
    TextView tvcorreo, tvtelefono;
    LinearLayout email;

    public CaldedexMobileContactoDialogo() {
    }


    /**
     * The prospect is kept in the arguments, so a fragment recreated through the no-argument
     * constructor gets it back.
     */
    public CaldedexMobileContactoDialogo(ProspectoSubasta prospecto){
        Bundle args = new Bundle();
        args.putParcelable("prospectoSubastaDialog", prospecto);
        setArguments(args);
    }

    /**
     * Opcion codes sent by this dialog: "0" several numbers or none, "1" cancel, "2" both emails
     * present, "3" only the personal email, "4" only the office email.
     */
    public interface DialogListener{
        void onDialogPositiveClick(ArrayList<Telefono> telefonos, String Opcion, ProspectoSubasta prospecto);
    }
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            // If the host does not implement the listener, the dialog fails at attach time instead
            // of on the first button tap.
            mListener = (CaldedexMobileContactoDialogo.DialogListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    public Dialog onCreateDialog(Bundle savedInstance){
        // The arguments must hold the prospect under this key, so the fragment has to be built
        // with the one-argument constructor.
        prospectoSubastaDialog = getArguments().getParcelable("prospectoSubastaDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.activity_caldedex_mobile_contacto_prospecto, null);
        // The host context must be a CALDEDEXCommonActivity or this cast throws.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        telefonos = new ArrayList<>();
        telefonosAuxiliares = new ArrayList<>();
        linearNota = (LinearLayout) view.findViewById(R.id.linearNota);
        correo = view.findViewById(R.id.imgEmail);
        telefono = view.findViewById(R.id.imgPhone);
        tvcorreo = view.findViewById(R.id.tvEmail);
        tvtelefono = view.findViewById(R.id.tvPhone);
        cancelar = (LinearLayout) view.findViewById(R.id.cancelSubasta);
        nombreProspecto = (TextView) view.findViewById(R.id.tvProspectoSubasta);
        autoProspecto = (TextView) view.findViewById(R.id.tvAutoSubasta);
        observacionesProspecto = (TextView) view.findViewById(R.id.tvObservacionesSubasta);
        nota = (TextView) view.findViewById(R.id.nota);
        summary = (LinearLayout) view.findViewById(R.id.summary);
        cancelar = (LinearLayout) view.findViewById(R.id.cancelSubasta);
        email = (LinearLayout) view.findViewById(R.id.email);
        call = (LinearLayout) view.findViewById(R.id.call);
        fechaVencimiento = (TextView) view.findViewById(R.id.fechaVencimiento);

        // A single space marks an empty field
        if(!prospectoSubastaDialog.getTelefono0().equals(" ")){
            // The type comes from the matching getTelefonoNL getter, and slots keep their order,
            // so with slot 0 blank and slot 2 filled the list has one entry and index 0 is slot
            // 2's number.
            Telefono mTelefono = new Telefono();
            mTelefono.setTipo(prospectoSubastaDialog.getTelefono0L());
            mTelefono.setNumero(prospectoSubastaDialog.getTelefono0());
            telefonos.add(mTelefono);
        }
        if(!prospectoSubastaDialog.getTelefono1().equals(" ")){
            Telefono mTelefono = new Telefono();
            mTelefono.setTipo(prospectoSubastaDialog.getTelefono1L());
            mTelefono.setNumero(prospectoSubastaDialog.getTelefono1());
            telefonos.add(mTelefono);
        }
        if(!prospectoSubastaDialog.getTelefono2().equals(" ")){
            Telefono mTelefono = new Telefono();
            mTelefono.setTipo(prospectoSubastaDialog.getTelefono2L());
            mTelefono.setNumero(prospectoSubastaDialog.getTelefono2());
            telefonos.add(mTelefono);
        }
        if(!prospectoSubastaDialog.getTelefono3().equals(" ")){
            Telefono mTelefono = new Telefono();
            mTelefono.setTipo(prospectoSubastaDialog.getTelefono3L());
            mTelefono.setNumero(prospectoSubastaDialog.getTelefono3());
            telefonos.add(mTelefono);
        }
        if(!prospectoSubastaDialog.getTelefono4().equals(" ")){
            Telefono mTelefono = new Telefono();
            mTelefono.setTipo(prospectoSubastaDialog.getTelefono4L());
            mTelefono.setNumero(prospectoSubastaDialog.getTelefono4());
            telefonos.add(mTelefono);
        }

        nombreProspecto.setText(prospectoSubastaDialog.getNombre());
        autoProspecto.setText(prospectoSubastaDialog.getAutoInteres());
        observacionesProspecto.setText(prospectoSubastaDialog.getObservaciones());
        // With no expiry date, linearNota is left as the layout sets it and the two texts are not
        // filled.
        if(!prospectoSubastaDialog.getFechaCaducidad().equals(" ")){
            linearNota.setVisibility(View.VISIBLE);
            nota.setText("Usted cuenta con una fecha de vencimiento para ponerse en contacto, con el prospecto.\nDe lo contrario regresará a subasta.");
            fechaVencimiento.setText("Fecha Vencimiento: "+prospectoSubastaDialog.getFechaCaducidad());
        }

        builder.setView(view);
        // The dialog is created before the listeners are attached so each lambda can capture it
        // and cancel it.
        final AlertDialog dialog = builder.create();

        // With both emails blank no click listener is set, so tapping the greyed row does nothing.
        if(prospectoSubastaDialog.getEmail().equals(" ") && prospectoSubastaDialog.getEmailOficina().equals(" ")){
            correo.clearColorFilter();
            correo.setColorFilter(Color.parseColor("#dddddd"));
            tvcorreo.setTextColor(Color.parseColor("#dddddd"));
            email.setBackgroundColor(Color.GRAY);
        }else{
            email.setOnClickListener(clickedView -> {
                    dialog.cancel();
                    // Checked in this order so both emails give "2"; if only one is set the later
                    // branches pick "3" or "4".
                    if(!prospectoSubastaDialog.getEmail().equals(" ") && !prospectoSubastaDialog.getEmailOficina().equals(" ")){
                        mListener.onDialogPositiveClick(telefonos,"2", prospectoSubastaDialog);
                    }else if(!prospectoSubastaDialog.getEmail().equals(" ")){
                        mListener.onDialogPositiveClick(telefonos,"3", prospectoSubastaDialog);
                    }else if(!prospectoSubastaDialog.getEmailOficina().equals(" ")){
                        mListener.onDialogPositiveClick(telefonos,"4", prospectoSubastaDialog);
                    }
            });
        }

        // Only the look changes here; the call listener below is still attached, so a tap with no
        // numbers takes the size-not-one branch and sends "0" with an empty list.
        if(telefonos.size() == 0){
            telefono.clearColorFilter();
            telefono.setColorFilter(Color.parseColor("#dddddd"));
            tvtelefono.setTextColor(Color.parseColor("#dddddd"));
            call.setBackgroundColor(Color.GRAY);
        }

        call.setOnClickListener(clickedView -> {

                // Exactly one number is dialled from here. With several numbers the host is asked
                // to let the user choose.
                if(telefonos.size() == 1){
                    String numero = telefonos.get(0).getNumero();
                    // The host context must be a CALDEDEXThemeActivity for this check. When it
                    // passes, the call goes through the in-app call screen instead of the system
                    // dialer.
                    if(((CALDEDEXThemeActivity)getContext()).isValidLlamada()){
                        dialog.cancel();
                        Intent i = new Intent(getContext(), CALDEDEXMobileLlamadaActivity.class);
                        i.putExtra("idProspecto", prospectoSubastaDialog.getIdProspecto());
                        i.putExtra("idSeguimiento", prospectoSubastaDialog.getIdSeguimiento());
                        i.putExtra("numero", numero);
                        i.putExtra("telefonia", true);
                        startActivity(i);
                    }else{
                        // From API 23 on, CALL_PHONE is a runtime permission, so verifyPermission
                        // either dials at once or requests it and dialling continues in
                        // onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            dialog.cancel();
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numero)));
                        }
                    }
                }else{
                    // The dialog closes before the listener runs, so the host gets the list after
                    // the dialog is gone.
                    dialog.cancel();
                    mListener.onDialogPositiveClick(telefonos,"0", prospectoSubastaDialog);
                }
        });

        cancelar.setOnClickListener(clickedView -> {
            dialog.cancel();
            // Cancel still passes the phone list and prospect, with code "1".
            mListener.onDialogPositiveClick(telefonos,"1", prospectoSubastaDialog);
        });

        // Opens the prospect summary, passing only the prospect id; no listener call is made.
        summary.setOnClickListener(view1 -> {
            dialog.cancel();
                Intent i = new Intent(getContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
                i.putExtra("idProspecto",prospectoSubastaDialog.getIdProspecto());
                startActivity(i);
        });
        dialog.show();
        return dialog;
    }
    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's CALL_PHONE
     * request.
     */
    private static final int MY_PERMISSIONS_CALL = 0;
    /**
     * Reached only from the single-number branch on API 23 or newer, which is why
     * Context.checkSelfPermission and telefonos.get(0) can be used without further checks.
     */
    private void verifyPermission() {
        int hasPermission = this.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            getDialog().cancel();
            String TEl = "tel:" + telefonos.get(0).getNumero();
            System.out.println("TEl " + TEl);
            startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse(TEl)), 1);
        }
    }
    /**
     * Requested through the fragment, so the answer is delivered to this fragment's
     * onRequestPermissionsResult and not only to the activity.
     */
    private void requestPermission() {
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)) {
            requestPermissions( new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        } else {
            requestPermissions( new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        }
    }
    /**
     * On a grant, dials the first number just as verifyPermission does. An empty grantResults
     * array, as when the request is interrupted, leaves the dialog as it is.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MY_PERMISSIONS_CALL){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                getDialog().cancel();
                String TEl = "tel:" + telefonos.get(0).getNumero();
                System.out.println("TEl "+TEl);
                startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse(TEl)), 1);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                // A denial asks again right away, unless further prompts were turned off.
                requestPermissions( new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
            }
        }
    }
}
