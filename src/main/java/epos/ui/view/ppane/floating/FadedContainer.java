/*
 * Hides a container off the nearest pane edge and brings it back, in steps driven by a fraction.
 * computeTarget must run first: it records the current location as origin and the edge position as
 * target. fadeOut and fadeIn then move linearly between those two points.
 */
package epos.ui.view.ppane.floating;

import java.awt.Point;

/**
 * Slides a container towards the nearest edge of the pane, so that only a small part stays
 * visible, and back.
 */
public class FadedContainer {

    private final FloatingContainer container;
    private final FloatingPane pane;
    private Point origin;
    private Point target;

    public FadedContainer(FloatingContainer container, FloatingPane pane) {
        this.container = container;
        this.pane = pane;
    }

    /**
     * @param overlap the pixels that stay visible
     */
    public void computeTarget(int overlap) {
        origin = container.getLocation();
        // Each value is how far the container must move in that direction for only overlap pixels
        // to stay inside. At x 100, width 200, pane width 1000 and overlap 10, left is 290 and
        // right is 890.
        int left = origin.x + container.getWidth() - overlap;
        int right = pane.getWidth() - origin.x - overlap;
        int top = origin.y + container.getHeight() - overlap;
        int bottom = pane.getHeight() - origin.y - overlap;
        int min = Math.min(Math.min(left, right), Math.min(top, bottom));
        // The shortest move wins; on a tie, left, right, top and bottom are preferred in that
        // order.
        if (min == left) target = new Point(origin.x - left, origin.y);
        else if (min == right) target = new Point(origin.x + right, origin.y);
        else if (min == top) target = new Point(origin.x, origin.y - top);
        else target = new Point(origin.x, origin.y + bottom);
    }

    public void fadeOut(float fraction) {
        move(origin, target, fraction);
    }

    public void fadeIn(float fraction) {
        move(target, origin, fraction);
    }

    private void move(Point from, Point to, float fraction) {
        // Fraction 0 places it at from and 1 at to; the steps in between are truncated to whole
        // pixels.
        container.forceLocation(from.x + (int) ((to.x - from.x) * fraction), from.y + (int) ((to.y - from.y) * fraction));
    }
}
