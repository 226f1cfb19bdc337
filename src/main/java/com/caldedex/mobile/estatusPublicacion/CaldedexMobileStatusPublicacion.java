/*
 * Shows how many inventory items each interface has published, pending and in error, and refreshes
 * the local inventory tables from the same request. On create the activity sets its layout, loads
 * a font and sends one XML read for two tables. On success the first table fills a TableLayout
 * with one row per interface, and the second, when present, is written into the Inventario and
 * InventarioFotoInterfaz database tables. Count cells above zero become underlined links that open
 * the detail screen with the interface id and a Tipo code. A failed request shows an alert whose
 * ready callback repeats the request, and the menu's settings item reloads the same way.
 */
package com.caldedex.mobile.estatusPublicacion;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Prospectos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CaldedexMobileStatusPublicacion extends GlobalActivity{
    /**
     * Font loaded in inicializacionViews. initTableRow and initTableRowC apply it to body cells,
     * but header cells do not use it, so it must be set before any grid is built.
     */
    Typeface TypeFace;
    DatosDeSesion sesion;
	/**
	 * Replaced by a new empty list each time a non-null status table is loaded.
	 */
	ArrayList<Prospectos> listaProspectos;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before inicializacionViews, because the grid code later looks up
        // tableStatusPublicacion and noResulteMail in the layout passed here.
        super.barraPersonalizada("Estatus de Publicación", R.layout.activitysicopmobilestatuspublicacion);
        inicializacionViews();
    }
	
	/* Metodo que inicializa variables y realiza la llamada al XML*/
	private void inicializacionViews(){
        // Reloaded on every call, including the menu refresh, before the request whose callback
        // draws cells with it.
        TypeFace = Typeface.createFromAsset(getAssets(), "fonts/avenirregular.ttf");
        requestServicePublicacionGrid();
	}
	
	/*Solicitud XML para Informacion de la pantalla*/
    private void requestServicePublicacionGrid(){
        // A new service is requested on each call, so a retry or menu refresh builds its tables
        // and listener again.
        XMLService xmlService  = initXMLService(this, "read.xml", true);

        xmlService.initTable("InterfacesInventario");
        // Only ListaDeInventario carries a filter; InterfacesInventario is requested unfiltered.
        xmlService.initTable("ListaDeInventario", new XmlTableFilter("MostrarInterfaces","1"));
        // The no-argument success callback is left empty; all screen and database work happens in
        // the overload that receives the parsed response.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject response) {
                // The dialog is closed before the grid is drawn, so it does not stay up while rows
                // are built or inventory is saved.
                dismissProgressDialog();
                // The second table is read only when the response holds it; otherwise nothing
                // is passed on for saving. Table 0 is assumed to be InterfacesInventario
                // and table 1 ListaDeInventario, in the order they were requested.
                if(response.getTables().size() > 0){
                    cargarGridCheckList(response.getTables().get(0));
                    cargarInventario(response.getTables().size() > 1 ? response.getTables().get(1) : null);
                }else{
                    // When the response has no tables, cargarGridCheckList is not called, so the
                    // previous grid stays on screen and only a toast appears.
                    Toast.makeText(CaldedexMobileStatusPublicacion.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String status) {
                // The alert is built from the failure status, and its ready callback repeats the
                // whole request from the start.
                CALDEDEXFailedAlert alertGenerator = new CALDEDEXFailedAlert(status);
                alertGenerator.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestServicePublicacionGrid();
                    }
                });

                alertGenerator.generate(CaldedexMobileStatusPublicacion.this);
            }
        });

        // Shown before execute so the dialog is already up while the request is in flight.
        initProgressDialog("Cargando, espere un momento...");

        xmlService.execute();
        // Dumps the request XML to standard output for debugging.
        System.out.println("<-- XML STATUS PUBLICACION GRID -->");
        System.out.println(xmlService.getXml());
    }

    /* Metodo que carga la tabla de estatus de publicacion por interfaz*/
    public void cargarGridCheckList(XmlObject.XmlTable response){
        // A null table leaves the current grid and its visibility unchanged.
        if(response != null) {
            ArrayList<XmlRow> rows = response.getRows();
            listaProspectos = new ArrayList<Prospectos>();

            // Closes the inherited progress field as well, in case the dialog opened by
            // initProgressDialog is still showing.
            if (progress != null)
                progress.dismiss();

            TableLayout tableStatus = (TableLayout) findViewById(R.id.tableStatusPublicacion);
            // Clearing first keeps a reload from appending a second header and a duplicate set of
            // rows.
            tableStatus.removeAllViews();

            // An empty table hides the grid and shows the noResulteMail view instead.
            if (rows.size() > 0) {
                findViewById(R.id.noResulteMail).setVisibility(View.GONE);
                tableStatus.setVisibility(View.VISIBLE);

                //Header
                TableRow rowTitles = new TableRow(this);
                // Five header columns are added. Each body row below must add exactly five cells
                // in the same order so the columns line up.
                initTableRowBold(rowTitles, "Inventario");
                initTableRowBold(rowTitles, "Límite");
                initTableRowBold(rowTitles, "Publicados");
                initTableRowBold(rowTitles, "Pendientes");
                initTableRowBold(rowTitles, "Errores");
                tableStatus.addView(rowTitles);

                //Cuerpo
                TableRow rowRecord;
                String auxValue;

                // Entry positions used per row: 1 is the interface name, 9 the limit, 6, 7 and 8
                // the published, pending and error counts, and 0 the interface id passed to the
                // detail screen.
                for (int i = 0; i < rows.size(); i++){
                    rowRecord = new TableRow(this);

                    // Shading goes by index, so rows 0, 2, 4 and so on are grey and the odd rows
                    // keep the default background.
                    if(i % 2 == 0)
                        rowRecord.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    // The name is uppercased and uses initTableRowC, so it is the only body cell
                    // that is not centred.
                    initTableRowC(rowRecord,rows.get(i).getEntry().get(1).getValue().toUpperCase());

                    // A null limit shows as an empty cell rather than "0".
                    auxValue = rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "";
                    initTableRow(rowRecord, auxValue);

                    // The first data row (i == 0) shows only its name and limit. The else branch
                    // fills its three count cells with blanks, so that row never gets links.
                    if(i > 0) {
                        auxValue = rows.get(i).getEntry().get(6).getValue();

                        // Null counts are displayed as "0". The link checks below read the raw
                        // entry again and skip a null count.
                        final CALDEDEXTableRowTextView tvPublicados = initTableRow(rowRecord, auxValue != null ? rows.get(i).getEntry().get(6).getValue() : "0");

                        auxValue = rows.get(i).getEntry().get(7).getValue();

                        final CALDEDEXTableRowTextView tvPendientes = initTableRow(rowRecord, auxValue != null ? rows.get(i).getEntry().get(7).getValue() : "0");

                        auxValue = rows.get(i).getEntry().get(8).getValue();

                        final CALDEDEXTableRowTextView tvErrores = initTableRow(rowRecord, auxValue != null ? rows.get(i).getEntry().get(8).getValue() : "0");

                        // Final copies let the anonymous click listeners read the row index and
                        // list after the loop has moved on.
                        final int finalI = i;
                        final ArrayList<XmlRow> finalRows = rows;

                        // The published cell becomes a link only when its count parses to more
                        // than zero. For example, "3" turns blue and underlined and opens the
                        // detail screen with Tipo "1", while "0" stays plain text with no
                        // listener.
                        if(rows.get(i).getEntry().get(6).getValue() != null) {
                            if(Integer.parseInt(rows.get(i).getEntry().get(6).getValue()) > 0) {
                                tvPublicados.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                                tvPublicados.setPaintFlags(tvPublicados.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                tvPublicados.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentSearchVin = new Intent(CaldedexMobileStatusPublicacion.this, CaldedexMobileStatusPublicacionDetalles.class);

                                        // The interface id goes into the IdInterfaz extra, or an
                                        // empty string when it is null.
                                        intentSearchVin.putExtra("IdInterfaz", finalRows.get(finalI).getEntry().get(0).getValue() != null ? finalRows.get(finalI).getEntry().get(0).getValue() : "");
                                        intentSearchVin.putExtra("Tipo", "1");

                                        startActivity(intentSearchVin);
                                    }
                                });
                            }
                        }

                        // Same rule for pending items; a positive count opens the detail screen
                        // with Tipo "2".
                        if(rows.get(i).getEntry().get(7).getValue() != null) {
                            if (Integer.parseInt(rows.get(i).getEntry().get(7).getValue()) > 0) {
                                tvPendientes.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                                tvPendientes.setPaintFlags(tvPendientes.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                tvPendientes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentSearchVin = new Intent(CaldedexMobileStatusPublicacion.this, CaldedexMobileStatusPublicacionDetalles.class);

                                        intentSearchVin.putExtra("IdInterfaz", finalRows.get(finalI).getEntry().get(0).getValue() != null ? finalRows.get(finalI).getEntry().get(0).getValue() : "");
                                        intentSearchVin.putExtra("Tipo", "2");

                                        startActivity(intentSearchVin);
                                    }
                                });
                            }
                        }

                        // Same rule for errors, but the Tipo sent depends on the row position, as
                        // decided in the listener.
                        if(rows.get(i).getEntry().get(8).getValue() != null) {
                            if (Integer.parseInt(rows.get(i).getEntry().get(8).getValue()) > 0) {
                                tvErrores.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                                tvErrores.setPaintFlags(tvErrores.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                tvErrores.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The second data row (finalI == 1) sends Tipo "4", and
                                        // every later row sends Tipo "3". Both cases pass the same
                                        // IdInterfaz.
                                        if(finalI == 1) {
                                            Intent intentSearchVin = new Intent(CaldedexMobileStatusPublicacion.this, CaldedexMobileStatusPublicacionDetalles.class);

                                            intentSearchVin.putExtra("IdInterfaz", finalRows.get(finalI).getEntry().get(0).getValue() != null ? finalRows.get(finalI).getEntry().get(0).getValue() : "");
                                            intentSearchVin.putExtra("Tipo", "4");

                                            startActivity(intentSearchVin);
                                       }else{
                                           Intent intentSearchVin = new Intent(CaldedexMobileStatusPublicacion.this, CaldedexMobileStatusPublicacionDetalles.class);

                                           intentSearchVin.putExtra("IdInterfaz", finalRows.get(finalI).getEntry().get(0).getValue() != null ? finalRows.get(finalI).getEntry().get(0).getValue() : "");
                                           intentSearchVin.putExtra("Tipo", "3");

                                           startActivity(intentSearchVin);
                                       }
                                    }
                                });
                            }
                        }
                    } else {
                        // Three blank cells keep the first data row at five columns, matching the
                        // header.
                        initTableRow(rowRecord, "");
                        initTableRow(rowRecord, "");
                        initTableRow(rowRecord, "");
                    }

                    // Added after all five cells are built, so the row appears complete.
                    tableStatus.addView(rowRecord);
                }

            }else {
                // An empty result swaps the table for the no-results view.
                tableStatus.setVisibility(View.GONE);
                findViewById(R.id.noResulteMail).setVisibility(View.VISIBLE);
            }
        }
    }

    /*Estilo y valores de los Rows del Checklist*/
    private CALDEDEXTableRowTextView initTableRow(TableRow rowBase,String value){
        // Builds a centred body cell with the loaded font, size 15 and 20 pixels of padding on
        // each side. The cell is appended to the row and returned, so the caller can recolour it,
        // underline it or attach a click listener.
        CALDEDEXTableRowTextView rowTv = new CALDEDEXTableRowTextView(this);
        rowTv.setTypeface(TypeFace);
        rowTv.setText(value);
        rowTv.setTextSize(15);
        rowTv.setGravity(Gravity.CENTER);
        rowTv.setPadding(20, 20, 20, 20);
        rowTv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        rowBase.addView(rowTv);
        return rowTv;
    }

    /**
     * Same as initTableRow, except it sets no centring, so the interface name keeps the default
     * alignment.
     */
    private CALDEDEXTableRowTextView initTableRowC(TableRow rowBase,String value){
        CALDEDEXTableRowTextView rowTv = new CALDEDEXTableRowTextView(this);
        rowTv.setTypeface(TypeFace);
        rowTv.setText(value);
        rowTv.setTextSize(15);
        rowTv.setGravity(Gravity.NO_GRAVITY);
        rowTv.setPadding(20, 20, 20, 20);
        rowTv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        rowBase.addView(rowTv);
        return rowTv;
    }

    /**
     * Header variant that overrides the parent's version. It uses larger text and a grey
     * background, and it does not set the loaded font, so headers use the default typeface.
     */
    @Override
    public CALDEDEXTableRowTextView initTableRowBold(TableRow rowBase,String value){
        CALDEDEXTableRowTextView rowTv = new CALDEDEXTableRowTextView(this);
        rowTv.setText(value);
        rowTv.setTextSize(16);
        rowTv.setGravity(Gravity.CENTER);
        rowTv.setPadding(20, 20, 20, 20);
        rowTv.setBackgroundColor(Color.parseColor("#DBDBDB"));
        rowTv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        rowBase.addView(rowTv);
        return rowTv;
    }
    
	/*Manejo del Menu Superior*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menusubasta, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like the back button. The settings item reloads the font and
		// repeats the request. Every item, handled or not, reports the event as consumed by
		// returning true.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			Log.i("info", "home");
			onBackPressed();
			return true;
		}
		if (id == R.id.action_settings) {
			inicializacionViews();
		}
		return true;
	}

    /**
     * When the response had no second table, nothing is saved and the local inventory stays as it
     * was.
     */
    private void cargarInventario( XmlObject.XmlTable response){
        if(response != null)
            saveListaDeInventario(response);
    }

    /**
     * Upserts each received row into Inventario, keyed by NoSerie and guarded by the Modificado
     * timestamp. Its trailing photo-interface blocks are then inserted or updated in
     * InventarioFotoInterfaz. Both helpers work on the database returned by getDatabase.
     */
    public void saveListaDeInventario(XmlObject.XmlTable response){
        ArrayList<XmlRow> rows = response.getRows();
        // Both the received Modificado and the stored one are parsed with this pattern. Text in
        // any other shape throws ParseException, which the loop catches.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Inventario tablaInventario = new Inventario(getDatabase());
        InventarioFotoInterfaz tablaInterfaz = new InventarioFotoInterfaz(getDatabase());

        String VIN          = "";
        String NoMotor      = "";
        String NoInventario = "";
        String IdProducto   = "";
        String Modelo       = "";
        String IdColor      = "";
        String Kilometraje  = "";
        String PrecioCompra = "";
        String PrecioVenta  = "";
        String Ingreso      = "";
        String IdCalificacion = "";
        String Modificado   = "";
        String Observaciones = "";
        String IdColorInterior = "";
        String IdMarca      = "";
        String Marca        = "";
        String Color        = "";
        String ColorInterior= "";
        String IdAuto       = "";
        String Auto         = "";
        String Producto     = "";

        String IdFotoInterfaz = "";
        String Interfaz = "";
        String Status = "";
        String Url = "";
        String Mensaje = "";
        String IdFoto = "";

        // Each row has its own try. A ParseException on one row skips the rest of that row,
        // including its photo blocks, and the loop moves on to the next row.
        for(XmlRow row: rows){
            try{
                //Entry de Tabla Inventario
                VIN            = row.getEntry().get(0).getValue();
                NoMotor        = row.getEntry().get(1).getValue();
                NoInventario   = row.getEntry().get(2).getValue();
                IdMarca        = row.getEntry().get(3).getValue();
                Marca          = row.getEntry().get(4).getValue();
                IdAuto         = row.getEntry().get(5).getValue();
                Auto           = row.getEntry().get(6).getValue();
                IdProducto     = row.getEntry().get(7).getValue();
                Producto       = row.getEntry().get(8).getValue();
                IdColor        = row.getEntry().get(9).getValue();
                Color          = row.getEntry().get(10).getValue();
                IdColorInterior= row.getEntry().get(11).getValue();
                ColorInterior  = row.getEntry().get(12).getValue();
                Modelo         = row.getEntry().get(13).getValue();
                Kilometraje    = row.getEntry().get(14).getValue();
                PrecioCompra   = row.getEntry().get(15).getValue();
                PrecioVenta    = row.getEntry().get(16).getValue();
                Ingreso        = row.getEntry().get(17).getValue();
                IdCalificacion = row.getEntry().get(18).getValue();
                //Las entradas 19 y 20 se leen pero no se usan
                row.getEntry().get(19).getValue();
                row.getEntry().get(20).getValue();
                Modificado     = row.getEntry().get(21).getValue();
                // Observaciones is optional. A row with only 22 entries, or a null value at 22,
                // stores an empty string.
                Observaciones  = row.getEntry().size() > 22 && row.getEntry().get(22).getValue() != null ? row.getEntry().get(22).getValue() : "";

                // Parsed before any write, so an unparsable Modificado leaves both tables
                // untouched for this row.
                Date fechaOperadoModificado = sdf.parse(Modificado);

                tablaInventario.addRow();
                // NoSerie is set before searchById, making the VIN the value used to look for an
                // existing record.
                tablaInventario.setValue("NoSerie",                   VIN);

                //Verificar si ya existe el registro
                if(!tablaInventario.searchById()) {
                    // New records always get Servidor "0", and empty or null mileage and prices
                    // are stored as "0".
                    tablaInventario.setValue("Modificado",                       Modificado);
                    tablaInventario.setValue("NoMotor",                          NoMotor);
                    tablaInventario.setValue("NoInventario",                     NoInventario);
                    tablaInventario.setValue("IdProducto",                       IdProducto);
                    tablaInventario.setValue("IdColor",                          IdColor);
                    tablaInventario.setValue("IdColorInterior",                  IdColorInterior);
                    tablaInventario.setValue("Modelo",                           Modelo);
                    tablaInventario.setValue("Ingreso",                          Ingreso);
                    // For example, "" or null becomes "0", while "45000" is stored as given.
                    tablaInventario.setValue("Kilometraje", (Kilometraje != null && !Kilometraje.isEmpty()) ? Kilometraje : "0");
                    tablaInventario.setValue("PrecioCompra", (PrecioCompra != null && !PrecioCompra.isEmpty()) ? PrecioCompra : "0");
                    tablaInventario.setValue("PrecioVenta", (PrecioVenta != null && !PrecioVenta.isEmpty()) ? PrecioVenta : "0");
                    tablaInventario.setValue("Servidor",                         "0");
                    tablaInventario.setValue("IdCalificacion",                   IdCalificacion);
                    tablaInventario.setValue("Observaciones",                    Observaciones);
                    tablaInventario.setValue("IdMarca",                          IdMarca);
                    tablaInventario.setValue("Marca",                            Marca);
                    tablaInventario.setValue("Color",                            Color);
                    tablaInventario.setValue("ColorInterior",                    ColorInterior);
                    tablaInventario.setValue("IdAuto",                           IdAuto);
                    tablaInventario.setValue("Auto",                             Auto);
                    tablaInventario.setValue("Producto",                         Producto);
                    tablaInventario.insert();

                } else {
                    // The stored timestamp comes from the Modificado value held after searchById
                    // found the record. If it cannot be parsed, the row is skipped through the
                    // catch.
                    Date fechaBDModificado = sdf.parse(tablaInventario.getValue("Modificado"));
                    //Si la fecha de actualizacion es igual o superior actualiza,
                    if(fechaOperadoModificado.after(fechaBDModificado) || fechaOperadoModificado.equals(fechaBDModificado)){
                        tablaInventario.setValue("Modificado",                       Modificado);
                        tablaInventario.setValue("NoMotor",                          NoMotor);
                        tablaInventario.setValue("NoInventario",                     NoInventario);
                        tablaInventario.setValue("IdProducto",                       IdProducto);
                        tablaInventario.setValue("IdColor",                          IdColor);
                        tablaInventario.setValue("IdColorInterior",                  IdColorInterior);
                        tablaInventario.setValue("Modelo",                           Modelo);
                        tablaInventario.setValue("Ingreso",                          Ingreso);
                        tablaInventario.setValue("Kilometraje", (Kilometraje != null && !Kilometraje.isEmpty()) ? Kilometraje : "0");
                        tablaInventario.setValue("PrecioCompra", (PrecioCompra != null && !PrecioCompra.isEmpty()) ? PrecioCompra : "0");
                        tablaInventario.setValue("PrecioVenta", (PrecioVenta != null && !PrecioVenta.isEmpty()) ? PrecioVenta : "0");
                        // An update also resets Servidor to "0".
                        tablaInventario.setValue("Servidor",                         "0");
                        tablaInventario.setValue("IdCalificacion",                   IdCalificacion);
                        tablaInventario.setValue("Observaciones",                    Observaciones);
                        tablaInventario.setValue("IdMarca",                          IdMarca);
                        tablaInventario.setValue("Marca",                            Marca);
                        tablaInventario.setValue("Color",                            Color);
                        tablaInventario.setValue("ColorInterior",                    ColorInterior);
                        tablaInventario.setValue("IdAuto",                           IdAuto);
                        tablaInventario.setValue("Auto",                             Auto);
                        tablaInventario.setValue("Producto",                         Producto);
                        tablaInventario.update();
                    }
                }

                //Entry Correspondiente a la Tabla InventarioFotoInterfaz, en bloques de 6 a partir de la 23
                for(int i = 0; row.getEntry().size() > 23 + i * 6; i++) {

                    Interfaz       =  row.getEntry().get(23 + i * 6).getValue();
                    IdFotoInterfaz =  row.getEntry().get(24 + i * 6).getValue();
                    IdFoto         =  row.getEntry().get(25 + i * 6).getValue();
                    Status         =  row.getEntry().get(26 + i * 6).getValue();
                    Url            =  row.getEntry().get(27 + i * 6).getValue();
                    Mensaje        =  row.getEntry().get(28 + i * 6).getValue();

                    tablaInterfaz.addRow();
                    // VIN, IdFoto and Interfaz are set before searchById. The VIN is the one read
                    // at entry 0 of this same row.
                    tablaInterfaz.setValue("VIN", VIN);
                    tablaInterfaz.setValue("IdFoto", IdFoto);
                    tablaInterfaz.setValue("Interfaz", Interfaz);

                    // Both branches write the same values: Status as received, and a null Url or
                    // Mensaje as an empty string. The only difference is insert versus update.
                    if(!tablaInterfaz.searchById()) {
                        tablaInterfaz.setValue("Status", Status);
                        tablaInterfaz.setValue("Url", (Url != null) ? Url : "");
                        tablaInterfaz.setValue("Mensaje", (Mensaje != null) ? Mensaje : "");
                        tablaInterfaz.insert();
                    }else{
                        tablaInterfaz.setValue("Status", Status);
                        tablaInterfaz.setValue("Url", (Url != null) ? Url : "");
                        tablaInterfaz.setValue("Mensaje", (Mensaje != null) ? Mensaje : "");
                        tablaInterfaz.update();
                    }
                }
            }catch (ParseException e){
                // The error is only printed; the row is dropped and no message is shown to the
                // user.
                e.printStackTrace();
            }
        }
        // Closed once after the loop, when every row has been processed.
        tablaInventario.close();
    }
}
