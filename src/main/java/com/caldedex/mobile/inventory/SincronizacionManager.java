/*
 * Callback that lets a synchronization signal its finish to the screen that started it.
 */
package com.caldedex.mobile.inventory;

public interface SincronizacionManager {
	void onSincronizacionFinish();
}
