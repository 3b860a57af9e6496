/*
 * Wraps AncestralBuild as a pluggable algorithm. setInput extracts the trees from STreeQNode
 * inputs, and run builds the supertree, reporting progress through one AncStatus. getSupertree
 * returns the tree wrapped in a new STreeQNode named "Ancestral Supertree". Listeners added before
 * run go on that same AncStatus, which is then handed to the builder, so they receive its progress
 * messages.
 */
package epos.algo.supertree.ancestralBuild;

import epos.algo.Algorithm;
import epos.algo.annotations.Input;
import epos.algo.annotations.Output;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdesktop.application.AbstractBean;

public class AncestralBuildAlgorithm extends AbstractBean implements Algorithm, StatusProvider {
	protected Tree[] trees;
	protected AncStatus status;
	protected STreeQNode result;

	public AncestralBuildAlgorithm() {
    }

	@Override
	public void run() throws Exception {
		// run requires setInput first. A null tree from the builder ends run with a
		// RuntimeException before result is replaced.
		if (trees == null) throw new RuntimeException("No input data specified");
		if (status == null) status = new AncStatus();
		AncestralBuild builder = new AncestralBuild(status);
		builder.setInput(trees);
		Tree result = builder.getResult();
		if (result == null) throw new RuntimeException("No input data specified");

		this.result = new STreeQNode();
		this.result.setName("Ancestral Supertree");
		this.result.setTree(result);
    }

	@Input(name = "Input Trees", minSize = 2, maxSize = Integer.MAX_VALUE, type = STreeQNode.class, description = "Select source trees for supertree contruction.")
	public void setInput(Collection<STreeQNode> collection) {
		List<Tree> trees = new ArrayList<>();
		if (collection == null) {
			this.trees = null;
			return;
		}
		for (Object element : collection) {
			if (element instanceof STreeQNode) {
				STreeQNode qnode = (STreeQNode) element;
				trees.add(qnode.getTree());
			}
		}
		this.trees = trees.toArray(new Tree[0]);
		if (this.trees == null) throw new IllegalArgumentException("Input Type not supported by this method ");
	}

	@Output("Supertree")
	public STreeQNode getSupertree() {
		return result;
    }

	@Override
	public void addStatusChangedListener(StatusChangedListener listener) {
		// The status object is created on demand here, so listeners registered before run are
		// attached to the one the builder will use.
		if (status == null) status = new AncStatus();
		status.addStatusChangedListener(listener);
	}

	@Override
	public void removeStatusChangedListener(StatusChangedListener listener) {
		if (status == null) return;
		status.removeStatusChangedListener(listener);
	}

	@Override
	public void fireStatusChangedEvent(StatusChangedEvent e) {
		if (status != null) status.fireStatusChangedEvent(e);
	}
}
