/*
 * Stores one distributor's scorecard for a date as thirty-five strings: an id, a date, a total,
 * and eight measures. Each measure carries four values named ACumplir, Puntos, Cumplido and
 * PuntosObtenidos. Every value is only stored and returned. Nothing is parsed, checked or summed,
 * so callers must turn the text into numbers, and PuntosTotales is not derived from the
 * per-measure points. Fields start with a capital while the accessors use the usual camel case.
 */
package com.caldedex.mobile.model;

public class GraficaBdc {

    /**
     * The field is capitalized and the setter parameter is lowercase. Because Java names are
     * case-sensitive, the assignment without this still reaches the field and does not shadow it.
     */
    private String IdDistribuidor;
    /**
     * Held exactly as given; no date format is enforced.
     */
    private String Fecha;
    /**
     * First of four values for the first-attempt time measure. The same ACumplir, Puntos,
     * Cumplido, PuntosObtenidos layout repeats in each of the eight groups below.
     */
    private String TiempoDePrimerIntentoACumplir;
    private String TiempoDePrimerIntentoPuntos;
    private String TiempoDePrimerIntentoCumplido;
    private String TiempoDePrimerIntentoPuntosObtenidos;
    /**
     * Four values for the first-contact time measure. Each field is set on its own, so filling one
     * leaves the others null.
     */
    private String TiempoDePrimerContactoACumplir;
    private String TiempoDePrimerContactoPuntos;
    private String TiempoDePrimerContactoCumplido;
    private String TiempoDePrimerContactoPuntosObtenidos;
    /**
     * Intentados group. No relation among its four values is enforced, so any string combination
     * can be stored.
     */
    private String IntentadosACumplir;
    private String IntentadosPuntos;
    private String IntentadosCumplido;
    private String IntentadosPuntosObtenidos;
    /**
     * Contacto group, stored the same way. A caller comparing two of these values must parse both
     * and handle null or non-numeric text itself.
     */
    private String ContactoACumplir;
    private String ContactoPuntos;
    private String ContactoCumplido;
    private String ContactoPuntosObtenidos;
    /**
     * Citas group, four independent strings.
     */
    private String CitasACumplir;
    private String CitasPuntos;
    private String CitasCumplido;
    private String CitasPuntosObtenidos;
    /**
     * Inactivos group, four independent strings.
     */
    private String InactivosACumplir;
    private String InactivosPuntos;
    private String InactivosCumplido;
    private String InactivosPuntosObtenidos;
    /**
     * Cierre group, four independent strings.
     */
    private String CierreACumplir;
    private String CierrePuntos;
    private String CierreCumplido;
    private String CierrePuntosObtenidos;
    /**
     * Ventas group; it is the last of the eight measures.
     */
    private String VentasACumplir;
    private String VentasPuntos;
    private String VentasCumplido;
    private String VentasPuntosObtenidos;
    /**
     * Independent of the eight PuntosObtenidos fields. For example, setting each of them to "10"
     * still leaves this null until setPuntosTotales is called.
     */
    private String PuntosTotales;

    /**
     * The accessors drop the capital letter, so bean-style tools see a property named fecha while
     * field-based mappers see Fecha.
     */
    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getTiempoDePrimerIntentoACumplir() {
        return TiempoDePrimerIntentoACumplir;
    }

    public void setTiempoDePrimerIntentoACumplir(String tiempoDePrimerIntentoACumplir) {
        TiempoDePrimerIntentoACumplir = tiempoDePrimerIntentoACumplir;
    }

    public String getTiempoDePrimerIntentoPuntos() {
        return TiempoDePrimerIntentoPuntos;
    }

    public void setTiempoDePrimerIntentoPuntos(String tiempoDePrimerIntentoPuntos) {
        TiempoDePrimerIntentoPuntos = tiempoDePrimerIntentoPuntos;
    }

    public String getTiempoDePrimerIntentoCumplido() {
        return TiempoDePrimerIntentoCumplido;
    }

    public void setTiempoDePrimerIntentoCumplido(String tiempoDePrimerIntentoCumplido) {
        TiempoDePrimerIntentoCumplido = tiempoDePrimerIntentoCumplido;
    }

    public String getTiempoDePrimerIntentoPuntosObtenidos() {
        return TiempoDePrimerIntentoPuntosObtenidos;
    }

    public void setTiempoDePrimerIntentoPuntosObtenidos(String tiempoDePrimerIntentoPuntosObtenidos) {
        TiempoDePrimerIntentoPuntosObtenidos = tiempoDePrimerIntentoPuntosObtenidos;
    }

    public String getTiempoDePrimerContactoACumplir() {
        return TiempoDePrimerContactoACumplir;
    }

    public void setTiempoDePrimerContactoACumplir(String tiempoDePrimerContactoACumplir) {
        TiempoDePrimerContactoACumplir = tiempoDePrimerContactoACumplir;
    }

    public String getTiempoDePrimerContactoPuntos() {
        return TiempoDePrimerContactoPuntos;
    }

    public void setTiempoDePrimerContactoPuntos(String tiempoDePrimerContactoPuntos) {
        TiempoDePrimerContactoPuntos = tiempoDePrimerContactoPuntos;
    }

    public String getTiempoDePrimerContactoCumplido() {
        return TiempoDePrimerContactoCumplido;
    }

    public void setTiempoDePrimerContactoCumplido(String tiempoDePrimerContactoCumplido) {
        TiempoDePrimerContactoCumplido = tiempoDePrimerContactoCumplido;
    }

    public String getTiempoDePrimerContactoPuntosObtenidos() {
        return TiempoDePrimerContactoPuntosObtenidos;
    }

    public void setTiempoDePrimerContactoPuntosObtenidos(String tiempoDePrimerContactoPuntosObtenidos) {
        TiempoDePrimerContactoPuntosObtenidos = tiempoDePrimerContactoPuntosObtenidos;
    }

    public String getIntentadosACumplir() {
        return IntentadosACumplir;
    }

    public void setIntentadosACumplir(String intentadosACumplir) {
        IntentadosACumplir = intentadosACumplir;
    }

    public String getIntentadosPuntos() {
        return IntentadosPuntos;
    }

    public void setIntentadosPuntos(String intentadosPuntos) {
        IntentadosPuntos = intentadosPuntos;
    }

    public String getIntentadosCumplido() {
        return IntentadosCumplido;
    }

    public void setIntentadosCumplido(String intentadosCumplido) {
        IntentadosCumplido = intentadosCumplido;
    }

    public String getIntentadosPuntosObtenidos() {
        return IntentadosPuntosObtenidos;
    }

    public void setIntentadosPuntosObtenidos(String intentadosPuntosObtenidos) {
        IntentadosPuntosObtenidos = intentadosPuntosObtenidos;
    }

    public String getContactoACumplir() {
        return ContactoACumplir;
    }

    public void setContactoACumplir(String contactoACumplir) {
        ContactoACumplir = contactoACumplir;
    }

    public String getContactoPuntos() {
        return ContactoPuntos;
    }

    public void setContactoPuntos(String contactoPuntos) {
        ContactoPuntos = contactoPuntos;
    }

    public String getContactoCumplido() {
        return ContactoCumplido;
    }

    public void setContactoCumplido(String contactoCumplido) {
        ContactoCumplido = contactoCumplido;
    }

    public String getContactoPuntosObtenidos() {
        return ContactoPuntosObtenidos;
    }

    public void setContactoPuntosObtenidos(String contactoPuntosObtenidos) {
        ContactoPuntosObtenidos = contactoPuntosObtenidos;
    }

    public String getCitasACumplir() {
        return CitasACumplir;
    }

    public void setCitasACumplir(String citasACumplir) {
        CitasACumplir = citasACumplir;
    }

    public String getCitasPuntos() {
        return CitasPuntos;
    }

    public void setCitasPuntos(String citasPuntos) {
        CitasPuntos = citasPuntos;
    }

    public String getCitasCumplido() {
        return CitasCumplido;
    }

    public void setCitasCumplido(String citasCumplido) {
        CitasCumplido = citasCumplido;
    }

    public String getCitasPuntosObtenidos() {
        return CitasPuntosObtenidos;
    }

    public void setCitasPuntosObtenidos(String citasPuntosObtenidos) {
        CitasPuntosObtenidos = citasPuntosObtenidos;
    }

    public String getInactivosACumplir() {
        return InactivosACumplir;
    }

    public void setInactivosACumplir(String inactivosACumplir) {
        InactivosACumplir = inactivosACumplir;
    }

    public String getInactivosPuntos() {
        return InactivosPuntos;
    }

    public void setInactivosPuntos(String inactivosPuntos) {
        InactivosPuntos = inactivosPuntos;
    }

    public String getInactivosCumplido() {
        return InactivosCumplido;
    }

    public void setInactivosCumplido(String inactivosCumplido) {
        InactivosCumplido = inactivosCumplido;
    }

    public String getInactivosPuntosObtenidos() {
        return InactivosPuntosObtenidos;
    }

    public void setInactivosPuntosObtenidos(String inactivosPuntosObtenidos) {
        InactivosPuntosObtenidos = inactivosPuntosObtenidos;
    }

    public String getCierreACumplir() {
        return CierreACumplir;
    }

    public void setCierreACumplir(String cierreACumplir) {
        CierreACumplir = cierreACumplir;
    }

    public String getCierrePuntos() {
        return CierrePuntos;
    }

    public void setCierrePuntos(String cierrePuntos) {
        CierrePuntos = cierrePuntos;
    }

    public String getCierreCumplido() {
        return CierreCumplido;
    }

    public void setCierreCumplido(String cierreCumplido) {
        CierreCumplido = cierreCumplido;
    }

    public String getCierrePuntosObtenidos() {
        return CierrePuntosObtenidos;
    }

    public void setCierrePuntosObtenidos(String cierrePuntosObtenidos) {
        CierrePuntosObtenidos = cierrePuntosObtenidos;
    }

    public String getVentasACumplir() {
        return VentasACumplir;
    }

    public void setVentasACumplir(String ventasACumplir) {
        VentasACumplir = ventasACumplir;
    }

    public String getVentasPuntos() {
        return VentasPuntos;
    }

    public void setVentasPuntos(String ventasPuntos) {
        VentasPuntos = ventasPuntos;
    }

    public String getVentasCumplido() {
        return VentasCumplido;
    }

    public void setVentasCumplido(String ventasCumplido) {
        VentasCumplido = ventasCumplido;
    }

    public String getVentasPuntosObtenidos() {
        return VentasPuntosObtenidos;
    }

    public void setVentasPuntosObtenidos(String ventasPuntosObtenidos) {
        VentasPuntosObtenidos = ventasPuntosObtenidos;
    }

    public String getPuntosTotales() {
        return PuntosTotales;
    }

    /**
     * Stores the given text as is, even when it does not match the sum of the group points.
     */
    public void setPuntosTotales(String puntosTotales) {
        PuntosTotales = puntosTotales;
    }

    /**
     * Accessors for the first field come last, but they read and write the same IdDistribuidor
     * field declared at the top.
     */
    public String getIdDistribuidor() {
        return IdDistribuidor;
    }

    public void setIdDistribuidor(String idDistribuidor) {
        IdDistribuidor = idDistribuidor;
    }
}
