/*
 * Stand-in for the Eclipse Remote API (org.eclipse.remote.core), which no registry serves here:
 * only the members the plug-in calls, implemented over SSH with JSch in remotesetup.stubs.
 */
package org.eclipse.remote.core.exception;

public class RemoteConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public RemoteConnectionException(Throwable cause) {
		super(cause);
	}
}
