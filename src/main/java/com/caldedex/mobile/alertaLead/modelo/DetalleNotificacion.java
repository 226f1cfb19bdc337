/*
 * Flat data holder for one notification detail record: every field is a String, there is no
 * constructor beyond the implicit one, and each accessor reads or writes a single field. Several
 * names appear twice, differing only in the case of the first letter (Auto/auto, Status/status,
 * Ejecutivo/ejecutivo, Observaciones/observaciones), and these are separate fields; the accessors
 * named after them reach only the capitalised one. Nothing is parsed, so numbers, dates and flags
 * all arrive and leave as text.
 */
package com.caldedex.mobile.alertaLead.modelo;

/**
 * Unlike AlertamientoBDCDistribuidores, this type does not implement Serializable.
 */
public class DetalleNotificacion {
    /**
     * Paired with the lowercase auto declared further down; getAuto and setAuto use this one.
     */
    private String Auto;
    private String Celular;
    private String Cierre;
    private String Cita;
    private String CitaRegistrada;
    private String Contactado;
    private String Cumplimiento;
    private String Distribuidor;
    private String Ejecutivo;
    private String Etiqueta;
    private String Fuente;
    private String IdProspecto;
    /**
     * The Mins fields from here to MinsVenta each accompany a stage field with the same suffix
     * (Cita with MinsCita, Venta with MinsVenta, PrimerIntento with Mins1erIntento). They are
     * Strings, so a caller doing arithmetic must parse them and handle null or non-numeric text.
     */
    private String Mins1erIntento;
    private String MinsCierre;
    private String MinsCita;
    private String MinsCitaRegistrada;
    private String MinsContactado;
    private String MinsCumplimiento;
    private String MinsShow;
    private String MinsVenta;
    private String Observaciones;
    private String Oficina1;
    private String Oficina2;
    private String PrimerIntento;
    private String Prospecto;
    private String Registro;
    private String Show;
    /**
     * getStatus and setStatus read and write this field, not the lowercase status below.
     */
    private String Status;
    private String Telefono1;
    private String Telefono2;
    /**
     * Separate from Telefono1, Telefono2, Oficina1, Oficina2 and Celular, each of which has its
     * own accessor pair.
     */
    private String TelefonoEjecutivo;
    /**
     * Like TipoDeShow and TipoDeVenta, this is stored apart from its stage field (Cierre) and is
     * not checked against it, so a type can be set while the stage value is null.
     */
    private String TipoDeCierre;
    private String TipoDePrimerContacto;
    private String TipoDeShow;
    private String TipoDeVenta;
    private String Venta;
    /**
     * From here the fields use lowercase names; these are the ones reached by accessors such as
     * getActividad, getFecha, getCanal and getVin.
     */
    private String actividad;
    private String actividadDetalle;
    private String fechaQueja;
    /**
     * getAuto and setAuto do not touch this field.
     */
    private String auto;
    /**
     * Separate from Distribuidor: getIdDistribuidor reaches this field and getDistribuidor reaches
     * the capitalised one.
     */
    private String idDistribuidor;
    /**
     * The accessors are geteMail and seteMail; under JavaBeans naming, a lowercase first letter
     * followed by an uppercase one keeps the property name eMail.
     */
    private String eMail;
    private String eMailOficina;
    /**
     * programada, cumplida, exitosa and obserCumpli are independent Strings; nothing ties them
     * together or checks one against another.
     */
    private String programada;
    private String cumplida;
    private String exitosa;
    private String obserCumpli;
    private String fecha;
    private String intento;
    /**
     * Distinct from Status; getStatus and setStatus do not touch it.
     */
    private String status;
    private String calidad;
    private String encuesta;
    private String canal;
    private String detalle;
    private String entrega;
    private String vin;
    private String tipo;
    private String url;
    /**
     * Distinct from Ejecutivo and TelefonoEjecutivo; getEjecutivo works on the capitalised field.
     */
    private String ejecutivo;
    /**
     * Distinct from Observaciones, which is the field behind getObservaciones and
     * setObservaciones.
     */
    private String observaciones;

    /**
     * Dates such as fechaQueja and fecha are kept as text, so comparing or sorting them depends on
     * the format the caller supplies.
     */
    public String getFechaQueja() {
        return fechaQueja;
    }

    public void setFechaQueja(String fechaQueja) {
        this.fechaQueja = fechaQueja;
    }

    public String getTelefonoEjecutivo() {
        return TelefonoEjecutivo;
    }

    public void setTelefonoEjecutivo(String telefonoEjecutivo) {
        TelefonoEjecutivo = telefonoEjecutivo;
    }

    /**
     * Reads the capitalised Auto; a value stored in the lowercase auto field is not returned here.
     */
    public String getAuto() {
        return Auto;
    }

    public void setAuto(String auto) {
        Auto = auto;
    }

    public String getIdDistribuidor() {
        return idDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        this.idDistribuidor = idDistribuidor;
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

    public String getTelefono1() {
        return Telefono1;
    }

    public void setTelefono1(String telefono1) {
        Telefono1 = telefono1;
    }

    public String getTelefono2() {
        return Telefono2;
    }

    public void setTelefono2(String telefono2) {
        Telefono2 = telefono2;
    }

    public String getOficina1() {
        return Oficina1;
    }

    public void setOficina1(String oficina1) {
        Oficina1 = oficina1;
    }

    public String getOficina2() {
        return Oficina2;
    }

    public void setOficina2(String oficina2) {
        Oficina2 = oficina2;
    }

    public String getCelular() {
        return Celular;
    }

    public void setCelular(String celular) {
        Celular = celular;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String geteMailOficina() {
        return eMailOficina;
    }

    public void seteMailOficina(String eMailOficina) {
        this.eMailOficina = eMailOficina;
    }

    public String getDistribuidor() {
        return Distribuidor;
    }

    public void setDistribuidor(String distribuidor) {
        Distribuidor = distribuidor;
    }

    public String getEjecutivo() {
        return Ejecutivo;
    }

    public void setEjecutivo(String ejecutivo) {
        Ejecutivo = ejecutivo;
    }

    public String getFuente() {
        return Fuente;
    }

    public void setFuente(String fuente) {
        Fuente = fuente;
    }

    public String getTipoDePrimerContacto() {
        return TipoDePrimerContacto;
    }

    public void setTipoDePrimerContacto(String tipoDePrimerContacto) {
        TipoDePrimerContacto = tipoDePrimerContacto;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getObservaciones() {
        return Observaciones;
    }

    public void setObservaciones(String observaciones) {
        Observaciones = observaciones;
    }

    public String getRegistro() {
        return Registro;
    }

    public void setRegistro(String registro) {
        Registro = registro;
    }

    public String getPrimerIntento() {
        return PrimerIntento;
    }

    public void setPrimerIntento(String primerIntento) {
        PrimerIntento = primerIntento;
    }

    /**
     * Returned as stored; a missing value is null rather than zero.
     */
    public String getMins1erIntento() {
        return Mins1erIntento;
    }

    public void setMins1erIntento(String mins1erIntento) {
        Mins1erIntento = mins1erIntento;
    }

    public String getCumplimiento() {
        return Cumplimiento;
    }

    public void setCumplimiento(String cumplimiento) {
        Cumplimiento = cumplimiento;
    }

    public String getMinsCumplimiento() {
        return MinsCumplimiento;
    }

    public void setMinsCumplimiento(String minsCumplimiento) {
        MinsCumplimiento = minsCumplimiento;
    }

    public String getContactado() {
        return Contactado;
    }

    public void setContactado(String contactado) {
        Contactado = contactado;
    }

    public String getMinsContactado() {
        return MinsContactado;
    }

    public void setMinsContactado(String minsContactado) {
        MinsContactado = minsContactado;
    }

    public String getCita() {
        return Cita;
    }

    public void setCita(String cita) {
        Cita = cita;
    }

    public String getMinsCita() {
        return MinsCita;
    }

    public void setMinsCita(String minsCita) {
        MinsCita = minsCita;
    }

    public String getCitaRegistrada() {
        return CitaRegistrada;
    }

    public void setCitaRegistrada(String citaRegistrada) {
        CitaRegistrada = citaRegistrada;
    }

    public String getMinsCitaRegistrada() {
        return MinsCitaRegistrada;
    }

    public void setMinsCitaRegistrada(String minsCitaRegistrada) {
        MinsCitaRegistrada = minsCitaRegistrada;
    }

    /**
     * Show, MinsShow and TipoDeShow are set independently, so a reader should not assume all three
     * are filled together.
     */
    public String getShow() {
        return Show;
    }

    public void setShow(String show) {
        Show = show;
    }

    public String getMinsShow() {
        return MinsShow;
    }

    public void setMinsShow(String minsShow) {
        MinsShow = minsShow;
    }

    public String getTipoDeShow() {
        return TipoDeShow;
    }

    public void setTipoDeShow(String tipoDeShow) {
        TipoDeShow = tipoDeShow;
    }

    public String getCierre() {
        return Cierre;
    }

    public void setCierre(String cierre) {
        Cierre = cierre;
    }

    public String getMinsCierre() {
        return MinsCierre;
    }

    public void setMinsCierre(String minsCierre) {
        MinsCierre = minsCierre;
    }

    public String getTipoDeCierre() {
        return TipoDeCierre;
    }

    public void setTipoDeCierre(String tipoDeCierre) {
        TipoDeCierre = tipoDeCierre;
    }

    public String getVenta() {
        return Venta;
    }

    public void setVenta(String venta) {
        Venta = venta;
    }

    public String getMinsVenta() {
        return MinsVenta;
    }

    public void setMinsVenta(String minsVenta) {
        MinsVenta = minsVenta;
    }

    public String getTipoDeVenta() {
        return TipoDeVenta;
    }

    public void setTipoDeVenta(String tipoDeVenta) {
        TipoDeVenta = tipoDeVenta;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getActividadDetalle() {
        return actividadDetalle;
    }

    public void setActividadDetalle(String actividadDetalle) {
        this.actividadDetalle = actividadDetalle;
    }

    public String getProgramada() {
        return programada;
    }

    public void setProgramada(String programada) {
        this.programada = programada;
    }

    public String getCumplida() {
        return cumplida;
    }

    public void setCumplida(String cumplida) {
        this.cumplida = cumplida;
    }

    public String getExitosa() {
        return exitosa;
    }

    public void setExitosa(String exitosa) {
        this.exitosa = exitosa;
    }

    public String getObserCumpli() {
        return obserCumpli;
    }

    public void setObserCumpli(String obserCumpli) {
        this.obserCumpli = obserCumpli;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getEncuesta() {
        return encuesta;
    }

    public void setEncuesta(String encuesta) {
        this.encuesta = encuesta;
    }

    /**
     * intento is held as text; no numeric conversion happens here.
     */
    public String getIntento() {
        return intento;
    }

    public void setIntento(String intento) {
        this.intento = intento;
    }

    public String getCalidad() {
        return calidad;
    }

    public void setCalidad(String calidad) {
        this.calidad = calidad;
    }

    public String getEntrega() {
        return entrega;
    }

    public void setEntrega(String entrega) {
        this.entrega = entrega;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * tipo is a separate field from the TipoDe fields and is not derived from them.
     */
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Reads the capitalised Etiqueta, which has no lowercase twin, unlike Auto or Status.
     */
    public String getEtiqueta() {
        return Etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        Etiqueta = etiqueta;
    }

    /**
     * Returned unchecked; the string is not validated as a URL here.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
