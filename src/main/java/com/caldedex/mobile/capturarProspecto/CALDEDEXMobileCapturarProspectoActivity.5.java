package com.caldedex.mobile.capturarProspecto;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Telefono;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements
		SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas,
		AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {
	private List<Telefono> listaTelefonos;
	private List<Correo> listaCorreos;

	private final String TAG;
	private CapturaTelefonoAdapter adapterTelf;
	private CapturaCorreoAdapter adapterCorreo;
	private DatosDeSesion sesion;

	private AutoCompleteTextView etNombre, etSegundoNombre, etPaterno,
			etMaterno;
	private CheckBox chkNoEmail;
	private VerticalAdapterLinearLayout correosList, telefonosList;

	private void requestValidar() {

		// The lists are synced from the on-screen rows first, so the numbers and emails sent match
		// what the user typed.
		refrescarCorreos();
		refrescarTelefonos();
		XMLService xml = initXMLService(this, "read.xml", true);

		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etNombre.getText().toString()));
		xml.initTable(
				"ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etSegundoNombre.getText()
						.toString()));
		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etPaterno.getText().toString()));
		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etMaterno.getText().toString()));

		XmlTableFilter etel = new XmlTableFilter("TelefonoEjecutivo",
				sesion.getValue("Telefonos"));
		XmlTableFilter eipais = new XmlTableFilter("IdPais",
				sesion.getValue("IdPais"));

		for (int i = 0; i < listaTelefonos.size(); i++) {
			xml.initTable("ValidarTelefono", etel, eipais,
					new XmlTableFilter("Telefono", listaTelefonos.get(i)
							.getNumero()));
		}

		// With the no-email box checked, no email tables are requested. The result-reading code
		// must use the same condition to keep the indexes aligned.
		if (!chkNoEmail.isChecked()) {

			for (int i = 0; i < listaCorreos.size(); i++) {
				xml.initTable("ValidarCorreo",
						new XmlTableFilter("Email", listaCorreos.get(i)
								.getEmail()));
			}

		}

		xml.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject resultado) {
				dismissProgressDialog();

				// Result tables follow request order: 0-3 are the four name checks, then one per
				// phone, then one per email. Reading by index only holds while the request build
				// order above is unchanged.
				if (resultado.getTables().size() > 0) {
					// Tablas 0-3: nombres; luego una por telefono y despues una por correo
					String nomb = (resultado.getTables().get(0).getRows().get(0) != null) ? resultado
							.getTables().get(0).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String snomb = (resultado.getTables().get(1).getRows().get(0) != null) ? resultado
							.getTables().get(1).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String apat = (resultado.getTables().get(2).getRows().get(0) != null) ? resultado
							.getTables().get(2).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String amat = (resultado.getTables().get(3).getRows().get(0) != null) ? resultado
							.getTables().get(3).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String tel = "0";
					String cor;

					telefonos: for (int i = 0; i < listaTelefonos.size(); i++) {

						if (listaTelefonos.get(i).getNumero().length() > 0) {
							// Phone i's table sits at index 4 + i because every phone added a
							// table, including empty ones. Skipping empty numbers here does not
							// shift the offset.
							cor = (resultado.getTables().get(4 + i).getRows()
									.get(0) != null) ? resultado.getTables()
									.get(4 + i).getRows().get(0).getEntry()
									.get(0).getValue() : "0";
							// The first phone flagged "1" marks the whole set as invalid. The rest
							// are not read.
							if (cor.equals("1")) {
								tel = "1";
								break telefonos;
							}
						}
					}

					if (!chkNoEmail.isChecked()) {
						emails: for (int i = 0; i < listaCorreos.size(); i++) {
							if (listaCorreos.get(i).getEmail().length() > 0) {
								// Email tables start after all phone tables. With 2 phones, email
								// 0 is at index 4 + 2 + 0 = 6.
								cor = (resultado
										.getTables()
										.get(4 + listaTelefonos.size() + i)
										.getRows().get(0) != null) ? resultado
										.getTables()
										.get(4 + listaTelefonos.size() + i)
										.getRows().get(0).getEntry().get(0)
										.getValue() : "0";
								// A flagged email only ends the loop. Email results are never
								// passed to validarCampos, which always receives "0" for them.
								if (cor.equals("1"))
									break emails;
							}
						}
					}

					// Any failed check leaves the form open. Only a full pass moves on to
					// processing the prospect.
					if (validarCampos(nomb, snomb, apat, amat, tel, "0")) {
						requestProcesarProspecto(true);
					}
				}

			}

			@Override
			public void onSuccessfulRequest() {

			}

			@Override
			public void onFailedRequest(String result) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(result);
				alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

					@Override
					public void onConnectionReady() {
						// Retrying rebuilds the whole request from the current form contents, so
						// edits made meanwhile are included.
						requestValidar();
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);

			}
		});

		initProgressDialog("Validando datos, espere un momento...");
		xml.execute();
		Log.i(TAG, "<-- XML VALIDAR DATOS -->");
		Log.i(TAG, xml.getXml());
	}

	// ***********************Listeners*******************************

	@Override
	public void eliminarTelefono(int posicion) {
		// The screen rows are copied into the list before removing, so edits in the other rows
		// survive the adapter refresh.
		refrescarTelefonos();
		listaTelefonos.remove(posicion);
		adapterTelf.notifyDataSetChanged();
	}

	@Override
	public void eliminarCorreo(int posicion) {
		// Edits are copied for the same reason as with phones: notifyDataSetChanged rebuilds the
		// rows from the list.
		refrescarCorreos();
		listaCorreos.remove(posicion);
		adapterCorreo.notifyDataSetChanged();
	}

	// Copia a la lista los datos capturados en cada fila de telefono
	private void refrescarTelefonos() {
		// Row i of telefonosList is assumed to match listaTelefonos entry i. Both must have the
		// same count and order.
		for (int i = 0; i < listaTelefonos.size(); i++) {
				Spinner spTipoTelefono = (Spinner) telefonosList.getChildAt(i)
					.findViewById(R.id.spinnerTipoTelefono);
			EditText etExt = (EditText) telefonosList.getChildAt(i)
					.findViewById(R.id.etExt);
			EditText etTelef = (EditText) telefonosList.getChildAt(i)
					.findViewById(R.id.etTelefono);
			

			listaTelefonos.get(i).setExt(etExt.getText().toString());
			listaTelefonos.get(i).setNumero(etTelef.getText().toString());
			listaTelefonos.get(i).setTipo(
					spTipoTelefono.getSelectedItem().toString());
			listaTelefonos.get(i).setTipoPos(
					spTipoTelefono.getSelectedItemPosition());

		}
	}

	// Copia a la lista los datos capturados en cada fila de correo
	private void refrescarCorreos() {
		// Row i of correosList must match listaCorreos entry i, as with phones.
		for (int i = 0; i < listaCorreos.size(); i++) {
				Spinner spTipoCorreo = (Spinner) correosList.getChildAt(i)
					.findViewById(R.id.spinnerTipoCorreo);
			EditText etCorreo = (EditText) correosList.getChildAt(i)
					.findViewById(R.id.etCorreo);
			listaCorreos.get(i).setEmail(etCorreo.getText().toString());
			listaCorreos.get(i).setTipo(
					spTipoCorreo.getSelectedItem().toString());
			listaCorreos.get(i).setTipoPos(
					spTipoCorreo.getSelectedItemPosition());
		}
	}

}
