package epos.ui.actions;

import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingDesktop;

import epos.ui.docking.STreeDockable;
import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Brings back a dockable view that is no longer on the desktop. The action's name and icon come
 * from the view's dock key.
 */
public class ShowViewAction extends PPAction {

    private DockingDesktop desktop;

    private STreeDockable view;

    public ShowViewAction(STreeDockable view, DockingDesktop desktop) {
        super();
        putValue(Action.NAME, view.getDockKey().getName());
        if (view.getDockKey().getIcon() != null) {
            putValue(Action.SMALL_ICON, view.getDockKey().getIcon());
        }
        this.view = view;
        this.desktop = desktop;
    }

    public void actionPerformed(ActionEvent e) {
        // Acts only when the view's component is not inside the desktop. A floating or hidden
        // view is docked again; a closed view is added again at its remembered position.
        if (!desktop.isAncestorOf(view.getComponent())) {
            // try to restore
            DockableState state = desktop.getDockableState(view);
            if (state.isFloating()) {
                desktop.setFloating(view, false);
            } else if (state.isHidden()) {
                desktop.setAutoHide(view, false);
            } else {
                desktop.addDockable(state.getDockable(), state.getPosition());
            }
        }
    }

}
