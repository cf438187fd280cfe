package com.ibm.sdk.lop.remotesetup.utils;

import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.model.PackagesGroup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;

import java.util.List;

public class ChecksumUtils {
	/**
	 * Gets the checksum filename from an URL.
	 * 
	 * @param checksumURL
	 * @return
	 */
	public static String getChecksumFileName(String checksumURL) {
		// Everything after the last slash; a URL with no slash is returned whole, because
		// lastIndexOf gives -1 and the substring starts at 0.
		return checksumURL.substring(checksumURL.lastIndexOf("/") + 1);
	}

	/**
	 * Formats the content file to a checksum file.
	 * 
	 * @param content
	 * @return
	 */
	public static String formatChecksumFile(List<String> content) {
		StringBuilder checksumFileFormated = new StringBuilder();
		
		String packageName = "";
		String md5sum = "";

		// Each MD5sum row takes the most recent Filename row, so an MD5sum row with no Filename
		// row before it pairs with the previous name, or with an empty one.
		for (String row : content) {
			// Always, the file url is first and the md5sum is after
			// so we can get all the information from a package into one loop
			if(row.startsWith("Filename:")) {
				packageName = row.substring(row.lastIndexOf("/") + 1).trim();
			} else if (row.startsWith("MD5sum:")) {
				md5sum = row.split(":")[1].trim();
				// Two spaces separate the sum and the name, the md5sum check-file layout, e.g.
				// "abc123  pkg.rpm".
				checksumFileFormated.append(md5sum).append("  ").append(packageName).append("\n");					
			}
		} 
		
		return checksumFileFormated.toString();
	}
	
	/**
	 * Gets the checksum URL of a package
	 * 
	 * @param pack
	 * @param distroName
	 * @param distroArch
	 * @return
	 */
	// TODO Check if should be in this class
	public static String getChecksumURL(Package pack, String distroName, String distroArch) {
		PackagesGroup group = RemoteSetupFactory.getInstance().getGroupFromPackage(pack, distroName, distroArch);
		return group.getChecksumUrl();
	}

}
