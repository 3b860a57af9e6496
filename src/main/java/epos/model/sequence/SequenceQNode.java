package epos.model.sequence;

import epos.qnode.QNode;

import javax.persistence.Entity;

/**
 * Base of the nodes holding sequences.
 */
@Entity
public abstract class SequenceQNode extends QNode {

	/**
	 * Stored by name in AlignmentQNode, so renaming a constant breaks stored rows.
	 */
	public enum Type {
		DNA, RNA, PROTEIN
	}
}
