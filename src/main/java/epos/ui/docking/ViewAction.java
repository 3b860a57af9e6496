/*
 * Toggle action that shows or hides one view through the dock view manager. Its name comes from
 * the view's title, and its optional icon is resolved by ResourceManager using the view's plugin
 * id.
 */
package epos.ui.docking;

import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewInfo;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ViewAction extends PPAction {
    private ViewInfo view;
    private DockViewManager manager;

    public ViewAction(DockViewManager manager, ViewInfo view) {
        this.view = view;
        this.manager = manager;
        putValue("Toggle Action", true);
        putValue(Action.NAME, view.getTitle());
        if (view.getIcon() != null) {
            putValue(Action.SMALL_ICON, ResourceManager.getIcon(view.getIcon(), view.getPluginID()));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // A selected action hides the view and an unselected one shows it, inverting whatever
        // isSelected reports at the time of the click.
        if (isSelected()) {
            manager.setVisible(view, false);
        }else {
            manager.setVisible(view, true);
        }
    }
}
