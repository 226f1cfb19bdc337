/*
 * Holds one prospect record: its ids, Nombre, Motivo and Grabacion, executive and vehicle
 * references, and stage values each paired with a date string (Cita, CitaShow, Cierre, Venta, and
 * IntentadoFecha with IntentadoMinutos). It also carries Count, TotalVentas and an image count.
 * All values except imagenes are Strings kept exactly as set and null until assigned; imagenes is
 * an int that starts at zero.
 */
package com.caldedex.mobile.alertaLead.modelo;

public class ProspectosDescartados {

	private String Cierre;
	private String CierreFecha;
	private String Cita;
	private String CitaFecha;
	private String CitaShow;
	private String CitaShowFecha;
	private String Grabacion;
	private String IdProspecto;
	private String Motivo;
	private String IdValuacion;
	private String Nombre;
	/**
	 * Dia is a String here, unlike the int Dia in Flujo, so it cannot be used as a number without
	 * parsing.
	 */
	private String Dia;
	private String IdEjecutivo;
	private String TipoRegistro;
	private String Ejecutivo;
	private String IdAuto;
	private String Auto;
	/**
	 * Count and TotalVentas are text; any arithmetic over them must parse them and handle null.
	 */
	private String Count;
	private String TotalVentas;
	/**
	 * Stored next to Ejecutivo and IdEjecutivo but not derived from either.
	 */
	private String EjecutivoView;
	private String Venta;
	private String VentaFecha;
	private String IntentadoFecha;
	private String IntentadoMinutos;


	/**
	 * The only primitive field, so it reads 0 rather than null when never set.
	 */
	private int imagenes;

	/**
	 * Because no other constructor exists, this behaves like the implicit one and leaves every
	 * field at its default.
	 */
	public ProspectosDescartados()
	{

	}

	public int getImagenes() {
		return imagenes;
	}

	public void setImagenes(int imagenes) {
		this.imagenes = imagenes;
	}

	/**
	 * Each stage value and its Fecha field are set separately, so a Cita can be present with a
	 * null CitaFecha or the other way round.
	 */
	public String getCita()
	{
		return Cita;
	}
	public void setCita(String cita)
	{
		Cita = cita;
	}
	public String getCitaFecha()
	{
		return CitaFecha;
	}
	public void setCitaFecha(String citaFecha)
	{
		CitaFecha = citaFecha;
	}
	public  String getCitaShow()
	{
		return CitaShow;
	}
	public  void setCitaShow(String citaShow)
	{
		CitaShow = citaShow;
	}
	public String getCitaShowFecha()
	{
		return CitaShowFecha;
	}
	public  void setCitaShowFecha(String citaShowFecha)
	{
		CitaShowFecha = citaShowFecha;
	}

	public String getCierre()
	{
		return Cierre;
	}
	public void setCierre(String cierre)
	{
		Cierre = cierre;
	}
	public String getCierreFecha()
	{
		return CierreFecha;
	}

	public void setCierreFecha(String cierreFecha)
	{
		CierreFecha = cierreFecha;
	}

	public String getVenta() {
		return Venta;
	}

	public void setVenta(String venta) {
		Venta = venta;
	}

	public String getVentaFecha() {
		return VentaFecha;
	}

	public void setVentaFecha(String ventaFecha) {
		VentaFecha = ventaFecha;
	}

	public String getIdProspecto()
	{
		return IdProspecto;
	}

	public void setIdProspecto(String idProspecto)
	{
		IdProspecto = idProspecto;
	}

	public String getNombre()
	{
		return Nombre;
	}

	public void setNombre(String nombre)
	{
		Nombre = nombre;
	}

	public String getIdValuacion()
	{
		return IdValuacion;
	}

	public void setIdValuacion(String idValuacion)
	{
		IdValuacion = idValuacion;
	}

	public String getMotivo()
	{
		return Motivo;
	}

	public void setMotivo(String motivo)
	{
		Motivo = motivo;
	}

	public String getGrabacion()
	{
		return Grabacion;
	}

	public void setGrabacion(String grabacion)
	{
		Grabacion = grabacion;
	}

	public String getDia() {
		return Dia;
	}

	public void setDia(String dia) {
		Dia = dia;
	}

	public String getIdEjecutivo() {
		return IdEjecutivo;
	}

	public void setIdEjecutivo(String idEjecutivo) {
		IdEjecutivo = idEjecutivo;
	}

	public String getTipoRegistro() {
		return TipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		TipoRegistro = tipoRegistro;
	}

	public String getEjecutivo() {
		return Ejecutivo;
	}

	public void setEjecutivo(String ejecutivo) {
		Ejecutivo = ejecutivo;
	}

	public String getIdAuto() {
		return IdAuto;
	}

	public void setIdAuto(String idAuto) {
		IdAuto = idAuto;
	}

	public String getAuto() {
		return Auto;
	}

	public void setAuto(String auto) {
		Auto = auto;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getTotalVentas() {
		return TotalVentas;
	}

	public void setTotalVentas(String totalVentas) {
		TotalVentas = totalVentas;
	}

	public String getEjecutivoView() {
		return EjecutivoView;
	}

	public void setEjecutivoView(String ejecutivoView) {
		EjecutivoView = ejecutivoView;
	}

	public String getIntentadoFecha() {
		return IntentadoFecha;
	}

	public void setIntentadoFecha(String intentadoFecha) {
		IntentadoFecha = intentadoFecha;
	}

	/**
	 * IntentadoMinutos is text; a caller doing arithmetic must parse it first.
	 */
	public String getIntentadoMinutos() {
		return IntentadoMinutos;
	}

	public void setIntentadoMinutos(String intentadoMinutos) {
		IntentadoMinutos = intentadoMinutos;
	}
}
