package com.ibm.sdk.lop.remotesetup;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle.
 *
 */
public class Activator implements BundleActivator {

	private static BundleContext context;

	@Override
	public void start(BundleContext bundleContext) {
		context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) {
		context = null;
	}

	/**
	 * Method: getService
	 * 
	 * @param service The class of the service.
	 * @return The registered OSGi service, or null if there is none.
	 */
	public static <T> T getService(Class<T> service) {
		if (context == null)
			return null;
		ServiceReference<T> reference = context.getServiceReference(service);
		return reference == null ? null : context.getService(reference);
	}
}
