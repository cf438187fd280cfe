package com.ibm.sdk.lop.remotesetup.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Class to implement a dialog that shows a license and asks the user to accept it.
 *
 */
public class License extends Dialog {

	private Shell shell;
	private String title;
	private String text;
	private int returnCode;

	/**
	 * Constructor: License
	 * 
	 * @param parent The parent.
	 * @param title The title of the dialog.
	 * @param text The license text.
	 */
	public License(Shell parent, String title, String text) {
		super(parent);
		this.title = title;
		this.text = text;
	}

	/**
	 * Method: open
	 * Open the dialog.
	 * @return 1 if the user agrees, 0 otherwise.
	 */
	public int open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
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
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(600, 450);
		shell.setText(title);

		Text txtLicense = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		txtLicense.setBounds(10, 10, 578, 350);
		txtLicense.setText(text);

		Button btnAgree = new Button(shell, SWT.NONE);
		btnAgree.setBounds(338, 372, 120, 33);
		btnAgree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				returnCode = 1;
				shell.dispose();
			}
		});
		btnAgree.setText(UIMessages.AGREE);

		Button btnDoNotAgree = new Button(shell, SWT.NONE);
		btnDoNotAgree.setBounds(468, 372, 120, 33);
		btnDoNotAgree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				returnCode = 0;
				shell.dispose();
			}
		});
		btnDoNotAgree.setText(UIMessages.DO_NOT_AGREE);
	}
}
