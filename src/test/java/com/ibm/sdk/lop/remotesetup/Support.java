package com.ibm.sdk.lop.remotesetup;

import com.ibm.sdk.lop.remotesetup.utils.ConnectionUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteProcess;
import org.eclipse.remote.core.IRemoteProcessService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

import remotesetup.stubs.Host;

/**
 * Test support: starts the OSGi framework, answers dialogs as a user would from inside the
 * SWT event loops, and runs check commands on the stand-in POWER machine.
 */
public class Support {
	public static final String MACHINE = "ubuntu-power";
	public static final String PASSWORD = "power4u";
	public static final String PACKAGES = "power-repo at11.0-runtime at11.0-devel at12.0-runtime at12.0-devel sdk-core sdk-tools sdk-deps";
	private static final long UNANSWERED = 20_000;

	private static final Map<String, Consumer<Shell>> answers = new LinkedHashMap<>();
	private static final List<Shell> answered = new ArrayList<>();
	private static final Map<Shell, Long> unanswered = new LinkedHashMap<>();
	/** Title and labels of each dialog answered, in order. */
	public static final List<String> seen = new ArrayList<>();
	private static Throwable failure;
	private static boolean polling;

	public static Shell workbenchShell() throws Exception {
		Host.start();
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Answers every dialog titled title, once each, with answer; other dialogs fail the test. */
	public static void on(String title, Consumer<Shell> answer) {
		answers.put(title, answer);
		if (!polling) {
			polling = true;
			Display.getDefault().timerExec(50, Support::poll);
		}
	}

	/**
	 * Timers also fire while a shell opens, so the answer runs as an async, which only an event loop
	 * runs, and waits while a progress dialog shows that the code is still at work.
	 */
	private static void poll() {
		if (!polling)
			return;
		Display.getDefault().timerExec(50, Support::poll);
		Display.getDefault().asyncExec(Support::answer);
	}

	private static void answer() {
		List<Shell> shells = new ArrayList<>();
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.isVisible() && shell.getData() instanceof ProgressMonitorDialog)
				return;
			if (shell.isVisible() && !answered.contains(shell))
				shells.add(shell);
		}
		long now = System.currentTimeMillis();
		for (Shell shell : shells) {
			Consumer<Shell> answer = answers.get(shell.getText());
			if (answer == null && now - unanswered.computeIfAbsent(shell, s -> now) > UNANSWERED) {
				failure = new AssertionError("Unanswered: " + shell.getText() + ": " + labels(shell) + " after " + seen);
				shell.dispose();
			} else if (answer != null) {
				answered.add(shell);
				seen.add(shell.getText() + ": " + labels(shell));
				try {
					answer.accept(shell);
				} catch (Throwable e) {
					failure = e;
					shell.dispose();
				}
				return;
			}
		}
	}

	/** Stops answering, closes what is left open and reports a failure of the answers. */
	public static void finish() throws Throwable {
		polling = false;
		while (Display.getDefault().readAndDispatch())
			;
		answers.clear();
		answered.clear();
		unanswered.clear();
		seen.clear();
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.isVisible())
				shell.dispose();
		}
		Throwable error = failure;
		failure = null;
		if (error != null)
			throw error;
	}

	public static String labels(Composite composite) {
		StringBuilder text = new StringBuilder();
		for (Control control : composite.getChildren()) {
			String label = control instanceof Label ? ((Label) control).getText()
					: control instanceof CLabel ? ((CLabel) control).getText() : "";
			if (!label.isEmpty())
				text.append(label).append('\n');
			if (control instanceof Composite)
				text.append(labels((Composite) control));
		}
		return text.toString();
	}

	public static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control))
				found.add(type.cast(control));
			if (control instanceof Composite)
				found.addAll(find((Composite) control, type));
		}
		return found;
	}

	/** Presses the button or tool item with the given text. */
	public static void press(Shell shell, String text) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().equals(text)) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		for (ToolBar bar : find(shell, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (item.getText().equals(text)) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("No button " + text + " in " + shell.getText());
	}

	public static IRemoteConnection machine() {
		return ConnectionUtils.getConnection(ConnectionUtils.REMOTE_SERVICES_ID, MACHINE);
	}

	/** Runs a shell command on the stand-in machine as its user and returns its output. */
	public static String remote(String command) throws Exception {
		IRemoteConnection connection = machine();
		if (!connection.isOpen())
			connection.open(null);
		IRemoteProcess process = connection.getService(IRemoteProcessService.class)
				.getProcessBuilder(List.of("/bin/sh", "-c", command)).start();
		process.waitFor();
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The dpkg status of each package, "ii" when installed. */
	public static String status(String packages) throws Exception {
		return remote("for p in " + packages + "; do echo $p $(dpkg-query -W -f='${db:Status-Abbrev}${Version}' $p 2>/dev/null); done");
	}

	/** Removes the stand-in packages and the downloaded files, so each job starts on a clean machine. */
	public static void cleanMachine() throws Exception {
		remote("echo " + PASSWORD + " | sudo -S dpkg --purge " + PACKAGES + " >/dev/null 2>&1; rm -f ~/*.deb ~/Packages*");
	}
}
