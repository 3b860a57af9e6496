package epos.ui.view.ppane;

import epos.qnode.QNodeView;
import epos.ui.annotations.AnnotationUtils;
import epos.ui.util.ComponentFactory;
import epos.ui.view.ppane.floating.FloatingContainer;
import epos.ui.view.ppane.floating.FloatingPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.jdesktop.application.ResourceMap;

/**
 * A view of a content with its tools: the tools' toolbar actions in a toolbar above, their panels
 * in floating containers over the view.
 */
public class PowerPane<V extends View<V,C>, C extends Content> extends JComponent {

    private final V view;
    private final C content;
    protected final ResourceMap resourceMap;
    private QNodeView backend;
    /**
     * Kept in registration order; initializeTools and getTool go through them in this order.
     */
    private final List<Tool<V,C>> tools = new ArrayList<Tool<V,C>>();
    /**
     * Active renderers, painted in activation order, so a later one draws over earlier ones.
     */
    private final List<Renderer<V,C>> renderers = new ArrayList<Renderer<V,C>>();
    private final JToolBar toolbar = new JToolBar();
    private final FloatingPane floatingPane = new FloatingPane();
    private final List<FloatingContainer> containers = new ArrayList<FloatingContainer>();
    // the size of the pane when the tool panels were last placed
    private Dimension placedSize;

    public PowerPane(V view, C content, ResourceMap resourceMap) {
        this.view = view;
        this.content = content;
        this.resourceMap = resourceMap;
        // The view reads the content as soon as it gets its pane, and builds its component after.
        view.setParentPane(this);
        floatingPane.setBackgroundComponent(view.getComponent());
        toolbar.setFloatable(false);
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(floatingPane, BorderLayout.CENTER);
    }

    public V getView() {
        return view;
    }

    public C getContent() {
        return content;
    }

    public QNodeView getBackend() {
        return backend;
    }

    public void setBackend(QNodeView backend) {
        this.backend = backend;
    }

    /**
     * Tools registered after initializeTools get no toolbar buttons and no panels.
     */
    public void registerTool(Tool<V,C> tool) {
        tool.setParentPP(this);
        tools.add(tool);
    }

    /**
     * The first registered tool of the given class, or null.
     */
    public <T extends Tool> T getTool(Class<T> toolClass) {
        for (Tool<V,C> tool : tools) {
            if (toolClass.isInstance(tool)) return toolClass.cast(tool);
        }
        return null;
    }

    public void initializeTools() {
        for (Tool<V,C> tool : tools) {
            tool.initialized();
            // Toolbar actions first: this also marks the tool's toggle actions.
            for (Action action : AnnotationUtils.getToolbarActions(tool)) {
                toolbar.add(ComponentFactory.getToolbarButton(action));
            }
            Object[] annotated = AnnotationUtils.getAnnotatedComponents(tool);
            // Slot 0 holds the tool's panels, slot 1 maps a panel to its toggle action.
            Map<JComponent, Action> toggles = (Map<JComponent, Action>) annotated[1];
            for (JComponent component : (List<JComponent>) annotated[0]) {
                final FloatingContainer container = new FloatingContainer(component.getName(), component);
                floatingPane.addFloatingContainer(container);
                containers.add(container);
                Action toggle = toggles.get(component);
                if (toggle != null) {
                    // The panel is shown while its toggle action is selected.
                    toolbar.add(ComponentFactory.getToolbarButton(toggle));
                    // A panel starts hidden unless its toggle is already selected; a missing
                    // SELECTED_KEY counts as not selected.
                    container.setVisible(Boolean.TRUE.equals(toggle.getValue(Action.SELECTED_KEY)));
                    toggle.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent e) {
                            if (Action.SELECTED_KEY.equals(e.getPropertyName())) {
                                container.setVisible((Boolean) e.getNewValue());
                            }
                        }
                    });
                }
            }
            // This runs after the tool's panels are built, so update can reach them.
            tool.update(this);
        }
        // A pane whose tools give no buttons hides the empty toolbar.
        toolbar.setVisible(toolbar.getComponentCount() > 0);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        // The tool panels stand in columns of equal width from the right edge, one below the
        // other (docked ones below the panel they are docked to). They are put there again
        // whenever the size of the pane changes.
        if (!floatingPane.getSize().equals(placedSize)) {
            // placedSize is null at first and equals(null) is false, so the first layout always
            // places the panels.
            placedSize = floatingPane.getSize();
            int width = 0;
            for (FloatingContainer container : containers) {
                // All panels get the width of the widest one, whether or not it is docked.
                width = Math.max(width, container.getWidth());
            }
            // E.g. a pane 800 wide with a widest panel of 200 puts the first column at x 575 and
            // the next at 370.
            int x = placedSize.width - width - 25, y = 5;
            for (FloatingContainer container : containers) {
                if (container.isDocked() || container.getParent() == null) continue;
                int height = container.getDockDimension().height;
                // A new column starts only if the current one holds a panel, the next panel would
                // pass the bottom, and there is room on the left; otherwise panels keep stacking
                // below the bottom edge.
                if (y > 5 && y + height > placedSize.height && x > width + 5) {
                    x -= width + 5;
                    y = 5;
                }
                container.setBounds(x, y, width, container.getHeight());
                y += height + 5;
            }
        }
    }

    public void activateRenderer(Renderer<V,C> renderer) {
        // A copy is iterated so that disable can change the list without breaking the loop.
        for (Renderer<V,C> active : new ArrayList<Renderer<V,C>>(renderers)) {
            if (active != renderer && active.conflicts(renderer)) active.disable();
        }
        // Activating an active renderer again keeps a single entry in its old place.
        if (!renderers.contains(renderer)) renderers.add(renderer);
        view.getComponent().repaint();
    }

    public void deactivateRenderer(Renderer<V,C> renderer) {
        renderers.remove(renderer);
        view.getComponent().repaint();
    }

    /**
     * Paints the active renderers; the view calls this after painting itself.
     */
    public void render(Graphics g) {
        for (Renderer<V,C> renderer : renderers) {
            renderer.render(g);
        }
    }
}
