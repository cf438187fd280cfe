/*
 * Stand-in for the Eclipse Remote API (org.eclipse.remote.core), which no registry serves here:
 * only the members the plug-in calls, implemented over SSH with JSch in remotesetup.stubs.
 */
package org.eclipse.remote.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.remote.core.exception.RemoteConnectionException;

public interface IRemoteConnection {
	String getName();

	boolean isOpen();

	void open(IProgressMonitor monitor) throws RemoteConnectionException;

	void close();

	/** "os.arch" is the remote's uname -m, read when the connection opens. */
	String getProperty(String key);

	/** The connection's host, process or file service, or null. */
	<T> T getService(Class<T> service);
}
