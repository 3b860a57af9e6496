package epos.ui.util;

import javax.swing.AbstractAction;

/**
 * Base of the program's actions. A toggle action keeps its state under SELECTED_KEY.
 */
public abstract class PPAction extends AbstractAction {

	public boolean isSelected() {
		// A missing or non-Boolean value counts as unselected.
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	public void setSelected(boolean selected) {
		// Goes through putValue, so buttons bound to this action get a property change and update
		// their state.
		putValue(SELECTED_KEY, selected);
	}
}
