package epos.model.graph;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A typed multigraph: edges of several types, directed and undirected, and parallel edges are
 * allowed. Edges of a type come from the factory registered for it; the first registered one is
 * the default. A vertex keeps its index for as long as it stays in the graph.
 */
public class SimpleGraph<V extends DefaultVertex<V, E>, E extends DefaultEdge<V>> implements Graph<V, E> {
	/**
	 * Indexed by each vertex's own index. Removed vertices leave holes, so the other indexes stay
	 * valid.
	 */
	private final FixedIndexList<V> nodes = new FixedIndexList<V>();
	/**
	 * Kept in insertion order, so the first factory registered stays the default. Registering a
	 * type again keeps its place.
	 */
	private final Map<EdgeType, EdgeFactory<E, V>> factories = new LinkedHashMap<EdgeType, EdgeFactory<E, V>>();

	public SimpleGraph() {
	}

	public void addEdgeFactory(EdgeFactory<E, V> factory) {
		factories.put(factory.getEdgeType(), factory);
	}

	/**
	 * Adding a vertex twice does nothing. A preset index is kept when that place is free;
	 * otherwise the vertex gets the next index.
	 */
	public void addVertex(V v) {
		int i = v.getIndex();
		if (i >= 0 && nodes.get(i) == v)
			return;
		// A vertex whose preset place is held by another vertex gets a new index, and its old one
		// is overwritten.
		if (i >= 0 && nodes.get(i) == null)
			nodes.set(i, v);
		else
			v.setIndex(nodes.add(v));
	}

	/** Removes the vertex and all its edges; its index stays unused. */
	public void removeVertex(V v) {
		// Always takes the head, because removeEdge shrinks this list. The edges are also taken
		// from the vertex at the other end.
		while (!v.incident.isEmpty())
			removeEdge(v.incident.get(0));
		// The check leaves the list untouched for a vertex that is not in it, or whose index
		// belongs to another vertex.
		if (nodes.get(v.getIndex()) == v)
			nodes.remove(v.getIndex());
	}

	/** Adds a new edge of the default type. */
	public E addEdge(V source, V target) {
		// Throws NoSuchElementException when no factory is registered.
		return addEdge(source, target, factories.keySet().iterator().next());
	}

	public E addEdge(V source, V target, EdgeType type) {
		// A type with no registered factory gets null here and throws NullPointerException.
		E e = factories.get(type).createEdge(source, target);
		addEdge(e);
		return e;
	}

	/**
	 * A loop goes into its vertex's list once. The vertices are not added to the graph here.
	 */
	public void addEdge(E e) {
		e.getSource().incident.add(e);
		if (e.getTarget() != e.getSource())
			e.getTarget().incident.add(e);
	}

	public void removeEdge(E e) {
		// DefaultEdge keeps Object.equals, so this removes this very edge. For a loop the second
		// call finds nothing left.
		e.getSource().incident.remove(e);
		e.getTarget().incident.remove(e);
	}

	/** Removes one edge between the two vertices, if there is one. */
	public void removeEdge(V a, V b) {
		// A null type matches edges of any type.
		removeEdge(a, b, null);
	}

	public void removeEdge(V a, V b, EdgeType type) {
		E e = findEdge(a, b, type);
		if (e != null)
			removeEdge(e);
	}

	/**
	 * An index with no vertex gives null, and findEdge then throws NullPointerException.
	 */
	public void removeEdge(int a, int b) {
		removeEdge(getVertex(a), getVertex(b));
	}

	public boolean containsEdge(V a, V b) {
		return findEdge(a, b, null) != null;
	}

	/** An edge from a to b (an undirected one in either direction), or null. */
	public E getEdge(V a, V b) {
		return findEdge(a, b, null);
	}

	/**
	 * Returns the first match in a's edge order. An arc counts only when a is its source.
	 */
	private E findEdge(V a, V b, EdgeType type) {
		for (Iterator<E> it = a.edges(); it.hasNext();) {
			E e = it.next();
			if ((type == null || e.getType() == type) && e.getOpposit(a) == b
					&& !(e.getType().isDirected() && e.getSource() != a))
				return e;
		}
		return null;
	}

	public V getVertex(int index) {
		return nodes.get(index);
	}

	/**
	 * The live list, not a copy.
	 */
	public FixedIndexList<V> getNodes() {
		return nodes;
	}

	/** The vertex list itself, a {@link FixedIndexList}. */
	@Override
	public Iterable<V> vertices() {
		return nodes;
	}

	@Override
	public int vertexCount() {
		return nodes.size();
	}
}
