/*
 * Scroll pane UI delegate whose painting only defers to the ScrollPaneUI base, adding nothing of
 * its own.
 */
package epos.ui.view.ppane.floating;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ScrollPaneUI;

public class FloatingScrollPaneUI extends ScrollPaneUI {

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
    }
}
