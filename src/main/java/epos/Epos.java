package epos;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.ui.UIManager;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import javax.swing.JComponent;

import org.java.plugin.ObjectFactory;
import org.java.plugin.PluginManager;
import org.java.plugin.PluginManager.PluginLocation;
import org.java.plugin.standard.StandardPluginLocation;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application: boots the plugins and activates the UI plugin, which shows the main window.
 * Title, version and website come from epos/resources/Epos.properties.
 */
public class Epos extends SingleFrameApplication {

	private static PluginManager pluginManager;

	public static void main(String[] args) {
		Application.launch(Epos.class, args);
	}

	/**
	 * Creates the JPF plugin manager and publishes every manifest found on the class path under
	 * plugins/ (directories and jars). Later calls return the same manager.
	 */
	public static synchronized PluginManager startPlugins() {
		// The manager is built once and cached. The method is synchronized, so concurrent callers
		// all receive the same instance.
		if (pluginManager != null)
			return pluginManager;
		try {
			List<PluginLocation> locations = new ArrayList<PluginLocation>();
			Enumeration<URL> dirs = Epos.class.getClassLoader().getResources("plugins");
			while (dirs.hasMoreElements()) {
				URL dir = dirs.nextElement();
				// A plugins folder inside a jar cannot be listed as a directory. The whole jar is
				// scanned instead, and only xml files directly under plugins/ are taken; deeper
				// subfolders do not match.
				if ("jar".equals(dir.getProtocol())) {
					Enumeration<JarEntry> entries = ((JarURLConnection) dir.openConnection()).getJarFile().entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						if (name.matches("plugins/[^/]+\\.xml"))
							locations.add(location(new URL(dir, "/" + name)));
					}
				} else {
					File[] files = new File(dir.toURI()).listFiles();
					for (File f : files)
						if (f.getName().endsWith(".xml"))
							locations.add(location(f.toURI().toURL()));
				}
			}
			PluginManager manager = ObjectFactory.newInstance().createManager();
			manager.publishPlugins(locations.toArray(new PluginLocation[locations.size()]));
			// The static field is set only after publishing succeeds. If this call throws, the
			// field stays null and the next call tries again.
			ManagerPlugin.setPluginManager(manager);
			pluginManager = manager;
		} catch (Exception e) {
			throw new IllegalStateException("Unable to publish the plugins", e);
		}
		return pluginManager;
	}

	private static PluginLocation location(URL manifest) throws Exception {
		// The plugin context is the manifest's folder. For example, .../plugins/a.xml gives the
		// context .../plugins/.
		return new StandardPluginLocation(new URL(manifest, "."), manifest);
	}

	@Override
	protected void startup() {
		startPlugins();
		// Requesting the UI manager activates the UI plugin, which opens the main window.
		ManagerPlugin.getInstance(UIManager.class);
	}

	@Override
	protected void shutdown() {
		// The application shuts down first, while the plugins are still running, and only then is
		// the plugin manager stopped.
		super.shutdown();
		pluginManager.shutdown();
	}

	/**
	 * Public, so that the UI plugin can put its panel into the main frame.
	 */
	@Override
	public void show(JComponent c) {
		super.show(c);
	}

	public static Epos getEpos() {
		// The cast holds only when the running application was launched as Epos, as main does.
		return (Epos) Application.getInstance();
	}

	public static ApplicationContext getAppContext() {
		return getEpos().getContext();
	}

	public static String getVersion() {
		return getAppContext().getResourceMap().getString("Application.version");
	}

	public static String getWebURL() {
		return getAppContext().getResourceMap().getString("Application.homepage");
	}
}
