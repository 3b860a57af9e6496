// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.ui.dnd;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Common part of the list and table providers: the rows' values, the dragged row and the drop row.
 */
abstract class DnDProvider<T> {

	abstract JComponent getComponent();

	abstract List<T> getValues();

	abstract int getSelectedIndex();

	abstract int getDropIndex(TransferHandler.DropLocation location);

	abstract void install(TransferHandler handler);

	public abstract void setValues(List<T> list);

	/**
	 * Moves the row at from to the insertion index to and hands the new order to setValues.
	 */
	void move(int from, int to) {
		List<T> values = getValues();
		T moved = values.remove(from);
		values.add(to > from ? to - 1 : to, moved);
		setValues(values);
		getComponent().repaint();
	}
}
