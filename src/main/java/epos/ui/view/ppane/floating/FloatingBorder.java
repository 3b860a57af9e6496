package epos.ui.view.ppane.floating;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * Rounded frame of a floating container. It also fills the container with its (translucent)
 * background, since nothing else paints that non-opaque component.
 */
public class FloatingBorder implements Border {

    private static final int ARC = 10;

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The background's alpha gives the translucency of the whole container.
        g2.setColor(c.getBackground());
        // Using width - 1 and height - 1 keeps the right and bottom stroke inside the component.
        g2.fillRoundRect(x, y, width - 1, height - 1, ARC, ARC);
        g2.setColor(Color.darkGray);
        g2.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
        g2.dispose();
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(4, 4, 6, 4);
    }

    public boolean isBorderOpaque() {
        // Not opaque: the corners outside the rounded rectangle stay unpainted, so whatever is
        // behind them shows through.
        return false;
    }
}
