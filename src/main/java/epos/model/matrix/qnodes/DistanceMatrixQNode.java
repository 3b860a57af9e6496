package epos.model.matrix.qnodes;

import epos.model.matrix.DistanceMatrixModel;
import epos.qnode.QNode;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * A distance matrix in the workspace, kept as the text form of its model.
 */
@Entity
public class DistanceMatrixQNode extends QNode {
	/**
	 * The persisted form of the node. model is rebuilt from it and never stored.
	 */
	@Lob
	private String matrix;
	@Transient
	private transient DistanceMatrixModel model;

	public DistanceMatrixQNode() {
	}

	/** The model, read from the stored text when the node was loaded. */
	public DistanceMatrixModel getDistanceMatrixModel() {
		// Parsed on the first call and cached. Null while no matrix text is set.
		if (model == null && matrix != null)
			model = DistanceMatrixModel.fromText(matrix);
		return model;
	}

	/**
	 * Keeps the text and the model in step. A null model throws NullPointerException.
	 */
	public void setDistanceMatrixModel(DistanceMatrixModel model) {
		this.model = model;
		matrix = model.toText();
	}

	@Override
	public String getData() {
		return matrix;
	}

	@Override
	public void setData(String data) {
		// Parsed first, so bad text throws IllegalArgumentException before either field changes.
		model = DistanceMatrixModel.fromText(data);
		matrix = data;
	}
}
