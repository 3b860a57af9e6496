package epos.qnode;

import java.util.EventObject;

/**
 * Source is the parent of the node (the workspace for a project; the node itself when it belongs
 * to neither).
 */
public class QNodeChangeEvent extends EventObject {
	/**
	 * Workspace.fire treats any value other than ADDED and CHANGED as REMOVED.
	 */
	static final int ADDED = 0, CHANGED = 1, REMOVED = 2;

	private final QNode node;

	public QNodeChangeEvent(Object source, QNode node) {
		super(source);
		this.node = node;
	}

	public QNode getNode() {
		return node;
	}
}
