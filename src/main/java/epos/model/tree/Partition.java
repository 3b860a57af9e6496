package epos.model.tree;

/**
 * The leaves below a tree node, in depth-first order.
 */
public class Partition {
	private final TreeNode[] leaves;

	/**
	 * Holds the given array as is; getLeavesArray returns that same array.
	 */
	Partition(TreeNode[] leaves) {
		this.leaves = leaves;
	}

	public TreeNode[] getLeavesArray() {
		return leaves;
	}
}
