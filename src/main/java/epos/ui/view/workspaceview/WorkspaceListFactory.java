package epos.ui.view.workspaceview;

import epos.ui.view.ViewFactory;
import epos.ui.view.workspaceview.listview.WorkspaceList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The list view of the current workspace. */
public class WorkspaceListFactory implements ViewFactory {

	/**
	 * Each call builds a new list over the current workspace, wrapped for scrolling.
	 */
	public JComponent createView() {
		return new JScrollPane(new WorkspaceList());
	}
}
