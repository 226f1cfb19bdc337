/*
 * Holds one valuation record as a mutable, serializable bean: identifiers for the valuer,
 * prospect, appointment, checklist and valuation, a description of the vehicle, several prices,
 * penalties, bonuses, negotiation limits, five numbered proposals and the fields of a rejection
 * reason. Almost all members are plain getter and setter pairs that store or return a field
 * unchanged. No field is computed from another, so totals, averages and limits hold whatever
 * callers last set. Two accessors carry logic: getClasificacion turns the stored code into a
 * label, and setPropuesta caps the proposal count at five.
 */
package com.caldedex.mobile.valuacion.checkListLegal.modelo;

import java.io.Serializable;

/**
 * Every field is a String, int, double, double[] or boolean, so the whole object can go through
 * Java serialization. No serialVersionUID is declared, so the JVM computes one from the class
 * structure. Adding, removing or retyping a field changes that value, and forms serialized before
 * the change then fail to deserialize with InvalidClassException.
 */
public class Legal implements Serializable {

    /**
     * Identifiers are kept as Strings and are neither parsed nor checked here, so compare them
     * with equals rather than by numeric order.
     */
    private String idValuador;
    private String idCategoria;
    private String idProspecto;
    /**
     * Only setClasificacion writes this raw code, and getClasificacion never returns it as stored.
     */
    private String clasificacion;
    private String idCita;
    private String idChecklist;
    private String observaciones;
    private String estado;
    /**
     * valorPenalizacion and the penalizacion and porcentajePenalizacion fields below are three
     * independent doubles, and none is computed from the others.
     */
    private double valorPenalizacion;
    private String idCategoriaMecanico;
    private String marcaActual;
    private String modeloActual;
    private String autoActual;
    private String versionActual;
    private String color;
    /**
     * kilometraje is a String, so no numeric check or unit conversion happens in this class.
     */
    private String kilometraje;
    private String placas;
    private String comercial;
    private String nombreStatus;
    private String colorStatus;

    private double penalizacion;
    private double porcentajePenalizacion;
    /**
     * The setter keeps the caller's array reference and the getter hands back that same array.
     * Element changes made outside are therefore seen through this object, and the reverse also
     * holds. This array is separate from propuesta1 to propuesta5.
     */
    private double[] propuestasN;
    private double precioPromedio;
    private String realizado;

    private int totalDatos;
    private boolean activo;
    private String titulo;
    private String status;

    private String subcategoria;
    private String nombre;
    private String ejecutivo;

    /**
     * Both counts are stored as given. Neither is checked against the cap of five that
     * setPropuesta applies, nor against propuestalimite.
     */
    private int numeroPropuestasMaxima;
    private int numeroPropuestasDefault;
    private int utilidadMaxima;
    private int utilidadMinima;
    /**
     * This is an int while porcentajePenalizacion is a double. Moving a value from the double into
     * the int needs an explicit cast that drops the fraction, so 12.7 becomes 12.
     */
    private int porcentajePenalizacionEstablecido;
    private String registro;

    private double bonificacion;
    /**
     * This total is stored on its own, and nothing here adds bonificacion into it.
     */
    private double bonoficacionTotal;

    /**
     * These four fields, together with nombre, describe a rejection reason and are the fields the
     * five-argument constructor fills.
     */
    private String idTipoDeDeclinacion;
    private String precioMotivo;
    private String observacioMotivo;
    private String idValuacion;

    /**
     * Builds a rejection-reason record in which only idValuacion, idTipoDeDeclinacion, nombre,
     * observacioMotivo and precioMotivo are set. Every other String stays null, and numbers and
     * booleans stay 0 or false. Because clasificacion stays null, getClasificacion throws
     * NullPointerException on such an object until setClasificacion is called. This constructor is
     * also the only way to give observacioMotivo a value.
     */
    public Legal(String idValuacion, String idTipoDeDeclinacion,
                 String nombre, String observacioMotivo,
                 String precioMotivo) {
        this.idValuacion = idValuacion;
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
        this.nombre = nombre;
        this.observacioMotivo = observacioMotivo;
        this.precioMotivo = precioMotivo;
    }

    /**
     * All fields start at Java defaults (null, 0, 0.0, false) and are filled through setters. Set
     * clasificacion before calling getClasificacion.
     */
    public Legal() {
    }

    /**
     * Returns a display label rather than the stored code. "0" gives "No Comercial", and any other
     * string, including "", "1" or " 0", gives "Comercial"; a null code throws
     * NullPointerException. Passing a returned label back into setClasificacion stores the label
     * itself, so after setClasificacion("No Comercial") this returns "Comercial", because that
     * label does not equal "0".
     */
    public String getClasificacion() {
        return (clasificacion.equals("0")) ? "No Comercial" : "Comercial";
    }

    public void setClasificacion(String clasificacion) {
        this.clasificacion = clasificacion;
    }

    /**
     * utilidad is a String while utilidadMaxima and utilidadMinima are ints. No setter parses or
     * compares them, so nothing keeps utilidad inside those bounds.
     */
    private String utilidad;
    /**
     * Starts false and changes only through setHabilitarSemaforo.
     */
    private boolean habilitarSemaforo;
    public String getUtilidad() {
        return utilidad;
    }

    public void setUtilidad(String utilidad) {
        this.utilidad = utilidad;
    }


    private String idValuacionPrecio;

    public String getIdValuacionPrecio() {
        return idValuacionPrecio;
    }

    public void setIdValuacionPrecio(String idValuacionPrecio) {
        this.idValuacionPrecio = idValuacionPrecio;
    }

    private String precioConsiderar;

    public String getPrecioConsiderar() {
        return precioConsiderar;
    }

    public void setPrecioConsiderar(String precioConsiderar) {
        this.precioConsiderar = precioConsiderar;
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

    /**
     * Each price is set on its own; none is computed from another price or from the penalties.
     */
    private double precioVenta;
    private double precioCompra;
    private double precioPagar;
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

    /**
     * The setters store any pair of values, so this class does not keep precioTotalMayor at or
     * above precioTotalMenor.
     */
    private double precioTotalMayor;
    private double precioTotalMenor;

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

    private double precioMercado;

    public double getPrecioMercado() {
        return precioMercado;
    }

    public void setPrecioMercado(double precioMercado) {
        this.precioMercado = precioMercado;
    }

    /**
     * penalizacionTotal is not recomputed from penalizacionMecanica and penalizacionLegal. After
     * either one changes, the total has to be set again if it should match them.
     */
    private double penalizacionMecanica;
    private double penalizacionLegal;
    private double penalizacionTotal;


    public double getPenalizacionMecanica() {
        return penalizacionMecanica;
    }

    public void setPenalizacionMecanica(double penalizacionMecanica) {
        this.penalizacionMecanica = penalizacionMecanica;
    }

    public double getPenalizacionLegal() {
        return penalizacionLegal;
    }

    public void setPenalizacionLegal(double penalizacionLegal) {
        this.penalizacionLegal = penalizacionLegal;
    }

    public double getPenalizacionTotal() {
        return penalizacionTotal;
    }

    public void setPenalizacionTotal(double penalizacionTotal) {
        this.penalizacionTotal = penalizacionTotal;
    }

    private double precioBasePropuesta;

    public double getPrecioBasePropuesta() {
        return precioBasePropuesta;
    }

    public void setPrecioBasePropuesta(double precioBasePropuesta) {
        this.precioBasePropuesta = precioBasePropuesta;
    }


    /**
     * porcentajeNegociacion is a double and is not clamped to porcentajeNegociacionMin or
     * porcentajeNegociacionMax, which are ints declared further down.
     */
    private double porcentajeNegociacion;
    private double precioNegociacion;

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

    /**
     * This limit is independent of the cap in setPropuesta, so storing 8 here does not let
     * setPropuesta keep more than 5.
     */
    private int propuestalimite;

    public int getPropuestalimite() {
        return propuestalimite;
    }

    public void setPropuestalimite(int propuestalimite) {
        this.propuestalimite = propuestalimite;
    }

    private int propuesta;
    public int getPropuesta() {
        return propuesta;
    }

    /**
     * Caps the count at five, matching the five slots propuesta1 to propuesta5. For example, 7 is
     * stored as 5, and 5 and 3 stay as given. Only the upper end is bounded, so 0 or -2 are stored
     * unchanged. The cap is applied to the parameter before the field is written.
     */
    public void setPropuesta(int propuesta) {
        if(propuesta>5){
            propuesta = 5;
        }
        this.propuesta = propuesta;
    }

    /**
     * Five fixed slots, each read and written through its own accessor. None is filled from
     * propuestasN or limited by the propuesta count.
     */
    private double propuesta1;
    private double propuesta2;
    private double propuesta3;
    private double propuesta4;
    private double propuesta5;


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

    private double precioSolicitado;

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

    /**
     * Java allows fields to be declared after the accessors that use them. Both values default to
     * 0 until set.
     */
    private int porcentajeNegociacionMax;
    private int porcentajeNegociacionMin;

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
    public double getPenalizacion() {
        return penalizacion;
    }
    public void setPenalizacion(double penalizacion) {
        this.penalizacion = penalizacion;
    }

    public int getTotalDatos() {
        return totalDatos;
    }

    public void setTotalDatos(int totalDatos) {
        this.totalDatos = totalDatos;
    }

    public String getSubcategoria() {
        return subcategoria;
    }

    public void setSubcategoria(String subcategoria) {
        this.subcategoria = subcategoria;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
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

    /**
     * categoria is separate from idCategoria and idCategoriaMecanico, and setting one leaves the
     * others unchanged.
     */
    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    private String categoria;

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

    public String getComercial() {
        return comercial;
    }

    public void setComercial(String comercial) {
        this.comercial = comercial;
    }

    public double getBonoficacionTotal() {
        return bonoficacionTotal;
    }

    public void setBonoficacionTotal(double bonoficacionTotal) {
        this.bonoficacionTotal = bonoficacionTotal;
    }

    public double getBonificacion() {
        return bonificacion;
    }

    public void setBonificacion(double bonificacion) {
        this.bonificacion = bonificacion;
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

    public String getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }

    public String getIdCita() {
        return idCita;
    }

    public void setIdCita(String idCita) {
        this.idCita = idCita;
    }

    /**
     * idStatus, status, nombreStatus and colorStatus are four separate fields; none is looked up
     * or derived from another here.
     */
    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEjecutivo() {
        return ejecutivo;
    }

    public void setEjecutivo(String ejecutivo) {
        this.ejecutivo = ejecutivo;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    /**
     * count is held as a String, so a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProspecto() {
        return prospecto;
    }

    public void setProspecto(String prospecto) {
        this.prospecto = prospecto;
    }

    public String getIdSolicitado() {
        return idSolicitado;
    }

    public void setIdSolicitado(String idSolicitado) {
        this.idSolicitado = idSolicitado;
    }

    private String idStatus;
    private String count;
    private String prospecto;
    private String idSolicitado;


    /**
     * Each of these legal-checklist values is a plain String set through its own setter, with no
     * link to the others or to idChecklist.
     */
    private String idChecklistLegal;
    private String reg;
    private String finLegal;
    private String legalTerminado;


    public String getIdChecklistLegal() {
        return idChecklistLegal;
    }

    public void setIdChecklistLegal(String idChecklistLegal) {
        this.idChecklistLegal = idChecklistLegal;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getFinLegal() {
        return finLegal;
    }

    public void setFinLegal(String finLegal) {
        this.finLegal = finLegal;
    }

    public String getLegalTerminado() {
        return legalTerminado;
    }

    public void setLegalTerminado(String legalTerminado) {
        this.legalTerminado = legalTerminado;
    }

    public String getRealizado() {
        return realizado;
    }

    public void setRealizado(String realizado) {
        this.realizado = realizado;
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

    public double[] getPropuestasN() {
        return propuestasN;
    }

    /**
     * Stores the given array itself, not a copy, and passing null stores null.
     */
    public void setPropuestasN(double[] propuestasN) {
        this.propuestasN = propuestasN;
    }

    public double getPrecioPromedio() {
        return precioPromedio;
    }

    public void setPrecioPromedio(double precioPromedio) {
        this.precioPromedio = precioPromedio;
    }

    public String getIdTipoDeDeclinacion() {
        return idTipoDeDeclinacion;
    }

    public void setIdTipoDeDeclinacion(String idTipoDeDeclinacion) {
        this.idTipoDeDeclinacion = idTipoDeDeclinacion;
    }

    public String getPrecioMotivo() {
        return precioMotivo;
    }

    public void setPrecioMotivo(String precioMotivo) {
        this.precioMotivo = precioMotivo;
    }

    /**
     * observacioMotivo has no setter. It keeps the value given to the five-argument constructor,
     * or null after the no-argument one.
     */
    public String getObservacioMotivo() {
        return observacioMotivo;
    }

    /**
     * Starts false and changes only through setAsignada.
     */
    private boolean asignada;

    public boolean isAsignada() {
        return asignada;
    }

    public void setAsignada(boolean asignada) {
        this.asignada = asignada;
    }
}
