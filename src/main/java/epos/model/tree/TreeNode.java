package epos.model.tree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultVertex;
import epos.model.graph.EdgeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a {@link Tree}: its children are the targets of its outgoing arcs, in the order they
 * were added. toString gives the label, null for an unlabelled node.
 */
public class TreeNode extends DefaultVertex<TreeNode, DefaultEdge<TreeNode>> {

	public TreeNode() {
	}

	public boolean isLeaf() {
		// A node without outgoing arcs is a leaf, including one that was never attached.
		return outdegree() == 0;
	}

	/**
	 * A new list is built on every call, so getChildAt builds the whole list to return one child.
	 */
	public List<TreeNode> children() {
		List<TreeNode> l = new ArrayList<TreeNode>();
		for (TreeNode n : edgeNodes(EdgeType.DIRECTED))
			l.add(n);
		return l;
	}

	public TreeNode getChildAt(int i) {
		return children().get(i);
	}

	public int childCount() {
		return outdegree();
	}

	/**
	 * The source of the first incoming arc, or null. A node that was also hung into a second tree
	 * keeps the parent of the tree it was first added to.
	 */
	public TreeNode getParent() {
		for (Iterator<DefaultEdge<TreeNode>> it = edges(); it.hasNext();) {
			DefaultEdge<TreeNode> e = it.next();
			// Undirected arcs and arcs leaving this node are skipped.
			if (e.getType().isDirected() && e.getTarget() == this)
				return e.getSource();
		}
		return null;
	}

	/** This node and all nodes below it, in depth-first pre-order. */
	public Iterable<TreeNode> depthFirstIterator() {
		List<TreeNode> l = new ArrayList<TreeNode>();
		collect(l, false);
		return l;
	}

	public Partition getPartition() {
		List<TreeNode> l = new ArrayList<TreeNode>();
		collect(l, true);
		return new Partition(l.toArray(new TreeNode[0]));
	}

	/**
	 * Recursive, so the stack depth grows with the tree height.
	 */
	private void collect(List<TreeNode> l, boolean leavesOnly) {
		if (!leavesOnly || isLeaf())
			l.add(this);
		for (TreeNode c : children())
			c.collect(l, leavesOnly);
	}
}
