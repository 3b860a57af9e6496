// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.ui.dnd;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Reorders the elements of a list by dragging; the new order goes to {@link #setValues(List)}.
 */
public abstract class ListDnDProvider<T> extends DnDProvider<T> {

	protected JList list;

	public ListDnDProvider(JList list) {
		this.list = list;
	}

	JComponent getComponent() {
		return list;
	}

	List<T> getValues() {
		List<T> values = new ArrayList<T>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			values.add((T) list.getModel().getElementAt(i));
		return values;
	}

	int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	int getDropIndex(TransferHandler.DropLocation location) {
		return ((JList.DropLocation) location).getIndex();
	}

	void install(TransferHandler handler) {
		list.setDragEnabled(true);
		list.setDropMode(DropMode.INSERT);
		list.setTransferHandler(handler);
	}
}
