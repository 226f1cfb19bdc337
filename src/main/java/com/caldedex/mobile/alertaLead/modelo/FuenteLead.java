/*
 * Plain String holder grouping an Id and Nombre, the figures Cantidad, Participacion and Calidad,
 * dimension and indicator labels, a month and year, distributor ids, three filter ids, and origin
 * and module names. Every value has a plain getter and setter, so no parsing, defaults or
 * validation happen here, and unset fields stay null.
 */
package com.caldedex.mobile.alertaLead.modelo;

public class FuenteLead {

    /**
     * The setter for Id sits further down, after the IdDimension accessors, not next to getId.
     */
    private String Id;
    private String Nombre;
    /**
     * Cantidad and Participacion are Strings, so any sum or percentage over several entries has to
     * parse them and cope with null or non-numeric text.
     */
    private String Cantidad;
    private String Participacion;
    private String Calidad;
    private String Dimension;
    private String Indicador;
    /**
     * IdDimension and Dimension are stored independently; setting one does not update the other.
     */
    private String IdDimension;
    private String mes;
    private String year;
    private String idDistribuidor;
    private String distribuidor;
    /**
     * The three Filtro ids are held as given; this class does not apply them to anything.
     */
    private String idMarcaFiltro;
    private String idFuenteFiltro;
    private String idSubcampanaFiltro;
    private String idOrigen;
    private String nombreModulo;

    public String getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(String idOrigen) {
        this.idOrigen = idOrigen;
    }

    public String getNombreModulo() {
        return nombreModulo;
    }

    public void setNombreModulo(String nombreModulo) {
        this.nombreModulo = nombreModulo;
    }

    public String getId() {
        return Id;
    }

    public String getIndicador() {
        return Indicador;
    }

    public void setIndicador(String indicador) {
        Indicador = indicador;
    }

    public String getDimension() {
        return Dimension;
    }

    public void setDimension(String dimension) {
        Dimension = dimension;
    }

    public String getIdDimension() {
        return IdDimension;
    }

    public void setIdDimension(String idDimension) {
        IdDimension = idDimension;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getCantidad() {
        return Cantidad;
    }

    public void setCantidad(String cantidad) {
        Cantidad = cantidad;
    }

    public String getParticipacion() {
        return Participacion;
    }

    public void setParticipacion(String participacion) {
        Participacion = participacion;
    }

    public String getCalidad() {
        return Calidad;
    }

    public void setCalidad(String calidad) {
        Calidad = calidad;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getIdDistribuidor() {
        return idDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        this.idDistribuidor = idDistribuidor;
    }

    public String getDistribuidor() {
        return distribuidor;
    }

    public void setDistribuidor(String distribuidor) {
        this.distribuidor = distribuidor;
    }

    public String getIdMarcaFiltro() {
        return idMarcaFiltro;
    }

    public void setIdMarcaFiltro(String idMarcaFiltro) {
        this.idMarcaFiltro = idMarcaFiltro;
    }

    public String getIdFuenteFiltro() {
        return idFuenteFiltro;
    }

    public void setIdFuenteFiltro(String idFuenteFiltro) {
        this.idFuenteFiltro = idFuenteFiltro;
    }

    public String getIdSubcampanaFiltro() {
        return idSubcampanaFiltro;
    }

    public void setIdSubcampanaFiltro(String idSubcampanaFiltro) {
        this.idSubcampanaFiltro = idSubcampanaFiltro;
    }

    /**
     * Prints only Nombre, Cantidad, Participacion and Calidad; ids, dates and filters are left
     * out, so two entries can print the same while differing in Id or month.
     */
    @Override
    public String toString() {
        return "FuenteLead{" +
                "Nombre='" + Nombre + '\'' +
                ", Cantidad='" + Cantidad + '\'' +
                ", Participacion='" + Participacion + '\'' +
                ", Calidad='" + Calidad + '\'' +
                '}';
    }
}
