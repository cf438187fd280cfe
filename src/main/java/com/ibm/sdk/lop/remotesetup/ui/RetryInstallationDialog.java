/*
 * Shows an SWT window saying a package failed to install and asking whether to retry. open builds
 * the widgets, runs its own event loop until the shell is disposed, then returns returnCode. The
 * Yes and No buttons set returnCode to 1 or 0 and dispose the shell; closing the window leaves the
 * default 0. A Details button shows or hides a scrolled panel holding the log text and resizes the
 * shell to fit.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import com.ibm.sdk.lop.remotesetup.model.Package;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to implement a dialog to retry a installation.
 *
 */
public class RetryInstallationDialog extends Dialog {

	private Shell shell;
	private Package pack;
	private String log;
	/**
	 * Starts at 0, so dismissing the window with its close box counts as no retry.
	 */
	private int returnCode;
	
	/**
	 * Constructor: RetryInstallationDialog
	 * 
	 * @param parent The parent.
	 * @param pack The Package to be installed.
	 * @param log The log message.
	 */
	public RetryInstallationDialog(Shell parent, Package pack, String log) {
		super(parent);
		this.log = log;
		this.pack = pack;
	}
	
	/**
	 * Method: open
	 * Open the dialog.
	 * @return the return code choosen by the user (1 to retry, 0 otherwise).
	 */
	public int open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here, dispatching events, until a button or the close box disposes the shell. The
		// return below then reads the value the button listener set.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return returnCode;
	}

	/**
	 * Method: createContents
	 * @execution Create the contents of this dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		shell.setMinimumSize(new Point(600, 230));
		shell.setSize(600, 230);
		shell.pack();
		shell.setText(UIMessages.RETRY_INSTALLATION);
		
		CLabel lblMessage = new CLabel(shell, SWT.NONE);
		lblMessage.setBounds(10, 10, 578, 83);
		lblMessage.setText(UIMessages.ERROR_INSTALLING_PACKAGE + pack.getPackageName() + "\n" + UIMessages.WANT_TO_RETRY);
		
		final ScrolledComposite scrolledComposite = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// Placed below the collapsed 230-pixel height. It spans y 200 to 370, so it only comes
		// into view when the shell grows to 450.
		scrolledComposite.setBounds(10, 200, 580, 170);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setVisible(false);
		
		CLabel lblDetails = new CLabel(scrolledComposite, SWT.NONE);
		lblDetails.setText(log);
		scrolledComposite.setContent(lblDetails);
		// The viewport scrolls once the log's preferred size exceeds the 580 by 170 area.
		scrolledComposite.setMinSize(lblDetails.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Button btnYes = new Button(shell, SWT.NONE);
		btnYes.setBounds(208, 130, 110, 33);
		btnYes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				returnCode = 1;
				shell.dispose();
			}
		});
		btnYes.setText(UIMessages.YES);
		
		Button btnNo = new Button(shell, SWT.NONE);
		btnNo.setBounds(346, 130, 110, 33);
		btnNo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				returnCode = 0;
				shell.dispose();
			}
		});
		btnNo.setText(UIMessages.NO);
		
		final Button btnDetails = new Button(shell, SWT.NONE);
		btnDetails.setBounds(478, 130, 110, 33);
		btnDetails.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Collapsing restores the 600 by 230 minimum and size. Expanding raises the
				// minimum height to 400 and sets the height to 450 so the log panel shows.
				if (scrolledComposite.getVisible()) {
					shell.setMinimumSize(new Point(600, 230));
					shell.setSize(600, 230);
					scrolledComposite.setVisible(false);
					btnDetails.setText(UIMessages.DETAILS_EXPAND);
				} else {				
					shell.setMinimumSize(new Point(600, 400));
					shell.setSize(600, 450);
					scrolledComposite.setVisible(true);
					btnDetails.setText(UIMessages.DETAILS_RETRACT);
				}
			}
		});
		btnDetails.setText(UIMessages.DETAILS_EXPAND);
	}
}
