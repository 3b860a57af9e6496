package epos.qnode;

import epos.qnode.io.PostImportHandler;

import java.io.File;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

/** Opens the workspace of the folder chosen at start. */
public class WorkspaceManager extends ManagerPlugin {
	private File workspaceDir;
	private Workspace workspace;

	/** A workspace open on another folder is closed; the next getWorkspace opens this one. */
	public synchronized void setWorkspaceDir(File dir) {
		// Choosing the same folder keeps the open workspace. dir must not be null.
		if (workspace != null && !dir.equals(workspaceDir)) {
			workspace.close();
			workspace = null;
		}
		workspaceDir = dir;
	}

	/** Opens the workspace on first use; throws when another program holds it. */
	public synchronized Workspace getWorkspace() {
		if (workspace == null)
			workspace = new Workspace(workspaceDir);
		return workspace;
	}

	/** The handler that stores imported nodes of this class specially, or null. */
	public PostImportHandler getPostImportHandler(Class<?> nodeClass) {
		// No class has a handler here.
		return null;
	}

	@Override
	protected void startManager() {
	}

	@Override
	protected void stopManager() {
		if (workspace != null)
			workspace.close();
		workspace = null;
	}
}
