/*
 * Makes component graph edges of one fixed type; AncestralBuild registers one factory for BLUE and
 * one for RED.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.EdgeFactory;
import epos.model.graph.EdgeType;

class CEdgeFactory implements EdgeFactory<CEdge, CNode> {
	EdgeType type = null;

	public CEdgeFactory(EdgeType type) {
		super();
		this.type = type;
	}

	@Override
	public EdgeType getEdgeType() {
		return type;
    }

	@Override
	public CEdge createEdge(CNode source, CNode target) {
		return new CEdge(getEdgeType(), source, target);
    }
}
