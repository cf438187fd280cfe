/*
 * Wraps JFace message dialogs for information, error and yes/no questions, each opened modally on
 * the caller's shell. confirmInstallation builds a package list message and routes it through the
 * question dialog, so its callers read the same button index.
 */
package com.ibm.sdk.lop.remotesetup.utils;

import com.ibm.sdk.lop.remotesetup.model.Package;
import com.ibm.sdk.lop.remotesetup.ui.UIMessages;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class DialogUtils {
	/**
	 * Shows an Information Dialog.
	 * 
	 * @param shell
	 * @param message
	 */
	public static void showInformationDialog(Shell shell, String message) {
		MessageDialog dialog = new MessageDialog(shell,
				MessageUtils.INFORMATION, null, message, MessageDialog.INFORMATION, new String[] { MessageUtils.OK }, 0);
		dialog.open();
	}

	/**
	 * Shows an Error Dialog.
	 * 
	 * @param shell
	 * @param message
	 */
	public static void showErrorDialog(Shell shell, String message) {
		MessageDialog dialog = new MessageDialog(shell, MessageUtils.ERROR, null, message, MessageDialog.ERROR,
				new String[] { MessageUtils.OK }, 0);
		dialog.open();
	}
	
	/**
	 * Buttons are ordered No then Yes with No as default, so a return code of 1 means Yes and 0
	 * means No.
	 */
	public static int showQuestionDialog(Shell shell, String title, String message) {
		MessageDialog dialog = new MessageDialog(
				shell, title, null,
				message, MessageDialog.QUESTION,
				new String[] { MessageUtils.NO, MessageUtils.YES }, 0);
		dialog.open();
		return dialog.getReturnCode();
	}
	
	/**
	 * Returns the question dialog's button index, 1 for Yes.
	 */
	public static int confirmInstallation(List<Package> packagesToInstall, Shell shell) {
		
		StringBuilder message = new StringBuilder();
		
		message.append(MessageUtils.PACKAGES_TO_BE_INSTALLED);
		
		for (Package pack : packagesToInstall) {
			// Each package adds its own dash-prefixed line between the header text and the
			// privileges note.
			message.append("- ").append(pack.getPackageName()).append(CharactersUtils.NEW_LINE);
		}
		
		message.append(MessageUtils.USER_PRIVILEGIES);
		
		return DialogUtils.showQuestionDialog(shell, 
				UIMessages.SETUP_PACKAGES, 
				message.toString());
	}
}
