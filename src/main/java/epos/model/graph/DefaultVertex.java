package epos.model.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A vertex keeps its incident edges and its index in the graph (-1 until placed). Vertices are
 * equal only to themselves; toString gives the label.
 */
public class DefaultVertex<V extends DefaultVertex<V, E>, E extends DefaultEdge<V>> implements Vertex {
	private String label;
	private int index = -1;
	/**
	 * Package-private so SimpleGraph can add and remove edges directly. A loop is listed once.
	 */
	final List<E> incident = new ArrayList<E>();

	public DefaultVertex() {
	}

	public DefaultVertex(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** All incident edges, in the order they were added. */
	public Iterator<E> edges() {
		// Iterates the live list, so changing this vertex's edges during the iteration makes the
		// iterator throw ConcurrentModificationException.
		return incident.iterator();
	}

	/** The incident edges of the given type, as a snapshot. */
	public Iterable<E> edges(EdgeType type) {
		List<E> l = new ArrayList<E>();
		for (E e : incident)
			if (e.getType() == type)
				l.add(e);
		return l;
	}

	/**
	 * The neighbours over edges of the given type, as a snapshot: for a directed type only the
	 * targets of outgoing arcs.
	 */
	@SuppressWarnings("unchecked")
	public Iterable<V> edgeNodes(EdgeType type) {
		List<V> l = new ArrayList<V>();
		// An undirected loop yields this vertex itself as its own neighbour.
		for (E e : incident)
			if (e.getType() == type && !(type.isDirected() && e.getSource() != this))
				l.add(e.getOpposit((V) this));
		return l;
	}

	/**
	 * A directed loop counts once here and once in outdegree.
	 */
	@Override
	public int indegree() {
		int n = 0;
		for (E e : incident)
			if (e.getType().isDirected() && e.getTarget() == this)
				n++;
		return n;
	}

	/** Number of outgoing arcs of any directed type. */
	public int outdegree() {
		int n = 0;
		for (E e : incident)
			if (e.getType().isDirected() && e.getSource() == this)
				n++;
		return n;
	}

	@Override
	public int degree(EdgeType type) {
		int n = 0;
		for (E e : incident)
			if (e.getType() == type)
				n++;
		return n;
	}

	@Override
	public String toString() {
		// Null for a vertex built without a label.
		return label;
	}
}
