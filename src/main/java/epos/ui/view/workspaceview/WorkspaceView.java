package epos.ui.view.workspaceview;

import java.awt.Component;

/** A view of the workspace nodes (tree or list) whose selection the SelectionManager follows. */
public interface WorkspaceView {
	Component getComponent();

	/**
	 * Both implementations only store and return this component; neither sets it themselves.
	 */
	Component getSelectedComponent();

	void setSelectedComponent(Component comp);

	void refresh();
}
