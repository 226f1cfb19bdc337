/*
 * Runs on an IntentService worker thread and syncs inventory records one at a time, in row order.
 * requestFotos loads every Inventario row into inventarioSync and starts a sync for the first
 * row's NoSerie value. onSincronizacionFinish, the SincronizacionManager callback, then starts the
 * row at countSync. Both methods share inventarioSync and countSync, so requestFotos must run
 * before any callback.
 */
package com.caldedex.mobile.inventory.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.inventory.SincronizacionManager;

public class SincronizacionMasivaService extends IntentService implements SincronizacionManager {

	protected CALDEDEX databaseHelper;
	private Inventario inventarioSync;
	private int countSync;

	public static final String ACTION_PROGRESO = "com.caldedex.mobile.seekop.android.inventario.sync.PROGRESO";
	public static final String ACTION_FIN = "com.caldedex.mobile.seekop.android.inventario.sync.FIN";

	public SincronizacionMasivaService() {
		super("SincronizacionMasivaService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		requestFotos();

	}

	private void requestFotos() {
		// The null sort field is passed straight to search. The result is kept in a field so that
		// later onSincronizacionFinish calls can read further rows from it.
		inventarioSync = getInventario(null);
		int fotos = inventarioSync.rowCount();
		if (fotos > 0) {
			// countSync always holds the index of the next row to sync. With 3 rows it is 1 after
			// this block, then 2 and 3 after the next two callbacks. The third callback then finds
			// 3 > 3 false and only broadcasts.
			countSync = 0;
			inventarioSync.moveTo(0);
			String fileName = inventarioSync.getValue("NoSerie");
			// The service passes itself both as the context and as the SincronizacionManager that
			// the util reports back to.
			CALDEDEXMobileSincronizacionUtil syncUtil = new CALDEDEXMobileSincronizacionUtil(
					this, this);
			syncUtil.habilitarNotificaciones(countSync, fotos);
			syncUtil.sincronizarInventario(fileName);
			countSync++;
		} else {
			// An empty result still ends in the callback. There rowCount is 0, so 0 > countSync is
			// false and only the "inventarioSync" broadcast is sent.
			onSincronizacionFinish();
		}

	}

	public Inventario getInventario(String sortField) {
		Inventario inventario = new Inventario(getDatabase());
		inventario.search(sortField);
		return inventario;
	}

	/**
	 * The CALDEDEX helper is built once and reused, and each call asks it for a writable database.
	 */
	public SQLiteDatabase getDatabase() {
		if (databaseHelper == null) {
			databaseHelper = new CALDEDEX(this);
		}
		return databaseHelper.getWritableDatabase();
	}
	
	@Override
	public void onSincronizacionFinish() {
		int fotos = inventarioSync.rowCount();
		// Rows remain while countSync is below the row count. Each pass shows progress as (index,
		// total) before starting the sync and advancing the index.
		if(fotos>countSync){
			inventarioSync.moveTo(countSync);
			String fileName = inventarioSync.getValue("NoSerie");
			CALDEDEXMobileSincronizacionUtil syncUtil = new CALDEDEXMobileSincronizacionUtil(
					this, this);
			syncUtil.habilitarNotificaciones(countSync, fotos);
			syncUtil.sincronizarInventario(fileName);
			countSync++;
		Intent intent = new Intent("inventarioSync");
			sendBroadcast(intent);
		}else{
			Intent intent = new Intent("inventarioSync");
				sendBroadcast(intent);
		}
	
	}

}
