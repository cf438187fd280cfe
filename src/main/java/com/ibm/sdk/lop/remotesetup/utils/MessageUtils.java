/*
 * Declares localized message strings as public static fields, which the static initializer fills
 * from a properties bundle through Eclipse NLS by matching each field name to a key. Dialogs and
 * progress text elsewhere read these fields directly.
 */
package com.ibm.sdk.lop.remotesetup.utils;

import org.eclipse.osgi.util.NLS;

/**
 * A field with no matching key in the bundle gets NLS's missing-message placeholder text instead
 * of staying null.
 */
public class MessageUtils extends NLS {
	/**
	 * Base name of the properties bundle, which lives in the same package as this class.
	 */
	private static final String BUNDLE_NAME = "com.ibm.sdk.lop.remotesetup.utils.MessageUtils"; //$NON-NLS-1$

	// Generic
	public static String OK;
	public static String CONNECTION;
	public static String INFORMATION;
	public static String ERROR;
	public static String YES;
	public static String NO;
	
	// Connections
	public static String RECONNECT;
	public static String CONNECTION_LOST;
	/**
	 * ConnectionUtils appends the host name directly after this text.
	 */
	public static String COULD_NOT_CONNECT_HOST;
	
	// Installation - Downloading
	public static String PACKAGES_TO_BE_INSTALLED;
	public static String USER_PRIVILEGIES;

	public static String DOWNLOADING;
	public static String ENABLING_REPOSITORY;
	public static String CHECKING_IF_PACKAGE;
	public static String CHECKING_IF_COMMAND;
	public static String CHECKING;
	public static String CHECKING_LATEST_VERSION_PACKAGE;
	public static String INSTALLING_PACKAGE;
	public static String UPDATE_DEPENDENCIES;
	public static String UPDATE_DEPENDENCIES_UBUNTU;
	
	public static String IS_DOWNLOADED;
	public static String COULD_NOT_DOWNLOAD_PACKAGE;
	public static String CHECKSUM;
	public static String PACKAGES_SUCCESSFULLY_INSTALED;
	public static String IS_INSTALLED;

	// License
	public static String COULD_NOT_READ_LICENSE;
	
	// Distributions
	public static String REMOTE_DISTRIBUTION_NOT_SUPPORTED;
	public static String SUPPORTED_DISTROS_ARE;

	//Connectivity
	public static String NO_ACCESS_TO_INTERNET;
	public static String TESTING_INTERNET_CONNECTION;

	// YUM and Checksum
	public static String IBM_FTP_URL;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, MessageUtils.class);
	}

}
