package com.caldedex.mobile.llamada;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener,MediaController.MediaPlayerControl,MotivosDescarteDialog.DialogListener,ProgramacionNuevoSeguimientoDialog.DialogListener,AlertaCustomGlobal.DialogListener{



	private String idStatus;
	private String idTipoDeCierre;
	private String idProducto;
	private String idColor;
	private String idAuto;
	private String modelo;
	private String idMarca;
	private String idTpoActividadDetalle;
	private String idTipoActividad;
	private String idEjecutivo;
	private String contacto;
	private String observaciones;
	private boolean flutter;

	private final String TAG;
	private DatosDeSesion sesion;
	private String numero;
	private String idProspecto;
	private String idSeguimiento;
	private ColorStateList oldColorTv;
	private boolean seguimientosActivos;

	private String callInicio = "";
	private String callFin = "";

	private TextView tvStatusLlamada;
	private LinearLayout btnCumplir;

	private String idTipoActividadLlamada;
	private String fechaCumplimiento;

	/**
	 * Starts a CallCaldedex request. On state "0" the table goes to cargarLlamadaCaldedex. On state "1"
	 * the error text is the first entry of the first row. A failed connection repeats the whole
	 * request.
	 */
	private void llamarCaldedex() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("Usuario", sesion.getValue("Usuario")));
		row.setEntry(entry);
		conn.initTable("CallCaldedex", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								cargarLlamadaCaldedex(xml.getTables().get(0));
								break;
							case "1":
								llenarStatus(xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue(), false, true);
								break;
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						llamarCaldedex();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		// The "in process" status disables the complete button until the response calls
		// llenarStatus again.
		conn.execute();
		llenarStatus("Llamada en proceso...", true, false);
		Log.i(TAG, "<-- XML Llamar Caldedex -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Sends ReprogramarSeguimiento for the loaded follow-up. The fecha is expected as "dd-MM-yyyy
	 * HH:mm", the same pattern addDiasHorasFechaActual produces. A failed connection retries with
	 * the same fecha.
	 */
	private void requestReprogramarSeguimiento(final String fecha){

		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdPais",sesion.getValue("IdPais")));

		// If fecha does not parse, the five Programada* entries are left out and the request is
		// still sent without them.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
			Date myDate = simpleDateFormat.parse(fecha);
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(myDate);
			entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
			// Calendar.MONTH is zero-based, so March reads as 2 and is sent as 3. Year, day, hour
			// and minute are sent as read.
			entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf((calendar.get(Calendar.MONTH) + 1))));
			entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DATE))));
			entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
			entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
		entry.add(new XmlRow.Entry("TipoRechazo", "1"));
        entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
		entry.add(new XmlRow.Entry("Observaciones", ""));
		// With HabilitarMultimarca equal to "0", the session brand is sent. Any other value sends
		// the brand read from the follow-up in cargarSeguimiento.
		entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
		entry.add(new XmlRow.Entry("IdAuto", idAuto));
		entry.add(new XmlRow.Entry("Modelo",modelo));
		entry.add(new XmlRow.Entry("IdProducto",idProducto));
		entry.add(new XmlRow.Entry("IdColor",idColor));
		entry.add(new XmlRow.Entry("IdTipoDeCierre",idTipoDeCierre));
		entry.add(new XmlRow.Entry("IdStatus",idStatus));
		entry.add(new XmlRow.Entry("IdEjecutivoAsignado",idEjecutivo));
		entry.add(new XmlRow.Entry("Contacto",contacto));
		entry.add(new XmlRow.Entry("Aviso","0"));
		entry.add(new XmlRow.Entry("IdTipoNegocio",sesion.getValue("IdTipoNegocio")));
		entry.add(new XmlRow.Entry("Digital",sesion.getValue("HabilitarDigital")));
		entry.add(new XmlRow.Entry("IdUsuario",sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("IdPerfil",sesion.getValue("IdPerfil")));
		entry.add(new XmlRow.Entry("HabilitarFlotillas",sesion.getValue("HabilitarFlotillas")));
		entry.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion",sesion.getValue("HabilitarInterfazDatosFacturacion")));
		entry.add(new XmlRow.Entry("HabilitarADF",sesion.getValue("HabilitarADF")));
		entry.add(new XmlRow.Entry("HabilitarValuacion",sesion.getValue("HabilitarValuacion")));
		entry.add(new XmlRow.Entry("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")));

		// Visit-type activities also send Nueva=0, Exitosa=0 and NoLlego=1. Other activity types
		// send none of these three fields.
		if (visitasTipoActividad(idTipoActividadLlamada) ){
			entry.add(new XmlRow.Entry("Nueva", "0"));
			entry.add(new XmlRow.Entry("Exitosa", "0"));
			entry.add(new XmlRow.Entry("NoLlego", "1"));
		}
		row.setEntry(entry);
		conn.initTable("ReprogramarSeguimiento", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								String message = xml.getTables().get(0).getStatus().getMessage();
								// Only the exact message "OK" counts as a successful reschedule
								// and leaves the screen after the dialog. Any other message under
								// state "0" is shown as returned, then the screen closes with
								// RESULT_OK.
								if ( "OK".equals(message) ){

									AlertDialog dialog = new AlertDialog.Builder(CALDEDEXMobileLlamadaActivity.this).create();
									dialog.setTitle("Reprogramación de Seguimiento");
									dialog.setMessage("Seguimiento reprogramado correctamente\n" +
											"para el día: " + fecha);
									dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Aceptar",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													onBackPressed();
												}
											});
									dialog.show();
								} else {
									message = xml.getTables().get(0).getStatus().getMessage();
									AlertDialog.Builder alert = showAlertDialog("Registro de Cumplimiento", xml.getTables().get(0).getStatus().getMessage());
									alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											onBackPressed();
											setResult(RESULT_OK, null);
											finish();
										}
									});
									alert.show();
								}
								break;
							case "1":
								// Falls back to a fixed text when the server message is null or
								// empty, so the dialog never shows a blank message.
								message = xml.getTables().get(0).getStatus().getMessage() != null && !xml.getTables().get(0).getStatus().getMessage().isEmpty() ? xml.getTables().get(0).getStatus().getMessage() : "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
								AlertDialog.Builder alert = showAlertDialog("Reprogramación de Seguimiento",message);
								alert.setNegativeButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										});
								alert.show();
								break;

						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {

			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestReprogramarSeguimiento(fecha);
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});

		// The progress dialog is opened before execute so the response handler's
		// dismissProgressDialog has one to close.
		initProgressDialog("Procesando prospecto, espere un momento...");
		conn.execute();
		Log.i(TAG, "<-- XML CumplirSeguimiento  -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Copies the follow-up fields that requestReprogramarSeguimiento sends back. They are read by
	 * fixed column position, so the server's column order must not change. A null table leaves
	 * every field as it was.
	 */
	private void cargarSeguimiento(XmlObject.XmlTable xmlTable){
		if (xmlTable!=null){
			XmlRow row = xmlTable.getRows().get(0);
			if (progress!=null)
				progress.dismiss();
			// Parsing and re-formatting with one pattern normalises the date text. A null value
			// becomes "", which throws ParseException and keeps the previous fechaCumplimiento.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			try {
				Date myDate = simpleDateFormat.parse(row.getEntry().get(0).getValue()!=null?row.getEntry().get(0).getValue():"");
				fechaCumplimiento = simpleDateFormat.format(myDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			idTipoActividad = row.getEntry().get(12).getValue();
			idTpoActividadDetalle =  row.getEntry().get(13).getValue();
			observaciones = row.getEntry().get(20).getValue();
			idMarca = row.getEntry().get(15).getValue();
			idAuto = row.getEntry().get(16).getValue();
			modelo = row.getEntry().get(17).getValue();
			idProducto = row.getEntry().get(18).getValue();
			idColor = row.getEntry().get(19).getValue();
			idTipoDeCierre = row.getEntry().get(14).getValue();
			idStatus = row.getEntry().get(10).getValue();
			idEjecutivo = row.getEntry().get(8).getValue();
			contacto = row.getEntry().get(4).getValue();
		}
	}

	public static Date getFechaActual(){
		Date dt = new Date();
		return dt;
	}

	// tipo 0 adds hours, any other value adds days
	private String addDiasHorasFechaActual(Date fecha, int numero, int tipo){
		String fechaFinal = "";
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);

		if (tipo == 0){
			c.add(Calendar.HOUR, numero);
		}else {
			c.add(Calendar.DAY_OF_YEAR, numero);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		fechaFinal = sdf.format(c.getTime());
		return fechaFinal;
	}

	/**
	 * Asks the server to link the call through CallCentro. Unlike llamarCaldedex, the state "1"
	 * message comes from the table status rather than from the first row.
	 */
	private void llamarCentro() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		row.setEntry(entry);
		conn.initTable("CallCentro", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								cargarLlamadaCentro(xml.getTables().get(0));
								break;
							case "1":
								llenarStatus(xml.getTables().get(0).getStatus().getMessage(), false, true);
								break;
						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						llamarCentro();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		// The status is set after execute so the button is disabled while linking. A later
		// response with state "1" replaces this text with the error.
		conn.execute();
		llenarStatus("Enlazando llamada...", true, false);
		Log.i(TAG, "<-- XML Llamar Centro   -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Reports the device call with callInicio and callFin. Both are "" until they are set. Only
	 * state "1" changes the screen; a successful report is silent.
	 */
	private void registrarLlamadaMovil() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("Inicio", callInicio));
		entry.add(new XmlRow.Entry("Fin", callFin));
		row.setEntry(entry);
		conn.initTable("CallMovil", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state;
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						if ("1".equals(state)) {
							llenarStatus(xml.getTables().get(0).getStatus().getMessage(), false, true);
						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {
				
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						registrarLlamadaMovil();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		conn.execute();
		Log.i(TAG, "<-- XML Llamar Movil -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * error takes precedence over disabl: an error always shows red text and disables the button.
	 * Otherwise the text colour returns to oldColorTv and disabl alone decides the button state.
	 */
	private void llenarStatus(String mensaje, boolean disabl, boolean error) {
		tvStatusLlamada.setText(mensaje);
		if (error) {
			tvStatusLlamada.setTextColor(Color.RED);
			btnCumplir.setEnabled(false);
		} else {
			tvStatusLlamada.setTextColor(oldColorTv);
			if (disabl) {
				btnCumplir.setEnabled(false);
			} else {
				btnCumplir.setEnabled(true);
			}
		}
	}

	/**
	 * Rebuilds the history table from scratch. A null table leaves the table and
	 * seguimientosActivos unchanged.
	 */
	private void cargarHistorial(XmlObject.XmlTable xmlTable) {
		if (xmlTable!=null){
			ArrayList<XmlRow> rowAuxHistorial = xmlTable.getRows();
			if (progress!=null)
				progress.dismiss();
			TableLayout tableLayout = findViewById(R.id.table_main);

			// Clearing first keeps rows from piling up when the history is loaded again.
			tableLayout.removeAllViews();

			// The header is added only when there are rows, so an empty history shows an empty
			// table.
			if (rowAuxHistorial.size() > 0)
				tableLayout.addView(cabeceraHistorialSeguimientos(flutter));
			int countNo = 0;
			for (int i = 0; i < rowAuxHistorial.size(); i++) {
				String completado = "Si";
				// A null completion value is shown as "Si" and is not counted as pending.
				if ( rowAuxHistorial.get(i).getEntry().get(0).getValue() != null)
					completado = rowAuxHistorial.get(i).getEntry().get(0).getValue();

				if ( completado.equalsIgnoreCase("no") )
					countNo++;

				TableRow tableRow = new TableRow(this);

				// A row with a null entry 10 has "0" passed in its place when choosing the
				// background colour.
				tableRow.setBackgroundColor(isBackground(rowAuxHistorial.get(i).getEntry().get(10).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(10).getValue():"0", rowAuxHistorial.get(i).getEntry().get(0).getValue(), i));
				initTableRowS(tableRow, completado,colorText);

				String seguimiento = "No";

				// The size check guards against rows with eight entries or fewer, which are shown
				// as "No".
				if ( rowAuxHistorial.get(i).getEntry().size() > 8 && rowAuxHistorial.get(i).getEntry().get(8).getValue().equals("1")){
					seguimiento = "Si";
				}

				initTableRowS(tableRow, seguimiento,colorText);

				// With flutter set, two extra columns are added from entries 13 and 12. Each shows
				// "" when the entry is absent or null, so the cells stay aligned with the flutter
				// header.
				if (flutter){
					initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().size()>13 && rowAuxHistorial.get(i).getEntry().get(13).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(13).getValue():"",colorText);
				}

				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(1).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(2).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(3).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(4).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(5).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(6).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(7).getValue(),colorText);
				if (flutter){
					initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().size()>12 && rowAuxHistorial.get(i).getEntry().get(12).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(12).getValue():"",colorText);
				}
				tableLayout.addView(tableRow);
			}
			// True when at least one history row is marked "no", ignoring case.
			seguimientosActivos = countNo > 0;
		}
	}

	/**
	 * Adds one centred cell with the given background. Only horizontal padding is applied, so row
	 * height comes from the text.
	 */
	private void initTableRow(TableRow tableRow, String mensaje, Drawable b){
		TextView tv = new TextView(this);
		tv.setText(mensaje);
		tv.setGravity(Gravity.CENTER);
		tv.setBackground(b);
		tv.setPadding(4,0,4,0);
		tableRow.addView(tv);
	}

}
