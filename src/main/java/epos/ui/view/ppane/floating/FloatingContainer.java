/*
 * Shows a component in a scroll pane under a title bar that holds a collapse button, a label and a
 * close button, and lets the user resize it by dragging its bottom-right corner. The two buttons
 * only notify the registered listeners. collapse(float) does the actual height change, moving
 * between the title height and a remembered full size. Containers can be chained into a vertical
 * stack through top and bottom neighbour links. setBounds keeps each bottom neighbour directly
 * under the one above it, and the dock location and dimension methods recurse down the chain to
 * measure the whole stack. The resizeSize flag chooses whether collapsing changes the real size,
 * for free placement, or only the preferred size, for a parent layout manager.
 */
package epos.ui.view.ppane.floating;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.CrossIcon;
import epos.ui.util.MouseHelper;
import epos.ui.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class FloatingContainer extends JComponent {

    protected CloseListener closeListener = null;
    protected CollapseListener collapseListener = null;
    protected CollapseIcon collapseIcon;
    /**
     * When true, collapse changes the actual size; when false, it changes only the preferred size
     * so that a layout manager can apply it.
     */
    protected boolean resizeSize = true;
    protected boolean collapsed = false;
    private FloatingContainer bottomNeighbour;
    private FloatingContainer topNeighbour;
    /**
     * Full size captured at the first step of a collapse; null between collapse cycles, and again
     * once a cycle ends at fraction 1.
     */
    private Dimension lastsize;
    /**
     * Title bar built by createTitle; its height is what remains visible when fully collapsed.
     */
    protected JComponent titleComponent;

    public FloatingContainer(String title, JComponent c) {
        setLayout(new BorderLayout());
        setBorder(new FloatingBorder());

        JScrollPane scroll = new JScrollPane(c);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(null);

        JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL);
        hBar.setUI(new FloatingScrollUI());
        hBar.setPreferredSize(new Dimension(12, 12));
        hBar.setOpaque(false);

        JScrollBar vBar = new JScrollBar(JScrollBar.VERTICAL);
        vBar.setUI(new FloatingScrollUI());
        vBar.setPreferredSize(new Dimension(12, 12));
        vBar.setOpaque(false);

        scroll.setHorizontalScrollBar(hBar);
        scroll.setVerticalScrollBar(vBar);

        add(scroll, BorderLayout.CENTER);
        createTitle(title);
        add(titleComponent, BorderLayout.NORTH);



        // The preferred size becomes the initial bounds, so the container has a size even in a
        // parent with no layout manager; the setBounds override runs here, but there is no
        // neighbour yet.
        Dimension d = getPreferredSize();
        setBounds(0, 0, d.width, d.height);

        // Dark grey with alpha 230 out of 255, so slightly see-through.
        setBackground(new Color(80, 80, 80, 230));

        // One Resizer takes both press and drag events, because a drag needs the start point and
        // size that the press stores.
        Resizer resizer = new Resizer();

        addMouseMotionListener(resizer);
        addMouseListener(resizer);
    }

    public void setCloseListener(CloseListener cl) {
        closeListener = cl;
    }

    public void setCollapseListener(CollapseListener cl) {
        collapseListener = cl;
    }

    private JPanel createTitle(String title) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setFocusable(false);

        // Columns are a 16 px collapse button, the label at its preferred width, a growing gap
        // that pushes the close button to the right edge, and a 16 px close button, all in one 16
        // px row.
        panel.setLayout(new FormLayout("16px,p, p:g, 16px", "16px"));
        CellConstraints cc = new CellConstraints();

        collapseIcon = new CollapseIcon();
        JButton collapse = new JButton(collapseIcon);
        collapse.setFocusable(false);
        collapse.setBorderPainted(false);
        collapse.setContentAreaFilled(false);
        collapse.setFocusPainted(false);

        collapse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The button only notifies; without a collapse listener, clicking it does nothing.
                if (collapseListener != null) {
                    collapseListener.collapse(FloatingContainer.this);
                }
            }
        });

        panel.add(collapse, cc.xy(1, 1));

        JLabel label = new JLabel(title);
        label.setForeground(Color.white);
        panel.add(label, cc.xy(2, 1));

        JButton button = new JButton(new CrossIcon());
        button.setFocusable(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        panel.add(button, cc.xy(4, 1));

        // Kept in the field, which the constructor adds to the north and getTitleHeight measures.
        titleComponent = panel;
        return panel;
    }

    /**
     * Closing is left entirely to the listener; without one, the container stays where it is.
     */
    protected void close() {
        System.out.println("Close..." + closeListener);
        if (closeListener != null) {
            System.out.println("Call listener");
            closeListener.close(FloatingContainer.this);
        }
    }

    /**
     * Sets the height for a collapse fraction f, where 0 shows only the title and 1 the full
     * height, and keeps the width. Example: a title height of 20 and a remembered height of 200
     * give 20 + 180 * 0.5 = 110 at f = 0.5.
     */
    protected void collapse(float f) {
        // The full size is captured only once per cycle, so every later step works from the same
        // value rather than from the already shrunk size.
        if (lastsize == null) {
            if (resizeSize) {
                lastsize = getSize();
            } else {
                lastsize = getPreferredSize();
            }
        }
        collapseIcon.setFraction(f);

        int width = getWidth();
        int height = (int) (getTitleHeight() + (lastsize.height - getTitleHeight()) * f);
        if (resizeSize) {
            setSize(width, height);
        } else {
            setPreferredSize(new Dimension(width, height));
        }
        // Only an exact fraction of 1 ends the cycle; clearing the size lets the next collapse
        // pick up any resize made in between.
        if (f == 1f) {
            lastsize = null;
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Whenever this container moves or is resized, the one docked below is placed at the same
        // x just under its bottom edge. Its setLocation goes through its own setBounds, so the
        // move passes on down the chain.
        super.setBounds(x, y, width, height);
        if (bottomNeighbour != null) {
            bottomNeighbour.setLocation(x, y + height);
        }
    }

    /**
     * Demo that puts three containers into a FloatingPane over a red background panel, which
     * prints the mouse button used for each press.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(
                JFrame.EXIT_ON_CLOSE);
        frame.setLayout(null);
        ResourceManager.addProperties("/icons/view.properties");
        final FloatingContainer cd = new FloatingContainer("test", new JLabel("testlabel"));
        FloatingContainer cd2 = new FloatingContainer("test2", new JLabel("testlabel2"));
        FloatingContainer cd3 = new FloatingContainer("test3", new JLabel("testlabel3"));
        cd.setPreferredSize(new Dimension(200, 200));
        cd2.setPreferredSize(new Dimension(200, 100));

        JPanel back = new JPanel();
        back.setBackground(Color.red);
        back.addMouseMotionListener(new MouseMotionListener() {

            public void mouseMoved(MouseEvent e) {
                back.repaint();
            }

            public void mouseDragged(MouseEvent e) {
            }
        });

        FloatingPane fp = new FloatingPane();
        fp.setBackgroundComponent(back);
        back.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (MouseHelper.isRightClick(e)) {
                    System.out.println("Right click");
                }
                if (MouseHelper.isLeftClick(e)) {
                    System.out.println("Left click");
                }
            }
        });

        fp.addFloatingContainer(cd);
        fp.addFloatingContainer(cd2);
        fp.addFloatingContainer(cd3);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(fp, BorderLayout.CENTER);



        frame.setSize(400, 400);
        frame.setVisible(true);


    }

    /**
     * Sets the location through setBounds, so the containers docked below follow; the docking
     * animation and the fade move only the top of a stack and rely on that.
     */
    public void forceLocation(int x, int y) {
        super.setLocation(x, y);
    }

    public FloatingContainer getBottomNeighbour() {
        return bottomNeighbour;
    }

    public FloatingContainer getTopNeighbour() {
        return topNeighbour;
    }

    public int getTitleHeight() {
        // Title bar height plus the top and bottom border insets, less 2. It reads the laid-out
        // height of the title, which is 0 before the first layout.
        Insets ins = getBorder().getBorderInsets(this);
        return titleComponent.getHeight() + ins.top + ins.bottom - 2;
    }

    public int getLayer() {
        // The layer comes from a client property that the parent must set first; if it is absent,
        // the unboxing throws a NullPointerException.
        return ((Integer) getClientProperty("layeredContainerLayer")).intValue();
    }

    public void setBottomNeighbour(FloatingContainer bottomNeighbour) {
        this.bottomNeighbour = bottomNeighbour;
    }

    public void setTopNeighbour(FloatingContainer topNeighbour) {
        this.topNeighbour = topNeighbour;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isDocked() {
        // Docked means resting below another container; the top of a stack is not docked even when
        // others hang below it.
        return getTopNeighbour() != null;
    }

    /**
     * Setting the current value again does nothing. Without a listener the change is immediate,
     * jumping to fraction 0 or 1; with one, the listener is asked to collapse. The flag is updated
     * in both cases.
     */
    public void setCollapsed(boolean b) {
        if (b == collapsed) {
            return;
        }
        if (collapseListener == null) {
            collapse(b ? 0 : 1);
        } else {
            collapseListener.collapse(this);
        }
        collapsed = b;
    }

    public JComponent getTitleComponent() {
        return titleComponent;
    }

    public void setTitleComponent(JComponent titleComponent) {
        this.titleComponent = titleComponent;
    }

    public Point getDockLocation() {
        // Top-left corner of the stack from here down: the smallest x and the smallest y over this
        // container and all those below it.
        if (bottomNeighbour == null) {
            return getLocation();
        }
        Point p = bottomNeighbour.getDockLocation();
        return new Point(Math.min(getX(), p.x), Math.min(getY(), p.y));
    }

    /**
     * Size of the stack from here down: the widest width and the sum of the heights. Example:
     * 200x100 above 150x80 gives 200x180.
     */
    public Dimension getDockDimension() {
        if (bottomNeighbour == null) {
            return getSize();
        }
        Dimension d = bottomNeighbour.getDockDimension();
        return new Dimension(Math.max(getWidth(), d.width), getHeight() + d.height);
    }

    public boolean isResizeSize() {
        return resizeSize;
    }

    public void setResizeSize(boolean resizeSize) {
        this.resizeSize = resizeSize;
    }

    /**
     * Resizes from a 5 by 5 pixel zone at the bottom-right corner and shows the resize cursor
     * while the pointer is inside it.
     */
    class Resizer implements MouseMotionListener, MouseListener {

        /**
         * True while the pointer is over the corner zone; press and drag act only then.
         */
        protected boolean inResizeCorner = false;
        private Point offset;
        private Dimension offset_size;

        public void mouseMoved(MouseEvent e) {
            if (new Rectangle(getWidth() - 5, getHeight() - 5, 5, 5).contains(e.getPoint())) {
                if (!inResizeCorner) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    inResizeCorner = true;
                }
            } else if (inResizeCorner) {
                setCursor(Cursor.getDefaultCursor());
                inResizeCorner = false;
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (MouseHelper.isLeftClick(e) && inResizeCorner) {
                // The new size is the size at press time plus the distance the pointer has
                // travelled since the press. Example: pressed at (198, 98) on a 200x100 container
                // and dragged to (250, 120) gives 252x122.
                int x = offset_size.width + (e.getPoint().x - offset.x);
                int y = offset_size.height + (e.getPoint().y - offset.y);
                FloatingContainer.this.setSize(x, y);
                // Revalidating lays the scroll pane and title out again at the new size.
                FloatingContainer.this.revalidate();
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
            // While a resize drag is in progress (offset set), leaving the component keeps the
            // resize state, so the drag can continue outside it.
            if (inResizeCorner && offset == null) {
                setCursor(Cursor.getDefaultCursor());
                inResizeCorner = false;
            }
        }

        public void mousePressed(MouseEvent e) {
            if (MouseHelper.isLeftClick(e)) {
                if (inResizeCorner) {
                    offset = e.getPoint();
                    offset_size = getSize();
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Any release ends a resize and restores the default cursor.
            offset = null;
            offset_size = null;
            inResizeCorner = false;
            setCursor(Cursor.getDefaultCursor());
        }
    }
}
