/*
 * Plain stand-in for the Eclipse workbench (org.eclipse.ui), a host program that cannot run here:
 * one window, whose shell remotesetup.stubs.Host opens with the plug-in's menu.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();
}
