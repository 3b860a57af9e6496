package epos.ui.view.ppane;

import java.awt.Graphics;

/**
 * Paints over the view, in view coordinates, while it is active in the pane.
 */
public interface Renderer<V extends View<V,C>, C extends Content> extends ControlledUnit<V,C> {

    /**
     * Called on every paint after the view, with graphics translated and clipped to the visible
     * area.
     */
    public void render(Graphics g);
}
