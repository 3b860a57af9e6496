package epos.model.tree.multitree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultEdgeFactory;
import epos.model.graph.EdgeType;
import epos.model.graph.SimpleGraph;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The union of several rooted trees: leaves with the same label are one node, inner nodes belong
 * to one tree and carry no label, and the arcs of each tree have an edge type of their own.
 */
public class MultiTree extends SimpleGraph<MultiNode, DefaultEdge<MultiNode>> {
	private EdgeType[] types = new EdgeType[0];

	public MultiTree() {
	}

	/**
	 * Adds the trees; the arcs of tree i get the i-th edge type and the tree's weight (the
	 * property under weightKey, 1 if unset) as their weight.
	 */
	public void initFromTrees(Tree[] trees, String weightKey) {
		// Leaves are merged by label only among the trees of one call, because the map is not
		// kept.
		Map<String, MultiNode> leaves = new HashMap<String, MultiNode>();
		types = new EdgeType[trees.length];
		for (int i = 0; i < trees.length; i++) {
			types[i] = new EdgeType("tree " + i, true);
			addEdgeFactory(new DefaultEdgeFactory<MultiNode>(types[i]));
			Object weight = trees[i].getProperty(weightKey);
			// The weight property must be a Double, and every tree needs a root.
			add(trees[i].getRoot(), types[i], weight == null ? 1 : (Double) weight, leaves);
		}
	}

	private MultiNode add(TreeNode node, EdgeType type, double weight, Map<String, MultiNode> leaves) {
		// Unlabelled leaves all map to the null key, so they become one node too.
		MultiNode m = node.isLeaf() ? leaves.get(node.getLabel()) : null;
		if (m == null) {
			m = new MultiNode();
			if (node.isLeaf()) {
				m.setLabel(node.getLabel());
				leaves.put(node.getLabel(), m);
			}
			addVertex(m);
		}
		for (TreeNode child : node.children())
			addEdge(m, add(child, type, weight, leaves), type).setWeight(weight);
		return m;
	}

	/** One edge type per tree, in the order the trees were given. */
	public EdgeType[] getEdgeTypes() {
		return types;
	}

	/** The nodes of the tree of the given edge type. */
	public Iterable<MultiNode> vertices(EdgeType type) {
		List<MultiNode> l = new ArrayList<MultiNode>();
		// A tree of one node has no arcs and so lists no nodes.
		for (MultiNode n : vertices())
			if (n.degree(type) > 0)
				l.add(n);
		return l;
	}

	/** The lowest common ancestor of a and b in the tree of the given edge type. */
	public MultiNode getLCAFromPair(MultiNode a, MultiNode b, EdgeType type) {
		// Returns a itself when a is above b, and null when the two do not meet in that tree.
		List<MultiNode> above = new ArrayList<MultiNode>();
		for (MultiNode n = a; n != null; n = n.getParent(type))
			above.add(n);
		for (MultiNode n = b; n != null; n = n.getParent(type))
			if (above.contains(n))
				return n;
		return null;
	}

	/** A copy with new nodes that keep the index and label of the originals, and the same edge types. */
	public MultiTree copy() {
		MultiTree c = new MultiTree();
		// The type array is shared with this tree, not copied.
		c.types = types;
		for (EdgeType t : types)
			c.addEdgeFactory(new DefaultEdgeFactory<MultiNode>(t));
		for (MultiNode n : vertices()) {
			MultiNode m = new MultiNode();
			m.setLabel(n.getLabel());
			// getVertex below finds the copies by this index, so they must carry the originals'
			// indices.
			m.setIndex(n.getIndex());
			c.addVertex(m);
		}
		for (MultiNode n : vertices())
			for (Iterator<DefaultEdge<MultiNode>> it = n.edges(); it.hasNext();) {
				DefaultEdge<MultiNode> e = it.next();
				// Each arc is seen from both of its ends; copying it only from its source adds it
				// once.
				if (e.getSource() == n)
					c.addEdge(c.getVertex(n.getIndex()), c.getVertex(e.getTarget().getIndex()), e.getType())
							.setWeight(e.getWeight());
			}
		return c;
	}
}
