// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.plugin;

import java.util.ArrayList;
import java.util.List;

import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;

/**
 * Creates the objects of class extensions: extensions whose parameter "class" names a class with
 * a public no-arg constructor.
 */
public class ClassExtensionFactory {

	/**
	 * Loads the class named by the extension's "class" parameter through its plugin's class loader
	 * (activating that plugin) and returns a new instance.
	 */
	public static Object create(Extension e) throws Exception {
		PluginManager manager = ManagerPlugin.getPluginManager();
		manager.activatePlugin(e.getDeclaringPluginDescriptor().getId());
		ClassLoader loader = manager.getPluginClassLoader(e.getDeclaringPluginDescriptor());
		return loader.loadClass(e.getParameter("class").valueAsString()).getDeclaredConstructor().newInstance();
	}

	/**
	 * Creates one object for every available extension of the point with this unique id
	 * (plugin@point).
	 */
	public static List<Object> createAll(String pointId) throws Exception {
		List<Object> result = new ArrayList<Object>();
		for (Extension e : ManagerPlugin.getPluginManager().getRegistry().getExtensionPoint(pointId).getAvailableExtensions())
			result.add(create(e));
		return result;
	}
}
