package epos.ui.view.ppane;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JViewport;

public abstract class AbstractView<V extends View<V,C>, C extends Content> extends JComponent implements View<V,C> {

    private PowerPane<V,C> parentPane;
    private BufferedImage image;

    public void setParentPane(PowerPane<V,C> parentPane) {
        this.parentPane = parentPane;
    }

    public PowerPane<V,C> getParentPane() {
        return parentPane;
    }

    public JComponent getComponent() {
        return this;
    }

    public abstract void renderView(Graphics g);

    @Override
    public void addNotify() {
        super.addNotify();
        // Renderers paint at fixed places of the visible area, so a viewport must repaint all of
        // it on scrolling instead of moving the old pixels.
        if (getParent() instanceof JViewport) {
            ((JViewport) getParent()).setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }
    }

    /**
     * Renders the whole visible area into an image, the view first, then the pane's active
     * renderers, and draws it: renderers, and views that keep a buffer of the visible cells, draw
     * relative to the visible area, whatever part of it Swing asks for.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Rectangle visible = getVisibleRect();
        if (visible.isEmpty()) return;
        // The buffer is reused while the visible size stays the same and is reallocated when it
        // changes.
        if (image == null || image.getWidth() != visible.width || image.getHeight() != visible.height) {
            image = getGraphicsConfiguration().createCompatibleImage(visible.width, visible.height);
        }
        Graphics2D ig = image.createGraphics();
        // This lets renderView and the renderers draw in view coordinates; e.g. a visible area at
        // (100, 40) puts view point (100, 40) at image pixel (0, 0).
        ig.translate(-visible.x, -visible.y);
        ig.setClip(visible);
        // The image is not cleared between paints, so renderView must cover every pixel of the
        // visible area.
        renderView(ig);
        if (parentPane != null) {
            parentPane.render(ig);
        }
        ig.dispose();
        g.drawImage(image, visible.x, visible.y, null);
    }
}
