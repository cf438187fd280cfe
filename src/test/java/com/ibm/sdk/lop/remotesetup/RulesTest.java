/*
 * Checks, by exact expected values, the static helpers and the catalog the setup jobs use, without
 * any remote machine or dialog. The tests share state only through the RemoteSetupFactory
 * singleton and the static lists of InstallTools. choosesPackagesToInstall sets those lists itself
 * before reading them, so the tests do not depend on their order.
 */
package com.ibm.sdk.lop.remotesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sdk.lop.remotesetup.core.DistributionConfig;
import com.ibm.sdk.lop.remotesetup.core.InstallTools;
import com.ibm.sdk.lop.remotesetup.core.RemoteCommandsUtils;
import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;
import com.ibm.sdk.lop.remotesetup.utils.ChecksumUtils;
import com.ibm.sdk.lop.remotesetup.utils.ParserUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The rules the jobs rest on: parsing the remote's answers, the supported distributions, the
 * catalog, checksum files and the choice of packages.
 */
public class RulesTest {
	/**
	 * Base of every package and checksum URL the catalog gives Ubuntu on ppc64le; the asserts add
	 * a directory and a file name to it.
	 */
	private static final String FTP = "ftp://ftp.sdk-packages.test/software/ubuntu/";

	/**
	 * Joins display name and file name, as in "SDK tools|sdk-tools_1.0-1_all.deb", so a single
	 * list compare checks both values and their order.
	 */
	private static List<String> names(List<Package> packages) {
		return packages.stream().map(p -> p.getName() + "|" + p.getPackageName()).collect(Collectors.toList());
	}

	@Test
	public void parsesReleaseAndProcessor() {
		List<String> release = List.of("PRETTY_NAME=\"Ubuntu 18.04.6 LTS\"\n", "NAME=\"Ubuntu\"\n", "VERSION=\"18.04.6\"\n",
				"VERSION_ID=\"18.04\"\n", "VERSION_CODENAME=bionic");
		assertEquals("Ubuntu", ParserUtils.parseDistroName(release));
		assertEquals("18.04", ParserUtils.parseDistroVersion(release));
		// Without a VERSION_ID line the version comes back as an empty string, not null.
		assertEquals("", ParserUtils.parseDistroVersion(List.of("NAME=x")));
		assertEquals("POWER8E", ParserUtils.parsePowerProcessorType("cpu\t\t: POWER8E (raw), altivec supported"));
	}

	@Test
	public void supportedDistributions() {
		assertTrue(DistributionConfig.isArchSupported("ppc64le"));
		assertFalse(DistributionConfig.isArchSupported("ppc64"));
		assertFalse(DistributionConfig.isArchSupported("x86_64"));
		assertTrue(DistributionConfig.isDistroSupported("Ubuntu", "18.04", "ppc64le"));
		assertTrue(DistributionConfig.isDistroSupported("SLES", "15.1", "ppc64le"));
		// A bare major version "16" is accepted, while 20.04 is not.
		assertTrue(DistributionConfig.isDistroSupported("Ubuntu", "16", "ppc64le"));
		assertFalse(DistributionConfig.isDistroSupported("Ubuntu", "20.04", "ppc64le"));
		assertFalse(DistributionConfig.isDistroSupported("Ubuntu", "18.04", "ppc64"));
		// Version and architecture fit, but the name does not.
		assertFalse(DistributionConfig.isDistroSupported("Debian GNU/Linux", "18.04", "ppc64le"));
		assertEquals("- Ubuntu 16.04 ppc64le\n- Ubuntu 18.04 ppc64le\n- SLES 12.3 ppc64le\n- SLES 15.1 ppc64le\n",
				DistributionConfig.getSupportedDistroMessage());
	}

	@Test
	public void catalogLookups() {
		RemoteSetup setup = RemoteSetupFactory.getInstance();
		assertEquals("apt list --installed", setup.getCheckPackageInstalledCmd("Ubuntu", "ppc64le"));
		assertTrue(setup.getInstallPackageCmd("SLES", "ppc64le").contains("zypper"));
		assertNull(setup.getInstallPackageCmd("Ubuntu", "x86_64"));
		assertEquals(FTP + "repo/power-repo_1.0-1_all.deb", setup.getRepoPackage("Ubuntu", "ppc64le").getPackageURL());
		// No catalog name is contained in "Debian GNU/Linux", so there is no repo package.
		assertNull(setup.getRepoPackage("Debian GNU/Linux", "ppc64le"));
		assertEquals("[AT 11.0, AT 12.0]", setup.getATPackages("Ubuntu", "ppc64le").keySet().toString());
		assertEquals(List.of("SDK core|sdk-core_[0-9.]+-1_all.deb", "SDK tools|sdk-tools_1.0-1_all.deb"),
				names(setup.getSDKPackages("Ubuntu", "ppc64le")));
		assertTrue(setup.getSDKDependenciesPackages("SLES", "x86_64").isEmpty());
		Package core = setup.getSDKPackages("Ubuntu", "ppc64le").get(0);
		// Renaming the copy must leave the catalog alone: the fresh call two lines below still
		// returns the pattern name.
		core.setPackageName("sdk-core_1.10-1_all.deb");
		assertEquals(FTP + "sdk/sdk-core_1.10-1_all.deb", core.getPackageURL());
		assertEquals("sdk-core_[0-9.]+-1_all.deb", setup.getSDKPackages("Ubuntu", "ppc64le").get(0).getPackageName());
		// Found after the rename, so the checksum URL does not depend on the resolved file name.
		assertEquals(FTP + "sdk/Packages", ChecksumUtils.getChecksumURL(core, "Ubuntu", "ppc64le"));
		// The second package of the AT 12.0 group maps to that group's own index.
		Package at = setup.getATPackages("Ubuntu", "ppc64le").get("AT 12.0").get(1);
		assertEquals(FTP + "at12.0/Packages", ChecksumUtils.getChecksumURL(at, "Ubuntu", "ppc64le"));
	}

	@Test
	public void checksumFiles() {
		assertEquals("Packages", ChecksumUtils.getChecksumFileName(FTP + "sdk/Packages"));
		assertEquals("md5sums", ChecksumUtils.getChecksumFileName("md5sums"));
		// Entries are split by a blank line; only Filename and MD5sum are kept, the directory or
		// "./" is cut from the file name, and each entry becomes one md5sum line with two spaces.
		List<String> index = List.of("Package: sdk-core\n", "Filename: sdk/sdk-core_1.9-1_all.deb\n", "Size: 732\n",
				"MD5sum: fc2fe488bb235315620d2eeea3e7fb63\n", "SHA1: e1d20f4ee041\n", "\n", "Package: sdk-tools\n",
				"Filename: ./sdk/sdk-tools_1.0-1_all.deb\n", "MD5sum: 0123456789abcdef0123456789abcdef\n");
		assertEquals("fc2fe488bb235315620d2eeea3e7fb63  sdk-core_1.9-1_all.deb\n"
				+ "0123456789abcdef0123456789abcdef  sdk-tools_1.0-1_all.deb\n", ChecksumUtils.formatChecksumFile(index));
	}

	@Test
	public void parsesCommandOutput() {
		assertEquals(45, RemoteCommandsUtils.getDownloadPercents("    50K .......... .......... 45% 1.2M 1s"));
		assertEquals(100, RemoteCommandsUtils.getDownloadPercents("sdk.deb  100%[=====>]  732  --.-KB/s  in 0s"));
		assertEquals("sdk-core", RemoteCommandsUtils.parsePackageName("sdk-core/now 1.10-1 all [installed,local]"));
		assertEquals("sdk-core", RemoteCommandsUtils.parsePackageName("sdk-core\n"));
		// Only the first word is returned, so a "not installed" message gives "package" and the
		// header "Listing..." gives itself.
		assertEquals("package", RemoteCommandsUtils.parsePackageName("package sdk-core is not installed"));
		assertEquals("Listing...", RemoteCommandsUtils.parsePackageName("Listing..."));
		assertEquals("OK", RemoteCommandsUtils.parseMd5sumOutput("sdk-core_1.10-1_all.deb: OK"));
		assertEquals("FAILED", RemoteCommandsUtils.parseMd5sumOutput("sdk-deps_1.0-1_all.deb: FAILED"));
	}

	@Test
	public void choosesPackagesToInstall() {
		// Must come first: the getters below read the lists this sets for the distribution.
		InstallTools.setPackagesLists("Ubuntu", "ppc64le");
		Map<String, List<Package>> at = InstallTools.getATInstallationPackages(List.of("AT 12.0"));
		assertEquals("[AT 12.0]", at.keySet().toString());
		assertEquals(List.of("AT 12.0 runtime|at12.0-runtime_12.0-1_all.deb", "AT 12.0 devel|at12.0-devel_12.0-1_all.deb"),
				names(at.get("AT 12.0")));
		// "AT 12" selects the same packages, keyed by the requested name.
		assertEquals(names(at.get("AT 12.0")), names(InstallTools.getATInstallationPackages(List.of("AT 12")).get("AT 12")));
		assertTrue(InstallTools.getATInstallationPackages(List.of()).isEmpty());
		// The result follows catalog order, not the requested order.
		assertEquals(List.of("SDK core|sdk-core_[0-9.]+-1_all.deb", "SDK tools|sdk-tools_1.0-1_all.deb"),
				names(InstallTools.getSDKInstallationPackages(List.of("SDK tools", "SDK core"))));
		assertEquals(List.of("SDK dependencies|sdk-deps_[0-9.]*-1_all.deb"),
				names(InstallTools.getSDKDependenciesInstallationPackages()));
		assertEquals("The following packages were successfully installed:\n- a.deb\n- b.deb\n",
				InstallTools.getInstallationPackagesMessage(List.of("a.deb", "b.deb")));
	}
}
