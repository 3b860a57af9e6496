package epos.model.graph.methods;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultVertex;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Depth-first walk in pre-order, the start vertex first. Arcs are followed from source to
 * target only, undirected edges both ways; on a tree it walks from the root to the leaves. The
 * walk is lazy: each vertex is expanded when it is returned. It reads the vertices' own edges,
 * so the graph itself is not consulted.
 */
public class DFS<V extends Vertex> {

	/**
	 * The graph is not kept. The walk reads only the vertices' own edges.
	 */
	public DFS(Graph g) {
	}

	/** Whether the walk follows this edge; all edges here. */
	protected boolean follows(DefaultEdge e) {
		return true;
	}

	public Iterator<V> iterator(V start) {
		final Deque<V> stack = new ArrayDeque<V>();
		// An identity set, so vertices are told apart by reference whatever equals they define.
		final Set<V> seen = Collections.newSetFromMap(new IdentityHashMap<V, Boolean>());
		stack.push(start);
		return new Iterator<V>() {
			public boolean hasNext() {
				// A vertex can be pushed several times before it is visited. Copies already seen
				// are dropped here, so each vertex is returned once.
				while (!stack.isEmpty() && seen.contains(stack.peek()))
					stack.pop();
				return !stack.isEmpty();
			}

			@SuppressWarnings("unchecked")
			public V next() {
				if (!hasNext())
					throw new NoSuchElementException();
				V v = stack.pop();
				seen.add(v);
				List<V> next = new ArrayList<V>();
				// Every vertex reached must be a DefaultVertex, or the cast throws
				// ClassCastException.
				for (Iterator<DefaultEdge> it = ((DefaultVertex) v).edges(); it.hasNext();) {
					DefaultEdge e = it.next();
					if (follows(e) && !(e.getType().isDirected() && e.getSource() != v))
						next.add((V) e.getOpposit(v));
				}
				// Pushed in reverse so the neighbour over the first edge is popped first, keeping
				// edge order.
				for (int i = next.size() - 1; i >= 0; i--)
					if (!seen.contains(next.get(i)))
						stack.push(next.get(i));
				return v;
			}
		};
	}
}
