/*
 * Shows the prospects for one priority, taken from the launching intent's extras. The list is
 * fetched from a remote XML read service and built into a tappable table. One action button,
 * chosen by the priority type, then opens a follow-up screen for the selected prospect. onCreate
 * reads the extras and sets the layout, then inicializarCampos finds views and the session,
 * llenarCampos wires the button and requestCamposIniciales fetches rows that
 * cargarProspectosPorPrioridad renders. The selection lives in contactoRow, is replaced on every
 * load and is cleared when a child screen returns OK, after which the whole screen is rebuilt and
 * fetched again.
 */
package com.caldedex.mobile.prioridades;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.ActionBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaServicios.CALDEDEXMobileAgendaServiciosSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;

import java.util.ArrayList;

public class CALDEDEXMobilePrioridadesEncuestaInitActivity extends CALDEDEXThemeActivity {
	/**
	 * Log tag used for the request XML dump in requestCamposIniciales.
	 */
	private final String TAG = "CALDEDEXMobilePrioridadesEncuestaInitActivity";
	private DatosDeSesion sesion;
	private LinearLayout btnAddContacto, btnConfirmarCita, btnCumplirSeguimiento;
	/**
	 * Null until the first load renders, then a fresh TableRowExtra whose ids stay null until a
	 * row is tapped, so the action buttons refuse to start a child before a tap.
	 */
	private TableRowExtra contactoRow;
	private String idPrioridad, idEncuesta, tipoPrioridad, idOpcion;
	/**
	 * Pixel size of 40dp, used as the minimum cell height and as the side of the row icons.
	 */
	private int dpRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras every id stays null; tipoPrioridad null then wires no button, and the
		// service filters are sent with null values.
		Bundle datos = this.getIntent().getExtras();

		if (datos != null) {
			this.idPrioridad = datos.getString("IdPrioridad");
			this.idEncuesta = datos.getString("IdEncuesta");
			this.idOpcion = datos.getString("IdPrioridad");
			this.tipoPrioridad = datos.getString("TipoPrioridad");
		}

		final ActionBar ab = this.getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setHomeAsUpIndicator(R.drawable.ic_back);

		// Sets the layout before inicializarCampos runs, since the findViewById lookups there need
		// the views to exist.
		this.initActivity("CALDEDEX", "Prospectos", R.layout.sicopmobileprioridadesencuestainitactivity);

		// Order matters: inicializarCampos sets the button fields used by llenarCampos and the
		// session read by requestCamposIniciales.
		this.inicializarCampos();
		this.llenarCampos();
		this.requestCamposIniciales();
	}

	private void inicializarCampos() {
		this.sesion = this.getDatosDeSession();
		this.btnAddContacto = (LinearLayout)this.findViewById(R.id.btnIniciarContacto);
		this.btnConfirmarCita = (LinearLayout)this.findViewById(R.id.btnConfirmarCita);
		this.btnCumplirSeguimiento = (LinearLayout)this.findViewById(R.id.btnCumplirSeguimiento);
		// Converts dp to pixels with the screen density; at density 2.0 this gives 80 px, at 1.5
		// it gives 60 px.
		this.dpRow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics());
	}

	private void llenarCampos() {
		// The priority type picks the one button to show and wire: "1" starts contact, "2"
		// confirms an appointment, "3" completes a follow-up; compared case-insensitively. Any
		// other value or null wires none of the three.
		if (this.tipoPrioridad != null && this.tipoPrioridad.equalsIgnoreCase("1")) {
			this.btnAddContacto.setVisibility(View.VISIBLE);
			//Iniciar contacto
			this.btnAddContacto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// contactoRow exists after a load, but getIdProspecto is only set by
					// selectContacto, so this is true only once the user has tapped a row.
					if (CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow != null && CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow.getIdProspecto() != null) {
						CALDEDEXMobilePrioridadesEncuestaInitActivity.this.requestContacto();
					} else {
						AlertDialog.Builder alertDialogBuilder = CALDEDEXMobilePrioridadesEncuestaInitActivity.this.showAlertDialog("Prospectos", "Debe seleccionar un prospecto");
						alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						alertDialogBuilder.show();
					}
				}
			});
		} else if(this.tipoPrioridad != null && this.tipoPrioridad.equalsIgnoreCase("2")) {
			this.btnConfirmarCita.setVisibility(View.VISIBLE);
			//Confirmar cita
			this.btnConfirmarCita.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow != null && CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow.getIdProspecto() != null) {
						CALDEDEXMobilePrioridadesEncuestaInitActivity.this.requestConfirmarCita();
					} else {
						AlertDialog.Builder alertDialogBuilder = CALDEDEXMobilePrioridadesEncuestaInitActivity.this.showAlertDialog("Prospectos", "Debe seleccionar un prospecto");
						alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						alertDialogBuilder.show();
					}
				}
			});
		} else if(this.tipoPrioridad != null && this.tipoPrioridad.equalsIgnoreCase("3")) {
			// Type "3" opens the follow-up screen with the selected prospect and follow-up ids.
			this.btnCumplirSeguimiento.setVisibility(View.VISIBLE);
			this.btnCumplirSeguimiento.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow != null && CALDEDEXMobilePrioridadesEncuestaInitActivity.this.contactoRow.getIdProspecto() != null) {
						CALDEDEXMobilePrioridadesEncuestaInitActivity.this.requestCumplirSeguimiento();
					} else {
						AlertDialog.Builder alertDialogBuilder = CALDEDEXMobilePrioridadesEncuestaInitActivity.this.showAlertDialog("Prospectos", "Debe seleccionar un prospecto");
						alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						alertDialogBuilder.show();
					}
				}
			});
		}
	}

	private void requestCamposIniciales() {
		// Each call builds a new service object, so a retry or reload sends a fresh request.
		XMLService xmlService = this.initXMLService(this, "read.xml", true);

		// The session's IdUsuario is sent both as IdUsuario and as IdEjecutivo; the other filters
		// come from the session and from this screen's priority id and type.
		xmlService.initTable("ProspectosPorPrioridad", new XmlTableFilter("IdPrioridad",idPrioridad), new XmlTableFilter("IdUsuario",this.sesion.getValue("IdUsuario")), new XmlTableFilter("IdEjecutivo",this.sesion.getValue("IdUsuario"))
		, new XmlTableFilter("HabilitarSeminuevos",this.sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("HabilitarMultimarca",this.sesion.getValue("HabilitarMultimarca")), new XmlTableFilter("IdPerfil",this.sesion.getValue("IdPerfil")), new XmlTableFilter("TipoPrioridad",this.tipoPrioridad));

		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				CALDEDEXMobilePrioridadesEncuestaInitActivity.this.dismissProgressDialog();
				// A response with no tables at all is treated as no results: the table is hidden
				// and the empty-state view is shown.
				if(xml.getTables().size() > 0) {
					// Looks up views and wires the action button again before rendering, so the
					// references match the current layout.
					CALDEDEXMobilePrioridadesEncuestaInitActivity.this.inicializarCampos();
					CALDEDEXMobilePrioridadesEncuestaInitActivity.this.llenarCampos();
					// Only a table named ProspectosPorPrioridad is rendered; any other tables in
					// the response are ignored.
					for(int i = 0; i < xml.getTables().size(); i++) {
						if("ProspectosPorPrioridad".equals(xml.getTables().get(i).getName())) {
							CALDEDEXMobilePrioridadesEncuestaInitActivity.this.cargarProspectosPorPrioridad(xml.getTables().get(i));
						}
					}
				} else {
					CALDEDEXMobilePrioridadesEncuestaInitActivity.this.findViewById(R.id.tablePrioridades).setVisibility(View.GONE);
					CALDEDEXMobilePrioridadesEncuestaInitActivity.this.findViewById(R.id.noResultPrioridades).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailedRequest(String message) {
				CALDEDEXMobilePrioridadesEncuestaInitActivity.this.dismissProgressDialog();
				CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(message);
				failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// When the alert reports the connection is back, the whole request,
						// including its progress dialog, is sent again.
						CALDEDEXMobilePrioridadesEncuestaInitActivity.this.requestCamposIniciales();
					}
				});
				failed.generate(CALDEDEXMobilePrioridadesEncuestaInitActivity.this);
			}

			@Override
			public void onSuccessfulRequest() {}
		});

		// The progress dialog is shown before execute. Both result paths dismiss it.
		this.initProgressDialog("Cargando prospectos, espere un momento...");
		xmlService.execute();

		// Logs the request XML after execute has been called.
		Log.i(this.TAG, "<-- XML ProspectosPorPrioridad -->");
		Log.i(this.TAG, xmlService.getXml());
	}

	public void requestCumplirSeguimiento() {
		Intent i = new Intent(getApplicationContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);

		// The child receives the selected row's prospect and follow-up ids under lowercase keys.
		i.putExtra("idProspecto", this.contactoRow.getIdProspecto());
		i.putExtra("idSeguimiento", this.contactoRow.getIdSeguimiento());
		// Sets this screen's own result to OK before the child starts, so a caller of this screen
		// sees OK if it finishes later.
		this.setResult(RESULT_OK, null);
		// All three launches use request code 1; onActivityResult does not check it and reacts
		// only to resultCode.
		this.startActivityForResult(i, 1);
	}

	public void requestConfirmarCita() {
		Intent i = new Intent(this, CALDEDEXMobileAgendaServiciosSummaryActivity.class);

		// Opens the appointment id held in the row's field 17 as an existing, editable, own
		// appointment.
		i.putExtra("IdCita", this.contactoRow.getIdCita());
		i.putExtra("ReadOnly", false);
		i.putExtra("Propia", true);
		i.putExtra("Nueva", false);

		this.setResult(RESULT_OK, null);
		this.startActivityForResult(i, 1);
	}

	public void requestContacto() {
		// Passes the prospect, survey and follow-up ids stored on the selected row.
		Intent i = new Intent(this, CALDEDEXMobileConsolaContactoActivity.class);

		i.putExtra("idProspecto", this.contactoRow.getIdProspecto());
		i.putExtra("idEncuesta", this.contactoRow.getIdEncuesta());
		i.putExtra("idSeguimiento", this.contactoRow.getIdSeguimiento());

		this.setResult(RESULT_OK, null);
		this.startActivityForResult(i, 1);
	}

	public void cargarProspectosPorPrioridad(XmlObject.XmlTable xmlTable) {
		// A null table leaves the screen as it was.
		if(xmlTable != null) {
			ArrayList<XmlRow> rows = xmlTable.getRows();

			if(this.progress != null) this.progress.dismiss();

			final TableLayout tablePrioridades = (TableLayout) this.findViewById(R.id.tablePrioridades);

			// Each render starts a new, empty selection, so a row picked in an earlier load no
			// longer counts.
			this.contactoRow = new TableRowExtra();
			
			if(rows.size() > 0) {
				tablePrioridades.setVisibility(View.VISIBLE);
				this.findViewById(R.id.noResultPrioridades).setVisibility(View.GONE);

				for(int i = 0 ; i < rows.size(); ++i) {
					final TableRow tbrow = new TableRow(this);

					// Odd rows are shaded: row 0 keeps the default background, row 1 is grey, row
					// 2 default, and so on.
					if(i % 2 != 0) tbrow.setBackgroundColor(Color.parseColor("#f6f6f6"));

					// Entry positions are fixed: 0 is the prospect id, 1 the follow-up id and 17
					// the appointment id; these are kept for the click handler and not displayed.
					final String idProspecto = rows.get(i).getEntry().get(0).getValue(),
								 idSeguimiento = rows.get(i).getEntry().get(1).getValue(),
								 idCita = rows.get(i).getEntry().get(17).getValue();

					// Display columns come from entries 2 and 4 to 14; entry 3 becomes an icon
					// cell between them.
					this.initTableRow(tbrow, rows.get(i).getEntry().get(2).getValue());
					final String imagen = rows.get(i).getEntry().get(3).getValue();
					// "destacado" and "importante" pick their drawables; any other value adds an
					// empty text cell so later columns stay aligned.
					if(imagen.equals("destacado")) this.initTableRowImagen(tbrow, R.drawable.destacado);
					else if(imagen.equals("importante")) this.initTableRowImagen(tbrow, R.drawable.importante);
					else this.initTableRow(tbrow, "");
					this.initTableRow(tbrow, rows.get(i).getEntry().get(4).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(5).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(6).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(7).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(8).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(9).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(10).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(11).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(12).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(13).getValue());
					this.initTableRow(tbrow, rows.get(i).getEntry().get(14).getValue());

					// Each listener captures its own row's final ids, so a tap selects exactly the
					// values read for that row.
					tbrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CALDEDEXMobilePrioridadesEncuestaInitActivity.this.selectContacto(tbrow
									, idProspecto
									, idSeguimiento
									, idCita
									, CALDEDEXMobilePrioridadesEncuestaInitActivity.this.idEncuesta);
						}
					});

					tablePrioridades.addView(tbrow);
				}

				// Moves the header row out of the table into the container above it
				LinearLayout divTabla = (LinearLayout)this.findViewById(R.id.divTabla);
				View encabezados = tablePrioridades.getChildAt(0);

				tablePrioridades.removeView(encabezados);
				// Inserted at index 0 so it is placed before the table inside divTabla.
				divTabla.addView(encabezados, 0);
			} else {
				tablePrioridades.setVisibility(View.GONE);
				this.findViewById(R.id.noResultPrioridades).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Adds a centered text cell with 10 px side padding and at least dpRow height; MATCH_PARENT
	 * height makes the cell fill the row's height. The cell is also returned to the caller.
	 */
	private CALDEDEXTableRowTextView initTableRow(TableRow tbrow, String texto) {
		final CALDEDEXTableRowTextView rowTextView = new CALDEDEXTableRowTextView(this);
		rowTextView.setText(texto);
		rowTextView.setGravity(Gravity.CENTER);
		rowTextView.setPadding(10, 0, 10, 0);
		rowTextView.setMinHeight(this.dpRow);
		rowTextView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

		tbrow.addView(rowTextView);

		return rowTextView;
	}

	/**
	 * Decodes the drawable and scales it to a dpRow by dpRow square without filtering, then adds
	 * it as a cell with 5 px padding.
	 */
	private void initTableRowImagen(TableRow tbrow, int res) {
		final CALDEDEXTableRowImageView rowTextView = new CALDEDEXTableRowImageView(this);

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), res);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, this.dpRow, this.dpRow, false);

		rowTextView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rowTextView.setImageBitmap(scaled);
		rowTextView.setPadding(5, 5, 5, 5);
		tbrow.addView(rowTextView);
	}

	public void selectContacto(TableRow tableRow, String idProspecto, String idSeguimiento, String idCita, String idEncuesta) {
		// Tapping the selected row again does nothing. A new row turns the previous one grey,
		// takes over all four ids, and is highlighted cyan.
		if(tableRow != this.contactoRow.getTableRow()) {
			if(this.contactoRow.getTableRow() != null) this.contactoRow.getTableRow().setBackgroundColor(Color.parseColor("#f6f6f6"));

			this.contactoRow.setTableRow(tableRow);
			this.contactoRow.setIdProspecto(idProspecto);
			this.contactoRow.setIdSeguimiento(idSeguimiento);
			this.contactoRow.setIdCita(idCita);
			this.contactoRow.setIdEncuesta(idEncuesta);

			this.contactoRow.getTableRow().setBackgroundColor(Color.CYAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child started from one of the action buttons finished with OK. Those buttons only
		// start a child when a row is selected, but after the screen is recreated contactoRow or
		// its row may be missing here. The selection is cleared and the whole screen is rebuilt
		// and reloaded to show the updated list.
		if (resultCode == RESULT_OK) {
			// After the screen is recreated, contactoRow or its row may be null here, so both are
			// checked before the old row is recolored.
			if (this.contactoRow != null && this.contactoRow.getTableRow() != null) this.contactoRow.getTableRow().setBackgroundColor(Color.parseColor("#f6f6f6"));

			this.contactoRow = null;

			// Reapplying the same layout gives fresh views, so the old rows disappear and the
			// button must be looked up and wired again before the new request.
			this.initActivity("CALDEDEX", "Prospectos", R.layout.sicopmobileprioridadesencuestainitactivity);
	
			this.inicializarCampos();
			this.llenarCampos();
			this.requestCamposIniciales();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home arrow acts, by going back; the method reports every item as handled.
		int idItem = item.getItemId();

		if (idItem == android.R.id.home) {
			Log.i("info", "home");
			this.onBackPressed();
		}

		return true;
	}

	/**
	 * Selection state: the tapped TableRow plus the ids read from its data row, plus the survey id
	 * passed in from the screen's extras.
	 */
	private class TableRowExtra {
		private TableRow tableRow;
		private String idProspecto, idSeguimiento, idCita, idEncuesta;

		public void setTableRow(TableRow tableRow) {
			this.tableRow = tableRow;
		}

		public TableRow getTableRow() {
			return this.tableRow;
		}

		public String getIdProspecto() {
			return this.idProspecto;
		}

		public void setIdProspecto(String idProspecto) {
			this.idProspecto = idProspecto;
		}

		public String getIdSeguimiento() {
			return this.idSeguimiento;
		}

		public void setIdSeguimiento(String idSeguimiento) {
			this.idSeguimiento = idSeguimiento;
		}

		public String getIdCita() {
			return this.idCita;
		}

		public void setIdCita(String idCita) { this.idCita = idCita; }

		public String getIdEncuesta() {
			return idEncuesta;
		}

		public void setIdEncuesta(String idEncuesta) {
			this.idEncuesta = idEncuesta;
		}
	}
}
