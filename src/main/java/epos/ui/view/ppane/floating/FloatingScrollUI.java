/*
 * Scroll bar look that leaves the track unpainted and draws only a partly transparent gray thumb
 * with a raised edge. The thumb is drawn in coordinates translated to its own corner, and the
 * decrease and increase highlight methods compute the track strip between a button and the thumb
 * for either orientation and reading direction.
 */
package epos.ui.view.ppane.floating;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class FloatingScrollUI extends BasicScrollBarUI {

    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // nothing to paint for an empty thumb or a disabled scrollbar
        if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
            return;
        }

        int w = thumbBounds.width;
        int h = thumbBounds.height;

        // Drawing is relative to the thumb's corner; the translate at the end restores the origin
        // for later painting.
        g.translate(thumbBounds.x, thumbBounds.y);

        g.setColor(thumbDarkShadowColor);
        g.drawRect(0, 0, w - 1, h - 1);
        // Gray at alpha 150 of 255 leaves the fill partly transparent.
        g.setColor(new Color(150, 150, 150, 150));
        g.fillRect(0, 0, w - 1, h - 1);

        // The highlight on the top and left edges and the light shadow on the bottom and right
        // give the thumb a raised look.
        g.setColor(thumbHighlightColor);
        g.drawLine(1, 1, 1, h - 2);
        g.drawLine(2, 1, w - 3, 1);

        g.setColor(thumbLightShadowColor);
        g.drawLine(2, h - 2, w - 2, h - 2);
        g.drawLine(w - 2, 1, w - 2, h - 3);

        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    protected void paintDecreaseHighlight(Graphics g) {
        Insets insets = scrollbar.getInsets();
        Rectangle thumbR = getThumbBounds();
        int x, y, w, h;

        g.setColor(trackHighlightColor);

        // Vertical: the strip spans the inner width from below the decrease button down to the
        // thumb's top, e.g. a button at y 0 with height 16 and a thumb at y 40 give y 16 and h 24.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            x = insets.left;
            y = decrButton.getY() + decrButton.getHeight();
            w = scrollbar.getWidth() - (insets.left + insets.right);
            h = thumbR.y - y;
        }
        else {
            // In right-to-left bars the decrease button sits at the right, so the strip runs from
            // the thumb's right edge to the button's left edge.
            if (scrollbar.getComponentOrientation().isLeftToRight()) {
                x = decrButton.getX() + decrButton.getWidth();
                w = thumbR.x - x;
            }
            else {
                x = thumbR.x + thumbR.width;
                w = decrButton.getX() - x;
            }
            y = insets.top;
            h = scrollbar.getHeight() - (insets.top + insets.bottom);
        }
        g.fillRect(x, y, w, h);
    }


    protected void paintIncreaseHighlight(Graphics g) {
        Insets insets = scrollbar.getInsets();
        Rectangle thumbR = getThumbBounds();
        int x, y, w, h;

        g.setColor(trackHighlightColor);

        // Mirror of the decrease case: the strip runs from the thumb's far edge to the increase
        // button.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            x = insets.left;
            y = thumbR.y + thumbR.height;
            w = scrollbar.getWidth() - (insets.left + insets.right);
            h = incrButton.getY() - y;
        }
        else {
            if (scrollbar.getComponentOrientation().isLeftToRight()) {
                x = thumbR.x + thumbR.width;
                w = incrButton.getX() - x;
            }
            else {
                // Right-to-left: the increase button is at the left, so the strip runs from its
                // right edge to the thumb.
                x = incrButton.getX() + incrButton.getWidth();
                w = thumbR.x - x;
            }
            y = insets.top;
            h = scrollbar.getHeight() - (insets.top + insets.bottom);
        }
        g.fillRect(x, y, w, h);
    }

    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // Track painting redefined as void method. The track is not painted
    }

    /**
     * Replaces the base painting with the empty track and the thumb, drawing the thumb only when
     * it falls within the clip; the buttons are not drawn by this method.
     */
    public void paint(Graphics g, JComponent c) {
        paintTrack(g, c, getTrackBounds());
        Rectangle thumbR = getThumbBounds();
        if (thumbR.intersects(g.getClipBounds())) {
            paintThumb(g, c, thumbR);
        }
    }

}
