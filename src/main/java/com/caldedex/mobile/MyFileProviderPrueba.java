/*
 * Subclasses the library FileProvider without adding or overriding anything.
 */
package com.caldedex.mobile;

import androidx.core.content.FileProvider;

public class MyFileProviderPrueba extends FileProvider {
}
