// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.ui.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets the user reorder the rows of a list or a table by dragging them.
 */
public class DnDUtils {

	public static void enableDnD(ListDnDProvider<?> provider, JComponent component) {
		enable(provider, component);
	}

	public static void enableDnD(TableDnDProvider<?> provider, JComponent component) {
		enable(provider, component);
	}

	private static void enable(final DnDProvider<?> provider, final JComponent component) {
		provider.install(new TransferHandler() {
			private int from = -1;

			@Override
			public int getSourceActions(JComponent c) {
				return MOVE;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				from = provider.getSelectedIndex();
				return new StringSelection(String.valueOf(from));
			}

			@Override
			public boolean canImport(TransferSupport support) {
				// Only rows dragged inside the same component are accepted.
				return support.isDrop() && support.getComponent() == component && from >= 0;
			}

			@Override
			public boolean importData(TransferSupport support) {
				if (!canImport(support))
					return false;
				provider.move(from, provider.getDropIndex(support.getDropLocation()));
				return true;
			}

			@Override
			protected void exportDone(JComponent source, Transferable data, int action) {
				from = -1;
			}
		});
	}
}
