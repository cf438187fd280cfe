package com.ibm.sdk.lop.remotesetup.utils;

import com.ibm.sdk.lop.remotesetup.core.DistributionConfig;
import com.ibm.sdk.lop.remotesetup.core.RemoteCommands;
import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteConnectionHostService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableUtils {
	/**
	 * Replaced by configPackagesInformation; holds the packages for the last distro and arch
	 * loaded.
	 */
	private static List<Package> packagesSDK = new ArrayList<>();
	private static RemoteSetup remoteSetup = RemoteSetupFactory.getInstance();
	private static String checkPackageInstalledCmd;

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_USER = 1;
	private static final int COLUMN_ADDRESS = 2;

	/**
	 * The SDK table writes from column 1; column 0 is not set here.
	 */
	public static final int COLUMN_PACKAGE = 1;
	public static final int COLUMN_INSTALLED = 2;

	/**
	 * Fill the Machines table with the connections configured in the 
	 * Remote Services Preference.
	 * 
	 * @param table
	 */
	public static void fillMachinesTable(Table table) {
		table.removeAll();
		IRemoteConnectionHostService hostService = null;
		TableItem item;
		// Expects the JSch connection type to be registered; getRemoteMachines returns null
		// otherwise.
		for (IRemoteConnection connection : ConnectionUtils.getRemoteMachines(ConnectionUtils.REMOTE_SERVICES_ID)) {
			hostService = connection.getService(IRemoteConnectionHostService.class);
			item = new TableItem(table, SWT.LEFT);
			item.setText(COLUMN_NAME, connection.getName());
			item.setText(COLUMN_USER, hostService.getUsername());
			item.setText(COLUMN_ADDRESS, hostService.getHostname());
		}
	}

	/**
	 * Fill the SDK Packages table
	 * 
	 * @param connection
	 * @param table
	 * @param distro
	 * @param arch
	 * @param shell
	 */
	public static void fillSDKPackagesTable(IRemoteConnection connection, Table table,
			String distro, String arch, Shell shell) {
		table.removeAll();
		TableItem item;
		String status;
		// Must run first: it replaces packagesSDK and the check command used in the loop below.
		configPackagesInformation(distro, arch);
		for (Package pack : packagesSDK) {
			item = new TableItem(table, SWT.LEFT);
			// Check if Installed
			boolean isInstalled = RemoteCommands.isPackageInstalled(connection, pack.getPackageShortName(),
					checkPackageInstalledCmd, shell);
			if (isInstalled) {
				status = ConstantsUtils.STATUS_INSTALLED;
			} else {
				status = ConstantsUtils.STATUS_NOT_INSTALLED;
			}
			// Sets status
			item.setText(COLUMN_PACKAGE, pack.getName());
			item.setText(COLUMN_INSTALLED, status);
		}
		// Set focus to SDK table 
		table.setFocus();
	}
	
	/**
	 * Gets the list of SDK Packages selected by the user in the GUI.
	 * 
	 * @return
	 */
	public static List<String> getSelectedSDKpackages(Table table) {
		List<String> sdkSelectedPackages = new ArrayList<>();
		for(TableItem item: table.getItems()) {
			if(item.getChecked()) {
				sdkSelectedPackages.add(item.getText(COLUMN_PACKAGE));
			}
		}
		return sdkSelectedPackages;
	}

	/**
	 * Checks if the SDK is installed by looking at the table.
	 * 
	 * @param table
	 * @return 
	 */
	public static boolean isSDKInstalled(Table table) {
		// Depends on the status text that fillSDKPackagesTable writes.
		for (TableItem item : table.getItems()) {
			if(item.getText(COLUMN_INSTALLED).equals(ConstantsUtils.STATUS_INSTALLED)) {
				// One is enough
				return true;
			}
		}
		return false;
	}

	/**
	 * Auxiliary method to get the needed commands depending on the machine information.
	 * 
	 * @param distroName
	 * @param distroArch
	 */
	private static void configPackagesInformation(String distroName, String distroArch) {
		//==========SDK==============
		packagesSDK = remoteSetup.getSDKPackages(distroName, distroArch);
		checkPackageInstalledCmd = DistributionConfig.getCheckPackageInstalledCmd();
	}
}
