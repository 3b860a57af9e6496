/*
 * A descendancy graph edge, used both for parent-child arcs and for undirected sibling edges. A
 * sibling edge keeps the component edges made for it, and creationCounter counts how often its
 * pair occurred.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;

import java.util.ArrayList;
import java.util.List;

class DEdge extends DefaultEdge<DNode> {
	private List<CEdge> siblingsInCGraph;
	protected int creationCounter = 0;

	public DEdge(EdgeType type, DNode source, DNode target) {
		super(type, source, target);
    }

	public Iterable<CEdge> getSiblingEdgesinCGraph() {
		return siblingsInCGraph;
	}

	public void addSiblingEdgeinCGraph(CEdge edge) {
		if (siblingsInCGraph == null) siblingsInCGraph = new ArrayList<>();
		siblingsInCGraph.add(edge);
    }

	public void removeSiblingEdgeinCGraph(CEdge edge) {
		if (siblingsInCGraph == null) return;
		siblingsInCGraph.remove(edge);
    }

	/**
	 * Counts the linked component edges still present. When it reaches zero, including before any
	 * were added, cutDescendancyGraph deletes this edge.
	 */
	public int siblingSize() {
		if (siblingsInCGraph == null) return 0;
		return siblingsInCGraph.size();
	}
}
