/*
 * Places floating containers in a fixed column on the left of a split pane, with a background
 * component on the right, as a FloatingParent that never lets them float. Adds and removes go to
 * the inner DockPanel. It stacks the containers top to bottom above a glue filler, opens the
 * divider when the first container arrives and closes it when the last one leaves. Collapsing is
 * animated by a FloatingMover whose animator revalidates the column on each step; dock, undock and
 * the fade actions have no effect here.
 */
package epos.ui.view.ppane.floating;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdesktop.animation.timing.Animator;

public class FloatingDock extends JPanel implements FloatingParent {

    private JSplitPane split;
    private CloseListener closeLister;
    private CollapseListener collapseListener;
    private DockPanel leftDock;

    public FloatingDock() {
        initComponents();
    }

    private void initComponents() {
        leftDock = new DockPanel();
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.setLeftComponent(leftDock);
        // Empty placeholder until setBackgroundComponent replaces it.
        split.setRightComponent(new JPanel());

        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);

    }

    public void addFloatingContainer(FloatingContainer c) {
        leftDock.addFloatingContainer(c);

    }

    public void removeFloatingContainer(FloatingContainer c) {
        leftDock.removeFloatingContainer(c);

    }

    public Component getBackgroundComponent() {
        return split.getRightComponent();
    }

    public JComponent getComponent() {
        return this;
    }

    public Action getFadeDocksInAction() {
        return null;
    }

    public Action getFadeDocksOutAction() {
        return null;
    }

    public void setBackgroundComponent(Component c) {
        split.setRightComponent(c);
    }

    public void setCloseListener(CloseListener cl) {
        // Only containers added after this call get the new listener, because each container is
        // handed its listeners when it is added.
        closeLister = cl;
        leftDock.closeLister = closeLister;
    }

    public void setCollapseListener(CollapseListener cl) {
        collapseListener = cl;
        leftDock.collapseListener = collapseListener;
    }

    public void dock(FloatingContainer c, FloatingContainer top) {
    }

    public void undock(FloatingContainer c, int x, int y) {
    }

    /**
     * The glue is always the last child, so the component count is one more than the number of
     * containers.
     */
    class DockPanel extends JPanel {

        private Component glue;
        private FloatingMover mover;

        public DockPanel() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            glue = Box.createGlue();
            add(glue);

            // Each animation step revalidates the panel, because collapse here changes only
            // preferred sizes, which BoxLayout applies only when it lays out again.
            mover = new FloatingMover(FloatingDock.this) {

                @Override
                protected Animator createCollapsingAnimator(FloatingContainer c) {
                    Animator a = new Animator(collapsingAnimationDuration, new CollapsTimingTarget(c) {

                        @Override
                        public void timingEvent(float f) {
                            super.timingEvent(f);
                            DockPanel.this.revalidate();
                        }
                    });
                    a.setAcceleration(0.7999f);
                    a.setDeceleration(0.1999f);
                    return a;
                }
            };
        }
        private CollapseListener collapseListener = new CollapseListener() {

            public void collapse(FloatingContainer c) {
                mover.collapse(c);
            }
        };
        /**
         * Default close clears the collapsed state before removing the container, so it is not
         * left marked as collapsed.
         */
        private CloseListener closeLister = new CloseListener() {

            public void close(FloatingContainer c) {
                c.setCollapsed(false);
                removeFloatingContainer(c);
            }
        };

        public DockPanel(CloseListener closeLister, CollapseListener collapseLister) {
            this();
            this.closeLister = closeLister;
            this.collapseListener = collapseLister;
        }

        public void removeFloatingContainer(FloatingContainer c) {
            // A count of 2 before removal means the last container is leaving; the divider then
            // moves to 0 to hide the empty column.
            boolean only_one_left = getComponentCount() == 2;
            remove(c);
            if (only_one_left) {
                split.setDividerLocation(0);
            }
            revalidate();
            repaint();
        }

        public void addFloatingContainer(FloatingContainer c) {
            // Capping the maximum height at the preferred height stops BoxLayout from stretching
            // the container; the spare height goes to the glue.
            c.setMaximumSize(new Dimension(c.getMaximumSize().width, c.getPreferredSize().height));
            c.setAlignmentX(LEFT_ALIGNMENT);
            c.setCollapseListener(collapseListener);
            c.setCloseListener(closeLister);
            // In the column the layout sets sizes, so collapsing has to change the preferred size.
            c.setResizeSize(false);
            boolean was_empty = getComponentCount() == 1;
            add(c, getComponentCount() - 1); // always add before glue

            if (was_empty) {
                // A divider location of -1 makes the split pane size the left side from its
                // preferred size again.
                split.setDividerLocation(-1);
            }
            // A container that is already collapsed when added is run through the collapse
            // animation.
            if (c.isCollapsed()) {
                mover.collapse(c);
            }
        }
    }
}
