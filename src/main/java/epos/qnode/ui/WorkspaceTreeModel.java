/*
 * Feeds a JTree from the workspace. Each parent's children are read once and cached in shown, so
 * the indexes the tree holds stay valid until the model reports a change. Each workspace event
 * runs update on the event's source. update compares the cached list with the current children and
 * fires removals from the back, so earlier indexes stay right, then insertions in order, then a
 * change for the node itself. refresh drops the whole cache and reports a structure change at the
 * root, so the tree reads everything again.
 */
package epos.qnode.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;
import epos.qnode.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The workspace (the hidden root), its projects and their nodes. The tree is told the children it
 * was last shown, so every change reaches it as inserted, removed or changed nodes.
 */
public class WorkspaceTreeModel implements TreeModel, QNodeChangeListener {
	private final Workspace workspace;
	/**
	 * Holds each parent's child list as last handed to the tree; a removed child's own entry goes
	 * with it, and a parent missing from the map has not been expanded yet.
	 */
	private final Map<Object, List<QNode>> shown = new HashMap<Object, List<QNode>>();
	private final EventListenerList listeners = new EventListenerList();

	public WorkspaceTreeModel(Workspace workspace) {
		this.workspace = workspace;
		workspace.addQNodeChangeListener(this);
	}

	public void refresh() {
		shown.clear();
		fire(0, new TreeModelEvent(this, new Object[] { workspace }));
	}

	private List<QNode> children(Object parent) {
		List<QNode> l = shown.get(parent);
		if (l == null) {
			l = current(parent);
			shown.put(parent, l);
		}
		return l;
	}

	private List<QNode> current(Object parent) {
		if (parent == workspace)
			return new ArrayList<QNode>(workspace.getProjects());
		return new ArrayList<QNode>(((QNode) parent).getChildren());
	}

	private TreePath pathTo(Object node) {
		if (node == workspace)
			return new TreePath(workspace);
		QNode p = ((QNode) node).getParent();
		// A node whose parent is null is placed directly under the workspace.
		return pathTo(p != null ? p : workspace).pathByAddingChild(node);
	}

	/** Tells the tree what changed under the parent since it was last shown. */
	private void update(Object parent, QNode changed) {
		List<QNode> old = shown.get(parent);
		if (old == null) {
			// children not shown yet: the parent may have become a folder
			if (parent instanceof QNode) {
				QNode p = ((QNode) parent).getParent();
				// With no cached list there is nothing to compare, so the grandparent's list is
				// updated with this parent as the changed node, which repaints its row if the tree
				// shows it.
				update(p != null ? p : workspace, (QNode) parent);
			}
			return;
		}
		List<QNode> now = current(parent);
		TreePath path = pathTo(parent);
		for (int i = old.size() - 1; i >= 0; i--) {
			if (!now.contains(old.get(i))) {
				QNode gone = old.remove(i);
				shown.remove(gone);
				fire(2, new TreeModelEvent(this, path, new int[] { i }, new Object[] { gone }));
			}
		}
		for (int i = 0; i < now.size(); i++) {
			if (!old.contains(now.get(i))) {
				// Inserting at i puts each new child at its current position; for example, old [A,
				// C] and now [A, B, C] give B at index 1, the row the tree is told.
				old.add(i, now.get(i));
				fire(1, new TreeModelEvent(this, path, new int[] { i }, new Object[] { now.get(i) }));
			}
		}
		int i = old.indexOf(changed);
		if (i >= 0)
			fire(3, new TreeModelEvent(this, path, new int[] { i }, new Object[] { changed }));
	}

	private void fire(int type, TreeModelEvent e) {
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			if (type == 0)
				l.treeStructureChanged(e);
			else if (type == 1)
				l.treeNodesInserted(e);
			else if (type == 2)
				l.treeNodesRemoved(e);
			else
				l.treeNodesChanged(e);
		}
	}

	public void nodeAdded(QNodeChangeEvent e) {
		update(e.getSource(), e.getNode());
	}

	public void nodeChanged(QNodeChangeEvent e) {
		update(e.getSource(), e.getNode());
	}

	public void nodeRemoved(QNodeChangeEvent e) {
		update(e.getSource(), e.getNode());
	}

	public Object getRoot() {
		return workspace;
	}

	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		// Reads the live child count rather than the cache, so a node is a leaf exactly while it
		// has no children.
		return node != workspace && ((QNode) node).childCount() == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return children(parent).indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}
}
