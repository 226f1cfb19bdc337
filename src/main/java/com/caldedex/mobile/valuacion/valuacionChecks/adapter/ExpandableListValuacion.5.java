package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableRow;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener,
        View.OnClickListener {

    private GlobalActivity context;
    private Map<String, List<Subcategoria>> categorias;
    private List<String> groupListSubcategorias;

   @SuppressWarnings("deprecation")
private void checkListMecanico(ViewHolder holder, Subcategoria subcategoria, int groupPosition){

       holder.divRadios.setVisibility(View.GONE);
       holder.layoutComentarios.setVisibility(View.GONE);
       holder.divDatosLlaves.setVisibility(View.GONE);
       holder.divDatos.setVisibility(View.GONE);
       holder.divSpinners.setVisibility(View.GONE);
       holder.layoutMecanico.setVisibility(View.GONE);
       holder.layoutNegociar.setVisibility(View.GONE);
       holder.layoutLegalNew.setVisibility(View.GONE);
       holder.divParteAutoValuado.setVisibility(View.GONE);

       holder.layoutMecanico.setVisibility(View.VISIBLE);
       holder.layoutNegociar.setVisibility(View.GONE);
       holder.divParteAutoValuado.setVisibility(View.GONE);
       holder.divLegal.setVisibility(View.GONE);
       holder.divAutoMetrica.setVisibility(View.GONE);
       holder.divAutoMetricaKilometro.setVisibility(View.GONE);
       holder.layoutLegal.setVisibility(View.GONE);
       holder.layoutSubcategoria.setVisibility(View.VISIBLE);
       holder.layoutValuacionMecanica.setVisibility(View.GONE);
       holder.layoutStatusValuacion.setVisibility(View.GONE);
       holder.tvTituloCategora.setVisibility(View.VISIBLE);

       List<Subcategoria> cantidad = categorias.get(groupListSubcategorias.get(groupPosition));
       int cantidadSubCat = cantidad.size();

       // Keep only the header row of each table
       while (holder.tableLayoutTitles.getChildCount() > 1) {
           holder.tableLayoutTitles.removeView(holder.tableLayoutTitles.getChildAt(holder.tableLayoutTitles.getChildCount()-1));
       }

       while (holder.tableLayoutTitlesllaves.getChildCount() > 1) {
           holder.tableLayoutTitlesllaves.removeView(holder.tableLayoutTitlesllaves.getChildAt(holder.tableLayoutTitlesllaves.getChildCount()-1));
       }


       // Each table stays hidden when no row is added to it, so an empty group shows neither
       // header.
       holder.tableLayoutTitles.setVisibility(View.GONE);
       holder.tableLayoutTitlesllaves.setVisibility(View.GONE);

       String[] tipoSub = {"2", "3"};
       double totalCostoRepSubCategoria = 0.0;
       double totalSubCategoriaBon = 0.0;

       for(int i= 0; i < cantidadSubCat; i++){

           // Each row is visited once per type, "2" then "3"; a row matches at most one pass, so
           // no row is added twice and a row of any other type is skipped.
           for(int a =0; a <2; a++) {

               String dataH = tipoSub[a];

               Subcategoria item = categorias.get(groupListSubcategorias.get(groupPosition)).get(i);

               // Rows with an empty mechanic category id are left out of both tables and of both
               // totals.
               if (item.getIdCategoriaMecanico().equals("") || !dataH.equals(item.getTipo())) {

               } else {

                   TableRow productosRow = new TableRow(context);

                   // Striping uses the index in the group list, not the count of rows shown, so
                   // skipped rows can leave two shaded or two plain rows next to each other.
                   if(i % 2 != 0){
                       productosRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
                   }

                   // This is reset on every matching row, so the last matching row decides whether
                   // the penalty total is shown.
                   if(item.getCategoria().toUpperCase().contains("LLAVE")){
                       holder.layoutTotalPenalizacionMecanica.setVisibility(View.GONE);
                   }else{
                       holder.layoutTotalPenalizacionMecanica.setVisibility(View.VISIBLE);
                   }

                   boolean addBon = false;
                   // The bonus counts as present unless its text form is exactly "0.0"; a value of
                   // -0.0 also counts as present.
                   if(!String.valueOf(item.getBonificacion()).equals("0.0")){
                       addBon = true;
                   }


                   // A type "2" row or a key row goes to the keys table with observations and no
                   // cost columns; the rest go to the main table with penalty and bonus columns.
                   if(item.getTipo().equals("2") || item.getCategoria().toUpperCase().contains("LLAVE")){

                       initTableRow(productosRow, item.getSubcategoria(), item.getEstado(), addBon, true);

                       initTableRow1(productosRow, item.getObservaciones(), addBon, true);

                       holder.tableLayoutTitlesllaves.setVisibility(View.VISIBLE);

                       holder.tableLayoutTitlesllaves.addView(productosRow);

                   }else{

                       initTableRow(productosRow, item.getSubcategoria(), item.getEstado(), addBon, false);

                       initTableRow1(productosRow, item.getEstado(), addBon, false);

                       initTableRowtotal(productosRow, String.valueOf(item.getValorPenalizacion()), item.getEstado());

                       initTableRowtotalBonificacion(productosRow, String.valueOf(item.getBonificacionVisual()), item.getEstado(), addBon);

                       holder.tableLayoutTitles.setVisibility(View.VISIBLE);

                       holder.tableLayoutTitles.addView(productosRow);

                   }

                   initTableFots(holder, item);

                   // Both totals include key rows as well, so the penalty total can be non-zero
                   // while its label is hidden.
                   totalSubCategoriaBon = totalSubCategoriaBon + item.getBonificacionVisual();
                   totalCostoRepSubCategoria = totalCostoRepSubCategoria + item.getValorPenalizacion();
               }

           }
       }

       holder.tvTotalBonificacion.setText(tipoMoneda(totalSubCategoriaBon));
       holder.tvTotalSubcategoria.setText(tipoMoneda(totalCostoRepSubCategoria));

       holder.tvTituloCategora.setText(subcategoria.getCategoria());


   }
   
}
