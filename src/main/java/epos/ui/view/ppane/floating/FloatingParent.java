/*
 * Contract implemented by FloatingPane for hosting floating containers: adding and removing them,
 * a background behind them, close and collapse listeners, fade actions, and docking one container
 * below another or undocking it to a point.
 */
package epos.ui.view.ppane.floating;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;

public interface FloatingParent {

    public void addFloatingContainer(FloatingContainer container);

    public void removeFloatingContainer(FloatingContainer container);

    public JComponent getComponent();

    public void setBackgroundComponent(Component backgroundComponent);

    public Component getBackgroundComponent();

    public Action getFadeDocksOutAction();

    public Action getFadeDocksInAction();

    public void setCloseListener(CloseListener closeListener);

    public void setCollapseListener(CollapseListener collapseListener);

    public void dock(FloatingContainer child, FloatingContainer parent);

    public void undock(FloatingContainer child, int x, int y);
}
