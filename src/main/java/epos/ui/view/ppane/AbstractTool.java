package epos.ui.view.ppane;

import org.jdesktop.application.AbstractBean;

/**
 * Base of the tools. Methods annotated with {@link epos.ui.annotations.Component} give the tool's
 * panels, bsaf actions marked with {@link epos.ui.annotations.ToolbarAction} its toolbar buttons.
 */
public abstract class AbstractTool<V extends View<V,C>, C extends Content> extends AbstractBean implements Tool<V,C> {

    /**
     * Set by PowerPane.registerTool and null before it, so getParentPP is only usable after
     * registration.
     */
    private PowerPane<V,C> parentPP;

    private String extension;

    public void setExtension(String extensionUniqueId) {
        this.extension = extensionUniqueId;
    }

    public String getExtension() {
        return extension;
    }

    public void setParentPP(PowerPane<V,C> parentPP) {
        this.parentPP = parentPP;
    }

    public PowerPane<V,C> getParentPP() {
        return parentPP;
    }

    /**
     * Empty defaults; PowerPane.initializeTools calls initialized and then update once for each
     * tool.
     */
    public void initialized() {
    }

    public void update(PowerPane<V,C> parentPP) {
    }
}
