/*
 * Opens SetupMachine windows on the test machine and on failing connections. A handler registered
 * for the window title reads the labels, the package table and the toolchain check boxes, then
 * presses Close. setup answers OK to every Error and Information dialog, so the error paths never
 * wait for input. Every dialog text, including the setup window's own entry, ends up in seen,
 * which the tests compare. Each test starts after Support.cleanMachine.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import static com.ibm.sdk.lop.remotesetup.Support.find;
import static com.ibm.sdk.lop.remotesetup.Support.on;
import static com.ibm.sdk.lop.remotesetup.Support.press;
import static com.ibm.sdk.lop.remotesetup.Support.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sdk.lop.remotesetup.Support;
import com.ibm.sdk.lop.remotesetup.core.DistributionConfig;
import com.ibm.sdk.lop.remotesetup.utils.ConnectionUtils;
import com.ibm.sdk.lop.remotesetup.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import remotesetup.stubs.JSchConnection;

/**
 * Jobs 3, 4 and 7: set up a machine, refresh its package table, close it; and the error paths of
 * the setup.
 */
public class SetupMachineTest {
	private static final String WINDOW = "Machine: " + Support.MACHINE;

	private Shell parent;

	@Before
	public void setUp() throws Exception {
		parent = Support.workbenchShell();
		Support.cleanMachine();
	}

	@After
	public void tearDown() throws Throwable {
		Support.finish();
	}

	private static List<String> rows(Shell shell) {
		List<String> rows = new ArrayList<>();
		for (TableItem item : find(shell, Table.class).get(0).getItems())
			rows.add(item.getText(1) + "=" + item.getText(2));
		return rows;
	}

	/** Clicks the check box of a row, as the table reports it, whichever row is selected. */
	private static void check(Table table, int row) {
		// setChecked alone sends no event in SWT. The Selection event with the item and detail
		// CHECK is what makes the window's listener react as it would to a click.
		table.getItem(row).setChecked(true);
		Event check = new Event();
		check.item = table.getItem(row);
		check.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, check);
	}

	private void setup(IRemoteConnection connection, Consumer<Shell> user) {
		// A null user registers no window handler. The error-path runs pass null because they
		// expect only the Error or Information dialogs.
		if (user != null)
			on(WINDOW, user);
		on("Error", dialog -> press(dialog, "OK"));
		on("Information", dialog -> press(dialog, "OK"));
		// Results are read only after open returns, and by then the window has closed, as
		// closeClosesConnectionAndWindow checks.
		new SetupMachine(parent, connection).open();
	}

	/** Installs a package on the machine without the plug-in, as another user of it would. */
	private static void installSdkToolsByHand() throws Exception {
		// sudo -S reads the password from the echo in the pipe, so the install needs no terminal.
		Support.remote("wget -q ftp://ftp.sdk-packages.test/software/ubuntu/sdk/sdk-tools_1.0-1_all.deb"
				+ " && echo " + Support.PASSWORD + " | sudo -S dpkg -i sdk-tools_1.0-1_all.deb");
	}

	@Test
	public void setupShowsTheMachine() throws Exception {
		installSdkToolsByHand();
		List<String> found = new ArrayList<>();
		setup(Support.machine(), shell -> {
			found.add(Support.labels(shell));
			found.addAll(rows(shell));
			for (Button box : find(find(shell, Group.class).get(0), Button.class))
				found.add(box.getText());
			Table table = find(shell, Table.class).get(0);
			table.deselectAll();
			// Row 1 is SDK tools, which is already installed by hand. The expected "SDK tools
			// checked=false" shows that the window undoes the check.
			check(table, 1);
			found.add("SDK tools checked=" + table.getItem(1).getChecked());
			press(shell, "Close");
		});
		// Order of entries: the labels, the two table rows, then the AT 11.0 and AT 12.0 boxes
		// from the first Group, then the check result.
		assertEquals("[Distribution: Ubuntu 18.04\nArchitecture: ppc64le\nProcessor: POWER9\n"
				+ "Select the toolchain (AT) versions to install:\n, SDK core=No, SDK tools=Yes, AT 11.0, AT 12.0, "
				+ "SDK tools checked=false]", found.toString());
		// The setup window is the only entry in seen, so neither an Error nor an Information
		// dialog appeared.
		assertEquals(1, seen.size());
	}

	@Test
	public void refreshReconnectsAndShowsNewPackages() throws Exception {
		List<String> before = new ArrayList<>();
		List<String> after = new ArrayList<>();
		// Refresh runs after the connection was closed and sdk-tools was installed by hand. The
		// Connection dialog it raises is answered Yes and must be the entry at index 1, after the
		// window's own entry. The second reading of the table must show SDK tools as installed.
		on("Connection", dialog -> press(dialog, "Yes"));
		setup(Support.machine(), shell -> {
			before.addAll(rows(shell));
			try {
				installSdkToolsByHand();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			Support.machine().close();
			press(shell, "Refresh");
			after.addAll(rows(shell));
			press(shell, "Close");
		});
		assertEquals("[SDK core=No, SDK tools=No]", before.toString());
		assertEquals("[SDK core=No, SDK tools=Yes]", after.toString());
		assertTrue(seen.toString(), seen.get(1).startsWith("Connection: "));
	}

	@Test
	public void closeClosesConnectionAndWindow() {
		IRemoteConnection connection = Support.machine();
		Shell[] window = new Shell[1];
		setup(connection, shell -> {
			window[0] = shell;
			press(shell, "Close");
		});
		assertTrue(window[0].isDisposed());
		assertFalse(connection.isOpen());
	}

	@Test
	public void setupErrorPaths() throws Exception {
		// Nothing listens on port 1 of localhost, giving the first expected text, the connect
		// error.
		setup(new JSchConnection("offline", "localhost", 1, "power", "none"), null);
		// The expected texts match in order: plain-host gives the architecture error and
		// debian-power the unsupported-distribution error.
		setup(ConnectionUtils.getConnection(ConnectionUtils.REMOTE_SERVICES_ID, "plain-host"), null);
		setup(ConnectionUtils.getConnection(ConnectionUtils.REMOTE_SERVICES_ID, "debian-power"), null);
		// The extra entry in the static commandsTest list gives the missing-command error. It is
		// removed in finally so that later runs are unaffected.
		DistributionConfig.commandsTest.add("no-such-tool");
		try {
			setup(Support.machine(), null);
		} finally {
			DistributionConfig.commandsTest.remove("no-such-tool");
		}
		String server = MessageUtils.IBM_FTP_URL;
		// A missing folder on the package server gives the no-access Information dialog. The URL
		// is restored in finally.
		MessageUtils.IBM_FTP_URL = server + "missing/";
		try {
			setup(Support.machine(), null);
		} finally {
			MessageUtils.IBM_FTP_URL = server;
		}
		setup(Support.machine(), shell -> {
			Table table = find(shell, Table.class).get(0);
			// Row 0, SDK core, is checked with no toolchain box chosen. Install must then answer
			// with the message asking for at least one toolchain version.
			table.setSelection(0);
			check(table, 0);
			press(shell, "Install");
			press(shell, "Close");
		});
		List<String> expected = List.of("Error: Could not connect to the host localhost\n",
				" is not a supported architecture.\n",
				"Error: The distribution of the remote machine is not supported.\nThe supported distributions are:\n"
						+ "- Ubuntu 16.04 ppc64le\n- Ubuntu 18.04 ppc64le\n- SLES 12.3 ppc64le\n- SLES 15.1 ppc64le\n\n",
				"Error: The command no-such-tool is missing on the remote machine.",
				"Information: The remote machine has no access to the package server.\n",
				"Machine: ubuntu-power: ", "Information: Select at least one toolchain (AT) version to install with the SDK.\n");
		// The counts must match and each entry must contain its text in order, so any extra dialog
		// fails the test.
		assertEquals(expected.size(), seen.size());
		for (int i = 0; i < expected.size(); i++)
			assertTrue(seen.get(i), seen.get(i).contains(expected.get(i)));
	}
}
