/*
 * Plain stand-in for the Eclipse workbench (org.eclipse.ui), a host program that cannot run here:
 * one window, whose shell remotesetup.stubs.Host opens with the plug-in's menu.
 */
package org.eclipse.ui.dialogs;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Shell;

import remotesetup.stubs.ConnectionsPreferencePage;

public final class PreferencesUtil {
	private PreferencesUtil() {
	}

	/** A preference dialog holding the one page the stand-in has: the remote connections page. */
	public static PreferenceDialog createPreferenceDialogOn(Shell shell, String preferencePageId,
			String[] displayedIds, Object data) {
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode(ConnectionsPreferencePage.ID, new ConnectionsPreferencePage()));
		PreferenceDialog dialog = new PreferenceDialog(shell, manager);
		dialog.setSelectedNode(preferencePageId);
		return dialog;
	}
}
