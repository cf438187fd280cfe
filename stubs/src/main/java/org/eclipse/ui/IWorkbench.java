/*
 * Plain stand-in for the Eclipse workbench (org.eclipse.ui), a host program that cannot run here:
 * one window, whose shell remotesetup.stubs.Host opens with the plug-in's menu.
 */
package org.eclipse.ui;

public interface IWorkbench {
	IWorkbenchWindow getActiveWorkbenchWindow();
}
