package epos.ui.util;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * Helper class for components
 * whose creation depends on some shared
 * logic. For instance, you can create some
 * standard buttons here, and style them all
 * in one place.
 */
public class ComponentFactory 
{
	/**
	 * Same string as Action.SELECTED_KEY, so the listener sees changes made through that constant.
	 */
	public static final String SELECTED_KEY = "SwingSelectedKey";
	
	/**
	 * Gets a standard toolbar button
	 */
	public static JButton getToolbarButton()
	{
		JButton b = new JButton();
		b.setBorderPainted(false);
		return b;
	}
	
	/**
	 * Keeps the button's selection in sync with the action's selected state.
	 */
	public static void prepareSelectAction(Action action, final AbstractButton button)	{
		action.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(SELECTED_KEY))	{
					// Setting the model fires the item listener. That listener writes back only on
					// a difference, which ends the round trip.
					button.getModel().setSelected((Boolean) evt.getNewValue());
				}
			}});
	}
	
	/**
	 * Gets a standard toggle toolbar button
	 */
	public static AbstractButton getToolbarToggleButton()
	{
		final JToggleButton b = new JToggleButton()	{
			@Override
			public void setAction(Action action) {
				super.setAction(action);
				// Hooked into setAction so that any action assigned later also drives the
				// selection.
				prepareSelectAction(action, this);
			}
		};
		b.addItemListener(new ItemListener()	{
			@Override
			public void itemStateChanged(ItemEvent e) {
				Action a = b.getAction();
				if (a != null)	{
					boolean selected = b.isSelected();
					// The action must already hold a Boolean under SELECTED_KEY. The comparison
					// stops an echo back through the property listener.
					if ((Boolean)a.getValue(Action.SELECTED_KEY) != selected)
						a.putValue(Action.SELECTED_KEY, selected);
				}
			}});
		return b;
	}
	
	/**
	 * Returns a toggle button for toggle actions, otherwise a plain button, with the action on it.
	 */
	public static AbstractButton getToolbarButton(Action action)
	{
		AbstractButton b;
		// The flag comes from AnnotationUtils. If it is absent or false, a plain button is used.
		if (action.getValue("Toggle Action") != null && (Boolean) action.getValue("Toggle Action"))
		{
			b = getToolbarToggleButton();
		} else
		{
			b = getToolbarButton();
		}
		b.setAction(action);
		if (b.getIcon() != null)
			b.setText("");
		return b;
	}
	
	/**
	 * Sets common LAF for widgets that need it.
	 */
	public static <C extends JComponent> C createComponent(C component) {
		// The font is size 12 in family Futura; where that family is missing, the JDK falls back
		// to its default font.
		component.setFont(Font.decode("Futura-12"));
		return component;
	}
	
	/**
	 * Returns a general label with this text.
	 */
	public static JLabel createLabel(String string) {
		return createComponent(new JLabel(string));
	}
}
