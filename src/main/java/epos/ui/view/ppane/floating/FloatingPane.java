/*
 * Hosts movable floating containers in a layered pane: a docking area and a background component
 * fill the whole pane beneath them, and each container gets its own layer counted up from
 * FLOATING_BOTTOM. Adding a container wires the pane's close and collapse listeners and replaces
 * its title component's mouse listeners with one shared mover, so pressing, dragging, releasing
 * and wheeling over a title are handled here. Docking links two containers as neighbours, swaps
 * their layers and slides the child under its parent. A timing animator can fade all undocked
 * containers out and back in.
 */
package epos.ui.view.ppane.floating;

import epos.ui.util.MouseHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class FloatingPane extends JLayeredPane implements FloatingParent {
    // floating containers start at this layer
    public static int FLOATING_BOTTOM = DEFAULT_LAYER + 1;
    // backgroundComponent used for background
    public Component backgroundComponent;
    /**
     * Created in the constructor and stretched over the whole pane in doLayout; its areas are
     * shown during a left-button drag and hidden again on release.
     */
    public DockingArea dockArea;
    /**
     * Number of containers added and not yet removed; FLOATING_BOTTOM + containerCount is the
     * highest layer a container may take.
     */
    private int containerCount = 0;
    /**
     * Handed to each container when it is added; setCloseListener later only changes what new
     * containers and closeFloatingContainer use.
     */
    private CloseListener closeListener = new CloseActionListener();
    /**
     * Handed to each container when it is added; the default passes collapsing on to the shared
     * mover.
     */
    private CollapseListener collapseListener = new CollapseActionListener();
    // saves the container objects
    protected List<FloatingContainer> floatingContainer = new ArrayList<FloatingContainer>();
    // mover which is used
    private FloatingMover animatedMover;
    /**
     * Created on the first right-click and reused for every container.
     */
    private ContainerPopUp popupmenu;
    // shall the undocked containers fade out
    protected boolean fadeOut = false;
    // animator that fades the containers
    private Animator fadeAnimator;
    // contains the target for the fade
    private FadeTarget fadeTarget;
    /**
     * Fade duration in milliseconds, used when the fade animator is first built and pushed to it
     * by setFadeTime.
     */
    protected int fadeTime = 200;
    /**
     * Passed to each faded container when its fade target is computed at the start of a fade out.
     */
    protected int fadeOverlap = 15;
    /**
     * Swing actions let menus or buttons trigger the fades; both can be replaced through their
     * setters.
     */
    protected Action fadeOutAction = new AbstractAction(){
                public void actionPerformed(ActionEvent e) {
                    fadeOut();
                }
            };
    protected Action fadeInAction = new AbstractAction(){
                public void actionPerformed(ActionEvent event) {
                    fadeIn();
                }
            };

    /**
     * The mover is built once here, so every container added later shares the same mover.
     */
    public FloatingPane() {
        dockArea = new DockingArea(this);
        add(dockArea, DEFAULT_LAYER - 1);

        animatedMover = new MyMover();
        setFocusable(true);
    }

    /**
     * Routes floating containers through removeFloatingContainer so docked neighbours and the
     * count stay consistent; other components are removed directly.
     */
    public void remove(Component c) {
        if (c instanceof FloatingContainer) {
            removeFloatingContainer((FloatingContainer) c);
        }
        else {
            super.remove(c);
        }
    }

    /**
     * A floating container added this way takes the addFloatingContainer path, layer and listeners
     * included, and is returned as Container.add would.
     */
    public Component add(Component comp) {
        if (comp instanceof FloatingContainer) {
            addFloatingContainer((FloatingContainer) comp);
            return comp;
        }
        else {
            return super.add(comp);
        }
    }

    public Component getBackgroundComponent() {
        return backgroundComponent;
    }

    /**
     * The background and the docking area always cover the full pane, so resizing the pane resizes
     * them; containers keep the bounds they were given.
     */
    public void doLayout() {
        super.doLayout();
        if (backgroundComponent != null)
            backgroundComponent.setBounds(0, 0, getWidth(), getHeight());
        if (dockArea != null)
            dockArea.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Replaces the background component
     * @param backgroundComponent
     */
    public void setBackgroundComponent(Component backgroundComponent) {
        // The old background goes through this pane's remove, which passes a non-container
        // straight to the layered pane.
        if (this.backgroundComponent != null) {
            remove(this.backgroundComponent);
        }

        this.backgroundComponent = backgroundComponent;
        // The Integer DEFAULT_LAYER selects the constraints overload, so the background sits in
        // that layer, under every floating layer.
        add(this.backgroundComponent, JLayeredPane.DEFAULT_LAYER);

        revalidate();
        repaint();
    }

    /**
     * Adds a new FloatingContainerComponent
     *
     * @param comp
     */
    public void addFloatingContainer(FloatingContainer comp) {
        // A new container starts at the top-left corner at its preferred size.
        comp.setBounds(0, 0, comp.getPreferredSize().width, comp.getPreferredSize().height);
        comp.setCloseListener(closeListener);
        comp.setCollapseListener(collapseListener);
        setMover(comp);
        // For example, with FLOATING_BOTTOM 1 and containers in layers 1, 2 and 3, closing the one
        // in layer 2 leaves a count of 2; the next add starts at layer 3, finds it taken and
        // settles on layer 2. Layer FLOATING_BOTTOM is used even when it is taken.
        int layer = FLOATING_BOTTOM + containerCount;
        // A closed container leaves its layer empty while the top one may still be taken, so the
        // topmost empty layer is used, as in undock.
        while (layer > FLOATING_BOTTOM && getComponentCountInLayer(layer) > 0) layer--;
        setLayer(comp, layer);
        // The int argument selects Container's index overload, so the layer comes from the
        // setLayer call just before; without it the container would not land in the chosen layer.
        add(comp, layer);
        containerCount++;
        floatingContainer.add(comp);
        revalidate();
        repaint();
    }

    /**
     * Replaces the mouse listeners of the title component with the animated mover
     * @param comp FloatingContainer
     */
    protected void setMover(FloatingContainer comp) {
        // Containers without a title component are left without the mover.
        if (comp.getTitleComponent() == null)
            return;
        // remove old listeners
        MouseListener listeners[] = comp.getTitleComponent().getMouseListeners();
        // All existing listeners are stripped first so only the mover reacts to the title;
        // otherwise earlier handlers would run alongside it on every press and drag.
        for (MouseListener mouseListener : listeners) {
            comp.getTitleComponent().removeMouseListener(mouseListener);
        }
        MouseMotionListener mouseMotionListeners[] = comp.getTitleComponent().getMouseMotionListeners();
        for (MouseMotionListener mouseMotionListener : mouseMotionListeners) {
            comp.getTitleComponent().removeMouseMotionListener(mouseMotionListener);
        }
        MouseWheelListener mouseWheelListeners[] = comp.getTitleComponent().getMouseWheelListeners();
        for (MouseWheelListener mouseWheelListener : mouseWheelListeners) {
            comp.getTitleComponent().removeMouseWheelListener(mouseWheelListener);
        }
        // add mylistener
        comp.getTitleComponent().addMouseListener(animatedMover);
        comp.getTitleComponent().addMouseMotionListener(animatedMover);
        comp.getTitleComponent().addMouseWheelListener(animatedMover);
    }

    /**
     * Closing goes through the current close listener when one is set, so a replaced listener
     * decides what closing does; with none the container is removed directly.
     */
    public void closeFloatingContainer(FloatingContainer comp) {
        if (closeListener != null)
            closeListener.close(comp);
        else
            removeFloatingContainer(comp);
    }

    public void closeAllFloatingContainers() {
        // iterate over a copy, closing removes the container from the list
        for (FloatingContainer container : new ArrayList<FloatingContainer>(floatingContainer)) {
            closeFloatingContainer(container);
            // Detaching the listener stops the container from reaching this pane through a later
            // close.
            container.setCloseListener(null);
        }
        // The clear and count reset cover close listeners that do not take the container out of
        // the list.
        floatingContainer.clear();
        containerCount = 0;
    }

    /**
     * Removing a container
     *
     * @param comp
     */
    public void removeFloatingContainer(FloatingContainer comp) {
        // super.remove is used because this class's remove would call back into this method.
        super.remove(comp);
        // A container docked between two others is cut out of the chain by docking the one below
        // it to the one above, which also slides the lower one up into the gap.
        if (comp.getTopNeighbour() != null && comp.getBottomNeighbour() != null)
            dock(comp.getBottomNeighbour(), comp.getTopNeighbour());
        containerCount--;
        floatingContainer.remove(comp);
        comp.setCloseListener(null);
        revalidate();
        repaint();
    }

    public void removeAllFloatingContainers() {
        // iterate over a copy, removing changes the list
        for (FloatingContainer container : new ArrayList<FloatingContainer>(floatingContainer)) {
            // remove routes each container to removeFloatingContainer, which also mends docked
            // chains.
            remove(container);
            container.setCloseListener(null);
        }
        floatingContainer.clear();
        containerCount = 0;
    }

    /**
     * Moves container one layer up
     *
     * @param comp
     */
    public void moveUp(FloatingContainer comp) {
        // Swaps with whatever occupies the layer above; at the top layer nothing changes.
        moveLayer(comp.getLayer(), 1);
    }

    /**
     * Moves container one layer down
     *
     * @param comp
     */
    public void moveDown(FloatingContainer comp) {
        moveLayer(comp.getLayer(), -1);
    }

    public void moveContainer(FloatingContainer comp, int offset) {
        moveLayer(comp.getLayer(), offset);
    }

    /**
     * Moves a layer up or down
     *
     * @param layer current layer
     * @param offset offset to move layer up or down
     */
    public void moveLayer(int layer, int offset) {
        // check new offset
        if (layer + offset > (FLOATING_BOTTOM + containerCount)) {
            // check if upper threshold is reached
            offset = (FLOATING_BOTTOM + containerCount) - layer;
        }
        else if (layer + offset <= FLOATING_BOTTOM) {
            // check if lower threshold is reached
            offset = FLOATING_BOTTOM - layer;
        }
        // new layer
        int newLayer = layer + offset;
        // Offsets are clamped so the target stays from FLOATING_BOTTOM to FLOATING_BOTTOM +
        // containerCount: with FLOATING_BOTTOM 1 and three containers the range is 1 to 4, so
        // layer 3 moved by 5 goes to 4 and layer 2 moved by -5 goes to 1; a clamp landing on the
        // current layer returns without repainting.
        if (layer == newLayer) {
            // there is nothing to do
            return;
        }
        else {
            // get all components which are in the target layer
            Component[] compsTargetLayer = getComponentsInLayer(newLayer);
            // get all components which are in the current layer
            Component[] compsCurrentLayer = getComponentsInLayer(layer);
            // move current layer
            for (Component component : compsCurrentLayer) {
                // Both arrays are read before any layer changes, so the swap does not pick up
                // components just moved; every component in the two layers trades places.
                setLayer(component, newLayer);
            }
            // move target layer
            for (Component component : compsTargetLayer) {
                setLayer(component, layer);
            }
        }
        repaint();
    }

    /**
     * dock a container
     * @param child
     * @param parent
     */
    public void dock(FloatingContainer child, FloatingContainer parent) {
        // undock child
        if (child.getTopNeighbour() != null)
            undock(child);
        // The child is linked below the parent on both sides, after any earlier top neighbour has
        // been released by undock.
        child.setTopNeighbour(parent);
        parent.setBottomNeighbour(child);
        // swap the layers of child and parent
        int parentLayer = parent.getLayer();
        int childLayer = child.getLayer();
        // The move is still clamped by moveLayer, so a layer above the allowed range is first
        // brought within it.
        if (parentLayer > childLayer) {
            moveLayer(childLayer, parentLayer - childLayer);
        }
        else if (parentLayer < childLayer) {
            moveLayer(parentLayer, childLayer - parentLayer);
        }

        // The child slides so its top-left corner meets the parent's bottom-left corner.
        animatedMove(child, parent.getX(), parent.getY() + parent.getHeight());
    }

    public void undock(FloatingContainer child, int x, int y) {
        undock(child);
        animatedMove(child, x, y);
    }

    public void undock(FloatingContainer child) {
        // A container with no top neighbour is not docked and is left where it is.
        if (child.getTopNeighbour() == null) {
            return;
        }
        // detach from the top neighbour
        child.getTopNeighbour().setBottomNeighbour(null);
        child.setTopNeighbour(null);

        // put the child into the topmost empty layer
        for (int layer = FLOATING_BOTTOM + getContainerCount(); layer >= FLOATING_BOTTOM; layer--) {
            // The child's own layer counts as taken, so it only moves when an empty layer exists;
            // with none free its layer is unchanged.
            if (getComponentCountInLayer(layer) == 0) {
                setLayer(child, layer);
                break;
            }
        }
    }

    protected void animatedMove(FloatingContainer child, int x, int y) {
        if (animatedMover != null) {
            animatedMover.animatedMove(child, x, y);
        }
        else {
            // Without a mover the container jumps straight to the target point.
            child.forceLocation(x, y);
        }
    }

    public int getContainerCount() {
        return containerCount;
    }

    public List<FloatingContainer> getFloatingContainer() {
        // The live list is returned, so a caller's changes affect the close, remove and fade
        // loops.
        return floatingContainer;
    }

    public void showPopupMenu(FloatingContainer container, int x, int y) {
        if (popupmenu == null) {
            popupmenu = new ContainerPopUp(this);
        }
        // The single menu is pointed at the clicked container before each show.
        popupmenu.setContainer(container);
        popupmenu.show(container, x, y);
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void fadeOut() {
        // Repeated fade-out calls are ignored until a fade in has run.
        if (fadeOut) return;// already fading out
        if (fadeAnimator == null) {
            fadeTarget = new FadeTarget();
            fadeAnimator = createFadeAnimator();
        }
        // Stopping before the flag flips means FadeTarget.end still sees the old direction: an
        // interrupted fade in clears its list before the fade out rebuilds it.
        if (fadeAnimator.isRunning())
            fadeAnimator.stop();
        fadeOut = true;
        fadeAnimator.start();
    }

    public void fadeIn() {
        // Only a pane that is faded out, or fading out, can fade in.
        if (!fadeOut) return;// already fading in
        if (fadeAnimator == null) {
            fadeTarget = new FadeTarget();
            fadeAnimator = new Animator(1000, fadeTarget);
        }
        // Stopping while fadeOut is still true leaves the faded list intact, so the fade in
        // reverses the same containers.
        if (fadeAnimator.isRunning())
            fadeAnimator.stop();
        fadeOut = false;
        fadeAnimator.start();
    }

    protected Animator createFadeAnimator() {
        Animator anim = new Animator(fadeTime, fadeTarget);
        // With fadeTime 200 the fade speeds up over its first ~160 ms and slows over its last 40
        // ms; the two fractions sum to 0.999, within the limit of 1 that Animator allows.
        anim.setAcceleration(0.799f);
        anim.setDeceleration(0.2f);
        return anim;
    }

    public Action getFadeInAction() {
        return fadeInAction;
    }

    public void setFadeInAction(Action fadeInAction) {
        this.fadeInAction = fadeInAction;
    }

    public Action getFadeOutAction() {
        return fadeOutAction;
    }

    public void setFadeOutAction(Action fadeOutAction) {
        this.fadeOutAction = fadeOutAction;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
        // An animator already built takes the new duration at once; before that, the value is read
        // when it is created.
        if (fadeAnimator != null)
            fadeAnimator.setDuration(fadeTime);
    }

    public int getFadeOverlap() {
        return fadeOverlap;
    }

    public void setFadeOverlap(int fadeOverlap) {
        // Only fade targets computed after this call use the new overlap.
        this.fadeOverlap = fadeOverlap;
    }

    public JComponent getComponent() {
        // The pane is its own component for the FloatingParent contract.
        return this;
    }

    public Action getFadeDocksInAction() {
        // The dock fade actions are the same objects as the plain fade actions.
        return getFadeInAction();
    }

    public Action getFadeDocksOutAction() {
        return getFadeOutAction();
    }

    public void setCollapseListener(CollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    class CloseActionListener extends CloseListener {

        public void close(FloatingContainer container) {
            // Removal runs while holding this pane's monitor.
            synchronized (FloatingPane.this) {
                removeFloatingContainer(container);
            }

        }

    }

    class CollapseActionListener extends CollapseListener {

        public void collapse(FloatingContainer container) {
            // Collapsing is delegated to the shared mover.
            animatedMover.collapse(container);
        }

    }

    class MyMover extends FloatingMover {

        public MyMover() {
            super(FloatingPane.this);
        }

        public void mouseReleased(MouseEvent e) {
            // The base mover finishes the drag first; a left release then hides the dock areas and
            // takes the container off the drag layer.
            super.mouseReleased(e);
            if (MouseHelper.isLeftClick(e)) {
                FloatingContainer container = getContainer(e);
                dockArea.setShowAreas(false);
                // Hands the container back from DRAG_LAYER to the layer its getLayer reports.
                setLayer(container, container.getLayer());
            }
        }

        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            if (MouseHelper.isLeftClick(e)) {
                FloatingContainer container = getContainer(e);
                // DRAG_LAYER draws the dragged container above every floating layer while the dock
                // areas are shown with the container excluded.
                setLayer(container, DRAG_LAYER.intValue());
                dockArea.setShowAreas(true);
                dockArea.exclude(container);
            }
            else if (MouseHelper.isRightClick(e)) {
                // A right click opens the shared menu for this container at the press point.
                showPopupMenu(getContainer(e), e.getX(), e.getY());
            }
        }


        public void mouseWheelMoved(MouseWheelEvent e) {
            FloatingContainer container = getContainer(e);
            // Rotation is negated, so turning the wheel away from the user (negative rotation)
            // moves the layer up, one layer per notch, clamped by moveLayer.
            moveLayer(container.getLayer(), e.getWheelRotation() * -1);
        }
    }

    /**
     * Drives the fades: the list of wrapped containers is built at the start of a fade out and
     * kept through the following fade in, which reverses it.
     */
    class FadeTarget implements TimingTarget {

        public List<FadedContainer> fader = new ArrayList<FadedContainer>();

        public void begin() {
            if (fadeOut) {
                for (FloatingContainer container : floatingContainer) {
                    if (!container.isDocked()) {
                        // Docked containers stay visible; only free-floating ones are wrapped.
                        FadedContainer faded = new FadedContainer(container, FloatingPane.this);
                        fader.add(faded);
                        faded.computeTarget(fadeOverlap);
                    }
                }
            }

        }

        public void end() {
            if (!fadeOut) {
                // The list is cleared only after a fade in ends, since the fade in reuses what the
                // fade out built.
                fader.clear();
            }
        }

        public void repeat() {

        }

        public void timingEvent(float fraction) {
            // The same fraction drives every wrapped container in the current direction, then the
            // whole pane repaints.
            for (FadedContainer faded : fader) {
                if (fadeOut) {
                    faded.fadeOut(fraction);
                }
                else {
                    faded.fadeIn(fraction);
                }
            }
            repaint();
        }

    }
}
