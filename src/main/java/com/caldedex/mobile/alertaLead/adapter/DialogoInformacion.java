/*
 * Shows an information dialog built from a title, a message and an icon resource that travel in
 * the fragment's arguments. onCreateDialog reads them, inflates dialogoinformacion, fills its
 * views, then replaces the icon with a fixed drawable when the upper-cased title is one of eight
 * known names. The dialog is closed through the click listener on the btnCancelar view.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;

public class DialogoInformacion extends DialogFragment {

    TextView letras;
    LottieAnimationView icono;

    /**
     * Filled from the arguments in onCreateDialog rather than in the constructor, so they are also
     * set after the fragment is re-created.
     */
    String tituloD;
    String mensajeD;
    int imagenesD;

    /**
     * The values are kept in the arguments, so a fragment that is re-created after a configuration
     * change gets them back.
     */
    public DialogoInformacion(String tituloD, String mensajeD, int imagenesD)
    {
        Bundle args = new Bundle();
        args.putString("tituloD", tituloD);
        args.putString("mensajeD", mensajeD);
        args.putInt("imagenesD", imagenesD);
        setArguments(args);
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor and restores the
     * saved arguments onto that instance.
     */
    public DialogoInformacion()
    {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are required: a fragment made only with the empty constructor has none, and
        // getArguments returns null here.
        tituloD = getArguments().getString("tituloD");
        mensajeD = getArguments().getString("mensajeD");
        imagenesD = getArguments().getInt("imagenesD");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because AlertDialog.Builder.setView attaches it to the dialog.
        View vista = inflater.inflate(R.layout.dialogoinformacion, null);

        TextView titulo = vista.findViewById(R.id.titulo);
        letras = vista.findViewById(R.id.letras);
        TextView subtitulo = vista.findViewById(R.id.subtitulo);
        icono = vista.findViewById(R.id.icono);

        titulo.setText(tituloD);
        subtitulo.setText(mensajeD);
        // The caller's icon, which the switch below may replace.
        icono.setImageResource(imagenesD);

        builder.setView(vista);
        final AlertDialog dialog = builder.create();
        RelativeLayout btnCancelar = vista.findViewById(R.id.btnCancelar);

        // Upper-casing makes the match case-insensitive, so "Citas" selects the "CITAS" branch; a
        // null title throws here.
        switch (tituloD.toUpperCase()){
            case "LEADS RECIBIDOS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_downcloud);
                break;

            case "LEADS EFECTIVOS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_checked_user_male);
                break;

            case "DESCARTADOS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_remove_user_male);
                break;

            case "CITAS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_property_with_timer);
                break;

            case "SHOW":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_today);
                break;

            case "CIERRE":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_handshake);
                break;

            case "VENTAS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_cash_in_hand);
                break;

            case "QUEJAS":
                icono.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icono.setImageResource(R.drawable.icons8_strike);
                break;

            // Unknown titles keep the caller's icon and the scale type from the layout.
            default:
                break;
        }

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
