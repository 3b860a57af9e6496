/*
 * An edge of one type between two fixed end vertices, carrying a settable weight that starts at 0.
 */
package epos.model.graph;

public class DefaultEdge<V extends Vertex> {
	protected EdgeType type;
	private final V source;
	private final V target;
	private double weight;

	public DefaultEdge(EdgeType type, V source, V target) {
		this.type = type;
		this.source = source;
		this.target = target;
	}

	public EdgeType getType() {
		return type;
	}

	public V getSource() {
		return source;
	}

	public V getTarget() {
		return target;
	}

	/**
	 * Compares by identity: any vertex other than the source yields the source.
	 */
	public V getOpposit(V v) {
		return v == source ? target : source;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
