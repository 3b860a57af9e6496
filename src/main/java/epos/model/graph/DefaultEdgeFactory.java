/*
 * Makes plain edges of the single type it was built with; SimpleGraph files it under that type.
 */
package epos.model.graph;

public class DefaultEdgeFactory<V extends Vertex> implements EdgeFactory<DefaultEdge<V>, V> {
	private final EdgeType type;

	public DefaultEdgeFactory(EdgeType type) {
		this.type = type;
	}

	@Override
	public EdgeType getEdgeType() {
		return type;
	}

	@Override
	public DefaultEdge<V> createEdge(V source, V target) {
		return new DefaultEdge<V>(type, source, target);
	}
}
