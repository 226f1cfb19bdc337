/*
 * Single callback that hands a View over through setParentDemo.
 */
package com.caldedex.mobile.capturarProspecto;

import android.view.View;

public interface ManagerRas {
	public void setParentDemo(View view);
}
