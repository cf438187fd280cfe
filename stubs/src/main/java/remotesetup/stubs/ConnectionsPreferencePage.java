/*
 * Stand-in for the workbench's Remote Connections preference page: the user enters name, host, port,
 * user and password of a new JSch connection, which OK adds to the connections settings file.
 */
package remotesetup.stubs;

import java.io.IOException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Adds at most one connection per OK, from a plain form with the port preset to 22 and a blank
 * name skipping the add, unlike the Eclipse Remote Connections page, which lists existing
 * connections to add, edit or remove.
 */
public class ConnectionsPreferencePage extends PreferencePage {
	public static final String ID = "org.eclipse.remote.connections";
	private static final String[] LABELS = { "Name:", "Host:", "Port:", "User:", "Password:" };

	private final Text[] fields = new Text[LABELS.length];

	public ConnectionsPreferencePage() {
		super("Remote Connections");
		noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (int i = 0; i < LABELS.length; i++) {
			new Label(composite, SWT.NONE).setText(LABELS[i]);
			fields[i] = new Text(composite, SWT.BORDER | (i == LABELS.length - 1 ? SWT.PASSWORD : SWT.NONE));
			fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		fields[2].setText("22");
		return composite;
	}

	@Override
	public boolean performOk() {
		if (fields[0] == null || fields[0].getText().isBlank())
			return true;
		try {
			JSchConnectionType.addConnection(fields[0].getText().trim(), fields[1].getText().trim(),
					fields[2].getText().trim(), fields[3].getText().trim(), fields[4].getText());
			return true;
		} catch (IOException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
	}
}
