package epos.ui.view.ppane;

/**
 * A unit a {@link PowerPane} switches on and off; activating one disables the active units it
 * conflicts with.
 */
public interface ControlledUnit<V extends View<V,C>, C extends Content> {

    /**
     * Asked of each active unit when another one is activated; true makes that unit disable.
     */
    public boolean conflicts(ControlledUnit<V,C> unit);

    public void disable();
}
