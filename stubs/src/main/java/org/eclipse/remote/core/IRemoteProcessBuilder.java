/*
 * Stand-in for the Eclipse Remote API (org.eclipse.remote.core), which no registry serves here:
 * only the members the plug-in calls, implemented over SSH with JSch in remotesetup.stubs.
 */
package org.eclipse.remote.core;

import java.io.IOException;

public interface IRemoteProcessBuilder {
	IRemoteProcess start() throws IOException;

	/** Flag 1 allocates a pseudo-terminal. */
	IRemoteProcess start(int flags) throws IOException;
}
