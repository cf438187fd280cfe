/*
 * Asks for the key pair password in a JFace dialog with one masked text field and an OK button. OK
 * starts disabled. A modify listener on the field turns OK on only while the field is non-empty,
 * and it attaches an Enter key listener that calls okPressed. Each edit copies the field's text
 * into a char array, which getPassword returns after the dialog closes.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Class to implement a dialog to enter the password of the key pair.
 *
 */
public class PasswordDialog extends Dialog {

	private Text txtPassword;
	/**
	 * Refreshed on every edit, so it holds the last text typed. It stays null if the field was
	 * never modified.
	 */
	private char[] password;
	private Button buttonOk;
    
    /**
     * Presses OK on Enter. It is attached to the field only while the field holds text, so Enter
     * on an empty field does nothing.
     */
    protected class KeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent event) {
            if (event.keyCode == SWT.CR) {
            	okPressed();
            }
        }
    }
    
    private KeyListener listener = new KeyListener();
	
	/**
	 * Constructor: PasswordDialog
	 * 
	 * @param parentShell The parent's shell.
	 */
	public PasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
    	
        GridLayout layout = new GridLayout(2, false);
        layout.marginRight = 5;
        layout.marginLeft = 10;
        container.setLayout(layout);
    	
    	Label lblPassword = new Label(container, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblNewLabel.horizontalIndent = 1;
		lblPassword.setLayoutData(gd_lblNewLabel);
		lblPassword.setText(UIMessages.USER_PASSWORD);
		
		txtPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtPassword.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent event) {
				if (txtPassword.getText().length() > 0) {
					buttonOk.setEnabled(true);
					// This runs on every keystroke, so removing before adding keeps the shared
					// listener registered once instead of once per edit.
					txtPassword.removeKeyListener(listener);
					txtPassword.addKeyListener(listener);
	            } else {
	            	buttonOk.setEnabled(false);
	            	txtPassword.removeKeyListener(listener);
	            }
				
				password = txtPassword.getText().toCharArray();
			}
		});
		
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is created, and it is not the default button. buttonOk is read back here because
		// the modify listener needs it.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		buttonOk = getButton(IDialogConstants.OK_ID);
		buttonOk.setEnabled(false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 150);
	}
	
	@Override
	protected void okPressed() {		
		super.okPressed();
	}
	
	public char[] getPassword() {
		return password;
	}	
}
