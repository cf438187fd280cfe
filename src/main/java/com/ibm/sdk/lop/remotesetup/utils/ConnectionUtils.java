package com.ibm.sdk.lop.remotesetup.utils;

import com.ibm.sdk.lop.remotesetup.Activator;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteConnectionHostService;
import org.eclipse.remote.core.IRemoteConnectionType;
import org.eclipse.remote.core.IRemoteServicesManager;
import org.eclipse.remote.core.exception.RemoteConnectionException;
import org.eclipse.swt.widgets.Shell;

public class ConnectionUtils {
	public static final String REMOTE_SERVICES_ID = "org.eclipse.remote.JSch";
	/**
	 * Holds the result written inside the anonymous runnable, which cannot assign a local variable
	 * of openConnection.
	 */
	private static boolean connectionStatus;

	/**
	 * Open a SSH connection.
	 * 
	 * @param connection Connection to open.
	 * @param shell
	 */
	public static boolean openConnection(final IRemoteConnection connection,
			final Shell shell) {
		// Open progress dialog
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			// TODO Use AtomicBoolean
			// TODO Use callbacks
			connectionStatus = false;
			// Forked and not cancelable; run returns only after the runnable ends, so the status
			// read afterwards is final.
			dialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor progressMonitor) {
					try {
						// A connection that is already open counts as success without being
						// reopened.
						if (!connection.isOpen()) {
							connection.open(progressMonitor);
						}
						connectionStatus = true;
					} catch (RemoteConnectionException e1) {
						IRemoteConnectionHostService hostService = connection
								.getService(IRemoteConnectionHostService.class);
						DialogUtils.showErrorDialog(shell, MessageUtils.COULD_NOT_CONNECT_HOST + hostService.getHostname());
						// TODO Throw exception
						connectionStatus = false;
					}
					// Complete progress
					progressMonitor.done();
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			// Reached if the runnable throws or is interrupted; the status keeps whatever the
			// runnable last set.
			IRemoteConnectionHostService hostService = connection
					.getService(IRemoteConnectionHostService.class);
			DialogUtils.showErrorDialog(shell, MessageUtils.COULD_NOT_CONNECT_HOST + hostService.getHostname());
			// TODO Thrown exception
		}
		return connectionStatus;
	}

	/**
	 * Closes a SSH connection.
	 * 
	 * @param connection Connection to close.
	 */
	public static void closeConnection(IRemoteConnection connection) {
		connection.close();
	}

	/**
	 * Ask the user to try to reopen the connection.
	 * 
	 * @param connection Connection to reopen.
	 * @param shell.
	 */
	public static void tryReconnect(IRemoteConnection connection, Shell shell) {
		// Question dialog
		int reconnect = DialogUtils.showQuestionDialog(shell, MessageUtils.CONNECTION, MessageUtils.RECONNECT);
		// If reconnect (the "Yes" button is the second one).
		if (reconnect == 1) {
			openConnection(connection, shell);
		}
	}

	/**
	 * Get the list of Connections configured in the Remote Services Preference.
	 * 
	 * @param remoteServiceID
	 * @return List of IRemoteConnections.
	 */
	public static List<IRemoteConnection> getRemoteMachines(String remoteServiceID) {
		IRemoteServicesManager services = Activator.getService(IRemoteServicesManager.class);
		IRemoteConnectionType connType = services.getConnectionType(remoteServiceID);
		// Returns null, not an empty list, when no connection type is registered under the ID.
		if (connType == null) {
			return null;
		}
		return connType.getConnections();
	}

	/**
	 * Gets the Connection depending on the config name.
	 * 
	 * @param remoteServiceID
	 * @param connectionName
	 * @return the selected IRemoteConnection.
	 */
	// TODO Throw exception instead of return null
	public static IRemoteConnection getConnection(String remoteServiceID, String connectionName) {
		IRemoteServicesManager service = Activator.getService(IRemoteServicesManager.class);
		IRemoteConnectionType connType = service.getConnectionType(remoteServiceID);
		if (connType == null) {
			return null;
		}
		return connType.getConnection(connectionName);
	}
}
