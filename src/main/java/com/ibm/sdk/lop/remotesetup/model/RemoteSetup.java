package com.ibm.sdk.lop.remotesetup.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog of supported distributions. A remote distribution is looked up as DistributionConfig
 * does: its name contains the catalog's name and its architecture equals the catalog's.
 * Packages are handed out as copies, so the names that InstallTools resolves stay with the caller.
 *
 */
public class RemoteSetup {

	public static final String AT = "AT";
	public static final String SDK = "SDK";
	public static final String SDK_DEPENDENCIES = "SDK_DEPENDENCIES";

	private final ArrayList<Distro> distros;

	public RemoteSetup(ArrayList<Distro> distros) {
		this.distros = distros;
	}

	public ArrayList<Distro> getDistros() {
		return distros;
	}

	public String getCheckPackageInstalledCmd(String distroName, String distroArch) {
		Distro distro = findDistro(distroName, distroArch);
		return distro == null ? null : distro.getCheckPackageInstalledCmd();
	}

	public String getInstallPackageCmd(String distroName, String distroArch) {
		Distro distro = findDistro(distroName, distroArch);
		return distro == null ? null : distro.getInstallPackageCmd();
	}

	/**
	 * Method: getRepoPackage
	 * 
	 * @return The package that provides the package repository, or null where the distro has none.
	 */
	public Package getRepoPackage(String distroName, String distroArch) {
		Distro distro = findDistro(distroName, distroArch);
		return distro == null || distro.getRepoPackage() == null ? null : new Package(distro.getRepoPackage());
	}

	public ArrayList<PackagesGroup> getATGroups(String distroName, String distroArch) {
		return getGroups(distroName, distroArch, AT);
	}

	/**
	 * Method: getATPackages
	 * 
	 * @return The AT packages keyed by the AT group name, in catalog order.
	 */
	public Map<String, ArrayList<Package>> getATPackages(String distroName, String distroArch) {
		Map<String, ArrayList<Package>> atPackages = new LinkedHashMap<>();
		for (PackagesGroup group : getATGroups(distroName, distroArch))
			atPackages.put(group.getName(), copyPackages(group));
		return atPackages;
	}

	public List<Package> getSDKPackages(String distroName, String distroArch) {
		return getGroupsPackages(distroName, distroArch, SDK);
	}

	public List<Package> getSDKDependenciesPackages(String distroName, String distroArch) {
		return getGroupsPackages(distroName, distroArch, SDK_DEPENDENCIES);
	}

	/**
	 * Method: getGroupFromPackage
	 * 
	 * @return The group that holds a package of the same display name, or null.
	 */
	public PackagesGroup getGroupFromPackage(Package pack, String distroName, String distroArch) {
		Distro distro = findDistro(distroName, distroArch);
		if (distro == null)
			return null;
		for (PackagesGroup group : distro.getGroups()) {
			for (Package groupPackage : group.getPackages()) {
				if (groupPackage.getName().equals(pack.getName()))
					return group;
			}
		}
		return null;
	}

	private Distro findDistro(String distroName, String distroArch) {
		for (Distro distro : distros) {
			if (distroName.contains(distro.getName()) && distro.getArch().equals(distroArch))
				return distro;
		}
		return null;
	}

	private ArrayList<PackagesGroup> getGroups(String distroName, String distroArch, String type) {
		ArrayList<PackagesGroup> groups = new ArrayList<>();
		Distro distro = findDistro(distroName, distroArch);
		if (distro != null) {
			for (PackagesGroup group : distro.getGroups()) {
				if (group.getType().equals(type))
					groups.add(group);
			}
		}
		return groups;
	}

	private List<Package> getGroupsPackages(String distroName, String distroArch, String type) {
		List<Package> packages = new ArrayList<>();
		for (PackagesGroup group : getGroups(distroName, distroArch, type))
			packages.addAll(copyPackages(group));
		return packages;
	}

	private static ArrayList<Package> copyPackages(PackagesGroup group) {
		ArrayList<Package> packages = new ArrayList<>();
		for (Package pack : group.getPackages())
			packages.add(new Package(pack));
		return packages;
	}
}
