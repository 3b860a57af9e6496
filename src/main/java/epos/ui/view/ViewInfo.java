/*
 * Holds the metadata of one view (id, title, icon name, dock group, owning plugin id and factory
 * class name) and lazily creates the ViewFactory named by that class name. getFactory activates
 * the owning plugin through the ViewManager's plugin manager. It then loads the factory class with
 * that plugin's class loader, or with Class.forName when no descriptor is registered for the
 * plugin id. The created factory is kept in a field, so later calls reuse it.
 */
package epos.ui.view;

import epos.ui.util.PPAction;

import org.apache.log4j.Logger;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.registry.PluginDescriptor;


public class ViewInfo {

    protected Logger log = Logger.getLogger(getClass());

    protected String title;

    protected String icon;

    private String factoryClass;
    protected String dockGroup;
    protected ViewFactory factory;
    protected PPAction action;
    protected String id;
    private String pluginID;

    public ViewInfo(String id, String title, String factoryClass) {
        this.id = id;
        this.title = title;
        this.factoryClass = factoryClass;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFactoryClass() {
        return factoryClass;
    }

    public void setFactoryClass(String factoryClass) {
        this.factoryClass = factoryClass;
    }

    public String getDockGroup() {
        return dockGroup;
    }

    public void setDockGroup(String dockGroup) {
        this.dockGroup = dockGroup;
    }

    @SuppressWarnings("deprecation")
	public ViewFactory getFactory() {
        // Only a successful load fills the field; after a failure it stays null and the next call
        // tries again.
        if (factory == null) {
            if (getFactoryClass() == null) {
                return null;
            }
            ViewManager manager = ViewManager.getInstance(ViewManager.class);
            PluginDescriptor pluginDescriptor = manager.getManager().getRegistry().getPluginDescriptor(getPluginID());
            // Activation failures are only logged, and loading still goes ahead below.
            try {
                manager.getManager().activatePlugin(getPluginID());
            } catch (PluginLifecycleException e) {
                log.warn("Unable to reslove plugin for view " + getId());
            }
            // Any failure in loading, instantiating or casting the class is logged and the method
            // returns null.
            try {
                if (pluginDescriptor == null) {
                    // Class.forName here resolves through the class loader that loaded ViewInfo
                    // itself.
                    factory = (ViewFactory)Class.forName(getFactoryClass()).newInstance();
                } else {
                    factory = (ViewFactory)manager.getManager().getPluginClassLoader(pluginDescriptor).loadClass(getFactoryClass()).newInstance();
                }
            } catch (Exception e) {
                log.error("unable to load factory class "+getFactoryClass(), e);
            }
        }
        return factory;
    }

    public String getPluginID() {
        return pluginID;
    }

    public void setPluginID(String pluginID) {
        this.pluginID = pluginID;
    }

    public String getId() {
        return id;
    }
}
