package epos.qnode;

import javax.persistence.Entity;

/** A project: a top-level node of the workspace. */
@Entity
public class SProjectQNode extends QNode {
	/**
	 * Listed by Workspace.getProjects only while it has no parent.
	 */
	public SProjectQNode() {
	}
}
