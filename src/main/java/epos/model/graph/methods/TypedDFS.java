package epos.model.graph.methods;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeType;
import epos.model.graph.Graph;
import epos.model.graph.Vertex;

import java.util.Arrays;
import java.util.List;

/**
 * A {@link DFS} that follows only edges of the given types.
 */
public class TypedDFS<V extends Vertex> extends DFS<V> {
	private final List<EdgeType> types;

	public TypedDFS(Graph g, EdgeType[] types) {
		super(g);
		// Arrays.asList is backed by the array, so later changes to the array change the followed
		// types.
		this.types = Arrays.asList(types);
	}

	@Override
	protected boolean follows(DefaultEdge e) {
		// EdgeType keeps Object.equals, so contains matches types by identity.
		return types.contains(e.getType());
	}
}
