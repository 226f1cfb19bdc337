/*
 * Shows a table of prospects for one month and year, narrowed by whichever distributor, indicator
 * and dimension extras the launching intent carries. onCreate sets up the action bar and views and
 * fills the two optional header labels from intent extras. It then calls requestCampos and sets a
 * first adapter built from listaProspectos with 1 as its fourth argument. requestCampos builds the
 * filters and sends the read request. On success it passes each table named "Header" to
 * cargarCitasShowDetalle, which turns its rows into ProspectosDescartados and installs a new
 * adapter with 0, or hides the table and shows the empty message. A failed request shows an alert
 * whose retry calls requestCampos again with the same month and year.
 */
package com.caldedex.mobile.alertaLead;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.FamilyNexusAdapter;
import com.caldedex.mobile.alertaLead.modelo.ProspectosDescartados;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

/**
 * Raw types are needed because cargarCitasShowDetalle reads the table rows through an untyped
 * ArrayList and casts each element to XmlRow.
 */
@SuppressWarnings({"deprecation", "rawtypes"})
public class CaldedexMobileCitasShowDetalle extends GlobalActivity {

	ScrollView scrollView1;

	// Stays null until the first "Header" table is loaded, and is replaced with a fresh list on
	// every call to cargarCitasShowDetalle.
	ArrayList<ProspectosDescartados> listaProspectos;

	TableFixHeaders tableFixHeaders;

	// Made visible only when the returned "Header" table has no rows.
	TextView noResulteMail;
	// Shows the "Label" extra, while tvTituloDistribuidor shows the "Distribuidor" extra; each
	// becomes visible only when its extra is present.
	TextView Distribuidor;
	TextView tvTituloDistribuidor;

	DatosDeSesion sesion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The up arrow shown here is handled in onOptionsItemSelected, which maps
		// android.R.id.home to a back press.
		ActionBar myActionbar = getSupportActionBar();
		myActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		myActionbar.setHomeAsUpIndicator(R.drawable.ic_back);

		initActivity(" ", "Detalle Show",
				R.layout.activity_caldedex_mobile_citas_show_detalle);

		sesion = getDatosDeSession();
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		noResulteMail = (TextView) findViewById(R.id.noResulteMail);
		Distribuidor = (TextView) findViewById(R.id.Distribuidor);
		tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);
		
		Distribuidor = (TextView) findViewById(R.id.Distribuidor);

		
		tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);
		
		// When the extra is absent, the label keeps whatever visibility the layout gives it.
		if (getIntent().getStringExtra("Distribuidor") != null) {
			tvTituloDistribuidor.setVisibility(View.VISIBLE);
			tvTituloDistribuidor.setText(getIntent().getStringExtra(
					"Distribuidor"));
		}

		if (getIntent().getStringExtra("Label") != null) {
			Distribuidor.setVisibility(View.VISIBLE);
			Distribuidor.setText(getIntent().getStringExtra("Label"));
		}


		tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
		
		// String.valueOf on a missing extra yields the text "null", so an absent Mes or Year is
		// sent to the server as that literal string rather than left out.
		requestCampos(String.valueOf(getIntent().getStringExtra("Mes")), String.valueOf(getIntent().getStringExtra("Year")));

		// The same title, month and year are passed again when cargarCitasShowDetalle rebuilds the
		// adapter, where the fourth argument is 0 instead of 1.
		FamilyNexusAdapter adapter = new FamilyNexusAdapter(this,
				listaProspectos, 1, true, false, "Detalle Show", String.valueOf(getIntent().getStringExtra("Mes")), String.valueOf(getIntent().getStringExtra("Year")));
		tableFixHeaders.setAdapter(adapter);

	}

	// The parameters are final so the retry listener in onFailedRequest can call this method again
	// with the same values.
	private  void requestCampos(final String Mes, final String Year) {

		XMLService xmlService = initXMLService(this, "read.xml", true);
		// Every request carries the user, month, year and the two session flags; only the extra
		// filters below vary with the intent.
		XmlTableFilter IdUsuario = new XmlTableFilter("IdUsuario",
				sesion.getValue("IdUsuario"));

		XmlTableFilter filterMes;
		XmlTableFilter filterAno;

		filterMes = new XmlTableFilter("Mes", Mes);
		filterAno = new XmlTableFilter("Ano", Year);
		
		XmlTableFilter filterMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
		
		XmlTableFilter filterSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));

		// The branches are tried in order. All four extras add all four filters. An IdDistribuidor
		// with any of the others missing adds only the distributor filter, so IdDistribuidor plus
		// Indicador without Dimension drops Indicador. Indicador, Dimension and IdDimension
		// without IdDistribuidor add those three. Anything else sends only the base filters.
		if ((getIntent().getStringExtra("IdDistribuidor") != null && getIntent()
				.getStringExtra("Indicador") != null)
				&& (getIntent().getStringExtra("Dimension") != null && getIntent()
						.getStringExtra("IdDimension") != null)) {
			
			

			xmlService.initTable(
					"AlertamientoBdcCitasShowDetalle",
					IdUsuario,
					filterMes,
					filterAno,
					filterMultimarca,
					filterSeminuevos,
					new XmlTableFilter("IdDistribuidor", getIntent()
							.getStringExtra("IdDistribuidor")),
					new XmlTableFilter("Indicador", getIntent()
							.getStringExtra("Indicador")),
					new XmlTableFilter("Dimension", getIntent()
							.getStringExtra("Dimension")), new XmlTableFilter(
							"IdDimension", getIntent().getStringExtra(
									"IdDimension")));

		} else if (getIntent().getStringExtra("IdDistribuidor") != null) {
			xmlService.initTable("AlertamientoBdcCitasShowDetalle",
					IdUsuario,
					filterMes,
					filterAno,
					filterMultimarca,
					filterSeminuevos,
					new XmlTableFilter("IdDistribuidor", getIntent()
							.getStringExtra("IdDistribuidor")));
		} else if (getIntent().getStringExtra("Indicador") != null
				&& getIntent().getStringExtra("Dimension") != null
				&& getIntent().getStringExtra("IdDimension") != null) {
			xmlService.initTable("AlertamientoBdcCitasShowDetalle",
					IdUsuario,
					filterMes,
					filterAno,
					filterMultimarca,
					filterSeminuevos,
					new XmlTableFilter("Indicador", getIntent()
							.getStringExtra("Indicador")),
					new XmlTableFilter("Dimension", getIntent()
							.getStringExtra("Dimension")), new XmlTableFilter(
							"IdDimension", getIntent().getStringExtra(
									"IdDimension")));
		} else {
			xmlService.initTable("AlertamientoBdcCitasShowDetalle", IdUsuario, filterMes, filterAno, filterMultimarca, filterSeminuevos);
		}

		xmlService.setExecuteListener(new SICOProcessRequest() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {

				// Only tables named "Header" are loaded and others are ignored; if several arrive,
				// each rebuilds the list and the last one loaded is what the table shows.
				if (xmlObject.getTables().size() > 0) {

					for (int i = 0; i < xmlObject.getTables().size(); i++) {
						if ("Header".equals(xmlObject.getTables().get(i)
								.getName())) {
							cargarCitasShowDetalle(xmlObject.getTables().get(i));

						}

					}
				}
			}

			@Override
			public void onFailedRequest(String string) {
				// Retrying repeats the whole request, including building the filters again from
				// the current intent.
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(string);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCampos(Mes, Year);
					}
				});
				alert.generate(CaldedexMobileCitasShowDetalle.this);
			}

			// The no-argument success callback is left empty; results come only through the
			// XmlObject overload.
			@Override
			public void onSuccessfulRequest() {
			}
			
		});
		// The progress dialog opened next is dismissed in cargarCitasShowDetalle, and only when a
		// non-null "Header" table reaches it.
		xmlService.execute();
		initProgressDialog("Cargando...");

		// Prints the request XML to standard output for inspection.
		System.out.println("<-- XML CITAS SHOW DETALLES-->");
		System.out.println(xmlService.getXml());
	}

	@SuppressWarnings("unchecked")
	private void cargarCitasShowDetalle(XmlObject.XmlTable xmlTable) {

		// The list is replaced before the null check, so a null table still leaves an empty list
		// behind.
		listaProspectos = new ArrayList<ProspectosDescartados>();

		if (xmlTable != null) {
			ArrayList rows = xmlTable.getRows();

			if (progress != null) {
				progress.dismiss();
			}

			if (rows.size() > 0) {
				ProspectosDescartados prospectoDescartado;

				for (int i = 0; i < rows.size(); i++) {

					prospectoDescartado = new ProspectosDescartados();

					// Columns are read by position, so entries 0 to 12 must arrive in the order
					// count, id, name, car, appointment, appointment date, show, show date, close,
					// close date, sale, total sales, sale date; a null value is stored as "".
					String valueCount = ((XmlRow) rows
							.get(i)).getEntry().get(0).getValue();
					prospectoDescartado
							.setCount(valueCount != null ? ((XmlRow) rows
									.get(i)).getEntry().get(0).getValue() : "");

					String value1 = ((XmlRow) rows.get(i))
							.getEntry().get(1).getValue();
					prospectoDescartado
							.setIdProspecto(value1 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(1).getValue() : "");

					String value2 = ((XmlRow) rows.get(i))
							.getEntry().get(2).getValue();
					prospectoDescartado
							.setNombre(value2 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(2).getValue() : "");
					
					String value3 = ((XmlRow) rows.get(i))
							.getEntry().get(3).getValue();
					prospectoDescartado
							.setAuto(value3 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(3).getValue() : "");

					String value4 = ((XmlRow) rows.get(i))
							.getEntry().get(4).getValue();
					prospectoDescartado
							.setCita(value4 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(4).getValue() : "");

					String value5 = ((XmlRow) rows.get(i))
							.getEntry().get(5).getValue();
					prospectoDescartado
							.setCitaFecha(value5 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(5).getValue() : "");

					String value6 = ((XmlRow) rows.get(i))
							.getEntry().get(6).getValue();
					prospectoDescartado
							.setCitaShow(value6 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(6).getValue() : "");

					String value7 = ((XmlRow) rows.get(i))
							.getEntry().get(7).getValue();
					prospectoDescartado
							.setCitaShowFecha(value7 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(7).getValue() : "");

					String value8 = ((XmlRow) rows.get(i))
							.getEntry().get(8).getValue();
					prospectoDescartado
							.setCierre(value8 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(8).getValue() : "");

					String value9 = ((XmlRow) rows.get(i))
							.getEntry().get(9).getValue();
					prospectoDescartado
							.setCierreFecha(value9 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(9).getValue() : "");

					String value10 = ((XmlRow) rows.get(i))
							.getEntry().get(10).getValue();
					prospectoDescartado
							.setVenta(value10 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(10).getValue() : "");

					String value11 = ((XmlRow) rows.get(i))
							.getEntry().get(11).getValue();
					prospectoDescartado
							.setTotalVentas(value11 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(11).getValue()
									: "");

					String value12 = ((XmlRow) rows.get(i))
							.getEntry().get(12).getValue();
					prospectoDescartado
							.setVentaFecha(value12 != null ? ((XmlRow) rows
									.get(i)).getEntry().get(12).getValue()
									: "");
					listaProspectos.add(prospectoDescartado);
				}


				// The adapter is rebuilt from the new list, because the one set in onCreate was
				// built from the list as it stood before loading.
				tableFixHeaders.setVisibility(View.VISIBLE);
				FamilyNexusAdapter adapter = new FamilyNexusAdapter(this,
						listaProspectos, 0, true, false, "Detalle Show", String.valueOf(getIntent().getStringExtra("Mes")), String.valueOf(getIntent().getStringExtra("Year")));
				tableFixHeaders.setAdapter(adapter);
			} else {
				// With zero rows the table is hidden and noResulteMail takes its place.
				tableFixHeaders.setVisibility(View.GONE);
				noResulteMail.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menudashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// After handling home, the item is still passed to the superclass, whose result is
		// returned.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
