// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.plugin;

import java.util.HashMap;
import java.util.Map;

import org.java.plugin.Plugin;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.PluginDescriptor;

/**
 * A JPF plugin that is a manager of the program. Each subclass is the plugin class of its own
 * manifest; the started instances are reached through {@link #getInstance(Class)}.
 */
public abstract class ManagerPlugin extends Plugin {

	private static PluginManager pluginManager;

	private static final Map<Class<?>, ManagerPlugin> instances = new HashMap<Class<?>, ManagerPlugin>();

	/**
	 * Sets the JPF manager in which {@link #getInstance(Class)} looks up plugins.
	 */
	public static void setPluginManager(PluginManager manager) {
		pluginManager = manager;
	}

	static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns the started instance of the given manager, activating the plugin whose class it is
	 * when needed. Returns null when no published plugin has this class.
	 */
	public static <T extends ManagerPlugin> T getInstance(Class<T> c) {
		synchronized (instances) {
			ManagerPlugin p = instances.get(c);
			if (p != null)
				return c.cast(p);
		}
		for (PluginDescriptor d : pluginManager.getRegistry().getPluginDescriptors()) {
			if (c.getName().equals(d.getPluginClassName())) {
				try {
					return c.cast(pluginManager.getPlugin(d.getId()));
				} catch (PluginLifecycleException e) {
					throw new IllegalStateException("Unable to start plugin " + d.getId(), e);
				}
			}
		}
		return null;
	}

	/**
	 * Registers the instance, starts the manager, then its sub-managers.
	 */
	@Override
	protected void doStart() throws Exception {
		synchronized (instances) {
			instances.put(getClass(), this);
		}
		startManager();
		Class[] subs = getSubManager();
		if (subs != null)
			for (Class sub : subs)
				getInstance(sub);
	}

	@Override
	protected void doStop() throws Exception {
		stopManager();
		synchronized (instances) {
			instances.remove(getClass());
		}
	}

	/**
	 * Managers that are started together with this one.
	 */
	public Class[] getSubManager() {
		return null;
	}

	protected abstract void startManager() throws Exception;

	protected abstract void stopManager() throws Exception;
}
