package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcategoria;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG;
    private GlobalActivity context;
    private List<Marcas> datosKilometraje;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    private List<Marcas> listaMarcas;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private Spinner spnMarca, spnModelo, spnAuto, spnVersion, spnColor;
    private ImageView ivPrecioCompra, ivPrecioVenta, ivTagNP1;
    private DatosDeSesion sesion;
    private String kilometrejeG, autoG, marcaG, modeloG, versionG, colorG, idMarcaG, idAutoG, idVersionG, idColorG;
    private String idEjecutivo;
    private String[] inicial;
    private String[] kilometraje;
    private String nameProducto,cambio,statusD;
    private boolean auxAutoMetrica, isKilometrajeAutometrica, isInicio, isAdicionalesAutoMetrica;
    private boolean isNoSerie, isRequerido, nuevoInventario, isLibroAzul;
    private Boolean valModelo,valMarca,valAuto,valProducto,valKilometraje,valPlacas,valClasificacion;
    private String kilometroS,opcion;
    private double libPrecioCompra,libPrecioVenta;

    private static String marca_Actual;
    private static String modelo_Actual;
    private static String auto_Actual;
    private static String version_Actual;
    private static String color_Actual;

    /**
     * Binds the section for the vehicle being valued. It shows only the spinner block, then fills
     * each cascading spinner (model, brand, auto, version, color, kilometraje) either from its
     * loaded list or with a placeholder-only adapter when that list is null or empty.
     */
    private void datosAutoValuar(ViewHolder holder, Subcategoria contenido) {
        holder.layoutComentarios.setVisibility( View.GONE);
        holder.divRadios.setVisibility( View.GONE);
        holder.divDatosLlaves.setVisibility( View.GONE);
        holder.divDatos.setVisibility( View.GONE);
        holder.divSpinners.setVisibility( View.VISIBLE);
        holder.layoutMecanico.setVisibility( View.GONE);
        holder.layoutNegociar.setVisibility( View.GONE);
        holder.layoutLegalNew.setVisibility( View.GONE);
        holder.layoutLegal.setVisibility( View.GONE);
        holder.divAutoMetrica.setVisibility( View.GONE);
        holder.divAutoMetricaKilometro.setVisibility( View.GONE);
        holder.divParteAutoValuado.setVisibility( View.GONE);
        // The flag from context decides whether the serial number container is shown.
        this.isNoSerie = context.procesarBanderas("Valuacion","NoSerieValuacion");
        requerido(holder,context);
        holder.contenedorNoSerie.setVisibility(isNoSerie ?  View.VISIBLE : View.GONE);
        Log.i(TAG, "[ servicio case "+ contenido.getIdMarcaValuacion()+" - "+ contenido.getMarcaValuacion()+ " - "+ contenido.getModeloValuacion()+ " - "+ contenido.getIdAutoValuacion() + " - "+ contenido.getAutoValuacion() + " - "+ contenido.getIdVersionValuacion() + " - "+ contenido.getVersionValuacion() + " - "+ contenido.getIdColorValuacion() + " - "+ contenido.getColorValuacion() );

        if (sesion.getValue("HabilitarMultimarca").equals("1")  || sesion.getValue("HabilitarMultimarca").equals("1")) {
            if(listaMarcas == null || !listaMarcas.isEmpty()) {
                inicializaVariablesGlobales(contenido, holder);
            }
        }

        /* Carga de la lista de modelo para el autoValuar */
        if (listaModelos == null || listaModelos.isEmpty()){
            if (nuevoInventario) {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
            } else {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual,isRequerido));
            }

        } else {
            holder.spModeloValuacion.setAdapter(listaModelos(context));
            holder.spModeloValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    // Position 0 is the placeholder item placed ahead of the data rows, so data
                    // rows are read at posicion - 1. For example, selecting position 3 reads
                    // listaModelos index 2.
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String modelo = listaModelos.get(posicion - 1).getModelo();
                        // A repeat only counts once isInicio is false, so during the first setup
                        // the same model still triggers the dependent request. Afterwards,
                        // re-selecting the model already held in modeloG skips the network call,
                        // and the spinners already filled for it are kept.
                        boolean modeloRepetido = !isInicio && modelo.equals(modeloG);

                        // The selection is written back into the first Subcategoria of the "Datos
                        // del auto a valuar" group. That object is what this row rebinds from, so
                        // the choice survives view recycling. The key must match exactly,
                        // including spaces and case.
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setModeloValuacion(modelo);
                            }
                        }

                        modeloG = modelo;

                        // With HabilitarSeminuevos the chain runs model, then brand, then auto
                        // when nuevoInventario is set, and model, then auto otherwise. Without the
                        // flag it jumps straight to versions using the auto and brand already
                        // held.
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (nuevoInventario) {
                                if (!modeloRepetido) {
                                    requestMarca(modeloG, spnMarca, marca_Actual);
                                }
                            } else {
                                if (!modeloRepetido) {
                                    requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                }
                            }
                        } else {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (!modeloRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        }
                    } else {
                        // Returning to the placeholder clears every spinner downstream of the
                        // model and resets kilometraje, so no stale child choice outlives its
                        // parent.
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial,marca_Actual,isRequerido));
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,auto_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // A spinner keeps only one OnItemSelectedListener, so this one replaces the listener
            // set just above. It differs by not calling inicializaVariablesGlobales and by
            // clearing idMarcaG before a new brand request, so a brand chosen for the old model is
            // not sent with the new one.
            holder.spModeloValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        String modelo = listaModelos.get(posicion - 1).getModelo();
                        boolean modeloRepetido = !isInicio && modelo.equals(modeloG);

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setModeloValuacion(modelo);
                            }
                        }

                        modeloG = modelo;

                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (nuevoInventario) {
                                if (!modeloRepetido) {
                                    // Clearing idMarcaG makes the next brand selection count as
                                    // new even when its id equals the previous one, so its
                                    // dependent auto request still fires.
                                    idMarcaG = "";
                                    requestMarca(modeloG, spnMarca, marca_Actual);
                                }
                            } else {
                                if (!modeloRepetido) {
                                    requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                }
                            }
                        } else {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (!modeloRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        }
                    } else {
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial,marca_Actual,isRequerido));
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,auto_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual, false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> view) {}
            });
            // Which lookup is applied depends on nuevoInventario, because this spinner is filled
            // from listaModelos. It is preselected from the stored Subcategoria, which fires
            // onItemSelected and may start the next request in the chain.
            if (nuevoInventario) {
                holder.spModeloValuacion.setSelection(selectModelo(contenido.getModeloValuacion()));
            } else {
                holder.spModeloValuacion.setSelection(selectMarca(contenido.getIdMarcaValuacion()));
            }
        }

        /* Carga de la lista de marcas para el autoValuar */
        if (listaMarcas== null || listaMarcas.isEmpty()) {
            if (nuevoInventario) {
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual,isRequerido));
            } else {
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
            }
        } else {
            holder.spMarcaValuacion.setAdapter(AlistaMarcas(context));
            holder.spMarcaValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idMarca = listaMarcas.get(posicion - 1).getIdMarca();
                        // The same repeat rule as for the model applies: once isInicio is false,
                        // the same brand id skips reloading autos or models.
                        boolean idMarcaRepetido = !isInicio && idMarca.equals(idMarcaG);

                        marcaG = listaMarcas.get(posicion - 1).getNombre();
                        idMarcaG = idMarca;

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdMarcaValuacion(idMarca);
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setMarcaValuacion(marcaG);
                                Log.i(TAG, "[ servicio marcas "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            idMarcaG = listaMarcas.get(posicion - 1).getIdMarca();
                            if (nuevoInventario) {
                                if (!idMarcaRepetido) {
                                    requestAutos(idMarcaG, modeloG , spnAuto, auto_Actual);
                                }
                            } else {
                                if (!idMarcaRepetido) {
                                    requestModelos(idMarcaG, spnMarca, modelo_Actual);
                                }
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                idMarcaG = listaMarcas.get(posicion - 1).getIdMarca();
                                if (!idMarcaRepetido) {
                                    // In multibrand mode without Seminuevos, autos are requested
                                    // by brand alone, with a null model.
                                    requestAutos(idMarcaG, null, spnMarca, auto_Actual);
                                }
                            }
                        }
                    } else {
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdMarcaValuacion("");
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setMarcaValuacion("");
                                Log.i(TAG, "[ servicio marcas "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
                            } else {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            // Both branches preselect this spinner from the stored values, so a recycled row shows
            // the earlier choice. Setting the selection also triggers the listener above.
            if (nuevoInventario) {
                holder.spMarcaValuacion.setSelection(selectMarca(contenido.getIdMarcaValuacion()));
            } else {
                holder.spMarcaValuacion.setSelection(selectModelo(contenido.getModeloValuacion()));
            }
        }

        /* Carga de la lista de autos para el autoValuar */
        if (listaAutos== null || listaAutos.isEmpty()) {
            holder.spAutoValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
        } else {
            holder.spAutoValuacion.setAdapter(listaAutos(context));
            holder.spAutoValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idAuto = listaAutos.get(posicion - 1).getIdAuto();
                        // Setting idAutoG before the request below lets the version request use
                        // the newly chosen auto.
                        boolean idAutoRepetido = !isInicio && idAuto.equals(idAutoG);

                        String auto = listaAutos.get(posicion - 1).getNombre();
                        idAutoG = idAuto;
                        autoG = auto;

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdAutoValuacion(idAuto);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setAutoValuacion(auto);
                                Log.i(TAG, "[ servicio autos "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        // Under Seminuevos, choosing an auto loads its versions. Otherwise it
                        // loads models, using the selected brand in multibrand mode and the
                        // session's IdMarca when multibrand is off.
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            idAutoG = listaAutos.get(posicion - 1).getIdAuto();
                            if (!idAutoRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                if (!idAutoRepetido) {
                                    requestModelos(idMarcaG, spnAuto, modelo_Actual);
                                }
                            } else {
                                if (!idAutoRepetido) {
                                    requestModelos(sesion.getValue("IdMarca"), spnAuto, modelo_Actual);
                                }
                            }
                        }
                    } else {
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdAutoValuacion("");
                                ((Subcategoria)((List) entry.getValue()).get(0)).setAutoValuacion("");
                                Log.i(TAG, "[ servicio autos "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (!sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,modelo_Actual,isRequerido));
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            // Restores the stored auto id, which fires the listener and can chain into the version
            // or model request.
            holder.spAutoValuacion.setSelection(selectAuto(contenido.getIdAutoValuacion()));
        }

        /* Carga de la lista de versiones para el autoValuar */
        if (listaVersiones== null || listaVersiones.isEmpty()) {
            holder.spVersionValuacion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
        } else {
            holder.spVersionValuacion.setAdapter(listaVersiones(context));
            holder.spVersionValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idVersion = listaVersiones.get(posicion - 1).getIdProducto();
                        boolean idVersionRepetido = !isInicio && idVersion.equals(idVersionG);

                        idVersionG = idVersion;
                        versionG = listaVersiones.get(posicion - 1).getNombre();

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdVersionValuacion(idVersion);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setVersionValuacion(versionG);
                                Log.i(TAG, "[ servicio version "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        // With nuevoInventario, a version choice asks for the price with the last
                        // flag set to true, whereas the kilometraje path passes false. Without
                        // nuevoInventario, it loads colors for the brand and version.
                        if (nuevoInventario) {
                            if (!idVersionRepetido) {
                                requestObtienePrecioLibroAzul(idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG, kilometroS, true);
                            }
                        } else {
                            if (!idVersionRepetido) {
                                requestColores(idMarcaG, idVersionG, spnColor, color_Actual);
                            }
                        }
                    } else {
                        // Clearing the version while isLibroAzul is true zeroes the stored
                        // purchase and sale prices, but only those that were non-zero. It then
                        // flips isLibroAzul, so this branch runs only once until the flag is set
                        // again.
                        if (isLibroAzul) {
                            for (Map.Entry entry : contenidoCategorias.entrySet()) {
                                if (entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                                    if (libPrecioCompra != 0) {
                                        ((Subcategoria) ((List) entry.getValue()).get(0)).setPrecioMercado(0.0);
                                    }
                                    if (libPrecioVenta != 0) {
                                        ((Subcategoria) ((List) entry.getValue()).get(0)).setPrecioVenta(0.0);
                                    }
                                    Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                                }
                            }
                            isLibroAzul = !isLibroAzul;
                            if (ivPrecioCompra != null) {
                                // After the flip, isLibroAzul is false, so all three icons become
                                // ic_bluebook. opcion is read only when the flag is true, and then
                                // it must be non-null.
                                ivPrecioCompra.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                            if (ivPrecioVenta != null) {
                                ivPrecioVenta.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                            if (ivTagNP1 != null) {
                                ivTagNP1.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                        }
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdVersionValuacion("");
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setVersionValuacion("");
                                Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                            }
                        }
                        // Clearing the version also drops the additional AutoMetrica state and
                        // resets color and kilometraje, since those depend on the version.
                        isAdicionalesAutoMetrica = false;
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            // Restores the stored version id, which fires the listener and may request the price
            // or the colors.
            holder.spVersionValuacion.setSelection(selectVersion(contenido.getIdVersionValuacion()));
        }

        /* Carga de la lista de colores para el autoValuar */
        if (listaColores== null || listaColores.isEmpty()) {
            holder.spColorValuacion.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
        } else {
            holder.spColorValuacion.setAdapter(listaColores(context));
            holder.spColorValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        // Selecting a color only stores it. Nothing downstream depends on color,
                        // so no request follows, and returning to the placeholder clears nothing.
                        idColorG = listaColores.get(posicion - 1).getIdColor();
                        colorG = listaColores.get(posicion - 1).getNombre();
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdColorValuacion(idColorG);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setColorValuacion(colorG);
                                Log.i(TAG, "[ servicio colores "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            holder.spColorValuacion.setSelection(selectColor(contenido.getIdColorValuacion()));
        }

        /* Carga de la lista de kilometrajes para el autoValuar */
        holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapterNew(context, kilometraje,"Kilometraje",isRequerido));
        // A null kilometrejeG is passed as an empty string so that selectKilometraje always
        // receives a value.
        holder.spKilometrajeValuacion.setSelection(selectKilometraje(kilometrejeG == null ? "" : kilometrejeG ));

        // Any statusD other than "0", "" or "3" shows the row read-only: the spinner cards are
        // hidden and the stored values appear as text. statusD must not be null. In this case the
        // edit listeners below are never attached.
        if (!statusD.equals("0") && !statusD.equals("") && !statusD.equals("3")) {
            holder.crdVwKilometreje.setVisibility(View.GONE);
            holder.crdVwColorAct.setVisibility(View.GONE);
            holder.crdVwModelo.setVisibility(View.GONE);
            holder.crdVwAuto.setVisibility(View.GONE);
            holder.crdVwVersion.setVisibility(View.GONE);
            holder.crdVwMarca.setVisibility(View.GONE);

            holder.tvMarcaValuacion.setText(contenido.getMarcaValuacion().trim());
            holder.tvModeloValuacion.setText(contenido.getModeloValuacion().trim());
            holder.tvAutoValuacion.setText(contenido.getAutoValuacion().trim());
            // An empty stored version falls back to nameProducto. All the getters used here must
            // return non-null values, or trim throws.
            holder.tvVersionValuacion.setText(contenido.getVersionValuacion().trim().equals("") ? nameProducto : contenido.getVersionValuacion().trim());
            holder.tvKilometrajeValuacion.setText(selectKilometrajeN(contenido.getKilometrajeValuacion().trim()));
            holder.tvColorValuacion.setText(contenido.getColorValuacion().trim());

            holder.tvMarcaValuacion.setVisibility(View.VISIBLE);
            holder.tvModeloValuacion.setVisibility(View.VISIBLE);
            holder.tvAutoValuacion.setVisibility(View.VISIBLE);
            holder.tvVersionValuacion.setVisibility(View.VISIBLE);
            holder.tvKilometrajeValuacion.setVisibility(View.VISIBLE);
            holder.tvColorValuacion.setVisibility(View.VISIBLE);

            holder.contenedorPlacas.setOrientation(LinearLayout.VERTICAL);
            holder.contenedorNoSerie.setOrientation(LinearLayout.VERTICAL);
            holder.contenedorClacificacion.setOrientation(LinearLayout.VERTICAL);
        } else {
            holder.labelSpinnerKilometraje.setVisibility(View.GONE);
            holder.labelSpinnerColor.setVisibility(View.GONE);
            holder.labelSpinnerVersion.setVisibility(View.GONE);
            holder.labelSpinnerAuto.setVisibility(View.GONE);
            holder.labelSpinnerModelo.setVisibility(View.GONE);
            holder.labelSpinner.setVisibility(View.GONE);

            // When cambio is "1", each empty required field turns its label red and clears the
            // matching val flag. The serial number is also flagged when it has fewer than 17
            // characters, although no val flag is cleared for it.
            if (cambio.equals("1")) {
                if (sesion.getValue("HabilitarMultimarca").equals("1")  || sesion.getValue("HabilitarMultimarca").equals("1")) {
                    if (contenido.getMarcaValuacion().isEmpty()) {
                        holder.labelSpinner.setTextColor(Color.RED);
                        valMarca = false;
                    }
                }
                TextView textView = spnModelo.findViewById(R.id.tvTitulo);
                if (contenido.getModeloValuacion().isEmpty()) {
                    holder.labelSpinnerModelo.setTextColor(Color.RED);
                    valModelo = false;
                }
                if (contenido.getAutoValuacion().isEmpty()) {
                    holder.labelSpinnerAuto.setTextColor(Color.RED);
                    valAuto=false;
                }
                if (contenido.getVersionValuacion().isEmpty()) {
                    holder.labelSpinnerVersion.setTextColor(Color.RED);
                    valProducto=false;
                }
                if (contenido.getKilometrajeValuacion().isEmpty()) {
                    holder.labelSpinnerKilometraje.setTextColor(Color.RED);
                    valKilometraje=false;
                }
                if (contenido.getPlacasValuacion().isEmpty()) {
                    holder.labelSpinnerPlacas.setTextColor(Color.RED);
                    valPlacas=false;
                }
                if (contenido.getNoSerial().isEmpty() || contenido.getNoSerial().length() < 17) {
                    holder.labelSpinnerNoSerie.setTextColor(Color.RED);
                }
                if (contenido.getClasificacion().isEmpty()){
                    holder.labelClasificacion.setTextColor(Color.RED);
                    valClasificacion=false;
                }
            }
            holder.spKilometrajeValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        // The repeat check compares against kilometroS before it is overwritten on
                        // the next line, so this order matters. kilometroS must be non-null here
                        // or equals throws.
                        boolean idMarcaRepetido = !isInicio && (kilometroS.equals(datosKilometraje.get(posicion - 1).getIdMarca()));
                        kilometroS = datosKilometraje.get(posicion - 1).getIdMarca();
                        /* Carga de datos para un nuevoInventario*/
                        if (nuevoInventario) {
                            if (!idMarcaRepetido) {
                                requestObtienePrecioLibroAzul(idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG, kilometroS, false);
                            }
                        }
                        // This reads the spinner's current selected position rather than posicion.
                        // The two agree inside this callback, and the first entry is again a
                        // placeholder, so one is subtracted.
                        contenido.setKilometrajeValuacion(datosKilometraje.get(holder.spKilometrajeValuacion.getSelectedItemPosition() - 1).getIdMarca());
                    } else {
                        // Returning kilometraje to the placeholder only clears the AutoMetrica
                        // kilometraje flag. The value stored in contenido is left unchanged.
                        isKilometrajeAutometrica = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // The text watchers write every edit straight into contenido, so the data persists
            // without a separate save step. They are added each time the row binds, so a reused
            // holder gathers more than one watcher.
            holder.edtPlacas.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    contenido.setPlacasValuacion(s.toString());
                }
            });

            holder.edtNoSerie.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    contenido.setNoSerial(s.toString());
                }
            });

            // Classification is stored as "1" for commercial and "0" for non-commercial, and only
            // a click changes it.
            holder.rdbComercial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contenido.setClasificacion("1");
                }
            });

            holder.rdbNoComercial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contenido.setClasificacion("0");
                }
            });
        }

        // Any classification other than "1", including an empty one, checks the non-commercial
        // option. getClasificacion must be non-null.
        if (contenido.getClasificacion().equals("1")){
            holder.rdbComercial.setChecked(true);
        } else {
            holder.rdbNoComercial.setChecked(true);
        }
        // Null plates or serial values are shown as empty text. Calling setText also fires any
        // watcher already attached, which writes the same value back into contenido.
        holder.edtPlacas.setText(contenido.getPlacasValuacion() != null ? contenido.getPlacasValuacion() : "");
        holder.edtNoSerie.setText(contenido.getNoSerial() != null ? contenido.getNoSerial() : "");
    }

}
