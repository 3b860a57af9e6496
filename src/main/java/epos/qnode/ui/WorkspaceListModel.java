package epos.qnode.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;
import epos.qnode.Workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The children of a root: the projects of the workspace, or the nodes of a QNode preceded by the
 * back entry (whose toString is "-1") unless the list is fixed at that root.
 */
public class WorkspaceListModel extends AbstractListModel implements QNodeChangeListener {
	/** The entry that leads one level up. */
	static final Object BACK = new Object() {
		@Override
		public String toString() {
			return "-1";
		}
	};

	private final Workspace workspace;
	/**
	 * This is either the workspace itself or a QNode, since refresh casts any other root to QNode.
	 */
	private Object root;
	private boolean fixed;
	private List<Object> entries = new ArrayList<Object>();

	public WorkspaceListModel(Workspace workspace) {
		this(workspace, true);
	}

	/**
	 * @param listen whether the list follows the changes of the workspace
	 */
	public WorkspaceListModel(Workspace workspace, boolean listen) {
		this.workspace = workspace;
		root = workspace;
		if (listen)
			workspace.addQNodeChangeListener(this);
		refresh();
	}

	public Object getRoot() {
		return root;
	}

	public void setRoot(Object root) {
		this.root = root;
		refresh();
	}

	/** Shows the root's children; while fixed, moveTo leaves it. */
	public void setFixed(Object root, boolean fixed) {
		this.fixed = fixed;
		setRoot(root);
	}

	/** Browses into a node with children, or one level up for the back entry. */
	public void moveTo(Object o) {
		if (fixed)
			return;
		// Back is listed only under a QNode root, so the cast holds. A node without a parent leads
		// back to the workspace. Leaves and other values are ignored.
		if (o == BACK) {
			QNode parent = ((QNode) root).getParent();
			setRoot(parent != null ? parent : workspace);
		} else if (o instanceof QNode && ((QNode) o).childCount() > 0) {
			setRoot(o);
		}
	}

	/** Reads the entries again; a changed list is replaced as a whole, which clears the selection. */
	public void refresh() {
		List<Object> now = new ArrayList<Object>();
		if (root == workspace) {
			now.addAll(workspace.getProjects());
		} else {
			if (!fixed)
				now.add(BACK);
			now.addAll(((QNode) root).getChildren());
		}
		List<Object> old = entries;
		// Entries are compared with equals. An unchanged list only repaints, so the selection
		// stays.
		if (now.equals(old)) {
			if (old.size() > 0)
				fireContentsChanged(this, 0, old.size() - 1);
			return;
		}
		// entries is emptied before the removal event, so a listener that reads the model during
		// it sees size 0, in step with the event.
		entries = new ArrayList<Object>();
		if (old.size() > 0)
			fireIntervalRemoved(this, 0, old.size() - 1);
		entries = now;
		if (now.size() > 0)
			fireIntervalAdded(this, 0, now.size() - 1);
	}

	public Object getElementAt(int index) {
		return entries.get(index);
	}

	public int getSize() {
		return entries.size();
	}

	public void nodeAdded(QNodeChangeEvent e) {
		refresh();
	}

	public void nodeChanged(QNodeChangeEvent e) {
		refresh();
	}

	/** When the root or one of its ancestors goes, the list shows what held it. */
	public void nodeRemoved(QNodeChangeEvent e) {
		// This walks up from the root. The event source, if a QNode, is taken as the holder of the
		// removed node, otherwise the workspace.
		for (Object o = root; o instanceof QNode; o = ((QNode) o).getParent()) {
			if (o == e.getNode()) {
				root = e.getSource() instanceof QNode ? e.getSource() : workspace;
				break;
			}
		}
		refresh();
	}
}
