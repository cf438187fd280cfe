/*
 * Stand-in for the Eclipse host program, which cannot run here. It does the host's part and no
 * more: starts the real OSGi framework (Equinox) over the class path with Atomos, starts the
 * bundles, opens the workbench window with the menus that plugin.xml files contribute through the
 * extension registry, and runs a command's handler when its menu item is chosen.
 */
package remotesetup.stubs;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public final class Host {
	private static Framework framework;

	private Host() {
	}

	/** Starts the framework once, with configuration and storage under target/, and every bundle. */
	public static synchronized Framework start() throws BundleException {
		if (framework != null)
			return framework;
		Path area = Path.of("target", "osgi").toAbsolutePath();
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, area.resolve("storage").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		framework = Atomos.newAtomos().newFramework(config);
		framework.start();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null && bundle.getState() != Bundle.ACTIVE)
				bundle.start();
		}
		return framework;
	}

	/** The handler that plugin.xml declares for a command, made by the extension registry. */
	public static IHandler handler(String commandId) throws Exception {
		for (IConfigurationElement element : registry().getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			if (commandId.equals(element.getAttribute("commandId")))
				return (IHandler) element.createExecutableExtension("class");
		}
		throw new IllegalArgumentException("No handler for " + commandId);
	}

	public static void main(String[] args) throws Exception {
		start();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		shell.setText("Workbench");
		shell.setSize(800, 500);
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		Map<String, String> names = new HashMap<>();
		for (IConfigurationElement command : registry().getConfigurationElementsFor("org.eclipse.ui.commands"))
			names.put(command.getAttribute("id"), command.getAttribute("name"));
		for (IConfigurationElement contribution : registry().getConfigurationElementsFor("org.eclipse.ui.menus")) {
			for (IConfigurationElement menu : contribution.getChildren("menu")) {
				MenuItem header = new MenuItem(bar, SWT.CASCADE);
				header.setText(menu.getAttribute("label"));
				Menu dropDown = new Menu(shell, SWT.DROP_DOWN);
				header.setMenu(dropDown);
				for (IConfigurationElement command : menu.getChildren("command")) {
					String id = command.getAttribute("commandId");
					MenuItem item = new MenuItem(dropDown, SWT.PUSH);
					item.setText(command.getAttribute("label") != null ? command.getAttribute("label") : names.get(id));
					item.addListener(SWT.Selection, event -> execute(shell, id));
				}
			}
		}
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		framework.stop();
		framework.waitForStop(10000);
	}

	private static void execute(Shell shell, String commandId) {
		try {
			handler(commandId).execute(new ExecutionEvent());
		} catch (Exception e) {
			MessageDialog.openError(shell, "Workbench", e.toString());
		}
	}

	private static IExtensionRegistry registry() {
		return RegistryFactory.getRegistry();
	}
}
