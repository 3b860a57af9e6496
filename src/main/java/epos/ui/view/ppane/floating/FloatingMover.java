/*
 * Moves floating containers by mouse drag and runs their collapse and move animations.
 * Per-container state, meaning the press offset and the animators, lives in Mover objects that are
 * created on first use and kept in a map. During a drag, a container that is not docked docks when
 * the pointer enters a small zone below another container. A docked container undocks as soon as
 * the pointer leaves the zone below its top neighbour. Both decisions go to the FloatingParent,
 * and nothing is sent when no parent was given. While a move animation runs, drags for that
 * container are ignored.
 */
package epos.ui.view.ppane.floating;

import epos.ui.util.MouseHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;

public class FloatingMover implements MouseListener, MouseMotionListener, MouseWheelListener {

    private FloatingParent pane;
    /**
     * Durations are in milliseconds.
     */
    protected int collapsingAnimationDuration = 300;
    protected int movingAnimationDuration = 100;
    protected Map<FloatingContainer, Mover> movers = new HashMap<FloatingContainer, Mover>();

    public FloatingMover() {
    }

    public FloatingMover(FloatingParent pane) {
        this.pane = pane;
    }

    protected Animator createCollapsingAnimator(FloatingContainer c) {
        Animator a = new Animator(collapsingAnimationDuration, new CollapsTimingTarget(c));
        // About 80 percent of the run speeds up and 20 percent slows down; the two fractions add
        // up to less than 1, as the timing library requires.
        a.setAcceleration(0.7999f);
        a.setDeceleration(0.1999f);
        return a;
    }

    protected Animator createMovingAnimator(FloatingContainer c, int x, int y) {
        Animator a = new Animator(movingAnimationDuration, new MovingTimingTarget(c, x, y));
        a.setAcceleration(0.7999f);
        a.setDeceleration(0.1999f);
        return a;
    }

    protected Mover getMover(FloatingContainer c) {
        Mover m = movers.get(c);
        if (m == null) {
            m = new Mover();
            m.container = c;
            movers.put(c, m);
        }
        return m;
    }

    /**
     * Walks up from the event's component to the nearest enclosing FloatingContainer, so presses
     * on the title bar or the content also move it; returns null when there is none.
     */
    protected FloatingContainer getContainer(MouseEvent me) {
        Component c = me.getComponent();
        while (c != null) {
            if (c instanceof FloatingContainer) {
                return (FloatingContainer) c;
            }
            c = c.getParent();
        }
        return null;

    }

    public void mouseReleased(MouseEvent e) {
        if (MouseHelper.isLeftClick(e)) {
            FloatingContainer c = getContainer(e);
            if (c != null) {
                getMover(c).offset = null;
            }
        }

    }

    public void mousePressed(MouseEvent e) {
        if (MouseHelper.isLeftClick(e)) {
            FloatingContainer c = getContainer(e);
            if (c != null) {
                // The offset is in the coordinates of the component that received the press.
                getMover(c).offset = e.getPoint();
            }
        }

    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (MouseHelper.isLeftClick(e)) {
            FloatingContainer c = getContainer(e);
            Mover mover = null;
            if (c != null) {
                mover = getMover(c);
            }
            if (mover == null) {
                return;
            }

            if (mover.offset != null) {
                if (isDocking(mover)) {
                    return;
                }
                // The container moves by the distance the pointer has travelled since the press.
                // Example: a container at (50, 40) with a press offset of (10, 5) and a drag event
                // at (30, 5) moves to (70, 40).
                int x = mover.container.getX() + (e.getX() - mover.offset.x);
                int y = mover.container.getY() + (e.getY() - mover.offset.y);
                // The position is kept inside the parent, with at least 10 pixels left visible at
                // the right and bottom.
                if (x < 0) {
                    x = 0;
                }
                if (x > mover.container.getParent().getWidth() - 10) {
                    x = mover.container.getParent().getWidth() - 10;
                }
                if (y < 0) {
                    y = 0;
                }
                if (y > mover.container.getParent().getHeight() - 10) {
                    y = mover.container.getParent().getHeight() - 10;
                }
                // The event is converted to parent coordinates so the pointer can be compared with
                // the bounds of sibling containers.
                MouseEvent newEvent = SwingUtilities.
                        convertMouseEvent((Component) e.getSource(), e, mover.container.getParent());
                if (mover.container.getTopNeighbour() == null) // not docked below another container
                {
                    Component cs[] = mover.container.getParent().getComponents();
                    for (Component other : cs) {
                        if (other == mover.container || !(other instanceof FloatingContainer)) {
                            continue;
                        }
                        // The dock zone is 10 pixels tall, directly under the other container's
                        // bottom edge, and covers its middle half. Example: a 200x100 container at
                        // (0, 0) gives a zone from (50, 100) to (150, 110).
                        Rectangle r = new Rectangle(other.getX() + other.getWidth() / 4, other.getY() + other.getHeight(), other.getWidth() / 2, 10);

                        // The test point sits 2 pixels up and left of the pointer. The first
                        // container whose zone holds it wins, and this drag step ends without
                        // moving, leaving placement to the parent.
                        if (r.contains(newEvent.getX() - 2, newEvent.getY() - 2)) {
                            // dock
                            if (pane != null) {
                                pane.dock(mover.container, (FloatingContainer) other);
                            }
                            return;
                        }
                    }
                    mover.container.setLocation(x, y);
                } else {
                    FloatingContainer top = mover.container.getTopNeighbour();


                    Rectangle r = new Rectangle(top.getX() + top.getWidth() / 4,
                            top.getY() + top.getHeight(), top.getWidth() / 2, 10);
                    // While the pointer stays in the zone below its top neighbour, the container
                    // stays docked and does not move.
                    if (r.contains(newEvent.getX() - 2, newEvent.getY() - 2)) {
                        return;
                    }
                    if (pane != null) {
                        // Leaving the zone undocks the container at the dragged position.
                        pane.undock(mover.container, x, y);
                    }

                }
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    /**
     * A call while the animation runs stops it and starts it again; otherwise one animator is
     * created on first use and restarted on later calls.
     */
    public void collapse(FloatingContainer c) {
        Mover mover = getMover(c);
        if (mover.collapser != null && mover.collapser.isRunning()) {
            mover.collapser.stop();
        } else if (mover.collapser == null) {
            mover.collapser = createCollapsingAnimator(c);
        }
        mover.collapser.start();
    }

    /**
     * A running move is stopped and replaced, so only the latest target is pursued.
     */
    public void animatedMove(FloatingContainer c, int x, int y) {
        Mover mover = getMover(c);
        if (mover.mover != null && mover.mover.isRunning()) {
            mover.mover.stop();
        }

        mover.mover = createMovingAnimator(c, x, y);
        mover.mover.start();
    }

    /**
     * True while a move animation runs for the container; creates its Mover if there is none yet.
     */
    public boolean isDocking(FloatingContainer c) {
        Mover mover = getMover(c);
        return mover.mover != null && mover.mover.isRunning();
    }

    public boolean isDocking(Mover mover) {
        return mover.mover != null && mover.mover.isRunning();
    }

    class Mover {

        FloatingContainer container;
        Point offset;
        Animator mover;
        Animator collapser;
    }
}
