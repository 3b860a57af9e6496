package epos.model.graph.methods;

import epos.model.graph.EdgeType;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

import java.util.Iterator;

/**
 * Answers each query with a walk over the graph as it is now, so it needs no bookkeeping and
 * stays right when edges change type or are removed without notice.
 */
public class NaiveTypedInspector<V extends Vertex> implements TypedConnectivityInspector<V> {
	private final Graph g;

	public NaiveTypedInspector(Graph g) {
		this.g = g;
	}

	@Override
	public boolean isConnected(V a, V b, EdgeType[] types) {
		// The walk returns its start first, so a vertex is always connected to itself, whatever
		// the types.
		for (Iterator<V> it = new TypedDFS<V>(g, types).iterator(a); it.hasNext();)
			if (it.next() == b)
				return true;
		return false;
	}

	/**
	 * Nothing needs updating, because every query walks the current edges.
	 */
	@Override
	public void delete(V a, V b, EdgeType type) {
	}
}
