package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;
import com.ibm.sdk.lop.remotesetup.ui.RetryInstallationDialog;
import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;
import com.ibm.sdk.lop.remotesetup.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides methods to install a package 
 * and also send a message to UI informing successfully installed packages
 */
public class InstallTools {
	
	private static RemoteSetup remoteSetup = RemoteSetupFactory.getInstance();
	/**
	 * This is shared static state. The lists stay empty until setPackagesLists runs for a distro.
	 */
	private static Map<String, ArrayList<Package>> packagesAT = new HashMap<String, ArrayList<Package>>();
	private static List<Package> packagesSDKDependencies = new ArrayList<Package>(); // SDK dependencies packages
	private static List<Package> packagesSDK = new ArrayList<Package>(); // SDK packages
	
	
	/**
	 * Packages might have variables in their package names. For the SDK and Dependencies packages lists,
	 * check if the name contains variables. if yes, get the latest version name from the remote
	 *
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 */
	public static void updatePatternsPackages(IRemoteConnection connection, Shell shell) {
		// Names are changed on the Package objects themselves, so every holder of these objects
		// sees the resolved names.
		packagesSDKDependencies = replacePatternsPackage(packagesSDKDependencies, connection, shell);
		packagesSDK = replacePatternsPackage(packagesSDK, connection, shell);
	}

	/**
	 * Replace the variable in package names with the latest version names found on the remote
	 *
	 * @param packages - list of packages to verify package names
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 * @return List containing all packages with variables already replaced. 
	 */
	private static List<Package> replacePatternsPackage(List<Package> packages, IRemoteConnection connection, Shell shell) {
		String packageName;
		for(Package pack: packages){
			packageName = pack.getPackageName();
			// "*" or "+" in a name marks a pattern. It is replaced with the latest matching name
			// that RemoteCommands.getLatestPackageName finds on the remote.
			if(packageName.contains("*") || packageName.contains("+")){
				String newPackageName = RemoteCommands.getLatestPackageName(connection, pack, shell);
				pack.setPackageName(newPackageName);
			}
		}
		return packages;
	}
	
	/**
	 * Returns the AT packages that match the input
	 * 
	 * @param listAT - List of selected AT 
	 * @return - Map of AT packages.
	 */
	public static Map<String, List<Package>> getATInstallationPackages(List<String> listAT){
		// LinkedHashMap keeps the user's selection order, and a selection matched by several AT
		// types is stored only once.
		Map<String, List<Package>> atPackages= new LinkedHashMap<>();
		for(String selectedAT : listAT){
			for(String atType : packagesAT.keySet()){
				if(atType.contains(selectedAT))
					atPackages.put(selectedAT, packagesAT.get(atType));
			}
		}
		return atPackages;
	}
	
	/**
	 * Returns the list of SDK packages that match the input
	 * 
	 * @param listSDK - List of selected SDK packages
	 * @return - List of sdk packages.
	 */
	public static List<Package> getSDKInstallationPackages(List<String> listSDK){
		List<Package> sdkPackages= new ArrayList<>();
		for(Package pack : packagesSDK){
			// Matches on getName() by exact list membership. The result follows the configured
			// order, not the selection order.
			if(listSDK.contains(pack.getName())){
				sdkPackages.add(pack);
			}
		}
		return sdkPackages;
	}
	
	/**
	 * Returns the list of SDK dependencies packages
	 * 
	 * @return - List of SDK dependencies packages.
	 */
	public static List<Package> getSDKDependenciesInstallationPackages(){
		// Returns the static list itself, so changes by callers alter the shared state.
		return packagesSDKDependencies;
	}
	
	/**
	 * Manages Packages installation by providing packages installation sequence, verify
	 * the success of the packages installation and handling retry dialog in case of error.
	 *
	 * @param connection - remote connection.
	 * @param packagesToInstall - list of packages to install.
	 * @param distro - distribution name.
	 * @param shell - shell used in the dialog.
	 */
	public static void managePackagesInstallation(IRemoteConnection connection, List<Package> packagesToInstall, String distro, Shell shell) {
		List<String> installedPackages = new ArrayList<>();
		for (Package pack : packagesToInstall) {
			// The log is kept so the retry dialog can show why the install failed.
			String log = RemoteCommands.installPackage(connection, pack.getPackageName(), DistributionConfig.getInstallPackageCmd(), shell);
			boolean installationStatus = RemoteCommands.isPackageInstalled(connection, pack.getPackageShortName(), DistributionConfig.getCheckPackageInstalledCmd(), shell);
			int retry = 1; // 1 means the user chose to retry
			while(!installationStatus && retry == 1){
				if(connection.isOpen()){
					RetryInstallationDialog retryInstallation = new RetryInstallationDialog(shell, pack, log);
					retry = retryInstallation.open();
					if(retry == 1){
						// setPasswordNull runs before each retry and on every exit path. Any new
						// return needs it too.
						RemoteCommands.setPasswordNull();
						log = RemoteCommands.installPackage(connection, pack.getPackageName(), DistributionConfig.getInstallPackageCmd(), shell);
						installationStatus = RemoteCommands.isPackageInstalled(connection, pack.getPackageShortName(), DistributionConfig.getCheckPackageInstalledCmd(), shell);
					}
						
				} else {
					retry = 0;
					DialogUtils.showErrorDialog(shell, MessageUtils.CONNECTION_LOST);
				}
			}
			// One package that stays uninstalled stops the rest. No success dialog is shown for
			// packages installed before it.
			if(!installationStatus){
				RemoteCommands.setPasswordNull();
				return;
			}
			// Records the full package name, while the check above uses the short name.
			installedPackages.add(pack.getPackageName());
		}
		DialogUtils.showInformationDialog(shell, getInstallationPackagesMessage(installedPackages));
		// On Ubuntu, apt-get -f install with no package name is offered to pull in dependencies
		// that the installed package files left unresolved.
		if (distro.contains(DistributionConfig.UBUNTU_DISTRO)) {
			int result = DialogUtils.showQuestionDialog(shell, MessageUtils.UPDATE_DEPENDENCIES, MessageUtils.UPDATE_DEPENDENCIES_UBUNTU);
			if(result == 1)
				RemoteCommands.installPackage(connection, "", DistributionConfig.APTGET_INSTALL_PACKAGE_CMD, shell);
		}
		RemoteCommands.setPasswordNull();
	}
	
	/**
	 * Sets the packages list based on distro name and arch
	 *
	 * @param distroName - distribution name
	 * @param distroArch - distribution architecture
	 */
	public static void setPackagesLists(String distroName, String distroArch) {
		// This replaces the lists and discards names resolved by updatePatternsPackages, so the
		// update must run after this.
		packagesAT = remoteSetup.getATPackages(distroName, distroArch);
		packagesSDK = remoteSetup.getSDKPackages(distroName, distroArch);
		packagesSDKDependencies = remoteSetup.getSDKDependenciesPackages(distroName, distroArch);
	}
	
	/**
	 * Generate the message holding the success of packages installations to be sent to UI
	 *
	 * @param installedPackages - list containing all successfully installed packages.
	 * @return String containing explanation and all successfully installed packages.
	 */
	public static String  getInstallationPackagesMessage(List<String> installedPackages){
		StringBuilder message = new StringBuilder();
		// The header is followed by one "- name\n" line per package, so an empty list gives the
		// header alone.
		message.append(MessageUtils.PACKAGES_SUCCESSFULLY_INSTALED);
		for(String name : installedPackages)
			message.append("- ").append(name).append("\n");
		return message.toString();
	}
	
}
