/*
 * Fills each row of a demo agenda list from a DetalleAgendaDemoBox: the hour text, a background
 * colour chosen from the box's first demo entry, and a nested list of agenda entries shown through
 * AgendaAdapter. Most of the private helpers open other screens through the hosting
 * CALDEDEXMobileAgendaDemoActivity with startActivityForResult and request code 1, passing
 * prospect and follow-up ids as extras. requestBtnDigitalizar first queries pending documents
 * through XMLService. Depending on how many rows come back, it opens either a list screen or a
 * single-prospect screen, and it offers a retry on failure.
 */
package com.caldedex.mobile.agendaDemos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.AgendaAdapter;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarProspectoActivity;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.list.ProspectoItem;
import com.caldedex.mobile.model.DetalleAgenda;
import com.caldedex.mobile.model.DetalleAgendaDemo;
import com.caldedex.mobile.model.DetalleAgendaDemoBox;

import java.util.List;

public class AgendaDemoAdapter extends ArrayAdapter<DetalleAgendaDemoBox> {
	
	private static final String TAG = "AgendaDemoAdapter";
	/**
	 * Passed unchanged to each nested AgendaAdapter created in getView.
	 */
	boolean validacionDemo;

	public AgendaDemoAdapter(Context context, int viewId, int resourceId, List<DetalleAgendaDemoBox> agenda, boolean validacionDemo) {
        super(context, viewId, resourceId, agenda);
        this.validacionDemo=validacionDemo;

    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetalleAgendaDemoBox detalleAgendaDemoBox = getItem(position);
		// A recycled row is reused as it is, so every view state set below must be set on each
		// call, not only when inflating.
		View row = convertView;
		
		if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.sicopmobileagendademolistitem, parent, false);
        }
		
		if (detalleAgendaDemoBox != null) {
				
			TextView tvHora = (TextView) row.findViewById(R.id.tvHora);		
			tvHora.setText(detalleAgendaDemoBox.getHora());
			// Both fonts are loaded from assets on every getView call, before the hour text
			// decides which one to apply.
			Typeface sansFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/sans.ttf");
			Typeface sansboldFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/sansbold.ttf");

			// Hours containing ":00", such as "10:00", are shown bold; others, such as "10:30",
			// use the regular font.
			if(detalleAgendaDemoBox.getHora().contains(":00")){
				tvHora.setTypeface(sansboldFont);
			}
			else {
				tvHora.setTypeface(sansFont);
			}

            LinearLayout divAgenda = (LinearLayout) row.findViewById(R.id.divAgenda);
            // Only the first demo entry of the box decides the row colour; the flags are checked
            // in the order azul, verde, rojo, amarillo, and the first true one wins.
            DetalleAgendaDemo detalleAgendaDemo=null;
            if(detalleAgendaDemoBox.getListaAgendaDemo()!=null && !detalleAgendaDemoBox.getListaAgendaDemo().isEmpty()) {
                detalleAgendaDemo=detalleAgendaDemoBox.getListaAgendaDemo().get(0);
            }

		    if(detalleAgendaDemo!=null && detalleAgendaDemo.isAzul()){
		    	divAgenda.setBackgroundColor(getContext().getResources().getColor(R.color.agendaDemoAzul));
            }
            else if(detalleAgendaDemo!=null && detalleAgendaDemo.isVerde()){
                divAgenda.setBackgroundColor(getContext().getResources().getColor(R.color.agendaDemoVerde));
            }
            else if(detalleAgendaDemo!=null && detalleAgendaDemo.isRojo()){
                divAgenda.setBackgroundColor(getContext().getResources().getColor(R.color.agendaDemoRojo));
            }
            else if(detalleAgendaDemo!=null && detalleAgendaDemo.isAmarillo()){
                divAgenda.setBackgroundColor(getContext().getResources().getColor(R.color.agendaDemoAmarillo));
            }
            else{
                // Setting transparent explicitly clears a colour left on a recycled row.
                divAgenda.setBackgroundColor(Color.TRANSPARENT);
            }

            ListView listaAgendaItems = (ListView) row.findViewById(R.id.agendaList);
	        // A new nested adapter is built on every getView call, receiving the box's agenda
	        // entries, the validacionDemo flag and the box itself.
	        AgendaAdapter adapterAgenda = new AgendaAdapter(getContext(), R.layout.sicopmobileagendaitem, R.id.agendaList, detalleAgendaDemoBox.getListaAgenda(), validacionDemo, detalleAgendaDemoBox);
	        listaAgendaItems.setAdapter(adapterAgenda);
		}
		
		return row;
	}

	private void setIconDrawable(ImageView iconDrawable, String icon) {
		// Keeps the characters at indices 5 to 9 of the given name and prefixes "i", so the name
		// needs at least 10 characters. The result is looked up as a drawable in the app package,
		// and getIdentifier returns 0 when no drawable has that name.
		icon = "i" + icon.substring(5, 10);
		iconDrawable.setImageResource(getContext().getResources().getIdentifier(icon, "drawable", getContext().getPackageName()));
	}

	private void requestLinkSummary(String idProspecto) {
		// Each request helper starts its screen from the hosting activity with request code 1, so
		// results for all of them arrive under the same code.
		Intent intent = new Intent(getContext(), CALDEDEXMobileBusquedaSummaryActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
	}

	private void requestBtnDuplicados(String idProspecto) {
		Intent intent = new Intent(getContext(), CALDEDEXMobileDuplicadosActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
	}

	private void requestBtnCumplir(String idProspecto, String idSeguimiento) {
		Intent intent = new Intent(getContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		intent.putExtra("idSeguimiento", idSeguimiento);
		((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
	}

	private void requestBtnReprogramar(String idProspecto, String idSeguimiento) {
		Intent intent = new Intent(getContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		intent.putExtra("idSeguimiento", idSeguimiento);
		// Opens the same follow-up screen as requestBtnCumplir; the extra "reprogramar" flag is
		// the only difference.
		intent.putExtra("reprogramar", true);
		((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
	}

	private void requestBtnDigitalizar(final DetalleAgenda detalle) {
        // Reads pending-document rows for this prospect and the current executive, also filtered
        // on the Cumplida column; the listener is attached and the progress dialog shown before
        // execute runs.
        XMLService xmlService = ((CALDEDEXMobileAgendaDemoActivity)getContext()).initXMLService((CALDEDEXMobileAgendaDemoActivity)getContext(), "read.xml", true);
        xmlService.initTable("DocumentosPendientesDeDigitalizar", new XmlTableFilter("IdProspecto", detalle.getIdProspecto()) ,new XmlTableFilter("Cumplida", "1900-01-01 00:00:00.0"), new XmlTableFilter("IdEjecutivo", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getCurrentEjecutivo()));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXMobileAgendaDemoActivity)getContext()).dismissProgressDialog();
                // After the progress dialog is dismissed, only the first table of the response is
                // used.
                XmlObject.XmlTable xmlTable = xmlObject.getTables().get(0);
                // More than one row opens the multi-prospect digitalization screen with just the
                // prospect id; otherwise the single row is turned into a ProspectoItem.
                if (xmlTable.getRows().size() > 1) {
                    Intent intent = new Intent(getContext(), CALDEDEXMobileDigitalizarActivity.class);
                    intent.putExtra("idProspecto", detalle.getIdProspecto());
                    ((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
                } else {
                    XmlRow xmlRow = xmlTable.getRows().get(0);
                    // Columns are read by position (0, 1, 5, 3, 4, 8), so the column order of the
                    // response must match these indices.
                    String idProspecto = xmlRow.getEntry().get(0).getValue();
                    String numeroProspecto = xmlRow.getEntry().get(1).getValue();
                    String documentacionPendiente = xmlRow.getEntry().get(5).getValue();
                    String nombrePromotor = xmlRow.getEntry().get(3).getValue();
                    String nombreProspecto = xmlRow.getEntry().get(4).getValue();
                    String tipoCliente = xmlRow.getEntry().get(8).getValue();
                    ProspectoItem prospectoItem = new ProspectoItem(idProspecto, numeroProspecto, documentacionPendiente, nombrePromotor, nombreProspecto, tipoCliente);

                    Intent intent = new Intent(getContext(), CALDEDEXMobileDigitalizarProspectoActivity.class);
                    intent.putExtra("prospecto", prospectoItem);
                    ((CALDEDEXMobileAgendaDemoActivity)getContext()).startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String codError) {
                // On failure an alert is shown whose connection-ready callback calls
                // requestBtnDigitalizar again with the same detail, repeating the whole request.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(codError);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBtnDigitalizar(detalle);
                    }
                });
                failedAlert.generate(getContext());
            }
        });
        ((CALDEDEXMobileAgendaDemoActivity)getContext()).initProgressDialog("Cargando prospectos, espere un momento...");
        xmlService.execute();
        // The request XML is logged after execute has been called.
        Log.i(TAG, "<-- XML Digitalizar Link -->");
        Log.i(TAG, xmlService.getXml());
    }
	
}
