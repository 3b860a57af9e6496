package epos.model.graph.methods;

import epos.model.graph.Graph;

/**
 * Base of the connectivity inspectors of an untyped graph; subclasses walk g with a {@link DFS}.
 */
public class NaivInspector {
	/**
	 * Raw-typed so any Graph can be inspected. The subclasses walk it.
	 */
	protected Graph g;

	public NaivInspector(Graph g) {
		this.g = g;
	}
}
