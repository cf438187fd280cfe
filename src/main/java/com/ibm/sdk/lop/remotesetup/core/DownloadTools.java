package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.ui.UIMessages;
import com.ibm.sdk.lop.remotesetup.utils.ChecksumUtils;
import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;
import com.ibm.sdk.lop.remotesetup.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides method to download packages to a remote connection 
 *
 */
public class DownloadTools {
	
	/**
	 * Manages packages download process, including verification of the package
	 * checksum. Packages already installed on the remote are skipped.
	 *
	 * @param packagesToDownload - list containing all packages to download
	 * @param connection - remote connection.
	 * @param distroName - distribution name
	 * @param shell - shell used in the dialog
	 * @param distroArch - distribution architecture
	 * @return List containing all packages download and checksum verification leaded to a success, or null if one failed.
	 */
	public static List<Package> managePackagesDownload(List<Package> packagesToDownload, String distroName, String distroArch, IRemoteConnection connection, Shell shell){
		List<Package> packagesToInstall = new ArrayList<>();
		if (packagesToDownload.isEmpty())
			return packagesToInstall;
		// The first package decides the checksum file, so every package in one call is verified
		// against that single file.
		String checksumURL = ChecksumUtils.getChecksumURL(packagesToDownload.get(0), distroName, distroArch);
		String checksumFile = ChecksumUtils.getChecksumFileName(checksumURL);
		// Any earlier copy is deleted first so verification and the package checks below use a
		// freshly downloaded checksum file.
		RemoteCommands.removePackage(connection, checksumFile);
		RemoteCommands.downloadPackage(connection, checksumFile, checksumURL, shell);
		boolean status = RemoteCommands.verifyChecksumFile(connection, checksumFile, shell);
		// A failed verification does not abort. The file is rewritten with the output of
		// ChecksumUtils.formatChecksumFile and downloads continue.
		if(!status) {
			List<String> currentContent = RemoteCommands.getFileContent(connection, checksumFile); // Store the current values
			String newContent = ChecksumUtils.formatChecksumFile(currentContent);
			RemoteCommands.overwriteFileContent(connection, checksumFile, newContent);
		}
		for(Package pack : packagesToDownload) {
			// Only packages that are not installed are downloaded and returned. The first download
			// that still fails after the user's retries returns null, and the packages gathered so
			// far are dropped.
			if(!RemoteCommands.isPackageInstalled(connection, pack.getPackageShortName(), DistributionConfig.getCheckPackageInstalledCmd(), shell)) {
				boolean downloadStatus = downloader(pack, checksumFile, connection, shell);
				if(!downloadStatus)
					return null;
				packagesToInstall.add(pack);			
			}
		}
		return packagesToInstall;
	}

	
	/**
	 * Downloads a package file and verifies its checksum, asking the user to retry on failure.
	 *
	 * @param pack - package to download
	 * @param checksumFile - name of the checksum file used for verification
	 * @param connection - remote connection.
	 * @param shell - shell used in the dialog
	 * @return true if checksum verification leaded to success, false otherwise.
	 */
	private static boolean downloader(Package pack, String checksumFile, IRemoteConnection connection, Shell shell) {
		boolean checksumStatus = false;
		boolean downloadStatus = true; // stays true when the file already on the remote is kept
		String packageName = pack.getPackageName();
		String packageURL = pack.getPackageURL();
		// A file already on the remote is kept when its checksum matches. Otherwise it is deleted
		// and downloaded again.
		if (RemoteCommands.checkForPackage(connection, packageName, shell)) {
			if (!RemoteCommands.checkPackageChecksum(connection, packageName, checksumFile, shell)) {
				RemoteCommands.removePackage(connection, packageName);
				downloadStatus = RemoteCommands.downloadPackage(connection, packageName, packageURL, shell);
				checksumStatus = RemoteCommands.checkPackageChecksum(connection, packageName, checksumFile, shell);
			} else {
				checksumStatus = true;
			}
		} else {
			downloadStatus = RemoteCommands.downloadPackage(connection, packageName, packageURL, shell);
			checksumStatus = RemoteCommands.checkPackageChecksum(connection, packageName, checksumFile, shell);
		}
		// The dialog result 1 means the user chose to retry. Any other answer ends the loop.
		int retry = 1; // 1 means the user chose to retry
		while(retry == 1 && (!checksumStatus || !downloadStatus)){
			if(connection.isOpen()){
				retry = DialogUtils.showQuestionDialog(shell, UIMessages.RETRY_DOWNLOAD, UIMessages.FAILED_DOWNLOAD + packageName + "\n" + UIMessages.WANT_TO_RETRY);
				if(retry == 1){
					RemoteCommands.removePackage(connection, packageName);
					downloadStatus = RemoteCommands.downloadPackage(connection, packageName, packageURL, shell);
					checksumStatus = RemoteCommands.checkPackageChecksum(connection, packageName, checksumFile, shell);
				} 
					
			} else {
				// A closed connection ends the loop without asking, so the method returns the last
				// checksum status.
				retry = 0;
				DialogUtils.showErrorDialog(shell, MessageUtils.CONNECTION_LOST);
			}
		}
		// Only the checksum result is returned. A download that succeeds but fails verification
		// still counts as a failure.
		return checksumStatus;
	}
	
	
}
