/*
 * Wraps the supertree construction as a pluggable algorithm: setInput pulls a Tree out of each
 * selected STreeQNode, run hands that array to BuildOrig, and getResult wraps the outcome in a new
 * STreeQNode named "Build Supertree". setInput has to come before run, because run returns at
 * once, leaving no result, when no trees are set. Listeners are kept by a StatusChangeSupport
 * helper, which also carries the message for incompatible input.
 */
package epos.algo.supertree.build;

import epos.algo.Algorithm;
import epos.algo.annotations.Input;
import epos.algo.annotations.Output;
import epos.algo.status.StatusChangeSupport;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

import java.util.ArrayList;
import java.util.List;


public class BuildAlgorithm implements Algorithm, StatusProvider{

    private Tree[] trees;
    private Tree result;

    private StatusChangeSupport helper = new StatusChangeSupport(this);


    @Override
    public void run() throws Exception {
        // Without a prior setInput, result stays null and getResult returns a node holding a null
        // tree.
        if (this.trees == null){
            return;
        }

        BuildOrig bOrig = new BuildOrig(trees);
        result = bOrig.getTree();
        // BuildOrig.getTree yields null when the trees cannot be combined; result then stays null
        // and only the status message reports it.
        if (result == null){
            helper.updateStatus("Input trees are not compatible !", 0,0);
        }
    }

    @Output
    public STreeQNode getResult() {
        // A fresh node is made on every call, wrapping whatever tree the last run left, null
        // included.
        STreeQNode resultNode = new STreeQNode();
        resultNode.setName("Build Supertree");
        resultNode.setTree(result);

        return resultNode;
    }

    @Input(name = "Input Trees", minSize = 2, maxSize =Integer.MAX_VALUE,
            type = STreeQNode.class,
            description = "Select source trees for supertree contruction.")
    public void setInput(STreeQNode[] input) throws ClassCastException {

        List<Tree> treeList = new ArrayList<Tree>();
        for (STreeQNode node: input){
            treeList.add(node.getTree());
        }
        this.trees = treeList.toArray(new Tree[0]);
        if (this.trees==null)
            throw new IllegalArgumentException("Input Type not supported by this method ");

    }

    public void addStatusChangedListener(StatusChangedListener listener) {
        helper.addStatusChangedListener(listener);
    }

    public void fireStatusChangedEvent(StatusChangedEvent e) {
        helper.fireStatusChangedEvent(e);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        helper.removeStatusChangedListener(listener);
    }
}
