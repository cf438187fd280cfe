package com.ibm.sdk.lop.remotesetup.model;

import java.util.List;

/**
 * A group of packages that share one checksum file: an AT version, the SDK or the SDK dependencies.
 *
 */
public class PackagesGroup {

	private final String type;
	private final String name;
	private final String checksumUrl;
	private final List<Package> packages;

	public PackagesGroup(String type, String name, String checksumUrl, List<Package> packages) {
		this.type = type;
		this.name = name;
		this.checksumUrl = checksumUrl;
		this.packages = packages;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getChecksumUrl() {
		return checksumUrl;
	}

	public List<Package> getPackages() {
		return packages;
	}
}
