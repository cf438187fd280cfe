/*
 * Stand-in: activator of the stubs bundle. It registers the Eclipse Remote services manager
 * replacement (JSch connection type) as an OSGi service, as the real Eclipse Remote bundle does.
 */
package remotesetup.stubs;

import org.eclipse.remote.core.IRemoteServicesManager;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		context.registerService(IRemoteServicesManager.class, new JSchConnectionType(), null);
	}

	@Override
	public void stop(BundleContext context) {
	}
}
