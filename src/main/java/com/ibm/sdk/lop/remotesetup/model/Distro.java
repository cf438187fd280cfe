/*
 * Holds one catalog entry: a distribution name, a single version and an architecture, with the
 * shell commands that check for and install packages, the package that adds the repository, and
 * the package groups. Nothing here copies the group list, so whoever changes the list or its
 * packages changes the entry itself.
 */
package com.ibm.sdk.lop.remotesetup.model;

import java.util.List;

/**
 * A supported distribution version and architecture, with the commands and package groups
 * the catalog gives it.
 *
 */
public class Distro {

	/**
	 * RemoteSetup matches this as a part of the remote's distribution name, not as an equal
	 * string.
	 */
	private final String name;
	private final String version;
	private final String arch;
	private final String checkPackageInstalledCmd;
	private final String installPackageCmd;
	private final Package repoPackage;
	private final List<PackagesGroup> groups;

	public Distro(String name, String version, String arch, String checkPackageInstalledCmd,
			String installPackageCmd, Package repoPackage, List<PackagesGroup> groups) {
		this.name = name;
		this.version = version;
		this.arch = arch;
		this.checkPackageInstalledCmd = checkPackageInstalledCmd;
		this.installPackageCmd = installPackageCmd;
		this.repoPackage = repoPackage;
		this.groups = groups;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getArch() {
		return arch;
	}

	public String getCheckPackageInstalledCmd() {
		return checkPackageInstalledCmd;
	}

	public String getInstallPackageCmd() {
		return installPackageCmd;
	}

	public Package getRepoPackage() {
		return repoPackage;
	}

	public List<PackagesGroup> getGroups() {
		return groups;
	}
}
