// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.ui.dnd;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Reorders the rows of a table by dragging; the values of the given column in the new row order
 * go to {@link #setValues(List)}.
 */
public abstract class TableDnDProvider<T> extends DnDProvider<T> {

	protected JTable table;

	protected int column;

	public TableDnDProvider(JTable table, int column) {
		this.table = table;
		this.column = column;
	}

	JComponent getComponent() {
		return table;
	}

	List<T> getValues() {
		List<T> values = new ArrayList<T>();
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			values.add((T) table.getModel().getValueAt(i, column));
		return values;
	}

	int getSelectedIndex() {
		return table.getSelectedRow();
	}

	int getDropIndex(TransferHandler.DropLocation location) {
		return ((JTable.DropLocation) location).getRow();
	}

	void install(TransferHandler handler) {
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setTransferHandler(handler);
	}
}
