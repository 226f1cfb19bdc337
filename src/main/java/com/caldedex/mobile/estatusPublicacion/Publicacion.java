/*
 * Holds a vehicle publication record as plain String fields with getters and setters and no
 * validation or conversion. The seven-argument constructor fills only the summary fields (No
 * through Clasificacion, plus noFotos). Everything else, from the Informacion fields to Foto,
 * Status, Mensaje, URL and Titulo, stays null until its setter is called. toString prints only a
 * subset of the fields, which is useful for log lines and not for full dumps.
 */
package com.caldedex.mobile.estatusPublicacion;

public class Publicacion {



    /**
     * Summary fields set together by the seven-argument constructor. Each is held as given,
     * including null or empty strings.
     */
    private String No;
    private String Vin;
    private String Auto;
    private String Modelo;
    private String Version;
    private String Clasificacion;
    /**
     * Kept as a String, like every other field, so callers that need a number must parse it
     * themselves.
     */
    private String noFotos;

    public String getNoFotos() {
        return noFotos;
    }

    /**
     * Accepts any string, with no numeric or range check.
     */
    public void setNoFotos(String noFotos) {
        this.noFotos = noFotos;
    }

    /**
     * Leaves every field null, for callers that fill the record through setters.
     */
    public Publicacion(){}

    /**
     * Arguments map one to one, in order, onto the summary fields. None of the Informacion,
     * Interfaz or status fields are touched, so they remain null.
     */
    public Publicacion(String no,String vin, String auto, String modelo, String version, String clasificacion, String noFotos){
        this.No = no;
        this.Vin = vin;
        this.Auto = auto;
        this.Modelo = modelo;
        this.Version = version;
        this.Clasificacion = clasificacion;
        this.noFotos = noFotos;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        // Java names are case-sensitive, so the field No and the parameter no are distinct and no
        // "this." prefix is needed.
        No = no;
    }

    public String getVin() {
        return Vin;
    }

    public void setVin(String vin) {
        Vin = vin;
    }

    public String getAuto() {
        return Auto;
    }

    public void setAuto(String auto) {
        Auto = auto;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getClasificacion() {
        return Clasificacion;
    }

    public void setClasificacion(String clasificacion) {
        Clasificacion = clasificacion;
    }

    /**
     * Detail fields with no constructor path. Each is set only through its own setter and is null
     * until then.
     */
    private String TituloProspectoInformacion;
    private String ApartadoInformacion;
    private String TiempoApartadoInformacion;
    private String MarcaInformacion;
    private String AutoInformacion;
    private String ModeloInformacion;
    private String VersionInformacion;
    private String ColorInformacion;
    private String ColorInternoInformacion;
    private String PlacasInformacion;
    private String UltimaVerificacionInformacion;
    private String NoInventarioInformacion;
    private String UbicacionInformacion;
    private String AutoDemoInformacion;
    private String IngresoInformacion;
    private String TiempoDeInventarioInformacion;
    private String CertificadoInformacion;
    private String StatusInformacion;
    private String Certificado2Informacion;
    private String KilometrajeInformacion;
    private String PrecioDeCompraInformacion;
    private String PrecioDeVentaInformacion;
    private String PrecioOfrecidoInformacion;
    private String CostoFinancieroInformacion;
    private String LlavesInformacion;
    private String DemoPagadoInformacion;
    private String EsNuevoInformacion;
    private String ActivoInformacion;
    /**
     * These two fields sit next to TiempoApartadoInformacion and ApartadoInformacion but have
     * separate setters, so each must be set on its own.
     */
    private String ApartadoEl;
    private String TiempoApartado;
    private String ProspectoInformacion;
    private String EjecutivoInformacion;
    private String StatusProspectoInformacion;
    private String EquipoInformacion;
    private String ObservacionesInformacion;
    /**
     * These two fields are independent of Auto and Clasificacion. Setting one group does not fill
     * the other.
     */
    private String NombreInterfaz;
    private String ClasificacionInterfaz;
    /**
     * Foto, Status, Mensaje and URL are the non-summary fields that toString prints.
     */
    private String Foto;
    private String Status;
    private String Mensaje;
    private String URL;

    /**
     * Returns null on a record built with either constructor until its setter is called.
     */
    public String getTituloProspectoInformacion() {
        return TituloProspectoInformacion;
    }

    public void setTituloProspectoInformacion(String tituloProspectoInformacion) {
        TituloProspectoInformacion = tituloProspectoInformacion;
    }

    public String getApartadoInformacion() {
        return ApartadoInformacion;
    }

    public void setApartadoInformacion(String apartadoInformacion) {
        ApartadoInformacion = apartadoInformacion;
    }

    public String getTiempoApartadoInformacion() {
        return TiempoApartadoInformacion;
    }

    public void setTiempoApartadoInformacion(String tiempoApartadoInformacion) {
        TiempoApartadoInformacion = tiempoApartadoInformacion;
    }

    public String getMarcaInformacion() {
        return MarcaInformacion;
    }

    public void setMarcaInformacion(String marcaInformacion) {
        MarcaInformacion = marcaInformacion;
    }

    public String getAutoInformacion() {
        return AutoInformacion;
    }

    public void setAutoInformacion(String autoInformacion) {
        AutoInformacion = autoInformacion;
    }

    public String getModeloInformacion() {
        return ModeloInformacion;
    }

    public void setModeloInformacion(String modeloInformacion) {
        ModeloInformacion = modeloInformacion;
    }

    public String getVersionInformacion() {
        return VersionInformacion;
    }

    public void setVersionInformacion(String versionInformacion) {
        VersionInformacion = versionInformacion;
    }

    public String getColorInformacion() {
        return ColorInformacion;
    }

    public void setColorInformacion(String colorInformacion) {
        ColorInformacion = colorInformacion;
    }

    public String getColorInternoInformacion() {
        return ColorInternoInformacion;
    }

    public void setColorInternoInformacion(String colorInternoInformacion) {
        ColorInternoInformacion = colorInternoInformacion;
    }

    public String getPlacasInformacion() {
        return PlacasInformacion;
    }

    public void setPlacasInformacion(String placasInformacion) {
        PlacasInformacion = placasInformacion;
    }

    public String getUltimaVerificacionInformacion() {
        return UltimaVerificacionInformacion;
    }

    public void setUltimaVerificacionInformacion(String ultimaVerificacionInformacion) {
        UltimaVerificacionInformacion = ultimaVerificacionInformacion;
    }

    public String getNoInventarioInformacion() {
        return NoInventarioInformacion;
    }

    public void setNoInventarioInformacion(String noInventarioInformacion) {
        NoInventarioInformacion = noInventarioInformacion;
    }

    public String getUbicacionInformacion() {
        return UbicacionInformacion;
    }

    public void setUbicacionInformacion(String ubicacionInformacion) {
        UbicacionInformacion = ubicacionInformacion;
    }

    public String getAutoDemoInformacion() {
        return AutoDemoInformacion;
    }

    public void setAutoDemoInformacion(String autoDemoInformacion) {
        AutoDemoInformacion = autoDemoInformacion;
    }

    public String getIngresoInformacion() {
        return IngresoInformacion;
    }

    public void setIngresoInformacion(String ingresoInformacion) {
        IngresoInformacion = ingresoInformacion;
    }

    public String getTiempoDeInventarioInformacion() {
        return TiempoDeInventarioInformacion;
    }

    public void setTiempoDeInventarioInformacion(String tiempoDeInventarioInformacion) {
        TiempoDeInventarioInformacion = tiempoDeInventarioInformacion;
    }

    public String getCertificadoInformacion() {
        return CertificadoInformacion;
    }

    public void setCertificadoInformacion(String certificadoInformacion) {
        CertificadoInformacion = certificadoInformacion;
    }

    public String getStatusInformacion() {
        return StatusInformacion;
    }

    public void setStatusInformacion(String statusInformacion) {
        StatusInformacion = statusInformacion;
    }

    /**
     * Separate from CertificadoInformacion. Each has its own setter, and neither copies into the
     * other.
     */
    public String getCertificado2Informacion() {
        return Certificado2Informacion;
    }

    public void setCertificado2Informacion(String certificado2Informacion) {
        Certificado2Informacion = certificado2Informacion;
    }

    public String getKilometrajeInformacion() {
        return KilometrajeInformacion;
    }

    public void setKilometrajeInformacion(String kilometrajeInformacion) {
        KilometrajeInformacion = kilometrajeInformacion;
    }

    public String getPrecioDeCompraInformacion() {
        return PrecioDeCompraInformacion;
    }

    public void setPrecioDeCompraInformacion(String precioDeCompraInformacion) {
        PrecioDeCompraInformacion = precioDeCompraInformacion;
    }

    public String getPrecioDeVentaInformacion() {
        return PrecioDeVentaInformacion;
    }

    public void setPrecioDeVentaInformacion(String precioDeVentaInformacion) {
        PrecioDeVentaInformacion = precioDeVentaInformacion;
    }

    public String getPrecioOfrecidoInformacion() {
        return PrecioOfrecidoInformacion;
    }

    public void setPrecioOfrecidoInformacion(String precioOfrecidoInformacion) {
        PrecioOfrecidoInformacion = precioOfrecidoInformacion;
    }

    public String getCostoFinancieroInformacion() {
        return CostoFinancieroInformacion;
    }

    public void setCostoFinancieroInformacion(String costoFinancieroInformacion) {
        CostoFinancieroInformacion = costoFinancieroInformacion;
    }

    public String getLlavesInformacion() {
        return LlavesInformacion;
    }

    public void setLlavesInformacion(String llavesInformacion) {
        LlavesInformacion = llavesInformacion;
    }

    public String getDemoPagadoInformacion() {
        return DemoPagadoInformacion;
    }

    public void setDemoPagadoInformacion(String demoPagadoInformacion) {
        DemoPagadoInformacion = demoPagadoInformacion;
    }

    public String getEsNuevoInformacion() {
        return EsNuevoInformacion;
    }

    public void setEsNuevoInformacion(String esNuevoInformacion) {
        EsNuevoInformacion = esNuevoInformacion;
    }

    public String getActivoInformacion() {
        return ActivoInformacion;
    }

    public void setActivoInformacion(String activoInformacion) {
        ActivoInformacion = activoInformacion;
    }

    public String getApartadoEl() {
        return ApartadoEl;
    }

    public void setApartadoEl(String apartadoEl) {
        ApartadoEl = apartadoEl;
    }

    public String getTiempoApartado() {
        return TiempoApartado;
    }

    public void setTiempoApartado(String tiempoApartado) {
        TiempoApartado = tiempoApartado;
    }

    public String getProspectoInformacion() {
        return ProspectoInformacion;
    }

    public void setProspectoInformacion(String prospectoInformacion) {
        ProspectoInformacion = prospectoInformacion;
    }

    public String getEjecutivoInformacion() {
        return EjecutivoInformacion;
    }

    public void setEjecutivoInformacion(String ejecutivoInformacion) {
        EjecutivoInformacion = ejecutivoInformacion;
    }

    public String getStatusProspectoInformacion() {
        return StatusProspectoInformacion;
    }

    public void setStatusProspectoInformacion(String statusProspectoInformacion) {
        StatusProspectoInformacion = statusProspectoInformacion;
    }

    public String getEquipoInformacion() {
        return EquipoInformacion;
    }

    public void setEquipoInformacion(String equipoInformacion) {
        EquipoInformacion = equipoInformacion;
    }

    public String getObservacionesInformacion() {
        return ObservacionesInformacion;
    }

    public void setObservacionesInformacion(String observacionesInformacion) {
        ObservacionesInformacion = observacionesInformacion;
    }

    public String getNombreInterfaz() {
        return NombreInterfaz;
    }

    public void setNombreInterfaz(String nombreInterfaz) {
        NombreInterfaz = nombreInterfaz;
    }

    public String getClasificacionInterfaz() {
        return ClasificacionInterfaz;
    }

    public void setClasificacionInterfaz(String clasificacionInterfaz) {
        ClasificacionInterfaz = clasificacionInterfaz;
    }

    /**
     * Reads a field declared below the method. Java allows this because field initialization order
     * only matters for initializers, not for method bodies.
     */
    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    /**
     * Not set by either constructor and not printed by toString.
     */
    private String Titulo;

    public String getFoto() {
        return Foto;
    }

    public void setFoto(String foto) {
        Foto = foto;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMensaje() {
        return Mensaje;
    }

    public void setMensaje(String mensaje) {
        Mensaje = mensaje;
    }

    public String getURL() {
        return URL;
    }

    /**
     * The parameter has the same name and case as the field, so "this." is needed here. Without it
     * the assignment would only write the parameter.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }


    /**
     * Prints No, Version, Foto, Status, Mensaje and URL. Null fields appear as the text null, and
     * Vin, Auto, Modelo, Clasificacion, noFotos and all the Informacion fields are left out.
     */
    @Override
    public String toString() {
        return "publicacion{" +
                "No='" + No + '\'' +
                ", Version='" + Version + '\'' +
                "Foto='" + Foto + '\'' +
                ", Status='" + Status + '\'' +
                ", Mensaje='" + Mensaje + '\'' +
                ", URL='" + URL + '\'' +
                '}';
    }
}
