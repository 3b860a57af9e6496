/*
 * Builds QNodeView records for QNodes and turns them into Swing components, with each factory
 * configured from a plugin extension. initFromExtension loads a subclass through the declaring
 * plugin's class loader and fills in its metadata. createQNodeView builds a view through the
 * createNewQNodeView template step and persists it in the current Workspace. createComponent pairs
 * the subclass's view and content in a PowerPane, together with the tools the ViewManager offers
 * for those two classes. Each view's key holds the factory ID and the node ID joined by a tab, and
 * resolveQNode and resloveFactory split that key to recover the node and a factory.
 */
package epos.ui.view.qnodes;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.Epos;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.Content;
import epos.ui.view.ppane.PowerPane;
import epos.ui.view.ppane.Tool;
import epos.ui.view.ppane.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

/**
 * Subclasses supply the concrete view and content objects and their classes. The tool lookup in
 * createComponent depends on getViewerClass and getContentClass.
 */
public abstract class QNodeViewFactory<V extends View<V,C>,C extends Content> {

    protected String name;

    protected String description;

    protected String icon;

    protected String multiplicity;

    protected String factoryID;

    protected List<String> inputTypes;

    public QNodeView createQNodeView(QNode qNode){
        // instantiate view instance
        final QNodeView view = createNewQNodeView(qNode);
        // persist view in Workspace
        final Workspace ws = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
        // The transaction is ended here only when this call reports having started one, so a
        // transaction opened by a caller is left for that caller to end.
        final boolean transactionStarted = ws.beginTransaction();
        ws.persist(view);
        // The view is persisted before it is attached to the node's view list, so both changes
        // fall in the same transaction.
        qNode.getViews().add(view);
        if (transactionStarted) ws.endTransaction();
        // return the view
        return view;
    }

    /**
     * Template method!
     * @param qNode a QNode to attach a new view representation
     * @return the new, not yet persisted view
     */
    protected QNodeView createNewQNodeView(QNode qNode){
        final QNodeView view = new QNodeView();
        // initialize view
        view.setFactoryID(this.factoryID);
        // The key is the factory ID, a tab, then the node ID; for example, factory ID "f" and node
        // 42 give "f\t42".
        view.setKeyID(createKey(this, qNode));
        view.setNode(qNode);
        view.setIcon(getIcon());
        // The display name is the factory name, a space, and the node name; for example, "Tree"
        // and "n1" give "Tree n1".
        view.setName(getName()+" "+qNode.getName());
        return view;
    }

    // creates and configures a factory from a plugin extension
    public static QNodeViewFactory initFromExtension(Extension e) throws Exception {
        final String id = e.getDeclaringPluginDescriptor().getId();
        try{
            final ViewManager viewManager = ViewManager.getInstance(ViewManager.class);
            // The declaring plugin is activated before its class loader is used. An activation
            // failure is only logged, and loading still goes ahead.
            viewManager.getManager().activatePlugin(id);
        }catch (PluginLifecycleException ex){
            Logger.getLogger(QNodeViewFactory.class).warn("Unable to activate parent plugin "+id);
        }

        final String className = e.getParameter("factoryClass").valueAsString();
        final PluginManager mgr = ViewManager.getInstance(ViewManager.class).getManager();
        ClassLoader loader = mgr.getPluginClassLoader(e.getDeclaringPluginDescriptor());
        // The class needs an accessible no-argument constructor and must extend this class,
        // otherwise the cast fails. Any exception propagates to the caller.
        final QNodeViewFactory factory = (QNodeViewFactory)loader.loadClass(className).newInstance();
        // The "name" parameter is read unconditionally, while "description" and "icon" are
        // optional and stay null when absent.
        factory.setName(e.getParameter("name").valueAsString());
        factory.setFactoryID(e.getUniqueId());
        if (e.getParameter("description")!=null) factory.setDescription(e.getParameter("description").valueAsString());
        if (e.getParameter("icon")!=null) factory.setIcon(e.getParameter("icon").valueAsString());
        // When no inputType parameters are returned as null, inputTypes remains null instead of
        // becoming an empty list.
        if (e.getParameters("inputType")!=null){
            ArrayList<String> types=  new ArrayList<String>();
            for (Extension.Parameter inputType : e.getParameters("inputType")){
                types.add(inputType.valueAsString());
            }
            factory.setInputTypes(types);
        }
        return factory;
    }

    public JComponent createComponent(QNodeView nodeView){
        final QNode qNode=nodeView.getNode();
        try{
            // first create content
            final C content = createContent(nodeView);
            // then create view
            final V view = createView(nodeView);
            // Content is created before the view. Any exception from either step, from the pane,
            // or from tool setup is logged, and the method then returns null.
            final PowerPane pane = new PowerPane<V,C>(view,content, Epos.getAppContext().getResourceMap(getClass()));

            pane.setName(getName());
            pane.setBackend(nodeView);

            // initialize tools
            final ViewManager vmgr = ManagerPlugin.getInstance(ViewManager.class);
            // The available tools are chosen by the subclass's viewer and content classes, and all
            // of them are registered before the pane is returned.
            List<Tool> tools = vmgr.getAvaliableToolsFor(getViewerClass(),getContentClass());
            registerTools(pane,tools);
            return pane;
        }catch (Exception exception){
            Logger.getLogger(getClass()).error("Error while creating new TreePP for "+qNode,exception);
        }
        return null;
    }

    public abstract V createView(QNodeView view);

    public abstract C createContent(QNodeView view);

    public abstract Class<V> getViewerClass();

    public abstract Class<C> getContentClass();

    protected static String createKey(final QNodeViewFactory factory, final QNode item){
        // key is the factory id and the qNode id, separated by a tab
        return factory.getFactoryID()+"\t"+Long.toString(item.getId());
    }

    public static QNode resolveQNode(String key){
        try{
            // The second tab-separated field is parsed as an int. A key without a tab, or with a
            // non-numeric ID, ends in the catch block, which logs the error and returns null.
            int id =  Integer.parseInt(key.split("\\t")[1]);
            final Workspace ws = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
            return ws.getQNodeByID(id);
        }catch (Exception e){
            Logger.getLogger(QNodeViewFactory.class).error("Unable to resolve QNode from id "+key,e);
            return null;
        }
    }

    //allows easy access to factory by means of factory ID
    public static QNodeViewFactory resloveFactory(String key){
        try{
            // The first field is the extension's unique ID, because createKey writes the factory
            // ID there. Each call builds a new factory through initFromExtension and does not
            // reuse an existing one.
            String id = key.split("\\t")[0];
            final ViewManager vm = ViewManager.getInstance(ViewManager.class);
            final ExtensionPoint point = vm.getManager().getRegistry().getExtensionPoint("epos.ui.view", "QNodeView");
            final Extension registered = point.getAvailableExtension(id);
            return initFromExtension(registered);
        }catch (Exception e){
            Logger.getLogger(QNodeViewFactory.class).error("Unable to resolve QNode from id "+key,e);

            return null;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(String multiplicity) {
        this.multiplicity = multiplicity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFactoryID() {
        return factoryID;
    }

    public void setFactoryID(String factoryID) {
        this.factoryID = factoryID;
    }

    /**
     * Each line from the URL becomes one list entry, read with the platform's default charset. The
     * stream is closed by try-with-resources, and a read failure is logged and yields null.
     */
    public List<String> getToolbarConfiguration(URL source){
        try(BufferedReader in = new BufferedReader(
                    new InputStreamReader(source.openStream()))){
            ArrayList<String> tools = new ArrayList<String>();
            String inputLine;
            while ((inputLine = in.readLine()) != null)
                tools.add(inputLine);
            return tools;
        }catch(IOException e){
            Logger.getLogger(getClass()).error("Error while reading toolbar configuration from "+source,e);
        }
        return null;
    }

    /**
     * Every tool is registered first, and initializeTools is then called once for the whole set.
     */
    public void registerTools(PowerPane pp, List<Tool> tools){
        for (Tool tool : tools){
            pp.registerTool(tool);
        }
        pp.initializeTools();
    }

    public List<String> getInputTypes() {
        return inputTypes;
    }

    public void setInputTypes(List<String> inputTypes) {
        this.inputTypes = inputTypes;
    }
}
