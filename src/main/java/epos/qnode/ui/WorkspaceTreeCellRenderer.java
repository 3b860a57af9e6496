package epos.qnode.ui;

import epos.qnode.SProjectQNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows a node by its name; a project always as a folder. */
public class WorkspaceTreeCellRenderer extends DefaultTreeCellRenderer {
	public WorkspaceTreeCellRenderer() {
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Passing leaf as false draws an empty project with the folder icon rather than the leaf
		// icon.
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf && !(value instanceof SProjectQNode),
				row, hasFocus);
	}
}
