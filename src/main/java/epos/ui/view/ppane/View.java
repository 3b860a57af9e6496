package epos.ui.view.ppane;

import javax.swing.JComponent;

/**
 * The part of a {@link PowerPane} that shows its content.
 */
public interface View<V extends View<V,C>, C extends Content> {

    public JComponent getComponent();

    /**
     * PowerPane's constructor calls this before the pane builds anything else.
     */
    public void setParentPane(PowerPane<V,C> parentPane);

    public PowerPane<V,C> getParentPane();
}
