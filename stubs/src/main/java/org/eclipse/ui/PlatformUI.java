/*
 * Plain stand-in for the Eclipse workbench (org.eclipse.ui), a host program that cannot run here:
 * one window, whose shell remotesetup.stubs.Host opens with the plug-in's menu.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class PlatformUI {
	private static Shell shell;

	private PlatformUI() {
	}

	/** The one workbench; its window's shell is made on the default display when first asked for. */
	public static IWorkbench getWorkbench() {
		return () -> () -> {
			if (shell == null || shell.isDisposed())
				shell = new Shell(Display.getDefault());
			return shell;
		};
	}
}
