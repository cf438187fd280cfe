/*
 * Runs the remote setup command through the handler that Host builds from the extension registry,
 * and inspects the window it opens from a handler registered for that window's title. setUp reads
 * the connections settings file named by the remotesetup.connections system property, and tearDown
 * writes it back, so a machine added by one test is gone before the next.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import static com.ibm.sdk.lop.remotesetup.Support.find;
import static com.ibm.sdk.lop.remotesetup.Support.on;
import static com.ibm.sdk.lop.remotesetup.Support.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sdk.lop.remotesetup.Support;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import remotesetup.stubs.Host;

/**
 * Jobs 1 and 2: the menu command opens the machines list; a new machine shows in it.
 */
public class MachinesListTest {
	private static final String COMMAND = "com.ibm.sdk.lop.remotesetup.commands.setup";

	private final Path connections = Path.of(System.getProperty("remotesetup.connections"));
	private String savedConnections;
	private IHandler handler;

	@Before
	public void setUp() throws Exception {
		Support.workbenchShell();
		savedConnections = Files.readString(connections);
		handler = Host.handler(COMMAND);
	}

	@After
	public void tearDown() throws Throwable {
		Files.writeString(connections, savedConnections);
		Support.finish();
	}

	private static List<String> rows(Shell shell) {
		List<String> rows = new ArrayList<>();
		// Joins columns 0, 1 and 2 with spaces. The tests expect name, user and host in that
		// order, for example "ubuntu-power power localhost".
		for (TableItem item : find(shell, Table.class).get(0).getItems())
			rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2));
		return rows;
	}

	@Test
	public void commandOpensOneMachinesList() throws Exception {
		List<String> rows = new ArrayList<>();
		// A one-element array, because the lambda cannot assign to a local variable.
		int[] windows = new int[1];
		on("Remote Machine Setup", shell -> {
			rows.addAll(rows(shell));
			try {
				// Runs the command a second time while the first window is still open. The
				// visible-window count taken afterwards must be 1, so this second run must not
				// open another window.
				handler.execute(new ExecutionEvent());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			windows[0] = (int) Arrays.stream(Display.getDefault().getShells())
					.filter(s -> s.isVisible() && s.getText().equals("Remote Machine Setup")).count();
			press(shell, "Close");
		});
		handler.execute(new ExecutionEvent());
		assertTrue(rows.toString(), rows.contains("ubuntu-power power localhost"));
		assertEquals(1, windows[0]);
	}

	@Test
	public void newMachineShowsInTheList() throws Exception {
		List<String> rows = new ArrayList<>();
		on("Remote Machine Setup", shell -> {
			press(shell, "New machine");
			rows.addAll(rows(shell));
			press(shell, "Close");
		});
		// The five values fill the last five Text fields of the dialog, in the order name, host,
		// port, user, password.
		on("Preferences", dialog -> {
			List<Text> fields = find(dialog, Text.class);
			String[] values = { "build-host", "power9.example", "22", "builder", "secret" };
			for (int i = 0; i < values.length; i++)
				fields.get(fields.size() - values.length + i).setText(values[i]);
			press(dialog, "Apply and Close");
		});
		handler.execute(new ExecutionEvent());
		// In the row, the user comes before the host, unlike the order in which they were entered.
		assertTrue(rows.toString(), rows.contains("build-host builder power9.example"));
	}
}
