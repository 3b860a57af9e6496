package epos.model.tree.multitree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultVertex;
import epos.model.graph.EdgeType;

/**
 * A node of a {@link MultiTree}; a leaf may hang from a different parent in each tree.
 */
public class MultiNode extends DefaultVertex<MultiNode, DefaultEdge<MultiNode>> {

	public MultiNode() {
	}

	/** The parent in the tree of the given edge type, or null. */
	public MultiNode getParent(EdgeType type) {
		// Only arcs of the given type count, so each tree yields its own parent. A root, or a node
		// outside that tree, gives null.
		for (DefaultEdge<MultiNode> e : edges(type))
			if (e.getTarget() == this)
				return e.getSource();
		return null;
	}
}
