package epos.model.graph;

public interface Graph<V extends Vertex, E> {
	Iterable<V> vertices();

	/** Removes the vertex together with its edges. */
	void removeVertex(V v);

	int vertexCount();
}
