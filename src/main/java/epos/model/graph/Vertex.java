package epos.model.graph;

/**
 * What graph methods ask of a vertex: its degree per edge type and its indegree over all directed
 * types.
 */
public interface Vertex {
	/** Number of incoming arcs of any directed type. */
	int indegree();

	/** Number of incident edges of the given type. */
	int degree(EdgeType type);
}
