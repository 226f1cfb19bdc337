/*
 * Collects the reasons for a rejection: a list of motives shown through AdapterMotivo, plus an
 * optional requested price and an optional comment, each revealed by its own checkbox. The caller
 * stores the motives and the car name in the arguments bundle through the setters before the
 * dialog is built, and inicializar reads them back. Aceptar checks the checked fields. When they
 * pass, it calls the host's DialogListener, which then reads the results through the getters.
 * Aceptar does not dismiss the dialog itself, while Cancelar cancels it.
 */
package com.caldedex.mobile.valuacion.notification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.valuacion.checkListLegal.adapter.AdapterMotivo;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.MotivosRechazo;

import java.io.Serializable;
import java.util.List;

public class RechazoDialog extends DialogFragment {
    /**
     * Suffix for the comment length counter, so 12 characters show as "12/ 250".
     */
    private static String defaultTotal = "/ 250";
    EditText etComentario, etPrecio;
    TextView txtvContador, txtvPrecio, txtvOpcionComentario ,txtvOpcionPrecio;
    LinearLayout content_precio, content_comentarios;
    ListView list_motivos;
    List<MotivosRechazo> motivosRechazos;
    CheckBox chkPrecio, chkComentario;
    AdapterMotivo adapter;
    /**
     * Mirrors the price checkbox. precioSolicitado and comentarioMotivo are filled, trimmed, only
     * when Aceptar is pressed.
     */
    private boolean rechazadaxPrecio;
    private String precioSolicitado;
    private String comentarioMotivo;
    private String marcaActula;
    private Button btnCancelar,btnAceptar;
    private boolean comentario;

    /**
     * An empty Bundle is set up front so the setters can write into the arguments before the
     * dialog is shown.
     */
    public RechazoDialog() {
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    DialogListener mListener;
    /**
     * Stays 0 until inicializar sets it to the required colour, and it is used to reset both
     * option labels after an error.
     */
    int normal=0;
    public interface DialogListener {
        void onDialogPositiveClick(RechazoDialog dialog);
    }

    /**
     * Aceptar and Cancelar are views in the layout, not AlertDialog buttons, so pressing them
     * never closes the dialog on its own. Their listeners are attached after inicializar has found
     * them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialogo_rechazo, null);

        inicializar(v);
        builder.setView(v);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }

        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int err=getResources().getColor(R.color.err);

                comentarioMotivo=etComentario.getText().toString().trim();
                precioSolicitado=etPrecio.getText().toString().trim();

                boolean filtro=false;
                boolean filtro_2=false;

                // A checked price fails when it is empty or exactly "0", so "00" passes. An
                // unchecked price always passes.
                if(chkPrecio.isChecked()){
                    if(precioSolicitado.isEmpty()||precioSolicitado.equals("0")){
                        txtvOpcionPrecio.setTextColor(err);
                        filtro=false;
                    }else {
                        filtro=true;
                    }
                }else {
                    filtro=true;
                }

                // A checked comment fails only when it is empty after trimming. An unchecked
                // comment passes.
                if(chkComentario.isChecked()){
                    if(comentarioMotivo.isEmpty()){
                        txtvOpcionComentario.setTextColor(err);
                        filtro_2=false;
                    }else{
                        filtro_2=true;
                    }
                }else {
                    filtro_2=true;
                }

                // Both checks must pass before the host is called. The dialog stays open, so
                // closing it is left to the host.
                if(!filtro_2){
                    txtvOpcionComentario.setTextColor(err);

                }else {
                    if (filtro) {
                        txtvOpcionComentario.setTextColor(normal);
                        txtvOpcionPrecio.setTextColor(normal);
                        mListener.onDialogPositiveClick(RechazoDialog.this);

                    }
                }


            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void inicializar(View v) {
        normal=getResources().getColor(R.color.required);
        etComentario = v.findViewById(R.id.etComentario);
        etPrecio = v.findViewById(R.id.etPrecio);

        txtvContador = v.findViewById(R.id.txtvContador);
        txtvPrecio = v.findViewById(R.id.txtvPrecio);
        txtvOpcionComentario=v.findViewById(R.id.txtvOpcionComentario);
        txtvOpcionPrecio=v.findViewById(R.id.txtvOpcionPrecio);
        /**
         *checkbox
         */
        chkPrecio=v.findViewById(R.id.chkPrecio);
        chkComentario=v.findViewById(R.id.chkComentario);
        /**
         *layout.....
         */
        content_precio=v.findViewById(R.id.content_precio);
        content_comentarios=v.findViewById(R.id.content_comentarios);
        /**
         *listview
         */
        list_motivos=(ListView)v.findViewById(R.id.list_motivos);
        // The motive list and the car for the price prompt come from the arguments, where
        // setMotivosRechazos and setMarcaActula keep them, so a re-created dialog shows them too.
        motivosRechazos = (List<MotivosRechazo>) getArguments().getSerializable("motivosRechazos");
        marcaActula = getArguments().getString("marcaActula");
        adapter=new AdapterMotivo(getContext(),motivosRechazos);

        txtvPrecio.setText(String.format("%s%s","¿Cuanto deseas obtener por tu ",marcaActula+"?"));
        txtvContador.setText(String.format("%s%s","0 ",defaultTotal));
        list_motivos.setAdapter(adapter);

        // Unchecking hides the field and clears its text, so no stale comment is read at Aceptar.
        // The label colour is reset either way.
        chkComentario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                content_comentarios.setVisibility(isChecked?View.VISIBLE:View.GONE);
                if(!isChecked){
                    etComentario.setText("");
                }
                txtvOpcionComentario.setTextColor(normal);
                comentario=isChecked;
            }
        });

        // Unchecking likewise clears the price, so a hidden value cannot be submitted.
        chkPrecio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                content_precio.setVisibility(isChecked?View.VISIBLE:View.GONE);
                if(!isChecked){
                    etPrecio.setText("");
                }
                rechazadaxPrecio=isChecked;
                txtvOpcionPrecio.setTextColor(normal);
            }
        });

        etComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, and afterTextChanged below then
                // writes the final length.
                int len=s.length();
                String size=String.valueOf(len);
                txtvContador.setText(String.format("%s%s",size,defaultTotal));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len=s.length();
                String size=String.valueOf(len);
                txtvContador.setText(String.format("%s%s",size,defaultTotal));
            }
        });

        btnCancelar=v.findViewById(R.id.btnCancelar);
        btnAceptar=v.findViewById(R.id.btnAceptar);
    }

    public List<MotivosRechazo> getMotivosRechazos() {
        return motivosRechazos;
    }

    /**
     * Writes only to the arguments. getMotivosRechazos returns the field, which is filled only
     * once inicializar has run.
     */
    public void setMotivosRechazos(List<MotivosRechazo> motivosRechazos) {
        getArguments().putSerializable("motivosRechazos", (Serializable) motivosRechazos);
    }

    /**
     * Stored in the arguments and used in the price question, for example "¿Cuanto deseas obtener
     * por tu " followed by the name and "?".
     */
    public void setMarcaActula(String marcaActula) {
        getArguments().putString("marcaActula", marcaActula);
    }

    public boolean isRechazadaxPrecio() {
        return rechazadaxPrecio;
    }

    public String getPrecioSolicitado() {
        return precioSolicitado;
    }

    public String getComentarioMotivo() {
        return comentarioMotivo;
    }

    public boolean isComentario() {
        return comentario;
    }
}
