/*
 * Restricts drag and drop onto this tabbed pane by dock group compatibility. The drag handler and
 * the drop handler run the same test: each compares the group of the pane's own dockable with the
 * group of the dragged dockable, rejects the event when they are incompatible, and otherwise
 * defers to the library's default handling.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.DockTabbedPane;
import com.vlsolutions.swing.docking.event.DockDragEvent;
import com.vlsolutions.swing.docking.event.DockDropEvent;


public
class SDockedTabbedPane extends DockTabbedPane {

    @Override
	public void processDockableDrag(DockDragEvent ev) {
        DockGroup thisGroup = getDockable().getDockKey().getDockGroup();
        DockGroup dragSourceGroup = ev.getDragSource().getDockable().getDockKey().getDockGroup();
        // A missing group on either side counts as compatible, so ungrouped dockables may be
        // dropped anywhere.
        if (thisGroup != null && dragSourceGroup != null && ! thisGroup.isCompatibleGroup(dragSourceGroup)) {
            ev.rejectDrag();
        } else {
            super.processDockableDrag(ev);
        }
    }

    @Override
	public void processDockableDrop(DockDropEvent ev) {
        DockGroup thisGroup = getDockable().getDockKey().getDockGroup();
        DockGroup dragSourceGroup = ev.getDragSource().getDockable().getDockKey().getDockGroup();
        if (thisGroup != null && dragSourceGroup != null && ! thisGroup.isCompatibleGroup(dragSourceGroup)) {
            ev.rejectDrop();
        } else {
            super.processDockableDrop(ev);
        }
    }
}
