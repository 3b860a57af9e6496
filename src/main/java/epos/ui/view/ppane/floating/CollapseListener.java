package epos.ui.view.ppane.floating;

/**
 * Called when a floating container is to be collapsed to its title, or expanded again.
 */
public abstract class CollapseListener {

    /**
     * The same call serves collapse and expand; the popup offers both as one item.
     */
    public abstract void collapse(FloatingContainer container);
}
