/*
 * Listener contract for reporting success, with or without a parsed reply, or a failure code
 * string.
 */
package com.caldedex.mobile.common.utilities;

import com.caldedex.mobile.common.xml.XmlObject;

public interface SICOProcessRequest {
	public void onSuccessfulRequest();
	public void onSuccessfulRequest(XmlObject result);
	public void onFailedRequest(String message);
}
