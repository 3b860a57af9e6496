package epos.ui.menu;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;

/**
 * Builds the menu bar from the MenuNode extensions and listens on every registered node, so that
 * any node property change other than "addChild" rebuilds the bar.
 */
public class MenuManager extends ManagerPlugin implements PropertyChangeListener {

    /**
     * List for all registered actions. It is initalized only when {@link MenuManager#getRegisteredMenuActions()}  is called
     * for the first time.
     * The manager supports dynamic add and remove action.
     *
     * @see {@link #addMenuNode(MenuNode)}, {@link #removeMenuNode(MenuNode)}
     */
    protected List<MenuNode> registeredActions;

    private JMenuBar menuBar;


    @Override
    protected void startManager() throws Exception {
    }

    @Override
    protected void stopManager() throws Exception {
    }

    /**
     * Creates a {@link MenuNode} for every available extension of the <b>MenuNode</b> extension point
     * on the first call and returns all registered {@link MenuNode}s.
     *
     * @return unmodifiable list of all registered {@link MenuNode}s
     */
    protected List<MenuNode> getRegisteredMenuActions() {
        if(registeredActions == null){
            registeredActions = new ArrayList<MenuNode>();
            // Each extension of point "MenuNode" in plugin "epos.ui" becomes one node. This runs
            // only once, because registeredActions is non-null afterwards.
            Collection<Extension> extensions = this.getManager().getRegistry().getExtensionPoint("epos.ui","MenuNode").getAvailableExtensions();
    		for(Extension e : extensions){
    			MenuNode node = new MenuNode(e);
                node.addPropertyChangeListener(this);
                registeredActions.add(node);
    		}
        }

        // Callers get a read-only view. Adding and removing go through addMenuNode and
        // removeMenuNode, which change registeredActions directly.
        return Collections.unmodifiableList(registeredActions);
    }

    /**
     * Adds a new {@link MenuNode} to the Menubar
     *
     * @param node registered {@link MenuNode}
     */
    public void addMenuNode(MenuNode node){
        final MenuNode n = node;
        Runnable runner = new Runnable(){
            @Override
            public void run() {
                // This call also triggers the first-time loading, so registeredActions is non-null
                // below. contains uses MenuNode.equals (name and parent), so a node equal to a
                // registered one is ignored.
                if(getRegisteredMenuActions().contains(n)) {
                    return;
                }
                registeredActions.add(n);

                // Descendants are registered too, so getByName finds them and createMenu re-links
                // them, and their changes rebuild the bar as well.
                for(MenuNode child : n.getAllChildNodes()){
                    child.addPropertyChangeListener(MenuManager.this);
                    registeredActions.add(child);
                }
                n.addPropertyChangeListener(MenuManager.this);

                // A node whose parent name is unknown stays registered but is only logged. Because
                // it has a parent, createMenu never places it on the bar either.
                if(n.getParent()!=null){
                    MenuNode parent = getByName(n.getParent());
                    if(parent==null){
                        Logger.getLogger(this.getClass()).error("Registered MenuNode with unknown parnet. Node: " + n.getName() + " Parent: " + n.getParent());
                    }else{
                        parent.addChild(n);
                    }
                }
                createMenu();
            }
        };
   		// invokeAndWait throws when called on the event dispatch thread, so run directly there.
   		// Otherwise block until the menu is rebuilt.
   		if(SwingUtilities.isEventDispatchThread()){
   			runner.run();
   		}else{
   			try {
                SwingUtilities.invokeAndWait(runner);
            } catch (Exception e) {
                Logger.getLogger(this.getClass()).error("Error while adding item to menu !", e);
            }
   		}
    }

    /**
     * Removes a {@link MenuNode} from the Menu. (Does NOT remove a registered {@link MenuNode} from registry)
     *
     * @param node registered {@link MenuNode}
     */
    public void removeMenuNode(MenuNode node){
        final MenuNode n = node;

        Runnable runner = new Runnable(){
            @Override
            public void run() {
                if(!getRegisteredMenuActions().contains(n)) {
                    return;
                }

                n.removePropertyChangeListener(MenuManager.this);
                registeredActions.remove(n);

                // getAllChildNodes is recursive, so grandchildren are unregistered as well.
                for(MenuNode child : n.getAllChildNodes()){
                    child.removePropertyChangeListener(MenuManager.this);
                    registeredActions.remove(child);
                }

                createMenu();
            }
        };
   		if(SwingUtilities.isEventDispatchThread()){
   			runner.run();
   		}else{
   			try {
                SwingUtilities.invokeAndWait(runner);
            } catch (Exception e) {
                Logger.getLogger(this.getClass()).error("Error while removing item from menu !", e);
            }
   		}
    }

    /**
     * Gives access to all registered:
     * {@link MenuNode}s.
     *
     * @param name The name of the {@link MenuNode}
     * @return {@link MenuNode} or null if there is no {@link MenuNode} with that name
     */
    public MenuNode getByName(String name) {
        // Every registered node needs a non-null name here. The first match wins.
        for (MenuNode menuNode : this.getRegisteredMenuActions())
            if (menuNode.getName().equals(name)) {
                return menuNode;
            }

        return null;
    }

    public JMenu getMenuByName(String name){
        if(name==null) {
            return null;
        }
        MenuNode node = this.getByName(name);
        if (node != null && node.isMenu()) {
            return (JMenu)node.getMenuItem();
        }
        return null;
    }

    /**
     * Creates or updates the Menubar.
     * The creation runs on the event dispatch thread, using {@link SwingUtilities#invokeAndWait(Runnable)} if needed.
     *
     */
    public JMenuBar createMenu() {
   		Runnable runner = new Runnable(){
   			public void run() {
   		       // The same JMenuBar instance is reused, so references already handed out stay
   		       // valid. removeAll drops the old top-level menus before they are re-added.
   		       if (menuBar == null) {
   		           menuBar = new JMenuBar();
   		       }else{
   		           menuBar.removeAll();
   		       }

   		       // set menu items to their parents
                for(MenuNode node : MenuManager.this.getRegisteredMenuActions()){
                    // addChild clears the parent's cached item so it is rebuilt with its children.
                    // It fires "addChild", which propertyChange ignores.
                    if(node.getParent()!=null){
                        MenuNode parent = MenuManager.this.getByName(node.getParent());
                        if(parent!=null){
                            parent.addChild(node);
                        }
                    }
                }

   		       // sort top level menus by their position
   		       ArrayList<MenuNode> sorted = new ArrayList<MenuNode>();
   		       for(MenuNode node : MenuManager.this.getRegisteredMenuActions()){
   		           if(node.getParent()!=null){
                        continue;
                   }
   		           // Only parentless nodes without an action reach the bar. A top-level action
   		           // node is never shown.
   		           if(node.isMenu()){
   		               sorted.add(node);
   		           }
   		       }
   		       // Ascending by position; unset positions are -1. Collections.sort is stable, so
   		       // ties keep registration order.
   		       Collections.sort(sorted, new Comparator<MenuNode>(){
   		           @Override
   		           public int compare(MenuNode o1, MenuNode o2) {
                        if(o1.getPosition()==o2.getPosition()) {
                            return 0;
                        }
                        if(o1.getPosition()<o2.getPosition()) {
                            return -1;
                        }
                        return 1;
   		           }
   		       });
   		       for(MenuNode node : sorted){
   		           menuBar.add(node.getMenuItem());
   		       }
   			}
   		};

   		if(SwingUtilities.isEventDispatchThread()){
   			runner.run();
   		}else{
   			try {
                SwingUtilities.invokeAndWait(runner);
            } catch (Exception e) {
                Logger.getLogger(this.getClass()).error("Error while updateing menu !", e);
            }
   		}

   		return this.menuBar;
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // createMenu calls addChild itself, so reacting to "addChild" would trigger a rebuild from
        // inside a rebuild.
        if(!evt.getPropertyName().equals("addChild")) {
            this.createMenu();
        }
    }
}
