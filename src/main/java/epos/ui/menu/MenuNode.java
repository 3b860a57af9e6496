package epos.ui.menu;

import epos.ui.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;
import org.jdesktop.application.AbstractBean;

/**
 * One menu entry. Without an action it renders as a JMenu holding its children; with one it
 * renders as a JMenuItem bound to that action. Children are kept ordered by compareTo.
 */
public class MenuNode extends AbstractBean implements Comparable<MenuNode>{

    /**
     * Position. The Nodes with the lower position will be displayed first
     */
    protected int position = -1;
    /**
     * Tooltip of the {@link JMenuItem}. It will be set only, if tooltip of the {@link JMenuItem} is empty.
     */
    protected String tooltip;
    /**
     * Icon key of the {@link JMenuItem}. It will be set only, if icon of the {@link JMenuItem} is empty.
     */
    protected String icon;
    /**
     * {@link Action} class, instantiated on demand by {@link #getAction()}.
     */
    protected Class<? extends Action> actionClass;
    /**
     * Action itself.
     */
    protected Action action;
    /**
     * Name of the Menu Item
     */
    protected String name;
    /**
     * Name of the parent node, not a reference to it. Null marks a top-level node.
     */
    protected String parent;
    /**
     * {@link TreeSet} of all children.
     */
    protected SortedSet<MenuNode> children;
    /**
     * Cached {@link JMenuItem} of this node
     */
    protected JMenuItem menuItem;

    public MenuNode() {
        children = new TreeSet<MenuNode>();
    }

    public MenuNode(String name) {
        this();
        this.setName(name);
    }

    /**
     * Loads the configuration of a MenuItem from the parameters of a plugin {@link Extension}
     *
     * @param ext {@link Extension} which with MenuItem configuration
     */
    public MenuNode(Extension ext) {
        this();

        if(ext!=null) {
            if(ext.getParameter("name")!=null) {
                this.setName(ext.getParameter("name").valueAsString());
            }
            if(ext.getParameter("position")!=null) {
                // The numeric parameter is truncated to int.
                this.setPosition(ext.getParameter("position").valueAsNumber().intValue());
            }
            if(ext.getParameter("tooltip")!=null) {
                this.setTooltip(ext.getParameter("tooltip").valueAsString());
            }
            if(ext.getParameter("icon")!=null) {
                this.setIcon(ext.getParameter("icon").valueAsString());
            }
            if(ext.getParameter("actionClass")!=null){
                String className = ext.getParameter("actionClass").rawValue();
                // The action class is loaded through the declaring plugin's class loader. If
                // loading fails it is logged and actionClass stays null, so the node renders as a
                // menu.
                MenuManager manager = MenuManager.getInstance(MenuManager.class);
                ClassLoader pluginLoader = manager.getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
                Class<?> loaded = null;
                try {
                    loaded = pluginLoader.loadClass(className);
                    this.actionClass = (Class<? extends Action>) loaded;
                } catch (ClassNotFoundException e) {
                    Logger.getLogger(this.getClass()).error("Error while loading menu action " + className, e);
                }
            }

            if(ext.getParameter("parent")!=null) {
                // Assigned directly, so no property change fires during construction.
                parent = ext.getParameter("parent").rawValue();
            }
        }
    }


    @Override
    public boolean equals(Object obj) {
      if(!(obj instanceof MenuNode)) {
          return false;
      }
      MenuNode node = (MenuNode) obj;
      if(!this.getName().equals(node.getName())) {
          return false;
      }
      if((this.getParent()==null && node.getParent()!=null) || (this.getParent()!=null && node.getParent()==null)) {
          return false;
      }else if(this.getParent()!=null && !this.getParent().equals(node.getParent())) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. A null name throws here.
        if(parent==null){
         return name.hashCode();
        }
        return name.hashCode()^parent.hashCode();
    }

    /**
     * {@link MenuNode}'s {@link Action}.
     * If the {@link Action} is not set, but {@link #actionClass} is set, the {@link #action} will be instanciated.
     *
     * @return {@link Action}
     */
    public Action getAction(){
        if(this.action==null && this.actionClass!=null){
            try {
                // Instantiated lazily through the no-arg constructor and kept afterwards. On
                // failure action stays null, the node counts as a menu, and the next call tries
                // again.
                this.action = this.actionClass.newInstance();
            } catch (Exception e) {
                Logger.getLogger(this.getClass()).error("Error while instanciating menu action !", e);
            }
            return this.action;
        }
        return this.action;
    }

    /**
     * Sets the {@link #action} of the {@link MenuNode}
     *
     * @param action {@link Action}
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Returns all children of the {@link MenuNode}
     *
     * @return
     */
    public SortedSet<MenuNode> getChildren() {
        return this.children;
    }

    /**
     * Sets all children of the {@link MenuNode}
     *
     * @param children
     */
    public void setChildren(SortedSet<MenuNode> children) {
        SortedSet<MenuNode> old = this.children;
        this.children = children;
        firePropertyChange("children", old, this.children);
    }

    /**
     * Returns the name of the {@link MenuNode}
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the {@link #name} of the {@link MenuNode}
     *
     * @param name Name of the {@link MenuNode}
     */
    public void setName(String name) {
        String old = this.name;
        this.name = name;
        firePropertyChange("name", old, this.name);

    }

    /**
     * Returns the name of the parent {@link MenuNode}
     *
     * @return Name of the parent {@link MenuNode}
     */
    public String getParent() {
        return this.parent;
    }

    /**
     * Sets the name of the parent {@link MenuNode}.
     *
     * @param parent Name of the parent {@link MenuNode}
     */
    public void setParent(String parent) {
        String old = this.parent;
        this.parent = parent;
        firePropertyChange("parent", old, this.parent);
    }

    @Override
    public int compareTo(MenuNode o) {
        // Equal nodes return 0, so the TreeSet drops duplicates. Equal positions never return 0:
        // the node being added sorts after existing ones. Adding positions 5, 5, 2 gives the order
        // 2, 5 (first), 5 (second).
        if(o.equals(this)) {
            return 0;
        }
        // Only siblings are expected. A parent that is not the same reference throws.
        if(o.getParent()!=this.getParent()){
            throw new RuntimeException("Children do not have the same parent in MenuNode");
        }
        if(o.getPosition()<=this.getPosition()) {
            return 1;
        }
        return -1;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        int old = this.position;
        this.position = position;
        firePropertyChange("position", old, this.position);

    }

    public void addChild(MenuNode child) {
        // The parent must be set before insertion because compareTo checks it against the
        // siblings. Clearing menuItem forces the next getMenuItem to include the child.
        child.parent = this.getName();
        children.add(child);
        this.menuItem = null;
        this.firePropertyChange("addChild", null, child);
    }

    public MenuNode getChild(String name){
        for(MenuNode node : children){
            if(node.getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns true if the node has no {@link Action} and is therefore shown as a menu.
     * @return
     */
    public boolean isMenu(){
        // May instantiate the action as a side effect.
        return this.getAction()==null;
    }


    /**
     * Returns {@link JMenuItem} for the {@link MenuNode}
     *
     * @return
     */
    public JMenuItem getMenuItem() {
        // Built once and cached until addChild clears it. Child items are built recursively.
        if(this.menuItem==null){
            if(this.isMenu()){
                JMenu menu = new JMenu(this.getName());
                for(MenuNode node : children){
                    menu.add(node.getMenuItem());
                }
                this.menuItem = menu;
            }else{
                this.menuItem = new JMenuItem(this.getName());
                // The action may replace the text, icon and tooltip given by the constructor.
                this.menuItem.setAction(this.getAction());
                // set menuItem properties only, if it was not set by Action
                if(this.menuItem.getIcon()==null && this.getIcon()!=null) {
                    // The icon key is resolved through ResourceManager only when the action
                    // supplies no icon.
                    this.menuItem.setIcon(ResourceManager.getIcon(this.getIcon()));
                }

                if(this.menuItem.getToolTipText()==null && this.getTooltip()!=null) {
                    this.menuItem.setToolTipText(this.getTooltip());
                }
                // An action without a name leaves the text null, so fall back to the node name.
                if(this.menuItem.getText()==null) {
                    this.menuItem.setText(this.getName());
                }
            }
        }

        return this.menuItem;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        String old = this.icon;
        this.icon = icon;
        firePropertyChange("icon", old, this.icon);
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        String old = this.tooltip;
        this.tooltip = tooltip;
        firePropertyChange("tooltip", old, this.tooltip);
    }

    /**
     * Depth-first pre-order, excluding this node. For A{B{C},D}, called on A, the result is B, C,
     * D.
     */
    public Collection<MenuNode> getAllChildNodes() {
        ArrayList<MenuNode> nodes = new ArrayList<MenuNode>();
        for(MenuNode n : this.getChildren()){
             nodes.add(n);
             nodes.addAll(n.getAllChildNodes());
        }
        return nodes;
    }
}
