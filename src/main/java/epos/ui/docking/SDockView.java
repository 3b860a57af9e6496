/*
 * Serves as the single-dockable container in split areas (see DockViewManager); a drag or drop
 * onto it reaches the framework only after the dock group check and is rejected otherwise.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.DockView;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.event.DockDragEvent;
import com.vlsolutions.swing.docking.event.DockDropEvent;

/**
 * Dock view that accepts only dockables of a compatible dock group, the same rule as
 * {@link SDockedTabbedPane}.
 */
public class SDockView extends DockView {

    public SDockView() {
    }

    public SDockView(Dockable dockable) {
        super(dockable);
    }

    /**
     * Compares the group of the dockable shown here with that of the dragged one; a missing group
     * on either side accepts everything, so ungrouped views can dock anywhere.
     */
    private boolean accepts(Dockable source) {
        DockGroup thisGroup = getDockable().getDockKey().getDockGroup();
        DockGroup sourceGroup = source.getDockKey().getDockGroup();
        return thisGroup == null || sourceGroup == null || thisGroup.isCompatibleGroup(sourceGroup);
    }

    @Override
    public void processDockableDrag(DockDragEvent ev) {
        if (accepts(ev.getDragSource().getDockable())) {
            super.processDockableDrag(ev);
        } else {
            ev.rejectDrag();
        }
    }

    @Override
    public void processDockableDrop(DockDropEvent ev) {
        if (accepts(ev.getDragSource().getDockable())) {
            super.processDockableDrop(ev);
        } else {
            ev.rejectDrop();
        }
    }
}
