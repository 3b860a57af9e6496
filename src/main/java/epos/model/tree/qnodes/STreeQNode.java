package epos.model.tree.qnodes;

import epos.model.tree.Tree;
import epos.qnode.QNode;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * A tree of the workspace, stored as Newick text. The tree object is rebuilt from the text when
 * first asked for, so it never shares nodes with the tree that was set.
 */
@Entity
public class STreeQNode extends QNode {
	@Lob
	private String newick;
	@Transient
	private transient Tree tree;

	public STreeQNode() {
	}

	public Tree getTree() {
		if (tree == null && newick != null)
			tree = Tree.fromNewick(newick).get(0);
		return tree;
	}

	public void setTree(Tree tree) {
		// The tree's name and properties are not kept, and getTree later returns a new object.
		setData(tree == null ? null : tree.toNewick());
	}

	@Override
	public String getData() {
		return newick;
	}

	@Override
	public void setData(String data) {
		newick = data;
		// Drops the cached tree so that getTree reads the new text.
		tree = null;
	}
}
