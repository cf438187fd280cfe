package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.model.Distro;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Distribution configuration class.
 *
 */
public class DistributionConfig {

	/**
	 * Distribution names are matched by substring, so "SLES" matches any name containing it.
	 */
	public static final String UBUNTU_DISTRO = "Ubuntu";
	public static final String APTGET_INSTALL_PACKAGE_CMD = "apt-get -f install -y ";
	public static final String SLES_DISTRO = "SLES";
	public static final String ZYPPER_AR_CMD = "zypper ar -G";
	/**
	 * Read once from the factory when the class is first loaded; every check below iterates this
	 * same list.
	 */
	private static ArrayList<Distro> distros = RemoteSetupFactory.getInstance().getDistros();
	/**
	 * Both commands are null until their setters run; callers pass them straight to
	 * RemoteCommands, so set them before any install or check.
	 */
	private static String checkPackageInstalledCmd;
	private static String installPackageCmd;
	public static List<String> commandsTest = new ArrayList<>(); // Test commands list
	
	static {
		commandsTest.add("wget");
	}
	
	public static void setCheckPackageInstalledCmd(String cmd) {
		checkPackageInstalledCmd = cmd;
	}
	
	public static String getCheckPackageInstalledCmd() {
		return checkPackageInstalledCmd;
	}
	
	public static void setInstallPackageCmd(String cmd) {
		installPackageCmd = cmd;
	}
	
	public static String getInstallPackageCmd() {
		return installPackageCmd;
	}
	
	/**
	 * Return if the distro architecture is supported.
	 *
	 * @param distroArch - String with architecture.
	 * @return true if it supported, false otherwise.
	 */
	public static boolean isArchSupported(String distroArch) {
		for (Distro distro : distros) {
			// Substring match: the target arch only has to contain a configured arch, e.g.
			// "ppc64le" matches "ppc64". isDistroSupported instead requires an exact arch.
			if (distroArch.contains(distro.getArch())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return if the target distro is supported.
	 *
	 * @param distroName - String with its name.
	 * @param distroVersion - String with its version.
	 * @param distroArch - String with its architecture.
	 * @return true if it is supported, false otherwise.
	 */
	public static boolean isDistroSupported(String distroName, String distroVersion, String distroArch) {
		for (Distro distro : distros) {
			if (distroName.contains(distro.getName())) {
				// The direction differs per field: the configured version must contain the target
				// version, while the target name must contain the configured name.
				if (distro.getVersion().contains(distroVersion) && distro.getArch().equals(distroArch)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Generate the message holding supported distributions.
	 *
	 * @return String with supported distributions message.
	 */
	public static String getSupportedDistroMessage() {
		StringBuilder distrosMessage = new StringBuilder();
		for (Distro distro : distros) {
			// One line per distro, e.g. "- Ubuntu 16.04 ppc64le\n"; an empty distro list yields
			// "".
			distrosMessage.append("- ").append(distro.getName()).append(" ")
					.append(distro.getVersion()).append(" ").append(distro.getArch()).append("\n");
		}
		return distrosMessage.toString();
	}
	
}
