package org.frs.zaldalix.config;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the ConfigurationManager service, on the file named by the setting zaldalix.config.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		// With the setting absent, the path is null and every look-up returns null.
		context.registerService(ConfigurationManager.class, new ConfigurationManager(context.getProperty("zaldalix.config")), null);
	}

	@Override
	public void stop(BundleContext context) {
	}
}
