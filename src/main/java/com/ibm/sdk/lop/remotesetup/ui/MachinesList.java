/*
 * Shows a window that lists the configured remote connections and offers three actions: create a
 * connection on the workspace preference page, open SetupMachine for the selected row, or close.
 * The setup button starts disabled and is enabled only by selecting a row; it is disabled again
 * after each refill that follows the preferences dialog. open runs its own event loop and returns
 * only once the shell is disposed.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import com.ibm.sdk.lop.remotesetup.utils.ConnectionUtils;
import com.ibm.sdk.lop.remotesetup.utils.ConstantsUtils;
import com.ibm.sdk.lop.remotesetup.utils.TableUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Class to implement the dialog that lists the remote machines.
 *
 */
public class MachinesList extends Dialog {

	private Shell shell;
	private Table table;
	private Button btnSetupMachine;

	/**
	 * Constructor: MachinesList
	 * 
	 * @param parent The parent.
	 */
	public MachinesList(Shell parent) {
		super(parent);
	}

	/**
	 * Method: isOpened
	 * 
	 * @return True from open until the dialog is closed, false otherwise.
	 */
	public boolean isOpened() {
		// shell is null until open builds it, so this returns false before the first open instead
		// of throwing.
		return shell != null && !shell.isDisposed();
	}

	/**
	 * Method: open
	 * Open the dialog.
	 */
	public void open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller while dispatching events until the close button or the title bar
		// disposes the shell; sleep waits when no event is pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Method: createContents
	 * @execution Create the contents of this dialog.
	 */
	private void createContents() {
		// Unlike License, this shell has no APPLICATION_MODAL style, so other windows stay usable
		// while the list is open.
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		shell.setSize(600, 360);
		shell.setText(UIMessages.REMOTE_MACHINE_SETUP);

		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setBounds(10, 10, 450, 300);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String title : new String[] { UIMessages.NAME, UIMessages.USER, UIMessages.ADRESS }) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setWidth(148);
			column.setText(title);
		}
		TableUtils.fillMachinesTable(table);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnSetupMachine.setEnabled(table.getSelectionCount() > 0);
			}
		});

		Button btnNewMachine = new Button(shell, SWT.NONE);
		btnNewMachine.setBounds(470, 10, 120, 33);
		btnNewMachine.setText(UIMessages.NEW_MACHINE);
		btnNewMachine.setToolTipText(UIMessages.CREATE_MACHINE);
		btnNewMachine.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The preference dialog blocks in open until it is closed, so the refill below
				// already sees a connection created there.
				PreferencesUtil.createPreferenceDialogOn(shell, ConstantsUtils.WORKSPACE_PREFERENCES_ID,
						new String[] { ConstantsUtils.WORKSPACE_PREFERENCES_ID }, null).open();
				TableUtils.fillMachinesTable(table);
				// After a refill no row has been chosen yet, so the button waits for a new
				// selection.
				btnSetupMachine.setEnabled(false);
			}
		});

		btnSetupMachine = new Button(shell, SWT.NONE);
		btnSetupMachine.setBounds(470, 53, 120, 33);
		btnSetupMachine.setText(UIMessages.SETUP_MACHINE);
		btnSetupMachine.setEnabled(false);
		btnSetupMachine.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Column 0 holds the connection name, which getConnection looks up under the
				// remote services id; the button is enabled only while a row is selected, so index
				// 0 exists.
				String name = table.getSelection()[0].getText(0);
				new SetupMachine(shell, ConnectionUtils.getConnection(ConnectionUtils.REMOTE_SERVICES_ID, name)).open();
			}
		});

		Button btnClose = new Button(shell, SWT.NONE);
		btnClose.setBounds(470, 277, 120, 33);
		btnClose.setText(UIMessages.CLOSE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the loop in open.
				shell.dispose();
			}
		});
	}
}
