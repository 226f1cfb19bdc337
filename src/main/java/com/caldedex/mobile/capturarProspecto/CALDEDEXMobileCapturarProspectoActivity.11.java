package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.TipoActividadDetalle;
import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity  extends  GlobalActivity
        implements SICOProcessRequest, View.OnClickListener, ManagerContacto,
        ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {

    private final String TAG;
    private List<TipoActividadDetalle>          listaActividadDetalleHoy;
    private VerticalAdapterLinearLayout         actividadHoyList;
    private List<Marcas>                        listaMarcas;
    private List<Autos>                         listaAutos;
    private List<Modelos>                       listaModelos;
    private List<Productos>                     listaVersiones;
    private Spinner                             spinnerMarcas;
    private Spinner                             spinnerAutos;
    private Spinner                             spinnerVersion;
    private Spinner                             spinnerModelos;
    private CapturaActividadDetalleAdapter      capturaActividadDetalleAdapter;
    private DatosDeSesion                       sesion;
    private boolean                             setDefModelo = true;
    private boolean                             isInventarioNuevo;
    private String                              valTipoCatalogo;

    /**
     * Fills the car spinner from an AutosAux table, with "(SELECCIONAR)" prepended so that spinner
     * position p maps to listaAutos index p-1. A null table leaves the list empty and the spinner
     * untouched. Column 0 is the id and column 1 is the name.
     */
    private void cargarAutos( XmlObject.XmlTable table ) {

        listaAutos = new ArrayList<>();

        // Clears cached messages before reloading; this is done in every load method.
        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            // The dialog is dismissed only when a table arrives. A null table leaves any open
            // dialog showing.
            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Autos autos = new Autos();
                autos.setIdAuto( ( (XmlRow.Entry) rows.get( i ).getEntry().get( 0 ) ).getValue() );
                autos.setNombre( ( (XmlRow.Entry) rows.get( i ).getEntry().get( 1 ) ).getValue() );
                listaAutos.add( autos );
            }

            if( listaAutos != null ) {
                String[ ] autos = new String[ listaAutos.size() + 1 ];
                autos[0 ] = "(SELECCIONAR)";
                for ( int i = 1; i < listaAutos.size() + 1; i++ ) {
                    autos[ i ] = listaAutos.get( i - 1 ).getNombre();
                }
                spinnerAutos.setAdapter( inicializarAdapters(this, autos) );
                spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        if (position != 0) {
                            String auto = listaAutos.get( position - 1 ).getIdAuto();

                            if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                                // Spinner positions are offset by one because index 0 holds
                                // "(SELECCIONAR)". This assumes a brand and a model are already
                                // chosen; position 0 in either spinner gives index -1 and throws.
                                String marca = listaMarcas.get( spinnerMarcas.getSelectedItemPosition() -1 ).getIdMarca();
                                String modelo = listaModelos.get( spinnerModelos.getSelectedItemPosition() -1 ).getModelo();
                                requestVersion( auto, marca, modelo );
                            } else {
                                requestModelos( auto, null );
                            }

                        } else {
                            spinnerVersion.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
                // Choosing index 1 by hand fires onItemSelected asynchronously. That loads the
                // next level of the cascade using the first real item without any user action.
                if ( listaAutos.size() > 0) {
                    spinnerAutos.setSelection(1);
                }
            }
            else {
                Log.i( TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Fills the model spinner from the first table of the response. The spinner holds a
     * placeholder at 0, so position p maps to listaModelos[p-1]. A null response leaves the
     * previous adapter in place.
     */
    private void cargarModelos ( XmlObject xmlObject ) {
        listaModelos = new ArrayList<>();

        ultimosMensajes = null;

        if( xmlObject != null ){
            ArrayList<XmlRow> rows = ( (XmlObject.XmlTable) xmlObject.getTables().get( 0 ) ).getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Modelos modelos = new Modelos();
                modelos.setModelo( ( (XmlRow.Entry) rows.get(i).getEntry().get(0) ).getValue() );
                // Rows may carry only the model. A missing second column gives an empty car id
                // instead of an out-of-range error.
                modelos.setIdAuto( rows.get( i ).getEntry().size() > 1 ? ( (XmlRow.Entry) rows.get( i ).getEntry().get( 1 ) ).getValue() : "" );
                listaModelos.add( modelos );
            }

            if( listaModelos != null ) {
                String[ ] modelos = new String[ listaModelos.size() + 1 ];
                modelos[0] = "(SELECCIONAR)";
                for ( int i = 1; i < listaModelos.size() + 1; i++ ) {
                    modelos[ i ] = listaModelos.get( i - 1 ).getModelo();
                }
                spinnerModelos.setAdapter( inicializarAdapters( this, modelos ) );

                spinnerModelos.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<? > parentView, View selectedItemView, int position, long id) {
                        if (position != 0) {
                            String modelo = listaModelos.get( position - 1 ).getModelo();

                            if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {

                                if (isInventarioNuevo) {
                                    requestMarcas( modelo );
                                } else {
                                    // In used-car mode outside new inventory the order is brand,
                                    // then model, then car, so the brand spinner is read at
                                    // position minus one and must not be on "(SELECCIONAR)".
                                    String marca = listaMarcas.get( spinnerMarcas.getSelectedItemPosition() - 1 ).getIdMarca();
                                    requestAutos( marca, modelo );
                                }
                            } else {
                                // Without used-car support the cascade is brand, then car, then
                                // model, then version, so a car must already be selected here.
                                // Position 0 would give index -1.
                                String auto = listaAutos.get( spinnerAutos.getSelectedItemPosition() - 1 ).getIdAuto();
                                requestVersion( auto, null, modelo );
                            }

                        } else {
                            // On deselecting the model, the car spinner is reset only in used-car
                            // mode with new inventory, since only then do cars depend on the
                            // model. The version spinner is always reset.
                            if ( isInventarioNuevo || sesion.getValue("HabilitarSeminuevos").equals("0") ) {
                                if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                                    spinnerAutos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                                }
                            }
                            spinnerVersion.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                        }
                    }

                    @Override
                    public void onNothingSelected( AdapterView<? > parentView ) { }
                } );

                if (listaModelos.size() > 0 ){
                    // This flag is cleared before the programmatic selection, so code reading
                    // setDefModelo sees that the default model was chosen automatically.
                    setDefModelo = false;
                    spinnerModelos.setSelection(1);
                }
            } else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

    /**
     * Requests brands (MarcasAux) when multi-brand or used-car mode is on, otherwise the cars of
     * the session brand (AutosAux). The response is dispatched by table name. Failures offer a
     * retry that repeats the same request with the same model.
     */
    private void requestMarcas ( final String modelo ) {

        XMLService xmlService = initXMLService(this, "read.xml", true );
        XmlTableFilter idPais = new XmlTableFilter( "IdPais", sesion.getValue( "IdPais" ) );
        XmlTableFilter idMarca;
        XmlTableFilter habilitarSeminuevos;
        XmlTableFilter distribuidor;
        XmlTableFilter habilitarMultiMarca;
        XmlTableFilter tipoCatalogo;
        XmlTableFilter modeloAux;

        // Sin multimarca ni seminuevos se consultan directamente los autos de la marca de la sesion.
        if( sesion.getValue( "HabilitarMultimarca" ).equals( "1" ) || sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
            habilitarSeminuevos = new XmlTableFilter( "HabilitarSeminuevos", sesion.getValue( "HabilitarSeminuevos" ) );
            distribuidor = new XmlTableFilter( "IdDistribuidor", sesion.getValue( "IdDistribuidor" ) );
            modeloAux = new XmlTableFilter( "Modelo", modelo );
            tipoCatalogo = new XmlTableFilter( "TipoCatalogo", valTipoCatalogo );
            habilitarMultiMarca = new XmlTableFilter( "HabilitarMultimarca", sesion.getValue( "HabilitarMultimarca" ) );

            // TipoCatalogo is sent only in used-car mode, where valTipoCatalogo selects the
            // catalog.
            if( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                xmlService.initTable( "MarcasAux", habilitarSeminuevos, distribuidor, idPais, modeloAux, tipoCatalogo, habilitarMultiMarca );
            } else {
                xmlService.initTable( "MarcasAux", habilitarSeminuevos, distribuidor, idPais, modeloAux, habilitarMultiMarca );
            }

        } else {
            idMarca = new XmlTableFilter( "IdMarca", sesion.getValue( "IdMarca" ) );

            xmlService.initTable( "AutosAux", idMarca, idPais );
        }
        xmlService.setExecuteListener( new SICOProcessRequest() { //Peticion al web service de forma asincronica.
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Tables with names other than AutosAux or MarcasAux are ignored.
                if ( xmlObject.getTables().size() > 0 ) {

                    for (int i = 0; i < xmlObject.getTables().size(); i++ ) {
                        String nombre = ( (XmlObject.XmlTable) xmlObject.getTables().get( i ) ).getName();
                        switch ( nombre ) {
                            case "AutosAux":
                                cargarAutos( (XmlObject.XmlTable) xmlObject.getTables().get( i ) );
                                break;
                            case "MarcasAux":
                                cargarMarcas( (XmlObject.XmlTable) xmlObject.getTables().get( i ) );
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(mensaje);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying reissues the whole request, including a new progress dialog.
                        requestMarcas( modelo );
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {}
        } );

        // The progress dialog is shown before execute so that the success callback's dismiss has
        // something to close.
        initProgressDialog( "Cargando campos iniciales, espere un momento..." );
        xmlService.execute();
        Log.i( TAG, "<-- XML MARCAS -->" );
        Log.i( TAG, xmlService.getXml() );
    }

    /**
     * Fills the brand spinner. Position 0 is "(SELECCIONAR)", and position p maps to
     * listaMarcas[p-1]. Column 0 is the brand id and column 1 is the name.
     */
    private void cargarMarcas ( XmlObject.XmlTable table ) {

        listaMarcas = new ArrayList<>();

        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Marcas marcas = new Marcas();
                marcas.setIdMarca( ( (XmlRow.Entry) rows.get( i ).getEntry().get( 0 ) ).getValue() );
                marcas.setNombre( ( (XmlRow.Entry) rows.get( i ).getEntry().get( 1 ) ).getValue() );
                listaMarcas.add( marcas );
            }

            if( listaMarcas != null ) {
                String[ ] marcas = new String[ listaMarcas.size() + 1 ];
                marcas[ 0 ] = "(SELECCIONAR)";
                for ( int i = 1; i < listaMarcas.size( ) + 1; i++ ) {
                    marcas[i] = listaMarcas.get(i - 1).getNombre();
                }
                spinnerMarcas.setAdapter( inicializarAdapters( this, marcas ) );
                spinnerMarcas.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {
                    @Override
                    public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        if ( position != 0 ) {
                            String marca = listaMarcas.get( position -1 ).getIdMarca( );
                            // In new inventory or multi-brand mode, the brand leads to cars
                            // filtered by any chosen model. Otherwise the brand leads to its
                            // models.
                            if ( isInventarioNuevo || sesion.getValue( "HabilitarMultimarca" ).equals( "1" ) ) {

                                // The model filter is sent only when a real model is selected and
                                // the list is non-empty. Otherwise an empty string goes out, for
                                // example before the model spinner has loaded.
                                String modelo = ( spinnerModelos.getSelectedItemPosition( ) > 0 && listaModelos.size( ) > 0 ?
                                        listaModelos.get( spinnerModelos.getSelectedItemPosition( ) -1 ).getModelo( ) : "" );
                                requestAutos( marca, modelo );
                            } else {
                                requestModelos( null, marca );
                            }
                        } else {
                            // Outside new inventory the models hang off the brand, so clearing the
                            // brand also clears models. In new inventory the model comes first and
                            // is kept.
                            if ( !isInventarioNuevo ) {
                                spinnerModelos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                            }
                            spinnerAutos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                            spinnerVersion.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                        }
                    }

                    @Override
                    public void onNothingSelected( AdapterView<?> parentView ) { }
                } );
                // Choosing the first real brand fires the listener, which chains the request for
                // models or cars.
                if ( listaMarcas.size( ) > 0 ) {
                    spinnerMarcas.setSelection( 1 );
                }
            }
            else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

    /**
     * Builds today's activity list from the table. There is no placeholder here, so the list index
     * matches the row position. An empty result hides the section title.
     */
    private void cargarTipoActividadDetalleHoy( XmlObject.XmlTable table ){

        listaActividadDetalleHoy = new ArrayList<>();

        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for(int i=0; i< rows.size();i++){
                TipoActividadDetalle tipoActividadDetalle = new TipoActividadDetalle();
                tipoActividadDetalle.setIdTipoActividadDetalle(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
                tipoActividadDetalle.setClave(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue());
                tipoActividadDetalle.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(2)).getValue());
                // Demo and valuation flags compare the row id (column 0) against the CheckList
                // system parameters, so an activity type gets a flag only when its id matches the
                // configured id exactly.
                tipoActividadDetalle.setTieneDemo(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue()
                        .equals(getParametroDeSistema("CheckList", "Demostracion")));
                tipoActividadDetalle.setTieneValuacion(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue()
                        .equals(getParametroDeSistema("CheckList", "valuacion")));
                // Only rows with a non-null name whose ninth column (index 8) equals "1" are
                // listed, and the used-car valuation activity is always excluded. Rows with fewer
                // than nine entries throw here.
                if ( ( (XmlRow.Entry) rows.get( i ).getEntry( ).get( 2 ) ).getValue( ) != null
                        && ( (XmlRow.Entry) rows.get(i).getEntry( ).get( 8 ) ).getValue( ).equals( "1" )
                        && !tipoActividadDetalle.getNombre( ).contains( "VALUACI\u00d3N AUTOMOVIL USADO" ) ) {
                    listaActividadDetalleHoy.add( tipoActividadDetalle );
                }
            }
            if( listaActividadDetalleHoy != null ) {
                String[] nombresActividades = new String[listaActividadDetalleHoy.size()];
                for (int i = 0; i < listaActividadDetalleHoy.size(); i++){
                    nombresActividades[i] = listaActividadDetalleHoy.get(i).getNombre();
                }
                capturaActividadDetalleAdapter = new CapturaActividadDetalleAdapter(this, R.layout.sicopmobilecapturarprospecto,
                        R.id.actividadHoyList , listaActividadDetalleHoy, null, null, null, false, "");
                actividadHoyList.setAdapter( capturaActividadDetalleAdapter );
            }

            // Hides the title when no activity passes the filter, so an empty header is never
            // shown.
            if (listaActividadDetalleHoy.size() == 0) {
                getTextView( R.id.tvTituloActivHoylist ).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the version spinner from the first table: column 0 is the product id and column 1 is
     * the name. Position p maps to listaVersiones[p-1].
     */
    private void cargarProductos ( XmlObject xmlObject ) {
        listaVersiones = new ArrayList<>();

        ultimosMensajes = null;

        if( xmlObject != null ){
            ArrayList<XmlRow> rows = ( (XmlObject.XmlTable) xmlObject.getTables().get(0) ).getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Productos prd = new Productos();
                prd.setIdProducto(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
                prd.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue());
                listaVersiones.add( prd );
            }

            if( listaVersiones != null ) {
                String[] version = new String[ listaVersiones.size() + 1 ];
                version[0] = "(SELECCIONAR)";
                for ( int i = 1; i < listaVersiones.size() + 1; i++ ) {
                    version[i] = listaVersiones.get(i - 1).getNombre();
                }
                spinnerVersion.setAdapter( inicializarAdapters( this, version ) );
                // If no versions come back, only "(SELECCIONAR)" remains and the spinner stays at
                // 0.
                if (listaVersiones.size() > 0 )
                    spinnerVersion.setSelection(1);
            }
            else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

}
