/*
 * Prints a tag and an exception's description to standard output.
 */
package com.caldedex.mobile.common.utilities;

public class ErrorManager {
	
	protected void registerError(String tag, Exception e) {
		System.out.println(tag + ": " + e.toString());
	}
	
}
