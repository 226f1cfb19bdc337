/*
 * Mutable data holder that carries several loosely related groups of values in one Serializable
 * type: item fields such as categoria, opcion, status and penalizacion, a block of *Valuacion
 * vehicle fields, price and proposal figures, valuation settings, and a decline reason. Most
 * members are plain get/set pairs over private fields. setPenalizacion and setBonificacion rewrite
 * their input, and getCantidad substitutes a value for an empty string. Each constructor fills one
 * group and leaves the rest at Java defaults (null, 0, 0.0, false), except checkedId, which starts
 * as "-1". Instances share no state, and no call order is needed beyond the null rules noted on
 * those three accessors.
 */
package com.caldedex.mobile.model;

import java.io.Serializable;

/**
 * Every field is a String, a primitive or a double[], so default Java serialization covers the
 * whole object without custom writeObject or readObject. equals and hashCode are not overridden,
 * so two instances holding identical values still compare unequal and hash by identity.
 */
public class Subcategoria implements Serializable {
    private String id;
    private String categoria;
    private String IdSubcategoria;
    private String opcion;
    /**
     * Starts as "-1" rather than null, so getCheckedId returns "-1" on any new instance, whichever
     * constructor built it, until setCheckedId is called.
     */
    private String checkedId = "-1";
    /**
     * Defaults to false, and no constructor sets it, so it changes only through setActivo.
     */
    private boolean activo;
    private String Tipo;
    private String valor;
    /**
     * Distinct from observaciones below and from observacioMotivo; each has its own accessors or
     * constructor, and writing one leaves the others untouched.
     */
    private String observacion;
    private String idCategoria;
    private String titulo;
    /**
     * Kept as text and trimmed by setPenalizacion. The numeric penalty values live in separate
     * double fields (penalizacionLegal, valorPenalizacion, penalizacionMecanica and others), and
     * none of them is derived from this one.
     */
    private String penalizacion;
    private String idCategoriaMecanico;
    private String idChecklist;
    private String observaciones;
    private String status;
    private String nombreStatus;
    private String colorStatus;
    /**
     * A double, unlike the String penalizacion, so it reads 0.0 until set, and an unset value
     * cannot be told apart from a real zero.
     */
    private double penalizacionLegal;
    private int totalDatos;
    private int vacio;
    /**
     * Set by the one-argument constructor or by setTituloSubCategoria; it is separate from titulo
     * and subcategoria.
     */
    private String TituloSubCategoria;

    /**
     * Reads the subcategoria field declared further down; Java lets members be used before their
     * textual declaration.
     */
    public String getSubcategoria() {
        return subcategoria;
    }

    public void setSubcategoria(String subcategoria) {
        this.subcategoria = subcategoria;
    }

    /**
     * Held apart from categoria, IdSubcategoria and TituloSubCategoria; none of these is filled
     * from another.
     */
    private String subcategoria;
    private String idValuacionPrecio;
    /**
     * Set by setIdValuacion, by the five-argument constructor or by the fourteen-argument
     * constructor.
     */
    private String idValuacion;
    private String idValuador;
    private String comercial;

    public String getComercial() {
        return comercial;
    }

    public void setComercial(String comercial) {
        this.comercial = comercial;
    }

    //Precios
    private double precioVenta;
    /**
     * Like the other price doubles here, this reads 0.0 until its setter runs. No method computes
     * one price from another, so each one has to be set on its own.
     */
    private double precioCompra;
    private double precioPagar;
    private double valorPenalizacion;
    /**
     * Separate from PlacasValuacion: setPlacas and setPlacasValuacion write different fields, and
     * toString shows only PlacasValuacion.
     */
    private String placas;
    /**
     * An int that defaults to 0 and is changed only through setValorBandera.
     */
    private int valorBandera;




    public int getValorBandera() {
        return valorBandera;
    }

    public void setValorBandera(int valorBandera) {
        this.valorBandera = valorBandera;
    }

    private double precioPromedio;
    private double precioTotalMayor;
    private double precioTotalMenor;
    private double precioMercado;
    /**
     * Independent of penalizacionLegal; both default to 0.0, and neither setter touches the other.
     */
    private double penalizacionLegalItems;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * estado, status and nombreStatus are three separate String fields with their own accessors;
     * none is derived from another.
     */
    private String estado;
    /**
     * Start of the vehicle block that the fourteen-argument constructor fills in one call and
     * toString prints. IdProspecto and Prospecto are filled by the two-argument constructor
     * instead.
     */
    private String IdProspecto;
    private String Prospecto;
    private String IdMarcaValuacion;
    private String MarcaValuacion;
    private String IdAutoValuacion;
    private String AutoValuacion;
    private String ModeloValuacion;
    private String  IdVersionValuacion;
    private String VersionValuacion;
    private String IdColorValuacion;
    private String ColorValuacion;
    /**
     * KilometrajeValuacion is held as text, so no numeric check applies to it. It is separate from
     * the kilometraje field further down.
     */
    private String KilometrajeValuacion;
    private String PlacasValuacion;
    /**
     * Set by setClasificacion or by the fourteen-argument constructor, and it is the last field
     * toString prints.
     */
    private String clasificacion;

    public String getClasificacion() {
        return clasificacion;
    }

    public void setClasificacion(String clasificacion) {
        this.clasificacion = clasificacion;
    }

    public String getIdMarcaValuacion() {
        return IdMarcaValuacion;
    }

    public void setIdMarcaValuacion(String idMarcaValuacion) {
        // The capitalised fields are assigned without "this." because each parameter name differs
        // from its field in case, so the parameter does not shadow the field.
        IdMarcaValuacion = idMarcaValuacion;
    }

    public String getIdAutoValuacion() {
        return IdAutoValuacion;
    }

    public void setIdAutoValuacion(String idAutoValuacion) {
        IdAutoValuacion = idAutoValuacion;
    }


    public String getIdVersionValuacion() {
        return IdVersionValuacion;
    }

    public void setIdVersionValuacion(String idVersionValuacion) {
        IdVersionValuacion = idVersionValuacion;
    }

    public String getIdColorValuacion() {
        return IdColorValuacion;
    }

    public void setIdColorValuacion(String idColorValuacion) {
        IdColorValuacion = idColorValuacion;
    }



    public String getIdProspecto() {
        return IdProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        IdProspecto = idProspecto;
    }

    public String getProspecto() {
        return Prospecto;
    }

    public void setProspecto(String prospecto) {
        Prospecto = prospecto;
    }

    public String getMarcaValuacion() {
        return MarcaValuacion;
    }

    public void setMarcaValuacion(String marcaValuacion) {
        MarcaValuacion = marcaValuacion;
    }

    public String getModeloValuacion() {
        return ModeloValuacion;
    }

    public void setModeloValuacion(String modeloValuacion) {
        ModeloValuacion = modeloValuacion;
    }

    public String getAutoValuacion() {
        return AutoValuacion;
    }

    public void setAutoValuacion(String autoValuacion) {
        AutoValuacion = autoValuacion;
    }

    public String getVersionValuacion() {
        return VersionValuacion;
    }

    public void setVersionValuacion(String versionValuacion) {
        VersionValuacion = versionValuacion;
    }

    public String getColorValuacion() {
        return ColorValuacion;
    }

    public void setColorValuacion(String colorValuacion) {
        ColorValuacion = colorValuacion;
    }

    public String getKilometrajeValuacion() {
        return KilometrajeValuacion;
    }

    public void setKilometrajeValuacion(String kilometrajeValuacion) {
        KilometrajeValuacion = kilometrajeValuacion;
    }

    public String getPlacasValuacion() {
        return PlacasValuacion;
    }

    public void setPlacasValuacion(String placasValuacion) {
        PlacasValuacion = placasValuacion;
    }

    public int getVacio() {
        return vacio;
    }

    public void setVacio(int vacio) {
        this.vacio = vacio;
    }

    public String getTituloSubCategoria() {
        return TituloSubCategoria;
    }

    public void setTituloSubCategoria(String tituloSubCategoria) {
        TituloSubCategoria = tituloSubCategoria;
    }

    public String getIdSubcategoria() {
        return IdSubcategoria;
    }

    public void setIdSubcategoria(String idSubcategoria) {
        IdSubcategoria = idSubcategoria;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getPenalizacion() {
        return penalizacion;
    }

    public void setPenalizacion(String penalizacion) {
        // Removes every ".00" occurrence, not only a trailing one: "150.00" becomes "150", while
        // "150.50" is stored as is. A null argument makes replace throw NullPointerException, so
        // callers must pass a string.
        this.penalizacion = penalizacion.replace(".00","");
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getCheckedId() {
        return checkedId;
    }

    /**
     * Overwrites the "-1" starting value; passing null makes getCheckedId return null from then
     * on.
     */
    public void setCheckedId(String checkedId) {
        this.checkedId = checkedId;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }


    public String getIdChecklist() {
        return idChecklist;
    }

    public void setIdChecklist(String idChecklist) {
        this.idChecklist = idChecklist;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNombreStatus() {
        return nombreStatus;
    }

    public void setNombreStatus(String nombreStatus) {
        this.nombreStatus = nombreStatus;
    }

    public String getColorStatus() {
        return colorStatus;
    }

    public void setColorStatus(String colorStatus) {
        this.colorStatus = colorStatus;
    }

    public double getPenalizacionLegal() {
        return penalizacionLegal;
    }

    public void setPenalizacionLegal(double penalizacionLegal) {
        this.penalizacionLegal = penalizacionLegal;
    }

    public int getTotalDatos() {
        return totalDatos;
    }

    public void setTotalDatos(int totalDatos) {
        this.totalDatos = totalDatos;
    }


    public String getIdValuacionPrecio() {
        return idValuacionPrecio;
    }

    public void setIdValuacionPrecio(String idValuacionPrecio) {
        this.idValuacionPrecio = idValuacionPrecio;
    }

    public String getIdValuacion() {
        return idValuacion;
    }

    public void setIdValuacion(String idValuacion) {
        this.idValuacion = idValuacion;
    }

    public String getIdValuador() {
        return idValuador;
    }

    public void setIdValuador(String idValuador) {
        this.idValuador = idValuador;
    }

    public double getPrecioVenta() {
        return precioVenta;
    }

    public void setPrecioVenta(double precioVenta) {
        this.precioVenta = precioVenta;
    }

    public double getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(double precioCompra) {
        this.precioCompra = precioCompra;
    }

    public double getPrecioPagar() {
        return precioPagar;
    }

    public void setPrecioPagar(double precioPagar) {
        this.precioPagar = precioPagar;
    }

    public double getPrecioPromedio() {
        return precioPromedio;
    }

    public void setPrecioPromedio(double precioPromedio) {
        this.precioPromedio = precioPromedio;
    }

    public double getPrecioTotalMayor() {
        return precioTotalMayor;
    }

    public void setPrecioTotalMayor(double precioTotalMayor) {
        this.precioTotalMayor = precioTotalMayor;
    }

    public double getPrecioTotalMenor() {
        return precioTotalMenor;
    }

    public void setPrecioTotalMenor(double precioTotalMenor) {
        this.precioTotalMenor = precioTotalMenor;
    }

    public double getPrecioMercado() {
        return precioMercado;
    }

    public void setPrecioMercado(double precioMercado) {
        this.precioMercado = precioMercado;
    }

    //Calculos Mecanicos
    private double penalizacionMecanica;
    private double penalizacionTotal;
    private double precioBasePropuesta;
    private double porcentajeNegociacion;
    private double precioNegociacion;
    /**
     * propuestalimite and propuesta are ints, unlike the double proposal amounts, and both start
     * at 0.
     */
    private int propuestalimite;
    private int propuesta;
    /**
     * The array reference is stored and returned as is, so later changes made through an array
     * passed to setPropuestasN or obtained from getPropuestasN show up in this object. It is null
     * until set.
     */
    private double[] propuestasN;
    private double porcentajePenalizacion;


    /**
     * The five numbered proposal fields are separate from propuestasN and from the int propuesta;
     * filling one does not fill the others.
     */
    private double propuesta1;
    private double propuesta2;
    private double propuesta3;
    private double propuesta4;
    private double propuesta5;

    //Valuaciones (Inicio)

    private double precioSolicitado;
    /**
     * Counts and percentage bounds are ints, while the prices around them are doubles. The setters
     * accept any int, so keeping each Min at or below its Max is up to the caller.
     */
    private int numeroPropuestasMaxima;
    private int numeroPropuestasDefault;
    private int porcentajeNegociacionMax;
    private int porcentajeNegociacionMin;
    private int porcentajePenalizacionEstablecido;
    /**
     * bonoficacionTotal, bonificacionVisual and the String bonificacion are three separate fields;
     * only bonificacion is rewritten by its setter.
     */
    private double bonoficacionTotal;
    private boolean habilitarSemaforo;
    private int utilidadMaxima;
    private int utilidadMinima;
    /**
     * precioConsiderar and utilidad are Strings stored exactly as given, unlike the int
     * utilidadMaxima and utilidadMinima.
     */
    private String precioConsiderar;
    private String utilidad;
    private double bonificacionVisual;

    public double getPenalizacionMecanica() {
        return penalizacionMecanica;
    }

    public void setPenalizacionMecanica(double penalizacionMecanica) {
        this.penalizacionMecanica = penalizacionMecanica;
    }

    public double getPenalizacionTotal() {
        return penalizacionTotal;
    }

    public void setPenalizacionTotal(double penalizacionTotal) {
        this.penalizacionTotal = penalizacionTotal;
    }

    public double getPrecioBasePropuesta() {
        return precioBasePropuesta;
    }

    public void setPrecioBasePropuesta(double precioBasePropuesta) {
        this.precioBasePropuesta = precioBasePropuesta;
    }

    public double getPorcentajeNegociacion() {
        return porcentajeNegociacion;
    }

    public void setPorcentajeNegociacion(double porcentajeNegociacion) {
        this.porcentajeNegociacion = porcentajeNegociacion;
    }

    public double getPrecioNegociacion() {
        return precioNegociacion;
    }

    public void setPrecioNegociacion(double precioNegociacion) {
        this.precioNegociacion = precioNegociacion;
    }

    public int getPropuestalimite() {
        return propuestalimite;
    }

    public void setPropuestalimite(int propuestalimite) {
        this.propuestalimite = propuestalimite;
    }

    public int getPropuesta() {
        return propuesta;
    }

    public void setPropuesta(int propuesta) {
        this.propuesta = propuesta;
    }

    public double[] getPropuestasN() {
        return propuestasN;
    }

    public void setPropuestasN(double[] propuestasN) {
        this.propuestasN = propuestasN;
    }

    public double getPropuesta1() {
        return propuesta1;
    }

    public void setPropuesta1(double propuesta1) {
        this.propuesta1 = propuesta1;
    }

    public double getPropuesta2() {
        return propuesta2;
    }

    public void setPropuesta2(double propuesta2) {
        this.propuesta2 = propuesta2;
    }

    public double getPropuesta3() {
        return propuesta3;
    }

    public void setPropuesta3(double propuesta3) {
        this.propuesta3 = propuesta3;
    }

    public double getPropuesta4() {
        return propuesta4;
    }

    public void setPropuesta4(double propuesta4) {
        this.propuesta4 = propuesta4;
    }

    public double getPropuesta5() {
        return propuesta5;
    }

    public void setPropuesta5(double propuesta5) {
        this.propuesta5 = propuesta5;
    }

    public double getPorcentajePenalizacion() {
        return porcentajePenalizacion;
    }

    public void setPorcentajePenalizacion(double porcentajePenalizacion) {
        this.porcentajePenalizacion = porcentajePenalizacion;
    }

    public double getPrecioSolicitado() {
        return precioSolicitado;
    }

    public void setPrecioSolicitado(double precioSolicitado) {
        this.precioSolicitado = precioSolicitado;
    }

    public int getNumeroPropuestasMaxima() {
        return numeroPropuestasMaxima;
    }

    public void setNumeroPropuestasMaxima(int numeroPropuestasMaxima) {
        this.numeroPropuestasMaxima = numeroPropuestasMaxima;
    }

    public int getNumeroPropuestasDefault() {
        return numeroPropuestasDefault;
    }

    public void setNumeroPropuestasDefault(int numeroPropuestasDefault) {
        this.numeroPropuestasDefault = numeroPropuestasDefault;
    }

    public int getPorcentajeNegociacionMax() {
        return porcentajeNegociacionMax;
    }

    public void setPorcentajeNegociacionMax(int porcentajeNegociacionMax) {
        this.porcentajeNegociacionMax = porcentajeNegociacionMax;
    }

    public int getPorcentajeNegociacionMin() {
        return porcentajeNegociacionMin;
    }

    public void setPorcentajeNegociacionMin(int porcentajeNegociacionMin) {
        this.porcentajeNegociacionMin = porcentajeNegociacionMin;
    }

    public int getPorcentajePenalizacionEstablecido() {
        return porcentajePenalizacionEstablecido;
    }

    public void setPorcentajePenalizacionEstablecido(int porcentajePenalizacionEstablecido) {
        this.porcentajePenalizacionEstablecido = porcentajePenalizacionEstablecido;
    }

    public double getBonoficacionTotal() {
        return bonoficacionTotal;
    }

    public void setBonoficacionTotal(double bonoficacionTotal) {
        this.bonoficacionTotal = bonoficacionTotal;
    }

    public boolean isHabilitarSemaforo() {
        return habilitarSemaforo;
    }

    public void setHabilitarSemaforo(boolean habilitarSemaforo) {
        this.habilitarSemaforo = habilitarSemaforo;
    }

    public int getUtilidadMaxima() {
        return utilidadMaxima;
    }

    public void setUtilidadMaxima(int utilidadMaxima) {
        this.utilidadMaxima = utilidadMaxima;
    }

    public int getUtilidadMinima() {
        return utilidadMinima;
    }

    public void setUtilidadMinima(int utilidadMinima) {
        this.utilidadMinima = utilidadMinima;
    }

    public String getPrecioConsiderar() {
        return precioConsiderar;
    }

    public void setPrecioConsiderar(String precioConsiderar) {
        this.precioConsiderar = precioConsiderar;
    }

    public double getValorPenalizacion() {
        return valorPenalizacion;
    }

    public void setValorPenalizacion(double valorPenalizacion) {
        this.valorPenalizacion = valorPenalizacion;
    }

    public String getIdCategoriaMecanico() {
        return idCategoriaMecanico;
    }

    public void setIdCategoriaMecanico(String idCategoriaMecanico) {
        this.idCategoriaMecanico = idCategoriaMecanico;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }


    public double getBonificacionVisual() {
        return bonificacionVisual;
    }

    public void setBonificacionVisual(double bonificacionVisual) {
        this.bonificacionVisual = bonificacionVisual;
    }

    /**
     * The *Actual fields, color and kilometraje are separate from the *Valuacion fields of the
     * same kind, and no constructor fills them.
     */
    public String getMarcaActual() {
        return marcaActual;
    }

    public void setMarcaActual(String marcaActual) {
        this.marcaActual = marcaActual;
    }

    public String getModeloActual() {
        return modeloActual;
    }

    public void setModeloActual(String modeloActual) {
        this.modeloActual = modeloActual;
    }

    public String getAutoActual() {
        return autoActual;
    }

    public void setAutoActual(String autoActual) {
        this.autoActual = autoActual;
    }

    public String getVersionActual() {
        return versionActual;
    }

    public void setVersionActual(String versionActual) {
        this.versionActual = versionActual;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getKilometraje() {
        return kilometraje;
    }

    public void setKilometraje(String kilometraje) {
        this.kilometraje = kilometraje;
    }

    public String getPlacas() {
        return placas;
    }

    public void setPlacas(String placas) {
        this.placas = placas;
    }

    private String marcaActual;
    private String modeloActual;
    private String autoActual;
    private String versionActual;
    private String color;
    private String kilometraje;

    public String getIdTipoDeDeclinacion() {
        return idTipoDeDeclinacion;
    }

    public void setIdTipoDeDeclinacion(String idTipoDeDeclinacion) {
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    private String idTipoDeDeclinacion;
    private String nombre;
    /**
     * precioMotivo and observacioMotivo have getters but no setters, so only the five-argument
     * constructor gives them values; on every other instance they stay null.
     */
    private String precioMotivo;
    private String observacioMotivo;

    public String getPrecioMotivo() {
        return precioMotivo;
    }

    public String getObservacioMotivo() {
        return observacioMotivo;
    }

    /**
     * Filled by setNoSerial or by the fourteen-argument constructor, but left out of toString.
     */
    public String getNoSerial() {
        return noSerial;
    }

    public void setNoSerial(String noSerial) {
        this.noSerial = noSerial;
    }

    private String noSerial;

    public String getOpcion() {
        return opcion;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }

    /**
     * precioAlto and precioBajo are Strings stored as given, unlike the double precioTotalMayor
     * and precioTotalMenor.
     */
    public String getPrecioAlto() {
        return precioAlto;
    }

    public void setPrecioAlto(String precioAlto) {
        this.precioAlto = precioAlto;
    }

    public String getPrecioBajo() {
        return precioBajo;
    }

    public void setPrecioBajo(String precioBajo) {
        this.precioBajo = precioBajo;
    }

    private String precioAlto;
    private String precioBajo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String actual;

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getCantidad() {
        // An empty string is reported as "0.0", so a parse such as Double.parseDouble gets a
        // number where "" would throw NumberFormatException. A string of spaces is not treated as
        // empty. cantidad starts as null and equals is called on it, so calling this before
        // setCantidad throws NullPointerException.
        return this.cantidad.equals("")?"0.0":this.cantidad;
    }

    /**
     * Stores the value unchanged; the empty-string substitution happens only when reading.
     */
    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    private String cantidad;
    private String bonificacion;

    public String getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(String bonificacion) {
        // Applies the same ".00" removal as setPenalizacion, so "2500.00" is stored as "2500". A
        // null argument throws NullPointerException.
        this.bonificacion = bonificacion.replace(".00","");
    }

    //Valuaciones (Fin)

    public double getPenalizacionLegalItems() {
        return penalizacionLegalItems;
    }

    public void setPenalizacionLegalItems(double penalizacionLegalItems) {
        this.penalizacionLegalItems = penalizacionLegalItems;
    }

    public String getUtilidad() {
        return utilidad;
    }

    public void setUtilidad(String utilidad) {
        this.utilidad = utilidad;
    }

    /**
     * Fills only TituloSubCategoria; every other field keeps its default.
     */
    public Subcategoria(String tituloSubCategoria) {
        TituloSubCategoria = tituloSubCategoria;
    }

    /**
     * Fills only IdProspecto and Prospecto; everything else keeps its default.
     */
    public Subcategoria(String idProspecto, String prospecto) {
        IdProspecto = idProspecto;
        Prospecto = prospecto;
    }

    /**
     * The arguments come in the order idValuacion, idTipoDeDeclinacion, nombre, observacioMotivo,
     * precioMotivo, so observacioMotivo precedes precioMotivo, the reverse of their declaration
     * order.
     */
    public Subcategoria(String idValuacion, String idTipoDeDeclinacion, String nombre, String observacioMotivo, String precioMotivo) {
        this.idValuacion=idValuacion;
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
        this.nombre = nombre;
        this.observacioMotivo = observacioMotivo;
        this.precioMotivo = precioMotivo;
    }

    /**
     * Leaves every field at its default, with checkedId at "-1"; values then come through the
     * setters.
     */
    public Subcategoria(){

    }
    /**
     * Arguments are positional, and their order differs from the field order: kilometrajeValuacion
     * comes before idColorValuacion and colorValuacion, and the last three are clasificacion,
     * noSerial and idValuacion. Swapping two String arguments still compiles and stores the values
     * in the wrong fields.
     */
    public Subcategoria(String idMarcaValuacion, String marcaValuacion, String idAutoValuacion, String autoValuacion, String modeloValuacion, String idVersionValuacion, String versionValuacion, String kilometrajeValuacion, String idColorValuacion, String colorValuacion, String placasValuacion, String clasificacion, String noSerial, String idValuacion) {
        IdMarcaValuacion = idMarcaValuacion;
        MarcaValuacion = marcaValuacion;
        IdAutoValuacion = idAutoValuacion;
        AutoValuacion = autoValuacion;
        ModeloValuacion = modeloValuacion;
        IdVersionValuacion = idVersionValuacion;
        VersionValuacion = versionValuacion;
        IdColorValuacion = idColorValuacion;
        ColorValuacion = colorValuacion;
        KilometrajeValuacion = kilometrajeValuacion;
        PlacasValuacion = placasValuacion;
        this.clasificacion=clasificacion;
        this.noSerial=noSerial;
        this.idValuacion=idValuacion;

    }

    @Override
    public String toString() {
        // Prints only the *Valuacion vehicle fields and clasificacion; noSerial, idValuacion,
        // prices and item fields are omitted. A null field appears as the text null inside the
        // quotes.
        return "Subcategoria{" +
                "IdMarcaValuacion='" + IdMarcaValuacion + '\'' +
                ", MarcaValuacion='" + MarcaValuacion + '\'' +
                ", IdAutoValuacion='" + IdAutoValuacion + '\'' +
                ", AutoValuacion='" + AutoValuacion + '\'' +
                ", ModeloValuacion='" + ModeloValuacion + '\'' +
                ", IdVersionValuacion='" + IdVersionValuacion + '\'' +
                ", VersionValuacion='" + VersionValuacion + '\'' +
                ", IdColorValuacion='" + IdColorValuacion + '\'' +
                ", ColorValuacion='" + ColorValuacion + '\'' +
                ", KilometrajeValuacion='" + KilometrajeValuacion + '\'' +
                ", PlacasValuacion='" + PlacasValuacion + '\'' +
                ", clasificacion='" + clasificacion + '\'' +
                '}';
    }
}
