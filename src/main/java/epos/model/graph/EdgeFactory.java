package epos.model.graph;

/**
 * Creates the edges of one type for a {@link SimpleGraph}.
 */
public interface EdgeFactory<E, V> {
	/**
	 * SimpleGraph registers the factory under this type, so a later factory of the same type
	 * replaces it.
	 */
	EdgeType getEdgeType();

	E createEdge(V source, V target);
}
