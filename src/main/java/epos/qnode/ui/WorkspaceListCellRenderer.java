/*
 * Draws workspace list entries with the default list renderer, then picks an icon from the look
 * and feel by the kind of entry.
 */
package epos.qnode.ui;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/** Shows a node by its name with a folder or file icon, and the back entry as "..". */
public class WorkspaceListCellRenderer extends DefaultListCellRenderer {
	public WorkspaceListCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The back entry is handed over as ".." so its "-1" toString never shows.
		super.getListCellRendererComponent(list, value == WorkspaceListModel.BACK ? ".." : value, index, isSelected,
				cellHasFocus);
		// A project gets the folder icon even when empty; other nodes only while they have
		// children.
		if (value == WorkspaceListModel.BACK)
			setIcon(UIManager.getIcon("FileChooser.upFolderIcon"));
		else if (value instanceof SProjectQNode || value instanceof QNode && ((QNode) value).childCount() > 0)
			setIcon(UIManager.getIcon("FileView.directoryIcon"));
		else if (value instanceof QNode)
			setIcon(UIManager.getIcon("FileView.fileIcon"));
		return this;
	}
}
