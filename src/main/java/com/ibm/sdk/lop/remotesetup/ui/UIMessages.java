/*
 * Holds the plug-in's user interface strings as public static fields. Eclipse NLS fills them once,
 * in the static initializer, from the properties bundle named by BUNDLE_NAME, matching each field
 * name to a key of the same name.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Class to manage the remote machine setup messages.
 *
 */
public class UIMessages extends NLS {
	/**
	 * The name of the resource package that contains the message.
	 */
	private static final String BUNDLE_NAME = "com.ibm.sdk.lop.remotesetup.ui.UIMessages";

	/**
	 * Field names are the lookup keys, so renaming a field, including this spelling of ADRESS,
	 * needs the same change to the properties key.
	 */
	public static String ADRESS;
	public static String AGREE;
	public static String CREATE_MACHINE;
	public static String MACHINE;
	public static String NAME;
	public static String SETUP_PACKAGES;
	public static String USER;
	public static String ARCH;
	public static String DISTRO;
	public static String CPU_TYPE;
	public static String INSTALL;
	public static String REFRESH;
	public static String INSTALLED;
	public static String PACKAGE;
	public static String CLOSE;
	public static String TOOLTIP_SDK_PACKAGES;
	public static String SETUP_MACHINE;
	public static String NEW_MACHINE;
	public static String REMOTE_MACHINE_SETUP;
	public static String DO_NOT_AGREE;
	public static String SELECT_AT_PACKAGES;
	public static String COULD_NOT_UPDATE_SDK_TABLE;
	public static String IBM_SDK_LICENSE;
	public static String POWER_REPO_NOTICE;
	public static String ERROR_INSTALLING_PACKAGE;
	public static String WANT_TO_RETRY;
	/**
	 * DETAILS_EXPAND and DETAILS_RETRACT take turns as the Details button label in the retry
	 * dialog.
	 */
	public static String DETAILS_EXPAND;
	public static String DETAILS_RETRACT;
	public static String RETRY_INSTALLATION;
	public static String YES;
	public static String NO;
	public static String RETRY_DOWNLOAD;
	public static String FAILED_DOWNLOAD;
	public static String ARCH_NOT_SUPPORTED;
	public static String IS_MISSING_IN_MACHINE;
	public static String THE_COMMAND;
	public static String USER_PASSWORD;
	public static String AVAILABLE_VERSIONS;
	public static String SELECT_AT_VERSIONS;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}	
}
