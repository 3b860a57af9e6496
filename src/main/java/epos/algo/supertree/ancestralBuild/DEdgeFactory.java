/*
 * Makes descendancy graph edges of one type, UNDIRECTED unless another is given. AncestralBuild
 * registers one undirected factory and one directed factory.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.EdgeFactory;
import epos.model.graph.EdgeType;

class DEdgeFactory implements EdgeFactory<DEdge, DNode> {
	EdgeType type = EdgeType.UNDIRECTED;

	public DEdgeFactory() {
	}

	public DEdgeFactory(EdgeType type) {
		this();
		this.type = type;
	}

	@Override
	public EdgeType getEdgeType() {
		return type;
    }

	@Override
	public DEdge createEdge(DNode source, DNode target) {
		return new DEdge(getEdgeType(), source, target);
    }

}
