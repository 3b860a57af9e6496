package epos.model.graph;

/**
 * The kind of an edge. Types are compared by identity; a directed type runs from source to
 * target.
 */
public class EdgeType {
	public static final EdgeType DIRECTED = new EdgeType("directed", true);
	public static final EdgeType UNDIRECTED = new EdgeType("undirected", false);

	private final String name;
	private final boolean directed;

	/**
	 * Types are compared by identity, so two types made with the same name and flag are still
	 * different.
	 */
	public EdgeType(String name, boolean directed) {
		this.name = name;
		this.directed = directed;
	}

	public boolean isDirected() {
		return directed;
	}

	@Override
	public String toString() {
		return name;
	}
}
