package epos.ui.view.ppane.floating;

/**
 * Called when a floating container is to be closed.
 */
public abstract class CloseListener {

    /**
     * Abstract class with one method, so a listener is written as an anonymous subclass.
     */
    public abstract void close(FloatingContainer container);
}
