/*
 * Builds the workspace view on each createView call: a new tree over the WorkspaceManager
 * singleton's current workspace, wrapped in a scroll pane.
 */
package epos.ui.view.workspaceview;

import epos.qnode.WorkspaceManager;
import epos.ui.view.ViewFactory;
import epos.ui.view.workspaceview.treeview.WorkspaceTree;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The tree view of the current workspace. */
public class WorkspaceTreeFactory implements ViewFactory {

	public JComponent createView() {
		return new JScrollPane(new WorkspaceTree(WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace()));
	}
}
