package epos.model.graph.methods;

import epos.model.graph.EdgeType;
import epos.model.graph.Vertex;

/**
 * Answers whether two vertices are joined by a path over edges of given types. Edge removals are
 * reported through delete.
 */
public interface TypedConnectivityInspector<V extends Vertex> {
	/**
	 * Whether b can be reached from a over edges of the given types.
	 */
	boolean isConnected(V a, V b, EdgeType[] types);

	void delete(V a, V b, EdgeType type);
}
