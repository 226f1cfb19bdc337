/*
 * Shows the detail screen for one vehicle. The VIN and a CheckLegal flag come from the launching
 * intent and are handed to CALDEDEXMobileInventoryDetailFragment. The screen builds an action
 * submenu for sync and edit, and adds a publish action when a system parameter allows it. Sync is
 * delegated to CALDEDEXMobileSincronizacion, and on finish this activity relaunches itself with
 * the same intent. Publish sends an XML write request for the PublicarFotos table filtered by
 * NoSerie = VIN, and the first table of the reply is shown as a list dialog. The checkList flag
 * decides whether Back returns a result to the caller or opens the inventory list.
 */
package com.caldedex.mobile.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXMobileCommonFont;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one vehicle identified by the VIN extra. It hosts
 * CALDEDEXMobileInventoryDetailFragment and reloads itself when a synchronization finishes.
 */
public class CALDEDEXMobileInventoryDetailActivity extends GlobalActivity implements SincronizacionManager {

	private final String TAG = CALDEDEXMobileInventoryDetailActivity.class.getSimpleName();
	private MenuItem menuBotones;
	/**
	 * Filled from the extras in onCreate. It is the key used by sync, edit and publish, so all
	 * three act on the vehicle this screen was opened for.
	 */
	String VIN ="";
	/**
	 * True only when the caller passed CheckLegal; a missing extra gives false through the default
	 * below.
	 */
	boolean checkList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new CALDEDEXMobileCommonFont();
		barraPersonalizada(" Detalle del inventario", R.layout.sicopmobileinventariofragment);
		CALDEDEXMobileInventoryDetailFragment sicopmobileinventoryFragment = new CALDEDEXMobileInventoryDetailFragment();
		// The whole extras bundle becomes the fragment's arguments, so the fragment receives every
		// extra the caller sent, CheckLegal included, not just the VIN.
		Bundle bundle = getIntent().getExtras();
		VIN = bundle.getString("VIN");
		checkList = bundle.getBoolean("CheckLegal", false);
		bundle.putString("VIN", VIN);
		sicopmobileinventoryFragment.setArguments(bundle);
		replaceFragment(R.id.sicopmobilecontainer, sicopmobileinventoryFragment, false);
	}
	
	@Override
	public void onBackPressed() {
		Log.i("info", "back");

		// A caller that set CheckLegal gets RESULT_OK back. Otherwise a fresh list screen is
		// started, and this one finishes either way.
		if(checkList){
			setResult(RESULT_OK);
			finish();
		}else{
			Intent intent = new Intent(this, CALDEDEXMobileInventoryListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Only the exact string "1" enables publishing. A null or any other value leaves the
		// Publicar item out of the menu.
		String habilitarPublicaciones = getParametroDeSistema("Inventario", "HabilitarBotonPublicaciones");
		
		getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
		// The first inflated item hosts the submenu. Ids 0, 1 and 2 added to it are the cases
		// matched in onOptionsItemSelected, so changing an id here means changing the switch too.
		menuBotones = menu.getItem(0).setVisible(true);
		SubMenu subMenu = menuBotones.getSubMenu();
		subMenu.add(0, 0, 0, "Sincronizar").setIcon(R.drawable.sync).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		subMenu.add(0, 1, 0, "Editar").setIcon(R.drawable.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		if (habilitarPublicaciones != null && habilitarPublicaciones.equals("1")) {
			int sincronizarId = 2;
			subMenu.add(0, sincronizarId, 0, "Publicar").setIcon(R.drawable.sincronizar).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.i("info", "home");
			onBackPressed();
			break;
		// Sync runs only after the user confirms with OK. Cancel just closes the dialog.
		case 0:
			AlertDialog.Builder alert = showAlertDialog("Sincronización de Imagenes", "¿Desea sincronizar las imagenes?");
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Aquí mandamos llamar el servicio para sincronizar
					sincronizar();
				}
			});
			alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			alert.show();
			break;
		case 1:
			// Opens the editor for the same VIN with Estatus "0". finish() comes first, so this
			// detail screen leaves the back stack while the editor starts.
			Intent intent = new Intent(CALDEDEXMobileInventoryDetailActivity.this, CALDEDEXMobileEditInventarioSeminuevoActivity.class);
			intent.putExtra("VIN", VIN);
			intent.putExtra("Estatus", "0");
			finish();
			startActivity(intent);
			break;
		case 2:
			requestPublicarInventario();
			break;
		default:
			;
		}
		// Every id, unknown ones included, is reported as handled, so the superclass never sees a
		// menu selection.
		return true;
	}
	
	
	/**
	 * A progress dialog is opened before execute and dismissed in the XML success and failure
	 * callbacks. On failure, the alert's connection-ready callback calls this method again, which
	 * rebuilds the whole request from the current VIN.
	 */
	private void requestPublicarInventario() {
		XMLService xmlService = initXMLService(this, "write.xml", true);
		xmlService.initTable("PublicarFotos", new XmlTableFilter("NoSerie", VIN));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			
			@Override
			public void onSuccessfulRequest() {
				
			}
			
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				
				dismissProgressDialog();
				
				// A reply with no tables shows nothing. Only the first table is read.
				if (xml.getTables().size() > 0) {
					List<XmlObject.XmlTable> xmlTables = xml.getTables();
					XmlObject.XmlTable xmlTable = xmlTables.get(0);
					
					cargarPublicacionRespuesta(xmlTable);
				}
			}
			
			@Override
			public void onFailedRequest(String message) {
				
				dismissProgressDialog();
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
				
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {			
					
					@Override
					public void onConnectionReady() {
						requestPublicarInventario();
					}
				});
				
				failedAlert.generate(CALDEDEXMobileInventoryDetailActivity.this);
			}
		});

		initProgressDialog("Publicando inventario, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Publicar -->");
		Log.i(TAG, xmlService.getXml());
	}
	
	/**
	 * Maps each row by entry position: 0 is the title, 1 the detail, 2 the success flag (true only
	 * for "1") and 3 the URL. A row with fewer than four entries throws. For example, entries
	 * "Portal", "Publicado", "1", "" give an accept icon with the URL line hidden. An empty table
	 * shows no dialog.
	 */
	public void cargarPublicacionRespuesta(XmlObject.XmlTable xmlTable) {
		
		List<PublicacionRespuesta> items = new ArrayList<PublicacionRespuesta>();
		
		if (xmlTable.getRows().size() > 0) {
			
			for (XmlRow xmlRow : xmlTable.getRows()) {
				PublicacionRespuesta publicacionRespuesta = new PublicacionRespuesta();
				
				publicacionRespuesta.setTitulo(xmlRow.getEntry().get(0).getValue());
				publicacionRespuesta.setDetalle(xmlRow.getEntry().get(1).getValue());
				
				publicacionRespuesta.setCorrecto(xmlRow.getEntry().get(2).getValue().equals("1"));
				
				publicacionRespuesta.setUrl(xmlRow.getEntry().get(3).getValue());
				
				items.add(publicacionRespuesta);
			}
			
			// The simple_list_item_1 resource is only passed to the superclass; PublicacionAdapter
			// inflates its own row layout.
			PublicacionAdapter adapter = new PublicacionAdapter(this, android.R.layout.simple_list_item_1, items);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("Publicaciones")
					.setAdapter(adapter, null);
			
			builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });

			builder.show();
		}
	}

	/**
	 * Starts synchronization for the current VIN. Completion comes back through
	 * onSincronizacionFinish.
	 */
	protected void sincronizar() {
		CALDEDEXMobileSincronizacion sicopmobileSincronizacion = new CALDEDEXMobileSincronizacion(this, this);
		sicopmobileSincronizacion.sincronizarInventario(VIN);
	}
	
	/**
	 * Sync failures show an alert with no retry listener, unlike the publish path.
	 */
	@Override
	public void onFailedRequest(String message) {
		new CALDEDEXFailedAlert(message).generate(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    }

	/**
	 * Relaunching with the same intent keeps the VIN and CheckLegal extras, so onCreate rebuilds
	 * the fragment for the same vehicle after the sync.
	 */
	@Override
	public void onSincronizacionFinish() {
		Intent intent = this.getIntent();
		finish();
		startActivity(intent);
	}
}
