package com.ibm.sdk.lop.remotesetup.model;

/**
 * A package of the catalog.
 *
 */
public class Package {

	/** The name shown in the SDK table. */
	private final String name;
	/** The file name; a pattern with "*" or "+" until its latest version name is known. */
	private String packageName;
	/** The name the package manager knows. */
	private final String packageShortName;
	/** The directory or repository the file lives in. */
	private final String url;

	public Package(String name, String packageName, String packageShortName, String url) {
		this.name = name;
		this.packageName = packageName;
		this.packageShortName = packageShortName;
		this.url = url;
	}

	/**
	 * Constructor: Package
	 * A copy, so that resolving its name leaves the catalog as it is.
	 * 
	 * @param pack The package to copy.
	 */
	public Package(Package pack) {
		this(pack.name, pack.packageName, pack.packageShortName, pack.url);
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageShortName() {
		return packageShortName;
	}

	public String getURL() {
		return url;
	}

	public String getPackageURL() {
		return url + packageName;
	}
}
