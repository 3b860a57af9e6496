/*
 * Plugin manager for the UI views. It reads view, tool and node-view extensions from the plugin
 * registry and turns them into ViewInfo objects, Tool instances and QNodeViewFactory lists. View
 * metadata is cached in a map keyed by extension unique id, so getViews hands back the same
 * ViewInfo objects on repeated calls. Tools are instantiated with their declaring plugin's class
 * loader and tagged with their extension id. openViewFor ties these together: it picks the first
 * node-view factory that accepts the node, reuses that factory's existing view of the node or
 * creates one, and asks the dock view manager to show it.
 */
package epos.ui.view;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.docking.DockViewManager;
import epos.ui.util.ResourceManager;
import epos.ui.view.ppane.Content;
import epos.ui.view.ppane.Tool;
import epos.ui.view.ppane.View;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.Extension.Parameter;
import org.java.plugin.registry.ExtensionPoint;

public class ViewManager extends ManagerPlugin {

    private static Logger log = Logger.getLogger(ViewManager.class);

    /**
     * Only createView writes to this cache, and entries are never removed.
     */
    protected Map<String, ViewInfo> views = new HashMap<String, ViewInfo>();

    /**
     * Returned as-is by getSubManager, so callers share this array.
     */
    protected Class[] subs = new Class[]{DockViewManager.class};

    public Class[] getSubManager() {
        return subs;
    }

    protected void startManager() throws Exception {
        log.info("Starting ViewManager...");
        // Loads the icon properties bundled at /icons/view.properties into ResourceManager at
        // startup.
        ResourceManager.addProperties(getClass().getResource("/icons/view.properties"));
    }

    protected void stopManager() throws Exception {

    }

    public List<QNodeViewFactory> getViewFactoriesFor(Class nodeClass) {
        List<QNodeViewFactory> factories = new ArrayList<QNodeViewFactory>();
        // Scans this plugin's QNodeView extension point. A factory is added when any of its
        // inputType classes is a supertype of nodeClass.
        ExtensionPoint exPoint = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), "QNodeView");
        for (Extension ext : exPoint.getAvailableExtensions()) {
            ext.getParameter("factoryClass").valueAsString();
            for (Parameter parameter : ext.getParameters("inputType")){
                String inputTyp = parameter.valueAsString();
                if (inputTyp != null && inputTyp.length() > 0) {
                    try {
                        // For example, an inputType of java.lang.Object matches every node class,
                        // so such a factory is offered for all nodes.
                        Class clazz = Class.forName(inputTyp);
                        if (clazz.isAssignableFrom(nodeClass)) {
                            factories.add(QNodeViewFactory.initFromExtension(ext));
                            // Stopping at the first matching inputType adds an extension once,
                            // even when it lists several matching types.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return factories;
    }

    public List<QNodeViewFactory> getViewFactories() {
        List<QNodeViewFactory> factories = new ArrayList<QNodeViewFactory>();
            // Unlike getViewFactoriesFor, no class is checked here. Each extension is added once
            // per non-empty inputType, so an extension declaring two input types appears twice.
            ExtensionPoint exPoint = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), "QNodeView");
            for (Extension ext : exPoint.getAvailableExtensions()) {
                String factoryName = ext.getParameter("factoryClass").valueAsString();
                for (Parameter parameter : ext.getParameters("inputType")){
                    String inputTyp = parameter.valueAsString();
                    if (inputTyp != null && inputTyp.length() > 0) {
                        try {
                            factories.add(QNodeViewFactory.initFromExtension(ext));
                        } catch (Exception e) {
                            log.error("Error while initializing QNodefactory : "+factoryName, e);
                        }
                    }
                }
            }
        return factories;
    }

    public List<QNodeView> getViewsFor(QNode node, QNodeViewFactory factory) {
        // Keeps only the node's views created by the given factory, compared by factory id. Null
        // entries are skipped, and a null view list gives an empty result.
        String factoryID = factory.getFactoryID();
        List<QNodeView> views = node.getViews();
        List<QNodeView> filteredViews = new ArrayList<QNodeView>();
        if (views == null) {
            return filteredViews;
        }
        for (QNodeView view : views) {
            if (view == null) continue;
            if (!view.getFactoryID().equals(factoryID)) continue;
            filteredViews.add(view);
        }
        return filteredViews;
    }

    public Tool createTool(Extension ext) throws Exception {
        // The tool class is loaded with the declaring plugin's class loader and must have an
        // accessible no-argument constructor for newInstance.
        Tool t = (Tool) getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor()).loadClass(ext.getParameter("toolClass").valueAsString()).newInstance();
        t.setExtension(ext.getUniqueId());
        return t;
    }

    public List<Tool> createToolsFor(String target) {
        // Reads the Tool extension point of the epos.ui.view plugin and keeps extensions whose
        // targetPane raw value equals target exactly. Extensions without targetPane are skipped,
        // and a null target matches nothing.
        ExtensionPoint exPoint = getManager().getRegistry().getExtensionPoint("epos.ui.view", "Tool");
        List<Tool> tools = new ArrayList<Tool>();
        for (Extension ext : exPoint.getAvailableExtensions()) {
            Parameter targetParam = ext.getParameter("targetPane");
            if (targetParam != null && targetParam.rawValue().equals(target)) {
                try {
                    tools.add(createTool(ext));
                } catch (Exception e) {
                    log.error("faild to load tool "+ext);
                    e.printStackTrace();
                }
            }
        }
        return tools;
    }

    public List<ViewInfo> getViews() {
        ExtensionPoint exPoint = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), "View");
        List<ViewInfo> views = new ArrayList<ViewInfo>();
        // Only connected extensions are used here, whereas the other lookups in this class use all
        // available ones.
        for (Extension extension : exPoint.getConnectedExtensions()) {
            try {
                views.add(createView(extension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return views;
    }

    protected ViewInfo createView(Extension ext) throws Exception {
        // ViewInfo objects are cached by unique extension id, so repeated calls return the same
        // instance and keep its loaded factory.
        ViewInfo info = views.get(ext.getUniqueId());
        if (info != null) return info;

        // title and factoryClass are read without a null check, so an extension lacking either
        // throws and getViews leaves that view out. icon and dockGroup are optional.
        Parameter factoryClass = ext.getParameter("factoryClass");
        Parameter title = ext.getParameter("title");
        Parameter icon = ext.getParameter("icon");
        Parameter dockGroup = ext.getParameter("dockGroup");
        info = new ViewInfo(ext.getUniqueId(), title.valueAsString(), factoryClass.valueAsString());
        // The declaring plugin's id lets ViewInfo.getFactory activate that plugin and load the
        // factory through its class loader.
        info.setPluginID(ext.getDeclaringPluginDescriptor().getId());
        if (icon != null) info.setIcon(icon.valueAsString());
        if (dockGroup != null) info.setDockGroup(dockGroup.valueAsString());
        this.views.put(ext.getUniqueId(), info);
        return info;
    }

    /**
     * Returns a new Tool for each extension whose declared targetView and/or targetContent classes
     * are supertypes of the given classes.
     */
    public List<Tool> getAvaliableToolsFor(Class<? extends View> viewClass, Class<? extends Content> contentClass) {
        List<Tool> tools = new ArrayList<Tool>();
        ExtensionPoint exPoint = getManager().getRegistry().getExtensionPoint("epos.ui.view", "Tool");
        for (Extension ext : exPoint.getAvailableExtensions()) {
            // Declared target classes are loaded with the tool plugin's own loader, the same
            // loader createTool uses for the tool itself.
            ClassLoader loader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
            Parameter paramView = ext.getParameter("targetView");
            Parameter paramContent = ext.getParameter("targetContent");
            // An extension naming neither target applies to no view and is skipped.
            if (paramContent == null && paramView == null) continue;
            Class viewClassLoaded = null;
            Class contentClassLoaded = null;
            try {
                if (paramContent != null) {
                    contentClassLoaded = loader.loadClass(paramContent.valueAsString());
                }
                if (paramView != null) {
                    viewClassLoaded = loader.loadClass(paramView.valueAsString());
                }
                // For a view-only tool, the declared view class must be a supertype of the
                // requested one, as in the combined case below.
                if (contentClassLoaded == null && viewClassLoaded.isAssignableFrom(viewClass)) {
                    tools.add(createTool(ext));
                    continue;
                } else if (viewClassLoaded == null && contentClassLoaded.isAssignableFrom(contentClass)) {
                    tools.add(createTool(ext));
                    continue;
                } else if (viewClass !=null && contentClass != null && contentClassLoaded != null && viewClassLoaded != null && viewClassLoaded.isAssignableFrom(viewClass) &&
                        contentClassLoaded.isAssignableFrom(contentClass)) {
                    tools.add(createTool(ext));
                    continue;
                }
            } catch (Exception e) {
                log.error("Error creating tool from extension "+ext, e);
            }
        }
        return tools;
    }

    public QNodeView openViewFor(QNode node) {
        // Goes through the shared ViewManager from getInstance rather than this object.
        ViewManager manager = ViewManager.getInstance(ViewManager.class);
        // The factory lookup runs twice, once for the size check and once for get(0), and each run
        // rescans the registry and rebuilds the factories.
        if (manager.getViewFactoriesFor(node.getClass()).size() > 0) {
            QNodeView view = null;
            // When several factories accept the node, the first in extension order wins.
            QNodeViewFactory viewFactory = manager.getViewFactoriesFor(node.getClass()).get(0);
            List<QNodeView> liste = manager.getViewsFor(node, viewFactory);
            // An existing view from that factory is reused, so opening the same node twice shows
            // the first view instead of creating another.
            if (liste == null || liste.size() == 0) {

                view = viewFactory.createQNodeView(node);
            } else {
                view = liste.get(0);
            }
            // The view is made visible through the docking manager whether it was new or reused.
            DockViewManager.getInstance(DockViewManager.class).setVisible(view, true);
            return view;
        }
        // No factory accepts this node's class, so nothing is opened.
        return null;
    }


}
