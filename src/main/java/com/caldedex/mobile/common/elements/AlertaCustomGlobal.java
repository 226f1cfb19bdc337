/*
 * Shows a non-cancelable alert whose buttons, labels and click outcome all depend on an integer
 * Tipo, passed in along with a title and a message. The constructor stores the three values in the
 * fragment arguments, and onAttach takes the host activity as the DialogListener. onCreateDialog
 * then reads the arguments back, inflates dialogocustomalertas, wires both buttons, and relabels
 * or hides them per Tipo. A click either reports Tipo and a string to the listener, finishes the
 * host activity, or only closes the dialog.
 */
package com.caldedex.mobile.common.elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.common.R;

public class AlertaCustomGlobal extends DialogFragment {

    /**
     * Copies of the arguments, refreshed at the start of every onCreateDialog so the click
     * handlers read the current Tipo.
     */
    private int Tipo;
    private String Tit;
    private String msj;

    /**
     * Callback for the host activity. The string is "" for one-way confirmations, and "0" or "1"
     * for Tipo 12, 201 and 202, to tell accept from cancel.
     */
    public interface DialogListener {
        void onDialogPositiveClick(int tipo, String mensaje);
    }

    /**
     * Stays null when the host activity does not implement DialogListener, because onAttach
     * swallows the cast failure. Any Tipo that reports a click therefore needs an implementing
     * host.
     */
    private DialogListener mListener;

    /**
     * Empty constructor for the fragment framework; a dialog recreated through it gets Tipo, title
     * and message back from the arguments.
     */
    public AlertaCustomGlobal() {

    }

    /**
     * The values go into the arguments rather than fields, so they survive the fragment being
     * recreated through the empty constructor.
     */
    public AlertaCustomGlobal(int tipo, String tit, String msj) {
        Bundle args = new Bundle();
        args.putInt("Tipo", tipo);
        args.putString("Tit", tit);
        args.putString("msj", msj);
        setArguments(args);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                mListener = (DialogListener) activity;
            } catch (ClassCastException e) {
                e.getMessage();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Tipo = getArguments().getInt("Tipo");
        Tit = getArguments().getString("Tit");
        msj = getArguments().getString("msj");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vista = inflater.inflate(R.layout.dialogocustomalertas, null);
        TextView titulo = vista.findViewById(R.id.tvTitulo);
        TextView mensaje = vista.findViewById(R.id.tvMensaje);

        System.out.println("MENSAJE" + Tit + "-" + msj);
        titulo.setText(Tit);
        mensaje.setText(msj);

        final Button accept = vista.findViewById(R.id.btnAceptar);
        final Button cancel = vista.findViewById(R.id.btnCancelar);

        builder.setView(vista);
        final AlertDialog dialog = builder.create();
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // On accept the dialog is closed first. Then Tipo 0 or 9, for example, reports
                // (Tipo, "") to the listener, while Tipo 1 and 2 match no branch and only close.
                if (Tipo == 0 || Tipo == 5 || Tipo == 6 || Tipo == 7 || Tipo == 8 || Tipo == 99 || Tipo == 105 || Tipo == 9 || Tipo == 10 || Tipo == 11) {

                    mListener.onDialogPositiveClick(Tipo, "");
                } else if (Tipo == 3 || Tipo == 100 || Tipo == 101) {
                    // Tipo 101 also sets result code 100 on the host before finishing it; Tipo 3
                    // and 100 finish without setting a result.
                    if (Tipo == 101) {
                        getActivity().setResult(100);
                    }
                    getActivity().finish();
                } else if (Tipo == 4) {
                    // For Tipo 4 the accept button is labeled as cancel, so it only dismisses.
                    dialog.dismiss();
                } else if (Tipo == 12 || Tipo == 201 || Tipo == 202) {
                    mListener.onDialogPositiveClick(Tipo, "0");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
                // For Tipo 4, 100, 102, 103 and 104, the cancel button gets the affirmative label
                // set below, so it is the button that reports to the listener. For Tipo 10 it is
                // labeled no and finishes the host.
                if (Tipo == 4 || Tipo == 100 || Tipo == 102 || Tipo == 103 || Tipo == 104) {

                    mListener.onDialogPositiveClick(Tipo, "");
                } else if (Tipo == 10) {
                    getActivity().finish();
                } else if (Tipo == 12 || Tipo == 201 || Tipo == 202) {
                    mListener.onDialogPositiveClick(Tipo, "1");
                }
            }
        });

        // Labels and visibility are set after the handlers are wired. Tipo values without a case,
        // such as 0, 5, 6, 12 or 202, keep the layout's texts and both buttons.
        switch (Tipo) {
            case 1:
            case 2:
            case 3:
                cancel.setVisibility(View.GONE);
                break;
            case 7:
                cancel.setVisibility(View.GONE);
                accept.setText(getResources().getString(R.string.MenuLogoutOptionLabel));
                break;
            case 4:
                accept.setText(getResources().getString(R.string.label__btn_cancelar));
                cancel.setText(getResources().getString(R.string.label_btn_llamar));
                break;
            case 8:
                cancel.setVisibility(View.GONE);
                accept.setText(getResources().getString(R.string.btn_aceptar));
                break;
            case 100:
                cancel.setText(R.string.si);
                accept.setText(R.string.no);
                break;
            case 101:
            case 9:
            case 11:
                cancel.setVisibility(View.GONE);
                break;
            case 10:
                accept.setText(R.string.si);
                cancel.setText(R.string.no);
                break;
            case 201:
                accept.setText(R.string.si);
                cancel.setText(R.string.no);
                break;
            case 102:
                cancel.setText(R.string.si);
                accept.setText(getResources().getString(R.string.label__btn_cancelar));
                break;
            case 103:
                cancel.setText(getResources().getString(R.string.label_btn_abandonar));
                accept.setText(getResources().getString(R.string.label_btn_continuar));
                break;
            case 104:
                cancel.setText(getResources().getString(R.string.btn_aceptar));
                accept.setText(getResources().getString(R.string.label__btn_cancelar));
                break;
            case 99:
                accept.setText(R.string.si);
                cancel.setText(R.string.no);
                break;
            case 105:
                cancel.setVisibility(View.GONE);
                accept.setText(getResources().getString(R.string.label_descarga));
                break;
            default:
                break;
        }
        // Back presses and outside touches do not close the dialog, so the buttons are the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
