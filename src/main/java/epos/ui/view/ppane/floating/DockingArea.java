package epos.ui.view.ppane.floating;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Shows, while a container is dragged, the strips below the other containers where it docks.
 */
public class DockingArea extends JComponent {

    private final FloatingPane pane;
    private boolean showAreas;
    private FloatingContainer excluded;

    public DockingArea(FloatingPane pane) {
        this.pane = pane;
        // Above the background (the pane adds this at a position, not a layer); it has no mouse
        // listeners, so events pass through.
        JLayeredPane.putLayer(this, JLayeredPane.PALETTE_LAYER);
    }

    public void setShowAreas(boolean showAreas) {
        this.showAreas = showAreas;
        // Hiding the areas also clears the exclusion, so the next drag starts with every strip
        // shown.
        if (!showAreas) excluded = null;
        repaint();
    }

    public void exclude(FloatingContainer container) {
        excluded = container;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!showAreas) return;
        for (FloatingContainer c : pane.getFloatingContainer()) {
            // The dragged container gets no strip of its own, and hidden containers get none
            // either.
            if (c == excluded || !c.isVisible()) continue;
            // the same strip FloatingMover docks into
            g.setColor(new Color(60, 100, 220, 170));
            // The strip is half the container's width and centred, e.g. a 200 wide container at x
            // 100 gets x 150 to 250, 10 high.
            g.fillRect(c.getX() + c.getWidth() / 4, c.getY() + c.getHeight(), c.getWidth() / 2, 10);
            g.setColor(Color.white);
            // Drawn one pixel smaller because drawRect covers width+1 by height+1 pixels.
            g.drawRect(c.getX() + c.getWidth() / 4, c.getY() + c.getHeight(), c.getWidth() / 2 - 1, 9);
        }
    }
}
