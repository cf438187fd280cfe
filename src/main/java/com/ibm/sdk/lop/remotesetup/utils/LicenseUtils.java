package com.ibm.sdk.lop.remotesetup.utils;

import com.ibm.sdk.lop.remotesetup.ui.License;
import com.ibm.sdk.lop.remotesetup.ui.UIMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;

public class LicenseUtils {
	private static final String SDK_LICENSE_PATH = "/opt/ibm/ibm-sdk-lop/licenses/LA_en";
	private static final String PWREPO_PATH = "/resources/power-repo-notice";
	private static final String UNICODE = "UTF-16";

	private static BufferedReader reader;

	/**
	 * Enum with the possible licenses that can be read.
	 */
	public enum eLicense { SDK, REPO };

	/**
	 * Gets the license specified on a BufferedInput Stream
	 * @return
	 */
	public static String getLicense(eLicense licenseType, String path){
		StringBuilder licenseText = new StringBuilder();
		File file = null;

		try {
			// Get the file from the file system or from the local bundle
			if(licenseType == eLicense.SDK) {
				file = new File(path);
			} else if(licenseType == eLicense.REPO) {
				// toFileURL gives a local file URL for the bundle entry, so File can open it even
				// when the bundle is packed.
				file = new File(FileLocator.
						toFileURL(Platform.getBundle("com.ibm.sdk.lop.remotesetup").getEntry(PWREPO_PATH)).toURI());							
			}


			reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), UNICODE));

			String line;
			while((line = reader.readLine()) != null) {
				licenseText.append(line).append(CharactersUtils.NEW_LINE);
			}
		} catch (IOException | URISyntaxException e) {
			return null;
		}

		return licenseText.toString();

	}

	/**
	 * Open a License Dialog with the selected license asking if the user accepts the 
	 * terms or not.
	 */
	// TODO Change to boolean
	public static int isLicenseTermsAccepted(Shell shell, eLicense licenseType) {
		String currentPath;
		String uiMessage;
		if(licenseType.equals(eLicense.SDK)) {
			currentPath = SDK_LICENSE_PATH;
			uiMessage = UIMessages.IBM_SDK_LICENSE;
		} else {
			// Any type other than SDK is treated as REPO.
			currentPath = PWREPO_PATH;
			uiMessage = UIMessages.POWER_REPO_NOTICE;
		}

		String licenseText = getLicense(licenseType, currentPath);

		// Open License Text Window
		if(licenseText == null) {
			DialogUtils.showErrorDialog(shell, MessageUtils.COULD_NOT_READ_LICENSE);	 
			return 0;
		}

		License license = new License(shell, uiMessage, licenseText);
		return license.open();
	}

}
