package epos.ui.view.ppane.floating;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Animates a container between its full height and its title. The direction is decided at the
 * start of each run from the container's height, so one target serves every toggle.
 */
public class CollapsTimingTarget implements TimingTarget {

    private final FloatingContainer container;
    private boolean collapsing;

    public CollapsTimingTarget(FloatingContainer container) {
        this.container = container;
    }

    public void begin() {
        // While the container is being resized its current height counts; otherwise its preferred
        // height does.
        int height = container.isResizeSize() ? container.getHeight() : container.getPreferredSize().height;
        collapsing = height > container.getTitleHeight();
    }

    public void end() {
    }

    public void repeat() {
    }

    public void timingEvent(float fraction) {
        // The fraction runs from 0 to 1; when collapsing, 1 - fraction is passed, e.g. a quarter
        // of the way into a collapse gives 0.75.
        container.collapse(collapsing ? 1 - fraction : fraction);
    }
}
