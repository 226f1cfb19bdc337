/*
 * Shows a prospect's details in a bottom sheet as twelve cards, each pairing a title with a value.
 * The constructor stores the strings it receives and then calls create, which inflates the sheet
 * layout, applies the bottom-sheet theme, sets the layout as content and passes it to inicializar.
 * That method binds the twelve card, title and value views, hides each card whose value is null or
 * empty, and fills in the titles and values. The views are therefore populated by the time the
 * constructor returns.
 */
package com.caldedex.mobile.ventas.dialogVentas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.caldedex.mobile.R;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.AutoInteresSheetDialog;

public class DatosSheetDialog extends BottomSheetDialog {
    private Context context;
    private static AutoInteresSheetDialog instance;
    /**
     * Values passed in by the caller; each one decides whether its own card is shown.
     */
    private String tvClaveProspecto;
    private String tvNombreCompletoProspecto;
    private String tvTel0;
    private String tvTel1;
    private String tvTel2;
    private String tvTel3;
    private String tvTel4;
    private String tvEmailProspecto;
    private String tvAutoInteres;
    private String tvPosibilidadCierre;
    private String tvFuente;
    private String tvFecha;
    /**
     * Titles for the five phone cards, supplied by the caller rather than fixed like the other
     * titles.
     */
    private String tvLabelTel0;
    private String tvLabelTel1;
    private String tvLabelTel2;
    private String tvLabelTel3;
    private String tvLabelTel4;
    /**
     * Card i holds lblTitulo i and lblContenido i: card 0 is the key, 1 the name, 2 to 6 the five
     * phones, 7 the email, 8 the car of interest, 9 the closing chance, 10 the source and 11 the
     * registration date.
     */
    private CardView crdVwContenido0, crdVwContenido1, crdVwContenido2, crdVwContenido3, crdVwContenido4, crdVwContenido5,
            crdVwContenido6, crdVwContenido7, crdVwContenido8, crdVwContenido9, crdVwContenido10, crdVwContenido11;
    private TextView lblTitulo0, lblTitulo1, lblTitulo2, lblTitulo3, lblTitulo4, lblTitulo5, lblTitulo6, lblTitulo7, lblTitulo8, lblTitulo9,
            lblTitulo10, lblTitulo11;
    private TextView
            lblContenido0, lblContenido1, lblContenido2, lblContenido3, lblContenido4, lblContenido5, lblContenido6, lblContenido7,
            lblContenido8, lblContenido9, lblContenido10, lblContenido11;

    /**
     * The phone labels come before the phone numbers in this parameter list, the reverse of the
     * field order, so callers must pass all five labels first.
     */
    public DatosSheetDialog(@NonNull Context context,String tvClaveProspecto,
            String tvNombreCompletoProspecto,
            String tvLabelTel0,
            String tvLabelTel1,
            String tvLabelTel2,
            String tvLabelTel3,
            String tvLabelTel4,
            String tvTel0,
            String tvTel1,
            String tvTel2,
            String tvTel3,
            String tvTel4,
            String tvEmailProspecto,
            String tvAutoInteres,
            String tvPosibilidadCierre,
            String tvFuente,
            String tvFecha
            ) {
        super(context);
        this.context = context;
        this.tvClaveProspecto=tvClaveProspecto;
        this.tvNombreCompletoProspecto=tvNombreCompletoProspecto;
        this.tvLabelTel0=tvLabelTel0;
        this.tvLabelTel1=tvLabelTel1;
        this.tvLabelTel2=tvLabelTel2;
        this.tvLabelTel3=tvLabelTel3;
        this.tvLabelTel4=tvLabelTel4;
        this.tvTel0=tvTel0;
        this.tvTel1=tvTel1;
        this.tvTel2=tvTel2;
        this.tvTel3=tvTel3;
        this.tvTel4=tvTel4;
        this.tvEmailProspecto=tvEmailProspecto;
        this.tvAutoInteres=tvAutoInteres;
        this.tvPosibilidadCierre=tvPosibilidadCierre;
        this.tvFuente=tvFuente;
        this.tvFecha=tvFecha;
        // Builds and fills the content immediately, so no extra setup call is needed before
        // showing the dialog.
        create();
    }

    @Override
    public void create() {
        // Inflated without a parent because setContentView attaches it to the sheet's own
        // container.
        @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_lytventas, null);
        getContext().setTheme(R.style.BottomSheetDialogTheme);
        setContentView(sheetView);
        // Receives the inflated view directly, so the lookups do not depend on when the dialog's
        // own view tree becomes available.
        inicializar( sheetView);
    }

    private void inicializar( View view) {
        // Each id must exist in bottom_sheet_lytventas, since the calls below use these views
        // without null checks.
        crdVwContenido0 = view.findViewById(R.id.crdVwContenido0);
        lblTitulo0 = view.findViewById(R.id.lblTitulo0);
        lblContenido0 = view.findViewById(R.id.lblContenido0);

        crdVwContenido1 = view.findViewById(R.id.crdVwContenido1);
        lblTitulo1 = view.findViewById(R.id.lblTitulo1);
        lblContenido1 = view.findViewById(R.id.lblContenido1);

        crdVwContenido2 = view.findViewById(R.id.crdVwContenido2);
        lblTitulo2 = view.findViewById(R.id.lblTitulo2);
        lblContenido2 = view.findViewById(R.id.lblContenido2);
        crdVwContenido3 = view.findViewById(R.id.crdVwContenido3);
        lblTitulo3 = view.findViewById(R.id.lblTitulo3);
        lblContenido3 = view.findViewById(R.id.lblContenido3);

        crdVwContenido4= view.findViewById(R.id.crdVwContenido4);
        lblTitulo4 = view.findViewById(R.id.lblTitulo4);
        lblContenido4 = view.findViewById(R.id.lblContenido4);
        crdVwContenido5 = view.findViewById(R.id.crdVwContenido5);
        lblTitulo5 = view.findViewById(R.id.lblTitulo5);
        lblContenido5 = view.findViewById(R.id.lblContenido5);

        crdVwContenido6 = view.findViewById(R.id.crdVwContenido6);
        lblTitulo6 = view.findViewById(R.id.lblTitulo6);
        lblContenido6 = view.findViewById(R.id.lblContenido6);
        crdVwContenido7 = view.findViewById(R.id.crdVwContenido7);
        lblTitulo7 = view.findViewById(R.id.lblTitulo7);
        lblContenido7 = view.findViewById(R.id.lblContenido7);

        crdVwContenido8 = view.findViewById(R.id.crdVwContenido8);
        lblTitulo8 = view.findViewById(R.id.lblTitulo8);
        lblContenido8 = view.findViewById(R.id.lblContenido8);
        crdVwContenido9 = view.findViewById(R.id.crdVwContenido9);
        lblTitulo9 = view.findViewById(R.id.lblTitulo9);
        lblContenido9 = view.findViewById(R.id.lblContenido9);

        crdVwContenido10 = view.findViewById(R.id.crdVwContenido10);
        lblTitulo10 = view.findViewById(R.id.lblTitulo10);
        lblContenido10 = view.findViewById(R.id.lblContenido10);
        crdVwContenido11 = view.findViewById(R.id.crdVwContenido11);
        lblTitulo11 = view.findViewById(R.id.lblTitulo11);
        lblContenido11 = view.findViewById(R.id.lblContenido11);

        // A card is shown only when its value is non-null and non-empty; the check uses
        // equals(""), so a value made only of spaces still shows its card.
        crdVwContenido0.setVisibility( tvClaveProspecto!=null && !tvClaveProspecto.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido1.setVisibility( tvNombreCompletoProspecto!=null && !tvNombreCompletoProspecto.equals("")?View.VISIBLE:View.GONE);
        // Phone cards depend on the number, not its label: an empty tvTel2 hides card 4 even if
        // tvLabelTel2 has text.
        crdVwContenido2.setVisibility( tvTel0 !=null && !tvTel0 .equals("")?View.VISIBLE:View.GONE);
        crdVwContenido3.setVisibility( tvTel1  !=null && !tvTel1  .equals("")?View.VISIBLE:View.GONE);
        crdVwContenido4.setVisibility( tvTel2 !=null && !tvTel2.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido5.setVisibility( tvTel3!=null && !tvTel3.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido6.setVisibility( tvTel4 !=null && !tvTel4 .equals("")?View.VISIBLE:View.GONE);
        crdVwContenido7.setVisibility( tvEmailProspecto!=null && !tvEmailProspecto.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido8.setVisibility( tvAutoInteres!=null && !tvAutoInteres.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido9.setVisibility( tvPosibilidadCierre !=null && !tvPosibilidadCierre.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido10.setVisibility( tvFuente !=null && !tvFuente.equals("")?View.VISIBLE:View.GONE);
        crdVwContenido11.setVisibility( tvFecha !=null && !tvFecha.equals("")?View.VISIBLE:View.GONE);

        // Titles for the non-phone cards are fixed text; the phone titles at cards 2 to 6 come
        // from the caller's labels.
        lblTitulo0.setText("Clave");
        lblTitulo1.setText("Nombre Completo Prospecto");
        lblTitulo2.setText(tvLabelTel0);
        lblTitulo3.setText(tvLabelTel1);
        lblTitulo4.setText(tvLabelTel2);
        lblTitulo5.setText(tvLabelTel3);
        lblTitulo6.setText(tvLabelTel4);
        lblTitulo7.setText("Email");
        lblTitulo8.setText("Auto Interes");
        lblTitulo9.setText("Posibilidad Cierre");
        lblTitulo10.setText("Fuente");
        lblTitulo11.setText("Fecha de Registro");

        // Values are written even to hidden cards, so each label holds its text whatever the
        // visibility decided above.
        lblContenido0.setText(tvClaveProspecto);
        lblContenido1.setText(tvNombreCompletoProspecto);
        lblContenido2.setText(tvTel0);
        lblContenido3.setText(tvTel1);
        lblContenido4.setText(tvTel2);
        lblContenido5.setText(tvTel3);
        lblContenido6.setText(tvTel4);
        lblContenido7.setText(tvEmailProspecto);
        lblContenido8.setText(tvAutoInteres);
        lblContenido9.setText(tvPosibilidadCierre);
        lblContenido10.setText(tvFuente);
        // The registration date is shown exactly as the caller passed it, with no parsing or
        // formatting here.
        lblContenido11.setText(tvFecha);
    }

}
