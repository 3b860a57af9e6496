package epos.ui.util;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.java.plugin.Plugin;
import org.java.plugin.PluginManager;

/**
 * This is a helper class that can be used to search for resources like images from
 * within the application.
 */
public class ResourceManager {
	
	private static Logger log = Logger.getLogger(ResourceManager.class);
	
	/**
	 * Images are cached under the path as the caller passed it, whichever loader found them. The
	 * same path requested with another loader returns the first image cached.
	 */
	private static HashMap<String, Image> images = new HashMap<String, Image>();
	/**
	 * Maps keys to real paths; filled by addProperties. A later file overrides an equal key.
	 */
	private static Properties properties = new Properties();
	
	
	/**
	 * Returns image found at given location. 
	 * 
	 * Images are searched in the classpath. If not found they must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * @param path			
	 * 			the path to search for
	 * 
	 * @return an image object, null, if resource could not be found or is no valid image
	 */
	public static Image getImage(String path) {
		// Falls back to ResourceManager's own class when the plugin loader cannot be resolved.
		return getImage(path, resolvePluginLoader("epos.ui.util"));
	}
	
	
	/**
	 * Returns image found at given location. 
	 * 
	 * Images are searched in the classpath. If not found they must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * @param path			
	 * 			the path to search for
	 * @param pluginId
	 * 			the name of the plugin where the preference should be
	 * @return an image object, null, if resource could not be found or is no valid image
	 */
	public static Image getImage(String path, String pluginId) {
		return getImage(path, resolvePluginLoader(pluginId));
	}
	
	
	/**
	 * Returns image found at given location. 
	 * 
	 * Images are searched in the classpath. If not found they must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * This method tries to find a plugin for given object and searches for
	 * resources in the plugin path and all preference paths.
	 * 
	 * @param path			
	 * 			the path to search for
	 * @param o
	 * 			the instance belonging to the plugin where the preference should be
	 * @return an image object, null, if resource could not be found or is no valid image
	 */
	public static Image getImage(String path, Object o) {		
		// With no plugin for o, the default plugin's loader is used.
		Plugin p = UtilManager.getInstance(UtilManager.class).getManager().getPluginFor(o);
		
		if (p == null) {
			log.error("No Plugin found for object " + o + " type=" + o.getClass());
			return getImage(path);
		}
		
		return getImage(path, resolvePluginLoader(p.getDescriptor().getId()));
	}
	
	
	/**
	 * Returns image found at given location. 
	 * 
	 * Images are searched in the classpath. If not found they must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * @param path			
	 * 			the path to search for
	 * @param loader 
	 * 			the loader to use to search. If the loader is not able to find the image, the path is
	 * 			checked an absolute path or an url
	 * 
	 * @return an image object, null, if resource could not be found or is no valid image
	 */
	public static Image getImage(String path, ClassLoader loader) {
		if (path == null || path.length() == 0) {
			return null;
		}
		
		URL url = null;
		Image img = null;
		// Kept as the cache key, because path may be replaced by the property lookup below.
		String requestedPath = path;
		
		/*
		 * first check in cache (shortcut)
		 */
		img = images.get(path);
		if (img != null)
			return img;
		
		
		/*
		 * resolve key (if it is a key, e.g. if
		 * its loaded from preferences
		 */
		if (properties.containsKey(path)) {
			path = properties.getProperty(path);	
		}
		
		
		/*
		 * now evaluate path
		 */
		if (loader != null) { 
			
			/* at first check classloader */
			url = loader.getResource(path);
			// ClassLoader names carry no leading slash, so "/icons/a.png" is retried as
			// "icons/a.png". A one-character path retries as "".
			if (url == null) {
				/*now check for url */
				url = loader.getResource(path.substring(1));
			} 
			
		} else {
			/* no loader - check the local one */
			url = ResourceManager.class.getResource(path);
			// Class.getResource treats "/icons/a.png" as classpath-rooted; the retry "icons/a.png"
			// resolves relative to the epos/ui/util package.
			if (url == null) {
				/*now check for url */
				url = ResourceManager.class.getResource(path.substring(1));
			}
		}
		
		if (url == null) {
			/* all fials - assume filepath or URL */ 
			try {
				// A readable file becomes a file URL; otherwise the string is parsed as a URL. Any
				// failure leaves url null.
				File f = new File(path);
				if (f.exists() && f.canRead()) {
					url = f.toURL();
				} else {
					url = new URL(path);
				}
			} catch (AccessControlException e) {
			} catch (MalformedURLException e) {
			}
		}
		
		
		if (url == null) {
			log.warn("Unable to load resource (image) " + path + " " + url);
			return null;
		}
		
		try {
			// ImageIO.read returns null when no reader accepts the data. Only non-null images are
			// cached, so failed paths are retried on every call.
			img = ImageIO.read(url);
			
			if (img != null) {
				images.put(requestedPath, img);
			}
			
		} catch (IOException e) {
			log.error("Unable to read image " + url);
		}
		
		return img;
	}
	

	
	
	/**
	 * Returns an ImageIcon found at given location.
	 * 
	 * Images are searched in the classpath. If not found the must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * @param path
	 * @return the image as imageicon, or null if no image found
	 */
	public static ImageIcon getIcon(String path, ClassLoader loader) {
		Image img = getImage(path, loader);
		
		if (img != null) return new ImageIcon(img);		
		return null;
	}
	
	/**
	 * Returns an ImageIcon found at given location.
	 * 
	 * Images are searched in the classpath. If not found the must be provided with 
	 * an absolute path / url!
	 * 
	 * NOTE: If we search in the classpath, the resource path must be absolutely!
	 * If loading from an external URL, normal resolve rules apply.
	 * 
	 * @param path
	 * @return the image as imageicon, or null if no image found
	 */
	public static ImageIcon getIcon(String path) {
		return getIcon(path, resolvePluginLoader("epos.ui.util"));
	}
	
	public static ImageIcon getIcon(String path, String pluginId) {
		return getIcon(path, resolvePluginLoader(pluginId));
	}
	
	public static ImageIcon getIcon(String path, Object o) {
		Plugin p = UtilManager.getInstance(UtilManager.class).getManager().getPluginFor(o);
		
		if (p == null) {
			log.error("No Plugin found for object " + o + " type=" + o.getClass());
			return getIcon(path);
		}
		
		return getIcon(path, resolvePluginLoader(p.getDescriptor().getId()));
	}
	
	
	/**
	 * Merges into the shared key table; a null URL is ignored.
	 */
	public static void addProperties(URL url) {
		
		if (url == null) return;
		
		InputStream is = null;
		
		try {
			is = url.openStream();
			if (is != null) {
				log.info("Reading resource properties from " + url);
				properties.load(is);
			} else {
				log.error("Error, can not open resource properties from " + url);
			}
		} catch (IOException e) {
			log.error("Error while opening resource properties from " +url);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	public static void addProperties(String path) {
		// Class.getResource rules apply: a leading slash is classpath-rooted, anything else is
		// relative to epos/ui/util.
		addProperties(ResourceManager.class.getResource(path));		
	}
	
	
	/**
	 * Any exception while resolving gives null, which makes getImage use ResourceManager's own
	 * class.
	 */
	protected static ClassLoader resolvePluginLoader(String pluginId) {
		PluginManager pm = UtilManager.getInstance(UtilManager.class).getManager();
		try {
			return pm.getPluginClassLoader(pm.getPlugin(pluginId).getDescriptor());
		} catch (Exception e) {
			log.warn("Error while resolving plugin classloader for " + pluginId);
		}
		
		return null;
	}
	
	

}
