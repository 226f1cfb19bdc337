package com.caldedex.mobile.common.utilities;

/**
 * Callback interface for notifying item selection.
 */
public interface Callbacks {
	/**
	 * Callback for when an item has been selected.
	 */
	public void onItemSelected(String id);
}
