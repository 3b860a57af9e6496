package epos.ui.docking;

import com.vlsolutions.swing.docking.DefaultDockableContainerFactory;
import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.DockableContainerFactory;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingUtilities;
import com.vlsolutions.swing.docking.SingleDockableContainer;
import com.vlsolutions.swing.docking.TabbedDockableContainer;
import com.vlsolutions.swing.docking.event.DockableStateChangeEvent;
import com.vlsolutions.swing.docking.event.DockableStateChangeListener;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.qnode.QNodeView;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewInfo;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * The docking desktop of the main window. Views of one dock group share a tab area; the views of
 * the "View" extensions are docked when the desktop is created, node views beside them.
 */
public class DockViewManager extends ManagerPlugin {

    /** Dock group of all node views. */
    protected static final String QNODE_GROUP = "qnode";

    /**
     * Created lazily in getDesktop. Until then isVisible reports every dockable as hidden.
     */
    protected DockingDesktop desktop;

    /** Dockables by view id or node view key; a closed one is kept and shown again. */
    protected Map<String, Dockable> dockables = new HashMap<String, Dockable>();

    /** View menu actions by view id. */
    protected Map<String, ViewAction> actions = new HashMap<String, ViewAction>();

    @Override
    protected void startManager() throws Exception {
        // The factory is set globally, so every dockable container created after start uses it.
        // Split parents get SDockView, and tab areas get SDockedTabbedPane; both check the dock
        // group.
        DockableContainerFactory.setFactory(new DefaultDockableContainerFactory() {
            @Override
            public SingleDockableContainer createDockableContainer(Dockable dockable, ParentType parentType) {
                if (parentType == ParentType.PARENT_SPLIT_CONTAINER) {
                    return new SDockView(dockable);
                }
                return super.createDockableContainer(dockable, parentType);
            }

            @Override
            public TabbedDockableContainer createTabbedDockableContainer() {
                return new SDockedTabbedPane();
            }
        });
    }

    @Override
    protected void stopManager() throws Exception {
    }

    public Component getDesktop() {
        if (desktop == null) {
            desktop = new DockingDesktop();
            // Keeps the View menu in step with the views, also when one is closed by its own button.
            desktop.addDockableStateChangeListener(new DockableStateChangeListener() {
                public void dockableStateChanged(DockableStateChangeEvent e) {
                    // Only view ids have actions. Node view dockables find none and are skipped.
                    ViewAction action = actions.get(e.getNewState().getDockable().getDockKey().getKey());
                    if (action != null) {
                        action.putValue(Action.SELECTED_KEY, !e.getNewState().isClosed());
                    }
                }
            });
            // Docked in getViews order, so the first view's group is placed first and others split
            // below or join its tabs.
            for (ViewInfo info : getViews()) {
                setVisible(info, true);
            }
        }
        return desktop;
    }

    /**
     * Adds one check box item per view; its selected state says whether the view is shown.
     */
    public void setMenu(JMenu viewMenu) {
        for (ViewInfo info : getViews()) {
            ViewAction action = new ViewAction(this, info);
            // If called before getDesktop, every item starts unchecked because isVisible needs the
            // desktop.
            action.putValue(Action.SELECTED_KEY, isVisible(dockables.get(info.getId())));
            actions.put(info.getId(), action);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem();
            // A check box model would flip the state before ViewAction reads it; this model leaves
            // the state to setVisible.
            item.setModel(new DefaultButtonModel());
            item.setAction(action);
            viewMenu.add(item);
        }
    }

    public void setVisible(ViewInfo view, boolean visible) {
        Dockable dockable = dockables.get(view.getId());
        if (dockable == null && visible) {
            // View icons are resolved against the view's plugin.
            Icon icon = view.getIcon() == null ? null : ResourceManager.getIcon(view.getIcon(), view.getPluginID());
            dockable = new STreeDockable(view.getFactory().createView(), group(view.getDockGroup()), view.getId(), view.getTitle(), icon);
            dockables.put(view.getId(), dockable);
        }
        // A view never created and asked to hide reaches show with null, which returns at once.
        show(dockable, visible, DockingConstants.SPLIT_BOTTOM);
        log.info((visible ? "Showing view " : "Hiding view ") + view.getTitle());
    }

    /**
     * Docks the component that the node view's factory creates, beside the other views, in front.
     */
    public void setVisible(QNodeView view, boolean visible) {
        Dockable dockable = dockables.get(view.getKeyID());
        if (dockable == null && visible) {
            JComponent component = QNodeViewFactory.resloveFactory(view.getKeyID()).createComponent(view);
            Icon icon = view.getIcon() == null ? null : ResourceManager.getIcon(view.getIcon());
            dockable = new STreeDockable(component, group(QNODE_GROUP), view.getKeyID(), view.getName(), icon);
            dockables.put(view.getKeyID(), dockable);
        }
        show(dockable, visible, DockingConstants.SPLIT_RIGHT);
        // A node view that is opened, or opened again, comes to the front of its tabs.
        TabbedDockableContainer tabs = visible ? DockingUtilities.findTabbedDockableContainer(dockable) : null;
        if (tabs != null) {
            tabs.setSelectedDockable(dockable);
        }
    }

    /**
     * The views of the "View" extensions ordered by dock group, then title: the first group is
     * docked first and the others below it.
     */
    protected List<ViewInfo> getViews() {
        List<ViewInfo> views = new ArrayList<ViewInfo>(ViewManager.getInstance(ViewManager.class).getViews());
        Collections.sort(views, new Comparator<ViewInfo>() {
            public int compare(ViewInfo a, ViewInfo b) {
                // String.valueOf turns a missing group into "null". Example: groups "a", null,
                // "qnode" sort as "a" < "null" < "qnode".
                int c = String.valueOf(a.getDockGroup()).compareTo(String.valueOf(b.getDockGroup()));
                return c != 0 ? c : a.getTitle().compareTo(b.getTitle());
            }
        });
        return views;
    }

    protected DockGroup group(String name) {
        // A null name leaves the view without a group, so it can share a split or tab with any
        // group.
        return name == null ? null : new DockGroup(name);
    }

    protected boolean isVisible(Dockable dockable) {
        if (dockable == null || desktop == null) {
            return false;
        }
        DockableState state = desktop.getDockableState(dockable);
        return state != null && !state.isClosed();
    }

    /**
     * Shows a dockable as a tab beside a docked one of its group, else split off the first docked
     * dockable at the given side; or closes it.
     */
    protected void show(Dockable dockable, boolean visible, DockingConstants.Split side) {
        // Nothing happens for a null dockable or when it already has the requested state.
        if (dockable == null || visible == isVisible(dockable)) {
            return;
        }
        if (!visible) {
            desktop.close(dockable);
            return;
        }
        Dockable first = null;
        Dockable sameGroup = null;
        DockGroup group = dockable.getDockKey().getDockGroup();
        for (DockableState state : desktop.getDockables()) {
            // Floating and auto-hidden dockables, and this dockable itself, are not used as
            // anchors.
            if (!state.isDocked() || state.getDockable() == dockable) {
                continue;
            }
            if (first == null) {
                first = state.getDockable();
            }
            if (sameGroup == null && group != null && group.equals(state.getDockable().getDockKey().getDockGroup())) {
                sameGroup = state.getDockable();
            }
        }
        if (sameGroup != null) {
            // Integer.MAX_VALUE as the order puts the new tab after the existing ones.
            desktop.createTab(sameGroup, dockable, Integer.MAX_VALUE, false);
        } else if (first == null) {
            // An empty desktop takes the dockable as its only content.
            desktop.addDockable(dockable);
        } else {
            desktop.split(first, dockable, side);
        }
    }
}
