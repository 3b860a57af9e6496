package epos.algo.supertree.ancestralBuild;

import epos.model.graph.DefaultVertex;
import epos.model.graph.EdgeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Descendancy graph node. A labelled node has its component node cNode; an mrca node stands for
 * an unlabelled tree node and has mrca_left and mrca_right, the labels at its leftmost and
 * rightmost ends. The id is ignored: the graph gives the index.
 */
class DNode extends DefaultVertex<DNode, DEdge> {
	protected DNode mrca_left;
	protected DNode mrca_right;
	protected CNode cNode;
	private List<DEdge> siblingEdges;

	/**
	 * Used for labelled nodes; mrca_left, mrca_right and cNode are not set here.
	 */
	public DNode(String label, int id) {
		super(label);
	}

	public DNode(String name, int id, DNode left, DNode right) {
		super(name);
		mrca_left = left;
		mrca_right = right;
	}

	/**
	 * The undirected edges between the children of this node; null until one is added.
	 */
	public List<DEdge> getSiblingEdges() {
		return siblingEdges;
	}

	public void addSiblingEdge(DEdge edge) {
		if (siblingEdges == null) siblingEdges = new ArrayList<>();
		siblingEdges.add(edge);
	}

	/**
	 * The sibling edge of this node's children a and b, or null.
	 */
	public DEdge getSiblingEdge(DNode a, DNode b) {
		if (siblingEdges == null) return null;
		for (DEdge e : siblingEdges)
			if (e.getOpposit(a) == b && e.getOpposit(b) == a) return e;
		return null;
	}

	/**
	 * True when an arc runs from this node to the other.
	 */
	public boolean cotainsArc(DNode other) {
		// Only directed edges are scanned, so an undirected edge to other does not count.
		for (DNode n : edgeNodes(EdgeType.DIRECTED))
			if (n == other) return true;
		return false;
	}
}
