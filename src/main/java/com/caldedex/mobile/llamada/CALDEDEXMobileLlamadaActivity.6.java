package com.caldedex.mobile.llamada;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTableHeaderTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Call screen for a prospect's follow-up. It sends the verification requests, answers the
 * callbacks of the reprogramming, discard and new follow-up dialogs, and fills the demo and sales
 * history tables from service tables.
 */
public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener
{
	private final String TAG;
	private String phoneResponse;
	private String extResponse;
	private String clidResponse;
	private String idProspectoTelefoniaResponse;
	private String idOperacionResponse;
	private String idSeguimientoResponse;
	private DatosDeSesion sesion;
	private MotivosDescarteDialog motivosDescarteDialog;
	private String idProspecto;
	private String nombreCompleto;
	private String idSeguimiento;
	private ProgramacionNuevoSeguimientoDialog programacionNuevoSeguimientoDialog;

	private void verificarAlestra()
	{
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("Clid", clidResponse));
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdProspectoTelefonia", idProspectoTelefoniaResponse));
		e.add(new Entry("Phone", phoneResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarAlestra", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				// Follow-up processing starts only when both the overall status and the first
				// table's status are "0". A first-table status of "1" does the same. Any other
				// status only dismisses the progress dialog and does nothing else.
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (((XmlTable) xmlObject.getTables().get(0)).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						// Retrying rebuilds the whole request from the current field values, so
						// fields changed in the meantime are what get sent.
						verificarAlestra();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		// The progress dialog is opened before execute() so the callback's dismissProgressDialog
		// always has a dialog to close.
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		// The XML is logged after execute() is called, so the log line does not show that the
		// request has finished.
		Log.i(TAG, "<-- XML Verificar Alestra -->");
		Log.i(TAG, xmlService.getXml());
	}
	private void verificarCaldedex()
	{
		// Same request as the Alestra check, plus the extension, sent to the "VerificarCaldedex"
		// table.
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("Clid", clidResponse));
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdProspectoTelefonia", idProspectoTelefoniaResponse));
		e.add(new Entry("Phone", phoneResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		e.add(new Entry("Extension", extResponse));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarCaldedex", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject)
			{
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (((XmlTable) xmlObject.getTables().get(0)).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						verificarCaldedex();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificar Caldedex -->");
		Log.i(TAG, xmlService.getXml());
	}
	private void verificarCentro()
	{
		// Unlike the other checks, this one sends IdProspecto and no phone or CLID data.
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		e.add(new Entry("IdProspecto", idProspecto));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarCentro", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject)
			{
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (((XmlTable) xmlObject.getTables().get(0)).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":

						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						verificarCentro();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificar Centro -->");
		Log.i(TAG, xmlService.getXml());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuboton, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.i("info", "home");
				onBackPressed();
				// setResult runs after onBackPressed has already started finishing the activity.
				setResult(Activity.RESULT_OK, null);
				break;
			default:
				break;
		}
		return true;
	}

	private void mostrarModalDialogReprogramar()
	{
		// The reprogramming dialog is not built here. The restrictions request comes first.
		requestRestricciones();
	}

	private void mostrarModalDialogProgramarSeguimiento()
	{
		programacionNuevoSeguimientoDialog = new ProgramacionNuevoSeguimientoDialog();
		// Non-cancelable, so the dialog only closes through its own buttons, which reach the
		// DialogListener callbacks.
		programacionNuevoSeguimientoDialog.setCancelable(false);
		programacionNuevoSeguimientoDialog.show(getSupportFragmentManager(), "Alerta");
	}

	private void mostrarModalDialogDescartar()
	{
		motivosDescarteDialog = new MotivosDescarteDialog();
		motivosDescarteDialog.setCancelable(false);
		motivosDescarteDialog.show(getSupportFragmentManager(), "Alerta");
	}

	@Override
	public void onDialogPositiveClick(int operation, ReprogramacionDialog dialog)
	{
		// 0-3: reprogramar sumando dias/horas; 4: fecha especifica; 5: cumplir; 6: descartar
		switch(operation)
		{
		case 0:
			dialog.getDialog().dismiss();
			// The last two arguments of addDiasHorasFechaActual add days and hours. Cases 0 to 3
			// give +1 day, +2 days, +1 day 1 hour and +2 days 1 hour from now.
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 1, 0));
			break;
		case 1:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 2, 0));
			break;
		case 2:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 1, 1));
			break;
		case 3:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 2, 1));
			break;
		// Case 4 opens the fulfilment screen in reprogram mode with a specific date and finishes
		// this activity, so going back skips this call screen.
		case 4:
			dialog.getDialog().dismiss();
			Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
			intent.putExtra("idProspecto"  , idProspecto);
			intent.putExtra("idSeguimiento", idSeguimiento);
			intent.putExtra("reprogramar"  , true);
			startActivity(intent);
			finish();
			break;
		case 5:
			dialog.getDialog().dismiss();
			// Case 5 processes the follow-up now with flag "1" and no extra text. Case 6 uses flag
			// "0" with "Cumplir".
			requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
			break;
		case 6:
			dialog.getDialog().dismiss();
			requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "0", "Cumplir");
			break;
		}
	}
	private void verAgendaDemo()
	{
		Intent intent = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		intent.putExtra("NombreProspecto", nombreCompleto);
		startActivity(intent);
		// Finishing here means the demo agenda replaces this screen instead of stacking on top of
		// it.
		finish();
	}
	private void cargarHistorialDemos(XmlTable table)
	{
		if(table != null)
		{
			ArrayList<XmlRow> rows = table.getRows();

			/*Cerramos el dialog*/
			if(progress!=null){
				progress.dismiss();
			}

			TableLayout tabla = (TableLayout)findViewById(R.id.tableDemos);
			// Clears all views, the header included, so a repeated load never stacks duplicate
			// rows. The header is then rebuilt right after.
			tabla.removeAllViews();
			{
				TableRow tableRowitem = new TableRow(this);

				/*header*/
				initTableRowDemoTitle(tableRowitem, "");
				initTableRowDemoTitle(tableRowitem, "Auto");
				initTableRowDemoTitle(tableRowitem, "VIN");
				initTableRowDemoTitle(tableRowitem, "Ejecutivo");
				initTableRowDemoTitle(tableRowitem, "Fecha");
				initTableRowDemoTitle(tableRowitem, "Status");
				initTableRowDemoTitle(tableRowitem, "Observaciones");
				/*Fin header*/

				tabla.addView(tableRowitem);
			}

			// With no rows, the table is hidden and a notice is shown instead. The header row
			// stays built but is not visible.
			if(rows.size()>0)
			{
				for (int i = 0; i < (rows.size()); i++)
				{
					/*Num row*/
					TableRow tableRowitem = new TableRow(this);

					/*color de fila*/
					if (i % 2 != 0){
						tableRowitem.setBackgroundColor(Color.parseColor("#f6f6f6"));
					}
					/*fin color de fila*/

					String vin = ((Entry) rows.get(i).getEntry().get(1)).getValue();
					// Only the entries at indices 0, 2 and 6 get a null check, falling back to "".
					// The entries at indices 1, 3, 4 and 5 are passed as returned, so the row must
					// carry at least seven entries in this fixed order.
					String auto = ((Entry) rows.get(i).getEntry().get(0)).getValue()!=null?((Entry) rows.get(i).getEntry().get(0)).getValue():"";
					String fecha = ((Entry) rows.get(i).getEntry().get(3)).getValue();
					String programada;
					try{
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
						// A null value becomes "" so parse throws ParseException instead of
						// failing on null. The catch then shows the raw value, so a value not
						// matching dd/MM/yyyy HH:mm is displayed unchanged.
						Date date = simpleDateFormat.parse(((Entry) rows.get(i).getEntry().get(6)).getValue()!=null?((Entry) rows.get(i).getEntry().get(6)).getValue():"");
						// Reusing the same formatter keeps the parsed date and only changes the
						// output layout. For example "05/03/2024 14:30" becomes "2024-03-05
						// 14:30".
						simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
						programada= simpleDateFormat.format(date);
					}catch(ParseException e){
						programada = ((Entry) rows.get(i).getEntry().get(6)).getValue();
					}
					String status = ((Entry) rows.get(i).getEntry().get(4)).getValue();
					/*ARV*/
					String statusDeterminate = "R";
					// The order matters: "Espera" is tested before "Realizado". A status
					// containing both maps to "A", and anything else falls to "R".
					if(status.contains("Espera")){
						statusDeterminate = "A";
					}else{
						if(status.contains("Realizado")){
							statusDeterminate = "V";
						}else{
							statusDeterminate = "R";
						}
					}

					// The action cell comes first, ahead of the seven data columns, to line up
					// with the empty first header title.
					initTableDemoActionRow(tableRowitem, auto, idProspecto, vin, programada, statusDeterminate, ((Entry) rows.get(i).getEntry().get(2)).getValue()!=null?((Entry) rows.get(i).getEntry().get(2)).getValue():"");
					/*El indice del entry depende del servicio que se acceda*/
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(0)).getValue());
					initTableRowDemo(tableRowitem, vin);
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(2)).getValue());
					initTableRowDemo(tableRowitem, fecha);
					initTableRowDemo(tableRowitem, status);
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(5)).getValue());

					tabla.addView(tableRowitem);
				}
			}
			else
			{
				/*Ocultamos la tabla y mostramos un texto de aviso*/
				tabla.setVisibility(View.GONE);
				findViewById(R.id.noResultDemos).setVisibility(View.VISIBLE);
			}
		}
	}
	private void cargarHistorialVentas(XmlTable table)
	{
		if(table != null)
		{
			ArrayList<XmlRow> rows = table.getRows();
			/*Cerramos el dialog*/
			if(progress!=null){
				progress.dismiss();
			}
			CALDEDEXTableHeaderTextView hAccion = (CALDEDEXTableHeaderTextView)findViewById(R.id.hActionVentas);
			if(hAccion != null)
			{
				TableRow parent = (TableRow)hAccion.getParent();
				// The action header is removed from its row on every load. The null check keeps a
				// second load from failing once the header is gone.
				parent.removeView(hAccion);
			}
			TableLayout tabla;
			// The "CO" session country uses its own table layout with three extra columns (entries
			// 1 to 3). Other countries show only entry 3 after entry 0, so both header layouts
			// must match these columns.
			if(sesion.getValue("IdPais").equals("CO")){
				findViewById(R.id.tableVentas).setVisibility(View.GONE);
				tabla = findViewById(R.id.tableVentasCO);
				tabla.setVisibility(View.VISIBLE);
			}else{
				tabla = findViewById(R.id.tableVentas);
			}

			// Rows are appended without clearing first, so each call adds to the existing table
			// body.
			if(rows.size()>0)
			{
				for (int i = 0; i < (rows.size()); i++)
				{
					/*Num row*/
					TableRow tableRowitem = new TableRow(this);

					/*color de fila*/
					if (i % 2 != 0){
						tableRowitem.setBackgroundColor(Color.parseColor("#f6f6f6"));
					}
					/*fin color de fila*/

					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(0)).getValue());
					if(sesion.getValue("IdPais").equals("CO")){
						initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(1)).getValue());
						initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(2)).getValue());
						initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(3)).getValue());
					}else{
						initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(3)).getValue());
					}
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(4)).getValue());
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(5)).getValue());
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(6)).getValue());
					initTableRowDemo(tableRowitem, ((Entry) rows.get(i).getEntry().get(7)).getValue());
					tabla.addView(tableRowitem);
				}
			}
			else
			{
				/*Ocultamos la tabla y mostramos un texto de aviso*/
				tabla.setVisibility(View.GONE);
				findViewById(R.id.noResultVentas).setVisibility(View.VISIBLE);
			}
		}
	}
}
