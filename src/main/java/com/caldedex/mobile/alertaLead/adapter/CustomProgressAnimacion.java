/*
 * Shows a progress dialog whose content is a single Lottie view, chosen by a status code given at
 * construction. onCreate inflates customdialogo, maps the code to a fixed drawable, or for 99 and
 * 100 to the loaderazul.json animation, and finally starts playback. The status is read only in
 * onCreate, so it must come through the three-argument constructor before the dialog is first
 * shown; the other constructors leave it at 0.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;

/**
 * Extends ProgressDialog so callers can theme, show and dismiss it like a standard progress dialog
 * while onCreate swaps in its own content.
 */
public class CustomProgressAnimacion extends ProgressDialog {

    private Context context;
    private LottieAnimationView lottieAnimationView;
    /**
     * Defaults to 0, which selects icons8_downcloud, so the one- and two-argument constructors
     * show that icon.
     */
    private int status = 0;

    public CustomProgressAnimacion(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressAnimacion(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The only constructor that sets status; theme is passed to ProgressDialog unchanged.
     */
    public CustomProgressAnimacion(Context context, int theme, int status) {
        super(context, theme);
        this.context = context;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling setContentView after the base onCreate makes customdialogo the dialog's content.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customdialogo);
        // customdialogo must contain animacionView as a LottieAnimationView; otherwise this is
        // null and the later calls on it throw.
        lottieAnimationView = findViewById(R.id.animacionView);

        // Codes 0 to 51 each set a still drawable, and several drawables serve more than one code:
        // icons8_checked_user_male for 1, 17 and 42, icons8_remove_user_male for 10, 19 and 24,
        // icons8_today for 7 and 35, icons8_handshake for 8 and 48,
        // icons8_descargode_responsabilidad_480 for 43 and 49. Codes 52 to 98 and any other
        // unlisted value fall to default.
        switch (status)
        {
            case 0:
                // Same drawable as the "LEADS RECIBIDOS" title case in DialogoInformacion; codes
                // 1, 6, 7, 8, 9, 10 and 11 likewise share drawables with its other title cases, so
                // changing one side alone makes the two dialogs show different icons.
                lottieAnimationView.setImageResource(R.drawable.icons8_downcloud);

                break;
            case 1:
                lottieAnimationView.setImageResource(R.drawable.icons8_checked_user_male);

                break;
            case 2:
                lottieAnimationView.setImageResource(R.drawable.icons8_analizar_desde_el_portapapeles_480);

                break;
            case 3:
                lottieAnimationView.setImageResource(R.drawable.icons8_error_48);

                break;
            case 4:
                lottieAnimationView.setImageResource(R.drawable.icons8_inspection_48);

                break;
            case 5:
                lottieAnimationView.setImageResource(R.drawable.icons8_phone_48);

                break;
            case 6:
                lottieAnimationView.setImageResource(R.drawable.icons8_property_with_timer);

                break;
            case 7:
                lottieAnimationView.setImageResource(R.drawable.icons8_today);

                break;
            case 8:
                lottieAnimationView.setImageResource(R.drawable.icons8_handshake);
                break;

            case 9:
                lottieAnimationView.setImageResource(R.drawable.icons8_cash_in_hand);
                break;

            case 10:
                lottieAnimationView.setImageResource(R.drawable.icons8_remove_user_male);

                break;

            case 11:
                lottieAnimationView.setImageResource(R.drawable.icons8_strike);

                break;

            case 12:
                lottieAnimationView.setImageResource(R.drawable.icons8_evento_aceptado_480);
                break;

            case 13:
                lottieAnimationView.setImageResource(R.drawable.icons8_rango_de_fechas_480);
                break;

            case 14:
                lottieAnimationView.setImageResource(R.drawable.icons8_conseguir_dinero_en_efectivo_480);
                break;

            case 15:
                lottieAnimationView.setImageResource(R.drawable.icons8_horas_extras_480);
                break;

            case 16:
                lottieAnimationView.setImageResource(R.drawable.icons8_puno_enojo_480);
                break;

            case 17:
                lottieAnimationView.setImageResource(R.drawable.icons8_checked_user_male);
                break;

            case 18:
                lottieAnimationView.setImageResource(R.drawable.icons8_desagregar_hombre_480);
                break;

            case 19:
                lottieAnimationView.setImageResource(R.drawable.icons8_remove_user_male);

                break;

            case 20:
                lottieAnimationView.setImageResource(R.drawable.icons8_verificar_480);
                break;

            case 21:
                lottieAnimationView.setImageResource(R.drawable.icons8_presupuesto_480);
                break;


            case 22:
                lottieAnimationView.setImageResource(R.drawable.icons8_impuesto_480);
                break;

            case 23:
                lottieAnimationView.setImageResource(R.drawable.icons8_historial_de_pagos_480);
                break;

            case 24:
                lottieAnimationView.setImageResource(R.drawable.icons8_remove_user_male);
                break;

            case 25:
                lottieAnimationView.setImageResource(R.drawable.icons8_identificacion_verificada_480);
                break;

            case 26:
                lottieAnimationView.setImageResource(R.drawable.icons8_proteccion_en_tiempo_real_480);
                break;

            case 27:
                lottieAnimationView.setImageResource(R.drawable.icons8_crear_nuevo_480);
                break;

            case 28:
                lottieAnimationView.setImageResource(R.drawable.icons8_call_disconnected_48);
                break;

            case 29:
                lottieAnimationView.setImageResource(R.drawable.icons8_borrar_calendario_480);
                break;

            case 30:
                lottieAnimationView.setImageResource(R.drawable.icons8_preguntas_480);
                break;

            case 31:
                lottieAnimationView.setImageResource(R.drawable.icons8_identificacion_no_verificada_480);
                break;

            case 32:
                lottieAnimationView.setImageResource(R.drawable.icons8_encuesta_480);
                break;

            case 33:
                lottieAnimationView.setImageResource(R.drawable.icons8_borrar_mensaje_480);
                break;

            case 34:
                lottieAnimationView.setImageResource(R.drawable.icons8_estado_mental_480);
                break;

            case 35:
                lottieAnimationView.setImageResource(R.drawable.icons8_today);
                break;

            case 36:
                lottieAnimationView.setImageResource(R.drawable.icons8_reunion_480);
                break;

            case 37:
                lottieAnimationView.setImageResource(R.drawable.icons8_privado_480);
                break;

            case 38:
                lottieAnimationView.setImageResource(R.drawable.icons8_ciclo_vital_480);
                break;

            case 39:
                lottieAnimationView.setImageResource(R.drawable.icons8_mala_decision_480);
                break;

            case 40:
                lottieAnimationView.setImageResource(R.drawable.icons8_aprobar_480);
                break;

            case 41:
                lottieAnimationView.setImageResource(R.drawable.icons8_desaprobar_480);
                break;

            case 42:
                lottieAnimationView.setImageResource(R.drawable.icons8_checked_user_male);
                break;

            case 43:
                lottieAnimationView.setImageResource(R.drawable.icons8_descargode_responsabilidad_480);
                break;

            case 44:
                lottieAnimationView.setImageResource(R.drawable.icons8_colaboracion_480);
                break;

            case 45:
                lottieAnimationView.setImageResource(R.drawable.icons8_encuentra_hombre_usuario_480);
                break;

            case 46:
                lottieAnimationView.setImageResource(R.drawable.icons8_cola_480);
                break;

            case 47:
                lottieAnimationView.setImageResource(R.drawable.icons8_sincronizacion_de_conexion_480);
                break;

            case 48:
                lottieAnimationView.setImageResource(R.drawable.icons8_handshake);
                break;

            case 49:
                lottieAnimationView.setImageResource(R.drawable.icons8_descargode_responsabilidad_480);
                break;

            case 50:
                lottieAnimationView.setImageResource(R.drawable.icons8_transferencia_entre_usuarios_480);
                break;

            case 51:
                lottieAnimationView.setImageResource(R.drawable.icons8_por_que_somos_hombre_480);
                break;



            // setAnimation takes a file name, which Lottie loads from the app's assets as a JSON
            // composition; 99 and 100 behave identically.
            case 99:
                lottieAnimationView.setAnimation("loaderazul.json");
                break;

            case 100:
                lottieAnimationView.setAnimation("loaderazul.json");
                break;

            // Leaves whatever the layout declares for the view.
            default:
                break;
        }

        // Runs for every code; only 99 and 100 load a composition for it to play, while the rest
        // have just set a still image.
        lottieAnimationView.playAnimation();
    }

}
