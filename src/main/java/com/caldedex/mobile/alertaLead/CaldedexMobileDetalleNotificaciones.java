/*
 * Shows one prospect's details as an expandable list of categories loaded from a single XML read
 * request. onCreate prepares the lists and views, then requestCamposIniciales asks for the
 * prospect-detail and audio tables, filtered by the prospect id, month and year taken from the
 * intent. On success, each returned table is routed by its name to a loader. Each loader appends a
 * group title to groupListHistorial and stores that group's items under the same title in
 * Collection, so groups appear in the order the tables arrive. Only the contact and sales loaders
 * build an AdapterAlertaLead and attach it, passing the shared list, map and contact rows.
 */
package com.caldedex.mobile.alertaLead;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.AdapterAlertaLead;
import com.caldedex.mobile.alertaLead.modelo.DetalleNotificacion;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clase para obtener el detalle de cada historial, por cada prospecto y mostrarlos por categoria
 */
public class CaldedexMobileDetalleNotificaciones extends GlobalActivity {

	/**
	 * Made visible only by the contact loader, and only when no group title has been added by the
	 * time it runs.
	 */
	RelativeLayout divNoDisponible;
	ExpandableListView elvDetallesHistorial;

	/**
	 * Group titles in display order. Each title is also a key in Collection, and the adapter
	 * receives both, so every title added here must get a matching map entry.
	 */
	List<String> groupListHistorial;
	/**
	 * A LinkedHashMap keeps keys in insertion order, so the map's entries line up with the titles
	 * in groupListHistorial.
	 */
	Map<String, List<DetalleNotificacion>> Collection;
	/**
	 * Scratch list that each loader replaces with a new one before filling it. Lists from earlier
	 * loaders stay reachable through Collection.
	 */
	ArrayList<DetalleNotificacion> notificaciones;
	/**
	 * Created once in inicializar and only ever appended to, so rows from repeated contact loads
	 * add up. The adapter receives it apart from Collection.
	 */
	ArrayList<DetalleNotificacion> arrayListContacto;

	Map<String, List<DetalleNotificacion>> Collection1;

	AdapterAlertaLead adapterAlertaLead;

	private String tipoDetalle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		barraPersonalizada("Detalle por prospecto",
				R.layout.activity_caldedex_mobile_detalle_notificaciones);

		// Must run before the request is sent, because every loader adds to these collections and
		// uses the views looked up here.
		inicializar();
		tipoDetalle = getIntent().getStringExtra("tipoDetalle") != null ? getIntent().getStringExtra("tipoDetalle") : "";

		requestCamposIniciales();
	}


	/**
	 * Creates the title list, map and contact list, and looks up the list view and the no-data
	 * panel. Calling it again would discard anything already loaded.
	 */
	public void inicializar() {
		arrayListContacto = new ArrayList<DetalleNotificacion>();
		groupListHistorial = new ArrayList<String>();
		Collection = new LinkedHashMap<String, List<DetalleNotificacion>>();
		elvDetallesHistorial = (ExpandableListView) findViewById(R.id.elvDetallesHistorial);
		divNoDisponible = (RelativeLayout) findViewById(R.id.divNoDisponible);
	}


	/**
	 * Realiza la consulta de campos iniciales y nos redirige a sus vistas correspondientes
	 */
	private void requestCamposIniciales() {

		// A new service is built on each call, so a retry from the failure alert sends a fresh
		// request with the same filters.
		final XMLService service = initXMLService(this, "read.xml", true);

		// The prospect id is passed exactly as the intent holds it, while a missing month or year
		// becomes an empty string.
		final XmlTableFilter filtroId =
				new XmlTableFilter("IdProspecto", getIntent().getStringExtra("IdProspecto"));
		final XmlTableFilter filtroMes =
				new XmlTableFilter("Mes", getIntent().getStringExtra("Mes") != null ? getIntent().getStringExtra("Mes") : "");
		final XmlTableFilter filtroYear =
				new XmlTableFilter("Ano", getIntent().getStringExtra("Year") != null ? getIntent().getStringExtra("Year") : "");

		// Only the prospect filter applies to this table; the audio table is also narrowed by
		// month and year from the intent (none when the lead notification opens the screen).
		service.initTable("AlertamientoBDCDetalleProspecto", filtroId);
		service.initTable("AlertamientoBDCAudios", filtroId, filtroMes, filtroYear);


		// Results arrive through this listener, and the screen is filled only from these
		// callbacks.
		service.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject result) {

				// The dialog is closed before parsing. Each loader also dismisses `progress` when
				// it is not null.
				dismissProgressDialog();

				// Tables are handled in response order. For example, a response holding the
				// prospect table and then the audio table yields "Datos del Prospecto", "Historial
				// de eventos" and "Detalle de Contacto", and the adapter is built at the audio
				// step. Names not listed in the switch are skipped.
				if (!result.getTables().isEmpty()) {
					for (int i = 0; i < result.getTables().size(); i++) {
						String type = result.getTables().get(i).getName();
						switch (type) {
							case "AlertamientoBDCDetalleProspecto":
								cargarDetallesProspecto(result.getTables().get(i));
								break;
							case "AlertamientoBDCAudios":
								cargarDetallesContacto(result.getTables().get(i));
								break;
							// Four more table names are routed here. Of these, only the sales
							// loader attaches the adapter and expands groups.
							case "Detalle de Seguimientos":
								cargarDetallesSeguimientos(result.getTables().get(i));
								break;
							case "Detalle de Encuestas":
								cargarDetallesEncuestas(result.getTables().get(i));
								break;
							case "Detalle de Demostraciones":
								cargarDetallesDemostraciones(result.getTables().get(i));
								break;
							case "Detalle de Ventas":
								cargarDetallesVentas(result.getTables().get(i));
								break;
						}
					}

				}

			}

			@Override
			public void onFailedRequest(String msg) {
				// Shows the server message. When the alert reports the connection as ready, the
				// whole request is sent again from the start.
				CALDEDEXFailedAlert bar = new CALDEDEXFailedAlert(msg);
				bar.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				bar.generate(CaldedexMobileDetalleNotificaciones.this);
			}

			// This success callback receives no result, so there is nothing to render and it does
			// nothing.
			@Override
			public void onSuccessfulRequest() {
			}

		});


		// The dialog is shown before execute so that the success callback and the loaders have
		// something to dismiss.
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		service.execute();

		// Prints the request XML to standard output after execute has been called.
		System.out.println("<-- XML Historico Notificaciones -->");
		System.out.println(service.getXml());
	}


	/**
	 * Reads only the first row and takes values by column position 0 to 34, so that row needs at
	 * least 35 entries. A null value becomes an empty string. It creates two groups, "Datos del
	 * Prospecto" and "Historial de eventos".
	 */
	private void cargarDetallesProspecto(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			// With no rows, neither group nor map entry is added, and the contact loader may later
			// show the no-data panel.
			if(!fila.isEmpty()){
				groupListHistorial.add("Datos del Prospecto");
				DetalleNotificacion detalle = new DetalleNotificacion();

				// Columns 0 to 14 hold contact and assignment fields for the first group. Each
				// value is read twice: once for the null test and once to store it.
				detalle.setIdProspecto(fila.get(0).getEntry().get(0).getValue() != null?
						fila.get(0).getEntry().get(0).getValue(): "");
				detalle.setProspecto(fila.get(0).getEntry().get(1).getValue() != null?
						fila.get(0).getEntry().get(1).getValue(): "");
				detalle.setTelefono1(fila.get(0).getEntry().get(2).getValue() != null?
						fila.get(0).getEntry().get(2).getValue(): "");
				detalle.setTelefono2(fila.get(0).getEntry().get(3).getValue() != null?
						fila.get(0).getEntry().get(3).getValue(): "");
				detalle.setOficina1(fila.get(0).getEntry().get(4).getValue() != null?
						fila.get(0).getEntry().get(4).getValue(): "");
				detalle.setOficina2(fila.get(0).getEntry().get(5).getValue() != null?
						fila.get(0).getEntry().get(5).getValue(): "");
				detalle.setCelular(fila.get(0).getEntry().get(6).getValue() != null?
						fila.get(0).getEntry().get(6).getValue(): "");
				detalle.seteMail(fila.get(0).getEntry().get(7).getValue() != null?
						fila.get(0).getEntry().get(7).getValue(): "");
				detalle.seteMailOficina(fila.get(0).getEntry().get(8).getValue() != null?
						fila.get(0).getEntry().get(8).getValue(): "");
				detalle.setDistribuidor(fila.get(0).getEntry().get(9).getValue() != null?
						fila.get(0).getEntry().get(9).getValue(): "");
				detalle.setEjecutivo(fila.get(0).getEntry().get(10).getValue() != null?
						fila.get(0).getEntry().get(10).getValue(): "");
				detalle.setFuente(fila.get(0).getEntry().get(11).getValue() != null?
						fila.get(0).getEntry().get(11).getValue(): "");
				detalle.setTipoDePrimerContacto(fila.get(0).getEntry().get(12).getValue() != null?
						fila.get(0).getEntry().get(12).getValue(): "");
				detalle.setStatus(fila.get(0).getEntry().get(13).getValue() != null?
						fila.get(0).getEntry().get(13).getValue(): "");
				detalle.setObservaciones(fila.get(0).getEntry().get(14).getValue() != null?
						fila.get(0).getEntry().get(14).getValue(): "");

				// The list is stored under the same title just added to groupListHistorial,
				// keeping the titles and map keys in step.
				notificaciones.add(detalle);
				Collection.put("Datos del Prospecto", notificaciones);

				// A new list is created for the second group, but the same detalle instance is
				// reused. Both groups therefore hold one object, which ends up carrying all 35
				// fields.
				notificaciones = new ArrayList<DetalleNotificacion>();
				groupListHistorial.add("Historial de eventos");

				// Columns 15 to 34 fill the event timeline fields, such as registration, attempts,
				// appointment, show, closing and sale, each paired with its minutes value.
				detalle.setRegistro(fila.get(0).getEntry().get(15).getValue() != null?
						fila.get(0).getEntry().get(15).getValue(): "");
				detalle.setPrimerIntento(fila.get(0).getEntry().get(16).getValue() != null?
						fila.get(0).getEntry().get(16).getValue(): "");
				detalle.setMins1erIntento(fila.get(0).getEntry().get(17).getValue() != null?
						fila.get(0).getEntry().get(17).getValue(): "");
				detalle.setCumplimiento(fila.get(0).getEntry().get(18).getValue() != null?
						fila.get(0).getEntry().get(18).getValue(): "");
				detalle.setMinsCumplimiento(fila.get(0).getEntry().get(19).getValue() != null?
						fila.get(0).getEntry().get(19).getValue(): "");
				detalle.setContactado(fila.get(0).getEntry().get(20).getValue() != null?
						fila.get(0).getEntry().get(20).getValue(): "");
				detalle.setMinsContactado(fila.get(0).getEntry().get(21).getValue() != null?
						fila.get(0).getEntry().get(21).getValue(): "");
				detalle.setCita(fila.get(0).getEntry().get(22).getValue() != null?
						fila.get(0).getEntry().get(22).getValue(): "");
				detalle.setMinsCita(fila.get(0).getEntry().get(23).getValue() != null?
						fila.get(0).getEntry().get(23).getValue(): "");
				detalle.setCitaRegistrada(fila.get(0).getEntry().get(24).getValue() != null?
						fila.get(0).getEntry().get(24).getValue(): "");
				detalle.setMinsCitaRegistrada(fila.get(0).getEntry().get(25).getValue() != null?
						fila.get(0).getEntry().get(25).getValue(): "");
				detalle.setShow(fila.get(0).getEntry().get(26).getValue() != null?
						fila.get(0).getEntry().get(26).getValue(): "");
				detalle.setMinsShow(fila.get(0).getEntry().get(27).getValue() != null?
						fila.get(0).getEntry().get(27).getValue(): "");
				detalle.setTipoDeShow(fila.get(0).getEntry().get(28).getValue() != null?
						fila.get(0).getEntry().get(28).getValue(): "");
				detalle.setCierre(fila.get(0).getEntry().get(29).getValue() != null?
						fila.get(0).getEntry().get(29).getValue(): "");
				detalle.setMinsCierre(fila.get(0).getEntry().get(30).getValue() != null?
						fila.get(0).getEntry().get(30).getValue(): "");
				detalle.setTipoDeCierre(fila.get(0).getEntry().get(31).getValue() != null?
						fila.get(0).getEntry().get(31).getValue(): "");
				detalle.setVenta(fila.get(0).getEntry().get(32).getValue() != null?
						fila.get(0).getEntry().get(32).getValue(): "");
				detalle.setMinsVenta(fila.get(0).getEntry().get(33).getValue() != null?
						fila.get(0).getEntry().get(33).getValue(): "");
				detalle.setTipoDeVenta(fila.get(0).getEntry().get(34).getValue() != null?
						fila.get(0).getEntry().get(34).getValue(): "");

				notificaciones.add(detalle);
				Collection.put("Historial de eventos", notificaciones);


			}

		}
	}


	/**
	 * Loads the audio rows. Each row becomes one item in arrayListContacto, read from columns 0 to
	 * 4. This loader then builds the adapter, attaches it and expands the first group.
	 */
	private void cargarDetallesContacto(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			if(!fila.isEmpty()){
				// The group's map entry gets a single blank item. The real rows go to
				// arrayListContacto, which the adapter receives separately.
				groupListHistorial.add("Detalle de Contacto");
				DetalleNotificacion detalle = new DetalleNotificacion();
				notificaciones.add(detalle);

				for (int i = 0; i < fila.size(); i++) {
					// A new object is created for each row so that the list entries do not share
					// state.
					detalle = new DetalleNotificacion();

					detalle.setIdProspecto(fila.get(i).getEntry().get(0).getValue() != null?
							fila.get(i).getEntry().get(0).getValue(): "");
					detalle.setFecha(fila.get(i).getEntry().get(1).getValue() != null?
							fila.get(i).getEntry().get(1).getValue(): "");
					detalle.setTipo(fila.get(i).getEntry().get(2).getValue() != null?
							fila.get(i).getEntry().get(2).getValue(): "");
					detalle.setEtiqueta(fila.get(i).getEntry().get(3).getValue() != null?
							fila.get(i).getEntry().get(3).getValue(): "");
					detalle.setUrl(fila.get(i).getEntry().get(4).getValue() != null?
							fila.get(i).getEntry().get(4).getValue(): "");

					// Appends to the field rather than to notificaciones, so a second call adds
					// its rows after the first call's rows.
					arrayListContacto.add(detalle);
				}


				Collection.put("Detalle de Contacto", notificaciones);
			}

			// An empty title list here means both the prospect table and this table had no rows,
			// or that no loader ran earlier.
			if(groupListHistorial.isEmpty()){
				divNoDisponible.setVisibility(View.VISIBLE);
			}

			// The adapter keeps these same list and map objects, and later loaders keep adding to
			// them.
			adapterAlertaLead = new AdapterAlertaLead(this, groupListHistorial,
					Collection, arrayListContacto);

			elvDetallesHistorial.setAdapter(adapterAlertaLead);

			if(!groupListHistorial.isEmpty()){
				// Opens only the first group, and only when one exists, so an empty list does not
				// expand anything.
				elvDetallesHistorial.expandGroup(0);
			}

			// The screen width is needed for the indicator bounds, so this runs after the adapter
			// is set.
			setGroupIndicatorToRight();
		}
	}


	/**
	 * Loads follow-up activities, one item per row, from columns 0 to 7. Unlike the prospect
	 * loader, it adds its title even when the table is empty.
	 */
	private void cargarDetallesSeguimientos(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			ArrayList<String> childList = new ArrayList<String>();
			childList.clear();
			childList.add(0, "Actividad");
			childList.add(1, "Actividad Detalle");
			childList.add(2, "Programada");
			childList.add(3, "Cumplida");
			childList.add(4, "Exitosa");
			childList.add(5, "Ejecutivo");
			childList.add(6, "Observaciones");
			childList.add(7, "Obser.Cumpli.");
			// The title is added before the rows are checked, so this group is always listed once
			// the table is present.
			groupListHistorial.add("Detalle de Seguimientos");

			if(fila.size() > 0){


				for (int i = 0; i < fila.size(); i++) {
					DetalleNotificacion detalle = new DetalleNotificacion();

					detalle.setActividad(fila.get(i).getEntry().get(0).getValue() != null?
							fila.get(i).getEntry().get(0).getValue(): "");
					detalle.setActividadDetalle(fila.get(i).getEntry().get(1).getValue() != null?
							fila.get(i).getEntry().get(1).getValue(): "");
					detalle.setProgramada(fila.get(i).getEntry().get(2).getValue() != null?
							fila.get(i).getEntry().get(2).getValue(): "");
					detalle.setCumplida(fila.get(i).getEntry().get(3).getValue() != null?
							fila.get(i).getEntry().get(3).getValue(): "");
					detalle.setExitosa(fila.get(i).getEntry().get(4).getValue() != null?
							fila.get(i).getEntry().get(4).getValue(): "");
					detalle.setEjecutivo(fila.get(i).getEntry().get(5).getValue() != null?
							fila.get(i).getEntry().get(5).getValue(): "");
					detalle.setObservaciones(fila.get(i).getEntry().get(6).getValue() != null?
							fila.get(i).getEntry().get(6).getValue(): "");
					detalle.setObserCumpli(fila.get(i).getEntry().get(7).getValue() != null?
							fila.get(i).getEntry().get(7).getValue(): "");

					notificaciones.add(detalle);
				}

			}else{
				// With no rows, a single item with every field blank is stored, so the group still
				// has one child to show.
				DetalleNotificacion detalle = new DetalleNotificacion();
				detalle.setActividad("");
				detalle.setActividadDetalle("");
				detalle.setProgramada("");
				detalle.setCumplida("");
				detalle.setExitosa("");
				detalle.setEjecutivo("");
				detalle.setObservaciones("");
				detalle.setObserCumpli("");
				notificaciones.add(detalle);
			}

			Collection.put("Detalle de Seguimientos", notificaciones);
		}
	}


	/**
	 * Loads surveys, one item per row, from columns 0 to 5. An empty table yields one blank item,
	 * so the title always has a map entry.
	 */
	private void cargarDetallesEncuestas(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			ArrayList<String> childList = new ArrayList<String>();
			childList.clear();
			childList.add(0, "Fecha");
			childList.add(1, "Encuesta");
			childList.add(2, "Intento");
			childList.add(3, "Status");
			childList.add(4, "Calidad");
			childList.add(5, "Observaciones");
			// Added unconditionally, like the follow-up group, so the group appears even without
			// surveys.
			groupListHistorial.add("Detalle de Encuestas");

			if(fila.size() > 0){

				for (int i = 0; i < fila.size(); i++) {
					DetalleNotificacion detalle = new DetalleNotificacion();

					detalle.setFecha(fila.get(i).getEntry().get(0).getValue() != null?
							fila.get(i).getEntry().get(0).getValue(): "");
					detalle.setEncuesta(fila.get(i).getEntry().get(1).getValue() != null?
							fila.get(i).getEntry().get(1).getValue(): "");
					detalle.setIntento(fila.get(i).getEntry().get(2).getValue() != null?
							fila.get(i).getEntry().get(2).getValue(): "");
					detalle.setStatus(fila.get(i).getEntry().get(3).getValue() != null?
							fila.get(i).getEntry().get(3).getValue(): "");
					detalle.setCalidad(fila.get(i).getEntry().get(4).getValue() != null?
							fila.get(i).getEntry().get(4).getValue(): "");
					detalle.setObservaciones(fila.get(i).getEntry().get(5).getValue() != null?
							fila.get(i).getEntry().get(5).getValue(): "");

					notificaciones.add(detalle);
				}

			}else{
				DetalleNotificacion detalle = new DetalleNotificacion();
				detalle.setFecha("");
				detalle.setEncuesta("");
				detalle.setIntento("");
				detalle.setStatus("");
				detalle.setCalidad("");
				detalle.setObservaciones("");
				notificaciones.add(detalle);
			}

			Collection.put("Detalle de Encuestas", notificaciones);
		}
	}


	/**
	 * Loads demonstrations but keeps only the first row, from columns 0 to 3. An empty table
	 * yields one blank item.
	 */
	private void cargarDetallesDemostraciones(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			groupListHistorial.add("Detalle de Demostraciones");


			if(fila.size() > 0){

				// Any rows after the first are ignored.
				DetalleNotificacion detalle = new DetalleNotificacion();
				detalle.setFecha(fila.get(0).getEntry().get(0).getValue() != null?
						fila.get(0).getEntry().get(0).getValue(): "");
				detalle.setStatus(fila.get(0).getEntry().get(1).getValue() != null?
						fila.get(0).getEntry().get(1).getValue(): "");
				detalle.setAuto(fila.get(0).getEntry().get(2).getValue() != null?
						fila.get(0).getEntry().get(2).getValue(): "");
				detalle.setObservaciones(fila.get(0).getEntry().get(3).getValue() != null?
						fila.get(0).getEntry().get(3).getValue(): "");

				notificaciones.add(detalle);

			}else{
				DetalleNotificacion detalle = new DetalleNotificacion();
				detalle.setFecha("");
				detalle.setStatus("");
				detalle.setAuto("");
				detalle.setObservaciones("");
				notificaciones.add(detalle);
			}

			Collection.put("Detalle de Demostraciones", notificaciones);
		}
	}


	/**
	 * Loads sales, one item per row, from columns 0 to 4, with a blank item when the table is
	 * empty. It then rebuilds the adapter over all groups gathered so far and expands them.
	 */
	private void cargarDetallesVentas(XmlTable tabla) {
		if (tabla != null) {
			notificaciones = new ArrayList<DetalleNotificacion>();

			ArrayList<XmlRow> fila = tabla.getRows();

			if(progress != null)
				progress.dismiss();

			ArrayList<String> childList = new ArrayList<String>();
			childList.clear();
			childList.add(0, "Entrega");
			childList.add(1, "VIN");
			childList.add(2, "Auto");
			childList.add(3, "Ejecutivo");
			childList.add(4, "Observaciones");
			groupListHistorial.add("Detalle de Ventas");

			if(fila.size() > 0){

				for (int i = 0; i < fila.size(); i++) {
					DetalleNotificacion detalle = new DetalleNotificacion();

					detalle.setEntrega(fila.get(i).getEntry().get(0).getValue() != null?
							fila.get(i).getEntry().get(0).getValue(): "");
					detalle.setVin(fila.get(i).getEntry().get(1).getValue() != null?
							fila.get(i).getEntry().get(1).getValue(): "");
					detalle.setAuto(fila.get(i).getEntry().get(2).getValue() != null?
							fila.get(i).getEntry().get(2).getValue(): "");
					detalle.setEjecutivo(fila.get(i).getEntry().get(3).getValue() != null?
							fila.get(i).getEntry().get(3).getValue(): "");
					detalle.setObservaciones(fila.get(i).getEntry().get(4).getValue() != null?
							fila.get(i).getEntry().get(4).getValue(): "");

					notificaciones.add(detalle);
				}

			}else{
				DetalleNotificacion detalle = new DetalleNotificacion();
				detalle.setEntrega("");
				detalle.setVin("");
				detalle.setAuto("");
				detalle.setEjecutivo("");
				detalle.setObservaciones("");
				notificaciones.add(detalle);
			}

			// Must be stored before the adapter is created so that the sales group has children
			// when the list first draws.
			Collection.put("Detalle de Ventas", notificaciones);

			adapterAlertaLead = new AdapterAlertaLead(this, groupListHistorial,
					Collection, arrayListContacto);

			elvDetallesHistorial.setAdapter(adapterAlertaLead);

			setGroupIndicatorToRight();

			//Expande los primeros seis grupos
			for (int i=0; i<6; i++) {
				// The index is a position in groupListHistorial, counted from the first table
				// loaded.
				elvDetallesHistorial.expandGroup(i);
			}

			// Refreshes the list after the groups are expanded so that the rows drawn reflect the
			// current data.
			adapterAlertaLead.notifyDataSetChanged();
		}
	}


	//Regreso a la pantalla anterior con animación de salida
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Ensures the activity closes so that the slide-out animation below is applied to leaving
		// this screen.
		this.finish();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuboton, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Se maneja el evento regreso 
		if (item.getItemId() == android.R.id.home){onBackPressed();}
		// Returns true for every item, including those other than the home arrow, which are
		// otherwise ignored.
		return true;
	}


	//Acomoda a la derecha los expanded indicators
	private void setGroupIndicatorToRight() {

	    /* Get the screen width */
		DisplayMetrics dm = new DisplayMetrics();
		// The indicator is placed relative to the full display width rather than the list view's
		// own width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// The value is multiplied by the screen density, and adding 0.5 before the int cast rounds
		// it to the nearest whole number. For example, at width 1080 and density 3.0, 35 gives 105
		// and 5 gives 15, so the indicator spans 975 to 1065.
		elvDetallesHistorial.setIndicatorBounds(width - getDipsFromPixel(35), width
				- getDipsFromPixel(5));
	}


	/**
	 * Convert dips to pixels
	 */
	public int getDipsFromPixel(float pixels) {

		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;

		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
}
