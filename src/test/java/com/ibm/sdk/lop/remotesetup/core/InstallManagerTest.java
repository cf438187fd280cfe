/*
 * Drives InstallManager, DownloadTools and RemoteCommands against one remote machine through an
 * opened connection, then checks the outcome twice: on the machine, through package status and
 * file listings, and in the dialog texts collected in seen. setUp loads the static state in a
 * fixed order before the manager is built: the distribution's check and install commands into
 * DistributionConfig, a reset password in RemoteCommands, and the package lists in InstallTools.
 * Each test registers an answer for every dialog it expects, by title, before it calls the code
 * that opens that dialog. The password and Information answers registered in setUp serve every
 * test.
 */
package com.ibm.sdk.lop.remotesetup.core;

import static com.ibm.sdk.lop.remotesetup.Support.find;
import static com.ibm.sdk.lop.remotesetup.Support.on;
import static com.ibm.sdk.lop.remotesetup.Support.press;
import static com.ibm.sdk.lop.remotesetup.Support.remote;
import static com.ibm.sdk.lop.remotesetup.Support.seen;
import static com.ibm.sdk.lop.remotesetup.Support.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sdk.lop.remotesetup.Support;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;
import com.ibm.sdk.lop.remotesetup.utils.ConnectionUtils;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 5 and 6: install through the repository and by download. They start behind the SDK license
 * agreement, with what SetupMachine.installAction hands on for an Ubuntu ppc64le machine.
 */
public class InstallManagerTest {
	private static final String DISTRO = "Ubuntu";
	private static final String ARCH = "ppc64le";

	private Shell shell;
	private IRemoteConnection connection;
	private InstallManager manager;

	@Before
	public void setUp() throws Exception {
		shell = Support.workbenchShell();
		Support.cleanMachine();
		connection = Support.machine();
		// Fails setUp when the connection cannot be opened, so no test runs against a closed
		// connection.
		assertTrue(ConnectionUtils.openConnection(connection, shell));
		RemoteSetup remoteSetup = RemoteSetupFactory.getInstance();
		// Both commands come from the remote setup model for Ubuntu ppc64le and are kept in
		// DistributionConfig statics. cancelledPasswordIsNoLostConnection reads the install
		// command back with getInstallPackageCmd.
		DistributionConfig.setCheckPackageInstalledCmd(remoteSetup.getCheckPackageInstalledCmd(DISTRO, ARCH));
		DistributionConfig.setInstallPackageCmd(remoteSetup.getInstallPackageCmd(DISTRO, ARCH));
		// With the password reset, every test meets the untitled password prompt again, and the
		// expected seen lists count on it.
		RemoteCommands.setPasswordNull();
		InstallTools.setPackagesLists(DISTRO, ARCH);
		manager = new InstallManager(DISTRO, ARCH);
		// One SDK package and one toolchain are selected. The assertions expect the packages these
		// need (at11.0 runtime and devel, sdk-deps, sdk-core), while sdk-tools and at12.0-runtime
		// stay absent.
		manager.setSelectedSDKPackages(List.of("SDK core"));
		manager.setSelectedATPackages(List.of("AT 11.0"));
		// The password prompt has an empty title, so it shows in seen as ": Password:". Its first
		// Text field gets the machine password before OK is pressed.
		on("", dialog -> {
			find(dialog, Text.class).get(0).setText(Support.PASSWORD);
			press(dialog, "OK");
		});
		on("Information", dialog -> press(dialog, "OK"));
	}

	@After
	public void tearDown() throws Throwable {
		Support.finish();
	}

	@Test
	public void installViaRepository() throws Exception {
		on("Package Repository Notice", dialog -> press(dialog, "I Agree"));
		assertTrue(manager.installViaRepo(DISTRO, connection, shell));
		// Installed packages show "ii" and a version, and absent ones show bare. The repository
		// path also brings in power-repo.
		assertEquals("power-repo ii 1.0-1\nat11.0-runtime ii 11.0-1\nat11.0-devel ii 11.0-1\nsdk-deps ii 1.0-1\n"
				+ "sdk-core ii 1.10-1\nsdk-tools\nat12.0-runtime\n",
				status("power-repo at11.0-runtime at11.0-devel sdk-deps sdk-core sdk-tools at12.0-runtime"));
		// The notice, one password prompt and the summary are the only dialogs. power-repo is
		// missing from the summary list.
		assertEquals(List.of("Package Repository Notice: ", ": Password:\n", "Information: The following packages were "
				+ "successfully installed:\n- at11.0-runtime\n- at11.0-devel\n- sdk-deps\n- sdk-core\n\n"), seen);
	}

	@Test
	public void installViaDownload() throws Exception {
		on("Setup packages", dialog -> press(dialog, "Yes"));
		on("Update dependencies", dialog -> press(dialog, "Yes"));
		// The method's result is not checked. Success is judged by package status and by the files
		// that remote("ls") lists.
		manager.installViaDownload(DISTRO, connection, shell);
		assertEquals("at11.0-runtime ii 11.0-1\nat11.0-devel ii 11.0-1\nsdk-deps ii 1.0-1\nsdk-core ii 1.10-1\n"
				+ "sdk-tools\npower-repo\n", status("at11.0-runtime at11.0-devel sdk-deps sdk-core sdk-tools power-repo"));
		// Only the four needed .deb files are downloaded, next to a Packages file that md5sum -c
		// then checks them against.
		assertEquals("Packages\nat11.0-devel_11.0-1_all.deb\nat11.0-runtime_11.0-1_all.deb\nsdk-core_1.10-1_all.deb\n"
				+ "sdk-deps_1.0-1_all.deb\n", remote("ls"));
		assertTrue(remote("cat Packages"), remote("md5sum -c Packages").contains("sdk-core_1.10-1_all.deb: OK"));
		// Exactly four dialogs appear. Index 0 must list the files to download and index 2 the
		// installed ones; the other two are not inspected.
		assertEquals(seen.toString(), 4, seen.size());
		assertTrue(seen.get(0), seen.get(0).contains("- at11.0-runtime_11.0-1_all.deb\n- at11.0-devel_11.0-1_all.deb\n"
				+ "- sdk-deps_1.0-1_all.deb\n- sdk-core_1.10-1_all.deb\n"));
		assertTrue(seen.get(2), seen.get(2).contains("successfully installed:\n- at11.0-runtime_11.0-1_all.deb"));
		// An empty package list must give an empty result.
		assertTrue(DownloadTools.managePackagesDownload(List.of(), DISTRO, ARCH, connection, shell).isEmpty());
	}

	@Test
	public void downloadWithBadChecksumIsNotInstalled() throws Exception {
		// Corrupts the served copy of one dependency. The finally block writes the good bytes back
		// even if installViaDownload throws, so later tests see the intact file.
		Path file = Path.of("stubs/target/ftp/software/ubuntu/deps/sdk-deps_1.0-1_all.deb");
		byte[] good = Files.readAllBytes(file);
		Files.write(file, "corrupted".getBytes());
		try {
			// After a No to the retry, nothing is installed. This includes at11.0-runtime, which
			// itself downloaded fine, as the status assertion shows.
			on("Retry download", dialog -> press(dialog, "No"));
			on("Error", dialog -> press(dialog, "OK"));
			manager.installViaDownload(DISTRO, connection, shell);
		} finally {
			Files.write(file, good);
		}
		assertEquals("sdk-deps\nat11.0-runtime\n", status("sdk-deps at11.0-runtime"));
		assertTrue(seen.toString(), seen.get(0).startsWith("Retry download: Could not download or verify the package "
				+ "sdk-deps_1.0-1_all.deb"));
		assertEquals("Error: Could not update the SDK packages table.\n", seen.get(1));
	}

	@Test
	public void downloadReportsCompletionAndCancel() throws Exception {
		// Index 1 is the second SDK package for Ubuntu ppc64le, downloaded here as sdk-tools. A
		// normal download must succeed before the cancel case is tried.
		String tools = RemoteSetupFactory.getInstance().getSDKPackages(DISTRO, ARCH).get(1).getPackageURL();
		assertTrue(RemoteCommands.downloadPackage(connection, "sdk-tools_1.0-1_all.deb", tools, shell));
		// Port 0 binds a free port, and nothing on it answers the HTTP request. The download
		// therefore waits until the timer, two seconds later on the UI thread, presses Cancel in
		// any open progress dialog, and it must then return false.
		try (ServerSocket silent = new ServerSocket(0)) {
			shell.getDisplay().timerExec(2000, () -> {
				for (Shell open : shell.getDisplay().getShells())
					if (open.getData() instanceof ProgressMonitorDialog)
						press(open, "Cancel");
			});
			assertFalse(RemoteCommands.downloadPackage(connection, "never", "http://localhost:" + silent.getLocalPort()
					+ "/never", shell));
		}
	}

	@Test
	public void cancelledPasswordIsNoLostConnection() {
		// Closing the untitled password dialog cancels it. installPackage must return an empty
		// string, and enablePowerRepo must prompt again. The only two entries in seen are these
		// two prompts, so no Error dialog may follow the cancel.
		on("", Shell::close);
		on("Error", dialog -> press(dialog, "OK"));
		assertEquals("", RemoteCommands.installPackage(connection, "sdk-tools", DistributionConfig.getInstallPackageCmd(),
				shell));
		RemoteCommands.enablePowerRepo(connection, shell);
		assertEquals(List.of(": Password:\n", ": Password:\n"), seen);
	}
}
