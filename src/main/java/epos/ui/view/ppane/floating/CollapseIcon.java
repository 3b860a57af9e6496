/*
 * Draws a small light-grey triangle that turns about its centre according to the collapse
 * fraction. Setting the fraction between 0 and 1 during an animation rotates it smoothly from
 * pointing right to pointing down.
 */
package epos.ui.view.ppane.floating;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A triangle that points right when the container is collapsed (fraction 0) and down when it is
 * expanded (fraction 1).
 */
public class CollapseIcon implements Icon {

    private float fraction = 1f;

    public void setFraction(float f) {
        this.fraction = f;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x + getIconWidth() / 2.0, y + getIconHeight() / 2.0);
        // With y pointing down, a positive angle turns clockwise, so fraction 1 turns the tip a
        // quarter turn from right to down.
        g2.rotate(fraction * Math.PI / 2);
        g2.setColor(Color.lightGray);
        // The tip at (4, 0) points along +x before the rotation.
        g2.fill(new Polygon(new int[]{-3, 4, -3}, new int[]{-4, 0, 4}, 3));
        g2.dispose();
    }

    public int getIconWidth() {
        return 10;
    }

    public int getIconHeight() {
        return 10;
    }
}
