/*
 * Base class for renderers that keeps the PowerPane given at construction, which cannot change
 * afterwards.
 */
package epos.ui.view.ppane;

public abstract class AbstractRenderer<V extends View<V,C>, C extends Content> implements Renderer<V,C> {

    private final PowerPane<V,C> parentPane;

    protected AbstractRenderer(PowerPane<V,C> parentPane) {
        this.parentPane = parentPane;
    }

    public PowerPane<V,C> getParentPane() {
        return parentPane;
    }
}
