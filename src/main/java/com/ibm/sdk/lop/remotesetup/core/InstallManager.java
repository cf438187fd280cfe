/*
 * Installs the selected AT and SDK packages on a remote host, either from a package repository or
 * from downloaded package files. The distro name and arch come in at construction and the
 * selections through the setters; a caller then runs one of the two install methods.
 * installViaRepo installs the repo package first and then each package by short name.
 * installViaDownload refreshes wildcard package names, downloads and checksums each group through
 * DownloadTools, and hands the result to InstallTools once the user confirms. Both build their
 * lists in the same order: AT groups, then SDK dependencies, then SDK packages.
 */
package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;
import com.ibm.sdk.lop.remotesetup.ui.UIMessages;
import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;
import com.ibm.sdk.lop.remotesetup.utils.LicenseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.widgets.Shell;

/**
 * InstallManager provide the logic to install the needed packages in order to complete the full installation process
 *
 */
public class InstallManager {

	private RemoteSetup remoteSetup = RemoteSetupFactory.getInstance();
	/**
	 * Both selections start empty, so without a setter call no AT or SDK package is chosen, though
	 * SDK dependencies are still included.
	 */
	private List<String> selectedSDKPackages;
	private List<String> selectedATPackages;
	private String distroName, distroArch;

	public InstallManager(String distroName, String distroArch){
		this.selectedSDKPackages = new ArrayList<>();
		this.selectedATPackages = new ArrayList<>();
		this.distroName = distroName;
		this.distroArch = distroArch;
	}

	/**
	 * Keeps the given list reference itself, so later changes the caller makes to that list are
	 * seen here.
	 */
	public void setSelectedSDKPackages(List<String> selectedSDKPackages) {
		this.selectedSDKPackages = selectedSDKPackages;
	}

	public void setSelectedATPackages(List<String> selectedATPackages) {
		this.selectedATPackages = selectedATPackages;
	}

	
	/**
	 * Starts repo installation integration.
	 *
	 * @param distroName - distribution name
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 * @return true if installation is succeeded, false otherwise.
	 */
	public boolean installViaRepo(String distroName, IRemoteConnection connection, Shell shell){
		boolean isInstalled = true;
		List<String> installedPackagesToUi = new ArrayList<>();
		// Looks up the repo package with the distroName argument but with the arch given at
		// construction.
		Package repoPackage = remoteSetup.getRepoPackage(distroName, distroArch);
		
		// No repo package for this distro and arch means nothing can be installed, so this fails
		// before any remote command runs.
		if (repoPackage == null)
			return false;
		isInstalled = RemoteCommands.isPackageInstalled(connection, repoPackage.getPackageShortName(), DistributionConfig.getCheckPackageInstalledCmd(), shell);
		if (!isInstalled) {
			if (!RemoteCommands.checkForPackage(connection, repoPackage.getPackageName(), shell)) {
				// A file already on the remote skips both the license prompt and the download;
				// declining the license (any result other than 1) aborts.
				if(LicenseUtils.isLicenseTermsAccepted(shell, LicenseUtils.eLicense.REPO) == 1)
					RemoteCommands.downloadPackage(connection, repoPackage.getPackageName(), repoPackage.getPackageURL(), shell);
				else
					return false;
			}
			// On SLES the repository is added through the zypper command before the repo package
			// is installed.
			if (distroName.contains(DistributionConfig.SLES_DISTRO)) {
				RemoteCommands.disableKey(connection, repoPackage.getURL(), DistributionConfig.ZYPPER_AR_CMD, shell);
			}
			RemoteCommands.installPackage(connection, repoPackage.getPackageName(), DistributionConfig.getInstallPackageCmd(), shell);
			// The result of installPackage is not examined, so success is judged only by this
			// second installed check.
			isInstalled = RemoteCommands.isPackageInstalled(connection, repoPackage.getPackageShortName(), DistributionConfig.getCheckPackageInstalledCmd(), shell);
			if (!isInstalled)
				return false;
		}
		RemoteCommands.enablePowerRepo(connection, shell);
		List<String> packagesList = createPackagesList();
		for(String packShortName : packagesList) {
			isInstalled = RemoteCommands.isPackageInstalled(connection, packShortName, DistributionConfig.getCheckPackageInstalledCmd(), shell);
			if (!isInstalled) {
				RemoteCommands.installPackage(connection, packShortName, DistributionConfig.getInstallPackageCmd(), shell);
				isInstalled = RemoteCommands.isPackageInstalled(connection, packShortName, DistributionConfig.getCheckPackageInstalledCmd(), shell);
				// Only packages installed by this call are reported; ones already present are
				// skipped, and any failure returns false without a summary dialog.
				if(isInstalled)
					installedPackagesToUi.add(packShortName);
				else
					return false;
			}	
		}
		
		DialogUtils.showInformationDialog(shell, InstallTools.getInstallationPackagesMessage(installedPackagesToUi));
		// Every check has passed by this point, so this is always true.
		return isInstalled; 
	}

	/**
	 * Starts packages download and installation.
	 *
	 * @param distroName - distribution name
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 */
	public void installViaDownload(String distroName, IRemoteConnection connection, Shell shell){
		// Must run before preparing the lists, because the download step uses the package names
		// this replaces.
		InstallTools.updatePatternsPackages(connection, shell);
		List<Package> packagesToInstall = preparePackagesToInstall(connection, shell);
		if (packagesToInstall != null) {
			int installConfirmation = DialogUtils.confirmInstallation(packagesToInstall, shell);
			if (installConfirmation != 1)
				return;
			InstallTools.managePackagesInstallation(connection, packagesToInstall, distroName, shell);
			
		} else {
			DialogUtils.showErrorDialog(shell, UIMessages.COULD_NOT_UPDATE_SDK_TABLE);
		}
	}

	/**
	 * Prepare the list of packages needed to install
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 * @return List of packages to install.
	 */
	private List<Package> preparePackagesToInstall(IRemoteConnection connection, Shell shell) {
		Map<String, List<Package>> atPackages = InstallTools.getATInstallationPackages(selectedATPackages);
		List<Package> sdkPackages = InstallTools.getSDKInstallationPackages(selectedSDKPackages);
		List<Package> sdkDependenciesPackages = InstallTools.getSDKDependenciesInstallationPackages();
		List<Package> tempList;
		List<Package> packagesToInstall = new ArrayList<>();
		if (atPackages.size() > 0) {
			for (String atType : atPackages.keySet()) {
				// Each AT group is downloaded separately, so each is verified against the checksum
				// file chosen by its own first package.
				tempList = DownloadTools.managePackagesDownload(atPackages.get(atType), distroName, distroArch, connection, shell);
				// A null result means a download failed; files fetched for earlier groups stay on
				// the remote.
				if (tempList == null) {
					return null;
				} else {
					packagesToInstall.addAll(tempList);
				}
			}
		}
		// An empty group, such as no SDK package selected, downloads nothing.
		tempList = DownloadTools.managePackagesDownload(sdkDependenciesPackages, distroName, distroArch, connection, shell);
		if (tempList == null) {
			return null;
		} else {
			packagesToInstall.addAll(tempList);
		}
		tempList= DownloadTools.managePackagesDownload(sdkPackages, distroName, distroArch, connection, shell);
		if (tempList == null) {
			return null;
		} else {
			packagesToInstall.addAll(tempList);
		}
		return packagesToInstall;
	}
	
	/**
	 * Prepare the list of short names of the packages needed to install
	 * @return List of package short names to install.
	 */
	private List<String> createPackagesList(){
		// For example, one AT group of two packages plus three SDK dependencies gives five short
		// names, with the AT names first.
		Map<String, List<Package>> atPackages = InstallTools.getATInstallationPackages(selectedATPackages);
		List<Package> sdkPackages = InstallTools.getSDKInstallationPackages(selectedSDKPackages);
		List<Package> sdkDependenciesPackages = InstallTools.getSDKDependenciesInstallationPackages();
		List<String> packagesToInstall = new ArrayList<>();
		List<Package> packList;
		for (String selectedAT : atPackages.keySet()) {
			packList = atPackages.get(selectedAT);
			for(Package pack : packList)
				packagesToInstall.add(pack.getPackageShortName());
		}
		for(Package pack : sdkDependenciesPackages)
			packagesToInstall.add(pack.getPackageShortName());
		for(Package pack : sdkPackages)
			packagesToInstall.add(pack.getPackageShortName());
		return packagesToInstall;
	}
}
