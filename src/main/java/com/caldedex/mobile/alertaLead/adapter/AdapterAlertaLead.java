/*
 * Adapts lead-notification data for an ExpandableListView: group headers are the strings in
 * groupListHistorial, and each header's children come from the map entry under that same string.
 * getChildView chooses what to show from the header text. "Datos del Prospecto" fills prospect
 * fields, "Historial de eventos" fills the show, close and sale sections, and "Detalle de
 * Contacto" rebuilds a table from arrayListContacto whose image cells open
 * CaldedexMobileReproductor with a URL. Recycled rows reuse holder objects kept in view tags, so
 * each branch resets the visibility of the sections it relies on. density is assigned in the
 * contact branch and then read by the two table-cell builders.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.CaldedexMobileReproductor;
import com.caldedex.mobile.alertaLead.modelo.DetalleNotificacion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//Expndable List View
public class AdapterAlertaLead extends BaseExpandableListAdapter
{
    /**
     * The Activity supplies the inflater, asset fonts and resources, and starts the player screen
     * when an image cell is tapped.
     */
    private Activity context;
    /**
     * Children keyed by group title. Every title in groupListHistorial needs an entry here,
     * because getChildrenCount and getChild call size() and get() directly on the lookup result.
     */
    private Map<String, List<DetalleNotificacion>> collection;
    /**
     * Group titles in display order, so a title's index is its group position. The titles double
     * as keys into collection and as the switch labels in getChildView.
     */
    private List<String> groupListHistorial;
    /**
     * Screen pixels per dp, set only in the "Detalle de Contacto" branch of getChildView just
     * before the table cells are built. Until that branch runs, it holds 0.
     */
    private float density;

    /**
     * Stores the passed list, map and contact list as references, with no copies made.
     * arrayListContacto is the list that feeds the contact table.
     */
    public AdapterAlertaLead(Activity context, List<String> arrayListHistorial, Map<String, List<DetalleNotificacion>> collection, ArrayList<DetalleNotificacion> arrayListContacto)
    {
        this.context = context;
        this.collection = collection;
        this.groupListHistorial = arrayListHistorial;
        this.arrayListContacto = arrayListContacto;
    }

    @Override
    public int getGroupCount()
    {
        // One group per title, so an empty title list yields an empty expandable list.
        return groupListHistorial.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Size of the list stored under this group's title. For example, group 1 titled "Historial
        // de eventos" with three entries reports 3 children.
        return collection.get(groupListHistorial.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns the title string itself. getGroupView turns it back into a String with
        // toString().
        return groupListHistorial.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return collection.get(groupListHistorial.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are plain positions. They keep pointing at the same item only while the title order
        // stays the same.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The child id is its index within its group, so children in different groups can share
        // the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // Stable ids here are the positions from getGroupId and getChildId.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        // The header text is the group's title string, unchanged.
        String tituloGrupo = getGroup(groupPosition).toString();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolderGroup holderGroup;

        // The font is loaded on every call but only applied when a view is first inflated. A
        // recycled header keeps the typeface it already has.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/avenirregular.ttf");

        // A null view means nothing can be recycled, so the layout is inflated and its TextView is
        // cached in a holder kept as the view's tag.
        if (view == null)
        {
            view = inflater.inflate(R.layout.list_group_check_list, parent, false);
            holderGroup = new ViewHolderGroup();

            holderGroup.Titulo = (TextView) view.findViewById(R.id.listTitle);
            holderGroup.Titulo.setTypeface(tf);

            view.setTag(holderGroup);
        }
        else
        {
            holderGroup = (ViewHolderGroup) view.getTag();
        }

        // The title is set on every call because a recycled header may still show another group's
        // title.
        holderGroup.Titulo.setText(tituloGrupo);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        // The cast assumes every list in collection holds DetalleNotificacion items, as the map's
        // type declares.
        final DetalleNotificacion detalles = (DetalleNotificacion) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolderChild holderChild;

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/avenirregular.ttf");


        // All view lookups run once, when the row is inflated. Later bindings reach the views
        // through the holder and skip findViewById.
        if (view == null)
        {
            view = inflater.inflate(R.layout.item_detalles_hostorial_notificaciones, parent, false);
            holderChild = new ViewHolderChild();

            holderChild.Prospecto = (TextView) view.findViewById(R.id.prospecto);
            holderChild.telefono1 = (TextView) view.findViewById(R.id.Telefono1);
            holderChild.telefono2 = (TextView) view.findViewById(R.id.Telefono2);
            holderChild.oficina1 = (TextView) view.findViewById(R.id.Oficina1);
            holderChild.oficina2 = (TextView) view.findViewById(R.id.Oficina2);
            holderChild.celular = (TextView) view.findViewById(R.id.Celular);
            holderChild.eMail = (TextView) view.findViewById(R.id.eMail);
            holderChild.eMailOficina = (TextView) view.findViewById(R.id.eMailOficina);
            holderChild.distribuidor = (TextView) view.findViewById(R.id.Distribuidor);
            holderChild.ejecutivo = (TextView) view.findViewById(R.id.Ejecutivo);
            holderChild.fuente = (TextView) view.findViewById(R.id.Fuente);
            holderChild.tipoDePrimerContacto = (TextView) view.findViewById(R.id.TipoDePrimerContacto);
            holderChild.status = (TextView) view.findViewById(R.id.Status);
            holderChild.observaciones = (TextView) view.findViewById(R.id.Observaciones);
            holderChild.registro = (TextView) view.findViewById(R.id.Registro);
            holderChild.primerIntento = (TextView) view.findViewById(R.id.PrimerIntento);
            holderChild.mins1erIntento = (TextView) view.findViewById(R.id.Mins1erIntento);
            holderChild.cumplimiento = (TextView) view.findViewById(R.id.Cumplimiento);
            holderChild.minsCumplimiento = (TextView) view.findViewById(R.id.MinsCumplimiento);
            holderChild.contactado = (TextView) view.findViewById(R.id.Contactado);
            holderChild.minsContactado = (TextView) view.findViewById(R.id.MinsContactado);
            holderChild.cita = (TextView) view.findViewById(R.id.Cita);
            holderChild.minsCita = (TextView) view.findViewById(R.id.MinsCita);
            holderChild.citaRegistrada = (TextView) view.findViewById(R.id.CitaRegistrada);
            holderChild.minsCitaRegistrada = (TextView) view.findViewById(R.id.MinsCitaRegistrada);
            holderChild.show = (TextView) view.findViewById(R.id.Show);
            holderChild.minsShow = (TextView) view.findViewById(R.id.MinsShow);
            holderChild.tipoDeShow = (TextView) view.findViewById(R.id.TipoDeShow);
            holderChild.cierre = (TextView) view.findViewById(R.id.Cierre);
            holderChild.minsCierre = (TextView) view.findViewById(R.id.MinsCierre);
            holderChild.tipoDeCierre = (TextView) view.findViewById(R.id.TipoDeCierre);
            holderChild.venta = (TextView) view.findViewById(R.id.Venta);
            holderChild.minsVenta = (TextView) view.findViewById(R.id.MinsVenta);
            holderChild.tipoDeVenta = (TextView) view.findViewById(R.id.TipoDeVenta);
            holderChild.layoutDetalles = (LinearLayout) view.findViewById(R.id.layoutDetalles);
            holderChild.layoutProspecto = (LinearLayout) view.findViewById(R.id.layoutProspecto);
            holderChild.tableLayoutTitles = (TableLayout) view.findViewById(R.id.tableLayoutTitles);
            holderChild.divParteProspecto = (LinearLayout) view.findViewById(R.id.divParteProspecto);
            holderChild.divParteDistriduidor = (LinearLayout) view.findViewById(R.id.divParteDistriduidor);
            holderChild.divParteRegistro = (LinearLayout) view.findViewById(R.id.divParteRegistro);
            holderChild.divParteCita = (LinearLayout) view.findViewById(R.id.divParteCita);
            holderChild.divParteShow = (LinearLayout) view.findViewById(R.id.divParteShow);
            holderChild.divParteCierre = (LinearLayout) view.findViewById(R.id.divParteCierre);
            holderChild.divParteVentas = (LinearLayout) view.findViewById(R.id.divParteVentas);


            //layouts
            holderChild.layoutnombre = (LinearLayout) view.findViewById(R.id.layoutnombre);
            holderChild.layouttelefono1 = (LinearLayout) view.findViewById(R.id.layouttelefono1);
            holderChild.layouttelefono2 = (LinearLayout) view.findViewById(R.id.layouttelefono2);
            holderChild.layoutoficina1 = (LinearLayout) view.findViewById(R.id.layoutoficina1);
            holderChild.layoutoficina2 = (LinearLayout) view.findViewById(R.id.layoutoficina2);
            holderChild.layoutcelular = (LinearLayout) view.findViewById(R.id.layoutcelular);
            holderChild.layouteMail = (LinearLayout) view.findViewById(R.id.layouteMail);
            holderChild.layouteMailOficina = (LinearLayout) view.findViewById(R.id.layouteMailOficina);
            holderChild.layoutdistribuidor = (LinearLayout) view.findViewById(R.id.layoutdistribuidor);
            holderChild.layoutejecutivo = (LinearLayout) view.findViewById(R.id.layoutejecutivo);
            holderChild.layoutfuente = (LinearLayout) view.findViewById(R.id.layoutfuente);
            holderChild.layouttipoDePrimerContacto = (LinearLayout) view.findViewById(R.id.layouttipoDePrimerContacto);
            holderChild.layoutstatus = (LinearLayout) view.findViewById(R.id.layoutstatus);
            holderChild.layoutobservaciones = (LinearLayout) view.findViewById(R.id.layoutobservaciones);
            holderChild.layoutregistro = (LinearLayout) view.findViewById(R.id.layoutregistro);
            holderChild.layoutprimerIntento = (LinearLayout) view.findViewById(R.id.layoutprimerIntento);
            holderChild.layoutmins1erIntento = (LinearLayout) view.findViewById(R.id.layoutmins1erIntento);
            holderChild.layoutcumplimiento = (LinearLayout) view.findViewById(R.id.layoutcumplimiento);
            holderChild.layoutminsCumplimiento = (LinearLayout) view.findViewById(R.id.layoutminsCumplimiento);
            holderChild.layoutcontactado = (LinearLayout) view.findViewById(R.id.layoutcontactado);
            holderChild.layoutminsContactado = (LinearLayout) view.findViewById(R.id.layoutminsContactado);
            holderChild.layoutcita = (LinearLayout) view.findViewById(R.id.layoutcita);
            holderChild.layoutminsCita = (LinearLayout) view.findViewById(R.id.layoutminsCita);
            holderChild.layoutcitaRegistrada = (LinearLayout) view.findViewById(R.id.layoutcitaRegistrada);
            holderChild.layoutminsCitaRegistrada = (LinearLayout) view.findViewById(R.id.layoutminsCitaRegistrada);
            holderChild.layoutshow = (LinearLayout) view.findViewById(R.id.layoutshow);
            holderChild.layoutminsShow = (LinearLayout) view.findViewById(R.id.layoutminsShow);
            holderChild.layouttipoDeShow = (LinearLayout) view.findViewById(R.id.layouttipoDeShow);
            holderChild.layoutcierre = (LinearLayout) view.findViewById(R.id.layoutcierre);
            holderChild.layoutminsCierre = (LinearLayout) view.findViewById(R.id.layoutminsCierre);
            holderChild.layouttipoDeCierre = (LinearLayout) view.findViewById(R.id.layouttipoDeCierre);
            holderChild.layoutventa = (LinearLayout) view.findViewById(R.id.layoutventa);
            holderChild.layoutminsVenta = (LinearLayout) view.findViewById(R.id.layoutminsVenta);
            holderChild.layouttipoDeVenta = (LinearLayout) view.findViewById(R.id.layouttipoDeVenta);

            view.setTag(holderChild);
        }
        else
        {
            holderChild = (ViewHolderChild) view.getTag();
        }

        // The group title, not the child's data, decides which sections this row shows. The String
        // switch compares titles with equals, so the match is exact and case-sensitive.
        String title = groupListHistorial.get(groupPosition);

        switch (title) {

            // Shows the prospect and distributor parts and hides the show, close and sale parts. A
            // view last bound under "Historial de eventos" would otherwise still show those parts.
            case "Datos del Prospecto":
                holderChild.layoutDetalles.setVisibility(View.GONE);
                holderChild.layoutProspecto.setVisibility(View.VISIBLE);
                holderChild.divParteProspecto.setVisibility(View.VISIBLE);
                holderChild.divParteDistriduidor.setVisibility(View.VISIBLE);
                holderChild.divParteShow.setVisibility(View.GONE);
                holderChild.divParteCierre.setVisibility(View.GONE);
                holderChild.divParteVentas.setVisibility(View.GONE);

                // Fills the fourteen prospect fields. Each field's row stays visible only when its
                // value is non-empty.
                DetalleProspecto(detalles, holderChild);

                break;

            // layoutDetalles and layoutProspecto are switched here, and the prospect and
            // distributor sections are hidden, so a view recycled from "Datos del Prospecto"
            // does not show them.
            case "Historial de eventos" :
                holderChild.layoutDetalles.setVisibility(View.GONE);
                holderChild.layoutProspecto.setVisibility(View.VISIBLE);
                holderChild.divParteProspecto.setVisibility(View.GONE);
                holderChild.divParteDistriduidor.setVisibility(View.GONE);

                // Each of the three helpers makes its own section visible, so this group always
                // shows the show, close and sale parts, with empty rows hidden.
                DetalleShow(detalles, holderChild);

                DetalleCierre(detalles, holderChild);

                DetalleVentas(detalles, holderChild);
                break;

            // This branch never reads detalles. Every child in this group rebuilds the same table
            // from arrayListContacto.
            case "Detalle de Contacto":
                holderChild.layoutDetalles.setVisibility(View.VISIBLE);
                holderChild.layoutProspecto.setVisibility(View.GONE);

                // Must be set before initTableRow or initTableActionRow runs, because both size
                // their cells from it.
                density = context.getResources().getDisplayMetrics().density;

                // Keep only the header row before rebuilding the table
                while(holderChild.tableLayoutTitles.getChildCount() > 1)
                    holderChild.tableLayoutTitles.removeView(holderChild.tableLayoutTitles.getChildAt(holderChild.tableLayoutTitles.getChildCount() - 1));

                // The trimming loop above removes the last child until only child 0 is left. A
                // table holding a header and four data rows loses four rows. Without the trimming,
                // each rebind of a recycled view would add the contact rows again.
                if(!arrayListContacto.isEmpty())
                {
                    // Each contact entry becomes one row with three cells: date, label, and either
                    // a player icon or a blank.
                    for(int i=0; i < arrayListContacto.size();i++)
                    {
                        // A fresh row is made for each entry. tbrow holds only the row currently
                        // being built.
                        holderChild.tbrow = new TableRow(context);
                        initTableRow(holderChild.tbrow, arrayListContacto.get(i).getFecha());
                        initTableRow(holderChild.tbrow, arrayListContacto.get(i).getEtiqueta());

                        // An entry with a non-empty URL gets a tappable icon cell. Otherwise a
                        // blank text cell keeps the row at three columns, so the cells line up
                        // under the header.
                        if(!arrayListContacto.get(i).getUrl().equals(""))
                        {
                            // Copied to a final local so the click listener created in
                            // initTableActionRow keeps this entry's URL.
                            final String url = arrayListContacto.get(i).getUrl();
                            initTableActionRow(holderChild.tbrow,R.drawable.reproductor,url);
                        }
                        else initTableRow(holderChild.tbrow, "");

                        // The finished row is appended after the header and any earlier rows, in
                        // list order.
                        holderChild.tableLayoutTitles.addView(holderChild.tbrow);
                    }
                }

                break;
        }

        return view;
    }

    /**
     * Builds one text cell, adds it to the row and returns it. Callers here ignore the return
     * value.
     */
    private CALDEDEXTableRowTextView initTableRow(TableRow tableRow, String text){
        CALDEDEXTableRowTextView tr = new CALDEDEXTableRowTextView(context);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/avenirregular.ttf");

        // The cell height is 40 dp turned into pixels. At density 2.0 it is Math.round(80.0) = 80
        // px, and at 2.625 it is Math.round(105.0) = 105 px.
        tr.setHeight(Math.round(40 * density));
        tr.setText(text);
        // The padding is given in raw pixels and is not scaled by density, unlike the height.
        tr.setPaddingRelative(20,5,20,5);
        tr.setGravity(Gravity.CENTER);

        // A weight of 1 gives every cell in the row an equal share of the width, so all three
        // columns are the same size.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tr.setLayoutParams(params);


        tableRow.addView(tr);

        return tr;
    }
    /**
     * This adds a cell holding the scaled source drawable. Tapping it opens CaldedexMobileReproductor
     * with the URL in the "url" extra. The bitmap is square, 40 dp on each side.
     */
    private CALDEDEXTableRowImageView initTableActionRow(TableRow tableRow, int source, final String url) {
        CALDEDEXTableRowImageView iv = new CALDEDEXTableRowImageView(context);

        // Decodes the resource at full size before it is scaled down to the icon size.
        Bitmap myLogo = BitmapFactory.decodeResource(context.getResources(), source);
        // Scales to 40 dp square, for example 120 × 120 px at density 3.0. The filter flag is
        // false, so no bilinear filtering is applied.
        Bitmap scaledLogo = Bitmap.createScaledBitmap(myLogo, Math.round(40 * density), Math.round(40 * density), false);

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(scaledLogo);

        // Uses the same weight-1 layout as the text cells, so the icon column gets the same width
        // as the others.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        iv.setLayoutParams(params);

        // The context is an Activity, so startActivity runs in the current task without needing a
        // new-task flag.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaldedexMobileReproductor.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });

        tableRow.addView(iv);

        return iv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // No child row can be selected. The only click handling is on the icon cells, through
        // their own listeners.
        return false;
    }

    /**
     * Binds the registration, first-attempt, compliance and contacted rows, showing each one only
     * when its value is non-empty. Unlike the show, close and sale helpers, it does not treat
     * "----" as empty, and it does not change divParteRegistro.
     */
    private void DetalleRechazos(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.layoutregistro.setVisibility(!detalles.getRegistro().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutprimerIntento.setVisibility(!detalles.getPrimerIntento().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutmins1erIntento.setVisibility(!detalles.getMins1erIntento().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutcumplimiento.setVisibility(!detalles.getCumplimiento().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsCumplimiento.setVisibility(!detalles.getMinsCumplimiento().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutcontactado.setVisibility(!detalles.getContactado().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsContactado.setVisibility(!detalles.getMinsContactado().equals("") ? View.VISIBLE : View.GONE);

        holderChild.registro.setText(detalles.getRegistro());
        holderChild.primerIntento.setText(detalles.getPrimerIntento());
        holderChild.mins1erIntento.setText(detalles.getMins1erIntento());
        holderChild.cumplimiento.setText(detalles.getCumplimiento());
        holderChild.minsCumplimiento.setText(detalles.getMinsCumplimiento());
        holderChild.contactado.setText(detalles.getContactado());
        holderChild.minsContactado.setText(detalles.getMinsContactado());
    }

    /**
     * Reveals the show section and fills its three text fields. Row visibility depends on the
     * values: "" and "----" both count as empty.
     */
    private void DetalleShow(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.divParteShow.setVisibility(View.VISIBLE);

        holderChild.show.setText(detalles.getShow());
        holderChild.minsShow.setText(detalles.getMinsShow());
        holderChild.tipoDeShow.setText(detalles.getTipoDeShow());

        // For example, getShow() returning "----" hides the show row, while any other non-empty
        // value such as "Sí" shows it.
        holderChild.layoutshow.setVisibility(!detalles.getShow().equals("") && !detalles.getShow().equals("----") ? View.VISIBLE : View.GONE);
        // The minutes row is always hidden, even though its text is still set above.
        holderChild.layoutminsShow.setVisibility(View.GONE);
        holderChild.layouttipoDeShow.setVisibility(detalles.getTipoDeShow().equals("") || detalles.getTipoDeShow().equals("----") ? View.GONE : View.VISIBLE);

    }

    /**
     * Same pattern as DetalleShow for the close section. The section is made visible, empty or
     * "----" values hide their rows, and the minutes row is always hidden.
     */
    private void DetalleCierre(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.divParteCierre.setVisibility(View.VISIBLE);
        holderChild.layoutcierre.setVisibility(!detalles.getCierre().equals("") && !detalles.getCierre().equals("----") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsCierre.setVisibility(View.GONE);
        holderChild.layouttipoDeCierre.setVisibility(detalles.getTipoDeCierre().equals("") || detalles.getTipoDeCierre().equals("----") ? View.GONE : View.VISIBLE);

        holderChild.cierre.setText(detalles.getCierre());
        holderChild.minsCierre.setText(detalles.getMinsCierre());
        holderChild.tipoDeCierre.setText(detalles.getTipoDeCierre());
    }

    /**
     * Same pattern for the sale section. The venta and tipoDeVenta rows depend on their values,
     * and the minutes row is always hidden.
     */
    private void DetalleVentas(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.divParteVentas.setVisibility(View.VISIBLE);
        holderChild.layoutventa.setVisibility(!detalles.getVenta().equals("") && !detalles.getVenta().equals("----") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsVenta.setVisibility(View.GONE);
        holderChild.layouttipoDeVenta.setVisibility(detalles.getTipoDeVenta().equals("") || detalles.getTipoDeVenta().equals("----") ? View.GONE : View.VISIBLE);

        holderChild.venta.setText(detalles.getVenta());
        holderChild.minsVenta.setText(detalles.getMinsVenta());
        holderChild.tipoDeVenta.setText(detalles.getTipoDeVenta());
    }

    /**
     * Reveals the appointment section and shows each of its four rows only when its value is
     * non-empty. "----" is treated here as a value to display.
     */
    private void DetalleQuejas(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.divParteCita.setVisibility(View.VISIBLE);

        holderChild.layoutcita.setVisibility(!detalles.getCita().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsCita.setVisibility(!detalles.getMinsCita().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutcitaRegistrada.setVisibility(!detalles.getCitaRegistrada().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutminsCitaRegistrada.setVisibility(!detalles.getMinsCitaRegistrada().equals("") ? View.VISIBLE : View.GONE);

        holderChild.cita.setText(detalles.getCita());
        holderChild.minsCita.setText(detalles.getMinsCita());
        holderChild.citaRegistrada.setText(detalles.getCitaRegistrada());
        holderChild.minsCitaRegistrada.setText(detalles.getMinsCitaRegistrada());
    }

    /**
     * Sets visibility on all fourteen prospect rows before filling their texts, so a recycled view
     * never keeps a row shown for a field that is now empty.
     */
    private void DetalleProspecto(DetalleNotificacion detalles, ViewHolderChild holderChild) {

        holderChild.layoutnombre.setVisibility(!detalles.getProspecto().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layouttelefono1.setVisibility(!detalles.getTelefono1().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layouttelefono2.setVisibility(!detalles.getTelefono2().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutoficina1.setVisibility(!detalles.getOficina1().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutoficina2.setVisibility(!detalles.getOficina2().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutcelular.setVisibility(!detalles.getCelular().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layouteMail.setVisibility(!detalles.geteMail().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layouteMailOficina.setVisibility(!detalles.geteMailOficina().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutdistribuidor.setVisibility(!detalles.getDistribuidor().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutejecutivo.setVisibility(!detalles.getEjecutivo().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutfuente.setVisibility(!detalles.getFuente().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layouttipoDePrimerContacto.setVisibility(!detalles.getTipoDePrimerContacto().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutstatus.setVisibility(!detalles.getStatus().equals("") ? View.VISIBLE : View.GONE);
        holderChild.layoutobservaciones.setVisibility(!detalles.getObservaciones().equals("") ? View.VISIBLE : View.GONE);

        holderChild.Prospecto.setText(detalles.getProspecto());
        holderChild.telefono1.setText(detalles.getTelefono1());
        holderChild.telefono2.setText(detalles.getTelefono2());
        holderChild.oficina1.setText(detalles.getOficina1());
        holderChild.oficina2.setText(detalles.getOficina2());
        holderChild.celular.setText(detalles.getCelular());
        holderChild.eMail.setText(detalles.geteMail());
        holderChild.eMailOficina.setText(detalles.geteMailOficina());
        holderChild.distribuidor.setText(detalles.getDistribuidor());
        holderChild.ejecutivo.setText(detalles.getEjecutivo());
        holderChild.fuente.setText(detalles.getFuente());
        holderChild.tipoDePrimerContacto.setText(detalles.getTipoDePrimerContacto());
        holderChild.status.setText(detalles.getStatus());
        holderChild.observaciones.setText(detalles.getObservaciones());
    }

    /**
     * Caches the header TextView so recycled headers skip findViewById.
     */
    private static class ViewHolderGroup
    {
        private TextView Titulo;
    }

    /**
     * Caches every view a child layout may need across all three group types. One holder can
     * therefore serve a view that is recycled from one group type into another.
     */
    private static class ViewHolderChild
    {
        private LinearLayout layoutDetalles, layoutProspecto;
        private FrameLayout divNoNotif;
        private LinearLayout divParteProspecto,divParteDistriduidor,divParteRegistro,divParteCita,divParteShow,divParteCierre,divParteVentas;
        private TextView registro, primerIntento, mins1erIntento, cumplimiento, minsCumplimiento, contactado, minsContactado;
        private TextView cita, minsCita, citaRegistrada, minsCitaRegistrada;
        private TextView show, minsShow, tipoDeShow;
        private TextView cierre, minsCierre, tipoDeCierre;
        private TextView venta, minsVenta, tipoDeVenta;
        private TextView Prospecto, telefono1, telefono2, oficina1, oficina2, celular, eMail, eMailOficina, distribuidor, ejecutivo, fuente, tipoDePrimerContacto, status, observaciones;
        private LinearLayout layoutnombre, layouttelefono1, layouttelefono2, layoutoficina1, layoutoficina2, layoutcelular, layouteMail, layouteMailOficina, layoutdistribuidor, layoutejecutivo, layoutfuente, layouttipoDePrimerContacto, layoutstatus, layoutobservaciones;
        private LinearLayout layoutregistro, layoutprimerIntento, layoutmins1erIntento, layoutcumplimiento, layoutminsCumplimiento, layoutcontactado, layoutminsContactado;
        private LinearLayout layoutcita, layoutminsCita, layoutcitaRegistrada, layoutminsCitaRegistrada;
        private LinearLayout layoutshow, layoutminsShow, layouttipoDeShow;
        private LinearLayout layoutcierre, layoutminsCierre, layouttipoDeCierre;
        private LinearLayout layoutventa, layoutminsVenta, layouttipoDeVenta;
        private TableLayout tableLayoutTitles;
        /**
         * The table row currently being built in the contact branch. It is replaced on every loop
         * pass.
         */
        private TableRow tbrow;
    }

    /**
     * Entries for the contact table, read for date, label and URL. All children of "Detalle de
     * Contacto" render the same rows from this list.
     */
    private ArrayList<DetalleNotificacion> arrayListContacto;
}
