/*
 * A component graph edge that remembers the sibling edge of the descendancy graph it was made for.
 * Its type can be switched in place from BLUE to RED.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;

class CEdge extends DefaultEdge<CNode> {
	protected DEdge corresponding;

	public CEdge(EdgeType type, CNode source, CNode target) {
		super(type, source, target);
	}

	public DEdge getCorrespondingEdge() {
		return corresponding;
	}

	public void setCorrespondingEdge(DEdge corresponding) {
		this.corresponding = corresponding;
	}

	public void setType(EdgeType type) {
		super.type = type;
	}
}
