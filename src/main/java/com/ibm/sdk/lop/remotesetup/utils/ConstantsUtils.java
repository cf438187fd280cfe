/*
 * Shared constants; the Yes/No strings are written to, and compared against, the installed column
 * of package tables.
 */
package com.ibm.sdk.lop.remotesetup.utils;

public class ConstantsUtils {
	// Constants
	public static final String WORKSPACE_PREFERENCES_ID = "org.eclipse.remote.connections";
	public static final String STATUS_INSTALLED = "Yes";
	public static final String STATUS_NOT_INSTALLED = "No";
}
