/*
 * One popup menu serves every container: the pane sets the container before showing it. Its
 * actions collapse, undock or close whichever container is set at click time.
 */
package epos.ui.view.ppane.floating;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * The right-click menu on the title of a floating container.
 */
public class ContainerPopUp extends JPopupMenu {

    /**
     * Must be set before any action fires, since each action reads it when clicked.
     */
    private FloatingContainer container;

    public ContainerPopUp(final FloatingPane pane) {
        add(new AbstractAction("Collapse / Expand") {
            public void actionPerformed(ActionEvent e) {
                container.collapseListener.collapse(container);
            }
        });
        add(new AbstractAction("Undock") {
            public void actionPerformed(ActionEvent e) {
                // Undocks the container 20 px to the right of where it stands now, at the same
                // height.
                pane.undock(container, container.getX() + 20, container.getY());
            }
        });
        add(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                pane.closeFloatingContainer(container);
            }
        });
    }

    public void setContainer(FloatingContainer container) {
        this.container = container;
    }
}
