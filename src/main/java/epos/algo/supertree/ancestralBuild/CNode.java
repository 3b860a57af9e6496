/*
 * A component graph vertex; numC is the index of the component it currently belongs to, starting
 * at 0.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.DefaultVertex;

class CNode extends DefaultVertex<CNode, CEdge> {
	protected int numC = 0;

	public CNode(String name, int n) {
        super(name);
	}
}
