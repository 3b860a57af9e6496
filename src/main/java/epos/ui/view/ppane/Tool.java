package epos.ui.view.ppane;

/**
 * A tool of a {@link PowerPane}, created from an extension of epos.ui.view@Tool.
 */
public interface Tool<V extends View<V,C>, C extends Content> {

    public void setExtension(String extensionUniqueId);

    public void setParentPP(PowerPane<V,C> parentPP);

    public PowerPane<V,C> getParentPP();

    /**
     * Called once all tools of the pane are registered.
     */
    public void initialized();

    /**
     * Called by PowerPane.initializeTools after the tool's panels exist; SchemeManager also uses
     * it to refresh its box.
     */
    public void update(PowerPane<V,C> parentPP);
}
